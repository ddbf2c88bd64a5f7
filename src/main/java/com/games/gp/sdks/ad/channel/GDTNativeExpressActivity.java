/*
 * Shows a pre-loaded native express ad view in a translucent full-screen layer and reports closing
 * to the caller. onCreate builds the layer, inflates the ad layout through getConfirmDialog,
 * fetches the ad view from Redis under the "unit" intent extra, then adds and renders it, or
 * finishes at once if none is stored. The close icon stays hidden until an ad view is attached.
 * Both the close icon and the back key send a message through the Messenger passed in the intent.
 * The static mContext is shared with getConfirmDialog and cleared on destroy.
 */
package com.games.gp.sdks.ad.channel;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.games.gp.sdks.AdAPIV2;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.util.Utils;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;

public class GDTNativeExpressActivity extends Activity {
    private NativeExpressAD nativeExpressAD;
    private NativeExpressADView nativeExpressADView;
    
	private RelativeLayout mainLayout;
	private View mConfirmView;
    private ViewGroup container;
    private Messenger mMessenger;
    
	private ImageView mimage;
	public static Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must be set before getConfirmDialog runs, because that method resolves resource ids
        // through this static context.
        mContext =  GDTNativeExpressActivity.this;
        mainLayout = new RelativeLayout(this);
        // Color.parseColor reads "#AARRGGBB", so alpha 0x50 gives a semi-transparent black
        // backdrop behind the dialog.
        mainLayout.setBackgroundColor(Color.parseColor("#50000000"));
		RelativeLayout.LayoutParams mainLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		GDTNativeExpressActivity.this.addContentView(mainLayout, mainLayoutParams);
		// Inflating here also fills container and mimage, which the ad branch below relies on.
		View view = getConfirmDialog();
		mainLayout.addView(view);
		mainLayout.setVerticalGravity(Gravity.CENTER_VERTICAL);
		mainLayout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
		// The messenger belongs to the caller; if it is absent, onCloseEvent's catch swallows the
		// failed send, so closing still works.
		mMessenger = getIntent().getParcelableExtra("messenger");
		String appUnit = getIntent().getStringExtra("unit");
        nativeExpressADView = (NativeExpressADView) Redis.getKey(appUnit);
        // With no stored view for the unit, the screen closes without rendering anything and
        // without sending a close message.
        if(nativeExpressADView!=null){
        	container.addView(nativeExpressADView);
			mimage.setVisibility(View.VISIBLE);//SHOW
			nativeExpressADView.render();
        }else{
        	GDTNativeExpressActivity.this.finish();
        	return;
        }
    }
    
    /**
     * Notifies the caller with what = 1; any send failure is ignored so the close path always
     * continues.
     */
    private void onCloseEvent(){
    	try{
			Message msg = new Message();
			msg.what = 1;
			mMessenger.send(msg);
    	}catch(Exception e){}
	}
	
	private View getConfirmDialog() {
		// Inflates and wires the layout only once; later calls return the cached view and its
		// already-found children.
		if (mConfirmView == null) {
			int res = Utils.getId(mContext, "gdt_activity_native_express", "layout");
                    Logger.i("res is "+res);
			mConfirmView = View.inflate(GDTNativeExpressActivity.this, res, null);

			res = Utils.getId(mContext, "container", "id");
			container = (ViewGroup) mConfirmView.findViewById(res);

			res = Utils.getId(mContext, "gdt_close", "id");
			mimage = (ImageView) mConfirmView.findViewById(res);
			// The close icon stays hidden until onCreate has an ad view to show.
			mimage.setVisibility(View.GONE);//HIDE
			mimage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onCloseEvent();
					GDTNativeExpressActivity.this.finish();
				}
			});
			mConfirmView.findViewById(res);
		}
		return mConfirmView;
	}
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private String getPosId() {
        return getIntent().getStringExtra("pos_id");
    }

    private ADSize getMyADSize() {
        // Width is 400 when Utils.islandspace reports true for AdAPIV2's activity, otherwise 250;
        // the height is left to the ad.
        return new ADSize(Utils.islandspace(AdAPIV2.getActivity())?400:250, ADSize.AUTO_HEIGHT);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nativeExpressADView != null) {
            nativeExpressADView.destroy();
        }
        // Drops the static reference unless a newer screen has already replaced it.
        if (mContext == this) {
            mContext = null;
        }
    }
    
    @Override
	public void onBackPressed() {
    	onCloseEvent();
    	super.onBackPressed();
	}

}
