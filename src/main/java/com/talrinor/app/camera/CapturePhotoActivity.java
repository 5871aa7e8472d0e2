package com.talrinor.app.camera;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.R;

import java.io.OutputStream;

/**
 * In-app camera screen. The caller passes the file to fill as a content URI (MediaStore's
 * EXTRA_OUTPUT, also under "PHOTO_FILE_URI") and reads the picture back from that file once the
 * result is RESULT_OK. A plain stand-in for the camera device: it writes a grey placeholder JPEG
 * to the file and returns at once.
 */
public class CapturePhotoActivity extends CommonActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (uri == null) {
            uri = getIntent().getParcelableExtra("PHOTO_FILE_URI");
        }

        Bitmap placeholder = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        placeholder.eraseColor(Color.GRAY);
        try (OutputStream out = getContentResolver().openOutputStream(uri)) {
            placeholder.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(Activity.RESULT_OK);
        } catch (Exception e) {
            showError(R.string.unable_to_capture_photo);
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }
}
