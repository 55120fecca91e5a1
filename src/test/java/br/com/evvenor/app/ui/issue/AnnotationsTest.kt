package br.com.evvenor.app.ui.issue

import android.content.Intent
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import android.view.ViewGroup
import br.com.evvenor.app.R
import br.com.evvenor.app.data.PageEntity
import br.com.evvenor.app.repository.ConfigRepository
import br.com.evvenor.app.ui.content.ContentActivity
import br.com.evvenor.app.ui.issue.annotations.AnnotationOverlay
import br.com.evvenor.app.ui.issue.annotations.AnnotationParser
import br.com.evvenor.app.ui.issue.annotations.youtube.YouTubeFloatingView
import br.com.evvenor.app.ui.issue.page.AdvertisingLinkPage
import br.com.evvenor.app.ui.issue.page.Page
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AnnotationsTest {

    private fun <T : View> find(root: View, type: Class<T>): T? {
        if (type.isInstance(root)) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type)?.let { return it }
        return null
    }

    /** Taps the centre of the annotation the page placed for [href] (stand-in pages are 600 × 900). */
    private fun tapLink(page: Page, href: String) {
        val rect = find(page.overlayHolder, AnnotationOverlay::class.java)!!.annotationPositions.entries.first { it.key.url == href }.value
        Reader.tap(page.coverImage, rect.exactCenterX(), rect.exactCenterY())
    }

    @Test
    fun linkToolbarOpensSharesAndGifts() {
        Reader.startApp("ana")
        val activity = Reader.open("4104").get()
        val page = Reader.shown(activity, 0)
        val href = "https://www.news.example/poder/"
        val link = find(page.overlayHolder, AnnotationOverlay::class.java)!!.annotations.first { it.url.startsWith(href) }

        tapLink(page, link.url)
        page.overlayHolder.findViewById<View>(R.id.annotationOpen).performClick()
        val open = Reader.nextStarted()!!
        assertEquals(ContentActivity::class.java.name, open.component!!.className)
        assertEquals(link.url, open.getStringExtra("link"))

        tapLink(page, link.url)
        page.overlayHolder.findViewById<View>(R.id.annotationShare).performClick()
        val shared = Reader.nextStarted()!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(link.label + "\n\n" + link.url + "?utm_source=sharenativo&utm_medium=social&utm_campaign=sharenativopdf",
            shared.getStringExtra(Intent.EXTRA_TEXT))

        tapLink(page, link.url)
        page.overlayHolder.findViewById<View>(R.id.annotationGift).performClick()
        br.com.evvenor.app.StandIn.waitFor("gift sheet") { activity.binding.giftBottomSheet.visibility == View.VISIBLE }
        activity.binding.giftBottomSheet.findViewById<View>(R.id.issueGiftWhatsapp).performClick()
        assertTrue(Reader.nextStarted()!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains(link.url + "?gift="))
    }

    @Test
    fun adPagesOpenInTheAppAndVideosInTheFloatingPlayer() {
        Reader.startApp("ana")
        val activity = Reader.open("4104").get()
        activity.binding.viewPager.setCurrentItem(1)
        val adPage = Reader.shown(activity, 1)
        assertNotNull(find(adPage.overlayHolder, AdvertisingLinkPage::class.java))
        tapLink(adPage, "https://www.news.example/anuncio/assine")
        assertEquals("https://www.news.example/anuncio/assine", Reader.nextStarted()!!.getStringExtra("link"))

        activity.binding.viewPager.setCurrentItem(2)
        val videoPage = Reader.shown(activity, 2)
        val video = "https://www.youtube.com/watch?v=M7lc1UVf-VE"
        tapLink(videoPage, video)
        assertNotNull(find(activity.findViewById(android.R.id.content), YouTubeFloatingView::class.java))
        assertNull(Reader.nextStarted())

        val config = ConfigRepository.mutableConfig.value!!
        ConfigRepository.mutableConfig.value = config.copy(youtubePlayerDisabled = true)
        try {
            tapLink(videoPage, video)
            assertEquals(video, Reader.nextStarted()!!.getStringExtra("link"))
        } finally {
            ConfigRepository.mutableConfig.value = config
        }
    }

    @Test
    fun annotationsArePlacedOnThePageAsDrawn() {
        val link = PageEntity.IssuePageLink(150f, 90f, 300f, 180f, "https://www.news.example/a", "A", null)
        assertEquals(RectF(0.25f, 0.1f, 0.75f, 0.3f), AnnotationParser.parseIssuePage(600, 900, link).rect)
        // The right page of a 1200-wide spread: its own x, shifted by half the spread.
        assertEquals(RectF(0.625f, 0.1f, 0.875f, 0.3f), AnnotationParser.parseIssuePage(1200, 900, link, 0.5f).rect)

        val model = AnnotationParser.parseIssuePage(600, 900, link)
        val overlay = AnnotationOverlay(RuntimeEnvironment.getApplication(), arrayListOf(model), 600, 900) { _, _ -> }
        // The page drawn at half size, 10 px from the left and 20 px down.
        overlay.render(Rect(10, 20, 310, 470), PointF(10f, 20f))
        assertEquals(Rect(85, 65, 235, 155), overlay.annotationPositions[model])
        assertEquals(model, overlay.getAnnotationAt(PointF(100f, 100f)))
        assertNull(overlay.getAnnotationAt(PointF(300f, 100f)))
        assertEquals(85f, overlay.getChildAt(0).x)
    }
}
