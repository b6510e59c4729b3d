/*
 * Shows a horizontal list of colour adjustments and turns each tap into an ordered stack of
 * configured filters, which it shares through editViewModel. onViewCreated must run first, because
 * it creates one filter instance per adjustment, fills the RecyclerView and wires the cross and
 * tick buttons. A tap reaches onFilterItemClicked, which reveals the confirm bar and calls
 * selectEnhanceFilter. That method initializes the matching filter once, moves its item to the top
 * of enhanceFilterStack and posts the whole stack. resetdata runs from the cross button or the
 * resetEnhancedata event, puts every filter back to its first-use value and empties the stack.
 */
package norvania.photoeditor.bottom_menus.enhence

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.example.pixasense.blurphoto.viewextensions.fadeIn
import com.example.pixasense.blurphoto.viewextensions.fadeOut
import norvania.com.imageprocessing.filter.ImageFilter
import norvania.com.imageprocessing.filter.colour.BrightnessFilter
import norvania.com.imageprocessing.filter.colour.ContrastFilter
import norvania.com.imageprocessing.filter.colour.GammaFilter
import norvania.com.imageprocessing.filter.colour.HighlightShadowFilter
import norvania.com.imageprocessing.filter.colour.HueFilter
import norvania.com.imageprocessing.filter.colour.SaturationFilter
import norvania.com.imageprocessing.filter.colour.SepiaFilter
import norvania.com.imageprocessing.filter.colour.WhiteBalanceFilter
import norvania.photoeditor.R
import norvania.photoeditor.bottom_menus.BaseItemFragment2
import norvania.photoeditor.bottom_menus.BottomAction
import kotlinx.android.synthetic.main.fragment_enhence_item.view.*
import java.util.Stack

/**
 * Acts as the adapter's click listener, so every tap in frameRecyclerView comes back here through
 * onFilterItemClicked.
 */
class EnhenceItemFragment : BaseItemFragment2(), EnhenceItemAdapter.EnhenceItemListener {
    private lateinit var adapter: EnhenceItemAdapter
    private var selecctedImageFilter: ImageFilter? = null
    private var minValue = 0
    private var maxValue = 0
    private var brightnessFilter: BrightnessFilter? = null
    private var contrastFilter: ContrastFilter? = null
    private var saturationFilter: SaturationFilter? = null
    private var hueFilter: HueFilter? = null
    private var highlightShadowFilter: HighlightShadowFilter? = null
    /**
     * A second HighlightShadowFilter, used only by position 7, so the shadow item keeps settings
     * apart from the highlight item at position 6.
     */
    private var highlightShadowFilterShadow: HighlightShadowFilter? = null
    /**
     * Used by position 4, while whiteBalanceFilter serves position 5, so the two items never share
     * one instance's values.
     */
    private var whiteBalanceFilterTemperature: WhiteBalanceFilter? = null
    private var whiteBalanceFilter: WhiteBalanceFilter? = null
    private var gammaFilter: GammaFilter? = null
    private var sepiaFilter: SepiaFilter? = null
    /**
     * Holds each selected item at most once, with the most recently tapped on top. Each entry
     * carries the filter instance it was paired with in selectEnhanceFilter.
     */
    private val enhanceFilterStack = Stack<EnhenceItemList.EnhenceItem>()
    private lateinit var itemList: ArrayList<EnhenceItemList.EnhenceItem>
    private var enhanceFilterType: EnhanceFilterType? = null

    enum class EnhanceFilterType {
        Brightness,
        Contrast,
        Saturation,
        Hue,
        HighLight,
        Shadow,
        Sepia,
        Gamma,
        Temperature,
        Tint
    }

    /**
     * Needs the inflated view, so it is only called from onViewCreated. The adapter is built over
     * EnhenceItemList.enhenceItemList, the same list that resetdata later resets.
     */
    private fun addEnhenceItems() {
        itemList = EnhenceItemList.enhenceItemList
        adapter = EnhenceItemAdapter(itemList, requireActivity())
        adapter.setFilterItemListener(itemListener = this)
        var linearLayoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        requireView().frameRecyclerView.layoutManager = linearLayoutManager
        requireView().frameRecyclerView.adapter = adapter
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_enhence_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().titletxt.text = "Enhance"
        // These must exist before resetdata or selectEnhanceFilter run, since both dereference
        // them with !! and would throw while they are still null.
        brightnessFilter = BrightnessFilter()
        contrastFilter = ContrastFilter()
        saturationFilter = SaturationFilter()
        hueFilter = HueFilter()
        highlightShadowFilter = HighlightShadowFilter()
        sepiaFilter = SepiaFilter()
        gammaFilter = GammaFilter()
        whiteBalanceFilter = WhiteBalanceFilter()
        whiteBalanceFilterTemperature = WhiteBalanceFilter()
        highlightShadowFilterShadow = HighlightShadowFilter()
        addEnhenceItems()
        // Cancel path: it clears the highlighted item, hides the confirm bar and posts
        // crossClicked. It then resets, so no adjustment survives a cancel.
        requireView().btnCross.setOnClickListener {
            adapter.removeItemSelection()
            requireView().next_btn_layout.fadeOut()
            editViewModel.crossClicked.postValue(true)
            resetdata()

        }
        // Confirm path: it posts BottomAction.Enhance and leaves the filter values and the stack
        // as they are, unlike the cross button.
        requireView().apply_blur.setOnClickListener {
            adapter.removeItemSelection()
            requireView().next_btn_layout.fadeOut()
            editViewModel.tickClicked.postValue(BottomAction.Enhance)

        }

        // Lets the editor trigger the same reset as the cross button without touching this
        // fragment's views.
        editViewModel.resetEnhancedata.observe(this, Observer {
            resetdata()
        })

    }


