package com.obtalor.legendhero.yyb.wxapi;

import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;

/** 微信启动类,用于回调微信请求 */
public class WXEntryActivity extends YSDKWXEntryActivity {

}
