/*
 * Builds the pages of a full-screen image viewer and loads their images. showPic inflates one page
 * layout per URL and stores it. It then gives the view an adapter and moves to the start page. The
 * inner adapter attaches these stored pages to the pager. For each page it downloads the image on
 * a new thread and posts the decoded bitmap back to the UI thread. The presenter and its adapter
 * share urls and imageViews, so showPic must run before the pager asks the adapter for any page.
 */
package com.tencent.ysdk.shell.framework.web.browser.extention.fullscreenpic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tencent.ysdk.shell.libware.ui.res.Res;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class FullScreenPicPresenter implements FullScreenPicContract.Presenter {

	public FullScreenPicPresenter() {
	}
	
	private ArrayList<String> urls;
	
	/**
	 * One pre-inflated page per URL, at the same index as in urls; instantiateItem and destroyItem
	 * add and remove these same objects rather than creating new ones.
	 */
	private ArrayList<RelativeLayout> imageViews;
	
	private FullPicAdapter mAdapter;
	
	private FullScreenPicContract.View mView;
	
	// 初始位置
	private int startPos;
	// 当前位置
	private int currentPos;
	
	@Override
	public void start() {
	}

	@Override
	public void showPic(FullScreenPicContract.View view, ArrayList<String> urls,
			int pos) {
		this.urls = urls;
		// Each page is inflated with a null parent, so it stays detached until instantiateItem
		// adds it to the pager.
		imageViews = new ArrayList<RelativeLayout>();
		for (int i=0; i<urls.size(); i++) {
			RelativeLayout image = (RelativeLayout) LayoutInflater.from(view.getContext())
					.inflate(Res.layout("com_tencent_ysdk_fuscreenpic_image"), null);
			imageViews.add(image);
		}
		this.startPos = pos;
		this.mView = view;
		mAdapter = new FullPicAdapter();
		// The adapter is set before setCurrentView so the pager already has a page count when it
		// moves to startPos.
		mView.setAdapter(mAdapter);
		mView.setCurrentView(startPos);
	}

	@Override
	public void close() {
		mView.close();
	}
	
	public class FullPicAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public void startUpdate(View container) {

		}

		@Override
		public Object instantiateItem(View container, final int position) {
			// Re-adding the same layout works because destroyItem removed it from the container
			// first; returning item makes the page object the view itself.
			RelativeLayout item = imageViews.get(position);
			((ViewGroup)container).addView(item);
			final ImageView imageView = (ImageView) item.findViewById(Res.id("com_tencent_ysdk_fullscreenpic_imageView"));
			final ImageView loadingImageView = (ImageView) item.findViewById(Res.id("com_tencent_ysdk_fullscreenpic_icon"));
			final TextView loadingTextView = (TextView) item.findViewById(Res.id("com_tencent_ysdk_fullscreenpic_loading"));
			TextView textView = (TextView) item.findViewById(Res.id("com_tencent_ysdk_fullscreenpic_textView"));
			// Each page shows its own position, e.g. index 2 of 5 shows "3/5".
			textView.setText((position + 1) + "/" + FullScreenPicPresenter.this.imageViews.size());
			
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					close();
				}
			});
			
			// The network read runs off the UI thread, and a new download starts every time a page
			// is instantiated, even one shown before.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						URL url = new URL(urls.get(position));
						
						InputStream in = url.openStream();
						final Bitmap bitmap = BitmapFactory.decodeStream(in);
						in.close();
						// decodeStream gives null when the data is not a decodable image; in that
						// case, or on any caught exception, the page keeps its loading icon and
						// text.
						if (bitmap != null) {
							// View setters must run on the UI thread, so the result is posted
							// through the ImageView.
							imageView.post(new Runnable() {
								@Override
								public void run() {
									imageView.setImageBitmap(bitmap);
									loadingImageView.setImageBitmap(null);
									loadingTextView.setText("");
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
			
			return item;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewGroup) container).removeView(imageViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// This holds only for the same object, which works because instantiateItem returns the
			// page layout itself.
			return object == view;
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Rewrites the counter of the newly selected page; for example, selecting index 0 of 3
			// pages sets "1/3".
			currentPos = position;
			RelativeLayout cur = imageViews.get(currentPos);
			TextView textView = (TextView) cur.findViewById(Res.id("com_tencent_ysdk_fullscreenpic_textView"));
			textView.setText((currentPos + 1) + "/" + imageViews.size());
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	};
}
