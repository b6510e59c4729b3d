/*
 * Shows filters in a RecyclerView, each with a title, a Glide thumbnail, a pro badge, a selection
 * marker and a download progress bar. A tap on a locked item asks the listener to show the
 * subscription screen. A tap on an unlocked item selects it and resolves its filter file: a cached
 * .png or .acv goes straight to onSavedPath, and a missing one is fetched by ImageDownloader,
 * cached through CacheFactory and reported once done if the item is still selected. Download state
 * is kept on the FilterItem objects, and the adapter position serves as the download identifier,
 * so callbacks write to filterItemList and refresh that row with the "Progress" payload.
 */
package norvania.photoeditor.bottom_menus.filter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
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
import com.ixdetix.study.purchase.firebasedata.FilterItem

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

/**
 * isDownloading and progress are written straight into the FilterItem objects of the given list,
 * so whoever holds that list sees the same changes; mContext must be an ImageProcessingActivity2
 * because download callbacks cast it to reach runOnUiThread.
 */
class FilterItemAdapter(private val filterItemList: List<FilterItem>, private var mContext: Context) :
    RecyclerView.Adapter<FilterItemAdapter.MyViewHolder>() {


    override fun getItemCount(): Int {
        return filterItemList.size
    }

    /**
     * Dereferenced with !! on taps and on completed downloads, so setFilterItemListener must run
     * before the user can tap a row.
     */
    private var filterItemListener: FilterItemListener? = null
    /**
     * Holds the most recently inflated row view; it is read only to build the holder in
     * onCreateViewHolder.
     */
    private var itemView: View? = null
    /**
     * -1 means no row is selected; the download completion callback compares this value with its
     * identifier to decide whether to report a path.
     */
    var selected_position = -1
    private val downloadableItemHashMap = HashMap<String, Int>()
    private var cacheFactory: CacheFactory? = null

    /**
     * Redraws every row so any selection marker disappears.
     */
    fun removeItemSelection() {
        selected_position = -1
        notifyDataSetChanged()
    }

    init {

        cacheFactory = CacheFactory(WeakReference(mContext))
    }

    /**
     * onSavedPath receives the item's command prefix, then the cached file path, then the command
     * postfix; onFilterItemClicked follows every unlocked tap; onShowSubscription handles locked
     * items.
     */
    interface FilterItemListener {
        fun onFilterItemClicked(view: View, position: Int, filterItem: FilterItem)
        fun onSavedPath(path: String)
        fun onShowSubscription()
    }

    fun setFilterItemListener(filterItemListener: FilterItemListener) {
        this.filterItemListener = filterItemListener
    }


    /**
     * pos is passed as the download identifier. Every callback uses it as the index into
     * filterItemList and as the position to refresh.
     */
    fun startImageDownloader(item: FilterItem, pos: Int) {
        item.let {
            var downloader = ImageDownloader()

            downloader?.initfileDownloader(Downloader.Source.Server,
                object : DownloadListener<ByteArray> {
                    override fun onDownloadFailed(
                        exception: Exception?,
                        progress: DownloadInformation?
                    ) {
                        Log.d("DownloadTest", "onDownloadFailed ${exception}  ${exception?.message}")
                        // Clearing the flag lets the next bind hide the bar and lets a later tap
                        // start a new download for this row.
                        filterItemList[progress!!.identifier].isDownloading = false
                        (mContext as ImageProcessingActivity2).runOnUiThread {
                            notifyItemChanged(progress!!.identifier, "Progress")
                            NetworkUtils.showToast(mContext);
                        }
                    }

                    override fun onDownloadProgress(progress: DownloadInformation?) {
                        Log.d(
                            "DownloadTest",
                            "onDownloadProgress : ${progress?.progress}" + " id  ${progress!!.identifier}"
                        )
                        // A reported 0 is stored as 25 and any other value is stored unchanged, so
                        // 0 becomes 25 and 60 stays 60.
                        filterItemList[progress!!.identifier].isDownloading = true
                        if (progress.progress == 0) {
                            filterItemList[progress!!.identifier].progress = progress.progress + 25
                        } else {
                            filterItemList[progress!!.identifier].progress = progress.progress
                        }
                        (mContext as ImageProcessingActivity2).runOnUiThread {
                            // The "Progress" payload sends the refresh to the payload overload of
                            // onBindViewHolder, which touches only the progress bar and does not
                            // rebind the whole row.
                            notifyItemChanged(progress!!.identifier, "Progress")
                        }

                    }

                    override fun onDownloadCompleted(output: ByteArray, progress: DownloadInformation?) {
                        Log.d("DownloadTest", "onDownloadCompleted ${output}")
                        filterItemList[progress!!.identifier].progress = progress.progress
                        filterItemList[progress.identifier].isDownloading = false

                        // The format comes from filterCommand, matched case-insensitively: "a.PNG"
                        // takes the PNG branch, while anything without ".png" stores the raw bytes
                        // under the name with ".acv" appended.
                        if (item.filterCommand.contains(".png", true)) {
                            // PNG bytes are decoded into a Bitmap first because cacheBitmap takes
                            // a Bitmap instead of bytes.
                            val bitmap = BitmapFactory.decodeByteArray(output, 0, output.size)
                            cacheFactory?.cacheBitmap(
                                bitmap,
                                progress.fileName,
                                "filter",
                                CacheFactory.Format.PNG
                            )
                        } else {
                            cacheFactory?.cachefile(
                                output,
                                "${progress.fileName}.acv",
                                "filter"
                            )
                        }

                        (mContext as ImageProcessingActivity2).runOnUiThread {

                            notifyItemChanged(progress!!.identifier, "Progress")
                            // The path is sent only when the finished row is still selected; if
                            // the user has tapped another filter in the meantime, only the row
                            // refresh happens.
                            if (progress!!.identifier == selected_position) {

                                if (item.filterCommand.contains(".png", true))
                                    filterItemListener!!.onSavedPath(
                                        item.getmCommandPrefix() + (cacheFactory?.retrieveFilePath(
                                            progress!!.fileName,
                                            "filter",
                                            CacheFactory.Format.PNG
                                        )
                                            ?: null) + item.getmCommandPostfix()
                                    )
                                else {

                                    filterItemListener!!.onSavedPath(
                                        item.getmCommandPrefix() + (cacheFactory?.retrieveFilePath(
                                            progress!!.fileName,
                                            "filter",
                                            CacheFactory.Format.ACV
                                        )
                                            ?: null) + item.getmCommandPostfix()
                                    )

                                }
                            }

                        }



                    }


                })

            Log.d(
                "PathTest",
                "${it.title}   ${it.filterCommand.contains(".png", true)}"
            )

            // The listener is attached above before the download starts, so no callback can be
            // missed.
            downloader?.startDownload(
                DownloadDataProvider(
                    it.title,
                    it.filterCommand,
                    pos
                )
            )


        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_filter_layout, parent, false)
        // Every holder is built from the same single layout, because the adapter uses no view
        // types.
        return MyViewHolder(itemView!!)
    }

    /**
     * An empty payload list falls back to super, which performs the full two-argument bind; a
     * "Progress" payload changes only the progress bar.
     */
    override fun onBindViewHolder(
        holder: MyViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty())
            super.onBindViewHolder(holder, position, payloads)
        else {
            for (item in payloads) {

                if (item == "Progress") {
                    val filterItem = filterItemList[position]
                    if (filterItem.isDownloading) {
                        Log.d(
                            "PayloadTest",
                            "Progres......: ${position}   ${filterItem.progress}"
                        )
                        holder.progress_bar.showView()
                        holder.progress_bar.progress = filterItem?.progress!!
                        // When progress reaches 100 the bar is still shown in this pass, but
                        // isDownloading is cleared so the next bind hides it.
                        if (filterItem?.progress == 100) {

                            filterItemList[position].isDownloading = false
                        }

                    } else {
                        holder.progress_bar.hideView()
                    }
                }
            }
        }
    }


    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val item = filterItemList[position]

        Log.d(
            "itemadapter",
            "progress isDownloading item ${item.isDownloading}  itemList: ${filterItemList[position].isDownloading} index ${position}"
        )
        holder.title.text = item.title
        holder.title.setTextColor(Color.parseColor("#ffffff"))

        // The pro badge appears only when the item is not free, nothing has been purchased and no
        // rewarded ad has been shown for editing; a null isfree throws here.
        if (!item.isfree!! && !BillingManagerCustom.isAnyItemPurchased() && !CustomRewardedAd.isRewardedAdShownForEdit()) {
            holder.ivPro.showView()
        } else
            holder.ivPro.hideView()

        // Only the row whose position equals selected_position shows the marker, and every other
        // row hides it, which matters because recycled views keep their old state.
        if (position == selected_position) {

            holder.selectedView.showView()
        } else {

            holder.selectedView.hideView()
        }

        if (item.isDownloading) {
            holder.progress_bar.showView()
            // The bar shows the stored progress, so a row rebound while its download runs keeps
            // its last known value, for example 25 after a reported 0.
            holder.progress_bar.progress = item?.progress!!

        } else {
            holder.progress_bar.hideView()
        }


        // The thumbnail is center-cropped, then its corners are rounded with radius 10, and the
        // placeholder shows while the image loads.
        Glide.with(mContext)
            .load(item.thumbimagepath)
            .placeholder(R.drawable.filter_placeholder)
            .transform(CenterCrop(), RoundedCorners(10))
            .into(holder.thumbnailView)


        // position is captured when the row is bound, so the click uses the index from that bind.
        holder.itemClickView.setOnClickListener {

            // This is the same lock test as the pro badge, so a row that shows the badge opens the
            // subscription flow and is never selected.
            if (!item.isfree!! && !BillingManagerCustom.isAnyItemPurchased() && !CustomRewardedAd.isRewardedAdShownForEdit()) {
                filterItemListener!!.onShowSubscription()
            } else {
                selected_position = position


                // Either a "<title>.png" or a "<title>.acv" in the "filter" cache counts as
                // downloaded.
                if (cacheFactory?.isCacheAvailable(
                        "${item.title}.png",
                        "filter"
                    )!! || cacheFactory?.isCacheAvailable(
                        "${item.title}.acv",
                        "filter"
                    )!!
                ) {

                    Log.d("PayloadTest", "already downloaded: ")

                    // Which path to report is chosen from filterCommand, not from which of the two
                    // cache files was found.
                    if (item.filterCommand.contains(".png", true))
                        filterItemListener!!.onSavedPath(
                            item.getmCommandPrefix() + (cacheFactory?.retrieveFilePath(
                                item.title,
                                "filter",
                                CacheFactory.Format.PNG
                            )
                                ?: null) + item.getmCommandPostfix()
                        )
                    else {

                        filterItemListener!!.onSavedPath(
                            item.getmCommandPrefix() + (cacheFactory?.retrieveFilePath(
                                item.title,
                                "filter",
                                CacheFactory.Format.ACV
                            )
                                ?: null) + item.getmCommandPostfix()
                        )

                    }
                } else {
                    // A row whose download is already running is not started again, which prevents
                    // duplicate downloads from repeated taps; the flag is set before the download
                    // so the full refresh below shows the bar at once.
                    if (!filterItemList[position].isDownloading) {

                        filterItemList[position].isDownloading = true
                        startImageDownloader(item, position)

                    }

                }



                // Called for every unlocked tap, after onSavedPath in the cached case and while
                // the download runs in the other case.
                filterItemListener!!.onFilterItemClicked(it, position, item)



                // A full refresh moves the selection marker from the old row to the new one and
                // shows the progress bar for a newly started download.
                notifyDataSetChanged()
            }
        }

    }



    /**
     * The holder looks up its child views once so each bind can reuse them.
     */
    inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var title: TextView = view.findViewById(R.id.titleView)
        val thumbnailView: ImageView = view.findViewById(R.id.thumbnailView)
        val selectedView: View = view.findViewById(R.id.ivSelectionView)
        val ivPro: View = view.findViewById(R.id.ivProText)
        val itemClickView: View = view.findViewById(R.id.touchbluritem)
        /**
         * The bar is shown and hidden per row by both bind overloads depending on isDownloading.
         */
        internal var progress_bar: ProgressBar = view.findViewById(R.id.progress_bar2)
    }


}
