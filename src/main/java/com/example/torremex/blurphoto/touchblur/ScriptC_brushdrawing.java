/*
 * Binds Java to the brushdrawing RenderScript in the same way as the overlay binding, with
 * different globals: original, blurimageinput and maskBitmapinput images, an out allocation, a
 * detected flag, a color as three floats and a script handle. Setters write the script global at
 * its index and keep a Java copy for the getter; forEach_root launches the root kernel over
 * matching U8_4 allocations, and invoke_filter calls the script's filter function.
 */
package com.example.torremex.blurphoto.touchblur;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.FieldPacker;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;
import android.renderscript.Type;

public class ScriptC_brushdrawing extends ScriptC {
    /**
     * The runtime finds the compiled script by this resource name.
     */
    private static final String __rs_resource_name = "brushdrawing";
    // Constructor
    public  ScriptC_brushdrawing(RenderScript rs) {
        // The script is loaded from 32-bit and 64-bit code so either process width can run it.
        super(rs,
              __rs_resource_name,
              brushdrawingBitCode.getBitCode32(),
              brushdrawingBitCode.getBitCode64());
        // These Elements are tied to rs and must be rebuilt for another context; forEach_root
        // checks against __U8_4.
        __ALLOCATION = Element.ALLOCATION(rs);
        __BOOLEAN = Element.BOOLEAN(rs);
        __F32 = Element.F32(rs);
        __SCRIPT = Element.SCRIPT(rs);
        __U8_4 = Element.U8_4(rs);
    }

    private Element __ALLOCATION;
    private Element __BOOLEAN;
    private Element __F32;
    private Element __SCRIPT;
    private Element __U8_4;
    private FieldPacker __rs_fp_ALLOCATION;
    private FieldPacker __rs_fp_BOOLEAN;
    private FieldPacker __rs_fp_F32;
    private FieldPacker __rs_fp_SCRIPT;
    /**
     * Indices follow the order of the globals in the script, so detected is 4 here and the colors
     * shift to 5 through 7.
     */
    private final static int mExportVarIdx_original = 0;
    private Allocation mExportVar_original;
    /**
     * Locking the setter keeps setVar and the cached field from interleaving between threads.
     */
    public synchronized void set_original(Allocation v) {
        setVar(mExportVarIdx_original, v);
        // The getter only reflects this Java copy, never a value the script writes back.
        mExportVar_original = v;
    }

    public Allocation get_original() {
        return mExportVar_original;
    }

    public Script.FieldID getFieldID_original() {
        return createFieldID(mExportVarIdx_original, null);
    }

    private final static int mExportVarIdx_blurimageinput = 1;
    private Allocation mExportVar_blurimageinput;
    public synchronized void set_blurimageinput(Allocation v) {
        setVar(mExportVarIdx_blurimageinput, v);
        mExportVar_blurimageinput = v;
    }

    public Allocation get_blurimageinput() {
        return mExportVar_blurimageinput;
    }

    public Script.FieldID getFieldID_blurimageinput() {
        return createFieldID(mExportVarIdx_blurimageinput, null);
    }

    private final static int mExportVarIdx_maskBitmapinput = 2;
    private Allocation mExportVar_maskBitmapinput;
    public synchronized void set_maskBitmapinput(Allocation v) {
        setVar(mExportVarIdx_maskBitmapinput, v);
        mExportVar_maskBitmapinput = v;
    }

    public Allocation get_maskBitmapinput() {
        return mExportVar_maskBitmapinput;
    }

    public Script.FieldID getFieldID_maskBitmapinput() {
        return createFieldID(mExportVarIdx_maskBitmapinput, null);
    }

    private final static int mExportVarIdx_out = 3;
    private Allocation mExportVar_out;
    public synchronized void set_out(Allocation v) {
        setVar(mExportVarIdx_out, v);
        mExportVar_out = v;
    }

    public Allocation get_out() {
        return mExportVar_out;
    }

