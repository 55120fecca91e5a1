/*
 * Tests how article links open outside the home tab. A link followed in the home WebView, or a
 * push link, opens a ContentFragment tagged "webview" in MainActivity. Paywall links and direct
 * launches use ContentActivity, whose back, close and logo buttons end it with different result
 * codes. The MainScreens rule provides MainActivity, and startMain waits for the home page before
 * each MainActivity test. Pages are located as the first child of known holder views, and URLs are
 * compared after prepareUrl, the form the app loads.
 */
package br.com.evvenor.app.ui.content

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import br.com.evvenor.app.MainScreens
import br.com.evvenor.app.R
import br.com.evvenor.app.StandIn
import br.com.evvenor.app.repository.ConfigRepository
import br.com.evvenor.app.ui.main.MainActivity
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

@RunWith(RobolectricTestRunner::class)
class ContentTest {
    private val app = RuntimeEnvironment.getApplication()
    @get:Rule
    val screens = MainScreens()
    private val article = "https://www.newspaper.example/poder/x.shtml"

    private fun startMain(): MainActivity {
        val main = screens.launch().get()
        // The loaded home URL carries a query string after the host, so the wait matches the
        // prefix up to "?".
        StandIn.waitFor("home page") { homeWeb(main)?.url?.startsWith("https://www.news.example/?") == true }
        return main
    }

    /**
     * The home page's WebView is the first child of homeWebviewHolder; null while the home
     * fragment or its view is absent.
     */
    private fun homeWeb(main: MainActivity) =
        main.supportFragmentManager.findFragmentByTag("home")?.view?.findViewById<ViewGroup>(R.id.homeWebviewHolder)?.getChildAt(0) as WebView?

    private fun contentWeb(root: View) = root.findViewById<ViewGroup>(R.id.content).getChildAt(0) as WebView

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun aHomeLinkOpensContentInTheMainScreenAndBackClosesIt() {
        val main = startMain()
        val home = homeWeb(main)!!
        // true means the app handled the link itself instead of letting the home WebView navigate.
        assertTrue(shadowOf(home).webViewClient.shouldOverrideUrlLoading(home, article))
        idle()
        val content = main.supportFragmentManager.findFragmentByTag("webview") as ContentFragment
        assertEquals(prepareUrl(article), contentWeb(content.view!!).url)
        // The home WebView stays on the prepared home URL: the article opened in the content
        // fragment, not in home.
        assertEquals(prepareUrl(ConfigRepository.configData.urlHome), home.url)

        content.view!!.findViewById<View>(R.id.back).performClick()
        idle()
        // After back, the content fragment is either gone or no longer added; both pass.
        assertFalse(main.supportFragmentManager.findFragmentByTag("webview")?.isAdded == true)

        // A paywall link opens its own content screen.
        shadowOf(home).webViewClient.shouldOverrideUrlLoading(home, "https://assinaturas.newspaper.example/oferta")
        idle()
        // A link to the subscriptions host is not shown in MainActivity; it starts ContentActivity
        // with the URL in its "link" extra.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ContentActivity::class.java.name, started.component!!.className)
        assertEquals("https://assinaturas.newspaper.example/oferta", started.getStringExtra("link"))
    }

