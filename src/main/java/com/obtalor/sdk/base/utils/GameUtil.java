/*
 * Returns the package name of the activity that SDKConfig holds.
 */
package com.obtalor.sdk.base.utils;

import com.obtalor.sdk.base.SDKConfig;

public class GameUtil {

    public static String getPackageName() {
        return SDKConfig.getActivity().getPackageName();
    }
}
