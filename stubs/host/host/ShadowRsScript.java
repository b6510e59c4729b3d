// Stand-in for the host's RenderScript kernels (no RenderScript driver under Robolectric): a kernel
// run passes its input allocation through to its output; script globals and invokables are
// accepted and do nothing.
package host;

import android.renderscript.Allocation;
import android.renderscript.BaseObj;
import android.renderscript.FieldPacker;
import android.renderscript.Script;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Script.class)
public class ShadowRsScript {
    @Implementation
    protected void forEach(int slot, Allocation ain, Allocation aout, FieldPacker v) {
        ShadowRsAllocation.passThrough(ain, aout);
    }

    @Implementation
    protected void forEach(int slot, Allocation ain, Allocation aout, FieldPacker v, Script.LaunchOptions sc) {
        ShadowRsAllocation.passThrough(ain, aout);
    }

    @Implementation
    protected void invoke(int slot) {
    }

    @Implementation
    protected void setVar(int index, float v) {
    }

    @Implementation
    protected void setVar(int index, boolean v) {
    }

    @Implementation
    protected void setVar(int index, BaseObj o) {
    }

    @Implementation
    protected void setVar(int index, FieldPacker v) {
    }
}
