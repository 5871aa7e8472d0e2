/*
 * Redirect action whose start launches the stored intent for a result from the stored activity,
 * using the request code given at construction.
 */
package telemetry;

import android.app.Activity;
import android.content.Intent;

final class ActivityStartAction extends RedirectAction {
    final Intent intent;
    final Activity activity;
    final int requestCode;

    @Override
    public final void start() {
        Intent intent = this.intent;
        // A null intent makes start do nothing, so no activity is launched.
        if (intent != null) {
            Activity activity = this.activity;
            int requestCode = this.requestCode;
            activity.startActivityForResult(intent, requestCode);
        }
    }

    ActivityStartAction(Intent intent, Activity activity, int requestCode) {
        this.intent = intent;
        this.activity = activity;
        this.requestCode = requestCode;
    }
}
