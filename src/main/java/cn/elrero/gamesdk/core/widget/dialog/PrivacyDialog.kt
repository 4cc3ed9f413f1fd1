/*
 * Shows a titled web page in a dialog. It is open so ServiceDialog can reuse it with another
 * title. The layout is built in onCreate, so the URL loads when the dialog is first shown.
 */
package cn.elrero.gamesdk.core.widget.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import cn.yyxx.support.ResUtils

/**
 * 显示协议网页，右上角关闭
 */
open class PrivacyDialog(context: Context, private val url: String, private val title: String = "用户服务协议及隐私政策") : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = LayoutInflater.from(context).inflate(ResUtils.getResId(context, "qs_core_web_dialog", "layout"), null)
        setContentView(view)
        view.findViewById<TextView>(ResUtils.getResId(context, "qs_core_tv_title", "id")).text = title
        view.findViewById<View>(ResUtils.getResId(context, "qs_core_iv_close", "id")).setOnClickListener { dismiss() }
        with(view.findViewById<WebView>(ResUtils.getResId(context, "qs_core_webview", "id"))) {
            settings.javaScriptEnabled = true
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to an external browser.
            webViewClient = WebViewClient()
            // this@PrivacyDialog selects the dialog's url field; inside with, the WebView's own
            // url property would be found first.
            loadUrl(this@PrivacyDialog.url)
        }
    }
}
