// Stand-in for the Superera (Jodo) SDK payment request: a store SDK's billing service, not rebuilt.
package com.superera.sdk.purchase;

public class SupereraSDKPaymentInfo {
    public final String productId, orderId, currency, roleName, roleId, serverId, serverName, callbackInfo;
    public final int amount, type;

    public SupereraSDKPaymentInfo(String productId, String orderId, int amount, String currency, String roleName,
                                  String roleId, String serverId, String serverName, String callbackInfo, int type) {
        this.productId = productId;
        this.orderId = orderId;
        this.amount = amount;
        this.currency = currency;
        this.roleName = roleName;
        this.roleId = roleId;
        this.serverId = serverId;
        this.serverName = serverName;
        this.callbackInfo = callbackInfo;
        this.type = type;
    }

    @Override
    public String toString() { return "PaymentInfo{orderId=" + orderId + ", amount=" + amount + " " + currency + "}"; }
}
