/*
 * Lets the user paint a mask over a photo with a textured brush and shows the result through
 * RsColorOverlayBitmap, which combines the original image and the mask into an output bitmap. Data
 * arrives with each LiveData emission from the activity-scoped view model: the fragment takes
 * mutable copies of the mask and the original, runs the overlay and displays the output.
 * Single-finger drags are mapped from screen to bitmap coordinates, stamped onto the mask through
 * maskImageCanvas, and then the overlay is redrawn. Lifting the finger pushes a mask snapshot onto
 * a bounded undo stack. Undo, redo and invert each rewrite the mask in place and rerun the
 * overlay, and the apply button hands the mask back to the view model before the fragment removes
 * itself.
 */
package com.example.torremex.blurphoto.touchblur

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Bundle
import android.renderscript.RSRuntimeException
import android.renderscript.RenderScript
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer

import com.example.pixasense.blurphoto.TouchImageView
import com.example.pixasense.blurphoto.touchblur.TouchblurInitData
import com.example.torremex.blurphoto.R
import com.example.torremex.blurphoto.renderscript.RsColorOverlayBitmap
import com.example.torremex.blurphoto.renderscript.RsCreateMaskBitmap
import com.torremex.editor.backgrounderase.viewmodel.TouchblurActivityViewModel
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams

import java.util.Stack

/**
 * One onClick routes every toolbar button. All editing state lives in the fields below and is
 * shared by the touch listener, the overlay refresh and the undo and redo logic.
 */
class TouchBlurFragment : Fragment(), View.OnClickListener {
    /**
     * Scoped to the host activity, so it both supplies the initial bitmaps and receives the edited
     * mask after the fragment is gone.
     */
    private val touchblurActivityViewModel: TouchblurActivityViewModel by activityViewModels()
    /**
     * Created once over maskBitmap in the LiveData observer. drawTexture, undo and redo all draw
     * through it, so every change lands directly in maskBitmap.
     */
    var maskImageCanvas: Canvas? = null
    /**
     * Reset on each ACTION_DOWN and set once any projected point falls strictly inside the mask.
     * It decides whether the finished gesture earns an undo snapshot.
     */
    private var isTouchOnBitmap = false
    /**
     * Screen coordinates of the latest move event. Together with prevX and prevY they bound the
     * segment that each move paints.
     */
    private var currentx = 0f
    private var currenty = 0f
    private var prevX = 0f
    private var prevY = 0f
    private var maskBitmap: Bitmap?=null
    /**
     * Decoded from a drawable in onViewCreated. It is never drawn directly; only its scaled square
     * copy in brushTextureNewShape is stamped.
     */
    var brushTexture: Bitmap? = null
    var brushTextureNewShape: Bitmap? = null

    private var imageViewWidth = 0
    private var imageViewHeight = 0
    val INITIAL_OFFSET = 80
    /**
     * The original is kept unchanged for the before/after button, while outputBitmap is the
     * overlay's target and the image normally shown.
     */
    private var originalBitmap: Bitmap? = null
    private var outputBitmap: Bitmap? = null

    /**
     * Stays null if RenderScript creation fails, so every use goes through a safe call.
     */
    private var rsColorOverlayBitmap: RsColorOverlayBitmap? = null

    private var renderScript: RenderScript? = null

