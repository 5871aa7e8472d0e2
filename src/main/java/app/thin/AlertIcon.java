/*
 * Maps alert icon names, in any letter case, to drawable resource ids.
 */
package app.thin;

public enum AlertIcon {

    THIN_ALERT_RED(2131231025),
    THIN_ALERT_YELLOW(2131231026),
    THIN_ALERT_INFO(2131231024);

    private int icon;
    AlertIcon(int icon) {
        this.icon = icon;
    }

    public static int getDrawableRes(String s) {

        try {
            // A null or unknown name falls into the catch, and 0 comes back.
            AlertIcon instance = AlertIcon.valueOf(s.toUpperCase(java.util.Locale.ROOT).toString());
            return instance.icon;
        }
        catch (Exception e) { }

        return 0;
    }
}
