package app.editor.poster;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import app.collage.layer.BaseEditorLayer;
import app.crop.ActiveEditLayer;
import app.gesture.RotateGesture;
import app.pipeline.PipelineRequest;

/**
 * Base of the editor's whole-canvas layers (backgrounds, collage grid, poster, splicing, single
 * picture): keeps the canvas the layer was laid out in and lets each layer take only the
 * gestures it uses; the others are declined.
 */
public abstract class BaseLayer implements ActiveEditLayer {
    public final Context context;
    /** The same context, under the name the splicing cover layer passes to its loads. */
    public final Context host;
    public final BaseEditorLayer baseEditorLayer;
    public final RectF bounds = new RectF();
    public int state;
    public boolean laidOut;
    /** Set when the layer wants the next frame drawn; attached once it is in the editor's list. */
    public boolean needsRedraw;
    public boolean attached;
    public boolean enable;

    public BaseLayer(Context context, BaseEditorLayer baseEditorLayer) {
        this.context = context;
        this.host = context;
        this.baseEditorLayer = baseEditorLayer;
    }

    /** Width of the canvas the layer was laid out in. */
    public int getWidth() {
        return Math.round(bounds.width());
    }

    /** Height of the canvas the layer was laid out in. */
    public int getHeight() {
        return Math.round(bounds.height());
    }

    public int getLayerWidth() {
        return getWidth();
    }

    public int getLayerHeight() {
        return getHeight();
    }

    public int getViewWidth() {
        return getWidth();
    }

    public int getViewHeight() {
        return getHeight();
    }

    /** Takes the new canvas rect; insets and margins are the editor view's inner and outer rects. */
    public boolean updateBounds(RectF base, RectF insets, RectF margins, boolean finalLayout) {
        return onBoundsChanged(base, insets, margins, finalLayout);
    }

    /** The bounds slot under the name the collage layer answers; keeps the canvas rect. */
    public boolean onBoundsChanged(RectF base, RectF insets, RectF margins, boolean finalLayout) {
        bounds.set(base);
        laidOut = true;
        return false;
    }

    public boolean setBounds(boolean force, float left, float top, float right, float bottom, Matrix matrix, boolean animate) {
        return onViewportChanged(force, left, top, right, bottom, matrix, animate);
    }

    /** The viewport slot under the names the collage and poster layers answer. */
    public boolean onViewportChanged(boolean force, float left, float top, float right, float bottom, Matrix matrix, boolean animate) {
        return applyTransform(force, left, top, right, bottom, matrix, animate);
    }

    public boolean applyTransform(boolean force, float left, float top, float right, float bottom, Matrix matrix, boolean animate) {
        return false;
    }

    /** Redraws the editor view that shows this layer. */
    public void notifyChanged() {
        if (baseEditorLayer != null) {
            baseEditorLayer.notifyCallback();
        }
    }

    public void refresh() {
        notifyChanged();
    }

    public void requestRedraw() {
        notifyChanged();
    }

    /** Redraws after the layer's content changed. */
    public void reset() {
        notifyChanged();
    }

    /** Lets go of what the layer loaded; most keep nothing. */
    public void onRelease() {
    }

    public void onAlphaChanged(int alpha) {
    }

    public void onPageChanged(int index) {
    }

    public void onGestureEnd() {
    }

    public int getCornerRadius() {
        return 0;
    }

    public int getMinHeight() {
        return 0;
    }

    public int getMaxHeight() {
        return 0;
    }

    /**
     * The render request that draws this layer into the saved picture, or null when it adds none.
     * Each layer answers under one of the names below (collage, poster picture, poster text,
     * splicing cover).
     */
    public PipelineRequest toRequest() {
        return buildPipelineRequest();
    }

    public PipelineRequest buildPipelineRequest() {
        return buildPreviewTree();
    }

    public PipelineRequest buildPreviewTree() {
        return getOptionsPanel();
    }

    public PipelineRequest getOptionsPanel() {
        return getEditInfo();
    }

    public PipelineRequest getEditInfo() {
        return null;
    }

    /** 1 = background, 2 = pictures, 3 = overlay; the poster picture layer answers getKind. */
    public int getLayerType() {
        return getKind();
    }

    public int getKind() {
        return 3;
    }

    /** String resource naming the layer in the layer list; 0 when it has none. */
    public int getTitleRes() {
        return getMimeTypeRes();
    }

    public int getMimeTypeRes() {
        return getNameResId();
    }

    public int getNameResId() {
        return 0;
    }

    /** The request failed or its result was released. */
    public void onFailed() {
        onDetach();
    }

    public void onDetach() {
    }

    public boolean onDoubleTap(MotionEvent event) {
        return false;
    }

    public int getPriority() {
        return 0;
    }

    /** A touch that reaches the layer outside the gesture detectors (up, cancel). */
    public void dispatchTouch(MotionEvent event) {
        onTouchReleased(event);
    }

    public void onTouchReleased(MotionEvent event) {
        resetScale(event);
    }

    public void resetScale(MotionEvent event) {
        onTouchMove(event);
    }

    public void onTouchMove(MotionEvent event) {
        onTouchCancel(event);
    }

    public void onTouchCancel(MotionEvent event) {
    }

    /** True when the layer wants this touch for itself. */
    public boolean onTouch(MotionEvent event) {
        return consumesTouch(event);
    }

    public boolean consumesTouch(MotionEvent event) {
        return onTouchDown(event);
    }

    public boolean onTouchDown(MotionEvent event) {
        return onDoubleTapEvent(event);
    }

    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    /** The layer's state; the collage layer answers getMode/setMode, the poster picture getType/setType. */
    @Override
    public int getState() {
        return getMode();
    }

    public int getMode() {
        return getType();
    }

    public int getType() {
        return state;
    }

    @Override
    public void setState(int state) {
        setMode(state);
    }

    public void setMode(int state) {
        setType(state);
    }

    public void setType(int state) {
        this.state = state;
    }

    /** The result a layer's request delivers, under the poster and splicing-cover names. */
    public void onResult(Object result) {
        setContent(result);
    }

    public void setContent(Object content) {
        setDrawable(content);
    }

    public void setDrawable(Object drawable) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onRotateBegin(RotateGesture gesture) {
        return false;
    }

    @Override
    public boolean onRotate(RotateGesture gesture) {
        return onItemSelected(gesture);
    }

    /** The rotate slot under the poster and splicing-cover layers' name. */
    public boolean onItemSelected(RotateGesture gesture) {
        return false;
    }

    @Override
    public void onRotateEnd(RotateGesture gesture) {
    }

    /**
     * EffectsSource's filter-request slot under the name a picture layer gives it: buildItems
     * hands the filters to consumeKeySequence (the single picture answers there).
     */
    public java.util.List<app.crop.CropResultState> buildItems(java.util.List<androidx.core.util.Pair<Class<? extends com.fenvaro.photos.imagefilters.ImageFilter>, ? extends photo.editor.core.filters.representation.FilterConfig>> filters, boolean recreate) {
        return consumeKeySequence(filters, recreate);
    }

    public java.util.List<app.crop.CropResultState> consumeKeySequence(java.util.List<androidx.core.util.Pair<Class<? extends com.fenvaro.photos.imagefilters.ImageFilter>, ? extends photo.editor.core.filters.representation.FilterConfig>> filters, boolean recreate) {
        return null;
    }
}
