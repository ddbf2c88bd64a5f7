/*
 * Adapts YSDK to the payment platform contract. onCreate initializes the SDK, reads offId from a
 * bundled config file, registers listeners for login, anti-addiction notices and the
 * anti-addiction registration window, and then releases a latch. showChannelLogin waits on that
 * latch, pauses three seconds and shows a dialog for choosing WX or QQ login. The SDK's login
 * notification fills the shared openid, token and pf fields and reports to the stored login
 * callback. pay builds a PayItem from the order server's ysdkkey and maps the SDK's pay result to
 * codes 100 or 101.
 */
package com.obtalor.PaymentSdkV2.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fxlib.util.android.FAJson;
import com.fxlib.util.android.FAToast;
import com.obtalor.PaymentSdkV2.ChannelRealNameResult;
import com.obtalor.PaymentSdkV2.Logic.PaymentCallback;
import com.obtalor.PaymentSdkV2.channelLogin.ChannelLoginResult;
import com.obtalor.sdk.base.GHandler;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.base.utils.ThreadPool;
import com.obtalor.sdk.inf.GAction;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class PlatformYSDK extends PlatformAdapter {

  /**
   * Static and set in onCreate; loginYSDK builds its views from it, so onCreate must run before
   * the login dialog is shown.
   */
  public static Activity mActivity = null;
  public static String appname = "";

  private String goodsname;
  private String goodsPrice;
  private boolean ispay = false;
  private String msdkkey;
  private String accessToken, offId;
  private String openid, payToken, pf, pf_key, nick_name;
  private String loginData;
  /**
   * Starts at one and is counted down once at the end of onCreate, after every listener is
   * registered; waitForInitSuccess waits on it, so a login request made earlier is held until init
   * finishes.
   */
  private CountDownLatch mLatch = new CountDownLatch(1);
  /**
   * Set by showChannelLogin and read by the login listener; every outcome checks it for null, so
   * notifications that come before any login request only update fields.
   */
  private GAction<ChannelLoginResult> mLogincallback;

  private String platIndex;

  /**
   * Chosen in the success branch from the login record's platform; for a platform other than 1 or
   * 2 they keep their previous values, null before the first login.
   */
  private String mSessionId;
  private String mSessionType;
  /**
   * 是否执行了防沉迷指令
   */
  private boolean mAntiAddictExecuteState = false;
  /**
   * Created lazily by getHandler on the main looper, so work posted from SDK callbacks runs on the
   * UI thread.
   */
  private Handler mHandler = null;
  /**
   * Holds whichever dialog was shown last, the login choice or an anti-addiction notice; loginYSDK
   * refuses to open while it is showing, and the login success path dismisses it.
   */
  private AlertDialog mDialog = null;

  @Override
  protected void onCreate(final PaymentCallback callback) {
    mActivity = getActivity();
    YSDKApi.setAntiAddictLogEnable(false);
    YSDKApi.init(false);

    // offId stays null until this line runs, and getOrderParams sends it with every order.
    FAJson json = new FAJson(getActivity(), "payment_res/joy_payment_ysdk.txt");
    offId = json.optString("ysdkConfig.offId");

    // One result object lives as long as the listener and is reused by every notification, so each
    // branch sets isSuccess itself, and on failures username and msg still hold the values from
    // the last success.
    final ChannelLoginResult cr = new ChannelLoginResult();
    YSDKApi.setMainActivity("com.obtalor.sdk.core.GGameActivity");
    //添加登录回调

    YSDKApi.setUserListener(new UserListener() {
      @Override
      public void OnRelationNotify(UserRelationRet relationRet) {

      }

      @Override
      public void OnLoginNotify(UserLoginRet loginRet) {
        GLog.d("OnLoginNotify: ret=" + loginRet.flag);
        switch (loginRet.flag) {
          case 0:// 登录成功
            // A successful login can arrive while the login-choice or anti-addiction dialog is
            // still up, so it is closed before results are reported, and a closed notice lets
            // the next anti-addiction instruction show.
            if (null != mDialog) {
              mDialog.dismiss();
              changeExecuteState(false);
            }
            UserLoginRet ret = new UserLoginRet();
            // getLoginRecord fills ret and returns the platform; the branches below then override
            // the tokens: for platform 2 the access token also serves as the pay token, while for
            // platform 1 the pay token and the access token are read separately.
            int platform = YSDKApi.getLoginRecord(ret);
            GLog.d("platform: " + platform);
            payToken = ret.getPayToken();
            openid = ret.open_id;
            pf = ret.pf;
            pf_key = ret.pf_key;
            nick_name = ret.nick_name;
            if (platform == 2) {// 微信
              mSessionId = "hy_gameid";
              mSessionType = "wc_actoken";
              payToken = ret.getAccessToken();
              accessToken = ret.getAccessToken();
              openid = ret.open_id;
              pf = ret.pf;
              pf_key = ret.pf_key;
            } else if (platform == 1) {// QQ
              mSessionId = "openid";
              mSessionType = "kp_actoken";
              payToken = ret.getPayToken();
              accessToken = ret.getAccessToken();
              openid = ret.open_id;
              pf = ret.pf;
              pf_key = ret.pf_key;
            }
            GLog.d("payToken: " + (payToken != null && payToken.length() > 0 ? "***" : payToken));
            GLog.d("openid: " + openid);
            GLog.d("pf: " + pf);
            GLog.d("pf_key: " + pf_key);
            GLog.d("nick_name: " + nick_name);

            cr.isSuccess = true;
            cr.username = openid;
            // msg becomes a JSON object with openid, payToken, nick_name, pf and pf_key; loginData
            // keeps that string for getRealNameResult.
            JSONObject jso = null;
            try {
              jso = new JSONObject();
              jso.put("openid", openid);
              jso.put("payToken", payToken);
              jso.put("nick_name", nick_name);
              jso.put("pf", pf);
              jso.put("pf_key", pf_key);
              cr.msg = jso.toString();
              loginData = cr.msg;
            } catch (Exception e) {
              e.printStackTrace();
            }
            if (null != mLogincallback) {
              mLogincallback.onResult(cr);
            }
            break;
          case 1001:
          case 2002:
            cr.isSuccess = false;
            if (null != mLogincallback) {
              mLogincallback.onResult(cr);
            }
            FAToast.show(getActivity(), "用户取消登陆");
            break;
          case 1003:
            FAToast.show(getActivity(), "网络错误");
            cr.isSuccess = false;
            if (null != mLogincallback) {
              mLogincallback.onResult(cr);
            }
            break;
          // A logout is reported as a failed login (cr is shared across every notification, so
          // it would still hold the last success), then the login flow reopens.
          case 3105:
            cr.isSuccess = false;
            if (null != mLogincallback) {
              mLogincallback.onResult(cr);
            }
            GLog.d("注销登录");
            showChannelLogin(mLogincallback);
            break;
          case 2000:
            cr.isSuccess = false;
            if (null != mLogincallback) {
              mLogincallback.onResult(cr);
            }
            FAToast.show(getActivity(), "微信未安装");
            break;
          case 2001:
            cr.isSuccess = false;
            if (null != mLogincallback) {
              mLogincallback.onResult(cr);
            }
            FAToast.show(getActivity(), "微信客户端不支持");
            break;
          // 以下状态不做处理
          case 1002:
          case 2004:
          case 3100:
          case 3103:
            break;
          // Any flag not listed is reported as a failure with no toast, unlike the listed codes
          // just above, which are ignored entirely.
          default:
            cr.isSuccess = false;
            if (null != mLogincallback) {
              mLogincallback.onResult(cr);
            }
            break;
        }// switch
      }

      @Override
      public void OnWakeupNotify(WakeupRet wakeupRet) {
      }
    });
    // Runs after the user listener is set, so any notification this triggers finds the listener
    // already in place.
    YSDKApi.handleIntent(getActivity().getIntent());
    YSDKApi.setAntiRegisterWindowCloseListener(new AntiRegisterWindowCloseListener() {
      @Override
      public void onWindowClose() {
        GLog.e("onWindowClose ");
        // Sends message 1 after 200 ms; getHandler's dispatchMessage turns it into a guest login
        // on the main thread.
        getHandler().sendEmptyMessageDelayed(1, 200);
      }
    });
    YSDKApi.setAntiAddictListener(new AntiAddictListener() {

      @Override
      public void onTimeLimitNotify(AntiAddictRet ret) {
        GLog.e("onTimeLimitNotify ret=" + ret.ruleFamily);
        // Every listed rule family falls through to default and breaks, so all rule families reach
        // executeInstruction alike.
        switch (ret.ruleFamily) {
          case "xg_work_noplay":
          case "xg_alltime_noplaytime":
          case "xg_holiday_noplay":
          case "xg_work_tip":
          case "xg_holiday_tip":
          default:
            break;
        }
        // The instruction runs 200 ms later on the main looper, since executeInstruction builds
        // and shows a dialog.
        getHandler().postDelayed(new Runnable() {
          @Override
          public void run() {
            executeInstruction(ret);
          }
        }, 200);
      }

      @Override
      public void onLoginLimitNotify(AntiAddictRet ret) {
        GLog.e("setAntiAddictListener ret=" + ret.ret);
        // Unlike onTimeLimitNotify, a login-limit notice is acted on only when ret.ret is 0.
        if (ret.ret == 0) {
          switch (ret.ruleFamily) {
            case "xg_work_noplay":
            case "xg_alltime_noplaytime":
            case "xg_holiday_noplay":
            case "xg_work_tip":
            case "xg_holiday_tip":
            default:
              break;
          }
          getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
              executeInstruction(ret);
            }
          }, 200);
        }
      }

    });
    // Counting down last means anything waiting on the latch sees all listeners registered.
    mLatch.countDown();
  }

  /**
   * Called when the notice button is pressed and when a successful login dismisses a dialog, which
   * reopens the gate in executeInstruction.
   */
  private void changeExecuteState(boolean state) {
    mAntiAddictExecuteState = state;
  }

  /**
   * 违规行为后强制展示对应的提示窗口
   */
  private void executeInstruction(final AntiAddictRet ret) {
    final int modal = ret.modal;// 1代表强制模式 0代表提示模式
    final int type = ret.type;
    // Only types 1 and 2 show anything; other types return without touching the flag or reporting
    // execution.
    if (type == 1 || type == 2) {
      // While one notice is open, later notices of these types are dropped, not queued.
      if (mAntiAddictExecuteState) {
        return;
      }
      mAntiAddictExecuteState = true;
      /**
       *   游戏提示窗口逻辑
       */
      AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
      builder.setTitle(ret.title);
      builder.setMessage(ret.content);
      builder.setPositiveButton("知道了",
          new DialogInterface.OnClickListener() {

            // Pressing the button clears the flag; in forced mode (modal 1) it also closes the
            // dialog, finishes the activity and ends the process.
            public void onClick(DialogInterface dialog, int whichButton) {
              changeExecuteState(false);
              if (modal == 1) {
                mDialog.dismiss();
                getActivity().finish();
                System.exit(0);
              }
            }
          });
      // Not cancelable, so back presses cannot close the notice; only the button does.
      builder.setCancelable(false);
      mDialog = builder.create();
      mDialog.show();
      // The dialog's button exists only after show(), so its text size is set here.
      Button ok = mDialog.getButton(AlertDialog.BUTTON_POSITIVE);
      ok.setTextSize(15);
      // Tells the SDK the instruction was shown, stamped with the current wall-clock time in
      // milliseconds.
      YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
    }
  }

  /**
   * 游戏主UI线程的Handler
   */
  private Handler getHandler() {
    if (mHandler == null) {
      mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
          // The default dispatch runs first; then message 1, sent when the anti-addiction
          // registration window closes, starts a guest login.
          super.dispatchMessage(msg);
          // 防沉迷窗口关闭后以游客身份重新登录
          if (msg.what == 1) {
            GLog.i("ysdk start login");
            YSDKApi.login(ePlatform.Guest);
            GLog.i("游客登录");
          }
        }
      };
    }
    return mHandler;
  }

  /**
   * Synchronized so overlapping calls cannot both build dialogs; openid is cleared first, so
   * getChannelUserName returns an empty string until the next successful login.
   */
  private synchronized void loginYSDK() {

    openid = "";
    // If any dialog is up, whether the login choice or an anti-addiction notice, no new one is
    // shown.
    if (null != mDialog && mDialog.isShowing()) {
      return;
    }
    DisplayMetrics dm = mActivity.getResources().getDisplayMetrics();
    // Converts 15 dp to pixels: at density 2.0 the padding is 30 px.
    int margin = (int) (15 * dm.density);
    final RadioButton wecatLogin = new RadioButton(mActivity);
    wecatLogin.setPadding(margin, margin, margin, margin);
    wecatLogin.setText("微信登录");
    final RadioButton qqLogin = new RadioButton(mActivity);
    qqLogin.setText("QQ登录");
    qqLogin.setPadding(margin, margin, margin, margin);

    RadioGroup rg = new RadioGroup(mActivity);
    rg.setOrientation(RadioGroup.VERTICAL);
    rg.addView(wecatLogin, new RadioGroup.LayoutParams(
        RadioGroup.LayoutParams.MATCH_PARENT,
        RadioGroup.LayoutParams.WRAP_CONTENT));
    rg.addView(qqLogin, new RadioGroup.LayoutParams(
        RadioGroup.LayoutParams.MATCH_PARENT,
        RadioGroup.LayoutParams.WRAP_CONTENT));
    // WX is preselected, so one of the two buttons is checked when the login button is pressed.
    rg.check(wecatLogin.getId());

    AlertDialog.Builder dialog = new AlertDialog.Builder(mActivity);
    dialog.setTitle("请选择登录方式：");
    dialog.setCancelable(false);
    dialog.setView(rg);
    dialog.setPositiveButton("登录", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        // Cleared on click so a later loginYSDK call is not blocked and the success path does not
        // dismiss a dialog that is already gone.
        mDialog = null;
        if (wecatLogin.isChecked()) {
          YSDKApi.login(ePlatform.WX);
          GLog.i("微信登录");
        } else if (qqLogin.isChecked()) {
          YSDKApi.login(ePlatform.QQ);
          GLog.i("QQ登录");
        } else {
          GLog.i("游客登录");
        }
      }
    });
    mDialog = dialog.create();
    mDialog.setCancelable(false);
    mDialog.setCanceledOnTouchOutside(false);


    mDialog.show();
  }

  @Override
  public JSONObject getOrderParams(PayParam payParam) {
    JSONObject params = new JSONObject();
    // Exceptions from put are only printed, so the caller may get a partly filled object.
    try {
      params.put("off_id", offId);
      params.put("sdk_version", "2");
      params.put("debug", "0");
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return params;
  }

  @Override
  public String getOrderUrl(PayParam payParam) {
    // The same order endpoint is returned whatever payParam holds.
    return "https://pay.example/single_tencent/ordernew";
  }

  @Override
  protected void pay(final PayParam param, OrderItem orderItem, final PaymentCallback callback) {
    try {
      GLog.i("开始支付了");
      String orderid = orderItem.orderId;
      // The order server's reply must hold data.ysdkkey; if it is missing, or the purchase call
      // throws, the payment is reported failed (101).
      msdkkey = orderItem.orderJson.getJSONObject("data").getString("ysdkkey");
      GLog.i("msdkkey=" + (msdkkey != null && msdkkey.length() > 0 ? "***" : msdkkey));
      PayItem itemInfo = new PayItem();
      // chargeIndex is sent as a decimal string; the price is scaled by ten and truncated, so 6.0
      // gives 60 and 0.99 gives 9 (from 9.9).
      itemInfo.id = param.chargeIndex + "";
      itemInfo.name = param.chargeName;
      itemInfo.desc = param.chargeName;
      itemInfo.price = (int) (param.price * 10);
      itemInfo.num = 1;
      // The zone is fixed at "1", and the order id is passed as both custom metadata and extend
      // info.
      String zoneId = "1";
      String customMetaData = orderid;
      String extendInfo = orderid;
      YSDKApi.buyGoods(false, zoneId, itemInfo, msdkkey, null, customMetaData, extendInfo, new PayListener() {
        @Override
        public void OnPayNotify(PayRet ret) {
          GLog.i("ret=" + ret);
          // When ret is 0, payState decides the report: only 0 gives 100, while 1, 2 and -1 give
          // 101; any other payState reports nothing.
          if (ret.ret == 0) {
            switch (ret.payState) {
              case 0:
                GLog.i("用户支付成功，支付金额" + ret.realSaveNum + ";使用渠道：" + ret.payChannel + ";" +
                    "发货状态：" + ret.provideState + ";业务类型：" + ret.extendInfo + ";建议查询余额：" + ret.toString());
                callback.onCallback(100, "用户支付成功：" + ret.toString(), null);
                break;
              case 1:
                GLog.i("用户取消支付：" + ret.toString());
                callback.onCallback(101, "用户取消支付：" + ret.toString(), null);
                break;
              case 2:
                callback.onCallback(101, "支付异常" + ret.toString(), null);
                break;
              case -1:
                callback.onCallback(101, "用户支付结果未知，建议查询余额：" + ret.toString(), null);
                break;
            }
          } else {
            // When ret is nonzero, the flag only chooses the message; every branch reports 101.
            GLog.e("OnPayNotify:" + ret.flag);
            switch (ret.flag) {
              case 3100:
                callback.onCallback(101, "登陆态过期，请重新登陆：" + ret.toString(), null);
                break;
              case -1:
                callback.onCallback(101, "参数错误" + ret.toString(), null);
                break;
              case 4002:
                callback.onCallback(101, "参数错误" + ret.toString(), null);
                break;
              case 4001:
                GLog.e("用户取消支付 ： " + callback);
                callback.onCallback(101, "用户取消支付：" + ret.toString(), null);
                break;
              default:
                callback.onCallback(101, "支付异常" + ret.toString(), null);
                break;
            }
          }
        }
      });
    } catch (Exception ex) {
      // A parse failure on the order reply or an exception from buyGoods is reported as 101 with
      // the exception text.
      ex.printStackTrace();
      callback.onCallback(101, "支付异常" + ex, null);
    }


  }

  @Override
  public void onRestartActivity(Activity act) {
    // Restart and stop only log; resume, pause, destroy and activity results are forwarded to
    // YSDK.
    GLog.i("QQQQQ onRestart");
  }

  @Override
  public void onResumeActivity(Activity act) {
    GLog.i("QQQQQ onResume");
    YSDKApi.onResume(act);
  }

  @Override
  public void onPauseActivity(Activity act) {
    GLog.i("QQQQQ onPause");
    YSDKApi.onPause(act);
  }

  @Override
  public void onStopActivity(Activity act) {
    GLog.i("QQQQQ onStop");
  }

  @Override
  public void onDestroyActivity(Activity act) {
    GLog.i("QQQQQ onDestroy");
    YSDKApi.onDestroy(act);
  }

  @Override
  public void onActivityResult(Activity activity, int requestCode, int resultCode,
      Intent data) {
    GLog.i("QQQQQ onActivityResult");
    YSDKApi.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public String getPlatName() {
    return "tencent";
  }

  @Override
  public boolean hasChannelLogin() {
    // Constants: this channel handles login, certification and anti-addiction itself, while the
    // separate real-name screen is not offered (canShowChannelRealName is false and
    // showChannelRealName does nothing).
    return true;
  }

  private void waitForInitSuccess(final GAction<Boolean> callback) {
    // If init has already run, the callback fires on the calling thread; otherwise a pool thread
    // waits on the latch and calls back from there, giving false only if the wait throws.
    if (mLatch.getCount() <= 0) {
      callback.onResult(true);
    } else {
      ThreadPool.getThreadPool().execute(new Runnable() {
        @Override
        public void run() {
          try {
            mLatch.await();
            callback.onResult(true);
          } catch (Exception e) {
            e.getMessage();
            callback.onResult(false);
          }
        }
      });
    }
  }

  @Override
  public String getChannelUserName() {
    // Returns an empty string while a login dialog is pending, because loginYSDK clears the field,
    // and null before any login.
    return openid;
  }

  @Override
  public void showChannelLogin(final GAction<ChannelLoginResult> callback) {
    waitForInitSuccess(new GAction<Boolean>() {
      @Override
      public void onResult(Boolean data) {
        // Stored before the delay, so login notifications that arrive in the meantime report to
        // this callback.
        mLogincallback = callback;
        GHandler.waitForSecondMillis(new Runnable() {
          @Override
          public void run() {
            /**
             * 针对腾讯的点太快会导致实名界面拉取失败的问题 加延迟3秒
             */
            GLog.i("针对腾讯的点太快会导致实名界面拉取失败的问题 加延迟3秒");
            loginYSDK();
          }
        }, 3000);
      }
    });
  }

  @Override
  public boolean hasChannelCertification() {
    return true;
  }

  @Override
  public boolean hasChannelPreventAddition() {
    return true;
  }

  @Override
  public boolean canShowChannelRealName() {
    return false;
  }

  @Override
  public void showChannelRealName(String username,
      GAction<ChannelRealNameResult> callback) {
  }

  @Override
  public void getRealNameResult(String username,
      GAction<ChannelRealNameResult> callback) {
    // Always reports failure, carrying the given username and the JSON from the last successful
    // login, null if there has been none.
    ChannelRealNameResult cr = new ChannelRealNameResult();
    cr.isSuccess = false;
    cr.username = username;
    cr.loginData = loginData;
    callback.onResult(cr);
  }
}
