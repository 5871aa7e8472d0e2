/*
 * Draws a TextView with a coloured disc and ring behind its text. On each draw the larger of width
 * and height becomes the diameter. A circle of that size is painted in the stroke colour, then a
 * circle inset by strokeWidth pixels in the solid colour, leaving a ring, and the normal text is
 * drawn last on top. Both colours stay 0, which is transparent, until their setters run.
 */
package com.talrinor.app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class CircularTextView extends TextView {

    int solidColor;
    int strokeColor;
    private float strokeWidth;

    public CircularTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint solidPaint = new Paint();
        solidPaint.setColor(solidColor);
        solidPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        Paint strokePaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        int height = this.getHeight();
        int width = this.getWidth();

        // Example: width 40 and height 30 give diameter 40, so the centre is (20, 20) and the
        // radius is 20; integer division turns an odd 41 into a centre of 20.
        int diameter = height;
        if (height > width) {
            diameter = height;
        } else {
            diameter = width;
        }
        this.setHeight(diameter);
        this.setWidth(diameter);
        canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2, strokePaint);
        // The inner radius is shorter by strokeWidth, so the stroke colour shows as a ring of that
        // width.
        canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2 - strokeWidth, solidPaint);
        super.draw(canvas);
    }

    public void setSolidColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        this.solidColor = Color.parseColor(color);
    }

    public void setStrokeColor(String color) {
        this.strokeColor = Color.parseColor(color);
    }

    public void setStrokeWidth(int dp) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Converts dp to pixels: with 2 dp at density 1.5, strokeWidth becomes 3 px.
        this.strokeWidth = dp * scale;
    }
}
