/*
 * Lets the user pick one past date and opens the edition found for that day. Setup runs in
 * onViewAdded, which fires when init adds the inflated root. It seeds the date with today and
 * configures a DatePickerDialog bounded by a fixed minimum and the current time. The search button
 * stays disabled until the dialog has been dismissed once. Pressing search queries the archive for
 * that single day, then either starts IssueActivity with the first match or shows a notice for
 * five seconds.
 */
package br.com.evvenor.app.ui.edition.search

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import br.com.evvenor.app.R
import br.com.evvenor.app.data.ApiFactory
import br.com.evvenor.app.databinding.LayoutSearchDatepickerBinding
import br.com.evvenor.app.ui.issue.IssueActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.threeten.bp.LocalDate
import org.threeten.bp.Month
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter

class SearchDatePicker(context: Context) : FrameLayout(context) {

    /**
     * Holds the latest archive request so that a new search can cancel one still in flight.
     */
    private var disposable: Disposable? = null
    private val binding: LayoutSearchDatepickerBinding =
        LayoutSearchDatepickerBinding.inflate(LayoutInflater.from(context), this, false)
    private lateinit var date: LocalDate
    private lateinit var datePickerDialog: DatePickerDialog

    init {
        addView(binding.root)
    }

    /**
     * Runs for every child added to this layout, not only the binding root; a second call would
     * rebuild the dialog and reset the date, button state and listeners.
     */
    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        date = LocalDate.now()
        val minDate = LocalDate.of(1921, Month.FEBRUARY, 20)
        val datePicker = DatePickerDialog(context, null, date.year, date.monthValue, date.dayOfMonth).also { datePickerDialog = it }.datePicker
        // Fires on any dismissal, including cancel, and takes whatever the picker currently shows.
        // DatePicker months are 0-based, hence the + 1: picker month 2 becomes March.
        datePickerDialog.setOnDismissListener {
            date = LocalDate.of(datePicker.year, datePicker.month + 1, datePicker.dayOfMonth)
            binding.selectedDate.text = date.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))
            binding.search.isEnabled = true
        }
        // The minimum is midnight UTC of minDate in epoch milliseconds. The maximum is the current
        // instant, so future days cannot be chosen.
        datePicker.minDate = minDate.atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
        datePicker.maxDate = System.currentTimeMillis()
        binding.selectedDate.setOnClickListener {
            datePickerDialog.show()
            // Dialog buttons exist only after show(), so their colors are applied afterwards on
            // each open.
            datePickerDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                .setTextColor(resources.getColor(R.color.blackfolha))
            datePickerDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(resources.getColor(R.color.blackfolha))
        }
        binding.search.setOnClickListener {
            openDate()
        }
        // Together with the dismiss listener, this means a search can only start after the dialog
        // has been opened and closed at least once.
        binding.search.isEnabled = false
        binding.internalLoading.visibility = GONE
    }

    private fun openDate() {
        // The same zero-padded day/month/four-digit-year string is sent as both start and end,
        // which makes the search cover a single day.
        val dateText = date.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))
        if (disposable != null && !disposable!!.isDisposed)
            disposable!!.dispose()
        disposable = ApiFactory.getMavenApi().postArchiveDateSimpleSearch(dateText, dateText)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // A non-successful response and an empty result list both lead to the notice;
                    // when there are several matches, only the first is opened.
                    if (it.isSuccessful && it.body()!!.content.isNotEmpty()) {
                        val intent = Intent(context, IssueActivity::class.java)
                        intent.putExtras(it.body()!!.content.first().toBundle())
                        context.startActivity(intent)
                    } else {
                        binding.internalLoading.visibility = VISIBLE
                        binding.internalLoadingLabel.text =
                            "Edição selecionada não está disponível. Por favor, tente outra data."
                        // The tick interval equals the total duration, so only onFinish matters:
                        // the notice hides 5000 ms after it appears.
                        object : CountDownTimer(5000, 5000) {
                            override fun onTick(millisUntilFinished: Long) {}
                            override fun onFinish() {
                                binding.internalLoading.visibility = GONE
                            }
                        }.start()
                    }
                },
                {

                }
            )
    }
}
