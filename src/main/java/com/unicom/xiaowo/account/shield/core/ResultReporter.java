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

    public void sendResult(int resultCode, String resultMsg, String resultToken) {
        try{
            if (this.callback == null){
                return;
            }

            JSONObject object = new JSONObject();

            object.put("resultCode",resultCode);
            object.put("resultMsg",resultMsg);
            object.put("resultData","");
            object.put("traceId",resultToken);
            object.put("operatorType","CU");

            this.callback.onResponse(object.toString());
            this.callback = null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void succeed(String resultToken, String resultMsg) {
        try{
            if (this.callback == null){
                return;
            }

            JSONObject object = new JSONObject();

            object.put("resultCode",0);
            object.put("resultMsg",resultToken);

            if (!TextUtils.isEmpty(resultMsg)) {
                JSONObject object2 = new JSONObject(resultMsg);
                String var4 = "" + System.currentTimeMillis();
                object2.put("msgId", MsgIdEncoder.encode(var4));
                object2.put("operatorType",null);
                object.put("resultData", object2);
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
        sendResult(resultCode, resultMsg, "");
    }
}
