/*
 * Report form tied to a job: it adds the job id from the "idjob" extra to the base form request,
 * builds its own upload request with the form id and job id, and after a response shows a toast,
 * clears the job cache and closes.
 */
package com.talrinor.app;

import android.content.Intent;
import android.os.Bundle;

import com.talrinor.app.reportpackage.ReportCustomFormActivity;
import com.talrinor.app.resources.JobRes;
import com.talrinor.app.util.AppUtils;

import api.CapiRequest;
import api.CapiResponse;

public class JobReportCustomFormActivity extends ReportCustomFormActivity {

    @Override
    public CapiRequest createRequest () {
        Intent i = getIntent();

        String idjob = i.getStringExtra("idjob");

        CapiRequest req = super.createRequest();
        req.addStringPart("idjob", idjob);

        // Also stores the multi-choice separator for report entities on the request.
        AppUtils.saveMultiChoiceSeparator(this, req, EntityType.REPORTS);

        return req;
    }

    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public CapiRequest createUploadRequest() {
        Intent i = getIntent();

        String idjob = i.getStringExtra("idjob");

        CapiRequest request = new CapiRequest(this);
        request.addStringPart("id", this.formId);
        request.addStringPart("idjob", idjob);
        return request;
    }

    @Override
    public void onResponse(CapiResponse response) {
        showToast( R.string.job_report_sent );
        JobRes.clearCache(this);
        finish();
    }
}
