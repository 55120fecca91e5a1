/*
 * Tests the notification topic settings under Robolectric, tracing each change from MainActivity
 * through NotificationsActivity to FirebaseMessaging and the "notifications" preferences.
 * startMain brings the app up as a registered session with a unique device id and the notification
 * permission, then waits until the topic sync has written one preference per topic. openedSettings
 * takes the settings intent that MainActivity started and builds that screen, and switches reads
 * its topic rows. Each test checks that a switch, a saved choice or a failed topic call leaves the
 * switch, the preferences, the subscribed topics and the saved device in agreement.
 */
package br.com.evvenor.app.ui.notifications

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import br.com.evvenor.app.R
import br.com.evvenor.app.StandIn
import br.com.evvenor.app.push.PushManager
import br.com.evvenor.app.push.savedDevice
import br.com.evvenor.app.repository.SessionRepository
import br.com.evvenor.app.ui.main.MainActivity
import br.com.evvenor.app.util.RxBus
import br.com.evvenor.app.util.RxBusEvent
import com.google.firebase.messaging.FirebaseMessaging
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val messaging = FirebaseMessaging.getInstance()
    /**
     * nanoTime makes the id unique to this test instance, so savedDevice lookups cannot match a
     * device saved by another test.
     */
    private val device = "notif-" + System.nanoTime()

    private fun prefs() = app.getSharedPreferences("notifications", Context.MODE_PRIVATE)

    private fun setDevice(id: String) = Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, id)

    /** A later run of the app: MainActivity loads the config, and PushManager syncs its topics. */
    private fun startMain(intent: Intent = Intent(app, MainActivity::class.java)): MainActivity {
        StandIn.start()
        setDevice(device)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        SessionRepository.getInstance().registerFirstTime(app)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        // Four entries, one per topic in the config, mean the sync has finished; returning earlier
        // would let the assertions race it.
        StandIn.waitFor("topics synced") { prefs().all.size == 4 }
        return main
    }

    private fun openedSettings(main: Activity): NotificationsActivity {
        // Drains every activity that MainActivity started and keeps the first intent for
        // NotificationsActivity; first throws NoSuchElementException when there is none.
        val intent = generateSequence { shadowOf(main).nextStartedActivity }
            .first { it.component?.className == NotificationsActivity::class.java.name }
        return Robolectric.buildActivity(NotificationsActivity::class.java, intent).setup().get()
    }

    private fun switches(screen: Activity): List<SwitchCompat> {
        val list = screen.findViewById<LinearLayout>(R.id.topics_list)
        // Assumes every row is a SwitchCompat; any other child view makes the cast throw.
        return (0 until list.childCount).map { list.getChildAt(it) as SwitchCompat }
    }

    @Test
    fun openNotificationsExtraShowsTheConfigTopicsAndASwitchIsSaved() {
        val main = startMain(Intent(app, MainActivity::class.java).putExtra(MainActivity.OPEN_NOTIFICATIONS, true))
        // Only the default topic is on, so the sync saves the device with push set to yes before
        // the screen opens.
        StandIn.waitFor("device saved by the sync") { savedDevice(device)?.get("push") == "yes" }
        val screen = openedSettings(main)

        assertEquals("Escolha os assuntos das notificações que quer receber", screen.findViewById<TextView>(R.id.subtitle).text.toString())
        val switches = switches(screen)
        assertEquals(listOf("Principais notícias" to true, "Poder" to false, "Mercado" to false, "Esporte" to false),
            switches.map { it.text.toString() to it.isChecked })
        assertTrue("noticias" in messaging.subscribedTopics)

        // The switch's own save is told apart from the sync's by the device id it sends.
        setDevice("$device-switch")
        switches[0].performClick()
        // Turning off the only active topic leaves none on, which the save reports as push no.
        StandIn.waitFor("device saved as unregistered") { savedDevice("$device-switch")?.get("push") == "no" }
        assertFalse("noticias" in messaging.subscribedTopics)
        // With true as the default, this passes only if false was actually stored.
        assertFalse(prefs().getBoolean("noticias", true))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun savedChoicesWinOverTheDefaultTopic() {
        prefs().edit().putBoolean("noticias", false).putBoolean("esporte", true).commit()
        // This topic is subscribed outside the saved choices, so the sync has to drop it.
        messaging.subscribedTopics.add("poder")
        startMain()
        assertEquals(mapOf("noticias" to false, "poder" to false, "mercado" to false, "esporte" to true),
            PushManager.instance.subscriptionStatus())
        // poder was unsubscribed and noticias never subscribed, which leaves only the saved
        // esporte.
        assertEquals(setOf("esporte"), messaging.subscribedTopics.toSet())
        // One topic still on keeps the device registered.
        assertTrue(PushManager.instance.isRegistered())
    }

    @Test
    fun profileMenuEntryOpensTheSettingsAndAFailedChangeIsUndone() {
        val main = startMain()
        // This is the event the profile menu publishes; it makes MainActivity start
        // NotificationsActivity.
        RxBus.publish(RxBusEvent.MenuNavigationRequestEvent(RxBusEvent.MENU_INTERACTION_TYPE_NOTIFICATIONS_SCREEN, 0, null))
        val poder = switches(openedSettings(main))[1]
        // messaging is the process-wide FirebaseMessaging instance, so finally resets the flag to
        // keep later tests' topic calls from failing.
        messaging.topicCallsFail = true
        try {
            poder.performClick()
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            // Running the queued main-thread work delivers the failure, which closes the dialog
            // and undoes the change.
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(dialog.isShowing)
            assertFalse(poder.isChecked)
            assertFalse(PushManager.instance.subscriptionStatus()["poder"]!!)
            // The default is true again, so the revert must have stored false and not just left
            // the key absent.
            assertFalse(prefs().getBoolean("poder", true))
            assertFalse("poder" in messaging.subscribedTopics)
        } finally {
            messaging.topicCallsFail = false
        }
    }
}
