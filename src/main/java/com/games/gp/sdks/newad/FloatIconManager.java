package com.games.gp.sdks.newad;

/** The float icon ad on screen; no channel of this build shows one, so there is none. */
public class FloatIconManager {
    /**
     * Nothing here assigns it, so callers must expect null.
     */
    private static BiddingItem curDisplayItem;

    public static BiddingItem getCurDisplayItem() {
        return curDisplayItem;
    }
}
