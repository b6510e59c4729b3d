/*
 * Lets the user pick a bokeh image from a horizontal list and composites it into the photo through
 * a person mask, with a slider that blurs the result. When the adapter reports a saved image
 * through onSavedPath, the image is resized and setBokehBitmap runs a RenderScript pass into
 * outputBitmap. changeBlur then runs a second pass with a blurred copy, and the output is posted
 * to the shared view model. Mask changes, slider moves and tick or cross clicks arrive through the
 * view model or listeners and re-run or reset this pipeline, so renderScript and initData must be
 * set through newInstance before the view is created.
 */
package com.example.pixasense.blurphoto.touchblur

import android.graphics.Bitmap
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

import com.example.pixasense.blurphoto.Adapter.BokehItemAdapter
import com.example.pixasense.blurphoto.R
import com.example.torremex.blurphoto.renderscript.RsCreateBokehBitmap
import com.example.torremex.blurphoto.touchblur.BaseItemFragment
import com.example.pixasense.blurphoto.utils.BitmapUtility
import com.example.pixasense.blurphoto.utils.BitmapUtils
import com.example.pixasense.blurphoto.viewextensions.fadeIn
import com.ixdetix.study.purchase.BillingManagerCustom
import com.ixdetix.study.purchase.ad.CustomRewardedAd
import com.ixdetix.study.purchase.firebasedata.Bokeh
import com.ixdetix.study.purchase.firebasedata.PrefsUtil
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams

import norvania.photoeditor.utils.PhotoUtils

class BokehItemFragment : BaseItemFragment(), View.OnClickListener, BokehItemAdapter.BokehItemListener {
    private var renderScript: RenderScript? = null
    private var originalBitmap: Bitmap? = null
    private var outputBitmap: Bitmap? = null
    private var rsCreateBokehBitmap: RsCreateBokehBitmap? = null
    private var initData: TouchblurInitData? = null
    private var isPersonDetected: Boolean = false
    private var isSubscribed = false
    lateinit var bokehImageItemArrayList: List<Bokeh>
    internal lateinit var bokehItemAdapter: BokehItemAdapter
    internal lateinit var touchBlurItemList: List<Bokeh>

    /**
     * Blur strength passed to PhotoUtils.blurImage; it is replaced by the slider's progressFloat
     * on each seek event.
     */
    private var seekvalue = 25.0f

    private var maskBitmap: Bitmap? = null
    private var bokehBitmap: Bitmap? = null

    private var blurBitmap: Bitmap? = null
    /**
     * Unblurred result of the first pass, kept apart from outputBitmap so that each slider move
     * blurs this same image again and blur does not build up across moves.
     */
    private var blendedBitmap: Bitmap? = null

    companion object {
        /**
         * The RenderScript context and init data are stored in fields, not in arguments;
         * onViewCreated and initData() dereference them with !!, so the fragment must come from
         * here.
         */
        fun newInstance(renderScript: RenderScript, initData: TouchblurInitData): BokehItemFragment {
            val fragment = BokehItemFragment()
            fragment.renderScript = renderScript
            fragment.initData = initData
            return fragment
        }
    }

