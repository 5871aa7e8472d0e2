/*
 * Holds one check's title, detail text and result for display. It keeps the Context and an
 * optional settings action so a tap can open the system screen for the failed check.
 */
package app.support;

import android.content.Context;
import android.content.Intent;

/**
 * One diagnostic check's result; performAction opens the system screen that can fix it, if any.
 */
public class DiagnosticItem {
    public String title;
    public String detail;
    public boolean passed;
    private final Context context;
    private final String settingsAction;

    public DiagnosticItem(Context context, String title, String detail, boolean passed, String settingsAction) {
        this.context = context;
        this.title = title;
        this.detail = detail;
        this.passed = passed;
        this.settingsAction = settingsAction;
    }

    public void performAction() {
        if (settingsAction != null) {
            // NEW_TASK lets this start an activity even when the stored Context is not an
            // Activity. A null action does nothing.
            context.startActivity(new Intent(settingsAction).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
