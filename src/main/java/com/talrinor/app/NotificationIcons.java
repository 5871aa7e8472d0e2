package com.talrinor.app;

/**
 * Icon for an alert level, as GtCheckpoint.getAlertLevel and LocalNotification.level give it:
 * 0 and 1 (on time, not yet due) show the info icon, 2 (overdue) the yellow one and 3 or more
 * (long overdue) the red one.
 */
public class NotificationIcons {

    public static int getAlertLevelIcon(int level) {
        if (level >= 3)
            return R.drawable.ic_alert_icon_0131;
        if (level == 2)
            return R.drawable.ic_alert_icon_0132;
        return R.drawable.ic_alert_icon_0130;
    }
}
