/*
 * A WebView that turns on JavaScript, DOM storage and zoom, installs a FolhaWebViewClient built
 * from the same listener, and exposes a "FolhaAndroid" JavaScript bridge with share and onboarding
 * calls. Every load through loadUrl or loadUrlRedirect first notifies listener.adaptUiToUrl, then
 * passes the URL through prepareUrl, stores it in targetUrl and sends the fixed headers. The
 * companion keeps a small URL history shared by all instances. getLastContentUrl searches it
 * newest-first for a URL that is not a subscription, login or paywall page, falling back to the
 * configured home URL.
 */
package br.com.evvenor.app.ui.folhaWebView

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.res.ResourcesCompat
import br.com.evvenor.app.R
import br.com.evvenor.app.repository.ConfigRepository
import br.com.evvenor.app.util.NativeSubscriptionManager
import br.com.evvenor.app.util.RxBus
import br.com.evvenor.app.util.RxBusEvent
import br.com.evvenor.app.util.prepareUrl
import com.google.gson.Gson
import timber.log.Timber

/**
 * Throws if context is null, since it is forced with !!.
 */
class FolhaWebView(context: Context?, url: String, val listener: Listener, val ignoreCloseTrigger: Boolean = false) : WebView(context!!) {

	//region Static

	companion object {
		private const val URL_HISTORY_SIZE = 10

		/**
		 * Shared across all instances. addHistory keeps at most URL_HISTORY_SIZE entries.
		 */
		private val urlHistory = ArrayList<String>()

		/** Static headers */
		private val headers = hashMapOf(
			"X_namespace" to "folhaandroidapp",
			"X_referer" to "folhaandroidapp",
			"X-Namespace" to "folhaandroidapp",
			"X-Referer" to "folhaandroidapp",
			"X-App-Version" to "1"
		)

		fun addHistory(url: String) {
			urlHistory.add(url)
			Timber.d("Added URL to history: $url")
			// Example: the 11th add pushes the size to 11, so index 0, the oldest entry, is
			// dropped.
			if (urlHistory.size > URL_HISTORY_SIZE) {
				val removed = urlHistory.removeAt(0)
				Timber.d("Removed oldest URL from history: $removed")
			}
		}

		fun getLastContentUrl(): String {
			val configData = ConfigRepository.mutableConfig.value
			// Used when the history is empty or holds only excluded URLs.
			var lastUrl: String = configData?.urlHome
				?: "https://www.newspaper.example/" // Fallback to default URL if not available
			Timber.d("Initial last URL from config: $lastUrl")

			// Find the last valid navigational URL from the history
			for (i in urlHistory.size - 1 downTo 0) {
				Timber.d("Checking URL from history: ${urlHistory[i]}")
				if (isNavigationUrl(urlHistory[i])) {
					lastUrl = urlHistory[i]
					Timber.d("Found last navigational URL: $lastUrl")
					break
				}
			}

			return lastUrl
		}

		private fun isNavigationUrl(url: String): Boolean {
			// Check if the URL is not a subscription, login, or paywall URL
			val isNavigational = !url.startsWith("https://assinaturas.") &&
				!url.startsWith("https://login.") &&
				!url.startsWith("https://paywall.")
			Timber.d("URL '$url' is navigation URL: $isNavigational")
			return isNavigational
		}
	}

	//region Interfaces

	interface Listener {
		fun shouldOpenNewWindow(url: String): Boolean
		fun goBack()
		fun openInNewWindow(url: String)
		fun exit()
		fun nativeSubscribe(folhaWebView: FolhaWebView, assineTrigger: NativeSubscriptionManager.SubscriptionTrigger, url: String?)
		fun onHttpError()
		fun adaptUiToUrl(url: String)
		fun onShareButtonClicked(url: String) {}
	}

	interface FolhaAndroidListener {
		fun onContinue()
		fun onAuthenticate()
		fun onSubscribe(url: String?)
	}

	/**
	 * While this is null, onboarding calls from the page are ignored.
	 */
	var folhaAndroidListener: FolhaAndroidListener? = null

	/**
	 * The prepared URL of the last load requested through these methods, not necessarily the page
	 * shown after redirects.
	 */
	var targetUrl: String = ""
		private set

