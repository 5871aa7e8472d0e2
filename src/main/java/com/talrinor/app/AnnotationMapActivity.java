package com.talrinor.app;

import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

/**
 * Drawing screen for map, vehicle and picture annotation fields (extras "form", "field", "type",
 * "map_type", "img_type", "file_path", "orientation"). The finger's strokes are drawn over the
 * picture being edited: "file_path" when that file exists, else "map_type" (a local file or an http
 * address). Save writes the drawing to "file_path" and returns "form", "field" and "value" (that
 * path), which the form reads back.
 */
public class AnnotationMapActivity extends CommonActivity {

    private FrameLayout drawing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("landscape".equals(getIntent().getStringExtra("orientation"))) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        File file = new File(getIntent().getStringExtra("file_path"));
        String mapType = getIntent().getStringExtra("map_type");
        ImageView picture = new ImageView(this);
        if (file.exists()) {
            picture.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        } else if (mapType != null && mapType.startsWith("http")) {
            loadImage(picture, mapType);
        } else if (mapType != null && new File(mapType).exists()) {
            picture.setImageBitmap(BitmapFactory.decodeFile(mapType));
        }

        drawing = new FrameLayout(this);
        drawing.setBackgroundColor(Color.WHITE);
        drawing.addView(picture, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        drawing.addView(new SignatureView(this), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(drawing, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        Button save = new Button(this);
        save.setText(R.string.t_save);
        save.setOnClickListener(v -> SignatureActivity.saveDrawing(this, drawing, file));
        layout.addView(save);
        setContentView(layout);
    }
}
