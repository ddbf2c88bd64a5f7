/* Stand-in for the YSDK public API type com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel (the SDK's own class is not available here). */
package com.tencent.ysdk.module.antiaddiction.impl.model;

import org.json.JSONObject;

/** One anti-addiction instruction from the server (a tip, a forced logout...). */
public class SingleInstructionModel {
    public int type;
    public String title;
    public String content;
    public String url;
    public int modal;
    public String ruleFamily;
    public String ruleName;

    public SingleInstructionModel(JSONObject json) {
        type = json.optInt("type");
        title = json.optString("title", "");
        content = json.optString("msg", "");
        url = json.optString("url", "");
        modal = json.optInt("modal");
        ruleFamily = json.optString("ruleFamily", "");
        ruleName = json.optString("ruleName", "");
    }
}
