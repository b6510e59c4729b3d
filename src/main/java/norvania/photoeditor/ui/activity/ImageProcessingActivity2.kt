/*
 * Runs a photo editing screen. It decodes the image from a URI after the first layout pass, turns
 * it by EXIF or intent rotation, and shows it in an ImageProcessingView above a five-tab bottom
 * menu. The tab fragments drive the screen only through EditViewModel LiveData. Each observer
 * shows or hides the tab bar, save button and seek bar, sets a live GPU preview filter through
 * applyFilter, or runs a crop or rotation session held in currentAction. A tick event bakes the
 * preview into mImage with setImage, which becomes the committed image. A cross event puts mImage
 * back on screen and resets the preview to an identity ImageFilter. Saving hands the image to
 * SavingActivity through Datacontroller, and a result carrying the home flag closes this screen.
 */
package norvania.photoeditor.ui.activity

import android.annotation.TargetApi
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Color
import androidx.exifinterface.media.ExifInterface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.renderscript.RenderScript
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.example.editpagedemo.ConstantsEditing
import com.example.editpagedemo.SaveFormate
import com.example.editpagedemo.SavingActivity
import com.example.editpagedemo.adids.AdIds
import com.example.editpagedemo.dialog.BackDialogListener
import com.example.editpagedemo.dialog.DialogType
import com.example.editpagedemo.dialog.TorremexDialog
import com.example.editpagedemo.utils.Datacontroller
import com.example.editpagedemo.utils.InterstitialAdCustom
import com.example.pixasense.blurphoto.unmaterialtab.tabs.RoundTabLayout
import com.example.pixasense.blurphoto.viewextensions.fadeIn
import com.example.pixasense.blurphoto.viewextensions.fadeOut
import com.example.pixasense.blurphoto.viewextensions.fadeOutInvisible
import com.example.pixasense.blurphoto.viewextensions.hideView
import com.google.android.gms.ads.AdView
import com.google.firebase.crash.FirebaseCrash
import com.ixdetix.study.purchase.BillingManagerCustom
import com.ixdetix.study.purchase.SubscriptionActivity
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams

import norvania.com.imageprocessing.ImageProcessingView
import norvania.com.imageprocessing.ImageProcessor
import norvania.com.imageprocessing.ImageProcessor.getFiltratedBitmap
import norvania.com.imageprocessing.filter.ImageFilter
import norvania.com.imageprocessing.filter.blend.SourceOverBlendFilter
import norvania.com.imageprocessing.filter.colour.BrightnessFilter
import norvania.com.imageprocessing.filter.colour.ContrastFilter
import norvania.com.imageprocessing.filter.colour.GammaFilter
import norvania.com.imageprocessing.filter.colour.HighlightShadowFilter
import norvania.com.imageprocessing.filter.colour.HueFilter
import norvania.com.imageprocessing.filter.colour.SaturationFilter
import norvania.com.imageprocessing.filter.colour.SepiaFilter
import norvania.com.imageprocessing.filter.colour.WhiteBalanceFilter
import norvania.photoeditor.R
import norvania.photoeditor.actions.BaseAction
import norvania.photoeditor.actions.CropAction
import norvania.photoeditor.actions.RotationAction
import norvania.photoeditor.blur.StackBlurManager
import norvania.photoeditor.bottom_menus.BaseItemFragment2
import norvania.photoeditor.bottom_menus.BottomAction
import norvania.photoeditor.bottom_menus.EditViewModel
import norvania.photoeditor.bottom_menus.crop.CropItemFragment
import norvania.photoeditor.bottom_menus.enhence.EnhenceItemFragment
import norvania.photoeditor.bottom_menus.enhence.EnhenceItemList.EnhenceItem
import norvania.photoeditor.bottom_menus.filter.FilterEffectsItemFragment
import norvania.photoeditor.bottom_menus.frame.FrameItemFragment
import norvania.photoeditor.bottom_menus.rotate.RotatItemFragment
import norvania.photoeditor.config.ALog
import norvania.photoeditor.listener.ApplyFilterListener
import norvania.photoeditor.listener.OnDoneActionsClickListener
import norvania.photoeditor.model.FilterInfo
import norvania.photoeditor.task.ApplyFilterTask
import norvania.photoeditor.utils.ImageDecoder
import norvania.photoeditor.utils.PhotoUtils
import norvania.photoeditor.utils.TempDataContainer

import java.util.Stack

import kotlin.math.max

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * onCreate wires every view, observer and tab. The image loads later, at the first global layout,
 * so mImage and the photo view size stay unset until then.
 */
class ImageProcessingActivity2 : AppCompatActivity() {

    /**
     * Writable copy of the frame overlay last picked in the Frame tab. While non-null, a frame
     * preview is pending: tick blends it into mImage and clears it, and cross recycles it.
     */
    var frameBitmap: Bitmap? = null
    private var mDoneButton: View? = null
    var normalImageView: ImageView? = null
        private set
    private var mImageLayout: FrameLayout? = null
    private var mBottomLayout: FrameLayout? = null
    var photoViewHeight = 0
        private set
    var photoViewWidth = 0
        private set
    var imageUri: Uri? = null
        private set
    /**
     * The running crop or rotation session. Its actionName decides whether an incoming event
     * creates a new action or goes to the existing one. Tick and cross detach it and clear it with
     * resetCurrentAction.
     */
    var currentAction: BaseAction? = null
    /**
     * Last filter passed to applyFilter. It is compared by reference, so handing in the same
     * instance again does not re-render.
     */
    var filter: ImageFilter? = null
    var isEditingImage: Boolean = false
        private set
    /**
     * Latest mask from cropMaskLivedata. The crop tick passes it to applyCrop, and a newly
     * attached CropAction is shown it.
     */
    private var cropMaskBitmap: Bitmap? = null

