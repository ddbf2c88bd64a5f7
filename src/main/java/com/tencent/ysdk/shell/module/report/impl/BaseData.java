/*
 * Copies each key of a Bundle into a serializable string map so a report can be stored; a null
 * Bundle gives an empty map.
 */
package com.tencent.ysdk.shell.module.report.impl;

import android.os.Bundle;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 一条 CGI 上报数据; Bundle 中的字符串值拷贝为可序列化的 attrs, 以便存入 report_cgi 表
 */
public class BaseData implements Serializable {

    private static final long serialVersionUID = 1L;

    public Map<String, String> attrs = new HashMap<String, String>();

    public BaseData(Bundle bundle) {
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                // getString returns null for a non-string value, so such keys are kept with a null
                // value.
                attrs.put(key, bundle.getString(key));
            }
        }
    }
}
