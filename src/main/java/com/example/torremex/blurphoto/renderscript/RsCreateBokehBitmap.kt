/*
 * Composites a bokeh overlay onto an input bitmap with a RenderScript kernel, guided by a mask,
 * and writes the result into a caller-supplied output bitmap. Before draw, callers must call all
 * four allocate methods (input, mask, output, bokeh image). draw reads every lateinit allocation
 * and the stored output bitmap, so calling it earlier throws. Each allocate method frees its
 * previous allocation before creating a new one, so bitmaps can be swapped between draws. destroy
 * releases whichever allocations exist and then the script itself.
 */
package com.example.torremex.blurphoto.renderscript

import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.RenderScript
import com.example.torremex.blurphoto.touchblur.ScriptC_bokeh_overlay

class RsCreateBokehBitmap(val rscript: RenderScript) :
    RenderscriptBase {
    private lateinit var inalloc: Allocation
    private lateinit var outalloc: Allocation
    private lateinit var maskAllocation: Allocation
    private lateinit var overlayAllocation: Allocation
    var isBlendWithBlur: Boolean = false
    var opacity: Float = 1f
    private val scriptC_bokehoverlay: ScriptC_bokeh_overlay
    private lateinit var outPutBitmap: Bitmap

    init {
        scriptC_bokehoverlay = ScriptC_bokeh_overlay(rscript)
    }

    fun allocateInputData(inputBitmap: Bitmap) {
        // A repeated call would otherwise leave the earlier allocation unreleased.
        if (::inalloc.isInitialized)
            inalloc.destroy()
        inalloc = Allocation.createFromBitmap(rscript, inputBitmap)
    }

    fun allocateMaskBitmapData(maskBitmap: Bitmap) {
        if (::maskAllocation.isInitialized)
            maskAllocation.destroy()

        maskAllocation = Allocation.createFromBitmap(rscript, maskBitmap)
    }

    fun allocateOutputData(outputBitmap: Bitmap) {
        if (::outalloc.isInitialized)
            outalloc.destroy()

        outalloc = Allocation.createFromBitmap(rscript, outputBitmap)

        // Kept so draw can copy the kernel result back into this bitmap.
        outPutBitmap = outputBitmap
    }

    fun allocateBokehImageData(overlayBitmap: Bitmap) {
        if (::overlayAllocation.isInitialized)
            overlayAllocation.destroy()

        overlayAllocation = Allocation.createFromBitmap(rscript, overlayBitmap)
    }

    // Allocations are created by the allocate*Data methods above.
    override fun allocateData() {
    }

    /**
     * Initialization checks let destroy run even when only some allocate methods were called.
     */
    override fun destroy() {
        if (::inalloc.isInitialized) {
            inalloc.destroy()
        }
        if (::outalloc.isInitialized) {
            outalloc.destroy()
        }
        if (::overlayAllocation.isInitialized) {
            overlayAllocation.destroy()
        }
        if (::maskAllocation.isInitialized) {
            maskAllocation.destroy()
        }
        scriptC_bokehoverlay.destroy()
    }

    override fun draw() {
        // Globals are set on every draw, so changes to isBlendWithBlur, opacity or the bitmaps
        // since the last call take effect before the kernel runs.
        scriptC_bokehoverlay.set_isBlendWithBlur(isBlendWithBlur)
        scriptC_bokehoverlay.set_opacity(opacity)
        scriptC_bokehoverlay.set_maskBitmapinput(maskAllocation)
        scriptC_bokehoverlay.set_overlayinput(overlayAllocation)
        scriptC_bokehoverlay.forEach_root(inalloc, outalloc);
        // The kernel writes into outalloc; copyTo moves those pixels into the output bitmap.
        outalloc.copyTo(outPutBitmap);
    }
}
