/*
 * Shows paged search results in a horizontal RecyclerView and fetches them through a
 * caller-supplied DatabaseInterface. Construction inflates the given layout and at once requests
 * page 1 on the io scheduler. The result fills the adapter and the count label on the main thread.
 * When the adapter reaches its end, loadMoreIssues requests the next page and appends it, and
 * tapping a thumbnail opens IssueActivity with that issue's data.
 */
package br.com.evvenor.app.ui.edition.search.result

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.evvenor.app.R
import br.com.evvenor.app.data.PageEntity
import br.com.evvenor.app.ui.issue.IssueActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class ResultIssueSelector(layout: Int, context: Context, private val databaseInterface: DatabaseInterface, attrs: AttributeSet? = null): FrameLayout(context, attrs) {

    private var loadMoreDisposable:Disposable? = null
    /**
     * Pages start at 1: init fetches page 1, and each load-more advances this number before it
     * requests.
     */
    private var currentPage = 1
    private var startDate = ""
    private lateinit var recyclerView: RecyclerView
    private lateinit var resultCountLabel: TextView

    private lateinit var adapter: ResultAdapter

    interface IssueClickListener {
        fun onIssueClick(issue: PageEntity.Issue)
    }

    interface LoadMoreListener {
        fun loadMore()
    }

    interface DatabaseInterface {
        fun fetchIssues(pageNumber: Int, startDate: String, endDate: String = ""): Observable<Pair<List<PageEntity.Issue>, Int>>
    }

    init {
        // The layout passed in needs views with the ids recyclerView and resultCountLabel for the
        // next two lookups to fill these non-null fields.
        inflate(context, layout, this)
        recyclerView = findViewById(R.id.recyclerView)
        resultCountLabel = findViewById(R.id.resultCountLabel)

        val layoutManager = LinearLayoutManager(context)
        adapter = ResultAdapter(context, object: IssueClickListener {
            override fun onIssueClick(issue: PageEntity.Issue) {
                openIssue(issue)
            }

        }, object: LoadMoreListener {
            override fun loadMore() {
                loadMoreIssues()
            }
        })
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        val observable = databaseInterface.fetchIssues(currentPage, startDate).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        observable.subscribe({
            init(it.first, it.second)
        }, {
            Timber.e(it)
        })
    }

    private fun loadMoreIssues() {
        // A page is still loading
        if (loadMoreDisposable != null && !loadMoreDisposable!!.isDisposed) {
            return
        }

        // Pre-increment: after page 1, the first call requests page 2 and the next one page 3.
        val observable = databaseInterface.fetchIssues(++currentPage, startDate).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        loadMoreDisposable = observable.subscribe({
            appendIssues(it.first, it.second)
        }, {
            Timber.e(it)
        })
    }

    private fun openIssue(issue: PageEntity.Issue) {
        val intent = Intent(context, IssueActivity::class.java)
        // The issue id is the first run of digits in the link
        val issueIdMatch = Regex("(\\d){2,10}").find(issue.link)!!
        issue.issueId = issueIdMatch.value
        intent.putExtras(issue.toBundle())
        context.startActivity(intent)
    }

    private fun init(issues: List<PageEntity.Issue>?, totalResults: Int) {
        if (issues == null) {
            return
        }
        adapter.setContent(issues)
        // Shows the server's total count, not the number of items loaded; appendIssues leaves this
        // label unchanged.
        resultCountLabel.text = "$totalResults PÁGINAS ENCONTRADAS"
    }

    private fun appendIssues(issues: List<PageEntity.Issue>?, totalResults: Int) {
        if (issues == null) {
            return
        }
        adapter.appendContent(issues)
    }


}
