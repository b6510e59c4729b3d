/*
 * Hosts the frame menu. It builds the horizontal list from stored effects data and forwards
 * adapter events to the shared edit view model. A tap fades in the apply/cancel bar and flags an
 * item click; chosen bitmaps go to frameBitmapLivedata, and locked items open the rewarded-ad or
 * subscription flow. Cancel and apply both hide the bar and clear the selection, posting
 * crossClicked or tickClicked with BottomAction.Frame. On resume the list is redrawn once an
 * unlock appears, so pro badges drop.
 */
package norvania.photoeditor.bottom_menus.frame

import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.pixasense.blurphoto.viewextensions.fadeIn
import com.example.pixasense.blurphoto.viewextensions.fadeOut
import com.ixdetix.study.purchase.BillingManagerCustom
import com.ixdetix.study.purchase.ad.CustomRewardedAd
import com.ixdetix.study.purchase.firebasedata.Frameitem
import com.ixdetix.study.purchase.firebasedata.PrefsUtil

import norvania.photoeditor.R
import norvania.photoeditor.bottom_menus.BaseItemFragment2
import norvania.photoeditor.bottom_menus.BottomAction

class FrameItemFragment
    : BaseItemFragment2(), FrameItemAdapter.FrameItemListener {

    private lateinit var adapter: FrameItemAdapter
    // Purchase state recorded at the last resume, so handleSubscription can redraw on the change
    // to unlocked.
    var isSubscribed = false

    companion object {
        fun newInstance(): FrameItemFragment = FrameItemFragment()
    }

    private fun addFrameItems() {
        val effectsData = PrefsUtil.getEffectsItemsData()
        var frameItemList: List<Frameitem> = effectsData.frameitems

        // The activity is passed because the adapter casts its context to ImageProcessingActivity2
        // to post refreshes with runOnUiThread.
        adapter = FrameItemAdapter(frameItemList, requireActivity())
        adapter.setFilterItemListener(this)
        val layoutManager: LinearLayoutManager = LinearLayoutManager(requireContext())
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.frameRecyclerView).setLayoutManager(layoutManager)

        requireView().findViewById<RecyclerView>(R.id.frameRecyclerView).adapter = adapter

    }

    private fun handleSubscription() {
        // After returning from a purchase, isSubscribed is false and isAnyItemPurchased is true,
        // so the list redraws once. Only the purchase flag is stored, so while items are unlocked
        // by a rewarded ad alone, every resume redraws.
        if (!isSubscribed && (BillingManagerCustom.isAnyItemPurchased() || CustomRewardedAd.isRewardedAdShownForEdit()))
            adapter.notifyDataSetChanged()
        isSubscribed = BillingManagerCustom.isAnyItemPurchased()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_frame_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.titletxt).text = "Frame"
        // Initialises the lateinit adapter, which the button listeners and onResume use.
        addFrameItems()
        requireView().findViewById<ImageView>(R.id.btnCross).setOnClickListener {
            requireView().findViewById<View>(R.id.next_btn_layout).fadeOut()
            adapter.removeItemSelection()
            editViewModel.crossClicked.postValue(true)
        }
        requireView().findViewById<ImageView>(R.id.apply_blur).setOnClickListener {
            requireView().findViewById<View>(R.id.next_btn_layout).fadeOut()
            editViewModel.tickClicked.postValue(BottomAction.Frame)
            adapter.removeItemSelection()
        }
    }

    override fun onFilterItemClicked(view: View, position: Int, frameItem: Frameitem) {
        // Each tap fades the bar in. Cancel and apply fade it out again.
        requireView().findViewById<View>(R.id.next_btn_layout).fadeIn(500L)
        editViewModel.isItemCLicked.postValue(true)
        Log.d("FrameItemFragment", "" + frameItem.title)
    }

    override fun onResume() {
        super.onResume()
        handleSubscription()
    }

    // Receives the frame bitmap either from the cache on tap or from a finished download whose row
    // is still selected.
    override fun onSavedPath(bitmap: Bitmap) {
        Log.d("FrameItemFragment", "path : " + bitmap.width + "  " + bitmap.height)
        editViewModel.frameBitmapLivedata.postValue(bitmap)
    }

    override fun onShowSubscription() {
        showRewardedOrSubsCriptonPage()
    }
}
