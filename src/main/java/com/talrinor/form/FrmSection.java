/*
 * Draws a section heading that takes no input: a tinted horizontal row with the display text
 * centred between two thin grey lines. It holds no value, so getValue returns null and the hint,
 * value and view-only methods do nothing.
 */
package com.talrinor.form;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

public class FrmSection extends FormWidget {

    protected EditText _input;

    public FrmSection(FrmActivity activity, JSONObject object) throws JSONException {
        super(activity, object);

        /*
         * Creating widget
         */
        LinearLayout layout = generateLinearLayout(activity);
        View leftView = generateView(activity);
        View rightView = generateView(activity);
        TextView textview = generateTextView(activity);

        /*
         * Adding widget to layout
         */
        layout.addView(leftView);
        layout.addView(textview);
        layout.addView(rightView);

        /*
         * Adding to main layout
         */
        _layout.addView(layout);
    }

    private LinearLayout generateLinearLayout(Context context) {
        // The row is full width, with margins given in pixels: 15 above and 5 below.
        LinearLayout layout = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 15, 0, 5);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setBackgroundColor(Color.parseColor("#80770000"));
        layout.setLayoutParams(params);
        return layout;
    }

    private TextView generateTextView(Context context) {
        TextView textview = new TextView(context);
        // A width of 0 lets the weights split the row. Of a total of 2.9 (0.6 + 1.7 + 0.6), the
        // text gets about 59% and each line about 21%.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1.7f;
        textview.setText(getDisplayText());
        textview.setTextSize(15);
        textview.setPadding(5, 5, 5, 5);
        textview.setGravity(Gravity.CENTER);
        textview.setLayoutParams(params);
        return textview;
    }

    @SuppressLint("RtlHardcoded")
    private View generateView(Context context) {
        // Each side line is 5 pixels tall and has weight 0.6.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 5);
        params.weight=0.6f;
        params.gravity = Gravity.RIGHT;
        // This second assignment replaces RIGHT, so each line ends up vertically centred beside
        // the text.
        params.gravity = Gravity.CENTER_VERTICAL;
        params.setMargins(5, 0, 5, 0);
        View view = new View(context);
        view.setBackgroundColor(Color.LTGRAY);
        view.setLayoutParams(params);
        return view;
    }

    @Override
    public String getValue() {
        // A section has no value to submit.
        return null;
    }

    @Override
    public void setHint(String hint) {

    }

    @Override
    public void setValue(String value) {

    }

    @Override
    public void setViewOnly() {

    }
}
