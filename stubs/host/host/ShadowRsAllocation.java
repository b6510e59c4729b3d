// Stand-in for the host's RenderScript memory (see ShadowRsScript): an allocation made from a
// bitmap shares that bitmap's pixels; a typed allocation keeps the pixels a kernel wrote to it
// and copyTo(Bitmap) hands them out.
package host;

import android.graphics.Bitmap;
import android.renderscript.Allocation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@Implements(Allocation.class)
public class ShadowRsAllocation {
    @RealObject
    private Allocation real;
    private int[] pixels;

    private Bitmap backing() {
        return ReflectionHelpers.getField(real, "mBitmap");
    }

    private int[] read() {
        Bitmap b = backing();
        if (b == null) return pixels;
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    private void write(int[] p) {
        Bitmap b = backing();
        if (b == null) {
            pixels = p.clone();
        } else if (b.isMutable()) {
            b.setPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        }
    }

    static void passThrough(Allocation ain, Allocation aout) {
        int[] p = ((ShadowRsAllocation) Shadow.extract(ain)).read();
        if (p != null) ((ShadowRsAllocation) Shadow.extract(aout)).write(p);
    }

    @Implementation
    protected void copyTo(Bitmap b) {
        int[] p = read();
        if (p != null && b != backing() && p.length == b.getWidth() * b.getHeight()) {
            b.setPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        }
    }
}
