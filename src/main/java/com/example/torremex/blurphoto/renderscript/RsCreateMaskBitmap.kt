/*
 * Runs the mask kernel over inputBitmap and copies the result into outPutBitmap. On each draw, the
 * detection and invert flags are passed to the script as globals. allocateData must run before
 * draw or destroy, because both use its lateinit fields without checks.
 */
package com.example.torremex.blurphoto.renderscript

import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.RenderScript
import com.example.torremex.blurphoto.touchblur.ScriptC_maskbitmap

class RsCreateMaskBitmap(
    val rscript: RenderScript,
    val inputBitmap: Bitmap,
    val outPutBitmap: Bitmap,
) : RenderscriptBase {
    private lateinit var inalloc: Allocation
    var isPersonDetected: Boolean = false
    var invert: Boolean = false
    private lateinit var outalloc: Allocation
    private lateinit var scriptC_maskbitmap: ScriptC_maskbitmap
    override fun allocateData() {
        inalloc = Allocation.createFromBitmap(rscript, inputBitmap)
        // The output takes the input's type, so outPutBitmap must match inputBitmap's size and
        // config for copyTo.
        outalloc = Allocation.createTyped(rscript, inalloc.type)
        scriptC_maskbitmap = ScriptC_maskbitmap(rscript)
    }

    override fun destroy() {
        inalloc.destroy()
        outalloc.destroy()
        scriptC_maskbitmap.destroy()
    }

    override fun draw() {
        scriptC_maskbitmap.set_detected(isPersonDetected)
        scriptC_maskbitmap.set_invert(invert)
        scriptC_maskbitmap.forEach_root(inalloc, outalloc);

        outalloc.copyTo(outPutBitmap);

    }

}
