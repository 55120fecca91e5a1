/*
 * Supplies one full-size LastEditionCover page per issue to a ViewPager2. getItemViewType returns
 * the position, so onCreateViewHolder can index the list with viewType and build each cover with
 * its issue already set. onBindViewHolder is therefore empty. setData replaces the whole list and
 * reports a full change.
 */
package br.com.evvenor.app.ui.edition.lastEditions

import android.content.Context
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import br.com.evvenor.app.data.PageEntity

import java.util.ArrayList

class LastEditionCoverAdapter(val context: Context, private val viewPager: ViewPager2, val lifecycleOwner: LifecycleOwner): RecyclerView.Adapter<LastEditionCoverAdapter.EditionViewHolder>() {

    /**
     * Starts empty, so the pager shows no pages until setData is called.
     */
    private var content: List<PageEntity.Issue> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditionViewHolder {
        val cover = LastEditionCover(context, content[viewType], lifecycleOwner)
        // ViewPager2 requires its pages to match the parent in both dimensions.
        cover.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return EditionViewHolder(cover)
    }

    override fun getItemCount(): Int {
        return content.size
    }

    /**
     * Nothing to bind, because the cover received its issue in onCreateViewHolder.
     */
    override fun onBindViewHolder(holder: EditionViewHolder, position: Int) {

    }

    fun setData(content: List<PageEntity.Issue>) {
        this.content = content
        // Reports that every item changed; no finer-grained change events are sent.
        notifyDataSetChanged()
    }

    // The view type is the position, so each cover is built for its own issue in onCreateViewHolder
    override fun getItemViewType(position: Int): Int {
        return position
    }

    class EditionViewHolder(val edition: LastEditionCover): RecyclerView.ViewHolder(edition)
}
