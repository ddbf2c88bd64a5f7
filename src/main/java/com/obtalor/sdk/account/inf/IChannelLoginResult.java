package com.obtalor.sdk.account.inf;

/** A channel login's result as the account module sees it. */
public class IChannelLoginResult {
    /**
     * Plain fields that start as false and null until the module fills them.
     */
    public boolean isSuccess;
    public String username;
    /** The channel's login data (for YSDK the token JSON). */
    public String msg;
    public String platname;
    /** Whether the channel has its own login implementation. */
    public boolean hasImpl;
}
