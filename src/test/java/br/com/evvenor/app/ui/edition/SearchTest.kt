/*
 * Exercises the search bottom sheet opened from the main screen. The text search sends a query
 * from the keyboard action and lists paged results, four to a page, in ResultIssueSelector views
 * under searchResults. A date chip replaces those results with a narrower list, and clearing
 * removes them. The calendar search takes a day from a DatePickerDialog and either opens that
 * day's issue or shows a message that hides itself after a few seconds. Each test starts the app
 * with EditionApp.start, and EditionApp.stop undoes it afterwards.
 */
package br.com.evvenor.app.ui.edition

import android.app.DatePickerDialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.evvenor.app.R
import br.com.evvenor.app.ui.edition.EditionApp.isIssueScreen
import br.com.evvenor.app.ui.edition.EditionApp.nextScreen
import br.com.evvenor.app.ui.edition.EditionApp.view
import br.com.evvenor.app.ui.edition.filter.FilterItem
import br.com.evvenor.app.ui.edition.search.SearchBottomSheet
import br.com.evvenor.app.ui.edition.search.SearchDatePicker
import br.com.evvenor.app.ui.edition.search.SearchQuery
import br.com.evvenor.app.ui.edition.search.result.ResultIssueSelector
import br.com.evvenor.app.ui.main.MainActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Job 11: the edition search, by text (paged results) and by a day of the calendar. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {

    /**
     * Runs after every test so that a failed one leaves no app state behind.
     */
    @After
    fun stop() = EditionApp.stop()

    private fun openSearch(main: MainActivity): SearchBottomSheet {
        view<View>(main, R.id.searchButton).performClick()
        val sheet = view<SearchBottomSheet>(main, R.id.searchBottomSheet)
        // The sheet's children are used right after this returns, so it waits until the
        // BottomSheetBehavior reports STATE_EXPANDED.
        EditionApp.waitFor("search sheet") { BottomSheetBehavior.from(sheet).state == BottomSheetBehavior.STATE_EXPANDED }
        return sheet
    }

    private fun ResultIssueSelector.list() = findViewById<RecyclerView>(R.id.recyclerView)
    /**
     * Gives the count label's text as shown, including its wording.
     */
    private fun ResultIssueSelector.total() = findViewById<TextView>(R.id.resultCountLabel).text.toString()

    @Test
    fun aTextSearchListsPagedResultsNarrowsByDateAndOpensAnIssue() {
        val main = EditionApp.start("ana")
        val sheet = openSearch(main)
        sheet.findViewById<View>(R.id.tabQuery).performClick()
        // single() fails if the query tab shows no SearchQuery, or more than one.
        val query = EditionApp.views(sheet, SearchQuery::class.java).single()
        val field = query.findViewById<EditText>(R.id.searchQuery)
        field.setText("juros")
        // Sends the same editor action as the keyboard's done key, which is what starts the
        // search.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        val results = query.findViewById<ViewGroup>(R.id.searchResults)
        // The first child holds the results for all dates.
        val all = results.getChildAt(0) as ResultIssueSelector
        // Four results a page: showing the last one of the first page loads the second.
        EditionApp.waitFor("both pages of results") { all.list().adapter!!.itemCount == 5 }
        assertEquals("5 PÁGINAS ENCONTRADAS", all.total())
        val item = all.list().findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Mercado", item.findViewById<TextView>(R.id.labelCaderno).text.toString())
        assertEquals("2 OCORRÊNCIAS", item.findViewById<TextView>(R.id.labelOcorrencias).text.toString())

        EditionApp.forgetScreens()
        // The cover tap opens issue 4103 with the hit's ordem and caderno as extras.
        item.findViewById<View>(R.id.coverImage).performClick()
        val issue = nextScreen()!!
        assertTrue(isIssueScreen(issue, "4103"))
        assertEquals(3, issue.getIntExtra("ordem", 0))
        assertEquals("Mercado", issue.getStringExtra("caderno"))

        // The last week leaves out the archive issue of 28/10/2024.
        EditionApp.views(query, FilterItem::class.java)[1].performClick()
        // The results view is looked up again because the date chip replaces the earlier list with
        // a new one.
        EditionApp.waitFor("results of the last week") { (results.getChildAt(0) as ResultIssueSelector).total() == "4 PÁGINAS ENCONTRADAS" }
        assertEquals(1, results.childCount)
        val week = results.getChildAt(0) as ResultIssueSelector
        // Waits for the four rows and for the empty second page to be requested. After a second of
        // idling, the count must still be 4, so the empty page added nothing.
        EditionApp.waitFor("the empty second page") { week.list().adapter!!.itemCount == 4 && week.list().childCount == 4 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(4, week.list().adapter!!.itemCount)

        query.findViewById<View>(R.id.searchClear).performClick()
        // Clearing the query removes every result list.
        assertEquals(0, results.childCount)
        field.setText("xilogravura")
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        val none = results.getChildAt(0) as ResultIssueSelector
        EditionApp.waitFor("no result") { none.total() == "0 PÁGINAS ENCONTRADAS" }
        // A query with no match still creates a results view, with the zero label and an empty
        // adapter.
        assertEquals(0, none.list().adapter!!.itemCount)
    }

    @Test
    fun theCalendarOpensTheIssueOfADayAndSaysWhenADayHasNone() {
        val main = EditionApp.start("ana")
        val picker = EditionApp.views(openSearch(main), SearchDatePicker::class.java).single()
        val search = picker.findViewById<View>(R.id.search)
        // The search button stays disabled until a date is picked.
        assertFalse(search.isEnabled)
        fun pick(year: Int, month: Int, day: Int) {
            picker.findViewById<View>(R.id.selectedDate).performClick()
            val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
            // DatePicker months start at 0, so the 1-based month is lowered by one.
            dialog.datePicker.updateDate(year, month - 1, day)
            dialog.dismiss()
            // The label is checked after the dialog is dismissed and the looper has run, so the
            // picker takes the date on dismissal.
            shadowOf(Looper.getMainLooper()).idle()
        }

        pick(2024, 10, 28)
        assertEquals("28/10/2024", picker.findViewById<TextView>(R.id.selectedDate).text.toString())
        EditionApp.forgetScreens()
        search.performClick()
        EditionApp.waitFor("the issue of 28/10/2024") { isIssueScreen(nextScreen(), "4100") }

        pick(2024, 10, 27)
        search.performClick()
        val message = picker.findViewById<View>(R.id.internalLoading)
        // A day with no issue shows the message in the picker and opens no screen.
        EditionApp.waitFor("no issue that day") { message.visibility == View.VISIBLE }
        assertEquals("Edição selecionada não está disponível. Por favor, tente outra data.",
            picker.findViewById<TextView>(R.id.internalLoadingLabel).text.toString())
        assertTrue(nextScreen() == null)
        // After five seconds the message hides again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(View.GONE, message.visibility)
    }
}
