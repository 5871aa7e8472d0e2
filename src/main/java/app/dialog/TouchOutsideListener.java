/*
 * Forwards touches that fall outside a dialog's content box to the dialog. The box is rebuilt on
 * every touch from the found child view's bounds, shifted by the stored left and top insets.
 * Touches inside return false and pass on to normal handling, while outside ones are copied,
 * adjusted and handed to Dialog.onTouchEvent.
 */
package app.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class TouchOutsideListener
implements View.OnTouchListener
{
    private final Dialog dialog;
    private final int insetLeft;
    private final int insetTop;
    private final int touchSlop;

    public TouchOutsideListener(Dialog paramDialog, Rect paramRect)
    {
        dialog = paramDialog;
        insetLeft = paramRect.left;
        insetTop = paramRect.top;
        touchSlop = ViewConfiguration.get(paramDialog.getContext()).getScaledWindowTouchSlop();
    }

    public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
    {
        View localView = paramView.findViewById(16908290);
        // Example: inset left 16, view left 0 and width 300 give x from 16 to 316, so a touch at x
        // 10 is outside.
        int i = insetLeft + localView.getLeft();
        int j = localView.getWidth() + i;
        int k = insetTop + localView.getTop();
        int m = localView.getHeight() + k;
        
        RectF localRectF = new RectF(i, k, j, m);
        if (localRectF.contains(paramMotionEvent.getX(), paramMotionEvent.getY()))
          return false;
        
        MotionEvent localMotionEvent = MotionEvent.obtain(paramMotionEvent);
        if (paramMotionEvent.getAction() == 1)
          localMotionEvent.setAction(4);
        
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
        {
            // Older versions: send a down event placed just outside the touch slop
            localMotionEvent.setAction(0);
            // With a slop of 8 this places the event at (-9, -9), one pixel beyond the slop on
            // both axes.
            int n = -touchSlop - 1;
            localMotionEvent.setLocation(n, n);
        }
        
        paramView.performClick();
        return dialog.onTouchEvent(localMotionEvent);
    }
    
}
