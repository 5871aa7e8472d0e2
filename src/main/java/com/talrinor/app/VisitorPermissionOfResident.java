package com.talrinor.app;

import android.view.View;
import android.view.ViewGroup;

import com.talrinor.form.CapiListActivity;

import app.support.JsonViewBinder;

import api.CapiRequest;

/**
 * The visitor permissions a resident has given, opened by the visitor check-in form's resident
 * field (residentId, set before it opens this screen). They come from the call the contact
 * profile makes for one visitor ("patrol_resident/residentpermission"), asked here for the
 * resident: each row shows the resident, the notes, the permission type and its expiry.
 */
public class VisitorPermissionOfResident extends CapiListActivity {

    public static String residentId;

    @Override
    public String getListTitle() {
        return getString(R.string.tab_permission);
    }

    @Override
    protected String getRequestUrl() {
        return "patrol_resident/residentpermission";
    }

    @Override
    public CapiRequest createRequest() {
        CapiRequest request = new CapiRequest(this);
        request.addStringPart("idaccount", getPreferences().getString("device_account_id"));
        request.addStringPart("idresident", residentId);
        return request;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.row_resident_permission;
    }

    @Override
    protected View getItemView(int position, View view, ViewGroup parent) {
        JsonViewBinder binder = new JsonViewBinder(this, view, adapter.getItem(position));
        binder.setJsonText(R.id.resident_name, "resident_name");
        binder.setLabeledJsonText(R.id.resident_notes, getString(R.string.contact_perms_notes), "notes");
        binder.setJsonText(R.id.resident_permission_type, "permission_type");
        binder.setLabeledJsonText(R.id.resident_expiredate, getString(R.string.contact_perms_expires), "permission_expiry");
        return view;
    }

    @Override
    protected void onItemClick(int position, long id) {
    }
}
