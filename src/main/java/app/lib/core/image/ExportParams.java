package app.lib.core.image;

import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.util.Pair;

import app.crop.AspectRatio;
import app.crop.CropHost;

/**
 * How a save is written: where, in which format and quality, and at which size (the surface, one
 * of the presets).
 */
public class ExportParams extends CropHost {
    public final String savePath;
    public int quality = 100;
    public Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    public Uri sourceUri;
    public boolean firstImage;

    public ExportParams(String savePath) {
        this.savePath = savePath;
        for (Preset preset : Preset.values()) {
            preset.setPhotoSize(preset.size, preset.size);
        }
        surface = Preset.P1920;
    }

    /**
     * Output sizes by their long side. setPhotoSize changes a preset's width and height, which
     * convert then fits to a ratio.
     */
    public enum Preset implements CropHost.Surface {
        P720(720), P1024(1024), P1080(1080), P1660(1660), P1920(1920), P2048(2048), P3200(3200), P4096(4096);

        public int width;
        public int height;
        private final int size;

        Preset(int size) {
            this.size = size;
            width = size;
            height = size;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public void setPhotoSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * The width and height with the preset's longer side kept and the other one following the
         * ratio; Free and Origin give a square.
         */
        public Pair<Integer, Integer> convert(AspectRatio ratio) {
            int size = Math.max(width, height);
            if (ratio == null || ratio.width <= 0 || ratio.height <= 0 || ratio.width == ratio.height) {
                return new Pair<>(size, size);
            }
            if (ratio.width > ratio.height) {
                return new Pair<>(size, size * ratio.height / ratio.width);
            }
            return new Pair<>(size * ratio.width / ratio.height, size);
        }
    }
}
