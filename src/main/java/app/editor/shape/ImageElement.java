/*
 * A picture element whose bitmap arrives through onResourceLoaded and is drawn through its own
 * transform matrix. buildTask restores the image URI, sticker data, mirror mode and preset crop
 * results, and returns an ElementLayout holding those results. On the first load with sticker
 * data, bounds and transform take elementData.scale about the bitmap centre, and applyMirror then
 * sets the signs of that scale. serialize writes the URI, any ElementStore the group's config
 * holds for it, the placement fields and the mirror value. The replaced flag makes the next loaded
 * source the primary reference and lets a first placement clear the mirror.
 */
package app.editor.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;
import android.view.MotionEvent;

import app.collage.layer.BaseEditorLayer;
import app.collage.layer.EditorUtils;
import app.crop.CropDataModel;
import app.crop.CropResultState;
import app.crop.ElementLayout;
import app.crop.LayerTouchListener;
import app.crop.source.BitmapSource;
import app.crop.source.ElementStore;
import app.collage.layer.free.FreeEffectData;
import app.editor.poster.BaseLayerHandler;
import app.flip.FlipDirection;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

public class ImageElement extends LayerElement implements LayerTouchListener {

    /**
     * The bitmap of the newest source; drawContent skips drawing while it is null.
     */
    public Bitmap bitmap;
    public Uri imageUri;
    public boolean isMirrorable = false;
    /**
     * Null until the first load that has sticker data; that null is what triggers the first
     * placement.
     */
    public RectF bounds;
    public FreeEffectData elementData;
    /**
     * Set from the first loaded source, and again from the next one after a replacement.
     */
    public BitmapSource bitmapRef;
    /**
     * Holds the most recent source; it is released when a newer one arrives.
     */
    public BitmapSource firstBitmapRef;
    public FlipDirection mirrorMode = FlipDirection.NONE;
    /**
     * ±1 multipliers that applyMirror puts into the transform's scale.
     */
    public float scaleSignX = 1.0f;
    public float scaleSignY = 1.0f;
    public Matrix transform = new Matrix();
    public int index = 0;
    public Paint paint;
    public boolean resetMirror = false;

    public ImageElement(BaseLayerHandler baseLayerHandler, FreeEffectData stickerElementConfig) {
        super(baseLayerHandler);
        elementData = stickerElementConfig;
        PathEffect pathEffect = new CornerPathEffect(2.0f);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        paint = new Paint(1);
        paint.setAntiAlias(true);
        paint.setPathEffect(pathEffect);
        frameEnabled = true;
        controlsEnabled = true;
        type = 4;
    }


    @Override
    public RectF getBounds() {
        return this.bounds;
    }

