/*
 * Shows a live front-camera preview and, on a button press, captures a photo of the visitor and
 * saves it as a JPEG. It then records the file's path under "photo" in the VisitorLog built from
 * the "package" intent extra and submits that log with step 2. onCreate parses the record and
 * wires the surface callback and the capture button. onResume opens the camera and onPause
 * releases it. The surface callback reads the camera field, so preview starts only if a camera is
 * already open when the surface is created.
 */
package com.talrinor.app;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.json.JSONException;

public class VisitorPictureStep extends CommonActivity {
    private VisitorLog packageRecord;
    private File photoFile = null;
    private SurfaceHolder surfaceHolder = null;
    private Camera camera = null;
    private boolean previewing = false;

    /**
     * Turns the display rotation into degrees and combines it with the sensor's mounting angle.
     * For example, a front camera at 270 with the display at 90 gives (270+90)%360=0, then
     * (360-0)%360=0. A back camera at 90 with the display at 0 gives 90.
     */
    public static void setCameraDisplayOrientation(Activity paramActivity, int paramInt, Camera paramCamera) {
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(paramInt, cameraInfo);
        int rotation = paramActivity.getWindowManager().getDefaultDisplay().getRotation();
        // Any rotation value outside the four cases leaves 0 degrees.
        int rotationDegree = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                break;
            case Surface.ROTATION_90:
                rotationDegree = 90;
                break;
            case Surface.ROTATION_180:
                rotationDegree = 180;
                break;
            case Surface.ROTATION_270:
                rotationDegree = 270;
                break;
        }
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            rotationDegree = (cameraInfo.orientation + rotationDegree) % 360;
            // Compensate for the mirrored front camera preview
            rotationDegree = (360 - rotationDegree) % 360;
        } else {
            // Adding 360 keeps the value non-negative before the modulo, e.g. orientation 90 and
            // display 270 give (90-270+360)%360=180.
            rotationDegree = (cameraInfo.orientation - rotationDegree + 360) % 360;
        }
        paramCamera.setDisplayOrientation(rotationDegree);
    }

    public void initCameraViews() {
        SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

            }

            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                try {
                    // Uses the activity's holder field, not the callback parameter. If no camera
                    // is open yet, the exception is caught below and the preview does not start.
                    camera.setPreviewDisplay(VisitorPictureStep.this.surfaceHolder);
                    camera.startPreview();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

            }
        };

        SurfaceView surfaceView = findViewById(R.id.raw_camera_preview);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(callback);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // The shutter handler is empty, but passing a callback keeps the shutter hook in place for
        // takePicture.
        Camera.ShutterCallback shutterCallback = () -> onShutter();

        Button button = (Button) findViewById(R.id.takePictureButton);
        button.setOnClickListener(new View.OnClickListener() {
            // Built once per listener in the initializer, so every click reuses the same callback.
            final Camera.PictureCallback pictureCallback;

            {
                pictureCallback = (bs, camera) -> savePicture(bs, camera);
            }

            private void savePicture(byte[] bytes, Camera camera) {
                try {
                    // The name comes from the current milliseconds, so a capture at 1234 ms writes
                    // "new-1234.jpg" in the app's files directory.
                    String filePath = String.format(getFilesDir().getPath() + "/new-%d.jpg", System.currentTimeMillis());
                    Bitmap image = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    Matrix matrix = new Matrix();
                    // Only portrait captures are turned by 270 degrees; landscape captures keep
                    // the decoded orientation.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        matrix.postRotate(270);
                    }

                    // The last argument enables filtering while the bitmap is rotated.
                    Bitmap rotatedBitmap = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
                    try (OutputStream out = new FileOutputStream(filePath)) {
                        rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                    }

                    // Set only after the write succeeds, because an IOException jumps past this
                    // and past submission.
                    photoFile = new File(filePath);

                    returnPhotoResult();
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClick(View view) {
                // Asks for a garbage collection before capture. A click while no camera is open
                // does nothing.
                System.gc();

                if (camera != null) {
                    camera.takePicture(shutterCallback, null, pictureCallback);
                }
            }
        });
    }

    private static void onShutter() {
    }

    /**
     * A JSON failure is only logged, and the log is still submitted with step 2.
     */
    public void returnPhotoResult() {
        try {
            packageRecord.put("photo", photoFile.getAbsolutePath());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        packageRecord.submitVisitorLog(this, 2);
    }

    /**
     * If the extra's JSON is bad, finish() is called but the camera views are still wired.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.raw_camera_preview_activity);

        Intent intent = getIntent();
        try {
            String packageRecordJSON = intent.getStringExtra("package");
            packageRecord = new VisitorLog(packageRecordJSON);
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
        }

        initCameraViews();
    }

    @Override
    public void onPause() {
        // Releasing here frees the camera for onResume to reopen. Nulling the field makes capture
        // clicks skip until then.
        if (previewing) {
            camera.stopPreview();
        }

        if (camera != null) {
            camera.release();
        }
        camera = null;
        previewing = false;

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Open the first front-facing camera that can be opened
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();

        // Returns after the first front camera that opens. If none opens, camera stays null and no
        // preview or capture happens.
        for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
            Camera.getCameraInfo(camIdx, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                try {
                    camera = Camera.open(camIdx);
                    setCameraDisplayOrientation(this, camIdx, camera);
                    return;
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
