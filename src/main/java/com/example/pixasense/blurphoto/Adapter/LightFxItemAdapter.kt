/*
 * Shows a list of LightFx entries as rounded thumbnails with a title, a pro badge, a selection
 * marker and a download progress bar. Tapping a locked item only asks the listener to show a
 * subscription screen. Tapping an unlocked item marks it selected, then either reads its mask
 * bitmap from the "lightfx" cache folder or starts a server download. The download callbacks write
 * isDownloading and progress into the shared list and post "Progress" partial rebinds on the UI
 * thread. The listener must be set before the first tap, and the context must be an
 * EditingActivity for the download callbacks to post back.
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
import com.ixdetix.study.purchase.firebasedata.LightFx

import java.lang.ref.WeakReference

class LightFxItemAdapterKt(private val lightFxItemList: List<LightFx>, context: Context) :
    RecyclerView.Adapter<LightFxItemAdapterKt.MyViewHolder>() {
    /**
     * A value of -1 means no item is selected; it is compared with row positions both while
     * binding and when a download completes.
     */
    var selected_position = -1
    private var lightfxItemListener: LightfxItemListener? = null
    /**
     * Holds only the most recently inflated row view, because each onCreateViewHolder call
     * replaces it.
     */
    private var itemView: View? = null
    private var mContext: Context? = context

    private var cacheFactory: CacheFactory? = CacheFactory(WeakReference(mContext))

    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var title: TextView = view.findViewById(R.id.titleView)
        val thumbnailView: ImageView = view.findViewById(R.id.thumbnailView)
        val selectedView: View = view.findViewById(R.id.ivSelectionView)
        val ivPro: View = view.findViewById(R.id.ivProText)
        val itemClickView: View = view.findViewById(R.id.touchbluritem)
        internal var progress_bar: ProgressBar = view.findViewById(R.id.progress_bar)

    }

    fun setLightfxItemListener(lightfxItemListener: LightfxItemListener) {
        this.lightfxItemListener = lightfxItemListener
    }

    override fun getItemCount(): Int {
        return lightFxItemList.size
    }

    /**
     * The position is passed in as the download identifier and comes back as
     * downloadInfo.identifier, which is used both to index the list and to choose the row to
     * refresh. The listener methods are not assumed to run on the main thread, so each one posts
     * its view update through runOnUiThread, while the list fields are written directly from the
     * callback.
     */
    fun startImageDownloader(item:LightFx, pos:Int){
        var downloader = ImageDownloader()
        downloader.initDownloader(Downloader.Source.Server, object : DownloadListener<Bitmap> {
            override fun onDownloadFailed(e: Exception?, downloadInfo: DownloadInformation?) {
                Log.d("DownloadTest","onDownloadFailed "+e+"  "+e?.message)
                // Clearing the flag on failure lets a later tap start the download again, because
                // the tap handler only starts a download when isDownloading is false.
                lightFxItemList[downloadInfo!!.identifier].isDownloading = false
                (mContext as EditingActivity).runOnUiThread(object :Runnable{
                    override fun run() {
                        notifyItemChanged(downloadInfo.identifier,"Progress")
                        AppUtils.showToast(mContext)

                    }
                })
            }

            override fun onDownloadProgress(downloadInfo: DownloadInformation?) {
                Log.d("DownloadTest","onDownloadProgress : ${downloadInfo?.progress} id  ${downloadInfo!!.identifier}")
                // Setting the flag here makes the next "Progress" rebind show the bar at the
                // reported value.
                lightFxItemList[downloadInfo!!.identifier].isDownloading = true
                lightFxItemList[downloadInfo!!.identifier].progress = downloadInfo.progress
                (mContext as EditingActivity).runOnUiThread(object :Runnable{
                    override fun run() {
                        notifyItemChanged(downloadInfo.identifier,"Progress")
                    }
                })

            }

            override fun onDownloadCompleted(bitmap: Bitmap?, downloadInfo: DownloadInformation?) {
                Log.d("DownloadTest","onDownloadCompleted ")
                lightFxItemList[downloadInfo!!.identifier].progress = downloadInfo.progress
                lightFxItemList[downloadInfo.identifier].isDownloading = false

                // The tap handler checks this cache by title plus ".png" in the same "lightfx"
                // folder and format.
                cacheFactory?.cacheBitmap(bitmap, downloadInfo.fileName, "lightfx", CacheFactory.Format.PNG)
                (mContext as EditingActivity).runOnUiThread(object :Runnable{
                    override fun run() {
                        notifyItemChanged(downloadInfo.identifier,"Progress")
                        // The bitmap is delivered only if the row is still selected. For example,
                        // if the user taps item 3 and then item 5 before item 3 finishes, item 3's
                        // bitmap is cached but not passed to onSavedPath.
                        if (downloadInfo!!.identifier == selected_position) {
                            lightfxItemListener!!.onSavedPath(bitmap!!)
                        }

                    }
                })

            }

        })
        downloader.startDownload(
            DownloadDataProvider(
                item.title,
                item.maskImage,
                pos))
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.touchblur_item_layout, parent, false)
        return MyViewHolder(itemView!!)
    }

    /**
     * Empty payloads fall through to the full bind. A "Progress" payload updates only the progress
     * bar, so the thumbnail is not reloaded through Glide on every progress tick.
     */
    override fun onBindViewHolder(holder: MyViewHolder, position: Int, payloads: MutableList<Any>) {
       if (payloads.isEmpty()){
           super.onBindViewHolder(holder, position, payloads)
       }
        else{
            for(pay in payloads){
                if (pay =="Progress"){
                    Log.d("PayloadTest","Progres......: $position")
                    val lightfx = lightFxItemList[position]
                    if (lightfx.isDownloading) {
                        showView(holder.progress_bar)
                        holder.progress_bar.progress = lightfx.progress
                    } else {
                        hideView(holder.progress_bar)
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val lightfx = lightFxItemList[position]
        holder.title.text = lightfx.title
        holder.selectedView.visibility = View.INVISIBLE
        holder.title.setTextColor(Color.parseColor("#ffffff"))

        // The pro badge shows only when the item is not free, nothing has been purchased and no
        // rewarded ad has been shown. isfree!! throws if the field is null.
        if (!lightfx.isfree!! && !BillingManagerCustom.isAnyItemPurchased() && !CustomRewardedAd.isRewardedAdShownForTouchBlur()) {
            holder.ivPro.visibility = View.VISIBLE

        } else {
            holder.ivPro.visibility = View.INVISIBLE

        }
        if (position == selected_position) {
            holder.selectedView.visibility = View.VISIBLE
        }
        else
        {
            holder.selectedView.visibility = View.INVISIBLE
        }
        // Download state lives in the list item rather than the holder, so a recycled row shows
        // the bar of whichever item it is now bound to.
        if (lightfx.isDownloading) {
            holder.progress_bar.visibility = View.VISIBLE
            holder.progress_bar.progress = lightfx.progress
        } else {
            holder.progress_bar.visibility = View.GONE
        }
        Glide.with(mContext!!).load(lightfx.thumbnail).placeholder(R.drawable.light_fx_default_icon)
            .transform(CenterCrop(), RoundedCorners(10)).into(holder.thumbnailView)
        // updating selected effect view
        holder.itemClickView.setOnClickListener {
            // The lock is checked again at tap time, so a purchase or rewarded ad that happens
            // after binding still unlocks the tap.
            if (!lightfx.isfree!! && !BillingManagerCustom.isAnyItemPurchased() && !CustomRewardedAd.isRewardedAdShownForTouchBlur()) {
                lightfxItemListener!!.onShowSubscription()
            } else {
                // The selection is stored before the download starts so that onDownloadCompleted
                // can match the identifier against it.
                selected_position = position
                var isDownload = cacheFactory?.isCacheAvailable(
                    lightfx!!.title + ".png",
                   "lightfx"
                )

                // If cacheFactory is null, isDownload is null and this !! throws.
                if (!isDownload!!) {

                    // This guard stops a second download of the same row while the first one is
                    // still running.
                    if (!lightFxItemList[position].isDownloading) {
                        lightFxItemList[position].isDownloading = true

                        startImageDownloader(lightfx,position)
                    }
                } else {
                    Log.d("PayloadTest", "already downloaded: ")
                    // The cached bitmap is read by title without an extension, using PNG format,
                    // and delivered at once.
                    lightfxItemListener!!.onSavedPath(cacheFactory?.retrieveBitmap(lightfx!!.title, "lightfx", CacheFactory.Format.PNG)!!)
                }
                lightfxItemListener!!.onLightfxItemClicked(it, position, lightfx)
                // Rebinding every row moves the selection marker from the old item to the new one.
                notifyDataSetChanged()
            }
        }
    }

    interface LightfxItemListener {
        fun onLightfxItemClicked(view: View, position: Int, lightfxItem: LightFx)
        fun onShowSubscription()
        fun onSavedPath(bitmap: Bitmap)
    }

}
