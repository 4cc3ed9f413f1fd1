/*
 * Shows a fullscreen dialog with a web page loaded from url, which the user cannot cancel.
 * onCreate calls setupWindow, which sets up the window, inflates a layout looked up by resource
 * name, sizes the dialog by orientation and then calls initWebView. initWebView sets up the
 * WebView and exposes SdkJsImpl to page scripts as "jimiJS". When that bridge reports state 1000,
 * callback dismisses the dialog. Touches outside and the back key are both blocked, so in the code
 * shown that report is the only way the dialog closes.
 */
package cn.elrero.gamesdk.core.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.webkit.CookieSyncManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import cn.elrero.gamesdk.base.entity.SdkBackgroundInfo
import cn.elrero.gamesdk.core.network.SdkJsImpl
import cn.yyxx.support.DensityUtils
import cn.yyxx.support.ResUtils
import cn.yyxx.support.device.DeviceInfoUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AfterLoginNoticeDialog(context: Context, private val url: String) : Dialog(context) {
    private fun setupWindow() {
        setCanceledOnTouchOutside(false)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // requestWindowFeature must be called before setContentView below, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val views = LayoutInflater.from(context).inflate(ResUtils.getResId(context, "qs_core_after_login_notice", "layout"), null)
        setContentView(views)
        window?.attributes?.apply {
            // Example: if DensityUtils returns [2400, 1080], landscape gives width 1200 and height
            // 930. For portrait with [1080, 2400], the result is width 1000 and height 1200.
            if (SdkBackgroundInfo.instance.isLandscape) {
                width = DensityUtils.getHeightAndWidth(context)[0] / 2
                height = DensityUtils.getHeightAndWidth(context)[1] - 150
            } else {
                width = DensityUtils.getHeightAndWidth(context)[0] - 80
                height = DensityUtils.getHeightAndWidth(context)[1] / 2
            }
            gravity = Gravity.CENTER
        }
        initWebView(views)
        // 屏蔽返回键
        setOnKeyListener { _, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0 }
    }

    /**
     * Ignores the message and reacts only to state 1000. dismiss is launched on Dispatchers.Main
     * so it runs on the UI thread, whatever thread reports the state.
     */
    private val callback: (Int, String) -> Unit = { state, _ ->
        if (state == 1000) {
            CoroutineScope(Dispatchers.Main).launch {
                dismiss()
            }
        }
    }

    private fun initWebView(views: View) {
        with(views.findViewById<WebView>(ResUtils.getResId(context, "qs_core_webview", "id"))) {
            isVerticalScrollBarEnabled = true
            scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            setBackgroundColor(Color.TRANSPARENT)
            // Page scripts reach SdkJsImpl under the name "jimiJS". This only works because
            // javaScriptEnabled is turned on below, before any page loads.
            addJavascriptInterface(SdkJsImpl(callback), "jimiJS")
            with(settings) {
                setAllowFileAccess(true)
                layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
                setSupportZoom(true)
                builtInZoomControls = false
                useWideViewPort = true
                setSupportMultipleWindows(false)
                domStorageEnabled = true
                javaScriptEnabled = true
                setGeolocationEnabled(true)
                // Storage and geolocation data go to private app directories named "databases" and
                // "geolocation".
                setDatabasePath(context.getDir("databases", Context.MODE_PRIVATE).path)
                setGeolocationDatabasePath(context.getDir("geolocation", Context.MODE_PRIVATE).path)
                pluginState = WebSettings.PluginState.ON_DEMAND
                cacheMode = WebSettings.LOAD_NO_CACHE
            }
            // createInstance must come before getInstance, or getInstance throws
            // IllegalStateException.
            CookieSyncManager.createInstance(context)
            CookieSyncManager.getInstance().sync()
            // With no network, an inline HTML message is shown in place of the remote page.
            if (DeviceInfoUtils.isNetworkConnected(context)) {
                loadUrl(this@AfterLoginNoticeDialog.url)
            } else {
                loadData("网络异常,请检查重试", "text/html; charset=UTF-8", null)
            }
            // A default WebViewClient keeps link navigation inside this WebView instead of passing
            // it to an external browser.
            webViewClient = object : WebViewClient() {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs setupWindow here, so the window is built the first time the dialog is shown.
        setupWindow()
    }
}