    @Test
    fun contentActivityBackCloseLogoAndTheHomeUrl() {
        StandIn.start()
        val intent = Intent(app, ContentActivity::class.java).putExtra("link", article)
        var screen = Robolectric.buildActivity(ContentActivity::class.java, intent).setup().get()
        // The page WebView is added to R.id.content asynchronously, so the test waits for a child
        // before reading its URL.
        StandIn.waitFor("content page") { screen.findViewById<ViewGroup>(R.id.content).childCount > 0 }
        assertEquals(prepareUrl(article), contentWeb(screen.window.decorView).url)
        screen.findViewById<View>(R.id.back).performClick()
        assertTrue(screen.isFinishing)
        // Back ends the screen with RESULT_FIRST_USER, while close and logo end it with
        // RESULT_CANCELED below.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(screen).resultCode)

        for (button in listOf(R.id.close, R.id.logo)) {
            screen = Robolectric.buildActivity(ContentActivity::class.java, intent).setup().get()
            screen.findViewById<View>(button).performClick()
            assertTrue(screen.isFinishing)
            assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
        }

        // Reaching the home page ends the screen, unless it shows content of the edition.
        screen = Robolectric.buildActivity(ContentActivity::class.java, intent).setup().get()
        // Navigating the content WebView to the news home finishes a plain ContentActivity.
        contentWeb(screen.window.decorView).loadUrl("https://www.news.example/")
        assertTrue(screen.isFinishing)
        // With fromEdition the close button is hidden and reaching the home page does not end the
        // screen.
        screen = Robolectric.buildActivity(ContentActivity::class.java, Intent(intent).putExtra("fromEdition", true)).setup().get()
        assertEquals(View.GONE, screen.findViewById<View>(R.id.close).visibility)
        contentWeb(screen.window.decorView).loadUrl("https://www.news.example/")
        assertFalse(screen.isFinishing)
    }

    @Test
    fun contentActivityBackStepsThroughThePageHistoryFirst() {
        StandIn.start()
        val screen = Robolectric.buildActivity(ContentActivity::class.java, Intent(app, ContentActivity::class.java).putExtra("link", article)).setup().get()
        StandIn.waitFor("content page") { screen.findViewById<ViewGroup>(R.id.content).childCount > 0 }
        // The page history of a visit to a second article.
        val web = shadowOf(contentWeb(screen.window.decorView))
        // Two entries in the shadow's history make the WebView report that it can go back.
        web.pushEntryToHistory(prepareUrl(article))
        web.pushEntryToHistory("https://www.newspaper.example/poder/y.shtml")
        screen.onBackPressed()
        assertFalse(screen.isFinishing)
        // The first back steps back through the page history once and keeps the screen; the
        // second, with no earlier page left, finishes it.
        assertEquals(1, web.goBackInvocations)
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun pushLinksOpenContentOrTheHomeTab() {
        val main = startMain()
        // An intent with id_push and a link on the newspaper host opens the content fragment and
        // removes the home fragment.
        main.onNewIntent(Intent(app, MainActivity::class.java).putExtra("id_push", "7").putExtra("link", article))
        idle()
        val content = main.supportFragmentManager.findFragmentByTag("webview") as ContentFragment
        assertEquals(prepareUrl(article), contentWeb(content.view!!).url)
        assertFalse(main.supportFragmentManager.findFragmentByTag("home")?.isAdded == true)
        // Back from push content goes to the default tab.
        main.onBackPressed()
        idle()
        assertFalse(main.supportFragmentManager.findFragmentByTag("webview")?.isAdded == true)
        StandIn.waitFor("home again") { homeWeb(main) != null }

        val section = "https://www.news.example/mercado"
        main.onNewIntent(Intent(app, MainActivity::class.java).putExtra("id_push", "8").putExtra("link", section))
        idle()
        // A push link on the news host loads in the home WebView itself, after prepareUrl, and
        // opens no content fragment.
        assertEquals(prepareUrl(section), homeWeb(main)!!.url)
        assertFalse(main.supportFragmentManager.findFragmentByTag("webview")?.isAdded == true)
    }

    @Test
    fun aTabTakenFromPushContentHandlesBackAsUsual() {
        val main = startMain()
        main.onNewIntent(Intent(app, MainActivity::class.java).putExtra("id_push", "7").putExtra("link", article))
        idle()
        // Choosing the home tab replaces the push content, so the next back follows the home tab's
        // usual rule.
        main.findViewById<View>(R.id.action_home).performClick()
        StandIn.waitFor("home again") { homeWeb(main) != null }
        // Back on the home tab with no page history leaves the app, home still shown.
        main.onBackPressed()
        idle()
        assertTrue(main.supportFragmentManager.findFragmentByTag("home")?.isAdded == true)
        // Home has no page history, so back finishes the activity while the home fragment stays
        // added.
        assertTrue(main.isFinishing)
    }
}
