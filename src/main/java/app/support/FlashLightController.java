/*
 * Turns the device torch on and off. From API level M (23) it uses the camera2 CameraManager torch
 * mode, and below that it sets the legacy Camera flash parameters with a dummy preview texture.
 * All state is static, so getInstance hands out one process-wide controller, and the constructor
 * prepares whichever path applies. turnOff stores the off state, notifies the owning activity and
 * then calls release, which clears every static field including the instance, so the next
 * getInstance builds a fresh controller.
 */
package app.support;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import com.talrinor.app.CommonActivity;
import com.talrinor.app.settings.LocalSetting;

import logging.Logger;

import java.io.IOException;

public class FlashLightController {

    /**
     * These fields are shared by every instance, so constructing one directly instead of through
     * getInstance overwrites the context and camera state the existing controller uses.
     */
    private static CameraManager cameraManager;
    private static Camera camera;
    private static Camera.Parameters parameters;
    private static String cameraId;
    private static FlashLightController instance;
    private static Context context;
    private static SurfaceTexture surfaceTexture;

    public FlashLightController(Context _context) {
        context = _context;
        // On API M and later only a camera id is needed for torch mode. Older devices must open
        // the camera up front so that turnOn can change its parameters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            loadCameraId();
        } else {
            openCamera();
        }
    }


    private void openCamera() {
        if (camera == null) {
            try {
                // A SurfaceTexture with texture name 0 serves as the preview target that the
                // legacy camera needs before startPreview.
                surfaceTexture = new SurfaceTexture(0);
                camera = Camera.open();
                parameters = camera.getParameters();
            } catch (RuntimeException e) {
                if (e.getMessage() != null) {
                    Logger.error("Camera Error ", e.getMessage());
                }else {
                    e.printStackTrace();
                }
            }
        }
    }


    @TargetApi(Build.VERSION_CODES.M)
    private void loadCameraId() {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] cameraIds = cameraManager.getCameraIdList();
            if (cameraIds.length > 0) {
                cameraId = cameraIds[0];
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns a new instance of FlashLightController if one does not already exist,
     * otherwise returns the instance.
     */
    public static FlashLightController getInstance(Context context) {
        if (instance == null) {
            instance = new FlashLightController(context);
        }
        return instance;
    }

    /**
     * Releases any resources still in use.
     */
    public void release() {
        parameters = null;
        if (camera != null) {
            camera.release();
            camera = null;
        }
        surfaceTexture = null;
        cameraManager = null;
        cameraId = null;
        context = null;
        instance = null;
    }

    /**
     * Turns on the flash via CameraManager if Android API >= 23,
     * otherwise it requests the camera parameters, updates them,
     * and calls startPreview.
     */
    public void turnOn() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    try {
                        cameraManager.setTorchMode(cameraId, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (camera != null && parameters != null) {
                    try {
                        // Parameters are fetched fresh from the camera; the cached field only has
                        // to be non-null for this branch to run.
                        parameters = camera.getParameters();
                        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(parameters);
                        camera.setPreviewTexture(surfaceTexture);
                        camera.startPreview();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns off the flash
     */
    public void turnOff() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    cameraManager.setTorchMode(cameraId, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (camera != null && parameters != null) {
                try {
                    parameters = camera.getParameters();
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parameters);
                    camera.setPreviewTexture(surfaceTexture);
                    surfaceTexture.release();
                    camera.stopPreview();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        // These steps run after either branch, whether or not the torch call succeeded. context
        // must be a CommonActivity at this point, or the cast throws ClassCastException.
        LocalSetting.setSharedSettings(context,"flashLight","0");
        ((CommonActivity)context).onFlashLightTurnedOff();
        // release clears the singleton, so each controller covers one on/off cycle and a new one
        // comes from getInstance.
        release();
    }

}
