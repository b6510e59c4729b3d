/*
 * Shows filter categories as a horizontal list and, when one is tapped, swaps the list for a pager
 * opened at that category's page. The list and the pager are built from the same category data
 * read through PrefsUtil, so a row position is also a page index. State is shared through the
 * activity-scoped EditViewModel. Taps post the chosen group and hide the tab layout, and a back
 * event posted there swaps the pager out for the list again.
 */
package norvania.photoeditor.bottom_menus.filter

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.pixasense.blurphoto.viewextensions.fadeIn
import com.ixdetix.study.purchase.firebasedata.Filtercategory
import com.ixdetix.study.purchase.firebasedata.PrefsUtil

import norvania.photoeditor.R
import norvania.photoeditor.bottom_menus.BaseItemFragment2
import norvania.photoeditor.bottom_menus.EditViewModel
import norvania.photoeditor.view.ViewPagerNoAcroll2

class FilterEffectsItemFragment : BaseItemFragment2(), FilterCategoryItemAdapter.FilterCategoryItemListener {
    private lateinit var filterViewModel: EditViewModel

    private var filterCategory: List<Filtercategory>? = null
    private lateinit var groupFilterAdapter: FilterCategoryItemAdapter

    private fun createFilterGroupList() {

        val layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        // Turning off change animations keeps rows from cross-fading when the adapter reports that
        // an item changed.
        val animator = requireView().findViewById<RecyclerView>(R.id.filterRecyclerView).itemAnimator
        if (animator is DefaultItemAnimator) {
            animator.supportsChangeAnimations = false
        }

        val filterData = PrefsUtil.getEffectsItemsData()
        filterCategory = filterData.filtercategory

        // Throws if the stored data holds no category list.
        groupFilterAdapter = FilterCategoryItemAdapter(filterCategory!!, requireContext())
        groupFilterAdapter.setFilterItemListener(this)
        requireView().findViewById<RecyclerView>(R.id.filterRecyclerView).layoutManager = layoutManager

        requireView().findViewById<RecyclerView>(R.id.filterRecyclerView).adapter = groupFilterAdapter

        initTab()

        // The observer is bound to the view's lifecycle, so it is dropped along with the view. If
        // a back event was already posted, LiveData delivers it once the view starts.
        filterViewModel.isBackClickedFilter.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<RecyclerView>(R.id.filterRecyclerView).fadeIn()
            requireView().findViewById<RelativeLayout>(R.id.viewPagerLayout).visibility = View.GONE

        })

    }


    private fun initTab() {
        // Pages are child fragments of this one, and only the page on screen is moved to the
        // resumed state.
        val adapter = FilterViewPagerAdapter(filterCategory, childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        requireView().findViewById<ViewPagerNoAcroll2>(R.id.viewPager).adapter = adapter

    }

    companion object {

        fun newInstance(): FilterEffectsItemFragment {
            return FilterEffectsItemFragment()
        }

    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_filter_effects, container, false)
    }

    override fun onFilterItemClicked(position: Int) {

        Log.d("FilterEffect", " position $position")

        requireView().findViewById<RelativeLayout>(R.id.viewPagerLayout).fadeIn()
        requireView().findViewById<RecyclerView>(R.id.filterRecyclerView).visibility = View.GONE
        // This is the same index as the list row, because both take filterCategory in order.
        requireView().findViewById<ViewPagerNoAcroll2>(R.id.viewPager).currentItem = position


        // postValue hands the values to the main thread later, so observers see them only after
        // this method returns.
        filterViewModel.filterGroupIndex.postValue(position)
        filterViewModel.shouldShowTabLayout.postValue(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This must be assigned before createFilterGroupList, which observes it. The activity
        // scope lets other fragments share the same instance.
        filterViewModel = ViewModelProvider(requireActivity()).get(EditViewModel::class.java)
        createFilterGroupList()
    }
}
