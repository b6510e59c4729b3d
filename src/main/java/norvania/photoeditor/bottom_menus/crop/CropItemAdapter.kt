/*
 * Shows crop shapes in a RecyclerView as rows with a title, a thumbnail, a pro badge, a selection
 * highlight and a download progress bar. Tapping a row does one of four things: it asks the
 * listener to show the subscription screen, reports a null bitmap for the first row, hands over a
 * cached PNG, or starts a download. Download callbacks write isDownloading and progress into the
 * shared item list. They then post a "Progress" payload on the UI thread, and the partial bind
 * redraws only the progress bar. The listener must be set before any tap, because every call on it
 * is force-unwrapped.
 */
package norvania.photoeditor.bottom_menus.crop

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.example.pixasense.blurphoto.viewextensions.hideView
import com.example.pixasense.blurphoto.viewextensions.showView
import com.ixdetix.study.purchase.BillingManagerCustom
import com.ixdetix.study.purchase.firebasedata.Crop

import norvania.photoeditor.R
import com.example.torremex.blurphoto.downloader.CacheFactory
import com.example.torremex.blurphoto.downloader.DownloadDataProvider
import com.example.torremex.blurphoto.downloader.DownloadInformation
import com.example.torremex.blurphoto.downloader.DownloadListener
import com.example.torremex.blurphoto.downloader.Downloader
import com.example.torremex.blurphoto.downloader.ImageDownloader
import norvania.photoeditor.ui.activity.ImageProcessingActivity2
import norvania.photoeditor.utils.NetworkUtils

import java.lang.ref.WeakReference

