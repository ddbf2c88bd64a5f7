/*
 * Serves web page calls bridged from a WebView by scheme. Each public handler takes the request
 * Uri plus seqid, method and callback function name, and replies through the inherited mJsBridge
 * with response or responseFail. Share-link, login and payment calls pass mJsBridge to the
 * ShareJSBManager or H5GameJSSDKManager singletons, which send the reply themselves. The other
 * handlers build JSON from device, network, package or SDK state, or pass query data on to the
 * stat and launch-gift modules. The BBS image-sharing pair getSharePicBase64 and shareCallBack
 * only carry data once regShareManagerBBS has stored a ShareManagerBBS.
 */
package com.tencent.ysdk.shell.framework.web.jsbridge;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.tencent.beacon.event.UserAction;
import com.tencent.smtt.sdk.WebView;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.web.browser.extention.fullscreenpic.FullScreenPic;
import com.tencent.ysdk.shell.libware.apk.APKListUtils;
import com.tencent.ysdk.shell.libware.device.APN;
import com.tencent.ysdk.shell.libware.device.APNUtil;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.device.NetInfo;
import com.tencent.ysdk.shell.libware.file.ExternalStorage;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.thread.YSDKThreadManager;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.h5game.H5GameJSSDKManager;
import com.tencent.ysdk.shell.module.launchgift.LaunchGiftInnerApi;
import com.tencent.ysdk.shell.module.launchgift.impl.LaunchGiftDataEntity;
import com.tencent.ysdk.shell.module.share.ShareApiImpl;
import com.tencent.ysdk.shell.module.share.impl.ShareJSBManager;
import com.tencent.ysdk.shell.module.share.impl.ShareManagerBBS;
import com.tencent.ysdk.shell.module.stat.StatCommonParam;
import com.tencent.ysdk.shell.module.stat.StatHelper;
import com.tencent.ysdk.shell.module.user.UserApi;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 应用宝js网页和原生交互api，通信方式为js webScheme
 */
public class YYBJsBridgeProxy extends BaseJsBridgeProxy {

    private static final String TAG = "YSDKJsBridgeProxy";

    public static final String VERSION_NAME = "1.1.0";

    /**
     * Passes the jsbridge version through to the base class, which owns the bridge (mJsBridge) and
     * context (mContext) used by every handler below.
     */
    public YYBJsBridgeProxy(WebView webView, Context context, int jsbridgeVersion) {
        super(webView, context, jsbridgeVersion);
    }

    public YYBJsBridgeProxy(WebView webView, Context context) {
        super(webView, context);
    }

    private ShareApiImpl shareApiImpl;

    // BBS大厅页面分享图片到qq空间、qq好友、朋友圈、微信好友接口
    private ShareManagerBBS shareManagerBBS;

    /**
     * Stores the manager read by getSharePicBase64 and shareCallBack; until this is called, both
     * handlers skip their share work and still send an empty success reply.
     */
    public void regShareManagerBBS(ShareManagerBBS shareManagerBBS) {
        this.shareManagerBBS = shareManagerBBS;
    }

    public void shareURLToQQFriend(Uri uri, int seqid, String method, String function) {
        // The shared bridge goes along with the request ids so the manager can answer this seqid
        // itself; nothing is returned from here.
        ShareJSBManager.getInstance().shareURLToQQFriend(mJsBridge, uri, seqid, method, function);
    }

    /**
     * 分享链接到QQ空间
     */
    public void shareURLToQZone(Uri uri, int seqid, String method, String function) {
        ShareJSBManager.getInstance().shareURLToQZone(mJsBridge, uri, seqid, method, function);
    }

    /**
     * 分享链接到微信好友
     */
    public void shareURLToWXFriend(Uri uri, int seqid, String method, String function) {
        ShareJSBManager.getInstance().shareURLToWXFriend(mJsBridge, uri, seqid, method, function);
    }

    /**
     * 分享链接到微信朋友圈
     */
    public void shareURLToWXTimeline(Uri uri, int seqid, String method, String function) {
        ShareJSBManager.getInstance().shareURLToWXTimeline(mJsBridge, uri, seqid, method, function);
    }

