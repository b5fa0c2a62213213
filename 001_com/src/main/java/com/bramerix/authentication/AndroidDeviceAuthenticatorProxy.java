package com.bramerix.authentication;

/**
 * Implemented by the game; told whether the device key pairs with the app's public key.
 */
public interface AndroidDeviceAuthenticatorProxy {
    void OnStatusRefreshed(boolean result);
}
