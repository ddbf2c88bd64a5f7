/*
 * Holds one floating-menu entry parsed from a JSON object: jump link, title, unique id, normal and
 * selected picture URLs, and optional red-point data. The constructor parses only when the object
 * has uniq_id, and parseRed reads the nested red_point object. setSelected and setBitmapToImgView
 * pick the normal or selected picture and reuse a cached bitmap while it is still usable.
 * Otherwise they download the picture on a worker thread, which caches the result and posts it
 * back to the ImageView. isNew asks IconRedPointManager on each call whether the red point should
 * show.
 */
package com.tencent.ysdk.shell.module.icon.impl.floatingviews;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.module.icon.impl.IconRedPointManager;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public class MenuItem {
    private static final String TAG = "MenuItem";
    private static final String PARA_JUMP_URL = "jmp_url";
    private static final String PARA_PIC_URL = "pic_url";
    private static final String PARA_TITLE = "title";
    protected static final String PARA_ID = "uniq_id";

    private static final String PARA_PIC_URL_SELECTED = "click_pic_url";
    //红点信息
    private static final String PARAM_RED_TAG = "red_point";
    private static final String PARAM_RED_FLAG = "show_me";
    private static final String PARAM_RED_HAS_RED = "has_red";
    private static final String PARAM_RED_ID = "id";
    private static final String PARAM_RED_TS = "last_ts";

    /**
     * Text fields start as empty strings, so an object without uniq_id, or one whose parsing fails
     * early, leaves them empty rather than null.
     */
    private String mJumpUrl = "";
    private String mPicUrl = "";
    private String mTitle = "";
    private String mUniqId = "";
    private String mClickPicUrl = "";
    private boolean isNew = false;
    private boolean isShow = false;

    /**
     * Red-point id and timestamp stay null unless has_red is positive and the values are
     * non-empty; isNew passes them as they are to IconRedPointManager.
     */
    private String iconID;
    private String ts;

    /**
     * Caches filled by downLoadBitmap from a worker thread; they are reused only while not
     * recycled.
     */
    private Bitmap mPicBitmap = null;
    private Bitmap mClickBitmap = null;

    public boolean isShow() {
        return isShow;
    }


    public String getTs() {
        return ts;
    }

    public String getIconID() {
        return iconID;
    }


    public MenuItem(JSONObject obj) {
        // Without uniq_id nothing is parsed and every field keeps its default.
        if (!obj.has(PARA_ID)) {
            Logger.d("mUniqId is not exist");
            return;
        }
        // Exceptions during parsing are logged and swallowed, so fields set before the failure
        // keep their parsed values.
        try {
            parseMenuItem(obj);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    private void parseMenuItem(JSONObject obj) {
        mJumpUrl = obj.optString(PARA_JUMP_URL);
        mPicUrl = obj.optString(PARA_PIC_URL);
        mTitle = obj.optString(PARA_TITLE);
        mUniqId = obj.optString(PARA_ID);
        // click_pic_url is optional; without it mClickPicUrl stays empty and the selected state
        // never loads a picture.
        if (obj.has(PARA_PIC_URL_SELECTED)) {
            mClickPicUrl = obj.optString(PARA_PIC_URL_SELECTED);
        }
        if (obj.has(PARAM_RED_TAG)) {
            JSONObject redObj = obj.optJSONObject(PARAM_RED_TAG);
            // A red_point value that is not a JSON object gives null here, leaving all red-point
            // fields at their defaults.
            if (redObj == null) {
                return;
            }
            parseRed(redObj);
        }

    }

    private void parseRed(JSONObject redObj) {
        if (redObj.has(PARAM_RED_FLAG)) {
            int isShowInt = redObj.optInt(PARAM_RED_FLAG);
            isShow = isShowInt > 0;
        }
        if (redObj.has(PARAM_RED_HAS_RED)) {
            int isNewInt = redObj.optInt(PARAM_RED_HAS_RED);
            isNew = isNewInt > 0;
        }

        // id and last_ts are read only when has_red was positive; for example show_me 1 with
        // has_red 0 gives isShow true and isNew false, and leaves iconID and ts null.
        if (!isNew) {
            return;
        }
        if (redObj.has(PARAM_RED_ID)) {
            String iconIDStr = redObj.optString(PARAM_RED_ID);
            if (!TextUtils.isEmpty(iconIDStr)) {
                iconID = iconIDStr;
            }
        }
        if (redObj.has(PARAM_RED_TS)) {
            String tsStr = redObj.optString(PARAM_RED_TS);
            if (!TextUtils.isEmpty(tsStr)) {
                ts = tsStr;
            }
        }

    }

    public String getJumpUrl() {
        return mJumpUrl;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getUniqId() {
        return mUniqId;
    }

    public String getClickPicUrl() {
        return mClickPicUrl;
    }

    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    /**
     * Overwrites the stored flag with the manager's answer on each call, so a value from setIsNew
     * or from parsing lasts only until the next call.
     */
    public boolean isNew() {
        isNew = IconRedPointManager.needShowRedPoint(iconID, ts);
        return isNew;
    }

    public void setSelected(MenuItemView menuItemView, boolean isSelected) {
        setBitmapToImgView(menuItemView.itemIcon, isSelected);
    }

    /**
     * The selected state uses mClickBitmap and mClickPicUrl, the unselected state mPicBitmap and
     * mPicUrl; with no usable cached bitmap the view keeps its current picture until the download
     * finishes.
     */
    public void setBitmapToImgView(ImageView img, boolean isSelected) {
        if (isSelected) {
            if (mClickBitmap != null && !mClickBitmap.isRecycled()) {
                img.setImageBitmap(mClickBitmap);
                return;
            }
            if (TextUtils.isEmpty(mClickPicUrl)) {
                return;
            }
            downloadAndSetBitmap(img, true, mClickPicUrl);
        } else {
            if (mPicBitmap != null && !mPicBitmap.isRecycled()) {
                img.setImageBitmap(mPicBitmap);
                return;
            }
            downloadAndSetBitmap(img, false, mPicUrl);
        }

    }

    private void downloadAndSetBitmap(final ImageView iv, final boolean isSelected,
            final String picUrl) {
        // An empty URL returns without starting a thread.
        if (TextUtils.isEmpty(picUrl)) {
            return;
        }
        YSDKThreadManager.getInstance().start(new Runnable() {
            @Override
            public void run() {
                downLoadBitmap(iv, isSelected, picUrl);
            }
        });
    }

    private void downLoadBitmap(final ImageView iv, final boolean isSelected, final String picUrl) {
        // Try-with-resources closes the stream after decoding, also when decoding throws.
        try (InputStream in = new URL(picUrl).openStream()) {
            final Bitmap bitmap = BitmapFactory.decodeStream(in);
            // A stream that is not a decodable image gives null, leaving both the cache and the
            // view unchanged.
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            if (isSelected) {
                mClickBitmap = bitmap;
            } else {
                mPicBitmap = bitmap;
            }
            // The download and decode run off the UI thread, so the view update is posted to the
            // view's message queue.
            iv.post(new Runnable() {
                @Override
                public void run() {
                    iv.setImageBitmap(bitmap);
                }
            });

        } catch (Exception e) {
            // Network and decode errors are only printed; the view keeps its previous picture.
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return "MenuItem{" +
                "mJumpUrl='" + mJumpUrl + '\'' +
                ", mPicUrl='" + mPicUrl + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mUniqId='" + mUniqId + '\'' +
                ", isNew=" + isNew +
                ", isShow=" + isShow +
                '}';
    }
}
