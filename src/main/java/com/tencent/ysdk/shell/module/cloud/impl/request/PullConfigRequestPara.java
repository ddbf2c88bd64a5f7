/*
 * Request body for pulling the cloud update configuration. String fields start as empty strings,
 * never null, so unset ones stay empty. Int fields default to zero, and a scene of 0 means launch.
 */
package com.tencent.ysdk.shell.module.cloud.impl.request;

/**
 * /conf/get_ysdk_update_conf 的请求参数; 为空的字段不上报
 */
public class PullConfigRequestPara {
    public String appid = "";
    // 0 启动, 1 登录
    public int scene;
    public String soMd5 = "";
    public String channel = "";
    public String productModel = "";
    public String qimei = "";
    public String qimei36 = "";
    public String os = "";
    public String osVersion = "";
    public String sdkVersion = "";
    public String appVersionName = "";
    public int appVersionCode;
    public String apn = "";
    public String openid = "";
    public int platform;
    public String regChannel = "";
}
