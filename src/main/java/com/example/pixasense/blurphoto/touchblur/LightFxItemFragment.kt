/*
 * Applies a chosen light-effect image over a photo inside the touch-blur screen and publishes each
 * result to the shared touchblurActivityViewModel. The factory hands in the RenderScript and the
 * starting bitmaps. onViewCreated then builds the RsCreateSnowBitmap helper, the item list, the
 * working bitmap copies and all listeners. When the adapter reports a light image through
 * onSavedPath, setLightfxBitmap loads input, light image, mask and output into the helper and
 * draws. The seek bar, the switch and mask changes then redraw with those same allocations. Tick
 * makes the drawn output the new original for the next effect.
 */
package com.example.pixasense.blurphoto.touchblur

import android.graphics.Bitmap
import android.os.Bundle
import android.renderscript.RenderScript
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.pixasense.blurphoto.Adapter.LightFxItemAdapterKt
import com.example.pixasense.blurphoto.R
import com.example.torremex.blurphoto.renderscript.RsCreateSnowBitmap
import com.example.torremex.blurphoto.touchblur.BaseItemFragment
import com.example.pixasense.blurphoto.utils.BitmapUtility
import com.example.pixasense.blurphoto.utils.BitmapUtils
import com.example.pixasense.blurphoto.viewextensions.fadeIn
import com.ixdetix.study.purchase.BillingManagerCustom
import com.ixdetix.study.purchase.ad.CustomRewardedAd
import com.ixdetix.study.purchase.firebasedata.LightFx
import com.ixdetix.study.purchase.firebasedata.PrefsUtil
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams

