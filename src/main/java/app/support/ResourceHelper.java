package app.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talrinor.app.R;

/**
 * The app's branding and defaults: logos, notification icons and the server address offered on
 * first setup.
 */
public class ResourceHelper {

    public int getClientLogo() {
        return R.drawable.client_logo;
    }

    public int getLogoResId() {
        return R.drawable.logo;
    }

    public int getSmallIcon() {
        return R.drawable.ic_notification;
    }

    public Bitmap getLargeIcon(Context context) {
        return BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);
    }

    public String getDefaultUrl(Context context) {
        return context.getString(R.string.default_url);
    }
}
