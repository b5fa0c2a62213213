/*
 * Drives the player activity through Robolectric and checks it by reading back the Unity tag of
 * the Android log, where each player call and each game message is written as a line. Each test
 * gets one activity that the controller has already created, started and resumed. Tests send it
 * keys, touches, configuration changes, lifecycle steps and permission results, then compare log
 * lines or read private fields by reflection. BillingClient.ownedPurchases is static, so it is
 * emptied after each test.
 */
package com.lanbenex.googleplay.BarbieDreamhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.bramerix.platforms.android.ActivityTouchEventProxy;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class CustomUnityPlayerActivityTest {
    private final ActivityController<CustomUnityPlayerActivity> controller =
            Robolectric.buildActivity(CustomUnityPlayerActivity.class).setup();
    private final CustomUnityPlayerActivity activity = controller.get();

    /**
     * Returns the logged messages oldest first; game messages have the form
     * Object.Method(argument), while lifecycle calls such as onStart carry no parentheses.
     */
    static List<String> unityLog() {
        return ShadowLog.getLogsForTag(UnityPlayer.TAG).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @After
    public void ownNothing() {
        // Without this, purchases added by one test would be reported again by the next.
        BillingClient.ownedPurchases.clear();
    }

    @Test
    public void launchShowsThePlayerAndPassesItTheLifecycle() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(activity.mUnityPlayer, content.getChildAt(0));
        assertSame(activity, UnityPlayer.currentActivity);
        assertTrue(activity.mUnityPlayer.hasFocus());
        // Launch is expected to set Locale.US as the process default and paint the decor view
        // opaque black.
        assertEquals(Locale.US, Locale.getDefault());
        assertEquals(0xFF000000, ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor());

        Intent intent = new Intent("next");
        // Each controller step is expected to produce one player line, in the order of the list
        // below, and the new intent must replace the activity's own.
        controller.windowFocusChanged(true).newIntent(intent).pause().stop().destroy();
        assertSame(intent, activity.getIntent());
        // Lines with parentheses (game messages) are filtered out; "created" comes from the
        // player's constructor during setup.
        assertEquals(List.of("created", "onStart", "onResume", "windowFocusChanged true", "newIntent " + intent,
                "onPause", "onStop", "destroy"),
                unityLog().stream().filter(line -> !line.contains("(")).collect(Collectors.toList()));
    }

    @Test
    public void backTellsTheGameAndKeepsTheActivity() {
        // Both halves of the press are sent: the game must receive BackButton.Release() and the
        // activity must not begin finishing.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(unityLog().contains("BackButton.Release()"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void onlyMultipleKeyEventsAreInjected() {
        // The ACTION_MULTIPLE event (repeat count 3) must be consumed and injected, and the plain
        // ACTION_DOWN after it must not be, so exactly one injectEvent line is expected.
        KeyEvent multiple = new KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 3);
        assertTrue(activity.dispatchKeyEvent(multiple));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertEquals(1, unityLog().stream().filter(line -> line.startsWith("injectEvent")).count());
    }

    /**
     * Every coordinate derives from value: x = value, y = value + 1, pressure = value/100,
     * orientation = value/10, tilt = value/20, so 40 gives 40, 41, 0.4, 4 and 2.
     */
    private static MotionEvent touch(int action, int toolType, int flags, float value) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.toolType = toolType;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = value;
        coords.y = value + 1;
        coords.pressure = value / 100;
        coords.orientation = value / 10;
        coords.setAxisValue(MotionEvent.AXIS_TILT, value / 20);
        // After the coordinates come meta state 0, button state 0, precision 1 by 1, device 0,
        // edge flags 0, source 0 and then flags, which the cancel check sets to FLAG_CANCELED.
        return MotionEvent.obtain(0, 0, action, 1, new MotionEvent.PointerProperties[] {properties},
                new MotionEvent.PointerCoords[] {coords}, 0, 0, 1, 1, 0, 0, 0, flags);
    }

    /**
     * Primitive fields come back boxed, so float fields compare equal to Float values such as 4f.
     */
    private Object field(String name) throws Exception {
        Field field = CustomUnityPlayerActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }

    @Test
    public void touchesRecordTheStylusAndAskTheProxyOfCancels() throws Exception {
        // The stylus DOWN at 40 goes to the player view and the finger MOVE at 80 to the activity;
        // the fields must still hold the values for 40, so finger input does not overwrite them.
        activity.mUnityPlayer.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, MotionEvent.TOOL_TYPE_STYLUS, 0, 40));
        activity.onTouchEvent(touch(MotionEvent.ACTION_MOVE, MotionEvent.TOOL_TYPE_FINGER, 0, 80));
        assertEquals(4f, field("mStylusOrientation"));
        assertEquals(40f, field("mStylusPositionX"));
        assertEquals(41f, field("mStylusPositionY"));
        assertEquals(0.4f, field("mStylusPressure"));
        assertEquals(2f, field("mStylusTilt"));

        int[] asked = {0};
        Field proxy = CustomUnityPlayerActivity.class.getDeclaredField("mTouchEventProxy");
        proxy.setAccessible(true);
        // The proxy counts its calls in asked and answers true only on the first, so the test sees
        // both when it is consulted and that its answer is returned.
        proxy.set(activity, (ActivityTouchEventProxy) () -> ++asked[0] == 1);
        // ACTION_CANCEL consults the proxy (call 1, true), and onTouchEvent returns that answer.
        assertTrue(activity.onTouchEvent(touch(MotionEvent.ACTION_CANCEL, MotionEvent.TOOL_TYPE_FINGER, 0, 1)));
        activity.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP, MotionEvent.TOOL_TYPE_FINGER, 0, 1));
        // A POINTER_UP without FLAG_CANCELED must not consult the proxy, so the count stays at 1.
        assertEquals(1, asked[0]);
        assertFalse(activity.onTouchEvent(
                touch(MotionEvent.ACTION_POINTER_UP, MotionEvent.TOOL_TYPE_FINGER, MotionEvent.FLAG_CANCELED, 1)));
        // With FLAG_CANCELED the proxy is asked again, and its false answer comes back from
        // onTouchEvent.
        assertEquals(2, asked[0]);
    }

    @Test
    public void aConfigurationChangeTellsTheGameOfMultiWindowMode() {
        // Multi-window is switched on before the change, so the report must carry true.
        shadowOf(activity).setInMultiWindowMode(true);
        Configuration configuration = new Configuration(activity.getResources().getConfiguration());
        configuration.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(configuration);
        // The activity must not be recreated by the change, and the multi-window report must be
        // the last log line.
        assertSame(activity, controller.get());
        List<String> log = unityLog();
        assertEquals("AndroidMultiWindowMode.OnMultiWindowModeChanged(true)", log.get(log.size() - 1));
    }

    @Test
    public void resumeRestoresThePurchasedProductsOnly() throws Exception {
        // Setup already resumed the activity, but no purchase is owned yet, so no BudgeIAP line
        // may appear.
        assertTrue(unityLog().stream().noneMatch(line -> line.startsWith("BudgeIAP")));
        // The purchaseState 0 entry reads as PURCHASED and the 2 as pending, so only house may be
        // restored.
        BillingClient.ownedPurchases.add(new Purchase("{\"productId\":\"house\",\"purchaseState\":0}", ""));
        BillingClient.ownedPurchases.add(new Purchase("{\"productId\":\"car\",\"purchaseState\":2}", ""));
        // A pause and resume is expected to trigger a restore, and its messages are compared with
        // every other BudgeIAP line filtered out.
        controller.pause().resume();
        assertEquals(List.of("BudgeIAP.OnPurchaseRestored(house)"),
                unityLog().stream().filter(line -> line.startsWith("BudgeIAP")).collect(Collectors.toList()));
    }

    @Test
    public void permissionResultsReachTheGame() {
        // One granted and one denied permission must become the last two log lines, in request
        // order.
        activity.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        List<String> log = unityLog();
        assertEquals(List.of("Permissions.OnPermissionGranted(android.permission.CAMERA)",
                "Permissions.OnPermissionDenied(android.permission.RECORD_AUDIO)"), log.subList(log.size() - 2, log.size()));
    }

    @Test
    public void unloadingMovesTheTaskBackWithoutFinishing() {
        // onUnityPlayerQuitted alone must not move the task back; onUnityPlayerUnloaded must move
        // it back, and neither may finish the activity.
        activity.onUnityPlayerQuitted();
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        activity.onUnityPlayerUnloaded();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }
}
