// Stand-in for the product query of Huawei's in-app billing (not rebuilt).
package com.huawei.hms.iap.entity;

public class ProductInfoReq {
    public int priceType;
    public java.util.List<String> productIds;
}
