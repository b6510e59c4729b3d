/*
 * Binds Java code to the "overlaywithcolor" RenderScript script, which takes an original image, a
 * mask allocation, an out allocation, red, green and blue floats, an opacity float and a Script.
 * Setters send each value to its numbered slot and then cache it in a Java field, and getters
 * return those cached copies. invoke_filter calls the script's function 0, while forEach_root
 * validates a pair of four-byte-per-cell allocations of equal shape and launches the root kernel
 * over them.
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

/**
 * Java binding for the "overlaywithcolor" script. It has no overlayinput and no isFulloverlay, so
 * its slots run: original 0, maskBitmapinput 1, out 2, red 3, green 4, blue 5, opacity 6, gScript
 * 7. The mExportVarIdx constants must follow this list.
 */
public class ScriptC_overlaywithcolor extends ScriptC {
    private Element __ALLOCATION;
    private Element __F32;
    private Element __SCRIPT;
    private Element __U8_4;
    private FieldPacker __rs_fp_ALLOCATION;
    private FieldPacker __rs_fp_F32;
    private FieldPacker __rs_fp_SCRIPT;
    /**
     * Kernel slot 0 and function slot 0 are separate index spaces, so both can be 0.
     */
    private static final int mExportForEachIdx_root = 0;
    private static final int mExportFuncIdx_filter = 0;
    private static final int mExportVarIdx_blue = 5;
    private static final int mExportVarIdx_gScript = 7;
    private static final int mExportVarIdx_green = 4;
    private static final int mExportVarIdx_maskBitmapinput = 1;
    private static final int mExportVarIdx_opacity = 6;
    private static final int mExportVarIdx_original = 0;
    private static final int mExportVarIdx_out = 2;
    private static final int mExportVarIdx_red = 3;
    /**
     * Cached copies that follow each setter call; they start at 0 or null and do not reflect
     * changes made inside the script.
     */
    private float mExportVar_blue;
    private Script mExportVar_gScript;
    private float mExportVar_green;
    private Allocation mExportVar_maskBitmapinput;
    private float mExportVar_opacity;
    private Allocation mExportVar_original;
    private Allocation mExportVar_out;
    private float mExportVar_red;

    private static final String __rs_resource_name = "overlaywithcolor";

    /**
     * Loads the bitcode for both 32- and 64-bit devices and builds the Elements once; only __U8_4
     * is checked later, in forEach_root.
     */
    public ScriptC_overlaywithcolor(RenderScript rs) {
        super(rs, __rs_resource_name, overlaywithcolorBitCode.getBitCode32(), overlaywithcolorBitCode.getBitCode64());
        this.__ALLOCATION = Element.ALLOCATION(rs);
        this.__F32 = Element.F32(rs);
        this.__SCRIPT = Element.SCRIPT(rs);
        this.__U8_4 = Element.U8_4(rs);
    }

    /**
     * Returns the cached blue value, 0 until set_blue runs.
     */
    public float get_blue() {
        return this.mExportVar_blue;
    }

    public float get_green() {
        return this.mExportVar_green;
    }

    public float get_opacity() {
        return this.mExportVar_opacity;
    }

    public float get_red() {
        return this.mExportVar_red;
    }

    public Script get_gScript() {
        return this.mExportVar_gScript;
    }

    public Allocation get_maskBitmapinput() {
        return this.mExportVar_maskBitmapinput;
    }

    public Allocation get_original() {
        return this.mExportVar_original;
    }

    public Allocation get_out() {
        return this.mExportVar_out;
    }

    /**
     * Field references carry just the slot number (here 5), with no type attached.
     */
    public FieldID getFieldID_blue() {
        return createFieldID(mExportVarIdx_blue, null);
    }

    public FieldID getFieldID_green() {
        return createFieldID(mExportVarIdx_green, null);
    }

    public FieldID getFieldID_opacity() {
        return createFieldID(mExportVarIdx_opacity, null);
    }

    public FieldID getFieldID_red() {
        return createFieldID(mExportVarIdx_red, null);
    }

    public FieldID getFieldID_gScript() {
        return createFieldID(mExportVarIdx_gScript, null);
    }

    public FieldID getFieldID_maskBitmapinput() {
        return createFieldID(mExportVarIdx_maskBitmapinput, null);
    }

    public FieldID getFieldID_original() {
        return createFieldID(mExportVarIdx_original, null);
    }

    public FieldID getFieldID_out() {
        return createFieldID(mExportVarIdx_out, null);
    }

    /**
     * No arguments are passed; the function works from the variables already set.
     */
    public void invoke_filter() {
        invoke(mExportFuncIdx_filter);
    }

    /**
     * Handle to the root kernel, for building a script group instead of calling forEach_root.
     */
    public KernelID getKernelID_root() {
        return createKernelID(mExportForEachIdx_root, 31, null, null);
    }

    /**
     * Sends the float to slot 5 before caching it, so a failed setVar leaves get_blue unchanged.
     */
    public synchronized void set_blue(float v) {
        setVar(mExportVarIdx_blue, v);
        this.mExportVar_blue = v;
    }

    public synchronized void set_green(float v) {
        setVar(mExportVarIdx_green, v);
        this.mExportVar_green = v;
    }

    public synchronized void set_opacity(float v) {
        setVar(mExportVarIdx_opacity, v);
        this.mExportVar_opacity = v;
    }

    public synchronized void set_red(float v) {
        setVar(mExportVarIdx_red, v);
        this.mExportVar_red = v;
    }

    public synchronized void set_gScript(Script v) {
        setVar(mExportVarIdx_gScript, v);
        this.mExportVar_gScript = v;
    }

    public synchronized void set_maskBitmapinput(Allocation v) {
        setVar(mExportVarIdx_maskBitmapinput, v);
        this.mExportVar_maskBitmapinput = v;
    }

    /**
     * Binds the allocation at slot 0; synchronized keeps the script binding and the Java copy
     * updated together when several threads call it.
     */
    public synchronized void set_original(Allocation v) {
        setVar(mExportVarIdx_original, v);
        this.mExportVar_original = v;
    }

    public synchronized void set_out(Allocation v) {
        setVar(mExportVarIdx_out, v);
        this.mExportVar_out = v;
    }

    /**
     * Uses no launch options, so no sub-range is given.
     */
    public void forEach_root(Allocation ain, Allocation aout) {
        forEach_root(ain, aout, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // A null ain or aout fails here with a NullPointerException, and an element other than
        // four unsigned bytes throws RSRuntimeException.
        if (!ain.getType().getElement().isCompatible(this.__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        } else if (!aout.getType().getElement().isCompatible(this.__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        } else {
            Type t0 = ain.getType();
            Type t1 = aout.getType();
            // Matching cell counts are not enough: 200x100 and 100x200 both hold 20000 cells, but
            // X and Y differ, so the call throws instead of launching.
            if (t0.getCount() == t1.getCount() && t0.getX() == t1.getX() && t0.getY() == t1.getY() && t0.getZ() == t1.getZ() && t0.hasFaces() == t1.hasFaces() && t0.hasMipmaps() == t1.hasMipmaps()) {
                forEach(mExportForEachIdx_root, ain, aout, null, sc);
                return;
            }
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
    }
}
