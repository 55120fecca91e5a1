/*
 * Robolectric tests of the app's start-up route, driven one screen at a time. Each test launches
 * an activity and runs the looper, or waits with StandIn.waitFor for background work. It then
 * reads the intent the app started with nextScreen and launches that screen itself. StandIn
 * supplies the backend, cookie and session, and closeActivities tears down every controller launch
 * made once each test ends.
 */
package br.com.evvenor.app

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import androidx.viewpager2.widget.ViewPager2
import br.com.evvenor.app.repository.ConfigRepository
import br.com.evvenor.app.repository.SessionRepository
import br.com.evvenor.app.ui.content.ContentActivity
import br.com.evvenor.app.ui.edition.EditionFragment
import br.com.evvenor.app.ui.home.HomeFragment
import br.com.evvenor.app.ui.intro.OnboardingActivity
import br.com.evvenor.app.ui.intro.SplashActivity
import br.com.evvenor.app.ui.intro.SubscriptionOfferActivity
import br.com.evvenor.app.ui.main.MainActivity
import br.com.evvenor.app.ui.notifications.NotificationsActivity
import br.com.evvenor.app.ui.tabConfig.TabConfigRepository
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class FirstRunTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Every controller built by launch, kept so the teardown can pause, stop and destroy each one.
     */
    private val controllers = ArrayList<ActivityController<*>>()

    @After
    fun closeActivities() = controllers.forEach { runCatching { it.pause().stop().destroy() } }

    private fun <T : Activity> launch(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, intent.setClassName(app, cls.name)).also { controllers.add(it) }.setup().get()

    /** The next screen of the app that was started (permission requests to the system are skipped). */
    private fun nextScreen(): Intent? {
        while (true) {
            // Returns null once the started-activity queue is empty, which the tests assert to
            // prove no screen followed.
            val next = shadowOf(app).nextStartedActivity ?: return null
            if (next.component != null) return next
        }
    }

    /**
     * Advances the main looper's clock by ms and runs the tasks and timers due within it;
     * background threads are not waited for.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun webViewIn(view: View): WebView? {
        if (view is WebView) return view
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) webViewIn(view.getChildAt(i))?.let { return it }
        return null
    }

    private fun onboardingAction(offer: Activity, json: String) {
        // The offer page's JavaScript interface is taken from the web view's shadow and called by
        // reflection, as the page would call onboarding with its JSON action.
        val bridge = shadowOf(webViewIn(offer.window.decorView)!!).getJavascriptInterface("FolhaAndroid")
        bridge.javaClass.getMethod("onboarding", String::class.java).apply { isAccessible = true }.invoke(bridge, json)
        // A short idle runs whatever the action posted to the main thread before the caller reads
        // the next screen.
        idle(10)
    }

    private fun indicatorOn(activity: Activity, id: Int) =
        shadowOf(activity.findViewById<ImageView>(id).drawable).createdFromResId == R.drawable.ic_onboarding_page_on

    @Test
    fun firstRunGoesThroughSplashOfferAndOnboardingToTheDefaultTab() {
        StandIn.start()
        // A null user stores an empty cookie, so the session loads as not logged in.
        StandIn.login(app, null)
        val main = launch(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // On a first run the launcher's MainActivity finishes at once and starts the splash
        // instead.
        assertTrue(main.isFinishing)
        val toSplash = nextScreen()!!
        assertEquals(SplashActivity::class.java.name, toSplash.component!!.className)

        launch(SplashActivity::class.java, toSplash)
        // Config and session are loaded in the background; both must have landed before the splash
        // timing below is checked.
        StandIn.waitFor("config and session") { ConfigRepository.mutableConfig.value != null && SessionRepository.session.value?.get("logged") == "no" }
        idle(2000)
        // After 2 s of looper time the splash has started nothing yet.
        assertNull("the splash waits 3 s", nextScreen())
        // 1100 ms more brings the total to 3.1 s, past the 3 s wait, so the offer is now queued.
        idle(1100)
        val toOffer = nextScreen()!!
        assertEquals(SubscriptionOfferActivity::class.java.name, toOffer.component!!.className)

        val offer = launch(SubscriptionOfferActivity::class.java, toOffer)
        val offerWeb = webViewIn(offer.window.decorView)!!
        // The offer page is loaded from urlOnboarding, possibly with more after it, hence
        // startsWith.
        assertTrue(shadowOf(offerWeb).lastLoadedUrl, shadowOf(offerWeb).lastLoadedUrl.startsWith(ConfigRepository.configData.urlOnboarding))
        onboardingAction(offer, """{"action":"continue"}""")
        val toOnboarding = nextScreen()!!
        assertEquals(OnboardingActivity::class.java.name, toOnboarding.component!!.className)

        val onboarding = launch(OnboardingActivity::class.java, toOnboarding)
        val pager = onboarding.findViewById<ViewPager2>(R.id.viewPager)
        // Five onboarding pages, each with an indicator from page1 to page5; the first is lit on
        // arrival.
        assertEquals(5, pager.adapter!!.itemCount)
        assertTrue(indicatorOn(onboarding, R.id.page1))
        // Switching without smooth scroll changes page at once, so a 10 ms idle is enough for the
        // indicators to update.
        pager.setCurrentItem(4, false)
        idle(10)
        assertTrue(indicatorOn(onboarding, R.id.page5))
        assertFalse(indicatorOn(onboarding, R.id.page1))
        // Skipping ends the onboarding: MainActivity comes next, and the first run is now
        // registered.
        onboarding.findViewById<View>(R.id.skip).performClick()
        val toMain = nextScreen()!!
        assertEquals(MainActivity::class.java.name, toMain.component!!.className)
        assertFalse(SessionRepository.instance.isFirstTime(app))

        val home = launch(MainActivity::class.java, toMain)
        idle(10)
        // This time MainActivity stays, shows the bottom menu and opens the home tab by default.
        assertFalse(home.isFinishing)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.bottomMenu).visibility)
        assertTrue(home.supportFragmentManager.findFragmentByTag("home") is HomeFragment)
    }

    @Test
    fun laterRunOpensMainOnTheSavedTabAndTheNotificationsLinkOpensTheTopics() {
        StandIn.start()
        StandIn.login(app, null)
        // The session is loaded and awaited as logged out before the first run is registered and a
        // tab saved.
        SessionRepository.instance.loadSession(app)
        StandIn.waitFor("no user") { SessionRepository.session.value?.get("logged") == "no" }
        SessionRepository.instance.registerFirstTime(app)
        // The saved edition tab is what MainActivity is then checked to reopen, both in the menu
        // and as the shown fragment.
        TabConfigRepository.saveTab(app, TabConfigRepository.Tab.TAB_EDITION)
        // Android creates the library's provider at start (Robolectric only on demand): Picasso's context, for the covers.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        val main = launch(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        idle(10)
        assertFalse(main.isFinishing)
        assertEquals(R.id.action_edition, main.binding.bottomMenu.selectedItemId)
        assertTrue(main.supportFragmentManager.findFragmentByTag("edition") is EditionFragment)
        // With the first run registered, MainActivity stays and starts no splash.
        assertNull("no splash on a later run", nextScreen())

        // An OnboardingActivity launched without extras still builds its pages; the fifth holds
        // the notifications link.
        val onboarding = launch(OnboardingActivity::class.java, Intent())
        onboarding.pages[4].findViewById<View>(R.id.notificationsLink).performClick()
        val toMain = nextScreen()!!
        // The link returns to MainActivity with OPEN_NOTIFICATIONS set, and that MainActivity in
        // turn starts NotificationsActivity.
        assertTrue(toMain.getBooleanExtra(MainActivity.OPEN_NOTIFICATIONS, false))
        launch(MainActivity::class.java, toMain)
        assertEquals(NotificationsActivity::class.java.name, nextScreen()!!.component!!.className)
    }

    @Test
    fun splashGoesStraightToMainOnlyForASubscriberPastTheFirstRun() {
        StandIn.start()
        // splashFor sets the user's cookie and entitlements, registers the first run unless told
        // otherwise, and reloads the session. It waits for that user's session, then reports where
        // the splash goes after 3.1 s. registerFirstTime is never undone within the test, so the
        // first-run case has to come first.
        fun splashFor(user: String?, firstRun: Boolean): String {
            StandIn.login(app, user)
            if (!firstRun) SessionRepository.instance.registerFirstTime(app)
            SessionRepository.instance.loadSession(app)
            // The wait also checks the capitalised first name, so a session still holding the
            // previous user's data does not pass.
            StandIn.waitFor("session of $user") { SessionRepository.session.value.let { it?.get("logged") == (if (user == null) "no" else "yes") && it["first_name"] == user?.replaceFirstChar { c -> c.uppercase() } } }
            launch(SplashActivity::class.java, Intent())
            idle(3100)
            return nextScreen()!!.component!!.className
        }
        // Only the user with the edition entitlement, past the first run, goes straight to
        // MainActivity. A first run, a logged-in user without entitlements, or no user all get the
        // offer.
        assertEquals(SubscriptionOfferActivity::class.java.name, splashFor("ana", firstRun = true))
        assertEquals(SubscriptionOfferActivity::class.java.name, splashFor("carla", firstRun = false))
        assertEquals(SubscriptionOfferActivity::class.java.name, splashFor(null, firstRun = false))
        assertEquals(MainActivity::class.java.name, splashFor("ana", firstRun = false))
    }

    @Test
    fun aSplashLeftDuringItsCountdownMovesOnOnceItIsBack() {
        StandIn.start()
        StandIn.login(app, null)
        // Built directly rather than through launch so the controller can be paused and resumed,
        // but still added for teardown.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, Intent()).also { controllers.add(it) }.setup()
        StandIn.waitFor("config and session") { ConfigRepository.mutableConfig.value != null && SessionRepository.session.value?.get("logged") == "no" }
        idle(1000)
        // Paused and stopped 1 s into the countdown.
        splash.pause().stop()
        idle(5000)
        // 5 s in the background would have covered the whole countdown, yet nothing was started.
        assertNull("no screen from the background", nextScreen())
        splash.start().resume()
        idle(3100)
        // Once resumed, the splash reaches the offer within 3.1 s of looper time.
        assertEquals(SubscriptionOfferActivity::class.java.name, nextScreen()?.component?.className)
    }

    @Test
    fun offerPageLogsInAndSubscribes() {
        StandIn.start()
        StandIn.login(app, null)
        val offer = launch(SubscriptionOfferActivity::class.java, Intent())
        // The bridge can be used only once the web view is in the view tree, so the test waits for
        // it first.
        StandIn.waitFor("offer page") { webViewIn(offer.window.decorView) != null }
        onboardingAction(offer, """{"action":"login"}""")
        // The login action starts ContentActivity for a result, with the login page in the link
        // extra.
        val login = shadowOf(offer).nextStartedActivityForResult
        assertEquals(ContentActivity::class.java.name, login.intent.component!!.className)
        assertTrue(login.intent.getStringExtra("link")!!.startsWith("https://paywall.news.example/news/login"))

        // Back from the login screen with the session cookie: the offer moves on once the session has a user.
        StandIn.login(app, "carla")
        shadowOf(offer).receiveResult(login.intent, Activity.RESULT_OK, null)
        // The finish is checked only after this reload, since the offer moves on once the session
        // shows a user.
        SessionRepository.instance.loadSession(app)
        // Polled in real time, because the session answer comes back from an IO thread.
        StandIn.waitFor("onboarding after login") { offer.isFinishing }
        assertEquals(OnboardingActivity::class.java.name, nextScreen()!!.component!!.className)

        val offer2 = launch(SubscriptionOfferActivity::class.java, Intent())
        StandIn.waitFor("offer page") { webViewIn(offer2.window.decorView) != null }
        onboardingAction(offer2, """{"action":"subscribe","url":"https://subscriptions.news.example/assinar"}""")
        // A subscribe action loads its url into the same web view and leaves the offer open.
        assertTrue(shadowOf(webViewIn(offer2.window.decorView)!!).lastLoadedUrl.startsWith("https://subscriptions.news.example/assinar"))
        assertFalse(offer2.isFinishing)
    }
}
