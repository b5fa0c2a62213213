package com.bramerix.platforms.android;

/**
 * Implemented by the game and handed to the activity; its answer says whether a cancelled touch was handled.
 */
public interface ActivityTouchEventProxy {
    Boolean OnTouchCancelled();
}
