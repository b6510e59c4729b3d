/*
 * Shows Snow items in a RecyclerView with a thumbnail, a pro badge, a selection marker and a
 * download progress bar. Tapping an unlocked item selects it and gets its mask bitmap, either from
 * the "snow" cache folder or by starting an ImageDownloader. Download callbacks write
 * isDownloading and progress back onto the shared Snow objects, then post a "Progress" partial
 * rebind on the UI thread. mContext must be an EditingActivity, because the callbacks cast it.
 * setSnowItemListener must be called before any tap or finished download, since the listener is
 * dereferenced with !!.
 */
package com.example.pixasense.blurphoto.Adapter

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
import com.example.pixasense.blurphoto.R
import com.example.torremex.blurphoto.downloader.CacheFactory
import com.example.torremex.blurphoto.downloader.DownloadDataProvider
import com.example.torremex.blurphoto.downloader.DownloadInformation
import com.example.torremex.blurphoto.downloader.DownloadListener
import com.example.torremex.blurphoto.downloader.Downloader
import com.example.torremex.blurphoto.downloader.ImageDownloader
import com.example.pixasense.blurphoto.touchblur.EditingActivity
import com.example.pixasense.blurphoto.utils.AppUtils
import com.example.pixasense.blurphoto.viewextensions.showView
import com.example.pixasense.blurphoto.viewextensions.hideView
import com.ixdetix.study.purchase.BillingManagerCustom
import com.ixdetix.study.purchase.ad.CustomRewardedAd
import com.ixdetix.study.purchase.firebasedata.Snow

import java.lang.ref.WeakReference

