/*
 * Binds a list of Rotate entries to quarter-screen-width cells, each showing a Glide-loaded icon
 * and a title. It tracks a single selected index, where -1 means none is selected. The selected
 * row is tinted purple2 and every other row is tinted white. A tap stores the new index and
 * notifies the registered RotateItemListener with the view, position and item. It then redraws all
 * rows so the highlight moves. removeItemSelection resets the index to -1 and redraws, which is
 * how the host fragment clears the highlight.
 */
package norvania.photoeditor.bottom_menus.rotate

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

class RotateItemAdapter(private val rotateItemList: List<Rotate>, context: Context) :
        RecyclerView.Adapter<RotateItemAdapter.MyViewHolder>() {
    private lateinit var itemView: View
    private var mContext: Context
    /**
     * Holds -1 when nothing is selected. Because no adapter position is -1, every row then binds
     * as unselected.
     */
    private var selected_position = -1
    private var rotateItemListener: RotateItemListener? = null
    private val downloadableItemHashMap = HashMap<String, Int>()

    override fun getItemCount(): Int {
        return rotateItemList.size
    }

    fun getSelected_position(): Int {
        return selected_position
    }

    fun removeItemSelection() {
        selected_position = -1
        notifyDataSetChanged()
    }

    fun setFilterItemListener(rotateItemListener: RotateItemListener) {
        this.rotateItemListener = rotateItemListener
    }

    fun setSelected_position(selected_position: Int) {
        this.selected_position = selected_position
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val rotateItem = rotateItemList[position]
        // Integer division gives each cell a quarter of the device width. For example, a width of
        // 1080 gives 270 per cell, so the four entries fill one screen.
        val width = (ScreenUtils.getDeviceWidth(mContext) / 4)
        holder.itemView.layoutParams.width = width
        holder.title.text = rotateItem.title
        // Both branches set the text colour and the tint. A recycled holder therefore never keeps
        // a previous row's highlight.
        if (position == selected_position) {
            holder.title.setTextColor(ContextCompat.getColor(mContext, R.color.purple2))
            holder.thumbnailView.setColorFilter(ContextCompat.getColor(mContext, R.color.purple2))
        } else {
            holder.title.setTextColor(Color.parseColor("#ffffff"))
            holder.thumbnailView.setColorFilter(ContextCompat.getColor(mContext, R.color.white))
        }
        // The resource id is loaded through Glide, cropped to centre and rounded with a 10-pixel
        // corner radius. The placeholder shows while loading.
        Glide.with(mContext).load(rotateItem.getmThumbnail())
                .placeholder(R.drawable.crop_thumbnail)
                .transform(CenterCrop(), RoundedCorners(10))
                .into(holder.thumbnailView)

        holder.itemClickView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                setSelected_position(position)
                // The !! throws NullPointerException if setFilterItemListener was never called
                // before the first tap.
                rotateItemListener!!.onFilterItemClicked(view, position, rotateItem)
                // Redraws every row so the old selection loses its tint and the new one gains it.
                notifyDataSetChanged()
            }
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_rotate_layout, parent, false)
        return MyViewHolder(itemView)
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var title: TextView
        val thumbnailView: ImageView
        val selectedView: View
        val itemClickView: View

        init {
            title = view.findViewById<View>(R.id.titleView) as TextView
            thumbnailView = view.findViewById(R.id.thumbnailView)
            selectedView = view.findViewById(R.id.ivSelectionView)
            itemClickView = view.findViewById(R.id.touchbluritem)
        }
    }

    interface RotateItemListener {
        fun onFilterItemClicked(view: View, position: Int, rotateItem: Rotate)
        fun onShowSubscription()
    }

    init {
        mContext = context
    }
}
