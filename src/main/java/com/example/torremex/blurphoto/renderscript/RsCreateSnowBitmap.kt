/*
 * Blends a snow image into an input bitmap through a RenderScript overlay kernel, guided by a
 * mask. Callers load the input, mask, snow and output bitmaps through the four allocate methods
 * before any draw call, because draw reads every lateinit allocation and throws if one is unset.
 * Draw pushes the settings into script globals, runs the kernel from input to output, then copies
 * the result back into the output bitmap.
 */
package com.example.torremex.blurphoto.renderscript

import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.RenderScript
import com.example.torremex.blurphoto.touchblur.ScriptC_overlay

class RsCreateSnowBitmap(val rscript: RenderScript):
    RenderscriptBase {
   private lateinit var inalloc: Allocation
    private lateinit var outalloc: Allocation
    /**
     * Kept so draw can copy the kernel result into the same bitmap given to allocateOutputData.
     */
    private var outPutBitmap:Bitmap? = null
    private lateinit var snowAllocation: Allocation
    private lateinit var maskAllocation:Allocation
    /**
     * Read only in draw, so changes here or to opacity take effect on the next draw.
     */
    var isFulloverlay:Boolean = true
    var opacity:Float = 1.0f
    private val scriptC_snowoverlay: ScriptC_overlay = ScriptC_overlay(rscript)
    fun allocateInputData(inputBitmap: Bitmap){
        // Destroys the old allocation first so that repeated calls do not keep it alive.
        if(::inalloc.isInitialized){
            inalloc.destroy()
        }
        inalloc = Allocation.createFromBitmap(rscript,inputBitmap)
    }
    fun allocateMaskBitmapData(maskBitmap: Bitmap){
        if(::maskAllocation.isInitialized){
            maskAllocation.destroy()
        }
        maskAllocation = Allocation.createFromBitmap(rscript,maskBitmap)
    }
    fun allocateOutputData(outputBitmap: Bitmap){
        if(::outalloc.isInitialized){
            outalloc.destroy()
        }
        outalloc = Allocation.createFromBitmap(rscript,outputBitmap)
        outPutBitmap = outputBitmap
    }
    fun allocatesnowImageData(snowBitmap: Bitmap){
        if(::snowAllocation.isInitialized){
            snowAllocation.destroy()
        }
        snowAllocation = Allocation.createFromBitmap(rscript,snowBitmap)
    }
    override fun allocateData() {

    }


    /**
     * Lateinit fields are checked first, since reading an unset one throws; the script is
     * destroyed too, so draw must not follow.
     */
    override fun destroy() {
        if(::inalloc.isInitialized){
            inalloc.destroy()
        }
        if(::outalloc.isInitialized){
            outalloc.destroy()
        }
        if(::snowAllocation.isInitialized){
            snowAllocation.destroy()
        }
        if(::maskAllocation.isInitialized){
            maskAllocation.destroy()
        }
        scriptC_snowoverlay.destroy()
    }

    override fun draw() {
        scriptC_snowoverlay._isFulloverlay = isFulloverlay
        scriptC_snowoverlay._opacity = opacity
        scriptC_snowoverlay._maskBitmapinput = maskAllocation
        scriptC_snowoverlay._overlayinput = snowAllocation
        scriptC_snowoverlay.forEach_root(inalloc,outalloc)
        // The kernel writes only into the output allocation, so the bitmap shows nothing until
        // this copy.
        outalloc.copyTo(outPutBitmap)
    }


}
