/*
 * Holds a visitor check-in as JSON and posts it to visitor/logcheckin, attaching photo and
 * signature files whose paths are stored in the object. Settings sit in a nested settings object
 * read through getSetting. On success, the sending activity shows a confirmation and finishes.
 */
package com.talrinor.app;

import logging.Logger;

import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorLog extends JSONObject {

    private JSONObject settings;
    public String contactId = null;

    public VisitorLog(String jsonData) throws JSONException {
        super(jsonData);
    }

    /**
     * Returns defaultVal when there is no settings object, the key is absent or its value cannot
     * be read as a string. It also keeps the settings object it found in the field.
     */
    public String getSetting(String name, String defaultVal) {
        try {
            settings = this.getJSONObject("settings");
            if (settings.has(name))
                return settings.getString(name);
        } catch (Exception e) {
        }
        return defaultVal;
    }

    /**
     * The idlogtype argument is only logged; the idlogtype that is sent comes from this object's
     * own key.
     */
    public void submitVisitorLog(final CommonActivity currentActivity, int idlogtype) {
        Logger.debug("redispatch","" + idlogtype);
        CapiRequest builder = new CapiRequest(currentActivity);
        builder.setHandler(new CapiHandler(currentActivity) {
            @Override
            public void onDefaultSuccess(CapiResponse resp) {
                ((CommonActivity) context).showMessage(R.string.visitor_log_success);
                ((CommonActivity) context).finish();
            }
        });

        builder.setEndpoint("visitor/logcheckin");

        // The contact id is sent only when setContactId or the public field has given one.
        if (contactId != null)
            builder.addStringPart("visitor_contact_id", contactId);

        Logger.error("VISITOR", this.getSetting("data", "no data"));
        // A missing data or idlogtype key is printed and left out, and the request is still sent
        // without it.
        try {
            builder.addStringPart("data", this.getString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            builder.addStringPart("idlogtype", this.getString("idlogtype"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // photo and signature hold file paths, and each becomes a file part only when its key
        // exists.
        if (this.has("photo")) {
            try {
                File photo = new File(this.getString("photo"));
                builder.addFilePart("photo", photo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (this.has("signature")) {
            try {
                File signature = new File(this.getString("signature"));
                builder.addFilePart("signature", signature);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            builder.send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setContactId(String id) {
        this.contactId = id;
    }
}
