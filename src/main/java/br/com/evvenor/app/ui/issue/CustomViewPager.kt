/*
 * Hosts one ViewPager2 inside a FrameLayout and forwards adapter, page, offscreen-limit and
 * callback calls straight to it. setTouchEnabled keeps a local flag and the pager's
 * isUserInputEnabled in step. Both touch overrides check that flag before handing the event to the
 * pager.
 */
package br.com.evvenor.app.ui.issue

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

/**
 * Wraps a [ViewPager2] so that touch handling can be switched on and off through [setTouchEnabled].
 */
class CustomViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Built from the same attrs as the wrapper, so XML attributes given to this view also reach
     * the pager.
     */
    private val viewPager = ViewPager2(context, attrs)

    init {

        addView(
            viewPager,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        )

    }

    private var touchEnabled = true

    /**
     * With false, the pager ignores swipes, and this layout neither intercepts nor consumes
     * touches.
     */
    fun setTouchEnabled(enabled: Boolean) {
        touchEnabled = enabled
        viewPager.isUserInputEnabled = enabled
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (touchEnabled) {
            viewPager.onTouchEvent(event)
        } else {
            false
        }
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (touchEnabled) {
            viewPager.onInterceptTouchEvent(event)
        } else {
            false
        }
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>?) { viewPager.adapter = adapter }
    fun getAdapter() = viewPager.adapter

    fun getCurrentItem() = viewPager.currentItem

    /**
     * ViewPager2 animates this change; the two-argument overload lets the caller choose.
     */
    fun setCurrentItem(item: Int) { viewPager.currentItem = item }

    fun getOffscreenPageLimit() = viewPager.offscreenPageLimit

    fun setOffscreenPageLimit(limit: Int) { viewPager.offscreenPageLimit = limit }

    fun setCurrentItem(item: Int, smoothScroll: Boolean) { viewPager.setCurrentItem(item, smoothScroll) }

    fun registerOnPageChangeCallback(callback: ViewPager2.OnPageChangeCallback) {
        viewPager.registerOnPageChangeCallback(callback)
    }

    fun unregisterOnPageChangeCallback(callback: ViewPager2.OnPageChangeCallback) {
        viewPager.unregisterOnPageChangeCallback(callback)
    }

 }
