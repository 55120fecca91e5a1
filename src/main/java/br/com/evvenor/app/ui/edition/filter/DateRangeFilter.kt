/*
 * Builds a scrollable row of preset date ranges and keeps at most one of them selected. The
 * presets are the last six months, the last week, and each of the six previous calendar months.
 * Each FilterItem reports its click back through onSelect, which moves or clears the selection and
 * then calls DateRangeListener.onRangeChanged. Callers then read startDate and endDate, which fall
 * back to a fixed early date and to today when nothing is selected. The first preset is selected
 * during construction.
 */
package br.com.evvenor.app.ui.edition.filter

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import br.com.evvenor.app.databinding.LayoutFilterBinding

import java.util.Locale

import org.threeten.bp.LocalDate
import org.threeten.bp.Month
import org.threeten.bp.format.DateTimeFormatter
import org.threeten.bp.format.TextStyle
import org.threeten.bp.temporal.ChronoField

class DateRangeFilter(context: Context, attrs: AttributeSet?): FrameLayout(context, attrs),
    FilterItem.FilterItemListener {

    private lateinit var binding: LayoutFilterBinding
    /**
     * Captured once when the view is built, so every preset range is computed from this same day,
     * even if the view lives past midnight.
     */
    private val today = LocalDate.now()
    private var listener: DateRangeListener? = null
    private var selectedItem: FilterItem? = null

    init {
        binding = LayoutFilterBinding.inflate(LayoutInflater.from(context), this, false)
        addView(binding.root)

        binding.scrollView.isVerticalScrollBarEnabled = false
        binding.scrollView.isHorizontalScrollBarEnabled = false

        // Insertion order matters, because init later treats child 0, the six-month preset, as the
        // item that gets the left margin and the initial selection.
        binding.container.addView(FilterItem(context, this, "ÚLTIMOS 6 MESES", today.minusMonths(6), today))
        binding.container.addView(FilterItem(context, this, "ÚLTIMA SEMANA", today.minusDays(7), today))
        addPastMonth(today, 1)
        addPastMonth(today, 2)
        addPastMonth(today, 3)
        addPastMonth(today, 4)
        addPastMonth(today, 5)
        addPastMonth(today, 6)

        // Converts 20dp to pixels for the current screen density. Only the first item gets this
        // margin.
        val leftMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20f, resources.displayMetrics).toInt()
        val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.setMargins(leftMargin, 0, 0, 0)
        binding.container.getChildAt(0).layoutParams = params
        selectedItem = binding.container.getChildAt(0) as FilterItem
        selectedItem?.select()
    }

    private fun addPastMonth(today: LocalDate, monthsBack: Int) {
        val date = today.minusMonths(monthsBack.toLong())
        // Steps back to the first of the month, for example from 15 March back 14 days to 1 March.
        val dayOne = date.minusDays(date.dayOfMonth - 1.toLong())
        // Adds the month length minus one, for example 1 April plus 29 days gives 30 April. The
        // leap-year flag comes from today's year.
        val lastDay = dayOne.plusDays(date.month.length(today.isLeapYear) - 1.toLong())
        // The label is the full Portuguese month name in upper case.
        binding.container.addView(FilterItem(context, this@DateRangeFilter, date.month.getDisplayName(TextStyle.FULL, Locale("pt", "br")).uppercase(), dayOne, lastDay))
    }

    fun getSearchFormattedDate(date: LocalDate): String {
        // For example, 5 March 2024 becomes "05032024".
        return date.format(DateTimeFormatter.ofPattern("ddMMyyyy"))
    }

    fun getTimestamp(date: LocalDate): Long {
        // Seconds at midnight UTC of the date: epoch day times 86400. For example, 1970-01-02
        // gives 86400.
        return date.getLong(ChronoField.EPOCH_DAY) * 24 * 60 * 60
    }

    fun setListener(listener: DateRangeListener) {
        this.listener = listener
    }

    override fun onSelect(filterItem: FilterItem) {
        // The current item is always deselected first. Tapping the already selected item therefore
        // leaves nothing selected, and the listener is still notified.
        selectedItem?.deselect()
        if (selectedItem != filterItem) {
            selectedItem = filterItem
            filterItem.select()
        } else {
            selectedItem = null
            filterItem.deselect()
        }
        listener?.onRangeChanged()
    }

    val startDate: LocalDate get() {
        // With no selection, the range runs from this fixed date up to the moment of reading.
        return selectedItem?.getRange()?.first ?: LocalDate.of(1921, Month.FEBRUARY.value, 20)
    }

    val endDate: LocalDate get() {
        return selectedItem?.getRange()?.second ?: LocalDate.now()
    }

    interface DateRangeListener {
        fun onRangeChanged()
    }
}
