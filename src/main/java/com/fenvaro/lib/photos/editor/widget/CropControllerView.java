package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.config.CropConfig;
import app.crop.overlay.AspectRatio;
import app.crop.overlay.BoundsHelper;
import app.crop.overlay.CropEdgeHelper;
import app.editor.contract.CropController;
import app.effect.option.CropMode;
import app.flip.FlipDirection;

/**
 * Crop overlay over the single image: dims what falls outside the crop window, draws its frame
 * and thirds, and lets the user drag its edges, corners or the whole window inside displayRect
 * (the rect the image is shown in). Each change of the config goes to the image layer.
 */
public class CropControllerView extends View implements CropController {

    /**
     * Told about every applied config, so the image can show the crop live.
     */
    public interface OnCropParamsChangeListener {
        void onCropParamsChanged(CropConfig config);
    }

    public final BoundsHelper boundsHelper = new BoundsHelper();
    public final RectF displayRect = new RectF();
    public final RectF lastCropRect = new RectF();
    public CropConfig config = new CropConfig();
    public CropConfig appliedConfig;
    public AspectRatio aspectRatio = AspectRatio.Free;
    public boolean cropActive;
    public OnCropParamsChangeListener imageLayer;

    public final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint maskPaint = new Paint();
    public final Path maskPath = new Path();
    public float touchSlop;
    public float minSize;
    public int dragEdges;
    public boolean dragMove;
    public float lastX, lastY;

    public CropControllerView(Context context) {
        this(context, null);
    }

