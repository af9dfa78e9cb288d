package app.crop;

/**
 * What a render is sized for: surface gives the width and height of the output.
 */
public class CropHost {
    public Surface surface;

    public interface Surface {
        int getWidth();

        int getHeight();

        void setPhotoSize(int width, int height);
    }
}
