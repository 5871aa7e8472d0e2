/*
 * Shrinks an activity's content view while the soft keyboard covers part of the window, and
 * restores it afterwards. attach keeps no reference to the instance; the global layout listener it
 * registers holds it, so it keeps working for as long as that view tree lives.
 */
package app.support;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

public class SoftKeyboardResizer {
    private final View contentView;
    private int lastVisibleHeight;

    private final FrameLayout.LayoutParams contentParams;

    private SoftKeyboardResizer(Activity activity) {

        FrameLayout content = activity.findViewById(android.R.id.content);
        this.contentView = content.getChildAt(0);

        this.contentView.getViewTreeObserver().addOnGlobalLayoutListener(() -> onGlobalLayout());
        this.contentParams = (FrameLayout.LayoutParams) this.contentView.getLayoutParams();
    }

    public static void attach(Activity activity) {
        new SoftKeyboardResizer(activity);
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

    private void onGlobalLayout() {
        resize();
    }

    private void resize() {
        int height = getVisibleHeight();

        // Skipping unchanged heights stops the requestLayout below from re-running this work on
        // every layout pass.
        if (height == lastVisibleHeight)
            return;

        int rootViewHeight = contentView.getRootView().getHeight();
        int keyboard = rootViewHeight - height;

        // A gap larger than a quarter of the root height counts as a keyboard. For example, root
        // 2000 and visible 1200 give 800 > 500, so the height becomes 1200. A smaller gap resets
        // the view to full height.
        if (keyboard > rootViewHeight / 4) {
            contentParams.height = rootViewHeight - keyboard;
        } else {
            contentParams.height = rootViewHeight;
        }

        contentView.requestLayout();
        lastVisibleHeight = height;
    }
}
