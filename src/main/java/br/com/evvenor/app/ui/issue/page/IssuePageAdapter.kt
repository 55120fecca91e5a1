/*
 * Base adapter holding a page-id-to-view map, so callers can deactivate every tracked page and
 * activate the one with a given id; an unknown id does nothing.
 */
package br.com.evvenor.app.ui.issue.page

import androidx.recyclerview.widget.RecyclerView
import java.util.HashMap

abstract class IssuePageAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    protected val pageReferences : HashMap<Long, Page> = hashMapOf()

    fun disableAllPages() {
        for (key in pageReferences.keys) {
            pageReferences[key]?.deactivate()
        }
    }

    fun enableCurrentPage(pageId: Long) {
        pageReferences[pageId]?.activate()
    }
}
