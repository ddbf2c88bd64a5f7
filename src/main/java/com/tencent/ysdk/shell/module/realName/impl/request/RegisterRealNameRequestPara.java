/*
 * Fields sent for a real-name registration. The activity fills the name and the certificate id and
 * type; the defaults are empty strings and ePlatform.None.
 */
package com.tencent.ysdk.shell.module.realName.impl.request;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * /auth/ysdk_set_realname 的请求参数; 用户标识由 RealNameModule 填入
 */
public class RegisterRealNameRequestPara {
    public String access_token = "";
    // 真实姓名
    public String real_name = "";
    // 证件号码
    public String cert_id = "";
    // 证件类型
    public String cert_type = "";
    public String open_id = "";
    public ePlatform platform = ePlatform.None;
}
