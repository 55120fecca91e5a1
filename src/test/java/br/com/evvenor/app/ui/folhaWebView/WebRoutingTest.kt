/*
 * Checks how the app's web views route links and report HTTP errors. It also checks that a
 * finished page keeps the theme and session in step, that the JavaScript bridge works, and that a
 * login return URL reaches the home tab. Most tests build a ContentActivity on an article link,
 * wait for its WebView, and call the shadow's WebViewClient directly, as the WebView would. Bridge
 * methods are invoked by reflection on the object registered under "FolhaAndroid". The MainScreens
 * rule launches the main activity for the tests that need it. The last test pins down the query
 * parameters prepareUrl appends.
 */
package br.com.evvenor.app.ui.folhaWebView

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import br.com.evvenor.app.FolhaApplication
import br.com.evvenor.app.MainScreens
import br.com.evvenor.app.R
import br.com.evvenor.app.StandIn
import br.com.evvenor.app.repository.ConfigRepository
import br.com.evvenor.app.repository.SessionRepository
import br.com.evvenor.app.ui.content.ContentActivity
import br.com.evvenor.app.ui.intro.OnboardingActivity
import br.com.evvenor.app.ui.intro.SubscriptionOfferActivity
import br.com.evvenor.app.util.EmptyActivity
import br.com.evvenor.app.util.NativeSubscriptionManager
import br.com.evvenor.app.util.prepareUrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URLEncoder
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WebRoutingTest {
    private val app = RuntimeEnvironment.getApplication()
    @get:Rule
    val screens = MainScreens()
    private val article = "https://www.newspaper.example/poder/x.shtml"

    /**
     * Runs every task posted to the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A content screen with its page loaded, and its web view. */
    private fun content(): Pair<ContentActivity, WebView> {
        StandIn.start()
        val screen = Robolectric.buildActivity(ContentActivity::class.java, Intent(app, ContentActivity::class.java).putExtra("link", article)).setup().get()
        // The WebView is added to the content holder later, so the screen is only returned once
        // that holder has a child.
        StandIn.waitFor("content page") { screen.findViewById<ViewGroup>(R.id.content).childCount > 0 }
        return screen to screen.findViewById<ViewGroup>(R.id.content).getChildAt(0) as WebView
    }

    private fun bridge(web: WebView, method: String, arg: String) {
        val bridge = shadowOf(web).getJavascriptInterface("FolhaAndroid")
        // Calls the bridge method by reflection, as page JavaScript would. isAccessible lets this
        // work even when the method is not public, and the idle below runs whatever it posts.
        bridge.javaClass.getMethod(method, String::class.java).apply { isAccessible = true }.invoke(bridge, arg)
        idle()
    }

    @Test
    fun linksStayInsideGoOutOrCloseTheScreen() {
        val (screen, web) = content()
        val client = shadowOf(web).webViewClient
        val other = "https://www.newspaper.example/mercado/y.shtml"
        // A link on the same site is taken over: the client returns true and loads the prepared
        // URL itself.
        assertTrue(client.shouldOverrideUrlLoading(web, other))
        assertEquals(prepareUrl(other), web.url)

        // A link with another app's scheme goes out as an activity carrying that URI, and the page
        // stays where it was.
        assertTrue(client.shouldOverrideUrlLoading(web, "whatsapp://send?text=x"))
        assertEquals(Uri.parse("whatsapp://send?text=x"), shadowOf(app).nextStartedActivity.data)
        assertEquals(prepareUrl(other), web.url)

        // This address is not taken over, and the screen finishes.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://www.news.example"))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun customSchemesAndNewWindows() {
        val (_, web) = content()
        val client = shadowOf(web).webViewClient
        // A data: URL is left to the WebView.
        assertFalse(client.shouldOverrideUrlLoading(web, "data:text/html,x"))

        // intent:// opens a browsable activity that resolves (here the app's own login return), by filter only.
        assertTrue(client.shouldOverrideUrlLoading(web, "intent://google/success?url=x#Intent;scheme=appfolha;component=br.com.evvenor.app/.ui.main.MainActivity;end"))
        val opened = shadowOf(app).nextStartedActivity
        assertEquals("appfolha://google/success?url=x", opened.dataString)
        // Only the scheme and data of the intent URI are used, so the component named in it does
        // not survive.
        assertNull(opened.component)
        assertTrue(client.shouldOverrideUrlLoading(web, "intent://x#Intent;scheme=nowhere;end"))
        // An intent that no activity resolves is still consumed, and nothing is started.
        assertNull(shadowOf(app).nextStartedActivity)

        // appfolha://…/open?url= opens the decoded URL in a custom tab.
        val login = "https://paywall.news.example/news/login?return_url=https://www.news.example"
        assertTrue(client.shouldOverrideUrlLoading(web, "appfolha://google/open?url=" + URLEncoder.encode(login, "UTF-8")))
        // The url parameter is decoded before it is opened.
        assertEquals(login, shadowOf(app).nextStartedActivity.dataString)

        // A listener that opens new windows gets every link but the sharing ones.
        val home = FolhaWebView(app, "", object : FolhaWebFragmentProbe() {})
        assertTrue(shadowOf(home).webViewClient.shouldOverrideUrlLoading(home, "intent://x#Intent;scheme=nowhere;end"))
        // opened lives in the companion, so it collects URLs from every probe instance.
        assertEquals(listOf("intent://x#Intent;scheme=nowhere;end"), FolhaWebFragmentProbe.opened)
    }

    /** Listener that records new windows (a tab that opens every link in one). */
    open class FolhaWebFragmentProbe : FolhaWebView.Listener {
        /**
         * The counters live in the companion so tests can read them without holding the listener;
         * they are shared by all instances, which is why the HTTP test resets httpErrors first.
         */
        companion object { val opened = mutableListOf<String>(); var httpErrors = 0 }
        override fun shouldOpenNewWindow(url: String) = true
        override fun goBack() {}
        override fun openInNewWindow(url: String) { opened += url }
        override fun exit() {}
        override fun nativeSubscribe(folhaWebView: FolhaWebView, assineTrigger: NativeSubscriptionManager.SubscriptionTrigger, url: String?) {}
        override fun onHttpError() { httpErrors++ }
        override fun adaptUiToUrl(url: String) {}
    }

    @Test
    fun httpErrorsOfThePageOnlyReachTheScreen() {
        FolhaWebFragmentProbe.httpErrors = 0
        val web = FolhaWebView(app, article, FolhaWebFragmentProbe())
        val client = shadowOf(web).webViewClient
        // Builds a main-frame GET request, so the only thing that differs between the two calls
        // below is the URL.
        fun request(url: String) = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // A failed resource of another URL is ignored even in the main frame; the error response
        // passed is null in both calls.
        client.onReceivedHttpError(web, request("https://www.newspaper.example/img.png"), null)
        assertEquals(0, FolhaWebFragmentProbe.httpErrors)
        // Only the page's own prepared URL reaches the listener.
        client.onReceivedHttpError(web, request(prepareUrl(article)), null)
        assertEquals(1, FolhaWebFragmentProbe.httpErrors)
    }

    @Test
    fun finishedPagesSyncTheThemeAndThePaywallLogoutEndsTheSession() {
        val (_, web) = content()
        val client = shadowOf(web).webViewClient
        CookieManager.getInstance().setCookie(SessionRepository.URL_PAYWALL, "standin_session=ana")
        // A finished login page stores the paywall cookie in the preferences and leaves the cache
        // alone.
        client.onPageFinished(web, "https://paywall.news.example/news/login")
        assertFalse(shadowOf(web).wasClearCacheCalled())
        assertEquals("standin_session=ana", SessionRepository.instance.loadCookiesFromPreferences(app))
        // The page is dark, the app light: the page is set to light; a light page is left alone.
        assertEquals("folhaUtils.themeGet", shadowOf(web).lastEvaluatedJavascript)
        // evaluateJavascript results are JSON, hence the quoted string. A light value leaves the
        // last script as themeGet, so no set is sent.
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("\"t-default\"")
        assertEquals("folhaUtils.themeGet", shadowOf(web).lastEvaluatedJavascript)
        shadowOf(web).lastEvaluatedJavascriptCallback.onReceiveValue("\"t-dark\"")
        assertEquals("folhaUtils.themeSet['t-default']()", shadowOf(web).lastEvaluatedJavascript)

        client.onPageFinished(web, "https://paywall.news.example/news/logout?return_url=https://www.news.example")
        // A finished logout page clears the cache and history and empties the stored cookies.
        assertTrue(shadowOf(web).wasClearCacheCalled() && shadowOf(web).wasClearHistoryCalled())
        assertEquals("", SessionRepository.instance.loadCookiesFromPreferences(app))
    }

    @Test
    fun theShareAndOnboardingInterfaces() {
        val (_, web) = content()
        bridge(web, "share", article)
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // share starts a chooser whose wrapped intent carries the link as EXTRA_TEXT.
        assertEquals(article, (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT))
        bridge(web, "onboarding", """{"action":"continue"}""")   // no onboarding listener here
        assertNull(shadowOf(app).nextStartedActivity)

        var config: ConfigRepository.ConfigData? = null
        // The config loads asynchronously, and the offer screen's URL is compared with the value
        // it yields.
        ConfigRepository.loadConfigThen { config = it }
        StandIn.waitFor("config") { config != null }
        val offer = Robolectric.buildActivity(SubscriptionOfferActivity::class.java).setup().get()
        val offerWeb = offer.getWebView()
        assertEquals(prepareUrl(config!!.urlOnboarding), offerWeb.url)
        // On the offer screen, login opens ContentActivity, subscribe loads the given URL in the
        // same web view, and continue finishes the screen and starts OnboardingActivity.
        bridge(offerWeb, "onboarding", """{"action":"login"}""")
        assertEquals(ContentActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        bridge(offerWeb, "onboarding", """{"action":"subscribe","url":"https://subscriptions.news.example/assinar"}""")
        assertEquals(prepareUrl("https://subscriptions.news.example/assinar"), offerWeb.url)
        bridge(offerWeb, "onboarding", """{"action":"continue"}""")
        assertTrue(offer.isFinishing)
        assertEquals(OnboardingActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun theLoginReturnHandsItsUrlToTheScreenThatResumes() {
        val main = screens.launch()
        fun homeWeb() = main.get().supportFragmentManager.findFragmentByTag("home")?.view
            ?.findViewById<ViewGroup>(R.id.homeWebviewHolder)?.getChildAt(0) as WebView?
        StandIn.waitFor("home page") { homeWeb()?.url?.startsWith("https://www.news.example/?") == true }
        // Pausing and stopping puts the main screen in the background while the return link is
        // handled.
        main.pause().stop()

        val back = "https://www.news.example/conta?ok=1"
        val ret = Intent(Intent.ACTION_VIEW, Uri.parse("appfolha://google/success?url=" + URLEncoder.encode(back, "UTF-8")))
            .addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.packageName)
        // The return link resolves to EmptyActivity through its intent filter.
        val resolved = app.packageManager.resolveActivity(ret, 0)!!
        assertEquals(EmptyActivity::class.java.name, resolved.activityInfo.name)
        val empty = Robolectric.buildActivity(EmptyActivity::class.java, ret).setup().get()
        // EmptyActivity stores the decoded url parameter in customTabsResultUrl.
        assertEquals(back, FolhaApplication.customTabsResultUrl)
        // The activity finishes only after a delay, hence 600 ms of idling before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertTrue(empty.isFinishing)

        main.restart().start().resume()
        idle()
        // On resume the home web view loads the stored URL and the field is cleared, so the URL is
        // handed over once.
        assertEquals(prepareUrl(back), homeWeb()!!.url)
        assertNull(FolhaApplication.customTabsResultUrl)

        // Any other result only closes.
        val failed = Robolectric.buildActivity(EmptyActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("appfolha://apple/error?url=x"))).setup().get()
        // A return that does not match closes the activity without storing a URL.
        assertTrue(failed.isFinishing)
        assertNull(FolhaApplication.customTabsResultUrl)
    }

    @Test
    fun prepareUrlAddsTheAppParametersOnce() {
        val params = "folha_app=app-android&flow=android&native_subscription=true"
        // The parameters are appended with & after an existing query and placed before the
        // fragment. A URL that already has them is returned unchanged, and the app-scheme link is
        // left as is.
        assertEquals("https://www.news.example/poder?$params", prepareUrl("https://www.news.example/poder"))
        assertEquals("https://www.news.example/poder?a=1&$params#top", prepareUrl("https://www.news.example/poder?a=1#top"))
        assertEquals("https://www.news.example/?$params", prepareUrl("https://www.news.example/?$params"))
        assertEquals("whatsapp://send?text=x", prepareUrl("whatsapp://send?text=x"))
    }
}
