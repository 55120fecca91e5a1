/*
 * Tests session loading and the state derived from it. The session follows the cookie
 * StandIn.login stores, and login/logout events reach RxBus only when logged-in status changes. A
 * connectivity probe loads the session once the app is back online. The theme comes from the saved
 * darkMode preference, else the system night mode. SessionRepository.session is shared across
 * tests in the JVM, so each test sets the state it depends on, and tearDown resets the theme
 * preference and the process-wide night mode.
 */
package br.com.evvenor.app.repository

import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import br.com.evvenor.app.FolhaApplication
import br.com.evvenor.app.StandIn
import br.com.evvenor.app.ui.tabConfig.TabConfigActivity
import br.com.evvenor.app.util.RxBus
import br.com.evvenor.app.util.RxBusEvent
import br.com.evvenor.app.util.ThemeManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class SessionRepositoryTest {
    private val app = RuntimeEnvironment.getApplication()
    private val repo = SessionRepository.instance

    @After
    fun tearDown() {
        // themeFollowsTheSavedChoiceElseTheSystem writes this preference, and AppCompatDelegate's
        // default night mode is static; without the reset, later tests would inherit them.
        app.getSharedPreferences("darkMode", 0).edit().clear().commit()
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
    }

    private fun load(user: String?) {
        StandIn.login(app, user)
        repo.loadSession(app)
        // The wait ends only when the session matches user: for null, logged is "no" and
        // first_name absent; for "ana", logged is "yes" and first_name is "Ana", from
        // replaceFirstChar.
        StandIn.waitFor("session of $user") { SessionRepository.session.value.let { it?.get("logged") == (if (user == null) "no" else "yes") && it["first_name"] == user?.replaceFirstChar { c -> c.uppercase() } } }
    }

    @Test
    fun sessionFollowsTheSavedCookieAndPublishesEachChangeOnce() {
        StandIn.start()
        load(null)
        val events = ArrayList<Any>()
        // The bus is filtered to the two session events only. The callback may run off the test
        // thread, so the list is guarded by synchronized.
        val listener = RxBus.listen(Any::class.java).filter { it === RxBusEvent.UserLoggedIn || it === RxBusEvent.UserLoggedOut }.subscribe { synchronized(events) { events.add(it) } }
        try {
            load("ana")
            // ana is a subscriber with the edition but without FolhaMais; bruno has FolhaMais;
            // carla is logged in with neither subscription nor edition.
            assertTrue(SessionRepository.isUserSubscriber() && SessionRepository.userHasEdition() && !SessionRepository.userHasFolhaMais())
            load("bruno")
            assertTrue(SessionRepository.isUserSubscriber() && SessionRepository.userHasFolhaMais())
            load("carla")
            assertTrue(SessionRepository.isUserLoggedIn())
            assertFalse(SessionRepository.isUserSubscriber() || SessionRepository.userHasEdition())
            repo.logout(app)
            StandIn.waitFor("logged out") { SessionRepository.session.value?.get("logged") == "no" }
            // After logout the stored cookie string is empty.
            assertEquals("", repo.loadCookiesFromPreferences(app))
            assertFalse(SessionRepository.isUserLoggedIn())
            // Three logins in a row and one logout give exactly one UserLoggedIn and one
            // UserLoggedOut: switching between logged-in users publishes nothing.
            assertEquals(listOf<Any>(RxBusEvent.UserLoggedIn, RxBusEvent.UserLoggedOut), synchronized(events) { events.toList() })
        } finally {
            listener.dispose()
        }
    }

    @Test
    fun connectivityProbeLoadsTheSessionWhenTheAppComesOnline() {
        StandIn.start()
        // Clearing the session and marking the app disconnected leaves only the probe to load the
        // session.
        SessionRepository.session.value = null
        FolhaApplication.setDisconnected()
        StandIn.login(app, "ana")
        // Starting TabConfigActivity is what the test uses to trigger the probe; it is torn down
        // in finally so it does not keep running into later tests.
        val screen = Robolectric.buildActivity(TabConfigActivity::class.java).setup()
        try {
            // 1001 is ana's user_id, the same mapping EditionApp.start waits on.
            StandIn.waitFor("session loaded by the probe") { FolhaApplication.isConnected() && SessionRepository.session.value?.get("user_id") == "1001" }
        } finally {
            screen.pause().stop().destroy()
        }
    }

    @Test
    @Config(qualifiers = "night")
    fun themeFollowsTheSavedChoiceElseTheSystem() {
        val themes = ArrayList<RxBusEvent.ThemeChangeEvent>()
        val listener = RxBus.listen(RxBusEvent.ThemeChangeEvent::class.java).subscribe { themes.add(it) }
        // Writes the preference (null clears it), sets the session to its own value so its
        // observers run again, and reads the resulting theme.
        fun themeWith(saved: Int?): Boolean {
            app.getSharedPreferences("darkMode", 0).edit().apply { if (saved == null) clear() else putInt("darkMode", saved) }.commit()
            SessionRepository.session.value = SessionRepository.session.value
            return ThemeManager.darkModeEnabled()
        }
        try {
            // The night qualifier on the test puts the system in dark mode, so an absent
            // preference also means dark.
            assertTrue(ThemeManager.systemIsInDarkMode())
            assertTrue(themeWith(null))
            assertTrue(themeWith(Configuration.UI_MODE_NIGHT_YES))
            // The saved NIGHT_YES keeps dark on, so no theme change is published.
            assertTrue(themes.isEmpty())
            assertFalse(themeWith(0))
            // Saving 0 turns dark mode off and publishes exactly one ThemeChangeEvent.
            assertEquals(listOf(RxBusEvent.ThemeChangeEvent(false, false)), themes)
        } finally {
            listener.dispose()
        }
    }
}
