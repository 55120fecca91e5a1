/*
 * Tests the edition tab for users with and without the edition. Covers: how covers are listed,
 * opened and saved, and the errors shown when access or the network fails. Every test starts
 * through EditionApp.start, and the @After stop pauses its screens. Screens opened by taps are
 * read with nextScreen. Tests that change the shared remote config restore it in finally, because
 * ConfigRepository outlives the test.
 */
package br.com.evvenor.app.ui.edition

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LiveData
import br.com.evvenor.app.FolhaApplication
import br.com.evvenor.app.R
import br.com.evvenor.app.data.PageEntity
import br.com.evvenor.app.repository.ConfigRepository
import br.com.evvenor.app.repository.SessionRepository
import br.com.evvenor.app.ui.content.ContentActivity
import br.com.evvenor.app.ui.edition.EditionApp.covers
import br.com.evvenor.app.ui.edition.EditionApp.isIssueScreen
import br.com.evvenor.app.ui.edition.EditionApp.nextScreen
import br.com.evvenor.app.ui.edition.EditionApp.view
import br.com.evvenor.app.ui.edition.myEditions.MyEditions
import br.com.evvenor.app.ui.edition.myEditions.IssueSelector
import br.com.evvenor.app.util.RxBus
import br.com.evvenor.app.util.RxBusEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 9: the last editions of the edition tab. */
@RunWith(RobolectricTestRunner::class)
class EditionTest {

    @After
    fun stop() = EditionApp.stop()

    @Test
    fun lastEditionsListTheCoversAndACoverOpensItsIssue() {
        val main = EditionApp.start("ana")
        val covers = covers(main)
        // Covers are listed newest first, by issue id.
        assertEquals(listOf("4104", "4103", "4102", "4101", "4100"), covers.map { it.issue.issueId })
        val first = covers[0]
        assertEquals(first.issue.dateText, first.findViewById<TextView>(R.id.dateLabel).text.toString())
        assertEquals("https://maven.news.example/files/covers/4104_thumb.jpg", first.issue.thumb)
        // The thumbnail arrives asynchronously, so the test polls until the cover's ImageView has
        // a drawable.
        EditionApp.waitFor("cover thumbnail") { first.findViewById<ImageView>(R.id.coverImage).drawable != null }
        // A logged-in reader sees neither the login link nor the connection error.
        assertEquals(View.GONE, view<View>(main, R.id.loginLink).visibility)
        assertEquals(View.GONE, view<View>(main, R.id.connectionError).visibility)

        // Dropping the starts from the launch makes nextScreen return the screen opened by the
        // cover tap.
        EditionApp.forgetScreens()
        first.findViewById<View>(R.id.coverImage).performClick()
        val issue = nextScreen()!!
        assertTrue(isIssueScreen(issue, "4104"))
        // The issue passed to the issue screen must round-trip through the intent extras equal to
        // the cover's issue.
        assertEquals(first.issue, PageEntity.Issue.fromBundle(issue.extras!!))
    }

    @Test
    fun theEditionAsDefaultTabOpensTheLatestIssueOnlyForAReader() {
        EditionApp.start("ana", editionDefault = true)
        // With the edition as the default tab, a reader gets the latest issue, 4104, opened
        // without a tap.
        assertTrue(generateSequence { nextScreen() }.any { isIssueScreen(it, "4104") })
        // The first app is stopped and its recorded starts drained, so the second run's starts are
        // read on their own.
        EditionApp.stop()
        EditionApp.forgetScreens()

        val main = EditionApp.start("carla", editionDefault = true)
        assertEquals(5, covers(main).size)
        // carla has no edition, so the covers are still listed but no issue screen is started.
        assertNull(generateSequence { nextScreen() }.firstOrNull { isIssueScreen(it, "4104") })
    }

