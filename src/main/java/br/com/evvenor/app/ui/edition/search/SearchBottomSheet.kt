/*
 * Hosts a search panel driven by a BottomSheetBehavior, with two tabs: one shows a
 * SearchDatePicker and the other a SearchQuery. It also fades an optional backdrop view as the
 * sheet slides. The behavior is looked up on the first global layout, after the view sits in its
 * parent. A one-shot listener fetches it, attaches the slide callback and starts the sheet hidden.
 * hide() and expand() depend on that first layout having run.
 */
package br.com.evvenor.app.ui.edition.search

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout

import androidx.appcompat.content.res.AppCompatResources

import br.com.evvenor.app.R
import br.com.evvenor.app.databinding.LayoutEditionSearchBinding
import br.com.evvenor.app.util.AnalyticsHelper

import com.google.android.material.bottomsheet.BottomSheetBehavior

import kotlin.math.abs

class SearchBottomSheet(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private val binding: LayoutEditionSearchBinding =  LayoutEditionSearchBinding.inflate(LayoutInflater.from(context), this, false)
    /**
     * Stays null until the first global layout; hide() and expand() dereference it with !!, so
     * calling either earlier throws.
     */
    private var searchBottomSheetBehavior: BottomSheetBehavior<SearchBottomSheet>? = null
    private var backgroundView: View? = null
    /**
     * lateinit so the listener can pass itself by reference when it unregisters.
     */
    private lateinit var listener: OnGlobalLayoutListener

    init {
        addView(binding.root)
        binding.tabDate.setOnClickListener {
            selectTabDate()
        }
        binding.tabQuery.setOnClickListener {
            selectTabQuery()
        }
        // Runs during construction, so the date tab starts selected and its analytics event fires
        // once per sheet created.
        selectTabDate()
        listener = OnGlobalLayoutListener {
            searchBottomSheetBehavior = BottomSheetBehavior.from(this)
            searchBottomSheetBehavior!!.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {}
                // slideOffset runs from -1 when hidden, through 0 when collapsed, to 1 when
                // expanded. The backdrop is visible for any offset above -1, with alpha 1 -
                // |offset|, e.g. -0.5 → 0.5, 0 → 1, 1 → 0. Reaching exactly -1 hides it and
                // dismisses the keyboard.
                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    if (backgroundView != null) {
                        if (slideOffset > -1) backgroundView!!.visibility = VISIBLE else {
                            backgroundView!!.visibility = GONE
                            hideKeyboard()
                        }
                        backgroundView!!.alpha = 1 - abs(slideOffset)
                    }
                }
            })

            hide()

            // Unregistering keeps this setup to one run. Otherwise every later layout pass would
            // fetch the behavior again, stack another callback and force the sheet hidden.
            viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
        viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    fun hide() {
        searchBottomSheetBehavior!!.state = BottomSheetBehavior.STATE_HIDDEN
    }

    fun expand() {
        // The search event is tracked on every call, even when the sheet is already expanded.
        AnalyticsHelper.trackSearch()
        searchBottomSheetBehavior!!.state = BottomSheetBehavior.STATE_EXPANDED
    }

    internal fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    private fun selectTabDate() {
        AnalyticsHelper.trackEditionSearchDate()
        binding.tabDate.background = AppCompatResources.getDrawable(context, R.drawable.issue_tab_item_bg)
        binding.tabDate.setTextColor(Color.rgb(34, 34, 34))
        binding.tabQuery.background = null
        binding.tabQuery.setTextColor(Color.rgb(117, 117, 117))
        // Each tab switch discards the current panel and builds a fresh one, so a picked date or
        // typed query does not survive switching tabs.
        binding.viewHolder.removeAllViews()
        binding.viewHolder.addView(SearchDatePicker(context))

        // Only the date tab dismisses the keyboard; the query tab leaves it as it is.
        hideKeyboard()
    }

    private fun selectTabQuery() {
        AnalyticsHelper.trackEditionSearchTerm()
        binding.tabQuery.background = AppCompatResources.getDrawable(context, R.drawable.issue_tab_item_bg)
        binding.tabQuery.setTextColor(Color.rgb(34, 34, 34))
        binding.tabDate.background = null
        binding.tabDate.setTextColor(Color.rgb(117, 117, 117))
        binding.viewHolder.removeAllViews()
        binding.viewHolder.addView(SearchQuery(context))
    }

    fun setBackgroundView(view: View) {
        backgroundView = view
    }
}
