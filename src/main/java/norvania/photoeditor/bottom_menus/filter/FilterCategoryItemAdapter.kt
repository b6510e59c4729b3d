/*
 * Binds a list of filter categories to a RecyclerView. Each row shows the category's title and a
 * thumbnail that Glide loads from the category's image path. Taps are reported back as the tapped
 * row's position. The owner must register a listener through setFilterItemListener before any row
 * is tapped.
 */
package norvania.photoeditor.bottom_menus.filter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.ixdetix.study.purchase.firebasedata.Filtercategory

import norvania.photoeditor.R

class FilterCategoryItemAdapter(
        private val categoryItemList: List<Filtercategory>, context: Context
) : RecyclerView.Adapter<FilterCategoryItemAdapter.MyViewHolder>() {

    private var mContext: Context? = context

    private var filterItemListener: FilterCategoryItemListener? = null
    var selected_position = -1
    private var itemView: View? = null

    private val downloadableItemHashMap = HashMap<String, Int>()

    override fun getItemCount(): Int {
        return categoryItemList.size
    }

    fun setFilterItemListener(filterItemListener: FilterCategoryItemListener) {
        this.filterItemListener = filterItemListener
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val category = categoryItemList[position]

        holder.title.text = category.title
        // Every bound row gets white text, whatever state the recycled view was left in.
        holder.title.setTextColor(Color.parseColor("#ffffff"))


        // The thumbnail is center-cropped, then given 10-pixel rounded corners. A failure while
        // setting up the load is only logged, so the row still shows its title.
        try {
            Glide.with(mContext!!)
                    .load(category.thumbimagepath)
                    .placeholder(R.drawable.filter_placeholder)
                    .transform(CenterCrop(), RoundedCorners(10))
                    .into(holder.thumbnailView)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The position is captured at bind time. A tap with no listener set throws, because of the
        // non-null assertion.
        holder.itemClickView.setOnClickListener { filterItemListener!!.onFilterItemClicked(position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // The row is inflated without being attached, because RecyclerView attaches it itself. The
        // field keeps only the most recent view created.
        itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_filter_group_layout, parent, false)
        return MyViewHolder(itemView!!)
    }

    interface FilterCategoryItemListener {
        fun onFilterItemClicked(position: Int)
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var title: TextView = view.findViewById<View>(R.id.titleView) as TextView
        val thumbnailView: ImageView = view.findViewById(R.id.thumbnailView)
        val itemClickView: View = view.findViewById(R.id.touchbluritem)
    }
}
