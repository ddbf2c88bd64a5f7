package com.games.gp.sdks.ad.channel;

import java.util.HashMap;
import java.util.Map;

/** In-memory store handing loaded ad objects from a channel to the activity that shows them. */
public class Redis {
    /**
     * Nothing here removes entries. Setting a key again replaces the old object.
     */
    private static final Map<String, Object> map = new HashMap<>();

    public static synchronized void setKey(String key, Object value) {
        map.put(key, value);
    }

    public static synchronized Object getKey(String key) {
        return map.get(key);
    }
}
