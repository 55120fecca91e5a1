/*
 * Fills a page view from only the first entry of its page list. loadPage fetches that entry's
 * files off the main thread, stores the first file, announces it on the bus and builds the cover.
 * buildAnnotations turns the entry's links into annotation models in the entry's own width and
 * height and makes a new presenter from them. Both return at once on an empty list, which is the
 * list a newly created view holds.
 */
package br.com.evvenor.app.ui.issue.page

import android.content.Context

import androidx.lifecycle.LifecycleOwner

import br.com.evvenor.app.R
import br.com.evvenor.app.data.PageEntity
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

class SinglePage(context: Context,
                 issuePages: ArrayList<PageEntity.IssuePage>,
                 annotationListener: AnnotationListener,
                 lifecycleOwner: LifecycleOwner) : Page(context, issuePages, annotationListener, lifecycleOwner)
{
    override fun getPageLayout() = R.layout.layout_issue_page

    override fun loadPage()
    {
        if ( issuePages.isEmpty() ) return

        disposable = IssueAssetRepository.getPageFiles( context, issuePages[0] )
                .subscribeOn( Schedulers.io() )
                .observeOn( AndroidSchedulers.mainThread() )
                .subscribe( {
                    // pageFile must be set before build, because build's decoder factories and
                    // setImage read it.
                    pageFile = it.first
                    RxBus.publish( RxBusEvent.PageLoaded( issuePages[0].pageId, pageFile!! ) )
                    build()
                }, {

                    Timber.e( it, "Error loading page" )
                    // Shows the retry button, whose click hides it and calls loadPage again.
                    showError()
                })
    }

    override fun buildAnnotations()
    {
        if ( issuePages.isEmpty() ) return

        val annotations = ArrayList<AnnotationModel>()
        issuePages[0].links?.forEach {
            annotations.add( AnnotationParser.parseIssuePage(
                    issuePages[0].width.toInt(),
                    issuePages[0].height.toInt(),
                    it,
                    0f,
                    annotationOffsetY ) )
        }

        // A new presenter replaces any earlier one on each call, so rebinding the view through
        // setContent shows the new entry's links.
        annotationPresenter = AnnotationPresenter( annotationListener,
                overlayHolder,
                issuePages[0].width.toInt(),
                issuePages[0].height.toInt(),
                annotations,
                lifecycleOwner )
    }

}
