// Stand-in for the Douyin (ttgame union) SDK pay request: a store SDK's billing service, not rebuilt.
package com.bytedance.ttgame.tob.optional.union.api.pay;

public class PayInfo {
    public String cpOrderId, sdkOpenId, productId, productName, productDesc, callbackUrl, extraInfo;
    public int amountInCent;
}
