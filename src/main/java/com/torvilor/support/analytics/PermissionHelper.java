/*
 * Finds which of a fixed set of runtime permissions the activity lacks and requests them in one
 * call. The constructor fills the label map and then scans it, so permissionsToRequest is ready
 * before requestMissingPermissions runs. The activity must forward its permission result to
 * onRequestPermissionsResult to learn the outcome. Requests use a single request code, and results
 * for any other code are reported as 0.
 */
package com.torvilor.support.analytics;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.torvilor.support.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * permissions checking
 */

public class PermissionHelper {
    private static final int REQUEST_CODE = 100;
    /**
     * Filled once at construction and never cleared by this class, so a permission granted later
     * stays listed until a new helper is built.
     */
    public List<String> permissionsToRequest = new ArrayList<>();
    private BaseActivity activity;
    /**
     * Labels of missing permissions for which no rationale should be shown; below API 23 it stays
     * empty.
     */
    private List<String> deniedLabels = new ArrayList(); //denied permission label
    /**
     * HashMap iteration order is unspecified, so the order of permissionsToRequest is unspecified
     * too.
     */
    private Map<String, String> permissionLabels = new HashMap<>(); //label of each permission
    public PermissionHelper(BaseActivity baseActivity) {
        this.activity = baseActivity;
        initPermissionLabels();
        collectDeniedPermissions();
    }

    private static boolean isPermissionGranted(BaseActivity activity, String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }
    /*Init permission labels*/
    private void initPermissionLabels() {
        permissionLabels.put(Manifest.permission.ACCESS_NETWORK_STATE, "Network");
        permissionLabels.put(Manifest.permission.CAMERA, "Camera");
        permissionLabels.put(Manifest.permission.READ_EXTERNAL_STORAGE, "Read External Storage");
    }

    public void requestMissingPermissions() {
    /*Check if system supports runtime permission checking*/
        if (isRuntimePermissionSupported()) {
            // API 23
            if (!permissionsToRequest.isEmpty()) { //有未被允许的权限
                // Both branches issue the same request, so deniedLabels does not change what is
                // asked.
                if (!deniedLabels.isEmpty()) {
                    if (isRuntimePermissionSupported()) {
                        activity.requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), REQUEST_CODE);
                    }
                } else {
                    if (isRuntimePermissionSupported()) {
                        activity.requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), REQUEST_CODE);
                    }
                }
            }
        }
    }

    /*Returns -1 if any permission was denied, 1 if all were granted, 0 for another request code*/
    public int onRequestPermissionsResult(int requestCode,
                                          String[] permissions,
                                          int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            // An empty permissions array, which the platform delivers when the request is
            // interrupted, falls through to 1. Example: results {granted, denied} return -1 at the
            // second entry.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    return -1;
                }
            }
            return 1;
        }
        return 0;
    }
  /*collect those permission that has not been allowed previously*/
    private void collectDeniedPermissions() {
        for (Map.Entry<String, String> entry : permissionLabels.entrySet()) {
            String permission = entry.getKey();
            boolean in = addPermissionIfNeeded(permissionsToRequest, permission);
            // On API 23 and above, false means shouldShowRequestPermissionRationale returned
            // false. That happens both before the first request and after the user chose not to be
            // asked again.
            if (!in) //the permission is not allowed
                deniedLabels.add(entry.getValue());
        }
    }
  /*Adds a not granted permission to dest; false if no rationale should be shown for it*/
    private boolean addPermissionIfNeeded(List<String> dest, String permission) {
        // A missing permission is added at every API level; only the return value depends on
        // runtime support, so below API 23 this returns true.
        if (!isPermissionGranted(activity, permission)) { //未被授权
            dest.add(permission);
            if (isRuntimePermissionSupported())
                if (!activity.shouldShowRequestPermissionRationale(permission))
                    return false;
        }
        return true;
    }
  /*Runtime permission supported*/
    private boolean isRuntimePermissionSupported() {
        // LOLLIPOP_MR1 is API 22, so the strict comparison admits 23 and higher.
        return (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1); //API 23
    }
}
