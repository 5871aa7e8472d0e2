/*
 * Static helpers check single permissions. Instance methods collect the ones not yet granted and
 * ask an activity for them in one request. checkAndRequestPermissions and requestAppPermissions
 * each store the activity in commonActivity before calling addIfMissing, which reads it. Callers
 * get an instance through getInstance, and the activity's onRequestPermissionsResult receives the
 * user's answer.
 */
package com.talrinor.app;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class PermissionCheck extends CommonActivity {
    private CommonActivity commonActivity;
    /**
     * Always null, so getInstance builds a new object on each call, and commonActivity is never
     * shared between callers.
     */
    private static final PermissionCheck permissionCheck = null;

    public static boolean hasPhoneStatePermission(Context context) {
        // From Android R, reading the phone number needs READ_PHONE_NUMBERS; older levels check
        // READ_PHONE_STATE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return hasPermission(context, Manifest.permission.READ_PHONE_NUMBERS);
        } else {
            return hasPermission(context, Manifest.permission.READ_PHONE_STATE);
        }
    }

    public static boolean hasLocationPermission(Context context) {
        // Either fine or coarse location counts as granted.
        return (hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) || hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION));
    }

    public static PermissionCheck getInstance() {
        if (permissionCheck != null) {
            return permissionCheck;
        }
        return new PermissionCheck();
    }
    /**
     * Returns true when every permission is already granted, or below M. Otherwise it requests
     * only the missing ones with permissionCode and returns false, so the caller must continue
     * from its permission-result callback. The activity must be a CommonActivity, or the cast
     * throws.
     */
    public boolean checkAndRequestPermissions(String[] permissions, Activity activity, int permissionCode) {
        this.commonActivity = (CommonActivity) activity;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionsNeeded = new ArrayList<String>();
            //read all permissions defined here and check availability.
            for (String i : permissions) {
                addIfMissing(permissionsNeeded, i);
            }
            if (permissionsNeeded.size() > 0) {
                // request permission
                activity.requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]), permissionCode);
                return false;
            }
            return true;
        } else {
            return true;
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(23)
    public boolean addIfMissing(List<String> permissions, String permission) {
        // Returns false only when the permission is missing and no rationale is to be shown. The
        // calls in this class ignore the return value and use only the added list entry.
        boolean permissionGooD = true;
        // Uses commonActivity, so one of the two request methods must have set it first.
        if (ContextCompat.checkSelfPermission(commonActivity, permission) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(permission);
            Logger.debug("myTag", "MY GOOD PERMISSION "+permission);
            // Check for Rationale Option
            if (!commonActivity.shouldShowRequestPermissionRationale(permission)) {
                permissionGooD = false;
            }

        }
        return permissionGooD;
    }

    /**
     * Builds the app-wide permission list for the running SDK level and requests it with code 1 in
     * one batch; nothing is requested when all are held. For example, on API 33 the three
     * READ_MEDIA permissions are asked for instead of READ_EXTERNAL_STORAGE, and
     * WRITE_EXTERNAL_STORAGE is added only at API 28 or lower.
     */
    @TargetApi(23)
    public void requestAppPermissions(Activity activity) {
        this.commonActivity = (CommonActivity) activity;

        List<String> permissionsNeeded = new ArrayList<String>();
        //read all permissions defined here and check availability.
        addIfMissing(permissionsNeeded, Manifest.permission.ACCESS_NOTIFICATION_POLICY);
        addIfMissing(permissionsNeeded, Manifest.permission.ACCESS_NETWORK_STATE);
        addIfMissing(permissionsNeeded, Manifest.permission.ACCESS_FINE_LOCATION);
        addIfMissing(permissionsNeeded, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            //needed for alarms on android 12+
            addIfMissing(permissionsNeeded, Manifest.permission.SCHEDULE_EXACT_ALARM);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            addIfMissing(permissionsNeeded, Manifest.permission.READ_PHONE_NUMBERS);
        } else {
            addIfMissing(permissionsNeeded, Manifest.permission.READ_PHONE_STATE);
        }

        if (Build.VERSION.SDK_INT >= 33) {
            addIfMissing(permissionsNeeded, Manifest.permission.POST_NOTIFICATIONS);
        }

        addIfMissing(permissionsNeeded, Manifest.permission.CAMERA);
        addIfMissing(permissionsNeeded, Manifest.permission.RECORD_AUDIO);
        if (Build.VERSION.SDK_INT >= 33) {
            addIfMissing(permissionsNeeded, Manifest.permission.READ_MEDIA_AUDIO);
            addIfMissing(permissionsNeeded, Manifest.permission.READ_MEDIA_VIDEO);
            addIfMissing(permissionsNeeded, Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            addIfMissing(permissionsNeeded, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (Build.VERSION.SDK_INT <= 28) {
            addIfMissing(permissionsNeeded, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }


        if (permissionsNeeded.size() > 0) {
            // request permission
            activity.requestPermissions(permissionsNeeded.toArray(new String[permissionsNeeded.size()]),
                    1);
        }

    }
}
