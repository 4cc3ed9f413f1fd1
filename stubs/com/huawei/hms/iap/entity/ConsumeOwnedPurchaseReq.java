// Stand-in for the consume request of Huawei's in-app billing (not rebuilt).
package com.huawei.hms.iap.entity;

public class ConsumeOwnedPurchaseReq {
    public String purchaseToken;
}