    @Override
    public void drawContent(Canvas canvas) {
        Bitmap bitmap = this.bitmap;
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, transform, paint);
        }
    }


    public void applyMirror(FlipDirection mirrorDirection) {
        if (mirrorDirection != null && transform != null && bounds != null) {
            FreeEffectData stickerElementConfig = elementData;
            if (stickerElementConfig != null) {
                mirrorMode = mirrorDirection;
                int ordinal = mirrorDirection.ordinal();
                // Ordinal 0 keeps both signs, 1 flips y, 2 flips x and 3 flips both; any other
                // ordinal keeps the previous signs. Example: scale 0.5 with ordinal 2 gives
                // setScale(-0.5, 0.5, cx, cy).
                if (ordinal == 0) {
                    scaleSignX = 1.0f;
                    scaleSignY = 1.0f;
                } else if (ordinal == 1) {
                    scaleSignX = 1.0f;
                    scaleSignY = -1.0f;
                } else if (ordinal == 2) {
                    scaleSignX = -1.0f;
                    scaleSignY = 1.0f;
                } else if (ordinal == 3) {
                    scaleSignX = -1.0f;
                    scaleSignY = -1.0f;
                }
                // setScale replaces the whole matrix. bounds was scaled about the bitmap centre,
                // so its centre is the bitmap's and the mirrored picture stays in place.
                transform.setScale(scaleSignX * stickerElementConfig.scale, scaleSignY * stickerElementConfig.scale, bounds.centerX(), bounds.centerY());
            }
        }
        // Redraws even when a guard skipped the mirror.
        invalidate();
    }

    @Override
    public ElementLayout buildTask(JSONObject jSONObject, CropDataModel photoCropViewModel) {
        // isMirrorable is set so that the first load applies the restored mirror. "IMAGE" must be
        // present, because Uri.parse throws NullPointerException for null.
        super.buildTask(jSONObject, photoCropViewModel);
        isMirrorable = true;
        imageUri = Uri.parse(jSONObject.getString("IMAGE"));
        elementData = EditorUtils.parseStickerData(jSONObject);
        ElementLayout actionGroup = new ElementLayout<>(photoCropViewModel, imageUri);
        // A missing "FreeMirror" key reads as 0 through fastjson's getIntValue.
        mirrorMode = FlipDirection.fromValue((char) jSONObject.getIntValue("FreeMirror"));
        JSONArray jSONArray = jSONObject.getJSONArray("PRESETS");
        if (jSONArray != null) {
            int size = jSONArray.size();
            // Each preset becomes a CropResultState marked restored and owned by this element;
            // load reads the rest, and results are added in array order.
            for (int i = 0; i < size; i++) {
                JSONObject jSONObject2 = jSONArray.getJSONObject(i);
                int intValue = jSONObject2.getIntValue("ProcessType");
                CropResultState cropAction = new CropResultState(photoCropViewModel, intValue);
                cropAction.uri = imageUri;
                cropAction.owner = this;
                cropAction.restored = true;
                cropAction.load(jSONObject2);
                actionGroup.addChild(cropAction);
            }
        }
        actionGroup.owner = this;
        return actionGroup;
    }

    @Override
    public boolean onDown(MotionEvent event) {
        return super.onDown(event);
    }

    @Override
    public void onResourceLoaded(Object obj) {
        BitmapSource source = (BitmapSource) obj;
        if (replaced) {
            // The picture was replaced: the new one is taken as the element's first source.
            resetMirror = true;
            replaced = false;
        }
        // The previous newest source is released before the new one takes its place.
        if (firstBitmapRef != null) {
            firstBitmapRef.release();
        }
        if (bitmapRef == null || resetMirror) {
            bitmapRef = source;
        }
        firstBitmapRef = source;
        image = source;
        this.bitmap = source.getBitmap();
        if (this.bitmap != null) {
            try {
                RectF rect = new RectF(0.0f, 0.0f, this.bitmap.getWidth(), this.bitmap.getHeight());
                // Only the first placement builds bounds and transform; later loads keep the
                // existing transform and just redraw. Example: a 1000 × 800 bitmap at scale 0.5,
                // scaled about (500, 400), gives bounds (250, 200, 750, 600).
                if (this.elementData != null && this.bounds == null) {
                    setRestored(this.isMirrorable);
                    Matrix matrix = new Matrix();
                    this.bounds = new RectF();
                    matrix.postScale(this.elementData.scale, this.elementData.scale, rect.centerX(), rect.centerY());
                    matrix.mapRect(this.bounds, rect);
                    effectData = this.elementData;
                    this.transform.reset();
                    this.transform.set(matrix);
                    updateBounds();
                    if (this.resetMirror) {
                        this.mirrorMode = FlipDirection.NONE;
                        this.resetMirror = false;
                    }
                    if (this.isMirrorable) {
                        applyMirror(this.mirrorMode);
                    } else {
                        invalidate();
                    }
                } else {
                    invalidate();
                }
            } catch (OutOfMemoryError unused) {
            }
        }
    }
    @Override
    public void serialize(JsonWriter jsonWriter) throws IOException {
        jsonWriter.beginObject();
        // The base fields go first into the same object; imageUri must be non-null, and the
        // handler's group must be a BaseEditorLayer.
        super.serialize(jsonWriter);
        jsonWriter.name("IMAGE");
        jsonWriter.value(imageUri.toString());
        ElementStore store = ((BaseEditorLayer) handler.group).config.findStore(imageUri);
        if (store != null) {
            store.serialize(jsonWriter);
        }
        jsonWriter.name("Id");
        jsonWriter.value(elementData.id);
        jsonWriter.name("X");
        jsonWriter.value(this.elementData.x);
        jsonWriter.name("Y");
        jsonWriter.value(this.elementData.y);
        jsonWriter.name("Rotate");
        jsonWriter.value(this.elementData.rotate);
        jsonWriter.name("Width");
        jsonWriter.value(this.elementData.width);
        jsonWriter.name("Height");
        jsonWriter.value(this.elementData.height);
        jsonWriter.name("Scale");
        jsonWriter.value(this.elementData.scale);
        jsonWriter.name("index");
        jsonWriter.value(this.index);
        // "FreeMirror" is written only for a non-null mode; buildTask reads it back.
        if (this.mirrorMode != null) {
            jsonWriter.name("FreeMirror");
            jsonWriter.value(mirrorMode.value());
        }
        jsonWriter.endObject();
    }

    @Override
    public void drawFrame(Canvas canvas) {
        drawingImageFrame = true;
        // A borderColor of 0 keeps framePaint's existing colour.
        if (borderColor != 0) {
            framePaint.setColor(borderColor);
        }
        super.drawFrame(canvas);
    }

    @Override
    public void serializeExtra(JsonWriter jsonWriter) {
    }

    @Override
    public void reset() {
    }

    @Override
    public int getType() {
        return -1;
    }

    /** Set by the editor when it swaps the picture; the next result then starts afresh. */
    public boolean replaced;
    /** Dropped by the editor on a swap (the replaced flag makes the next result the first source). */
    public BitmapSource cachedSource;

    /** Selection frame colour the editor gives a picked picture (0 keeps the default). */
    public int borderColor;
    /** The picture's scale when picked, and whether it is shown enlarged (its drag preview stays full size). */
    public float scale = 1f;
    public boolean expanded;
    /** The source shown now (the newest result). */
    public BitmapSource image;
}
