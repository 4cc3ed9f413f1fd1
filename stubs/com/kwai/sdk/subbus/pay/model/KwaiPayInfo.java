// Stand-in for the Kwai game SDK pay request: a store SDK's billing service, not rebuilt.
package com.kwai.sdk.subbus.pay.model;

public class KwaiPayInfo {
    public String roleId, roleName, roleLevel, serverId, serverName, productId, productName, productDesc,
            currencyType, notifyUrl, userIp, extension, orderId, sign;
    public int price;

    @Override
    public String toString() { return "KwaiPayInfo{orderId=" + orderId + ", productId=" + productId + ", price=" + price + "}"; }
}
