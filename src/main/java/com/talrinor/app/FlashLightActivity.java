/*
 * Turns the device flashlight on and off with a toggle button. On Android M and later it sets
 * torch mode through CameraManager on the first camera id. On older versions it opens the legacy
 * Camera, sets the flash mode to torch or off and starts a preview on a placeholder
 * SurfaceTexture. torchOn holds the intended state: the light is switched on at creation, turned
 * off in onPause and onStop, and relit in onResume while torchOn is still true. The legacy camera
 * is released in onStop and reopened in onStart.
 */
package com.talrinor.app;

import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import logging.Logger;

import java.io.IOException;

public class FlashLightActivity extends CommonActivity {


    private Camera camera;
    private Camera.Parameters parameters;
    /**
     * Pause and stop turn the light off without clearing this flag, so onResume can relight it.
     */
    private boolean torchOn = false;
    /**
     * Created with texture name 0; it only gives the legacy preview a target, and its frames are
     * not read here.
     */
    private SurfaceTexture surfaceTexture;

    private CameraManager cameraManager;
    private String cameraId;

    private void openCamera() {
        // Skipped when a camera is already held, since onCreate and onStart both call this; on
        // failure camera stays null and the legacy flash calls do nothing.
        if (camera == null) {
            try {
                camera = Camera.open(); // Opens camera
                parameters = camera.getParameters();
            } catch (RuntimeException e) {
                if (e.getMessage() != null) Logger.error("Camera Error ", e.getMessage());
                else e.printStackTrace();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initCameraManager() {
        cameraManager = (CameraManager) getSystemService(CAMERA_SERVICE);
        try {
            // The torch is driven on the first camera id the system reports.
            cameraId = cameraManager.getCameraIdList()[0];
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    private void onTorchToggled(CompoundButton buttonView, boolean state) {
        // The handler flips torchOn instead of using the passed state, and setChecked then matches
        // the button to the field.
        if (torchOn) {
            buttonView.setChecked(false);
            turnOffFlash();
            torchOn = false;
        } else {
            buttonView.setChecked(true);
            turnOnFlash();
            torchOn = true;
        }
    }

    private void turnOffFlash() {
        // M and later set torch mode without opening a camera; older versions need the opened
        // Camera and its parameters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    cameraManager.setTorchMode(cameraId, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (camera != null && parameters != null) {
            try {
                // turn off flash
                parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                // Had to be added. A surface texture is needed for preview
                camera.setPreviewTexture(surfaceTexture);
                camera.startPreview();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    private void turnOnFlash() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    cameraManager.setTorchMode(cameraId, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (camera != null && parameters != null) {
            try {
                // turn on flash
                parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                camera.setPreviewTexture(surfaceTexture);
                camera.startPreview();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(R.layout.activity_flashlight);
        ToggleButton toggle = (ToggleButton) findViewById(R.id.toggle_flashlight);
        surfaceTexture = new SurfaceTexture(0);
        final Boolean canUseFlashlight = getApplicationContext()
                .getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        // Without a flash feature the activity shows an alert and returns before any camera setup
        // or listener, so the toggle does nothing.
        if (!canUseFlashlight){
            showAlert("Your device doesn't support flashlight!", "Error!!");
            return;
        }

        // onStart repeats this setup right after onCreate; the null check in openCamera keeps the
        // legacy camera from being opened twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initCameraManager();
        } else {
            openCamera();
        }

        // Initially turn on flash
        turnOnFlash();
        torchOn = true;
        // The button is checked before the listener is attached, so this call does not reach
        // onTorchToggled.
        toggle.setChecked(true);

        toggle.setOnCheckedChangeListener((buttonView, isChecked) ->
                FlashLightActivity.this.onTorchToggled(buttonView, isChecked));
    }

    @Override
    public void onPause() {
        super.onPause();
        // on pause turn off the flash
        if (torchOn) turnOffFlash();
    }

    @Override
    public void onResume() {
        super.onResume();

        //torch should be reactivated if it was on before
        if (torchOn) turnOnFlash();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            initCameraManager();
        } else {
            openCamera();
        }
    }

    @Override
    public void onStop() {
        // The camera is released but torchOn is kept, so onStart reopens it and onResume relights
        // it.
        super.onStop();
        // on stop release the camera
        if (torchOn) turnOffFlash();
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The placeholder texture is released only here, since the legacy preview reuses it across
        // stop and start cycles.
        if (surfaceTexture != null) surfaceTexture.release();
    }
}
