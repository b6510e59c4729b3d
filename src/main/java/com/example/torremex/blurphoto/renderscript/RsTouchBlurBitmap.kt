/*
 * Runs a RenderScript kernel from an input bitmap into an output bitmap, with a blurred bitmap, a
 * mask bitmap and a flag bound as script globals. Each allocate method wraps one bitmap and
 * destroys any allocation it replaces; draw binds the globals, runs the kernel and copies the
 * result into the output bitmap. All four allocate methods must run before draw, or a lateinit
 * field throws.
 */
package com.example.torremex.blurphoto.renderscript

import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.RenderScript
import com.example.torremex.blurphoto.touchblur.ScriptC_brushdrawing

class RsTouchBlurBitmap(val rscript: RenderScript) : RenderscriptBase {

    private var scriptC_brushdrawing = ScriptC_brushdrawing(rscript)
    private lateinit var inalloc: Allocation
    private lateinit var outalloc: Allocation
    private var outPutBitmap: Bitmap?=null
    /**
     * Read only at draw time, so a change applies to the next draw.
     */
    var isPersonDetected:Boolean= false

    private lateinit var maskAllocation: Allocation
    private lateinit var blurAllocation: Allocation
    fun allocateBlurImageData(bluredBitmap: Bitmap) {
        // Destroying first lets callers reallocate for a new bitmap without leaking the old native
        // buffer.
        if (::blurAllocation.isInitialized) blurAllocation.destroy()
        blurAllocation = Allocation.createFromBitmap(rscript, bluredBitmap)
    }

    fun allocateInputData(inputBitmap: Bitmap) {
        if (::inalloc.isInitialized) inalloc.destroy()
        inalloc = Allocation.createFromBitmap(rscript, inputBitmap)
    }
    fun allocateMaskBitmapData(maskBitmap: Bitmap) {
        if (::maskAllocation.isInitialized) maskAllocation.destroy()
        maskAllocation = Allocation.createFromBitmap(rscript, maskBitmap)
    }

    fun allocateOutputData(outputBitmap: Bitmap){
        if (::outalloc.isInitialized) outalloc.destroy()
        outalloc = Allocation.createFromBitmap(rscript,outputBitmap)
        outPutBitmap = outputBitmap
    }

    override fun allocateData() {

    }

    override fun destroy() {
        if (::inalloc.isInitialized) inalloc.destroy()
        if (::outalloc.isInitialized) outalloc.destroy()
        if (::blurAllocation.isInitialized) blurAllocation.destroy()
        if (::maskAllocation.isInitialized) maskAllocation.destroy()
        scriptC_brushdrawing.destroy()
    }

    override fun draw() {
        scriptC_brushdrawing._detected=isPersonDetected
        scriptC_brushdrawing._maskBitmapinput=maskAllocation
        scriptC_brushdrawing._blurimageinput=blurAllocation
        scriptC_brushdrawing.forEach_root(inalloc,outalloc)
        // The kernel writes only to the allocation; this copy puts the result into the bitmap
        // given to allocateOutputData.
        outalloc.copyTo(outPutBitmap)
    }
}
