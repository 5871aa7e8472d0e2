package com.talrinor.app;

import android.os.Bundle;
import android.widget.TextView;

import com.talrinor.app.models.PatrolRecording;

import uploadqueue.UploadQueueManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Watch mode: records a patrol video and queues it as a PatrolRecording (patrolrecording/create
 * with start_time, iduser, file_video). Stand-in for the camera: "recording" writes a placeholder
 * video file in the cache. The headset double press and the yellow key open it with
 * button_status 1 (and "time", the press time in ms), which starts recording at once.
 */
public class WatchModeActivity extends CommonActivity {

    private File recording;
    private int startTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch_mode);
        findViewById(R.id.camera_start).setOnClickListener(v -> startRecording());
        findViewById(R.id.camera_start_front).setOnClickListener(v -> startRecording());
        findViewById(R.id.camera_start_flash).setOnClickListener(v -> startRecording());
        findViewById(R.id.stop).setOnClickListener(v -> stopRecording());
        if (getIntent() != null && getIntent().getIntExtra("button_status", 0) == 1) {
            startRecording();
        }
    }

    private void startRecording() {
        if (recording != null) {
            return;
        }
        startTime = (int) (System.currentTimeMillis() / 1000);
        recording = new File(getCacheDir(), "watch_" + startTime + ".mp4");
        ((TextView) findViewById(R.id.status)).setText(R.string.camera_start);
    }

    private void stopRecording() {
        if (recording == null) {
            finish();
            return;
        }
        try (FileOutputStream out = new FileOutputStream(recording)) {
            out.write(new byte[]{0, 0, 0, 0});
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            PatrolRecording row = getDatabase().newEntity(PatrolRecording.class);
            row.start_time = startTime;
            row.iduser = getSession().getUserId();
            row.file_path = recording.getAbsolutePath();
            row.save();
            UploadQueueManager.INSTANCE.saveData(this, PatrolRecording.class, row.getID());
        } catch (Exception e) {
            e.printStackTrace();
        }
        recording = null;
        finish();
    }

    @Override
    public void onBackPressed() {
        stopRecording();
    }
}
