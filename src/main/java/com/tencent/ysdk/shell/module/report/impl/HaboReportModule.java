/*
 * Batches per-command CGI timing reports and posts them as one form-encoded request.
 * reportCgiRealTime passes through reportCgi, which samples non-timely calls and posts a message
 * to a background HandlerThread. There, reportCgiAsync turns each report into a BaseData entry in
 * mCgiList. When the list reaches the batch size, or the report is timely, it sends.
 * doReportCgiOnce merges items saved in the database, snapshots the list and posts it. The
 * response handler either clears what was sent or retries. After three failed attempts, the whole
 * queue is saved to the database. init must run before any report, since it creates the random
 * source, the list and the background handler.
 */
package com.tencent.ysdk.shell.module.report.impl;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tencent.ysdk.shell.framework.YSDKSystem;
import com.tencent.ysdk.shell.framework.config.Config;
import com.tencent.ysdk.shell.framework.request.HTTPRequestHandler;
import com.tencent.ysdk.shell.framework.request.HttpRequest;
import com.tencent.ysdk.shell.framework.request.YSDKServer;
import com.tencent.ysdk.shell.libware.device.APNUtil;
import com.tencent.ysdk.shell.libware.device.DeviceUtils;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.libware.util.YSDKTextUtils;
import com.tencent.ysdk.shell.module.Module;
import com.tencent.ysdk.shell.module.report.ReportInterface;
import com.tencent.ysdk.shell.module.report.impl.db.ReportTableModel;
import com.tencent.ysdk.shell.module.stat.StatHelper;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * @Deprecated
 */
@Deprecated
public class HaboReportModule extends Module implements ReportInterface {

    public static final String APP_ID_FOR_YSDK = "APP_ID_PLACEHOLDER";

    public static final String URL_REPORT_CGI = "https://stats.example/w.cgi";
    public static final String REPORT_CGI = "report_cgi";
    /**
     * These are percentages: availableFrequency passes when nextInt(100) is below the value, so
     * 100 lets every report through.
     */
    public static final int REPORT_FREQUENCY_SUCCESS = 100; // 全部上报
    public static final int REPORT_FREQUENCY_FAILED = 100; // 全部上报
    /**
     * This is the default batch size; init replaces it with the "YSDK_REPORT_CACHE_MAX" config
     * value.
     */
    public static final int REPORT_MAX = 5; // 超过队列大小就批量上报
    private static final String SDK_HEADER = "YSDK_AND_";
    private static final int MSG_REPORT_CGI = 1;
    private static final int MSG_REPORT_HTTP = 2;
    private static final String TAG = "YSDK_Report";
    /**
     * Shared by the background thread and the HTTP callbacks. Single calls go through the
     * synchronized wrapper, and compound steps lock on the list itself.
     */
    protected List<Serializable> mCgiList;

    protected Random mRand;
    protected HandlerThread mHandlerThread = null;
    private Handler mBgHandler = null;
    private int mRealReportFrequency = 0;
    private int mRealReportMAX = 0;
    /**
     * Counts send attempts in the current cycle. Starting at 1, three failed sends raise it to 4,
     * and then doReportWithRetry persists the queue and resets it to 1.
     */
    private int reportTimes = 1; // 上报次数，成功后清除
    private boolean reportSucc = false; // 是否上报成功了

    /**
     * This is the name ReportApi.getInstance looks up to find the module.
     */
    public HaboReportModule() {
        this.name = "report";
    }

    @Override
    public void init() {

        Logger.d(TAG, "HaboReportModule init start");
        mRand = new Random();
        mCgiList = Collections.synchronizedList(new ArrayList<Serializable>());

        // The thread is started before getLooper is called, because the looper only exists once
        // the thread runs.
        mHandlerThread = new HandlerThread("YSDK_TEMP");
        mHandlerThread.start();

        mBgHandler = new HandlerInBG(mHandlerThread.getLooper());

        // 先试试从本地读配置的
        mRealReportFrequency = Config.readConfig("YSDK_REPORT_FREQUENCY_SUCCESS", REPORT_FREQUENCY_SUCCESS);
        mRealReportMAX = Config.readConfig("YSDK_REPORT_CACHE_MAX", REPORT_MAX);

        Logger.d(TAG, "HaboReportModule init end");
    }

    @Override
    public void reportCgiRealTime(String command, long startTime, long reqSize, long rspSize, int resultCode) {
        reportCgi(command, startTime, reqSize, rspSize, resultCode, "", true);
    }

