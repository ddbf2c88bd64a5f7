package com.obtalor.sdk.inf;

/** A one-argument result callback. */
public interface GAction<T> {

    /**
     * In IRealName this carries the RealNameResult of the check or dialog.
     */
    void onResult(T result);
}
