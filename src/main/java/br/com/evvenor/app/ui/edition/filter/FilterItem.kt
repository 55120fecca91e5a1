/*
 * A clickable label that holds one fixed start and end date pair. It does not toggle itself: each
 * click is forwarded to its FilterItemListener, which decides and calls select or deselect. Those
 * two methods swap the background drawable and the text color. Every item starts in the deselected
 * look.
 */
package br.com.evvenor.app.ui.edition.filter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.core.content.res.ResourcesCompat

import br.com.evvenor.app.R
import br.com.evvenor.app.databinding.LayoutFilterItemBinding

import org.threeten.bp.LocalDate

class FilterItem(context: Context, listener: FilterItemListener, text: String, private val startDate: LocalDate, private val endDate: LocalDate): FrameLayout(context) {

    private var selected  = false
    private lateinit var binding: LayoutFilterItemBinding

    init {
        binding = LayoutFilterItemBinding.inflate(LayoutInflater.from(context), this, false)
        addView(binding.root)

        binding.label.text = text
        deselect()

        // Passes this item to the listener so the listener can compare it with its current
        // selection.
        setOnClickListener { listener.onSelect(this) }
    }

    fun select() {
        selected = true
        binding.labelBackground.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.panel_rounded_rect4, null))
        binding.label.setTextColor(ResourcesCompat.getColor(resources, R.color.colorAccent, null))
        invalidate()
    }

    fun deselect() {
        selected = false
        binding.labelBackground.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.panel_rounded_rect3, null))
        binding.label.setTextColor(Color.parseColor("#757575"))
        invalidate()
    }

    /**
     * The first value is read as the start date and the second as the end date by DateRangeFilter.
     */
    fun getRange(): Pair<LocalDate, LocalDate> {
        return Pair(startDate, endDate)
    }

    interface FilterItemListener {
        fun onSelect(filterItem: FilterItem)
    }
}
