package com.games.gp.sdks.ad.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

public class Utils {

    /** A resource id of the app by name and type ("layout", "id", "string"...); 0 when there is none. */
    public static int getId(Context ctx, String name, String type) {
        // Found by name in the host app's package, so names must match exactly.
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }

    /** Whether the activity is in landscape. */
    public static boolean islandspace(Activity act) {
        // Reads the current configuration, so the answer can change after a rotation.
        return act.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
