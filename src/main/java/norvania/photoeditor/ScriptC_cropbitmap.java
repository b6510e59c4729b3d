/*
 * set_maskBitmapinput writes the mask into the script's global slot 0 and keeps the reference that
 * get_maskBitmapinput returns; forEach_root then runs the root kernel from ain into aout. Before
 * launching, forEach_root throws RSRuntimeException unless both elements match four unsigned bytes
 * and both sizes agree.
 */
package norvania.photoeditor;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;
import android.renderscript.Type;

/**
 * Java binding for the "cropbitmap" script: its root kernel keeps each input pixel where the
 * mask allocation maskBitmapinput is opaque.
 */
public class ScriptC_cropbitmap extends ScriptC {
    private static final String __rs_resource_name = "cropbitmap";
    private static final int mExportVarIdx_maskBitmapinput = 0;
    private static final int mExportForEachIdx_root = 0;
    /**
     * Four-unsigned-byte element built once per context; both allocations are checked against it.
     */
    private Element __U8_4;
    private Allocation mExportVar_maskBitmapinput;

    public ScriptC_cropbitmap(RenderScript rs) {
        super(rs, __rs_resource_name, cropbitmapBitCode.getBitCode32(), cropbitmapBitCode.getBitCode64());
        this.__U8_4 = Element.U8_4(rs);
    }

    public synchronized void set_maskBitmapinput(Allocation v) {
        setVar(mExportVarIdx_maskBitmapinput, v);
        this.mExportVar_maskBitmapinput = v;
    }

    public Allocation get_maskBitmapinput() {
        return this.mExportVar_maskBitmapinput;
    }

    public void forEach_root(Allocation ain, Allocation aout) {
        if (!ain.getType().getElement().isCompatible(this.__U8_4)
                || !aout.getType().getElement().isCompatible(this.__U8_4)) {
            throw new RSRuntimeException("Type mismatch with U8_4!");
        }
        Type t0 = ain.getType();
        Type t1 = aout.getType();
        // For example, a 100x50 input with a 100x60 output fails on the Y check.
        if (t0.getCount() != t1.getCount() || t0.getX() != t1.getX() || t0.getY() != t1.getY()) {
            throw new RSRuntimeException("Dimension mismatch between parameters ain and aout!");
        }
        // Null launch options run the kernel over every cell of ain.
        forEach(mExportForEachIdx_root, ain, aout, null, (Script.LaunchOptions) null);
    }
}
