/*
 * Exercises the issue reader as a user reaches it and hosts Reader, the helper object that
 * AnnotationsTest also uses. Reader.startApp must run first to bring up the main screen and
 * session. Then open builds IssueActivity from an issue fetched from the edition API and waits for
 * its pages, and shown draws frames until a page image is loaded. IssueReaderTest covers
 * page-index navigation, sharing, favourites, offline copies (filesDir versus cacheDir), recovery
 * from broken cached files, page reuse, landscape spreads and teardown. Database checks go through
 * off, since Room rejects queries on the main thread.
 */
package br.com.evvenor.app.ui.issue

import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import br.com.evvenor.app.FolhaApplication
import br.com.evvenor.app.R
import br.com.evvenor.app.StandIn
import br.com.evvenor.app.data.ApiFactory
import br.com.evvenor.app.data.AppDatabase
import br.com.evvenor.app.repository.ConfigRepository
import br.com.evvenor.app.repository.IssueAssetRepository
import br.com.evvenor.app.repository.SessionRepository
import br.com.evvenor.app.ui.issue.page.DoublePage
import br.com.evvenor.app.ui.issue.page.DoublePageAdapter
import br.com.evvenor.app.ui.issue.page.Page
import br.com.evvenor.app.ui.issue.page.SinglePage
import br.com.evvenor.app.ui.issue.page.SinglePageAdapter
import br.com.evvenor.app.ui.main.MainActivity
import br.com.evvenor.app.util.PDFRegionDecoder
import br.com.evvenor.app.util.RxBus
import br.com.evvenor.app.util.RxBusEvent
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.time.Duration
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
import org.robolectric.annotation.GraphicsMode

/** The reader as its user reaches it; shared by the tests of this folder. */
internal object Reader {
    /**
     * A getter, so every call reads the application of the current Robolectric test rather than
     * one captured earlier.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The app started (MainActivity, which starts the connection probe), online, logged in as [user]. */
    fun startApp(user: String) {
        // A device creates the manifest's providers as the process starts; Robolectric does not.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider::class.java)
        // Login and first-run registration happen before MainActivity is built; loadSession then
        // reloads the session for the logged-in user.
        StandIn.start()
        StandIn.login(app, user)
        SessionRepository.instance.registerFirstTime(app)
        Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        SessionRepository.instance.loadSession(app)
        // All three conditions must hold together; the first name is compared with its first
        // letter upper-cased, so lowercase user names still match.
        StandIn.waitFor("session, config and connection") {
            SessionRepository.session.value?.get("first_name") == user.replaceFirstChar { it.uppercase() } &&
                ConfigRepository.mutableConfig.value != null && FolhaApplication.isConnected()
        }
    }

    /** Opens an issue of the edition API as its cover does (LastEditionCover.openIssue) and waits for its pages. */
    fun open(issueId: String, extras: Intent.() -> Unit = {}): ActivityController<IssueActivity> {
        // Throws NoSuchElementException if the edition list has no issue with this id; the issue's
        // own bundle becomes the intent extras.
        val issue = ApiFactory.getMavenApi().getIssues().blockingFirst().body()!!.content.first { it.issueId == issueId }
        // extras is applied after the issue bundle, so a caller can add or override keys such as
        // "isOffline".
        val intent = Intent(app, IssueActivity::class.java).putExtras(issue.toBundle()).apply(extras)
        val controller = Robolectric.buildActivity(IssueActivity::class.java, intent).setup()
        // The elvis operator binds tighter than the comparison, so a missing adapter counts as 0
        // pages and keeps the wait going.
        StandIn.waitFor("pages of $issueId") { controller.get().binding.viewPager.getAdapter()?.itemCount ?: 0 > 0 }
        // Drains the queue of started activities, so a test's nextStarted only sees intents caused
        // after open returned.
        while (nextStarted() != null) Unit // what the main screen asked for before (a permission)
        return controller
    }