	/**
	 * Gets the same listener, so page events and client events go to one place.
	 */
	private val folhaWebViewClient = FolhaWebViewClient(listener, ignoreCloseTrigger)

	//region Init block

	init {
		// Set before the loadUrl at the end of init, so the first load already goes through this
		// client.
		webViewClient = folhaWebViewClient;

		this.setLayerType(LAYER_TYPE_HARDWARE, null)
		this.settings.apply {
			javaScriptEnabled = true

			domStorageEnabled = true

			javaScriptCanOpenWindowsAutomatically = true

			builtInZoomControls = true
			displayZoomControls = false
		}
		this.setHapticFeedbackEnabled(false)
		// The bridge is available to the JavaScript of every page loaded in this view.
		this.addJavascriptInterface(object {
			@JavascriptInterface
			fun share(url: String) {
				val shareIntent = Intent(Intent.ACTION_SEND)
				shareIntent.action = Intent.ACTION_SEND
				shareIntent.putExtra(Intent.EXTRA_TEXT, url)
				shareIntent.type = "text/plain"
				context!!.startActivity(Intent.createChooser(shareIntent, "Compartilhar"))
			}

			@JavascriptInterface
			fun onboarding(json: String) {
				// Listener não pode estar nulo.
				folhaAndroidListener ?: return

				// If parsing throws, the empty map remains, no action matches and nothing happens.
				var map: Map<String?, Any?> = HashMap<String?, Any?>()
				try {
					map = Gson().fromJson(json, map.javaClass) as Map<String?, Any?>
				} catch (e: Exception) {
				}
				val action = map["action"]
				if (action == "continue") {
					// JavascriptInterface methods run on a WebView background thread, so listener
					// calls are posted to the main looper. The listener is read again when the
					// post runs, so clearing it first drops the call.
					Handler(Looper.getMainLooper()).post {
						folhaAndroidListener?.onContinue()
					}
				} else if (action == "login") {
					Handler(Looper.getMainLooper()).post {
						folhaAndroidListener?.onAuthenticate()
					}

				} else if (action == "subscribe") {
					Handler(Looper.getMainLooper()).post {
						try {
							// A non-string "url" makes the cast throw. The exception is caught,
							// and onSubscribe is not called.
							folhaAndroidListener?.onSubscribe(map["url"] as String?)
						} catch (e: Exception) {
							null
						}
					}
				}
			}
		}, "FolhaAndroid")

		// Consume long presses
		setOnLongClickListener { true }

		setBackgroundColor(ResourcesCompat.getColor(resources, R.color.headerBg, context!!.theme))

		// Goes through the overridden loadUrl, so listener.adaptUiToUrl runs during construction,
		// before the fragment has stored this view in its webView field.
		loadUrl(url)
	}

	private fun launchCustomTabsIntent(url: String) {
		val customTabsIntent = CustomTabsIntent.Builder().build()

		// The tab is kept out of the activity back stack and clears activities above its target.
		customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
		customTabsIntent.intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

		customTabsIntent.launchUrl(this.context, Uri.parse(url))
		// Published right after the tab is launched, not when authentication ends.
		RxBus.publish(RxBusEvent.AuthProcessStarted)
	}

	override fun loadUrl(rawUrl: String) {
		listener.adaptUiToUrl(rawUrl)
		val url = prepareUrl(rawUrl)
		targetUrl = url
		Timber.d("Loading URL: $url")
		super.loadUrl(url, headers)
	}

	fun loadUrlRedirect(rawUrl: String) {
		listener.adaptUiToUrl(rawUrl)
		val url = prepareUrl(rawUrl)
		targetUrl = url
		Timber.d("Loading URL: $url")
		super.loadUrl(url, headers)
	}

	/**
	 * The first tap scrolls to the top, and a tap while already at the top reloads.
	 */
	fun scrollTopOrReload() {
		if (scrollY > 0)
			scrollTo(0, 0)
		else
			reload()
	}

	/**
	 * Same pattern, but at the top it calls listener.exit instead of reloading.
	 */
	fun scrollTopOrExit() {
		if (scrollY > 0)
			scrollTo(0, 0)
		else
			listener.exit()
	}
}
