// Stand-in for Huawei AppGallery Connect's start-up: reads the app's agconnect-services.json (not rebuilt).
package com.huawei.agconnect;

import android.content.Context;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import org.json.JSONException;
import org.json.JSONObject;

public class AGConnectInstance {
    public static JSONObject config;

    public static void initialize(Context context, AGConnectOptionsBuilder builder) {
        try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            // Only the stream is used; the builder's route policy is ignored here.
            builder.input.transferTo(out);
            config = new JSONObject(out.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("agconnect-services.json unreadable", e);
        }
    }
}
