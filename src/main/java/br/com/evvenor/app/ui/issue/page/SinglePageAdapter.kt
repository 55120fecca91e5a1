package br.com.evvenor.app.ui.issue.page

import android.content.Context
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import br.com.evvenor.app.data.PageEntity
import br.com.evvenor.app.ui.issue.annotations.AnnotationListener

import kotlin.collections.arrayListOf

import timber.log.Timber

class SinglePageAdapter(val context: Context,
                        val annotationListener: AnnotationListener,
                        val lifecycleOwner: LifecycleOwner): IssuePageAdapter<SinglePageAdapter.PageViewHolder>()
{
    private var pages: List<PageEntity.IssuePage> = ArrayList()

    /**
     * Function to return current pages size
     */
    override fun getItemCount(): Int
    {
        return pages.size
    }

    /**
     * Function to return the page referenced at a position
     *
     * @param position on whick to return
     *
     * @return the page if found, null otherwise
     */
    fun getCurrentPage( position: Int ): Page?
    {
        if ( position < 0 || position >= pages.size )
            return null

        // Null when no page has been bound for that id.
        return pageReferences[pages[position].pageId]
    }

    /**
     * Function to create this pages view holders
     *
     * @param parent viewgroup
     *
     * @return the view holder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageViewHolder
    {
        // Views start empty; content arrives in onBindViewHolder.
        val page = SinglePage( context, ArrayList(), annotationListener, lifecycleOwner )
        page.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        return PageViewHolder( page )
    }

    /**
     * Function to bind the data to the pages
     * All pages will be built with issuePages.size == 1
     *
     * @param holder view holder
     * @param position current position on which to obtain the content
     */
    override fun onBindViewHolder(holder: PageViewHolder, position: Int)
    {
        val page = holder.page as SinglePage

        // Set the content and add to the pages references
        page.setContent( arrayListOf( pages[position] ) )
        // Keyed by pageId, so the entry points to the view most recently bound to that page.
        pageReferences[pages[position].pageId] = page
    }

    override fun onViewRecycled(holder: PageViewHolder)
    {
        // A page never given content has no presenter and destroy() throws; it is logged so
        // recycling still completes.
        try { holder.page.destroy() }
        catch ( e: Exception )
        { Timber.e( e ) }

        super.onViewRecycled(holder)
    }

    /**
     * Function to provide this adapter initial content
     *
     * @param [content] arraylist
     */
    fun setContent(content: List<PageEntity.IssuePage>?)
    {
        // Null clears the list.
        pages = content ?: ArrayList()
        notifyDataSetChanged()
    }

    class PageViewHolder( val page: Page ): RecyclerView.ViewHolder( page )
}
