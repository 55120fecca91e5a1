/*
 * Shows the games web page in a FolhaWebFragment. Nothing is wired until the config loads; then
 * setupViews builds the header, inserts the web view, keeps the profile badge in sync with the
 * session and opens the home URL. The same URL is reopened on every login or logout bus event.
 * Both subscriptions are disposed in onDestroyView. Each URL the page reports is kept in lastUrl.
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

import io.reactivex.disposables.Disposable

import timber.log.Timber

class GamesFragment: FolhaWebFragment(), FolhaWebView.Listener {
	override fun showLoading(isLoading: Boolean) {
		binding.loadingContainer.loading.visibility = if (isLoading) View.VISIBLE else View.GONE
	}

	override val shouldPersistWebViewState = true

	/**
	 * Subscribed when the view is set up and disposed with the view, so a destroyed view or a
	 * detached fragment no longer answers the bus.
	 */
	private var userLoggedInListener: Disposable? = null
	private var userLoggedOutListener: Disposable? = null

	companion object {
		/**
		 * Shared by all instances and kept after the fragment is destroyed; empty until the first
		 * adaptUiToUrl call.
		 */
		var lastUrl: String = ""
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// setupViews waits for the config because homeUrl reads from it.
		ConfigRepository.loadConfigThen {
			setupViews()
		}
	}

	private fun setupViews() {
		// The config callback may arrive after the fragment is detached or its view is gone, when
		// binding and viewLifecycleOwner cannot be used.
		if (!isAdded || view == null) {
			return
		}

		// Setup header view

		binding.header.profileLogged.visibility = View.GONE
		binding.header.profileNotLogged.visibility = View.VISIBLE

		binding.header.logo.setOnClickListener {
			webView?.scrollTo(0, 0)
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
			// The header state comes from FolhaApplication.initial, not from the observed session
			// value; a blank initial shows the logged-out icon.
			if (FolhaApplication.initial.isNotBlank()) {
				binding.header.profileLogged.text = FolhaApplication.initial
				binding.header.profileLogged.visibility = View.VISIBLE
				binding.header.profileNotLogged.visibility = View.GONE
			} else {
				binding.header.profileLogged.visibility = View.GONE
				binding.header.profileNotLogged.visibility = View.VISIBLE
			}
		}

		openHomeUrl()

		userLoggedInListener = RxBus.listen(RxBusEvent.UserLoggedIn::class.java).subscribe {
			// Bus events are not assumed to arrive on the main thread, so the reload is posted
			// there.
			requireActivity().runOnUiThread {
				openHomeUrl()
			}
		}

		userLoggedOutListener = RxBus.listen(RxBusEvent.UserLoggedOut::class.java).subscribe {
			requireActivity().runOnUiThread {
				openHomeUrl()
			}
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Disposing here matches the subscriptions to the view's lifetime, so callbacks cannot
		// reach requireActivity on a detached fragment.
		RxBus.checkAndRemoveDisposable(userLoggedInListener)
		RxBus.checkAndRemoveDisposable(userLoggedOutListener)
	}

	override val homeUrl: String
		get() {
			return ConfigRepository.configData.urlFolhaGames
		}

	override fun adaptUiToUrl(url: String) {
		Timber.d("FolhaGames: New URL -> ${url}")
		lastUrl = url
	}

	override fun onBottomMenuClick() {

	}

	/**
	 * Returning false keeps every link inside this web view instead of a new window.
	 */
	override fun shouldOpenNewWindow(url: String): Boolean {
		return false
	}

	override fun goBack() {

	}

	override fun onHttpError() {
	}
}
