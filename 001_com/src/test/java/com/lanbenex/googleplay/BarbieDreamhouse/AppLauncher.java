package com.lanbenex.googleplay.BarbieDreamhouse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bramerix.authentication.AndroidDeviceAuthenticator;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.security.KeyPairGenerator;

import stubs.ShadowKeyChain;

/**
 * The app's start under Robolectric, not a test: launches the manifest's launcher activity, does
 * the game's part of the device check and prints its result, closes the activity and prints what
 * reached the player and the game. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        Context application = RuntimeEnvironment.getApplication();
        Intent main = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(main.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, main).setup().windowFocusChanged(true);

        // The game's part: a device key installed under an alias, checked on a worker thread.
        ShadowKeyChain.installedKeys.put("device", KeyPairGenerator.getInstance("RSA").generateKeyPair().getPrivate());
        Thread worker = new Thread(new AndroidDeviceAuthenticator(controller.get(),
                result -> System.out.println("device check, proxy told: OnStatusRefreshed(" + result + ")"),
                "device", R.raw.public_key));
        worker.start();
        worker.join();

        controller.pause().stop().destroy();
        ShadowLog.getLogsForTag(UnityPlayer.TAG).forEach(item -> System.out.println(item.msg));
    }
}
