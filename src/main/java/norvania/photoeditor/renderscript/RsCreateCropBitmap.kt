/*
 * Runs a RenderScript kernel over the input bitmap, with the mask bound as a script global, and
 * copies the result into the caller's output bitmap. allocateData must run before draw or destroy,
 * since both read its lateinit fields.
 */
package norvania.photoeditor.renderscript

import android.graphics.Bitmap
import android.renderscript.Allocation
import android.renderscript.RenderScript
import norvania.photoeditor.ScriptC_cropbitmap
import com.example.torremex.blurphoto.renderscript.RenderscriptBase

class RsCreateCropBitmap(val rscript: RenderScript, val inputBitmap:Bitmap,
                         val outPutBitmap:Bitmap, val maskBitmap:Bitmap):RenderscriptBase {
    private lateinit var inalloc: Allocation
    private lateinit var outalloc: Allocation
    private lateinit var maskAllocation: Allocation
    private lateinit var scriptC_maskbitmap: ScriptC_cropbitmap

    override fun allocateData() {
        maskAllocation = Allocation.createFromBitmap(rscript, maskBitmap)
        inalloc = Allocation.createFromBitmap(rscript, inputBitmap)
        // The output allocation reuses the input's type, so outPutBitmap must match inputBitmap's
        // size and config for the later copyTo.
        outalloc = Allocation.createTyped(rscript, inalloc.type)
        scriptC_maskbitmap = ScriptC_cropbitmap(rscript)
    }

    /**
     * Calling this before allocateData throws, because the lateinit fields are still unset.
     */
    override fun destroy() {
        inalloc.destroy()
        outalloc.destroy()
        maskAllocation.destroy()
        scriptC_maskbitmap.destroy()
    }

    override fun draw() {
        // The mask is bound before each kernel pass.
        scriptC_maskbitmap.set_maskBitmapinput(maskAllocation)
        scriptC_maskbitmap.forEach_root(inalloc, outalloc)
        outalloc.copyTo(outPutBitmap)
    }

}
