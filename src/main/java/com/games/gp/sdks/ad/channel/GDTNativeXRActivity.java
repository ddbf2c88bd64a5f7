/*
 * Shows a native ad stored in Redis under "nativeXR" inside an inflated dialog on a dimmed
 * full-screen layer, and reports exposure, errors and closing for the BiddingItem from the intent.
 * onCreate attaches the JSON "revert" extra to that item, then builds the layout through
 * getConfirmDialog, which caches the child views. It fills text and images by the ad's pattern
 * type, binds the ad to its container and registers the event listener. Any exception during setup
 * finishes the activity, and so does a missing ad. updateAdAction keeps the action button label in
 * step with the ad's app status.
 */
package com.games.gp.sdks.ad.channel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.util.Utils;
import com.games.gp.sdks.newad.BiddingItem;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GDTNativeXRActivity extends Activity {

	private ImageView closeimage;
	
	private RelativeLayout mainLayout;
	private View mConfirmView;	
	private NativeUnifiedADData ad;
    private NativeAdContainer mContainer;
    private Button mDownloadButton;
    private ImageView img_logo;
    private ImageView img_poster;
    private TextView text_title;
    private TextView text_desc;
    private ViewGroup container;
    protected AQuery mAQuery;
    private String appid="";
    private Context mContext;
    private BiddingItem biddingItem;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// getActivity returns this field, so it must be set before any layout or resource lookup
		// below.
		mContext = this;
		biddingItem = (BiddingItem) getIntent().getSerializableExtra("ad_item");
		String revert = getIntent().getStringExtra("revert");
		// A revert string that is not valid JSON is only logged; setup goes on with the item's
		// previous revert value.
		try {
			biddingItem.revert = new JSONObject(revert);
			Logger.i("revert is "+biddingItem.revert);
		} catch (JSONException e) {
			e.printStackTrace();
		}
        try {
        	
        	ad = (NativeUnifiedADData)Redis.getKey("nativeXR");
        	mainLayout = new RelativeLayout(getActivity());

            mainLayout.setBackgroundColor(Color.parseColor("#50000000"));
    		RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    		GDTNativeXRActivity.this.addContentView(mainLayout, mainLayoutParams);
    		mainLayout.setGravity(Gravity.CENTER);
    		mConfirmView = getConfirmDialog();
    		// -1 is the ARGB int 0xFFFFFFFF, an opaque white dialog background.
    		mConfirmView.setBackgroundColor(-1);
    		mainLayout.addView(mConfirmView);
        	mAQuery = new AQuery(getActivity());
        	// Scoping AQuery to the inflated dialog makes the id lookups below resolve inside that
        	// layout.
        	mAQuery = new AQuery(mConfirmView);
            int patternType = ad.getAdPatternType();
            // Types 1 and 2 fill the icon, poster, title and description slots from the matching
            // ad fields.
            if (patternType == 1 || patternType == 2) {
            	mAQuery.id(getId("img_logo")).image(ad.getIconUrl(),false, true);
    			mAQuery.id(getId("img_poster")).image(ad.getImgUrl(),false, true);
    			mAQuery.id(getId("text_title")).text(ad.getTitle());
    			mAQuery.id(getId("text_desc")).text(ad.getDesc());
            } else if (patternType == 3) {
            	// Type 3 reads indexes 0 to 2 of the image list, so a list with fewer than three
            	// entries throws and the outer catch closes the screen.
            	mAQuery.id(getId("img_1")).image(ad.getImgList().get(0),false, true);
            	mAQuery.id(getId("img_2")).image(ad.getImgList().get(1),false, true);
            	mAQuery.id(getId("img_3")).image(ad.getImgList().get(2),false, true);
            	mAQuery.id(getId("native_3img_title")).text(ad.getTitle());
            	mAQuery.id(getId("native_3img_desc")).text(ad.getDesc());
            } else if (patternType == 4) {
            	// Type 4 puts the main image URL in the logo slot and clears the poster.
            	mAQuery.id(getId("img_logo")).image(ad.getImgUrl(),false, true);
    			mAQuery.id(getId("img_poster")).clear();
    			mAQuery.id(getId("text_title")).text(ad.getTitle());
    			mAQuery.id(getId("text_desc")).text(ad.getDesc());
            } 

            // These views were found in getConfirmDialog; clicks on them are routed to the ad by
            // bindAdToView.
            List<View> clickableViews = new ArrayList<View>();
            clickableViews.add(mDownloadButton);
            clickableViews.add(img_logo);
            clickableViews.add(img_poster);
            clickableViews.add(text_title);
            clickableViews.add(text_desc);
            ad.bindAdToView(getActivity(), mContainer, null, clickableViews);
            ad.setNativeAdEventListener(new NativeADEventListener() {

                @Override
                public void onADExposed() {
                    Logger.i("onADExposure");
                    // Exposure is reported as a successful play with an empty message.
                    GDTBid.sendPlayResult(true,"",biddingItem);
                }

                @Override
                public void onADClicked() {
                    Logger.i("onADClicked");
                }

                @Override
                public void onADError(AdError error) {
                    Logger.i("onADError error code :" + error.getErrorCode() + "  error msg: " + error.getErrorMsg());
                    // The reason joins code and message with four underscores; code 7 with message
                    // "err" gives "7____err". The screen then closes.
                    GDTBid.sendPlayResult(false,error.getErrorCode()+"____"+error.getErrorMsg(),biddingItem);
                    finish();
                }

                @Override
                public void onADStatusChanged() {
                	Logger.i("onADStatusChanged: ");
                	// Download or install progress changes arrive here, so the button label is
                	// refreshed on each change.
                	updateAdAction(mDownloadButton, ad);
                }
            });
            closeimage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Hides and empties the layer and drops the cached dialog before reporting the
					// close and finishing.
					mainLayout.setVisibility(View.GONE);
					mainLayout.removeAllViews();
					mConfirmView = null;
					GDTBid.sendCloseEvent(biddingItem);
					finish();
				}
			});
            // Sets the first label before any status change arrives.
            updateAdAction(mDownloadButton, ad);
	    
		}catch (Exception e) {
			GDTNativeXRActivity.this.finish();
		}
		
		
	}
	/**
	 * Resolves a view id by resource name through Utils.getId with type "id".
	 */
	private int getId(String id) {
        return Utils.getId(getActivity(), id, "id");
    }
	
    private Context getActivity() {
        return mContext;
    }

	private View getConfirmDialog() {
		// Inflates once and stores every child view used by onCreate; later calls return the
		// cached dialog.
		if (mConfirmView == null) {
			int res = Utils.getId(getActivity(), "gdt_native_xr_ad", "layout");
			mConfirmView = View.inflate(getActivity(), res, null);
            res = Utils.getId(getActivity(), "native_ad_container", "id");
            mContainer = (NativeAdContainer) mConfirmView.findViewById(res);
            res = Utils.getId(getActivity(), "btn_download", "id");
            mDownloadButton = (Button) mConfirmView.findViewById(res);
            res = Utils.getId(getActivity(), "gdt_close", "id");
            closeimage =(ImageView)mConfirmView.findViewById(res);
            res = Utils.getId(getActivity(), "img_logo", "id");
            img_logo = (ImageView) mConfirmView.findViewById(res);
            res = Utils.getId(getActivity(), "img_poster", "id");
            img_poster = (ImageView) mConfirmView.findViewById(res);
            res = Utils.getId(getActivity(), "text_title", "id");
            text_title = (TextView) mConfirmView.findViewById(res);
            res = Utils.getId(getActivity(), "text_desc", "id");
            text_desc = (TextView) mConfirmView.findViewById(res);
		}
		return mConfirmView;
	}

    /**
     * Ads that are not app ads always get the browse label; app ads get a label chosen by
     * getAppStatus.
     */
    public void updateAdAction(Button button, NativeUnifiedADData ad) {
        if (!ad.isAppAd()) {
            button.setText("浏览");
            return;
        }
        switch (ad.getAppStatus()) {
            case 0:
                button.setText("下载");
                break;
            case 1:
                button.setText("启动");
                break;
            case 2:
                button.setText("更新");
                break;
            case 4:
                // Status 4 shows download progress, e.g. getProgress() of 35 displays "35%".
                button.setText(ad.getProgress() + "%");
                break;
            case 8:
                button.setText("安装");
                break;
            case 16:
                button.setText("下载失败，重新下载");
                break;
            default:
                // Unlisted status codes fall back to the same label used for non-app ads.
                button.setText("浏览");
                break;
        }
    }

    @Override
	public void onBackPressed() {
    	// The back key reports a close just as the close icon does, then finishes through the
    	// default handling.
    	GDTBid.sendCloseEvent(biddingItem);
    	super.onBackPressed();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad taken from the store; it is null when the screen closed early.
        if (ad != null) {
            ad.destroy();
        }
    }
}
