/*
 * Draws clickable annotations over a page and decides what a tap on one does. The constructor adds
 * an AnnotationOverlay that fills the holder. setTransform stores the page rectangle and offset,
 * and activate starts a one-shot 100 ms timer that renders the overlay with them. deactivate
 * cancels that timer, hides the toolbar and clears the overlay. Taps reach handleAnnotationClick
 * either from the overlay's own callback or from captureClick. Ad annotations open a floating
 * YouTube player or ContentActivity, and other annotations show the toolbar, whose actions come
 * back through onAnnotationAction.
 */
package br.com.evvenor.app.ui.issue.annotations

import android.content.Intent
import android.graphics.PointF
import android.graphics.Rect
import android.net.Uri
import android.os.CountDownTimer
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.lifecycle.LifecycleOwner

import br.com.evvenor.app.repository.ConfigRepository
import br.com.evvenor.app.ui.content.ContentActivity
import br.com.evvenor.app.ui.issue.IssueActivity
import br.com.evvenor.app.ui.issue.annotations.youtube.YouTubeFloatingView
import br.com.evvenor.app.util.RxBus
import br.com.evvenor.app.util.RxBusEvent
import br.com.evvenor.app.util.YouTubeUtils

class AnnotationPresenter(
    private val listener: AnnotationListener,
    private val overlayHolder: FrameLayout,
    private val pageWidth: Int,
    private val pageHeight: Int,
    private val annotations: ArrayList<AnnotationModel>,
    private val lifecycleOwner: LifecycleOwner
) : AnnotationListener {

    /**
     * The overlay reports its own taps through this lambda, so they take the same path as taps
     * passed in through captureClick.
     */
    private val overlay = AnnotationOverlay(overlayHolder.context, annotations, pageWidth, pageHeight) { position: PointF, annotation: AnnotationModel -> handleAnnotationClick(position, annotation) }
    private val toolbar = AnnotationToolbar(overlayHolder.context, this)
    /**
     * Fires once, 100 ms after start, and does nothing on ticks. The render is skipped if
     * setTransform has not been called yet.
     */
    private val timer = object : CountDownTimer(100, 100) {
        override fun onTick(millisUntilFinished: Long) {}

        override fun onFinish() {
            if (::lastRect.isInitialized) {
                render()
            }
        }
    }

    /**
     * Both fields are set only by setTransform, and render reads both, so render must not run
     * before setTransform.
     */
    private lateinit var lastRect: Rect
    private lateinit var lastPoint: PointF
    /**
     * Guards activate and deactivate so that repeated calls do nothing and the timer is started or
     * cancelled once per change of state.
     */
    private var activated = false

    init {
        overlay.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        overlayHolder.addView(overlay)
    }

    fun render() {
        overlay.render(lastRect, lastPoint)
    }

    /**
     * Trata o clique numa annotation: anúncios abrem o vídeo ou a página, as demais mostram a toolbar de ação.
     */
    private fun handleAnnotationClick(position: PointF, annotation: AnnotationModel) {
        // Lowercasing makes "ads", "Ads" and "ADS" all match. A null linkType falls through to the
        // toolbar branch.
        val linkType = annotation.linkType?.lowercase()
        if (linkType == "ads") {
            // Anúncio: URLs do YouTube abrem no player flutuante, a menos que ele esteja desativado na configuração
            val config = ConfigRepository.getConfigData()
            // Any other ad URL, or a YouTube URL while the config disables the player, goes to
            // ContentActivity instead.
            if (YouTubeUtils.isYouTubeUrl(annotation.url) && !config.youtubePlayerDisabled) {
                showYouTubePopup(annotation.url, position)
            } else {
                // Abre a URL dentro do próprio app
                val intent = Intent(overlayHolder.context, ContentActivity::class.java)
                intent.putExtra("link", annotation.url)
                intent.putExtra("fromEdition", true)
                overlayHolder.context.startActivity(intent)
            }
        } else {
            // Notícia / Link comum: mostra toolbar com opções Compartilhar / Presentear / Abrir
            removeToolbar()
            // The single toolbar instance is detached first because show adds it to the holder,
            // and addView throws for a view that still has a parent.
            toolbar.show(overlayHolder, annotation, position, overlayHolder.width, overlayHolder.height)
        }
    }

    /**
     * Exibe o player flutuante do YouTube para o vídeo da URL.
     */
    private fun showYouTubePopup(url: String, position: PointF) {
        // Without a video id nothing is shown and no loading status is published.
        val videoId = YouTubeUtils.extractVideoId(url) ?: return
        RxBus.publish(RxBusEvent.InternalLoadingStatus(true, "Carregando vídeo..."))
        
        // Container do player: conteúdo da activity, senão o pai do overlayHolder, senão o próprio overlayHolder
        val activity = overlayHolder.context as? IssueActivity
        // The activity's content root is used only when the context is an IssueActivity.
        val containerRoot = activity?.findViewById<ViewGroup>(android.R.id.content) 
            ?: (overlayHolder.parent as? ViewGroup) 
            ?: overlayHolder

        val youtubeFloatingView = YouTubeFloatingView(
            overlayHolder.context, lifecycleOwner, videoId, containerRoot, url
        )
        // When this player appears, any previous player is closed with closeRequested set first.
        // Only the newest player stays in the shared currentPlayer.
        youtubeFloatingView.setOnShowListener {
            val prev = currentPlayer
            if (prev != null) {
                closeRequested = true
                prev.close()
            }
            currentPlayer = youtubeFloatingView
        }
        // Clears the shared state, including after a close triggered by the show listener above.
        youtubeFloatingView.setOnCloseListener {
            closeRequested = false
            currentPlayer = null
        }
        youtubeFloatingView.setOnYouTubeClickListener { youtubeUrl ->
            overlayHolder.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(youtubeUrl)))
        }
        youtubeFloatingView.show(position.x, position.y)
    }

    private fun removeToolbar() {
        toolbar.remove()
    }

    /**
     * The toolbar calls this because it was given this presenter as its listener. The toolbar is
     * detached before the action is forwarded to the outer listener.
     */
    override fun onAnnotationAction(action: AnnotationListener.Action, annotation: AnnotationModel, url: String?) {
        removeToolbar()
        listener.onAnnotationAction(action, annotation, url)
    }

    fun setTransform(rect: Rect, translate: PointF) {
        lastRect = rect
        lastPoint = translate
    }

    fun activate() {
        if (activated) {
            return
        }

        activated = true
        timer.start()
    }

    fun deactivate() {
        if (!activated) {
            return
        }

        activated = false
        timer.cancel()
        removeToolbar()
        overlay.clear()
    }

    /**
     * Returns true when the point hits an annotation, so the caller can treat the tap as consumed.
     * A miss returns false and changes nothing.
     */
    fun captureClick(x: Float, y: Float): Boolean {
        val annotation = overlay.getAnnotationAt(PointF(x, y))
        if (annotation != null) {
            handleAnnotationClick(PointF(x, y), annotation)
            return true
        }

        return false
    }

    /**
     * Companion state is shared by every presenter, so a player opened from one page is closed
     * when another page opens its own.
     */
    companion object {
        var currentPlayer: YouTubeFloatingView? = null
        var closeRequested = false
    }
}
