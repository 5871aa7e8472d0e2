/*
 * Holds the camera permission list and checks whether a context has been granted every permission
 * in a given array.
 */
package com.talrinor.app

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class PermissionHelper {

    companion object {

        /**
         * Returns the shared array itself, so changing it alters it for every caller.
         */
        public fun getCameraPermissions(): Array<String> = cameraPermissions

        private val cameraPermissions = arrayOf(Manifest.permission.CAMERA)

        /**
         * Returns true if the app was granted all the permissions. Otherwise, returns false.
         */
        fun hasPermissions(context: Context, permissions: Array<String>): Boolean {
            // Returns true for an empty array.
            return permissions.all {
                ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
            }
        }
    }
}
