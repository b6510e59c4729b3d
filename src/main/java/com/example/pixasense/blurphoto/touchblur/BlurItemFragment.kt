/*
 * Applies a chosen blur-type effect to a photo and blends it with a mask through RenderScript.
 * Picking an item in the horizontal list sets the filter, which is either blurred directly in Java
 * or run through the ImageProcessingView, whose captured result arrives in getChangedBitmap. Both
 * paths end in setBluredBitmap, which feeds the input, blurred, mask and output bitmaps to
 * RsTouchBlurBitmap and posts the output to the shared view model. The seek bar reapplies the
 * filter at a new strength, mask changes trigger a redraw, and the tick button makes the current
 * output the new original.
 */
package com.example.pixasense.blurphoto.touchblur

import android.graphics.Bitmap
import android.graphics.Point
import android.os.Bundle
import android.renderscript.RenderScript
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.torremex.blurphoto.Adapter.TouchBlurItemAdapter
import com.example.torremex.blurphoto.FilterManager
import com.example.pixasense.blurphoto.R
import com.example.torremex.blurphoto.datamodel.FilterType
import com.example.torremex.blurphoto.datamodel.TouchBlurItem
import com.example.torremex.blurphoto.datamodel.TouchBlurItemStore
import com.example.torremex.blurphoto.renderscript.RsTouchBlurBitmap
import com.example.torremex.blurphoto.touchblur.BaseItemFragment
import com.example.pixasense.blurphoto.utils.BitmapUtility
import com.example.pixasense.blurphoto.viewextensions.fadeIn
import com.ixdetix.study.purchase.firebasedata.Blur
import com.ixdetix.study.purchase.firebasedata.PrefsUtil
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams

import norvania.com.imageprocessing.ImageProcessingView

