/*
 * Binds search result issues to horizontal cards showing date, caderno, occurrence count and a
 * Picasso-loaded thumbnail. setContent replaces the list, appendContent adds a page to it, and
 * both redraw every item. Binding the last item asks the listener for another page, and lastLoaded
 * keeps that request to once per list end.
 */
package br.com.evvenor.app.ui.edition.search.result

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.evvenor.app.R
import br.com.evvenor.app.data.PageEntity
import com.squareup.picasso.Picasso

class ResultAdapter(val context: Context, val clickListener: ResultIssueSelector.IssueClickListener, val loadMoreListener: ResultIssueSelector.LoadMoreListener): RecyclerView.Adapter<ResultAdapter.ItemViewHolder>() {

    private var issues: ArrayList<PageEntity.Issue> = arrayListOf()
    /**
     * Position of the last item that triggered loadMore; reset to 0 when the content is replaced.
     */
    private var lastLoaded: Int = 0

    class ItemViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var labelDate: TextView = itemView.findViewById(R.id.labelDate)
        var labelCaderno: TextView = itemView.findViewById(R.id.labelCaderno)
        var labelOcorrencias: TextView = itemView.findViewById(R.id.labelOcorrencias)
        var thumb: ImageView = itemView.findViewById(R.id.coverImage)
        var view: View
        init {
            view = itemView
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_issue_search_result_page, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.labelDate.text = issues[position].dateText
        holder.labelCaderno.text = issues[position].caderno
        holder.labelOcorrencias.text = ""
        // Zero hides the label, one uses the singular word and any larger count uses the plural,
        // for example 3 gives 3 OCORRÊNCIAS.
        if (issues[position].ocorrencias == 0) {
            holder.labelOcorrencias.visibility = View.GONE
        } else {
            holder.labelOcorrencias.visibility = View.VISIBLE
            if (issues[position].ocorrencias > 1) {
                holder.labelOcorrencias.text = "${issues[position].ocorrencias} OCORRÊNCIAS"
            } else {
                holder.labelOcorrencias.text = "${issues[position].ocorrencias} OCORRÊNCIA"
            }



        }
        holder.thumb.setOnClickListener {
            clickListener.onIssueClick(issues[position])
        }
        Picasso.get().load(issues[position].thumb).into(holder.thumb)
        // With 20 items, binding position 19 calls loadMore and stores 19; rebinding it while
        // scrolling back and forth does nothing until appended items move the last position on,
        // for example to 39.
        if (position == itemCount - 1 && lastLoaded != position) {
            lastLoaded = position
            loadMoreListener.loadMore()
        }
    }

    override fun getItemCount() = issues.size

    fun setContent(pages: List<PageEntity.Issue>) {
        lastLoaded = 0
        // Keeps the given list object itself, so appendContent later adds to that same object.
        issues = pages as ArrayList<PageEntity.Issue>
        notifyDataSetChanged()
    }

    fun appendContent(pages: List<PageEntity.Issue>) {
        issues.addAll(pages)
        notifyDataSetChanged()
    }
}
