/*
 * Paints the full-size background of the free layout, either as a solid colour or as a loaded
 * image. setColor, setPath and setShowColor change the choice. The createLoader methods build
 * FreeEffectItem loaders that carry this layer as their consumer, and onResult stores the Drawable
 * it is given along with its bounds. draw chooses between the colour and image paths from
 * showColor and the image's type, and serialize writes the settings as a FREE_BACKGROUND JSON
 * object. Every gesture callback declines its event.
 */
package app.editor.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.collage.layer.BaseEditorLayer;
import app.crop.LayerTouchListener;
import app.collage.layer.free.FreeEffectItem;
import app.gesture.RotateGesture;
import app.pipeline.PipelineRequest;
import app.util.DbUtil;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.IOException;

public class FreeBackgroundLayer extends BaseLayer implements LayerTouchListener {
    /**
     * Written to JSON as URI only when non-null; nothing in this class assigns it.
     */
    public String uri;
    /**
     * Set through setPath and written as PATH when non-null.
     */
    public String path;
    /**
     * Fill colour for the solid background and for the fallback rectangle in draw; because the
     * same paint draws the bitmap, this colour's alpha also applies to the image.
     */
    public int color = Color.WHITE;
    /**
     * When true, draw ignores any image and fills the whole layer with color.
     */
    public boolean showColor = true;
    /**
     * Passed to each new FreeEffectItem and cleared by setColor.
     */
    public boolean customImage = false;
    /**
     * Only serialized; draw works out its own fit scale.
     */
    public float scale = 1.0f;
    /**
     * -1 after setPath and 0 after setShowColor; nothing in this class reads it.
     */
    public int imageSource = -1;
    public int pathMode = 1;
    /**
     * Handed by value to each FreeEffectItem as it is created, so a later change reaches only
     * items built afterwards.
     */
    public int radius = 5;
    /**
     * The free background panel's choices that go with this background: the colour's slot in the
     * colour list and the picked entry of the background list (0 is the colour tile).
     */
    public int colorPosition = 1;
    public int selectedIndex = -1;
    public Paint paint;
    /**
     * Last Drawable given to onResult; when it is null and showColor is false, draw falls back to
     * the colour rectangle.
     */
    public Drawable image;
    /**
     * Set by onResult; draw uses it as the destination rectangle for a GIF's first frame.
     */
    public RectF imageBounds;
    /**
     * Rebuilt on every bitmap draw, so values set on it elsewhere do not last.
     */
    public Matrix matrix;

    public FreeBackgroundLayer(Context context, BaseEditorLayer baseEditorPipeline) {
        super(context, baseEditorPipeline);
        paint = new Paint();
        paint.setStrokeWidth(2.0f);
        matrix = new Matrix();
        new Matrix();
    }

    /**
     * Every touch and gesture callback here does nothing and returns false, so this layer never
     * consumes an event.
     */
    @Override
    public void dispatchTouch(MotionEvent motionEvent) {
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float f, float f2) {
        return false;
    }

    @Override
    public boolean onRotate(RotateGesture Rotateargeometry) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void setState(int i) {
    }

    @Override
    public void onFailed() {
    }

    /**
     * Always reports state 0, whatever setState was given.
     */
    @Override
    public int getState() {
        return 0;
    }

    @Override
    public int getTitleRes() {
        return 0;
    }

    @Override
    public int getLayerType() {
        return 1;
    }

    /**
     * The current radius and customImage are copied into the new item, and this layer is set as
     * its consumer.
     */
    public FreeEffectItem createLoaderForUri(Uri uri) {
        FreeEffectItem createLoaderForUri = new FreeEffectItem(this.context, uri, this.radius, this.customImage);
        createLoaderForUri.consumer = this;
        return createLoaderForUri;
    }

    /**
     * Same as createLoaderForUri but for a file path string.
     */
    public FreeEffectItem createLoaderForPath(String str) {
        FreeEffectItem createLoaderForPath = new FreeEffectItem(this.context, str, this.radius, this.customImage);
        createLoaderForPath.consumer = this;
        return createLoaderForPath;
    }

    /**
     * Choosing a colour clears customImage, so loaders created afterwards get false; unlike
     * setPath and setShowColor, this also calls notifyChanged().
     */
    public void setColor(int i) {
        this.customImage = false;
        this.color = i;
        notifyChanged();
    }

    /**
     * Stores the path with imageSource -1 and pathMode 1, without calling notifyChanged().
     */
    public void setPath(String str) {
        this.imageSource = -1;
        this.pathMode = 1;
        this.path = str;
    }

    /**
     * Sets imageSource to 0 and switches between colour and image drawing, also without
     * notifyChanged().
     */
    public void setShowColor(boolean z) {
        this.imageSource = 0;
        this.showColor = z;
    }

