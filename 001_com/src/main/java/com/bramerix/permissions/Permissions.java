/*
 * Forwards the outcome of a runtime permission request to the game, sending one Unity message per
 * permission that carries the permission's name.
 */
package com.bramerix.permissions;

import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;

public class Permissions {
    // Tells the game, for each permission, whether it was granted.
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length; i++) {
            // Any result other than PERMISSION_GRANTED counts as denied.
            String method = grantResults[i] == PackageManager.PERMISSION_GRANTED ? "OnPermissionGranted" : "OnPermissionDenied";
            UnityPlayer.UnitySendMessage("Permissions", method, permissions[i]);
        }
    }
}