class CropItemAdapter(
    private val cropItemList: List<Crop>,
    context: Context
) : RecyclerView.Adapter<CropItemAdapter.MyViewHolder>() {
    /**
     * Stays null until setFilterItemListener is called, and each use unwraps it with !!.
     */
    private var filterItemListener: CropItemListener? = null
    /**
     * A value of -1 means no row is selected. Taps set it, bind compares it with the row position,
     * and download completion compares it with the download identifier.
     */
    var selected_position = -1
    private var mContext: Context? = context
    /**
     * Holds only the most recently inflated row view.
     */
    private var itemView: View? = null
    /**
     * Built in init over a weak reference to the context. Taps use it to look items up in the
     * "crop" cache, and finished downloads use it to write them there.
     */
    private var cacheFactory: CacheFactory? = null

    /**
     * onSavedPath receives null for row 0, or else the bitmap read from the cache or just
     * downloaded.
     */
    interface CropItemListener {
        fun onFilterItemClicked(view: View, position: Int, cropItem: Crop)
        fun onShowSubscription()
        fun onSavedPath(bitmap: Bitmap?)
    }

    init {
        this.cacheFactory = CacheFactory(WeakReference(mContext))

    }

    fun setFilterItemListener(filterItemListener: CropItemListener) {
        this.filterItemListener = filterItemListener
    }

    /**
     * thumbnailTarget is kept on the holder so the next bind of this recycled row can clear a
     * Glide load that is still pending.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var title: TextView = view.findViewById<View>(R.id.titleView) as TextView
        val thumbnailView: ImageView = view.findViewById(R.id.thumbnailView)
        val selectedView: View = view.findViewById(R.id.ivSelectionView)
        val ivPro: View = view.findViewById(R.id.ivProText)
        val itemClickView: View = view.findViewById(R.id.touchbluritem)
        internal var progress_bar: ProgressBar = view.findViewById(R.id.progress_bar2)
        var item_container: RelativeLayout = view.findViewById(R.id.item_container)
        var thumbnailTarget: CustomTarget<Bitmap>? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_crop_layout, parent, false)
        return MyViewHolder(itemView!!)
    }


    override fun getItemCount(): Int {
        return cropItemList.size
    }

    /**
     * The partial bind acts only on the "Progress" payload and ignores any other. An empty payload
     * list falls through to super, which runs the full bind.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            for (item in payloads) {
                if (item is String) {
                    if (item == "Progress") {
                        val data = cropItemList[position]
                        if (data.isDownloading) {
                            Log.d("PayloadTest", "Progres......: $position   ${data.progress}")
                            holder.progress_bar.showView()
                            holder.progress_bar.setProgress(data.progress!!)
                        } else {
                            holder.progress_bar.hideView()
                        }
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val cropItem = cropItemList[position]
        Log.d(
            "itemadapter",
            "progress isDownloading item ${cropItem.isDownloading}  itemList: ${cropItemList[position].isDownloading} index $position"
        )
        holder.title.text = cropItem.title
        holder.title.setTextColor(Color.parseColor("#ffffff"))

        // The badge shows only for a non-free item when nothing has been purchased. The click
        // handler below gates on the same condition.
        if (!cropItem.isfree!! && !BillingManagerCustom.isAnyItemPurchased())
            holder.ivPro.showView()
        else
            holder.ivPro.hideView()

        // The purple title and the selected circle follow selected_position. Every other row is
        // reset to white text and the normal circle, so a recycled row never keeps an old
        // highlight.
        if (position == selected_position) {
            holder.title.setTextColor(
                ContextCompat.getColor(
                    mContext!!,
                    R.color.purple2
                )
            )
            holder.item_container.setBackgroundResource(R.drawable.selected_circle)
        } else {
            holder.title.setTextColor(Color.parseColor("#ffffff"))
            holder.item_container.setBackgroundResource(R.drawable.normal_circle)
        }


        // The progress bar is rebuilt from the model here as well, so a recycled row shows the bar
        // of its current item rather than the previous one.
        if (cropItem.isDownloading) {
            holder.progress_bar.showView()
            holder.progress_bar.setProgress(cropItem.progress!!)
        } else {
            holder.progress_bar.hideView()
        }

        // The thumbnail is center-cropped, rounded with a 10 px corner radius and tinted white
        // once loaded.
        // A load still pending for the item this row showed before is cancelled first.
        Glide.with(mContext!!).clear(holder.thumbnailTarget)
        holder.thumbnailTarget = Glide.with(mContext!!)
            .asBitmap()
            .load(cropItem.thumbnail)
            .placeholder(R.drawable.crop_thumbnail)
            .transform(CenterCrop(), RoundedCorners(10))
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {

                    holder.thumbnailView.setColorFilter(
                        ContextCompat.getColor(
                            mContext!!,
                            R.color.white
                        )
                    )
                    holder.thumbnailView.setImageBitmap(resource) // Set the loaded bitmap
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    holder.thumbnailView.setImageDrawable(placeholder)
                }
            })
        // The listener captures the position at bind time. This holds up because each tap calls
        // notifyDataSetChanged, which rebinds every row.
        holder.itemClickView.setOnClickListener {
            if (!cropItem.isfree!! && !BillingManagerCustom.isAnyItemPurchased())
                filterItemListener!!.onShowSubscription()
            else {
                selected_position = position
                // Row 0 loads no file and reports a null bitmap to the listener.
                if (position == 0) {
                    filterItemListener!!.onSavedPath(null)
                } else {
                    // The cache lookup uses the title plus ".png" in the "crop" folder.
                    val isFileAvailable = cacheFactory?.isCacheAvailable("${cropItem.title}.png", "crop")
                    if (!isFileAvailable!!) {
                        // The isDownloading guard means repeated taps during a download start no
                        // second download for the same row.
                        if (!cropItemList[position].isDownloading) {
                            cropItemList[position].isDownloading = true
                            startImageDownloader(cropItem, position)
                        }

                    } else {
                        // The bitmap is read back by title without the extension, in PNG format,
                        // from the same folder.
                        Log.d("PayloadTest", "already downloaded: ")
                        filterItemListener!!.onSavedPath(
                            cacheFactory?.retrieveBitmap(
                                cropItem.title,
                                "crop",
                                CacheFactory.Format.PNG
                            )!!
                        )
                    }


                }
                // The listener hears of the tap only after the bitmap handling above. Then every
                // row is rebound so the highlight moves to the tapped row.
                filterItemListener!!.onFilterItemClicked(it, position, cropItem)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Clears the highlight on all rows.
     */
    fun removeItemSelection() {
        selected_position = -1
        notifyDataSetChanged()
    }

    /**
     * The row position is passed as the download identifier, and each callback indexes
     * cropItemList with info.identifier. For example, a tap on row 3 updates cropItemList[3]. The
     * callbacks cast mContext to ImageProcessingActivity2 so that notifications run on its UI
     * thread.
     */
    fun startImageDownloader(item: Crop, pos: Int) {
        val downloader = ImageDownloader()

        downloader.initDownloader(Downloader.Source.Server, object :
            DownloadListener<Bitmap?> {

            override fun onDownloadFailed(e: Exception?, info: DownloadInformation?) {
                Log.d("DownloadTest", "onDownloadFailed ${e.toString()}  ${e?.message}")
                // Resetting the flag lets a later tap on this row start a new download.
                cropItemList[info!!.identifier].isDownloading = false
                (mContext as ImageProcessingActivity2).runOnUiThread {
                    notifyItemChanged(info!!.identifier, "Progress")
                    NetworkUtils.showToast(mContext)

                }
            }

            override fun onDownloadProgress(info: DownloadInformation?) {
                Log.d("DownloadTest", "onDownloadProgress : ${info?.progress} id  ${info!!.identifier}")
                // The flag is set again here, so the bar also appears for progress that arrives
                // before or after a rebind.
                cropItemList[info.identifier].isDownloading = true
                cropItemList[info.identifier].progress = info.progress

                (mContext as ImageProcessingActivity2).runOnUiThread {
                    notifyItemChanged(info!!.identifier, "Progress")
                }
            }

            override fun onDownloadCompleted(bitmap: Bitmap?, info: DownloadInformation?) {
                Log.d("DownloadTest", "onDownloadCompleted ")
                cropItemList[info!!.identifier].progress = info!!.progress
                cropItemList[info.identifier].isDownloading = false
                // The bitmap is cached under info.fileName before the UI is updated.
                cacheFactory?.cacheBitmap(bitmap, info!!.fileName, "crop", CacheFactory.Format.PNG)
                (mContext as ImageProcessingActivity2).runOnUiThread {
                    notifyItemChanged(info!!.identifier, "Progress")
                    // The bitmap goes to the listener only if this row is still the selected one.
                    // If the user has moved to another row, the download is only cached and its
                    // bar hidden.
                    if (info!!.identifier == selected_position)
                        filterItemListener!!.onSavedPath(bitmap!!)
                }
            }


        })

        // The provider carries the item title, the maskImage source and the row position used as
        // identifier.
        downloader.startDownload(DownloadDataProvider(item.title, item.maskImage, pos))
    }


}
