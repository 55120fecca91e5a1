/*
 * Tests the push path end to end: a token and an incoming message go through
 * FolhaFirebaseMessagingService to a posted notification, and the notification's tap intent is
 * replayed into MainActivity. Each test first calls start, which must run before the service or
 * activity is built. start fixes the device identifier and grants the notification permission.
 * Backend effects such as the saved device and the tap count are read back over HTTP by the
 * top-level helpers. Rendered pages are checked by searching the fragment views for their WebView
 * and reading the URL that Robolectric recorded as last loaded.
 */
package br.com.evvenor.app.push

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import br.com.evvenor.app.StandIn
import br.com.evvenor.app.repository.ConfigRepository
import br.com.evvenor.app.repository.SessionRepository
import br.com.evvenor.app.ui.content.ContentFragment
import br.com.evvenor.app.ui.home.HomeFragment
import br.com.evvenor.app.ui.main.MainActivity
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** What the stand-in backend got on its push routes (services.news.example/push/received). */
private fun pushReceived(): Map<*, *> {
    // A fresh blocking OkHttp call on every poll, so each waitFor condition sees the backend's
    // current state rather than a cached one.
    val request = Request.Builder().url("https://services.news.example/push/received").build()
    // Gson parses an untyped JSON object into nested Maps with numbers as Double, which is why the
    // callers cast to Map and Double; use closes the response body.
    return OkHttpClient().newCall(request).execute().use { Gson().fromJson(it.body!!.string(), Map::class.java) }
}

/** The device the backend saved under this identifier (PushDeviceSaver's POST), or null. */
internal fun savedDevice(identifier: String) = (pushReceived()["devices"] as Map<*, *>)[identifier] as Map<*, *>?

internal fun pushCount(id: String) = ((pushReceived()["counts"] as Map<*, *>)[id] as Double?)?.toInt() ?: 0

/**
 * Notifications are read through the Robolectric shadow of NotificationManager, which records
 * everything posted in this test's application.
 */
