// Stand-in for a purchase record of Huawei's in-app billing, read from its JSON (not rebuilt).
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {
    public final String developerPayload;
    public final String purchaseToken;

    public InAppPurchaseData(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        developerPayload = o.getString("developerPayload");
        purchaseToken = o.getString("purchaseToken");
    }
}
