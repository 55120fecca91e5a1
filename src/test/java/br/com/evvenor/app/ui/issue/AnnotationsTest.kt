/*
 * Drives the issue reader's link annotations end to end under Robolectric. Each scenario starts
 * the app through Reader, opens one issue and waits with Reader.shown until a page image is
 * loaded. It then taps the screen spot where the page's AnnotationOverlay placed a link. The
 * helpers find and tapLink locate the overlay in the page's view tree and turn an annotation's
 * placed rectangle into a tap, so taps only land once placement has run. The last test checks the
 * placement arithmetic directly, from page coordinates to fractions of the page to pixels on
 * screen.
 */
package br.com.evvenor.app.ui.issue

import android.content.Intent
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import br.com.evvenor.app.R
import br.com.evvenor.app.data.PageEntity
import br.com.evvenor.app.repository.ConfigRepository
import br.com.evvenor.app.ui.content.ContentActivity
import br.com.evvenor.app.ui.issue.annotations.AnnotationOverlay
import br.com.evvenor.app.ui.issue.annotations.AnnotationParser
import br.com.evvenor.app.ui.issue.annotations.youtube.YouTubeFloatingView
import br.com.evvenor.app.ui.issue.page.AdvertisingLinkPage
import br.com.evvenor.app.ui.issue.page.Page
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AnnotationsTest {

    /**
     * Depth-first search that checks the root itself before its children and returns the first
     * match in child order, or null when no view of that type exists below root.
     */
    private fun <T : View> find(root: View, type: Class<T>): T? {
        if (type.isInstance(root)) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type)?.let { return it }
        return null
    }

    /** Taps the centre of the annotation the page placed for [href] (stand-in pages are 600 × 900). */
    private fun tapLink(page: Page, href: String) {
        // Throws if the page has no overlay or no annotation with exactly this url; the rectangle
        // is in the cover image's coordinates, which is why the tap goes to coverImage.
        val rect = find(page.overlayHolder, AnnotationOverlay::class.java)!!.annotationPositions.entries.first { it.key.url == href }.value
        Reader.tap(page.coverImage, rect.exactCenterX(), rect.exactCenterY())
    }

    @Test
    fun linkToolbarOpensSharesAndGifts() {
        Reader.startApp("ana")
        val activity = Reader.open("4104").get()
        val page = Reader.shown(activity, 0)
        val href = "https://www.news.example/poder/"
        // The url only has to start with href, so link.url, the full one, is what the later taps
        // and assertions use.
        val link = find(page.overlayHolder, AnnotationOverlay::class.java)!!.annotations.first { it.url.startsWith(href) }

        // Each button below gets a fresh tap first, so every action starts from the annotation's
        // toolbar just opened by that tap.
        tapLink(page, link.url)
        page.overlayHolder.findViewById<View>(R.id.annotationOpen).performClick()
        val open = Reader.nextStarted()!!
        assertEquals(ContentActivity::class.java.name, open.component!!.className)
        assertEquals(link.url, open.getStringExtra("link"))

        tapLink(page, link.url)
        page.overlayHolder.findViewById<View>(R.id.annotationShare).performClick()
        // The started intent wraps the real send intent in EXTRA_INTENT; its text is the label, a
        // blank line, then the url with fixed tracking parameters appended.
        val shared = Reader.nextStarted()!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(link.label + "\n\n" + link.url + "?utm_source=sharenativo&utm_medium=social&utm_campaign=sharenativopdf",
            shared.getStringExtra(Intent.EXTRA_TEXT))

        tapLink(page, link.url)
        page.overlayHolder.findViewById<View>(R.id.annotationGift).performClick()
        // The sheet appears asynchronously, so its visibility is polled instead of asserted right
        // after the click.
        br.com.evvenor.app.StandIn.waitFor("gift sheet") { activity.binding.giftBottomSheet.visibility == View.VISIBLE }
        activity.binding.giftBottomSheet.findViewById<View>(R.id.issueGiftWhatsapp).performClick()
        // Only a prefix is checked because the value after "?gift=" is produced at run time.
        assertTrue(Reader.nextStarted()!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains(link.url + "?gift="))
    }

    @Test
    fun adPagesOpenInTheAppAndVideosInTheFloatingPlayer() {
        Reader.startApp("ana")
        val activity = Reader.open("4104").get()
        // In this issue, position 1 is the advertising page and position 2 the video page.
        activity.binding.viewPager.setCurrentItem(1)
        val adPage = Reader.shown(activity, 1)
        // An advertising page adds AdvertisingLinkPage to its overlay; its link still opens in a
        // screen, with the url as the "link" extra.
        assertNotNull(find(adPage.overlayHolder, AdvertisingLinkPage::class.java))
        tapLink(adPage, "https://www.news.example/anuncio/assine")
        assertEquals("https://www.news.example/anuncio/assine", Reader.nextStarted()!!.getStringExtra("link"))

        activity.binding.viewPager.setCurrentItem(2)
        val videoPage = Reader.shown(activity, 2)
        val video = "https://www.youtube.com/watch?v=M7lc1UVf-VE"
        tapLink(videoPage, video)
        // A video link opens YouTubeFloatingView inside the activity's content view instead of
        // starting a screen, so nextStarted must be null.
        assertNotNull(find(activity.findViewById(android.R.id.content), YouTubeFloatingView::class.java))
        assertNull(Reader.nextStarted())

        // ConfigRepository is shared by all tests, so the flag is switched on a copy and the
        // original is put back in finally, even when the assertion fails.
        val config = ConfigRepository.mutableConfig.value!!
        ConfigRepository.mutableConfig.value = config.copy(youtubePlayerDisabled = true)
        try {
            tapLink(videoPage, video)
            // With the player disabled, the same tap falls back to opening the video url in a
            // screen.
            assertEquals(video, Reader.nextStarted()!!.getStringExtra("link"))
        } finally {
            ConfigRepository.mutableConfig.value = config
        }
    }

    @Test
    fun fullscreenVideoTurnsWithTheDeviceAndIsReleasedOnClose() {
        Reader.startApp("ana")
        val activity = Reader.open("4104").get()
        // Robolectric has no sensors by default; the accelerometer is added and auto-rotate set to
        // 1, so the player has a sensor to follow and rotation is allowed.
        val sensors = activity.getSystemService(SensorManager::class.java)
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensors).addSensor(accelerometer)
        Settings.System.putInt(activity.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1)
        activity.binding.viewPager.setCurrentItem(2)
        tapLink(Reader.shown(activity, 2), "https://www.youtube.com/watch?v=M7lc1UVf-VE")
        val player = find(activity.findViewById(android.R.id.content), YouTubeFloatingView::class.java)!!
        val video = find(player, YouTubePlayerView::class.java)!!
        // A reading of 9.8 on x and 0 on y and z puts gravity along the device's width, that is,
        // held sideways.
        val turn = { // sideways; the player takes one turn per half second (of the wall clock)
            Thread.sleep(500)
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(9.8f, 0f, 0f)).build())
        }
        // Advances the main looper by 600 ms of virtual time for the resize to finish, while turn
        // waits on the real clock.
        val settle = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)) }

        // Turned sideways while the player grows to fullscreen, and still sideways after.
        player.onMaximizeClicked()
        turn(); settle(); turn(); settle()
        assertEquals(90f, video.rotation)
        // Back to the floating player and to fullscreen again, the device still sideways.
        player.onMinimizeClicked(); settle()
        // Minimizing returns the video to 0 degrees even though the device is still sideways.
        assertEquals(0f, video.rotation)
        // After this second maximize, a single turn is enough to bring the rotation back to 90.
        player.onMaximizeClicked(); settle(); turn(); settle()
        assertEquals(90f, video.rotation)

        val web = find(video, WebView::class.java)!!
        player.onCloseClicked()
        // Closing the player must destroy the WebView inside the YouTube player view, which is
        // checked through Robolectric's shadow.
        assertTrue(shadowOf(web).wasDestroyCalled())
    }

    /**
     * Pure placement arithmetic with no app start. The link is x 150, y 90, width 300, height 180
     * on a 600 × 900 page, so left is 150/600 = 0.25, top 90/900 = 0.1, right (150+300)/600 = 0.75
     * and bottom (90+180)/900 = 0.3.
     */
    @Test
    fun annotationsArePlacedOnThePageAsDrawn() {
        val link = PageEntity.IssuePageLink(150f, 90f, 300f, 180f, "https://www.news.example/a", "A", null)
        // On a 1200-wide spread with offset 0.5, the same link gives 150/1200 + 0.5 = 0.625 and
        // 450/1200 + 0.5 = 0.875, while y is unchanged.
        assertEquals(RectF(0.25f, 0.1f, 0.75f, 0.3f), AnnotationParser.parseIssuePage(600, 900, link).rect)
        // The right page of a 1200-wide spread: its own x, shifted by half the spread.
        assertEquals(RectF(0.625f, 0.1f, 0.875f, 0.3f), AnnotationParser.parseIssuePage(1200, 900, link, 0.5f).rect)

        val model = AnnotationParser.parseIssuePage(600, 900, link)
        // The click callback is ignored here; only positions and hit tests are checked.
        val overlay = AnnotationOverlay(RuntimeEnvironment.getApplication(), arrayListOf(model), 600, 900) { _, _ -> }
        // The page drawn at half size, 10 px from the left and 20 px down.
        overlay.render(Rect(10, 20, 310, 470), PointF(10f, 20f))
        // Rect(10, 20, 310, 470) is 300 × 450, half the page. The link therefore maps to left 0.25
        // × 300 + 10 = 85, top 0.1 × 450 + 20 = 65, right 0.75 × 300 + 10 = 235 and bottom 0.3 ×
        // 450 + 20 = 155.
        assertEquals(Rect(85, 65, 235, 155), overlay.annotationPositions[model])
        // (100, 100) lies inside 85..235 × 65..155; (300, 100) is right of 235 and hits nothing.
        assertEquals(model, overlay.getAnnotationAt(PointF(100f, 100f)))
        assertNull(overlay.getAnnotationAt(PointF(300f, 100f)))
        // The overlay's first child view is moved to the annotation's left edge of 85.
        assertEquals(85f, overlay.getChildAt(0).x)
    }
}
