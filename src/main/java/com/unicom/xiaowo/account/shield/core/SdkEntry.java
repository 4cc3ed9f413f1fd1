/*
 * Singleton entry point that prepares and starts a dynamically loaded SDK and serves login
 * results. init runs prepareSdk, which reads an SDK file, keeps it or writes the bundled copy
 * depending on its header, then loads it; only if that succeeds does initSdk load a class through
 * SdkFileHelper's class loader and call its getInstance and init reflectively. fetchWithParam
 * answers either from cached session values or through a RequestTask, reporting result codes 10000
 * to 10099 to EventReporter before passing the response on. stop and shutdown act on TaskManager's
 * current task.
 */
package com.unicom.xiaowo.account.shield.core;

import android.content.Context;
import android.text.TextUtils;

import com.unicom.xiaowo.account.shield.ResultListener;
import com.unicom.xiaowo.account.shield.utils.EventReporter;
import com.unicom.xiaowo.account.shield.utils.Logger;
import com.unicom.xiaowo.account.shield.utils.SessionStore;
import com.unicom.xiaowo.account.shield.utils.SdkFileHelper;
import com.unicom.xiaowo.account.shield.utils.MsgIdEncoder;
import com.unicom.xiaowo.account.shield.utils.TaskManager;
import com.unicom.xiaowo.account.shield.utils.TimeHelper;
import com.unicom.xiaowo.account.shield.utils.KeyProvider;
import com.unicom.xiaowo.account.shield.utils.NameDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class SdkEntry {
    /**
     * volatile is needed by the double-checked locking in getInstance so other threads never see a
     * partly built instance.
     */
    private static volatile SdkEntry instance;
    /**
     * Static and shared by every caller; shutdown sets it to null, while the fetch methods use the
     * listener passed to them instead.
     */
    private static ResultListener listener;

    private SdkEntry() {
        super();
    }

    /**
     * Compares bytes 5 through 9 of both strings' default-charset encodings and returns 1 only if
     * all five match; for example "AAAAA12345" and "BBBBB12345" give 1. A mismatch, or any
     * exception such as a string encoding to fewer than 10 bytes, gives 0.
     */
    private int matchSdkHeader(String knownHeader,String sdkHeader) {
        try{
            byte[] knownBytes = knownHeader.getBytes();
            byte[] sdkBytes = sdkHeader.getBytes();
            for (int i = 0; i < 5; i++) {
                if (knownBytes[i + 5] != sdkBytes[i + 5]){
                    return 0;
                }
            }
            return 1;
        }catch (Exception e){

        }

        return 0;
    }

    private void notifyResult(ResultListener resultListener,int resultCode, String resultMsg) {
        try{
            JSONObject object = new JSONObject();
            object.put("resultCode",resultCode);
            object.put("resultMsg",resultMsg);
            object.put("resultData","");
            object.put("traceId","");
            object.put("operatorType","CU");

            // A null resultListener throws here; the exception is caught and printed, so no result
            // is sent.
            resultListener.onResult(object.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // Loads the SDK class through the SDK class loader and calls its init reflectively
    private void initSdk(Context context, String appID, String appkey) {
        try {
            ClassLoader devLoader = SdkFileHelper.getClassLoader();
            Class<?> sdkInitShell = devLoader.loadClass(new String(NameDecoder.decode("")));
            // getInstance is static, so the receiver passed to invoke is ignored.
            Object wrapper = sdkInitShell.getMethod("getInstance").invoke(sdkInitShell);
            Method method = sdkInitShell.getMethod("init", Context.class, String.class, String.class);
            method.invoke(wrapper, context, appID, appkey);
        }catch (Exception e) {
            e.printStackTrace();
            // Any failure in loading, lookup or invocation deletes the SDK file.
            SdkFileHelper.deleteSdk(context);
        }
    }

    /**
     * Returns true only when every step through loadSdk finishes without an exception; the stream
     * is closed in finally on every path.
     */
    private boolean prepareSdk(Context ctx) {
        int sdkValid = 0;
        int prepared = 0;
        InputStream inputStream = null;

        try {
            inputStream = SdkFileHelper.openSdkStream(ctx);
            byte[] buffer = SdkFileHelper.readBytes(inputStream);
            String sdkHeader = SdkFileHelper.readHeader(buffer);

            byte[] bundledSdk = KeyProvider.getBundledSdk();

            // A null or empty header leaves sdkValid at 0, so the bundled copy is used.
            if (!TextUtils.isEmpty(sdkHeader)) {
                int same = this.matchSdkHeader("",sdkHeader);
                if (same == 1) {
                    // The read file is kept only when its header matches in bytes 5 to 9 and also
                    // sorts at or after the reference header.
                    if ("".compareTo(sdkHeader) <= 0) {
                        sdkValid = 1;
                    }
                } else {
                    Logger.log("Different SDK");
                }
            }

            Logger.log("read " + sdkValid);

            // The bundled bytes are written when the read file was rejected; otherwise the buffer
            // just read is written back.
            if (sdkValid == 0) {
                SdkFileHelper.writeBundledSdk(ctx, bundledSdk);
            } else {
                SdkFileHelper.writeSdk(ctx, buffer);
            }
            SdkFileHelper.writeSdk(ctx, SdkFileHelper.readSdk(ctx));
            SdkFileHelper.loadSdk(ctx);
            if (sdkValid == 0) {
                // When the bundled copy was used, the file is deleted after loading.
                SdkFileHelper.deleteSdk(ctx);
            }

            // Reached only if no step above threw, so any exception leaves the result false.
            prepared = 1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return prepared == 1;
    }

    public static SdkEntry getInstance() {
        // The first check skips locking once the instance exists; the second, inside the lock,
        // stops two threads from both constructing it.
        if (instance == null) {
            synchronized (SdkEntry.class) {
                if (instance == null) {
                    instance = new SdkEntry();
                }
            }
        }

        return instance;
    }

    public void stop() {
        try{
            // Does nothing when TaskManager has no current task; exceptions are printed, not
            // thrown.
            if (TaskManager.getInstance().getCurrentTask() != null){
                TaskManager.getInstance().getCurrentTask().stop();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void shutdown(Context context) {
        try{
            getInstance().setListener(null);

            // The task is cancelled and TaskManager cleared only when a current task exists; the
            // static listener is cleared either way.
            if (TaskManager.getInstance().getCurrentTask() != null){
                TaskManager.getInstance().getCurrentTask().cancel();
                TaskManager.getInstance().clear();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void fetch(Context context, int sdkVersion, int flag, ResultListener listener) {
        fetchWithParam(context, sdkVersion, flag, "", listener);
    }

    public void fetchWithParam(Context context, int sdkVersion, int flag, String paramKey,
            final ResultListener listener) {
        // The cache and its time are read before clearCache runs, so the values used below come
        // from before clearing.
        final JSONObject cacheTokenInfo = SessionStore.loadCache(context);
        long cacheTokenExpDate = TimeHelper.getCacheTime(context);
        SessionStore.clearCache(context);

        // With flag 1 and cached data, the listener is answered synchronously with no request; any
        // other case goes through RequestTask.
        if (flag == 1 && cacheTokenInfo != null) {
            try {
                JSONObject jo = new JSONObject();
                jo.put("resultCode",0);
                jo.put("resultMsg","调用成功");

                String cacheToken = cacheTokenInfo.optString("accessCode");
                String cacheTokenPhone = cacheTokenInfo.optString("mobile");
                long cacheTokenExpires = cacheTokenInfo.optLong("expires");

                String resultOperatorType = cacheTokenInfo.optString("operatorType");

                SessionStore.setAccessCode(cacheToken);
                SessionStore.setMobile(cacheTokenPhone);
                SessionStore.setExpires(cacheTokenExpires);
                SessionStore.setCacheTime(cacheTokenExpDate);

                JSONObject jdata = new JSONObject();

                // An empty paramKey leaves accessCode out of resultData; a non-empty one adds it
                // next to mobile and expires.
                if (TextUtils.isEmpty(paramKey)) {
                    jdata.put("mobile", cacheTokenPhone);
                    jdata.put("expires", cacheTokenExpires);
                } else {
                    jdata.put("mobile", cacheTokenPhone);
                    jdata.put("expires", cacheTokenExpires);
                    jdata.put("accessCode", cacheToken);
                }

                jdata.put("msgId", MsgIdEncoder.encode("" + System.currentTimeMillis()));
                jo.put("resultData", jdata);


                jo.put("operatorType", resultOperatorType);

                // A null listener throws here; the exception is caught and printed, so no result
                // is delivered.
                listener.onResult(jo.toString());
            }catch (Exception e){
                e.printStackTrace();
            }
        } else {
            RequestTask requestTask = new RequestTask();
            requestTask.execute(context, sdkVersion, flag, paramKey, new RequestTask.ResponseCallback() {
                @Override
                public void onResponse(String rsp) {
                    try {
                        JSONObject jo = new JSONObject(rsp);
                        int resultCode = jo.optInt("resultCode");
                        String resultMsg = jo.optString("resultMsg");
                        // Only codes 10000 to 10099 are reported: 10003 is sent with its own
                        // resultMsg, 10500 is not sent, and 10000 takes SessionStore's last error
                        // message or a fixed fallback when that is null.
                        if (resultCode >= 10000 && resultCode <= 10099) {
                            if (resultCode == 10000) {
                                resultMsg = SessionStore.getLastErrorMessage();
                                if (resultMsg == null) {
                                    resultMsg = "\u8bf7\u6c42\u8d85\u65f6";
                                }
                            }

                            EventReporter.report(resultCode + "", resultMsg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Outside the try, so the listener gets the raw response even when it fails to
                    // parse as JSON.
                    listener.onResult(rsp);
                }
            });
        }
    }

    public void init(Context ctx, String appID, String appkey) {
        try {
            // On failure the SDK file is deleted and initSdk is skipped.
            if (this.prepareSdk(ctx)) {
                this.initSdk(ctx, appID, appkey);
            } else {
                SdkFileHelper.deleteSdk(ctx);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(ResultListener resultListener) {
        listener = resultListener;
    }

    public ResultListener getListener() {
        return listener;
    }

    public String getSdkVersion() {
        return "";
    }
}
