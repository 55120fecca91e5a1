/*
 * Adapter that lists every issue page as a numbered thumbnail. Each row shows its 1-based number
 * and loads the page image through Picasso, scaled down to the page dimension resources. Tapping a
 * row posts IssuePageSelected with the row's position on RxBus. setContent replaces the whole list
 * and redraws all rows.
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

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.squareup.picasso.Picasso

import timber.log.Timber

class IndexBottomSheetAdapterPages(val context: Context) : RecyclerView.Adapter<IndexBottomSheetAdapterPages.ItemViewHolder>() {

    /**
     * Starts empty, so the list shows no rows until setContent is called.
     */
    private var pages = ArrayList<PageEntity.IssuePage>()

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var label: TextView = itemView.findViewById(R.id.label)
        var thumb: ImageView = itemView.findViewById(R.id.coverImage)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_issue_bottomsheet_page, parent, false)
        return ItemViewHolder(view)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // Rows are labelled from 1: position 0 shows "1".
        holder.label.text = (position + 1).toString()
        holder.itemView.setOnClickListener {
            // The position is captured when the row is bound, and it equals the page's index in
            // the list from setContent.
            RxBus.publish(RxBusEvent.IssuePageSelected(position))
        }
        // A blank URL loads no image and clears the recycled one; it is logged and flagged in
        // Crashlytics instead.
        if (pages[position].urlJpg.isNotBlank()) {
            Picasso.get()
            .load(pages[position].urlJpg)
                .resize(
                    context.resources.getDimensionPixelSize(R.dimen.issue_page_width),
                    context.resources.getDimensionPixelSize(R.dimen.issue_page_height))
            .onlyScaleDown() // the image is only resized if it is bigger than the target size
            .into(holder.thumb)
        } else {
            // Cancelling stops a load still pending from this ImageView's previous row, which
            // could otherwise land after the image has been cleared.
            Picasso.get().cancelRequest(holder.thumb)
            holder.thumb.setImageDrawable(null)
            Timber.e(Throwable("empty urlJpg on issue json"))
            // The key records only that a blank URL was seen, not which page it was or how many
            // times.
            FirebaseCrashlytics.getInstance().setCustomKey("empty_urlJpg", true)
        }
    }

    override fun getItemCount(): Int {
        return pages.size
    }

    fun setContent(issuePages: java.util.ArrayList<PageEntity.IssuePage>) {
        // The caller's list is kept by reference, not copied.
        pages = issuePages
        notifyDataSetChanged()
    }
}
