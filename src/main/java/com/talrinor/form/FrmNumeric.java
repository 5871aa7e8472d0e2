/*
 * A plain numeric text field: the keyboard allows signed decimal numbers such as -3.5, and the
 * value is the raw text with no parsing, so an empty box gives "".
 */
package com.talrinor.form;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.talrinor.app.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FrmNumeric extends FormWidget
{
    protected int _priority;
    private EditText _input;

    public FrmNumeric(FrmActivity activity, JSONObject config) throws JSONException
    {
        super(activity, config);

        TextView label = new TextView(activity);
        label.setText(getDisplayText());
        _input = new EditText(activity);
        // These flags only shape the keyboard and accepted characters; nothing here checks the
        // range or format.
        _input.setInputType(
                InputType.TYPE_CLASS_NUMBER |
                InputType.TYPE_NUMBER_FLAG_DECIMAL |
                InputType.TYPE_NUMBER_FLAG_SIGNED);
        _input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        _input.setLayoutParams(FrmObject.defaultLayoutParams);
        _input.setContentDescription(activity.getString(R.string.test_report_numeric));

        _layout.addView(label);
        _layout.addView(_input);
    }

    @Override
    public String getValue()
    {
        return _input.getText().toString();
    }

    @Override
    public void setHint(String text)
    {
        _input.setHint(text);
    }

    /**
     * Writes the text as given, without checking that it is numeric.
     */
    @Override
    public void setValue(String value)
    {
        _input.setText(value);
    }

    @Override
    public void setViewOnly ()
    {
        _input.setEnabled(false);
    }
}
