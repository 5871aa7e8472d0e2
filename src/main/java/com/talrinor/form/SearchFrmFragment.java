/*
 * List fragment that loads entries from an endpoint and narrows them with a search box. Typing in
 * the box calls onQueryChanged. loadData sends the box's text as the term parameter, and
 * filterResults filters the already loaded results locally through the subclass's matches.
 */
package com.talrinor.form;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.talrinor.app.R;

import app.support.CrashReporter;

import api.CapiHandler;
import api.CapiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class SearchFrmFragment extends BaseFormFragment {

    private EditText searchInput;

    protected abstract boolean matches(JSONObject entry, String query);

    @Override
    @SuppressLint("NewApi")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        searchInput = (EditText) getView().findViewById(R.id.et_search);

        // onTextChanged fires for every edit, including clearing the box.
        searchInput.addTextChangedListener( new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                onQueryChanged();
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });
    }

    @Override
    public void loadData() {
        // Each call builds a new request and replaces the stored one.
        request = createRequest();
        final boolean showProgress;
        //before the search field exists no search term is sent and the progress bar is shown
        if(searchInput!=null){
            if (!searchInput.getText().toString().isEmpty()) {
                request.addStringPart(getSearchKey(), searchInput.getText().toString());
            }
            showProgress=false;
        }
        else
            showProgress=true;
        SearchFrmFragment fragment = this;
        // The progress choice is captured in a final local because the handler reads it later,
        // when the request runs.
        request.setHandler(new CapiHandler(this.activity) {
            @Override
            public boolean shouldShowProgress() {
                return showProgress;
            }

            @Override
            public void onDefaultSuccess(CapiResponse response) {
                fragment.onResponse(response);
            }
        });
        try {
            request.setEndpoint(getEndpoint());
            request.send();
        } catch (Exception e) {
            CrashReporter.reportException(e);
        }
    }

    /**
     * An empty term restores the full data. Otherwise each item is tested with matches, and an
     * entry that is not a JSON object is reported and skipped. If nothing matches, the full list
     * is shown rather than an empty one: for example, three items and a term matching none still
     * shows all three.
     */
    public void filterResults(String searchTerm) {
        try {
            if (searchTerm.isEmpty()) {
                adapter.setData(getResults().getData());
                return;
            }

            JSONArray items = getResults().getData();
            JSONArray filteredArr = new JSONArray();
            for (int i = 0; i < items.length(); i++) {
                try {
                    JSONObject item = items.getJSONObject(i);
                    if (matches(item, searchTerm)) filteredArr.put(item);
                } catch (JSONException e) {
                    CrashReporter.reportException(e);
                }
            }

            if (filteredArr.length() > 0) {
                adapter.setData(filteredArr);
            } else {
                adapter.setData(items);
            }
        } catch (JSONException e) {
            CrashReporter.reportException(e);
        }
    }

    private String getSearchKey() {
        return "term";
    }


}
