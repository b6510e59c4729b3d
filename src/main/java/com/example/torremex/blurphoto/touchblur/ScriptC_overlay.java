/*
 * Binds Java code to the "overlay" RenderScript script, which takes three allocations (original,
 * overlayinput, maskBitmapinput) plus an out allocation, red, green and blue floats, an opacity
 * float, an isFulloverlay flag and a Script. Every setter first sends its value to the script slot
 * named by its index constant and then stores a Java copy, and the getters return only those
 * copies. Values are pushed one at a time, so the script sees a partly updated set if
 * invoke_filter or forEach_root runs between setter calls. forEach_root checks that both
 * allocations hold four-byte cells with identical dimensions before launching the root kernel.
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
 * Java binding for the "overlay" script. Same-named variables sit in different slots than in
 * ScriptC_overlaywithcolor: for example, blue is 6 here and 5 there. The mExportVarIdx constants
 * therefore cannot be copied between the two classes without renumbering.
 */
public class ScriptC_overlay extends ScriptC {
    private Element __ALLOCATION;
    private Element __BOOLEAN;
    private Element __F32;
    private Element __SCRIPT;
    private Element __U8_4;
    private FieldPacker __rs_fp_ALLOCATION;
    /**
     * Used only by set_isFulloverlay; it is created once with one byte of room and reset before
     * each reuse.
     */
    private FieldPacker __rs_fp_BOOLEAN;
    private FieldPacker __rs_fp_F32;
    private FieldPacker __rs_fp_SCRIPT;
    private static final int mExportForEachIdx_root = 0;
    private static final int mExportFuncIdx_filter = 0;
    private static final int mExportVarIdx_blue = 6;
    private static final int mExportVarIdx_gScript = 9;
    private static final int mExportVarIdx_green = 5;
    /**
     * The flag sits at slot 8, between opacity and gScript, so a new variable cannot be inserted
     * into this list without shifting the indices after it.
     */
    private static final int mExportVarIdx_isFulloverlay = 8;
    private static final int mExportVarIdx_maskBitmapinput = 2;
    private static final int mExportVarIdx_opacity = 7;
    private static final int mExportVarIdx_original = 0;
    private static final int mExportVarIdx_out = 3;
    private static final int mExportVarIdx_overlayinput = 1;
    private static final int mExportVarIdx_red = 4;
    /**
     * Last values passed to the setters; the floats start at 0, the references at null and the
     * flag at false until their setters are called.
     */
    private float mExportVar_blue;
    private Script mExportVar_gScript;
    private float mExportVar_green;
    private Allocation mExportVar_maskBitmapinput;
    private float mExportVar_opacity;
    private Allocation mExportVar_original;
    private Allocation mExportVar_out;
    private Allocation mExportVar_overlayinput;
    private float mExportVar_red;
    private boolean mExportVar_isFulloverlay;

    private static final String __rs_resource_name = "overlay";

    /**
     * Loads the overlay bitcode under the resource name above; __U8_4 is the only Element
     * forEach_root compares against.
     */
    public ScriptC_overlay(RenderScript rs) {
        super(rs, __rs_resource_name, overlayBitCode.getBitCode32(), overlayBitCode.getBitCode64());
        this.__ALLOCATION = Element.ALLOCATION(rs);
        this.__F32 = Element.F32(rs);
        this.__BOOLEAN = Element.BOOLEAN(rs);
        this.__SCRIPT = Element.SCRIPT(rs);
        this.__U8_4 = Element.U8_4(rs);
    }

    /**
     * Returns the value last set through set_blue, not a value read from the script.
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

    public Allocation get_overlayinput() {
        return this.mExportVar_overlayinput;
    }

    /**
     * Each FieldID carries only the slot number, so it points at the wrong variable if that index
     * constant drifts from the script.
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

    public FieldID getFieldID_overlayinput() {
        return createFieldID(mExportVarIdx_overlayinput, null);
    }

    /**
     * Calls exported function 0 with no arguments; it uses whatever values the setters have
     * already sent.
     */
    public void invoke_filter() {
        invoke(mExportFuncIdx_filter);
    }

    /**
     * Kernel handle for the root pass, usable in a script group in place of forEach_root.
     */
    public KernelID getKernelID_root() {
        return createKernelID(mExportForEachIdx_root, 31, null, null);
    }

    /**
     * Floats are passed straight to setVar with no packer; the value reaches slot 6 before the
     * Java copy changes.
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

    public synchronized void set_original(Allocation v) {
        setVar(mExportVarIdx_original, v);
        this.mExportVar_original = v;
    }

    public synchronized void set_out(Allocation v) {
        setVar(mExportVarIdx_out, v);
        this.mExportVar_out = v;
    }

    /**
     * Binds the allocation to slot 1; a second call replaces the binding the script sees and the
     * cached copy together.
     */
    public synchronized void set_overlayinput(Allocation v) {
        setVar(mExportVarIdx_overlayinput, v);
        this.mExportVar_overlayinput = v;
    }

    /**
     * Unlike the floats, the boolean goes through a one-byte FieldPacker; synchronized keeps two
     * threads from resetting and filling that packer at the same time.
     */
    public synchronized void set_isFulloverlay(boolean v) {
        if (this.__rs_fp_BOOLEAN != null) {
            this.__rs_fp_BOOLEAN.reset();
        } else {
            this.__rs_fp_BOOLEAN = new FieldPacker(1);
        }
        this.__rs_fp_BOOLEAN.addBoolean(v);
        // Slot 8 is written before the field below, so if setVar throws, get_isFulloverlay still
        // returns the earlier value.
        setVar(mExportVarIdx_isFulloverlay, this.__rs_fp_BOOLEAN);
        this.mExportVar_isFulloverlay = v;
    }
    /**
     * Returns the cached flag, false if set_isFulloverlay was never called.
     */
    public boolean get_isFulloverlay() {
        return this.mExportVar_isFulloverlay;
    }
    /**
     * Runs root over the allocations with no launch options, so no sub-range is given.
     */
    public void forEach_root(Allocation ain, Allocation aout) {
        forEach_root(ain, aout, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // Input and output must both have elements compatible with four unsigned bytes; a float or
        // single-byte allocation throws before anything runs.
        if (!ain.getType().getElement().isCompatible(this.__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        } else if (!aout.getType().getElement().isCompatible(this.__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        } else {
            Type t0 = ain.getType();
            Type t1 = aout.getType();
            // Count, X, Y, Z, faces and mipmaps must all agree; for example, 100x50 in and 100x49
            // out differ in Y and throw.
            if (t0.getCount() == t1.getCount() && t0.getX() == t1.getX() && t0.getY() == t1.getY() && t0.getZ() == t1.getZ() && t0.hasFaces() == t1.hasFaces() && t0.hasMipmaps() == t1.hasMipmaps()) {
                forEach(mExportForEachIdx_root, ain, aout, null, sc);
                return;
            }
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
    }
}
