/*
 * Shows a full-screen, translucent share panel over the current activity, with one button per
 * share channel and an optional screenshot preview; the BBS button appears only for screen
 * captures. The constructor inflates the layout and wires every button, and the panel itself, to
 * one click handler. That handler forwards the choice to the registered OnShareClickListener and
 * then removes the panel. showSharePanel adds the view to the window manager, sizes the button
 * icons and loads the BBS icon, which is fetched on a background thread and cached for later
 * shows. isShowed and the cached window manager are the state that showing and hiding share.
 */
package com.tencent.ysdk.shell.module.share.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.libware.ui.ViewUtils;
import com.tencent.ysdk.shell.libware.ui.res.Res;

import java.io.InputStream;
import java.net.URL;

public class SharePanelView extends RelativeLayout implements View.OnClickListener {

	private static final String UI_LAYOUT_VIEW_LAND = "com_tencent_ysdk_share_panel_view_land";
	private static final String UI_LAYOUT_VIEW      = "com_tencent_ysdk_share_panel_view";
	private static final String UI_ID_VIEW_SCREENSHOT = "com_tencent_ysdk_screenshot";
    private static final String UI_VIEW_CONTAINER = "com_tencent_ysdk_container";
    
    private static final String UI_ID_BBS_VIEW        = "com_tencent_ysdk_bbs";
    private static final String UI_ID_WX_VIEW = "com_tencent_ysdk_wx";
    private static final String UI_ID_WXTimeLine_VIEW = "com_tencent_ysdk_wx_time_line";
    private static final String UI_ID_QQ_VIEW         = "com_tencent_ysdk_qq";
    private static final String UI_ID_QZONE_VIEW      = "com_tencent_ysdk_qzone";

    
    /**
     * onClick calls exactly one of these per button click, and none when the panel background is
     * clicked.
     */
    public interface OnShareClickListener {
    	void onShareWX();
        void onShareWX_Timeline();
    	void onShareQQ();
        void onShareQZone();
    	void onShareBBS();
    }
    
    private LinearLayout mContainer; 
    private TextView     mTvBbsShare;
    private TextView     mTvWxShare;
    private TextView     mTvWxTimeLineShare;
    private TextView     mTvQQShare;
    private TextView     mTvQZoneShare;

    /**
     * Set by showSharePanel and cleared by hideSharePanel; it keeps a second show from adding the
     * view again.
     */
    private boolean      isShowed  = false;
    
    private Context       mContext;   
    private OnShareClickListener listener;
    
    private WindowManager mWindowManager;
    
    /**
     * Written by the download thread in loadIconImageView and read on the UI thread; once set,
     * later shows reuse it instead of fetching again.
     */
    private Bitmap mIconCacheShareToBBS; // 把动态Icon缓存起来
    
    private boolean isFromScreenCapture;

	public SharePanelView(Context context) {
		super(context);
		this.mContext = context;
		initView();
		initClickEvent();
	}

	/**
	 * Only the BBS button's visibility depends on this flag; the other buttons stay as laid out.
	 */
	public void setIsScreenCap(boolean isFromScreenShot) {
		isFromScreenCapture = isFromScreenShot;
		if (!isFromScreenCapture) {
			mTvBbsShare.setVisibility(View.GONE);
		} else {
			mTvBbsShare.setVisibility(View.VISIBLE);
		}
	}

    private void initView() {   	    	
    	// Children are inflated straight into this RelativeLayout, so the lookups below search
    	// this view.
    	LayoutInflater.from(mContext).inflate(Res.layout(UI_LAYOUT_VIEW_LAND), this);
        
        mContainer = findViewById(Res.id(UI_VIEW_CONTAINER));
        mTvBbsShare = findViewById(Res.id(UI_ID_BBS_VIEW));
		mTvWxShare = findViewById(Res.id(UI_ID_WX_VIEW));
		mTvWxTimeLineShare = findViewById(Res.id(UI_ID_WXTimeLine_VIEW));
		mTvQQShare = findViewById(Res.id(UI_ID_QQ_VIEW));
		mTvQZoneShare = findViewById(Res.id(UI_ID_QZONE_VIEW));
    }
    
