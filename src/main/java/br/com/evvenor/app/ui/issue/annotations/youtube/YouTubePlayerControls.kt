/*
 * Builds a strip of overlay buttons for an embedded video player: one button that switches between
 * maximize and minimize, plus a close button, all held in a single LinearLayout that callers add
 * to their own view tree. updateControls rebuilds the buttons for the current fullscreen state,
 * and each click is forwarded to the registered ControlsListener. updateOrientation rearranges the
 * strip for landscape or portrait, and uses the orientation the controls were created with to pick
 * the landscape corner. isTouchInControlsArea lets a caller tell whether a touch falls in the top
 * band the controls occupy.
 */
package br.com.evvenor.app.ui.issue.annotations.youtube

import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import br.com.evvenor.app.R

class YouTubePlayerControls(private val context: Context, private val startOrientation: Int) {

    private var isFullscreen = false
    /**
     * Side of each square button; it goes straight into LinearLayout.LayoutParams, so it is in
     * pixels.
     */
    private val iconSize = 72

    interface ControlsListener {
        fun onCloseClicked()
        fun onMaximizeClicked()
        fun onMinimizeClicked()
    }

    private var listener: ControlsListener? = null

    fun setListener(listener: ControlsListener) {
        this.listener = listener
    }

    val container: LinearLayout = LinearLayout(context).apply {
        layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        gravity = Gravity.TOP or Gravity.RIGHT
        // A clickable container consumes taps that land between the buttons instead of letting
        // them reach views underneath.
        isClickable = true
    }

    val controlsHeight: Int
        get() = context.resources.getDimensionPixelSize(R.dimen.youtube_controls_height)

    fun isTouchInControlsArea(x: Float, y: Float): Boolean {
        // Only y is compared, so any x counts: with a controlsHeight of 120 px, y = 100 is inside
        // and y = 130 is not.
        return y <= controlsHeight
    }

    fun updateControls(isFullscreen: Boolean) {
        this.isFullscreen = isFullscreen
        // The buttons are rebuilt rather than toggled, so the container always holds two children,
        // the toggle first and close second.
        container.removeAllViews()

        val toggleBtn = if (isFullscreen) createMinimizeButton() else createMaximizeButton()

        container.addView(toggleBtn)
        container.addView(createCloseButton())
    }

    fun updateOrientation(orientation: Int) {
        // A player started in portrait gets vertically stacked buttons top-left in landscape; one
        // started in landscape gets them bottom-right.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            container.orientation = LinearLayout.VERTICAL
            if (startOrientation == Configuration.ORIENTATION_PORTRAIT) {
                container.gravity = Gravity.TOP or Gravity.LEFT
            } else {
                container.gravity = Gravity.BOTTOM or Gravity.RIGHT
            }
        } else {
            container.orientation = LinearLayout.HORIZONTAL
            container.gravity = Gravity.TOP or Gravity.RIGHT
            // Only the portrait branch replaces the layout params, with 32 px of top margin; the
            // landscape branch keeps whatever params were set before.
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            params.setMargins(12, 32, 12, 12)
            params.gravity = Gravity.TOP or Gravity.RIGHT
            container.layoutParams = params
        }
    }

    private fun createCloseButton(): View {
        return createButton(R.drawable.yt_player_close) { listener?.onCloseClicked() }
    }

    private fun createMaximizeButton(): View {
        return createButton(R.drawable.yt_player_maximize) { listener?.onMaximizeClicked() }
    }

    private fun createMinimizeButton(): View {
        return createButton(R.drawable.yt_player_minimize) { listener?.onMinimizeClicked() }
    }

    /**
     * listener is read inside the click lambda, so a listener set after updateControls still
     * receives clicks, and a click with no listener does nothing.
     */
    private fun createButton(backgroundRes: Int, onClick: () -> Unit): View {
        return View(context).apply {
            layoutParams = LinearLayout.LayoutParams(iconSize, iconSize).apply {
                setMargins(12, 12, 12, 12)
            }
            setBackgroundResource(backgroundRes)
            setPadding(12, 12, 12, 12)
            setOnClickListener { onClick() }
        }
    }
}
