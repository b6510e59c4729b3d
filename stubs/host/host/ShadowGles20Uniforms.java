// Stand-in for the host GL driver's uniforms: GL does nothing under Robolectric, so this one
// keeps, per program, the float each named uniform was last set to (Robolectric's own GLES20
// shadow still makes the shader and program ids).
package host;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Implements(GLES20.class)
public class ShadowGles20Uniforms extends ShadowGLES20 {
    // Uniforms are named "program/name"; a uniform's location is its index in NAMES.
    private static final List<String> NAMES = new ArrayList<>();
    private static final Map<String, Integer> LOCATIONS = new HashMap<>();
    private static final Map<String, Float> VALUES = new HashMap<>();

    @Implementation
    protected static synchronized int glGetUniformLocation(int program, String name) {
        return LOCATIONS.computeIfAbsent(program + "/" + name, key -> {
            NAMES.add(key);
            return NAMES.size() - 1;
        });
    }

    @Implementation
    protected static synchronized void glUniform1f(int location, float x) {
        if (location >= 0 && location < NAMES.size()) {
            VALUES.put(NAMES.get(location), x);
        }
    }

    /** The value the program's uniform was last set to, or null if it never was. */
    public static synchronized Float uniform(int program, String name) {
        return VALUES.get(program + "/" + name);
    }
}
