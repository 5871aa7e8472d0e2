/*
 * Shows a toast from a string resource id and a duration, using the held GuardTracker as the
 * context.
 */
package app.support;

import android.widget.Toast;

import com.talrinor.app.GuardTracker;

public class ToastPresenter {
    private GuardTracker guardTracker;

    public ToastPresenter(GuardTracker guardTracker) {
        this.guardTracker = guardTracker;
    }

    public void showToast(
            int message,
            int length
    ) {
        Toast.makeText(guardTracker, message, length).show();
    }
}
