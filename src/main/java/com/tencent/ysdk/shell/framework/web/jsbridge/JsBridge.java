package com.tencent.ysdk.shell.framework.web.jsbridge;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers a page's jsb:// call by calling the page's callback function, e.g.
 * window.cb({"result":0,"data":"...","seqid":3,"method":"toast"}); result is 0 on success or the
 * failure code (-1 bad arguments, -2 not available, -3 error).
 */
public class JsBridge {

    private static final String TAG = "JsBridge";

    private static final int RESULT_OK = 0;

    private final WebView mWebView;

    public JsBridge(WebView webView, Context context) {
        mWebView = webView;
    }

    public void response(String function, int seqid, String method, String result) {
        response(function, seqid, method, result, null);
    }

    /**
     * The entries of extra are added to the answer beside result and data.
     */
    public void response(String function, int seqid, String method, String result,
                         Map<String, String> extra) {
        // The answer always carries result 0 here; failures go through responseFail, whose answer
        // has no data key.
        JSONObject json = buildAnswer(RESULT_OK, seqid, method);
        try {
            // A null result is sent as an empty string so the page always finds a data key.
            json.put("data", result == null ? "" : result);
            if (extra != null) {
                // Extra entries are put after data, so an extra key named data, result, seqid or
                // method replaces the value set before it.
                for (Map.Entry<String, String> entry : extra.entrySet()) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            Logger.e(TAG, e.toString());
        }
        callback(function, json);
    }

    public void responseFail(String function, int seqid, String method, int code) {
        callback(function, buildAnswer(code, seqid, method));
    }

    private JSONObject buildAnswer(int code, int seqid, String method) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", code);
            json.put("seqid", seqid);
            // A null method is sent as an empty string so the key is always present.
            json.put("method", method == null ? "" : method);
        } catch (JSONException e) {
            Logger.e(TAG, e.toString());
        }
        return json;
    }

    /**
     * A call without a callback name gets no answer. The bridge's methods run on worker threads
     * and the WebView only takes calls on the UI thread, so the script is posted there.
     */
    private void callback(String function, JSONObject json) {
        if (TextUtils.isEmpty(function) || mWebView == null) {
            return;
        }
        // The typeof check makes the call do nothing when the page has not defined the function;
        // void(0) keeps loadUrl from replacing the page with the script's value.
        final String script = "javascript:if(typeof window." + function + "==='function'){window."
                + function + "(" + json.toString() + ");}void(0);";
        Logger.d(TAG, script);
        YSDKThreadManager.getInstance().runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // runOnUIThread runs this at once when already on the main thread, otherwise it is
                // queued.
                mWebView.loadUrl(script);
            }
        });
    }
}
