/*
 * A RecyclerView adapter for page thumbnails with an edit mode that allows selection. It holds the
 * page list, an editing flag and the selection as list positions. Outside edit mode a tap passes
 * the page to PageClickListener; inside it, a tap toggles that position and redraws its mark.
 * setEditing always clears the selection, getSelected maps positions back to pages, and selectAll
 * selects every position.
 */
package br.com.evvenor.app.ui.edition.myEditions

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

class IssuesAdapter(val context: Context, val clickListener: PageClickListener) : RecyclerView.Adapter<IssuesAdapter.ItemViewHolder>() {

    private var editing = false
    private var issues: ArrayList<PageEntity> = arrayListOf()
    /**
     * Holds positions, not pages, so it only fits the current list; setEditing clears it but
     * setContent does not.
     */
    private var selectedList: ArrayList<Int> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_issue_bottomsheet_page, parent, false))
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.label.text = issues[position].issueDateDesc
        holder.itemView.setOnClickListener {
            RxBus.publish(RxBusEvent.IssuePageSelected(position))
        }

        if (editing) {
            updateSelectView(position, holder)
        }

        holder.view.setOnClickListener {
            if (editing) {
                if (selectedList.contains(position)) {
                    // With a List<Int>, Kotlin's remove takes the element, not the index, so the
                    // stored position is dropped; with a selection of [3, 1], tapping item 1
                    // leaves [3].
                    selectedList.remove(position)
                    updateSelectView(position, holder)
                } else {
                    selectedList.add(position)
                    updateSelectView(position, holder)
                }
            } else {
                clickListener.onPageClick(issues[position])
            }
        }

        // Picasso loads the thumbnail again on each bind.
        Picasso.get().load(issues[position].jpgUri).into(holder.thumb)
    }

    private fun updateSelectView(position: Int, holder: ItemViewHolder) {
        // Selected items show the mark and are dimmed to 0.25 alpha; unselected ones are fully
        // opaque.
        if (!selectedList.contains(position)) {
            holder.mark.visibility = View.GONE
            holder.label.alpha = 1.0f
            holder.thumb.alpha = 1.0f
        } else {
            holder.mark.visibility = View.VISIBLE
            holder.label.alpha = 0.25f
            holder.thumb.alpha = 0.25f
        }
    }

    override fun getItemCount(): Int {
        return issues.size
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var label: TextView = itemView.findViewById(R.id.label)
        var thumb: ImageView = itemView.findViewById(R.id.coverImage)
        var mark: ImageView = itemView.findViewById(R.id.mark)
        var view: View = itemView
    }

    fun setContent(pages: List<PageEntity>) {
        // The list is cast, not copied: callers must pass an ArrayList or a ClassCastException is
        // thrown, and later changes to that list show through here.
        issues = pages as ArrayList<PageEntity>
        notifyDataSetChanged()
    }

    fun setEditing(editing: Boolean) {
        this.editing = editing
        // The selection is cleared both when entering and when leaving edit mode.
        selectedList.clear()
        notifyDataSetChanged()
    }

    fun getSelected(): ArrayList<PageEntity> {
        val removalDeck = arrayListOf<PageEntity>()
        // Pages come back in tap order: tapping 2 and then 0 gives [page 2, page 0].
        selectedList.forEach { pos ->
            removalDeck.add(issues[pos])
        }

        return removalDeck
    }

    fun selectAll() {
        selectedList.clear()
        // No notify is issued, so marks are not redrawn; only getSelected sees the change.
        for (x in 0 until issues.size) {
            selectedList.add(x)
        }
    }

    interface PageClickListener {
        fun onPageClick(issue: PageEntity)
    }
}
