/* Stand-in for com.support.utils.Support (outside HTTP helper library): JSON POST returning the body. */
package com.support.utils;

import org.json.JSONObject;

public class Support {

    public static String post2(String url, JSONObject json) {
        return HttpClientSupport.post2(url, json);
    }
}
