/*
 * RadioButton that draws its whole face itself: a top-to-bottom gradient that is green when
 * checked and grey to black when not. The label is drawn in white or light grey, centered
 * horizontally, and a thin black outline goes around the view. super.onDraw is not called, so the
 * standard radio circle and text are never drawn. The horizontal text position comes from
 * onSizeChanged, which stores half the view's width in textX for onDraw to read.
 */
package com.talrinor.app.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class SegmentedControlButton extends RadioButton {

    public SegmentedControlButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SegmentedControlButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        String text = this.getText().toString();

        Paint textPaint = new Paint();

        textPaint.setAntiAlias(true);

        // measured with the default text size, used as a vertical offset
        float gap = textPaint.measureText("x");
        // Only the label size comes from the button's text size; gap was measured before this,
        // with Paint's default size.
        textPaint.setTextSize(this.getTextSize());
        textPaint.setTextAlign(Paint.Align.CENTER);

        int width = canvas.getWidth();
        int textWidth = (int) textPaint.measureText(text);
        int height = getHeight();

        if (this.isChecked()) {

            int[] colorArray = new int[2];
            // Opaque green at the top fading to a darker green at the bottom marks the checked
            // state.
            colorArray[0] = 0xFF96C161;
            colorArray[1] = 0xFF4D6F24;
            GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    colorArray);
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);
            textPaint.setColor(Color.WHITE);
        } else {
            int[] colorArray = new int[2];
            // Opaque mid grey fading to black marks the unchecked state.
            colorArray[0] = 0xFFA5A5A5;
            colorArray[1] = 0xFF000000;
            GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    colorArray);
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);
            textPaint.setColor(Color.LTGRAY);
        }

        // With CENTER alignment this x is the text's midpoint, e.g. a 200 pixel wide button puts
        // it at 100.
        float xPos = textX;

        // The baseline sits gap pixels below the vertical middle.
        canvas.drawText(text, xPos, height / 2 + gap, textPaint);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        // STROKE with the default zero width draws a hairline along the view's edges.
        paint.setStyle(Paint.Style.STROKE);

        Rect rect = new Rect(0, 0, getWidth(), getHeight());
        canvas.drawRect(rect, paint);

    }

    /**
     * Stays 0 until the first onSizeChanged.
     */
    private float textX;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        textX = w * 0.5f; // centered horizontally
    }
}
