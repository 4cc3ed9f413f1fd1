/*
 * Displays a web page from the given url in a full-screen dialog with a close button under it.
 * Only outside taps are turned off, so Back still cancels the dialog.
 */
package cn.elrero.gamesdk.base.widget.dialog

import android.app.Activity
import android.app.Dialog
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout

/**
 * 心跳弹窗：显示服务器下发的页面，点击关闭后 dismiss
 */
class HeartBeatDialog(activity: Activity, url: String) : Dialog(activity) {

    init {
        setCanceledOnTouchOutside(false)
        val webView = WebView(activity).apply {
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to a browser app.
            webViewClient = WebViewClient()
            loadUrl(url)
        }
        setContentView(LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            // Height 0 with weight 1 gives the page all the height the close button does not need.
            addView(webView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(Button(activity).apply {
                text = "关闭"
                setOnClickListener { dismiss() }
            })
        })
        // Without this the dialog window would size itself to its content instead of filling the
        // screen.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
