/*
 * Builds a form from the "break_attributes" session setting, shows it, and on submit returns one
 * field's value as an involuntary-break result. onCreate parses the setting into
 * formObject.schema, generates the form and then calls onFormReady, which fills the optional title
 * and info views and mounts the generated view. onFormLoaded gathers every widget value into JSON
 * keyed by registry key, validates it, and passes an intent with exception_type and reason_type
 * back through deliverResult.
 */
package com.talrinor.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrinor.form.FormWidget;
import com.talrinor.form.FrmActivity;

import app.support.CrashReporter;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BreakWorkSituationFormActivity extends FrmActivity {

    @Override
    public void onFormReady() {
        TextView title_text1 = findViewById(R.id.title_text1);
        TextView tv_title = findViewById(R.id.tv_title);
        TextView tv_info = findViewById(R.id.tv_info);

        LinearLayout layout = findViewById(R.id.form_container);
        try {
            if (formObject.schema != null) {

                // The schema "title" fills both title views, and a view that the layout lacks is
                // skipped.
                if (title_text1 != null && formObject.schema.has("title")) {
                    title_text1.setText(formObject.schema.getString("title"));
                }
                if (tv_title != null && formObject.schema.has("title")) {
                    tv_title.setText(formObject.schema.getString("title"));
                }

                if (tv_info != null && formObject.schema.has("details")) {
                    tv_info.setText(formObject.schema.getString("details"));
                }
            }

        } catch (JSONException e) {
            CrashReporter.reportException(e);
        }

        // Old children are cleared only when the container lacks window focus; otherwise the form
        // view is added after whatever is already there.
        if (! layout.hasWindowFocus()) {
            layout.removeAllViews();
        }
        layout.addView(formObject.getFormView());
    }

    @Override
    public void onFormLoaded() {
        JSONObject adapter = buildFormJson(formObject.field_registry);

        if(validateForm()) {
            try {
                Intent result = new Intent();
                result.putExtra("exception_type", "break.involuntary");
                // If field_1 has no value, org.json drops the key on put(null), so getString
                // throws and the alert below reports the error and closes the activity.
                result.putExtra("reason_type", adapter.getString("form[field_1]"));

                deliverResult(result);
            }
            catch (final JSONException e) {
                showAlertDialog(getString(R.string.cannot_parse_data_please_check_json_format), null, new Runnable() {
                    @Override
                    public void run() {
                        CrashReporter.reportException(e);
                        finish();
                    }
                });
            }

        }
    }


    /**
     * The JSON keys are the registry keys, so "form[field_1]" must be the registry key of the
     * reason field. A put that throws is reported and only that entry is left out.
     */
    protected JSONObject buildFormJson(Map<String, FormWidget> adapter) {
        JSONObject obj = new JSONObject();
        for (Map.Entry<String, FormWidget> entry: adapter.entrySet()) {
            FormWidget itm = entry.getValue();
            String bk = entry.getKey();
            try {
                obj.put(bk, itm.getValue());
            } catch (JSONException e) {
                CrashReporter.reportException(e);
            }
        }
        return obj;
    }

    protected int getLayoutResId() {
        return R.layout.activity_break_work_situation_form;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        String json_source = getSession().getSettingOr("break_attributes", "");
        try {
            // A setting that does not parse as a JSON object is reported and the activity finishes
            // without showing a form.
            JSONObject formSchemaJson = new JSONObject(json_source);
            formObject.schema = formSchemaJson;
            formObject.generate();
            onFormReady();
        } catch (JSONException e) {
            CrashReporter.reportException(e);
            finish();
        }
    }

}
