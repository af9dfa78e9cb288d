package photo.editor.core.filters;

/**
 * A 4x5 color matrix in the row order of android.graphics.ColorMatrix: each output channel
 * (R, G, B, A) is a row of four channel weights plus an offset in 0..255 levels.
 */
public class ColorTransform {
    public final float[] values = new float[20];

    public ColorTransform() {
        reset();
    }

    /**
     * Back to the identity matrix.
     */
    public void reset() {
        java.util.Arrays.fill(values, 0f);
        values[0] = 1f;
        values[6] = 1f;
        values[12] = 1f;
        values[18] = 1f;
    }

    /**
     * Tints toward a rosy skin tone: each unit of intensity lifts red by 2%, blue by 1% and takes
     * 1% from green; a negative intensity tints the other way.
     */
    public void setIntensity(float intensity) {
        values[0] += 0.02f * intensity;
        values[6] -= 0.01f * intensity;
        values[12] += 0.01f * intensity;
        values[4] += 2f * intensity;
    }
}
