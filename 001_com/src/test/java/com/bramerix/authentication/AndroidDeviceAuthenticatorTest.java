/*
 * Checks the device authenticator against the device key store. Each test installs private keys
 * into ShadowKeyChain.installedKeys by alias, runs the authenticator on its own thread and
 * collects the booleans it reports to the proxy. The expected outcomes are false for a freshly
 * generated RSA or EC key, and no report at all when the alias has no key. It also expects
 * IllegalArgumentException for a null activity, a null alias or a negative resource id, and a key
 * chooser only while the alias has no key.
 */
package com.bramerix.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lanbenex.googleplay.BarbieDreamhouse.CustomUnityPlayerActivity;
import com.lanbenex.googleplay.BarbieDreamhouse.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;

import stubs.ShadowKeyChain;

@RunWith(RobolectricTestRunner.class)
public class AndroidDeviceAuthenticatorTest {
    /**
     * JUnit makes a new test instance per test, so each test gets its own activity and results
     * list.
     */
    private final Activity activity = Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup().get();
    private final List<Boolean> results = new ArrayList<>();

    @After
    public void uninstallKeys() {
        // installedKeys is static, so without this a key from one test would still be found in the
        // next.
        ShadowKeyChain.installedKeys.clear();
    }

    private static void installDeviceKey(String alias, String algorithm) throws Exception {
        // Only the private half is installed; a newly generated pair does not match
        // R.raw.public_key, which is why the RSA case expects false.
        ShadowKeyChain.installedKeys.put(alias, KeyPairGenerator.getInstance(algorithm).generateKeyPair().getPrivate());
    }

    private void runOnWorker(String alias) throws Exception {
        Thread worker = new Thread(new AndroidDeviceAuthenticator(activity, results::add, alias, R.raw.public_key));
        worker.start();
        // join waits for the run to finish and makes what it added to results visible here before
        // the assertions read the list.
        worker.join();
    }

    @Test
    public void aDeviceKeyThatDoesNotPairFails() throws Exception {
        installDeviceKey("device", "RSA");
        runOnWorker("device");
        assertEquals(List.of(false), results);
    }

    @Test
    public void aDeviceKeyThatIsNotRsaFails() throws Exception {
        installDeviceKey("device", "EC");
        runOnWorker("device");
        assertEquals(List.of(false), results);
    }

    @Test
    public void noDeviceKeyGivesNoCallback() throws Exception {
        runOnWorker("device");
        assertEquals(List.of(), results);
    }

    @Test
    public void missingArgumentsAreRefused() {
        assertThrows(IllegalArgumentException.class, () -> new AndroidDeviceAuthenticator(null, results::add, "a", 0));
        assertThrows(IllegalArgumentException.class, () -> new AndroidDeviceAuthenticator(activity, results::add, null, 0));
        assertThrows(IllegalArgumentException.class, () -> new AndroidDeviceAuthenticator(activity, results::add, "a", -1));
    }

    @Test
    public void refreshStatusAsksForACertificateOnlyWithoutTheBudgeKey() throws Exception {
        AndroidDeviceAuthenticator authenticator = new AndroidDeviceAuthenticator(activity, results::add, "budge", R.raw.public_key);
        authenticator.refreshStatus();
        // getNextStartedActivity removes the intent it returns, so the read at the end sees only
        // launches made after this one.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.keychain.CHOOSER", chooser.getAction());
        assertEquals("budge", chooser.getStringExtra("alias"));

        installDeviceKey("budge", "RSA");
        authenticator.refreshStatus();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
