/*
 * Singleton adapter for the GDT (com.qq.e) ad SDK. loadAd dispatches by item type to builders that
 * create SDK ad objects and report load, play and close results through BaseBid's static senders.
 * Loaded ads are parked for showing: reward videos in the BaseBid cache, native ads in Redis,
 * banners in BannerManager. showAd dispatches the same types and either reads those objects back
 * or starts a dedicated activity. Open (splash) ads are never cached; loading one shows it at
 * once.
 */
package com.games.gp.sdks.ad.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.view.View;

import com.games.gp.sdks.AdAPIV2;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.util.Utils;
import com.games.gp.sdks.newad.BannerManager;
import com.games.gp.sdks.newad.BaseBid;
import com.games.gp.sdks.newad.BiddingItem;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Items are keyed by item.appUnit throughout, except the self-render ad, which goes under one
 * fixed key.
 */
public class GDTBid extends BaseBid {
    private static GDTBid Instance = new GDTBid();

    public static GDTBid getInstance() {
        return Instance;
    }

    @Override
    public void doInitSDK(String appid, String appkey, String code) {
        GDTADManager.getInstance().initWith(AdAPIV2.getActivity(), appid);
        sendInitResult(true);
    }

    @Override
    public boolean hasType(PushType pt) {
        switch (pt) {
            case Video:
            case OpenAD:
            case NativeSelfRender:
            case NativeTemplate:
            case InformationFlow:
            case Banner:
                return true;
        }
        return false;
    }

    @Override
    public void loadAd(BiddingItem item) {
        switch (item.type) {
            case Video:{
                loadVideo(item);
                break;
            }
            case OpenAD:{
                loadOpenAd(item);
                break;
            }
            case NativeSelfRender:{
                loadNativeSelfRender(item);
                break;
            }
            case NativeTemplate:
            // Template and information-flow items share one load path and, in showAd, one show
            // path.
            case InformationFlow:{
                loadNativeTemplate(item);
                break;
            }
            case Banner: {
                loadBanner(item);
                break;
            }
            default:
                break;
        }
    }

