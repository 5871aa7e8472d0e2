package com.talrinor.app.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * MultiSwipeRefreshLayout supports using a custom child scrolling view by defining
 * which children should support swipe pulling to refreshing.
 * <p>
 * If the view hierarchy has scrolling views besides the swipeable view, the user might experience
 * a conflict between scrolling in a subtree and triggering swipe-to-refresh. This layout can avoid
 * the issue by defining which scrolling view (or its ancestor) should support scrolling.
 */
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {

    private View[] mSwipeableChildren;

    public MultiSwipeRefreshLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Return whether the given view can scroll up.
     *
     * @return whether the given view can scroll up.
     */
    private static boolean canScrollUp(View view) {
        // -1 asks about the upward direction, meaning content above the current scroll position.
        return view.canScrollVertically(-1);
    }

    @Override
    public boolean canChildScrollUp() {
        // With no children set this returns true, so the pull gesture never starts a refresh.
        if (mSwipeableChildren != null && mSwipeableChildren.length > 0) {
            // Iterate through the scrollable children and check if any of them can not scroll up
            for (View view : mSwipeableChildren) {
                // Null entries from unmatched ids and hidden views are skipped; the first visible
                // child already at its top allows refresh.
                if (view != null && view.isShown() && !canScrollUp(view)) {
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Set the children IDs which support pull-to-refresh.
     *
     * @param swipeableChildIds the children IDs which support pull-to-refresh
     */
    public void setSwipeableChildren(final int... swipeableChildIds) {
        // Lookups happen now, so call after the children exist; ids not found leave null slots.
        mSwipeableChildren = new View[swipeableChildIds.length];
        for (int i = 0; i < swipeableChildIds.length; i++) {
            mSwipeableChildren[i] = findViewById(swipeableChildIds[i]);
        }
    }
}
