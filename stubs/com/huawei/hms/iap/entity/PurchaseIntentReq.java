// Stand-in for the purchase request of Huawei's in-app billing (not rebuilt).
package com.huawei.hms.iap.entity;

public class PurchaseIntentReq {
    public String productId;
    public int priceType;
    public String developerPayload;
}
