/*
 * Once started, this redraws and re-lays out the page's cover image every 100 ms for one second.
 */
package br.com.evvenor.app.ui.issue.page

import android.os.CountDownTimer

class PageCoverTimer( private val page: Page )
    : CountDownTimer( 1000, 100 )
{
    override fun onFinish() {}

    override fun onTick( millisUntilFinished: Long )
    {
        page.coverImage.invalidate()
        page.coverImage.requestLayout()
    }
}
