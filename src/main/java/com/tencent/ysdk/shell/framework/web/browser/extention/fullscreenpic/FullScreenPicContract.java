package com.tencent.ysdk.shell.framework.web.browser.extention.fullscreenpic;

import android.content.Context;

import java.util.ArrayList;

/**
 * View and presenter of the full-screen picture viewer opened by the JS call showPics.
 */
public interface FullScreenPicContract {

	interface View {

		void setPresenter(Presenter presenter);

		void setCurrentView(int pos);

		/**
		 * The adapter type is the presenter's nested class, so this view interface depends on
		 * FullScreenPicPresenter itself.
		 */
		void setAdapter(FullScreenPicPresenter.FullPicAdapter adapter);

		void showPic(ArrayList<String> urls, int pos);

		void close();

		Context getContext();
	}

	interface Presenter {

		void start();

		void showPic(View view, ArrayList<String> urls, int pos);

		void close();
	}
}