    public CropControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = 24 * density;
        minSize = 48 * density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(density);
        guidePaint.setColor(0x99FFFFFF);
        maskPaint.setColor(0x99000000);
    }

    public void setOnCropParamsChangeListener(OnCropParamsChangeListener listener) {
        this.imageLayer = listener;
    }

    /**
     * Sets where the image shows. The first time, or when the window no longer fits, the crop
     * window becomes the whole image (under the current ratio).
     */
    public void setDisplayRect(RectF rect) {
        displayRect.set(rect);
        if (config.originalRect.isEmpty()) {
            config.originalRect.set(rect);
            config.displayRect.set(rect);
        }
        RectF crop = boundsHelper.cropRect;
        if (crop.isEmpty() || !displayRect.contains(crop)) {
            resetBounds();
        } else {
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (displayRect.isEmpty() && w > 0 && h > 0) {
            setDisplayRect(new RectF(0, 0, w, h));
        }
    }

    @Override
    public void setCropState(boolean action) {
        cropActive = action;
        setVisibility(action ? VISIBLE : GONE);
        invalidate();
    }

    @Override
    public CropConfig getCurrentParameter() {
        return config;
    }

    /**
     * The crop window applied last (OK of the crop panel); width 0 while none was applied.
     */
    public RectF getLastCropRect() {
        return lastCropRect;
    }

    /**
     * The current crop window, or the whole image while there is none.
     */
    public RectF getCropRectF() {
        return boundsHelper.cropRect.isEmpty() ? new RectF(displayRect) : new RectF(boundsHelper.cropRect);
    }

    /**
     * How far the image is straightened, in whole degrees.
     */
    public int getStrength() {
        return Math.round(config.angle);
    }

    public AspectRatio getCropRatio() {
        return aspectRatio;
    }

    /**
     * The current flip of the image.
     */
    public FlipDirection getMirror() {
        return config.flip == null ? FlipDirection.NONE : config.flip;
    }

    /**
     * Takes the config as the current one and hands it to the image layer.
     */
    public void applyConfig(CropConfig cropConfig) {
        if (cropConfig == null) {
            return;
        }
        config = cropConfig;
        if (config.displayRect.isEmpty()) {
            config.displayRect.set(displayRect);
        }
        if (config.originalRect.isEmpty()) {
            config.originalRect.set(displayRect);
        }
        config.cropRect.set(boundsHelper.cropRect);
        config.aspectX = aspectRatio.width;
        config.aspectY = aspectRatio.height;
        config.mode = config.cropRect.equals(config.displayRect) ? CropMode.ZERO : CropMode.CROPPED;
        if (imageLayer != null) {
            imageLayer.onCropParamsChanged(config);
        }
        invalidate();
    }

    /**
     * Sets the kept ratio and fits the largest window of that ratio into the image.
     */
    public void setAspectRatio(AspectRatio ratio) {
        aspectRatio = ratio == null ? AspectRatio.Free : ratio;
        boundsHelper.fixedRatio = aspectRatio != AspectRatio.Free;
        resetBounds();
    }

    /**
     * The crop window back to the whole image, or to the largest centred window of the kept
     * ratio.
     */
    public void resetBounds() {
        RectF rect = new RectF(displayRect);
        float r = currentRatio();
        if (r > 0 && !rect.isEmpty()) {
            float w = rect.width();
            float h = rect.height();
            if (w / h > r) {
                w = h * r;
            } else {
                h = w / r;
            }
            rect.set(rect.centerX() - w / 2, rect.centerY() - h / 2, rect.centerX() + w / 2, rect.centerY() + h / 2);
        }
        boundsHelper.setCropRect(rect);
        config.cropRect.set(rect);
        invalidate();
    }

    /**
     * Width over height the window keeps, or 0 when it is free.
     */
    public float currentRatio() {
        if (aspectRatio == AspectRatio.Origin) {
            return displayRect.isEmpty() ? 0 : displayRect.width() / displayRect.height();
        }
        return aspectRatio.ratio();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF crop = boundsHelper.cropRect;
        if (!cropActive) {
            return;
        }
        if (crop.isEmpty()) {
            // An empty window (the panel opens with one) stands for the whole image.
            if (displayRect.isEmpty()) {
                return;
            }
            resetBounds();
        }
        maskPath.reset();
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        maskPath.addRect(crop, Path.Direction.CW);
        canvas.drawPath(maskPath, maskPaint);
        canvas.drawLines(boundsHelper.geometry.guides, guidePaint);
        canvas.drawRect(crop, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!cropActive) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragEdges = boundsHelper.edges.hit(x, y, touchSlop);
                dragMove = dragEdges == 0 && boundsHelper.cropRect.contains(x, y);
                lastX = x;
                lastY = y;
                return dragEdges != 0 || dragMove;
            case MotionEvent.ACTION_MOVE:
                drag(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragEdges != 0 || dragMove) {
                    applyConfig(config);
                }
                dragEdges = 0;
                dragMove = false;
                return true;
            default:
                return true;
        }
    }

    /**
     * Moves the dragged edges (or the whole window) by (dx, dy), keeping the window inside the
     * image, at least minSize and, when fixed, at its ratio.
     */
    public void drag(float dx, float dy) {
        CropEdgeHelper e = boundsHelper.edges;
        RectF bounds = displayRect;
        if (dragMove) {
            float ox = Math.max(bounds.left - e.left, Math.min(dx, bounds.right - e.right));
            float oy = Math.max(bounds.top - e.top, Math.min(dy, bounds.bottom - e.bottom));
            e.left += ox;
            e.right += ox;
            e.top += oy;
            e.bottom += oy;
        } else {
            if ((dragEdges & CropEdgeHelper.LEFT) != 0) e.left = clamp(e.left + dx, bounds.left, e.right - minSize);
            if ((dragEdges & CropEdgeHelper.RIGHT) != 0) e.right = clamp(e.right + dx, e.left + minSize, bounds.right);
            if ((dragEdges & CropEdgeHelper.TOP) != 0) e.top = clamp(e.top + dy, bounds.top, e.bottom - minSize);
            if ((dragEdges & CropEdgeHelper.BOTTOM) != 0) e.bottom = clamp(e.bottom + dy, e.top + minSize, bounds.bottom);
            float r = currentRatio();
            if (boundsHelper.fixedRatio && r > 0) {
                // The dragged side leads; the other side follows to keep the ratio, shrinking both
                // when that would leave the image.
                float w = e.right - e.left;
                float h = e.bottom - e.top;
                if ((dragEdges & (CropEdgeHelper.LEFT | CropEdgeHelper.RIGHT)) != 0) {
                    h = w / r;
                } else {
                    w = h * r;
                }
                float maxH = (dragEdges & CropEdgeHelper.TOP) != 0 ? e.bottom - bounds.top : bounds.bottom - e.top;
                float maxW = (dragEdges & CropEdgeHelper.LEFT) != 0 ? e.right - bounds.left : bounds.right - e.left;
                if (h > maxH) { h = maxH; w = h * r; }
                if (w > maxW) { w = maxW; h = w / r; }
                if ((dragEdges & CropEdgeHelper.LEFT) != 0) e.left = e.right - w; else e.right = e.left + w;
                if ((dragEdges & CropEdgeHelper.TOP) != 0) e.top = e.bottom - h; else e.bottom = e.top + h;
            }
        }
        RectF rect = new RectF();
        e.toRect(rect);
        boundsHelper.setCropRect(rect);
        invalidate();
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }
}
