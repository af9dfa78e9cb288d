package app.editor.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.JsonWriter;
import android.view.MotionEvent;

import app.crop.LayerTouchListener;
import app.collage.sticker.callback.Clearable;
import app.editor.exposure.ExposureElement;
import app.editor.poster.BaseLayerHandler;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Random;

/**
 * A sticker layer that draws its drawable scaled into bounds, with layerType 2. Moving it with one
 * finger releases the linked Clearable if that object is still alive.
 */
public class StickerItem extends LayerElement implements LayerTouchListener {

    public Random random;
    public RectF bounds;

    public Drawable drawable;
    public Paint paint;
    public boolean loaded = false;
    public final ExposureElement sticker;
    public WeakReference<Clearable> clearableRef;

    public StickerItem(BaseLayerHandler layerHandler, ExposureElement exposureElement) {
        super(layerHandler);
        this.sticker = exposureElement;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        random = new Random();
        type = 2;
    }

    /**
     * loaded is set only after loadFromJson, so a later setImage keeps the restored position
     * instead of adding a random offset and scale animation.
     */
    public static StickerItem fromJson(BaseLayerHandler layerHandler, JSONObject json) {
        ExposureElement e = ExposureElement.parse(json.getJSONObject("EditorSticker"));
        StickerItem stickerItem = new StickerItem(layerHandler, e);
        stickerItem.loadFromJson(json, null);
        stickerItem.loaded = true;
        return stickerItem;
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    /**
     * BitmapDrawable images and GifDrawable frames are stretched into bounds. Any other drawable draws at
     * its own bounds and ignores this item's bounds.
     */
    @Override
    public void drawContent(Canvas canvas) {
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                canvas.drawBitmap(((BitmapDrawable)drawable).getBitmap(), null, bounds, paint);
            } else if (drawable instanceof GifDrawable) {
                Bitmap frame = ((GifDrawable) drawable).getFirstFrame();
                // A GifDrawable with no current frame draws nothing on this pass.
                if (frame != null) {
                    canvas.drawBitmap(frame, null, bounds, paint);
                }
            } else {
                drawable.draw(canvas);
            }
        }
    }

    @Override
    public void release() {

    }

    /**
     * The ref is weak, so a collected or unset Clearable just skips the release. Multi-finger
     * scrolls never trigger it.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, final float distanceX, final float distanceY) {
        super.onScroll(e1, e2, distanceX, distanceY);
        if (e2.getPointerCount() == 1) {
            final Clearable clearable = clearableRef != null ? clearableRef.get() : null;
            if (clearable != null) {
                clearable.release();
            }
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean e = super.onTouchEvent(event);
        // Only a selected sticker moved by one pointer releases the Clearable.
        if (event.getAction() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && selected) {
            final Clearable clearable = clearableRef != null ? clearableRef.get() : null;
            if (clearable != null) {
                clearable.release();
            }
        }
        return e;
    }

    /**
     * The argument must be a Drawable or null, or the cast throws. A null drawable leaves bounds
     * unchanged, and so does a GifDrawable with no frame, which can leave bounds null.
     */
    @Override
    public void setImage(Object drawable) {
        this.drawable = (Drawable) drawable;
        if (this.drawable != null) {
            if (this.drawable instanceof BitmapDrawable) {
                bounds = new RectF(0, 0, this.drawable.getIntrinsicWidth(), this.drawable.getIntrinsicHeight());
            } else if (this.drawable instanceof GifDrawable) {
                Bitmap frame = ((GifDrawable) this.drawable).getFirstFrame();
                if (frame != null) {
                    bounds = new RectF(0, 0, frame.getWidth(), frame.getHeight());
                }
            } else {
                bounds = new RectF(this.drawable.copyBounds());
            }

            if (isLaidOut()) {
                updateLayout();
            }

            // A sticker given a position (splicing) is centred there instead of the canvas centre.
            if (positioned && !loaded && isLaidOut()) {
                translate(posX - mappedBounds.centerX(), posY - mappedBounds.centerY());
            }
            // a freshly added sticker gets a random offset of up to 120 in each direction
            if (!loaded) {
                // Each axis gets a magnitude of 0 to 119 with a random sign, for example 37 and 85
                // with signs + and - move it by (37, -85). It then scales from 1 to 1.1.
                translate(random.nextInt(120) * (random.nextInt(2) == 1 ? 1 : -1),
                        random.nextInt(120) * (random.nextInt(2) == 1 ? 1 : -1));
                animateScale(1f, 1.1f);
            }
        }
    }

    @Override
    public void writeExtra(JsonWriter writer) {

    }

    @Override
    public int getLayerId() {
        return -1;
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        // Base fields and sticker fields go into one JSON object. fromJson reads both parts back
        // from that same object.
        writer.beginObject();
        super.serialize(writer);
        sticker.serialize(writer);
        writer.endObject();
    }

    /** Where the editor asks the sticker to go (centered false), and whether it sits over a collage. */
    public boolean positioned, centered = true, withParent;
    public float posX, posY;
}
