/*
 * Shows enhancement items as cells with a thumbnail and a title, tinting the cell at
 * selected_position purple and all others white. onCreateViewHolder inflates each cell and
 * onBindViewHolder fills it, sizes it, loads its thumbnail with Glide and sets its click handler.
 * A click records the position, reports the item to the listener and rebinds every row.
 * removeItemSelection clears the highlight. setFilterItemListener must be called before any cell
 * is clicked, because the click handler dereferences the listener with !!.
 */
package norvania.photoeditor.bottom_menus.enhence

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import norvania.photoeditor.R
import norvania.photoeditor.utils.ScreenUtils

class EnhenceItemAdapter(private val itemList: ArrayList<EnhenceItemList.EnhenceItem>,
                         context: Context) : RecyclerView.Adapter<EnhenceItemAdapter.MyViewHolder>() {
    private var itemView: View? = null
    private var itemListener: EnhenceItemListener? = null
    /**
     * -1 means nothing is selected: no position equals it, so every row binds in the white style.
     */
    var selected_position = -1
    private var mContext: Context? = context

    override fun getItemCount(): Int {
        return itemList.size
    }

    fun removeItemSelection(){
        selected_position = -1
        notifyDataSetChanged()
    }

    interface EnhenceItemListener {
        fun onFilterItemClicked(view: View, position: Int, enhenceItem: EnhenceItemList.EnhenceItem)
    }

    fun setFilterItemListener(itemListener: EnhenceItemListener) {
        this.itemListener = itemListener
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = itemList[position]
        holder.title.text = item.title
        holder.title.setTextColor(Color.parseColor("#ffffff"))
        // a quarter of the screen width per item, minus a quarter of that
        var width = ScreenUtils.getDeviceWidth(mContext) / 4
        var margin = width /4
        // Integer division throughout: on a 1080 px wide screen, width is 270, margin is 67 and
        // the cell is 203 px wide.
        holder.itemView.layoutParams.width = width - margin

        // Both branches set the text colour and the tint because recycled views keep the colours
        // of their previous item.
        if (position == selected_position){
            holder.title.setTextColor(ContextCompat.getColor(mContext!!, R.color.purple2))
            holder.thumbnailView.setColorFilter(ContextCompat.getColor(mContext!!, R.color.purple2))
        }else{
            holder.title.setTextColor(Color.parseColor("#ffffff"))
            holder.thumbnailView.setColorFilter(ContextCompat.getColor(mContext!!, R.color.white))
        }
        Glide.with(mContext!!)
                .load(item.thumb)
                .placeholder(R.drawable.crop_thumbnail)
                .transform(CenterCrop(), RoundedCorners(10))
                .into(holder.thumbnailView)

        holder.itemClickView.setOnClickListener {
            // The position is captured when the row is bound, not read when the click happens.
            selected_position = position

            itemListener!!.onFilterItemClicked(it,position,item)
            // Rebinding every row is what turns the previously selected row back to white.
            notifyDataSetChanged()
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_enhence_layout, parent, false)
        return MyViewHolder(itemView!!)
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: TextView = itemView.findViewById(R.id.titleView) as TextView
        val thumbnailView : ImageView = itemView.findViewById(R.id.thumbnailView)
        val selectedView : View = itemView.findViewById(R.id.ivSelectionView)

        val itemClickView : View = itemView.findViewById(R.id.touchbluritem)

    }
}