    public Script.FieldID getFieldID_out() {
        return createFieldID(mExportVarIdx_out, null);
    }

    private final static int mExportVarIdx_detected = 4;
    private boolean mExportVar_detected;
    public synchronized void set_detected(boolean v) {
        // The one-byte packer is allocated on first use and then reused; reset clears the previous
        // value before the new one is added.
        __rs_fp_BOOLEAN = (__rs_fp_BOOLEAN!= null) ? __rs_fp_BOOLEAN : new FieldPacker(1);
        __rs_fp_BOOLEAN.reset();
        __rs_fp_BOOLEAN.addBoolean(v);
        setVar(mExportVarIdx_detected, __rs_fp_BOOLEAN);
        mExportVar_detected = v;
    }

    public boolean get_detected() {
        return mExportVar_detected;
    }

    public Script.FieldID getFieldID_detected() {
        return createFieldID(mExportVarIdx_detected, null);
    }

    private final static int mExportVarIdx_red = 5;
    private float mExportVar_red;
    public synchronized void set_red(float v) {
        setVar(mExportVarIdx_red, v);
        mExportVar_red = v;
    }

    public float get_red() {
        return mExportVar_red;
    }

    public Script.FieldID getFieldID_red() {
        return createFieldID(mExportVarIdx_red, null);
    }

    private final static int mExportVarIdx_green = 6;
    private float mExportVar_green;
    public synchronized void set_green(float v) {
        setVar(mExportVarIdx_green, v);
        mExportVar_green = v;
    }

    public float get_green() {
        return mExportVar_green;
    }

    public Script.FieldID getFieldID_green() {
        return createFieldID(mExportVarIdx_green, null);
    }

    private final static int mExportVarIdx_blue = 7;
    private float mExportVar_blue;
    public synchronized void set_blue(float v) {
        setVar(mExportVarIdx_blue, v);
        mExportVar_blue = v;
    }

    public float get_blue() {
        return mExportVar_blue;
    }

    public Script.FieldID getFieldID_blue() {
        return createFieldID(mExportVarIdx_blue, null);
    }

    /**
     * Passes another Script handle into the script global, which the script may call into.
     */
    private final static int mExportVarIdx_gScript = 8;
    private Script mExportVar_gScript;
    public synchronized void set_gScript(Script v) {
        setVar(mExportVarIdx_gScript, v);
        mExportVar_gScript = v;
    }

    public Script get_gScript() {
        return mExportVar_gScript;
    }

    public Script.FieldID getFieldID_gScript() {
        return createFieldID(mExportVarIdx_gScript, null);
    }

    private final static int mExportForEachIdx_root = 0;
    /**
     * Gives a KernelID for the root kernel, used when building a script group.
     */
    public Script.KernelID getKernelID_root() {
      return createKernelID(mExportForEachIdx_root, 31, null, null);
    }

    private final static int mExportFuncIdx_filter = 0;
    /**
     * Runs the invokable at function index 0; this list is numbered apart from kernels.
     */
    public void invoke_filter() {
        invoke(mExportFuncIdx_filter);
    }

    public void forEach_root(Allocation ain, Allocation aout) {
        // Without launch options every cell of the allocations is processed.
        forEach_root(ain, aout, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // check aout
        if (!aout.getType().getElement().isCompatible(__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        // Verify dimensions
        Type tIn = ain.getType();
        Type tOut = aout.getType();
        // Shapes must match exactly; a 100x100 input with a 100x101 output fails the Y check and
        // throws.
        if ((tIn.getCount() != tOut.getCount()) ||
            (tIn.getX() != tOut.getX()) ||
            (tIn.getY() != tOut.getY()) ||
            (tIn.getZ() != tOut.getZ()) ||
            (tIn.hasFaces() != tOut.hasFaces()) ||
            (tIn.hasMipmaps() != tOut.hasMipmaps())) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        // Launch reads ain and writes aout per cell, with the globals set earlier in effect.
        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

}
