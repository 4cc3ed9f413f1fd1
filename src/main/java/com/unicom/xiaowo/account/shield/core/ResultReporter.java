/*
 * Turns a request outcome into a JSON string and delivers it to a RequestTask.ResponseCallback at
 * most once per instance. Each delivering method returns early when the callback is null, builds
 * an object with resultCode, resultMsg, resultData and operatorType "CU", calls onResponse and
 * then clears the callback. After one report succeeds, later sendResult, succeed or fail calls do
 * nothing.
 */
package com.unicom.xiaowo.account.shield.core;

import android.text.TextUtils;

import com.unicom.xiaowo.account.shield.utils.MsgIdEncoder;

import org.json.JSONObject;

public class ResultReporter {
    private RequestTask.ResponseCallback callback;

    public ResultReporter(RequestTask.ResponseCallback callback) {
        super();
        this.callback = callback;
    }

    public void sendResult(int resultCode, String resultMsg, String traceId) {
        try{
            if (this.callback == null){
                return;
            }

            JSONObject object = new JSONObject();

            object.put("resultCode",resultCode);
            object.put("resultMsg",resultMsg);
            object.put("resultData","");
            object.put("traceId",traceId);
            object.put("operatorType","CU");

            this.callback.onResponse(object.toString());
            // The callback is cleared only after onResponse returns; if building the JSON or
            // onResponse throws, the exception is printed and the callback stays set for a later
            // report.
            this.callback = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void succeed(String resultMsg, String resultData) {
        try{
            if (this.callback == null){
                return;
            }

            JSONObject object = new JSONObject();

            object.put("resultCode",0);
            object.put("resultMsg",resultMsg);

            // A non-empty resultData must parse as a JSON object; otherwise the constructor
            // throws, the error is printed and nothing is delivered.
            if (!TextUtils.isEmpty(resultData)) {
                JSONObject data = new JSONObject(resultData);
                data.put("msgId", MsgIdEncoder.encode("" + System.currentTimeMillis()));
                // With org.json, putting null removes any operatorType key from the inner data,
                // while the outer object still gets "CU" below.
                data.put("operatorType",null);
                object.put("resultData", data);
            } else {
                object.put("resultData", "");
            }
            object.put("operatorType","CU");

            this.callback.onResponse(object.toString());
            this.callback = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void fail(int resultCode, String resultMsg) {
        // Failure reports always carry an empty traceId.
        sendResult(resultCode, resultMsg, "");
    }
}
