package com.tencent.ysdk.shell.framework.web;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obtalor.sdk.Start;

import static org.robolectric.Shadows.shadowOf;

/** The shell's web window as a test reads it: its WebView, and the page's calls to the JS bridge. */
public final class WebPages {

    private WebPages() {
    }

    /** The WebView of the top window showing one, or null. */
    public static WebView webView() {
        // Walks from the last root to the first, so the topmost window holding a WebView wins.
        for (int i = Start.roots().size() - 1; i >= 0; i--) {
            WebView web = find(Start.roots().get(i));
            if (web != null) return web;
        }
        return null;
    }

    /**
     * Depth-first; the first WebView found is returned.
     */
    private static WebView find(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView web = find(((ViewGroup) v).getChildAt(i));
                if (web != null) return web;
            }
        }
        return null;
    }

    /**
     * The page calls {@code jsb://...} as the WebView hands it to its client; returns the script the bridge sends back
     * (the page's last load), waiting for the bridge's worker thread.
     */
    public static String call(WebView web, String url) throws Exception {
        // String.valueOf below turns a null "before" into "null", so a first load still counts as
        // a change.
        String before = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        // Waits up to 100 rounds of 50 ms, about 5 s, for a new load; with none, the old URL comes
        // back.
        for (int i = 0; i < 100 && String.valueOf(before).equals(shadowOf(web).getLastLoadedUrl()); i++) Start.settle(50);
        return shadowOf(web).getLastLoadedUrl();
    }
}
