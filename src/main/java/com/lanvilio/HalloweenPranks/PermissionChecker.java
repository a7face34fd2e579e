package com.lanvilio.HalloweenPranks;

import android.Manifest;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells which runtime permissions the prank recording needs and does not hold yet.
 */
public class PermissionChecker extends com.dradaria.infra.e.PermissionChecker {

    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private Context context;

    public PermissionChecker(Context context) {
        this.context = context;
    }

    /**
     * @return  A new list, which the caller may change
     */
    public List<String> getMissingPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : REQUIRED_PERMISSIONS) {
            if (!hasPermission(context, permission))
                missing.add(permission);
        }
        return missing;
    }
}
