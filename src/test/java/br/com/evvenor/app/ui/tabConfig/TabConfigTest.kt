/*
 * Checks the home-tab choice that MainActivity's snackbar offers and TabConfigRepository keeps in
 * preferences. Tests open MainActivity as a registered session through the launch intent, follow
 * the snackbar into TabConfigActivity, change the tab there, then start MainActivity again to see
 * which bottom-menu item it selects. Every MainActivity controller is kept in controllers so the
 * @After step can pause, stop and destroy it; runCatching stops a controller that is already
 * destroyed from breaking the teardown. The last test calls the repository directly to check the
 * once-per-day count and its limit.
 */
package br.com.evvenor.app.ui.tabConfig

import android.content.Intent
import android.view.View
import android.widget.RadioButton
import br.com.evvenor.app.R
import br.com.evvenor.app.StandIn
import br.com.evvenor.app.repository.SessionRepository
import br.com.evvenor.app.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class TabConfigTest {
    private val app = RuntimeEnvironment.getApplication()
    private val controllers = ArrayList<ActivityController<MainActivity>>()

    @After
    fun closeActivities() = controllers.forEach { runCatching { it.pause().stop().destroy() } }

    private fun startMain(): MainActivity {
        SessionRepository.instance.registerFirstTime(app)
        return Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName))
            .also { controllers.add(it) }.setup().get()
    }

    @Test
    fun snackbarOffersTheEditionTabWhichTheNextStartOpens() {
        StandIn.start()
        // Registers Picasso's content provider before MainActivity is built.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        val main = startMain()
        // A first start on the home tab shows the snackbar offer.
        assertEquals(View.VISIBLE, main.binding.snackbarOverlay.visibility)
        main.binding.snackbarView.performClick()
        // Clicking hides the offer and stops shouldShowSnackbar from offering it again.
        assertEquals(View.GONE, main.binding.snackbarOverlay.visibility)
        assertFalse(TabConfigRepository.shouldShowSnackbar(app))
        // Skips started intents that have no component until it reaches the explicit one, which
        // must be for TabConfigActivity.
        val toConfig = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component != null }
        assertEquals(TabConfigActivity::class.java.name, toConfig.component!!.className)

        val config = Robolectric.buildActivity(TabConfigActivity::class.java, toConfig).setup().get()
        val radioHome = config.findViewById<android.widget.RadioButton>(R.id.radio_home)
        val radioEdition = config.findViewById<android.widget.RadioButton>(R.id.radio_edition)
        // When opened from the snackbar, the screen preselects the edition tab and saves it at
        // once.
        assertTrue(radioEdition.isChecked && !radioHome.isChecked)
        assertEquals(TabConfigRepository.Tab.TAB_EDITION, TabConfigRepository.getSavedTab(app))
        config.findViewById<View>(R.id.tabHome).performClick()
        assertTrue(radioHome.isChecked && !radioEdition.isChecked)
        assertEquals(TabConfigRepository.Tab.TAB_HOME, TabConfigRepository.getSavedTab(app))
        // Clicking the radio button itself also saves the edition choice, and the next start picks
        // it up.
        config.findViewById<View>(R.id.radio_edition).performClick()
        config.findViewById<View>(R.id.close).performClick()
        assertTrue(config.isFinishing)

        // The second start reads the saved tab and no longer offers the snackbar.
        val next = startMain()
        assertEquals(R.id.action_edition, next.binding.bottomMenu.selectedItemId)
        assertEquals(View.GONE, next.binding.snackbarOverlay.visibility)
    }

    @Test
    fun aRecreatedScreenKeepsTheTabChosenAfterTheSnackbar() {
        StandIn.start()
        // fromSnackbar would preselect the edition tab, but after recreate the user's home choice
        // must survive instead.
        val screen = Robolectric.buildActivity(TabConfigActivity::class.java, Intent(app, TabConfigActivity::class.java).putExtra("fromSnackbar", true)).setup()
        screen.get().findViewById<View>(R.id.tabHome).performClick()
        screen.recreate()
        assertEquals(TabConfigRepository.Tab.TAB_HOME, TabConfigRepository.getSavedTab(app))
        assertTrue(screen.get().findViewById<RadioButton>(R.id.radio_home).isChecked)
    }

    @Test
    fun snackbarIsCountedOncePerDayAndStopsAfterTheLimit() {
        val prefs = app.getSharedPreferences(TabConfigRepository.prefsName, 0)
        fun showOn(day: String?): Boolean {
            // A day string replaces the stored last day shown; null keeps whatever value is
            // already stored.
            day?.let { prefs.edit().putString(TabConfigRepository.prefsSnackbarLastDayShown, it).commit() }
            val shown = TabConfigRepository.shouldShowSnackbar(app)
            if (shown) TabConfigRepository.snackbarDisplayed(app)
            return shown
        }
        // Two calls on the same day both show the offer, but the count stays at 1.
        assertTrue(showOn(null))
        assertTrue(showOn(null))
        assertEquals(1, prefs.getInt(TabConfigRepository.prefsSnackbarShowCount, -1))
        // An older last day counts as a new day and raises the count to 2, and the next new day is
        // then refused.
        assertTrue(showOn("01-01-2000"))
        assertEquals(2, prefs.getInt(TabConfigRepository.prefsSnackbarShowCount, -1))
        assertFalse(showOn("02-01-2000"))

        // With the edition already the default tab, the offer is neither shown nor counted.
        prefs.edit().clear().commit()
        TabConfigRepository.saveTab(app, TabConfigRepository.Tab.TAB_EDITION)
        StandIn.start()
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        // With the edition tab already saved, MainActivity hides the overlay and never records a
        // display, so no count is written.
        assertEquals(View.GONE, startMain().binding.snackbarOverlay.visibility)
        assertFalse(prefs.contains(TabConfigRepository.prefsSnackbarShowCount))
    }
}
