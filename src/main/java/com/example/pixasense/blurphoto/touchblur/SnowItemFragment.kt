/*
 * Lets the user pick a snow overlay from a horizontal list and blends it onto a photo through an
 * RsCreateSnowBitmap helper, handing each result to the shared touchblurActivityViewModel.
 * newInstance supplies the RenderScript and the start bitmaps, and onViewCreated builds the
 * helper, copies the bitmaps and wires the listeners. When the listener callback onSavedPath hands
 * over a snow bitmap, setSnowBitmap loads every allocation and draws. Mask changes, the opacity
 * seekbar and the overlay switch then redraw into the same outputBitmap. The snow adapter's
 * selected_position acts as shared state: -1 means nothing is chosen, and the mask and seekbar
 * handlers skip redrawing in that case.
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

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.pixasense.blurphoto.Adapter.SnowItemAdapterKt
import com.example.pixasense.blurphoto.R
import com.example.torremex.blurphoto.renderscript.RsCreateSnowBitmap
import com.example.torremex.blurphoto.touchblur.BaseItemFragment
import com.example.pixasense.blurphoto.utils.BitmapUtility
import com.example.pixasense.blurphoto.utils.BitmapUtils
import com.example.pixasense.blurphoto.viewextensions.fadeIn
import com.ixdetix.study.purchase.BillingManagerCustom
import com.ixdetix.study.purchase.ad.CustomRewardedAd
import com.ixdetix.study.purchase.firebasedata.PrefsUtil
import com.ixdetix.study.purchase.firebasedata.Snow
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams

class SnowItemFragment : BaseItemFragment(),View.OnClickListener,
    SnowItemAdapterKt.SnowItemListener {
    private var renderScript: RenderScript?=null
    /**
     * Holds the purchase state seen at the last resume, so handleSubscription only refreshes the
     * list while the user was not yet subscribed.
     */
    private var isSubscribed = false
    /**
     * Stays null unless newInstance sets it, and initData() reads it to build the working bitmaps.
     */
    private var initData: TouchblurInitData?=null
    private var originalBitmap:Bitmap?=null
    /**
     * The helper draws into this bitmap, and the same instance is passed to setOutputData and
     * tickClicked each time.
     */
    private var outputBitmap:Bitmap?=null
    private var maskBitmap: Bitmap?=null
    internal lateinit var snowItemAdapter: SnowItemAdapterKt
    internal lateinit var snowItemList: List<Snow>
    private var rsCreateSnowBitmap: RsCreateSnowBitmap?=null
    /**
     * Mirrors the switch, and setSnowBitmap passes it to the helper again so a new snow item keeps
     * the current mode.
     */
    private var isFulloverlay = true
    /**
     * changeOpacity divides by 100, so a seek value of 100 gives opacity 1.0 and 50 gives 0.5.
     */
    private var seekvalue = 100.0f

    /**
     * Binds the snow list from PrefsUtil to the adapter, and keeps the adapter in a field because
     * the click, mask and seekbar handlers read its selected_position.
     */
    private fun addsnowItems() {
        val snow = PrefsUtil.getEffectsItemsData().effects.snow
        snowItemList = snow
        snowItemAdapter=
            SnowItemAdapterKt(snow, requireContext())
        snowItemAdapter.setSnowItemListener(this)
        val layoutManager = LinearLayoutManager(requireContext())
        layoutManager.orientation = RecyclerView.HORIZONTAL;
        requireView().findViewById<RecyclerView>(R.id.touchblur_recyclerview).layoutManager =
            layoutManager
        requireView().findViewById<RecyclerView>(R.id.touchblur_recyclerview).adapter =
            snowItemAdapter
    }
    /**
     * If the user was unsubscribed and now has a purchase or has watched the rewarded ad, the list
     * is rebound so items redraw. Only the purchase state is stored, so the rewarded-ad check runs
     * again on each resume.
     */
    private fun handleSubscription() {
        if (!isSubscribed) {
            if (BillingManagerCustom.isAnyItemPurchased() || CustomRewardedAd.isRewardedAdShownForTouchBlur()) {
                snowItemAdapter.notifyDataSetChanged()
            }
        }
        isSubscribed = BillingManagerCustom.isAnyItemPurchased()
    }
    /**
     * Hides the seekbar, the next/apply row and the switch. onSnowItemClicked shows them again
     * when the seekbar is gone.
     */
    private fun hideSliderAndBottomView() {
        requireView().findViewById<RelativeLayout>(R.id.seekbar_layout).setVisibility(View.GONE)
        requireView().findViewById<ConstraintLayout>(R.id.next_btn_layout).setVisibility(View.GONE)
        requireView().findViewById<SwitchCompat>(R.id.switchbtn).setVisibility(View.GONE)
    }

    /**
     * Makes mutable copies (copy with true), so drawing never writes into the caller's bitmaps.
     * The output starts as a copy of the original, and initData must be set before this runs.
     */
    private fun initData() {
        maskBitmap = initData?.maskBitmap?.copy(initData?.maskBitmap!!.getConfig(), true);
        originalBitmap = initData?.orginalBitmap?.copy(initData?.orginalBitmap!!.getConfig(), true);
        outputBitmap = originalBitmap?.copy(originalBitmap!!.getConfig(), true);
    }

    /**
     * Scales the 0–100 slider value to the helper's opacity, redraws, and republishes
     * outputBitmap.
     */
    fun changeOpacity(opacity: Float) {
        if (rsCreateSnowBitmap != null) {
        rsCreateSnowBitmap?.opacity = opacity/100
        }
        rsCreateSnowBitmap?.draw()
      touchblurActivityViewModel.setOutputData(outputBitmap!!)
    }

    fun getRsCreateSnowBitmap(): RsCreateSnowBitmap? {
        return rsCreateSnowBitmap
    }

    fun setRsCreateSnowBitmap(rsCreateSnowBitmap: RsCreateSnowBitmap?) {
        this.rsCreateSnowBitmap = rsCreateSnowBitmap
    }

    /**
     * Cross and tick both hide the controls and reset the selection to -1, which stops later mask
     * and seekbar redraws. Tick also posts the current outputBitmap, while cross only posts true.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btnCross -> {
                hideSliderAndBottomView()
                touchblurActivityViewModel.crossClicked.postValue(true)
                snowItemAdapter.selected_position=-1
                snowItemAdapter.notifyDataSetChanged()
            }
            R.id.apply_blur -> {
                hideSliderAndBottomView()
                touchblurActivityViewModel.tickClicked.postValue(outputBitmap)
                snowItemAdapter.selected_position=-1
                snowItemAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_snow_item, container, false)
    }

    /**
     * Frees the helper's RenderScript resources with the view, and onViewCreated creates a new
     * helper when the view is rebuilt.
     */
    override fun onDestroyView() {
        if (rsCreateSnowBitmap != null) {
            if (rsCreateSnowBitmap != null) {
                rsCreateSnowBitmap!!.destroy()
            }
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        handleSubscription()
    }

    /**
     * Resizes the snow image to the original photo's width and height so the snow layer matches
     * the pixel size of the bitmaps it is blended with.
     */
    override fun onSavedPath(bitmap: Bitmap) {
        setSnowBitmap(
            BitmapUtils.resizeBitmapnew(
                bitmap,
                originalBitmap!!.getWidth(),
                originalBitmap!!.getHeight()
            )
        )
    }


    override fun onShowSubscription() {
      showRewardedOrSubsCriptonPage()
    }

    /**
     * Centres the tapped item by scrolling the list by the gap between the screen centre and the
     * item centre. Example: screen width 1080, item at x=100 with width 200 gives distanceX = 540
     * - 200 = 340, and smoothScrollBy(-340) moves the item's centre to x=540.
     */
    override fun onSnowItemClicked(view: View, position: Int, snow: Snow) {
        touchblurActivityViewModel.isItemCLicked().postValue(true)
        val resolution = BitmapUtility.getScreenResolution(requireContext())
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val locationX = location[0]  // X-coordinate of the View
        val locationY = location[1]  // Y-coordinate of the View
        var distanceX = (resolution!!.x/2)-(locationX + (view.width / 2))

        Log.d("OnClick", "position : $position   $distanceX x ${resolution.x}   $locationX")
        requireView().findViewById<RecyclerView>(R.id.touchblur_recyclerview).smoothScrollBy(-distanceX, 0)
        /* fade slider view and show */
        if (requireView().findViewById<RelativeLayout>(R.id.seekbar_layout)!=null &&
            requireView().findViewById<RelativeLayout>(R.id.seekbar_layout)!!.visibility == View.GONE
        ) {
            requireView().findViewById<RelativeLayout>(R.id.seekbar_layout)
                .fadeIn()
            requireView().findViewById<ConstraintLayout>(R.id.next_btn_layout)
                .fadeIn()
            requireView().findViewById<SwitchCompat>(R.id.switchbtn)
                .visibility = View.VISIBLE
        }
    }

    /**
     * Creating the helper is wrapped in try, so if it throws, the error is printed and
     * rsCreateSnowBitmap stays null.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.titletxt).text = "Snow"
        try {
            rsCreateSnowBitmap = RsCreateSnowBitmap(renderScript!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        requireView().findViewById<RecyclerView>(R.id.touchblur_recyclerview).fadeIn()
        Log.d("FragmentStatus","snow")
        requireView().findViewById<ImageView>(R.id.btnCross).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.apply_blur).setOnClickListener(this)
        // addsnowItems and initData run before the observers are registered, because the observers
        // read snowItemAdapter and the bitmaps.
        addsnowItems()
        initData()
        // Always stores the new mask, but redraws only while an item is selected. Any null bitmap
        // or helper throws inside the try and is only printed.
        touchblurActivityViewModel.getChangedMaskData().observe(getViewLifecycleOwner(),object :
        Observer<Bitmap?> {
            override fun onChanged(t: Bitmap?) {
                maskBitmap = t
                try {
                    /* maskChanged data */
                      if (snowItemAdapter.selected_position != -1) {
                          rsCreateSnowBitmap!!.allocateMaskBitmapData(maskBitmap!!)
                          rsCreateSnowBitmap!!.draw()
                          touchblurActivityViewModel.setOutputData(outputBitmap!!)
                      }
                } catch (e: Exception) {
                    e.printStackTrace();
                }
            }
        })
        // After an apply, the applied result becomes the new original and is loaded into the
        // helper, so the next snow effect builds on it.
        touchblurActivityViewModel.getTickClicked().observe(getViewLifecycleOwner()
        ,object : Observer<Bitmap?> {
        override fun onChanged(t: Bitmap?) {
        Log.d("CrossCheck"," snow getTickClicked : ");
        originalBitmap = t!!.copy(t.getConfig(), true)
        if (rsCreateSnowBitmap != null) rsCreateSnowBitmap?.allocateInputData(originalBitmap!!)
        }
        })

        // Records every seek value, but applies opacity only while an item is selected.
        requireView().findViewById<IndicatorSeekBar>(R.id.snowseekbar)
            .setOnSeekChangeListener(object : OnSeekChangeListener {
                override fun onSeeking(seekParams: SeekParams?) {
                    seekParams?.let {
                        seekvalue = it.progressFloat
                        try {
                            Log.d("FilterTest","seek ok.... snow"+seekvalue)
                            // Set opacity to seekValue
                            if (snowItemAdapter.selected_position != -1) {
                                changeOpacity(seekvalue)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {
                    // Not implemented
                }
                override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {
                    // Not implemented
                }
            })
        // Switches the helper's full-overlay mode, redraws, and republishes the output whether or
        // not an item is selected.
        requireView().findViewById<SwitchCompat>(R.id.switchbtn).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(p0: CompoundButton?, isswitched: Boolean) {
                Log.d("SwitchBtnTst",""+isswitched)
                isFulloverlay = isswitched
                try {
                    if (rsCreateSnowBitmap!= null)
                        rsCreateSnowBitmap?.isFulloverlay = isFulloverlay
                    rsCreateSnowBitmap?.draw()
                    touchblurActivityViewModel.setOutputData(outputBitmap!!)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        })
    }
    /**
     * Only logs when this page becomes the visible menu page.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            Log.d("LiveFrag",  " snow")
        }
    }

    /**
     * Loads input, snow, mask and output allocations before draw, so the first draw after choosing
     * an item uses the current photo and mask. Any exception is printed and no output is
     * published.
     */
    fun setSnowBitmap(snowBitmap: Bitmap?) {
        try {
             if (rsCreateSnowBitmap!= null)
                 rsCreateSnowBitmap?.isFulloverlay = isFulloverlay
                    rsCreateSnowBitmap?.allocateInputData(originalBitmap!!)
                    rsCreateSnowBitmap?.allocatesnowImageData(snowBitmap!!)
                    rsCreateSnowBitmap?.allocateMaskBitmapData(maskBitmap!!)
                    rsCreateSnowBitmap?.allocateOutputData(outputBitmap!!)
                    rsCreateSnowBitmap?.draw()
                    touchblurActivityViewModel.setOutputData(outputBitmap!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    companion object {
         /**
          * Sets renderScript and initData straight on the new instance rather than through an
          * arguments Bundle.
          */
         fun newInstance(renderScript: RenderScript, initData: TouchblurInitData): SnowItemFragment {
            val fragment = SnowItemFragment()
            fragment.renderScript = renderScript
            fragment.initData = initData
            return fragment
        }
    }
}
