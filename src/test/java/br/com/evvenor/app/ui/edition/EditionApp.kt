/*
 * Shared helpers for the edition tests. start brings the app up for a given user, and stop must
 * run after each test. Every controller start creates is kept in started until stop pauses it, so
 * main screens from earlier tests stop reacting to the bus. The view helpers reach into the
 * "edition" fragment's views. nextScreen and forgetScreens read and drain the queue of activity
 * starts that Robolectric records.
 */
package br.com.evvenor.app.ui.edition

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import br.com.evvenor.app.FolhaApplication
import br.com.evvenor.app.R
import br.com.evvenor.app.StandIn
import br.com.evvenor.app.repository.SessionRepository
import br.com.evvenor.app.ui.edition.lastEditions.LastEditionCover
import br.com.evvenor.app.ui.issue.IssueActivity
import br.com.evvenor.app.ui.main.MainActivity
import br.com.evvenor.app.ui.tabConfig.TabConfigRepository
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Support of the edition tests: a later run of the app opened on the edition tab, its views, the screens it starts. */
internal object EditionApp {
    val app get() = RuntimeEnvironment.getApplication()
    private val started = mutableListOf<ActivityController<MainActivity>>()
    /**
     * The user_id the session must report for each known cookie user; a user not in the map, such
     * as null, gives null, so start(null) waits for a session with no user_id.
     */
    private val userIds = mapOf("ana" to "1001", "bruno" to "1002", "carla" to "1003")

    /**
     * Starts the app from its launcher with [user]'s cookie (null: nobody), the edition tab tapped or
     * saved as the default tab, and waits until the connectivity probe counts it online and the
     * covers are listed. The session of an earlier test in this JVM is reloaded first.
     */
    fun start(user: String?, editionDefault: Boolean = false, covers: Boolean = true): MainActivity {
        // A device creates the manifest's providers as the process starts; Robolectric does not.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        // The order matters: cookie first, then registerFirstTime and loadSession, then the wait,
        // so the activity starts with this user's session already loaded.
        StandIn.start()
        StandIn.login(app, user)
        SessionRepository.instance.registerFirstTime(app)
        SessionRepository.instance.loadSession(app)
        StandIn.waitFor("session of $user") { SessionRepository.session.value?.let { it["user_id"] == userIds[user] } == true }
        if (editionDefault) TabConfigRepository.saveTab(app, TabConfigRepository.Tab.TAB_EDITION)
        // The package's launch intent starts MainActivity the way the launcher would.
        val controller = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        started += controller
        val main = controller.get()
        // When the edition tab is not the saved default it is tapped in the bottom menu.
        if (!editionDefault) main.binding.bottomMenu.findViewById<View>(R.id.action_edition).performClick()
        StandIn.waitFor("online") { FolhaApplication.isConnected() }
        // Five covers are the full list the tests expect; with covers false the caller waits on
        // its own condition.
        if (covers) waitFor("covers") { covers(main).size == 5 }
        return main
    }

    /**
     * Delivers what the app posted to the main thread (a LiveData whose posted value is dropped with
     * the test never posts again in this JVM), then pauses the main screens started: a paused one
     * stops answering the app's bus.
     */
    fun stop() {
        shadowOf(Looper.getMainLooper()).idle()
        // Controllers already finishing are skipped; the list is cleared so the next start tracks
        // only its own screens.
        started.forEach { if (!it.get().isFinishing) it.pause() }
        started.clear()
    }

    /** Like StandIn.waitFor, and lets the clock run a little so layout passes and short delays happen. */
    fun waitFor(what: String, timeoutMs: Long = 15000, done: () -> Boolean) =
        StandIn.waitFor(what, timeoutMs) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10)); done() }

    fun fragment(main: MainActivity) = main.supportFragmentManager.findFragmentByTag("edition") as EditionFragment

    /**
     * Collects matches depth-first in child order; a view that matches is returned alone, and its
     * children are not searched.
     */
    fun <T : View> views(root: View, type: Class<T>): List<T> = when {
        type.isInstance(root) -> listOf(type.cast(root))
        root is ViewGroup -> (0 until root.childCount).flatMap { views(root.getChildAt(it), type) }
        else -> emptyList()
    }

    fun covers(main: MainActivity) = views(fragment(main).requireView(), LastEditionCover::class.java)

    fun <T : View> view(main: MainActivity, id: Int): T = fragment(main).requireView().findViewById(id)

    /** The next screen of the app that was started (system requests skipped), or null. */
    fun nextScreen(): Intent? {
        while (true) {
            // The queue of started activities is consumed as it is read; an empty queue returns
            // null.
            val next = shadowOf(app).nextStartedActivity ?: return null
            // Intents with no component, such as implicit system requests, are skipped.
            if (next.component != null) return next
        }
    }

    /** Drops what was started so far (the launch's own requests). */
    fun forgetScreens() {
        // Reads and discards every recorded start until the queue returns null.
        while (shadowOf(app).nextStartedActivity != null) Unit
    }

    fun isIssueScreen(intent: Intent?, issueId: String) =
        intent?.component?.className == IssueActivity::class.java.name && intent.getStringExtra("issueId") == issueId
}
