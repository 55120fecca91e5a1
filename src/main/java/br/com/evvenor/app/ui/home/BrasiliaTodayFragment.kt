/*
 * Shows a web page in a fragment. Before showing it, the fragment makes one request to the home
 * URL on the IO dispatcher without following redirects, and adopts the Location header if the
 * answer is a 302. It then switches to the main thread to attach the web view, wire the header
 * clicks and open the home URL. From then on, the header reflects the session state.
 */
package br.com.evvenor.app.ui.home

import android.os.Bundle
import android.view.View

import br.com.evvenor.app.FolhaApplication
import br.com.evvenor.app.repository.SessionRepository
import br.com.evvenor.app.ui.folhaWebView.FolhaWebFragment
import br.com.evvenor.app.ui.folhaWebView.FolhaWebView
import br.com.evvenor.app.util.RxBus
import br.com.evvenor.app.util.RxBusEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class BrasiliaTodayFragment : FolhaWebFragment(), FolhaWebView.Listener {

    private var defaultHomeUrl = "http://news.example/brasiliahoje"

    override val homeUrl get() = defaultHomeUrl
    override fun shouldOpenNewWindow(url: String) = true

    override fun goBack() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Resolve a single redirect of the home URL before showing the page
        CoroutineScope(Dispatchers.IO).launch {
            // With redirects turned off, a 302 comes back as the response itself, so its Location
            // header can be read.
            val okHttpClient = OkHttpClient().newBuilder()
                .followRedirects(false)
                .followSslRedirects(false)
                .build()
            val request: Request = Request.Builder().url(defaultHomeUrl).build()
            try {
                val call: Call = okHttpClient.newCall(request)
                val response: Response = call.execute()
                if (!isAdded) cancel()

                // Only 302 is handled; a 301, 307 or any other status keeps the default URL.
                if (response.code == 302) {
                    // The default argument means a 302 without a Location header leaves the URL
                    // unchanged.
                    defaultHomeUrl = response.header("Location", defaultHomeUrl)!!
                }
                response.close()

            } catch (e: Exception) {
                e.printStackTrace()
            }

            // A failed check keeps the default URL; the page is still shown. Views are touched
            // only on the main thread. isAdded is checked again because the fragment may detach
            // while the request runs.
            CoroutineScope(Dispatchers.Main).launch {
                if (isAdded && view != null) setupViews()
            }
        }
    }

    fun setupViews() {
        // The check repeats the caller's guard, so any caller gets it.
        if (isAdded && view != null) {
            // The header starts in the logged-out state until the session observer first runs.
            binding.header.profileLogged.visibility = View.GONE
            binding.header.profileNotLogged.visibility = View.VISIBLE

            binding.header.logo.setOnClickListener {
                if (webView != null) openHomeUrl()
            }
            binding.header.profile.setOnClickListener {
                RxBus.publish(RxBusEvent.ShowHideProfileMenu(true))
            }

            binding.homeWebviewHolder.addView(webView)

            // Runs on each session emission while the view lifecycle is active. The initial shown
            // comes from FolhaApplication, not from the emitted value; a null or blank initial
            // means logged out.
            SessionRepository.session.observe(viewLifecycleOwner) {
                if (!FolhaApplication.initial.isNullOrBlank()) {
                    binding.header.profileLogged.text = FolhaApplication.initial
                    binding.header.profileLogged.visibility = View.VISIBLE
                    binding.header.profileNotLogged.visibility = View.GONE
                } else {
                    binding.header.profileLogged.visibility = View.GONE
                    binding.header.profileNotLogged.visibility = View.VISIBLE
                }
            }
            openHomeUrl()
        }
    }

    override fun showLoading(isLoading: Boolean) {
        // Shows or hides the loading container as loading starts and ends.
        binding.loadingContainer.loading.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    override fun onHttpError() {
    }
}