    private var mGuideLayout: View? = null
    private var mFirstGuideView: TextView? = null
    private var mSecondGuideView: TextView? = null
    var imageProcessingView: ImageProcessingView? = null
        private set
    var editingImagePath: String?=null
        private set

    /**
     * onEnhenceItemClicked replaces the whole stack. The top item is the one being adjusted, and
     * the enhance tick bakes every item's filter in iteration order.
     */
    var enhancestack = Stack<EnhenceItem>()
        internal set



    /**
     * Maps pager positions to menu fragments: 0 Effects, 1 Enhance, 2 Crop, 3 Rotate, and any
     * other position Frame. Position 0 always returns the single filterEffectFragment built at the
     * end of onCreate. Every other position gets a new instance per call, and the pager adapter
     * asks only when it has no fragment for that page.
     */
    private fun getCurrentFragment(pos: Int):  BaseItemFragment2 {
        return if(pos == Companion.DEFAULT_SELECTED_ACTION_INDEX)
            filterEffectFragment
        else if(pos == 1){
            EnhenceItemFragment.newInstance()
        }
        else if(pos == 2){
            CropItemFragment.newInstance()
        }
        else if(pos == 3){
            RotatItemFragment.newInstance()
        } else {
            FrameItemFragment.newInstance()
        }
    }


