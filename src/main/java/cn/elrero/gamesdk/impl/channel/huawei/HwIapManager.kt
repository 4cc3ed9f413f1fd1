/*
 * Runs an in-app purchase of one consumable product through the platform's IAP client, with a
 * server verifying each paid order. The flow starts in pay, which stores the charge and callback
 * in the shared singleton and checks the IAP environment. It then queries owned unconsumed
 * purchases and replays each one as a make-up order. Only after those are consumed does it query
 * the product and open the cashier page. The result returns through handleResult, goes to the
 * server for verification and is consumed last, and a code of 0 or -1 is reported to the stored
 * callback.
 */
package cn.elrero.gamesdk.impl.channel.huawei

import android.app.Activity
import android.content.Context
import android.content.Intent

import cn.elrero.gamesdk.base.entity.QSChargeInfo
import cn.elrero.gamesdk.base.entity.ResultInfo
import cn.elrero.gamesdk.base.internal.IImplCallback
import cn.elrero.gamesdk.base.internal.IRequestCallback
import cn.elrero.gamesdk.base.network.VolleyRequest
import cn.elrero.gamesdk.base.utils.Logger
import cn.elrero.gamesdk.base.widget.dialog.BaseScaleLoadingDialog

import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.IapClient
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq
import com.huawei.hms.iap.entity.InAppPurchaseData
import com.huawei.hms.iap.entity.OrderStatusCode
import com.huawei.hms.iap.entity.OwnedPurchasesReq
import com.huawei.hms.iap.entity.ProductInfoReq
import com.huawei.hms.iap.entity.PurchaseIntentReq

import org.json.JSONObject

/**
 * 华为IAP支付管理者
 *
 */
class HwIapManager private constructor() {

    /**
     * Set by checkEnvReady and read by every later step, so each pay call replaces the callback of
     * any earlier one.
     */
    private var callback: IImplCallback? = null
    /**
     * Dereferenced with !! in the query, launch and notify steps, so pay must run before
     * handleResult or any of them.
     */
    private var chargeInfo: QSChargeInfo? = null
    /**
     * At most one dialog is held: showLoading closes the previous one before it creates a new one.
     */
    private var loadingDialog: BaseScaleLoadingDialog? = null
    /**
     * Make-up orders still waiting to be consumed; consumePurchase counts it down and starts the
     * new purchase when it reaches 0.
     */
    private var markUpCount = 0

