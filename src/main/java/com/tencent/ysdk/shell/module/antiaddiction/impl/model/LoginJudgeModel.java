/*
 * Parses the judge-login JSON into public fields: result code, message, trace id, context and a
 * list of SingleInstructionModel, one per element of the instructions array. A field whose key is
 * absent keeps its default, and any exception is logged and ends parsing, keeping whatever was
 * read before it.
 */
package com.tencent.ysdk.shell.module.antiaddiction.impl.model;

import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 动态接口指令 + 游客登录，返回数据的解析
 */
public class LoginJudgeModel {
    /**
     * -1 means not parsed; it stays when the input is null or has no ret key.
     */
    public int ret = -1;
    public String msg;
    public String traceId;
    public String context;

    /**
     * Stays null, not empty, when instructions is missing, is not an array or has no elements.
     */
    public List<SingleInstructionModel> instructionList;

    private static final String PARAM_RET = "ret";
    private static final String PARAM_MSG = "msg";
    private static final String PARAM_TRACEID = "traceId";
    private static final String PARAM_CONTEXT = "context";
    private static final String PARAM_INSTRUCTIONS = "instructions";

    public LoginJudgeModel(JSONObject judgeLoginObject) {
        if (judgeLoginObject == null) {
            return;
        }
        try {
            // Without ret the other keys are ignored, even when they are present.
            if (!judgeLoginObject.has(PARAM_RET)) {
                return;
            }
            ret = judgeLoginObject.optInt(PARAM_RET);
            if (judgeLoginObject.has(PARAM_MSG)) {
                msg = judgeLoginObject.optString(PARAM_MSG);
            }
            if (judgeLoginObject.has(PARAM_TRACEID)) {
                traceId = judgeLoginObject.optString(PARAM_TRACEID);
            }
            if (judgeLoginObject.has(PARAM_CONTEXT)) {
                context = judgeLoginObject.optString(PARAM_CONTEXT);
            }
            if (judgeLoginObject.has(PARAM_INSTRUCTIONS)) {
                JSONArray jsonArray = judgeLoginObject.optJSONArray(PARAM_INSTRUCTIONS);
                if (jsonArray != null && jsonArray.length() > 0) {
                    instructionList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getJSONObject throws on a non-object element; the catch then ends the
                        // loop, keeping the entries added before it.
                        SingleInstructionModel singleInstructionModel = new SingleInstructionModel(jsonArray.getJSONObject(i));
                        instructionList.add(singleInstructionModel);
                    }
                }
            }
        } catch (Throwable e) {
            Logger.e("LoginJudgeModel parse json error");
        }
    }
}
