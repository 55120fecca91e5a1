/*
 * Shows a subscription offer in a web view during the intro flow and routes the user onward.
 * onCreate loads remote config, then initializes the native subscription manager and asks the view
 * model to load the onboarding URL with this activity as its view. Web view callbacks drive
 * navigation: reaching the home URL either opens login after a subscribe attempt or continues to
 * onboarding, and back navigation falls through to the main screen. After login returns, a session
 * observer waits for a user id; the subscribing flag and that observer are the state these
 * callbacks share.
 */
package br.com.evvenor.app.ui.intro

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import br.com.evvenor.app.FolhaApplication
import br.com.evvenor.app.databinding.ActivitySubscriptionOfferBinding
import br.com.evvenor.app.repository.ConfigRepository
import br.com.evvenor.app.repository.SessionRepository
import br.com.evvenor.app.ui.content.ContentActivity
import br.com.evvenor.app.ui.folhaWebView.FolhaWebView
import br.com.evvenor.app.ui.main.MainActivity
import br.com.evvenor.app.util.AnalyticsHelper
import br.com.evvenor.app.util.NativeSubscriptionManager

class SubscriptionOfferActivity : AppCompatActivity(), FolhaWebView.Listener, SubscriptionOfferView,
    FolhaWebView.FolhaAndroidListener, NativeSubscriptionManager.SubscribeInitListener {

    /**
     * Request code for the login screen; onActivityResult matches on it to start watching the
     * session.
     */
    private val AUTHENTICATE = 1

    private lateinit var binding: ActivitySubscriptionOfferBinding
    private val viewModel: SubscriptionOfferViewModel by viewModels()
    private lateinit var webView: FolhaWebView
    /**
     * Set by onSubscribe and read by adaptUiToUrl to choose login over onboarding once the home
     * URL loads.
     */
    private var subscribing = false

    /**
     * Fires on session changes; only a map holding user_id counts as logged in, and it unregisters
     * itself first so the move to onboarding happens once.
     */
    val observer: Observer<HashMap<String, Any>?> = Observer<HashMap<String, Any>?>{
        if (it != null && it["user_id"] != null) {
            removeObserver()
            finish()
            val intent = Intent(this, OnboardingActivity::class.java)
            startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySubscriptionOfferBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel.init(this)
        loadContent()
        AnalyticsHelper.trackContent()
    }

    private fun loadContent() {
        showLoading(true)
        // Native subscription setup and content loading wait for config, since both need its URLs
        // and flags.
        ConfigRepository.loadConfigThen { config ->
            showLoading(false)
            NativeSubscriptionManager.instance.init(
                this,
                this,
                config.assineMaskList,
                config.assineSuccessUrl,
                config.assineFailUrl,
                config.assineEnable
            )
            viewModel.loadContent(this, this, config.urlOnboarding)
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResumed(this)

        // Consumes a result URL left in the application by a custom tab: it is shown in a fresh
        // web view and cleared so a later resume does not load it again.
        if (FolhaApplication.customTabsResultUrl != null) {
            val customTabsResultUrl: String = FolhaApplication.customTabsResultUrl!!
            addWebview(customTabsResultUrl)
            FolhaApplication.customTabsResultUrl = null

            SessionRepository.instance.registerFirstTime(applicationContext)
        }
    }

    override fun onBackPressed() {
        goBack()
    }

    override fun addWebview(url: String) {
        // Replaces any previous web view, so the container holds one at a time.
        binding.content.removeAllViews()
        webView = FolhaWebView(this, url, this)
        webView.folhaAndroidListener = this
        binding.content.addView(webView)
    }

    override fun getWebView(): FolhaWebView {
        return webView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            goBack()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // The session observer is registered forever, so it is dropped here and does not act while
        // the screen is paused.
        removeObserver()
        viewModel.onPaused()
    }

    override fun goBack() {
        // Back before any web view exists, or with no history left, leaves for the main screen.
        if (::webView.isInitialized) {
            if (webView.canGoBack()) {
                webView.goBack()
                return
            }
        }
        exit()
    }

    override fun exit() {
        val intent = Intent(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    override fun adaptUiToUrl(url: String) {
        if (url.startsWith(ConfigRepository.configData.urlHome)) {
            if (subscribing) {
                onAuthenticate()
            }
            else {
                subscribing = false
                onContinue()
            }
        }
    }

    override fun setEditionMode(showingContentFromEdition: Boolean) {
    }

    override fun showLoading(loading: Boolean) {
        // não trata loading
    }

    override fun onHttpError() {
        // não trata
    }

    override fun shouldOpenNewWindow(url: String): Boolean {
        return false
    }

    override fun openInNewWindow(url: String) {
        // não implementa
    }

    fun onBackClick(view: View) {
        goBack()
    }

    /**
     * A null url has nothing to load, so the flow skips ahead to onboarding.
     */
    override fun onSubscribe(url: String?) {
        subscribing = true
        url?.let {
            webView.loadUrl(it)
        } ?: run {
            onContinue()
        }
    }

    override fun onAuthenticate() {
        // Opens the login page inside the content screen; the result comes back under
        // AUTHENTICATE.
        val intent = Intent(this, ContentActivity::class.java).apply {
            putExtra(
                "link",
                "https://paywall.news.example/news/login?return_url=https://www.news.example&service=paywall/app&native_subscription=true"
            )
        }
        startActivityForResult(intent, AUTHENTICATE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == AUTHENTICATE) {
            // Removing first keeps a single registration of the observer if login returns more
            // than once.
            removeObserver()
            SessionRepository.session.observeForever(observer)
        }
    }

    private fun removeObserver() {
        SessionRepository.session.removeObserver(observer)
    }

    override fun onContinue() {
        finish()
        val intent = Intent(this, OnboardingActivity::class.java)
        startActivity(intent)
    }

    override fun nativeSubscribe(
        folhaWebView: FolhaWebView,
        assineTrigger: NativeSubscriptionManager.SubscriptionTrigger,
        url: String?
    ) {
        // Only the subscribe action starts a purchase; other trigger actions are ignored.
        if (assineTrigger.action == "subscribe") {
            NativeSubscriptionManager.instance.subscribe(
                this,
                folhaWebView,
                assineTrigger.sku,
                url
            )
        }
    }

    override fun onSubscribeInitSuccess() {

    }

    /**
     * If native subscription cannot start, the offer is skipped and onboarding opens.
     */
    override  fun onSubscribeInitError() {
        onContinue()
    }
}