class BlurItemFragment : BaseItemFragment(), TouchBlurItemAdapter.TouchBlurItemListener, View.OnClickListener,
    ImageProcessingView.FilterBitmapCaptureListener {

    private lateinit var filterManager: FilterManager
    internal lateinit var touchBlurItemMappingList: List<TouchBlurItem>
    internal lateinit var touchBlurItemList: List<Blur>

    /**
     * Set only through newInstance as a plain field, not through arguments. onViewCreated needs it
     * non-null to build rsTouchBlurBitmap; if that fails, the exception is only printed.
     */
    private var renderScript: RenderScript? = null
    private var rsTouchBlurBitmap: RsTouchBlurBitmap? = null
    /**
     * These are mutable copies made in initData, so drawing never writes into the bitmaps held by
     * initData. originalBitmap is replaced on each tick, and outputBitmap starts as a copy of it
     * and is the RenderScript target.
     */
    private var originalBitmap: Bitmap? = null
    private var maskBitmap: Bitmap? = null
    private var outputBitmap: Bitmap? = null
    private var isPersonDetected: Boolean = false
    private var initData: TouchblurInitData? = null
    internal lateinit var touchBlurItemAdapter: TouchBlurItemAdapter
    /**
     * Seek-bar progress, shared by the Java blur and the filterManager path. It starts at 25 until
     * the bar is moved.
     */
    private var value = 25
     /**
      * Null until an item is clicked. changeFilterIntensity treats null as not JavaBlur.
      */
     private var selectedFilter:FilterType?=null

    companion object {

        /**
         * Use this factory rather than the constructor, because onViewCreated and initData depend
         * on both fields being set.
         */
        fun newInstance(renderScript: RenderScript, initData: TouchblurInitData): BlurItemFragment =
            BlurItemFragment().also {
                it.renderScript = renderScript
                it.initData = initData
            }
    }

    private fun addTouchBlurItems() {
        try {
            touchBlurItemMappingList= TouchBlurItemStore().touchBlurItemArrayList
            // A null blur list throws here, and the catch leaves the adapter uninitialized. Clicks
            // are resolved through touchBlurItemMappingList by position, so only entries that
            // have a local filter are shown.
            touchBlurItemList= PrefsUtil.getEffectsItemsData().effects.blur!!.take(touchBlurItemMappingList.size)
            touchBlurItemAdapter = TouchBlurItemAdapter(touchBlurItemList!!, requireContext())
            touchBlurItemAdapter.setTouchBlurItemListener(this)
            val layoutManager = LinearLayoutManager(requireContext())
            layoutManager.orientation = LinearLayoutManager.HORIZONTAL
            requireView().findViewById<RecyclerView>(R.id.touchblur_recyclerview).layoutManager = layoutManager
            requireView().findViewById<RecyclerView>(R.id.touchblur_recyclerview).adapter = touchBlurItemAdapter
        }
        catch (e:Exception)
        {e.printStackTrace()}
    }

    private fun hideSliderAndBottomView() {
        requireView().findViewById<LinearLayout>(R.id.seekbar_layout).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.next_btn_layout).visibility = View.GONE
    }

    private fun initData() {
        maskBitmap = initData?.maskBitmap?.copy(initData?.maskBitmap?.config, true)
        originalBitmap = initData?.orginalBitmap?.copy(initData?.orginalBitmap?.config, true)
        outputBitmap = originalBitmap?.copy(originalBitmap!!.config, true)
        // Throws if initData was never set, which is the case for any instance not built with
        // newInstance.
        isPersonDetected = initData?.isFocusAreaDetected!!
        // Width over height: for example, 1200x1600 gives 0.75, so the view can match the photo's
        // shape.
        val ratio = originalBitmap!!.width.toFloat() / originalBitmap!!.height
        requireView().findViewById<ImageProcessingView>(R.id.imageProcessingView).setRatio(ratio)
        filterManager.setImageProcessingView(requireView().findViewById(R.id.imageProcessingView))
        filterManager.setImageBitmapWithoutPadding(originalBitmap)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_blur_item, container, false)
    }

    /**
     * Frees the RenderScript helper built in onViewCreated. A new one is built if the view is
     * created again.
     */
    override fun onDestroyView() {
        if (rsTouchBlurBitmap != null) {
            rsTouchBlurBitmap!!.destroy()
        }
        super.onDestroyView()
    }

    override fun onTouchBlurItemClicked(view: View, position: Int) {
        Log.d("FilterTest","onTouchBlurItemClicked ok....")
        touchblurActivityViewModel.isItemCLicked().postValue(true)
        // Position indexes the mapping list, whose length matches the trimmed list shown by the
        // adapter.
        selectedFilter=touchBlurItemMappingList[position].filterType
        changeFilterIntensity()
        var center=0


        var screenSize: Point = BitmapUtility.getScreenResolution(requireContext())
        screenSize?.let {
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            var x = location[0]
            var y = location[1]
            // This is the distance from the clicked item's center to the screen's center. For
            // example, on a 1080-wide screen, an item at x=800 that is 200 wide gives
            // 540-900=-360, so the list scrolls by 360 and the item ends up centered.
            center= (screenSize.x / 2) - ((view.width / 2) + x)
            Log.d("OnClick", "position : ${position}   ${center} x ${screenSize.x}   ${x}")
            requireView().findViewById<RecyclerView>(R.id.touchblur_recyclerview).smoothScrollBy(-center, 0)
            if(requireView().findViewById<LinearLayout>(R.id.seekbar_layout)!=null)
            // The slider and next button fade in on the first pick after cross or tick has hidden
            // them.
            if (requireView().findViewById<LinearLayout>(R.id.seekbar_layout).visibility == View.GONE){
                requireView().findViewById<LinearLayout>(R.id.seekbar_layout).fadeIn()
                requireView().findViewById<ConstraintLayout>(R.id.next_btn_layout).fadeIn()
            }
        }
    }

    fun changeFilterIntensity(){
        // JavaBlur is computed here with value as its strength; every other type goes through
        // filterManager and the ImageProcessingView.
        if(FilterType.JavaBlur==selectedFilter){
            setJavaBlur()
        }
        else{
            filterManager.setFilter(selectedFilter)
            // Pixelete gets a floor of 4, so progress 2 is sent as 4; other filters take the raw
            // value.
            if(selectedFilter==FilterType.Pixelete&&value<4)
                filterManager.setFilterParcent(4)
            else
                filterManager.setFilterParcent(value)
            // Requests the filtered result. This fragment is registered as the view's capture
            // listener, so captured bitmaps arrive in getChangedBitmap.
            filterManager.captureChangedBitmap()
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.titletxt).text="Blur"
        try {
            rsTouchBlurBitmap = RsTouchBlurBitmap(renderScript!!)


        }catch (e:Exception)
        {
            e.printStackTrace()
        }
        requireView().findViewById<RecyclerView>(R.id.touchblur_recyclerview).fadeIn()

        if (isVisible) {
            Log.d("FragmentStatus", "blur")
        }

        requireView().findViewById<ImageView>(R.id.btnCross).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.apply_blur).setOnClickListener(this)
        requireView().findViewById<ImageProcessingView>(R.id.imageProcessingView).setFilterBitmapCaptureListener(this)
        // Must come before initData, which calls filterManager on this lateinit; creating it later
        // would throw.
        filterManager = FilterManager()
        addTouchBlurItems()
        initData()

        // Mask changes redraw only while an item is selected. The input, blurred and output
        // allocations from the last setBluredBitmap call are reused, and only the mask is
        // replaced.
        touchblurActivityViewModel.getChangedMaskData().observe(viewLifecycleOwner, Observer {
            maskBitmap = it
            try{
            if (touchBlurItemAdapter.selected_position != -1) {
                rsTouchBlurBitmap!!.allocateMaskBitmapData(maskBitmap!!)
                rsTouchBlurBitmap!!.draw()
                touchblurActivityViewModel.setOutputData(outputBitmap!!)
            }

        }
            catch (e:Exception){
                e.printStackTrace()
            }

        })

        // The tick button posts outputBitmap here, so the finished output becomes the base for the
        // next effect, both in the filter view and as RenderScript input.
        touchblurActivityViewModel.getTickClicked().observe(viewLifecycleOwner, {
            Log.d("CrossCheck", " blur getTickClicked : ")
            originalBitmap = it.copy(it.config, true)
            filterManager.setImageBitmapWithoutPadding(originalBitmap)
            rsTouchBlurBitmap!!.allocateInputData(originalBitmap!!)
        })


        requireView().findViewById<IndicatorSeekBar>(R.id.bluroffset)!!.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams?) {
               try {
                   if (seekParams != null) {
                       value=seekParams.progress
                      Log.d("FilterTest","seek ok.... ${value}")
                       // With no item selected, the new value is only stored and is used at the
                       // next click.
                       if (touchBlurItemAdapter.selected_position != -1)
                           changeFilterIntensity()
                       }
               }
               catch (e:Exception){
                   e.printStackTrace()
               }

            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {
            }
        })
    }

    /**
     * Allocates in this order: input, blurred, mask, output, then draw. Because outputBitmap is
     * reused, each draw overwrites the previous result. A null bitmap throws, and the rest of the
     * step, including the post, is skipped with a printed trace.
     */
    fun setBluredBitmap(bluredBitmap: Bitmap?) {
       try{
           if (rsTouchBlurBitmap != null)
               rsTouchBlurBitmap!!.isPersonDetected = isPersonDetected
           if (rsTouchBlurBitmap != null)
               rsTouchBlurBitmap!!.allocateInputData(originalBitmap!!)
           if (rsTouchBlurBitmap != null)
               rsTouchBlurBitmap!!.allocateBlurImageData(bluredBitmap!!)
           if (rsTouchBlurBitmap != null)
               rsTouchBlurBitmap!!.allocateMaskBitmapData(maskBitmap!!)
           if (rsTouchBlurBitmap != null)
               rsTouchBlurBitmap!!.allocateOutputData(outputBitmap!!)
           if (rsTouchBlurBitmap != null)
               rsTouchBlurBitmap!!.draw()
           touchblurActivityViewModel.setOutputData(outputBitmap!!)

       }catch (e:Exception){
           e.printStackTrace()
       }
    }


    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btnCross -> {

                hideSliderAndBottomView()
                touchblurActivityViewModel!!.getCrossClicked().postValue(true)
                // Marking nothing selected stops the seek-bar and mask observers from redrawing
                // until another item is clicked.
                touchBlurItemAdapter.selected_position = -1
                touchBlurItemAdapter.notifyDataSetChanged()
            }
            R.id.apply_blur -> {
                hideSliderAndBottomView()

                // Posts the current output, which this fragment's own tick observer then adopts as
                // originalBitmap.
                touchblurActivityViewModel!!.getTickClicked().postValue(outputBitmap)
                touchBlurItemAdapter.selected_position = -1
                touchBlurItemAdapter.notifyDataSetChanged()
            }
        }

    }

    private fun setJavaBlur() {
        if (originalBitmap != null) {
           try {
               val bluredBitmap =
                   filterManager.getJavablurBitmap(originalBitmap, value)

               // Scaled so the blurred bitmap has exactly originalBitmap's width and height, like
               // the input it is drawn against.
               val bitmap = Bitmap.createScaledBitmap(bluredBitmap, originalBitmap!!.width, originalBitmap!!.height, true)

               setBluredBitmap(bitmap)
           }
           catch (e:Exception){

           }

        }
    }

    override fun getChangedBitmap(changedBitmap: Bitmap?) {
        // Captured bitmaps are scaled to originalBitmap's size before the same RenderScript pass
        // used by the Java blur path.
        val bitmap = Bitmap.createScaledBitmap(changedBitmap!!, originalBitmap!!.width, originalBitmap!!.height, true)
       setBluredBitmap(bitmap)
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            Log.d("LiveFrag", " blur")
        }
    }
}
