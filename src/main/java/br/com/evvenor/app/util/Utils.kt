/*
 * Small stateless helpers: one-shot and attach-bound LiveData observation, tagging a URL with the
 * app's query parameters, null-tolerant disposal of Rx subscriptions and a week ordered by the
 * locale.
 */
package br.com.evvenor.app.util

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import io.reactivex.disposables.Disposable
import org.threeten.bp.DayOfWeek
import org.threeten.bp.temporal.WeekFields
import java.net.URL
import java.util.Locale

fun <T> LiveData<T>.observeOnce(lifecycleOwner: LifecycleOwner, observer: Observer<T>) {
    // The wrapper removes itself after the first value it passes on, so the caller's observer runs
    // at most once.
    observe(lifecycleOwner, object : Observer<T> {
        override fun onChanged(value: T) {
                observer.onChanged(value)
                removeObserver(this)
        }
    })
}

/**
 * Observes only while [view] is attached to a window, so a view that is let go is not kept.
 */
fun <T> LiveData<T>.observeWhileAttached(view: View, observer: Observer<T>) {
    view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) = observeForever(observer)
        override fun onViewDetachedFromWindow(v: View) = removeObserver(observer)
    })
}

fun prepareUrl(rawUrl: String): String {
    return try {
        val url = URL(rawUrl)
        var formattedUrl = url.protocol + "://" + url.authority + url.path
        if (url.query.isNullOrEmpty()) {
            formattedUrl = "$formattedUrl?folha_app=app-android&flow=android&native_subscription=true"
        } else if (url.query.contains("folha_app=app-android&flow=android&native_subscription=true")) {
            formattedUrl = "$formattedUrl?${url.query}"
        } else {
            formattedUrl = "$formattedUrl?${url.query}&folha_app=app-android&flow=android&native_subscription=true"
        }
        if (!url.ref.isNullOrEmpty()) {
            formattedUrl = "$formattedUrl#${url.ref}"
        }
        return formattedUrl
    } catch (e: Exception) {
        // Input that URL cannot parse, such as a string with no protocol, comes back unchanged.
        rawUrl
    }
}

fun disposeDisposable(disposable: Disposable?) {
    if (disposable != null && !disposable.isDisposed) {
        disposable.dispose()
    }
}

fun daysOfWeekFromLocale(): Array<DayOfWeek> {
    val firstDayOfWeek = WeekFields.of(Locale.getDefault()).firstDayOfWeek
    var daysOfWeek = DayOfWeek.values()
    // Order `daysOfWeek` array so that firstDayOfWeek is at the start
    if (firstDayOfWeek != DayOfWeek.MONDAY) {
        // Example: in a Sunday-first locale SUNDAY has ordinal 6, so the result is SUNDAY followed
        // by MONDAY through SATURDAY.
        val rhs = daysOfWeek.sliceArray(firstDayOfWeek.ordinal..daysOfWeek.indices.last)
        val lhs = daysOfWeek.sliceArray(0 until firstDayOfWeek.ordinal)
        daysOfWeek = rhs + lhs
    }
    return daysOfWeek
}
