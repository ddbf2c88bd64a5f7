package com.obtalor.sdk.certification.item;

/** The result of a real-name check. */
public class RealNameResult {
    /**
     * Public fields, set by the real-name implementation and read directly by callers.
     */
    public boolean isSuccess;
    public int age;
    public String realname;
}
