package norvania.com.imageprocessing.filter.effect;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import norvania.com.imageprocessing.filter.ImageFilter;

/**
 * Splits the image into square cells and draws each as a round dot of the cell's centre colour on
 * black. GPUImage has no polka-dot filter, so the shader is written here.
 */
public class PolkadotFilter extends ImageFilter {
    private static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp float cellWidth;\n"
            + "uniform highp float aspectRatio;\n"
            + "void main() {\n"
            + "    highp vec2 cell = vec2(cellWidth, cellWidth * aspectRatio);\n"
            + "    highp vec2 centre = (floor(textureCoordinate / cell) + 0.5) * cell;\n"
            + "    highp vec2 offset = (textureCoordinate - centre) / cell;\n"
            + "    lowp float inDot = step(length(offset), 0.45);\n"
            + "    lowp vec4 colour = texture2D(inputImageTexture, centre);\n"
            + "    gl_FragColor = vec4(colour.rgb * inDot, colour.a);\n"
            + "}\n";

    public PolkadotFilter() {
        super(new Shader());
    }

    /** Cell width as a fraction of the image width (0.05 gives 20 dots across). */
    public void setFractionalWidthOfAPixel(float fraction) {
        ((Shader) filter).setCellWidth(fraction);
    }

    private static class Shader extends GPUImageFilter {
        private int cellWidthLocation;
        private int aspectRatioLocation;
        private float cellWidth = 0.05f;

        Shader() {
            super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        }

        @Override
        public void onInit() {
            super.onInit();
            cellWidthLocation = GLES20.glGetUniformLocation(getProgram(), "cellWidth");
            aspectRatioLocation = GLES20.glGetUniformLocation(getProgram(), "aspectRatio");
        }

        @Override
        public void onInitialized() {
            super.onInitialized();
            setCellWidth(cellWidth);
        }

        @Override
        public void onOutputSizeChanged(int width, int height) {
            super.onOutputSizeChanged(width, height);
            setFloat(aspectRatioLocation, (float) width / Math.max(height, 1));
            setCellWidth(cellWidth);
        }

        void setCellWidth(float cellWidth) {
            this.cellWidth = cellWidth;
            if (isInitialized()) {
                // A zero width would divide by zero in the shader; the smallest cell is one pixel,
                // once the output size is known.
                int width = getOutputWidth();
                setFloat(cellWidthLocation, width > 0 ? Math.max(cellWidth, 1f / width) : cellWidth);
            }
        }
    }
}
