package com.bramerix.platforms.android;

import com.unity3d.player.UnityPlayer;

public class AndroidMultiWindowMode {
    // Tells the game whether the current activity is in multi-window mode.
    public static void refresh() {
        boolean inMultiWindowMode = UnityPlayer.currentActivity.isInMultiWindowMode();
        UnityPlayer.UnitySendMessage("AndroidMultiWindowMode", "OnMultiWindowModeChanged", String.valueOf(inMultiWindowMode));
    }
}
