/*
 * Drives the app from its launcher intent through up to eight screens under Robolectric with
 * native graphics. Each round builds the activity named by the current intent, runs the looper and
 * background work with settle, saves a PNG of the decor view and prints any loaded web URL. The
 * next intent is the app's own next started activity, or else the one a user action on a waiting
 * screen produces. The run stops when neither gives an intent.
 */
package br.com.evvenor.app

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.webkit.WebView
import com.squareup.picasso.PicassoProvider
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.backend.StandInBackend
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The start command (`mvn test -Pstart`): runs the stand-in backend, lets Robolectric create the
 * application from the manifest and launch its launcher activity, then follows the screens the app
 * opens. Where a screen waits for the user, it does what a user does there (continue on the offer
 * page, skip the onboarding). Prints each screen and saves a screenshot of it under target/start/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @Test
    fun start() {
        StandInBackend.start()
        val app = RuntimeEnvironment.getApplication()
        // The host device's id, which Robolectric leaves null (a real device has one).
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "standin-device")
        // The manifest's provider, which a device creates at start and Robolectric does not.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        // Clearing the folder first keeps shots from an earlier run from mixing with this run's
        // numbered files.
        val out = File("target/start").apply { deleteRecursively(); mkdirs() }
        var step = 0
        // The cap of eight ends the run even if the app keeps sending screens back and forth.
        while (intent != null && step < 8) {
            val activity = Robolectric.buildActivity(
                Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
            settle()
            val name = activity.javaClass.simpleName
            // step is raised before use, so files are numbered from 1, as in 1-MainActivity.png.
            val png = File(out, "${++step}-$name.png")
            screenshot(activity, png)
            // A screen that finishes during setup, such as one that only forwards, is still shot
            // and marked as finished.
            println("Screen $step: $name${if (activity.isFinishing) " (finished, hands on)" else ""} -> $png")
            findWebView(activity.window.decorView)?.let { println("  web page: ${shadowOf(it).lastLoadedUrl}") }
            // An activity the screen started itself takes precedence; userAction runs only when
            // nothing was started.
            intent = nextScreen() ?: userAction(activity)
        }
    }

    /** The next screen of this app that was started; other intents (a permission request) are printed. */
    private fun nextScreen(): Intent? {
        while (true) {
            // Each call pops one started intent. Those without a component, such as a permission
            // request to the system, are printed and passed over until a screen or nothing
            // remains.
            val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity ?: return null
            if (next.component != null) return next
            println("  asks the system: ${next.action}")
        }
    }

    /** Lets the main looper run, timers included, while the app's background threads answer. */
    private fun settle() {
        // Forty steps advance the looper clock by 4 s in all, enough for a 3 s countdown. They
        // also sleep 2 s of real time, so IO threads can post their answers back.
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
    }

    /** What a user does on a screen that waits: the offer page's continue, the onboarding's skip. */
    private fun userAction(activity: Activity): Intent? {
        val web = findWebView(activity.window.decorView)
        // Only the two screens that wait for the user get an action; any other returns null, which
        // ends the loop in start.
        when (activity.javaClass.simpleName) {
            "SubscriptionOfferActivity" -> web?.let { w ->
                val bridge = shadowOf(w).getJavascriptInterface("FolhaAndroid")
                // The page's JavaScript interface is called by reflection with the JSON a page
                // would send. isAccessible allows the call even when the interface's class is not
                // public.
                bridge.javaClass.getMethod("onboarding", String::class.java)
                    .apply { isAccessible = true }.invoke(bridge, """{"action":"continue"}""")
            }
            "OnboardingActivity" -> activity.findViewById<View>(R.id.skip).performClick()
            else -> return null
        }
        // The action's result may be posted through the looper, so the looper runs again before
        // the next started screen is read.
        settle()
        return nextScreen()
    }

    private fun findWebView(view: View): WebView? {
        if (view is WebView) return view
        // Depth-first over the view tree; the first WebView found is returned.
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) findWebView(view.getChildAt(i))?.let { return it }
        return null
    }

    private fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        // coerceAtLeast(1) keeps createBitmap from getting a zero size when the decor view was
        // never laid out.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