    /**
     * 获取SDK版本号
     */
    public void requestVersion(Uri uri, int seqid, String method, String function) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A JSONException here is only printed, so the reply still goes out, possibly as an
            // empty object.
            jsonObject.put("version", YSDKApi.getVersion());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mJsBridge.response(function, seqid, method, jsonObject.toString());
    }

    /**
     * 自动登录
     */
    public void requestAutoLogin(Uri uri, int seqid, String method, String function) {
        // Like the other login and payment handlers, this only forwards the bridge and request
        // ids, and the manager is responsible for replying.
        H5GameJSSDKManager.getInstance().requestAutoLogin(mJsBridge, uri, seqid, method, function);
    }

    /**
     * 获取登录用户信息
     */
    public void requestUserInfo(Uri uri, int seqid, String method, String function) {
        H5GameJSSDKManager.getInstance().requestUserInfo(mJsBridge, uri, seqid, method, function);
    }

    /**
     * 请求QQ登录
     */
    public void requestQQLogin(Uri uri, int seqid, String method, String function) {
        H5GameJSSDKManager.getInstance().requestQQLogin(mJsBridge, uri, seqid, method, function);
    }

    /**
     * 请求微信登录
     */
    public void requestWXLogin(Uri uri, int seqid, String method, String function) {
        H5GameJSSDKManager.getInstance().requestWXLogin(mJsBridge, uri, seqid, method, function);
    }

    /**
     * 退出登录
     */
    public void requestLogout(Uri uri, int seqid, String method, String function) {
        H5GameJSSDKManager.getInstance().requestLogout(mJsBridge, uri, seqid, method, function);
    }

    /**
     * 请求充值
     */
    public void requestCharge(Uri uri, int seqid, String method, String function) {
        H5GameJSSDKManager.getInstance().requestCharge(mJsBridge, uri, seqid, method, function);
    }

    /**
     * 发起道具购买请求
     */
    public void requestBuyItem(Uri uri, int seqid, String method, String function) {
        H5GameJSSDKManager.getInstance().requestBuyItem(mJsBridge, uri, seqid, method, function);
    }

    /**
     * 发起道具购买请求
     */
    public void requestBuyItemURL(Uri uri, int seqid, String method, String function) {
        H5GameJSSDKManager.getInstance().requestBuyItemURL(mJsBridge, uri, seqid, method, function);
    }


    /**
     * 获取IMEI等隐私数据
     */
    public void getPrivateMobileInfo(Uri uri, int seqid, String method, String function) {

        Log.d("imei", "调用了getPrivateMobileInfo==========");

        // The reply nests hardware identifiers under "terminal" and puts channel, game version,
        // model and network fields at the top level.
        JSONObject json = new JSONObject();
        try {
            JSONObject terminal = new JSONObject();
            terminal.put("androidId", DeviceUtils.getAndroidIdInPhone(mContext));
            terminal.put("androidIdSdCard", DeviceUtils.getAndroidIdInSdCard(mContext));
            terminal.put("imei", DeviceUtils.getImei(mContext));
            terminal.put("imsi", DeviceUtils.getImsi(mContext));
            terminal.put("macAdress", DeviceUtils.getLocalMacAddress(mContext));
            json.put("terminal", terminal);

            json.put("groupNetType", APNUtil.getGroupNetType(mContext));
            json.put("channelId", YSDKSystem.getInstance().getChannelId());
            json.put("realChannelId", UserApi.getInstance().getRegisterChannelId());

            json.put("versionName", YSDKSystem.getInstance().getGameVersionName());
            json.put("versionCode", YSDKSystem.getInstance().getGameVersionCode());
            // Joins manufacturer and model with an underscore, e.g. "Acme" and "X1" give
            // "Acme_X1".
            json.put("mark", Build.MANUFACTURER + "_" + Build.MODEL);
            json.put("qimei", UserAction.getQIMEI());
            json.put("qimei36", DeviceUtils.getQImei36());
            NetInfo netInfo = APNUtil.getNetInfo(mContext);
            // When the network type could not be detected, a refresh is requested; the bssid below
            // is still read from the NetInfo fetched just above.
            if (netInfo.apn == APN.UN_DETECT) {
                APNUtil.refreshNetwork(mContext);
            }
            json.put("wifiBssid", netInfo.bssid);
            mJsBridge.response(function, seqid, method, json.toString());
        } catch (Exception e) {
            // Any exception while collecting fields sends error code -3 in place of a partial
            // object.
            mJsBridge.responseFail(function, seqid, method, -3);
        }
    }

    /**
     * 获取非隐私数据 queryfields 参数指定多个需要查询的字段，字段间用|分割，如queryfields=osVer|resolution
     * 不传默认返回全部字段
     */
    public void getMobileInfo(Uri uri, int seqid, String method, String function) {
        JSONObject result = new JSONObject();
        // The controller decides, from the optional queryfields parameter, which of the four
        // fields below are added.
        QueryController controller = new QueryController(uri);
        try {
            if (controller.canQuery("osVer")) {
                result.put("osVer", Build.VERSION.SDK_INT);
            }
            if (controller.canQuery("resolution")) {
                result.put("resolution", DeviceUtils.getResolution(mContext));
            }
            if (controller.canQuery("network")) {
                JSONObject netJson = YYBJsBridgeHelper.getNetInfo(mContext);
                result.put("network", netJson);
            }
            if (controller.canQuery("extSDAvailable")) {
                result.put("extSDAvailable", ExternalStorage.isAvailable() ? 1 : 0);
            }
            mJsBridge.response(function, seqid, method, result.toString());
        } catch (Exception e) {
            mJsBridge.responseFail(function, seqid, method, -3);
        }
    }

    /**
     * 查询对象
     */
    private static class QueryController {
        // query fields tag
        public static final String QUERY_FIELDS = "queryfields";
        // split char for querytag
        public static final String QUERY_FIELDS_SPLIT = "\\|";

        /**
         * ALL means every field is returned; PART restricts the reply to the names listed in
         * queryFields.
         */
        public static final int QUERY_TYPE_ALL = 0;
        public static final int QUERY_TYPE_PART = 1;

        // 保存前端传递过来的需要进行查询的字段
        public String[] queryFields;

        // 默认为查询全字段
        public int queryType = QUERY_TYPE_ALL;

        public QueryController(Uri uri) {
            if (uri != null) {
                final String queryFieldStr = uri.getQueryParameter(QUERY_FIELDS);
                if (queryFieldStr != null) {
                    // The argument is a regex, so the pipe is escaped; "osVer|resolution" splits
                    // into ["osVer", "resolution"].
                    queryFields = queryFieldStr.split(QUERY_FIELDS_SPLIT);
                }

                // Any present parameter yields at least one element, so even queryfields= with an
                // empty value gives [""] and switches to PART, after which no field matches and
                // the reply is an empty object.
                if (queryFields != null && queryFields.length > 0) {
                    queryType = QUERY_TYPE_PART;
                }
            }
        }

        /**
         * 判断当前字段是否需要进行查询
         */
        public boolean canQuery(String field) {
            // An empty field name is never queried, even in ALL mode.
            if (YSDKTextUtils.ckIsEmpty(field)) {
                return false;
            }

            if (queryType == QUERY_TYPE_ALL) {
                return true;
            }

            if (queryFields != null) {
                for (int i = 0; i < queryFields.length; i++) {
                    // Matching ignores case, so queryfields=OSVER still selects "osVer"; names not
                    // in the list give false.
                    if (field.equalsIgnoreCase(queryFields[i])) {
                        return true;
                    }
                }
            }

            return false;
        }
    }


    /**
     * 图片轮播
     */
    public void showPics(Uri uri, int seqid, String method, String callbackFun) {
        Logger.d(uri.toString());
        // A missing or non-numeric position makes parseInt throw NumberFormatException, which is
        // logged while position stays 0.
        int position = 0;
        try {
            position = Integer.parseInt(uri.getQueryParameter("position"));
        } catch (NumberFormatException e) {
            Logger.e(e.toString());
        }
        String urlsStr = uri.getQueryParameter("urls");
        final ArrayList<String> urls = new ArrayList<String>();
        try {
            // urls must be a JSON array string; elements are read with optString, so a non-string
            // element is turned into its string form, and on a parse error the entries added so
            // far are kept.
            JSONArray jsonArray = new JSONArray(urlsStr);
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                urls.add(jsonArray.optString(i));
            }
        } catch (JSONException e) {
            Logger.e(e.toString());
        }

        final int finalposition;
        // An out-of-range index falls back to the first picture, e.g. position 5 with three urls
        // shows index 0.
        if (position >= 0 && position < urls.size()) {
            finalposition = position;
        } else {
            finalposition = 0;
        }

        // The viewer must be shown on the main thread, so calls from any other thread are posted
        // to the UI thread and this method returns before the picture appears.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            // 图片展示需在主线程进行
            YSDKThreadManager.getInstance().runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    FullScreenPic.getInstance(YSDKSystem.getInstance().getActivity()).showPic(urls, finalposition);
                }
            });

        } else {
            FullScreenPic.getInstance(YSDKSystem.getInstance().getActivity()).showPic(urls, finalposition);
        }
    }


    /**
     * 分享信息获取接口，获取到配置好的分享数据，再进行请求分享请求接口分享图文信息
     */
    public void getSharePicBase64(Uri uri, int seqid, String method, String function) {
        Log.d("jsb", "getSharePicBase64");

        JSONObject json = new JSONObject();
        String data = "";
        try {

            // Without a registered manager the reply is "{}" rather than a failure.
            if (shareManagerBBS != null) {
                File imageFile = shareManagerBBS.getmFile();
                FileInputStream inputFile = new FileInputStream(imageFile);
                // The buffer is sized to the file length, and only the byte count returned by this
                // single read is encoded.
                byte[] buffer = new byte[(int) imageFile.length()];
                int length = inputFile.read(buffer);
                inputFile.close();
                // Base64.DEFAULT inserts line breaks into the output, so the page receives wrapped
                // base64 text.
                data = Base64.encodeToString(buffer, 0, length, Base64.DEFAULT);
                json.put("imageFile", data);

                json.put("title", shareManagerBBS.getTitle());
                json.put("des", shareManagerBBS.getDescription());
            }
            // Any exception while opening, reading or encoding the file sends -3 in place of this
            // reply.
            mJsBridge.response(function, seqid, method, json.toString());
        } catch (Exception e) {
            // 发生异常
            mJsBridge.responseFail(function, seqid, method, -3);
        }
    }

    /**
     * 分享结果回调
     */
    public void shareCallBack(Uri uri, int seqid, String method, String function) {
        Log.d("jsb", "shareCallBack");

        try {

            if (shareManagerBBS != null) {
                // Comparison is case-sensitive: only exactly "SUCCESS" or "CANCEL" reach those
                // callbacks.
                if ("SUCCESS".equals(uri.getQueryParameter("result"))) {
                    shareManagerBBS.getShareCallBack().onSuccess();
                } else if ("CANCEL".equals(uri.getQueryParameter("result"))) {
                    shareManagerBBS.getShareCallBack().onCancel();
                } else {
                    // Any other result, including a missing one, counts as failure and forwards
                    // the code and msg parameters as given, possibly null.
                    shareManagerBBS.getShareCallBack().onFail(uri.getQueryParameter("code"), uri.getQueryParameter("msg"));
                }
            }
            // The page is answered with an empty string after the callback has been dispatched.
            mJsBridge.response(function, seqid, method, "");
        } catch (Exception e) {
            // 发生异常
            mJsBridge.responseFail(function, seqid, method, -3);
        }
    }


    /**
     * 通知启动礼包数据
     */
    public void notifyLaunchGift(Uri uri, int seqid, String method, String function) {
        Log.d("jsb", "notifyLaunchGift");

        try {

            LaunchGiftDataEntity entity = new LaunchGiftDataEntity();
            entity.conf = uri.getQueryParameter("conf");
            entity.sig = uri.getQueryParameter("sig");
            // A missing or non-numeric ts makes parseLong throw, so the gift is not passed on and
            // the catch sends -3.
            entity.ts = Long.parseLong(uri.getQueryParameter("ts"));

            LaunchGiftInnerApi.notifyLaunchGift(entity);
            mJsBridge.response(function, seqid, method, "");
        } catch (Exception e) {
            // 发生异常
            mJsBridge.responseFail(function, seqid, method, -3);
        }
    }

    public void checkAppInstalled(Uri uri, int seqid, String method, String function) {
        JSONObject jsonObject = new JSONObject();

        try {
            String pkgName = uri.getQueryParameter("packageName");
            // A missing or empty packageName is the only case answered with -1, and it returns
            // before any lookup.
            if (TextUtils.isEmpty(pkgName)) {
                mJsBridge.responseFail(function, seqid, method, -1);
                return;
            }

            PackageInfo packageInfo = APKListUtils.checkAppInstalled(mContext, pkgName);

            // A null PackageInfo is read as not installed, so the reply is {"installed":false}
            // with no version fields.
            if (packageInfo != null) {
                jsonObject.put("installed", true);
                jsonObject.put("packageName", packageInfo.packageName);
                jsonObject.put("versionName", packageInfo.versionName);
                jsonObject.put("versionCode", packageInfo.versionCode);
            } else {
                jsonObject.put("installed", false);
            }
        } catch (JSONException e) {
            Logger.e(e.getMessage());
        }

        // The reply is sent even when a JSONException was logged, carrying whatever keys were
        // added before it.
        mJsBridge.response(function, seqid, method, jsonObject.toString());
    }

    /**
     * 上报H5的统计数据
     */
    public void reportH5BeaconData(Uri uri, int seqid, String method, String function) {
        String retFlagParam = uri.getQueryParameter("retFlag");
        String eventStartTimeParam = uri.getQueryParameter("eventStartTime");
        String isRealTimeParam = uri.getQueryParameter("isRealTime");
        // Defaults used when a parameter is absent or empty: retFlag 0, isRealTime false, and
        // eventStartTime the current time in milliseconds.
        int retFlag = 0;
        boolean isRealTime = false;

        if (!TextUtils.isEmpty(retFlagParam)) {
            retFlag = Integer.parseInt(retFlagParam);
        }
        if (!TextUtils.isEmpty(isRealTimeParam)) {
            // parseBoolean accepts only "true" in any case; "1" or "yes" give false.
            isRealTime = Boolean.parseBoolean(isRealTimeParam);
        }
        long eventStartTime = 0;
        if (!TextUtils.isEmpty(eventStartTimeParam)) {
            eventStartTime = Long.parseLong(eventStartTimeParam);
        } else {
            eventStartTime = System.currentTimeMillis();
        }
        String eventParams = uri.getQueryParameter("eventParams");
        HashMap<String, String> map = new HashMap<>();
        // eventParams is a JSON object whose values become strings, e.g. {"a":"x","b":2} gives
        // a="x" and b="2".
        if (!TextUtils.isEmpty(eventParams)) {
            //解析JSON串
            try {
                JSONObject paramJson = new JSONObject(eventParams);
                Iterator<String> iterator = paramJson.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // Entries with an empty key are skipped.
                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }
                    map.put(key, paramJson.getString(key));
                }
            } catch (JSONException e) {
                // Malformed JSON is only printed: keys copied before the error stay in the map and
                // the event is still reported.
                e.printStackTrace();
            }
        }
        String eventName = uri.getQueryParameter("eventName");
        String retDetail = uri.getQueryParameter("retDetail");
        // eventName and retDetail are passed on as read, possibly null, along with the parsed
        // flag, time and parameter map.
        StatHelper.reportApiEventWithDeviceInfo(eventName, retFlag, retDetail, map, eventStartTime, isRealTime);
        // The fixed text "report success" is sent once the report call returns, without any result
        // from StatHelper.
        mJsBridge.response(function, seqid, method, "report success");
    }


    /**
     * 查询设备信息
     */
    public void getdeviceInfo(Uri uri, int seqid, String method, String function) {
        HashMap<String, String> map = new HashMap<>();
        // The map returned by normalParam replaces the local one, and it is that map which is
        // turned into the JSON reply.
        map = StatCommonParam.normalParam(map);
        JSONObject jsonObject = new JSONObject(map);
        mJsBridge.response(function, seqid, method, jsonObject.toString());
    }


}
