package com.tencent.ysdk.shell.framework.floatingwindow;

/**
 * Shows one floating window (ad, bubble...) when FloatingWindowManager gets to it.
 */
public interface IShowFloatingWindowCommand {
    void execute();

    /**
     * FloatingWindowManager shows smaller values first.
     */
    int getFloatingWindowType();
}
