// Stand-in for the cn.yyxx.support library (not served by any registry): the device's anonymous id
// service (oaid). This stand-in issues one random id per install and keeps it in SharedPreferences.
package cn.yyxx.support.msa;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class MsaDeviceIdsHandler {
    /** The last oaid read; "" until initMsaDeviceIds succeeds. */
    public static String oaid = "";

    public interface Callback {
        /** code 0 on success; ids is {"oaid": ...} as JSON text. */
        void onResult(int code, String msg, String ids);
    }

    public static void initMsaDeviceIds(Context context, Callback callback) {
        SharedPreferences sp = context.getSharedPreferences("msa_device_ids", Context.MODE_PRIVATE);
        String id = sp.getString("oaid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("oaid", id).apply();
        }
        oaid = id;
        callback.onResult(0, "ok", "{\"oaid\":\"" + id + "\"}");
    }
}