class LightFxItemFragment : BaseItemFragment(), View.OnClickListener,
    LightFxItemAdapterKt.LightfxItemListener {


    /**
     * Working copy of the mask from initData; replaced by the bitmap the view model delivers
     * whenever the mask changes.
     */
    private var maskBitmap: Bitmap? = null
    /**
     * Input image for the helper; replaced by a copy of the applied result each time tick is
     * observed.
     */
    private var originalBitmap: Bitmap? = null
    /**
     * Bitmap the helper draws into; it is the object posted to the view model after every draw.
     */
    private var outputBitmap: Bitmap? = null
    /**
     * Set only by newInstance; if it is null, the helper constructor call in onViewCreated throws,
     * the exception is caught, and the helper stays null.
     */
    private var renderScript: RenderScript? = null


    private var initData: TouchblurInitData? = null
    internal lateinit var lightFxItemList: List<LightFx>
    internal lateinit var lightFxItemAdapter: LightFxItemAdapterKt
    /**
     * Mirrors the switch state and is re-applied to the helper on every new light image, so a
     * choice made earlier carries over.
     */
    private var isFulloverlay: Boolean = true
    private var rsCreateSnowBitmap: RsCreateSnowBitmap? = null
    /**
     * Latest seek-bar progress, treated as a percentage by changeOpacity.
     */
    private var seekvalue: Float = 100f
    private var isSubscribed = false
    companion object {
        /**
         * The RenderScript and init data are assigned straight to fields rather than through an
         * arguments bundle.
         */
        fun newInstance(renderScript: RenderScript,initData: TouchblurInitData): LightFxItemFragment {
            val fragment = LightFxItemFragment()
            fragment.renderScript = renderScript
            fragment.initData = initData
            return fragment
        }
    }

    /**
     * The `!!` throws if the stored effects data has no lightFx list; the list is shown in a
     * horizontal RecyclerView.
     */
    private fun addLightFxItems() {
        lightFxItemList = PrefsUtil.getEffectsItemsData().effects?.lightFx!!
        lightFxItemAdapter = LightFxItemAdapterKt(lightFxItemList, requireContext())
        lightFxItemAdapter!!.setLightfxItemListener(this)
        val linearLayoutManager = LinearLayoutManager(requireContext())
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.touchblur_recyclerview).setLayoutManager(linearLayoutManager)
        requireView().findViewById<RecyclerView>(R.id.touchblur_recyclerview).setAdapter(lightFxItemAdapter)
    }

    private fun handleSubscription() {
        // Since && binds tighter than ||, the list refreshes when a purchase appears that was not
        // seen before, or whenever the rewarded ad for touch blur has been shown.
        if (!isSubscribed && BillingManagerCustom.isAnyItemPurchased() || CustomRewardedAd.isRewardedAdShownForTouchBlur()) {
            lightFxItemAdapter.notifyDataSetChanged()
        }
        // Recording the purchase state means the purchase branch refreshes only once per
        // transition to purchased.
        isSubscribed = BillingManagerCustom.isAnyItemPurchased()
    }

    private fun hideSliderAndBottomView(){
        requireView().findViewById<RelativeLayout>(R.id.seekbar_layout).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(R.id.next_btn_layout).visibility = View.GONE
        requireView().findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.switchbtn).visibility = View.GONE
    }

    /**
     * Copies are mutable, so drawing never alters the bitmaps in initData; outputBitmap starts
     * equal to the original. If initData is null, all three stay null.
     */
    private fun initData() {
        maskBitmap = initData?.maskBitmap?.copy(initData?.maskBitmap?.config, true)
        originalBitmap = initData?.orginalBitmap?.copy(initData?.orginalBitmap?.config, true)
        outputBitmap = originalBitmap?.copy(originalBitmap?.config, true)
    }

    /**
     * Converts a 0–100 percentage to a fraction, for example 75 becomes 0.75. It then redraws
     * using allocations already made by setLightfxBitmap, and the `!!` throws when outputBitmap is
     * null.
     */
    fun changeOpacity(opacity: Float) {

        if (rsCreateSnowBitmap != null) {
            rsCreateSnowBitmap!!.opacity = opacity / 100
        }

        if (rsCreateSnowBitmap != null) {
            rsCreateSnowBitmap!!.draw()
        }
        touchblurActivityViewModel.setOutputData(outputBitmap!!)


    }

    /**
     * Both buttons hide the controls and set selected_position to -1. The mask observer and the
     * seek bar check that value, so they stop redrawing until another item is chosen.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {

            R.id.btnCross -> {

                hideSliderAndBottomView()
                touchblurActivityViewModel.getCrossClicked().postValue(true)
                lightFxItemAdapter!!.selected_position = -1
                lightFxItemAdapter!!.notifyDataSetChanged()

            }

            R.id.apply_blur -> {
                hideSliderAndBottomView()
                // This posted bitmap also reaches the tick observer in onViewCreated, which copies
                // it into originalBitmap.
                touchblurActivityViewModel.getTickClicked().postValue(outputBitmap)
                lightFxItemAdapter!!.selected_position = -1
                lightFxItemAdapter!!.notifyDataSetChanged()

            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_lightfx_item, container, false)
    }

    override fun onDestroyView() {
        // The helper is released before the view goes away; later callbacks that reach its methods
        // fall into the surrounding try blocks.
        if (rsCreateSnowBitmap != null) {
            rsCreateSnowBitmap!!.destroy()
        }
        super.onDestroyView()
    }


    /**
     * Centers the tapped item and reveals the controls; the effect image itself arrives later
     * through onSavedPath.
     */
    override fun onLightfxItemClicked(view: View, position: Int,lightFx: LightFx) {
        touchblurActivityViewModel.isItemCLicked().postValue(true)
        val screenResolution = BitmapUtility.getScreenResolution(requireContext())
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val x = location[0]
        val y = location[1]
        // Screen center minus item center, for example 1080/2 − (700 + 200/2) = −260.
        // smoothScrollBy(260) then moves the item left to the middle.
        val distanceToCenter = screenResolution.x / 2 - (x + view.width / 2)
        Log.d("OnClick","position : $position   ${distanceToCenter} x ${screenResolution.x}   $x")
        requireView().findViewById<RecyclerView>(R.id.touchblur_recyclerview).smoothScrollBy(-distanceToCenter, 0)
        if (requireView().findViewById<RelativeLayout>(R.id.seekbar_layout) != null) {
            // The controls fade in only when hidden, so repeated taps do not restart the
            // animation.
            if (requireView().findViewById<RelativeLayout>(R.id.seekbar_layout).visibility == View.GONE) {
                requireView().findViewById<RelativeLayout>(R.id.seekbar_layout).fadeIn()
                requireView().findViewById<ConstraintLayout>(R.id.next_btn_layout).fadeIn()
                requireView().findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.switchbtn).visibility = View.VISIBLE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the list when returning, for example after a purchase or a rewarded ad.
        handleSubscription()
    }

    override fun onSavedPath(bitmap: Bitmap) {
        // Resizing to the original's width and height keeps the light image the same size as the
        // input, mask and output allocations.
        setLightfxBitmap(BitmapUtils.resizeBitmapnew(bitmap!!,originalBitmap!!.width,originalBitmap!!.height))
    }

    override fun onShowSubscription() {
        showRewardedOrSubsCriptonPage()
    }




    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<TextView>(R.id.titletxt).text = "Light Fx"

        // On failure the helper stays null, and each later call either checks for null or sits
        // inside a try block.
        try {
            rsCreateSnowBitmap = RsCreateSnowBitmap(renderScript!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }


        requireView().findViewById<RecyclerView>(R.id.touchblur_recyclerview).fadeIn()
        Log.d("FragmentStatus","Lightfx")

        requireView().findViewById<ImageView>(R.id.btnCross).setOnClickListener(this@LightFxItemFragment)
        requireView().findViewById<ImageView>(R.id.apply_blur).setOnClickListener(this@LightFxItemFragment)


        // Both run before the observers below are registered, because those observers read the
        // adapter and the working bitmaps.
        addLightFxItems()
        initData()

        touchblurActivityViewModel.getChangedMaskData().observe(viewLifecycleOwner, object :Observer<Bitmap>{
            override fun onChanged(changedBitmap: Bitmap) {
                // The delivered bitmap is stored as-is, not copied.
                maskBitmap = changedBitmap

                try {

                    // Redraws only while an item is selected; the `!!` calls throw if no helper
                    // exists, and the catch below absorbs that.
                    if (lightFxItemAdapter.selected_position!=-1){
                        rsCreateSnowBitmap!!.allocateMaskBitmapData(maskBitmap!!)
                        rsCreateSnowBitmap!!.draw()
                        touchblurActivityViewModel.setOutputData(outputBitmap!!)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

        })


        touchblurActivityViewModel.getTickClicked().observe(viewLifecycleOwner, object :Observer<Bitmap>{
            override fun onChanged(bitmap: Bitmap) {

                Log.d("CrossCheck"," lightfx getTickClicked : ")

                // Copying keeps later draws into outputBitmap from changing the new input;
                // outputBitmap itself is not reallocated here.
                originalBitmap = bitmap.copy(bitmap.config, true)
                if (rsCreateSnowBitmap!=null){
                    rsCreateSnowBitmap!!.allocateInputData(originalBitmap!!)
                }

            }
        })

        requireView().findViewById<IndicatorSeekBar>(R.id.lightfxseekbar).setOnSeekChangeListener(object : OnSeekChangeListener {

            override fun onSeeking(seekParams: SeekParams?) {

                if (seekParams != null) {
                    seekvalue = seekParams.progressFloat
                    try {
                        Log.d("FilterTest", "seek ok.... light"+seekvalue)
                        // Opacity changes apply only while an item is selected; the value is still
                        // remembered in seekvalue.
                        if (lightFxItemAdapter.selected_position !=-1){
                            changeOpacity(seekvalue)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {

            }

        })

        requireView().findViewById<androidx.appcompat.widget.SwitchCompat>(R.id.switchbtn).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(buttonView: CompoundButton?, isswitched: Boolean) {

                Log.d("SwitchBtnTst", ""+isswitched)
                // The field is updated even when the helper is missing, so setLightfxBitmap can
                // apply it later.
                isFulloverlay = isswitched
                try {
                    if (rsCreateSnowBitmap!=null){
                        rsCreateSnowBitmap!!.isFulloverlay = isFulloverlay
                    }
                    if (rsCreateSnowBitmap!=null){
                        rsCreateSnowBitmap!!.draw()
                    }

                    touchblurActivityViewModel.setOutputData(outputBitmap!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })



    }


     /**
      * Order matters: the overlay flag and the input, light image, mask and output allocations
      * must all be set before draw. A null bitmap throws at its `!!`, the exception is caught and
      * logged, and the previous output remains in the view model.
      */
     fun setLightfxBitmap(lightfxBitmap: Bitmap?) {
        try {

            if (rsCreateSnowBitmap!=null){
                rsCreateSnowBitmap!!.isFulloverlay = isFulloverlay
            }

            if (rsCreateSnowBitmap!=null) {
                rsCreateSnowBitmap!!.allocateInputData(originalBitmap!!)
            }

            if (rsCreateSnowBitmap!=null){
                rsCreateSnowBitmap!!.allocatesnowImageData(lightfxBitmap!!)
            }


            if (rsCreateSnowBitmap!=null){
                rsCreateSnowBitmap!!.allocateMaskBitmapData(maskBitmap!!)
            }

            if (rsCreateSnowBitmap!=null){
                rsCreateSnowBitmap!!.allocateOutputData(outputBitmap!!)
            }
            if (rsCreateSnowBitmap!=null) {
                rsCreateSnowBitmap!!.draw()
            }

            touchblurActivityViewModel.setOutputData(outputBitmap!!)





        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility changes are only logged; no drawing or state change happens here.
        if (isVisibleToUser){
            Log.d("LiveFrag"," Light")
        }

    }


}
