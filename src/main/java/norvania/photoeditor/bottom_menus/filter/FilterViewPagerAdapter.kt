/*
 * Supplies one FilterItemFragment per filter category to a view pager, taking the page count and
 * titles from the category list. That list must be non-null before the pager asks for either one.
 */
package norvania.photoeditor.bottom_menus.filter

import android.util.Log

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.ixdetix.study.purchase.firebasedata.Filtercategory

class FilterViewPagerAdapter(
    category: List<Filtercategory>?,
    fm: FragmentManager,
    behavior: Int
) : FragmentPagerAdapter(fm, behavior) {
    var fragmentList: List<Fragment> = ArrayList<Fragment>()
    var titles: List<String> = ArrayList<String>()
    var category: List<Filtercategory>? = null

    private val TAG = "FilterViewPagerAdapter"

    init {
        this.category = category
    }


    override fun getCount(): Int {
        Log.d(TAG, "getCount: ${category!!.size}")

        // A null category list throws here.
        return category!!.size
    }

    /**
     * The page position doubles as the fragment's category argument, so a recreated page reloads
     * the same category from stored data.
     */
    override fun getItem(position: Int): Fragment {
        return FilterItemFragment.newInstance(
            category!![position].filterList, position
        )
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return category!![position].title

    }

    fun setData(fragmentList: List<Fragment>, titleList: List<String>) {
        this.fragmentList = fragmentList
        this.titles = titleList
    }
}
