/*
 * Shows a web page inside the home screen, under a header whose profile badge follows the session.
 * Once the config callback fires, setupViews wires the header clicks, attaches the inherited
 * webView to its holder and starts observing the session. The loading overlay and link handling
 * come from listener overrides that the base web fragment calls.
 */
package br.com.evvenor.app.ui.home

import android.os.Bundle
import android.view.View

import br.com.evvenor.app.FolhaApplication
import br.com.evvenor.app.repository.ConfigRepository
import br.com.evvenor.app.repository.SessionRepository
import br.com.evvenor.app.ui.folhaWebView.FolhaWebFragment
import br.com.evvenor.app.ui.folhaWebView.FolhaWebView
import br.com.evvenor.app.util.RxBus
import br.com.evvenor.app.util.RxBusEvent

class MyFolhaFragment : FolhaWebFragment(), FolhaWebView.Listener {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ConfigRepository.loadConfigThen {
            setupViews()
        }
    }

    private fun setupViews() {
        // The header starts in the logged-out state until the session observer first runs.
        binding.header.profileLogged.visibility = View.GONE
        binding.header.profileNotLogged.visibility = View.VISIBLE
        binding.header.logo.setOnClickListener {
            webView?.let {
                openHomeUrl()
            }
        }
        binding.header.profile.setOnClickListener {
            RxBus.publish(RxBusEvent.ShowHideProfileMenu(true))
        }
        binding.homeWebviewHolder.addView(webView)

        SessionRepository.session.observe(viewLifecycleOwner) {
            // The emitted session value is not read; the badge depends only on whether
            // FolhaApplication.initial has non-blank text.
            if (FolhaApplication.initial.isNotBlank()) {
                binding.header.profileLogged.text = FolhaApplication.initial
                binding.header.profileLogged.visibility = View.VISIBLE
                binding.header.profileNotLogged.visibility = View.GONE
            } else {
                binding.header.profileLogged.visibility = View.GONE
                binding.header.profileNotLogged.visibility = View.VISIBLE
            }
        }
    }

    override fun goBack() {
    }

    override fun onHttpError() {
    }

    override fun showLoading(isLoading: Boolean) {
        binding.loadingContainer.loading.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    /**
     * Returns true for any URL that contains neither substring; a login.folha URL, for example,
     * yields false and stays in this view.
     */
    override fun shouldOpenNewWindow(url: String) = !url.contains("minhafolha.folha") && !url.contains("login.folha")

    override val homeUrl: String = "https://minhafolha.folha.uol.com.br/minhas-noticias"
}
