/*
 * Hosts a photo editor. It decodes the image named by the intent extra and runs an image
 * segmentation analyzer to get a foreground mask. It then opens a tabbed pager of effect fragments
 * and, on demand, a touch-blur fragment. Data goes out through TouchblurActivityViewModel as
 * TouchblurInitData snapshots of originalBitmap, maskBitmap and isPersonDetected. It comes back
 * through observers that swap the shown bitmap, accept a result on tick or roll it back on cross.
 * Order matters: decoding runs before segmentation, and tabs are built only after the segmentation
 * callback. Saving hands outputBitmap to Datacontroller and starts SavingActivity for a result.
 */
package com.example.pixasense.blurphoto.touchblur

import android.Manifest
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Intent
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.renderscript.RenderScript
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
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
import com.example.pixasense.blurphoto.R
import com.example.pixasense.blurphoto.TouchImageView
import com.example.torremex.blurphoto.renderscript.RsCreateMaskBitmap
import com.example.torremex.blurphoto.touchblur.BaseItemFragment
import com.example.torremex.blurphoto.touchblur.TouchBlurFragment
import com.example.pixasense.blurphoto.unmaterialtab.tabs.RoundTabLayout
import com.example.pixasense.blurphoto.utils.BitmapUtils
import com.example.pixasense.blurphoto.viewextensions.fadeIn
import com.example.pixasense.blurphoto.viewextensions.fadeOut
import com.google.android.gms.ads.InterstitialAd
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import com.huawei.hms.mlsdk.MLAnalyzerFactory
import com.huawei.hms.mlsdk.common.MLFrame
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationAnalyzer
import com.huawei.hms.mlsdk.imgseg.MLImageSegmentationSetting
import com.torremex.editor.backgrounderase.viewmodel.TouchblurActivityViewModel
import com.ixdetix.study.purchase.BillingManagerCustom

import java.io.IOException

class EditingActivity : AppCompatActivity() {


    private var touchImageviewOriginal: TouchImageView? = null
    private var path: String? = null
    /**
     * Base image for every effect: set from the decoded image, replaced by a copy of the accepted
     * result on tick, and recycled in onDestroy.
     */
    private var originalBitmap: Bitmap? = null
    /**
     * Bitmap handed to SavingActivity on save. It is first built in setBitMap as an ARGB_8888 copy
     * of the original, then reset to a fresh copy of originalBitmap on tick and on cross.
     */
    private var outputBitmap: Bitmap? = null
    /**
     * Segmentation foreground, or a new bitmap of the original's size when segmentation fails, or
     * whatever the view model's changed-mask data last delivered.
     */
    private var maskBitmap: Bitmap? = null
    private var analyzer: MLImageSegmentationAnalyzer? = null
    private var renderScript: RenderScript? = null
    /**
     * Progress dialog shown while decoding and segmentation run; dismissed in setEditingItems, or
     * directly when decoding yields null.
     */
    private var dialog: Dialog? = null
    /**
     * Result of BitmapUtils.isPersonDetected on the mask, passed to every fragment snapshot as the
     * focus-area flag.
     */
    internal var isPersonDetected = false
    private var tabLayout: RoundTabLayout? = null
    private var btn_back: View? = null
    private var btn_save: View? = null
    private var editImgView: ImageView? = null
    private var beforeAfter: ImageView? = null
    private var tabRootView: View? = null
    private var editblurFragment: Fragment? = null
    private var mInterstitialAd: InterstitialAd? = null
    private var backDialog: TorremexDialog? = null
    private var isShowed = false

    internal var snowArraylist: List<Int>? = null
    private var touchblurActivityViewModel: TouchblurActivityViewModel? = null

    /**
     * Colour passed to Datacontroller on save; nothing in this class changes it from its initial
     * value.
     */
    private var BG_COLOR = 0
    private var interstitialAd: InterstitialAdCustom? = null
    private var isPurchased: Boolean = false
    /**
     * Copy of the latest edited result, shown when the before/after button is released; kept
     * separate from originalBitmap so both views stay available.
     */
    private var tempEditedBitmap: Bitmap? = null
    /**
     * Refreshed from the purchase state in every onResume. It starts true, so the first showAd
     * call from onCreate relies only on the isPurchased check made there.
     */
    private var shouldShowAd: Boolean = true

