package app.crop.overlay;

/**
 * Aspect ratio the crop window keeps. Free keeps none; Origin keeps the image's own.
 */
public enum AspectRatio {
    Free(0, 0), Origin(0, 0), Ratio11(1, 1), Ratio12(1, 2), Ratio21(2, 1), Ratio23(2, 3), Ratio32(3, 2),
    Ratio34(3, 4), Ratio43(4, 3), Ratio169(16, 9), Ratio916(9, 16);

    public final int width;
    public final int height;

    AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Width over height, or 0 for Free and Origin.
     */
    public float ratio() {
        return height == 0 ? 0 : width / (float) height;
    }
}
