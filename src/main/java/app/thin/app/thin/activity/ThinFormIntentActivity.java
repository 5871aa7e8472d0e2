/*
 * Uses the form as a picker. When the form is loaded, every field value is copied into a result
 * intent that is returned with RESULT_OK, and the screen closes. onResponse is emptied, so the
 * parent's saved message and finish do not run from it.
 */
package app.thin.app.thin.activity;

import android.content.Intent;

import com.talrinor.form.FormWidget;

import logging.Logger;

import api.CapiResponse;

import java.util.Map;

public class ThinFormIntentActivity extends ThinFormActivity {

    @Override
    public int getSchemaLoadMode() {
        return 0;
    }

    @Override
    public void onResponse(CapiResponse response) {

    }


    /**
     * Field names become extra keys. putExtra replaces an existing key, so a conditional field
     * sharing a name with a regular field wins, because it is copied second.
     */
    private void copyExtras(Intent intent, Map<String, FormWidget> registry) {
        for (Map.Entry<String, FormWidget> widget : registry.entrySet()) {
            FormWidget wgt = widget.getValue();
            intent.putExtra(widget.getKey(), wgt.getValue());
        }
    }

    @Override
    public void onFormLoaded() {
        try {
            Intent intent = new Intent();
            copyExtras(intent, formObject.field_registry);
            copyExtras(intent, formObject.conditional_field_registry);
            setResult(RESULT_OK, intent);
            finish();

        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("CAPI", "UPLODD ERROR");
        }
    }
}
