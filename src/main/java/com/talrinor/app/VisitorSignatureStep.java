/*
 * Captures a drawn signature as a PNG in the app's "temp" files folder and records its path under
 * "signature" in the VisitorLog from the "package" extra. It then submits that log with step 1.
 * initViews fills the disclosure text from the "SIGNATURE_DISCLOSURE" setting, or an empty string
 * if it is unset, and wires the save button.
 */
package com.talrinor.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import logging.Logger;

import app.session.SessionStore;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;

public class VisitorSignatureStep extends CommonActivity {
    private VisitorLog packageRecord;

    private void onSaveClicked(View view) {
        saveSignature();
    }

    public void initViews() {
        TextView textView = findViewById(R.id.VisitorLog_SignatureDisclosure);

        textView.setText(packageRecord.getSetting("SIGNATURE_DISCLOSURE", ""));

        Button button = (Button) findViewById(R.id.VisitorLog_Signature_Save);

        button.setOnClickListener(view -> onSaveClicked(view));
    }

    public void saveSignature() {
        Logger.e("redispatch", "in Save");
        View mContent = (SignatureView) findViewById(R.id.VisitorLog_SignatureHolder);
        File mypath;
        File dir = new File(getFilesDir(), "temp");
        dir.mkdirs();
        // The name uses the session clock in seconds, so two saves in the same second write to the
        // same file.
        mypath = new File(dir, "sign-" + SessionStore.getNowSeconds() + ".png");

        mContent.setDrawingCacheEnabled(true);
        // A white background gives the strokes a solid backdrop in the RGB_565 bitmap, which has
        // no alpha channel.
        mContent.setBackgroundColor(Color.WHITE);
        // The bitmap takes the view's current on-screen size.
        Bitmap b = Bitmap.createBitmap(mContent.getWidth(),
                mContent.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);
        try {

            try (FileOutputStream mFileOutStream = new FileOutputStream(mypath)) {

                mContent.draw(c);
                b.compress(Bitmap.CompressFormat.PNG, 90, mFileOutStream);
                mFileOutStream.flush();
                mFileOutStream.close();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        // The path is recorded only when writing the PNG succeeded, because the catch above
        // returns.
        try {
            packageRecord.put("signature", mypath.getAbsolutePath());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Submission still happens when storing the path in the JSON fails, in which case the
        // record lacks "signature".
        packageRecord.submitVisitorLog(this, 1);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visitor_log_signature_form);

        Intent intent = getIntent();

        // On bad "package" JSON finish() is called and initViews() is skipped.
        try {
            String packageRecordJSON = intent.getStringExtra("package");
            packageRecord = new VisitorLog(packageRecordJSON);
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
            return;
        }

        initViews();
    }
}
