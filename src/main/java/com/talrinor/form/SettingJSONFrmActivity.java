/*
 * Form activity with no schema URL; the subclass hands the schema in directly through applySchema,
 * which generates the form.
 */
package com.talrinor.form;

import org.json.JSONObject;

public abstract class SettingJSONFrmActivity extends RemoteCapiFrmActivity {
    @Override
    public String getSchemaUrl(){
        return null;
    }
    protected void applySchema(JSONObject schema){
        formObject.schema=schema;
        formObject.generate();
        onFormReady();
    }

}