    /**
     * Runs on the caller's thread and only copies the arguments into a message; all list work
     * happens on the background thread.
     */
    private void reportCgi(String command, long startTime, long reqSize, long rspSize, int resultCode, String detail,
                           boolean timely) {
        if (YSDKSystem.getInstance().isDebug()) {
            Logger.d(TAG, "-->reportCgi, command: " + command + " | startTime: " + startTime
                    + " | reqSize:" + reqSize + " | rspSize: " + rspSize + " | responseCode: " + resultCode + " | detail: "
                    + detail);
        }

        // 非实时上报时按频率抽样
        if (!availableFrequency(resultCode) && !timely) {
            // Only non-timely reports can be dropped by sampling; availableFrequency is still
            // evaluated first because it sits on the left of the &&.
            return;
        }

        ReportParaClass reportPara = new ReportParaClass();
        reportPara.command = command;
        reportPara.startTime = startTime;

        reportPara.reqSize = reqSize;
        reportPara.rspSize = rspSize;
        reportPara.resultCode = resultCode;
        reportPara.detail = detail;
        reportPara.timely = timely;

        Message msg = new Message();
        msg.what = MSG_REPORT_CGI;
        msg.obj = reportPara;

        // mBgHandler is null until init runs, so reporting before init throws here.
        mBgHandler.sendMessage(msg);
    }

    /**
     * Runs on the background thread. startTime must be in epoch milliseconds: a call started 250
     * ms earlier gives tmcost "250".
     */
    private void reportCgiAsync(ReportParaClass reportPara) {

        long endTime = System.currentTimeMillis();

        long timeCost = endTime - reportPara.startTime;

        Bundle currItem = new Bundle();

        String apn = APNUtil.getApnName(YSDKSystem.getInstance().getApplicationContext());
        currItem.putString("apn", apn);
        currItem.putString("appid", APP_ID_FOR_YSDK);
        currItem.putString("commandid", reportPara.command);
        currItem.putString("detail", reportPara.detail);
        // With APN "wifi" and mounted storage, this gives "network=wifi&sdcard=1&wifi=1".
        String deviceinfo = "network=" + apn + "&sdcard="
                + (Environment.getExternalStorageState().equals("mounted") ? 1 : 0) + "&wifi="
                + ("wifi".equals(apn) ? 1 : 0);

        currItem.putString("deviceinfo", deviceinfo);
        int frequency = 1;
        currItem.putString("frequency", "" + frequency);
        currItem.putString("reqsize", "" + reportPara.reqSize);
        currItem.putString("resultcode", "" + reportPara.resultCode);
        currItem.putString("rspsize", "" + reportPara.rspSize);
        currItem.putString("tmcost", "" + timeCost);
        currItem.putString("touin", "1000");

        BaseData data = new BaseData(currItem);
        mCgiList.add(data);

        int dataSize = mCgiList.size();
        Logger.d(TAG, "dataSize:" + dataSize);
        // With the default batch size of 5, the fifth queued item triggers a send. Any timely item
        // sends at once, and every reportCgiRealTime call is timely.
        if (availableCount(dataSize) || reportPara.timely) {
            doReportWithRetry();
        }
    }

    private void startReport() {
    }

    private void retryReport() {
    }

    /**
     * Called for the first send and again from the response handler after each failed attempt.
     */
    private void doReportWithRetry() {
        if (reportTimes > 3) {
            Logger.d(TAG, "reportTimes more, save");
            // Saving and clearing happen under the list lock, so no item added between the two
            // steps is lost from both places.
            synchronized (mCgiList) {
                ReportTableModel.saveReportItemToDB(REPORT_CGI, mCgiList);
                mCgiList.clear();
            }
            reportTimes = 1;
        } else {
            doReportCgiOnce();
        }
    }

