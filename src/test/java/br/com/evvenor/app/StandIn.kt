/*
 * Test helpers shared by the Robolectric suites. StandIn.start brings up StandInBackend, sets the
 * device id and routes every LiveData main-thread post through keptPosts, replaying posts an
 * earlier test left undelivered. login sets a user's entitlements on the backend and stores the
 * matching cookie. waitFor polls the main looper in real time. MainScreens is a JUnit rule that
 * launches MainActivity as a later run would and pauses the screens still running afterwards.
 */
package br.com.evvenor.app

import android.content.Context
import android.os.Looper
import android.provider.Settings
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import androidx.arch.core.executor.TaskExecutor
import java.net.HttpURLConnection
import java.net.URL
import java.util.Collections
import br.com.evvenor.app.repository.SessionRepository
import br.com.evvenor.app.ui.main.MainActivity
import org.junit.Assert.fail
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.backend.StandInBackend

/** Test support: the stand-in backend, its login cookie, and waiting for the app's background work. */
object StandIn {

    /**
     * Starts the backend; the host device gets the ANDROID_ID a real one has (Robolectric's is null).
     * Runs the app's LiveData posts that an earlier test of the class left queued (see [posts]).
     */
    fun start() {
        StandInBackend.start()
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "standin-device")
        ArchTaskExecutor.getInstance().setDelegate(keptPosts)
        // toList copies the list first, since each replayed post removes itself from posts while
        // running.
        posts.toList().forEach(Runnable::run)
    }

    /**
     * The app's posts to the main thread (LiveData.postValue) until they run. Robolectric empties the
     * main looper between tests, and a LiveData whose post is dropped there posts no more: a session
     * loaded as a test ends would freeze the session for the later tests of its class.
     */
    private val posts = Collections.synchronizedList(ArrayList<Runnable>())
    private val keptPosts = object : TaskExecutor() {
        private val default = DefaultTaskExecutor()
        override fun executeOnDiskIO(runnable: Runnable) = default.executeOnDiskIO(runnable)
        override fun isMainThread() = default.isMainThread
        override fun postToMainThread(runnable: Runnable) {
            // Each post gets its own wrapper object, so removal matches exactly this post even
            // when the same runnable is posted twice.
            val post = object : Runnable {
                override fun run() {
                    // remove succeeds only once, so a post replayed by start and also run by the
                    // looper executes a single time.
                    if (posts.remove(this)) runnable.run()
                }
            }
            // Added before it reaches the looper, so a post the looper drops stays in posts for
            // the next start to run.
            posts.add(post)
            default.postToMainThread(post)
        }
    }

    /** The subscriptions the tests grant: ana has the edition, bruno also the restricted sections, carla none. */
    private val entitlements = mapOf("ana" to "folha-impresso", "bruno" to "folha-impresso,folha-mais")

    /**
     * Saves the cookie the app sends to the session URL (see StandInBackend: ana, bruno, carla) and,
     * as this test's own call to the running backend, sets that user's subscription ([entitlements]).
     */
    fun login(context: Context, user: String?) {
        if (user != null) {
            // The grant is the test's own request from the test thread, separate from the app's
            // HTTP client.
            val grant = URL("http://localhost/standin/subscription").openConnection() as HttpURLConnection
            grant.requestMethod = "POST"
            grant.doOutput = true
            // A user missing from entitlements is granted an empty list.
            grant.outputStream.use { it.write("user=$user&entitlements=${entitlements[user].orEmpty()}".toByteArray()) }
            // check throws at once if the backend refuses, so no test runs with the wrong
            // entitlements.
            check(grant.responseCode == 200) { "subscription of $user not set" }
        }
        // A logged-out user gets an empty cookie string rather than no key; commit writes
        // synchronously, so the app reads it straight away.
        context.getSharedPreferences("cookies", Context.MODE_PRIVATE).edit()
            .putString("cookies", if (user == null) "" else "standin_session=$user").commit()
    }

    /** Runs the main looper until [done] holds, while the app's IO threads answer. */
    fun waitFor(what: String, timeoutMs: Long = 15000, done: () -> Boolean) {
        // The timeout is wall-clock time, not looper time. Each round runs the main-thread tasks
        // already due without moving the clock, then sleeps 20 ms for IO threads.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        // fail throws, so a timeout ends the test naming what was awaited.
        fail("timed out waiting for $what")
    }
}

/**
 * The app launched as the launcher does ([launch]: backend up, first run registered, MainActivity
 * set up). After the test, each main screen still running is paused: a paused one stops answering
 * the app's bus.
 */
class MainScreens : ExternalResource() {
    private val started = mutableListOf<ActivityController<MainActivity>>()

    fun launch(): ActivityController<MainActivity> {
        val app = RuntimeEnvironment.getApplication()
        StandIn.start()
        // Registering the first run makes MainActivity open as on a later run, instead of
        // finishing and starting the splash.
        SessionRepository.instance.registerFirstTime(app)
        return Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup().also { started += it }
    }

    /**
     * Screens that already finished are skipped; only those still running are paused.
     */
    override fun after() = started.forEach { if (!it.get().isFinishing) it.pause() }
}
