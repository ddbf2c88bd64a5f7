package com.games.gp.sdks;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Method;

import dalvik.system.DexClassLoader;

/** Finds ad channel classes: by name in a class loader, or in a channel's plugin dex. */
public class PushManager {

    /** Calls the static method of the class named cls found through loader. */
    public static Object callMethod(ClassLoader loader, String cls, String method, Class<?>[] types, Object[] args)
            throws Exception {
        // Looking the class up also initializes it. The method must be public and static, since it
        // is invoked with a null receiver.
        Method m = Class.forName(cls, true, loader).getMethod(method, types);
        return m.invoke(null, args);
    }

    /** A loader for the channel's plugin dex (files/ad_&lt;name&gt;.dex); null when the channel ships none. */
    public static ClassLoader tryLoadDex(String name) {
        // Needs the engine's activity to be set. The dex is looked up in that activity's files
        // dir.
        Context ctx = AdAPIV2.getActivity();
        File dex = new File(ctx.getFilesDir(), "ad_" + name + ".dex");
        if (!dex.exists()) {
            Logger.i("tryLoadDex: no dex for " + name);
            return null;
        }
        // Optimized code goes to the code cache. This SDK's loader is the parent, so plugin
        // classes can see the classes here.
        return new DexClassLoader(dex.getAbsolutePath(), ctx.getCodeCacheDir().getAbsolutePath(), null,
                PushManager.class.getClassLoader());
    }
}
