/*
 * Shows one web page inside a FolhaWebView placed in the binding's content container. The URL is
 * set with setContentUrl before the view is created. onViewCreated hands that URL to the view
 * model, which calls back addWebview to build the web view. Back actions first step through the
 * web view's history and, when none is left, remove every ContentFragment from the activity. While
 * resumed, the view model passes loading events to showLoading, and adaptUiToUrl exits once a URL
 * starts with the configured home URL.
 */
package br.com.evvenor.app.ui.content

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import br.com.evvenor.app.databinding.FragmentContentBinding
import br.com.evvenor.app.repository.ConfigRepository
import br.com.evvenor.app.repository.SessionRepository
import br.com.evvenor.app.ui.folhaWebView.FolhaWebView
import br.com.evvenor.app.util.AnalyticsHelper
import br.com.evvenor.app.util.NativeSubscriptionManager
import br.com.evvenor.app.util.SubscriptionManager
import br.com.evvenor.app.util.prepareUrl
import timber.log.Timber

class ContentFragment : Fragment(), ContentView, FolhaWebView.Listener {


    private val viewModel: ContentViewModel by viewModels()
    private lateinit var binding: FragmentContentBinding
    /**
     * Stays empty until setContentUrl runs, and onViewCreated loads whatever value it holds at
     * that moment, so it must be set before the view is created.
     */
    private var url = ""
    /**
     * Assigned only in addWebview; couldGoBack, getWebView, nativeSubscribe and the logo click
     * read it unchecked and throw if no web view exists yet.
     */
    private lateinit var webView: FolhaWebView
    /**
     * Set through setFromPushNotification; when true, exit also triggers the activity's back press
     * after removing the fragments.
     */
    private var fromPushNotification = false

    fun setContentUrl(url: String) {
        this.url = url
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentContentBinding.inflate(inflater, container, false)
        return (binding.root)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.init(requireContext())
        // The URL overload calls addWebview right away, so webView is set before either click
        // listener below can run.
        viewModel.loadContent(requireContext(), this, this.url)

        // back button
        binding.header.back.setOnClickListener {
            Timber.d("ContentFragment: User clicked on back")
            goBack()
        }

        // logo
        binding.header.logo.setOnClickListener {
            Timber.d("ContentFragment: User clicked on logo")
            webView.scrollTopOrExit()
        }
        AnalyticsHelper.trackContent()
    }

    /**
     * Returns true when the back action was used up by a step back in web history; false tells
     * goBack to exit instead.
     */
    fun couldGoBack(): Boolean {
        return if (webView.canGoBack()) {
            Timber.d("ContentFragment: WebView navigating backwards")
            webView.goBack()
            true
        } else {
            false
        }
    }


    override fun onResume() {
        super.onResume()
        viewModel.onResumed(this)
    }

    override fun addWebview(url: String) {
        // Clears the previous web view so that repeated loads, such as openHomeContent, leave a
        // single child in the container.
        binding.content.removeAllViews()
        webView = FolhaWebView(requireContext(), url, this)
        binding.content.addView(webView)
        Timber.d("ContentFragment: WebView added")
        SubscriptionManager.checkUrl(url, webView, this)
    }

    override fun getWebView(): FolhaWebView {
        return webView
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            Timber.d("ContentFragment: Clicked on top bar's back button")
            goBack()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPaused()
    }

    /**
     * Does nothing before a web view exists; otherwise goes back in web history, or exits when
     * there is no history.
     */
    override fun goBack() {
        // TODO verify if this is correct and needed...
        if (!::webView.isInitialized) return
        if (!couldGoBack()) {
            Timber.d("ContentFragment: WebView can't go back")
            exit()
        }
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun openInNewWindow(url: String) {
        Timber.d("ContentFragment: Opening ContentActivity for $url")
        // starta activity conteudo
        val intent = Intent(requireActivity(), ContentActivity::class.java)
        intent.putExtra("link", url)
        intent.putExtra("fromHome", true)
        startActivity(intent)
    }

    override fun exit() {
        // Reloads the session before the fragments are torn down.
        SessionRepository.getInstance().loadSession(requireContext())
        Timber.d("ContentFragment: Exiting...")

        try {
            val fragmentTransaction =
                    requireActivity().supportFragmentManager.beginTransaction()
            // Removes every ContentFragment in the activity's manager, not only this one, all in
            // one transaction.
            for (fragment in requireActivity().supportFragmentManager.fragments) {
                if (fragment is ContentFragment) {
                    fragmentTransaction.remove(fragment)
                }
            }
            fragmentTransaction.commit()
            Timber.d("ContentFragment: Fragment Manager cleaned")
            if(fromPushNotification) requireActivity().onBackPressed()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    override fun shouldOpenNewWindow(url: String): Boolean {
        return false // TODO check if we need to open in same or new window (ContentFragment or ContentActivity)
    }

    override fun showLoading(isLoading: Boolean) {
        // INVISIBLE hides the spinner but keeps its layout space.
        binding.loadingContainer.loading.visibility = if (isLoading) View.VISIBLE else View.INVISIBLE
    }

    override fun setEditionMode(showingContentFromEdition: Boolean) {
        // do nothing...
    }

    override fun onHttpError() {
        // TODO control what is the most appropriate action
    }

    override fun adaptUiToUrl(url: String) {
        // This can run after the fragment is detached, when requireContext would throw, so the
        // whole update is skipped then.
        if(context != null) {
            // salva a sessão no SharedPreferences
            SessionRepository.getInstance().saveCookiesToPreferences(requireContext())
            // recarrega a sessão
            SessionRepository.getInstance().loadSession(requireContext())
            // The home test runs only once the config is available, and it is a prefix match, so
            // any deeper path under urlHome also counts as home.
            ConfigRepository.loadConfigThen { config ->
                // se voltou para a home, sai do conteúdo
                if (url.startsWith(config.urlHome)) {
                    Timber.d("ContentFragment: User navigated to home!!")
                    exit()
                }
            }
        }
    }

    override fun nativeSubscribe(folhaWebView: FolhaWebView, assineTrigger: NativeSubscriptionManager.SubscriptionTrigger, url: String?) {
        // Action strings other than "subscribe" and "redirect" are ignored. A redirect is skipped
        // when the prepared target equals the current URL, which avoids reloading the same page.
        when(assineTrigger.action) {
            "subscribe" -> { NativeSubscriptionManager.getInstance().subscribe(requireActivity(), folhaWebView, assineTrigger.sku, url) }
            "redirect" -> {
                // redireciona apenas se a url for diferente da atual
                if (prepareUrl(assineTrigger.url) != webView.url) {
                    folhaWebView.loadUrlRedirect(assineTrigger.url)
                }
            }
        }
    }

    /**
     * Replaces the current web view with a new one for the given URL.
     */
    fun openHomeContent(url: String) {
        viewModel.loadContent(requireContext(), this, url)
    }

    fun setFromPushNotification(fromPushNotification: Boolean) {
        this.fromPushNotification = fromPushNotification
    }

}
