/*
 * Adapter that lists one row per section (caderno), showing the section name and the image of the
 * section's first page. setContent walks the pages in order and keeps the first page of each
 * distinct caderno value, along with that page's index in the full list. Tapping a row posts
 * IssuePageSelected with that index on RxBus, so it opens the same page the pages tab would.
 */
package br.com.evvenor.app.ui.issue.indexBottomSheet

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import br.com.evvenor.app.R
import br.com.evvenor.app.data.PageEntity
import br.com.evvenor.app.util.RxBus
import br.com.evvenor.app.util.RxBusEvent

import com.squareup.picasso.Picasso

class IndexBottomSheetAdapterSections(val context: Context) : RecyclerView.Adapter<IndexBottomSheetAdapterSections.ItemViewHolder>() {

    private var sections = ArrayList<Section>()

    /**
     * globalPageIndex is the page's index in the full page list, not this row's position.
     */
    data class Section(
            val caderno: String,
            val urlJpg: String?,
            val globalPageIndex: Int
    )

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var label: TextView = itemView.findViewById(R.id.label)
        var thumb: ImageView = itemView.findViewById(R.id.coverImage)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_issue_bottomsheet_page, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.label.text = sections[position].caderno
        holder.itemView.setOnClickListener { RxBus.publish(RxBusEvent.IssuePageSelected(sections[position].globalPageIndex)) }
        Picasso.get().load(sections[position].urlJpg).into(holder.thumb)
    }

    override fun getItemCount(): Int {
        return sections.size
    }

    fun setContent(issuePages: ArrayList<PageEntity.IssuePage>) {
        // Clearing first makes repeated calls rebuild the list instead of appending to it.
        sections.clear()
        for (i in issuePages.indices) {
            // add only if first issue page from one caderno
            if (sections.isEmpty() || sections.filter { it.caderno == issuePages[i].caderno }.isEmpty()) {
                sections.add(Section(issuePages[i].caderno, issuePages[i].urlJpg, i))
            }
        }
        notifyDataSetChanged()
    }
}
