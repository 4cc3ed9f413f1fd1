/*
 * Turns outcomes into JSON strings for a single RequestTask.ResponseListener and delivers at most
 * one of them. After a successful send the listener is dropped, so later succeed, fail or respond
 * calls do nothing.
 */
package response;

import android.text.TextUtils;

import auth.util.CryptoUtils;

import org.json.JSONObject;

public class ResponseSender {
    public RequestTask.ResponseListener callback;

    public ResponseSender(RequestTask.ResponseListener callback) {
        this.callback = callback;
    }

    public void succeed(String msg, String data) {
        try {
            if (callback == null) {
                return;
            }
            JSONObject object = new JSONObject();
            object.put("resultCode", 0);
            object.put("resultMsg", msg);
            if (!TextUtils.isEmpty(data)) {
                // data must be a JSON object string. A parse error is caught below, and then
                // nothing is sent and the listener stays in place.
                JSONObject inner = new JSONObject(data);
                inner.put("msgId", CryptoUtils.generateMsgId(System.currentTimeMillis() + ""));
                // Putting null removes any operatorType key taken from data, so the key appears
                // only at the top level.
                inner.put("operatorType", null);
                object.put("resultData", inner);
            } else {
                object.put("resultData", "");
            }
            object.put("operatorType", "CU");
            callback.onResult(object.toString());
            callback = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void fail(int errorCode, String msg) {
        // fail is respond with an empty traceId.
        respond(errorCode, msg, "");
    }

    public void respond(int resultCode, String resultMsg, String traceId) {
        try {
            if (callback == null) {
                return;
            }
            JSONObject object = new JSONObject();
            object.put("resultCode", resultCode);
            object.put("resultMsg", resultMsg);
            object.put("resultData", "");
            object.put("traceId", traceId);
            object.put("operatorType", "CU");
            callback.onResult(object.toString());
            callback = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
