/*
 * Sets up the camera preview once the preview container is attached to a window. On attach it
 * posts camera configuration onto the preview view's queue. It then either requests camera
 * permissions or posts a second step that binds the preview. Both steps are posted to the same
 * view's queue, so when both are queued, configuration runs before binding.
 */
package com.talrinor.app.camera

import android.util.DisplayMetrics
import android.view.View
import androidx.core.app.ActivityCompat
import com.talrinor.app.PermissionHelper

/**
 * The attach state change listener for the camera preview container.
 */
class AttachListener internal constructor(
        private val capturePhotoActivity: CapturePhotoActivity
) : View.OnAttachStateChangeListener {

    companion object {

        /**
         * Configures this camera, associating it with the preview.
         */
        private fun configureCamera(capturePhotoActivity: CapturePhotoActivity) {
            val displayMetrics = DisplayMetrics()
            val previewHolder = capturePhotoActivity.binding.previewView

            // getRealMetrics fills displayMetrics with the full physical display size, including
            // system decorations, and that size feeds the aspect ratio calculation below.
            previewHolder.display.getRealMetrics(displayMetrics)
            val aspectRatio = capturePhotoActivity.cameraXHelper.aspectRatio(displayMetrics.widthPixels, displayMetrics.heightPixels)
            val rotation = capturePhotoActivity.binding.previewView.display.rotation
            capturePhotoActivity.setPreview(
                    capturePhotoActivity.cameraXHelper.createPreview(aspectRatio, rotation, capturePhotoActivity)
            )

            // Binding happens only when camera() returns non-null; otherwise the preview is stored
            // but not bound here.
            capturePhotoActivity.camera()?.also { camera ->
                capturePhotoActivity.cameraXHelper.bindCamera(camera, capturePhotoActivity)
            }

            // Image capture reuses the aspect ratio and rotation computed for the preview.
            capturePhotoActivity.setImageCapture(
                    capturePhotoActivity.cameraXHelper.createImageCapture(aspectRatio, rotation)
            )
        }

        /**
         * Binds the preview view to the camera.
         */
        private fun attachPreview(capturePhotoActivity: CapturePhotoActivity) {
            val previewView = capturePhotoActivity.binding.previewView
            capturePhotoActivity.bindPreview(previewView, capturePhotoActivity.camera(), capturePhotoActivity)
        }
    }

    override fun onViewAttachedToWindow(v: View) {
        capturePhotoActivity.binding.previewView.post {
            configureCamera(capturePhotoActivity)
        }

        val permissionHelper = PermissionHelper
        if (!permissionHelper.hasPermissions(capturePhotoActivity.baseContext, permissionHelper.getCameraPermissions())) {
            // Without camera permissions, only a request is made here and no preview binding is
            // posted. The result goes to the activity's permission callback with request code 10.
            ActivityCompat.requestPermissions(capturePhotoActivity, permissionHelper.getCameraPermissions(), 10)
        } else {
            capturePhotoActivity.binding.previewView.post {
                attachPreview(capturePhotoActivity)
            }
        }
    }

    override fun onViewDetachedFromWindow(v: View) {
    }
}