    @Test
    fun theTabOpenedAgainAfterALogoutLeavesNoSessionObserverOfTheOldOne() {
        val main = EditionApp.start("ana")
        // Reads LiveData's private observer map by reflection and counts the observers whose class
        // name starts with EditionFragment's, which also covers its nested and anonymous classes.
        fun observers() = (LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }
            .get(SessionRepository.session) as Iterable<*>).count { (it as Map.Entry<*, *>).key!!.javaClass.name.startsWith(EditionFragment::class.java.name) }
        val before = observers()
        // Logout closes the edition tab; opening it again must leave the count as before, with the
        // old tab's observer removed.
        RxBus.publish(RxBusEvent.UserLoggedOut)
        EditionApp.waitFor("edition tab closed") { !EditionApp.fragment(main).isAdded }
        main.binding.bottomMenu.findViewById<View>(R.id.action_edition).performClick()
        EditionApp.waitFor("covers") { covers(main).size == 5 }
        assertEquals(before, observers())
    }

    @Test
    fun withoutTheEditionTheCoversMyEditionsAndSearchGiveTheAuthErrorWhoseLinksPublish() {
        val events = mutableListOf<RxBusEvent.MenuNavigationRequestEvent>()
        val listening = RxBus.listen(RxBusEvent.MenuNavigationRequestEvent::class.java).subscribe { events += it }
        try {
            val main = EditionApp.start("carla")
            assertEquals(View.GONE, view<View>(main, R.id.loginLink).visibility)
            val cover = covers(main)[0]
            EditionApp.waitFor("save button") { cover.findViewById<View>(R.id.issueSaveButton).visibility == View.VISIBLE }
            // Each of these taps, from a cover, its save button, My Editions and search, must be
            // refused the same way for a user without the edition.
            for (tapped in listOf(cover.findViewById(R.id.coverImage), cover.findViewById(R.id.issueSaveButton),
                    view(main, R.id.tabMyEditions), view<View>(main, R.id.searchButton))) {
                // checkForConnection runs first so the auth error is hidden before each tap; each
                // tap must show it again.
                EditionApp.fragment(main).checkForConnection()
                assertEquals(View.GONE, view<View>(main, R.id.authError).visibility)
                tapped.performClick()
                assertEquals(View.VISIBLE, view<View>(main, R.id.authError).visibility)
                assertEquals(View.GONE, view<View>(main, R.id.edition).visibility)
            }
            // My Editions was never built and no issue screen started.
            assertTrue(EditionApp.views(EditionApp.fragment(main).requireView(), MyEditions::class.java).isEmpty())
            assertNull(generateSequence { nextScreen() }.firstOrNull { isIssueScreen(it, "4104") })

            view<View>(main, R.id.subscribeButton).performClick()
            // The subscribe button both publishes the navigation event and starts ContentActivity
            // with the subscriptions URL.
            assertEquals(RxBusEvent.MenuNavigationRequestEvent(0, 4, "https://subscriptions.newspaper.example/"), events.last())
            val subscribe = nextScreen()!!
            assertEquals(ContentActivity::class.java.name, subscribe.component!!.className)
            assertEquals("https://subscriptions.newspaper.example/", subscribe.getStringExtra("link"))
            // The first app is stopped before a second start with no user.
            EditionApp.stop()

            val anonymous = EditionApp.start(null)
            assertEquals(View.VISIBLE, view<View>(anonymous, R.id.loginLink).visibility)
            view<View>(anonymous, R.id.loginLink).performClick()
            val login = "https://paywall.newspaper.example/login?return_url=https://www.newspaper.example&service=app"
            assertEquals(RxBusEvent.MenuNavigationRequestEvent(2, 4, login), events.last())
            // Only a user with no session sees the login link; its tap publishes the login URL and
            // the last started screen gets it as "link".
            assertEquals(login, generateSequence { nextScreen() }.last().getStringExtra("link"))
        } finally {
            listening.dispose()
        }
    }

    @Test
    fun offlineTheLastEditionsShowTheConnectionErrorAndMyEditionsOnlyTheSavedCopies() {
        val main = EditionApp.start("ana")
        // What the app does when a request finds no network.
        FolhaApplication.setDisconnected()
        // Once disconnected, the last-editions list is emptied and search is made invisible while
        // the connection error shows.
        EditionApp.waitFor("connection error") { view<View>(main, R.id.connectionError).visibility == View.VISIBLE }
        assertEquals(0, view<ViewGroup>(main, R.id.content).childCount)
        assertEquals(View.INVISIBLE, view<View>(main, R.id.searchButton).visibility)

        view<View>(main, R.id.tabMyEditions).performClick()
        assertEquals(View.GONE, view<View>(main, R.id.authError).visibility)
        val myEditions = EditionApp.views(view(main, R.id.content), MyEditions::class.java).single()
        // Offline, My Editions shows no auth error and lists exactly one IssueSelector.
        assertEquals(1, EditionApp.views(myEditions, IssueSelector::class.java).size)
    }

    @Test
    fun aFailedIssuesReplyShowsTheLoadingErrorAndNoCovers() {
        val main = EditionApp.start("ana")
        val config = ConfigRepository.configData
        try {
            // The changed maven key makes the issues request fail; leaving and re-entering Last
            // Editions makes the tab request them again.
            ConfigRepository.mutableConfig.value = config.copy(mavenApiKey = "expired-key")
            view<View>(main, R.id.tabMyEditions).performClick()
            view<View>(main, R.id.tabLastEditions).performClick()
            // The failure is shown in MainActivity's loading overlay with this label, and no
            // covers are listed.
            EditionApp.waitFor("loading error") { main.binding.internalLoadingLabelMain.text.toString() == "Erro ao carregar edições." }
            assertEquals(View.VISIBLE, main.binding.internalLoading.visibility)
            assertEquals(0, covers(main).size)
        } finally {
            ConfigRepository.mutableConfig.value = config
        }
    }

    @Test
    fun aFailedSaveShowsTheLoadingError() {
        val main = EditionApp.start("ana")
        val save = covers(main)[0].findViewById<ImageView>(R.id.issueSaveButton)
        EditionApp.waitFor("save button") { save.visibility == View.VISIBLE }
        val config = ConfigRepository.configData
        try {
            // The save button is tapped only once it is visible, and only after the key is
            // changed, so the save request is the one that fails.
            ConfigRepository.mutableConfig.value = config.copy(mavenApiKey = "expired-key")
            save.performClick()
            EditionApp.waitFor("loading error") { main.binding.internalLoadingLabelMain.text.toString() == "Erro ao carregar edições." }
            assertEquals(View.VISIBLE, main.binding.internalLoading.visibility)
        } finally {
            ConfigRepository.mutableConfig.value = config
        }
    }
}
