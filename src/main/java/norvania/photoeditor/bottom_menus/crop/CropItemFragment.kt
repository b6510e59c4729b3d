/*
 * Shows the crop tools as a horizontal row in the editor's bottom menu and passes the user's
 * choices to the shared edit view model. onViewCreated builds the row through addCropItems before
 * it wires the cancel and apply buttons, so the lateinit adapter exists by the time either button
 * can be pressed. A tap on a row fades in the next-button layout and posts to cropActionLivedata.
 * Cancel or apply clears the adapter selection, fades that layout out and posts crossClicked, or
 * tickClicked with BottomAction.Crop. Each resume checks the purchase state again, so the row is
 * redrawn once a purchase appears.
 */
package norvania.photoeditor.bottom_menus.crop

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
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
import com.ixdetix.study.purchase.SubscriptionActivity
import com.ixdetix.study.purchase.firebasedata.Crop
import com.ixdetix.study.purchase.firebasedata.PrefsUtil
import norvania.photoeditor.R
import norvania.photoeditor.bottom_menus.BaseItemFragment2
import norvania.photoeditor.bottom_menus.BottomAction

class CropItemFragment : BaseItemFragment2(), CropItemAdapter.CropItemListener {
    /**
     * Last purchase state seen by handleSubscription. It starts false, so the first resume after a
     * purchase refreshes the rows exactly once.
     */
    var isSubscribed: Boolean = false
    private lateinit var adapter: CropItemAdapter

    var isPressedOnCrop: Boolean = false


    /**
     * Builds the row from the stored crop list. On an empty list the adapter is bound all the same
     * and the row stays blank.
     */
    private fun addCropItems() {
        val effectsData=PrefsUtil.getEffectsItemsData()
        val effectList = effectsData.effects.crop

        // The guard keeps index 0 from being read when the stored list is empty. Otherwise the
        // first item gets progress 100 before the adapter receives the list.
        if (effectList.size > 0) {
            effectList[0].progress = 100
        }

        adapter = CropItemAdapter(effectList, requireActivity())
        adapter.setFilterItemListener(this)
        val mLayoutManager = LinearLayoutManager(requireContext())
        mLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.frameRecyclerView).layoutManager = mLayoutManager
        requireView().findViewById<RecyclerView>(R.id.frameRecyclerView).adapter = adapter
    }


    companion object {

        fun newInstance(): CropItemFragment {
            val fragment = CropItemFragment()
            return fragment
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_frame_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.titletxt).text = "Crop"

        addCropItems()

        requireView().findViewById<ImageView>(R.id.btnCross).setOnClickListener { view: View? ->
            adapter.removeItemSelection()
            val nextButton = requireView().findViewById<View>(R.id.next_btn_layout)
            nextButton.fadeOut()
            isPressedOnCrop=false
            // postValue hands the value to observers on the main thread after this click handler
            // returns, not while it runs.
            editViewModel.crossClicked.postValue(true)
        }
        requireView().findViewById<ImageView>(R.id.apply_blur).setOnClickListener { view: View? ->
            adapter.removeItemSelection()
            val nextButton = requireView().findViewById<View>(R.id.next_btn_layout)
            nextButton.fadeOut()
            isPressedOnCrop=false
            editViewModel.tickClicked.postValue(BottomAction.Crop)
        }
    }

    override fun onFilterItemClicked(view: View, position: Int, cropItem: Crop) {
        val nextButton = requireView().findViewById<View>(R.id.next_btn_layout)
        nextButton.fadeIn(500)
        editViewModel.cropActionLivedata.postValue(true)

    }

    override fun onShowSubscription() {
        showSubscriptionPage()
    }

    private fun showSubscriptionPage() {
        startActivity(Intent(activity, SubscriptionActivity::class.java))
    }
    private fun handleSubscription() {
        // Rows are redrawn only when the state changes from not subscribed to purchased. For
        // example, false then true refreshes, true then true does not, and true then false only
        // updates the flag.
        if (!isSubscribed && BillingManagerCustom.isAnyItemPurchased()) {
            adapter.notifyDataSetChanged()
        }
        isSubscribed = BillingManagerCustom.isAnyItemPurchased()
    }

    /**
     * Passes the bitmap from the crop flow on to cropMaskLivedata. A null bitmap is posted as null
     * too, so observers also receive the empty case.
     */
    override fun onSavedPath(bitmap: Bitmap?) {
        if (bitmap == null) {
            editViewModel.cropMaskLivedata.postValue(null)

        } else {
            editViewModel.cropMaskLivedata.postValue(bitmap)


        }
    }

    override fun onResume() {
        super.onResume()
       handleSubscription()


    }


}
