/*
 * Shows a tappable ad overlay over a given rectangle, then fades it away. bind() drops any
 * previous overlay and timer, inflates the ad layout at the rectangle's size and corner, and
 * adapts text sizes, badge placement and margins to how wide the rectangle is. It then starts a
 * one-second timer whose finish fades the overlay over 300 ms and sets it to GONE. hideTimer is
 * the only shared state: bind, the fade's end action and detaching from the window all clear it,
 * so at most one countdown is pending.
 */
package br.com.evvenor.app.ui.issue.page

import android.content.Context
import android.graphics.PointF
import android.graphics.Rect
import android.os.CountDownTimer
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import br.com.evvenor.app.R
import br.com.evvenor.app.ui.issue.annotations.AnnotationModel

class AdvertisingLinkPage @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Countdown for the overlay currently shown; null when none is pending.
     */
    private var hideTimer: CountDownTimer? = null

    fun bind(resultRect: Rect, annotation: AnnotationModel, annotationClickListener: (PointF, AnnotationModel) -> Unit) {
        // Cancel first so the previous overlay's timer cannot fire after this bind; removeAllViews
        // then leaves this new overlay as the only child.
        clearHideTimer()
        removeAllViews()
        // attachToRoot is false so the view can be sized and positioned before addView.
        val overlayView = LayoutInflater.from(context).inflate(R.layout.layout_annotation_overlay_ad, this, false)
        
        // Exact rectangle size, with x/y putting the overlay's top-left at the rectangle's corner
        // inside this FrameLayout.
        val layoutParams = LayoutParams(resultRect.width(), resultRect.height())
        overlayView.layoutParams = layoutParams
        overlayView.x = resultRect.left.toFloat()
        overlayView.y = resultRect.top.toFloat()
        
        overlayView.setOnClickListener {
            // Integer halving: left 100 and width 51 give a center x of 100 + 25 = 125.
            val center = PointF(
                (resultRect.left + resultRect.width() / 2).toFloat(),
                (resultRect.top + resultRect.height() / 2).toFloat()
            )
            annotationClickListener(center, annotation)
        }

        // Starts fully opaque; the timer's fade later takes alpha to 0 and visibility to GONE.
        overlayView.visibility = VISIBLE
        overlayView.alpha = 1f
        addView(overlayView)

        // Narrow overlays get a compact layout: at density 2.0 the limit is 240 px, so a 200 px
        // wide rectangle counts as small.
        val smallOverlay = resultRect.width() <= dpToPx(120)
        val imageView: View? = overlayView.findViewById(R.id.ad_icon)
        val textView: TextView? = overlayView.findViewById(R.id.ad_main_text)
        val badgeView: TextView? = overlayView.findViewById(R.id.ad_label)

        if (smallOverlay) {
            textView?.visibility = View.GONE
            textView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            badgeView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 7f)
            // FrameLayout.LayoutParams, since this class extends FrameLayout: full width, content
            // height, bottom gravity.
            badgeView?.layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                gravity = Gravity.BOTTOM
            }
            badgeView?.setPadding(dpToPx(8), dpToPx(4), dpToPx(8), dpToPx(4))

            // Reuses existing margin params or wraps the width and height in new
            // MarginLayoutParams, so setMargins has something to write to; only the left margin
            // changes.
            textView?.let { view ->
                val safeParams = view.layoutParams as? ViewGroup.MarginLayoutParams
                    ?: ViewGroup.MarginLayoutParams(view.layoutParams)
                setMargins(safeParams, left = dpToPx(8))
                view.layoutParams = safeParams
            }
            imageView?.let { view ->
                val safeParams = view.layoutParams as? ViewGroup.MarginLayoutParams
                    ?: ViewGroup.MarginLayoutParams(view.layoutParams)
                // Only the icon's top and bottom margins change; left and right stay as they were.
                setMargins(safeParams, top = dpToPx(12), bottom = dpToPx(6))
                view.layoutParams = safeParams
            }
        } else {
            // Wide overlays use larger text and show the main text again.
            textView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            badgeView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            textView?.visibility = View.VISIBLE
        }

        // One 1000 ms interval, so onTick never has work to do and onFinish starts the fade.
        hideTimer = object : CountDownTimer(1000, 1000) {
            override fun onTick(millisUntilFinished: Long) = Unit
            override fun onFinish() {
                overlayView.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .withEndAction {
                        overlayView.visibility = View.GONE
                        // A later bind has its own timer by now, which this fade must not cancel.
                        if (hideTimer === this) clearHideTimer()
                    }
            }
        }.start()
    }

    /**
     * Truncates toward zero: 7 dp at density 1.5 gives 10.5, which becomes 10 px.
     */
    private fun dpToPx(dp: Int) = (dp * context.resources.displayMetrics.density).toInt()

    // Margins not passed keep their current values
    private fun setMargins(
        lp: ViewGroup.MarginLayoutParams,
        left: Int = lp.leftMargin,
        top: Int = lp.topMargin,
        right: Int = lp.rightMargin,
        bottom: Int = lp.bottomMargin
    ) {
        lp.setMargins(left, top, right, bottom)
    }

    /**
     * Does nothing when no timer is set, so bind, the fade end and detach can all call it.
     */
    private fun clearHideTimer() {
        hideTimer?.cancel()
        hideTimer = null
    }

    override fun onDetachedFromWindow() {
        // A countdown still pending when the view leaves the window is cancelled, so no fade
        // starts on a detached view.
        super.onDetachedFromWindow()
        clearHideTimer()
    }
}
