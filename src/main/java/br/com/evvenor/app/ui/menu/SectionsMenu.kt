/*
 * A two-pane sections menu in which showSubs slides the main list in menuContent off to the left
 * while a submenu in subMenuContent slides in from the right, and reset reverses the move. The
 * isAnimating flag makes each transition exclusive, so calls that arrive mid-animation are
 * ignored. The back button's visibility doubles as the "submenu shown" state. The header swaps
 * between the logged and not-logged profile views as the session changes, and onSearch publishes
 * queries on RxBus as a webview link event.
 */
package br.com.evvenor.app.ui.menu

import android.animation.Animator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import br.com.evvenor.app.FolhaApplication
import br.com.evvenor.app.databinding.LayoutSectionsBinding
import br.com.evvenor.app.repository.SessionRepository
import br.com.evvenor.app.util.RxBus
import br.com.evvenor.app.util.RxBusEvent
import br.com.evvenor.app.util.observeWhileAttached

class SectionsMenu(context: Context?, attrs: AttributeSet?) : BaseMenu(context, attrs),
    MenuSearchBar.SearchListener {

    /**
     * Set at the start of reset or showSubs and cleared only when the menuContent animation ends.
     */
    private var isAnimating: Boolean = false
    /**
     * Initialized before the init block runs, because Kotlin runs property initializers and init
     * blocks in declaration order.
     */
    private val binding: LayoutSectionsBinding = LayoutSectionsBinding.inflate(LayoutInflater.from(context!!))
    private val animationDuration = 500L
    private val animationStartDelay = 50L

    init {
        addView(binding.root)

        binding.back.setOnClickListener { reset() }
        binding.back.visibility = View.GONE

        binding.profile.setOnClickListener {
            RxBus.publish(RxBusEvent.ShowHideProfileMenu(true))
        }

        init(true, false, binding.menuContent)
        // Assigns this menu to the inherited menuSearchListener, so onSearch below is the callback
        // held there.
        menuSearchListener = this

        binding.profileLogged.visibility = View.GONE
        binding.profileNotLogged.visibility = View.VISIBLE
        // Observed only while the menu is attached, so a destroyed view is let go.
        SessionRepository.session.observeWhileAttached(this) {
            if (FolhaApplication.initial.isNotBlank()) {
                binding.profileLogged.text = FolhaApplication.initial
                binding.profileLogged.visibility = View.VISIBLE
                binding.profileNotLogged.visibility = View.GONE
            } else {
                binding.profileLogged.visibility = View.GONE
                binding.profileNotLogged.visibility = View.VISIBLE
            }
        }
    }

    fun isShowingSub() = binding.back.visibility == View.VISIBLE

    fun reset() {
        if (isAnimating) {
            return
        }
        isAnimating = true

        binding.title.text = "Seções"
        binding.back.visibility = View.GONE

        binding.menuContent.visibility = View.VISIBLE
        // Setting x places the list one pane to the left; with a 1080 px pane and a left of 0, it
        // starts at translationX −1080 and slides to 0.
        binding.menuContent.x = -binding.subMenuContent.width.toFloat()
        binding.menuContent.animate()
            .translationX(0f)
            .setInterpolator(FastOutSlowInInterpolator())
            .setDuration(animationDuration)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    // The submenu is emptied only after it has slid out, so it stays visible
                    // during the animation and the next showSubs starts with an empty container.
                    binding.subMenuContent.removeAllViews()
                    isAnimating = false
                }
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })

        binding.subMenuContent.x = 0f
        binding.subMenuContent.animate()
            .translationX(binding.subMenuContent.width.toFloat())
            .setInterpolator(FastOutSlowInInterpolator())
            .setDuration(animationDuration)
    }

    fun showSubs(titleString: String, subItems: LinearLayout) {
        if (isAnimating) {
            return
        }
        isAnimating = true

        binding.menuScroll.smoothScrollTo(0,0)
        binding.back.visibility = View.VISIBLE
        binding.title.text = titleString
        // subItems must not already have a parent, or addView throws IllegalStateException.
        binding.subMenuContent.addView(subItems)
        binding.menuContent.animate()
            .translationX(-binding.menuContent.width.toFloat())
            .setInterpolator(FastOutSlowInInterpolator())
            .setDuration(animationDuration)
            .setStartDelay(animationStartDelay)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                    isAnimating = false
                }
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })

        // Places the submenu one pane to the right so it slides to translation 0 in step with the
        // list, with the same 50 ms delay and 500 ms duration.
        binding.subMenuContent.x = binding.menuContent.width.toFloat()
        binding.subMenuContent.animate()
            .translationX(0f)
            .setInterpolator(FastOutSlowInInterpolator())
            .setDuration(animationDuration)
            .setStartDelay(animationStartDelay)
    }

    override fun onSearch(query: String) {
        // Appends the query unchanged; MenuSearchBar passes it already URL-encoded.
        RxBus.publish(RxBusEvent.WebviewLinkEvent("https://search.portal.example/search?q=" + query))
    }

    override val analyticsPrefix = "Seções"
}