class SnowItemAdapterKt(
    private val snowItemList: List<Snow>,
    context: Context
) : RecyclerView.Adapter<SnowItemAdapterKt.MyViewHolder>() {

    private var itemView: View? = null
    private var snowItemListener: SnowItemListener? = null
    /**
     * -1 means nothing is selected. Taps set it, the full bind compares it with the adapter
     * position, and download completion compares it with the download identifier.
     */
    var selected_position = -1
    private var mContext: Context? = context

    /**
     * Built once in init over a weak reference to the context. It stores finished masks so later
     * taps can skip the network.
     */
    private var cacheFactory: CacheFactory? = null

    /**
     * Callbacks to the host: a tapped item, a ready mask bitmap, and a tap on a locked item.
     */
    interface SnowItemListener {
        fun onSnowItemClicked(view: View, position: Int, snowItem: Snow)
        fun onSavedPath(bitmap: Bitmap)
        fun onShowSubscription()
    }

    init {
        cacheFactory = CacheFactory(WeakReference(mContext))
    }

    override fun getItemCount(): Int {
        return snowItemList.size
    }

    fun setSnowItemListener(snowItemListener: SnowItemListener) {
        this.snowItemListener = snowItemListener
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var title: TextView = view.findViewById(R.id.titleView)
        val thumbnailView: ImageView = view.findViewById(R.id.thumbnailView)
        val selectedView: View = view.findViewById(R.id.ivSelectionView)
        val ivPro: View = view.findViewById(R.id.ivProText)
        val itemClickView: View = view.findViewById(R.id.touchbluritem)

        internal var progress_bar: ProgressBar = view.findViewById(R.id.progress_bar)
    }

    /**
     * The adapter position is passed as the third DownloadDataProvider argument, and every
     * callback indexes snowItemList by info.identifier. So identifiers must stay valid positions
     * in this list.
     */
    fun startImageDownloader(item: Snow, pos: Int) {
        val downloader = ImageDownloader()

        downloader.initDownloader(Downloader.Source.Server, object : DownloadListener<Bitmap> {
            override fun onDownloadFailed(e: Exception?, info: DownloadInformation?) {
                Log.d("DownloadTest", "onDownloadFailed " + e + "  " + e?.message)
                // Clearing the flag lets a later tap retry, because the click handler only starts
                // a download while isDownloading is false.
                snowItemList[info!!.identifier].isDownloading = false
                (mContext as EditingActivity).runOnUiThread {
                    // The "Progress" payload sends the rebind to the payload overload, which only
                    // hides or shows the progress bar and leaves the thumbnail alone.
                    notifyItemChanged(info!!.identifier, "Progress")
                    AppUtils.showToast(mContext)
                }

            }

            override fun onDownloadProgress(info: DownloadInformation?) {
                Log.d("DownloadTest", "onDownloadProgress : " + info?.progress + " id  " + info!!.identifier)
                snowItemList[info!!.identifier].isDownloading = true

                // The stored progress is what the payload bind later feeds to the ProgressBar.
                snowItemList[info!!.identifier].progress = info!!.progress
                (mContext as EditingActivity).runOnUiThread {
                    notifyItemChanged(info!!.identifier, "Progress")
                }
            }

            override fun onDownloadCompleted(bitmap: Bitmap?, info: DownloadInformation?) {
                Log.d("DownloadTest", "onDownloadCompleted ")

                // Clearing isDownloading here makes the next "Progress" rebind hide the bar.
                snowItemList[info!!.identifier].progress = info!!.progress
                snowItemList[info!!.identifier].isDownloading = false

                //cache it into cache directory for future use
                cacheFactory?.cacheBitmap(bitmap, info!!.fileName, "snow", CacheFactory.Format.PNG)
                (mContext as EditingActivity).runOnUiThread {
                    notifyItemChanged(info!!.identifier, "Progress")

                    // The bitmap is forwarded only if the user hasn't picked another item
                    // meanwhile. For example, if item 2 is tapped and then item 5 while 2
                    // downloads, selected_position is 5 when 2 finishes, so nothing is sent.
                    if (info!!.identifier == selected_position) {
                        snowItemListener!!.onSavedPath(bitmap!!)
                    }
                }
            }
        })

        downloader.startDownload(DownloadDataProvider(item.title, item.maskImage, pos))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.touchblur_item_layout, parent, false)
        return MyViewHolder(itemView!!)
    }


    /**
     * An empty payload list falls through to super, which calls the two-argument full bind. A
     * non-empty list only refreshes the progress bar for "Progress" entries.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int, payloads: MutableList<Any>) {

        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {

            for (obj in payloads) {
                if (obj is String && obj == "Progress") {
                    Log.d("PayloadTest", "Progres......: " + position)

                    val item = snowItemList[position]
                    if (item.isDownloading) {
                        showView(holder.progress_bar)
                        holder.progress_bar.setProgress(item.progress!!)
                    } else {
                        hideView(holder.progress_bar)
                    }

                }
            }


        }


    }

    /**
     * Runs a full bind: it resets the selection marker, badge, progress bar and thumbnail each
     * time, because holders are recycled.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val snowItem = snowItemList[position]

        holder.title.text = snowItem.title
        holder.selectedView.visibility = View.INVISIBLE
        holder.title.setTextColor(Color.parseColor("#ffffff"))
        // The pro badge is hidden when the item is free, any purchase exists, or the touch-blur
        // rewarded ad was shown. The click handler uses the same three conditions to unlock.
        if (snowItem.isfree!! || BillingManagerCustom.isAnyItemPurchased() || CustomRewardedAd.isRewardedAdShownForTouchBlur())
            holder.ivPro.visibility = View.INVISIBLE
        else holder.ivPro.visibility = View.VISIBLE
        if (position == selected_position) {
            holder.selectedView.visibility = View.VISIBLE
        } else {
            holder.selectedView.visibility = View.INVISIBLE
        }
        if (snowItem.isDownloading) {
            holder.progress_bar.visibility = View.VISIBLE
            holder.progress_bar.setProgress(snowItem.progress!!)
        } else {
            holder.progress_bar.visibility = View.GONE
        }
        // The placeholder shows until Glide loads the thumbnail. Corners are rounded after a
        // center crop.
        Glide.with(mContext!!)
            .load(snowItem.thumbnail)
            .placeholder(R.drawable.snow_default_icon)
            .transform(CenterCrop(), RoundedCorners(10))
            .into(holder.thumbnailView)


        // The lambda captures the position from bind time. notifyDataSetChanged below rebinds all
        // items, which refreshes these captured positions.
        holder.itemClickView.setOnClickListener {
            if (snowItem.isfree!!||BillingManagerCustom.isAnyItemPurchased() || CustomRewardedAd.isRewardedAdShownForTouchBlur())
            {
                selected_position = position


                // The cache is checked under title + ".png" in the "snow" folder, while retrieval
                // below passes the bare title with the PNG format.
                val isfile =
                    cacheFactory?.isCacheAvailable(snowItem.title + ".png", "snow")!!


                if (!isfile) {
                    //download asset and show
                    if (!snowItemList[position].isDownloading) {
                        snowItemList[position].isDownloading = true
                        startImageDownloader(snowItem, position)
                    }

                } else {
                    Log.d("PayloadTest", "already downloaded: ")
                    snowItemListener!!.onSavedPath(cacheFactory?.retrieveBitmap(snowItem.title, "snow", CacheFactory.Format.PNG)!!)
                }
                snowItemListener!!.onSnowItemClicked(it, position, snowItem)
                // A full rebind moves the selection marker to the new position and clears it from
                // the old one.
                notifyDataSetChanged()
            } else {
                // Locked items do not change the selection. They only ask the host to show the
                // subscription screen.
                snowItemListener!!.onShowSubscription()
            }
        }


    }
}
