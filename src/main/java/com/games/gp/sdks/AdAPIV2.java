/*
 * Static bridge between the Unity game and the ad channels: each call from Unity names a channel
 * or carries a JSON ad item, and the channel string is turned into a BaseBid instance that loads,
 * shows or destroys the ad. Calls that touch views (show, destroy) are posted to the current
 * activity's UI thread. Network and reporting work runs on ThreadPool, and config responses go
 * back to Unity through UnitySendMessage. Loading runs on the caller's thread. UNITY_OBJECT_NAME
 * is shared state that stays empty until setEventObjName stores the receiving Unity object name.
 */
package com.games.gp.sdks;

import android.app.Activity;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.net.ADNet;
import com.games.gp.sdks.ad.util.FileUtil;
import com.games.gp.sdks.newad.BannerManager;
import com.games.gp.sdks.newad.BaseBid;
import com.games.gp.sdks.newad.BiddingItem;
import com.games.gp.sdks.newad.FloatIconManager;
import com.obtalor.sdk.base.ParamManager;
import com.support.utils.Support;
import com.unity3d.player.UnityPlayer;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdAPIV2 {
    public static String adVersion = "1";


    //Unity的当前Activity
    public static Activity getActivity() {
        return UnityPlayer.currentActivity;
    }

    //是否包含广告类型
    public static boolean hasAdType(String plat, int type) {
        log("hasAdType>> " + plat + " ||> " + type);
        // Both the channel name and the numeric type must parse, and the channel must resolve to a
        // bid instance; otherwise the answer is false, not an error.
        ChannelType ctype = ChannelType.ParesType(plat);
        PushType ptype = PushType.Parse(type);
        if (ctype == ChannelType.Null || ptype == PushType.Null) return false;
        BaseBid baseBid =BaseBid.getBid(ctype);
        if(baseBid ==null){
            return false;
        }
        return (baseBid.hasType(ptype));
    }

    //展示广告
    public static void ShowAd(int isShare, String json) {
        log("ShowAd>> "+isShare + " ||> " + json);
        final BiddingItem item = BiddingItem.parse(json);
        BaseBid baseBid = BaseBid.getBid(item.plat);
        if(baseBid==null){
            return;
        }
        // showAd builds or attaches views, so it runs on the UI thread; the call returns before
        // the ad is shown.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                baseBid.showAd(item);
            }
        });
    }

    /**
     * Builds a local config JSON: status 1, a coverParam array of 20 entries (site 1 through 20,
     * each rate 100 and limit 99), and a data list of three pools of pool_type 0, 1 and 6, each
     * with one ad_detail string. Any exception is swallowed, so whatever was built so far is
     * serialized.
     */
    private static String createTestConfig(){
        JSONObject data = new JSONObject();
        try {
            data.put("status",1);
            JSONArray coverParam = new JSONArray();
            for(int i=1;i<=20;i++){
                JSONObject cp = new JSONObject();
                cp.put("site",i);
                cp.put("rate",100);
                cp.put("limit",99);
                coverParam.put(cp);
            }
            data.put("coverParam",coverParam);

            JSONArray list=new JSONArray();
            JSONObject banner_pool = new JSONObject();
            banner_pool.put("pool_type",0);
            banner_pool.put("pos_control","用户配置的值");
            JSONArray banner_pool_ad_detail=new JSONArray();
            banner_pool_ad_detail.put("test|1||1|0|99|1");
            banner_pool.put("ad_detail",banner_pool_ad_detail);
            list.put(banner_pool);

            JSONObject video_pool = new JSONObject();
            video_pool.put("pool_type",1);
            JSONArray video_pool_ad_detail=new JSONArray();
            video_pool_ad_detail.put("test|1||2|1|99|1");
            video_pool.put("ad_detail",video_pool_ad_detail);
            //添加视频广告
            list.put(video_pool);

            JSONObject spalsh_pool = new JSONObject();
            spalsh_pool.put("pool_type",6);
            JSONArray spalsh_pool_ad_detail=new JSONArray();
            spalsh_pool_ad_detail.put("test|1||3|6|99|1");
            spalsh_pool.put("ad_detail",spalsh_pool_ad_detail);
            //添加开屏广告
            list.put(spalsh_pool);
            data.put("data",list);

        } catch (Exception e) {
        }
        return data.toString();
    }
    private static String getTestConfig(){
        // The "test_ads" parameter wins; the file on external storage is read only when the
        // parameter is empty or null.
        String str = ParamManager.getParamsKey("test_ads", "");
        if (TextUtils.isEmpty(str)) {
            try {
                File file = new File(Environment.getExternalStorageDirectory(), "joym_default_ads.txt");
                str = FileUtil.readFile(file);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return str;
    }
    /**
     * Returns at once; the HTTP post runs on the thread pool and its raw response string is
     * delivered to the Unity method fun on object obj.
     */
    public static void getAdConfig(final String obj, final String fun) {
        log("getAdConfig>> "+obj+" ||> " + fun);
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                String url = "https://api.bidding.example/biddingad/getBiddingConfig";
                JSONObject data = new JSONObject();
                try {
                    data.put("adversion", adVersion);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String response = Support.post2(url, data);
                UnityHelper.UnitySendMessage(obj, fun, response);
            }
        });
    }
    public static String getDefaultAdConfig(){
        return getTestConfig();
    }
    //加载广告
    public static void LoadAd(int site, String adjson) {
        log("LoadAd>> "+site+" ||> " + adjson);
        try {
            JSONArray adlist = new JSONArray( adjson);
            for (int i=0;i<adlist.length();i++){
                JSONObject jo = adlist.getJSONObject(i);
                final BiddingItem item = BiddingItem.parse(jo.toString());
                BaseBid baseBid = BaseBid.getBid(item.plat);
                // A null channel skips only this item; the later items in the list are still loaded.
                if(baseBid==null){
                    continue;
                }
                baseBid.load(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String UNITY_OBJECT_NAME="";
    public static void setEventObjName(String name) {
        log("setEventObjName>> "+name);
        UNITY_OBJECT_NAME=name;
    }

    //发送事件log
    public static void sendLTLog(final String plat_type, final int ad_type, final int site, final String result_type, final String note) {
        ThreadPool.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // A null result_type is sent as the literal string "null" rather than failing.
                ADNet.getInstance().SendAdResult(plat_type, PushType.Parse(ad_type), site, (result_type==null?"null":result_type), note);
            }

        });

    }

    //facebook事件，仅输出日志
    public static void sendFacebookLog(String event,String param){
        Logger.i("sendFacebookLog");
    }
    //firebase事件，仅输出日志
    public static void sendFirebaseLog(String event,String param){
        Logger.i("sendFirebaseLog");
    }


    /** 付费用户检查，当前始终返回false */
    public static boolean checkIsVIP(){
        return false;
    }

    /** 输出LOG */
    public static void log(String log) {
        Logger.i("LUnitySDK_LOG","||>"+log);
    }




    //banner显示状态下的高度
    public static int getBannerHeight(){
        ViewGroup container = BannerManager.getBannerContainer();
        int height=0;
        if(!isBannerShown()){
            Logger.e("getBannerHeight: "+isBannerShown()+", "+height);
            return 0;
        }
        for (int i=0; i< container.getChildCount(); i++){
            View childAt= container.getChildAt(i);
            if(childAt!=null&&childAt.getVisibility()== View.VISIBLE){
                height=childAt.getHeight();
            }
        }
        Logger.e("getBannerHeight: "+isBannerShown()+", "+height);
        return height;
    }
    public static boolean isBannerShown(){
        return BannerManager.isBannerShown();
    }
    public static void hideBanner(){
        BannerManager.hideBanner();
    }




    //关闭浮动图标
    public static void CloseFloatIcon() {
        log("CloseFloatIcon>> ");
        try {
            BiddingItem item = FloatIconManager.getCurDisplayItem();
            if(item==null) return;
            BaseBid baseBid = BaseBid.getBid(item.plat);
            if(baseBid==null) return;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    baseBid.destroyAd(item);
                }
            });
        } catch (Exception e) {
        }
    }

}
