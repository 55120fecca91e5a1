/*
 * A horizontal list of stored pages, with a date-range filter and an edit mode for removing pages.
 * Construction binds the views, wires an IssuesAdapter and runs search(), whose results go through
 * init(list) to fill the adapter and turn the buttons on. The edit button opens a dialog: remove
 * all selects every item and removes it at once, while select toggles edit mode, where taps mark
 * pages for removal. Removal deletes on io(), waits two seconds, reloads every page without date
 * bounds and leaves edit mode, with loading status sent over RxBus. Range changes from
 * DateRangeFilter rerun search().
 */
package br.com.evvenor.app.ui.edition.myEditions

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.evvenor.app.R
import br.com.evvenor.app.data.PageEntity
import br.com.evvenor.app.ui.edition.filter.DateRangeFilter
import br.com.evvenor.app.ui.issue.IssueActivity
import br.com.evvenor.app.util.RxBus
import br.com.evvenor.app.util.RxBusEvent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.schedulers.Schedulers.io

import org.threeten.bp.LocalDate

import timber.log.Timber

import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The inflated layoutId must contain every id looked up in init; removeLabel is shown upper-cased
 * in the dialog, and offlineInteraction is passed to IssueActivity as "isOffline".
 */
class IssueSelector(@LayoutRes layoutId: Int,
                    private val removeLabel: String,
                    private val offlineInteraction: Boolean,
                    context: Context,
                    private val lifecycleOwner: LifecycleOwner,
                    attrs: AttributeSet?,
                    private val databaseInterface: DatabaseInterface) :
        FrameLayout(context, attrs), DateRangeFilter.DateRangeListener {

    /**
     * Tracks whether the adapter is in edit mode; startEditing sets it and cancelEdit clears it.
     */
    private var editing = false
    private lateinit var recyclerView: RecyclerView
    private lateinit var editActions: ViewGroup
    private lateinit var editCancel: TextView
    private lateinit var editRemove: TextView
    private lateinit var editButton: ImageView
    private lateinit var filterButton: ImageView
    private lateinit var dateFilter: DateRangeFilter
    private lateinit var offlineCountLabel: TextView
    private lateinit var adapter: IssuesAdapter

    init {
        // Any lateinit field read before its findViewById below has run throws, so these lookups
        // must come before the wiring that follows.
        inflate(context, layoutId, this)
        findViewById<RecyclerView>(R.id.recyclerView).let {
            recyclerView = it
        }
        findViewById<ViewGroup>(R.id.editActions).let {
            editActions = it
        }
        findViewById<TextView>(R.id.editCancel).let {
            editCancel = it
        }
        findViewById<TextView>(R.id.editRemove).let {
            editRemove = it
        }
        findViewById<ImageView>(R.id.editButton).let {
            editButton = it
        }
        findViewById<ImageView>(R.id.filterButton).let {
            filterButton = it
        }
        findViewById<DateRangeFilter>(R.id.dateFilter).let {
            dateFilter = it
        }

        findViewById<TextView>(R.id.offlineCountLabel).let {
            offlineCountLabel = it
        }

        // The listener is only reached when the adapter is not editing; in edit mode the adapter
        // handles taps itself.
        LinearLayoutManager(context).let { llm ->
            adapter = IssuesAdapter(context, object : IssuesAdapter.PageClickListener {
                override fun onPageClick(issue: PageEntity) {
                    openIssue(issue)
                }
            })
            llm.orientation = LinearLayoutManager.HORIZONTAL
            recyclerView.layoutManager = llm
            recyclerView.adapter = adapter
        }

        editActions.visibility = View.GONE
        editCancel.setOnClickListener { cancelEdit() }
        editRemove.setOnClickListener { removeSelected() }

        // The result comes back through observeOn(mainThread()), after this constructor returns,
        // so init overrides the disabled state set below.
        search()

        editButton.alpha = 0.5f
        editButton.isEnabled = false
        filterButton.alpha = 0.5f
        filterButton.isEnabled = false
        // The filter calls onRangeChanged on this view whenever its range changes.
        dateFilter.setListener(this)
    }

    /**
     * Toggles edit mode.
     */
    private fun startEditing() {
        // Called from the dialog's select button, so choosing select a second time leaves edit
        // mode instead of re-entering it.
        if (editing) {
            cancelEdit()
        } else {
            adapter.setEditing(true)
            editActions.visibility = View.VISIBLE
            editButton.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.drawable.ic_edition_edit_selected, null))
            editing = true
        }
    }

    private fun search() {
        // Bounds are the filter's current dates; errors are only logged, so the list keeps
        // whatever it showed before.
        databaseInterface
                .fetchPages(dateFilter.startDate, dateFilter.endDate)
                .subscribeOn(io())
                .observeOn(mainThread())
                .subscribe(
                        { init(it) },
                        { Timber.e(it) }
                )
    }

    private fun removeSelected() {
        // Selected positions are turned into pages now, before any removal, so later list changes
        // do not alter what is removed.
        val selectedPages = adapter.getSelected()
        RxBus.publish(RxBusEvent.InternalLoadingStatus(true, "Aguarde..."))
        Observable.create<Boolean> { emitter ->
            try {
                // removePages is called once per selected page with its issueId, so two selected
                // pages of one issue give two calls for the same id; its Boolean result is not
                // checked, and only a thrown exception reaches the error branch.
                selectedPages.forEach { page ->
                    databaseInterface.removePages(context, page.issueId.toString())
                }
                emitter.onNext(true)
                emitter.onComplete()
            } catch (e: Exception) {
                // tryOnError does not route the error to the global handler if the subscriber has
                // already been disposed.
                emitter.tryOnError(e)
            }
        }
                .subscribeOn(io())
                .observeOn(
                        mainThread()
                )
                .delay(2, TimeUnit.SECONDS, mainThread())
                .subscribe(
                        {
                            // The reload has no date bounds and applies its own
                            // observeOn(mainThread) because it runs on io(). The loading state
                            // stays on until this reload arrives or fails.
                            databaseInterface.fetchPages()
                                    .subscribeOn(io())
                                    .observeOn(mainThread())
                                    .subscribe({
                                        // Content is replaced first; cancelEdit then clears the
                                        // selection, so stale positions from the old list cannot
                                        // be reused.
                                        init(it)
                                        RxBus.publish(RxBusEvent.InternalLoadingStatus(false, "Aguarde..."))
                                        cancelEdit()
                                    }, { e ->
                                        RxBus.publish(RxBusEvent.InternalLoadingError(e.localizedMessage ?: "Erro ao carregar edições"))
                                        // Edit mode ends but the adapter still holds the list from
                                        // before the removal.
                                        cancelEdit()
                                    })
                        },
                        { e ->
                            RxBus.publish(RxBusEvent.InternalLoadingError(e.localizedMessage))
                            // A failed removal goes straight here without the two-second delay or
                            // a reload.
                            cancelEdit()
                        }
                )
    }

    private fun cancelEdit() {
        editing = false
        // setEditing(false) clears the selection and redraws; reassigning the adapter below forces
        // every row to be rebound.
        adapter.setEditing(false)

        editActions.visibility = View.GONE
        editButton.setImageDrawable(ResourcesCompat.getDrawable(context.resources, R.drawable.ic_edition_edit, null))
        recyclerView.adapter = adapter
    }

    private fun openIssue(page: PageEntity) {
        // Builds the same extras bundle LastEditions uses, then adds isOffline and startPage so
        // IssueActivity can open directly at this page.
        PageEntity.Issue(
                page.issueDateDesc,
                page.issueDate,
                page.jpgUri,
                "",
                page.issueId.toString(),
                page.caderno,
                page.issueDateText
        ).let {
            Intent(context, IssueActivity::class.java).let { intent ->
                intent.putExtras(it.toBundle())
                intent.putExtra("isOffline", offlineInteraction)
                intent.putExtra("startPage", page.pageId)
                context.startActivity(intent)
            }
        }
    }

    private fun init(list: List<PageEntity>?) {
        // A null result is ignored and the previous content stays on screen.
        if (list == null)
            return

        adapter.setContent(list)
        // The count is of pages in the list, not of distinct issues.
        offlineCountLabel.text = list.size.toString()
        // Edit is enabled only while there is content; filter, once enabled, stays so that a range
        // listing nothing can still be changed or hidden. Each call replaces the earlier click
        // listeners rather than adding more.
        if (adapter.itemCount > 0) {
            editButton.isEnabled = true
            editButton.alpha = 1.0f
            editButton.setOnClickListener { showEditDialog() }
            filterButton.isEnabled = true
            filterButton.alpha = 1.0f
            filterButton.setOnClickListener {
                if (dateFilter.visibility == View.GONE) {
                    dateFilter.visibility = View.VISIBLE
                } else {
                    dateFilter.visibility = View.GONE
                }
            }
        } else {
            editButton.isEnabled = false
            editButton.alpha = 0.5f
        }

    }

    private fun showEditDialog() {
        Dialog(context).let { d ->
            with(d) {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setCancelable(true)
                setContentView(R.layout.layout_myeditions_dialog_edit)
                findViewById<TextView>(R.id.removeAllButton).text = removeLabel.toUpperCase(Locale.ROOT)
                findViewById<View>(R.id.removeAllButton).setOnClickListener {
                    // removeAll starts the removal without entering edit mode, so no marks are
                    // shown while it runs.
                    removeAll()
                    dismiss()
                }
                findViewById<View>(R.id.selectButton).setOnClickListener {
                    dismiss()
                    // The dialog is dismissed before edit mode starts.
                    startEditing()
                }
                findViewById<View>(R.id.cancelButton).setOnClickListener {
                    dismiss()
                }
                show()
            }
        }
    }

    private fun removeAll() {
        // selectAll fills the selection with no redraw, so removeSelected picks up every item;
        // with three items the positions are 0, 1 and 2.
        adapter.selectAll()
        removeSelected()
    }

    override fun onRangeChanged() {
        search()
    }

    interface DatabaseInterface {

        /**
         * The reload after removal calls this without arguments, so both bounds are null there.
         */
        fun fetchPages(startDate: LocalDate? = null, endDate: LocalDate? = null): Observable<List<PageEntity>>

        fun removePages(context: Context, issueId: String): Boolean

    }
}
