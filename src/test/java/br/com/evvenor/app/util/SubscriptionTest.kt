/*
 * Tests the in-app subscription path: SubscriptionManager.checkUrl matches URLs against the
 * config's masks and turns them into triggers for NativeSubscriptionManager, which then works with
 * BillingClient and loads the config's success, fail or home URL in the web view. config starts
 * StandIn and returns the loaded ConfigRepository data. offer adds the test product, and
 * optionally a purchase, to BillingClient.StandIn. openAssine launches MainActivity through the
 * MainScreens rule, waits for the home fragment and opens the subscribe address in
 * ContentActivity. NativeSubscriptionManager.instance is a single shared object, so tests call
 * init again, or cleanup first, before relying on it.
 */
package br.com.evvenor.app.util

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import br.com.evvenor.app.MainScreens
import br.com.evvenor.app.StandIn
import br.com.evvenor.app.repository.ConfigRepository
import br.com.evvenor.app.ui.content.ContentActivity
import br.com.evvenor.app.ui.folhaWebView.FolhaWebView
import br.com.evvenor.app.ui.main.MainActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import org.junit.After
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

@RunWith(RobolectricTestRunner::class)
class SubscriptionTest {
    private val app = RuntimeEnvironment.getApplication()
    @get:Rule
    val screens = MainScreens()
    private val assine = "https://subscriptions.news.example/assinar"
    private val sku = "standin_digital_mensal"

    @After
    fun unpaidAgain() {
        // Products and purchases stay in BillingClient.StandIn from one test to the next, so each
        // test is left with an empty store.
        BillingClient.StandIn.products.clear()
        BillingClient.StandIn.purchases.clear()
    }

    private fun config(): ConfigRepository.ConfigData {
        StandIn.start()
        var config: ConfigRepository.ConfigData? = null
        ConfigRepository.loadConfigThen { config = it }
        StandIn.waitFor("config") { config != null }
        // The callback fills config, and the wait holds until it has, so the !! cannot fail here.
        return config!!
    }

    /** Offered in the store (a test's own call); bought only when [bought]. */
    private fun offer(bought: Purchase? = null) {
        // One product with the test sku and a single offer, which is enough for a purchase to
        // start.
        BillingClient.StandIn.products.add(ProductDetails(sku, listOf(ProductDetails.SubscriptionOfferDetails("offer-1"))))
        bought?.let { BillingClient.StandIn.purchases.add(it) }
    }

    /**
     * From the start (MainActivity starts the billing client), then the subscribe link in its own
     * content screen, as the menus' "Assine" opens it (MainActivity.openInternalContent).
     */
    private fun openAssine(): ContentActivity {
        val main = screens.launch().get()
        // Opening ContentActivity only after the home fragment has a view makes sure MainActivity
        // has finished starting first.
        StandIn.waitFor("home page") { main.supportFragmentManager.findFragmentByTag("home")?.view != null }
        return Robolectric.buildActivity(ContentActivity::class.java, Intent(main, ContentActivity::class.java).putExtra("link", assine)).setup().get()
    }

    @Test
    fun theSubscribeLinkStartsAPurchaseThatTheUnpaidStoreCancels() {
        val config = config()
        offer()
        val screen = openAssine()
        // With no purchase in the store the flow ends as canceled, which loads the home URL and
        // closes the content screen.
        StandIn.waitFor("canceled purchase") { screen.getWebView().url == prepareUrl(config.urlHome) }
        assertTrue(screen.isFinishing)   // back home, the content screen closed
    }

    @Test
    fun aPurchaseOfTheTestsOwnLoadsTheSuccessUrl() {
        config()
        // A purchased item with order-1 and token-1, which the success URL has to carry.
        offer(Purchase(listOf(sku), Purchase.PurchaseState.PURCHASED, "order-1", "token-1", true))
        val content = openAssine().getWebView()
        // Success loads the config's success URL with the sku, order, code 0 and token as
        // parameters.
        StandIn.waitFor("success page") { content.url!!.startsWith("https://login.news.example/swg?") }
        assertTrue(content.url!!.contains("google_purchase_sku=$sku&google_purchase_order=order-1&code=0"))
        assertTrue(content.url!!.contains("google_purchase_token=token-1"))
    }

    @Test
    fun withNoProductsNothingIsBoughtAndOtherFailuresLoadTheFailUrl() {
        val config = config()
        val content = openAssine().getWebView()
        // Twenty rounds of idling the main looper with short sleeps let any pending callbacks
        // arrive; the page still being at the subscribe address shows that nothing was bought or
        // redirected.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals(prepareUrl(assine), content.url)

        // A failure other than a cancel goes to the config's fail URL with its code and page.
        NativeSubscriptionManager.instance.init(app, MainActivity(), config.assineMaskList, config.assineSuccessUrl, config.assineFailUrl, true)
        offer()
        // This second init runs with the product already offered.
        NativeSubscriptionManager.instance.init(app, MainActivity(), config.assineMaskList, config.assineSuccessUrl, config.assineFailUrl, true)
        shadowOf(Looper.getMainLooper()).idle()
        // The last argument is the page to return to, and it shows up again in the fail URL below.
        NativeSubscriptionManager.instance.subscribe(Robolectric.buildActivity(MainActivity::class.java).get(), content as FolhaWebView, sku, "https://www.news.example/x")
        // The store holds no purchase, so the attempt ends as canceled and the home URL loads.
        StandIn.waitFor("canceled") { content.url == prepareUrl(config.urlHome) }
        NativeSubscriptionManager.instance.init(app, MainActivity(), config.assineMaskList, config.assineSuccessUrl, config.assineFailUrl, true)
        // Code 6 is the billing library's ERROR, which is not a cancel, so the fail URL gets the
        // code and the page given to subscribe, which survives the init above.
        NativeSubscriptionManager.instance.onPurchasesUpdated(BillingResult(6, "error"), null)
        assertEquals(prepareUrl("https://subscriptions.news.example/erro?code=6&url=https://www.news.example/x"), content.url)
    }

