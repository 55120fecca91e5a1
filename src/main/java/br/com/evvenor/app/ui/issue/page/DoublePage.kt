/*
 * Shows two issue pages side by side as one spread. loadPage fetches both page files through
 * IssueAssetRepository on the IO scheduler. On the main thread it then stores the file, publishes
 * a PageLoaded event for the first page and calls build; failures are logged and shown as the
 * error state. buildAnnotations merges both pages' links into one model list measured against the
 * whole spread and gives them to a new AnnotationPresenter on overlayHolder. Both methods return
 * early with fewer than two pages, as with the empty list the adapter creates this view with.
 */
package br.com.evvenor.app.ui.issue.page

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import br.com.evvenor.app.R
import br.com.evvenor.app.data.PageEntity.IssuePage
import br.com.evvenor.app.repository.IssueAssetRepository
import br.com.evvenor.app.ui.issue.annotations.AnnotationListener
import br.com.evvenor.app.ui.issue.annotations.AnnotationModel
import br.com.evvenor.app.ui.issue.annotations.AnnotationParser
import br.com.evvenor.app.ui.issue.annotations.AnnotationPresenter
import br.com.evvenor.app.util.RxBus
import br.com.evvenor.app.util.RxBusEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class DoublePage(context: Context,
                 issuePages: ArrayList<IssuePage>,
                 annotationListener: AnnotationListener,
                 lifecycleOwner : LifecycleOwner) : Page(context, issuePages, annotationListener, lifecycleOwner) {

    override fun getPageLayout(): Int {
        return R.layout.layout_issue_page_double
    }

    override fun loadPage() {
        if (issuePages.size < 2) {
            return
        }
        // The subscription is kept in the inherited disposable field.
        disposable = IssueAssetRepository
            .getDoublePageFiles(context, issuePages[0], issuePages[1])
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                pageFile = it.first
                // The event carries only the first page's id, paired with the second value of the
                // result.
                RxBus.publish(RxBusEvent.PageLoaded(issuePages[0].pageId, it.second))
                build()
            }, {
                Timber.e(it, "Error loading page")
                showError()
            })
    }

    override fun buildAnnotations() {
        if (issuePages.size < 2) {
            return
        }
        val models = arrayListOf<AnnotationModel>()
        // The spread's size: widths 600 and 600 with heights 800 and 820 give 1200 × 820.
        val width: Float = issuePages[0].width + issuePages[1].width
        val height: Float = Math.max(issuePages[0].height.toFloat(), issuePages[1].height.toFloat())

        // Both pages' links are parsed against the spread's size, this page's with 0F and the
        // second page's with 0.5F; a page whose links are null adds nothing.
        issuePages[0].links?.forEach { link ->
            models.add(AnnotationParser.parseIssuePage(
                width.toInt(),
                height.toInt(),
                link,
                0F,
                this.annotationOffsetY))
        }

        issuePages[1].links?.forEach { link ->
            models.add(AnnotationParser.parseIssuePage(
                width.toInt(),
                height.toInt(),
                link,
                0.5F,
                this.annotationOffsetY))
        }

        // Replaces any earlier presenter and is sized to the whole spread.
        this.annotationPresenter = AnnotationPresenter(
            annotationListener,
            this.overlayHolder,
            width.toInt(),
            height.toInt(),
            models,
            this.lifecycleOwner)
    }
}
