/*
 * Shows a small action bar with share, gift and open buttons near a tapped annotation. show
 * records the annotation and clamps the position so the bar stays 20 px inside the right and
 * bottom edges. It then adds the view to the holder while a 100 ms animation widens the bar from 0
 * and fades it in. Each button runs its action and then detaches the bar. Share and open start
 * activities directly, while gift fetches a URL and reports it to the listener.
 */
package br.com.evvenor.app.ui.issue.annotations

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.PointF
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout

import br.com.evvenor.app.R
import br.com.evvenor.app.data.ApiFactory
import br.com.evvenor.app.databinding.LayoutAnnotationToolbarBinding
import br.com.evvenor.app.repository.SessionRepository
import br.com.evvenor.app.ui.content.ContentActivity
import br.com.evvenor.app.util.AnalyticsHelper
import br.com.evvenor.app.util.RxBus
import br.com.evvenor.app.util.RxBusEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Toolbar de ações exibida ao clicar em uma annotation numa edição aberta.
 */
@SuppressLint("ViewConstructor")
class AnnotationToolbar(context: Context, val listener: AnnotationListener) : FrameLayout(context) {

    private lateinit var binding: LayoutAnnotationToolbarBinding
    /**
     * Set by show and read by every click handler, so the buttons work only after show has run.
     */
    private lateinit var annotation: AnnotationModel

    private var toolbarFullWidth: Int = 0
    private var toolbarFullHeight: Int = 0
    private var availableWidth: Int = 0
    private var availableHeight: Int = 0
    private var target: PointF? = null

    /**
     * One params object is reused by show and by every animation frame to resize toolbarRoot.
     */
    private val toolbarLayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
    )

    /**
     * Appended to the shared link as tracking query parameters.
     */
    private val suffixNativeShare = "utm_source=sharenativo&utm_medium=social&utm_campaign=sharenativopdf"
    
    init {
        binding = LayoutAnnotationToolbarBinding.inflate(LayoutInflater.from(context), this, false)
        addView(binding.root)
        this.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)

        binding.annotationShare.setOnClickListener {
            // Each handler acts first and then removes the bar. selfRemove needs a parent, which
            // show provides when it adds the view.
            onShareClick()
            selfRemove()
        }
        binding.annotationGift.setOnClickListener {
            onGiftClick()
            selfRemove()
        }
        binding.annotationOpen.setOnClickListener {
            onOpenClick()
            selfRemove()
        }
    }

    private fun selfRemove() {
        (this.parent as ViewGroup).removeView(this)
    }

    private fun onShareClick() {
        AnalyticsHelper.trackAnnotationShareNative()

        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        // Uses & when the URL already has a query and ? otherwise, so a URL ending in ?id=1
        // becomes ?id=1&utm_source=... with the rest of the suffix.
        var suffix = if (annotation.url.contains("?")) "&" else "?"
        suffix += suffixNativeShare
        sharingIntent.putExtra(Intent.EXTRA_TEXT, annotation.label + "\n\n" + annotation.url + suffix)
        context.startActivity(Intent.createChooser(sharingIntent, "Compartilhar"))
    }

    private fun onGiftClick() {
        RxBus.publish(RxBusEvent.InternalLoadingStatus(true, "Carregando..."))

        // The request runs on the io scheduler with the saved session cookies, and its result is
        // handled on the main thread.
        ApiFactory.getPaywallApi().getWallInfo(annotation.url, SessionRepository.getInstance().loadCookiesFromPreferences(context))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ wallResponse ->
                    RxBus.publish(RxBusEvent.InternalLoadingStatus(false, "Carregando..."))

                    // The gift URL is null when the body or its gift is missing, and the listener
                    // receives it as is. On error only a loading error is published, and the
                    // listener is not called.
                    listener.onAnnotationAction(AnnotationListener.Action.GIFT, annotation, wallResponse.body()?.gift?.url)
                }, { error ->
                    RxBus.publish(RxBusEvent.InternalLoadingError(error.localizedMessage ?: "Erro"))
                })
    }

    private fun onOpenClick() {
        AnalyticsHelper.trackAnnotationOpenWebView()

        // Abre dentro do próprio app
        context.startActivity(Intent(context, ContentActivity::class.java).apply {
            putExtra("link", annotation.url)
            putExtra("fromEdition", true)
        })
    }

    fun show(holder: ViewGroup, annotation: AnnotationModel, target: PointF, availableWidth: Int, availableHeight: Int) {
        this.target = target
        this.availableWidth = availableWidth
        this.availableHeight = availableHeight
        this.annotation = annotation
        // Dimensions are read again on every show and truncated to whole pixels.
        this.toolbarFullWidth = resources.getDimension(R.dimen.annotation_toolbar_width).toInt()
        this.toolbarFullHeight = resources.getDimension(R.dimen.annotation_toolbar_height).toInt()

        // Constrain final location
        x = minOf(target.x, (availableWidth - toolbarFullWidth - 20).toFloat())
        // Each axis takes the smaller of the tap position and the farthest start that leaves a 20
        // px margin. With availableWidth 1080 and a 600 px bar, a tap at x 700 moves to 460, while
        // a tap at 300 stays. The x line above follows the same rule.
        y = minOf(target.y, (availableHeight - toolbarFullHeight - 20).toFloat())

        // Starts collapsed to width 0 so that the first frame shows no bar.
        toolbarLayoutParams.width = 0
        toolbarLayoutParams.height = toolbarFullHeight
        binding.toolbarRoot.layoutParams = toolbarLayoutParams

        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        valueAnimator.duration = 100
        valueAnimator.interpolator = AccelerateDecelerateInterpolator()
        valueAnimator.addUpdateListener { valueAnimator -> // Apply alpha
            val value = valueAnimator.animatedValue as Float
            binding.toolbarRoot.alpha = value
            // Truncating to Int keeps the shadow at alpha 0 until value reaches exactly 1 at the
            // end, so the shadow appears only once the bar is fully expanded.
            binding.toolbarShadow.alpha = value.toInt().toFloat()

            // Expand
            toolbarLayoutParams.width = (value * toolbarFullWidth).toInt()
            toolbarLayoutParams.height = toolbarFullHeight
            // Width follows the animated value, so at 0.5 a 600 px bar is 300 px wide. Reassigning
            // layoutParams makes the view lay out again at the new size.
            binding.toolbarRoot.layoutParams = toolbarLayoutParams
        }
        valueAnimator.start()

        // addView throws if this view still has a parent, which is why callers must call remove
        // before show.
        holder.addView(this)
    }

    /**
     * Does nothing when the view has no parent, so it can be called before every show.
     */
    fun remove() {
        val parent = parent
        if (parent != null) {
            (parent as ViewGroup).removeView(this)
        }
    }

}
