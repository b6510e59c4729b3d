// Stand-in for the host's RenderScript script loader (see ShadowRsScript): a ScriptC loads
// without bitcode or driver, so the project's ScriptC_* bindings can be built.
package host;

import android.renderscript.RenderScript;
import android.renderscript.ScriptC;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ScriptC.class)
public class ShadowRsScriptC extends ShadowRsScript {
    @Implementation
    protected static void throwExceptionIfScriptCUnsupported() {
    }

    @Implementation
    protected static long internalStringCreate(RenderScript rs, String resName, byte[] bitcode) {
        return 1;
    }
}
