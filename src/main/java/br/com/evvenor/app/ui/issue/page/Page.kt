package br.com.evvenor.app.ui.issue.page

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color.rgb
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import androidx.annotation.LayoutRes
import androidx.lifecycle.LifecycleOwner

import br.com.evvenor.app.R
import br.com.evvenor.app.data.PageEntity
import br.com.evvenor.app.ui.issue.ImageSource
import br.com.evvenor.app.ui.issue.SubsamplingScaleImageView
import br.com.evvenor.app.ui.issue.annotations.AnnotationListener
import br.com.evvenor.app.ui.issue.annotations.AnnotationPresenter
import br.com.evvenor.app.util.PDFDecoder
import br.com.evvenor.app.util.PDFRegionDecoder
import br.com.evvenor.app.util.RxBus
import br.com.evvenor.app.util.RxBusEvent

import io.reactivex.disposables.Disposable

import java.io.File

/**
 * Class which represents a single issue page and its behaviours
 */
abstract class Page(context: Context,
                    protected var issuePages: ArrayList<PageEntity.IssuePage>,
                    val annotationListener: AnnotationListener,
                    val lifecycleOwner: LifecycleOwner) : FrameLayout(context),
        SubsamplingScaleImageView.OnStateChangedListener,
        SubsamplingScaleImageView.OnImageEventListener
{
    internal lateinit var coverImage: SubsamplingScaleImageView
    private lateinit var retryButton: View
    internal lateinit var overlayHolder: FrameLayout
    internal var pageFile: File? = null
    internal var disposable: Disposable? = null
    internal lateinit var annotationPresenter: AnnotationPresenter
    private var uiStateListener: Disposable? = null
    private lateinit var decoratorListener: SubsamplingScaleImageView.DecoratorAdapter

    var ignoreClick = false
    private var touchEventsBlocked = false

    @LayoutRes
    abstract fun getPageLayout(): Int
    abstract fun loadPage()
    abstract fun buildAnnotations()
    protected val annotationOffsetY = 0f

    var x0 = 0.0f
    var y0 = 0.0f

    init
    {
        // Subclass overrides run here, before the subclass's own properties are initialised, so
        // they must not rely on them.
        inflate( context, getPageLayout(), this )
        coverImage = findViewById( R.id.coverImage )
        coverImage.setMaximumDpi( 75 )
        coverImage.setDoubleTapZoomScale( 0.5f )
        coverImage.setOnStateChangedListener( this )
        coverImage.setOnImageEventListener( this )
        coverImage.setOnTouchListener { _, event ->

            if ( touchEventsBlocked )
                // Returning true consumes the event, so the image view neither pans nor zooms
                // while blocked.
                return@setOnTouchListener true

            if ( event.action == MotionEvent.ACTION_DOWN )
            {
                x0 = event.x
                y0 = event.y
            }
            else if ( event.action == MotionEvent.ACTION_MOVE )
            {
                // A move counts as a drag once either axis exceeds 20 px from the down point, so a
                // straight 100 px horizontal swipe sets the flag too.
                if ( (Math.abs( event.x - x0 ) > 20 || Math.abs( event.y - y0 ) > 20) )
                {
                    ignoreClick = true
                }
            }
            else if ( event.action == MotionEvent.ACTION_UP )
            {
                // The flag lasts one gesture: it is cleared on release so the next tap is handled.
                if ( ignoreClick )
                    ignoreClick = false
                else if ( !annotationPresenter.captureClick( event.x, event.y ) )
                    RxBus.publish( RxBusEvent.ShowHideIssueOverlays )
            }

            // Returning false lets the image view still receive the event for its own pan and zoom
            // gestures.
            false
        }

        retryButton = findViewById( R.id.retryButton )
        retryButton.setOnClickListener {
            retryButton.visibility = View.GONE
            loadPage()
        }

        overlayHolder = findViewById( R.id.overlayHolder )

        decoratorListener = object : SubsamplingScaleImageView.DecoratorAdapter()
        {
            override fun drawBackground( rect: Rect?, canvas: Canvas? )
            {
                val paint = Paint()
                paint.style = Paint.Style.FILL
                paint.color = rgb( 255, 255, 255 )

                // Paints the page area white, behind the rendered tiles.
                canvas!!.drawRect( rect!!, paint )
            }

            override fun drawOverlay( rect: Rect?, translate: PointF, canvas: Canvas? )
            {
                if ( rect == null || canvas == null ) return

                val paint = Paint()
                paint.style = Paint.Style.STROKE
                paint.color = rgb( 136, 136, 136 )
                paint.strokeWidth = 1f

                canvas.drawRect( rect, paint )

                // Runs on every overlay draw, so the annotations follow the current pan and zoom;
                // deactivate then activate re-places them with the new transform.
                annotationPresenter.setTransform( rect, translate )
                annotationPresenter.deactivate()
                annotationPresenter.activate()
            }
        }

        // Annotations are built first, so the presenter exists before a page that already has a
        // file calls build().
        buildAnnotations()
        initialize()
    }

    internal fun showError()
    {
        retryButton.visibility = View.VISIBLE
    }

    /**
     * Function to handle the initialization of this page
     * Initial check on wheter to download the page or build it
     */
    private fun initialize()
    {
        // No file yet, so the page is fetched; build() runs once it arrives.
        if ( pageFile == null )
            loadPage()
        else
            build()
    }

    /**
     * Function to cleanup subscribers
     *
     * @param [view] reference
     */
    override fun onViewRemoved( view: View? ) {

        // Cancels a page load still in flight so its callback does not touch a removed view.
        if ( disposable != null && !disposable!!.isDisposed )
            disposable!!.dispose()

        RxBus.checkAndRemoveDisposable( uiStateListener )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Every overlay toggle starts a fresh timer that keeps relaying out the cover while the
        // overlays change; only while the page is on screen, so the bus holds no page the list
        // dropped or whose screen closed.
        uiStateListener = RxBus.listen( RxBusEvent.ShowHideIssueOverlays::class.java ).subscribe {
            PageCoverTimer( this ).start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        RxBus.checkAndRemoveDisposable( uiStateListener )
    }

    /**
     * Function to build the current page
     */
    protected fun build()
    {
        // The factories read pageFile when a decoder is created, so pageFile must be set before
        // setImage.
        coverImage.setBitmapDecoderFactory { PDFDecoder( 0, pageFile, 5f ) }
        coverImage.setRegionDecoderFactory { PDFRegionDecoder( 0, pageFile, 5f ) }
        coverImage.setDecoratorAdapter( decoratorListener )
        coverImage.setOnStateChangedListener( this )

        // build() requires pageFile to be non-null.
        coverImage.setImage( ImageSource.uri( pageFile!!.absolutePath ) )

        annotationPresenter.activate()
    }

    /**
     * Function to destroy current pages resources
     */
    fun destroy()
    {
        coverImage.recycle()
        annotationPresenter.deactivate()
    }

    /**
     * Function to block or unblock touch events on this page
     */
    fun setTouchEventsBlocked( blocked: Boolean )
    {
        touchEventsBlocked = blocked
    }

    //region [OnStateChangedListener]
    override fun onCenterChanged( newCenter: PointF?, origin: Int ) {}
    override fun onScaleChanged( newScale: Float, origin: Int )
    {
        // Any zoom marks the current gesture as not a click, so lifting the fingers after a pinch
        // does not toggle the overlays.
        ignoreClick = true
    }
    //endregion

    //region [OnImageEventListener]
    override fun onReady() {}
    override fun onImageLoaded() {
        // The placeholder is hidden only after the full image has loaded.
        findViewById<View>(R.id.imageViewHolder).setVisibility(View.GONE)
    }
    override fun onPreviewLoadError(e: Exception?) {
        showError()
    }
    override fun onImageLoadError(e: Exception?) {
        showError()
    }
    // Tile failures are ignored, so the page stays visible without the retry button.
    override fun onTileLoadError(e: Exception?) {}
    override fun onPreviewReleased() {}
    //endregion

    /**
     * Function to redraw the page
     */
    fun redraw()
    {
        coverImage.postInvalidate()
    }

    /**
     * Function to activate this page
     */
    fun activate()
    {
        annotationPresenter.activate()
    }

    /**
     * Function to deactivate this page
     */
    fun deactivate()
    {
        annotationPresenter.deactivate()
    }

    /**
     * Function to reset this page zoom level
     */
    fun resetZoom()
    {
        // The presenter is unset until content with at least one page arrives, and with no file no
        // image has been set.
        if ( !::annotationPresenter.isInitialized ) return
        if ( pageFile == null )                     return

        coverImage.resetScaleAndCenter()
    }

    /**
     * Function which sets the content of this page
     *
     * @param [content] of this page
     */
    fun setContent( content: ArrayList<PageEntity.IssuePage> )
    {
        // Annotations are rebuilt before loading, so build() activates the presenter for this
        // content.
        issuePages = content
        buildAnnotations()
        // A load still running for the previous content would set its file on this view.
        disposable?.dispose()
        loadPage()
    }
}
