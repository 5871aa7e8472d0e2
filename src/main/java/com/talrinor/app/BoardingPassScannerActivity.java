/*
 * Form for a boarding pass scan, built from "boardingpassscanner.json". When opened with a "scan"
 * extra, it starts the barcode scanner with request code 100 on first creation only; a scan result
 * for that code is toasted and written to the "tracking" field. The server reply picks the next
 * screen: type "job" opens the job detail for job_id, and any other type opens the ad hoc service
 * form with the returned form package.
 */
package com.talrinor.app;

import android.content.Intent;
import android.os.Bundle;

import com.newrelic.agent.android.instrumentation.Instrumented;
import com.talrinor.form.CapiFrmActivity;

import api.CapiResponse;

import org.json.JSONException;

import com.talrinor.app.barcode.BarcodeScanner;

@Instrumented
public class 
BoardingPassScannerActivity extends CapiFrmActivity {
    @Override
    public String getSchemaFile() {
        return "boardingpassscanner.json";
    }


    @Override
    public void onResponse(CapiResponse response) {
        try {
            // A reply missing "type", "job_id" or "form" throws a JSONException, which is caught
            // and leaves this screen open.
            if(response.getAttributes().getString("type").equals("job")){
                String ref = response.getAttributes().getString("job_id");
                Intent intent = new Intent(this, JobDetailActivity.class);
                intent.putExtra("idjob", ref);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(this, AirportServiceAdhocFormActivity.class);
                intent.putExtra("form_package", response.getAttributes().getJSONObject("form").toString());
                intent.putExtra("id", "1");
                startActivity(intent);
                finish();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is parsed for every request code, but it is only applied for code 100.
        String replyStr = BarcodeScanner.parseResult(data, this);
        if(replyStr != null){
            if (requestCode == 100) {
                showToast(replyStr);

                this.formObject.setFieldValue("tracking", replyStr);
            }
        }
        // Runs after every activity result, whether or not a code was read.
        onFormLoaded();
    }

// This is the bootstrap of the Boarding Pass Scanner Activity
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

      Intent intent = getIntent();
          // The savedInstanceState check keeps a recreated activity, for example after rotation,
          // from starting a second scan.
          if (savedInstanceState == null && intent != null && intent.hasExtra("scan")) {
            BarcodeScanner scanInt = new BarcodeScanner(this);
            scanInt.startScan(100);
          }
      }
}
