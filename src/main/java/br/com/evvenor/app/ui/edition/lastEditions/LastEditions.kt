/*
 * A horizontal pager of edition covers that fetches the issue list once, when the view is built,
 * and fills the pager with it. A loading status goes out on RxBus before the fetch and is cleared
 * on success; on failure a loading-error event is sent instead. With autoOpen set and a non-empty
 * list, the first issue is opened in IssueActivity before the pager gets its data.
 */
package br.com.evvenor.app.ui.edition.lastEditions

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout

import androidx.lifecycle.LifecycleOwner

import br.com.evvenor.app.data.PageEntity
import br.com.evvenor.app.databinding.LayoutEditionLastEditionsBinding
import br.com.evvenor.app.repository.IssueRepository
import br.com.evvenor.app.ui.issue.IssueActivity
import br.com.evvenor.app.util.RxBus
import br.com.evvenor.app.util.RxBusEvent

import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.schedulers.Schedulers.io

class LastEditions(context: Context,
                   lifecycleOwner: LifecycleOwner,
                   attrs: AttributeSet?,
                   val autoOpen: Boolean = false) :
        FrameLayout(context, attrs) {

    private lateinit var binding: LayoutEditionLastEditionsBinding
    private lateinit var adapter: LastEditionCoverAdapter

    init {
        binding = LayoutEditionLastEditionsBinding.inflate(LayoutInflater.from(context), this, false)
        addView(binding.root)

        with(binding.viewPager) {
            // Keeping up to five pages built on each side, with 130 px side padding and
            // clipToPadding off, lets the neighbouring covers show beside the current one.
            offscreenPageLimit = 5
            clipToPadding = false
            setPadding(130, 0, 130, 0)
            // Inside with(binding.viewPager), this is the pager, so the label is needed to assign
            // the view's own adapter field rather than the pager's adapter property.
            this@LastEditions.adapter = LastEditionCoverAdapter(context, this, lifecycleOwner)
        }

        RxBus.publish(RxBusEvent.InternalLoadingStatus(true, "Aguarde..."))

        IssueRepository
                .getIssues(context)
                .subscribeOn(io())
                .observeOn(mainThread())
                .subscribe(
                        { issues ->
                            RxBus.publish(RxBusEvent.InternalLoadingStatus(false, "Aguarde..."))
                            // observeOn(mainThread()) means build runs on the main thread, where
                            // touching the pager and starting an activity are allowed.
                            build(issues)
                        },
                        { error ->
                            RxBus.publish(RxBusEvent.InternalLoadingError(error.localizedMessage ?: "Erro"))
                        }
                )
    }

    private fun build(content: List<PageEntity.Issue>) {
        if (autoOpen && content.isNotEmpty()) {
            // The element at index 0 is the one opened; nothing here sorts the list.
            val last = content[0]
            Intent(context, IssueActivity::class.java).let {
                it.putExtras(last.toBundle())
                context.startActivity(it)
            }
        }
        adapter.setData(content)
        // The adapter is attached only after its data is set, so the pager stays empty until the
        // fetch succeeds and gets no adapter at all if it fails.
        binding.viewPager.adapter = adapter
    }


}
