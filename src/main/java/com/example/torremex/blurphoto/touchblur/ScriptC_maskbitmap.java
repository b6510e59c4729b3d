/*
 * Binds Java code to the "maskbitmap" RenderScript script. The constructor loads its 32- and
 * 64-bit bitcode, setters push two booleans, a Script and two Allocations into numbered script
 * variables, and forEach_root runs the root kernel from an input allocation to an output
 * allocation. Each setter writes to the script first and then caches the value in a Java field,
 * which the getters return. invoke_filter and forEach_root pass only a slot index or the two
 * allocations, so any variable the script reads must already have been set before they are called.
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
 * Java binding for the "maskbitmap" script. The mExportVarIdx constants used in the accessors below
 * must stay equal to the script's export slots, or a value lands in a different script
 * variable.
 */
public class ScriptC_maskbitmap extends ScriptC {
    private Element __ALLOCATION;
    private Element __BOOLEAN;
    private Element __SCRIPT;
    /**
     * Four unsigned bytes per cell; forEach_root rejects any input or output allocation whose
     * element is not compatible with it.
     */
    private Element __U8_4;
    private FieldPacker __rs_fp_ALLOCATION;
    /**
     * Created with room for one byte on the first boolean write, then reset and reused;
     * set_detected and set_invert share this one packer, so both setters are synchronized on the
     * same object.
     */
    private FieldPacker __rs_fp_BOOLEAN;
    private FieldPacker __rs_fp_SCRIPT;
    private static final int mExportForEachIdx_root = 0;
    private static final int mExportFuncIdx_filter = 0;
    private static final int mExportVarIdx_detected = 2;
    private static final int mExportVarIdx_gScript = 4;
    private static final int mExportVarIdx_invert = 3;
    private static final int mExportVarIdx_maskBitmapinput = 0;
    private static final int mExportVarIdx_out = 1;
    private Script mExportVar_gScript;
    private Allocation mExportVar_maskBitmapinput;
    private Allocation mExportVar_out;
    /**
     * Java-side copies of the last values passed to the setters; they start as false or null, and
     * this class never reads them back from the script, so a change the script makes itself does
     * not show in the getters.
     */
    private boolean mExportVar_detected;
    private boolean mExportVar_invert;

    private static final String __rs_resource_name = "maskbitmap";

    /**
     * The Elements are built once here from the given context, so forEach_root can compare types
     * without creating them on each call.
     */
    public ScriptC_maskbitmap(RenderScript rs) {
        super(rs, __rs_resource_name, maskbitmapBitCode.getBitCode32(), maskbitmapBitCode.getBitCode64());
        this.__ALLOCATION = Element.ALLOCATION(rs);
        this.__BOOLEAN = Element.BOOLEAN(rs);
        this.__SCRIPT = Element.SCRIPT(rs);
        this.__U8_4 = Element.U8_4(rs);
    }

    /**
     * Returns the cached copy, which is false if set_detected was never called.
     */
    public boolean get_detected() {
        return this.mExportVar_detected;
    }

    public boolean get_invert() {
        return this.mExportVar_invert;
    }

    public Script get_gScript() {
        return this.mExportVar_gScript;
    }

    public Allocation get_maskBitmapinput() {
        return this.mExportVar_maskBitmapinput;
    }

    public Allocation get_out() {
        return this.mExportVar_out;
    }

    /**
     * Wraps only the slot number of the variable, with no type attached, for APIs that take a
     * field reference.
     */
    public FieldID getFieldID_detected() {
        return createFieldID(mExportVarIdx_detected, null);
    }

    public FieldID getFieldID_invert() {
        return createFieldID(mExportVarIdx_invert, null);
    }

    public FieldID getFieldID_gScript() {
        return createFieldID(mExportVarIdx_gScript, null);
    }

    public FieldID getFieldID_maskBitmapinput() {
        return createFieldID(mExportVarIdx_maskBitmapinput, null);
    }

    public FieldID getFieldID_out() {
        return createFieldID(mExportVarIdx_out, null);
    }

    /**
     * Runs the script's exported function 0 with no arguments, against whatever values the setters
     * last pushed.
     */
    public void invoke_filter() {
        invoke(mExportFuncIdx_filter);
    }

    /**
     * Returns a handle to the root kernel, for use in a script group instead of calling
     * forEach_root directly.
     */
    public KernelID getKernelID_root() {
        return createKernelID(mExportForEachIdx_root, 31, null, null);
    }

    public synchronized void set_detected(boolean v) {
        if (this.__rs_fp_BOOLEAN != null) {
            this.__rs_fp_BOOLEAN.reset();
        } else {
            this.__rs_fp_BOOLEAN = new FieldPacker(1);
        }
        this.__rs_fp_BOOLEAN.addBoolean(v);
        // Packed into one byte, sent to slot 2, and only then cached, so if setVar throws, the
        // Java copy keeps its old value.
        setVar(mExportVarIdx_detected, this.__rs_fp_BOOLEAN);
        this.mExportVar_detected = v;
    }

    public synchronized void set_invert(boolean v) {
        if (this.__rs_fp_BOOLEAN != null) {
            this.__rs_fp_BOOLEAN.reset();
        } else {
            this.__rs_fp_BOOLEAN = new FieldPacker(1);
        }
        this.__rs_fp_BOOLEAN.addBoolean(v);
        setVar(mExportVarIdx_invert, this.__rs_fp_BOOLEAN);
        this.mExportVar_invert = v;
    }

    public synchronized void set_gScript(Script v) {
        setVar(mExportVarIdx_gScript, v);
        this.mExportVar_gScript = v;
    }

    /**
     * Allocations and Scripts go straight to setVar without a FieldPacker.
     */
    public synchronized void set_maskBitmapinput(Allocation v) {
        setVar(mExportVarIdx_maskBitmapinput, v);
        this.mExportVar_maskBitmapinput = v;
    }

    public synchronized void set_out(Allocation v) {
        setVar(mExportVarIdx_out, v);
        this.mExportVar_out = v;
    }

    /**
     * Passes no launch options, so no sub-range of the allocations is given.
     */
    public void forEach_root(Allocation ain, Allocation aout) {
        forEach_root(ain, aout, null);
    }

    public void forEach_root(Allocation ain, Allocation aout, Script.LaunchOptions sc) {
        // Both elements are checked before any dimension is compared; a null allocation fails here
        // with a NullPointerException from getType.
        if (!ain.getType().getElement().isCompatible(this.__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        } else if (!aout.getType().getElement().isCompatible(this.__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        } else {
            Type t0 = ain.getType();
            Type t1 = aout.getType();
            // Every dimension must match, not just the cell count: a 640x480 input and a 480x640
            // output both have 307200 cells, but X differs, so this throws.
            if (t0.getCount() == t1.getCount() && t0.getX() == t1.getX() && t0.getY() == t1.getY() && t0.getZ() == t1.getZ() && t0.hasFaces() == t1.hasFaces() && t0.hasMipmaps() == t1.hasMipmaps()) {
                forEach(mExportForEachIdx_root, ain, aout, null, sc);
                return;
            }
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
    }
}
