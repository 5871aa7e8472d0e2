/*
 * DatePicker that asks its parent to stop intercepting touches as each gesture starts, so a
 * scrolling container does not take drags meant for the picker's wheels. It never intercepts
 * events itself, so the wheels get the whole gesture.
 */
package com.talrinor.app.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.DatePicker;

public class CustomDatePicker extends DatePicker {

    public CustomDatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        ViewParent p = getParent();

        if(event.getActionMasked()==MotionEvent.ACTION_DOWN) {
            if (p!=null) {
                p.requestDisallowInterceptTouchEvent(true);
            }
        }
        // Returning false passes every event through to the child wheels.
        return false;
    }
}
