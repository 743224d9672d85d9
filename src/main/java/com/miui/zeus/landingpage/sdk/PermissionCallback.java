/*
 * Callback that receives a web permission request, the permissions granted and whether all were
 * allowed.
 */
package com.miui.zeus.landingpage.sdk;

import android.webkit.PermissionRequest;

import androidx.annotation.NonNull;

import java.util.List;

public interface PermissionCallback {
    public void onResult(@NonNull PermissionRequest permissionRequest, @NonNull List<String> grantedPermissions, boolean allAllowed);
}
