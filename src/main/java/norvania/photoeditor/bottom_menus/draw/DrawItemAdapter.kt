/*
 * Binds a list of Rotate items into a row of tiles, each with a title and a thumbnail loaded by
 * Glide, and keeps track of one selected tile. selected_position holds the chosen index. A tap
 * stores the index, tells the listener and rebinds every row so the highlight moves.
 * removeItemSelection sets the index back to -1. The selected tile's title and thumbnail are
 * tinted purple2, and every other tile is shown in white.
 */
package norvania.photoeditor.bottom_menus.draw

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
import com.ixdetix.study.purchase.firebasedata.Rotate
import norvania.photoeditor.R
import norvania.photoeditor.utils.ScreenUtils

class DrawItemAdapter(

    private val drawItemList: List<Rotate>,
    context: Context
) : RecyclerView.Adapter<DrawItemAdapter.MyViewHolder>() {
    private var mContext: Context? = null

    init {
        mContext = context

    }

    interface DrawItemListener {
        fun onFilterItemClicked(view: View, position: Int, rotateItem: Rotate)
        fun onShowSubscription()
    }

    private var drawItemListener: DrawItemListener? = null
    /**
     * -1 means no tile is selected. onBindViewHolder compares each position against this value to
     * choose the tint.
     */
    var selected_position = -1
    private var itemView: View? = null


    fun removeItemSelection() {
        selected_position = -1
        notifyDataSetChanged()
    }

    /**
     * Must be called before any tile is tapped, because the click handler dereferences the
     * listener with !!.
     */
    fun setFilterItemListener(drawItemListener: DrawItemListener) {
        this.drawItemListener = drawItemListener
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var title: TextView = view.findViewById(R.id.titleView)
        val thumbnailView: ImageView = view.findViewById(R.id.thumbnailView)
        val selectedView: View = view.findViewById(R.id.ivSelectionView)
        val itemClickView: View = view.findViewById(R.id.touchbluritem)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {

        val rotateItem = drawItemList[position]
        // Each tile is a quarter of the device width, so 1080 px gives 270 px tiles and about four
        // fit on screen.
        val size = ScreenUtils.getDeviceWidth(mContext!!) / 4
        holder.itemView.layoutParams.width = size

        holder.title.text = rotateItem.title

        holder.title.setTextColor(Color.parseColor("#ffffff"))
        if (position == selected_position) {
            holder.title.setTextColor(ContextCompat.getColor(mContext!!, R.color.purple2))
            holder.thumbnailView.setColorFilter(ContextCompat.getColor(mContext!!, R.color.purple2))
        } else {
            holder.title.setTextColor(Color.parseColor("#ffffff"))
            holder.thumbnailView.setColorFilter(ContextCompat.getColor(mContext!!, R.color.white))
        }


        Glide.with(mContext!!).load(rotateItem.getmThumbnail()).placeholder(R.drawable.crop_thumbnail).transform(CenterCrop(), RoundedCorners(10)).into(holder.thumbnailView)

        holder.itemClickView.setOnClickListener { view ->
            selected_position = position
            drawItemListener!!.onFilterItemClicked(view, position, rotateItem)
            notifyDataSetChanged()


        }
    }

    override fun getItemCount(): Int {
        return drawItemList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_rotate_layout, parent, false)
        return MyViewHolder(itemView!!)
    }
}
