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
		if (instance == null) {
			// The first Activity passed in is kept for the life of the process; later calls with a
			// different Activity still get a viewer bound to the first one.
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
