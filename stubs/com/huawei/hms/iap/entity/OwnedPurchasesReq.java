// Stand-in for the owned-purchases query of Huawei's in-app billing (not rebuilt).
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {
    public int priceType;
}
