// Stand-in for Huawei's in-app billing client (not rebuilt). The cashier page is an activity started for a
// result; the intent it hands back is parsed by parsePurchaseResultInfoFromIntent.
package com.huawei.hms.iap;

import android.content.Intent;
import com.huawei.hms.common.Status;
import com.huawei.hms.common.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public class IapClient {
    public interface PriceType { int IN_APP_CONSUMABLE = 0; }

    public static class OwnedPurchasesResult {
        public final List<String> inAppPurchaseDataList;

        OwnedPurchasesResult(List<String> list) { inAppPurchaseDataList = list; }
    }

    public static class ProductInfo {
        public final String productId;

        ProductInfo(String productId) { this.productId = productId; }
    }

    public static class ProductInfoResult {
        public final List<ProductInfo> productInfoList = new ArrayList<>();
    }

    public static class PurchaseIntentResult {
        public final Status status;

        PurchaseIntentResult(Status status) { this.status = status; }
    }

    public static class PurchaseResultInfo {
        public int returnCode = OrderStatusCode.ORDER_STATE_CANCEL;
        public String inAppPurchaseData;
    }

    public static final String ACTION_PAY = "com.huawei.hms.iap.PAY";

    /**
     * Always ready here, while HMS fails this check when no Huawei ID is signed in or the region
     * is not served.
     */
    public Task<Void> isEnvReady() { return Task.ok(null); }

    public void enablePendingPurchase() {
    }

    /**
     * The price type is ignored and all owned purchases are returned, while HMS returns only those
     * of the requested type.
     */
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return Task.ok(new OwnedPurchasesResult(new ArrayList<>(Iap.owned)));
    }

    /**
     * Every requested id gets an entry with no price, while HMS returns only products configured
     * for the app.
     */
    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        ProductInfoResult result = new ProductInfoResult();
        for (String id : req.productIds) result.productInfoList.add(new ProductInfo(id));
        return Task.ok(result);
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent cashier = new Intent(ACTION_PAY).putExtra("productId", req.productId)
                .putExtra("developerPayload", req.developerPayload);
        return Task.ok(new PurchaseIntentResult(new Status(cashier)));
    }

    /**
     * Paid only when a test set it so and the intent came from the cashier page; else cancelled.
     * A product already owned and not yet consumed cannot be bought again.
     */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        PurchaseResultInfo info = new PurchaseResultInfo();
        if (!Iap.paid || !ACTION_PAY.equals(data.getAction())) return info;
        try {
            for (String owned : Iap.owned) {
                if (new JSONObject(owned).optString("productId").equals(data.getStringExtra("productId"))) {
                    info.returnCode = OrderStatusCode.ORDER_PRODUCT_OWNED;
                    return info;
                }
            }
            info.inAppPurchaseData = new JSONObject().put("productId", data.getStringExtra("productId"))
                    .put("developerPayload", data.getStringExtra("developerPayload"))
                    .put("purchaseToken", UUID.randomUUID().toString()).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Iap.owned.add(info.inAppPurchaseData);
        info.returnCode = OrderStatusCode.ORDER_STATE_SUCCESS;
        return info;
    }

    public Task<Void> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        for (String data : Iap.owned) {
            try {
                if (new InAppPurchaseData(data).purchaseToken.equals(req.purchaseToken)) {
                    Iap.owned.remove(data);
                    return Task.ok(null);
                }
            } catch (JSONException ignored) {
            }
        }
        return Task.fail(3, "no such purchase");
    }
}
