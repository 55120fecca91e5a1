/*
 * Hosts a search box and a date range filter, and shows matches in a child result view. The
 * keyboard's done action, or a range change while text is present, calls search. search hides the
 * keyboard, logs the term and swaps in a new ResultIssueSelector. That view pulls pages through
 * the DatabaseInterface built here, which posts the captured query and the current date fields to
 * the archive API.
 */
package br.com.evvenor.app.ui.edition.search

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import br.com.evvenor.app.R
import br.com.evvenor.app.data.ApiFactory
import br.com.evvenor.app.data.PageEntity
import br.com.evvenor.app.databinding.LayoutSearchQueryBinding
import br.com.evvenor.app.ui.edition.filter.DateRangeFilter
import br.com.evvenor.app.ui.edition.search.result.ResultIssueSelector
import br.com.evvenor.app.util.AnalyticsHelper
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter
import java.io.IOException

class SearchQuery(context: Context): FrameLayout(context), DateRangeFilter.DateRangeListener {

    private val binding = LayoutSearchQueryBinding.inflate(LayoutInflater.from(context), this, false)
    private var disposable: Disposable? = null

    var searchStartDate = "19021921"
        set(value) {
            field = value
        }

    /**
     * Defaults to today, written as two day digits, two month digits and four year digits, the
     * form sent to the search API.
     */
    var searchEndDate = LocalDate.now().format(DateTimeFormatter.ofPattern("ddMMyyyy"))
        set(value) {
            field = value
        }


    init {
        addView(binding.root)
        binding.searchClear.setOnClickListener {
            binding.searchQuery.text.clear()
            binding.searchResults.removeAllViews()
        }
        // Returns true for every action, so the field consumes all editor actions, while only DONE
        // starts a search.
        binding.searchQuery.setOnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                search(view.text.toString())
            }
            true
        }
        binding.searchQuery.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                binding.searchClear.visibility = if(binding.searchQuery.text.isEmpty()) View.INVISIBLE else View.VISIBLE
            }

        })
        // Starts hidden because the field starts empty and the watcher only reacts to later edits.
        binding.searchClear.visibility = View.INVISIBLE
        binding.dateFilter.setListener(this)
    }

    private fun search(query: String) {
        disposable?.apply {
            if (!this.isDisposed) {
                this.dispose()
            }
        }
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(this.windowToken, 0)
        AnalyticsHelper.trackEditionSearchTerm(query)
        // Each search replaces the result view with a new one; that view starts its own first-page
        // fetch when it is built.
        binding.searchResults.removeAllViews()
        binding.searchResults.addView(ResultIssueSelector(R.layout.layout_edition_search_results, context, object: ResultIssueSelector.DatabaseInterface {
            // The startDate and endDate parameters are not read: each page uses the search date
            // fields as they are when that page is fetched, while query stays the text captured by
            // this search call.
            override fun fetchIssues(pageNumber: Int, startDate: String, endDate: String): Observable<Pair<List<PageEntity.Issue>, Int>> {
                return Observable.create {
                    // blockingFirst waits on the calling thread, and the result view subscribes on
                    // the io scheduler, so this wait stays off the main thread.
                    val searchData = ApiFactory.getMavenApi().postArchiveTextSimpleSearch(query, searchStartDate, searchEndDate, pageNumber).blockingFirst()
                    if (searchData.isSuccessful && searchData.body() != null) {
                        it.onNext(Pair(searchData.body()!!.content, searchData.body()!!.totalElements))
                        it.onComplete()
                    } else {
                        // A failed response or a null body becomes an IOException, which the
                        // result view only logs.
                        it.tryOnError(IOException())
                    }
                }
            }
        }))
    }

    override fun onRangeChanged() {
        searchStartDate = binding.dateFilter.getSearchFormattedDate(binding.dateFilter.startDate)
        searchEndDate = binding.dateFilter.getSearchFormattedDate(binding.dateFilter.endDate)

        // An empty box clears the results instead of searching, so a range change never sends an
        // empty query.
        val currentSearchQuery = binding.searchQuery.text.toString()
        if (currentSearchQuery.isNotEmpty()) {
            search(currentSearchQuery)
        } else {
            binding.searchResults.removeAllViews()
        }

    }

}
