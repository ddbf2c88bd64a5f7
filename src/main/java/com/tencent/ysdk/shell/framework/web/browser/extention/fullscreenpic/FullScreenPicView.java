/*
 * Shows the picture pager as an overlay placed on the Activity's decor view. The constructor
 * inflates the layout and attaches the view. It also sizes the inner container to fill the screen
 * below the status bar. The caller then sets a presenter and calls showPic. showPic checks the
 * list and position, and the presenter fills the pager through setAdapter and setCurrentView. The
 * back key or close() hides the view and detaches it.
 */
package com.tencent.ysdk.shell.framework.web.browser.extention.fullscreenpic;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.ui.res.Res;

import java.util.ArrayList;

public class FullScreenPicView extends LinearLayout implements FullScreenPicContract.View {
	
	private ViewGroup mDecorView;
	
	private ViewPager mViewPager;
	
	private Activity mActivity;
	
	public FullScreenPicView(Activity context) {
		super(context);
		mActivity = context;
		
		// initView must run first, because buildWindow reads the layout params of the mContainer
		// that initView finds.
		initView();
		initEvents();
	}
	
	private void initView() {
		LayoutInflater.from(getContext()).inflate(Res.layout("con_tencent_ysdk_fullscreenpic_view"), this);
		
		mViewPager = (ViewPager) findViewById(Res.id("fullscreenpic_viewpager"));
		mContainer = (LinearLayout) findViewById(Res.id("fullscreenpic_container"));
	}
	
	private void initEvents() {
		buildWindow();
		// Asks for focus so that key events such as back can reach dispatchKeyEvent.
		requestFocus();
	}
	
	public void buildWindow() {
		mDecorView = getDecorView();
		// Adding itself to the decor view places the viewer on top of the Activity's content.
		mDecorView.addView(this);
		
		LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) mContainer.getLayoutParams();
		containerParams.width = getScreenWidth();
		// For example, a 1920 px screen with a 72 px status bar gives a height of 1848 and a top
		// margin of 72; in a full-screen window both offsets are 0.
		containerParams.height = getScreenHeight() - getStatusBarHeight();
		containerParams.topMargin = getStatusBarHeight();
		containerParams.gravity = Gravity.TOP;
		mContainer.setLayoutParams(containerParams);
		
		setVisibility(View.VISIBLE);
	}

	private ViewGroup getDecorView() {
		// The decor view is cached so that close() removes the view from the same parent that
		// buildWindow added it to.
		if (mDecorView == null) {
			mDecorView = (ViewGroup) mActivity.getWindow().getDecorView().getRootView();
		}
		return mDecorView;
	}
	
	private int getStatusBarHeight() {
		int height = 0;
		try {
			Resources resources = getContext().getResources();
			int resourceId = resources.getIdentifier("status_bar_height",
					"dimen", "android");
			// If the dimension cannot be found, an exception is thrown; it is caught below and the
			// height stays 0.
			height = resources.getDimensionPixelSize(resourceId);

			int flags = mActivity.getWindow().getAttributes().flags;
			// A window with FLAG_FULLSCREEN shows no status bar, so no offset is needed.
			if ((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
				height = 0;
			}
			Logger.w("Browser", "status_bar_height:" + height);
		} catch (Exception e) {
			Logger.e("Browser", e.toString());
		}
		return height;
	}
	
	private int getScreenWidth() {
		Resources resources = getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		return dm.widthPixels;
	}
	
	private int getScreenHeight() {
		Resources resources = getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		return dm.heightPixels;
	}
	
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is consumed on key down only; every other key or action goes to the normal
		// dispatch.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				close();
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public void close() {
		setVisibility(View.GONE);
		mDecorView.removeView(this);
	}

	private FullScreenPicContract.Presenter mPresenter;
	
	private LinearLayout mContainer;
	
	@Override
	public void setPresenter(FullScreenPicContract.Presenter presenter) {
		this.mPresenter = presenter;
		// The presenter must be set before showPic, because showPic hands all page building to
		// mPresenter.
		mPresenter.start();
	}

	@Override
	public void setCurrentView(int pos) {
		mViewPager.setCurrentItem(pos);
	}

	@Override
	public void setAdapter(FullScreenPicPresenter.FullPicAdapter adapter) {
		mViewPager.setAdapter(adapter);
		// The adapter also listens for page changes, so it can update each page's counter.
		mViewPager.setOnPageChangeListener(adapter);
	}

	@Override
	public void showPic(ArrayList<String> urls, int pos) {
		if (urls == null || urls.size() == 0 || urls.size() <= pos) {
			Logger.e(FullScreenPic.TAG, "PicUrls size error");
			return;
		}
		// After the presenter fills the pager, the offscreen limit is raised to the URL count, so
		// the pager keeps every page instantiated and starts each download at once rather than on
		// swipe.
		mPresenter.showPic(FullScreenPicView.this, urls, pos);
		// 加载全部图片
		mViewPager.setOffscreenPageLimit(urls.size());
	}

}