    private fun addBokehItems() {
        bokehItemAdapter= BokehItemAdapter(bokehImageItemArrayList, requireActivity())
        bokehItemAdapter.setBokehItemListener(this)
        val layoutManager = LinearLayoutManager(requireContext())
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.touchblur_recyclerview).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.touchblur_recyclerview).adapter = bokehItemAdapter
    }

    /**
     * Blurs the first-pass image by seekvalue and feeds the blurred copy back as the bokeh data
     * with blending on. The input, mask and output allocations from setBokehBitmap are kept, so
     * the second draw overwrites outputBitmap.
     */
    private fun changeBlur() {
        rsCreateBokehBitmap?.isBlendWithBlur = true
        blurBitmap = PhotoUtils.blurImage(blendedBitmap, seekvalue)
        rsCreateBokehBitmap?.allocateBokehImageData(blurBitmap!!)
        rsCreateBokehBitmap?.draw()
        touchblurActivityViewModel.setOutputData(outputBitmap!!)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_bokeh_item, container, false)
    }

    override fun onDestroyView() {
        // Releases the helper's RenderScript resources while the view goes away; onViewCreated
        // builds a new one if the view is recreated.
        rsCreateBokehBitmap?.destroy()
        super.onDestroyView()

    }

    override fun onResume() {
        super.onResume()
        handleSubscription()
    }

    /**
     * Runs from onResume, after onViewCreated has set bokehItemAdapter. It refreshes the list once
     * purchase or rewarded-ad state unlocks items. isSubscribed records only purchases, so while
     * only the rewarded ad is shown the list is refreshed on every resume.
     */
    private fun handleSubscription() {
        if (!isSubscribed && (BillingManagerCustom.isAnyItemPurchased() || CustomRewardedAd.isRewardedAdShownForTouchBlur())){
            bokehItemAdapter.notifyDataSetChanged()
        }
        isSubscribed = BillingManagerCustom.isAnyItemPurchased()
    }

    override fun onBokehItemClicked(view: View, position: Int, bokeh: Bokeh) {
        // Tells the activity an item was chosen before the list is scrolled and the controls are
        // shown.
        touchblurActivityViewModel.isItemCLicked().postValue(true)

        val point = BitmapUtility.getScreenResolution(requireContext())
        val location = IntArray(2)

        view.getLocationOnScreen(location)

        val x = location[0]
        val y = location[1]

        // Horizontal offset that brings the clicked item to the screen centre
        val x1 = point.x / 2 - (x + view.width / 2)

        // Example: on a 1080 px screen, an item at x=700 with width 200 has its centre at 800, so
        // x1 = 540 - 800 = -260. smoothScrollBy(260, 0) then moves it left onto the centre.
        Log.d("OnClick", "position : $position   $x1 x ${point.x}   $x")

        requireView().findViewById<RecyclerView>(R.id.touchblur_recyclerview).smoothScrollBy(-x1, 0)

        if (requireView().findViewById<LinearLayout>(R.id.seekbar_layout) != null){
            // The slider and next button fade in only when hidden, so repeated item clicks don't
            // restart the animation.
            if (requireView().findViewById<LinearLayout>(R.id.seekbar_layout).visibility == View.GONE){
                requireView().findViewById<LinearLayout>(R.id.seekbar_layout).fadeIn()

                requireView().findViewById<ConstraintLayout>(R.id.next_btn_layout).fadeIn()

            }

        }

    }

    override fun onSavedPath(path: String, bitmap: Bitmap) {
        Log.d("BokehTest", "bokehBitmap orginal h "+bitmap.height+" w "+bitmap.width)
        // The bokeh image is scaled to originalBitmap's width and height, which is the size of the
        // image it is drawn over.
        bokehBitmap = BitmapUtils.resizeBitmapnew(bitmap,originalBitmap!!.width,originalBitmap!!.height)
        setBokehBitmap(bokehBitmap)
    }

    override fun onShowSubscription() {
        showRewardedOrSubsCriptonPage()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The helper is built before addBokehItems and initData. If its constructor throws, the
        // field stays null, every ?. call on it does nothing, and outputBitmap is left unchanged.
        requireView().findViewById<TextView>(R.id.titletxt).setText("Bokeh")

        try{
            rsCreateBokehBitmap = RsCreateBokehBitmap(renderScript!!)
        } catch (e:Exception){
            e.printStackTrace()
        }

        requireView().findViewById<RecyclerView>(R.id.touchblur_recyclerview).fadeIn()
        val effectsItemsData = PrefsUtil.getEffectsItemsData()
        bokehImageItemArrayList = effectsItemsData.effects.bokeh
        Log.d("FragmentStatus", "bokeh")


        requireView().findViewById<ImageView>(R.id.btnCross).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.apply_blur).setOnClickListener(this)

        addBokehItems()
        initData()

        // A new mask is stored at once but only redrawn when a bokeh item is selected (-1 means
        // none). Failures are caught, as bokehBitmap may still be null.
        touchblurActivityViewModel.getChangedMaskData().observe(viewLifecycleOwner, Observer { bitmap ->
            this.maskBitmap = bitmap
            try{
                if (bokehItemAdapter.selected_position != -1) {
                    setBokehBitmap(bokehBitmap)
                }
            } catch (e:Exception){
                e.printStackTrace()
            }
        })

        // The tick button posts outputBitmap here. Copying it into originalBitmap makes the next
        // bokeh build on the applied result, not on the first photo.
        touchblurActivityViewModel.getTickClicked().observe(viewLifecycleOwner, Observer { bitmap ->
            Log.d("CrossCheck", " bokeh getTickClicked : ")
            this.originalBitmap = bitmap.copy(bitmap.config, true)
            rsCreateBokehBitmap?.allocateInputData(originalBitmap!!)
        })

        requireView().findViewById<IndicatorSeekBar>(R.id.bokehblurseekbar)
            .setOnSeekChangeListener(object : OnSeekChangeListener {
                override fun onSeeking(seekParams: SeekParams?) {
                    if (seekParams != null) {
                        seekvalue = seekParams.progressFloat
                        try{
                            // Slider moves with no item selected only store the value, which the
                            // next setBokehBitmap uses.
                            if (bokehItemAdapter.selected_position != -1) {
                                changeBlur()
                            }
                        } catch (e:Exception){
                            e.printStackTrace()
                        }
                    }
                }

                override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {
                }
            })
    }

    /**
     * Resets the bottom controls so that onBokehItemClicked can fade them in again.
     */
    private fun hideSliderAndBottomView() {
        requireView().findViewById<LinearLayout>(R.id.seekbar_layout).setVisibility(View.GONE)
        requireView().findViewById<ConstraintLayout>(R.id.next_btn_layout).visibility = View.GONE


    }

    private fun initData() {
        // Mutable copies keep the RenderScript writes away from the bitmaps held in initData.
        // outputBitmap starts as a copy of the original so that it has the same size and config as
        // the input.
        maskBitmap = initData?.maskBitmap?.copy(initData?.maskBitmap?.config, true)
        originalBitmap = initData?.orginalBitmap?.copy(initData?.orginalBitmap?.config, true)
        outputBitmap = originalBitmap?.copy(originalBitmap?.config, true)

        // Throws if newInstance was not used, because initData would be null.
        isPersonDetected = initData?.isFocusAreaDetected!!

    }

    fun setBokehBitmap(bokehBitmap: Bitmap?) {
        try {
            Log.d("BokehTest", "originalBitmap h "+originalBitmap?.height+" w "+originalBitmap?.width)
            Log.d("BokehTest", " maskBitmap h "+maskBitmap?.height+" w "+maskBitmap?.width)
            Log.d("BokehTest", "bokehBitmap h "+bokehBitmap?.height+" w "+bokehBitmap?.width)
            // This is the first pass: the bokeh image is combined through the mask without blur.
            // changeBlur then runs a second pass with blending against the blurred copy.
            rsCreateBokehBitmap?.isBlendWithBlur = false
            // All four allocations are rebuilt on each call, so a new mask or bokeh image replaces
            // the old one. Any null bitmap throws and is caught below, leaving outputBitmap as it
            // was.
            rsCreateBokehBitmap?.allocateInputData(originalBitmap!!)
            rsCreateBokehBitmap?.allocateBokehImageData(bokehBitmap!!)
            rsCreateBokehBitmap?.allocateMaskBitmapData(maskBitmap!!)
            rsCreateBokehBitmap?.allocateOutputData(outputBitmap!!)
            rsCreateBokehBitmap?.draw()

            blendedBitmap = outputBitmap?.copy(outputBitmap?.config, true)
            changeBlur()
        } catch (e: Exception) {
            Log.d("exceptionHandle", "okkkkkkk")
            e.printStackTrace()
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {


            R.id.btnCross -> {
                hideSliderAndBottomView()
                touchblurActivityViewModel.getCrossClicked().postValue(true)
                // Clearing the selection stops mask and slider updates from redrawing, and
                // notifyDataSetChanged removes the highlight.
                bokehItemAdapter.selected_position = -1
                bokehItemAdapter.notifyDataSetChanged()
            }

            R.id.apply_blur -> {
                hideSliderAndBottomView()

                // The same outputBitmap object is posted. This fragment's tick observer copies it,
                // so later drawing into outputBitmap does not change what was applied.
                touchblurActivityViewModel.getTickClicked().postValue(outputBitmap)
                bokehItemAdapter.selected_position = -1
                bokehItemAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Only logs when the fragment becomes visible in its container and does nothing else.
        if (menuVisible) {
            Log.d("LiveFrag", " bokeh")
        }
    }
}
