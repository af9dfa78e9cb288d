/*
 * Background of a splicing poster that paints a solid colour, a tiled bitmap or a loaded image
 * center-cropped to the layer, and writes its settings as JSON. Loaded images arrive through
 * onResult, which stores the drawable and its bounds and requests a redraw. draw picks what to
 * paint from useTemplates, showColor, bitmap and drawable, in that order. Values from the layout
 * panel are staged in useColor, backgroundBitmap and imagePath and take effect only when refresh
 * copies them in. Every touch and gesture callback either returns false or does nothing, so the
 * layer takes no input.
 */
package app.editor.poster;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.crop.LayerTouchListener;
import app.crop.bounds.BoundsHelper;
import app.pipeline.PipelineRequest;
import app.collage.layer.BaseEditorLayer;
import app.gesture.RotateGesture;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.IOException;

public class BackgroundLayer extends BaseLayer implements LayerTouchListener {

    public Context context;
    public Drawable drawable;
    public Paint paint;
    public RectF bounds;

    public AssetManager assets;
    public String uri;
    public String path;
    /**
     * ARGB colour for the plain background; 0xFFFFFFFF is opaque white. draw sets it on paint
     * before branching, so the bitmap and GIF branches also draw with this colour's alpha.
     */
    public int color = 0xFFFFFFFF;
    public boolean showColor = true;
    public boolean customImage = false;
    /**
     * When set, updateBounds trims paddingTop off the bottom of clipRect instead of copying the
     * bounds.
     */
    public boolean adjustBottom = false;
    public float scale = 1.0f;
    public Bitmap bitmap;

    public boolean useTemplates = false;

    public Matrix matrix;
    public final RectF clipRect = new RectF(BoundsHelper.DEFAULT_RECT);
    public int imageSize = 3;
    /**
     * Subtracted from the tiled area's height in draw and, with adjustBottom, from clipRect's
     * bottom.
     */
    public float paddingTop = 0;
    /**
     * Added below getHeight() for the colour fill and the tiled fill, so both can reach past the
     * layer's own height.
     */
    public float bottomHeight = 0;
    public String backgroundPath = "";

    @Override
    public int getLayerType() {
        return 1;
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent event, MotionEvent event1, float v, float v1) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {

    }

    @Override
    public boolean onFling(MotionEvent event, MotionEvent event1, float v, float v1) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public void dispatchTouch(MotionEvent event) {

    }

    @Override
    public boolean onRotate(RotateGesture gesture) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void setState(int type) {

    }

    /**
     * Keeps clipRect in step with the layer bounds after the base update. Example: bounds
     * 0,0,1080,1920 with adjustBottom and paddingTop 120 give clipRect 0,0,1080,1800. Always
     * returns false.
     */
    @Override
    public boolean updateBounds(RectF bounds, RectF insets, RectF margins, boolean uiAdjust) {
        super.updateBounds(bounds, insets, margins, uiAdjust);

        if(adjustBottom)
            clipRect.set(bounds.left, bounds.top, bounds.right, bounds.bottom - paddingTop);
        else
            clipRect.set(bounds);

        return false;
    }

    @Override
    public PipelineRequest toRequest() {
        return null;
    }

    public BackgroundLayer(Context context, BaseEditorLayer owner) {
        super(context, owner);

        this.context = context;

        paint = new Paint();
        paint.setStrokeWidth(2);

        matrix = new Matrix();
        new Matrix();

        assets = context.getAssets();
    }

    /**
     * A null drawable keeps the previous bounds. For GifDrawable, bounds are set to the whole layer only
     * when its getFirstFrame() is non-null.
     */
    @Override
    public void onResult(Object image) {
        this.drawable = (Drawable)image;

        if (drawable != null) {
            // BitmapDrawable bounds are its intrinsic pixel size, the source rectangle in bitmap
            // pixels.
            if(drawable instanceof BitmapDrawable)
                bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            else if (drawable instanceof GifDrawable) {
                if (((GifDrawable) drawable).getFirstFrame() != null)
                    bounds = new RectF(0, 0, getWidth(), getHeight());
            } else {
                bounds = new RectF(drawable.copyBounds());
            }
        }

        notifyChanged();
    }

