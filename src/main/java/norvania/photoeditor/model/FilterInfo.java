package norvania.photoeditor.model;

import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.InputStream;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import norvania.com.imageprocessing.filter.ImageFilter;

/**
 * A downloaded filter's command: the command prefix, the path of the cached file and the command
 * postfix. A .png file is a colour lookup table, an .acv file a tone curve.
 */
public class FilterInfo {
    private String cmd;

    public String getCmd() {
        return cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    /** The filter the command names; a plain ImageFilter if it names no readable file. */
    public ImageFilter getImageFilter() {
        String path = null;
        for (String token : (cmd == null ? "" : cmd).trim().split("\\s+")) {
            String lower = token.toLowerCase();
            if (lower.endsWith(".png") || lower.endsWith(".acv")) path = token;
        }
        if (path == null) return new ImageFilter();
        if (path.toLowerCase().endsWith(".png")) {
            GPUImageLookupFilter lookup = new GPUImageLookupFilter();
            lookup.setBitmap(BitmapFactory.decodeFile(path));
            return new ImageFilter(lookup) { };
        }
        GPUImageToneCurveFilter curve = new GPUImageToneCurveFilter();
        try (InputStream in = new FileInputStream(path)) {
            curve.setFromCurveFileInputStream(in);
        } catch (Exception e) {
            e.printStackTrace();
            return new ImageFilter();
        }
        return new ImageFilter(curve) { };
    }
}
