/*
 * Shows the form of one workflow event and, once the server accepts it, runs the event's site
 * actions. onCreate reads the event JSON from the "package" extra and the job from "job",
 * generates the form from "form_package" and lays it out; submission goes through the
 * CapiFrmActivity base using the request from createRequest. The handler from
 * createResponseListener clears the job cache and calls onResponse, which runs the package's exit
 * actions before its entry actions and then finishes.
 */
package com.talrinor.app;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrinor.app.resources.JobRes;
import com.talrinor.app.settings.LocalSetting;
import com.talrinor.app.util.AppUtils;
import com.talrinor.form.CapiFrmActivity;

import api.ApiMessage;
import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobStateEventFormActivity extends CapiFrmActivity  {
    /**
     * Job as passed by JobDetailActivity; only its site_location is read, to decide on and drive
     * site sign-in and sign-out.
     */
    private JSONObject jobJson;

    /**
     * With no site_location on the job, no action runs at all. Each action is handled in its own
     * try, so a malformed entry is logged and the rest still run; unrecognised class_model values
     * are ignored.
     */
    private void processActions (JSONArray actions) {
        JSONObject site = null;

        try {
            site = jobJson.getJSONObject("site_location");
        } catch (JSONException e) {
        }

        for (int i = 0; i < actions.length(); i++) {
            try {
                JSONObject item = actions.getJSONObject(i);

                if (site != null) {
                    if ( item.getString("class_model").equals("SignUserToSiteWorkflowAction") ) {
                        String site_id = site.getString("account_id");
                        String site_name = site.getString("company");

                        // Records that the sign-in came from a dispatched job, along with the
                        // intent's "guid" extra, before the site sign-in itself.
                        LocalSetting.setSharedSettings(getActivity(), "isSignedInFromDispatch", "true");
                        LocalSetting.setSharedSettings(getActivity(), "signedInFrom", getIntent().getStringExtra("guid"));

                        if (RunsheetHelper.hasRunSheet(this)) {
                            RunsheetHelper rhelper = new RunsheetHelper(getActivity());
                            JSONObject currentItem = rhelper.getCurrentItem();

                            // remember an unfinished runsheet site tour so it can be reloaded after sign-out
                            if ( RunsheetHelper.isSiteTasksView(this) || (RunsheetHelper.hasCurrentItem(this) && ! rhelper.isCompleted(currentItem)) )
                                getSession().putSetting( "has_previous_runsheet_site_tour", "true" );
                        }

                        new SiteHelper(this).signInToSite(site_id, site_name);
                    } else if ( item.getString("class_model").equals("SignoutUserFromSiteWorkflowAction")
                                    || item.getString("class_model").equals("JobCloseWorkflowAction") ) {
                        // pendingSignIn is set true only for the job-close action and false for a
                        // plain sign-out, and it is set before signOut runs.
                        SiteHelper.pendingSignIn = item.getString("class_model").equals("JobCloseWorkflowAction");

                        SiteHelper.signOut( this );

                        // Turns the flag saved at sign-in into a reload request for the runsheet
                        // tour and removes the original flag, so the reload is requested once per
                        // saved tour.
                        if ( getSession().getSettingOr("has_previous_runsheet_site_tour", "false").equals("true") ) {
                            getSession().putSetting( "reload_runsheet_site_tour", "true" );
                            getSession().removeSession("has_previous_runsheet_site_tour");
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scans the form_package fields for "entry_actions" and "exit_actions"; if a name repeats, the
     * last one wins, and a parse error partway keeps what was found before it. Exit actions run
     * first, so a sign-out in the exit list happens before a sign-in in the entry list.
     */
    private void processPackageActions () {
        Intent intent = getIntent();
        String pack = intent.getStringExtra( "package" );
        JSONArray entryActions = null;
        JSONArray exitActions = null;

        try {
            JSONObject json = new JSONObject(pack);
            JSONArray fields = json.getJSONObject("form_package").getJSONArray("fields");

            for (int i = 0; i < fields.length(); i++) {
                JSONObject item = fields.getJSONObject(i);

                if ( item.getString("name").equals("entry_actions") ) {
                    entryActions = item.getJSONArray("value");
                }

                if ( item.getString("name").equals("exit_actions") ) {
                    exitActions = item.getJSONArray("value");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (entryActions == null && exitActions == null) {
            return;
        }

        if (exitActions != null)
            processActions(exitActions);

        if (entryActions != null)
            processActions(entryActions);
    }

    /**
     * Left empty because the form is built directly from the intent in onCreate rather than
     * loaded.
     */
    @Override
    public void loadForm () {

    }

    @Override
    public void onFormReady () {
        LinearLayout panel = findViewById(R.id.cr_form_layout);
        panel.addView( formObject.getFormView() );

        TextView label = findViewById(R.id.title_label);
        label.setText(R.string.event_form_title);

        TextView subtitle = findViewById(R.id.subtitle_label);
        subtitle.setText(R.string.form_submit_label);
    }

    /**
     * A system error only shows a toast and leaves the activity open; success clears the job cache
     * before onResponse runs the actions and finishes.
     */
    @Override
    public CapiHandler createResponseListener () {
        JobStateEventFormActivity activity = this;

        return new CapiHandler(this) {
            @Override
            public void onSystemError(ApiMessage apiMessage) {
                JobStateEventFormActivity.this.showToast(R.string.unknown_server_error);
            }

            @Override
            public void onDefaultSuccess(CapiResponse capiResponse) {
                JobRes.clearCache(JobStateEventFormActivity.this);
                ((CapiFrmActivity) activity).onResponse(capiResponse);
            }
        };
    }

    @Override
    public void onResponse (CapiResponse response) {
        processPackageActions();

        finish();
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_capi_form);

        Intent intent = getIntent();
        String pack;

        // A parse failure in either extra or in form_package shows a form error and closes the
        // activity before any form appears.
        try {
            pack    = intent.getStringExtra( "package" );
            jobJson = new JSONObject( intent.getStringExtra("job") );
            JSONObject json = new JSONObject(pack);

            formObject.schema = json.getJSONObject("form_package");
            formObject.hasSubmit = true;

            formObject.generate();

            onFormReady();
        } catch (JSONException e) {
            e.printStackTrace();
            showToast( R.string.form_error );
            finish();
        }
    }

    @Override
    public CapiRequest createRequest () {
        CapiRequest request = new CapiRequest(this);
        AppUtils.saveMultiChoiceSeparator(this, request, EntityType.REPORTS);
        return request;
    }
}