    @Override
    public void draw(Canvas canvas) {
        // Only the first case that applies is painted: templates mode, then colour, then the tiled
        // bitmap, then the loaded drawable.
        if(!useTemplates) {
            paint.setColor(color);
            if (showColor)
                canvas.drawRect(0, 0, getWidth(), getHeight() + bottomHeight, paint);
            else if (bitmap != null) {
                // A new BitmapDrawable is built on each draw and repeats the bitmap on both axes
                // from the top-left; its height is getHeight() - paddingTop + bottomHeight
                // truncated to int, e.g. 1920 - 120 + 0 gives 1800.
                BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);

                bitmapDrawable.setTileModeX(Shader.TileMode.REPEAT);
                bitmapDrawable.setTileModeY(Shader.TileMode.REPEAT);
                bitmapDrawable.setDither(true);
                bitmapDrawable.setBounds(0, 0, (int) getWidth(), (int) (getHeight() - paddingTop + bottomHeight));
                bitmapDrawable.draw(canvas);
            } else if (drawable instanceof BitmapDrawable) {

                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

                if (matrix != null) {

                    // ---- CENTER CROP ----
                    float cropScale;
                    float dx = 0, dy;

                    float width = bitmap.getWidth();
                    float height = bitmap.getHeight();

                    float viewWidth = getWidth();
                    float viewHeight = getHeight();

                    // Compares aspect ratios by cross-multiplying: a relatively wider bitmap is
                    // scaled to the view height and centred horizontally. Example: a 2000x1000
                    // bitmap in a 1000x1000 view gives cropScale 1 and dx (1000 - 2000) * 0.5 =
                    // -500, cutting 500 px off each side.
                    if (width * viewHeight > viewWidth * height) {
                        cropScale = viewHeight / height;
                        dx = (viewWidth - width * cropScale) * 0.5f;
                        dy = 0;
                    } else {
                        // A relatively taller or equal-ratio bitmap is scaled to the view width
                        // and centred vertically with dx left at 0; a 1000x2000 bitmap in the same
                        // view gives dy -500.
                        cropScale = viewWidth / width;
                        dy = (viewHeight - height * cropScale) * 0.5f;
                    }

                    dx += viewWidth / 2 - viewWidth / 2;
                    dy += viewHeight / 2 - viewHeight / 2;

                    // Rebuilt on every draw: scale first, then the rounded offset, so the
                    // translation is in view pixels and is not scaled again.
                    matrix.reset();
                    matrix.setScale(cropScale, cropScale);
                    matrix.postTranslate(Math.round(dx), Math.round(dy));

                    RectF rect = new RectF();
                    if (bounds != null)
                        matrix.mapRect(rect, bounds);
                }

                canvas.drawBitmap(bitmap, matrix, paint);
            } else if(drawable instanceof GifDrawable) {
                // A GIF shows only its first frame, stretched into bounds; any other drawable type
                // gets a plain rectangle in color instead.
                Bitmap bitmap = ((GifDrawable) drawable).getFirstFrame();

                if (bitmap != null)
                    canvas.drawBitmap(bitmap, null, bounds, paint);
            } else
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        }
        else {
            // Templates mode ignores color and all images and paints opaque white over the layer.
            paint.setColor(0xFFFFFFFF);
            canvas.drawRect(0,0,getWidth(),getHeight(),paint);
        }
    }

    /**
     * Writes one object tagged SPLICING_BACKGROUND whose PARAMS hold the settings; URI and PATH
     * are left out when null, all other keys are always written, and WIDTH and HEIGHT come from
     * the current layer size.
     */
    @Override
    public void serialize(JsonWriter writer) throws IOException {

        writer.beginObject();

        writer.name("LAYER");
        writer.value("SPLICING_BACKGROUND");

        writer.name("PARAMS");
        writer.beginObject();

        // BG IMAGE
        if(uri != null) {
            writer.name("URI");
            writer.value(uri);
        }

        if(path != null) {
            writer.name("PATH");
            writer.value(path.toString());
        }

        // BG COLOR
        writer.name("COLOR");
        writer.value(color);

        writer.name("SHOW_COLOR");
        writer.value(showColor);

        writer.name("CUSTOM_IMAGE");
        writer.value(customImage);

        // BG IMAGE SCALE
        writer.name("SCALE");
        writer.value(scale);

        // LAYOUT PARAMS
        writer.name("WIDTH");
        writer.value(getWidth());

        writer.name("HEIGHT");
        writer.value(getHeight());

        writer.name("IsUseTemplates");
        writer.value(useTemplates);

        writer.name("ImageSize");
        writer.value(imageSize);

        writer.name("PaddingTop");
        writer.value(paddingTop);

        writer.name("BackgroundPath");
        writer.value(backgroundPath);

        writer.name("BottomHeight");
        writer.value(bottomHeight);

        writer.endObject();
        writer.endObject();
    }

    @Override
    public void onFailed() {

    }


    /**
     * What the splicing layout panel hands over under its own names: colour or picture mode, the
     * layout picture and its asset path. refresh() takes them as showColor/bitmap/backgroundPath.
     */
    public Boolean useColor;
    public Bitmap backgroundBitmap;
    public String imagePath;
    /** Layout values of the chosen splicing layout (its shape is drawn by the splicing layer). */
    public boolean fixedRatio, isBlurred;
    public float cornerRadius, spacing;

    /**
     * Copies each staged panel value that is set and then nulls it, so a later refresh does not
     * apply it again; a staged value left null keeps the current showColor, bitmap or
     * backgroundPath. The base refresh runs after the copies.
     */
    @Override
    public void refresh() {
        if (useColor != null) {
            showColor = useColor;
            useColor = null;
        }
        if (backgroundBitmap != null) {
            bitmap = backgroundBitmap;
            backgroundBitmap = null;
        }
        if (imagePath != null) {
            backgroundPath = imagePath;
            imagePath = null;
        }
        super.refresh();
    }
}
