/*
 * Routes a URL from the web view to either a web or a native subscription flow, chosen by the
 * config's webSubscriptionEnabled flag. The web flow only reloads the session when the success
 * page is reached and always returns false, while the native flow's own result is returned as is.
 */
package br.com.evvenor.app.util

import br.com.evvenor.app.repository.ConfigRepository
import br.com.evvenor.app.repository.SessionRepository
import br.com.evvenor.app.ui.folhaWebView.FolhaWebView
import timber.log.Timber

object SubscriptionManager {

    const val SUBSCRIPTIONS_HOST = "https://subscriptions.publisher.example"

    fun checkUrl(url: String, webView: FolhaWebView, listener: FolhaWebView.Listener): Boolean {
        // A missing or broken config falls back to the native subscription flow
        val webSubscriptionEnabled = try {
            ConfigRepository.getConfigData().webSubscriptionEnabled
        } catch (e: Exception) {
            false
        }
        return if (webSubscriptionEnabled) {
            handleWebSubscription(url, webView)
            false
        } else {
            NativeSubscriptionManager.getInstance().checkForSubscribeTriggers(url, webView, listener)
        }
    }

    private fun handleWebSubscription(url: String, webView: FolhaWebView) {
        // Reload the session once the web subscription success page is reached
        if (url.matches("$SUBSCRIPTIONS_HOST/[\\d]*/sucesso.*".toRegex())) {
            SessionRepository.getInstance().loadSession(webView.context)
            Timber.d("SUBSCRIBED")
        }
    }
}