    /** Draws the screen once, as the device does on every frame (Robolectric draws none itself). */
    fun frame(activity: IssueActivity) {
        val root = activity.window.decorView
        // The bitmap takes the decor view's size; createBitmap throws on a zero width or height,
        // so this relies on the activity having been laid out.
        root.draw(Canvas(Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)))
    }

    /**
     * Null when there is no adapter yet or it is neither adapter type; positions are adapter
     * positions, which in landscape count spreads, not pages.
     */
    fun page(activity: IssueActivity, position: Int): Page? = when (val adapter = activity.binding.viewPager.getAdapter()) {
        is SinglePageAdapter -> adapter.getCurrentPage(position)
        is DoublePageAdapter -> adapter.getCurrentPage(position)
        else -> null
    }

    /** Waits until the page at [position] shows its image, then lets its annotations be placed. */
    fun shown(activity: IssueActivity, position: Int): Page {
        // Drawing on each poll supplies the frames Robolectric never produces, so loading that
        // depends on drawing can advance; the wait gives up after 30000 ms.
        StandIn.waitFor("page $position shown", 30000) {
            frame(activity)
            page(activity, position)?.coverImage?.isImageLoaded == true
        }
        // One more frame after the image loads, then 200 ms of main-looper time, so the overlay
        // places its annotations before tapLink reads their positions.
        frame(activity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // Read again rather than kept from the wait, and forced non-null because the wait already
        // proved it exists.
        return page(activity, position)!!
    }

    /** A finger's tap at (x, y) of [view]. */
    fun tap(view: View, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        // Down and up share the same down time, with the up 50 ms later, a short press; idle then
        // runs whatever the click posted to the main looper.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The resource id the ImageView's drawable was created from, so icons are compared by
     * R.drawable id.
     */
    fun icon(view: ImageView) = shadowOf(view.drawable).createdFromResId

    /**
     * Removes and returns the next started intent Robolectric recorded, or null when none is left.
     */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class IssueReaderTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so the DAO comes from the database of the current application.
     */
    private val dao get() = AppDatabase.getInstance(app).pageDao()

    /** Room refuses the main thread. */
    private fun <T> off(block: () -> T): T {
        // The block runs on a new thread and join waits for it, so result is set before it is
        // read.
        var result: T? = null
        kotlin.concurrent.thread { result = block() }.join()
        return result!!
    }

    /** Taps the page where it has no link, as a reader does to bring the toolbar back. */
    private fun showToolbar(activity: IssueActivity, page: Page) {
        // (300, 20) is near the top centre of a 600-wide page, a spot these tests treat as having
        // no link.
        Reader.tap(page.coverImage, 300f, 20f)
        assertEquals(View.VISIBLE, activity.binding.toolbar.visibility)
    }

    private fun indexItem(activity: IssueActivity, position: Int): View {
        val list = activity.binding.indexBottomSheet.findViewById<RecyclerView>(R.id.recyclerView)
        // measure(0, 0) passes unspecified specs and layout gives a 2000 × 300 box, so the
        // RecyclerView binds view holders; without it findViewHolderForAdapterPosition returns
        // null and the !! throws.
        list.measure(0, 0); list.layout(0, 0, 2000, 300)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The first page's file comes from cacheDir, and the pages are stored in Room with their
     * sections in page order.
     */
    @Test
    fun readsAnIssueFromItsCover() {
        Reader.startApp("ana")
        val activity = Reader.open("4104").get()
        val first = Reader.shown(activity, 0)
        assertEquals("Poder", activity.binding.subTitle.text)
        assertTrue(first.pageFile!!.path.startsWith(app.cacheDir.path))
        // Polled through off because the pages are written in the background and Room queries
        // cannot run on the main thread.
        StandIn.waitFor("pages stored") { off { dao.getPagesByIssue("4104") }.map { it.caderno } == listOf("Poder", "Poder", "Mercado", "Folha Mais") }

        showToolbar(activity, first)
        activity.binding.toolbarShowPages.performClick()
        // Index position 2 is the third page: the pager moves to item 2, shows its section, and
        // its file name is built from its page id.
        indexItem(activity, 2).performClick()
        assertEquals(2, activity.binding.viewPager.getCurrentItem())
        assertEquals("Mercado", activity.binding.subTitle.text)
        assertEquals(File(app.cacheDir, "page_410403.pdf"), Reader.shown(activity, 2).pageFile)

        activity.binding.toolbarShare.performClick()
        val share = Reader.nextStarted()!!.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The shared link numbers pages from 1, so pager item 2 shares page 3.
        assertEquals("https://www.news.example/digital/edicao/4104/pagina/3", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun restrictedSectionSendsToTheUpgradePage() {
        Reader.startApp("ana")
        val activity = Reader.open("4104").get()
        showToolbar(activity, Reader.shown(activity, 0))
        activity.binding.toolbarShowPages.performClick()
        // Index position 3 belongs to a restricted section: an upgrade page opens in a screen
        // instead, and the pager returns to item 0.
        indexItem(activity, 3).performClick()
        assertEquals("https://sites.publisher.example/premium/upgrade-plus", Reader.nextStarted()!!.getStringExtra("link"))
        StandIn.waitFor("back on an open page") { activity.binding.viewPager.getCurrentItem() == 0 }
    }

    @Test
    fun anIssueWithoutPagesOpensEmpty() {
        Reader.startApp("ana")
        val issue = ApiFactory.getMavenApi().getIssues().blockingFirst().body()!!.content.first { it.issueId == "4101" }
        // Stored pages are deleted off the main thread and the app is marked disconnected, so the
        // offline open finds nothing. Reader.open is not used because it waits for more than zero
        // pages.
        off { dao.deletePages(dao.getPagesByIssue("4101").map { it.pageId }) }
        FolhaApplication.setDisconnected()
        val intent = Intent(app, IssueActivity::class.java).putExtras(issue.toBundle()).putExtra("isOffline", true)
        val activity = Robolectric.buildActivity(IssueActivity::class.java, intent).setup().get()
        StandIn.waitFor("pages read") { activity.binding.viewPager.getAdapter() != null }
        // An adapter is still set, with zero items, rather than none.
        assertEquals(0, activity.binding.viewPager.getAdapter()!!.itemCount)
    }

    @Test
    fun favouriteFollowsTheServer() {
        Reader.startApp("ana")
        // Asks the server each time for the favourites of user id "1001", so the assertions check
        // the server and not only the icon.
        val favourites = { ApiFactory.getMavenApi().getFavorites("1001").blockingFirst().body()!!.issues.map { it.issueId } }
        val activity = Reader.open("4103").get()
        // Icons are compared by resource id; the wait lets the favourite state arrive before the
        // toolbar is used.
        StandIn.waitFor("state read") { Reader.icon(activity.binding.toolbarFavorite) == R.drawable.ic_action_unfavorite }
        showToolbar(activity, Reader.shown(activity, 0))
        activity.binding.toolbarFavorite.performClick()
        StandIn.waitFor("favourited") { Reader.icon(activity.binding.toolbarFavorite) == R.drawable.ic_action_favorite }
        assertTrue("4103" in favourites())

        // A second IssueActivity for the same issue must read the favourite state back from the
        // server.
        val again = Reader.open("4103").get()
        StandIn.waitFor("state read again") { Reader.icon(again.binding.toolbarFavorite) == R.drawable.ic_action_favorite }
        again.binding.toolbarFavorite.performClick()
        StandIn.waitFor("unfavourited") { Reader.icon(again.binding.toolbarFavorite) == R.drawable.ic_action_unfavorite }
        assertFalse("4103" in favourites())
    }

    @Test
    fun savesReadsAndRemovesTheOfflineCopy() {
        Reader.startApp("ana")
        val activity = Reader.open("4102").get()
        showToolbar(activity, Reader.shown(activity, 0))
        activity.binding.toolbarAvailableOffline.performClick()
        // Saving downloads every page, hence the longer 30000 ms wait.
        StandIn.waitFor("saved", 30000) { Reader.icon(activity.binding.toolbarAvailableOffline) == R.drawable.ic_issue_downloaded }
        val ids = off { dao.getPagesByIssue("4102") }.map { it.pageId }
        // Every stored page is flagged 1 once saved, and 0 after the removal below.
        assertEquals(listOf(1), off { dao.getPagesByIssue("4102") }.map { it.pageAvailableOffline }.distinct())
        // Both the PDF and the image of each page end up in filesDir and none remain in cacheDir.
        for (id in ids) for (ext in listOf("pdf", "jpg")) {
            assertTrue(File(app.filesDir, "page_$id.$ext").exists())
            assertFalse(File(app.cacheDir, "page_$id.$ext").exists())
        }
        // Saving the saved copy again (as a cover still offering the save does) keeps its files.
        IssueAssetRepository.saveIssueOffline(app, ApiFactory.getMavenApi().getIssue("4102").blockingFirst().body()!!).subscribeOn(Schedulers.io()).blockingFirst()
        // The files still exist and are non-empty, so saving again neither emptied nor deleted
        // them.
        assertTrue(ids.all { File(app.filesDir, "page_$it.pdf").length() > 0 })

        FolhaApplication.setDisconnected()
        // Opening with "isOffline" while disconnected hides the save button and reads the first
        // page from filesDir.
        val offline = Reader.open("4102") { putExtra("isOffline", true) }.get()
        assertEquals(View.GONE, offline.binding.toolbarAvailableOffline.visibility)
        assertEquals(File(app.filesDir, "page_${ids[0]}.pdf"), Reader.shown(offline, 0).pageFile)

        // The first activity is still alive, so its button now removes the copy; flags and files
        // are cleared for every page.
        activity.binding.toolbarAvailableOffline.performClick()
        StandIn.waitFor("removed") { Reader.icon(activity.binding.toolbarAvailableOffline) == R.drawable.ic_issue_download }
        assertEquals(listOf(0), off { dao.getPagesByIssue("4102") }.map { it.pageAvailableOffline }.distinct())
        assertFalse(ids.any { File(app.filesDir, "page_$it.pdf").exists() })
    }

    @Test
    fun invalidFilesAreDroppedAndThePageRetries() {
        Reader.startApp("ana")
        val pages = ApiFactory.getMavenApi().getIssue("4101").blockingFirst().body()!!
        // A cached PDF with invalid content and a cached image are written for the first page
        // before the reader opens.
        val broken = File(app.cacheDir, "page_${pages[0].pageId}.pdf").apply { writeText("not a pdf") }
        File(app.cacheDir, "page_${pages[0].pageId}.jpg").writeText("cached")
        val activity = Reader.open("4101").get()
        // Instead of showing the invalid PDF, the page offers a retry button, and the file is
        // deleted.
        StandIn.waitFor("retry offered") { Reader.page(activity, 0)?.findViewById<View>(R.id.retryButton)?.visibility == View.VISIBLE }
        assertFalse(broken.exists())
        Reader.page(activity, 0)!!.findViewById<View>(R.id.retryButton).performClick()
        // The retry downloads a real, non-empty PDF.
        assertTrue(Reader.shown(activity, 0).pageFile!!.length() > 0)

        // A copy of the first page whose id and PDF url point at a file the server lacks; loading
        // fails and leaves no file under the new id.
        val missing = pages[0].copy(pageId = 999, urlPdf = pages[0].urlPdf.replace("${pages[0].pageId}.pdf", "999.pdf"))
        assertTrue(runCatching { IssueAssetRepository.getPageFiles(app, missing).subscribeOn(Schedulers.io()).blockingFirst() }.isFailure)
        assertFalse(File(app.cacheDir, "page_999.pdf").exists())
        // An error answer to the image request is no image.
        val noImage = pages[1].copy(pageId = 998, urlJpg = pages[1].urlJpg.replace(".jpg", "0.jpg"))
        assertTrue(runCatching { IssueAssetRepository.getPageFiles(app, noImage).subscribeOn(Schedulers.io()).blockingFirst() }.isFailure)
    }

    @Test
    fun aReusedPageShowsItsNewContent() {
        Reader.startApp("ana")
        // Destructures the first two pages of the issue; the second one's files are downloaded
        // beforehand, so rebinding finishes while the first is still loading.
        val (old, new) = ApiFactory.getMavenApi().getIssue("4103").blockingFirst().body()!!
        off { IssueAssetRepository.getPageFiles(app, new).blockingFirst() }
        val activity = Reader.open("4104").get()
        // Bound to one page and, while that page still loads, bound again as the list reuses it.
        val page = SinglePage(activity, arrayListOf(old), activity, activity)
        // setContent runs right after construction, while the first page's load is still in
        // flight.
        page.setContent(arrayListOf(new))
        StandIn.waitFor("new content loaded") { page.pageFile != null }
        // A wall-clock sleep because the download runs on real threads. The idle that follows
        // delivers whatever the first load posted, so the assertion would catch a late result
        // overwriting the new page.
        Thread.sleep(2000) // the time the first page's download takes, had it gone on
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(File(app.cacheDir, "page_${new.pageId}.pdf"), page.pageFile)
    }

    @Test
    fun landscapePairsPagesIntoMergedSpreads() {
        Reader.startApp("ana")
        val controller = Reader.open("4100")
        val activity = controller.get()
        Reader.shown(activity, 0)
        // Switches Robolectric to landscape and delivers the change, after which the activity
        // swaps in DoublePageAdapter.
        RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange(Configuration(app.resources.configuration))
        StandIn.waitFor("spreads") { activity.binding.viewPager.getAdapter() is DoublePageAdapter }
        // Four pages give three adapter items, the middle one holding two pages, so index item 2,
        // the third page, lands on item 1.
        assertEquals(3, activity.binding.viewPager.getAdapter()!!.itemCount)
        showToolbar(activity, Reader.shown(activity, 0))
        activity.binding.toolbarShowPages.performClick()
        indexItem(activity, 2).performClick()
        assertEquals(1, activity.binding.viewPager.getCurrentItem())
        val spread = Reader.shown(activity, 1) as DoublePage
        // The merged file name joins the ids of the spread's two pages.
        assertEquals("combined_pages_410002_410003.pdf", spread.pageFile!!.name)
        // The spread's source width is two 600-wide pages scaled by 5, the same factor passed to
        // PDFRegionDecoder below: 2 × 600 × 5 = 6000.
        assertEquals(2 * 600 * 5, spread.coverImage.sWidth)
        // Turning the device merges a pair in the screen's rendering and in the spread's load at
        // once (twice here, as a rebind loads it again), from fresh downloads each round; each
        // load reads a whole PDF.
        for (id in listOf("4101", "4102", "4103", "4104").flatMap { listOf(it, it, it) }) {
            // Deletes cached page and merged files, so every round downloads and merges anew.
            app.cacheDir.listFiles { f -> f.name.startsWith("page_") || f.name.startsWith("combined_") }!!.forEach { it.delete() }
            val pages = ApiFactory.getMavenApi().getIssue(id).blockingFirst().body()!!
            // test() subscribes at once on the io scheduler, so the rendering and both loads run
            // concurrently over the same two pages.
            val rendering = IssueAssetRepository.renderDoublePages(app, listOf(Pair(pages[1], pages[2]))).subscribeOn(Schedulers.io()).test()
            val loads = List(2) { IssueAssetRepository.getDoublePageFiles(app, pages[1], pages[2]).subscribeOn(Schedulers.io()).test() }
            // single() asserts each load emitted exactly one value; the first file of that pair is
            // opened by PDFRegionDecoder.init, reading the whole merged PDF.
            for (load in loads) load.await().values().single().first.let { PDFRegionDecoder(0, it, 5f).init(app, Uri.fromFile(it)) }
            // await blocks until the rendering completes; four issues repeated three times make
            // twelve rounds.
            rendering.await().assertNoErrors()
        }
    }

    @Test
    fun turningTheDeviceKeepsThePageShown() {
        Reader.startApp("ana")
        val controller = Reader.open("4100")
        val activity = controller.get()
        // Portrait item 3 is the fourth page.
        activity.binding.viewPager.setCurrentItem(3)
        Reader.shown(activity, 3)
        RuntimeEnvironment.setQualifiers("+land")
        controller.configurationChange(Configuration(app.resources.configuration))
        StandIn.waitFor("spreads") { activity.binding.viewPager.getAdapter() is DoublePageAdapter }
        // Page 1 stands alone, so pages 2 and 3 share spread 1 and page 4 is spread 2.
        assertEquals(2, activity.binding.viewPager.getCurrentItem())
        // The section title also survives the adapter swap.
        assertEquals("Mercado", activity.binding.subTitle.text)
    }

    @Test
    fun aClosedReaderNoLongerAnswersTheOverlayToggle() {
        Reader.startApp("ana")
        val controller = Reader.open("4103")
        val activity = controller.get()
        val page = Reader.shown(activity, 0)
        // Drives the activity through pause, stop and destroy while page still refers to the
        // destroyed reader's page.
        controller.pause().stop().destroy()
        // Laying out clears any pending layout request, so isLayoutRequested afterwards reflects
        // only what the event might cause.
        page.coverImage.layout(0, 0, page.coverImage.width, page.coverImage.height)
        RxBus.publish(RxBusEvent.ShowHideIssueOverlays)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        // The destroyed reader must neither show its header nor request a layout in answer to the
        // event.
        assertEquals(View.GONE, activity.binding.header.visibility)
        assertFalse(page.coverImage.isLayoutRequested)
    }
}
