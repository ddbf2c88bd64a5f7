/*
 * Runs the in-game sharing flow for QQ friends, QZone, WeChat friends, WeChat timeline and BBS,
 * for both images and web page links. An image share starts at share or captureScreen, which open
 * a SharePanelView. A click there calls a shareTo* method, which records the channel in
 * lastStartedShareRet, saves the bitmap, uploads it through GetSharePicRequest and passes the
 * image the server returns to the matching manager. Results from QQ, WeChat and BBS fill in that
 * same ShareRet and go through mShareCallBackWrapper, which calls the host's callback first and
 * then reports statistics. Only one share is tracked at a time, so each new start replaces the
 * last one's record.
 */
package com.tencent.ysdk.shell.module.share.impl;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.share.impl.ShareRet;
import com.tencent.ysdk.module.share.impl.ShareRet.ShareType;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.request.HttpResponseHandler;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.apk.PackageUtils;
import com.tencent.ysdk.shell.libware.encrypt.MD5;
import com.tencent.ysdk.shell.libware.file.Closer;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.icon.impl.IconModuleStat;
import com.tencent.ysdk.shell.module.share.ShareInterface;
import com.tencent.ysdk.shell.module.share.request.GetSharePicRequest;
import com.tencent.ysdk.shell.module.share.request.GetSharePicResponse;
import com.tencent.ysdk.shell.module.user.impl.qq.QQUserApi;
import com.tencent.ysdk.shell.module.user.impl.wx.WXUserApi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ShareModule extends Module implements ShareInterface {

    /**
     * Log tag for every message written from this module.
     */
    public static final String TAG = "YSDK_SHARE";
    /**
     * Prefix checked in checkWXCallBack: an intent counts as a share result only if its
     * wx_transaction extra starts with this string.
     */
    public static final String WX_SHARE_PREFIX = "WXShare";
    private Tencent mTencent;
    private IWXAPI mWXAPI;
    private ShareManagerQQ managerQQ;
    private ShareManagerWX managerWX;
    private ShareManagerBBS managerBBS;
    /**
     * Host callback set by regShareCallBack; it may be null, in which case the wrapper logs an
     * error and still reports statistics.
     */
    private ShareCallBack mShareCallBack;
    /**
     * Single entry point for every share outcome, whether from WeChat, QQ or BBS; it stays null
     * when the share switch is off, and both handleShareResultByErrorCode and the channel
     * callbacks then do nothing.
     */
    ShareCallBack mShareCallBackWrapper;
    private QQShareCallBack mQQCallBack;
    /**
     * Record of the share most recently started; every shareTo* and shareURLTo* method replaces
     * it, and the result handlers write retCode and retMsg into this same object before passing it
     * on, so a second share started before the first returns takes over its result.
     */
    ShareRet lastStartedShareRet;
    /**
     * Created only in initShare; captureScreen and setScreenCapturer check it for null so that
     * they do nothing when the module is switched off.
     */
    private ScreenCapture screenCapture;

    public ShareModule() {
        name = "share";
    }

    @Override
    public void init() {
        super.init();
        // The switch defaults to on; when it is off, no manager, callback wrapper or capturer is
        // created, and the share entry points that need them can only log or return.
        if (Config.isSwitchEnabled("YSDK_SHARE_SWITCH", true)) {
            initShare();
        } else {
            Logger.w(TAG, "Share Module is closed");
        }
    }

    /**
     * Takes the QQ and WeChat API objects from the user modules, so those modules must be set up
     * before this runs; the QQ callback built here is the same one that onActivityResult later
     * gives to Tencent.
     */
    private void initShare() {
        mTencent = QQUserApi.getInstance().getQQApi();
        mWXAPI = WXUserApi.getInstance().getWXApi();
        mQQCallBack = new QQShareCallBack();
        managerQQ = new ShareManagerQQ(mTencent, mQQCallBack);
        managerWX = new ShareManagerWX(mWXAPI);
        managerBBS = new ShareManagerBBS(new BBSShareCallBack());
        screenCapture = new ScreenCapture();

        // Every path passes lastStartedShareRet as ret, so the report fields read from
        // lastStartedShareRet describe the same share the host was told about.
        mShareCallBackWrapper = new ShareCallBack() {
            @Override
            public void onSuccess(ShareRet ret) {
                Logger.d(TAG, ret.toString());
                // The host callback runs before any reporting, so it still fires if building the
                // report map throws; that exception is caught and printed.
                if (mShareCallBack != null) {
                    mShareCallBack.onSuccess(ret);
                } else {
                    Logger.e(TAG, "Share Call Back not reg!");
                }
                // H5 URL分享上报
                if (ShareModuleStat.isURLShareType(ret)) {
                    ShareModuleStat.reportH5URLshareEnd(0, ret.url, ret.shareType, String.valueOf(ret.retCode),ret.retMsg);
                    return;
                }
                try {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("shareChannel", lastStartedShareRet.shareType.name());// 分享渠道
                    map.put("shareResult", "SUCCESS");// 成功 / 取消 /
                    // 错误码&msg
                    map.put("isScreenCap", String.valueOf(lastStartedShareRet.isFromCap));// 是否来自截屏
                    map.put("extInfo", lastStartedShareRet.extInfo);
                    IconModuleStat.reportIconBasicEvent("YSDK_Icon_SHARE_PANEL_CALLBACK", 0, "click",
                            map);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(ShareRet ret) {
                if (mShareCallBack != null) {
                    mShareCallBack.onError(ret);
                } else {
                    Logger.e(TAG, "Share Call Back not reg!");
                }
                // H5 URL分享上报
                if (ShareModuleStat.isURLShareType(ret)) {
                    ShareModuleStat.reportH5URLshareEnd(-1, ret.url, ret.shareType, String.valueOf(ret.retCode), ret.retMsg);
                    return;
                }
                try {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("shareChannel", lastStartedShareRet.shareType.name());
                    map.put("isScreenCap", String.valueOf(lastStartedShareRet.isFromCap));
                    map.put("extInfo", lastStartedShareRet.extInfo);
                    // 成功 / 取消 / 错误码&msg
                    map.put("shareResult", "Error code:" + lastStartedShareRet.retCode + " Error msg:"
                            + lastStartedShareRet.retMsg);
                    IconModuleStat.reportIconBasicEvent("YSDK_Icon_SHARE_PANEL_CALLBACK", 0, "click",
                            map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(ShareRet ret) {
                if (mShareCallBack != null) {
                    mShareCallBack.onCancel(ret);
                } else {
                    Logger.e(TAG, "Share Call Back not reg!");
                }
                // H5 URL分享上报
                if (ShareModuleStat.isURLShareType(ret)) {
                    ShareModuleStat.reportH5URLshareEnd(-1, ret.url, ret.shareType, String.valueOf(ret.retCode), ret.retMsg);
                    return;
                }
                try {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("shareChannel", lastStartedShareRet.shareType.name());
                    map.put("isScreenCap", String.valueOf(lastStartedShareRet.isFromCap));
                    map.put("extInfo", lastStartedShareRet.extInfo);
                    map.put("shareResult", "CANCEL");// 成功 / 取消 / 错误码&msg
                    IconModuleStat.reportIconBasicEvent("YSDK_Icon_SHARE_PANEL_CALLBACK", 0, "click",
                            map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        };
    }

    /**
     * 微信分享回调处理
     */
    @Override
    public boolean checkWXCallBack(Intent intent) {
        Logger.d(TAG, "onResp");
        // Returns true only when the intent carries a share transaction and a share is pending;
        // any other intent returns false and can be handled as something else, such as a login
        // result.
        if (intent == null) {
            return false;
        }

        String transaction = intent.getStringExtra("wx_transaction");
        if (!TextUtils.isEmpty(transaction) && transaction.startsWith(WX_SHARE_PREFIX)) {
            if (lastStartedShareRet == null) {
                return false;
            }

            // A missing error extra defaults to -1, which the switch below turns into
            // ERR_WX_ERR_ERR_COMM.
            int errCode = intent.getIntExtra("wx_share_err_code", -1);
            handleShareResultByErrorCode(errCode);
            return true;
        }

        return false;
    }

    /**
     * 微信分享回调错误码处理
     * 
     * @param errCode 错误码
     */
    private void handleShareResultByErrorCode(int errCode) {
        // Null only when initShare never ran; lastStartedShareRet is already known to be non-null
        // from the caller.
        if (mShareCallBackWrapper == null) {
            return;
        }

        // Maps the WeChat error code to a ShareRet code and to exactly one wrapper call: 0 gives
        // onSuccess, -2 gives onCancel, and -1, -3, -4, -5 and every other value give onError.
        // Example: -4 sets ERR_WX_ERR_AUTH_DENIED with the message for a failed auth.
        switch (errCode) {
            case 0:
                lastStartedShareRet.retCode = ShareRet.SUCCESS;
                lastStartedShareRet.retMsg = "分享成功";
                mShareCallBackWrapper.onSuccess(lastStartedShareRet);
                break;
            case -2:
                lastStartedShareRet.retCode = ShareRet.ERR_WX_ERR_USER_CANCEL;
                lastStartedShareRet.retMsg = "用户取消";
                mShareCallBackWrapper.onCancel(lastStartedShareRet);
                break;
            case -4:
                lastStartedShareRet.retCode = ShareRet.ERR_WX_ERR_AUTH_DENIED;
                lastStartedShareRet.retMsg = "认证失败";
                mShareCallBackWrapper.onError(lastStartedShareRet);
                break;
            case -5:
                lastStartedShareRet.retCode = ShareRet.ERR_WX_ERR_UNSUPPORT;
                lastStartedShareRet.retMsg = "微信不支持";
                mShareCallBackWrapper.onError(lastStartedShareRet);
                break;
            case -1:
                lastStartedShareRet.retCode = ShareRet.ERR_WX_ERR_ERR_COMM;
                lastStartedShareRet.retMsg = "一般未知错误";
                mShareCallBackWrapper.onError(lastStartedShareRet);
                break;
            case -3:
                lastStartedShareRet.retCode = ShareRet.ERR_WX_ERR_SENT_FAILED;
                lastStartedShareRet.retMsg = "发送失败";
                mShareCallBackWrapper.onError(lastStartedShareRet);
                break;
            default:
                lastStartedShareRet.retCode = ShareRet.ERR_WX_ERR_UNKNOWN;
                lastStartedShareRet.retMsg = "未知错误";
                mShareCallBackWrapper.onError(lastStartedShareRet);
                break;
        }
    }

    @Override
    public void setScreenCapturer(IScreenImageCapturer cap) {
        // screenCapture exists only after initShare; with the share switch off the capturer is
        // dropped, as captureScreen then captures nothing.
        if (screenCapture != null) {
            screenCapture.setScreenImageCapturer(cap);
        }
    }

    @Override
    public void captureScreen() {
        // The message tells the integrator that screen capture has not been registered; capture is
        // skipped without opening the panel.
        if (screenCapture == null) {
            Logger.e(TAG, "未注册分享截屏功能，请参考Wiki以及YSDK Demo处理截屏&分享模块");
            return;
        }
        // The capture runs off the UI thread in doInBackground, and the panel opens in
        // onPostExecute, which AsyncTask runs on the UI thread.
        AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
            @Override
            protected Bitmap doInBackground(Object... params) {
                Bitmap cap = null;
                try {
                    // Any exception while capturing is logged and leaves cap null, which
                    // onPostExecute treats as a failed capture.
                    cap = screenCapture.captureScreen();
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(TAG, "获取屏幕Bitmap异常");
                }
                return cap;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (result == null || !(result instanceof Bitmap)) {
                    Logger.e(TAG, "截屏功能异常，未能截取屏幕图像，请参考Wiki以及YSDK Demo处理截屏&分享模块");
                    return;
                }

                IconModuleStat.reportIconBasicEvent("YSDK_Icon_CAPTURE_CLICK", 0, "click", null);
                // The flag stays true until share() or a finished upload request resets it, so any
                // shareTo* call made from this panel records isFromCap as true.
                mIsFromScreenCapture = true;
                // The title is the app's name, the summary is a fixed "game screenshot" text and
                // the extInfo is fixed; "SDKcaptureImg" is 13 word characters, so the later
                // checkExtInfo in the shareTo* methods keeps it as is.
                innerShare(
                        (Bitmap) result,
                        PackageUtils.getAppName(YSDKSystem.getInstance().getApplicationContext()),
                        "游戏截图",
                        mIsFromScreenCapture,
                        "SDKcaptureImg");
            }

        };
        task.execute();
    }

    @Override
    public void regShareCallBack(ShareCallBack callBack) {
        this.mShareCallBack = callBack;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only these two request codes are passed to the Tencent SDK, which then reports the
        // outcome to mQQCallBack; all other results are ignored here.
        if (requestCode == 10103 || requestCode == 10104) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQCallBack);
        }
    }

    /**
     * Returns the saved local bitmap file, or null when building fails; any exception is caught,
     * printed and reported as "Native Error", so a failed share never throws to the panel click
     * handler.
     */
    File buildShareImage(Bitmap bm, final String shareTitle, final String shareDescription, String extInfo) {
        try {
            return buildShareImageInner(bm, shareTitle, shareDescription);
        } catch (Exception e) {
            e.printStackTrace();
            apiReport(-1, "-1", "Native Error", "build Image");
            return null;
        }
    }

    /**
     * Requires lastStartedShareRet to be set, as the shareTo* methods do first; the success report
     * is sent as soon as the upload request is issued, before any server reply.
     */
    private File buildShareImageInner(Bitmap bm, final String shareTitle, final String shareDescription) {
        ShareType shareType = lastStartedShareRet.shareType;
        File bmpFile;
        // Only QQFriend and QZone take the QQ path; all other types, BBS included, take the WeChat
        // path, which downloads the server image to a local file.
        if (shareType == ShareType.QQFriend || shareType == ShareType.QZone) {
            bmpFile = buildShareQQImage(bm, shareTitle, shareDescription, shareType);

        } else {
            bmpFile = buildShareWxImage(bm, shareTitle, shareDescription, shareType);
        }

        // 上报分享埋点
        apiReport(0, "0", "", "build Image");

        return bmpFile;
    }

    /**
     * 请求后台获取微信分享图片
     * 
     * @param bm 需要分享的图片
     * @param shareTitle 图片标题
     * @param shareDescription 图片描述
     * @param shareType 分享类型
     * @return File 上传的截屏文件
     */
    private File buildShareWxImage(Bitmap bm, final String shareTitle, final String shareDescription, final ShareType shareType) {
        // The bitmap is written as a PNG to the cache directory and uploaded; this local copy is
        // deleted whatever the server replies.
        final File bmpFile = saveToSD(bm); // 保存截屏
        HttpResponseHandler httpResponseHandler = new HttpResponseHandler() {
            @Override
            public void onResponse(Object response) {
                Logger.d(response.toString());
                final GetSharePicResponse picResponse = (GetSharePicResponse) response;
                // On success the server gives an image URL; WeChat and BBS are given a local file,
                // so the image is downloaded on a background thread before the share is
                // dispatched.
                if (picResponse.ret == 0) {
                    AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

                        File imageFile;

                        @Override
                        protected Object doInBackground(Object... params) {
                            try {
                                // Reuses a cached file named after the URL's MD5 when one exists;
                                // a failed download leaves imageFile null, and no share is
                                // dispatched.
                                imageFile = saveToSD(picResponse.imgUrl);
                                apiReport(0, "0", "", "requestWX_Download_Image");
                            } catch (IOException e) {
                                e.printStackTrace();
                                apiReport(-1, "-1", "downloadImageError", "requestWX_Download_Image");
                            }
                            // 无论下载是否成功，删除本地bitmap
                            bmpFile.delete();
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object result) {
                            super.onPostExecute(result);
                            // Dispatch happens on the UI thread after the download; the WeChat
                            // managers are given the file, and BBS is also given a fixed community
                            // page URL.
                            if (imageFile != null && imageFile.exists()) {
                                if (shareType == ShareType.BBS) {
                                    managerBBS.shareToBBS(imageFile, shareTitle, shareDescription,
                                            "http://qzs.qq.com/open/mobile/community/index.html#/edit?posttag=103&screenshot=1");
                                } else if (shareType == ShareType.WXFriend) {
                                    managerWX.shareToFriend(imageFile, shareTitle, shareDescription);
                                } else if (shareType == ShareType.WXTimeLine) {
                                    managerWX.shareToTimeLine(imageFile, shareTitle, shareDescription);
                                }
                            }

                        }

                    };
                    task.execute();
                    // Resets the capture flag once the server accepts the upload; a failed
                    // response leaves it as it was.
                    mIsFromScreenCapture = false; // 复位
                    apiReport(0, "0", "", "requestWX");
                } else {
                    Logger.w("share get bad response");
                    apiReport(-1, String.valueOf(picResponse.flag), picResponse.msg, "requestWX");
                }
                // 成功失败都删除本地分享图
                bmpFile.delete();
            }

        };
        // The flag is read when the request is built, so the server learns whether this image came
        // from the in-game capture.
        YSDKServer.getInstance().doRequest(
                new GetSharePicRequest(bmpFile, lastStartedShareRet.shareType, mIsFromScreenCapture,
                        httpResponseHandler));
        return bmpFile;
    }

    /**
     * 请求后台获取QQ分享图片
     * 
     * @param bm 需要分享的图片
     * @param shareTitle 图片标题
     * @param shareDescription 图片描述
     * @param shareType 分享类型
     * @return File 上传的截屏文件
     */
    private File buildShareQQImage(Bitmap bm, final String shareTitle, final String shareDescription, final ShareType shareType) {
        // QQ takes the image URL from the server directly, so unlike the WeChat path there is no
        // download step, and the local bitmap is deleted right after the reply.
        final File bmpFile = saveToSD(bm);
        HttpResponseHandler httpResponseHandler = new HttpResponseHandler() {
            @Override
            public void onResponse(Object response) {
                Logger.d(response.toString());
                GetSharePicResponse picResponse = (GetSharePicResponse) response;
                // A ret of 0 means success; for any other ret, picResponse.flag and msg are
                // reported as the error code and message, and no QQ share is started.
                if (picResponse.ret == 0) {
                    apiReport(0, "0", "", "request QQ success");
                    if (shareType == ShareType.QQFriend) {
                        managerQQ.shareToFriend(picResponse.imgUrl, shareTitle, shareDescription);
                    } else if (shareType == ShareType.QZone) {
                        managerQQ.shareToQZone(picResponse.imgUrl, shareTitle, shareDescription);
                    }
                    apiReport(0, "0", "", "requestQQ");
                } else {
                    // 请求失败
                    Logger.w("share get bad response");
                    apiReport(-1, String.valueOf(picResponse.flag), picResponse.msg, "requestQQ");
                }
                // 请求结束删除bitmap
                bmpFile.delete();
                // Resets the capture flag after every reply, success or failure.
                mIsFromScreenCapture = false;
            }

        };

        YSDKServer.getInstance().doRequest(
                new GetSharePicRequest(bmpFile, lastStartedShareRet.shareType, mIsFromScreenCapture,
                        httpResponseHandler));
        return bmpFile;
    }

    /**
     * Link shares pick the channel from lastStartedShareRet, so it must be set first; shareType
     * values other than the four URL types do nothing.
     */
    private void buildShareURL(final String thumbURL, final String pageURL, final String title,
            final String summary) {
        ShareType shareType = lastStartedShareRet.shareType;
        if (shareType == ShareType.QQFriendURL || shareType == ShareType.QZoneURL) {
            buildShareQQUrl(thumbURL, pageURL, title, summary, shareType);
        } else if (shareType == ShareType.WXFriendURL || shareType == ShareType.WXTimeLineURL) {
            buildShareWxUrl(thumbURL, pageURL, title, summary, shareType);
        }
    }

    /**
     * WeChat link shares need the thumbnail as bytes, so it is fetched from thumbURL in the
     * background and the share is started on the UI thread after that.
     */
    private void buildShareWxUrl(final String thumbURL, final String pageURL, final String title,
            final String summary, final ShareType shareType) {
        AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {

            byte[] thumbBitmapBytes;

            @Override
            protected File doInBackground(Object... params) {
                try {
                    // A failed fetch is reported and leaves thumbBitmapBytes null, and
                    // onPostExecute then skips the share without calling any share callback.
                    thumbBitmapBytes = urlToByteArray(thumbURL);
                    apiReport(0, "0", "", "requestWX_Download_Image");
                } catch (IOException e) {
                    e.printStackTrace();
                    apiReport(-1, "-1", "downloadImageError", "requestWX_Download_Image");
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                super.onPostExecute(result);
                if (thumbBitmapBytes != null) {
                    if (shareType == ShareType.WXFriendURL) {
                        managerWX.shareURLToFriend(thumbBitmapBytes, pageURL, title, summary);
                    } else if (shareType == ShareType.WXTimeLineURL) {
                        managerWX.shareURLToWXTimeline(thumbBitmapBytes, pageURL, title, summary);
                    }
                }
            }
        };
        task.execute();
    }

    /**
     * QQ link shares pass the thumbnail URL through with no download, so they start right away on
     * the calling thread.
     */
    private void buildShareQQUrl(final String thumbURL, final String pageURL, final String title,
            final String summary, final ShareType shareType) {
        if (shareType == ShareType.QQFriendURL) {
            managerQQ.shareURLToFriend(thumbURL, pageURL, title, summary);
        } else if (shareType == ShareType.QZoneURL) {
            managerQQ.shareURLToQZone(thumbURL, pageURL, title, summary);
        }
    }

    /**
     * 保存bitmap到缓存目录
     * 
     * @param bmp bitmap源对象
     * @return File 保存后的文件对象
     */
    public File saveToSD(Bitmap bmp) {
        // The name is "game" plus a 14-digit timestamp to the second and ".png", so two saves
        // within the same second write to the same file.
        long systemTime = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String nameDate = format.format(new Date(systemTime));
        String fileName = String.format("game%s.png", nameDate);
        File cacheDir = YSDKSystem.getInstance().getApplicationContext().getCacheDir();
        File file = new File(cacheDir.toString(), fileName);
        // A failure to create the file is only printed; FileOutputStream below can still create
        // it, and on failure the file is returned without content.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file;
    }

    /**
     * Names the file after the MD5 of the URL, so the same URL maps to the same cached file and is
     * downloaded only once.
     */
    private File saveToSD(String url) throws IOException {
        String fileName = MD5.toMD5(url);

        File cacheDir = YSDKSystem.getInstance().getApplicationContext().getCacheDir();
        File file = new File(cacheDir.toString(), fileName);
        // An existing file is returned at once without checking its content; this is why the catch
        // below deletes a partial file.
        if (!file.exists()) {
            file.createNewFile();
        } else {
            return file;
        }

        InputStream is = null;
        OutputStream os = null;
        try {
            URL uri = new URL(url);
            URLConnection conn = uri.openConnection();
            is = conn.getInputStream();
            // Copies the response body in 1024-byte chunks until read returns -1 at end of stream.
            byte[] bs = new byte[1024];
            int len;
            os = new FileOutputStream(file);
            while ((len = is.read(bs)) != -1) {
                os.write(bs, 0, len);
            }
            os.close();
            is.close();
        } catch (IOException e) {
            // A failed download closes its streams and removes the file, so that a later share
            // downloads the image again instead of taking the empty file as cached.
            Closer.closeStream(os);
            Closer.closeStream(is);
            file.delete();
            throw e;
        }
        return file;
    }

    /**
     * Reads the whole response into memory in 1024-byte chunks; the input stream is closed even if
     * reading fails, and the IOException then reaches the caller.
     */
    private byte[] urlToByteArray(String url) throws IOException {
        URL uri = new URL(url);
        URLConnection conn = uri.openConnection();
        InputStream is = conn.getInputStream();
        byte[] bs = new byte[1024];
        int len;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            while ((len = is.read(bs)) != -1) {
                os.write(bs, 0, len);
            }
        } finally {
            is.close();
        }
        // Closing a ByteArrayOutputStream has no effect on the bytes already copied out by
        // toByteArray.
        byte[] thumbBitmapBytes = os.toByteArray();
        os.close();
        return thumbBitmapBytes;
    }

    /**
     * Whether the panel now open came from captureScreen; shareTo* copies it into
     * lastStartedShareRet.isFromCap, and the image upload request sends it to the server.
     */
    private boolean mIsFromScreenCapture = false;

    /**
     * Returns "" for a null or empty input; otherwise it trims, cuts to 20 characters and then
     * requires only letters, digits and underscores.
     */
    private String checkExtInfo(String extInfo) {
        if (TextUtils.isEmpty(extInfo)) {
            return "";
        } else {
            String trimStr = extInfo.trim();
            // Examples: "  lvl_3 " gives "lvl_3"; a 26-letter string keeps its first 20 letters;
            // "a-b" gives "" because "-" is not a word character. Because the cut comes before the
            // check, a bad character after position 20 is dropped rather than rejected.
            if (trimStr.length() > 20) {
                // 单个字段长度限制为20
                trimStr = trimStr.substring(0, 20);
            }
            // 单个字段只允许字母、数字和下划线
            if (!trimStr.matches("\\w+")) {
                // 含非法字符
                return "";
            }
            return trimStr;
        }
    }

    /**
     * Entry point for an image supplied by the game, as opposed to captureScreen; it clears the
     * capture flag before the panel opens.
     */
    @Override
    public void share(final Bitmap bitmap, final String title, final String summary, String extInfo) {
        mIsFromScreenCapture = false;
        innerShare(
                bitmap,
                title,
                summary,
                mIsFromScreenCapture,
                checkExtInfo(extInfo));
    }

    /**
     * Sends the panel-open event, then shows the shared panel with this bitmap; the share itself
     * only starts when the player picks a channel.
     */
    public void innerShare(final Bitmap bitmap, final String title, final String summary, final boolean isFromScreen, final String extInfo) {
        Logger.d(TAG, "show share panel");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("isScreenCap", String.valueOf(isFromScreen));
        map.put("extInfo", extInfo);
        IconModuleStat.reportIconBasicEvent("YSDK_Icon_SHARE_PANEL_OPEN", 0, "open", map);

        // The panel view is created once and then reused; each call replaces its image and click
        // listener, so a click always shares the bitmap and texts of the latest call.
        if (mSharePanelView == null) {
            mSharePanelView = new SharePanelView(YSDKSystem.getInstance().getPluginContext());
        }
        mSharePanelView.setIsScreenCap(isFromScreen);
        mSharePanelView.setScreenCap(bitmap);
        // Each panel button routes to the matching public shareTo* method, which then sets up
        // lastStartedShareRet.
        mSharePanelView.regShareClickListener(new SharePanelView.OnShareClickListener() {
            @Override
            public void onShareBBS() {
                shareToBBS(bitmap, title, summary, extInfo);
            }

            @Override
            public void onShareWX() {
                shareToWXFriend(bitmap, title, summary, extInfo);
            }

            @Override
            public void onShareWX_Timeline() {
                shareToWXTimeline(bitmap, title, summary, extInfo);
            }

            @Override
            public void onShareQQ() {
                shareToQQFriend(bitmap, title, summary, extInfo);
            }

            @Override
            public void onShareQZone() {
                shareToQZone(bitmap, title, summary, extInfo);
            }

        });
        mSharePanelView.showSharePanel();

    }

    private SharePanelView mSharePanelView;

    /**
     * Reads lastStartedShareRet, so it must run only after a shareTo* method has set it.
     */
    private void shareReport() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("shareChannel", lastStartedShareRet.shareType.name());// 分享渠道
        map.put("isScreenCap", String.valueOf(lastStartedShareRet.isFromCap));// 是否来自截屏
        map.put("extInfo", lastStartedShareRet.extInfo);
        IconModuleStat.reportIconBasicEvent("YSDK_Icon_SHARE_CLICK", 0, "click", map);
    }

    /**
     * Common share-API report; like shareReport it dereferences lastStartedShareRet, so it is
     * valid only after a share has started.
     */
    protected void apiReport(int eFlag, String errCode, String errMsg, String retDetail) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("shareChannel", lastStartedShareRet.shareType.name());
        map.put("isScreenCap", String.valueOf(lastStartedShareRet.isFromCap));// 是否来自截屏
        map.put("extInfo", lastStartedShareRet.extInfo);
        map.put("errCode", errCode);
        map.put("errMsg", errMsg);
        IconModuleStat.reportIconBasicEvent("YSDK_Icon_SHARE_API", eFlag, retDetail, map);
    }

    /**
     * Each image channel follows the same pattern: clean extInfo, start a new ShareRet for this
     * channel and capture state, build and upload the image, then send the click report.
     */
    @Override
    public void shareToBBS(Bitmap bitmap, String title, String summary, String extInfo) {
        String checkExtInfo = checkExtInfo(extInfo);
        lastStartedShareRet = new ShareRet();
        lastStartedShareRet.extInfo = checkExtInfo;
        lastStartedShareRet.shareType = ShareType.BBS;
        lastStartedShareRet.isFromCap = mIsFromScreenCapture;
        buildShareImage(bitmap, title, summary, checkExtInfo);
        shareReport();
    }

    @Override
    public void shareToQQFriend(Bitmap bitmap, String title, String summary, String extInfo) {
        // This channel stores extInfo as passed in, without calling checkExtInfo.
        lastStartedShareRet = new ShareRet();
        lastStartedShareRet.extInfo = extInfo;
        lastStartedShareRet.shareType = ShareType.QQFriend;
        lastStartedShareRet.isFromCap = mIsFromScreenCapture;
        buildShareImage(bitmap, title, summary, extInfo);
        shareReport();
    }

    @Override
    public void shareURLToQQFriend(String thumbURL, String pageURL, String title, String summary, String extInfo) {
        lastStartedShareRet = new ShareRet();
        lastStartedShareRet.extInfo = extInfo;
        lastStartedShareRet.shareType = ShareType.QQFriendURL;
        lastStartedShareRet.isFromCap = false;
        lastStartedShareRet.url = pageURL;
        buildShareURL(thumbURL, pageURL, title, summary);
        ShareModuleStat.reportH5URLshareStart(0, pageURL, lastStartedShareRet.shareType, "0", "");
    }

    @Override
    public void shareToQZone(Bitmap bitmap, String title, String summary, String extInfo) {
        String checkInfo = checkExtInfo(extInfo);
        lastStartedShareRet = new ShareRet();
        lastStartedShareRet.extInfo = checkInfo;
        lastStartedShareRet.shareType = ShareType.QZone;
        lastStartedShareRet.isFromCap = mIsFromScreenCapture;
        // Here the click report is sent before the image is built.
        shareReport();
        buildShareImage(bitmap, title, summary, checkInfo);
    }

    @Override
    public void shareURLToQZone(String thumbURL, String pageURL, String title, String summary, String extInfo) {
        String checkInfo = checkExtInfo(extInfo);
        lastStartedShareRet = new ShareRet();
        lastStartedShareRet.extInfo = checkInfo;
        lastStartedShareRet.shareType = ShareType.QZoneURL;
        lastStartedShareRet.isFromCap = false;
        lastStartedShareRet.url = pageURL;
        buildShareURL(thumbURL, pageURL, title, summary);
        ShareModuleStat.reportH5URLshareStart(0, pageURL, lastStartedShareRet.shareType, "0", "");
    }

    @Override
    public void shareToWXFriend(Bitmap bitmap, String title, String summary, String extInfo) {
        String checkExtInfo = checkExtInfo(extInfo);
        lastStartedShareRet = new ShareRet();
        lastStartedShareRet.extInfo = checkExtInfo;
        lastStartedShareRet.shareType = ShareType.WXFriend;
        lastStartedShareRet.isFromCap = mIsFromScreenCapture;
        buildShareImage(bitmap, title, summary, checkExtInfo);
        shareReport();
    }

    @Override
    public void shareURLToWXFriend(String thumbURL, String pageURL, String title, String summary, String extInfo) {
        String checkExtInfo = checkExtInfo(extInfo);
        lastStartedShareRet = new ShareRet();
        lastStartedShareRet.extInfo = checkExtInfo;
        lastStartedShareRet.shareType = ShareType.WXFriendURL;
        lastStartedShareRet.isFromCap = false;
        lastStartedShareRet.url = pageURL;
        buildShareURL(thumbURL, pageURL, title, summary);
        ShareModuleStat.reportH5URLshareStart(0, pageURL, lastStartedShareRet.shareType, "0", "");
    }

    @Override
    public void shareToWXTimeline(Bitmap bitmap, String title, String summary, String extInfo) {
        String checkExtInfo = checkExtInfo(extInfo);
        lastStartedShareRet = new ShareRet();
        lastStartedShareRet.extInfo = checkExtInfo;
        lastStartedShareRet.shareType = ShareType.WXTimeLine;
        lastStartedShareRet.isFromCap = mIsFromScreenCapture;
        buildShareImage(bitmap, title, summary, checkExtInfo);
        shareReport();
    }

    @Override
    public void shareURLToWXTimeline(String thumbURL, String pageURL, String title, String summary, String extInfo) {
        String checkExtInfo = checkExtInfo(extInfo);
        lastStartedShareRet = new ShareRet();
        lastStartedShareRet.extInfo = checkExtInfo;
        lastStartedShareRet.shareType = ShareType.WXTimeLineURL;
        lastStartedShareRet.isFromCap = false;
        lastStartedShareRet.url = pageURL;
        buildShareURL(thumbURL, pageURL, title, summary);
        ShareModuleStat.reportH5URLshareStart(0, pageURL, lastStartedShareRet.shareType, "0", "");
    }

    /**
     * Passed to ShareManagerQQ and to Tencent.onActivityResultData; each outcome updates
     * lastStartedShareRet and forwards it to the wrapper.
     */
    class QQShareCallBack implements IUiListener {

        @Override
        public void onWarning(int code) {
            Logger.d(TAG, "QQLoginCallback onWarning " + code);
        }

        @Override
        public void onComplete(Object response) {
            Logger.d(TAG, "QQ分享回调OK ");
            // Only this handler checks lastStartedShareRet for null.
            if (lastStartedShareRet != null) {
                lastStartedShareRet.retCode = ShareRet.SUCCESS;
                lastStartedShareRet.retMsg = "分享成功";

                if (mShareCallBackWrapper != null) {
                    mShareCallBackWrapper.onSuccess(lastStartedShareRet);
                }
            }
        }

        @Override
        public void onError(UiError uiError) {
            Logger.d(TAG, "QQ分享回调Err");
            // Example: message "m", code 5 and detail "d" give "QQErrMsg:mQQErrCode:5QQErrCode:d".
            lastStartedShareRet.retCode = ShareRet.ERR_QQ_ERR_COMM;
            lastStartedShareRet.retMsg = "QQErrMsg:" + uiError.errorMessage + "QQErrCode:" + uiError.errorCode
                    + "QQErrCode:" + uiError.errorDetail;

            if (mShareCallBackWrapper != null) {
                mShareCallBackWrapper.onError(lastStartedShareRet);
            }
        }

        @Override
        public void onCancel() {
            Logger.d(TAG, "QQ分享回调Cancel");
            lastStartedShareRet.retCode = ShareRet.ERR_QQ_ERR_USER_CANCEL;
            lastStartedShareRet.retMsg = "用户取消";

            if (mShareCallBackWrapper != null) {
                mShareCallBackWrapper.onCancel(lastStartedShareRet);
            }
        }

    }

    /**
     * Given to ShareManagerBBS, which reports the BBS result through these three methods.
     */
    public class BBSShareCallBack {

        public void onSuccess() {
            lastStartedShareRet.retCode = ShareRet.SUCCESS;
            lastStartedShareRet.retMsg = "分享成功";
            if (mShareCallBackWrapper != null) {
                mShareCallBackWrapper.onSuccess(lastStartedShareRet);
            }
        }

        /**
         * Example: onFail("1001", "x") gives the message "BBSErrMsg:x QQErrCode:1001" with code
         * ERR_BBS_ERR_COMM.
         */
        public void onFail(String errCode, String errMsg) {
            lastStartedShareRet.retCode = ShareRet.ERR_BBS_ERR_COMM;
            lastStartedShareRet.retMsg = "BBSErrMsg:" + errMsg + " QQErrCode:" + errCode;

            if (mShareCallBackWrapper != null) {
                mShareCallBackWrapper.onError(lastStartedShareRet);
            }
        }

        public void onCancel() {
            lastStartedShareRet.retCode = ShareRet.ERR_BBS_USER_CANCEL;
            lastStartedShareRet.retMsg = "用户取消";

            if (mShareCallBackWrapper != null) {
                mShareCallBackWrapper.onCancel(lastStartedShareRet);
            }
        }

    }
}
