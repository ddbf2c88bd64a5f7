/*
 * Shows an error page, inflated from a named layout, with an icon, a title, text and a refresh
 * button. Each constructor inflates the layout into this layout and finds the child views. A
 * button click hides this page, reloads the web view given to setFailingUrl and shows that web
 * view again, so setFailingUrl must be called before the first click.
 */
package com.tencent.ysdk.shell.framework.web.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.shell.libware.ui.res.Res;

public class ErrorPageView extends RelativeLayout {
    private ImageView mErrorImg;
    private TextView mErrorTitle;
    private TextView mErrorText;
    private Button mFreshBtn;
    /**
     * Set only through setFailingUrl; the click handler reads it.
     */
    private WebView mWebView;
    private String mFailingUrl;

    private LayoutInflater mInflater;

    private static final String UI_LAYOUT_ERRORPAGE = "com_tencent_ysdk_icon_errerpage";
    private static final String UI_ID_ICON_ERROR_ICON = "com_tencent_ysdk_icon_error_icon";
    private static final String UI_ID_ICON_ERROR_TITLE = "com_tencent_ysdk_icon_error_title";
    private static final String UI_ID_ICON_ERROR_WORD = "com_tencent_ysdk_icon_error_word";
    private static final String UI_ID_ICON_FRESH_BUTTON = "com_tencent_ysdk_icon_fresh_btn";

    public ErrorPageView(Context context) {
        super(context);
        initViews(context);
    }

    public ErrorPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public ErrorPageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        mInflater = LayoutInflater.from(context);
        try {
            // The layout name is turned into an id through Res, and the inflated children are
            // attached to this view. Inflation errors are printed, not rethrown.
            mInflater.inflate(Res.layout(UI_LAYOUT_ERRORPAGE), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mErrorImg = ((ImageView) findViewById(Res.id(UI_ID_ICON_ERROR_ICON)));
        mErrorTitle = ((TextView) findViewById(Res.id(UI_ID_ICON_ERROR_TITLE)));
        mErrorText = ((TextView) findViewById(Res.id(UI_ID_ICON_ERROR_WORD)));
        mFreshBtn = ((Button) findViewById(Res.id(UI_ID_ICON_FRESH_BUTTON)));
        // defaultListener is already set here, though declared below, because Java runs field
        // initializers right after super() and before the rest of the constructor.
        mFreshBtn.setOnClickListener(defaultListener);
    }

    private OnClickListener defaultListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The page is hidden before reload so the web view takes its place.
            setVisibility(GONE);
            mWebView.reload();
            mWebView.setVisibility(VISIBLE);
        }
    };

    /**
     * The failing URL is only stored; the click handler reloads the web view's current page, not
     * this URL.
     */
    public void setFailingUrl(WebView webView, String failingUrl) {
        mWebView = webView;
        mFailingUrl = failingUrl;
    }

}