    private void loadBanner(final BiddingItem item) {
        final UnifiedBannerView view = new UnifiedBannerView(getActivity(), item.appUnit, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                BaseBid.sendLoadResult(false, adError.getErrorCode(), adError.getErrorMsg(), item);
                BannerManager.setBannerStatus(item.appUnit, false);
            }

            @Override
            public void onADReceive() {
                BaseBid.sendLoadResult(true, 1, "", item);
                BannerManager.setBannerStatus(item.appUnit, true);
            }

            @Override
            public void onADExposure() {

            }

            @Override
            public void onADClosed() {
                // Closing removes the view from the container and clears its registration, so the
                // next showBanner builds and loads a new view.
                BaseBid.sendCloseEvent(item);
                BannerManager.rmBannerView(BannerManager.getBannerView(item.appUnit));
                BannerManager.setBannerView(item.appUnit, null);
            }

            @Override
            public void onADClicked() {

            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {

            }
        });
        // The view is registered right after loadAD, before any callback fires, so showBanner can
        // fetch it synchronously even while the ad is still loading.
        view.loadAD();
        BannerManager.setBannerView(item.appUnit, view);
    }

    //加载广告 视频
    private void loadVideo(final BiddingItem item) {
        // One flag per load records whether onReward fired; onADClose reads it to tell a finished
        // play from a skipped one.
        final AtomicBoolean mPlayFinish = new AtomicBoolean();
        //创建激励视频
        final RewardVideoAD rewardVideoAD = new RewardVideoAD(AdAPIV2.getActivity(), item.appUnit, new RewardVideoADListener() {
            @Override
            public void onADLoad() {

            }

            @Override
            public void onVideoCached() {
                // Load success is reported when the video is cached, not on onADLoad, so Unity is
                // told only once the ad can play.
                BaseBid.sendLoadResult(true, 1, "", item);
            }

            @Override
            public void onADShow() {

            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onReward() {
                BaseBid.sendPlayResult(true, "", item);
                mPlayFinish.set(true);
            }

            @Override
            public void onADClick() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onADClose() {
                BaseBid.sendCloseEvent(item);
                // A close without a prior reward is reported as a failed play with the reason
                // "跳过".
                if (!mPlayFinish.get()) {
                    BaseBid.sendPlayResult(false, "跳过", item);
                }
            }

            @Override
            public void onError(AdError adError) {
                Logger.i("GDT loadVideo onError: " + item.appUnit + ", " + adError.getErrorMsg());
                BaseBid.sendLoadResult(false, adError.getErrorCode(), adError.getErrorMsg(), item);
            }
        });
        // The object is cached before loadAD, so showVideo can find it even if caching has not
        // finished yet.
        setCache(item.appUnit, rewardVideoAD);
        rewardVideoAD.loadAD();
    }

    //加载广告 开屏
    private void loadOpenAd(BiddingItem item) {
        // Success is reported before anything is loaded; the splash activity does the real load
        // and display.
        sendLoadResult(true, 1, "", item);
        //没有缓存，直接显示
        showOpenAd(item);
    }

    //加载广告 自渲染
    private void loadNativeSelfRender(final BiddingItem item) {
        final NativeUnifiedAD nativeAD = new NativeUnifiedAD(AdAPIV2.getActivity(), item.appUnit, new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // Only the first ad is kept, under the fixed key "nativeXR", so a later load from
                // any unit replaces it. An empty list sends no load result at all.
                if(!list.isEmpty()){
                    NativeUnifiedADData adData=list.get(0);
                    Redis.setKey("nativeXR", adData);
                    BaseBid.sendLoadResult(true, 1, "",item);
                }
            }

            @Override
            public void onNoAD(AdError adError) {
                BaseBid.sendLoadResult(false, adError.getErrorCode(), adError.getErrorMsg(), item);
            }
        });
        nativeAD.loadData(1);
    }

    //加载广告 模板
    private void loadNativeTemplate(final BiddingItem item) {
        NativeExpressAD nativeExpressAD = new NativeExpressAD(AdAPIV2.getActivity(), getMyADSize(), item.appUnit, new NativeExpressAD.NativeExpressADListener() {

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // The first view is stored under the unit id, and the express activity looks it up
                // by the "unit" extra.
                Redis.setKey(item.appUnit, list.get(0));
                BaseBid.sendLoadResult(true, 1, "", item);
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                Logger.i("onRenderSuccess");
                // Rendering happens when the ad is shown, so render success and failure are
                // reported as play results.
                BaseBid.sendPlayResult(true, "", item);
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                BaseBid.sendPlayResult(false, "渲染失败", item);
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                Logger.i("onADExposure");
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                Logger.i("onADClicked");

            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                // The express activity exposes its context statically; closing the ad finishes
                // that activity before the close event is sent.
                Activity act = (Activity) GDTNativeExpressActivity.mContext;
                act.finish();
                BaseBid.sendCloseEvent(item);

            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
                Logger.i("onADLeftApplication");

            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
                Logger.i("onADOpenOverlay");

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
                Logger.i("onADCloseOverlay");

            }

            @Override
            public void onNoAD(AdError adError) {
                BaseBid.sendLoadResult(false, adError.getErrorCode(), adError.getErrorMsg(), item);
            }
        });

        nativeExpressAD.setVideoPlayPolicy(1);
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
        // Requests a single ad.
        nativeExpressAD.loadAD(1);
    }

    /**
     * Width is 400 dp when Utils.islandspace reports true for the current activity and 250 dp
     * otherwise. Height adapts to the content.
     */
    private ADSize getMyADSize() {
        int widthDips;
        if (Utils.islandspace(AdAPIV2.getActivity()))
            widthDips = 400;
        else
            widthDips = 250;

        int heightDips = ADSize.AUTO_HEIGHT; // 高度设置为自适应
        return new ADSize(widthDips, heightDips);
    }

    //显示广告主方法
    @Override
    public void showAd(BiddingItem item) {
        switch (item.type) {
            case NativeTemplate:
            case InformationFlow:
                showNativeTemplate(item);
                break;
            case Video:
                showVideo(item);
                break;
            case NativeSelfRender:
                showNativeSelfRender(item);
                break;
            case OpenAD:
                showOpenAd(item);
                break;
            case Banner:
                showBanner(item);
                break;
            default:
                break;
        }
    }

    //显示广告 视频
    private void showVideo(BiddingItem item) {
        RewardVideoAD adView = (RewardVideoAD) getCache(item.appUnit);
        if (adView == null) {
            sendPlayResult(false, "cache error", item);
            return;
        }
        sendDisplayEvent(item);
        adView.showAD();
    }

    //显示广告 开屏
    private void showOpenAd(BiddingItem item) {
        // revert travels as a separate string extra. It is cleared on the item before the item
        // itself is attached, so the activity gets revert only from that extra. The caller's item
        // also loses its revert.
        Intent intent = new Intent(AdAPIV2.getActivity(), GDTSplashADActivity.class);
        String revert = item.revert.toString();
        item.revert = null;
        intent.putExtra("revert", revert);
        intent.putExtra("ad_item", item);
        AdAPIV2.getActivity().startActivity(intent);
    }

    //显示广告 自渲染
    private void showNativeSelfRender(BiddingItem item) {
        // Same hand-off as showOpenAd: revert becomes a string extra and is cleared on the shared
        // item before the item is attached.
        Intent intent = new Intent(AdAPIV2.getActivity(), GDTNativeXRActivity.class);
        String revert = item.revert.toString();
        item.revert = null;
        intent.putExtra("revert", revert);
        intent.putExtra("ad_item", item);
        AdAPIV2.getActivity().startActivity(intent);
    }

    //显示广告 模板
    private void showNativeTemplate(final BiddingItem item) {
        Intent intent = new Intent(AdAPIV2.getActivity(), GDTNativeExpressActivity.class);
        intent.putExtra("unit", item.appUnit);
        // The activity reports a close back through this Messenger. A message with what == 1 is
        // turned into a close event on the main thread.
        Messenger m = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    BaseBid.sendCloseEvent(item);
                }
                super.handleMessage(msg);
            }
        });
        intent.putExtra("messenger", m);
        AdAPIV2.getActivity().startActivity(intent);
    }

    private void showBanner(BiddingItem item) {
        // The GDT banner state is reset first. An unloaded unit is loaded synchronously here,
        // because loadBanner registers its view before returning.
        resetBanner(ChannelType.gdt);
        View view = BannerManager.getBannerView(item.appUnit);
        Logger.i("111");
        if (view == null) {
            Logger.i("222");
            loadBanner(item);
            view = BannerManager.getBannerView(item.appUnit);
        }
        // The view is added to the container only when it has no parent, so repeated shows do not
        // add it twice. configBanner runs in both cases.
        if (view.getParent() == null) {
            BannerManager.addBannerView(view, item);
            view.requestFocus();
        }
        configBanner(item);
    }
}
