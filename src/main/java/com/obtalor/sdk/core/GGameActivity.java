/*
 * Ties the game's activity to the SDK: on creation it registers itself with SDKConfig and
 * UnityPlayer and starts PaymentJoy, then relays each lifecycle step, activity result and
 * permission result. Each override calls the superclass first and PaymentJoy second, except
 * onDestroy, where the order is reversed.
 */
package com.obtalor.sdk.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obtalor.PaymentSdkV2.PaymentJoy;
import com.obtalor.sdk.base.SDKConfig;
import com.obtalor.sdk.base.utils.PermissionUtils;
import com.unity3d.player.UnityPlayer;

/**
 * The game's base activity: makes itself the SDK's activity, starts the payment SDK and forwards the
 * lifecycle, activity results and permission results to it.
 */
public class GGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both activity references are set before PaymentJoy.init, so any later
        // SDKConfig.getActivity or UnityPlayer.currentActivity lookup, including one made during
        // init, sees this activity.
        SDKConfig.setActivity(this);
        UnityPlayer.currentActivity = this;
        PaymentJoy.init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PaymentJoy.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PaymentJoy.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PaymentJoy.onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PaymentJoy.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        // PaymentJoy is told before super.onDestroy, so it still gets an activity that is not yet
        // torn down.
        PaymentJoy.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PaymentJoy.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result can be forwarded, because PermissionUtils ignores request codes other than
        // its own.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
