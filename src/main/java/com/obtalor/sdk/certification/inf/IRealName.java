/*
 * Declares the real-name verification calls, which take an activity, a login and params and report
 * a RealNameResult through a callback.
 */
package com.obtalor.sdk.certification.inf;

import android.app.Activity;

import com.obtalor.sdk.certification.item.LoginResult;
import com.obtalor.sdk.certification.item.Params;
import com.obtalor.sdk.certification.item.RealNameResult;
import com.obtalor.sdk.inf.GAction;

/** Real-name verification. */
public interface IRealName {

    void getRealNameResult(Activity activity, LoginResult loginResult, Params params, GAction<RealNameResult> callback);

    /**
     * Has the same inputs and callback type as getRealNameResult.
     */
    void showRealName(Activity activity, LoginResult loginResult, Params params, GAction<RealNameResult> callback);
}
