package com.games.gp.sdks.ad.models;

/**
 * Ad types by the number the config and the engine use (pool_type, the type field of an ad detail): 0 banner,
 * 1 video and 6 splash as in AdAPIV2's test config; the native types take the numbers between.
 */
public enum PushType {
    Null(-1),
    Banner(0),
    Video(1),
    InformationFlow(2),
    NativeTemplate(3),
    NativeSelfRender(4),
    OpenAD(6);

    private final int value;

    PushType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown numbers, 5 among them, give Null rather than throwing.
     */
    public static PushType Parse(int type) {
        for (PushType t : values()) {
            if (t.value == type) return t;
        }
        return Null;
    }
}
