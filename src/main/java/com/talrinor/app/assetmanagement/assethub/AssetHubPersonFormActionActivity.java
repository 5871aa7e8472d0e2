/*
 * Builds a form from a JSON schema stored in the session setting "asset_hub_person_action" instead
 * of fetching one, and closes when the form gets a response. loadForm is overridden to do nothing,
 * and schema text that does not parse is reported before the activity finishes.
 */
package com.talrinor.app.assetmanagement.assethub;

import android.os.Bundle;

import com.talrinor.form.CapiFrmActivity;

import app.support.CrashReporter;

import api.CapiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class AssetHubPersonFormActionActivity extends CapiFrmActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        // When the setting holds text that is not a JSON object, the constructor below throws and
        // the catch path closes the screen.
        String str = getSession().getSettingOr("asset_hub_person_action", "");

        try {
            JSONObject schema = new JSONObject(str);

            // The schema is assigned before generate runs, and onFormReady is called only after
            // generation.
            formObject.schema = schema;
            formObject.generate();
            onFormReady();
        } catch (JSONException e) {
            CrashReporter.reportException(e);
            finish();
        }
    }

    /**
     * Left empty because the schema comes from the session setting rather than a request.
     */
    @Override
    public void loadForm() {

    }

    @Override
    public void onResponse(CapiResponse res) {
        // Closes without calling setResult, so the caller receives no RESULT_OK.
        finish();
    }
}
