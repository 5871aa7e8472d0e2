/*
 * Inline text span that draws a given drawable at its intrinsic size, resetting the bounds to that
 * size each time the span asks for it.
 */
package com.talrinor.app;

import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

public class ScaledDrawableSpan extends DynamicDrawableSpan {
    private final Drawable drawable;

    public ScaledDrawableSpan(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public Drawable getDrawable() {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        return drawable;
    }
}
