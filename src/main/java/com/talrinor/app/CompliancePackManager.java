/*
 * Keeps the compliance pack, a JSON document of checkpoints and compliance groups, cached in
 * memory and persisted as the session setting AVIATION_COMPLIANCE_PACK. refresh loads the pack
 * from the session, or downloads it from compliance/getpackage when no copy is stored, and then
 * calls onPackLoaded. The lookup methods load the pack lazily and return null when the pack or a
 * key is missing; they never start a download.
 */
package com.talrinor.app;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import logging.Logger;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Instrumented
public class CompliancePackManager {

    private final CommonActivity activity;

    public CompliancePackManager(CommonActivity activity) {
        this.activity = activity;
    }

    /**
     * Null until loaded; once set, loadPack no longer reads the session.
     */
    JSONObject compliancePack;

    /**
     * Throws when no setting is stored, so callers fall into their catch: refresh then fetches,
     * and the getters return null.
     */
    private void loadPack() throws Exception {
        if (compliancePack != null)
            return;
        String value = activity.getSession().getSettingOr("AVIATION_COMPLIANCE_PACK", null);
        if (value == null) throw new Exception("");
        compliancePack = new JSONObject(value);
    }

    /**
     * Stored asynchronously; the in-memory cache is set separately by the caller.
     */
    private void savePack(String value) {
        activity.getSession().addAsyncSessionSetting("AVIATION_COMPLIANCE_PACK", value, null);
    }

    /**
     * An exception from onPackLoaded also lands in the catch and triggers a download.
     */
    public void refresh() {
        try {
            loadPack();
            onPackLoaded();
        } catch (Exception e) {
            e.printStackTrace();
            fetchPack();
        }
    }

    // Called once the pack is available; subclasses override it.
    public void onPackLoaded() {

    }

    /**
     * For id "12", reads checkpoints.checkpoint_12.description.
     */
    public String getCheckpointDescription(String checkpointId) {
        try {
            loadPack();
            return compliancePack.getJSONObject("checkpoints").getJSONObject("checkpoint_" + checkpointId).getString("description");
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * For id "3", returns compliances.group_3.criterias, or null when any level is missing.
     */
    public JSONArray getGroupCriterias(String id) {
        try {
            loadPack();
            return compliancePack.getJSONObject("compliances").getJSONObject("group_" + id).getJSONArray("criterias");
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * On failure, logs the id and the whole cached pack, or "null" when none is loaded.
     */
    public String getGroupDescription(String id) {
        try {
            loadPack();
            return compliancePack.getJSONObject("compliances").getJSONObject("group_" + id).getString("description");
        } catch (Exception e) {
            Logger.info("package", "Cant find id==" + id);
            Logger.info("package", compliancePack != null ? JSONObjectInstrumentation.toString(compliancePack) : "null");
        }
        return null;
    }

    /**
     * On success, persists the response attributes, caches them and then notifies onPackLoaded. A
     * JSONException shows the invalid-format error instead of notifying.
     */
    public void fetchPack() {
        CapiRequest request = new CapiRequest(activity);

        request.setHandler(new CapiHandler(this.activity) {
            @Override
            public void onDefaultSuccess(CapiResponse response) {
                try {
                    savePack(JSONObjectInstrumentation.toString(response.getAttributes()));
                    compliancePack = response.getAttributes();
                    CompliancePackManager.this.onPackLoaded();
                } catch (JSONException e) {
                    e.printStackTrace();
                    activity.showError(R.string.invalid_format);
                }
            }
        });
        request.sendTo("compliance/getpackage");
    }
}
