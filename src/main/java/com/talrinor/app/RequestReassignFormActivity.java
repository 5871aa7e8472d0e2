/*
 * Remote form that asks for a runsheet item to be reassigned, on top of RemoteCapiFrmActivity,
 * with "Runsheetreassign/Requestreassignform" as its schema. onCreate requires the "item_id" extra
 * and loads the form only when it is present. Both the form-load and submit requests send that id
 * as "item". After a response it flags the runsheet as changed, reads STARTED_RUNSHEET_ID
 * asynchronously, closes the current job if that runsheet is paused, and then finishes.
 */
package com.talrinor.app;

import android.app.Activity;
import android.os.Bundle;

import com.talrinor.app.util.AppUtils;
import com.talrinor.form.RemoteCapiFrmActivity;

import api.CapiRequest;
import api.CapiResponse;

public class RequestReassignFormActivity extends RemoteCapiFrmActivity
{
    /**
     * Holds the "item_id" extra; onCreate sets it before loadForm, so both requests always carry a
     * value read from the intent.
     */
    public String itemId;

    /**
     * Method used to close the activity
     */
    private static void finishActivity(Activity requestReassignFormActivity)
    {
        // Used by the discard confirmation as its confirm action.
        requestReassignFormActivity.finish();
    }

    @Override
    public CapiRequest createRequest()
    {
        CapiRequest request = new CapiRequest(this);
        request.addStringPart("item", this.itemId);
        // The submitted request also carries the report multi-choice separator; createFormRequest
        // leaves it out.
        AppUtils.saveMultiChoiceSeparator(this, request, EntityType.REPORTS);

        return request;
    }

    @Override
    public void onBackPressed()
    {
        // With closeWithoutConfirmation set, back closes at once; otherwise the form stays open
        // unless the user confirms.
        if (this.closeWithoutConfirmation) {
            this.finish();
        } else {
            RequestReassignFormActivity requestReassignFormActivity = this;
            this.showConfirmDialog(
                    this.getString(R.string.cancel_current_form_message),
                    () -> RequestReassignFormActivity.finishActivity(requestReassignFormActivity)
            );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // finish() does not return from onCreate, so onCreate returns right after it when the
        // extra is missing, and loadForm is not reached.
        if(this.getIntent().hasExtra("item_id")) {
            this.itemId = this.getIntent().getStringExtra("item_id");
        }
        else {
            this.finish();
            return;
        }

        this.loadForm();
    }

    @Override
    public void onResponse(CapiResponse response)
    {
        this.showSuccess(R.string.request_reassign_form_sent);

        // Marked as changed before the async lookup, so the runsheet screens see the change even
        // while this screen is still open.
        RunsheetHelper.setHasChanged(this, true);

        RunsheetHelper runsheetHelper = new RunsheetHelper(this.getActivity());
        this.getActivity().getSession().getAsyncSessionSetting("STARTED_RUNSHEET_ID", null, new AsyncSession.StringCallback() {
            @Override
            public void onValue(String val) {
                if(runsheetHelper.isPausedRunsheet(val))
                {
                    runsheetHelper.closeCurrentJob();
                }

                // Finishing inside the callback keeps the screen open until the session setting
                // has been read.
                RequestReassignFormActivity.this.getActivity().finish();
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
        return "Runsheetreassign/Requestreassignform";
    }
}
