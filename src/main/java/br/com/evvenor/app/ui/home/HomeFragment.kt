/*
 * Home screen built on FolhaWebFragment. Once the config loads, it wires the header, inserts the
 * web view, reflects the session in the profile badge and opens the home URL. Tapping the logo
 * reopens the home URL. Because shouldOpenNewWindow always returns true, FolhaWebViewClient sends
 * every link that is not a sharing link to openInNewWindow, so this view stays on the home page.
 */
package br.com.evvenor.app.ui.home

import android.os.Bundle
import android.view.View

import br.com.evvenor.app.FolhaApplication
import br.com.evvenor.app.repository.ConfigRepository
import br.com.evvenor.app.repository.SessionRepository
import br.com.evvenor.app.ui.folhaWebView.FolhaWebFragment
import br.com.evvenor.app.util.RxBus
import br.com.evvenor.app.util.RxBusEvent

class HomeFragment : FolhaWebFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Everything in setupViews waits for the config to load.
        ConfigRepository.loadConfigThen {
            setupViews()
        }
    }

    private fun setupViews() {
        // Setup header view

        binding.header.profileLogged.visibility = View.GONE
        binding.header.profileNotLogged.visibility = View.VISIBLE

        binding.header.logo.setOnClickListener {
            if (webView != null) {
                // Reloads the home page rather than scrolling, as the games screen does.
                openHomeUrl()
            }
        }

        binding.header.profile.setOnClickListener {
            RxBus.publish(RxBusEvent.ShowHideProfileMenu(true))
        }

        // put webview into its holder

        binding.homeWebviewHolder.addView(webView)

        // listen to session changes in order to update header view

        SessionRepository.session.observe(
            viewLifecycleOwner
        ) {
            // Blank initial means logged out: the letter badge is hidden and the generic icon is
            // shown.
            if (FolhaApplication.initial.isNotBlank()) {
                binding.header.profileLogged.text = FolhaApplication.initial
                binding.header.profileLogged.visibility = View.VISIBLE
                binding.header.profileNotLogged.visibility = View.GONE
            } else {
                binding.header.profileLogged.visibility = View.GONE
                binding.header.profileNotLogged.visibility = View.VISIBLE
            }
        }

        // A second wait on the config, placed before opening the URL that homeUrl reads from it.
        ConfigRepository.loadConfigThen {
            openHomeUrl()
        }
    }

    override fun showLoading(isLoading: Boolean) {
        binding.loadingContainer.loading.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    override val homeUrl: String
        get() {
            // Gives an empty string while no config value is present.
            return ConfigRepository.mutableConfig.value?.urlHome ?: ""
        }

    override fun shouldOpenNewWindow(url: String): Boolean {
        return true
    }

    override fun goBack() {

    }

    override fun onHttpError() {
    }
}