    /**
     * Read once in onCreate from the billing manager. When true, the interstitial ad is neither
     * shown nor requested.
     */
    private var isPurchased=false
    /**
     * Clears TempDataContainer, then waits for the photo layout to be measured before decoding.
     * The thumbnail and scale helpers divide by photoViewWidth and photoViewHeight, so those must
     * be filled first. The listener removes itself after its first call even when no image was
     * loaded, so a later layout pass loads nothing.
     */
    private fun initInfo() {
        TempDataContainer.getInstance().clear()
        val myLayout = mPhotoViewLayout
        myLayout?.viewTreeObserver?.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {

                @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                override fun onGlobalLayout() {
                    // The size is recorded before the orientation test, so it is filled in
                    // landscape too.
                    photoViewWidth = mPhotoViewLayout!!.width
                    photoViewHeight = mPhotoViewLayout!!.height
                    val dm = DisplayMetrics()
                    windowManager.defaultDisplay.getMetrics(dm)

                    ALog.d(
                        TAG,
                        "onGlobalLayout, mPhotoViewWidth=" + photoViewWidth + ", mPhotoViewHeight=" + photoViewHeight + ", displayWidth=" + dm.widthPixels + ", displayHeight=" + dm.heightPixels
                    )

                    // the image is only loaded in portrait orientation
                    if (dm.heightPixels >= dm.widthPixels && imageUri != null) {
                        // Decodes without any rotation. Rotation and flip are applied below.
                        val bitmap =
                            ImageDecoder.decodeUriToBitmap(this@ImageProcessingActivity2, imageUri)
                        if (bitmap == null) {
                            finish()
                        }

                        // Only the three plain rotation tags give an angle. Any other orientation
                        // value, flip tags included, gives 0.
                        var mImageRot = 0
                        try {
                            // Reads EXIF from the path part of the URI. A null path fails at !!,
                            // and that failure, like any read failure, is caught and leaves the
                            // angle at 0.
                            val exif = ExifInterface(imageUri!!.path!!)
                            val orientation = exif.getAttributeInt(
                                ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_NORMAL
                            )
                            mImageRot = if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                                90
                            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                                180
                            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                                270
                            } else {
                                0
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // The intent extra wins over EXIF when present. For example, EXIF 90 with
                        // an extra of 0 gives 0, and the image is shown unturned.
                        mImageRot = intent.getIntExtra(ROTATION_KEY, mImageRot)
                        val flipImage = intent.getBooleanExtra(EXTRA_FLIP_IMAGE, false)

                        ALog.d(TAG, "onGlobalLayout, mImageRot=$mImageRot, flip=$flipImage")
                        // Only a positive angle goes through rotateImage, so with angle 0 the flip
                        // extra has no effect and the bitmap is used as decoded.
                        if (mImageRot > 0) {
                            mImage = PhotoUtils.rotateImage(bitmap, mImageRot, flipImage)
                            // The source is recycled only when rotateImage returned a different
                            // bitmap, so mImage is never the recycled one.
                            if (mImage != bitmap) {
                                bitmap!!.recycle()
                                System.gc()
                            }
                        } else {
                            mImage = bitmap
                        }

                        if (mImage == null) {
                            finish()
                        }


                        imageProcessingView?.setImage(mImage)
                    }

                    mPhotoViewLayout!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })
    }


    /**
     * Builds the tab bar. Tab titles come from PagerAdapter.titles through setupWithViewPager.
     */
    private fun initTab() {

        val vpPager = findViewById<ViewPager>(R.id.viewPager)

        // Only the visible page is resumed.
        val adapterViewPager = PagerAdapter(supportFragmentManager,FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)

        vpPager.adapter = adapterViewPager

        // Give the TabLayout the ViewPager
        val tabLayout = findViewById<RoundTabLayout>(R.id.tabLayout)!!
        tabLayout.setupWithViewPager(vpPager)
    }

    /**
     * Turns the packed ARGB resource colour into four 0–1 floats for the GL view. For example, a
     * channel value of 128 becomes 128/255 ≈ 0.502.
     */
    private fun setImageProcessingViewBackgroundColor() {
        val color = getResources().getColor(R.color.edit_back);
        val red = Color.red(color) / 255.0f; // Normalize red component to [0, 1]
        val green = Color.green(color) / 255.0f; // Normalize green component to [0, 1]
        val blue = Color.blue(color) / 255.0f; // Normalize blue component to [0, 1]
        val alpha = Color.alpha(color) / 255.0f; // Normalize alpha component to [0, 1]

        imageProcessingView!!.setBackground(red, green, blue, alpha);
    }


    /**
     * Shows the interstitial only for users with no purchase.
     */
    private fun showAd() {
        if (!isPurchased){
            InterstitialAdCustom.getInterstitialAdInstance().showAd();
        }
    }

    /**
     * Reuses the one dialog made in onCreate and sets a new listener on every call. Confirming
     * closes the activity without saving. Declining only dismisses the dialog.
     */
    private fun showAlert(){

        backDialog!!.setListener(object :BackDialogListener{
            override fun onPositiveButtonClicked() {
                backDialog!!.dismiss()
                finish()
            }

            override fun onNegativeButtonClicked() {
                backDialog!!.dismiss()
            }
        })

        backDialog!!.show()
    }

    private lateinit var viewmodel: EditViewModel
    private var mPhotoViewLayout: RelativeLayout? = null
    private var backDialog:TorremexDialog ?=null

    private lateinit var filterEffectFragment: FilterEffectsItemFragment


    /**
     * Views and dialog are bound before initInfo and the observers, because those read the fields
     * at once.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit2)
        // If RenderScript cannot be created, renderScript stays null, and that null is what the
        // crop tick passes to applyCrop.
        try {
            renderScript = RenderScript.create(this)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        val imageUriStr = intent.getStringExtra(IMAGE_URI_KEY)
        imageUri = Uri.parse(imageUriStr)
        isEditingImage = intent.getBooleanExtra(IS_EDITING_IMAGE_KEY, false)

        editingImagePath=intent.getStringExtra(EXTRA_EDITING_IMAGE_PATH)

        backDialog= TorremexDialog(this,DialogType.BACK_PRESSED)

        isPurchased= BillingManagerCustom.isAnyItemPurchased()

        imageProcessingView = findViewById(R.id.imageProcessingView)
        // The whole image fits inside the view without cropping.
        imageProcessingView!!.scaleType = ImageProcessor.ScaleType.CENTER_INSIDE
        setImageProcessingViewBackgroundColor()

        normalImageView = findViewById(R.id.sourceImage)
        mImageLayout = findViewById(R.id.imageViewLayout)
        mPhotoViewLayout = findViewById(R.id.photoViewLayout)
        mBottomLayout = findViewById(R.id.bottomLayout)
        backButton=findViewById(R.id.back_button)
        backButton?.setOnClickListener{
            showAlert()
        }

        mDoneButton = findViewById<View>(R.id.btn_save)
        mDoneButton!!.setOnClickListener{
            // Saves through the image getter, which decodes the URI again if mImage is null or
            // recycled.
            saveImage(image)
        }

        mGuideLayout = findViewById(R.id.guideLayout)
        // After recreation, mImage in the new instance starts null, so the same layout-driven load
        // as a first start is used.
        if (savedInstanceState != null) {
            // A new instance has no image in memory; it is loaded again as on the first start.
            if (mImage == null) {
                initInfo()
            }
            imageProcessingView!!.setImage(mImage)
        } else {
            initInfo()
        }
        if(!isPurchased) {
            showAd()
            InterstitialAdCustom.getInterstitialAdInstance().initInterstitalAd(
                AdIds.INTERSTITIAL_AD_SAVE_PAGE,
                this
            );
        }



        initTab()


        // Scoped to this activity, so any caller using this activity as the owner gets the same
        // instance and its LiveData.
        viewmodel= ViewModelProvider(this).get(EditViewModel::class.java)


        // Opening a filter group hides the tab bar, keeping its space.
        viewmodel.filterGroupIndex.observe(this, Observer {

            var tablayout=findViewById<RelativeLayout>(R.id.tabRootView)

            tablayout.fadeOutInvisible()

        })
        // Cancel in the Effects tab. Only the preview is dropped by swapping in an identity
        // filter, and mImage is untouched.
        viewmodel.isCrossClickedFilter.observe(this, Observer {

            var saveButton=findViewById<RelativeLayout>(R.id.btn_save)
            saveButton.fadeIn()


            applyFilter(ImageFilter())
            Log.d("CropTest", "cross : filter ")
            if (currentAction != null) {
                currentAction!!.onDetach()
            }

        })

        // Confirm in the Effects tab. The task asks the listener for a filtered bitmap, then calls
        // onFinishFiltering.
        viewmodel.isTickClickedFilter.observe(this, Observer {

            var saveButton=findViewById<RelativeLayout>(R.id.btn_save)
            saveButton.fadeIn()

            ApplyFilterTask(this@ImageProcessingActivity2, object : ApplyFilterListener {
                override fun onFinishFiltering() {
                    // Inside this listener, the one-argument call resolves to the activity's
                    // applyFilter(ImageFilter). Resetting the live filter to identity stops the
                    // filter showing on top of the baked result.
                    applyFilter(ImageFilter())
                }

                override fun applyFilter(): Bitmap? {
                    try {
                        // filter here is the activity field. A null filter, a null result or an
                        // exception all fall back to the unfiltered image.
                        val bitmap = if (filter != null) ImageProcessor.getFiltratedBitmap(image, filter) else null
                        return bitmap ?: image
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        return image
                    }

                }
            }).execute()

        })



        // Cancel in the other tabs. Showing mImage again discards any enhance or frame preview,
        // because those previews only changed the view and never mImage. The crop or rotation
        // session is then detached and dropped, and a pending frame is recycled.
        viewmodel.crossClicked.observe(this, Observer {
            var saveButton=findViewById<RelativeLayout>(R.id.btn_save)
            saveButton.fadeIn()

            var seekbarLayout=findViewById<RelativeLayout>(R.id.seekBarLayout)
            seekbarLayout.hideView()

            var tablayout=findViewById<RelativeLayout>(R.id.tabRootView)

            tablayout.fadeIn()

            if (imageProcessingView != null) imageProcessingView!!.setImage(mImage)

            applyFilter(ImageFilter())
            Log.d("CropTest", "cross : ")
            if (currentAction != null) {
                currentAction!!.onDetach()
            }
            resetCurrentAction()

            if (frameBitmap != null) {
                frameBitmap!!.recycle()
                frameBitmap = null
            }

        })

        // Confirm in the other tabs, chosen by the BottomAction sent. Each branch commits through
        // setImage so mImage holds the result.
        viewmodel.tickClicked.observe(this, Observer {

            var saveButton=findViewById<RelativeLayout>(R.id.btn_save)
            saveButton.fadeIn()

            var seekbarLayout=findViewById<RelativeLayout>(R.id.seekBarLayout)
            seekbarLayout.hideView()

            var tablayout=findViewById<RelativeLayout>(R.id.tabRootView)

            tablayout.fadeIn()


            // The identity filter goes first so the selected item's live filter is not shown again
            // over the baked image. java.util.Stack iterates bottom to top, so for [Brightness,
            // Contrast] brightness is baked first, then contrast on its output.
            if (it == BottomAction.Enhance) {
                applyFilter(ImageFilter())
                val iterator: Iterator<EnhenceItem?> = enhancestack.iterator()
                var bmp = image?.copy(image?.config, true)
                while (iterator.hasNext()) {
                    val item: EnhenceItem? = iterator.next()
                    bmp = getFiltratedBitmap(
                        bmp, item?.imageFilter!!
                    )

                }
                if(bmp!=null) setImage(bmp, true)

                // Tells the enhance menu to reset its own data now that the values are baked.
                viewmodel.resetEnhancedata.postValue(true); // reset enhence

            } else if (it == BottomAction.Frame) {


                // Blends the pending frame over a copy of mImage and commits it. Clearing
                // frameBitmap keeps a later cross from recycling it.
                if (frameBitmap != null) {
                    val blendFilter = SourceOverBlendFilter()
                    blendFilter.bitmap = frameBitmap
                    setImage(getFiltratedBitmap(mImage?.copy(mImage?.config, true), blendFilter),true)
                    frameBitmap = null
                }


            } else {

                // Needs a live session. The cast assumes the session type matches the tab. After
                // applying, the session is detached and cleared, so the next crop or rotate event
                // builds a fresh action.
                if (currentAction != null) {
                    if (it == BottomAction.Crop) {


                        Log.d(
                            "ForegroundBitmap 4",
                            "H : " + cropMaskBitmap?.height + " W : " + cropMaskBitmap?.width
                        )
                        (currentAction as CropAction).applyCrop(cropMaskBitmap, false, renderScript)
                        if (currentAction != null) {
                            currentAction!!.onDetach()
                        }
                        resetCurrentAction()




                    } else if (it == BottomAction.Rotation) {
                        (currentAction as RotationAction).apply(false)
                        currentAction!!.onDetach()
                        resetCurrentAction()
                    }


                }}
        })

        // A tap on an enhance item. The top of the incoming stack becomes the selected item, the
        // slider takes that item's range and stored value, and applyEnhance previews the result.
        viewmodel.onEnhenceItemClicked.observe(this
        ) {

            var saveButton=findViewById<RelativeLayout>(R.id.btn_save)
            saveButton.fadeOut()

            enhancestack=it
            enhenceSelectedItem = it.peek()
            enhenceSelectedItem.let {
                var tablayout=findViewById<RelativeLayout>(R.id.tabRootView)
                tablayout.hideView()

                var seekbarLayout=findViewById<RelativeLayout>(R.id.seekBarLayout)
                seekbarLayout.fadeIn()

                findViewById<IndicatorSeekBar>(R.id.seekBar).max =
                    enhenceSelectedItem?.sliderUpperValue!!
                findViewById<IndicatorSeekBar>(R.id.seekBar).min =
                    enhenceSelectedItem?.sliderLowerValue!!
                findViewById<IndicatorSeekBar>(R.id.seekBar).progress =
                    enhenceSelectedItem?.sliderCurrentValue!!
                Log.d("EnhanceTest", "" + enhenceSelectedItem?.title)
                applyEnhance()

            }

        }

        // Maps the slider to the selected item's own filter, which applyEnhance made the live
        // filter. Changing it in place and calling requestRender updates the preview without
        // rebaking. Only Brightness ignores case in its title test.
        val seekBar = findViewById<IndicatorSeekBar>(R.id.seekBar)
        seekBar.onSeekChangeListener=object :OnSeekChangeListener{
            override fun onSeeking(seekParams: SeekParams?) {


                // The value is stored back into the item so it survives reselection and the
                // enhance tick. A title matching no branch below only stores the value.
                enhenceSelectedItem?.sliderCurrentValue = seekParams!!.progress

                if (enhenceSelectedItem?.title?.equals(
                        "Brightness",
                        ignoreCase = true
                    )!!
                ) {
                    // Fraction of the upper bound: 50 of 100 gives 0.5.
                    val value = (enhenceSelectedItem?.sliderCurrentValue!!.toFloat()
                            / enhenceSelectedItem?.sliderUpperValue!!.toFloat())
                    Log.d("Seekbar", "value : $value")
                    (enhenceSelectedItem?.imageFilter as BrightnessFilter).setBrightness(value)
                    imageProcessingView?.requestRender()
                } else if (enhenceSelectedItem?.title.equals("Contrast")) {
                    // Scaled to 0–4 of the upper bound: 25 of 100 gives 1.0.
                    val value = ((enhenceSelectedItem?.sliderCurrentValue!! * 4f)
                            / enhenceSelectedItem?.sliderUpperValue!!.toFloat())
                    Log.d("Seekbar contrast", "value : $value")
                    (enhenceSelectedItem?.imageFilter as ContrastFilter).setContrast(value)
                    imageProcessingView?.requestRender()
                } else if (enhenceSelectedItem?.title.equals("Saturation")) {
                    // Offset by 1, so 0 gives 1.0 and a full slider gives 2.0.
                    val value =
                        enhenceSelectedItem!!.sliderCurrentValue.toFloat() / enhenceSelectedItem!!.sliderUpperValue.toFloat() + 1
                    Log.d("Seekbar Saturation", "value : $value")
                    (enhenceSelectedItem?.imageFilter as SaturationFilter).setSaturation(value)
                    imageProcessingView?.requestRender()
                } else if (enhenceSelectedItem?.title.equals("Hue")) {
                    // Fraction of a full turn: 50 of 100 gives 180 degrees.
                    val value = (360
                            * enhenceSelectedItem!!.sliderCurrentValue
                                .toFloat()) / enhenceSelectedItem!!.sliderUpperValue.toFloat()
                    Log.d("Seekbar HueFilter", "value : $value")
                    (enhenceSelectedItem?.imageFilter as HueFilter).setHue(value)
                    imageProcessingView?.requestRender()
                } else if (enhenceSelectedItem?.title.equals("Temperature")) {
                    var value: Float
                    // Positive and negative sides use different slopes around 5000: 10 gives 6000
                    // and -10 gives 4300.
                    if ((enhenceSelectedItem!!.sliderCurrentValue.toFloat()
                                >= 0)
                    ) {
                        value =
                            enhenceSelectedItem!!.sliderCurrentValue
                                .toFloat() * 100+5000
                    } else {
                        value = enhenceSelectedItem!!.sliderCurrentValue
                            .toFloat() * 70 + 5000
                    }
                    Log.d("Seekbar Temperature", "value : $value")
                    (enhenceSelectedItem?.imageFilter as WhiteBalanceFilter).setTemperature(value)
                    imageProcessingView?.requestRender()
                } else if (enhenceSelectedItem?.title.equals("Tint")) {
                    // Twice the raw slider value, not scaled by the upper bound.
                    val value =
                        enhenceSelectedItem!!.sliderCurrentValue.toFloat() * 2
                    Log.d("Seekbar Temperature", "value : $value")
                    (enhenceSelectedItem?.imageFilter as WhiteBalanceFilter).setTint(value)
                    imageProcessingView?.requestRender()
                } else if (enhenceSelectedItem?.title.equals("Highlight")) {
                    (enhenceSelectedItem?.imageFilter as HighlightShadowFilter).shadows = 0.0f
                    // Shadows are zeroed first, then the fraction is inverted: 0 gives 1.0 and a
                    // full slider gives 0.0.
                    val value = 1f - enhenceSelectedItem!!.sliderCurrentValue
                        .toFloat() / enhenceSelectedItem!!.sliderUpperValue.toFloat()
                    Log.d("Seekbar HighLight", "value : $value")
                    (enhenceSelectedItem?.imageFilter as HighlightShadowFilter).setHighlights(value)
                    imageProcessingView?.requestRender()
                } else if (enhenceSelectedItem?.title.equals("Shadow")) {
                    // Plain fraction of the upper bound.
                    val value = (enhenceSelectedItem!!.sliderCurrentValue
                        .toFloat() ) / enhenceSelectedItem!!.sliderUpperValue.toFloat()
                    Log.d("Seekbar Shadow", "value : $value")
                    (enhenceSelectedItem?.imageFilter as HighlightShadowFilter).setShadows(value)
                    imageProcessingView?.requestRender()
                } else if (enhenceSelectedItem?.title.equals("Gamma")) {
                    // Scaled to 0–3: 100 of 300 gives 1.0.
                    val value = (3f * enhenceSelectedItem!!.sliderCurrentValue
                        .toFloat()) / enhenceSelectedItem!!.sliderUpperValue.toFloat()
                    Log.d("Seekbar Gamma", "value : $value")
                    (enhenceSelectedItem?.imageFilter as GammaFilter).setGamma(value)
                    imageProcessingView?.requestRender()
                } else if (enhenceSelectedItem?.title.equals("Sepia")) {
                    // Plain fraction of the upper bound.
                    val value = enhenceSelectedItem!!.sliderCurrentValue
                        .toFloat() / enhenceSelectedItem!!.sliderUpperValue.toFloat()
                    Log.d("Seekbar Sepia", "value : $value")
                    (enhenceSelectedItem?.imageFilter as SepiaFilter).setIntensity(value)
                    imageProcessingView?.requestRender()
                }
                Log.d(
                    "EnhanceCheck",
                    "progress : " + enhenceSelectedItem?.sliderCurrentValue
                )



            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {

            }

        }

        // Keeps a writable copy for the frame tick, and previews by blending the frame over a copy
        // of mImage. mImage stays as it was.
        viewmodel.frameBitmapLivedata.observe(this
        ) {
            Log.d("FrameItemFragment", "path : " + it.width + "  " + it.height)
            frameBitmap = it.copy(it.config, true)
            val blendFilter = SourceOverBlendFilter()
            blendFilter.bitmap = it
            if (imageProcessingView != null) {
                imageProcessingView!!.setImage(getFiltratedBitmap(mImage?.copy(mImage?.config, true), blendFilter))
            }
        }


        // The first event while no rotation session runs creates one and goes to attach, not to
        // the turn and flip branch. Later events dispatch on their exact title, and other titles
        // do nothing. When currentAction is null, the null-safe equals is false, so a session is
        // created.
        viewmodel.rotateActionLivedata.observe(this
        ) {
            var saveButton=findViewById<RelativeLayout>(R.id.btn_save)
            saveButton.fadeOut()

            if (!currentAction?.actionName.equals("RotationAction")) {
                Log.d(
                    "RotateTest",
                    "title : " + it.title + "  " + currentAction?.actionName
                )
                currentAction = RotationAction(this@ImageProcessingActivity2)
                if (currentAction != null) {
                    (currentAction as RotationAction).attach(it)
                    var tablayout=findViewById<RelativeLayout>(R.id.tabRootView)
                    tablayout.fadeOutInvisible()
                }
            } else {
                if (it.title.equals("Left")) {
                    (currentAction as RotationAction).rotateLeft()
                } else if (it.title.equals("Right")) (currentAction as RotationAction).rotateRight() else if (it.title.equals(
                        "Vertical"
                    )
                ) (currentAction as RotationAction).flipVer() else if (it.title.equals(
                        "Horizontal"
                    )
                ) (currentAction as RotationAction).flipHor()
            }
        }

        // Starts a crop session only when none is running and shows it the cached mask. Later crop
        // events while it runs change nothing here.
        viewmodel.cropActionLivedata.observe(this
        ) {
            var saveButton=findViewById<RelativeLayout>(R.id.btn_save)
            saveButton.fadeOut()

            if (!currentAction?.actionName.equals("CropAction")) {
                currentAction = CropAction(this@ImageProcessingActivity2)
                if (currentAction != null) {
                    currentAction?.attach()
                    (currentAction as CropAction).showSeltectedItem(cropMaskBitmap)
                    var tablayout=findViewById<RelativeLayout>(R.id.tabRootView)
                    tablayout.fadeOutInvisible()
                }
            }
        }

        viewmodel.cropMaskLivedata.observe(this
        ) {
            // Stored for applyCrop on tick. A cached mask can arrive before the CropAction exists;
            // the action then shows it when it is attached.
            cropMaskBitmap = it
            (currentAction as? CropAction)?.showSeltectedItem(it)
        }


        // A menu item was picked, so the save button and tab bar step aside.
        viewmodel.isItemCLicked.observe(this
        ) {


           var saveButton=findViewById<RelativeLayout>(R.id.btn_save)
            saveButton.fadeOut()


            var tablayout=findViewById<RelativeLayout>(R.id.tabRootView)
            tablayout.fadeOutInvisible()


        }



        // Lets fragments show or hide the tab bar directly.
        viewmodel.shouldShowTabLayout.observe(this, Observer{

            if(it){
                var tablayout=findViewById<RelativeLayout>(R.id.tabRootView)
                tablayout.fadeIn()

            }else{
                var tablayout=findViewById<RelativeLayout>(R.id.tabRootView)
                tablayout.fadeOutInvisible()
            }

        })

        // Only reveals the slider. Its range is set when an item is clicked.
        viewmodel.enhenceSelectedItemPosition.observe(this
        ) {
            var seekbarLayout=findViewById<RelativeLayout>(R.id.seekBarLayout)
            seekbarLayout.fadeIn()

        }


        // Builds a FilterInfo for each command and shows its filter as the live preview.
        viewmodel.filterCmdLivedata.observe(this
        ) {
            var saveButton=findViewById<RelativeLayout>(R.id.btn_save)
            saveButton.fadeOut()


            val info = FilterInfo()
            Log.d("Filtercmd", "" + it)
            info.cmd=it
            applyFilter(info.getImageFilter())

        }


         // Built after initTab, and getCurrentFragment hands out this instance for tab 0.
         filterEffectFragment = FilterEffectsItemFragment.newInstance()
    }


    private var mAdView: AdView?=null


    /**
     * Runs on the main thread, where the stack changes and the view is set, one tap after another.
     * With more than one stacked item, every item except the selected one is baked into a copy of
     * the image. That copy is shown without replacing mImage.
     * The selected item's filter is then set as the live filter, so it is not applied twice and
     * the slider can change it without rebaking.
     */
    fun applyEnhance() {
        // Launching on Main queues the work for a later main-loop turn. Any exception, including a
        // null selected item, is only printed.
        CoroutineScope(Dispatchers.Main).launch {

            try {
                // With one item, nothing is baked and the view keeps what it already shows. Only
                // the live filter changes.
                if (enhancestack.size > 1){
                    val iterator: Iterator<EnhenceItem?> = enhancestack.iterator()
                    var bmp = image?.copy(image?.config, true)
                    while (iterator.hasNext()) {
                        val item: EnhenceItem? = iterator.next()
                        // Items are skipped by title, so any item sharing the selected title is
                        // left out of the bake.
                        if(!item!!.title.equals(enhenceSelectedItem!!.title)) {
                            Log.d("EnhanceTest", "2 : " + item.title)
                            var filter=item.imageFilter!!

                            bmp = getFiltratedBitmap(
                                bmp, filter
                            )
                        }

                    }
                    // Goes only to the view. mImage stays the committed image, so cross and tick
                    // still start from it.
                    setEnhanceImage(
                        bmp!!.copy(
                            bmp.config,
                            true
                        ), false
                    )

                }

                applyFilter(enhenceSelectedItem?.imageFilter!!)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

    }

    private var enhenceSelectedItem : EnhenceItem?=null

    private var renderScript: RenderScript? = null

    private var mImage: Bitmap? = null

    /**
     * Returns the committed bitmap while it is alive. Otherwise it decodes the URI again, without
     * the rotation or flip initInfo applied, and finishes the activity if that still gives null.
     */
    val image: Bitmap?
        get() {
            if (mImage != null && !mImage!!.isRecycled) {
                return mImage
            }
            if (imageUri != null) {
                Log.d(TAG, "imageUri: $imageUri")
                mImage = ImageDecoder.decodeUriToBitmap(this, imageUri)
            }

            if (mImage == null) {
                finish()
            }
            return mImage
        }

    private var backButton: ImageView? = null

    /**
     * Only drops the reference. Callers call onDetach themselves first.
     */
    fun resetCurrentAction() {
        this.currentAction = null
    }


    /**
     * Back goes through the same confirm dialog as the back button.
     */
    override fun onBackPressed() {
        showAlert()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        ALog.d("ImageProcessingActivity", "onRestoreInstanceState")
    }

    /**
     * Forwards resume to each non-null action. A null array skips the loop.
     */
    override fun onResume() {
        super.onResume()
        Log.d("ImageProcessingActivity", "onResume")
        if (mActions != null) {
            for (action in mActions!!) {
                if (action != null) {
                    action.onActivityResume()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (mActions != null) {
            for (action in mActions!!) {
                if (action != null) {
                    action.onActivityPause()
                }
            }
        }
    }

    /**
     * Actions are told before super. Afterwards the blur executor is shut down and RenderScript
     * released.
     */
    override fun onDestroy() {
        if (mActions != null) {
            for (action in mActions!!) {
                if (action != null) {
                    action.onActivityDestroy()
                }
            }
        }
        super.onDestroy()
        ALog.d(TAG, "destroy")
        StackBlurManager.shutdownExecutor()
        renderScript?.destroy()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        ALog.d(TAG, "onConfigurationChanged")
    }

    private var mDoneActionsClickListener: OnDoneActionsClickListener? = null
    /**
     * Indexed by tab position, as the getters below read it: slot 2 holds crop and slot 3 holds
     * rotation.
     */
    private var mActions: Array<BaseAction?>? = null

    /**
     * Null when the array or slot 3 is null. Otherwise slot 3 is cast to RotationAction.
     */
    val rotationAction: RotationAction?
        get() = if (mActions != null && mActions!![3] != null) {
            mActions!![3] as RotationAction
        } else {
            null
        }

    /**
     * Null when the array or slot 2 is null. Otherwise slot 2 is cast to CropAction.
     */
    val cropAction: CropAction?
        get() = if (mActions != null && mActions!![2] != null) {
            mActions!![2] as CropAction
        } else {
            null
        }


    /**
     * Swaps the live preview filter and returns true only for a different instance. Passing the
     * current instance returns false and does not render, so code that edits a filter in place
     * must call requestRender itself, as the slider does.
     */
    fun applyFilter(filter: ImageFilter): Boolean {
        var applied = false
        if (this.filter !== filter) {
            applied = true
            Log.d("CropTest", "okkkk")
            this@ImageProcessingActivity2.filter = filter
            imageProcessingView!!.filter = filter
            imageProcessingView!!.requestRender()

        }

        return applied
    }

    /**
     * A null text, or a missing guide view, leaves that view's text as it was.
     */
    fun setGuideTexts(firstText: String?, secondText: String?) {
        if (mFirstGuideView != null && firstText != null) {
            mFirstGuideView?.text = firstText
        }
        if (mSecondGuideView != null && secondText != null) {
            mSecondGuideView?.text = secondText
        }
    }

    fun setGuideLayoutClickListener(listener: View.OnClickListener?) {
        if (mGuideLayout != null) {
            if (listener != null) {
                mGuideLayout!!.setOnClickListener(listener)
            } else {
                // consume clicks on the guide layout
                mGuideLayout!!.setOnClickListener { }
            }
        }
    }

    /**
     * A hidden first guide stays INVISIBLE and keeps its space, while a hidden second guide is
     * GONE and frees it.
     */
    fun showGuideLayout(showLayout: Boolean, showFirstGuideView: Boolean, showSecondGuideView: Boolean) {
        if (mGuideLayout != null) {
            if (showLayout) {
                mGuideLayout?.visibility  = View.VISIBLE
                if (mFirstGuideView != null) {
                    if (showFirstGuideView) {
                        mFirstGuideView?.visibility  = View.VISIBLE
                    } else {
                        mFirstGuideView?.visibility  = View.INVISIBLE
                    }
                }
                if (mSecondGuideView != null) {
                    if (showSecondGuideView) {
                        mSecondGuideView?.visibility  = View.VISIBLE
                    } else {
                        mSecondGuideView?.visibility  = View.GONE
                    }
                }
            } else {
                mGuideLayout?.visibility  = View.GONE
            }
        }
    }

    /**
     * Replaces whatever the bottom container held with v and slides it in.
     */
    fun attachBottomMenu(v: View) {
        val animation = AnimationUtils.loadAnimation(this,
            R.anim.photo_editor_slide_in_bottom)
        mBottomLayout!!.removeAllViews()
        mBottomLayout!!.addView(v)
        v.startAnimation(animation)
    }

    /**
     * Empties the overlay container. A null view also hides it.
     */
    fun attachMaskView(v: View?) {
        mImageLayout!!.removeAllViews()
        if (v != null) {
            mImageLayout!!.addView(v)
            mImageLayout!!.visibility=View.VISIBLE
        } else {
            mImageLayout!!.visibility = View.GONE
        }
    }

    /**
     * 0 when there is no live image, which makes the scale helpers return 0 too.
     */
    fun getOrginalImageWidth(): Int {
        return if (mImage != null && !mImage!!.isRecycled) mImage!!.width else 0
    }

    fun getOrginalImageHeight(): Int {
        return if (mImage != null && !mImage!!.isRecycled) mImage!!.height else 0
    }

    /**
     * A null or recycled bitmap is reported to the crash reporter and ignored, leaving mImage
     * unchanged. Otherwise the processor's current image is deleted before the new one becomes
     * mImage and goes to the view.
     */
    fun setImage(bmp: Bitmap?,deletImage:Boolean) {
        if (bmp == null || bmp.isRecycled) {
            FirebaseCrash.report(Exception("Set null image or recycled image"))
        } else {

           if (mImage != bmp) {
                if (deletImage) {
                    if (mImage != null && mImage!!.isRecycled) {
                        mImage!!.recycle()
                        mImage = null
                        System.gc()
                    }
                }
            }
            imageProcessingView?.imageProcessor?.deleteImage()
            mImage = bmp
            imageProcessingView!!.setImage(mImage)
        }
    }

    /**
     * Shows a preview bitmap without touching mImage.
     */
    fun setEnhanceImage(bmp: Bitmap?, deletImage:Boolean) {
        imageProcessingView?.imageProcessor?.deleteImage()
        imageProcessingView!!.setImage(bmp)
    }

    val imageWidth: Int
        get() = if (mImage != null && !mImage!!.isRecycled) mImage!!.width else 0

    val imageHeight: Int
        get() = if (mImage != null && !mImage!!.isRecycled) mImage!!.height else 0

    /**
     * Returns how much the image must shrink to fit the photo view, using the tighter axis. For
     * 3000×2000 in 1000×1500, the ratios are 3 and 1.33, so the result is 3. Before layout the
     * view size is 0, and the float division gives Infinity.
     */
    fun calculateScaleRatio(imgWidth: Int = 150, imgHeight: Int =200): Float {
        return max(imgWidth.toFloat() / photoViewWidth, imgHeight.toFloat() / photoViewHeight)
    }

    /**
     * Fits the image inside the view and keeps its aspect ratio. For 3000×2000 in 1000×1500, scale
     * 3 is the width ratio, giving [1000, 666]. For 1000×3000, scale 2 is the height ratio, giving
     * [500, 1500].
     */
    fun calculateThumbnailSize(imgWidth: Int = 150, imgHeight: Int = 200): IntArray {
        val scale = max(imgWidth.toFloat() / photoViewWidth, imgHeight.toFloat() / photoViewHeight)
        return if (scale == imgWidth.toFloat() / photoViewWidth) intArrayOf(photoViewWidth,
            (imgHeight / scale).toInt()
        ) else intArrayOf((imgWidth / scale).toInt(), photoViewHeight)
    }

    fun setDoneActionsClickListener(doneActionsClickListener: OnDoneActionsClickListener) {
        mDoneActionsClickListener = doneActionsClickListener
    }

    fun showAllMenus() {
        mDoneButton!!.visibility  = View.VISIBLE
        mBottomLayout!!.visibility  = View.VISIBLE
    }

    fun hideAllMenus() {
        mDoneButton!!.visibility  = View.INVISIBLE
        mBottomLayout!!.visibility  = View.INVISIBLE
    }

    fun hideSaveButton() {
        mDoneButton!!.visibility  = View.INVISIBLE
    }

    fun showSaveButon() {
        mDoneButton!!.visibility  = View.VISIBLE
    }



    /**
     * Passes the bitmap through the static Datacontroller with PNG format. onActivityResult
     * handles the reply under the same request code.
     */
    fun saveImage(originalImage: Bitmap?) {

        Log.d("FocusSAve", "save success")
        Datacontroller.setBitmap(originalImage)
        Datacontroller.setSaveFormate(SaveFormate.png)
        val saveActivity = Intent(this, SavingActivity::class.java)
        startActivityForResult(saveActivity, ConstantsEditing.SAVING_REQUEST_CODE)
    }

    fun onSubscriptonButtonClicked() {
        Log.d(TAG, "subscription")
        val intent = Intent(this@ImageProcessingActivity2, SubscriptionActivity::class.java)

        startActivity(intent)
    }

    /**
     * Finishes only for an OK result from the saving screen with the home flag true. A null data
     * makes isHomePressed null, and the !! then throws.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        // request code 10 is the saving screen
        if (resultCode == RESULT_OK && requestCode == ConstantsEditing.SAVING_REQUEST_CODE) {
            val isHomePressed = data?.getBooleanExtra(
                ConstantsEditing.isHomePressed,
                false
            )
            if (isHomePressed!!) {
                finish()

            }
        }
    }


    /**
     * Uses mImage's size, so it returns 0 while no image is live.
     */
    fun calculateScaleRatio(): Float {
        return calculateScaleRatio(
            getOrginalImageWidth(),
            getOrginalImageHeight()
        )
    }

    /**
     * Uses mImage's size. While no image is live, the width and height it returns are both 0.
     */
    fun calculateThumbnailSize(): IntArray {
        return calculateThumbnailSize(
            getOrginalImageWidth(),
            getOrginalImageHeight()
        )
    }

    /**
     * Keys for the intent extras read in onCreate and initInfo.
     */
    companion object {
        private val DEFAULT_SELECTED_ACTION_INDEX = 0
        var IMAGE_URI_KEY = "imageUri"
        val IS_EDITING_IMAGE_KEY = "isEditingImage"
        val ROTATION_KEY = "rotation"
        val EXTRA_FLIP_IMAGE = "flipImage"
        val EXTRA_EDITING_IMAGE_PATH = "/BlurPhoto"
        val EXTRA_RETURN_EDITED_IMAGE_PATH = "editedImage"

        private val TAG = ImageProcessingActivity2::class.java.simpleName
    }

    /**
     * Title order must match the positions in getCurrentFragment, and getCount sets the tab count
     * at five.
     */
    inner class PagerAdapter(fm: FragmentManager, behavior: Int) :
        FragmentPagerAdapter(fm,behavior) {

       internal var  titles = arrayOf<String>("Effects", "Enhance", "Crop", "Rotate","Frame")

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }

        override fun getCount(): Int {
            return this.titles.size
        }


        override fun getItem(i: Int): Fragment {
            return getCurrentFragment(i)
        }

    }

}
