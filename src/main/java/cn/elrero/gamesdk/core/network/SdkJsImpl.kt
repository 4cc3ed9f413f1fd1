/*
 * Passes each page call straight to the callback. The callback runs on the WebView's JavaScript
 * bridge thread, not the main thread.
 */
package cn.elrero.gamesdk.core.network

import android.webkit.JavascriptInterface

/**
 * 网页通过 "jimiJS" 调用：jimiJS.callback(state, data)
 */
class SdkJsImpl(private val callback: (Int, String) -> Unit) {
    @JavascriptInterface
    fun callback(state: Int, data: String) = callback.invoke(state, data)
}
