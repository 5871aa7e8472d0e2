/*
 * Static helpers that read device state, stored settings and the clock, for any caller with a
 * Context. The server address is read and written through the same shared-setting key, with a
 * packaged default. Location helpers honour the static useGpsProvider flag, which other code sets.
 * Device identity comes from preferences or the system, and most lookups return a fallback instead
 * of throwing.
 */
package app.support;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.StyleSpan;

import com.talrinor.app.ActivityHost;
import com.talrinor.app.CommonActivity;
import com.talrinor.app.settings.LocalSetting;

import androidx.core.content.ContextCompat;

import app.session.SessionStore;

import logging.Logger;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Device and system helpers: the server address, device identity, database name, clock and
 * location.
 */
public class AppUtils {

    /** Set when the session's GPS service is "gps_only": location then comes from GPS alone. */
    public static boolean useGpsProvider = false;

    /**
     * getBaseUrl reads back the value stored under this key.
     */
    public static void setBaseUrl(Context context, String url) {
        LocalSetting.setSharedSettings(context, "base_url", url);
    }

    /** The server address, without a trailing slash; the app's default until setup stores one. */
    public static String getBaseUrl(Context context) {
        // The default is used only when nothing is stored; any stored value, even a blank one, is
        // returned as it is.
        String url = LocalSetting.getSharedSettings(context, "base_url");
        return url != null ? url : com.talrinor.app.util.AppUtils.createAppConfig().getDefaultUrl(context);
    }

    public static String getInstallationCode(Context context) {
        return LocalSetting.getSharedSettings(context, "installation_code");
    }

    public static String getPhoneNumber(Context context) {
        // Without the phone-state permission the result is "", not null, so callers can build
        // strings with it directly.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // The read can still be refused at runtime even after the check above, so a
            // SecurityException also yields "".
            String number = telephony == null ? null : telephony.getLine1Number();
            return number == null ? "" : number;
        } catch (SecurityException e) {
            return "";
        }
    }

    /** A random id made once per install and kept in the app's private preferences. */
    public static String getDeviceUuid(Context context) {
        // The id lives in app preferences, so it survives restarts but is lost when app data is
        // cleared.
        SharedPreferences prefs = context.getSharedPreferences("device_identity", Context.MODE_PRIVATE);
        String uuid = prefs.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    public static String getDeviceId(Context context) {
        // The system's per-device id; it can differ from getDeviceUuid, which this app makes
        // itself.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDatabaseName() {
        return "guardtracker.db";
    }

    public static int getDatabaseVersion() {
        return 1;
    }

    /** The shared-setting key that says whether the database is encrypted. */
    public static String getDatabaseEncryptedKey() {
        return "database_encrypted";
    }

    public static long getCurrentUnixTime() {
        // Integer division drops the milliseconds, so 12999 ms gives 12.
        return System.currentTimeMillis() / 1000L;
    }

    public static String getCurrentTimestamp() {
        return Long.toString(getCurrentUnixTime());
    }

    public static String formatElapsed(long millis) {
        // Negative spans are clamped to zero. For example, 90500 ms becomes 90 s, which is
        // formatted as 01:30.
        return DateUtils.formatElapsedTime(Math.max(0, millis / 1000L));
    }

    public static String formatTime(long millis) {
        // Short time style in the device's default locale, so the text differs per locale.
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(millis));
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // If there is no location service, the result is false instead of an exception.
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, 0 stands for an unknown version.
            return 0;
        }
    }

    /** The newest known fix as lat, lon, accuracy and time in seconds, or null. */
    public static String[] getLastLocation(ActivityHost host) {
        Context context = host.getContext();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // Only enabled providers are asked. When useGpsProvider is set, every provider but GPS is
        // skipped.
        for (String provider : manager.getProviders(true)) {
            if (useGpsProvider && !LocationManager.GPS_PROVIDER.equals(provider)) {
                continue;
            }
            Location location = manager.getLastKnownLocation(provider);
            // The newest fix wins whatever its accuracy: a GPS fix at time 5000 loses to a network
            // fix at time 8000.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best == null) {
            return null;
        }
        // Time is cut to whole seconds to match getCurrentUnixTime.
        return new String[]{Double.toString(best.getLatitude()), Double.toString(best.getLongitude()),
                Float.toString(best.getAccuracy()), Long.toString(best.getTime() / 1000L)};
    }

    public static boolean isLocationTrackingAllowed(SessionStore session) {
        return session.isGpsEnabled();
    }

    public static boolean hasNfcFeature(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
    }

    public static void recordScanEvent(CommonActivity activity, String code, String type) {
        // Writes the scan to the log only, tagged by type.
        Logger.info("SCAN", type + ": " + code);
    }

    public static boolean isBlank(String text) {
        // Text that is only spaces counts as blank, as does null.
        return text == null || text.trim().isEmpty();
    }

    /** The title in bold, marking the row that is badged. */
    public static CharSequence createBadgeText(String title, Context context) {
        SpannableString text = new SpannableString(title);
        // The bold span covers the whole title, from 0 to its length.
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    public static String getAppLabel(Activity activity) {
        return activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getLocale() {
        return Locale.getDefault().toString();
    }

    public static String capitalize(String text) {
        // Only the first character is upper-cased, with the root locale so the result does not
        // depend on device language. For example, "abc" becomes "Abc", and null or "" is returned
        // unchanged.
        return TextUtils.isEmpty(text) ? text : text.substring(0, 1).toUpperCase(Locale.ROOT) + text.substring(1);
    }
}
