/*
 * Feeds a RecyclerView a padded copy of the item list, binding each entry's title and icon into
 * the view_simple layout.
 */
package com.ixdetix.study.purchase.autorotate

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixdetix.study.purchase.R

class InfiniteRotationAdapter(itemList: List<ItemInfo>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val list: List<ItemInfo>

    /**
     * Three copies of the list are wrapped with the last item in front and the first at the end:
     * items A, B, C give C, A, B, C, A, B, C, A, B, C, A, 11 entries. itemList must not be empty,
     * since first() and last() throw on an empty list.
     */
    init {
        val firstItem = listOf(itemList.last())
        val lastItem = listOf(itemList.first())
        list = firstItem + itemList + itemList + itemList + lastItem
    }
    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var tvTitle: TextView = view.findViewById(R.id.tvTitle)
        var ivIcon: ImageView = view.findViewById(R.id.ivIcon)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rootView = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_simple, parent, false)
        return ItemViewHolder(rootView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? ItemViewHolder)?.apply {
            tvTitle.text = list[(position % list.size)].title
            ivIcon.setImageResource(list[(position % list.size)].icon)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
