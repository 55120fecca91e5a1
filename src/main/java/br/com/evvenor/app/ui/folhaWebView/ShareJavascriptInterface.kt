package br.com.evvenor.app.ui.folhaWebView

import android.webkit.JavascriptInterface

/**
 * Bridge exposed to the web page's JavaScript to forward share requests to the listener.
 */
class ShareJavascriptInterface(
    private val listener: FolhaWebView.Listener
) {

    /**
     * Without this annotation, page JavaScript cannot call postMessage on API 17+.
     */
    @JavascriptInterface
    fun postMessage(url: String) = listener.onShareButtonClicked(url)
}
