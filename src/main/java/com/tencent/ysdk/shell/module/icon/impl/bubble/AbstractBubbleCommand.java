/*
 * Base for bubble commands. The final execute runs executeInner only when interceptBubble returns
 * false, and it logs any Exception from either instead of rethrowing it. Subclasses override
 * interceptBubble to block a bubble.
 */
package com.tencent.ysdk.shell.module.icon.impl.bubble;

import com.tencent.ysdk.module.icon.IBubbleCommand;
import com.tencent.ysdk.shell.libware.file.Logger;

abstract class AbstractBubbleCommand implements IBubbleCommand {

    private static final String TAG = "AbstractBubbleCommand";

    @Override
    public final void execute() {
        try {
            if (!interceptBubble()) {
                executeInner();
            }
        } catch (Exception e) {
            Logger.e(TAG, e);
        }
    }

    /**
     * 执行自定义逻辑
     */
    protected abstract void executeInner();


    /**
     * 是否拦截气泡，默认不拦截
     */
    protected boolean interceptBubble() {
        return false;
    }

}
