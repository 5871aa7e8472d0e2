/*
 * Report form for a runsheet item that sends the intent's "item_id" along with the form data. On a
 * successful submit it passes the response to the base form handling, marks the current runsheet
 * item with status 3, and opens the next form when continueAfterSubmit is set. On a system error
 * it shows the offline message and marks the item the same way. It then stamps the request with
 * its original submit time, stores it for later sending, and closes.
 */
package com.talrinor.app;

import com.talrinor.app.reportpackage.ReportCustomFormPackageActivity;
import com.talrinor.form.CapiFrmActivity;

import app.support.AppUtils;

import api.ApiMessage;
import api.CapiHandler;
import api.CapiRequest;
import api.CapiResponse;

public class RunSheetReportActivity extends ReportCustomFormPackageActivity {

    /**
     * Update the status of the current runsheet item after the report is submitted or saved offline.
     */
    private void markStatusUpdated() {
        RunsheetHelper runsheetHelper = RunsheetHelper.create(this.getActivity());
        // Status 3 is the value the runsheet progress list shows with the on-site icon.
        runsheetHelper.setItemStatus(runsheetHelper.getCurrentItem(), 3);
    }

    @Override
    public CapiHandler createResponseListener() {
        // Kept as a local so the anonymous handler can reach this activity, since inside the
        // handler this refers to the handler itself.
        RunSheetReportActivity activity = this;

        return new CapiHandler(this) {
            @Override
            public void onSystemError(ApiMessage message)
            {
                activity.showSuccess(R.string.offline_mode);
                // The item is marked before the request is saved, so it stays marked even if
                // saving then throws.
                activity.markStatusUpdated();

                try
                {
                    //Add timestamp for when the report 'offline submission was original performed' to the request.
                    this.request.addStringPart("submit_time_original", AppUtils.getCurrentTimestamp());
                    // The timestamp is added before saving so it is part of the stored request.
                    this.request.saveCapiTrx(activity);

                    if(activity.continueAfterSubmit)
                    {
                        activity.openNextForm();
                    }

                    // The activity finishes only if saving did not throw; on an exception the
                    // trace is printed and the screen stays open.
                    activity.finish();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDefaultSuccess(CapiResponse response) {
                //noinspection ConstantConditions
                ((CapiFrmActivity)activity).onResponse(response);

                activity.markStatusUpdated();

                if(activity.continueAfterSubmit)
                {
                    activity.openNextForm();
                }
            }
        };
    }

    @Override
    public CapiRequest createRequest() {
        // getStringExtra gives null when the extra is absent, and that value is added as "item_id"
        // unchanged.
        String itemId = this.getIntent().getStringExtra("item_id");

        CapiRequest request = super.createRequest();
        com.talrinor.app.util.AppUtils.saveMultiChoiceSeparator(this, request, EntityType.REPORTS);
        request.addStringPart("item_id", itemId);

        return request;
    }
}
