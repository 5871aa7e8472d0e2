/*
 * Shows a list of contacts from the "postorder/getemergencycontacts" endpoint for the device's
 * account, and tapping a row dials that contact's phone. onCreate opens a ResponseCache under the
 * storage key and then calls loadContacts, which sends a request carrying the account id. A
 * successful response is shown and then saved to the cache. A system error falls back to the
 * cached entry when one exists. The database field must be set before loadContacts runs, because
 * both handlers read it.
 */
package com.talrinor.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrinor.form.CapiOfflineListActivity;

import me.bloice.db.ResponseCache;

import app.support.CrashReporter;
import app.support.PhoneHelper;

import api.ApiMessage;
import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmergencyContactActivity extends CapiOfflineListActivity {
    /**
     * Cache opened under getStorageKey(); onCreate creates it before the first request is sent, so
     * the handlers can read it.
     */
    private ResponseCache database;

    @Override
    public String getListTitle() {
        return getText(R.string.contacts).toString();
    }

    @Override
    protected void onItemClick(int position, long id) {
        try {
            // The row is fetched by the id cast to int rather than by position; a row without
            // "phone" throws JSONException, which is reported and nothing is dialed.
            JSONObject item = adapter.getItem((int) id);
            String phone = item.getString("phone");
            PhoneHelper.dialPhone(getActivity(), phone);
        } catch (JSONException e) {
            CrashReporter.reportException(e);
        }
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; a new one is inflated only when none is given.
        if (convertView == null)
            convertView = LayoutInflater.from(getActivity()).inflate(getItemLayoutId(), parent, false);

        JSONObject item = adapter.getItem(position);

        TextView nameView = (TextView) convertView.findViewById(R.id.nameTextView);
        TextView phoneView = (TextView) convertView.findViewById(android.R.id.text2);
        TextView roleView = (TextView) convertView.findViewById(R.id.roleTextView);
        try {
            nameView.setText(item.getString("name"));
            phoneView.setText(item.getString("phone"));
            // A non-empty "title" replaces the phone line with phone + "\n" + title, so the title
            // shows on a second line under the number.
            if (item.has("title")) {
                String title = item.getString("title");
                if (!title.isEmpty()) {
                    String text = item.getString("phone") + "\n" + title;
                    phoneView.setText(text);
                }
            }
            // A missing "name", "phone" or "position" throws; the error is reported, and later
            // fields keep whatever the recycled view held.
            roleView.setText(item.getString("position"));
            convertView.setContentDescription(getString(R.string.adapted_name, String.valueOf(position)));
        } catch (Exception e) {
            CrashReporter.reportException(e);
        }
        return convertView;
    }

    protected JSONObject buildRequestParams() {
        JSONObject params = new JSONObject();
        try {
            // The account id is read from preferences under "device_account_id"; on JSONException
            // the params are returned without it.
            params.put("idaccount", getPreferences().getString("device_account_id"));
        } catch (JSONException e) {
            e.printStackTrace();
            CrashReporter.reportException(e);
        }
        return params;
    }

    public CapiRequest createRequest() {
        CapiRequest request = new CapiRequest(this);
        request.addParams(buildRequestParams());
        return request;
    }

    protected void loadContacts() {
        final EmergencyContactActivity self = this;
        request = createRequest();
        request.setHandler(new CapiHandler(this) {

            @Override
            public void onSystemError(ApiMessage apiMessage) {
                try {
                    // On a system error, a cached entry under the storage key is shown in place of
                    // the error; with no entry the default handler's behavior runs.
                    if (database.hasEntry(EmergencyContactActivity.this.getStorageKey())) {
                        CapiResponse capiResponse = database.getEntry(EmergencyContactActivity.this.getStorageKey(), true);
                        JSONArray data = capiResponse.getData();
                        capiResponse.setData(data);
                        database.saveResponse(capiResponse);
                        self.showResults(capiResponse);
                    } else {
                        super.onSystemError(apiMessage);
                    }
                } catch (JSONException e) {
                    CrashReporter.reportException(e);
                }
            }

            @Override
            public void onDefaultSuccess(CapiResponse capiResponse) {
                // Results are shown before the cache write, and updateLocalData catches its own
                // failures, so a failed save does not stop the list from appearing.
                self.showResults(capiResponse);
                EmergencyContactActivity.this.updateLocalData(capiResponse);
            }
        });
        request.setEndpoint(getEndpoint());
        request.send();
    }

    /**
     * Stores the received data in the local cache.
     *
     * @param capiResponse the response containing data
     */
    public void updateLocalData(CapiResponse capiResponse) {
        Logger.debug(EmergencyContactActivity.class.getSimpleName(), "updateLocalData: capiResponse=" + capiResponse);
        try {
            // Any exception while saving is reported and swallowed; the caller is not told.
            database.saveData(capiResponse.getData(), getStorageKey());
        } catch (Exception e) {
            CrashReporter.reportException(e);
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        Logger.debug(EmergencyContactActivity.class.getSimpleName(), "onCreate: savedInstanceState=" + savedState);
        super.onCreate(savedState);
        // Must run before loadContacts, because the request handlers read database.
        database = new ResponseCache(getStorageKey());
        loadContacts();
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_employees_list;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.empty_listview;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_action_call;
    }

    protected String getEndpoint() {
        return "postorder/getemergencycontacts";
    }

    /**
     * The same key names the cache store and the entry read and written inside it.
     */
    protected String getStorageKey() {
        return "EMERGENCY_CONTACTS_PACKAGE";
    }
}
