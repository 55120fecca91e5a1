/*
 * RecyclerView adapter that lists an issue as positions, each either a two-page spread or a single
 * page. A pair with a second page gets view type 1 and a DoublePage; a pair without one gets type
 * 0 and a SinglePage. Binding fills the view and records it in pageReferences under every page id
 * it shows, so a lookup by either id of a spread reaches the same view. Recycled views are
 * destroyed.
 */
package br.com.evvenor.app.ui.issue.page

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import br.com.evvenor.app.data.PageEntity.IssuePage
import br.com.evvenor.app.ui.issue.annotations.AnnotationListener

class DoublePageAdapter(val context: Context,
                        val annotationListener: AnnotationListener,
                        val lifecycleOwner: LifecycleOwner) : IssuePageAdapter<DoublePageAdapter.PageViewHolder>() {

    /**
     * A null second element marks a single-page position.
     */
    private var pages: List<Pair<IssuePage, IssuePage?>> = arrayListOf()

    override fun getItemCount(): Int {
        return pages.size
    }

    fun getCurrentPage(position: Int): Page? {
        // Looks up by the first page's id; an out-of-range position, or a page never bound, gives
        // null.
        return if (position < 0 || position >= pages.size) null else pageReferences[pages[position].first.pageId]
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder {
        val view: View = if (viewType == 1) {
            // Views start empty; onBindViewHolder supplies their pages.
            DoublePage(context, arrayListOf(), annotationListener, lifecycleOwner)
        } else {
            SinglePage(context, arrayListOf(), annotationListener ,lifecycleOwner)
        }
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return PageViewHolder(view as Page)
    }

    override fun onBindViewHolder(holder: PageViewHolder, position: Int) {
        val pair = pages[position]
        if (pair.second != null) {
            // The cast matches because getItemViewType chose DoublePage for pairs with a second
            // page.
            val page = holder.page as DoublePage
            page.setContent(arrayListOf(pair.first, pair.second!!))
            pageReferences[pair.first.pageId] = page
            // Both ids map to the one spread view.
            pageReferences[pair.second!!.pageId] = page
        } else {
            val page = holder.page as SinglePage
            page.setContent(arrayListOf(pair.first))
            pageReferences[pair.first.pageId] = page
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (pages[position].second != null) 1 else 0
    }

    override fun onViewRecycled(holder: PageViewHolder) {
        // The page is destroyed before the holder is handed back for reuse.
        holder.page.destroy()
        super.onViewRecycled(holder)
    }

    fun setContent(pages: List<Pair<IssuePage, IssuePage?>>) {
        this.pages = pages
        // The new list replaces the old one whole, and every item is refreshed.
        notifyDataSetChanged()
    }

    class PageViewHolder(val page: Page) : RecyclerView.ViewHolder(page)
}
