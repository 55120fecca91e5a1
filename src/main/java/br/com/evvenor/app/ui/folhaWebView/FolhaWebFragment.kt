/*
 * Hosts a FolhaWebView and turns its callbacks into app-wide RxBus events, while subclasses supply
 * the home URL, the loading indicator, error handling and back handling. Links the page asks to
 * open in a new window are published either as an internal-webview menu request (the subscription
 * prefix) or as a plain link event. The shared needsRefresh flag and the per-instance
 * openingContent flag, both set in onPause and read in onResume, decide whether the page reloads
 * on return. The loading-event subscription lives only between onResume and onPause.
 */
package br.com.evvenor.app.ui.folhaWebView

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import br.com.evvenor.app.databinding.FragmentHomeBinding
import br.com.evvenor.app.util.NativeSubscriptionManager
import br.com.evvenor.app.util.RxBus
import br.com.evvenor.app.util.RxBusEvent
import io.reactivex.disposables.Disposable

abstract class FolhaWebFragment: Fragment(), FolhaWebView.Listener {

	protected lateinit var binding: FragmentHomeBinding
	protected var webView: FolhaWebView? = null
	private var loadingListener: Disposable? = null
	/**
	 * Marks that the next pause comes from opening a link elsewhere, so that pause does not
	 * request a reload.
	 */
	private var openingContent = false
	/**
	 * When a subclass returns true, resume never reloads and pause clears both flags.
	 */
	protected open val shouldPersistWebViewState = false

	abstract val homeUrl: String

	companion object {
		/**
		 * Kept in the companion, so it is shared by every instance: a pause in one fragment makes
		 * the next fragment to resume reload and clear it.
		 */
		var needsRefresh = false
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

		binding = FragmentHomeBinding.inflate(inflater, container, false)

		return binding.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		showLoading(true)
		// Until this runs webView is null, so loadUrl, refresh and couldGoBack do nothing. The
		// constructor loads homeUrl at once.
		webView = FolhaWebView(activity, homeUrl, this)
	}

	fun openHomeUrl() {
		loadUrl(homeUrl)
	}

	fun loadUrl(url: String) {
		webView?.loadUrl(url)
	}

	fun refresh() {
		// Reload home only if it's current on screen
		webView?.let { webView ->
			val cleanUrl = webView.url?.let { "\\?.*".toRegex().replace(it, "") }
			if (cleanUrl == homeUrl) {
				webView.scrollTo(0, 0)
				openHomeUrl()
			}
		}
	}

	override fun openInNewWindow(url: String) {
		// A subscription link sets needsRefresh so the page reloads when this fragment resumes.
		// Other links set openingContent so the coming pause does not.
		val isPaywall = url.startsWith("https://assinaturas.newspaper.example")
		if (isPaywall) {
			val event = RxBusEvent.MenuNavigationRequestEvent(RxBusEvent.MENU_INTERACTION_TYPE_LINK, RxBusEvent.MENU_INTERACTION_OPEN_INTERNAL_WEBVIEW, url)
			RxBus.publish(event)
			needsRefresh = true
		} else {
			RxBus.publish(RxBusEvent.WebviewLinkEvent(url))
			openingContent = true
		}
	}

	override fun nativeSubscribe(folhaWebView: FolhaWebView, assineTrigger: NativeSubscriptionManager.SubscriptionTrigger, url: String?) {

		val action = assineTrigger.action
		// Any action other than these two is ignored.
		if (action == "subscribe") {
			NativeSubscriptionManager.instance.subscribe(requireActivity(), folhaWebView, assineTrigger.sku, url)
		} else if (action == "redirect") {
			folhaWebView.loadUrlRedirect(assineTrigger.url)
		}
	}

	fun couldGoBack(): Boolean {

		// Returns true only when a history step back was actually taken.
		return webView?.let { webView ->
			if (webView.canGoBack()) {
				webView.goBack()
				true
			} else
				false

		} ?: false
	}

	override fun adaptUiToUrl(url: String) {
	}

	override fun onResume() {
		super.onResume()

		// A new subscription is made on every resume and disposed of in onPause, so the events
		// reach only the visible fragment.
		loadingListener = RxBus.listen(RxBusEvent.LoadingEvent::class.java)
			.subscribe { event -> showLoading(event.loading) }

		if (needsRefresh) {
			// The flag is cleared even when the reload is skipped.
			if (!shouldPersistWebViewState)
				webView?.reload()

			needsRefresh = false
		}
	}

	override fun onPause() {
		super.onPause()

		loadingListener?.let { if (!it.isDisposed) it.dispose() }

		if (shouldPersistWebViewState) {
			needsRefresh = false

			openingContent = false
		} else {
			// Example: openInNewWindow sets openingContent, and the pause that follows only clears
			// it. Any other pause, such as going to the background, sets needsRefresh, so the next
			// resume reloads.
			if (!openingContent)
				needsRefresh = true
			else
				openingContent = false
		}
	}

	open fun onBottomMenuClick() {
		webView?.scrollTopOrReload()
	}

	override fun exit() {
	}

	abstract override fun onHttpError()

	abstract override fun goBack()
	abstract fun showLoading(isLoading: Boolean)
	abstract override fun shouldOpenNewWindow(url: String) : Boolean

}
