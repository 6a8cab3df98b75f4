/*
 * Keeps its own list of dramas. setData replaces the whole list and redraws it; addData appends
 * and notifies only the inserted range. Each Holder looks up its three views once, and binding
 * fills them from the item at that position.
 */
package com.torbedor.eva.mine.ui.fragment.history

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.torbedor.app.image.api.loadImage
import com.torbedor.eva.mine.impl.R
import com.torbedor.eva.mine.repository.WatchHistoryItem

/**
 * The watch history's dramas: cover, name and the episode watched last. itemWidth is the width of
 * an item (a LayoutParams size such as MATCH_PARENT, or pixels); a click hands the drama on.
 */
class WatchHistoryAdapter(
    private val itemWidth: Int,
    private val onItemClick: (WatchHistoryItem) -> Unit,
) : RecyclerView.Adapter<WatchHistoryAdapter.Holder>() {

    private val items = ArrayList<WatchHistoryItem>()

    /**
     * A read-only view of the same list, so it changes with setData and addData.
     */
    val data: List<WatchHistoryItem>
        get() = items

    fun setData(list: List<WatchHistoryItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun addData(list: List<WatchHistoryItem>) {
        // With 10 items and 5 added, start is 10 and positions 10 to 14 are reported as inserted.
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.mine_item_watch_history, parent, false)
        // Inflating with the parent but attachToRoot false gives the view layout params, whose
        // width is then replaced by itemWidth.
        view.layoutParams.width = itemWidth
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.cover.loadImage(item.cover)
        holder.name.text = item.name
        // The episode order is put into the progress string resource as an integer.
        holder.progress.text = holder.itemView.context.getString(R.string.mine_watch_history_progress, item.progress)
        // Set on every bind, so a recycled view reports the item it now shows.
        holder.itemView.setOnClickListener { onItemClick(item) }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The !! calls throw if mine_item_watch_history lacks one of these ids.
         */
        val cover: ImageView = view.findViewById<ImageView>(R.id.mine_item_history_cover)!!
        val name: TextView = view.findViewById<TextView>(R.id.mine_item_history_name)!!
        val progress: TextView = view.findViewById<TextView>(R.id.mine_item_history_progress)!!
    }
}
