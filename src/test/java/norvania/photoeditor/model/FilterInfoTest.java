/*
 * Checks how FilterInfo turns a command string into an ImageFilter. filterOf sets the command on a
 * fresh FilterInfo and reads back its filter, and inner takes that filter's first entry. One test
 * writes an 8x8 PNG and expects a lookup filter built from that file. The other expects a plain
 * GPUImageFilter when the named file is absent or the command names no file.
 */
package norvania.photoeditor.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import norvania.com.imageprocessing.filter.ImageFilter;

@RunWith(RobolectricTestRunner.class)
public class FilterInfoTest {
    /**
     * Only the first entry is checked, and an empty filter list throws IndexOutOfBoundsException
     * here.
     */
    private static GPUImageFilter inner(ImageFilter filter) {
        return filter.getFilters().get(0);
    }

    private static ImageFilter filterOf(String cmd) {
        FilterInfo info = new FilterInfo();
        info.setCmd(cmd);
        return info.getImageFilter();
    }

    @Test
    public void theCommandsFileIsFoundBetweenPrefixAndPostfix() throws Exception {
        // The PNG's 8 pixel width is read back at the end, which shows that this file was the one
        // loaded.
        File lut = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lut.png");
        try (FileOutputStream out = new FileOutputStream(lut)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The path sits between the "@lut " prefix and the " 0.8" suffix, so it must be cut out of
        // the middle of the command.
        GPUImageFilter lookup = inner(filterOf("@lut " + lut.getPath() + " 0.8"));
        assertEquals(GPUImageLookupFilter.class, lookup.getClass());
        assertEquals(8, ((GPUImageLookupFilter) lookup).getBitmap().getWidth());
    }

    @Test
    public void aMissingCurveFileOrNoFileGivesThePlainFilter() {
        // assertSame on the classes means any subclass, such as a tone curve filter, fails the
        // check.
        assertSame(GPUImageFilter.class, inner(filterOf("/nowhere/curve.acv")).getClass());
        assertSame(GPUImageFilter.class, inner(filterOf("null")).getClass());
    }
}
