package br.com.evvenor.app.ui.folhaWebView

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.browser.customtabs.CustomTabsIntent

import br.com.evvenor.app.repository.SessionRepository
import br.com.evvenor.app.util.RxBus
import br.com.evvenor.app.util.RxBusEvent
import br.com.evvenor.app.util.SubscriptionManager
import br.com.evvenor.app.util.ThemeManager

import java.net.URISyntaxException
import java.net.URLDecoder

import timber.log.Timber

/**
 * With ignoreCloseTrigger set to true, loading the bare home host never calls listener.exit().
 */
class FolhaWebViewClient(val listener: FolhaWebView.Listener, val ignoreCloseTrigger: Boolean = false) : WebViewClient() {

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        // A null request gives the string "null", because Kotlin's toString on a nullable value
        // returns that string, so it cannot match a real targetUrl.
        val requestUrl = request?.url.toString()

        // Se a rota requisitada for a mesma a ser carregada
        if (requestUrl == (view as FolhaWebView).targetUrl) {
            listener.onHttpError()
        }
    }

    /**
     * Same check as onReceivedError, but for responses that arrived with an HTTP error status.
     */
    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        val requestUrl = request?.url.toString()

        // Se a rota requisitada for a mesma a ser carregada
        if (requestUrl == (view as FolhaWebView).targetUrl) {
            listener.onHttpError()
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        if (view != null) {
            url?.let {
                if (it.startsWith("https://paywall.news.example") && it.contains("logout")) {
                    // User is logging out on the paywall: clear webview data and end the session
                    view.clearCache(true)
                    view.clearHistory()
                    view.clearFormData()
                    SessionRepository.instance.logout(view.context)
                }
            }
            // The callback gets the result JSON-encoded, so a page theme of t-dark arrives as
            // "\"t-dark\"" with the quotes included; any other result leaves the theme unchanged.
            view.evaluateJavascript("folhaUtils.themeGet") {
                Timber.d("THEME: Evaluating js: $it")
                if (it.lowercase() == "\"t-dark\"") {
                    if (!ThemeManager.darkModeEnabled()) {
                        Timber.d("THEME: Setting t-default")
                        view.evaluateJavascript("folhaUtils.themeSet['t-default']()") { }
                    }
                } else if (it.lowercase() == "\"t-default\"") {
                    if (ThemeManager.darkModeEnabled()) {
                        Timber.d("THEME: Setting t-dark")
                        view.evaluateJavascript("folhaUtils.themeSet['t-dark']()") { }
                    }
                }
            }

            // Ends the loading state that onPageStarted set to true.
            RxBus.publish(RxBusEvent.LoadingEvent(false))

            // Cookies are saved after every finished page, not only after login pages.
            SessionRepository.instance.saveCookiesToPreferences(view.context)
        }

        super.onPageFinished(view, url)
    }

    private fun isSharingUrl(url: String): Boolean {
        return (url.startsWith("whatsapp://")
                || url.startsWith("https://twitter.com")
                || url.startsWith("https://plusone.google.com")
                || url.startsWith("mailto:")
                || url.startsWith("tel:")
                || url.startsWith("https://www.linkedin.com")
                || url.startsWith("fb-messenger:")
                || url.startsWith("https://www.facebook.com/sharer"))
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // A null url throws here.
        if (isSharingUrl(url!!)) {
            try {
                view?.context?.let {
                    it.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(url)
                        )
                    )
                }
            } catch (e: ActivityNotFoundException) {
                // nothing to do
            }
            // Sharing links are always consumed, even when no app can open them, so the WebView
            // never navigates to them.
            return true
        }

        if (listener.shouldOpenNewWindow(url)) {
            listener.openInNewWindow(url)
            return true
        }

        // Returning false lets the WebView load the data: URL itself.
        if (url.startsWith("data:")) {
            // Nothing to do
            return false
        }

        if (handleCustomUrlScheme(url, view)) {
            return true
        }

        // When checkUrl returns false, the URL is loaded here, and the method goes on to return
        // true because it has handled the load itself.
        if (!SubscriptionManager.checkUrl(url, view as FolhaWebView, listener)) {
            view.loadUrl(url)
        }

        try {
            val uri = Uri.parse(url)
            if (!ignoreCloseTrigger && uri.host == "www.news.example" && uri.path.isNullOrEmpty()) {
                // Tem que fechar o webview quando o app carregar a URL home.
                listener.exit()
                return false
            }
        } catch (e: Exception) {
            Timber.d(e)
        }

        return true
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // Every started URL is recorded in FolhaWebView's history, including redirects.
        url?.let { startedUrl ->
            FolhaWebView.addHistory(startedUrl)
        }

        RxBus.publish(RxBusEvent.LoadingEvent(true))
        // A null view throws here.
        SessionRepository.instance.loadSession(view!!.context)
    }

    /**
     * Returns true when the URL was consumed here; false sends it on through the rest of
     * shouldOverrideUrlLoading.
     */
    private fun handleCustomUrlScheme(url: String, webview: WebView?): Boolean {
        return if (url.startsWith("intent://")) {
            try {
                val context = webview!!.context
                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)

                if (intent != null) {
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    // Clearing the component and selector, after adding the BROWSABLE category,
                    // means only activities that accept browsable intents can match, not a
                    // component named in the URL.
                    intent.component = null
                    intent.selector = null

                    webview.stopLoading()

                    val packageManager = context.packageManager
                    val info = packageManager.resolveActivity(intent,
                        PackageManager.MATCH_DEFAULT_ONLY)
                    // When no activity resolves, nothing is launched, but the link is still
                    // reported as handled.
                    if (info != null) {
                        context.startActivity(intent)
                    }

                    return true
                }
            } catch (e: URISyntaxException) {
                Timber.e(e, "Can't resolve intent")
            }

            false
        } else if (url.startsWith("appfolha://")) { // Separate custom SSO scheme
            val customTabsIntent = CustomTabsIntent.Builder().build()
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            "appfolha://(google|facebook|apple)/open\\?url=(.*)".toRegex().find(url)?.let {
                if (it.groups.size == 3) {
                    customTabsIntent.launchUrl(webview!!.context, Uri.parse(URLDecoder.decode(it.groups[2]?.value, "UTF-8")))

                    RxBus.publish(RxBusEvent.AuthProcessStarted)
                }
            }

            // Returns true even when the regex does not match, so such links are silently dropped.
            true
        } else {
            false
        }
    }
}
