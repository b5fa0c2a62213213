/*
 * Hosts a Unity player view as the activity's content and passes Android lifecycle, focus, intent,
 * key and touch events on to it. onCreate builds the player, and every later callback uses
 * mUnityPlayer, so that step must come first. Resume and configuration changes also refresh
 * multi-window state, and each resume starts a purchase restore. A back press becomes a message to
 * Unity instead of finishing the activity, and touches on the player view are sent back through
 * onTouchEvent.
 */
package com.lanbenex.googleplay.BarbieDreamhouse;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;

import com.bramerix.permissions.Permissions;
import com.bramerix.platforms.android.ActivityTouchEventProxy;
import com.bramerix.platforms.android.AndroidMultiWindowMode;
import com.bramerix.purchasing.BudgeIAP;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;

public class CustomUnityPlayerActivity extends AppCompatActivity implements IUnityPlayerLifecycleEvents {

    /**
     * Assigned in onCreate and used by every other lifecycle override, so it is null until
     * creation has run.
     */
    protected UnityPlayer mUnityPlayer;



    @Override
    public void onUnityPlayerQuitted() {

    }

    @Override
    public void onUnityPlayerUnloaded() {
        // Moves the whole task behind other tasks, even when this activity is not its root,
        // instead of finishing the activity.
        moveTaskToBack(true);
    }

    @Override
    protected void onDestroy() {
        // The player is torn down before the framework's own destroy work runs.
        mUnityPlayer.destroy();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mUnityPlayer.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        mUnityPlayer.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Changes the default locale for the whole process, so later default-locale formatting
        // uses US rules, such as '.' as the decimal separator.
        Locale.setDefault(Locale.US);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        // Gives the player view focus so that key input reaches it.
        mUnityPlayer.requestFocus();
        // Because the callback is created enabled, it replaces the default back action, which
        // would finish the activity.
        OnBackPressedCallback backPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Sends target "BackButton", method "Release" and an empty argument to Unity, so
                // Unity decides what a back press does.
                UnityPlayer.UnitySendMessage("BackButton", "Release", "");
            }
        };

        // Registered with this activity as lifecycle owner, so it is removed when the activity is
        // destroyed.
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);
        // 0xFF000000 is opaque black: the alpha byte is FF and the colour bytes are zero.
        setDecorViewBackgroundColor(0xFF000000);
        setOnTouchListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.onResume();
        AndroidMultiWindowMode.refresh();
        // Runs on every resume, so it can run many times in one session.
        BudgeIAP.StaticRestore();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keep the latest intent available to callers of getIntent().
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE events go straight to the player, and its result is returned; every
        // other key event takes the normal dispatch path.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Permissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refreshes here as well as in onResume, because a configuration change need not pass
        // through a resume.
        AndroidMultiWindowMode.refresh();
    }

    // Records stylus data for the acting pointer and reports cancelled touches to the proxy.
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Process the data in the touch event.
        final int pointerIndex = motionEvent.getActionIndex();
        final int maskedAction = motionEvent.getActionMasked();

        // Get additional data related to Stylus events.
        final int toolType = motionEvent.getToolType(pointerIndex);
        // Only stylus pointers update these fields, so they keep the values from the last stylus
        // event until one arrives.
        if (toolType == MotionEvent.TOOL_TYPE_STYLUS) {
            mStylusOrientation = motionEvent.getAxisValue(MotionEvent.AXIS_ORIENTATION);
            mStylusPositionX = motionEvent.getX(pointerIndex);
            mStylusPositionY = motionEvent.getY(pointerIndex);
            mStylusPressure = motionEvent.getPressure(pointerIndex);
            mStylusTilt = motionEvent.getAxisValue(MotionEvent.AXIS_TILT);
        }

        boolean eventHandled = false;

        // Check if touch events have been cancelled
        if (mTouchEventProxy != null) {
            // A null Boolean means the proxy gave no verdict, and eventHandled then stays false.
            Boolean touchEventCancelled = null;
            switch (maskedAction) {
                case MotionEvent.ACTION_CANCEL: {
                    touchEventCancelled = mTouchEventProxy.OnTouchCancelled();
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    // A pointer-up counts as a cancel only when FLAG_CANCELED is set on it.
                    if ((motionEvent.getFlags() & MotionEvent.FLAG_CANCELED) != 0) {
                        touchEventCancelled = mTouchEventProxy.OnTouchCancelled();
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            if (touchEventCancelled != null) {
                eventHandled = touchEventCancelled.booleanValue();
            }
        }

        // Short-circuit: super.onTouchEvent runs only when the proxy has not already claimed the
        // event.
        if (eventHandled || super.onTouchEvent(motionEvent)) {
            return true;
        }

        return false;
    }

    // Reset stored stylus data.
    private void resetStylus() {
        mStylusOrientation = 0.0f;
        mStylusPositionX = 0.0f;
        mStylusPositionY = 0.0f;
        mStylusPressure = 0.0f;
        mStylusTilt = 0.0f;
    }

    private void setDecorViewBackgroundColor(int color) {
        Window window = getWindow();
        // getWindow can return null when the activity has no window, so nothing is painted in that
        // case.
        if (window != null) {
            View decorView = window.getDecorView();
            if (decorView != null) {
                decorView.setBackgroundColor(color);
            }
        }
    }

    private void setOnTouchListener()
    {
        // The listener calls this activity's onTouchEvent, and its return value decides whether
        // the player view consumes the touch.
        mUnityPlayer.getView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return onTouchEvent(event);
            }
        });
    }

    private float mStylusOrientation;
    private float mStylusPositionX;
    private float mStylusPositionY;
    private float mStylusPressure;
    private float mStylusTilt;

    private ActivityTouchEventProxy mTouchEventProxy;
}
