/*
 * Shows one filter category as a horizontal list and passes the user's choices to an EditViewModel
 * shared through the host activity. onViewCreated wires the cross, tick and back buttons and then
 * builds the adapter, so the adapter exists before onResume first uses it. An item click shows the
 * confirm row and hides back; cross or tick reverse that, clear the selection and post a flag for
 * observers. A path given to onSavedPath is forwarded as the filter command, and a resume redraws
 * the list when locked items have just become usable.
 */
package norvania.photoeditor.bottom_menus.filter

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.pixasense.blurphoto.viewextensions.fadeIn
import com.example.pixasense.blurphoto.viewextensions.fadeOut
import com.ixdetix.study.purchase.BillingManagerCustom
import com.ixdetix.study.purchase.ad.CustomRewardedAd
import com.ixdetix.study.purchase.firebasedata.FilterItem
import com.ixdetix.study.purchase.firebasedata.PrefsUtil

import norvania.photoeditor.R
import norvania.photoeditor.bottom_menus.BaseItemFragment2
import norvania.photoeditor.bottom_menus.EditViewModel

import kotlinx.android.synthetic.main.fragment_filter_item.view.*

class FilterItemFragment : BaseItemFragment2(), FilterItemAdapter.FilterItemListener {
    // Assigned by newInstance. A fragment the system recreates has only its arguments, so it
    // reads its category's list again from the stored effects data.
    private lateinit var filterList: List<FilterItem>
    private lateinit var filterViewModel: EditViewModel
    private lateinit var adapter: FilterItemAdapter
    private var isSubscribed = false
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_filter_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so the flags posted here reach every observer of the same view
        // model.
        filterViewModel =
            ViewModelProvider(requireActivity()).get(EditViewModel::class.java)
        requireView().titletxt.text = "Filter"

        requireView().btnCross.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requireView().next_btn_layout.fadeOut()
                requireView().btn_back.fadeIn()
                adapter.removeItemSelection()
                // Cross and tick run the same reset and differ only in which flag they post, which
                // is how an observer tells them apart.
                filterViewModel.isCrossClickedFilter.postValue(true)
            }

        })
        requireView().apply_blur.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requireView().next_btn_layout.fadeOut()
                requireView().btn_back.fadeIn()
                adapter.removeItemSelection()
                filterViewModel.isTickClickedFilter.postValue(true)
            }

        })

        requireView().btn_back.setOnClickListener(View.OnClickListener {
            filterViewModel.isBackClickedFilter.postValue(true)
            // Back posts two separate flags, one for leaving the filter and one for showing the
            // tab layout.
            filterViewModel.shouldShowTabLayout.postValue(true)

        })
        addFilterItems()
    }

    private fun addFilterItems() {
        if (!::filterList.isInitialized)
            // The stored category index must lie within filtercategory, or this lookup throws.
            filterList = PrefsUtil.getEffectsItemsData().filtercategory[requireArguments().getInt(CATEGORY_KEY)].filterList
        adapter = FilterItemAdapter(filterList, requireActivity())
        adapter.setFilterItemListener(this)
        val linearLayoutManager = LinearLayoutManager(requireContext())
        linearLayoutManager.orientation = RecyclerView.HORIZONTAL
        requireView().recycler_view.layoutManager = linearLayoutManager
        requireView().recycler_view.adapter = adapter
    }

    override fun onFilterItemClicked(view: View, position: Int, filterItem: FilterItem) {
        Log.d("FilterItemFragment", "position $position   ${filterItem.title}  ${filterItem.filterCommand}")
        // The confirm row stays visible and back stays hidden until cross or tick restores them.
        requireView().next_btn_layout.fadeIn()
        requireView().btn_back.fadeOut()
    }

    companion object {
        private const val CATEGORY_KEY = "category"

        fun newInstance(filterList: List<FilterItem>, category: Int): FilterItemFragment {
            val fragment = FilterItemFragment()
            fragment.filterList = filterList
            fragment.arguments = Bundle().apply { putInt(CATEGORY_KEY, category) }
            return fragment
        }

    }

    override fun onResume() {
        super.onResume()
        handleSubscription()
    }

    override fun onSavedPath(path: String) {
        // postValue is asynchronous, so observers receive the path on a later main-thread pass.
        filterViewModel.filterCmdLivedata.postValue(path)
    }

    // Refresh the list once locked items become available to the user
    private fun handleSubscription() {
        // Refreshes only on the change into an unlocked state. isSubscribed tracks purchases
        // alone, so while unlocking rests only on a shown rewarded ad, every resume refreshes.
        // After a purchase, the first resume refreshes and later ones skip.
        if (!isSubscribed && (BillingManagerCustom.isAnyItemPurchased() || CustomRewardedAd.isRewardedAdShownForEdit())) {
            adapter.notifyDataSetChanged()
        }
        isSubscribed =
            BillingManagerCustom.isAnyItemPurchased()
    }

    override fun onShowSubscription() {
        showRewardedOrSubsCriptonPage()
    }

}
