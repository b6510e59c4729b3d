/*
 * Runs a RenderScript kernel over an input bitmap, using a mask and an opacity value, and copies
 * the result into an output bitmap. The caller hands over the three bitmaps through the allocate
 * methods, and each of them first frees any Allocation it already held. draw then passes opacity
 * and the mask to the script, runs its root kernel from input to output and copies the output
 * Allocation back into the output bitmap. destroy frees every allocation that was made, along with
 * the script.
 */
package com.example.torremex.blurphoto.renderscript

import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.RenderScript
import com.example.torremex.blurphoto.touchblur.ScriptC_overlaywithcolor

class RsColorOverlayBitmap(val rscript: RenderScript) : RenderscriptBase{
    private var scriptC_overlaywithcolor: ScriptC_overlaywithcolor
    private var outPutBitmap: Bitmap? = null
    private lateinit var outalloc: Allocation
    private lateinit var inalloc: Allocation
    /**
     * Read on each draw, so a change takes effect on the next draw.
     */
    var opacity: Float = 0.6f
    private lateinit var maskAllocation: Allocation


    init {
        scriptC_overlaywithcolor = ScriptC_overlaywithcolor(rscript)
    }

    /**
     * Empty; the three allocate methods that take bitmaps do the allocation instead.
     */
    override fun allocateData(){

    }

    fun allocateInputData(inputBitmap: Bitmap) {
        if (this::inalloc.isInitialized) {
            inalloc.destroy()
        }
        inalloc = Allocation.createFromBitmap(rscript, inputBitmap)
    }

    fun allocateMaskBitmapData(maskBitmap: Bitmap) {
        if (this::maskAllocation.isInitialized) {
            maskAllocation.destroy()
        }
        maskAllocation = Allocation.createFromBitmap(rscript, maskBitmap)
    }

    fun allocateOutputData(outputBitmap: Bitmap) {
        if (this::outalloc.isInitialized) {
            outalloc.destroy()
        }
        outalloc = Allocation.createFromBitmap(rscript, outputBitmap)
        outPutBitmap = outputBitmap
    }
    override fun destroy() {
        if (this::inalloc.isInitialized) {
            inalloc.destroy()
        }
        if (this::outalloc.isInitialized) {
            outalloc.destroy()
        }
        if (this::maskAllocation.isInitialized) {
            maskAllocation.destroy()
        }
        scriptC_overlaywithcolor.destroy()
    }

    /**
     * All three allocate methods must run before this. Otherwise reading a lateinit allocation
     * throws.
     */
    override fun draw() {
        scriptC_overlaywithcolor.set_opacity(opacity)
        scriptC_overlaywithcolor.set_maskBitmapinput(maskAllocation)
        scriptC_overlaywithcolor.forEach_root(inalloc, outalloc)
        outalloc.copyTo(outPutBitmap)
    }
}
