/*
 * Remote form that reassigns a runsheet item, on top of RemoteCapiFrmActivity. getSchemaUrl names
 * the form, createFormRequest loads it and createRequest submits it, and both carry itemId. After
 * a submitted response it marks the runsheet as changed, then reads STARTED_RUNSHEET_ID
 * asynchronously and closes the current job when that runsheet is paused, before finishing. A back
 * press finishes at once when closeWithoutConfirmation is set, otherwise only after the user
 * confirms discarding the form.
 */
package com.talrinor.app;

import android.app.Activity;
import android.os.Bundle;

import com.talrinor.app.util.AppUtils;
import com.talrinor.form.RemoteCapiFrmActivity;

import api.CapiRequest;
import api.CapiResponse;

/**
 * Remote form for reassigning a runsheet item. The "item_id" extra is sent as "item" both when the
 * form is loaded (createFormRequest) and when it is submitted (createRequest).
 */
public class ReassignFormActivity extends RemoteCapiFrmActivity {

    /**
     * Set from the intent in onCreate before loadForm; it stays null when the "item_id" extra is
     * absent, and loadForm still runs.
     */
    public String itemId;

    /**
     * Method used to close the activity
     */
    private static void finishActivity(Activity reassignFormActivity) {
        // Called from the confirm dialog's callback when the user agrees to discard the form.
        reassignFormActivity.finish();
    }

    @Override
    public CapiRequest createRequest()
    {
        CapiRequest request = new CapiRequest(this);
        request.addStringPart("item", this.itemId);
        // Only the submit request gets the multi-choice separator for reports; the form-load
        // request below does not.
        AppUtils.saveMultiChoiceSeparator(this, request, EntityType.REPORTS);

        return request;
    }

    @Override
    public void onBackPressed() {
        if (this.closeWithoutConfirmation) {
            this.finish();
        } else {
            ReassignFormActivity reassignFormActivity = this;
            this.showConfirmDialog(
                    this.getString(R.string.cancel_current_form_message),
                    () -> ReassignFormActivity.finishActivity(reassignFormActivity)
            );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if(this.getIntent().hasExtra("item_id"))
        {
            this.itemId = this.getIntent().getStringExtra("item_id");
        }

        this.loadForm();
    }

    @Override
    public void onResponse(CapiResponse response) {
        // The message and the changed flag are applied at once, but the screen finishes only
        // inside the async callback, after the started runsheet id is known.
        this.showSuccess(R.string.request_reassign_form_sent);

        RunsheetHelper.setHasChanged(this, true);

        RunsheetHelper runsheetHelper = new RunsheetHelper(this.getActivity());
        this.getActivity().getSession().getAsyncSessionSetting("STARTED_RUNSHEET_ID", null, new AsyncSession.StringCallback() {
            @Override
            public void onValue(String val) {
                // A paused started runsheet has its current job closed before the screen finishes;
                // otherwise the screen just finishes.
                if(runsheetHelper.isPausedRunsheet(val))
                {
                    runsheetHelper.closeCurrentJob();
                }

                ReassignFormActivity.this.getActivity().finish();
            }
        });
    }

    @Override
    public CapiRequest createFormRequest()
    {
        CapiRequest request = new CapiRequest(this);
        request.addStringPart("item", this.itemId);

        return request;
    }

    @Override
    public String getSchemaUrl() {
        return "runsheetreassign/reassignform";
    }
}
