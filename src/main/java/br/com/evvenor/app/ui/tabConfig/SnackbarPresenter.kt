/*
 * Slides a promotional overlay into view and, when it is tapped, opens the tab configuration
 * screen. Construction hides the overlay and wires its listeners. A later init call asks
 * TabConfigRepository whether to show it, records the display and waits for layout before
 * animating. Touches on the overlay slide it away.
 */
package br.com.evvenor.app.ui.tabConfig

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator

import androidx.constraintlayout.widget.ConstraintLayout

import br.com.evvenor.app.util.AnalyticsHelper

class SnackbarPresenter(
    val snackbarOverlay: ConstraintLayout,
    val snackbarView: SnackbarView
) {
    init {
        snackbarOverlay.visibility = View.GONE

        snackbarOverlay.setOnTouchListener { _, _ ->
            hide()
            // Returning false leaves the event unconsumed; hide runs for each touch event
            // delivered, not just for a tap.
            false
        }

        snackbarView.setOnClickListener {
            AnalyticsHelper.trackSnackbarClick()
            snackbarOverlay.visibility = View.GONE
            // Sets the counter past the limit, so shouldShowSnackbar stays false from then on.
            TabConfigRepository.snackbarClicked(snackbarOverlay.context)
            snackbarOverlay.context.startActivity(
                Intent(snackbarOverlay.context, TabConfigActivity::class.java).apply {
                    // TabConfigActivity reads this on first creation to preselect the edition tab.
                    putExtra("fromSnackbar", true)
                }
            )
        }
    }


    /**
     * Returns early at the display limit or when editionDefaultHomeScreen is true; otherwise it
     * counts the display before any animation runs.
     */
    fun init(editionDefaultHomeScreen: Boolean) {
        if (!TabConfigRepository.shouldShowSnackbar(snackbarOverlay.context) || editionDefaultHomeScreen) {
            return
        }

        snackbarOverlay.visibility = View.VISIBLE
        TabConfigRepository.snackbarDisplayed(snackbarOverlay.context)

        // Height and y are only known after layout; the listener unregisters itself so that show
        // runs once.
        snackbarOverlay.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                snackbarOverlay.viewTreeObserver.removeOnGlobalLayoutListener(this)
                show()
            }
        })
    }

    private fun show() {
        // The offset is the height plus the bottom margin, e.g. 120 + 16 = 136 px; a missing
        // margin counts as 0.
        val translateDisplacement =
            snackbarOverlay.height + ((snackbarOverlay.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)

        val translateY = snackbarOverlay.y

        // Start out of view and slide back to the laid-out position
        snackbarOverlay.y = translateDisplacement.toFloat()
        // After 800 ms, glides to the saved y over 500 ms, slowing at the end.
        val animatorShow = ValueAnimator.ofFloat(translateDisplacement.toFloat(), translateY).apply {
            startDelay = 800
            duration = 500
            addUpdateListener {
                snackbarOverlay.y = it.animatedValue as Float
            }
            interpolator = DecelerateInterpolator()
        }
        animatorShow.start()

        AnalyticsHelper.trackSnackbarShow()
    }

    private fun hide() {
        val translateY = snackbarOverlay.y
        val translateDisplacement =
            snackbarOverlay.height + ((snackbarOverlay.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)

        val animatorHide = ValueAnimator.ofFloat(
            translateY,
            translateDisplacement.toFloat()
        ).apply {
            duration = 500
            addUpdateListener {
                snackbarOverlay.y = it.animatedValue as Float
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                // The overlay is removed from layout only after the slide-out finishes.
                override fun onAnimationEnd(animation: Animator) {
                    snackbarOverlay.visibility = View.GONE
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }

            })
            interpolator = AccelerateInterpolator()
        }
        animatorHide.start()
    }

}
