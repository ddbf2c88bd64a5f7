package com.obtalor.sdk.base.utils;

import android.content.Context;

public class Utils {

    /** The current time in seconds, as sent in the server logs. */
    public static String gettime() {
        // Integer division drops the milliseconds, e.g. 12345678 ms gives "12345".
        return "" + System.currentTimeMillis() / 1000;
    }

    /** A resource id looked up by name, e.g. getId(ctx, "tips_title", "id"); 0 when absent. */
    public static int getId(Context context, String name, String type) {
        // Looks only in the app's own package, with the type given separately from the name.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