    /**
     * Restores the same neutral values that selectEnhanceFilter sets on first use, for example
     * brightness 0, contrast 1, temperature 5000 and tint 0. The whiteBalanceFilter also gets tint
     * 0 here, which its first-use branch does not set. It must not run before onViewCreated,
     * because the filters and the lateinit adapter are not set until then.
     */
    fun resetdata() {
        brightnessFilter!!.setBrightness(0f)
        contrastFilter!!.setContrast(1f)
        saturationFilter!!.setSaturation(1f)
        hueFilter!!.setHue(0f)
        whiteBalanceFilterTemperature!!.setTint(0.0f)
        whiteBalanceFilterTemperature!!.setTemperature(5000.0f)
        whiteBalanceFilter!!.setTint(0.0f)
        whiteBalanceFilter!!.setTemperature(5000.0f)
        highlightShadowFilter!!.setHighlights(1.0f)
        highlightShadowFilterShadow!!.setHighlights(1.0f)
        highlightShadowFilterShadow!!.setShadows(0.0f)
        gammaFilter!!.setGamma(1.0f)
        sepiaFilter!!.setIntensity(1.0f)

        // The stack is emptied after the values are reset. The next tap then starts a fresh stack
        // holding only that item.
        enhanceFilterStack.clear()
        EnhenceItemList.resetValues()
        itemList = EnhenceItemList.enhenceItemList
        adapter.notifyDataSetChanged()

    }

    // Removes an earlier entry with the same title so each filter appears once in the stack
    private fun checkAndDeleteItem(enhenceSelectedItem: EnhenceItemList.EnhenceItem) {
        for (item in enhanceFilterStack) {
            if (item.title == enhenceSelectedItem.title) {
                Log.d("Stacktest", "ok : " + item.title + "  " + enhanceFilterStack.size)
                // The loop breaks right after removing an item, so the iterator is never advanced
                // over the changed Stack. At most one match is removed. Example: with [Brightness,
                // Contrast], tapping Brightness leaves [Contrast] here, and the caller then pushes
                // to give [Contrast, Brightness].
                enhanceFilterStack.remove(item)
                Log.d("Stacktest", "after delete : " + enhanceFilterStack.size)
                break
            }
        }

    }

