package com.tencent.ysdk.shell.framework.web.browser.extention.fullscreenpic;

import android.app.Activity;

import java.util.ArrayList;

public class FullScreenPic {
	
	public static String TAG = "FullScreenPic";
	
	private FullScreenPicView mView;
	
	private FullScreenPicPresenter mPresenter;
	
	private FullScreenPic(Activity context) {
		mContext = context;
	}
	
	private Activity mContext;
	
	private volatile static FullScreenPic instance;
	
	/**
	 * 获取全屏图片实例
	 */
	public static synchronized FullScreenPic getInstance(Activity context) {
		if (instance == null || instance.mContext != context) {
			// A viewer is bound to one Activity; a call with another Activity (e.g. the game's
			// Activity recreated) gets a new viewer bound to that one.
			instance = new FullScreenPic(context);
		}

		return instance;
	}
	
	public void showPic(ArrayList<String> urls, int pos){
		// Each call builds a fresh view and presenter, so a second call stacks a new overlay
		// without closing the earlier one.
		mView = new FullScreenPicView(mContext);
		mPresenter = new FullScreenPicPresenter();
		mView.setPresenter(mPresenter);
		mView.showPic(urls, pos);
	}
}
