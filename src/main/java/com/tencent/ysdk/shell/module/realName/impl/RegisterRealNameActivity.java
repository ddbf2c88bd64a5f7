/*
 * Collects a name and a certificate type and number, checks them locally, and submits them through
 * RealNameApi.registerRealName while a progress dialog covers the screen. On success, a dialog's
 * confirm button reports the result and closes the page. On failure, a retry dialog leaves the
 * form open. The back key and the back button both report a cancel. notifyAndFinish checks
 * mNotified, so the login module receives at most one result however many exits fire.
 */
package com.tencent.ysdk.shell.module.realName.impl;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.ui.res.Res;
import com.tencent.ysdk.shell.module.realName.RealNameApi;
import com.tencent.ysdk.shell.module.realName.RealNameInnerListener;
import com.tencent.ysdk.shell.module.realName.impl.request.RegisterRealNameRequestPara;

/**
 * 实名注册界面: 填写姓名, 证件类型和号码, 同意协议后提交; 成功或用户返回时把结果通知登录模块并关闭。
 */
public class RegisterRealNameActivity extends Activity implements View.OnClickListener {
    private static final String TAG = "YSDK_RealName";

    private EditText mNameEdit;
    private Spinner mIdentityTypeSpinner;
    private EditText mIdentityNumEdit;
    private CheckBox mAgreementCheckBox;
    /**
     * Shown during submission and dismissed when the result arrives.
     */
    private ProgressDialog mProgressDialog;
    // 结果只通知登录模块一次
    private boolean mNotified = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Res.layout("com_tencent_ysdk_real_name_main"));

        // The description is filled with the WX text, or the QQ text for any other platform, plus
        // the user's nickname.
        String platformStr = getStr(RealNameApi.getInstance().getUserLoginPltform() == ePlatform.WX
                ? "com_tencent_ysdk_real_name_des1_wx_str" : "com_tencent_ysdk_real_name_des1_qq_str");
        TextView des1 = (TextView) findViewById(Res.id("com_tencent_ysdk_real_name_act_des1"));
        des1.setText(getString(strId("com_tencent_ysdk_real_name_des1"), platformStr,
                RealNameApi.getInstance().getUserNickname()));

        mNameEdit = (EditText) findViewById(Res.id("com_tencent_ysdk_real_name_act_name"));
        mIdentityTypeSpinner = (Spinner) findViewById(Res.id("com_tencent_ysdk_real_name_act_identity_type"));
        mIdentityNumEdit = (EditText) findViewById(Res.id("com_tencent_ysdk_real_name_act_identity_num"));
        mAgreementCheckBox = (CheckBox) findViewById(Res.id("com_tencent_ysdk_real_name_agreement_check_box"));
        findViewById(Res.id("com_tencent_ysdk_real_name_act_commit")).setOnClickListener(this);
        findViewById(Res.id("com_tencent_ysdk_real_name_act_back")).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Res.id("com_tencent_ysdk_real_name_act_commit")) {
            commit();
        } else if (v.getId() == Res.id("com_tencent_ysdk_real_name_act_back")) {
            onBackPressed();
        }
    }

    /**
     * Also reached from the on-screen back button; it reports ret 1, flag -1, so the login module
     * sees a cancel rather than no answer.
     */
    @Override
    public void onBackPressed() {
        BaseRet ret = new BaseRet();
        ret.ret = 1;
        ret.flag = -1;
        ret.msg = "user closed real name page";
        notifyAndFinish(ret);
    }

    private void commit() {
        // Both fields are trimmed, so input of only spaces counts as empty.
        String name = mNameEdit.getText().toString().trim();
        String identityNum = mIdentityNumEdit.getText().toString().trim();
        // Checks run in the order name, number, agreement; only the first failure is toasted.
        if (TextUtils.isEmpty(name)) {
            toast("com_tencent_ysdk_real_name_fail_invalid_name");
            return;
        }
        if (TextUtils.isEmpty(identityNum)) {
            toast("com_tencent_ysdk_real_name_fail_invalid_id");
            return;
        }
        if (!mAgreementCheckBox.isChecked()) {
            toast("com_tencent_ysdk_real_name_agreement_tips");
            return;
        }
        RegisterRealNameRequestPara para = new RegisterRealNameRequestPara();
        para.real_name = name;
        para.cert_id = identityNum;
        // 证件类型从 1 开始: 1 身份证
        para.cert_type = String.valueOf(mIdentityTypeSpinner.getSelectedItemPosition() + 1);

        // Stays up until onRegisterResult dismisses it.
        mProgressDialog = ProgressDialog.show(this, null, getStr("com_tencent_ysdk_real_name_commit_progress_msg"));
        RealNameApi.getInstance().registerRealName(para, new RealNameInnerListener() {
            @Override
            public void OnRegisterRealNameNotify(BaseRet ret) {
                onRegisterResult(ret);
            }
        });
    }

    private void onRegisterResult(final BaseRet ret) {
        Logger.d(TAG, "register result " + ret);
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        // If the activity is already closing when the result arrives, no dialog is shown and
        // nothing is reported from here.
        if (isFinishing()) {
            return;
        }
        // On success the result is reported only after the user confirms; a failure leaves the
        // form open with no report.
        if (ret.ret == 0) {
            showDialog("com_tencent_ysdk_real_name_success", "com_tencent_ysdk_real_name_success_des",
                    "com_tencent_ysdk_real_name_agreement_ok", new Runnable() {
                        @Override
                        public void run() {
                            notifyAndFinish(ret);
                        }
                    });
        } else {
            showDialog("com_tencent_ysdk_real_name_fail", failReason(ret.flag),
                    "com_tencent_ysdk_real_name_tryagain", null);
        }
    }

    /**
     * RegisterRealNameResponse 转换后的 flag 对应的提示; 证件号, 生日, 已实名等校验失败都转成 100105
     */
    private static String failReason(int flag) {
        // e.g. flag 103001 shows the server-error text, while 100105 and any other unlisted flag
        // fall to the generic failure text.
        switch (flag) {
            case 1:
                return "com_tencent_ysdk_real_name_fail_invalid_name";
            case 2:
                return "com_tencent_ysdk_real_name_fail_invalid_para";
            case 103001:
                return "com_tencent_ysdk_real_name_fail_server_error";
            default:
                return "com_tencent_ysdk_real_name_fail";
        }
    }

    private void showDialog(String title, String des, String confirm, final Runnable onConfirm) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(Res.layout("com_tencent_ysdk_real_name_dialog"));
        // Not cancelable, so the confirm button is the only way out; on success that ensures
        // notifyAndFinish runs.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(Res.id("com_tencent_ysdk_real_name_dialog_tips"))).setText(getStr(title));
        ((TextView) dialog.findViewById(Res.id("com_tencent_ysdk_real_name_dialog_tips_des"))).setText(getStr(des));
        Button confirmBtn = (Button) dialog.findViewById(Res.id("com_tencent_ysdk_real_name_dialog_confirm"));
        confirmBtn.setText(getStr(confirm));
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (onConfirm != null) {
                    onConfirm.run();
                }
            }
        });
        dialog.show();
    }

    private void notifyAndFinish(BaseRet ret) {
        // finish runs on every call, even when the result was already sent.
        if (!mNotified) {
            mNotified = true;
            RealNameApi.getInstance().notifyRegisterRealName(ret);
        }
        finish();
    }

    private void toast(String name) {
        Toast.makeText(this, getStr(name), Toast.LENGTH_SHORT).show();
    }

    private int strId(String name) {
        // Looks up a string resource by name at runtime; getIdentifier returns 0 for an unknown
        // name.
        return getResources().getIdentifier(name, "string", getPackageName());
    }

    private String getStr(String name) {
        return getString(strId(name));
    }
}
