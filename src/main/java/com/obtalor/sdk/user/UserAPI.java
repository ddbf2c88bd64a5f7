package com.obtalor.sdk.user;

import com.obtalor.gamecenter.sdk.offline.utils.HttpClientUtil;
import com.obtalor.gamecenter.sdk.p50011.acc.Urls;
import com.obtalor.sdk.base.GLog;
import com.obtalor.sdk.base.SDKConfig;
import com.obtalor.sdk.base.SharePreSaver;

import org.json.JSONObject;

/** The player's profile on the account server. */
public class UserAPI {

    /**
     * Sends the new nickname and phone number to the account server; returns its JSON answer
     * (status above 0 means accepted), or "" when the request failed. Runs the request on the
     * calling thread.
     */
    public static String updateUserInfo(String nickname, String phone) {
        try {
            JSONObject param = new JSONObject();
            param.put("nickname", nickname);
            param.put("phone", phone);
            // Blocks until the server answers, so call this from a worker such as ThreadPool
            // rather than the UI thread.
            String res = HttpClientUtil.postValid(Urls.UPDATE_NICKNAME, param);
            GLog.i("updateUserInfo=" + res);
            // The answer is returned unparsed; the caller checks its status before calling
            // syncLocalNickName.
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Keeps the nickname the server accepted as the local one. */
    public static void syncLocalNickName(String nickname) {
        // Only the local copy changes, so call this after the server has accepted the name, or the
        // two will differ.
        SharePreSaver.set(SDKConfig.getActivity(), "nickname", nickname);
    }
}
