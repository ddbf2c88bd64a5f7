/*
 * Parses the server's reply to a judge-timing request. parseJson first lets the base class read
 * the common fields. Only when ret is 0 does it then pick up the trace id, context, instruction
 * list and accumulated duration, each only if its key is present. Fields left unset keep their
 * defaults, null or 0, and callers read them through the getters.
 */
package com.tencent.ysdk.shell.module.antiaddiction.impl.http.response;

import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;
import com.tencent.ysdk.shell.framework.request.HttpResponse;
import com.tencent.ysdk.shell.libware.file.Logger;
import com.tencent.ysdk.shell.libware.util.SafeJSONObject;
import com.tencent.ysdk.shell.module.antiaddiction.AntiAddictionApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 实时指令
 */
public class JudgeTimingResponse extends HttpResponse {
    private static final String PARAM_TRACEID = "traceId"; // traceId参数，下发指令的唯一标识ID
    private static final String PARAM_CONTEXT = "context"; // context参数
    private static final String PARAM_DURATION = "duration"; // 统计后的时长
    private static final String PARAM_INSTRUCTIONS = "instructions"; // instructions参数，指令内容

    //member variable
    private int mDuration;
    private String mTraceId;
    private String mContext;
    private List<SingleInstructionModel> mInstructionList;

    @Override
    public void parseJson(SafeJSONObject json) {
        AntiAddictionApi.getInstance().printLogInDebug("返回数据: " + json.toString());
        super.parseBaseJson(json); // 解析ret、flag、msg等字段

        // A non-zero ret leaves all four fields unset.
        if (this.ret == 0) {
            try {
                if (json.has(PARAM_TRACEID)) {
                    mTraceId = json.optString(PARAM_TRACEID);
                }
                if (json.has(PARAM_CONTEXT)) {
                    mContext = json.optString(PARAM_CONTEXT);
                }
                // The list is created only for a non-empty array, so if the instructions key is
                // missing or empty, getInstructionList returns null.
                if (json.has(PARAM_INSTRUCTIONS)) {
                    JSONArray instructionArray = json.getJSONArray(PARAM_INSTRUCTIONS);
                    if (instructionArray.length() > 0) {
                        mInstructionList = new ArrayList<>();
                    }
                    for (int i = 0; i < instructionArray.length(); i++) {
                        // Each array element becomes one SingleInstructionModel, kept in array
                        // order.
                        SingleInstructionModel singleInstructionModel = new SingleInstructionModel(instructionArray.getJSONObject(i));
                        mInstructionList.add(singleInstructionModel);
                    }
                }
                if (json.has(PARAM_DURATION)) {
                    mDuration = json.optInt(PARAM_DURATION);
                }
            } catch (JSONException e) {
                Logger.e("JudgeTimingResponse parse json error");
            }
        }
    }

    /**
     * The duration as returned by the server; it is 0 when the key was missing or ret was
     * non-zero.
     */
    public int getDuration() {
        return mDuration;
    }

    public String getTraceId() {
        return mTraceId;
    }

    public String getContext() {
        return mContext;
    }

    public List<SingleInstructionModel> getInstructionList() {
        return mInstructionList;
    }
}
