/*
 * Schedules a Google Play in-app review prompt for a long-time user. Each activity start reads a
 * timestamp from private preferences; if more than 60 days have passed, a one-minute timer starts,
 * and it launches the review flow only if the activity is still alive. onActivityStop cancels that
 * timer, so the user must stay in the foreground for the whole minute. Completing a review-flow
 * request stores the current time, which restarts the 60-day wait. onActivityStart must run first,
 * because it sets the activity reference that preferences and review calls read.
 */
package br.com.evvenor.app.util

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.CountDownTimer
import com.google.android.play.core.review.ReviewException
import com.google.android.play.core.review.ReviewManagerFactory
import java.lang.ref.WeakReference
import java.util.Date
import java.util.concurrent.TimeUnit
import timber.log.Timber

object AppReviewHelper {

    private const val TAG = "AppReviewHelper"
    private const val SHARED_PREFS_KEY = "APP_REVIEW"
    private const val SHARED_PREFS_KEY_T0_DATE = "APP_REVIEW_DATE"

    /**
     * Minimum age of the stored timestamp before a prompt is scheduled.
     */
    private val INSTALL_DATE_GAP = TimeUnit.DAYS.toMillis(60)
    /**
     * Used as both the duration and the tick interval, so the timer does nothing until onFinish.
     */
    private val DELAY_TO_REQUEST_REVIEW = TimeUnit.MINUTES.toMillis(1)

    /**
     * Held weakly so this singleton does not keep a stopped activity alive.
     */
    var activityRef: WeakReference<Activity>? = null
    var countDownTimer: CountDownTimer? = null

    private var shouldRequestReview: Boolean = false

    private fun init(activity: Activity) {
        activityRef = WeakReference(activity)
        // With no stored key the default is now, and the write below makes this first start the
        // reference point.
        val reviewDate = getSharedPreferences().getLong(
            SHARED_PREFS_KEY_T0_DATE,
            System.currentTimeMillis()
        )
        val currentTime = System.currentTimeMillis()
        // Example: a timestamp stored on day 0 and a start on day 61 gives 61 > 60 days, so a
        // review is requested. Exactly 60 days does not qualify.
        shouldRequestReview = (currentTime - reviewDate) > INSTALL_DATE_GAP
        updateDate(reviewDate)
        Timber.tag(TAG).d("Init, review scheduled at %s, shouldRequestReview: %s",
            Date(reviewDate + INSTALL_DATE_GAP), shouldRequestReview)
    }

    private fun updateDate(date: Long) {
        // Skips the write when the activity is gone, because getSharedPreferences would throw.
        activityRef?.get() ?: return
        getSharedPreferences().edit().apply {
            putLong(SHARED_PREFS_KEY_T0_DATE, date)
            apply()
        }
    }

    private fun getSharedPreferences(): SharedPreferences =
        activityRef?.get()!!.getSharedPreferences(SHARED_PREFS_KEY, Context.MODE_PRIVATE)

    fun onActivityStart(activity: Activity) {
        init(activity)
        Timber.tag(TAG).d("Activity start, countdownTimer: %s", countDownTimer)
        Timber.tag(TAG).d("ShouldRequestReview: %s", shouldRequestReview)

        // Cancelling first means repeated starts never leave two pending timers.
        countDownTimer?.cancel()
        if (!shouldRequestReview) {
            return
        }
        Timber.tag(TAG).d("Timer started...")
        countDownTimer = object : CountDownTimer(DELAY_TO_REQUEST_REVIEW, DELAY_TO_REQUEST_REVIEW) {
            override fun onTick(millisUntilFinished: Long) {
                // left blank
            }

            override fun onFinish() {
                countDownTimer = null
                Timber.tag(TAG).d("Timer finished")
                // The activity may have finished or been destroyed during the minute's wait.
                if (activityRef?.get() == null ||
                    activityRef?.get()?.isFinishing == true ||
                    activityRef?.get()?.isDestroyed == true
                ) {
                    Timber.tag(TAG).d("Activity not present, aborting")
                    return
                }
                showAppReview()
            }
        }.also {
            it.start()
        }
    }

    fun onActivityStop() {
        Timber.tag(TAG).d("Activity stopped, countdownTimer: %s", countDownTimer)
        countDownTimer?.let {
            if (it != null) {
                it.cancel()
            }
        }
        countDownTimer = null
    }

    @Suppress("DEPRECATION", "MemberVisibilityCanBePrivate")
    fun showAppReview() {
        activityRef?.get() ?: return
        val manager = ReviewManagerFactory.create(activityRef?.get()!!)
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { requestReviewFlowTask ->
            Timber.tag(TAG).d("requestReviewFlow()")
            // Runs whether or not the request succeeded, so either way the next prompt is at least
            // 60 days away.
            updateDate(System.currentTimeMillis())
            if (requestReviewFlowTask.isSuccessful) {
                Timber.tag(TAG).d("requestReviewFlow() isSuccessful")
                // We can get the ReviewInfo object
                val reviewInfo = requestReviewFlowTask.result
                // The request completes asynchronously, so the activity may be gone by now.
                val activity = activityRef?.get() ?: return@addOnCompleteListener
                val flow = manager.launchReviewFlow(activity, reviewInfo)
                flow.addOnCompleteListener {
                    Timber.tag(TAG).d("requestReviewFlow() task completed")
                }
            } else {
                // There was some problem, log or handle the error code.
                val reviewErrorCode = (requestReviewFlowTask.exception as ReviewException).errorCode
                Timber.tag(TAG).d("requestReviewFlow() error: %s", reviewErrorCode)
            }
        }
    }
}
