/*
 * Follows what MainActivity and the push messaging service send to Firebase Analytics, the Google
 * Analytics tracker and Crashlytics, and when MainActivity requests an in-app review, as tracked
 * through the APP_REVIEW preferences. startMain grants the notification permission, registers the
 * session and empties the Firebase event list before building MainActivity, so each test sees only
 * the events from its own start. firebaseEvents and trackerHits reduce both sinks to "name label"
 * strings that are easy to compare. The looper property advances the main looper's clock, which
 * lets the last two tests step through the delay before the request and check that pausing
 * MainActivity cancels it.
 */
package br.com.evvenor.app.util

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import br.com.evvenor.app.R
import br.com.evvenor.app.StandIn
import br.com.evvenor.app.push.FolhaFirebaseMessagingService
import br.com.evvenor.app.repository.SessionRepository
import br.com.evvenor.app.ui.main.MainActivity
import com.google.android.gms.analytics.GoogleAnalytics
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.RemoteMessage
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
import org.robolectric.shadows.ShadowLog
import java.net.MalformedURLException
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AnalyticsReviewTest {
    private val app = RuntimeEnvironment.getApplication()
    private val firebase = FirebaseAnalytics.getInstance(app)
    private val looper get() = shadowOf(Looper.getMainLooper())

    private fun startMain(intent: Intent = Intent(app, MainActivity::class.java)): ActivityController<MainActivity> {
        StandIn.start()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        SessionRepository.getInstance().registerFirstTime(app)
        firebase.events.clear()
        return Robolectric.buildActivity(MainActivity::class.java, intent).setup()
    }

    private fun tracker() = GoogleAnalytics.getInstance(app).trackers.last()

    /** The Firebase events as "name label", the label being e_label or screen_name. */
    private fun firebaseEvents() = firebase.events.map { "${it.first} ${it.second.getString("e_label") ?: it.second.getString("screen_name")}" }

    /** The tracker's hits as "type label", the label being &el or the screen name &cd. */
    private fun trackerHits() = tracker().hits.map { "${it["&t"]} ${it["&el"] ?: it["&cd"]}" }

    private fun reviewDate() = app.getSharedPreferences("APP_REVIEW", Context.MODE_PRIVATE).getLong("APP_REVIEW_DATE", -1)

    private fun setReviewDate(date: Long) = app.getSharedPreferences("APP_REVIEW", Context.MODE_PRIVATE).edit().putLong("APP_REVIEW_DATE", date).commit()

    /** The Play review library's own log of a review request (it logs under "PlayCore"). */
    private fun reviewAsked() = ShadowLog.getLogsForTag("PlayCore").any { it.msg.contains("requestInAppReview") }

    @Test
    fun tabScreensReachBothTrackers() {
        val main = startMain().get()
        // A start on the home tab logs its screen view and then the Agora menu event, in that
        // order, to both sinks.
        assertEquals(listOf("screen_view Home", "menu_peapp Agora"), firebaseEvents().take(2))
        assertEquals(listOf("screenview Home", "event Agora"), trackerHits().take(2))

        // Selecting the sections tab adds a Menu screen view to both sinks.
        main.findViewById<View>(R.id.action_sections).performClick()
        assertTrue("screen_view Menu" in firebaseEvents())
        assertTrue("screenview Menu" in trackerHits())
    }

    @Test
    fun openedPushIsTrackedAndItsFailedCountReachesCrashlytics() {
        StandIn.start()
        val crashlytics = FirebaseCrashlytics.getInstance()
        // Cleared first so the wait below only matches an exception recorded during this test.
        crashlytics.recordedExceptions.clear()
        val service = Robolectric.buildService(FolhaFirebaseMessagingService::class.java).create().get()
        // The message carries id 42 and an article URL; the service logs its arrival to
        // Crashlytics and posts one notification.
        service.onMessageReceived(RemoteMessage(mapOf("folha_id" to "42", "original_url" to "https://www.newspaper.example/a.shtml")))
        assertTrue(crashlytics.logs.contains("push received"))
        assertEquals(true, crashlytics.customKeys["push_received"])

        // single() fails unless exactly one notification was posted.
        val notification = shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).allNotifications.single()
        // Starting MainActivity with the notification's content intent acts like a tap on it.
        startMain(shadowOf(notification.contentIntent).savedIntent)
        // Handling the opened push records a MalformedURLException for its count in Crashlytics,
        // and waiting for that shows the push was processed.
        StandIn.waitFor("count failure logged") { crashlytics.recordedExceptions.any { it is MalformedURLException } }
        // The push event is labelled ID_ plus the message id and is followed by a Webview screen
        // view.
        assertTrue(firebaseEvents().containsAll(listOf("Push_Notification ID_42", "screen_view Webview")))
        assertTrue(trackerHits().containsAll(listOf("event ID_42", "screenview Webview")))
    }

    @Test
    fun reviewIsAskedAfterItsDelayWhenDue() {
        // Setting the date 61 days back makes the request due.
        setReviewDate(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(61))
        startMain()
        // Cleared after the start so that only a request made during the delay counts.
        ShadowLog.clear()
        // Nothing is requested at 50 seconds but the request is logged by 65, so the delay lies
        // between those two points.
        looper.idleFor(Duration.ofSeconds(50))
        assertFalse(reviewAsked())
        looper.idleFor(Duration.ofSeconds(15))
        assertTrue(reviewAsked())
        // Making the request resets the stored date to now, which restarts the wait.
        assertTrue(reviewDate() > System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1))
    }

    @Test
    fun reviewScheduleRecordsTheFirstDateAndStopCancelsTheTimer() {
        val controller = startMain()
        val first = reviewDate()
        // -1 means the key is absent, so the first start must have written the date.
        assertTrue(first > 0)
        looper.idleFor(Duration.ofMinutes(2))
        assertFalse(reviewAsked())
        // The request is not due, so two minutes pass with no request and the date stays the same.
        assertEquals(first, reviewDate())

        val due = first - TimeUnit.DAYS.toMillis(61)
        setReviewDate(due)
        // Pausing and then resuming reads the due date again and schedules the request.
        controller.pause().resume()
        // 30 seconds is less than the 50 already shown to be too early, so the timer is still
        // pending when pause cancels it.
        looper.idleFor(Duration.ofSeconds(30))
        controller.pause()
        looper.idleFor(Duration.ofMinutes(2))
        assertFalse(reviewAsked())
        // No request ran, so the due date was never reset.
        assertEquals(due, reviewDate())
    }
}
