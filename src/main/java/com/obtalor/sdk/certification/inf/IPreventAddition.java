package com.obtalor.sdk.certification.inf;

import android.app.Activity;
import android.content.Context;

import com.obtalor.sdk.certification.item.Params;
import com.obtalor.sdk.inf.GAction2;

/** Anti-addiction: play time limits and payment limits. */
public interface IPreventAddition {

    /**
     * Takes the player's age and guest flag; which limits follow from them is up to the
     * implementation.
     */
    void doPreventAddition(Activity activity, Params params, String uname, int age, boolean isGuest);

    /** Asks whether a payment of price may go ahead: (allowed, message). */
    void doBilling(Context context, float price, GAction2<Boolean, String> callback);

    /** Adds a paid amount to the running total. */
    void addBillingPrice(Context context, float price);
}
