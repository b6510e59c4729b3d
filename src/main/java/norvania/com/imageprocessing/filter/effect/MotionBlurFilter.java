/*
 * Directional blur whose step between samples, texelStep, is a vector in texture units. Shader
 * derives the step from the angle and the output size, so the angle is stored and re-applied
 * whenever the size changes. An angle set before the program exists is only stored.
 */
package norvania.com.imageprocessing.filter.effect;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import norvania.com.imageprocessing.filter.ImageFilter;

/**
 * Averages nine samples along a line through each pixel, at the given angle. GPUImage has no
 * directional blur, so the shader is written here.
 */
public class MotionBlurFilter extends ImageFilter {
    private static final String FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform highp vec2 texelStep;\n"
            + "void main() {\n"
            + "    lowp vec4 sum = vec4(0.0);\n"
            + "    for (int i = -4; i <= 4; i++) {\n"
            + "        sum += texture2D(inputImageTexture, textureCoordinate + float(i) * texelStep);\n"
            + "    }\n"
            + "    gl_FragColor = sum / 9.0;\n"
            + "}\n";

    /** Distance between two samples, in pixels. */
    private static final float BLUR_SIZE = 2.5f;

    public MotionBlurFilter() {
        super(new Shader());
    }

    public void setBlurAngle(float blurAngle) {
        ((Shader) filter).setBlurAngle(blurAngle);
    }

    private static class Shader extends GPUImageFilter {
        private int texelStepLocation;
        private float blurAngle;

        Shader() {
            super(NO_FILTER_VERTEX_SHADER, FRAGMENT_SHADER);
        }

        @Override
        public void onInit() {
            super.onInit();
            // Looked up once the program is linked; until then isInitialized is false and
            // setBlurAngle only stores the angle.
            texelStepLocation = GLES20.glGetUniformLocation(getProgram(), "texelStep");
        }

        @Override
        public void onOutputSizeChanged(int width, int height) {
            super.onOutputSizeChanged(width, height);
            // texelStep is divided by the output size, so a new size needs it recomputed from the
            // stored angle.
            setBlurAngle(blurAngle);
        }

        void setBlurAngle(float blurAngle) {
            this.blurAngle = blurAngle;
            if (!isInitialized()) {
                return; // onOutputSizeChanged sets it once the program exists
            }
            double radians = Math.toRadians(blurAngle);
            // At least 1, so a size that is still 0 cannot divide by zero.
            float width = Math.max(getOutputWidth(), 1);
            float height = Math.max(getOutputHeight(), 1);
            // Example: 0 degrees at 1000 pixels wide gives (0.0025, 0), so the taps from -4 to 4
            // cover 8 × 2.5 = 20 pixels across.
            setFloatVec2(texelStepLocation, new float[]{
                    (float) (BLUR_SIZE * Math.cos(radians) / width),
                    (float) (BLUR_SIZE * Math.sin(radians) / height)});
        }
    }
}
