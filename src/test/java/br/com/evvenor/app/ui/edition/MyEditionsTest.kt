/*
 * Drives the My Editions tab through Robolectric. Each test starts the app as one reader and
 * removes every favourite of reader "1002" from the edition API. It also wipes all offline pages
 * from the database and may save some covers offline. It then opens the tab, which holds two
 * IssueSelector lists: the saved copies first and the favourites second. The helpers read the
 * database on a worker thread and join it, wait until a RecyclerView row is laid out, and open the
 * edit dialog before pressing one of its buttons. EditionApp.stop after each test undoes
 * EditionApp.start, so every test begins from the same empty state.
 */
package br.com.evvenor.app.ui.edition

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.evvenor.app.R
import br.com.evvenor.app.data.ApiFactory
import br.com.evvenor.app.data.AppDatabase
import br.com.evvenor.app.data.PageDao
import br.com.evvenor.app.data.PageEntity
import br.com.evvenor.app.repository.ConfigRepository
import br.com.evvenor.app.ui.edition.EditionApp.covers
import br.com.evvenor.app.ui.edition.EditionApp.isIssueScreen
import br.com.evvenor.app.ui.edition.EditionApp.nextScreen
import br.com.evvenor.app.ui.edition.EditionApp.view
import br.com.evvenor.app.ui.edition.filter.FilterItem
import br.com.evvenor.app.ui.edition.myEditions.IssueSelector
import br.com.evvenor.app.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.threeten.bp.LocalDate
import kotlin.concurrent.thread

/** Job 10: My Editions, the favourites (edition API) and the copies saved offline (database). */
@RunWith(RobolectricTestRunner::class)
class MyEditionsTest {

    /**
     * Runs after every test, failed ones included, so the next start does not find the last
     * activity or its recorded screens still in place.
     */
    @After
    fun stop() = EditionApp.stop()

    /** Bruno (a reader whose favourites no other test touches), with no favourite and no saved copy; the given covers saved offline. */
    private fun start(vararg saved: Int): MainActivity {
        val main = EditionApp.start("bruno")
        val api = ApiFactory.getMavenApi()
        // Each favourite is removed with its own blocking call. The reader id "1002" is repeated
        // in every API call of this class, so changing the reader means changing all of them.
        api.getFavorites("1002").blockingFirst().body()!!.issues.forEach { api.postFavoriteRemove("1002", it.issueId).blockingFirst() }
        // clearAllTables is run off the main thread, and the join makes the wipe finish before any
        // cover is saved below.
        thread { AppDatabase.getInstance(main).clearAllTables() }.join()
        for (i in saved) {
            val cover = covers(main)[i]
            // Clicking before the save button is visible would not start a save, so the loop waits
            // for it on each cover.
            EditionApp.waitFor("save button") { cover.findViewById<View>(R.id.issueSaveButton).visibility == View.VISIBLE }
            cover.findViewById<View>(R.id.issueSaveButton).performClick()
            // A save counts as done only when all four pages of the issue are flagged
            // pageAvailableOffline == 1. The 30000 ms limit leaves time for the downloads.
            EditionApp.waitFor("issue ${cover.issue.issueId} saved", 30000) { pages(cover.issue.issueId).count { it.pageAvailableOffline == 1 } == 4 }
        }
        return main
    }

    /** The saved list of the database: one row (its first page) per issue saved. */
    private fun savedPages(): List<PageEntity> = query { getAvailableOfflinePages() }
    private fun pages(issueId: String): List<PageEntity> = query { getPagesByIssue(issueId) }
    /**
     * Runs one PageDao call on a worker thread and returns its result. The join makes the write to
     * result finish before it is read. If the call throws, or returns null, result stays null and
     * the !! fails with a NullPointerException.
     */
    private fun <T> query(what: PageDao.() -> T): T {
        var result: T? = null
        thread { result = AppDatabase.getInstance(EditionApp.app).pageDao().what() }.join()
        return result!!
    }

