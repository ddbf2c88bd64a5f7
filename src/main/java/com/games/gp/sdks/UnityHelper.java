package com.games.gp.sdks;

import com.unity3d.player.UnityPlayer;

/** Sends a message to a game object of the engine. */
public class UnityHelper {

    /**
     * obj is the game object, fun its method, msg the one argument.
     */
    public static void UnitySendMessage(String obj, String fun, String msg) {
        UnityPlayer.UnitySendMessage(obj, fun, msg);
    }
}
