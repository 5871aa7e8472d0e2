package com.talrinor.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talrinor.app.payload.VisitorLogTypePayload;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Picks the type of a visit and logs it. The types are the ones the "VisitorLogType" payload
 * stored in the device settings (callers refresh them before opening this screen); each is shown
 * by its "name". The chosen type's "id" and "settings" and the visitor's details (extra
 * "visitorDetail", the contact JSON; absent for a visitor without a profile) make one visitor
 * log. A type whose settings hold a SIGNATURE_DISCLOSURE has the visitor sign it first
 * (VisitorSignatureStep), one whose setting PHOTO is "1" takes the visitor's photo first
 * (VisitorPictureStep); each step sends the log with its file, any other type sends it at once.
 * Extra "type" ("log") is the only mode the callers open.
 */
public class VisitorChooseTypeActivity extends CommonActivity {

    private JSONArray logTypes = new JSONArray();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.choose_type_of_visitor);

        try {
            logTypes = new JSONArray(getPreferences().getStringOr(VisitorLogTypePayload.VISITOR_LOG_TYPE_TAG, "[]"));
        } catch (JSONException e) {
            showError(R.string.cant_load_visitor_log_type);
        }

        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < logTypes.length(); i++) {
            names.add(logTypes.optJSONObject(i).optString("name"));
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> logVisit(logTypes.optJSONObject(position)));
        setContentView(list);
    }

    private void logVisit(JSONObject logType) {
        try {
            JSONObject record = new JSONObject();
            String visitor = getIntent().getStringExtra("visitorDetail");
            record.put("data", visitor != null ? visitor : "{}");
            record.put("idlogtype", logType.getString("id"));
            record.put("settings", logType.optJSONObject("settings"));
            VisitorLog log = new VisitorLog(record.toString());
            if (visitor != null) {
                log.setContactId(new JSONObject(visitor).optString("id"));
            }
            Class<?> step = !log.getSetting("SIGNATURE_DISCLOSURE", "").isEmpty() ? VisitorSignatureStep.class
                    : "1".equals(log.getSetting("PHOTO", "0")) ? VisitorPictureStep.class : null;
            if (step == null) {
                log.submitVisitorLog(this, logType.getInt("id"));
                return;
            }
            startActivity(new Intent(this, step).putExtra("package", log.toString()));
            finish();
        } catch (JSONException e) {
            showError(R.string.cant_load_visitor_log_type);
        }
    }
}
