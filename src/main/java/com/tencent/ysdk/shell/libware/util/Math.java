/*
 * Picks a random whole number from beginLimit to endLimit inclusive, or returns endLimit when it
 * is below beginLimit.
 */
package com.tencent.ysdk.shell.libware.util;

public class Math
{
    public static int getRandNumByLimit(int beginLimit, int endLimit)
    {
        int retNum = endLimit;
        if (retNum < beginLimit) {
            return retNum;
        }
        double lbRand = java.lang.Math.random() * (endLimit - beginLimit) + beginLimit;
        retNum = (int)java.lang.Math.round(lbRand);
        return retNum;
    }
}
