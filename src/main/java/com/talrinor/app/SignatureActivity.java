package com.talrinor.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.session.SessionStore;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Signature capture for a form field (extras "form" and "field"). Save writes the pad as a PNG to
 * the external cache and returns "form", "field" and "value" (the file path), which the form reads
 * back for request code 1000. A plain stand-in for the signature pad device.
 */
public class SignatureActivity extends CommonActivity {

    private SignatureView pad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        pad = new SignatureView(this);
        layout.addView(pad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button save = new Button(this);
        save.setText(R.string.t_save);
        save.setOnClickListener(v -> saveSignature());
        layout.addView(save);
        setContentView(layout);
    }

    private void saveSignature() {
        saveDrawing(this, pad, new File(getExternalCacheDir(), "sign-" + SessionStore.getNowSeconds() + ".png"));
    }

    /**
     * Writes what drawing shows, over white, as a PNG to file, then returns "form", "field" and
     * "value" (the file path) to the form that opened the screen.
     */
    static void saveDrawing(CommonActivity screen, View drawing, File file) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(drawing.getWidth(), 1), Math.max(drawing.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        drawing.draw(canvas);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
        } catch (Exception e) {
            screen.showError(R.string.unable_to_capture_photo);
            return;
        }

        Intent result = new Intent();
        result.putExtra("form", screen.getIntent().getBooleanExtra("form", false));
        result.putExtra("field", screen.getIntent().getStringExtra("field"));
        result.putExtra("value", file.getAbsolutePath());
        screen.setResult(Activity.RESULT_OK, result);
        screen.finish();
    }
}
