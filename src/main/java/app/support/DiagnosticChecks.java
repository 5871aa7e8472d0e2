/*
 * Runs three checks in a fixed order (network, then GPS, then server address) and turns each into
 * a DiagnosticItem for display. A failed network or GPS check carries the system settings screen
 * that can fix it. The server row never has one.
 */
package app.support;

import android.content.Context;
import android.provider.Settings;

import com.talrinor.app.R;

import java.util.ArrayList;

/**
 * Checks the device can work: network, GPS and the server address.
 */
public class DiagnosticChecks {

    public static boolean isOnline(Context context) {
        return PhoneHelper.isNetworkConnected(context);
    }

    public static ArrayList<DiagnosticItem> buildDiagnostics(Context context) {
        ArrayList<DiagnosticItem> items = new ArrayList<>();
        // Checked once and reused for the text, the passed flag and the action, so all three
        // agree.
        boolean online = isOnline(context);
        items.add(new DiagnosticItem(context, context.getString(R.string.diagnostic_network),
                context.getString(online ? R.string.diagnostic_passed : R.string.diagnostic_failed), online,
                online ? null : Settings.ACTION_WIRELESS_SETTINGS));
        boolean gps = AppUtils.isGpsEnabled(context);
        items.add(new DiagnosticItem(context, context.getString(R.string.diagnostic_gps),
                context.getString(gps ? R.string.diagnostic_passed : R.string.diagnostic_failed), gps,
                gps ? null : Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        String url = AppUtils.getBaseUrl(context);
        // The server row shows the address itself as detail when one is set, or the failed text
        // when the address is blank.
        boolean hasUrl = !AppUtils.isBlank(url);
        items.add(new DiagnosticItem(context, context.getString(R.string.diagnostic_server),
                hasUrl ? url : context.getString(R.string.diagnostic_failed), hasUrl, null));
        return items;
    }
}
