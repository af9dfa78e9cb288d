/*
 * Turns a photo into a pencil drawing in place. apply converts the slider into a stroke strength.
 * On its first run, or whenever the params came from deserialize, it loads the pencil and paper
 * textures scaled to the bitmap's size, and for fresh params it counts faces with the platform
 * FaceDetector. nativeApplyFilter then builds the sketch from a color dodge of the gray image with
 * its box-blurred negative, and boxBlur does the blurring one row or column at a time. The face
 * count is stored back into the params, so a serialized edit keeps it.
 */
package com.fenvaro.photos.imagefilters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.FaceDetector;
import android.util.JsonWriter;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import photo.editor.core.filters.representation.FilterConfig;

import gallery.photo.albums.collage.R;

import java.io.IOException;

/**
 * pendingUpdate gates the work. nativeApplyFilter runs only while it is nonzero, and its return
 * value sets it. If either texture is null, the call is skipped and pendingUpdate stays 0, so
 * later apply calls do nothing.
 */
public class ImageFilterSketch extends ImageFilter {

    /**
     * Pencil sketch: the gray image is color-dodged with its blurred negative, which leaves the
     * edges as strokes; value (0..2) deepens the strokes, the pencil texture shades them, and the
     * strokes darken the paper, or the photo's own colors when showColor is set;
     * with a face the blur is finer, so features stay thin. Returns 1: the filter may run again.
     */
    public int nativeApplyFilter(Bitmap bitmap, Bitmap paper, Bitmap texture, int width, int height, float value, boolean showColor, boolean hasFace) {
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] paperPixels = new int[width * height];
        // Texture pixels are read into a width-stride buffer over the overlapping area only. If a
        // texture is smaller than the bitmap, the uncovered entries stay 0, which reads as black
        // paper and as the lightest pencil shading.
        paper.getPixels(paperPixels, 0, width, 0, 0, Math.min(width, paper.getWidth()), Math.min(height, paper.getHeight()));
        int[] texturePixels = new int[width * height];
        texture.getPixels(texturePixels, 0, width, 0, 0, Math.min(width, texture.getWidth()), Math.min(height, texture.getHeight()));
        int[] gray = new int[width * height];
        int[] negative = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            // Integer luma with weights of 299, 587 and 114 per thousand, so white gives 255 and
            // pure red gives 76.
            gray[i] = (299 * ((c >> 16) & 0xff) + 587 * ((c >> 8) & 0xff) + 114 * (c & 0xff)) / 1000;
            negative[i] = 255 - gray[i];
        }
        // Blurring horizontally and then vertically gives a square box: 5x5 with a face, 9x9
        // without.
        int radius = hasFace ? 2 : 4;
        boxBlur(negative, width, height, radius, true);
        boxBlur(negative, width, height, radius, false);
        for (int i = 0; i < pixels.length; i++) {
            // Color dodge; the guard prevents a division by zero where the blurred negative is
            // 255. In flat areas the blurred negative equals 255 minus gray, so the dodge reaches
            // 255 and no stroke is drawn. At an edge, gray 100 against a blurred negative of 120
            // gives 100*255/135 = 188, a stroke of 67 times value.
            int dodge = negative[i] >= 255 ? 255 : Math.min(255, gray[i] * 255 / (255 - negative[i]));
            float stroke = (255 - dodge) * value;
            // The texture's green channel, scaled to 0..1, sets how much of the stroke shows: half
            // on black texels, all of it on white ones.
            float pencil = ((texturePixels[i] >> 8) & 0xff) / 255f;
            float tone = 255f - stroke * (0.5f + 0.5f * pencil);
            int c = pixels[i];
            int p = paperPixels[i];
            // With value near 2, a full stroke of 510 pushes tone below 0; it is floored at 0,
            // giving black.
            float light = Math.max(0f, tone) / 255f;
            int base = showColor ? c : p;
            int r = ImageFilterSaturated.clamp(((base >> 16) & 0xff) * light);
            int g = ImageFilterSaturated.clamp(((base >> 8) & 0xff) * light);
            int b = ImageFilterSaturated.clamp((base & 0xff) * light);
            pixels[i] = (c & 0xff000000) | (r << 16) | (g << 8) | b;
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        // Always 1, so pendingUpdate stays set and every later apply redraws.
        return 1;
    }

    /**
     * Replaces each value, in place, with the average of its neighbors up to radius away along
     * every row (horizontal) or every column. Each line is copied first, so the averages read
     * values not yet blurred in this pass. Near the ends fewer neighbors exist and n shrinks: with
     * radius 2, the first entry averages three values. The integer division truncates.
     */
    static void boxBlur(int[] values, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width, length = horizontal ? width : height;
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            for (int i = 0; i < length; i++) line[i] = values[horizontal ? l * width + i : i * width + l];
            for (int i = 0; i < length; i++) {
                int sum = 0, n = 0;
                for (int j = Math.max(0, i - radius); j <= Math.min(length - 1, i + radius); j++) {
                    sum += line[j];
                    n++;
                }
                values[horizontal ? l * width + i : i * width + l] = sum / n;
            }
        }
    }

    /**
     * Both textures are scaled to the bitmap size of the apply call that last loaded them, and
     * later calls reuse them.
     */
    public Bitmap sketchTexture;
    public Bitmap paperTexture;
    public Context context;
    public boolean initialized = false;
    public FaceDetector faceDetector;
    public int faceCount;
    public int pendingUpdate;

    public ImageFilterSketch(Context c) {
        initialized = false;
        context = c;
        // Starting at 1 lets the first apply run.
        pendingUpdate = 1;
    }

    @Override
    public Bitmap apply(final Bitmap bitmap, final FilterConfig filterValue) {
        SketchParams paramViou;
        if ((paramViou = (SketchParams) filterValue) != null && pendingUpdate != 0 && context != null) {
            // The flag is cleared before loading and the nativeApplyFilter call, so any exception leaves it
            // at 0.
            pendingUpdate = 0;
            // sketchValue 0 gives 1, 40 gives 2, and -40 gives 0; nativeApplyFilter multiplies its
            // strokes by this.
            float value = paramViou.sketchValue / 40.0f + 1.0f;
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();

            // The stored count is used unless detection below runs, so restored params keep the
            // count saved with them.
            faceCount = paramViou.faceSize;
            // Textures are (re)loaded on first use or when parameters were restored
            if(!initialized || paramViou.paramsSet) {
                initialized = true;
                // Face detection runs at most once per instance and never for restored params.
                // FaceDetector needs an even width, so an odd last column is left out.
                int faceW = w & ~1;
                if (faceDetector == null && !paramViou.paramsSet && faceW > 0) {
                    faceDetector = new FaceDetector(faceW, h, 1);
                    FaceDetector.Face[] faces = new FaceDetector.Face[1];
                    // FaceDetector takes RGB_565 bitmaps, hence the copy after cropping to the
                    // even width. It looks for at most one face, so the count is 0 or 1.
                    faceCount = faceDetector.findFaces(Bitmap.createBitmap(bitmap, 0, 0, faceW, h).copy(Bitmap.Config.RGB_565, true), faces);
                    // Written back so that serialize saves the count.
                    paramViou.faceSize = faceCount;
                }
                if (faceCount != 0) {
                    sketchTexture = BitmapFactory.decodeResource(context.getResources(), R.mipmap.sketch_texture);
                } else {
                    sketchTexture = BitmapFactory.decodeResource(context.getResources(), R.mipmap.sketch_texture);
                }
                if (sketchTexture != null) {
                    int textureW = sketchTexture.getWidth();
                    int textureH = sketchTexture.getHeight();
                    Matrix matrix = new Matrix();
                    // Scales the texture to exactly the bitmap's width and height, the size
                    // nativeApplyFilter indexes it with.
                    matrix.postScale((float) w * 1.0F / (float) textureW, (float) h * 1.0F / (float) textureH);
                    sketchTexture = Bitmap.createBitmap(sketchTexture, 0, 0, textureW, textureH, matrix, false);

                    paperTexture = BitmapFactory.decodeResource(context.getResources(), R.mipmap.sketch_paper);
                    // The paper is cut to the sketch texture's dimensions before the same scaling,
                    // so it must be at least that large.
                    if (paperTexture != null) paperTexture = Bitmap.createBitmap(paperTexture, 0, 0, textureW, textureH, matrix, false);
                }
            }

            // Timing covers only the nativeApplyFilter call, not face detection or texture loading.
            long startTime = System.currentTimeMillis();
            if (paperTexture != null && sketchTexture != null) {
                // Width and height are read from the bitmap again; they equal w and h.
                this.pendingUpdate = nativeApplyFilter(bitmap, paperTexture, sketchTexture, bitmap.getWidth(), bitmap.getHeight(), value, paramViou.isShowColor, faceCount != 0);
            }
            long endTime = System.currentTimeMillis();
            Log.e("ImageFilterSketch", "apply =" + (endTime - startTime) + " w=" + w + " h=" + h + " hasFace="+faceCount);
        }
        return bitmap;
    }

    public static class SketchFactory implements Factory {
        @Override
        public FilterConfig createConfig() {
            // Factory configs start at sketchValue 0 with color off, while the no-argument
            // constructor starts at 1 with color on.
            return new SketchParams(0.0F, false, 0);
        }

        @Override
        public Class<? extends ImageFilter> getFilterClass() {
            return ImageFilterSketch.class;
        }

        @Override
        public int getTextId() {
            return R.string.fx_sketch;
        }

        @Override
        public String getName() {
            return "SKETCH";
        }

        @Override
        public int getIconId() {
            return R.mipmap.editor_art_original;
        }
    }

    public static class SketchParams extends FilterConfig {
        public float sketchValue = 1.0f;
        public boolean isShowColor = true;
        public int faceSize;
        /**
         * Set only by deserialize and never cleared here or written by serialize. Restored params
         * therefore reload the textures on every apply that runs and skip face detection.
         */
        public boolean paramsSet = false;
        public SketchParams() {
            super("SKETCH");
        }
        public SketchParams(float value, boolean showColor, int size) {
            super("SKETCH");
            this.sketchValue = value;
            this.isShowColor = showColor;
            this.faceSize = size;
        }
        @Override
        public void deserialize(JSONObject jsonImageFilter) {
            paramsSet = true;
            this.sketchValue = jsonImageFilter.getFloat("sketchValue");
            this.isShowColor = jsonImageFilter.getBooleanValue("isShowColor");
            // getIntValue and getBooleanValue read a missing key as 0 and false.
            this.faceSize = jsonImageFilter.getIntValue("faceSize");
        }
        @Override
        public void serialize(JsonWriter writer) throws IOException {
            writer.name("PARAMETER");
            writer.beginObject();
            writer.name("sketchValue");
            writer.value(this.sketchValue);
            writer.name("isShowColor");
            writer.value(this.isShowColor);
            writer.name("faceSize");
            writer.value(this.faceSize);
            writer.endObject();
        }
    }
}
