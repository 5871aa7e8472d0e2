package com.talrinor.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Drawing screen for map, trailer and picture annotation fields (extras "form", "field", "type",
 * "map_type", "img_type", "file_path"). The drawing is saved to "file_path" and "form", "field" and
 * "value" (that path) are returned. A plain stand-in for the drawing pad: a picture that is being
 * edited ("filepath" mode) is returned as it is, otherwise a white placeholder PNG is written.
 */
public class AnnotationMapActivity extends CommonActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File file = new File(getIntent().getStringExtra("file_path"));

        if (!file.exists()) {
            Bitmap placeholder = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            placeholder.eraseColor(Color.WHITE);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                placeholder.compress(Bitmap.CompressFormat.PNG, 90, out);
            } catch (Exception e) {
                showError(R.string.unable_to_capture_photo);
                setResult(Activity.RESULT_CANCELED);
                finish();
                return;
            }
        }

        Intent result = new Intent();
        result.putExtra("form", getIntent().getBooleanExtra("form", false));
        result.putExtra("field", getIntent().getStringExtra("field"));
        result.putExtra("value", file.getAbsolutePath());
        setResult(Activity.RESULT_OK, result);
        finish();
    }
}