    companion object {
        /**
         * A single shared instance, so the fields above hold the state of whichever pay flow ran
         * last.
         */
        val instance: HwIapManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            HwIapManager()
        }
    }

    /**
     * 执行支付逻辑
     *
     * @param activity   Activity上下文环境
     * @param chargeInfo 支付信息
     * @param callback   接口回调
     */
    fun pay(activity: Activity, chargeInfo: QSChargeInfo, callback: IImplCallback) {
        checkEnvReady(activity, chargeInfo, callback)
    }

    /**
     * 处理从收银台返回的结果<br>
     * 取消及其余失败的返回结果回调-1
     *
     * @param activity Activity上下文环境
     * @param data 支付回调的Intent
     */
    fun handleResult(activity: Activity, data: Intent) {
        // Parses the Intent that the cashier page returns after startResolutionForResult in
        // launchPurchase.
        val purchaseResultInfo = Iap.getIapClient(activity).parsePurchaseResultInfoFromIntent(data)
        when (purchaseResultInfo.returnCode) {
            OrderStatusCode.ORDER_STATE_SUCCESS -> {
                Logger.d("inAppPurchaseData: " + purchaseResultInfo.inAppPurchaseData)
                // A normal purchase is passed with isMarkUp false, so consumePurchase will finish
                // with onResult(0, ...) instead of starting another purchase.
                notifyServer(activity, purchaseResultInfo.inAppPurchaseData, false) // 通知支付结果
            }
            OrderStatusCode.ORDER_STATE_CANCEL -> {
                dismissLoading()
                callback?.onResult(-1, "取消支付") // 支付被取消
            }
            else -> {
                dismissLoading()
                callback?.onResult(-1, "支付失败")
            }
        }
    }

    /**
     * 检查IAP支付环境，然后查询未消耗的订单
     */
    private fun checkEnvReady(activity: Activity, chargeInfo: QSChargeInfo, callback: IImplCallback) {
        // The fields are stored before any async work, because the listeners below read them
        // instead of the parameters.
        this.callback = callback
        this.chargeInfo = chargeInfo
        showLoading(activity)
        Iap.getIapClient(activity)
            .isEnvReady
            .addOnSuccessListener {
                Logger.d("checkIapEnvReady success")
                //设置可以支持未完成的交易订单
                Iap.getIapClient(activity).enablePendingPurchase()
                //进行未消耗订单的查询
                queryOwnedPurchases(activity)
            }
            .addOnFailureListener { e ->
                Logger.e("checkIapEnvReady failed, error: ${e.message}")
                dismissLoading()
                callback.onResult(-1, "Iap支付环境异常")
            }
    }

    private fun showLoading(context: Context) {
        dismissLoading()
        loadingDialog = BaseScaleLoadingDialog(context, "").also {
            it.show()
        }
    }

    /**
     * Returns the dialog it closed, or null when none was showing, and always clears the field.
     */
    private fun dismissLoading(): BaseScaleLoadingDialog? {
        return loadingDialog?.also {
            if (it.isShowing) it.dismiss()
            loadingDialog = null
        }
    }

    /**
     * 启动支付
     *
     */
    private fun launchPurchase(activity: Activity) {
        val iapClient = Iap.getIapClient(activity)
        val purchaseIntentReq = PurchaseIntentReq().also {
            it.productId = chargeInfo!!.productId
            it.priceType = IapClient.PriceType.IN_APP_CONSUMABLE
            // The order id travels as the developer payload; notifyServer reads it back from the
            // purchase data as order_id.
            it.developerPayload = chargeInfo!!.orderBean!!.orderId
        }
        val task = iapClient.createPurchaseIntent(purchaseIntentReq)
        task.addOnSuccessListener {
            if (it.status.hasResolution()) {
                Logger.d("启动IAP返回的收银台页面")
                // The host Activity receives the cashier result with this request code; the Intent
                // it gets is what handleResult parses.
                val requestCode = 9999
                it.status.startResolutionForResult(activity, requestCode)
            } else {
                dismissLoading()
                callback?.onResult(-1, "启动收银台页面失败")
            }
        }.addOnFailureListener { e ->
            Logger.e("createPurchaseIntent onFailure, error: ${e.message}")
            dismissLoading()
            callback?.onResult(-1, "启动收银台页面失败")
        }
    }

    /**
     * 查询已支付但未消耗的消耗型商品订单，然后通知服务端<br>
     * 没有未消耗订单时查询商品信息
     */
    private fun queryOwnedPurchases(activity: Activity) {
        val iapClient = Iap.getIapClient(activity)
        val ownedPurchasesReq = OwnedPurchasesReq().also {
            it.priceType = IapClient.PriceType.IN_APP_CONSUMABLE
        }
        val task = iapClient.obtainOwnedPurchases(ownedPurchasesReq)
        task.addOnSuccessListener { result ->
            Logger.d("obtainOwnedPurchases onSuccess")
            val inAppPurchaseDataList = result.inAppPurchaseDataList
            // Paid but unconsumed purchases are reported first with isMarkUp true, and the new
            // purchase starts only from consumePurchase after all of them are consumed.
            markUpCount = inAppPurchaseDataList?.size ?: 0
            // A null list and an empty list both lead straight to the product query, with
            // markUpCount left at 0.
            if (inAppPurchaseDataList.isNullOrEmpty()) {
                queryProductInfo(activity)
            } else for (purchase in inAppPurchaseDataList) {
                Logger.e("should notify order: $purchase")
                notifyServer(activity, purchase, true)
            }
        }.addOnFailureListener { e ->
            Logger.e("obtainOwnedPurchases failed, error: ${e.message}")
            dismissLoading()
            callback?.onResult(-1, "查询未消耗订单异常")
        }
    }

    /**
     * 查询商品信息，与支付信息中的商品一致时启动支付
     */
    private fun queryProductInfo(activity: Activity) {
        val iapClient = Iap.getIapClient(activity)
        val req = ProductInfoReq().also {
            it.priceType = IapClient.PriceType.IN_APP_CONSUMABLE
            // Only the charge's product is requested, so the first entry of the result is the one
            // to compare.
            it.productIds = mutableListOf(chargeInfo!!.productId)
        }
        val task = iapClient.obtainProductInfo(req)
        task.addOnSuccessListener { result ->
            Logger.d("obtainProductInfo onSuccess")
            val productInfoList = result.productInfoList
            if (productInfoList.isNullOrEmpty()) {
                callback?.onResult(-1, "查询商品信息失败")
            } else {
                val productInfo = productInfoList[0]
                // If the returned id differs from the requested one, the purchase is not started
                // and -1 is reported.
                if (productInfo.productId == chargeInfo!!.productId) {
                    launchPurchase(activity)
                    // Returning here keeps the loading dialog open while the cashier page
                    // launches; every other branch falls through to dismissLoading.
                    return@addOnSuccessListener
                } else callback?.onResult(-1, "查询商品信息失败")
            }
            dismissLoading()
        }.addOnFailureListener { e ->
            Logger.e("obtainProductInfo onFailure, error: ${e.message}")
            dismissLoading()
            callback?.onResult(-1, "查询商品信息失败")
        }
    }

    /**
     * 消耗订单
     *
     * @param purchaseToken 购买 Token
     * @param isMarkUp 是否是补单
     */
    private fun consumePurchase(activity: Activity, purchaseToken: String, isMarkUp: Boolean) {
        val iapClient = Iap.getIapClient(activity)
        val req = ConsumeOwnedPurchaseReq().also {
            it.purchaseToken = purchaseToken
        }
        val task = iapClient.consumeOwnedPurchase(req)
        task.addOnSuccessListener {
            Logger.d("consumeOwnedPurchase onSuccess")
            // A make-up order does not report completion; after the last one is consumed, the flow
            // goes on to query the product and start the new purchase.
            if (isMarkUp) {
                // Example: with two make-up orders, markUpCount starts at 2; the first consume
                // drops it to 1 and does nothing else, and the second drops it to 0 and starts
                // queryProductInfo.
                if (--markUpCount == 0) queryProductInfo(activity)
            } else {
                dismissLoading()
                callback?.onResult(0, "支付流程完成")
            }
        }.addOnFailureListener { e ->
            Logger.e("consumeOwnedPurchase onFailure, error: ${e.message}")
            // The failure is reported but markUpCount is not changed, so a failed make-up consume
            // leaves the new purchase unstarted.
            callback?.onResult(-1, "消耗订单异常")
        }
    }

    /**
     * 通知服务端进行验签
     *
     * @param inAppPurchaseData 订单信息
     * @param isMarkUp 是否是补单
     */
    private fun notifyServer(activity: Activity, inAppPurchaseData: String, isMarkUp: Boolean) {
        // Parses the raw purchase JSON to get the payload and token; the raw string itself is also
        // sent to the server.
        val inAppPurchaseDataBean = InAppPurchaseData(inAppPurchaseData)
        val params = JSONObject().also {
            it.put("order_id", inAppPurchaseDataBean.developerPayload)
            it.put("order_notify_data", inAppPurchaseData)
        }
        // The server callback URL comes from the stored charge's order, which must be non-null at
        // this point.
        VolleyRequest.post(activity, chargeInfo!!.orderBean!!.callbackUrl, params, object : IRequestCallback {
            override fun onResponse(resultInfo: ResultInfo) {
                // The dialog is closed on any server response, before the consume step runs.
                dismissLoading()
                // Only a result code of 0 leads to consuming the purchase; any other code reports
                // -1 and leaves the order unconsumed.
                if (resultInfo.code == 0) {
                    consumePurchase(activity, inAppPurchaseDataBean.purchaseToken, isMarkUp)
                } else callback?.onResult(-1, "通知服务端验签异常")
            }
        })
    }
}