    public void setScreenCap(Bitmap bmp) {
    	try {
    		ImageView imgScreenshot = findViewById(Res.id(UI_ID_VIEW_SCREENSHOT));
    		// A null or recycled bitmap leaves the preview untouched and skips the resizing.
    		if (bmp != null && !bmp.isRecycled()) {
    			imgScreenshot.setImageBitmap(bmp);
    		} else {
    			return;
    		}
    		int bitmapHeight = bmp.getHeight();
    		int bitmapWidth = bmp.getWidth();
    		LayoutParams params = (LayoutParams) imgScreenshot.getLayoutParams();
    		int orientation = mContext.getResources().getConfiguration().orientation;
    		// The preview shrinks from the bitmap's own size: by 1.5 in portrait, so 1080x1920
    		// becomes 720x1280, and by 2.5 otherwise, so 1920x1080 becomes 768x432; the int cast
    		// drops any fraction.
    		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
    			params.height = (int) (bitmapHeight / 1.5);
    			params.width = (int) (bitmapWidth / 1.5);
    		} else {
    			params.height = (int) (bitmapHeight / 2.5);
				params.width = (int) (bitmapWidth / 2.5);
    			
    		}
    		imgScreenshot.setLayoutParams(params);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}

    }
    
    private void initClickEvent() {
    	mTvBbsShare.setOnClickListener(this);
    	mTvWxShare.setOnClickListener(this);
        mTvWxTimeLineShare.setOnClickListener(this);
    	mTvQQShare.setOnClickListener(this);
        mTvQZoneShare.setOnClickListener(this);

    	// The panel listens too, so a tap outside the buttons reaches onClick and dismisses it.
    	setOnClickListener(this);
    }
    
    public void regShareClickListener(OnShareClickListener listener) {
    	this.listener = listener;
    }
    
    @Override
	public void onClick(View v) {
    	// With no listener registered, every click returns here, so the panel is neither hidden
    	// nor toasted.
    	if (listener == null) {
    		return;
    	}
    	if (v == mTvBbsShare) {
    		listener.onShareBBS();
    	} else if (v == mTvWxShare) {
    		listener.onShareWX();
    	} else if (v == mTvWxTimeLineShare) {
            listener.onShareWX_Timeline();
        } else if (v == mTvQQShare) {
    		listener.onShareQQ();
        }else if (v == mTvQZoneShare) {
    		listener.onShareQZone();
    	}

		// 点击外部(即点击自身)不提示“正在分享”，因为没有在分享
    	if (v != this) {
    		showToast();
    	}
    	// The panel is removed after any handled click, once the listener has run.
    	hideSharePanel();
	}
    
    private void showToast() {
    	Toast.makeText(mContext, "正在分享...", Toast.LENGTH_LONG).show();
    }
    
    public void showSharePanel() {
    	// Repeated calls while shown return early, so the view is never added to the window twice.
    	if (isShowed) {
    		return;
    	}
    	mWindowManager = getWindowManager();
    	
    	// An attached-dialog window at full-screen size with a translucent format, so transparent
    	// parts of the layout show the activity beneath.
    	WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG);
    	params.width = WindowManager.LayoutParams.MATCH_PARENT;
    	params.height = WindowManager.LayoutParams.MATCH_PARENT;

    	params.format = PixelFormat.TRANSLUCENT;
    	
    	// A view still attached from an earlier show is updated in place, because WindowManager
    	// rejects adding a view that already has a parent.
    	if (this.getParent() == null) {
    		mWindowManager.addView(this, params);
    	} else {
    		mWindowManager.updateViewLayout(this, params);
    	}

		reSizeIcon();
		loadIconImageView();
		// Setting the container's unchanged params again requests a new layout pass for it.
		LayoutParams containerParams = (LayoutParams) mContainer.getLayoutParams();
    	mContainer.setLayoutParams(containerParams);
    	
    	setVisibility(View.VISIBLE);
    	// Focus and clickability let the panel itself receive the background taps that close it.
    	setFocusable(true);
    	setFocusableInTouchMode(true);
    	requestFocus();
    	setClickable(true);
    	isShowed = true;
    }

	@SuppressWarnings("deprecation")
	private void reSizeIcon() {
    	try {
    		// 重新resize动态Icon的大小
			int iconWH = 54; // 动画Icon的宽高，单位是dp
			int pxWH = ViewUtils.dip2px(getContext(), iconWH);
			Rect rect = new Rect(0, 0, pxWH, pxWH);
			// Index 1 of getCompoundDrawables is the top drawable; each one is bounded to a 54dp
			// square and set back so the new bounds take effect.
			Drawable drawableBBS = mTvBbsShare.getCompoundDrawables()[1];
			drawableBBS.setBounds(rect);
			mTvBbsShare.setCompoundDrawables(null, drawableBBS, null, null);
			Drawable drawableWX =  mTvWxShare.getCompoundDrawables()[1];
			drawableWX.setBounds(rect);
			mTvWxShare.setCompoundDrawables(null, drawableWX, null, null);
			Drawable drawableWXTimeLine =  mTvWxTimeLineShare.getCompoundDrawables()[1];
			drawableWXTimeLine.setBounds(rect);
			mTvWxTimeLineShare.setCompoundDrawables(null, drawableWXTimeLine, null, null);
			Drawable drawableQQ =  mTvQQShare.getCompoundDrawables()[1];
			drawableQQ.setBounds(rect);
			mTvQQShare.setCompoundDrawables(null, drawableQQ, null, null);
			Drawable drawableQZone =  mTvQZoneShare.getCompoundDrawables()[1];
			drawableQZone.setBounds(rect);
			mTvQZoneShare.setCompoundDrawables(null, drawableQZone, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求接口，获取并加载“分享到论坛”的按钮icon
     */
	@SuppressWarnings("deprecation")
	private void loadIconImageView() {
		if (mTvBbsShare != null) {
			// A cached icon is applied at once with the same 54dp bounds, and no download starts.
			Bitmap iconBitmap = mIconCacheShareToBBS;
			if (iconBitmap != null) {
				Drawable icon = new BitmapDrawable(iconBitmap);
				int iconWH = 54; // 动画Icon的宽高，单位是dp
				int pxWH = ViewUtils.dip2px(mTvBbsShare.getContext(), iconWH);
				Rect rect = new Rect(0, 0, pxWH, pxWH);
				icon.setBounds(rect);
				mTvBbsShare.setCompoundDrawables(null, icon, null, null);
				return;
			}

			// Without a cache the icon is fetched off the UI thread, keyed by the QQ app id; each
			// show before the first success starts another fetch.
			new Thread(new Runnable() {
				public void run() {
					try {
						URL imgUrl = new URL("https://share-icons.example/iconshare/query_icon_logo/?appid="
								+ YSDKSystem.getInstance().getQQAppId());
						InputStream is = imgUrl.openStream();
						final Bitmap iconBmp;
						try {
							iconBmp = BitmapFactory.decodeStream(is);
						} finally {
							// The stream is closed whether or not decoding succeeds.
							is.close();
						}
						// A response that does not decode to an image leaves the current icon in
						// place and caches nothing.
						if (iconBmp != null) {
							mIconCacheShareToBBS = iconBmp;
							// The view change is posted to the button's UI thread, since the
							// download thread must not touch views.
							mTvBbsShare.post(new Runnable(){
								public void run() {
									// 为TextView加载图片
									Drawable icon = new BitmapDrawable(mIconCacheShareToBBS);
									int iconWH = 54; // 动画Icon的宽高，单位是dp
									int pxWH = ViewUtils.dip2px(mTvBbsShare.getContext(), iconWH);
									Rect rect = new Rect(0, 0, pxWH, pxWH);
									icon.setBounds(rect);
									mTvBbsShare.setCompoundDrawables(null, icon, null, null);
								}
							});
						}
					} catch (Exception e) {
						// Network and decode errors are only printed; the current icon stays.
						e.printStackTrace();
					}
				}
			}).start();
		}
	}


    /**
     * Removes the view and clears isShowed, so the next showSharePanel adds it again.
     */
    public void hideSharePanel() {
    	mWindowManager = getWindowManager();
    	mWindowManager.removeView(this);
    	isShowed = false;
    }
 
	private WindowManager getWindowManager() {
		// Taken from the SDK's current activity on first use, then cached for every later show and
		// hide.
		if (mWindowManager == null) {
			mWindowManager = (WindowManager) YSDKSystem.getInstance().getActivity().getSystemService(Context.WINDOW_SERVICE);
		}
		return mWindowManager;
	}
}
