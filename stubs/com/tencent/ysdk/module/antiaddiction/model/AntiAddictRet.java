/* Stand-in for the YSDK public API type com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet (the SDK's own class is not available here). */
package com.tencent.ysdk.module.antiaddiction.model;

import com.tencent.ysdk.framework.common.BaseRet;
import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;

/**
 * An anti-addiction instruction as the game gets it: type 1 tip, 2 forced; modal 1 the game must
 * quit after showing it. The trace id ties its execution report to the server's decision.
 */
public class AntiAddictRet extends BaseRet {
    public int type;
    public String title;
    public String content;
    public String url;
    public int modal;
    public String ruleFamily;
    private final String traceId;
    private final String ruleName;

    public AntiAddictRet(SingleInstructionModel instruction, String traceId) {
        ret = 0;
        flag = 0;
        type = instruction.type;
        title = instruction.title;
        content = instruction.content;
        url = instruction.url;
        modal = instruction.modal;
        ruleFamily = instruction.ruleFamily;
        ruleName = instruction.ruleName;
        this.traceId = traceId;
    }

    public String getTraceId() {
        return traceId;
    }

    public String getTraceRuleName() {
        return ruleName;
    }

    @Override
    public String toString() {
        return super.toString() + "&type=" + type + "&modal=" + modal + "&ruleFamily=" + ruleFamily + "&title=" + title
                + "&content=" + content + "&traceId=" + traceId;
    }
}
