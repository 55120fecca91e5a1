/*
 * Callbacks the view model uses to place a web view, toggle loading and leave.
 */
package br.com.evvenor.app.ui.content

import android.webkit.WebView

interface ContentView {
    fun addWebview(url: String)
    fun showLoading(loading: Boolean)
    fun setEditionMode(showingContentFromEdition: Boolean)
    fun getWebView():WebView
    fun exit()
}
