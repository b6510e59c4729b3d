/*
 * Shows a horizontal list of frame thumbnails and turns a tap into a frame bitmap for the editor.
 * Binding highlights the selected row. It hides the pro badge when the item is free or an unlock
 * condition holds, and shows a progress bar while a download runs. A tap on a locked item asks the
 * listener for the subscription page. A tap on an unlocked one either hands the cached bitmap to
 * onSavedPath or starts a download, whose callbacks update item state and refresh only the
 * progress bar through a "Progress" payload. The listener must be set before any tap, since its
 * calls use !!.
 */
package norvania.photoeditor.bottom_menus.frame

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.example.pixasense.blurphoto.viewextensions.hideView
import com.example.pixasense.blurphoto.viewextensions.showView
import com.ixdetix.study.purchase.BillingManagerCustom
import com.ixdetix.study.purchase.ad.CustomRewardedAd
import com.ixdetix.study.purchase.firebasedata.Frameitem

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

class FrameItemAdapter(private val frameItemList: List<Frameitem>, context: Context) :
    RecyclerView.Adapter<FrameItemAdapter.MyViewHolder>() {
    private var filterItemListener: FrameItemListener? = null
    private var itemView: View? = null
    /**
     * Adapter index of the tapped row, or -1 for none. A finished download delivers its bitmap
     * only while this still matches its index.
     */
    var selected_position = -1
    private var mContext: Context? = context
    private var cacheFactory: CacheFactory? = null


    init {
        // One cache is shared by the download callback, which writes bitmaps into the "frame"
        // folder, and the click handler, which checks for and reads them there.
        cacheFactory = CacheFactory(WeakReference(mContext))
    }

    override fun getItemCount(): Int {
        return frameItemList.size
    }


    interface FrameItemListener {
        fun onFilterItemClicked(view: View, position: Int, frameItem: Frameitem)
        fun onSavedPath(bitmap: Bitmap)
        fun onShowSubscription()
    }

    /**
     * Clears the highlight on every row. The fragment calls this on both cancel and apply.
     */
    fun removeItemSelection() {
        selected_position = -1
        notifyDataSetChanged()
    }

    fun setFilterItemListener(filterItemListener: FrameItemListener) {
        this.filterItemListener = filterItemListener
    }


    /**
     * pos travels as the download identifier, and every callback indexes frameItemList with it, so
     * it must be the adapter index. Callbacks change item state directly but post row refreshes
     * through runOnUiThread, which needs mContext to be an ImageProcessingActivity2.
     */
    fun startImageDownloader(item: Frameitem, pos: Int) {
        val imageDownloader = ImageDownloader()
        imageDownloader.initDownloader(Downloader.Source.Server, object : DownloadListener<Bitmap> {
            override fun onDownloadFailed(e: Exception?, info: DownloadInformation?) {
                Log.d("DownloadTest", "onDownloadFailed $e  ${e?.message}")
                // Clearing the flag hides the bar on refresh and lets a later tap on the same row
                // start a new download.
                frameItemList[info!!.identifier].isDownloading = false
                (mContext as ImageProcessingActivity2).runOnUiThread {
                    notifyItemChanged(info!!.identifier, "Progress")
                    NetworkUtils.showToast(mContext)
                }
            }

            override fun onDownloadProgress(info: DownloadInformation?) {
                Log.d("DownloadTest", "onDownloadProgress : ${info?.progress} id  ${info!!.identifier}")
                // The item's state is written before the refresh is posted, so the payload bind
                // below reads the new progress value.
                frameItemList[info!!.identifier].isDownloading = true
                frameItemList[info!!.identifier].progress = info.progress
                (mContext as ImageProcessingActivity2).runOnUiThread {
                    notifyItemChanged(info!!.identifier, "Progress")
                }
            }

            override fun onDownloadCompleted(bitmap: Bitmap?, info: DownloadInformation?) {
                Log.d("DownloadTest", "onDownloadCompleted ")
                // Progress and the flag are stored before caching, so the posted refresh hides the
                // bar.
                frameItemList[info!!.identifier].progress = info.progress
                frameItemList[info!!.identifier].isDownloading = false
                // Storing bitmap to cache file after downloading
                cacheFactory?.cacheBitmap(bitmap, info!!.fileName, "frame", CacheFactory.Format.PNG)
                (mContext as ImageProcessingActivity2).runOnUiThread {
                    notifyItemChanged(info!!.identifier, "Progress")
                    // A download for index 3 that ends after a tap on row 5 has set
                    // selected_position to 5 is cached but not applied. A later tap on row 3 can
                    // then read it from the cache.
                    if (info!!.identifier == selected_position) {
                        filterItemListener!!.onSavedPath(bitmap!!)
                    }
                }
            }
        })
        // pos becomes the identifier that every callback above reads back as the row index.
        imageDownloader.startDownload(DownloadDataProvider(item.title, item.imagepath, pos))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_frame_layout, parent, false)
        return MyViewHolder(itemView!!)
    }

    /**
     * Partial bind. A "Progress" payload updates only the progress bar and skips the title, badge
     * and Glide thumbnail load. With no payload the base class falls through to the full bind
     * below.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            for (pay in payloads) {
                if (pay == "Progress") {
                    val frameItem = frameItemList[position]
                    if (frameItem.isDownloading) {
                        Log.d("PayloadTest", "Progres......: $position" + "   " + frameItem.progress)
                        holder.progress_bar.showView()
                        holder.progress_bar.progress = frameItem.progress
                    } else {
                        holder.progress_bar.hideView()
                    }

                }
            }
        }
    }

    override fun onBindViewHolder(holder: FrameItemAdapter.MyViewHolder, position: Int) {
        val frameItem = frameItemList[position]
        Log.d("itemadapter", "progress isDownloading item " + frameItem.isDownloading + "  itemList: " + frameItemList[position].isDownloading + " index " + position)
        holder.title.text = frameItem.title
        holder.title.setTextColor(Color.parseColor("#ffffff"))
        // The badge hides if the item is free, any purchase exists, or a rewarded ad was shown for
        // editing. The click handler repeats the same test to decide between unlocking and the
        // subscription page.
        if (frameItem.isfree!! || BillingManagerCustom.isAnyItemPurchased() || CustomRewardedAd.isRewardedAdShownForEdit()) {
            holder.ivPro.hideView()
        } else {
            holder.ivPro.showView()
        }
        if (position == selected_position) {
            holder.selectedView.showView()
        } else {
            holder.selectedView.hideView()
        }

        // Rows rebound after scrolling or after notifyDataSetChanged restore the bar from the
        // item's stored state.
        if (frameItem.isDownloading) {
            holder.progress_bar.visibility = View.VISIBLE
            holder.progress_bar.progress = frameItem.progress
        } else {
            holder.progress_bar.visibility = View.GONE
        }

        Glide.with(mContext!!).load(frameItem.thumbimagepath)
            .placeholder(R.drawable.frame_placeholder)
            .transform(CenterCrop(), RoundedCorners(10))
            .into(holder.thumbnailView)

        holder.itemClickView.setOnClickListener {
            if (!(frameItem.isfree!! || BillingManagerCustom.isAnyItemPurchased() || CustomRewardedAd.isRewardedAdShownForEdit())) {
                filterItemListener!!.onShowSubscription()

            } else {
                // Set before the cache check so a download started below can match this index when
                // it completes.
                selected_position = position
                val isFileAvailable = cacheFactory?.isCacheAvailable(frameItem.title + ".png", "frame")
                if (!isFileAvailable!!) {
                    // This guard keeps repeated taps on a row that is still downloading from
                    // starting duplicate downloads.
                    if (!frameItemList[position].isDownloading) {
                        // The flag is set now rather than on the first progress callback, so the
                        // guard holds at once.
                        frameItemList[position].isDownloading = true
                        startImageDownloader(frameItem, position)
                    }

                } else {
                    Log.d("PayloadTest", "already downloaded: ")
                    filterItemListener!!.onSavedPath(cacheFactory?.retrieveBitmap(frameItem.title, "frame", CacheFactory.Format.PNG)!!)
                }
                filterItemListener!!.onFilterItemClicked(it, position, frameItem)
                // A full refresh moves the highlight from the previously selected row to this one.
                notifyDataSetChanged()
            }
        }
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var title: TextView = view.findViewById<View>(R.id.titleView) as TextView
        val thumbnailView: ImageView = view.findViewById(R.id.thumbnailView)
        val selectedView: View = view.findViewById<View>(R.id.ivSelectionView) as View
        val ivPro: View = view.findViewById<View>(R.id.ivProText) as View
        val itemClickView: View = view.findViewById(R.id.touchbluritem) as View
        internal var progress_bar: ProgressBar = view.findViewById(R.id.progress_bar2) as ProgressBar

    }

}
