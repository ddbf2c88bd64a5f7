package com.obtalor.sdk.inf;

/** A two-argument result callback. */
public interface GAction2<A, B> {

    /**
     * In doBilling, first says whether the payment may go ahead and second carries the message.
     */
    void onResult(A first, B second);
}
