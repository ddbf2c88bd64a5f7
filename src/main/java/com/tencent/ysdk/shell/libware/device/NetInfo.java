/*
 * Mutable holder for one network detection result, starting as UN_DETECT.
 */
package com.tencent.ysdk.shell.libware.device;

public class NetInfo {
    public APN apn = APN.UN_DETECT;
    public boolean isWap = false;
    public String networkOperator = "";
    public int networkType = 0;
    public String bssid = "";
}
