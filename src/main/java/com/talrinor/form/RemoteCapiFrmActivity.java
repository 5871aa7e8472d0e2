/*
 * Form activity whose schema is fetched from a URL given by the subclass. If a schema is already
 * present, the form is generated and onFormReady is called straight away. The fetch request comes
 * from createFormRequest, which subclasses can override apart from createRequest.
 */
package com.talrinor.form;

import com.newrelic.agent.android.instrumentation.Instrumented;

import api.CapiRequest;

import app.support.CrashReporter;

import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public abstract class RemoteCapiFrmActivity extends CapiFrmActivity {

    @Override
    public int getSchemaLoadMode() {
        return 2;
    }

    @Override
    public void loadForm() {
        if(formObject.schema!=null){
            formObject.generate();
            onFormReady();
        }
        else {
            formObject.activity=this;
            formObject.fetchSchemaFromUrl(createFormRequest(), getSchemaUrl());
        }
    }

    /** The request that fetches the schema; by default the same as the submission's. */
    protected CapiRequest createFormRequest() {
        return createRequest();
    }

    protected CapiRequest createRequest() {
        return new CapiRequest(this);
    }

    /**
     * The quoted placeholder #\/SiteLocations, quotes included, is replaced by the raw text of the
     * site_locations setting, so that setting must itself be valid JSON. If the result does not
     * parse, or the setting is absent, the schema comes back unchanged.
     */
    protected JSONObject replaceSiteLocations(JSONObject schema2) {
        String sites_locations = getSession().getSetting("site_locations");
        if (sites_locations != null) {
            try {
                // replacing json string with the site locations for map.
                schema2 = new JSONObject(schema2.toString().replace("\"#\\/SiteLocations\"", sites_locations));
            } catch (JSONException e1) {
                e1.printStackTrace();
                CrashReporter.reportException(e1);
            }
        }
        return schema2;
    }


    protected abstract String getSchemaUrl();

    @Override
    public String getFormTitle() {
        return null;
    }

}
