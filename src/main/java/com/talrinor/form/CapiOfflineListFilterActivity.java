/*
 * Offline list that uses the filter layout, with "term" as the default filter parameter name; this
 * class never sets the public filterEditText.
 */
package com.talrinor.form;

import com.talrinor.app.R;
import android.os.Bundle;
import android.widget.EditText;

public abstract class CapiOfflineListFilterActivity extends CapiOfflineListActivity {

    public EditText filterEditText;

    @Override
    public int getLayoutId() {
        return R.layout.proto_frm_capi_list_filter_activity;
    }

    protected String getFilterParamName() {
        return "term";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