    /** Taps the My Editions tab; gives the saved and the favourites lists. */
    private fun openMyEditions(main: MainActivity): List<IssueSelector> {
        view<View>(main, R.id.tabMyEditions).performClick()
        // Returns the IssueSelector views under content in view order, which is why callers
        // destructure them as (saved, favourites).
        return EditionApp.views(view(main, R.id.content), IssueSelector::class.java)
    }

    /**
     * Gives the label's text as shown, so callers compare against strings such as "1", not
     * numbers.
     */
    private fun IssueSelector.count() = findViewById<TextView>(R.id.offlineCountLabel).text.toString()
    private fun IssueSelector.item(position: Int): View {
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        // findViewHolderForAdapterPosition returns null until the row is bound and laid out, so
        // the lookup is repeated only after this wait.
        EditionApp.waitFor("item $position laid out") { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }
    private fun IssueSelector.dialogButton(id: Int) {
        // The dialog opened here is taken as the latest one, so no other dialog may open between
        // these two clicks.
        findViewById<View>(R.id.editButton).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(id).performClick()
    }

    @Test
    fun myEditionsListTheFavouritesAndSavedCopiesOpenThemAndRemoveThem() {
        // Only cover index 2 is saved; the asserts below identify it as issue 4102, while 4103 is
        // added directly on the API as the one favourite.
        val main = start(2)
        ApiFactory.getMavenApi().postFavoriteCreate("1002", "4103").blockingFirst()
        val (saved, favourites) = openMyEditions(main)
        // Waiting on childCount as well as the labels makes sure the favourite row exists before
        // item(0) and the label check.
        EditionApp.waitFor("both lists") { saved.count() == "1" && favourites.count() == "1" && favourites.findViewById<RecyclerView>(R.id.recyclerView).childCount == 1 }
        assertEquals(ApiFactory.getMavenApi().getIssues().blockingFirst().body()!!.content.first { it.issueId == "4103" }.dateDesc,
            favourites.item(0).findViewById<TextView>(R.id.label).text.toString())

        // Clears the recorded screens so that nextScreen gives the one opened by the click that
        // follows.
        EditionApp.forgetScreens()
        favourites.item(0).performClick()
        val favourite = nextScreen()!!
        assertTrue(isIssueScreen(favourite, "4103"))
        // The default passed is true, so the assert fails when the extra is missing; a favourite
        // must open online, and the saved copy below must open offline.
        assertFalse(favourite.getBooleanExtra("isOffline", true))
        assertEquals(410301L, favourite.getLongExtra("startPage", 0))
        saved.item(0).performClick()
        val copy = nextScreen()!!
        assertTrue(isIssueScreen(copy, "4102"))
        assertTrue(copy.getBooleanExtra("isOffline", false))
        assertEquals(410201L, copy.getLongExtra("startPage", 0))

        // Edit: select, cancel, select again, mark the favourite and remove it.
        val actions = favourites.findViewById<View>(R.id.editActions)
        // The select button of the dialog turns on selection mode, shown by editActions;
        // editCancel hides it again, and the second select checks that the mode can be entered
        // again.
        favourites.dialogButton(R.id.selectButton)
        assertEquals(View.VISIBLE, actions.visibility)
        favourites.findViewById<View>(R.id.editCancel).performClick()
        assertEquals(View.GONE, actions.visibility)
        favourites.dialogButton(R.id.selectButton)
        assertEquals(View.VISIBLE, actions.visibility)
        favourites.item(0).performClick()
        // In selection mode a tap marks the row instead of opening the issue.
        assertEquals(View.VISIBLE, favourites.item(0).findViewById<View>(R.id.mark).visibility)
        favourites.findViewById<View>(R.id.editRemove).performClick()
        // One removal must both empty the favourites count and leave selection mode.
        EditionApp.waitFor("favourite removed") { favourites.count() == "0" && actions.visibility == View.GONE }
        // Checks the removal on the API itself, not only in the list.
        assertTrue(ApiFactory.getMavenApi().getFavorites("1002").blockingFirst().body()!!.issues.isEmpty())

        // Remove all, from the dialog.
        saved.findViewById<View>(R.id.editButton).performClick()
        assertEquals("REMOVER TODAS AS EDIÇÕES", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.removeAllButton).text.toString())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.removeAllButton).performClick()
        // Remove all must clear the count on screen, and the next line checks that it also deletes
        // every offline row in the database.
        EditionApp.waitFor("copies removed") { saved.count() == "0" }
        assertTrue(savedPages().isEmpty())
    }

    @Test
    fun aRemovalWhoseReloadOrRequestFailsEndsTheEditAndShowsTheLoadingError() {
        // No cover is saved here, so only the favourites list has content.
        val main = start()
        ApiFactory.getMavenApi().postFavoriteCreate("1002", "4103").blockingFirst()
        val favourites = openMyEditions(main)[1]
        EditionApp.waitFor("favourite") { favourites.count() == "1" }
        val actions = favourites.findViewById<View>(R.id.editActions)
        // The working config is kept so that each round, and the finally block, can put it back.
        val config = ConfigRepository.configData
        try {
            // First the key is refused, so the reload after the removal fails; then no server answers the removal.
            for (failing in listOf(config.copy(mavenApiKey = "expired-key"), config.copy(mavenBaseUrl = "https://maven.news.example:1/api/"))) {
                // Each round restores the working config first so that selection and the list load
                // still work. The failing config is set only just before the removal.
                ConfigRepository.mutableConfig.value = config
                favourites.dialogButton(R.id.selectButton)
                favourites.item(0).performClick()
                ConfigRepository.mutableConfig.value = failing
                favourites.findViewById<View>(R.id.editRemove).performClick()
                // Both failures must end the same way: the main loading label shows the error and
                // the edit actions are hidden.
                EditionApp.waitFor("loading error") { main.binding.internalLoadingLabelMain.text.toString() == "Erro ao carregar edições." && actions.visibility == View.GONE }
            }
        } finally {
            // Restores the config even when a wait fails, so a broken key or address does not
            // reach later tests.
            ConfigRepository.mutableConfig.value = config
        }
    }

    @Test
    fun theDateRangesFilterTheSavedCopiesAndAnEmptyListKeepsTheButtonsOff() {
        // Saves covers 0 and 4. Because the six-month range is selected at first, the line below
        // counts only one of the two copies.
        val main = start(0, 4) // today's issue and the one of 28/10/2024
        val (saved, favourites) = openMyEditions(main)
        EditionApp.waitFor("lists") { saved.count() == "1" && favourites.count() == "0" }
        // With no favourites, both the edit and the filter buttons of that list stay disabled.
        assertFalse(favourites.findViewById<View>(R.id.editButton).isEnabled)
        assertFalse(favourites.findViewById<View>(R.id.filterButton).isEnabled)

        saved.findViewById<View>(R.id.filterButton).performClick()
        val chips = EditionApp.views(saved.findViewById(R.id.dateFilter), FilterItem::class.java)
        val today = LocalDate.now()
        // The chip order is: last six months, last seven days, then the six previous calendar
        // months. For example, with today in March, chips[2] runs from the 1st to the last day of
        // February.
        assertEquals(Pair(today.minusMonths(6), today), chips[0].getRange())
        assertEquals(Pair(today.minusDays(7), today), chips[1].getRange())
        for (back in 1..6) {
            val month = today.minusMonths(back.toLong())
            assertEquals(Pair(month.withDayOfMonth(1), month.withDayOfMonth(month.lengthOfMonth())), chips[back + 1].getRange())
        }
        // Tapping the selected range clears it: everything saved.
        chips[0].performClick()
        // Tapping the already selected six-month chip drops the range, so both copies count.
        EditionApp.waitFor("no range") { saved.count() == "2" }
        chips[1].performClick()
        // Only today's copy falls within the last seven days.
        EditionApp.waitFor("last week") { saved.count() == "1" }
        chips[2].performClick()
        // The previous calendar month holds neither today's copy nor the older one.
        EditionApp.waitFor("last month") { saved.count() == "0" }
    }
}
