/*
 * Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (outside code): there is no Unity scene here,
 * so a message for a game object is written to the log, where the run shows it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    public static Activity currentActivity;

    /**
     * Nothing is delivered here, unlike Unity, which calls the named method on the named game
     * object.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
