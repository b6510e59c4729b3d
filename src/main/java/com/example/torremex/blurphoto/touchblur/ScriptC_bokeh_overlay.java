/*
 * Binds Java to the bokeh_overlay RenderScript: the constructor loads the script and builds the
 * Element types it needs for checks, each set_ method writes one script global at a fixed index
 * and keeps a Java copy for the matching get_, and forEach_root launches the root kernel over a
 * pair of U8_4 allocations. Callers set the image allocations, color, opacity, blend flag and
 * script handle before launching, since the script reads those globals while it runs.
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

public class ScriptC_bokeh_overlay extends ScriptC {
    /**
     * Name passed to ScriptC so the runtime loads the script resource of that name.
     */
    private static final String __rs_resource_name = "bokeh_overlay";
    // Constructor
    public  ScriptC_bokeh_overlay(RenderScript rs) {
        // Both 32-bit and 64-bit code are supplied so the one matching the running process can be
        // used.
        super(rs,
              __rs_resource_name,
              bokeh_overlayBitCode.getBitCode32(),
              bokeh_overlayBitCode.getBitCode64());
        // Elements belong to a RenderScript context, so they are built here from rs; __U8_4 is the
        // one forEach_root compares against.
        __ALLOCATION = Element.ALLOCATION(rs);
        __F32 = Element.F32(rs);
        __BOOLEAN = Element.BOOLEAN(rs);
        __SCRIPT = Element.SCRIPT(rs);
        __U8_4 = Element.U8_4(rs);
    }

    private Element __ALLOCATION;
    private Element __F32;
    private Element __BOOLEAN;
    private Element __SCRIPT;
    private Element __U8_4;
    private FieldPacker __rs_fp_ALLOCATION;
    private FieldPacker __rs_fp_F32;
    private FieldPacker __rs_fp_BOOLEAN;
    private FieldPacker __rs_fp_SCRIPT;
    /**
     * Each index must match the position of the global in the script; setVar with a wrong index
     * writes a different variable.
     */
    private final static int mExportVarIdx_original = 0;
    private Allocation mExportVar_original;
    /**
     * synchronized keeps the script global and the Java copy in step when several threads call
     * setters.
     */
    public synchronized void set_original(Allocation v) {
        setVar(mExportVarIdx_original, v);
        // The copy is written after setVar, so the getter returns the last value sent, not
        // anything the script changes.
        mExportVar_original = v;
    }

    public Allocation get_original() {
        return mExportVar_original;
    }

    /**
     * A FieldID lets this global be wired into a script group.
     */
    public Script.FieldID getFieldID_original() {
        return createFieldID(mExportVarIdx_original, null);
    }

    private final static int mExportVarIdx_overlayinput = 1;
    private Allocation mExportVar_overlayinput;
    public synchronized void set_overlayinput(Allocation v) {
        setVar(mExportVarIdx_overlayinput, v);
        mExportVar_overlayinput = v;
    }

    public Allocation get_overlayinput() {
        return mExportVar_overlayinput;
    }

    public Script.FieldID getFieldID_overlayinput() {
        return createFieldID(mExportVarIdx_overlayinput, null);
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

    private final static int mExportVarIdx_red = 4;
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

    private final static int mExportVarIdx_green = 5;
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

    private final static int mExportVarIdx_blue = 6;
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

    private final static int mExportVarIdx_opacity = 7;
    private float mExportVar_opacity;
    public synchronized void set_opacity(float v) {
        setVar(mExportVarIdx_opacity, v);
        mExportVar_opacity = v;
    }

    public float get_opacity() {
        return mExportVar_opacity;
    }

    public Script.FieldID getFieldID_opacity() {
        return createFieldID(mExportVarIdx_opacity, null);
    }

    private final static int mExportVarIdx_isBlendWithBlur = 8;
    private boolean mExportVar_isBlendWithBlur;
    public synchronized void set_isBlendWithBlur(boolean v) {
        // A boolean is sent through a one-byte FieldPacker that is created once and reused; reset
        // rewinds it so each call writes only the new value at offset 0.
        __rs_fp_BOOLEAN = (__rs_fp_BOOLEAN!= null) ? __rs_fp_BOOLEAN : new FieldPacker(1);
        __rs_fp_BOOLEAN.reset();
        __rs_fp_BOOLEAN.addBoolean(v);
        setVar(mExportVarIdx_isBlendWithBlur, __rs_fp_BOOLEAN);
        mExportVar_isBlendWithBlur = v;
    }

    public boolean get_isBlendWithBlur() {
        return mExportVar_isBlendWithBlur;
    }

    public Script.FieldID getFieldID_isBlendWithBlur() {
        return createFieldID(mExportVarIdx_isBlendWithBlur, null);
    }

    private final static int mExportVarIdx_gScript = 9;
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
    public Script.KernelID getKernelID_root() {
      // Handle to the root kernel for connecting it in a script group.
      return createKernelID(mExportForEachIdx_root, 31, null, null);
    }

    private final static int mExportFuncIdx_filter = 0;
    /**
     * Calls the script's invokable function at index 0, which is a separate numbering from the
     * kernel index of the same value.
     */
    public void invoke_filter() {
        invoke(mExportFuncIdx_filter);
    }

    public void forEach_root(Allocation ain, Allocation aout) {
        // Null launch options run the kernel over the whole allocation.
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
        // Count, each axis, faces and mipmaps must all agree; a 640x480 input with a 480x640
        // output throws here.
        if ((tIn.getCount() != tOut.getCount()) ||
            (tIn.getX() != tOut.getX()) ||
            (tIn.getY() != tOut.getY()) ||
            (tIn.getZ() != tOut.getZ()) ||
            (tIn.hasFaces() != tOut.hasFaces()) ||
            (tIn.hasMipmaps() != tOut.hasMipmaps())) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }

        // The kernel reads ain and writes aout cell by cell, using whatever globals were set
        // before this call.
        forEach(mExportForEachIdx_root, ain, aout, null, sc);
    }

}