    /**
     * Position is the adapter index. Indexes 0 to 9 each pair one filter field with the tapped
     * item, and any other index matches no branch and does nothing. Every branch follows the same
     * order: initialize the filter on first use, drop the item's earlier stack entry, attach the
     * filter, push, and post.
     */
    private fun selectEnhanceFilter(pos: Int, enhenceItem: EnhenceItemList.EnhenceItem) {
        when (pos) {
            0 -> {
                enhanceFilterType = EnhanceFilterType.Brightness
                // The init step runs only the first time this instance is picked. The starting
                // value is set between init and onInitialized, so later taps keep whatever value
                // the filter already holds.
                if (!brightnessFilter!!.isInitialized()) {
                    brightnessFilter!!.init()
                    brightnessFilter!!.setBrightness(0f)
                    brightnessFilter!!.onInitialized()
                }


                // Removing before pushing is what keeps each title in the stack once, with the
                // newest choice on top.
                checkAndDeleteItem(enhenceItem)
                Log.d(
                    "Stacktest",
                    " yess.... " + enhenceItem.title + "  " + enhanceFilterStack.size
                )
                // Attaching the instance lets whoever reads the posted stack get the filter
                // straight from each item, alongside its title.
                enhenceItem.imageFilter = brightnessFilter
                enhanceFilterStack.push(enhenceItem)
                // This posts the fragment's own Stack object rather than a copy made here. A
                // receiver holding it will see later pushes and the clear in resetdata.
                editViewModel.onEnhenceItemClicked.postValue(enhanceFilterStack)


            }
            1 -> {
                if (!contrastFilter!!.isInitialized()) {
                    contrastFilter!!.init()
                    contrastFilter!!.setContrast(1.0f)
                    contrastFilter!!.onInitialized()
                }
                checkAndDeleteItem(enhenceItem)
                Log.d(
                    "Stacktest",
                    " yess.... " + enhenceItem.title + "  " + enhanceFilterStack.size
                )
                enhenceItem.imageFilter = contrastFilter
                enhanceFilterStack.push(enhenceItem)
                editViewModel.onEnhenceItemClicked.postValue(enhanceFilterStack)

            }
            2 -> {
                if (!saturationFilter!!.isInitialized()) {
                    saturationFilter!!.init()
                    saturationFilter!!.setSaturation(1.0f)
                    saturationFilter!!.onInitialized()
                }
                checkAndDeleteItem(enhenceItem)
                enhenceItem.imageFilter = saturationFilter
                enhanceFilterStack.push(enhenceItem)
                editViewModel.onEnhenceItemClicked.postValue(enhanceFilterStack)

            }
            3 -> {
                if (!hueFilter!!.isInitialized()) {
                    hueFilter!!.init()
                    hueFilter!!.setHue(0f)
                    hueFilter!!.onInitialized()
                }
                checkAndDeleteItem(enhenceItem)
                enhenceItem.imageFilter = hueFilter
                enhanceFilterStack.push(enhenceItem)
                editViewModel.onEnhenceItemClicked.postValue(enhanceFilterStack)


            }
            // Position 4 sets both tint 0 and temperature 5000 before onInitialized.
            4 -> {
                if (!whiteBalanceFilterTemperature!!.isInitialized()) {
                    whiteBalanceFilterTemperature!!.init()
                    whiteBalanceFilterTemperature!!.setTint(0.0f)
                    whiteBalanceFilterTemperature!!.setTemperature(5000.0f)
                    whiteBalanceFilterTemperature!!.onInitialized()
                }
                checkAndDeleteItem(enhenceItem)
                enhenceItem.imageFilter = whiteBalanceFilterTemperature
                enhanceFilterStack.push(enhenceItem)
                editViewModel.onEnhenceItemClicked.postValue(enhanceFilterStack)


            }
            // Position 5 sets only temperature 5000 on first use. Tint is left to the filter's own
            // default until resetdata sets it to 0.
            5 -> {
                if (!whiteBalanceFilter!!.isInitialized()) {
                    whiteBalanceFilter!!.init()
                    whiteBalanceFilter!!.setTemperature(5000.0f)
                    whiteBalanceFilter!!.onInitialized()
                }
                checkAndDeleteItem(enhenceItem)
                enhenceItem.imageFilter = whiteBalanceFilter
                enhanceFilterStack.push(enhenceItem)
                editViewModel.onEnhenceItemClicked.postValue(enhanceFilterStack)

            }
            6 -> {
                if (!highlightShadowFilter!!.isInitialized()) {
                    highlightShadowFilter!!.init()
                    highlightShadowFilter!!.setHighlights(1.0f)
                    highlightShadowFilter!!.onInitialized()
                }
                checkAndDeleteItem(enhenceItem)
                enhenceItem.imageFilter = highlightShadowFilter
                enhanceFilterStack.push(enhenceItem)
                editViewModel.onEnhenceItemClicked.postValue(enhanceFilterStack)


            }

            // Position 7 starts with highlights 1.0 and shadows 0.0 on its own instance, separate
            // from position 6.
            7 -> {
                if (!highlightShadowFilterShadow!!.isInitialized()) {
                    highlightShadowFilterShadow!!.init()
                    highlightShadowFilterShadow!!.setHighlights(1.0f)
                    highlightShadowFilterShadow!!.setShadows(0.0f)
                    highlightShadowFilterShadow!!.onInitialized()
                }
                checkAndDeleteItem(enhenceItem)
                enhenceItem.imageFilter = highlightShadowFilterShadow
                enhanceFilterStack.push(enhenceItem)
                editViewModel.onEnhenceItemClicked.postValue(enhanceFilterStack)

            }
            8 -> {
                if (!gammaFilter!!.isInitialized()) {
                    gammaFilter!!.init()
                    gammaFilter!!.setGamma(1.0f)
                    gammaFilter!!.onInitialized()
                }
                checkAndDeleteItem(enhenceItem)
                enhenceItem.imageFilter = gammaFilter
                enhanceFilterStack.push(enhenceItem)
                editViewModel.onEnhenceItemClicked.postValue(enhanceFilterStack)


            }
            9 -> {
                if (!sepiaFilter!!.isInitialized()) {
                    sepiaFilter!!.init()
                    sepiaFilter!!.setIntensity(1.0f)
                    sepiaFilter!!.onInitialized()
                }
                checkAndDeleteItem(enhenceItem)
                enhenceItem.imageFilter = sepiaFilter
                enhanceFilterStack.push(enhenceItem)
                editViewModel.onEnhenceItemClicked.postValue(enhanceFilterStack)


            }

        }
    }

    /**
     * The confirm bar is shown before the filter is chosen, so the cross and tick buttons become
     * reachable as soon as any item is tapped.
     */
    override fun onFilterItemClicked(view: View, position: Int, enhenceItem: EnhenceItemList.EnhenceItem) {
        requireView().next_btn_layout.fadeIn()
        selectEnhanceFilter(position, enhenceItem)
    }

    companion object {
        /**
         * It takes no arguments. All state is built in onViewCreated and exchanged through
         * editViewModel.
         */
        fun newInstance() = EnhenceItemFragment()
    }

    override fun onResume() {
        super.onResume()
    }

}
