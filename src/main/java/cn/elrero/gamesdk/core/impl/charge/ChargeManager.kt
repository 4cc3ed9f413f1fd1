/*
 * Each charge call builds its own full-screen dialog holding a WebView with a loading image on
 * top, and the page reports back through a JavaScript bridge. A local finished flag lets only one
 * final result (success, failure or cancel) reach callback. Codes of 1 or more can arrive any
 * number of times before that.
 */
package cn.elrero.gamesdk.core.impl.charge

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import cn.elrero.gamesdk.core.network.SdkJsImpl
import cn.elrero.gamesdk.core.network.SdkRequest

/**
 * 支付页：WebView 打开服务器下单返回的 oContent（链接或 html），页面通过 "jimiJS" 回传结果。
 * 结果 >= 1 时 data 为订单号，页面继续显示；0 支付成功、< 0 支付失败时关闭页面；返回键视为取消（-1）。
 */
class ChargeManager private constructor() {

    fun charge(activity: Activity, oContent: String, webLoadingUrl: String, callback: (Int, String) -> Unit) {
        val dialog = Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        // Read and written by the bridge handler and the cancel listener, both of which run on the
        // main thread.
        var finished = false
        val webView = WebView(activity)
        // 页面加载完成前盖住 WebView 的加载图
        val loading = ImageView(activity).apply { setBackgroundColor(Color.WHITE); scaleType = ImageView.ScaleType.CENTER_INSIDE }
        // The image is fetched only when a URL is given; an empty path from loadImage leaves the
        // plain white cover.
        if (webLoadingUrl.isNotEmpty()) SdkRequest.instance.loadImage(activity, webLoadingUrl) { path ->
            if (path.isNotEmpty()) loading.setImageDrawable(Drawable.createFromPath(path))
        }
        with(webView) {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    // Hides the cover when the first page finishes; later pages do not bring it
                    // back.
                    loading.visibility = View.GONE
                }
            }
            // 桥在非主线程回调
            addJavascriptInterface(SdkJsImpl { state, data ->
                activity.runOnUiThread {
                    // Drops anything that arrives after cancel or a final code, such as a late 0
                    // after the user pressed Back.
                    if (finished) return@runOnUiThread
                    // 0 and negative codes end the payment, so the dialog closes before the caller
                    // hears; 1 or more keeps the page open.
                    if (state < 1) {
                        finished = true
                        dialog.dismiss()
                    }
                    callback(state, data)
                }
            }, "jimiJS")
            // Content starting with http, which also covers https, is loaded as a URL; anything
            // else is loaded as an HTML string with no base URL.
            if (oContent.startsWith("http")) loadUrl(oContent)
            else loadDataWithBaseURL(null, oContent, "text/html", "UTF-8", null)
        }
        dialog.setContentView(FrameLayout(activity).apply {
            addView(webView)
            // Added after the WebView so it sits on top until onPageFinished hides it.
            addView(loading)
        })
        // Only Back or another cancel reaches this, because dismiss does not fire the cancel
        // listener; a final code already handled suppresses the -1.
        dialog.setOnCancelListener {
            if (!finished) {
                finished = true
                callback(-1, "取消支付")
            }
        }
        dialog.show()
    }

    companion object {
        @JvmStatic
        val instance = ChargeManager()
    }
}