    @Override
    public void draw(Canvas canvas) {
        // The colour is set on every draw, so the paint always carries the current colour, and its
        // alpha applies in the bitmap branch too.
        this.paint.setColor(this.color);
        if (this.showColor) {
            canvas.drawRect(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), this.paint);
        } else {
            if (this.image instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) this.image).getBitmap();
                if (this.matrix != null) {
                    float f;
                    float f2;
                    float offsetX = 0.0f;
                    float width = (float) bitmap.getWidth();
                    float height = (float) bitmap.getHeight();
                    float width2 = (float) getWidth();
                    float height2 = (float) getHeight();
                    // Cross-multiplied aspect test: a bitmap relatively wider than the view is
                    // scaled to the view's height, otherwise to its width. Example: a 200x100
                    // bitmap in a 100x100 view gives 20000 > 10000, so f = 100/100 = 1, the scaled
                    // width of 200 overflows, and DbUtil.centerOffset supplies the horizontal
                    // shift.
                    if (width * height2 > width2 * height) {
                        f = height2 / height;
                        offsetX = (float) DbUtil.centerOffset(width, f, width2, 0.5f);
                        f2 = 0.0f;
                    } else {
                        // For a taller or equal aspect, the bitmap is scaled to the view width and
                        // centerOffset gives the vertical shift.
                        f = width2 / width;
                        f2 = (float) DbUtil.centerOffset(height, f, height2, 0.5f);
                    }
                    float f3 = width2 / 2.0f;
                    float f4 = height2 / 2.0f;
                    // f5 and f6 are each a value minus itself, so both are 0 and the translation
                    // reduces to the rounded offsets.
                    float f5 = f3 - f3;
                    float f6 = f4 - f4;
                    this.matrix.reset();
                    // The scale is applied first and the translation after it, so the offsets are
                    // in view pixels and are rounded to whole pixels.
                    this.matrix.setScale(f, f);
                    this.matrix.postTranslate((float) Math.round(offsetX + f5), (float) Math.round(f2 + f6));
                    RectF mappedBounds = new RectF();
                    if (this.imageBounds != null) {
                        this.matrix.mapRect(mappedBounds, this.imageBounds);
                    }
                }
                canvas.drawBitmap(bitmap, this.matrix, this.paint);
            } else if (this.image instanceof GifDrawable) {
                // Only the GIF's first frame is drawn, stretched into imageBounds; a null frame
                // draws nothing.
                Bitmap bitmap2 = ((GifDrawable) this.image).getFirstFrame();
                if (bitmap2 != null) {
                    canvas.drawBitmap(bitmap2, (Rect) null, this.imageBounds, this.paint);
                }
            } else {
                // Any other case, including a null image, falls back to the colour rectangle.
                canvas.drawRect(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), this.paint);
            }
        }
    }

    @Override
    public PipelineRequest toRequest() {
        return null;
    }

    /**
     * The argument must be a Drawable or null; any other type throws ClassCastException. A null
     * image keeps the previous imageBounds. notifyChanged() runs in every case.
     */
    @Override
    public void onResult(Object obj) {
        this.image = (Drawable) obj;
        if (this.image != null) {
            if (this.image instanceof BitmapDrawable) {
                this.imageBounds = new RectF(0.0f, 0.0f, (float) this.image.getIntrinsicWidth(), (float) this.image.getIntrinsicHeight());
            } else if (this.image instanceof GifDrawable) {
                if (((GifDrawable) this.image).getFirstFrame() != null) {
                    this.imageBounds = new RectF(0.0f, 0.0f, (float) getWidth(), (float) getHeight());
                }
            } else {
                this.imageBounds = new RectF(this.image.copyBounds());
            }
        }
        notifyChanged();
    }

    @Override
    public void serialize(JsonWriter jsonWriter) throws IOException {
        // Shape is {LAYER: FREE_BACKGROUND, PARAMS: {...}}, with URI and PATH present only when
        // they are non-null.
        jsonWriter.beginObject();
        jsonWriter.name("LAYER");
        jsonWriter.value("FREE_BACKGROUND");
        jsonWriter.name("PARAMS");
        jsonWriter.beginObject();
        if (this.uri != null) {
            jsonWriter.name("URI");
            jsonWriter.value(this.uri);
        }
        if (this.path != null) {
            jsonWriter.name("PATH");
            jsonWriter.value(this.path.toString());
        }
        jsonWriter.name("COLOR");
        // Written as a signed long, so opaque white (0xFFFFFFFF) appears as -1.
        jsonWriter.value((long) this.color);
        jsonWriter.name("SHOW_COLOR");
        jsonWriter.value(this.showColor);
        jsonWriter.name("CUSTOM_IMAGE");
        jsonWriter.value(this.customImage);
        jsonWriter.name("SCALE");
        jsonWriter.value((double) this.scale);
        jsonWriter.name("WIDTH");
        // WIDTH and HEIGHT are the layer's current size, not the image's.
        jsonWriter.value((long) getWidth());
        jsonWriter.name("HEIGHT");
        jsonWriter.value((long) getHeight());
        jsonWriter.name("RADIUS");
        jsonWriter.value((long) this.radius);
        jsonWriter.endObject();
        jsonWriter.endObject();
    }
}
