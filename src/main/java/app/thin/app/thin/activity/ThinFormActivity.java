/*
 * Shows a form whose schema arrives as the intent's "payload" JSON. onCreate parses it into
 * formSchema, hands it to the inherited formObject and generates the form. It then puts the form
 * view in the wrapper and sets header text from the schema's title and description. An optional
 * general_menu in the schema shows a header button that runs its action with the schema's params.
 * A response to the form shows a saved message and closes the screen.
 */
package app.thin.app.thin.activity;

import com.talrinor.app.R;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.thin.app.thin.components.app.thin.components.action.ThinAction;

import com.talrinor.form.CapiFrmActivity;

import api.CapiResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinFormActivity extends CapiFrmActivity {
    public JSONObject formSchema;

    @Override
    protected int getLayoutId() {
        return R.layout.thin_form_main;
    }

    @Override
    public int getSchemaLoadMode() {
        return 0;
    }

    @Override
    public void loadForm() {
    }

    @Override
    public void onFormReady() {
        TextView headerTitle = (TextView) findViewById(R.id.header_title);
        TextView titleView = (TextView) findViewById(R.id.router_title);
        TextView subtitleView = (TextView) findViewById(R.id.router_sub_title);
        LinearLayout formViewWrapper = (LinearLayout) findViewById(R.id.frmview_wrapper);
        try {
            // A missing title raises JSONException, which is caught below and also skips the
            // description.
            if (headerTitle != null)
                headerTitle.setText(formObject.schema.getString("title"));
            if (titleView != null)
                titleView.setText(formObject.schema.getString("title"));
            if (subtitleView != null && formObject.schema.has("description"))
                subtitleView.setText(formObject.schema.getString("description"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Clearing the wrapper first keeps a regenerated form from stacking on an earlier one.
        formViewWrapper.removeAllViews();
        formViewWrapper.addView(formObject.getFormView());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadPayload();
        // formSchema is null when the extra failed to parse; in that case no form is generated and
        // an error is shown instead.
        if (formSchema != null) {
            // Order matters here: the schema must be set before generate, and the form view exists
            // only after generate runs.
            formObject.schema = formSchema;
            formObject.generate();
            onFormReady();
            addGeneralMenu();
        } else showError("Could not load the form");
    }

    @Override
    public void onResponse(CapiResponse response) {
        showMessage(getString(R.string.form_saved));
        finish();
    }

    public void addGeneralMenu() {
        try {
            if (formSchema == null) return;
            // The button stays hidden unless general_menu holds a "menu" object; a value that is
            // not an object throws and is caught below.
            if (!formSchema.has("general_menu")) return;
            JSONObject generalMenu = formSchema.getJSONObject("general_menu");
            if (!generalMenu.has("menu")) return;
            if (generalMenu.getJSONObject("menu") == null) return;
            ImageView menuButton = (ImageView) findViewById(R.id.header_dots);
            menuButton.setVisibility(View.VISIBLE);
            // The whole general_menu object is passed as the action, not only its inner menu.
            menuButton.setOnClickListener((record) -> runMenuAction(generalMenu, record));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void runMenuAction(JSONObject item, View v) {
        try {
            ThinAction.runAction(this, item, getThinParams());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the schema's params object, or null when params is absent or not an object.
     */
    public JSONObject getThinParams() {
        if (formSchema.has("params"))
            try {
                return  formSchema.getJSONObject("params");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return null;
    }

    public void loadPayload() {
        try {
            String routerString = getIntent().getStringExtra("payload").toString();
            formSchema = new JSONObject(routerString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
