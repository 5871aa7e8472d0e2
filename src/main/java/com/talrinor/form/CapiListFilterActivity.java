/*
 * List screen with a filter field that fetches again as the user types. Each text change calls
 * loadData, and fetchFromServer sends the field's text under getFilterParamName. The parent's
 * onCreate calls loadData before filterEditText is found, so the first fetch runs without a filter
 * part.
 */
package com.talrinor.form;

import com.talrinor.app.R;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import api.CapiHandler;
import api.CapiResponse;

import logging.Logger;

public abstract class CapiListFilterActivity extends CapiListActivity {

    private EditText filterEditText;

    @Override
    public int getLayoutId() {
        return R.layout.proto_frm_capi_list_filter_activity;
    }

    protected String getFilterParamName() {
        return "term";
    }

    /**
     * An unset or empty filter sends no filter part and shows progress. Typed text such as "ab" is
     * sent as term=ab with progress hidden. Send errors are only logged.
     */
    @Override
    public void fetchFromServer() {
        final boolean showProgress;
        CapiHandler handler;
        final CapiListFilterActivity activity = this;

        request = createRequest();
        if(filterEditText == null || filterEditText.getText().toString().isEmpty() == true){
            showProgress = true;
        }
        else{
            request.addStringPart(getFilterParamName(),  filterEditText.getText().toString());
            showProgress = false;
        }

        handler = new CapiHandler(getActivity()) {
            @Override
            public boolean shouldShowProgress() {
                return showProgress;
            }

            @Override
            public void onDefaultSuccess(CapiResponse response) {
                ((CapiListActivity) activity).showResults(response);
            }
        };
        request.setHandler(handler);
        try {
            request.setEndpoint(getRequestUrl());
            request.send();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Logger.error("CAPI", "UPLAOD ERROR");
        }
    }

    /** The filter field's hint; null keeps the layout's. */
    public String getFilterHint() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain et_filter, since the listener is added without a null check.
        filterEditText = (EditText) findViewById(R.id.et_filter);
        if (getFilterHint() != null) {
            filterEditText.setHint(getFilterHint());
        }
        filterEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            // Every keystroke runs loadData again, so a list with a valid cache shows the cache
            // whatever the text is.
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                loadData();

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
}
