// Stand-in for an order of OPPO's game SDK billing (not rebuilt).
package com.nearme.game.sdk.common.model.biz;

public class PayInfo {
    public String order, attach, productName, productDesc, callbackUrl;
    public int amount;
}
