/*
 * Opens the dialer with a number prefilled, and reports whether mobile or Wi-Fi networking is
 * connected.
 */
package app.support;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;

public class PhoneHelper {

    /**
     * Dials a phone number that is viewable on the screen
     *
     * @param activity      The activity that is dialing the number
     * @param phoneNumber   The phone number to dial
     */
    public static void dialPhone(CommonActivity activity, String phoneNumber) {
        String phone = "tel:" + phoneNumber;

        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        // The tel: string is URL-decoded before parsing, so an encoded number such as %2B44
        // reaches the dialer as +44. ACTION_DIAL only fills in the dialer, and the user still
        // places the call.
        callIntent.setData(Uri.parse(Uri.decode(phone)));

        try {
            activity.startActivity(callIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            activity.showMessage(R.string.dialer_not_found);
        }
    }


    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True when the mobile or the Wi-Fi network info exists and reports CONNECTED. No other
        // network type is checked.
        return (connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) ||
                (connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED);
    }
}
