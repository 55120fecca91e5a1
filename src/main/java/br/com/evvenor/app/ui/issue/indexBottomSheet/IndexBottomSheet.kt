/*
 * Implements the issue index bottom sheet as a FrameLayout with two tabs, one listing every page
 * and one listing sections, both shown in a single horizontal RecyclerView. Tapping a tab restyles
 * both tabs and swaps which of the two kept adapters the RecyclerView uses. The pages tab is
 * selected during construction. setPages hands the same list to both adapters, and each builds its
 * own rows from it. expand and hide move the BottomSheetBehavior that is found after the first
 * layout, and the sheet starts hidden.
 */
package br.com.evvenor.app.ui.issue.indexBottomSheet

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import br.com.evvenor.app.R
import br.com.evvenor.app.data.PageEntity
import br.com.evvenor.app.databinding.LayoutIssueBottomsheetBinding

import com.google.android.material.bottomsheet.BottomSheetBehavior

import android.view.ViewTreeObserver

class IndexBottomSheet : FrameLayout {

    private lateinit var binding: LayoutIssueBottomsheetBinding
    /**
     * Both adapters are created once and kept, so switching tabs shows content already loaded
     * instead of loading it again.
     */
    private val pagesAdapter = IndexBottomSheetAdapterPages(context)
    private val sectionsAdapter = IndexBottomSheetAdapterSections(context)
    private var bottomSheetBehavior: BottomSheetBehavior<IndexBottomSheet>? = null

    /**
     * Holds the list from the last setPages call.
     */
    private var pages: List<PageEntity.IssuePage> = ArrayList<PageEntity.IssuePage>()

    /**
     * The binding is inflated with attachToRoot false and then added by hand, so its root becomes
     * this view's single child.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        binding = LayoutIssueBottomsheetBinding.inflate(LayoutInflater.from(context), this, false)
        addView(binding.root)

        // set the listeners
        binding.tabPaginas.setOnClickListener{ selectTabPaginas() }
        binding.tabCadernos.setOnClickListener{ selectTabCadernos() }

        // set RecyclerView layout & adapter
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        binding.recyclerView.layoutManager = layoutManager
        // Sets the first adapter and the tab colors, so the sheet opens on the pages tab.
        selectTabPaginas()

        // The behavior is looked up after the first layout, once the view sits in its parent. The
        // listener removes itself, so this runs once. Until then bottomSheetBehavior is null, and
        // expand() and hide() do nothing.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                // BottomSheetBehavior.from throws IllegalArgumentException unless this view's
                // layout params belong to a CoordinatorLayout and carry a BottomSheetBehavior.
                bottomSheetBehavior = BottomSheetBehavior.from(this@IndexBottomSheet)
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            }
        })
    }

    /**
     * The selected tab gets the tab background and dark text (0x222222); the other loses its
     * background and turns grey (0x757575).
     */
    private fun selectTabCadernos() {
        binding.tabCadernos.background = AppCompatResources.getDrawable(context, R.drawable.issue_tab_item_bg)
        binding.tabCadernos.setTextColor(Color.rgb(0x22, 0x22, 0x22))
        binding.tabPaginas.background = null
        binding.tabPaginas.setTextColor(Color.rgb(0x75, 0x75, 0x75))
        binding.recyclerView.adapter = sectionsAdapter
    }

    private fun selectTabPaginas() {
        binding.tabPaginas.background = AppCompatResources.getDrawable(context, R.drawable.issue_tab_item_bg)
        binding.tabPaginas.setTextColor(Color.rgb(0x22, 0x22, 0x22))
        binding.tabCadernos.background = null
        binding.tabCadernos.setTextColor(Color.rgb(0x75, 0x75, 0x75))
        binding.recyclerView.adapter = pagesAdapter
    }

    fun expand() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    fun hide() {
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
    }

    fun setPages(pages: List<PageEntity.IssuePage>) {
        this.pages = pages
        // The cast requires the caller to pass an ArrayList; any other List implementation throws
        // ClassCastException here.
        val list = pages as ArrayList<PageEntity.IssuePage>
        pagesAdapter.setContent(list)
        sectionsAdapter.setContent(list)
    }
}
