/*
 * Redirect action whose start launches the stored intent for a result through the stored i_2
 * object, with a request code of 2.
 */
package telemetry;

import android.content.Intent;

final class FragmentStartAction extends RedirectAction {
    final Intent intent;
    final com.google.android.gms.common.api.internal.i_2 fragment;

    @Override
    public final void start() {
        Intent intent = this.intent;
        // A null intent makes start do nothing.
        if (intent != null) {
            com.google.android.gms.common.api.internal.i_2 fragment = this.fragment;
            int requestCode = 2;
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    FragmentStartAction(Intent intent, com.google.android.gms.common.api.internal.i_2 fragment, int requestCode) {
        this.intent = intent;
        this.fragment = fragment;
    }
}