    companion object {
        private val TAG = "EditingActivity"
        private val ADD_UNIT_ID_EDIT_DIALOG = "ca-app-pub-0000000000000000/0000000000"
        /**
         * Key of the intent extra whose string value is passed to the decoder as the image path.
         */
        val IMAGE_URI_KEY: String = "imageUri"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any restored state closes the editor instead of rebuilding it, since the bitmaps and
        // segmentation result live only in fields and are not saved.
        if (savedInstanceState != null) {
            finish()
            return
        }
        setContentView(R.layout.activity_edit)
        tabRootView = findViewById(R.id.tabRootView)
        touchblurActivityViewModel =
            ViewModelProvider(this).get(TouchblurActivityViewModel::class.java)
        // A failure here is only logged and renderScript stays null, which the later
        // renderScript!! uses depend on.
        try {
            renderScript = RenderScript.create(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        path = intent.getStringExtra(IMAGE_URI_KEY)
        btn_save = findViewById(R.id.btn_save)
        isPurchased = BillingManagerCustom.isAnyItemPurchased()

        btn_back = findViewById(R.id.back_button)
        btn_back!!.setOnClickListener {
            showAlert()
        }

        backDialog = TorremexDialog(this, DialogType.BACK_PRESSED)

        // Views are looked up before the async load and before the observers are registered,
        // because both dereference touchImageviewOriginal and btn_save.
        initViews()
        loadImage(path)

        if (!isPurchased) {
            showAd()
        }
        initObserver()

    }


    override fun onDestroy() {
        super.onDestroy()
        // Only maskBitmap and originalBitmap are recycled; outputBitmap and tempEditedBitmap are
        // left to the garbage collector.
        destroyBitmaps()
    }

    /**
     * Runs from onCreate and whenever the view model asks for an interstitial. It shows the shared
     * InterstitialAdCustom instance first, then initializes it with the save-page id and this
     * activity.
     */
    private fun showAd() {
        if (shouldShowAd) {
            interstitialAd = InterstitialAdCustom.getInterstitialAdInstance()
            interstitialAd!!.showAd()
            interstitialAd!!.initInterstitalAd(
                AdIds.INTERSTITIAL_AD_SAVE_PAGE,
                this
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // SAVING_REQUEST_CODE is the request code the save button uses. If SavingActivity reports
        // that home was pressed, this editor closes as well.
        if (resultCode == RESULT_OK && requestCode == ConstantsEditing.SAVING_REQUEST_CODE) {
            val isHomeActionPressed =
                data!!.getBooleanExtra(ConstantsEditing.isHomePressed, false)
            if (isHomeActionPressed) {
                finish()
            }
        }
    }

    override fun onBackPressed() {
        val supportFragmentManager = supportFragmentManager
        // A non-empty back stack means TouchBlurFragment, added with addToBackStack in initViews,
        // is open, so back pops it; otherwise the exit confirmation appears.
        if (supportFragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()
        } else {
            showAlert()
        }
    }

    private fun initObserver() {

        // Every fragment-added event pushes a fresh TouchblurInitData snapshot, so the fragment
        // receives the bitmaps and flag as they are at that moment.
        touchblurActivityViewModel!!.getFragmentAddedStatus()
            .observe(this, androidx.lifecycle.Observer {
                Log.d("FragmentStatus", "getFragmentAddedStatus : " + it)
                var data = TouchblurInitData()
                data.setOrginalBitmap(originalBitmap)
                data.setMaskBitmap(maskBitmap)
                data.setFocusAreaDetected(isPersonDetected)
                touchblurActivityViewModel!!.setBlurItemData(data)
            })

        touchblurActivityViewModel!!.getoutputData()
            .observe(this, androidx.lifecycle.Observer {
                Log.d("FilterTest", "output data set.... ")
                // A mutable copy is kept for the before/after release, while the delivered bitmap
                // itself is displayed.
                tempEditedBitmap = it.copy(it.config, true)
                touchImageviewOriginal!!.setImageBitmap(it)
            })

        // Replacing the field means every later snapshot carries the edited mask: new pager pages,
        // touch-blur openings and fragment-added events.
        touchblurActivityViewModel!!.getChangedMaskData()
            .observe(this, androidx.lifecycle.Observer {
                maskBitmap = it
            })

        // Cross discards the edit. Tabs and save reappear, the unedited original is shown, and
        // both outputBitmap and tempEditedBitmap are reset to fresh copies of it; copy failures
        // are only logged.
        touchblurActivityViewModel!!.getCrossClicked()
            .observe(this, androidx.lifecycle.Observer {
                //cancel editing data here.....
                Log.d("CrossCheck", "ok : " + it!!)
                tabRootView!!.fadeIn()

                if (btn_save != null) {
                    btn_save!!.fadeIn()
                }

                touchImageviewOriginal!!.setImageBitmap(originalBitmap)
                try {
                    outputBitmap = originalBitmap!!.copy(originalBitmap!!.config, true)
                    tempEditedBitmap = originalBitmap!!.copy(originalBitmap!!.config, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            })

        // Tick accepts the edit: the delivered bitmap becomes the new originalBitmap, so later
        // effects build on it, and outputBitmap gets its own copy for saving. tempEditedBitmap is
        // not set here and keeps the value from the output observer.
        touchblurActivityViewModel!!.getTickClicked()
            .observe(this, androidx.lifecycle.Observer {
                Log.d("CrossCheck", "getTickClicked : ")
                tabRootView!!.fadeIn()

                if (btn_save != null) {
                    btn_save!!.fadeIn()
                }

                try {
                    originalBitmap = it.copy(it.config, true)
                    outputBitmap = originalBitmap!!.copy(originalBitmap!!.config, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })

        // Opening an item hides save and the tabs. Writing false back clears the stored flag; that
        // write re-fires this observer with false, which the if ignores.
        touchblurActivityViewModel!!.isItemCLicked()
            .observe(this, androidx.lifecycle.Observer {
                if (it!!) {
                    if (btn_save != null) {
                        btn_save!!.fadeOut()
                    }
                    tabRootView!!.visibility = View.GONE
                    touchblurActivityViewModel!!.isItemCLicked().value = false
                }
            })

        touchblurActivityViewModel!!.getShouldShowInterstitialAd()
            .observe(this, androidx.lifecycle.Observer {
                showAd()
            })
    }

    /**
     * Segments a copy of the original asynchronously. Success and failure both stop the analyzer
     * and then call setEditingItems, so the editing UI is built either way.
     */
    private fun analyzer(original: Bitmap) {
        val setting = MLImageSegmentationSetting.Factory()
            .setExact(true).setAnalyzerType(0)
            .setScene(2).create()
        analyzer = MLAnalyzerFactory.getInstance().getImageSegmentationAnalyzer(setting)
        val mlFrame = MLFrame.fromBitmap(original)
        analyzer!!.asyncAnalyseFrame(mlFrame).addOnSuccessListener { segmentation ->
            if (segmentation != null && segmentation.foreground != null) {
                maskBitmap = segmentation.foreground
            }
            clearAnalyzer()
            setEditingItems()
        }.addOnFailureListener { e ->
            maskBitmap = Bitmap.createBitmap(
                originalBitmap!!.width,
                originalBitmap!!.height,
                originalBitmap!!.config
            )
            clearAnalyzer()
            setEditingItems()
        }
    }

    /**
     * An IOException from stop() is swallowed; the analyzer is not used again after either
     * callback.
     */
    private fun clearAnalyzer() {
        if (analyzer != null) {
            try {
                analyzer!!.stop()
            } catch (e: IOException) {
            }
        }
    }

    private fun destroyBitmaps() {
        if (maskBitmap != null) {
            maskBitmap!!.recycle()
            maskBitmap = null
        }
        if (originalBitmap != null) {
            originalBitmap!!.recycle()
            originalBitmap = null
        }
    }

    /**
     * Builds the pager page for a position, matching PagerAdapter.titles: 0 Blur, 1 Bokeh, 2 Snow,
     * 3 Light fx; for example, position 2 yields SnowItemFragment with the shared RenderScript.
     * Each page gets its own snapshot taken when it is created, so a page created earlier keeps
     * the bitmaps of that time. Any other position yields a plain BaseItemFragment.
     */
    private fun getCurrentFragment(pos: Int): BaseItemFragment {
        var data = TouchblurInitData()
        data.setOrginalBitmap(originalBitmap)
        data.setMaskBitmap(maskBitmap)
        data.setFocusAreaDetected(isPersonDetected)

        var fragment: BaseItemFragment? = null
        if (pos == 0) {
            fragment = BlurItemFragment.newInstance(renderScript!!, data)
        } else if (pos == 1) {
            fragment = BokehItemFragment.newInstance(renderScript!!, data)
        } else if (pos == 2) {
            fragment = SnowItemFragment.newInstance(renderScript!!, data)
        } else if (pos == 3) {
            fragment = LightFxItemFragment.newInstance(renderScript!!, data)
        } else {
            fragment = BaseItemFragment()
        }
        return fragment
    }


    private fun initTab() {
        tabLayout = findViewById(R.id.tabLayout)

        // Setup ViewPager
        val adapter = PagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = adapter

        // Attach the TabLayout to the ViewPager
        tabLayout!!.setupWithViewPager(viewPager)
    }

    private fun initTouchBlur() {
        initTab()
    }

    /**
     * Decodes off the main thread on the thread pool executor; the progress dialog is shown on the
     * main thread before decoding and the result is checked on it after.
     */
    private fun loadImage(path: String?) {
        object : AsyncTask<Void?, Void?, Bitmap>() {

            override fun onPreExecute() {
                super.onPreExecute()
                try {
                    dialog = ProgressDialog.show(
                        this@EditingActivity,
                        getString(R.string.app_name), "Image loading..."
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun doInBackground(vararg params: Void?): Bitmap? {
                // The image is sampled against a 600 by 600 target, which bounds the size of every
                // later copy and effect; a null result closes the editor in onPostExecute.
                return BitmapUtils.decodeSampledBitmapFromResource(
                    path,
                    600,
                    600
                )
            }

            override fun onPostExecute(bitmap: Bitmap?) {
                super.onPostExecute(bitmap)
                try {
                    if (bitmap == null) {
                        dialog?.dismiss()
                        finish()
                        return
                    }
                    // Makes two independent copies, originalBitmap as the edit base and
                    // tempEditedBitmap for the before/after release. A third copy goes to
                    // segmentation, so the analyzer shares neither.
                    originalBitmap = bitmap!!.copy(bitmap.config, true)
                    tempEditedBitmap = bitmap.copy(bitmap.config, true)

                    analyzer(originalBitmap!!.copy(originalBitmap!!.config, true))
                } catch (e: Exception) {
                    finish()
                    e.printStackTrace()
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Makes outputBitmap a mutable ARGB_8888 copy of the original, then runs RsCreateMaskBitmap
     * with maskBitmap given as both constructor arguments. It calls allocateData, sets the flag,
     * then calls draw and destroy, in that order. Any exception, including from a null mask or a
     * null RenderScript, is only logged.
     */
    private fun setBitMap(isPersonDetected: Boolean) {
        try {
            if (originalBitmap == null) {
                finish()
            }
            outputBitmap = originalBitmap!!.copy(Bitmap.Config.ARGB_8888, true)
            val maskCreator = RsCreateMaskBitmap(renderScript!!, maskBitmap!!, maskBitmap!!)
            maskCreator.allocateData()
            maskCreator.isPersonDetected = isPersonDetected
            maskCreator.draw()
            maskCreator.destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Runs once segmentation has called back. It derives the person flag from the mask, builds
     * outputBitmap, creates the tabs, shows the result, warns when no focus area is found and
     * dismisses the progress dialog.
     */
    private fun setEditingItems() {

        isPersonDetected = BitmapUtils.isPersonDetected(maskBitmap)
        setBitMap(isPersonDetected)
        initTouchBlur()
        if (outputBitmap != null) {
            touchImageviewOriginal!!.setImageBitmap(outputBitmap)
        }

        if (!isPersonDetected) {
            Toast.makeText(this, "Focus area is not detected!", Toast.LENGTH_SHORT).show()
        }

        try {
            dialog!!.dismiss()
        } catch (e2: Exception) {
            e2.printStackTrace()
        }
    }

    /**
     * Shared by the back button and onBackPressed. The listener is set again on every call;
     * confirming finishes the activity and cancelling only closes the dialog.
     */
    private fun showAlert() {
        backDialog!!.setListener(object : BackDialogListener {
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


    inner class PagerAdapter(fm: FragmentManager, behavior: Int) :
        FragmentPagerAdapter(fm, behavior) {
        /**
         * Order must match the positions in getCurrentFragment, and the array size sets the page
         * count to four.
         */
        internal var titles = arrayOf<String>("Blur", "Bokeh", "Snow", "Light fx")
        override fun getItem(position: Int): Fragment {
            return getCurrentFragment(position)
        }

        override fun getCount(): Int {
            return titles.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }
    }


    fun initViews() {
        editImgView = findViewById(R.id.editblur)
        touchImageviewOriginal = findViewById(R.id.touchImageviewOriginal)
        beforeAfter = findViewById(R.id.before_after)
        // Pushes a snapshot to the view model first, so the data is there for TouchBlurFragment;
        // the fragment then replaces editingmainlayout and is added to the back stack, so back
        // pops it.
        editImgView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var data = TouchblurInitData()
                data.setOrginalBitmap(originalBitmap)
                data.setMaskBitmap(maskBitmap)
                data.setFocusAreaDetected(isPersonDetected)
                touchblurActivityViewModel!!.setTouchBlurData(data)

                editblurFragment = TouchBlurFragment.newInstance()
                supportFragmentManager.beginTransaction()
                    .setCustomAnimations(
                        R.anim.slide_in_left,
                        R.anim.slide_out_left,
                        R.anim.slide_in_right,
                        R.anim.slide_out_right
                    )
                    .replace(
                        R.id.editingmainlayout,
                        editblurFragment!!,
                        editblurFragment!!.javaClass.simpleName
                    )
                    .addToBackStack(null)
                    .commit()
            }
        })

        // Both branches pass the same bitmap, colour and PNG format to Datacontroller. Above Q no
        // storage permission is requested; on older levels WRITE_EXTERNAL_STORAGE is checked
        // first, and a denial does nothing beyond the library's denied message. SavingActivity's
        // result returns to onActivityResult.
        btn_save!!.setOnClickListener { v: View? ->
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                Datacontroller.setBitmap(outputBitmap)
                Datacontroller.setColor(BG_COLOR)
                Datacontroller.setSaveFormate(SaveFormate.png)
                val intent_save = Intent(this@EditingActivity, SavingActivity::class.java)
                startActivityForResult(intent_save, ConstantsEditing.SAVING_REQUEST_CODE)
            } else {
                TedPermission.with(this@EditingActivity)
                    .setPermissionListener(object : PermissionListener {
                        override fun onPermissionGranted() {
                            Datacontroller.setBitmap(outputBitmap)
                            Datacontroller.setColor(BG_COLOR)
                            Datacontroller.setSaveFormate(SaveFormate.png)
                            val intent_save = Intent(
                                this@EditingActivity,
                                SavingActivity::class.java
                            )
                            startActivityForResult(intent_save, ConstantsEditing.SAVING_REQUEST_CODE)
                        }

                        override fun onPermissionDenied(deniedPermissions: List<String>?) {}
                    }).setDeniedMessage(
                        "If you reject permission,you can not use this service\n\n You can still give permission from settings."
                    )
                    .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .check()
            }
        }

        // Pressing shows the unedited original and releasing shows tempEditedBitmap. Returning
        // true claims the gesture, so ACTION_UP is still delivered after ACTION_DOWN.
        beforeAfter!!.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        touchImageviewOriginal!!.setImageBitmap(originalBitmap)
                    }
                    MotionEvent.ACTION_UP -> touchImageviewOriginal!!.setImageBitmap(
                        tempEditedBitmap
                    )
                }
                return true
            }
        })
    }


    override fun onPause() {
        super.onPause()
    }

    /**
     * Re-checking on every resume means a purchase made while away stops later showAd calls,
     * including those the view model triggers.
     */
    override fun onResume() {
        super.onResume()
        if (!BillingManagerCustom.isAnyItemPurchased()) {
            shouldShowAd = true
        } else {
            shouldShowAd = false
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

}
