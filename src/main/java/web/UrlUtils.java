package web;

import android.util.Patterns;

/**
 * Small URL text helpers.
 */
public class UrlUtils {

    /** The part of url after the first marker, e.g. ("https://h/api/user/sync", "/api/") gives "user/sync"; url itself when the marker is absent. */
    public static String getPathAfter(String url, String marker) {
        int at = url == null ? -1 : url.indexOf(marker);
        return at < 0 ? url : url.substring(at + marker.length());
    }

    /** Whether the text, quotes aside, is a web address. */
    public static boolean isUrl(String text) {
        return text != null && Patterns.WEB_URL.matcher(text.replace("\"", "")).matches();
    }
}
