/*
 * Shows a list of bokeh items, each row with a title, a rounded thumbnail, a pro badge, a
 * selection marker and a download progress bar. Tapping a locked item asks the listener to show
 * the subscription screen. Tapping an unlocked item selects it and then does one of two things: if
 * its PNG is already in the "bokeh" cache, the cached bitmap goes to the listener; otherwise a
 * server download starts. Download callbacks write isDownloading and progress into the shared
 * Bokeh objects and refresh the row with a "Progress" payload, so only its progress bar is
 * redrawn. setBokehItemListener must be called before any tap or finished download, because the
 * listener is used with !!.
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
import com.example.pixasense.blurphoto.viewextensions.hideView
import com.example.pixasense.blurphoto.viewextensions.showView
import com.ixdetix.study.purchase.BillingManagerCustom
import com.ixdetix.study.purchase.ad.CustomRewardedAd
import com.ixdetix.study.purchase.firebasedata.Bokeh

import java.lang.ref.WeakReference

class BokehItemAdapter(
    private val bokehItemList: List<Bokeh>,
    context: Context
) : RecyclerView.Adapter<BokehItemAdapter.MyViewHolder>() {
    /**
     * Position of the tapped row, or -1 before any tap. The full bind reads it to place the
     * marker, and the download completion reads it to decide whether to deliver the bitmap.
     */
    var selected_position: Int = -1
    /**
     * Holds only the most recently inflated row view; each call to onCreateViewHolder replaces it.
     */
    private var itemView: View? = null
    private val TAG = "BokehItemAdapter"
    private var mContext: Context? = context
    private var bokehItemListener: BokehItemListener? = null
    private var cacheFactory: CacheFactory? = null

    init {
        // One cache helper serves the whole adapter: it checks, stores and reads the mask bitmaps
        // in the "bokeh" folder.
        cacheFactory = CacheFactory(WeakReference(mContext))
    }

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var title: TextView = view.findViewById(R.id.titleView)
        val thumbnailView: ImageView = view.findViewById(R.id.thumbnailView)
        val selectedView: View = view.findViewById(R.id.ivSelectionView)
        val ivPro: View = view.findViewById(R.id.ivProText)
        val itemClickView: View = view.findViewById(R.id.touchbluritem)
        /**
         * Both bind paths change this bar: the payload path and the full path each show or hide it
         * from the item's isDownloading flag.
         */
        internal var progress_bar: ProgressBar = view.findViewById(R.id.progress_bar)
    }

    override fun getItemCount(): Int {
        return bokehItemList.size
    }

    fun setBokehItemListener(bokehItemListener: BokehItemListener) {
        this.bokehItemListener = bokehItemListener
    }

    /**
     * Starts a server download of the item's mask image. The list position is the download
     * identifier, so every callback below indexes bokehItemList and notifies the row by that
     * number. The posts to the UI thread assume mContext is an EditingActivity, and the cast
     * throws otherwise.
     */
    fun startImageDownloader(item: Bokeh, pos: Int) {
        val downloader: ImageDownloader = ImageDownloader()
        downloader.initDownloader(
            Downloader.Source.Server,
            object : DownloadListener<Bitmap> {
                override fun onDownloadFailed(
                    ex: Exception?,
                    downloadInfo: DownloadInformation?
                ) {
                    Log.d("DownloadTest", "onDownloadFailed " + ex.toString() + "  " + ex?.message)
                    // Clearing the flag lets a later tap start the download again, because the
                    // click handler only downloads when isDownloading is false. A null
                    // downloadInfo throws here.
                    bokehItemList.get(downloadInfo!!.identifier).isDownloading = false
                    (mContext as EditingActivity).runOnUiThread(
                        object : Runnable {
                            override fun run() {
                                notifyItemChanged(downloadInfo!!.identifier, "Progress")
                                AppUtils.showToast(mContext)
                            }
                        }
                    )
                }

                override fun onDownloadProgress(downloadInfo: DownloadInformation?) {
                    Log.d(
                        "DownloadTest",
                        "onDownloadProgress : " + downloadInfo?.progress + " id  " + downloadInfo!!.identifier
                    )
                    // The flag is set again on each progress event, so the bar stays visible even
                    // if a rebind happens mid-download.
                    bokehItemList.get(downloadInfo!!.identifier).isDownloading = true
                    bokehItemList.get(downloadInfo!!.identifier).progress = downloadInfo.progress
                    (mContext as EditingActivity).runOnUiThread(
                        object : Runnable {
                            override fun run() {
                                notifyItemChanged(downloadInfo!!.identifier, "Progress")
                            }
                        }
                    )
                }

                override fun onDownloadCompleted(
                    bitmap: Bitmap?,
                    downloadInfo: DownloadInformation?
                ) {
                    Log.d("DownloadTest", "onDownloadCompleted ")
                    bokehItemList.get(downloadInfo!!.identifier).progress = downloadInfo.progress
                    bokehItemList.get(downloadInfo!!.identifier).isDownloading = false
                    // Stores the result under downloadInfo.fileName. The click handler looks for
                    // item.title + ".png", so a later tap only finds this file if the two names
                    // match.
                    cacheFactory?.cacheBitmap(
                        bitmap,
                        downloadInfo.fileName,
                        "bokeh",
                        CacheFactory.Format.PNG
                    )
                    (mContext as EditingActivity).runOnUiThread(
                        object : Runnable {
                            override fun run() {
                                notifyItemChanged(downloadInfo!!.identifier, "Progress")
                                // Delivers the bitmap only if the row is still selected. For
                                // example, tap item 2 (download starts), then tap cached item 5:
                                // selected_position becomes 5, so item 2's result is cached but
                                // not delivered.
                                if (downloadInfo!!.identifier == selected_position) {
                                    // The path argument is the fixed text "savedPath!!"; only the
                                    // bitmap carries data.
                                    bokehItemListener!!.onSavedPath("savedPath!!", bitmap!!)
                                }
                            }
                        }
                    )
                }
            }
        );

        downloader.startDownload(
            DownloadDataProvider(
                item.title,
                item.maskImage,
                pos // identifier of this download, the item's position in the list
            )
        );
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        itemView = LayoutInflater.from(parent.context).inflate(R.layout.touchblur_item_layout, parent, false)
        return MyViewHolder(itemView!!)
    }

    /**
     * When payloads are present, only the progress bar is updated, so the thumbnail is not
     * reloaded and the click listener is not rebound. An empty payload list falls through to the
     * two-argument bind.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            for (item in payloads) {
                when (item) {
                    "Progress" -> {

                        Log.d("PayloadTest", "Progres......: " + position)

                        // The data is read from the shared list, which the download callbacks
                        // change off the UI thread.
                        val currentBlur = bokehItemList.get(position)

                        if (currentBlur.isDownloading == true) {

                            showView(holder.progress_bar)
                            holder.progress_bar.progress = currentBlur.progress

                        } else {
                            hideView(holder.progress_bar)

                        }
                    }
                }
            }
        }
    }

    /**
     * Full bind: sets every part of the row, including its click listener, from the item at this
     * position.
     */
    override fun onBindViewHolder(
        holder: MyViewHolder,
        position: Int
    ) {

        Log.d("PayloadTest", "not Payload......: " + position)

        val item = bokehItemList.get(position)
        holder.title.text = item.title

        holder.title.setTextColor(Color.parseColor("#ffffff"))

        // isfree!! throws if the field is null. The badge shows only on a non-free item when no
        // purchase exists and no rewarded ad has been shown.
        if (item.isfree!! == false) {
            if (BillingManagerCustom.isAnyItemPurchased() || CustomRewardedAd.isRewardedAdShownForTouchBlur()) {
                hideView(holder.ivPro)
            } else {
                showView(holder.ivPro)
            }
        } else {
            hideView(holder.ivPro)
        }
        if (position == selected_position) {
            showView(holder.selectedView)
        } else {
            hideView(holder.selectedView)
        }

        // Restores the bar after recycling while a download is running. Here a hidden bar is set
        // INVISIBLE, while the payload path uses hideView.
        if (item.isDownloading) {
            Log.d(TAG, "onBindViewHolder: " + item.title + "  progress  " + item.progress + "  position  : " + position)
            holder.progress_bar.visibility = View.VISIBLE
            holder.progress_bar.progress = item.progress
        } else {
            Log.d(TAG, "onBindViewHolder: hide ")
            holder.progress_bar.visibility = View.INVISIBLE
        }

        // mContext!! throws if the context has been cleared.
        Glide.with(mContext!!)
            .load(item.thumbnail) // Load the image from URL
            .placeholder(R.drawable.bokeh_default_icon) // Show a placeholder image until the actual image is loaded
            .transform(CenterCrop(), RoundedCorners(10)) // Crop the image to center
            // Add corner radius transformation
            .into(holder.thumbnailView) // Set the loaded image into the ImageView

        // The lambda keeps the item and position from this bind. They stay right because
        // notifyDataSetChanged rebinds every row after a tap.
        holder.itemClickView.setOnClickListener {

            // Uses the same lock test as the badge. A locked tap asks for the subscription and
            // returns early, so selection, download and onBokehItemClicked are all skipped.
            if (item.isfree!! == false) {

                if (BillingManagerCustom.isAnyItemPurchased() || CustomRewardedAd.isRewardedAdShownForTouchBlur()) {

                } else {
                    bokehItemListener!!.onShowSubscription()
                    return@setOnClickListener
                }
            }
            selected_position = position
            Log.d(
                "PayloadTest",
                "already downloaded:   " + cacheFactory?.isCacheAvailable(
                    item.title + ".png",
                    "bokeh"
                )
            )
            // The !! throws if cacheFactory is null.
            if (!cacheFactory?.isCacheAvailable(
                    item.title + ".png",
                    "bokeh"
                )!!
            ) {
                if (!bokehItemList.get(position).isDownloading) {
                    // The flag is set before the download starts, so a second tap while it runs
                    // does not start another download.
                    bokehItemList.get(position).isDownloading = true
                    startImageDownloader(item, position)
                }
            } else {
                Log.d(
                    "PayloadTest",
                    "already downloaded: "
                )

                // Reads with the bare title and Format.PNG, while the existence check used title +
                // ".png".
                bokehItemListener!!.onSavedPath(
                    "savedPath!!",
                    cacheFactory?.retrieveBitmap(
                        item.title,
                        "bokeh",
                        CacheFactory.Format.PNG
                    )!!
                )
            }
            // Called for every unlocked tap, whether the bitmap came from the cache or a download
            // is still running.
            bokehItemListener!!.onBokehItemClicked(it, position, item)
            // A full refresh is needed so the old row hides its marker and the new row shows one.
            notifyDataSetChanged()
        }
    }


    /**
     * Host callbacks: a row tap, a request for the subscription screen, and delivery of a mask
     * bitmap.
     */
    public interface BokehItemListener {
        fun onBokehItemClicked(view: View, position: Int, bokehItem: Bokeh)
        fun onShowSubscription()
        fun onSavedPath(path: String, bitmap: Bitmap)
    }

}
