/*
 * Reports grant status for a fixed list of permission names as Permission entries. Each entry is
 * named by the text after the last dot, in lowercase, so "android.permission.CAMERA" becomes
 * "camera".
 */
package analytics.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.event.Permission;

import java.util.ArrayList;
import java.util.List;

public class PermissionChecker {
    /**
     * One entry is produced per array element, in array order, so names listed twice appear twice
     * in the result.
     */
    private final String[] requiredPermissions = new String[]{
            "android.permission.READ_PHONE_STATE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission-group.MICROPHONE",
            "android.permission.READ_CONTACTS",
            "android.permission.ACCESS_NOTIFICATION_POLICY",
            "com.android.launcher.permission.UNINSTALL_SHORTCUT",
            "android.permission.USE_FINGERPRINT",
            "android.permission.CALL_PHONE",
            "android.permission.CALL_PRIVILEGED"
    };

    /**
     * Kept on the instance and never cleared, so each permissionList call on the same object adds
     * to the entries from earlier calls.
     */
    private List<Permission> permissions = new ArrayList<>();

    private void addPermission(@NonNull final String permission, boolean isGranted) {
        permissions.add(new Permission()
                .withPermissionName(permission.substring(permission.lastIndexOf(".") + 1).toLowerCase())
                .withIsAllowed(isGranted));
    }

    public List<Permission> permissionList(@NonNull Context context) {
        if (context != null) {
            for (String permission : requiredPermissions) {
                // The microphone group entry is checked as RECORD_AUDIO, while its reported name
                // stays "microphone", the lowercased text after its last dot.
                String checked = "android.permission-group.MICROPHONE".equals(permission)
                        ? "android.permission.RECORD_AUDIO" : permission;
                addPermission(permission, ContextCompat.checkSelfPermission(context, checked) == PackageManager.PERMISSION_GRANTED);
            }
        }
        return permissions;
    }
}