@RunWith(RobolectricTestRunner::class)
class PushMessagesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter rather than a stored value, so the shadow is looked up again on each use.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    private fun start(device: String) {
        StandIn.start()
        // Settings.Secure.ANDROID_ID is set to the test's device string; savedDevice looks up the
        // backend's saved device by this same identifier.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, device)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // registerFirstTime runs after the identifier and the permission are in place, before any
        // service or activity is built.
        SessionRepository.getInstance().registerFirstTime(app)
    }

    /**
     * create() runs the service's onCreate; the tests then call its callbacks directly instead of
     * going through Firebase delivery.
     */
    private fun service() = Robolectric.buildService(FolhaFirebaseMessagingService::class.java).create().get()

    /**
     * The PendingIntent's shadow returns the Intent it wraps, so a tap can be replayed by
     * launching or re-delivering that Intent.
     */
    private fun tapIntent(n: Notification): Intent = shadowOf(n.contentIntent).savedIntent

    /**
     * Depth-first search that returns the first WebView in child order, or null when the tree has
     * none.
     */
    private fun webView(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webView(view.getChildAt(it)) }
        else -> null
    }

    /**
     * Returns "" when the fragment has no view yet or no WebView was found, so startsWith checks
     * on it stay false until a page is loaded.
     */
    private fun loaded(view: View?) = view?.let { webView(it) }?.let { shadowOf(it).lastLoadedUrl } ?: ""

    @Test
    fun pushIsPostedAndItsTapOpensTheLinkAndCountsIt() {
        // nanoTime makes the device identifier and push id unique per run, so entries the backend
        // kept from earlier runs cannot satisfy the waits.
        val device = "push-" + System.nanoTime()
        start(device)
        val service = service()
        service.onNewToken("token-1")
        // Waiting for the device to be saved after onNewToken keeps that request from overlapping
        // the message handling that follows.
        StandIn.waitFor("device saved") { savedDevice(device) != null }

        val id = "p" + System.nanoTime()
        val link = "https://www.newspaper.example/mercado/2024/10/juros.shtml"
        service.onMessageReceived(RemoteMessage(mapOf(
            "folha_title" to "Juros sobem", "folha_text" to "Copom eleva a Selic", "original_url" to link, "folha_id" to id,
            "folha_image" to "https://maven.news.example/files/covers/4100_thumb.jpg",
            "service_url" to "https://services.news.example/push/count?id_push=$id")))
        // single() also asserts that exactly one notification was posted.
        val n = notifications.allNotifications.single()
        assertEquals("Juros sobem", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Copom eleva a Selic", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // A large icon being set shows the folha_image URL was fetched and attached.
        assertNotNull(n.getLargeIcon())
        // The notification's only action wraps a chooser; its EXTRA_INTENT is the share intent,
        // whose text is the message text, a space, then the link.
        val share = shadowOf(n.actions.single().actionIntent).savedIntent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("Copom eleva a Selic $link", share.getStringExtra(Intent.EXTRA_TEXT))

        // Launching MainActivity with the replayed tap intent is the tap; the count request for
        // id_push is expected to follow from it.
        val main = Robolectric.buildActivity(MainActivity::class.java, tapIntent(n)).setup().get()
        StandIn.waitFor("content loaded") { loaded(main.supportFragmentManager.findFragmentByTag("webview")?.view).startsWith(link) }
        // The count must reach exactly 1: a second count request for the same tap would fail this
        // wait.
        StandIn.waitFor("push counted") { pushCount(id) == 1 }
        assertTrue(main.supportFragmentManager.findFragmentByTag("webview") is ContentFragment)
        // The tap also clears the posted notification.
        assertTrue(notifications.allNotifications.isEmpty())
    }

    @Test
    fun notificationIntentCarriesThePushAndDefaults() {
        start("push-defaults")
        // The message has no title, text or link, so the posted notification and its tap intent
        // show the defaults filled in.
        service().onMessageReceived(RemoteMessage(mapOf("folha_id" to "7", "service_url" to "https://services.news.example/push/count?id_push=7")))
        val posted = notifications.activeNotifications.single()
        assertEquals("Daily News", posted.notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        val tap = tapIntent(posted.notification)
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        // The notification id is used as the intent action; PendingIntent matching ignores extras,
        // so a distinct action keeps one notification's intent from being matched to another's.
        assertEquals(posted.id.toString(), tap.action)
        assertEquals(posted.id, tap.getIntExtra("id", -1))
        assertTrue(tap.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // The extras the tap carries into MainActivity: the default link, the push id, the count
        // URL and the default title.
        assertEquals(listOf("http://www.news.example", "7", "https://services.news.example/push/count?id_push=7", "Daily News"),
            listOf("link", "id_push", "service_url", "title").map { tap.getStringExtra(it) })
    }

    @Test
    fun tapLinksOpenByHostInHomeOrContent() {
        start("push-routing")
        val controller = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        val main = controller.get()
        StandIn.waitFor("home loaded") {
            // Waits for both the remote config (urlHome is read from it next) and a first page
            // loaded in the home WebView.
            ConfigRepository.mutableConfig.value != null && loaded(main.supportFragmentManager.findFragmentByTag("home")?.view).isNotEmpty()
        }
        val home = main.supportFragmentManager.findFragmentByTag("home") as HomeFragment
        // A link under urlHome is handled inside the home tab. The other link is on a different
        // host and goes to a ContentFragment tagged "webview".
        val homeLink = ConfigRepository.configData.urlHome + "poder/2024/10/eleicao.shtml"
        val otherLink = "https://sites.publisher.example/especial/2024.shtml"

        FolhaFirebaseMessagingService.createNotification(app, "Home", "Home", homeLink, "", "h1", "")
        // newIntent delivers the tap to the running activity, as onNewIntent, rather than starting
        // a new one; idle then runs the posted fragment work.
        controller.newIntent(tapIntent(notifications.allNotifications.last()))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(loaded(home.view).startsWith(homeLink))
        // No content fragment may be created for a home link.
        assertEquals(null, main.supportFragmentManager.findFragmentByTag("webview"))

        FolhaFirebaseMessagingService.createNotification(app, "Outro", "Outro", otherLink, "", "o1", "")
        controller.newIntent(tapIntent(notifications.allNotifications.last()))
        shadowOf(Looper.getMainLooper()).idle()
        val content = main.supportFragmentManager.findFragmentByTag("webview") as ContentFragment
        assertTrue(loaded(content.view).startsWith(otherLink))
    }

    @Test
    fun pushTesterBroadcastPostsTheSampleNotification() {
        start("push-tester")
        // The broadcast alone makes the app post a sample notification; no service call is made.
        app.sendBroadcast(Intent("net.quanetia.pushtester.ACTION_PUSH_RECEIVED"))
        shadowOf(Looper.getMainLooper()).idle()
        val n = notifications.allNotifications.single()
        val title = n.extras.getCharSequence(Notification.EXTRA_TITLE).toString()
        assertEquals(title, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertTrue(tapIntent(n).getStringExtra("link")!!.startsWith("https://www.news.example/poder/2024/10/"))
    }
}
