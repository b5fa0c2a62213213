// Stand-in for the Unity engine: the player's lifecycle events, as the project's activity receives them.
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
