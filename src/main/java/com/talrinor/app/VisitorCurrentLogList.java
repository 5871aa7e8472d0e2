package com.talrinor.app;

import android.view.View;
import android.view.ViewGroup;

import com.talrinor.form.CapiListActivity;

import app.support.JsonViewBinder;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import org.json.JSONObject;

/**
 * The visitor log of the device's site, opened from the visitor control menu: the site's visits
 * ("patrol_resident/history" for the account alone, the rows the contact profile's history shows
 * for one visitor), each with its visitor, resident, visit type, check-in and check-out. Tapping a
 * visit still open (empty "check-out") checks the visitor out with the visit's "idlog", as the
 * contact profile's check-out does, and reloads the list.
 */
public class VisitorCurrentLogList extends CapiListActivity {

    @Override
    public String getListTitle() {
        return getString(R.string.current_visitor_log);
    }

    @Override
    protected String getRequestUrl() {
        return "patrol_resident/history";
    }

    @Override
    public CapiRequest createRequest() {
        CapiRequest request = new CapiRequest(this);
        request.addStringPart("idaccount", getPreferences().getString("device_account_id"));
        return request;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.row_visitor_log;
    }

    @Override
    protected View getItemView(int position, View view, ViewGroup parent) {
        JSONObject visit = adapter.getItem(position);
        JsonViewBinder binder = new JsonViewBinder(this, view, visit);
        binder.setTextKeepVisible(R.id.contact_name, visit.optString("first_name") + " " + visit.optString("last_name"));
        binder.setLabeledJsonText(R.id.resident_name, getString(R.string.contact_perms_resident), "resident_name");
        binder.setJsonText(R.id.resident_visit_type, "visit_type");
        binder.setLabeledJsonText(R.id.visitor_checkin, getString(R.string.visitor_checked_in), "check-in");
        binder.setLabeledText(R.id.visitor_checkout, getString(R.string.visitor_checked_out), isOnSite(visit) ? getString(R.string.on_site) : visit.optString("check-out"), false);
        return view;
    }

    @Override
    protected void onItemClick(int position, long id) {
        JSONObject visit = adapter.getItem(position);
        if (isOnSite(visit)) {
            showConfirmDialog(getString(R.string.check_out_visitor), () -> checkOut(visit.optString("idlog")));
        }
    }

    private static boolean isOnSite(JSONObject visit) {
        return visit.optString("check-out").isEmpty();
    }

    private void checkOut(String idlog) {
        CapiRequest request = new CapiRequest(this);
        request.setHandler(new CapiHandler(this) {
            @Override
            public void onDefaultSuccess(CapiResponse res) {
                showToast(R.string.check_out_done);
                loadData();
            }
        });
        request.setEndpoint("patrol_visitor/checkout");
        request.addStringPart("idlog", idlog);
        request.send();
    }
}
