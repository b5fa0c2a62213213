// Stand-in for the device's key store: a Robolectric shadow of KeyChain, which has no working
// service under Robolectric. It holds the private keys installed on the device, by alias.
package stubs;

import android.content.Context;
import android.security.KeyChain;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.security.PrivateKey;
import java.util.HashMap;
import java.util.Map;

@Implements(KeyChain.class)
public class ShadowKeyChain {
    public static final Map<String, PrivateKey> installedKeys = new HashMap<>();

    @Implementation
    protected static PrivateKey getPrivateKey(Context context, String alias) {
        return installedKeys.get(alias);
    }
}
