package com.dradaria.infra.e;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Utility class for permission check.
 */
public class PermissionChecker {

    /**
     * Check if a given permission is currently granted to the process
     */
    public static boolean hasPermission(Context context, String permission) {

        // Outside an IPC call this checks this process's own permission. Inside one, it passes if
        // either the caller or this process holds it.
        if(context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
            return true;

        return false;
    }
}