    @Test
    fun masksPickTheTriggerAndTheConfigPicksWebOrNative() {
        val config = config()
        // Records every nativeSubscribe call as a pair of its trigger and the URL passed with it.
        val triggers = mutableListOf<Pair<NativeSubscriptionManager.SubscriptionTrigger, String?>>()
        val listener = object : FolhaWebView.Listener {
            override fun shouldOpenNewWindow(url: String) = false
            override fun goBack() {}
            override fun openInNewWindow(url: String) {}
            override fun exit() {}
            override fun nativeSubscribe(folhaWebView: FolhaWebView, assineTrigger: NativeSubscriptionManager.SubscriptionTrigger, url: String?) { triggers += assineTrigger to url }
            override fun onHttpError() {}
            override fun adaptUiToUrl(url: String) {}
        }
        val web = FolhaWebView(app, "", listener)
        val manager = NativeSubscriptionManager.instance
        manager.init(app, MainActivity(), config.assineMaskList, config.assineSuccessUrl, config.assineFailUrl, true)

        // An ordinary page matches no mask and returns false, but the next trigger shows it is
        // kept as the page to return to.
        assertFalse(SubscriptionManager.checkUrl("https://www.news.example/poder/x", web, listener))
        assertTrue(SubscriptionManager.checkUrl("$assine?plano=anual", web, listener))
        // The subscribe mask with a query produces the test sku with action subscribe and carries
        // the page checked before it.
        assertEquals(NativeSubscriptionManager.SubscriptionTrigger(sku, "subscribe", "") to "https://www.news.example/poder/x", triggers.last())
        assertTrue(SubscriptionManager.checkUrl("https://subscriptions.newspaper.example/", web, listener))
        // The root of the other subscription host gives a redirect trigger that points at the
        // subscribe address.
        assertEquals(NativeSubscriptionManager.SubscriptionTrigger("", "redirect", assine), triggers.last().first)
        assertFalse(SubscriptionManager.checkUrl("https://subscriptions.newspaper.example/planos", web, listener))
        // The subscribe address inside a query string does not match, and neither does the /planos
        // path above.
        assertFalse(SubscriptionManager.checkUrl("https://www.news.example/?volta=$assine", web, listener))

        // Switched off by the config: no trigger; the web subscription: the page handles it.
        manager.init(app, MainActivity(), config.assineMaskList, config.assineSuccessUrl, config.assineFailUrl, false)
        // With subscriptions disabled at init, checkUrl returns false and fires no trigger.
        assertFalse(SubscriptionManager.checkUrl(assine, web, listener))
        manager.init(app, MainActivity(), config.assineMaskList, config.assineSuccessUrl, config.assineFailUrl, true)
        // When webSubscriptionEnabled is set, the page keeps the URL and checkUrl returns false;
        // finally puts the shared config back for later tests.
        ConfigRepository.mutableConfig.value = config.copy(webSubscriptionEnabled = true)
        try {
            assertFalse(SubscriptionManager.checkUrl(assine, web, listener))
        } finally {
            ConfigRepository.mutableConfig.value = config
        }
        // Only the two triggers above were fired.
        assertEquals(2, triggers.size)

        // No mask list: the init fails.
        var failed = false
        // cleanup clears the earlier init before this one runs.
        manager.cleanup()
        manager.init(app, object : NativeSubscriptionManager.SubscribeInitListener {
            override fun onSubscribeInitSuccess() {}
            override fun onSubscribeInitError() { failed = true }
        }, null, null, null, true)
        // A null mask list makes init report onSubscribeInitError.
        assertTrue(failed)
    }

    @Test
    fun anUnpaidStoreWithNoProductsStillInitsWithoutError() {
        val config = config()
        val events = mutableListOf<String>()
        // cleanup first, so this init reports through the listener passed here.
        NativeSubscriptionManager.instance.cleanup()
        NativeSubscriptionManager.instance.init(app, object : NativeSubscriptionManager.SubscribeInitListener {
            override fun onSubscribeInitSuccess() { events += "success" }
            override fun onSubscribeInitError() { events += "error" }
        }, config.assineMaskList, config.assineSuccessUrl, config.assineFailUrl, config.assineEnable)
        StandIn.waitFor("billing init") { events.isNotEmpty() }
        // An empty store still counts as a successful init, and it is reported exactly once.
        assertEquals(listOf("success"), events)
        // Init on its own buys nothing.
        assertNull(BillingClient.StandIn.purchases.firstOrNull())
    }
}
