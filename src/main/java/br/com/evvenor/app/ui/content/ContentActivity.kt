/*
 * Hosts one web page in a FolhaWebView, framed by a header and a loading indicator, and serves as
 * the view and web listener that ContentViewModel and the web view call back into. onCreate sets
 * up the header and status bar, then passes the launch intent to the view model. addWebview
 * replaces any earlier web view and lets SubscriptionManager inspect the URL. Back navigation
 * walks the page history first and leaves through exit, which returns RESULT_FIRST_USER after
 * reloading the session. A URL left in FolhaApplication.customTabsResultUrl is loaded on the next
 * resume.
 */
package br.com.evvenor.app.ui.content

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import br.com.evvenor.app.FolhaApplication
import br.com.evvenor.app.R
import br.com.evvenor.app.databinding.ActivityContentBinding
import br.com.evvenor.app.repository.ConfigRepository
import br.com.evvenor.app.repository.SessionRepository
import br.com.evvenor.app.ui.folhaWebView.FolhaWebView
import br.com.evvenor.app.util.AnalyticsHelper
import br.com.evvenor.app.util.NativeSubscriptionManager
import br.com.evvenor.app.util.SubscriptionManager
import br.com.evvenor.app.util.prepareUrl

class ContentActivity : AppCompatActivity(), ContentView, FolhaWebView.Listener {
    private lateinit var binding: ActivityContentBinding
    private val viewModel: ContentViewModel by viewModels()

    /**
     * Assigned only in addWebview, so code that reads it before then must check isInitialized, as
     * goBack does.
     */
    private lateinit var webView: FolhaWebView

    private var menu: Menu? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityContentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.header.back.setOnClickListener(this::onBackClick)
        binding.header.logo.setOnClickListener(this::onLogoClick)
        binding.header.close.setOnClickListener(this::onCloseClick)

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark);

        // init runs before loadContent so the view model is prepared before content is requested.
        viewModel.init(this)
            viewModel.loadContent(this, this, this, intent)

        AnalyticsHelper.trackContent()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onResumed(this)
        if (FolhaApplication.customTabsResultUrl != null) {
            // The shared field is cleared after loading, so later resumes do not load the same URL
            // again.
            FolhaApplication.customTabsResultUrl?.let {
                viewModel.loadContent(this, this, it)
                FolhaApplication.customTabsResultUrl = null
            }
        }
    }

    override fun onBackPressed() {
        // goBack already leaves the screen when the page has no history left.
        goBack()
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPaused()
    }

    override fun goBack() {
        // Before addWebview has run there is no page history, so back simply exits.
        if(::webView.isInitialized && webView.canGoBack()) {
            webView.goBack()
        } else {
            exit()
        }
    }

    override fun addWebview(url: String) {
        // Clearing the container first keeps only one web view on screen when content is reloaded.
        binding.content.removeAllViews()
        webView = FolhaWebView(
            this,
            url,
            this, intent.getBooleanExtra("fromEdition", false)
        )
        binding.content.addView(webView)

        SubscriptionManager.checkUrl(url, webView, this)
    }

    /**
     * Callers must wait for addWebview, or reading the lateinit field throws.
     */
    override fun getWebView(): FolhaWebView {
        return webView
    }

    override fun onHttpError() {
    }

    override fun openInNewWindow(url: String) {
        val intent = Intent(this, ContentActivity::class.java)
        intent.putExtra("link", url)
        intent.putExtra("fromHome", true)
        startActivity(intent)
    }

    override fun exit() {
        // RESULT_FIRST_USER tells the caller the screen closed through exit, unlike the logo and
        // close buttons, which call finish with no result.
        setResult(Activity.RESULT_FIRST_USER)
        SessionRepository.instance.loadSession(this)
        finish()
    }

    override fun showLoading(loading: Boolean) {
        binding.loadingContainer.loading.visibility = if(loading) View.VISIBLE else View.INVISIBLE
    }

    override fun setEditionMode(showingContentFromEdition: Boolean) {
        binding.header.headerTitle.visibility = View.GONE
        binding.header.close.visibility = View.GONE
    }

    fun onLogoClick(view: View) {
        finish()
    }

    fun onBackClick(view: View) {
        goBack()
    }

    fun onCloseClick(view: View) {
        finish()
    }

    override fun shouldOpenNewWindow(url: String): Boolean {
        // Returning false keeps every link inside this web view.
        return false
    }

    override fun adaptUiToUrl(url: String) {
        if(!intent.getBooleanExtra("fromEdition", false)) {
            ConfigRepository.loadConfigThen {
                // Reaching the home URL from normal content, such as after a login flow, saves
                // cookies, reloads the session and closes this screen. Content opened from an
                // edition skips this check.
                if (url.startsWith(it.urlHome)) {
                    SessionRepository.instance.saveCookiesToPreferences(this)
                    SessionRepository.instance.loadSession(this)
                    exit()
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            // The toolbar up arrow follows the same history-first rule as the back key.
            android.R.id.home -> {
                goBack()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun nativeSubscribe(
        folhaWebView: FolhaWebView,
        assineTrigger: NativeSubscriptionManager.SubscriptionTrigger,
        url: String?
    ) {
        // Only "subscribe" and "redirect" are handled, and any other action does nothing.
        when(assineTrigger.action) {
            "subscribe" -> NativeSubscriptionManager.instance.subscribe(this, folhaWebView, assineTrigger.sku, url)
            "redirect" -> {
                val newUrl = prepareUrl(assineTrigger.url)
                // The redirect is skipped when the prepared URL already matches the current page,
                // which avoids reloading the same page.
                if(newUrl != webView.url) {
                    folhaWebView.loadUrlRedirect(assineTrigger.url)
                }
            }
        }
    }
}
