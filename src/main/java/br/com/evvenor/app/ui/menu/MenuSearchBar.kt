/*
 * A collapsible search field where a tap on the input's trailing icon and any keyboard editor
 * action both lead to submitSearch. That method forwards non-empty text, URL-encoded as UTF-8, to
 * the SearchListener registered through init. A successful submission hides the soft keyboard and
 * clears the field, while empty text changes nothing. The listener stays null until init is
 * called, so searches made before then go nowhere.
 */
package br.com.evvenor.app.ui.menu

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import br.com.evvenor.app.R
import br.com.evvenor.app.util.AnalyticsHelper
import java.net.URLEncoder

class MenuSearchBar(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private lateinit var searchInput: TextView
    private var listener: SearchListener? = null

    init {
        inflate(context, R.layout.layout_search, this)
        searchInput = findViewById(R.id.searchInput)

        // A tap on the trailing drawable submits the search
        searchInput.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // Index 2 of compoundDrawables is the right-hand drawable; with a width of 600 and
                // a 40 px icon, taps at x ≥ 600 − 40 × 1.8 = 528 submit.
                val drawableSize = searchInput.compoundDrawables[2].bounds.width()
                if (event.x >= (searchInput.width - drawableSize * 1.8f)) {
                    submitSearch()
                }
            }
            // Returning false leaves the touch unconsumed, so the TextView still handles it
            // normally.
            false
        }

        searchInput.setOnEditorActionListener { _, _, _ ->
            submitSearch()
            false
        }
    }

    fun init(listener: SearchListener) {
        this.listener = listener
    }

    private fun show() {
        searchInput.text = ""
        visibility = View.VISIBLE
        searchInput.requestFocus()
        showKeyboard()
        AnalyticsHelper.trackSearch()
    }

    private fun hideKeyboard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    private fun showKeyboard() {
        val imm: InputMethodManager =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT)
    }

    private fun checkAndSearch() : Boolean {
        val searchText = searchInput.text.toString()
        return if (!TextUtils.isEmpty(searchText)) {
            // For example "a b&c" is sent as "a+b%26c"; true is returned even when no listener has
            // been set.
            listener?.onSearch(URLEncoder.encode(searchText, "UTF-8"))
            true
        } else {
            false
        }
    }

    private fun submitSearch() {
        if (checkAndSearch()) {
            hideKeyboard()
            searchInput.text = ""
        }
    }

    interface SearchListener {
        fun onSearch(query: String)
    }
}