    /**
     * Back, close and apply all request an interstitial and leave. Apply first sends the mask, so
     * the view model has it before the fragment is removed.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_button_frag -> {
                touchblurActivityViewModel.shouldShowInterstitialAd.postValue(true)
                onBackpressed()
            }

            R.id.mark_imgview -> {
                handleBlur()
            }

            R.id.erase_imgview -> {
                handleUnBlur()
            }

            R.id.invert_button_frag -> {
                invertMask()
            }

            R.id.btn_undo -> {
                undo()
            }

            R.id.btn_redo -> {
                redo()
            }

            R.id.closeproject -> {
                touchblurActivityViewModel.shouldShowInterstitialAd.postValue(true)
                onBackpressed()
            }

            R.id.apply_blur -> {
                touchblurActivityViewModel.shouldShowInterstitialAd.postValue(true)
                sendChangedData()
                onBackpressed()
            }

        }

    }

    private fun handleBlur() {
        // The mark button selects UNERASE, which paints with SRC_OVER. The erase button selects
        // ERASE, which cuts the mask with DST_OUT.
        DRAWING_MODE = UNERASE
        // Reapplying the stored progress keeps brushSize, the seekbar and the cursor width in
        // agreement after a mode switch.
        setBrushSize(CURRENT_BRUSH_SIZE)
        requireView().findViewById<IndicatorSeekBar>(R.id.seekbar).setProgress(CURRENT_BRUSH_SIZE.toFloat())
        requireView().findViewById<ImageView>(R.id.mark_imgview).setImageResource(R.drawable.ic_mark_selected)
        requireView().findViewById<ImageView>(R.id.erase_imgview).setImageResource(R.drawable.ic_erase_deselected)
    }

    private fun handleUnBlur() {
        DRAWING_MODE = ERASE
        setBrushSize(CURRENT_BRUSH_SIZE)
        requireView().findViewById<IndicatorSeekBar>(R.id.seekbar).setProgress(CURRENT_BRUSH_SIZE.toFloat())
        requireView().findViewById<ImageView>(R.id.mark_imgview).setImageResource(R.drawable.ic_mark_deselected)
        requireView().findViewById<ImageView>(R.id.erase_imgview).setImageResource(R.drawable.ic_erase_selected)
    }

    /**
     * The mask is used as both source and destination. The inverted mask is pushed to undoStack
     * like a stroke, so undo and redo step over the inversion.
     */
    fun invertMask() {
        try {
            // The mask is passed as both input and output, so the inversion happens in place. The
            // invert flag is set after allocation and before draw.
            val rsChangeColorBitmap = RsCreateMaskBitmap(renderScript!!, maskBitmap!!, maskBitmap!!)
            rsChangeColorBitmap.allocateData()
            rsChangeColorBitmap.invert = true
            rsChangeColorBitmap.draw()
            rsChangeColorBitmap.destroy()
            // Besides pushing the inverted state, this clears the redo stack and updates the undo
            // and redo buttons.
            addDrawingPathToArrayList()
            // The changed mask is handed to the overlay again before drawing, the same sequence
            // that drawTexture, undo and redo use.
            rsColorOverlayBitmap?.allocateMaskBitmapData(maskBitmap!!)
            rsColorOverlayBitmap?.draw()
            // The bitmap objects are unchanged, so the view must be invalidated to show their new
            // pixels.
            requireView().findViewById<TouchImageView>(R.id.touchImageview).invalidate()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun sendChangedData() {
        if (maskBitmap != null) {
            // The live maskBitmap is passed, not a copy, so the view model receives the same
            // object this fragment draws into.
            touchblurActivityViewModel.setChangedMaskData(maskBitmap!!)
        }
    }



    fun onBackpressed() {
        Log.d("BackPress", "ok...")
        // Removes this fragment with slide animations and pops the back stack. It is reached from
        // the buttons, from the system back callback and from the error paths in the observer.
        requireActivity().supportFragmentManager.apply {
            beginTransaction()
                .setCustomAnimations(
                    R.anim.slide_in_right, R.anim.slide_out_right,
                    R.anim.slide_in_left, R.anim.slide_out_left
                )
                .remove(this@TouchBlurFragment)
                .commit()
            popBackStack()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_edit, container, false)
    }

    /**
     * Recycles only the undo and redo snapshots, then releases the overlay before the RenderScript
     * context it was built on. The mask, original and output bitmaps are not recycled here.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        destroyBitmaps()
        rsColorOverlayBitmap?.destroy()
        renderScript?.destroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        try {
            // On failure both renderScript and the overlay stay null. invertMask then throws on
            // renderScript!! and swallows the exception in its own catch.
            renderScript = RenderScript.create(requireActivity())
            rsColorOverlayBitmap = RsColorOverlayBitmap(renderScript!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        requireView().findViewById<ImageView>(R.id.closeproject).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.mark_imgview).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.erase_imgview).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.back_button_frag).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.invert_button_frag).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.btn_redo).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.btn_undo).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.apply_blur).setOnClickListener(this)
        density = resources.displayMetrics.density
        // Scales the default progress by density on each view creation, for example 20 at density
        // 2 becomes 40.
        CURRENT_BRUSH_SIZE = (CURRENT_BRUSH_SIZE * density).toInt()
        // The display size is used only to place the brush cursor at the screen centre before the
        // first touch.
        val display = requireActivity().windowManager.defaultDisplay
        val displayPoint = Point()
        display.getSize(displayPoint)

        // brush stuff
        setBrushSize(CURRENT_BRUSH_SIZE)
        requireView().findViewById<IndicatorSeekBar>(R.id.seekbar).setProgress(CURRENT_BRUSH_SIZE.toFloat())
        updateBrush((displayPoint.x / 2).toFloat(), (displayPoint.y / 2).toFloat())
        brushTexture = BitmapFactory.decodeResource(resources, R.drawable.texture2)
        if (brushTexture != null) {
            // This first shape is replaced on the first ACTION_DOWN, because textureImageSize
            // starts at 0 and differs from any positive newShape.
            brushTextureNewShape = getShaper(brushTexture!!, brushSize.toInt())
        }
        // Shows the original while pressed and the output on release. It returns true so the view
        // keeps receiving the event stream up to ACTION_UP.
        requireView().findViewById<ImageView>(R.id.before_after).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        Log.d("BeforeAfter", " MotionEvent.ACTION_DOWN")
                        requireView().findViewById<TouchImageView>(R.id.touchImageview).setImageBitmap(originalBitmap)
                    }

                    MotionEvent.ACTION_UP -> {
                        Log.d("BeforeAfter", " MotionEvent.ACTION_UP:")
                        requireView().findViewById<TouchImageView>(R.id.touchImageview).setImageBitmap(outputBitmap)
                    }
                }
                return true
            }
        })
        // Bitmap.copy returns new mutable bitmaps, so painting never touches the bitmaps held in
        // TouchblurInitData. Any copy failure, or a missing mask, leaves the fragment.
        touchblurActivityViewModel.touchBlurData.observe(
            viewLifecycleOwner,
            object : Observer<TouchblurInitData> {
                override fun onChanged(t: TouchblurInitData) {
                    Log.d("LivedataTest", "got it")
                    try {
                        maskBitmap =
                            t.maskBitmap?.copy(t.maskBitmap?.config, true)
                        originalBitmap = t.orginalBitmap
                            ?.copy(t.orginalBitmap?.config, true)
                        outputBitmap = originalBitmap?.copy(originalBitmap?.config, true)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        onBackpressed()
                        return
                    }
                    if (maskBitmap == null) {
                        onBackpressed()
                        return
                    }

                    // Input, mask and output are all set before the first draw. Later refreshes
                    // only resupply the mask.
                    rsColorOverlayBitmap?.allocateInputData(originalBitmap!!)
                    rsColorOverlayBitmap?.allocateMaskBitmapData(maskBitmap!!)
                    rsColorOverlayBitmap?.allocateOutputData(outputBitmap!!)
                    rsColorOverlayBitmap?.draw()
                    requireView().findViewById<TouchImageView>(R.id.touchImageview).setImageBitmap(outputBitmap)
                    // The canvas is created only while the field is null, so it stays bound to the
                    // first maskBitmap assigned here.
                    if (maskImageCanvas == null) {
                        if (maskBitmap != null) {
                            maskImageCanvas = Canvas(maskBitmap!!)
                        }
                    }
                    try {
                        if (maskBitmap != null) {
                            // This first snapshot is the base state that undo never pops.
                            undoStack.push(maskBitmap!!.copy(maskBitmap!!.config, true))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        onBackpressed()
                    }
                }
            })
        // Progress from the size seekbar goes through setBrushSize, which rescales brushSize and
        // the cursor width. The texture itself is reshaped only on the next ACTION_DOWN.
        requireView().findViewById<IndicatorSeekBar>(R.id.seekbar).setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams?) {
                if (seekParams != null) {
                    setBrushSize(seekParams.progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {}
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {}
        })
        // Progress from the offset seekbar becomes a pixel offset that shifts both the cursor and
        // the painted point.
        requireView().findViewById<IndicatorSeekBar>(R.id.seekbarOffset).setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams?) {
                if (seekParams != null) {
                    setOffseet(seekParams.progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {}
            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {}
        })
        requireView().findViewById<TouchImageView>(R.id.touchImageview).setOnTouchListener(OnTouchListner())
        requireView().findViewById<IndicatorSeekBar>(R.id.seekbarOffset).setProgress(INITIAL_OFFSET.toFloat())
        // The fragment starts in mark mode, matching the brush cursor's initial setup.
        DRAWING_MODE = UNERASE
        requireView().findViewById<BrushImageView>(R.id.brushView).setMODE(1)
        // Bound to the view lifecycle, so system back follows the same exit path as the back
        // button only while the view exists.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object :
            OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                touchblurActivityViewModel.shouldShowInterstitialAd.postValue(true)
                onBackpressed()
            }
        })
    }


    fun updateBrush(x: Float, y: Float) {
        // The cursor receives the same offset that getPointWithinCanvasCoordinate subtracts from
        // the touch y. Its width is half of brushSize.
        requireView().findViewById<BrushImageView>(R.id.brushView).offset = offset.toFloat()
        requireView().findViewById<BrushImageView>(R.id.brushView).centerx = x
        requireView().findViewById<BrushImageView>(R.id.brushView).centery = y
        requireView().findViewById<BrushImageView>(R.id.brushView).width = brushSize / 2
        requireView().findViewById<BrushImageView>(R.id.brushView).invalidate()
    }

    fun updateBrushOffset() {
        // Moves the cursor by the change in offset, for example 80 to 120 shifts centery down by
        // 40.
        val diff = offset - requireView().findViewById<BrushImageView>(R.id.brushView).offset
        requireView().findViewById<BrushImageView>(R.id.brushView).centery += diff
        requireView().findViewById<BrushImageView>(R.id.brushView).offset = offset.toFloat()
        requireView().findViewById<BrushImageView>(R.id.brushView).invalidate()
    }

    fun updateBrushWidth() {
        requireView().findViewById<BrushImageView>(R.id.brushView).width = brushSize / 2
        requireView().findViewById<BrushImageView>(R.id.brushView).invalidate()
    }


    /**
     * Walks from prevPoint to curPoint in steps of textureImageSize / 15, stamping the scaled
     * texture at each step. With size 60 the step is 4, so a segment 20 px long stamps at f = 0,
     * 4, 8, 12, 16 and 20, six stamps in all.
     */
    private fun drawTexture(prevPoint: Point, curPoint: Point, mode: Int) {
        val p = PointF()
        val increment: Float
        val distance: Float
        p.x = (curPoint.x - prevPoint.x).toFloat()
        p.y = (curPoint.y - prevPoint.y).toFloat()
        distance = Math.hypot(p.x.toDouble(), p.y.toDouble()).toFloat()
        // A touch without movement gives distance 0, so it paints nothing and skips the overlay
        // refresh.
        if (distance <= 0) {
            return
        }
        // p becomes the unit direction of travel, so p * f moves exactly f pixels along the
        // segment.
        p.x = p.x / distance
        p.y = p.y / distance
        val brushpaint = Paint()
        brushpaint.style = Paint.Style.STROKE
        brushpaint.isAntiAlias = true
        brushpaint.strokeJoin = Paint.Join.ROUND
        brushpaint.strokeCap = Paint.Cap.ROUND
        // ACTION_DOWN sets textureImageSize to at least 1, so the increment is positive and the
        // loop always advances.
        increment = textureImageSize / 15.toFloat()
        if (mode == ERASE) {
            brushpaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        } else {
            brushpaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
            Log.d("ModeTest", "Unerase")
        }
        // A partial alpha of 70 makes overlapping stamps build coverage gradually rather than
        // painting full strength at once.
        brushpaint.alpha = 70
        Log.d(
            "TempDataTest",
            "X : " + p.x + " Y : " + p.y + " increment " + increment + "  distance  " + distance
        )
        run {
            var f = 0f
            while (f <= distance) {
                // Centres the stamp on the path point, then nudges it by one increment along the
                // sign of travel. When p.x is 0 the nudge goes negative.
                val tx: Float = if (p.x > 0) p.x * f + prevPoint.x - textureImageSize / 2 +
                        increment else p.x * f + prevPoint.x - textureImageSize / 2 - increment
                val ty: Float = if (p.y > 0) p.y * f + prevPoint.y - textureImageSize / 2 +
                        increment else p.y * f + prevPoint.y - textureImageSize / 2 - increment
                if (brushTextureNewShape != null && maskImageCanvas != null) {
                    maskImageCanvas!!.drawBitmap(brushTextureNewShape!!, tx, ty, brushpaint)
                }
                f += increment
            }
        }
        // Only RSRuntimeException is caught here. A null mask throws from maskBitmap!!, and that
        // exception reaches the catch in the touch listener.
        try {
            if (rsColorOverlayBitmap != null) {
                rsColorOverlayBitmap!!.allocateMaskBitmapData(maskBitmap!!)
            }
            rsColorOverlayBitmap?.draw()
        } catch (e: RSRuntimeException) {
            e.printStackTrace()
        }
    }

    /**
     * Painting happens only while MODE is ERASE or UNERASE. NONE, which is 0, stops drawing.
     */
    private val ERASE = 1
    private var UNERASE = 3
    private var MAGIC = 4
    private var AUTO = 5

    /**
     * Subtracts the offset from y, removes the view translation and divides by zoom. A touch at
     * (500, 700) with offset 80, translation (100, 50) and zoom 2 maps to (200, 285).
     */
    private fun getPointWithinCanvasCoordinate(bm: Bitmap?, startx: Float, starty: Float): Point {
        val from = PointF()
        val zoom = getImageViewZoom()
        from.y = starty - offset
        from.x = startx
        val trans = getImageViewTranslation()
        from.x = (from.x - trans.x) / zoom
        from.y = (from.y - trans.y) / zoom
        val projectedX = from.x.toInt()
        val projectedY = from.y.toInt()
        Log.d("Coordinatecheck", " projectedX : $projectedX projectedY $projectedY")
        if (!isTouchOnBitmap) {
            // The bounds are strict, so points on row or column 0 never count as on the bitmap. A
            // null bm throws here.
            if (projectedX > 0 && projectedX < bm!!.width && (projectedY > 0) && projectedY < bm.height) {
                isTouchOnBitmap = true
            }
        }
        return Point(projectedX, projectedY)
    }

    /**
     * Builds a newsize × newsize bitmap and scales the texture so its width fills it. The result
     * is centred vertically: a 200×100 texture at newsize 50 gets scale 0.25, height 25 and a y
     * shift of 12.5.
     */
    private fun getShaper(texture: Bitmap, newsize: Int): Bitmap {
        val w = texture.width.toFloat()
        val h = texture.height.toFloat()

        // create the new scaled bitmap
        val inputBitmap = Bitmap.createBitmap(newsize, newsize, texture.config)
        val canvas = Canvas(inputBitmap)

        // set matrix to scale the bitmap to resize
        val scale = newsize / w
        val transf = Matrix()

        // scale the input bitmap to the size of the brush
        transf.postTranslate(0f, (newsize - h * scale) / 2)
        // preScale puts the scale before the earlier translation, so the texture is scaled first
        // and then shifted by the already scaled amount.
        transf.preScale(scale, scale)
        val paint = Paint()
        paint.isFilterBitmap = true
        canvas.drawBitmap(texture, transf, paint)
        return inputBitmap
    }

    fun destroyBitmaps() {
        // Recycles every snapshot, including the base one, so the stacks must not be used after
        // this.
        while (undoStack.empty() == false) {
            undoStack.pop().recycle()
        }
        while (redoStack.empty() == false) {
            redoStack.pop().recycle()
        }
    }

    /**
     * Starts as the raw constant. Density is applied only once setOffseet runs.
     */
    private var offset = INITIAL_OFFSET
    /**
     * When the stack is full, the oldest entry (index 0 of the Stack) is dropped. The base
     * snapshot eventually ages out the same way.
     */
    private val undoLimit = 30
    private val MIN_BRUSH_SIZE = 50f
    private var MAX_BRUSH_SIZE = 180f
    private var CURRENT_BRUSH_SIZE = 20
    private var brushSize = 0f
    private var density = 1f
    private var NONE = 0
    private var MODE = 0
    private var DRAWING_MODE = 0
    private val RESTORE_OPACITY: Short = 130
    private var textureImageSize = 0
    private var initialDrawingCount = 0
    private val initialDrawingCountLimit = 30

    /**
     * The top of undoStack always mirrors the current mask. Undo keeps at least one entry so a
     * state to restore always remains.
     */
    var undoStack = Stack<Bitmap>()
    var redoStack = Stack<Bitmap>()
    fun getImageViewZoom(): Float {
        return requireView().findViewById<TouchImageView>(R.id.touchImageview).getCurrentZoom()
    }

    fun getImageViewTranslation(): PointF {
        return requireView().findViewById<TouchImageView>(R.id.touchImageview).getTransForm()
    }

    fun setBrushSize(progress: Int) {
        // Maps progress linearly above MIN_BRUSH_SIZE. At progress 20 and density 1, brushSize =
        // 50 + 130/180 × 20 ≈ 64.4 px.
        brushSize = MIN_BRUSH_SIZE + (MAX_BRUSH_SIZE - MIN_BRUSH_SIZE) / MAX_BRUSH_SIZE * progress * density
        // Stores the unscaled progress, so later mode switches restore the seekbar position rather
        // than the pixel size.
        CURRENT_BRUSH_SIZE = progress
        updateBrushWidth()
    }

    fun setOffseet(progress: Int) {
        // Converts seekbar progress to pixels, for example 80 at density 2.5 gives 200.
        offset = (progress * density).toInt()
        updateBrushOffset()
    }

    private fun addDrawingPathToArrayList() {
        if (undoStack.size >= undoLimit) {
            undoStack.removeAt(0)
        }
        try {
            // A full mutable copy per snapshot. If memory runs out, the fragment leaves but the
            // button updates below still run.
            val maskMap = maskBitmap!!.copy(maskBitmap?.config, true)
            undoStack.push(maskMap)
            Log.d("UndostackTest", " Size : " + undoStack.size)
            // Any new edit discards the redo history.
            redoStack.clear()
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            onBackpressed()
        }
        requireView().findViewById<ImageView>(R.id.btn_undo).visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.btn_redo).visibility = View.INVISIBLE
    }


    // perform the undo step
    fun undo() {
        Log.d("UndoTest", "undo  size : " + undoStack.size)
        // The top is the current state, so it needs at least two entries. For [base, s1, s2], undo
        // moves s2 to redo and restores s1.
        if (undoStack.size > 1) {
            val lastState = undoStack.pop()
            redoStack.push(lastState)
            if (!undoStack.empty()) {
                val pastState = undoStack.peek()
                // Clearing first is required because drawBitmap with a null paint blends with
                // SRC_OVER. Transparent snapshot pixels would not remove marks that are already
                // there.
                maskImageCanvas?.drawColor(0, PorterDuff.Mode.CLEAR)
                maskImageCanvas?.drawBitmap(pastState, 0f, 0f, null)
            }
        }
        if (undoStack.size == 1) {
            requireView().findViewById<ImageView>(R.id.btn_undo)
                .setVisibility(View.INVISIBLE)
        }
        if (redoStack.size > 0) {
            requireView().findViewById<ImageView>(R.id.btn_redo)
                .setVisibility(View.VISIBLE)
        }
        try {
            // The restored pixels reach the output only after the mask is given to the overlay
            // again and redrawn.
            if (rsColorOverlayBitmap != null) {
                rsColorOverlayBitmap?.allocateMaskBitmapData(maskBitmap!!)
            }
            rsColorOverlayBitmap?.draw()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        requireView().findViewById<TouchImageView>(R.id.touchImageview).invalidate()
    }

    fun redo() {
        Log.d("UndoTest", "redo size : " + redoStack.size)
        // The popped state is drawn and also becomes the new top of undoStack, keeping the
        // invariant that the top mirrors the mask.
        if (redoStack.size > 0) {
            maskImageCanvas?.drawColor(0, PorterDuff.Mode.CLEAR)
            val newState = redoStack.pop()
            undoStack.push(newState)
            maskImageCanvas?.drawBitmap(newState, 0f, 0f, null)
        }
        if (redoStack.empty()) {
            requireView().findViewById<ImageView>(R.id.btn_redo)
                .setVisibility(View.INVISIBLE)
        }
        if (undoStack.size > 1) {
            requireView().findViewById<ImageView>(R.id.btn_undo)
                .setVisibility(View.VISIBLE)
        }
        try {
            if (rsColorOverlayBitmap != null) {
                rsColorOverlayBitmap?.allocateMaskBitmapData(maskBitmap!!)
            }
            rsColorOverlayBitmap?.draw()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        requireView().findViewById<TouchImageView>(R.id.touchImageview).invalidate()
    }

    inner class OnTouchListner : View.OnTouchListener {
        /**
         * Multi-finger events are forwarded to TouchImageView, whose zoom and translation the
         * drawing math reads, and they cancel drawing. Single-finger moves are not forwarded, so
         * they paint instead.
         */
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            val action = event.action
            if (event.pointerCount != 1) {
                requireView().findViewById<TouchImageView>(R.id.touchImageview).onTouchEvent(event)
                // After a second finger, further single-finger moves draw nothing until a fresh
                // ACTION_DOWN restores MODE.
                MODE = NONE
            } else if (action == MotionEvent.ACTION_DOWN) {
                isTouchOnBitmap = false
                requireView().findViewById<TouchImageView>(R.id.touchImageview).onTouchEvent(event)
                MODE = DRAWING_MODE
                initialDrawingCount = 0
                // Sizes the texture in bitmap pixels so it covers the same screen area at any
                // zoom, for example brushSize 120 at zoom 2 gives 60.
                val newShape = (brushSize / getImageViewZoom()).toInt()
                if (newShape != textureImageSize) {
                    if (newShape <= 0) textureImageSize = 1 else textureImageSize = newShape
                    if (brushTextureNewShape != null) {
                        // The old shaped texture is recycled before being replaced, so only one
                        // scaled copy is held.
                        brushTextureNewShape?.recycle()
                        brushTextureNewShape = null
                    }
                    if (brushTexture != null) {
                        brushTextureNewShape = getShaper(brushTexture!!, textureImageSize)
                    }
                    Log.d(
                        "ZoomtextureTest",
                        " H : " + brushTextureNewShape?.height + " h " + textureImageSize
                    )
                }
                updateBrush(event.x, event.y)
                // Seeds the segment start so the first move paints from the touch-down point.
                prevX = event.x
                prevY = event.y
            } else if (action == MotionEvent.ACTION_MOVE) {
                if (MODE == ERASE || MODE == UNERASE) {
                    currentx = event.x
                    currenty = event.y
                    updateBrush(currentx, currenty)
                    try {
                        // Both endpoints are reprojected on every move with the current zoom,
                        // translation and offset.
                        val current = getPointWithinCanvasCoordinate(maskBitmap, currentx, currenty)
                        val prev = getPointWithinCanvasCoordinate(maskBitmap, prevX, prevY)
                        drawTexture(prev, current, MODE)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    prevX = currentx
                    prevY = currenty
                }
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) {
                // Gestures that never landed on the bitmap leave no snapshot, so they add no undo
                // step.
                if ((isTouchOnBitmap)) {
                    addDrawingPathToArrayList()
                }
                initialDrawingCount = 0
                MODE = NONE
            }
            return true
        }
    }


    companion object {
        fun newInstance(): Fragment {
            return TouchBlurFragment()
        }
    }
}
