/*
 * Exercises the bottom menu of MainActivity. Tabs are fragments looked up by tag ("home",
 * "folhaGames", "myFolha", "webview"), each holding its WebView in homeWebviewHolder. Tapping a
 * menu item runs the posted fragment transactions through the main looper before checks. The tests
 * cover a second tap on the home tab, a resume on a new day read from the pauseTimestamp
 * preference, a logout, and a push intent. They also check that the games tab keeps its fragment
 * and page, and stops reacting to RxBus logins once its activity is destroyed.
 */
package br.com.evvenor.app.ui.home

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import br.com.evvenor.app.MainScreens
import br.com.evvenor.app.R
import br.com.evvenor.app.StandIn
import br.com.evvenor.app.repository.ConfigRepository
import br.com.evvenor.app.repository.SessionRepository
import br.com.evvenor.app.ui.main.MainActivity
import br.com.evvenor.app.util.RxBus
import br.com.evvenor.app.util.RxBusEvent
import br.com.evvenor.app.util.prepareUrl
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class HomeTabsTest {
    private val app = RuntimeEnvironment.getApplication()
    @get:Rule
    val screens = MainScreens()

    /** A later run: the launcher opens MainActivity, which shows the home tab. */
    private fun start(): ActivityController<MainActivity> {
        val main = screens.launch()
        // The screen counts as ready once the home web view's URL starts with the home address.
        StandIn.waitFor("home page") { web(main.get(), "home")?.url?.startsWith("https://www.news.example/?") == true }
        return main
    }

    private fun web(main: MainActivity, tag: String): WebView? =
        main.supportFragmentManager.findFragmentByTag(tag)?.view?.findViewById<ViewGroup>(R.id.homeWebviewHolder)?.getChildAt(0) as WebView?

    private fun tap(main: MainActivity, id: Int) {
        main.binding.bottomMenu.findViewById<View>(id).performClick()
        // Idling runs the fragment transactions the tap posts, so the checks after tap see the new
        // tab.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun homeTabLoadsHomeScrollsOrReloadsOnSecondTapAndANewDayGoesHome() {
        val controller = start()
        val main = controller.get()
        val home = web(main, "home")!!
        assertEquals(prepareUrl(ConfigRepository.configData.urlHome), shadowOf(home).lastLoadedUrl)
        // The home page is loaded with the X-Referer header.
        assertEquals("folhaandroidapp", shadowOf(home).lastAdditionalHttpHeaders["X-Referer"])

        // Back on the tab: a scrolled page goes to the top, one at the top reloads.
        val reloads = shadowOf(home).reloadInvocations
        home.scrollTo(0, 300)
        tap(main, R.id.action_folha_games)
        tap(main, R.id.action_home)
        assertEquals(0, home.scrollY)
        // Coming back to a scrolled home tab only scrolls to the top; the reload count stays the
        // same.
        assertEquals(reloads, shadowOf(home).reloadInvocations)
        tap(main, R.id.action_folha_games)
        tap(main, R.id.action_home)
        // Coming back while already at the top reloads once.
        assertEquals(reloads + 1, shadowOf(home).reloadInvocations)

        // Resumed the same day on another tab: it stays there; resumed on a new day: home, at the top.
        home.scrollTo(0, 300)
        tap(main, R.id.action_folha_games)
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        // A pause and resume on the same day leaves the games tab in front.
        assertTrue(main.supportFragmentManager.findFragmentByTag("home")!!.isHidden)
        controller.pause()
        app.getSharedPreferences("pauseTimestamp", Context.MODE_PRIVATE).edit()
            .putLong("pauseTimestamp", System.currentTimeMillis() - 24 * 3600 * 1000L).commit()
        controller.resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(main.supportFragmentManager.findFragmentByTag("home")!!.isHidden)
        assertTrue(main.supportFragmentManager.findFragmentByTag("folhaGames")!!.isHidden)
        // A new day brings home to the front, hides games and scrolls home to the top.
        assertEquals(0, home.scrollY)
    }

    @Test
    fun loggingOutShowsTheHomeTabAgain() {
        StandIn.start()
        StandIn.login(app, "ana")
        val main = start().get()
        StandIn.waitFor("session of ana") { SessionRepository.session.value?.get("logged") == "yes" }
        val before = web(main, "home")
        // Logging out and reloading the session rebuilds home, so the wait is for a web view other
        // than the one held before.
        StandIn.login(app, null)
        SessionRepository.instance.loadSession(app)
        StandIn.waitFor("home after the logout") { web(main, "home").let { it != null && it !== before } }
        assertFalse(main.supportFragmentManager.findFragmentByTag("home")!!.isHidden)
    }

    @Test
    fun minhaFolhaAndGamesTabsLoadTheirPagesAndGamesStaysAlive() {
        val main = start().get()
        tap(main, R.id.action_folha_games)
        val games = main.supportFragmentManager.findFragmentByTag("folhaGames")!!
        val gamesWeb = web(main, "folhaGames")!!
        assertEquals(prepareUrl(ConfigRepository.configData.urlFolhaGames), gamesWeb.url)
        val gamesReloads = shadowOf(gamesWeb).reloadInvocations

        tap(main, R.id.action_minhafolha)
        val myFolhaWeb = web(main, "myFolha")!!
        // The myFolha tab loads the homeUrl of a fresh MyFolhaFragment, prepared.
        assertEquals(prepareUrl(MyFolhaFragment().homeUrl), myFolhaWeb.url)
        // Its own pages stay in the tab, any other link opens content over it.
        val own = MyFolhaFragment().homeUrl + "/salvas"
        // Links under the tab's own homeUrl load in place; any other link adds the "webview"
        // content fragment.
        assertTrue(shadowOf(myFolhaWeb).webViewClient.shouldOverrideUrlLoading(myFolhaWeb, own))
        assertEquals(prepareUrl(own), myFolhaWeb.url)
        shadowOf(myFolhaWeb).webViewClient.shouldOverrideUrlLoading(myFolhaWeb, "https://www.newspaper.example/poder/x")
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(main.supportFragmentManager.findFragmentByTag("webview")?.isAdded == true)

        // Games keeps its fragment, page and place: back on its tab nothing reloads.
        tap(main, R.id.action_home)
        tap(main, R.id.action_folha_games)
        // The same fragment and web view come back and no reload happens, so the games page keeps
        // its place.
        assertSame(games, main.supportFragmentManager.findFragmentByTag("folhaGames"))
        assertSame(gamesWeb, web(main, "folhaGames"))
        assertEquals(gamesReloads, shadowOf(gamesWeb).reloadInvocations)
        assertFalse(games.isHidden)

        // Push content clears every other tab, Games survives.
        main.onNewIntent(Intent(main, MainActivity::class.java).putExtra("id_push", "9").putExtra("link", "https://www.newspaper.example/mercado/y"))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(main.supportFragmentManager.findFragmentByTag("home")?.isAdded == true)
        assertFalse(main.supportFragmentManager.findFragmentByTag("myFolha")?.isAdded == true)
        assertSame(games, main.supportFragmentManager.findFragmentByTag("folhaGames"))
    }

    @Test
    fun gamesStopsAnsweringLoginsOnceItsScreenIsGone() {
        val controller = start()
        tap(controller.get(), R.id.action_folha_games)
        assertTrue(web(controller.get(), "folhaGames") != null)
        controller.get().finish()
        // The activity is destroyed before the login event is published.
        controller.pause().stop().destroy()
        val errors = ArrayList<Throwable>()
        // Collects errors RxJava could not deliver, such as a subscriber failing after its screen
        // is gone; the handler is reset in finally so later tests keep the default.
        RxJavaPlugins.setErrorHandler { errors += it }
        try {
            RxBus.publish(RxBusEvent.UserLoggedIn)
        } finally {
            RxJavaPlugins.setErrorHandler(null)
        }
        // No error at all may come out of the published login.
        assertEquals(emptyList<Throwable>(), errors)
    }
}
