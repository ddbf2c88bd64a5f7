package com.obtalor.sdk.account.inf;

import android.app.Application;
import android.content.Context;

import com.obtalor.sdk.inf.GAction2;

import org.json.JSONObject;

/** An account login module: shows the login and answers (username, account JSON). */
public interface IAccount {

    String getPlat();

    /**
     * The callback gets the username and the account JSON. GameAPI reads the token from its data
     * object.
     */
    void showLogin(Context context, GAction2<String, JSONObject> callback);

    void onLoad(Application app, String moduleName, String moduleDexPath);
}