    /**
     * Reached from the background handler and from HTTP callbacks on whatever thread those run.
     */
    protected void doReportCgiOnce() {

        Logger.d(TAG, "reportTimes:" + reportTimes);

        try {
            // The attempt is counted before the data is checked.
            reportTimes++;

            // The items sent are kept, so that a success removes those alone: items queued while
            // the request is underway wait for the next one.
            Bundle params;
            List<Serializable> sentItems;
            synchronized (mCgiList) {
                // prepareCgiData merges database items into mCgiList inside this lock, so the
                // snapshot includes them.
                params = prepareCgiData();
                sentItems = new ArrayList<Serializable>(mCgiList);
            }
            if (params == null) {
                return;
            }
            String encodedParam = encodeUrl(params);
            byte[] data = YSDKTextUtils.getBytesUTF8(encodedParam);

            // The request's own callbacks do nothing; results arrive through mHttpResponseHandler,
            // set below.
            HttpRequest request = new HttpRequest(null) {

                @Override
                protected String getUrl() {
                    return URL_REPORT_CGI;
                }

                @Override
                public String getOriginHostName() {
                    return "stats.example";
                }

                @Override
                protected void onRequestSuccess(int statusCode, SafeJSONObject response) {

                }

                @Override
                protected void onRequestFailure(int statusCode, String errorResponse) {

                }
            };
            request.data = data;
            request.mHttpResponseHandler = new ReportHttpRequestHandler(sentItems);
            YSDKServer.getInstance().doRequest(request);
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * Holds the snapshot sent with one request, so a success removes only those items.
     */
    private class ReportHttpRequestHandler extends HTTPRequestHandler {
        private final List<Serializable> mSentItems;

        ReportHttpRequestHandler(List<Serializable> sentItems) {
            mSentItems = sentItems;
        }

        @Override
        public void onSuccess(int statusCode, String responseBody) {
            if (200 == statusCode) {
                Logger.d(TAG, "succ:" + statusCode);
                // Only HTTP 200 clears the persisted items and the in-memory items that were sent,
                // and resets the retry count; any other status is retried.
                ReportTableModel.clearReportItem(REPORT_CGI);
                // Items queued after the snapshot stay in the list for the next send.
                mCgiList.removeAll(mSentItems);
                reportTimes = 1;
            } else {
                Logger.d(TAG, "succ:" + statusCode);
                // Any status other than 200 counts as a failed attempt.
                doReportWithRetry();
            }
        }

        @Override
        public void onFailure(int statusCode, String responseBody) {
            Logger.d(TAG, "fail:" + statusCode + ";error:" + responseBody);
            doReportWithRetry();
        }

    }

    /**
     * Returns null when the queue is empty or its first item is null; otherwise it returns one
     * Bundle holding every queued item.
     */
    protected Bundle prepareCgiData() {

        if (mCgiList.size() == 0) {
            return null;
        }

        // The app id is taken before the DB items are merged in, so it comes from the in-memory
        // queue.
        BaseData item = (BaseData) mCgiList.get(0);
        if (item == null) {
            Logger.d(TAG, "-->prepareCgiData, the 0th cgireportitem is null.");
            return null;
        }
        // The app id is read before database items are merged, so it comes from the in-memory
        // queue.
        String appid = item.attrs.get("appid");

        List<Serializable> itemList = ReportTableModel.getReportItemFromDB(REPORT_CGI);
        if (itemList != null) {
            // The items saved after failed sends are merged back into the queue and leave the DB;
            // a later failure saves the whole queue again.
            ReportTableModel.clearReportItem(REPORT_CGI);
            mCgiList.addAll(itemList);
        }

        Logger.d(TAG, "-->prepareCgiData, mCgiList size: " + mCgiList.size());

        // Checked again after the merge, though it cannot shrink here.
        if (mCgiList.size() == 0) {
            return null;
        }

        Bundle params = new Bundle();
        try {
            params.putString("appid", appid);
            params.putString("releaseversion", SDK_HEADER + YSDKSystem.getInstance().getVersion());
            params.putString("device", Build.DEVICE);
            params.putString("qua", SDK_HEADER + YSDKSystem.getInstance().getVersion());
            params.putString("key", "apn,frequency,commandid,resultcode,tmcost,reqsize,rspsize,detail,touin,deviceinfo");

            // Item i's fields go to keys "i_1" to "i_10" in the order given by "key": item 0's apn
            // goes to "0_1" and its deviceinfo to "0_10".
            for (int i = 0; i < mCgiList.size(); i++) {
                BaseData cgiItem = (BaseData) mCgiList.get(i);
                params.putString(i + "_1", cgiItem.attrs.get("apn"));
                params.putString(i + "_2", cgiItem.attrs.get("frequency"));
                params.putString(i + "_3", cgiItem.attrs.get("commandid"));
                params.putString(i + "_4", cgiItem.attrs.get("resultcode"));
                params.putString(i + "_5", cgiItem.attrs.get("tmcost"));
                params.putString(i + "_6", cgiItem.attrs.get("reqsize"));
                params.putString(i + "_7", cgiItem.attrs.get("rspsize"));
                params.putString(i + "_8", cgiItem.attrs.get("detail"));
                params.putString(i + "_9", cgiItem.attrs.get("touin"));
                // Current device info from DeviceUtils is prefixed to the item's deviceinfo
                // captured at report time.
                String deviceinfo = DeviceUtils.getDeviceinfoForCgiReport(YSDKSystem.getInstance()
                        .getApplicationContext()) + "&" + cgiItem.attrs.get("deviceinfo");
                params.putString(i + "_10", deviceinfo);
            }
            return params;
        } catch (Exception e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    /**
     * Sampling check: a frequency of 100 always passes, since nextInt(100) is 0–99, and 30 passes
     * about 30% of the time.
     */
    protected boolean availableFrequency(int ret) {

        Log.d(TAG, "-->availableFrequency, result: " + ret);

        int frequency = getFrequency(ret);
        boolean result = false;
        int ranValue = mRand.nextInt(100);
        if (ranValue < frequency) {
            result = true;
        }

        Log.d(TAG, "-->availableFrequency, result: " + result + " | frequency: " + frequency);

        return result;
    }

    /**
     * A result code of 0 uses the configured success rate; any other code uses
     * REPORT_FREQUENCY_FAILED.
     */
    protected int getFrequency(int ret) {
        return ret == 0 ? mRealReportFrequency : REPORT_FREQUENCY_FAILED;
    }

    /**
     * True once the queue holds at least the batch size, e.g. 5 of 5.
     */
    protected boolean availableCount(int dataSize) {

        int maxcount = mRealReportMAX;

        Logger.d(TAG, "-->availableCount, | dataSize: " + dataSize + " | maxcount: " + maxcount);

        return dataSize >= maxcount;
    }

    /**
     * String values become "key=value" and String[] values go through appendStringArray; other
     * types are skipped. The trailing "&" is removed, so {a:"x y"} gives "a=x+y". A null or empty
     * bundle gives "".
     */
    public static String encodeUrl(Bundle bundle) {
        if (bundle == null) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        Set<String> keys = bundle.keySet();
        Iterator<String> iter = keys.iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            Object valueObj = bundle.get(key);
            if (valueObj instanceof String) {
                sb.append(URLEncoder.encode(key));
                sb.append("=");
                sb.append(URLEncoder.encode(bundle.getString(key)));
                sb.append("&");
            } else if (valueObj instanceof String[]) {
                appendStringArray(sb, key, (String[]) valueObj);
            }
        }
        if (sb.length() == 0) {
            return "";
        }

        sb.deleteCharAt(sb.length() - 1);
        return sb.toString();
    }

    /**
     * Later elements are encoded together with their leading comma, so ["a","b"] under key k gives
     * "k=a%2Cb&". An empty array appends only "&".
     */
    private static void appendStringArray(StringBuilder sb, String key, String[] strArrays) {
        for (int i = 0; i < strArrays.length; ++i) {
            if (i == 0) {
                sb.append(URLEncoder.encode(key));
                sb.append("=");
                sb.append(URLEncoder.encode(strArrays[i]));
            } else {
                sb.append(URLEncoder.encode("," + strArrays[i]));
            }
        }
        sb.append("&");
    }

    /**
     * Runs each message on the report thread; exceptions from reportCgiAsync go to StatHelper
     * instead of stopping the thread.
     */
    private class HandlerInBG extends Handler {

        public HandlerInBG(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REPORT_CGI: {
                    if (msg.obj != null && msg.obj instanceof ReportParaClass) {
                        try {
                            Logger.d(TAG, "doReportCgi");
                            reportCgiAsync((ReportParaClass) msg.obj);
                        } catch (Exception e) {
                            StatHelper.reportStatError(null, e);
                        }
                    } else {
                        Logger.w(TAG, "doReportCgi para is bad");
                    }

                }
                break;
                // Sends the current queue without adding a new item.
                case MSG_REPORT_HTTP: {
                    doReportCgiOnce();
                }
                break;
                default:
                    break;
            }
        }

    }

    /**
     * Carries one report from the caller's thread to the background thread.
     */
    private class ReportParaClass {
        public String command = "";
        public long startTime = 0;

        public long reqSize = 0;
        public long rspSize = 0;
        public int resultCode = 0;
        public String detail = "";
        public boolean timely = true;
    }
}
