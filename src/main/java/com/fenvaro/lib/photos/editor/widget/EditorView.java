package com.fenvaro.lib.photos.editor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.crop.AspectRatio;
import app.crop.CropCallback;
import app.crop.TouchCropView;
import app.editor.contract.EditorScreen;
import app.editor.contract.FilterSelectionListener;
import app.flip.FlipDirection;

/**
 * The view that shows the editor's layer canvas (a TouchCropView) and hands it its touches. The
 * canvas takes the largest rectangle of the chosen width / height ratio (or all the room, with no
 * ratio) that fits the view and the screen height, centred.
 */
public class EditorView extends View implements CropCallback<TouchCropView>, FilterSelectionListener {
    public TouchCropView editor;
    public View layerOverEditor;
    public EditorScreen.LayoutMode typeOfEditor = EditorScreen.LayoutMode.None;
    public AspectRatio ratio;
    public float radio;
    public int screenHeight;
    public boolean canScale = true;
    public boolean wBalanceMode;
    public boolean swapMode;
    public FlipDirection flipDirection = FlipDirection.NONE;
    public final RectF editorRect = new RectF();

    public EditorView(Context context) {
        super(context);
    }

    public EditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTypeOfEditor(EditorScreen.LayoutMode mode) {
        typeOfEditor = mode;
    }

    public void setEditor(TouchCropView editor) {
        this.editor = editor;
        layoutEditor();
    }

    /**
     * The view drawn over the canvas (the crop frame); it is redrawn with the canvas.
     */
    public void setLayerOverEditor(View view) {
        layerOverEditor = view;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
        layoutEditor();
    }

    /**
     * Sets the canvas's width / height; 0 or less gives the canvas all the room.
     */
    public void setRadio(float radio) {
        this.radio = radio;
        layoutEditor();
    }

    public AspectRatio getRatio() {
        return ratio;
    }

    /**
     * A picked crop ratio sets the canvas's proportions; Free and Origin give back all the room.
     */
    @Override
    public void onSelected(int filterType, AspectRatio aspectRatio) {
        ratio = aspectRatio;
        setRadio(aspectRatio != null && aspectRatio.height > 0 ? aspectRatio.ratio() : 0f);
    }

    /**
     * The largest picture side the editor makes (the top size the save settings offer): the
     * editor caps a saved picture's area at getMaxWidth() x getMaxHeight().
     */
    public int getMaxWidth() {
        return 4096;
    }

    public int getMaxHeight() {
        return 4096;
    }

    /** The room the canvas has on screen. */
    private int roomWidth() {
        return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
    }

    private int roomHeight() {
        int height = Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
        return screenHeight > 0 && !scrolls() ? Math.min(height, screenHeight) : height;
    }

    /** A splicing strip keeps its width and is as tall as its cells: the editor's scroll view scrolls it. */
    private boolean scrolls() {
        return typeOfEditor == EditorScreen.LayoutMode.Splicing && radio > 0;
    }

    public int getEditorWidth() {
        return (int) editorRect.width();
    }

    public int getEditorHeight() {
        return (int) editorRect.height();
    }

    public void setCanScale(boolean canScale) {
        this.canScale = canScale;
    }

    /**
     * While white balance picks a point, only taps reach the canvas, so the image stays still.
     */
    public void setWBalanceMode(boolean wBalanceMode) {
        this.wBalanceMode = wBalanceMode;
    }

    public void setFlipDirection(FlipDirection flipDirection) {
        this.flipDirection = flipDirection;
        invalidate();
    }

    /**
     * In the editor's scroll view the height is left open (wrap_content): the canvas then takes the
     * screen height the editor gives it, or a splicing strip's height where that is more.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED && screenHeight > 0) {
            int strip = scrolls() ? (int) Math.ceil(MeasureSpec.getSize(widthSpec) / radio) : 0;
            heightSpec = MeasureSpec.makeMeasureSpec(Math.max(screenHeight, strip), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        layoutEditor();
    }

    public void layoutEditor() {
        float maxWidth = roomWidth(), maxHeight = roomHeight();
        if (maxWidth <= 0 || maxHeight <= 0) return;
        float width = maxWidth, height = maxHeight;
        if (radio > 0) {
            if (maxWidth / maxHeight > radio) {
                width = maxHeight * radio;
            } else {
                height = maxWidth / radio;
            }
        }
        float left = getPaddingLeft() + (maxWidth - width) / 2f;
        // Centred in the whole view, which may be taller than the screen height that caps the canvas.
        float top = getPaddingTop() + (Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom()) - height) / 2f;
        editorRect.set(left, top, left + width, top + height);
        if (layerOverEditor instanceof CropControllerView) {
            // The crop overlay works on where the picture shows, in its own coordinates.
            RectF shown = new RectF(editorRect);
            shown.offset(getLeft() - layerOverEditor.getLeft(), getTop() - layerOverEditor.getTop());
            ((CropControllerView) layerOverEditor).setDisplayRect(shown);
        }
        if (editor != null) {
            // The layers draw and take touches from the canvas's own top-left corner.
            RectF canvasRect = new RectF(0f, 0f, width, height);
            editor.updateBounds(canvasRect, canvasRect, canvasRect, false);
        }
        invalidate();
    }

    @Override
    public void onBoundsChanged(RectF newCropBounds, RectF newImageBounds, boolean restrict) {
        // The single picture's shown part (in bitmap pixels) sets the canvas shape: the canvas is
        // laid out again at that aspect ratio and the layers get the new view rect.
        if (newImageBounds != null && newImageBounds.width() > 0 && newImageBounds.height() > 0) {
            radio = newImageBounds.width() / newImageBounds.height();
        }
        layoutEditor();
        // A splicing strip's new height changes the view's own.
        requestLayout();
    }

    @Override
    public Bitmap getFinalBitmap() {
        if (editor == null || editorRect.isEmpty()) return null;
        Bitmap bitmap = Bitmap.createBitmap(getEditorWidth(), getEditorHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(flipDirection.scaleX(), flipDirection.scaleY(), getEditorWidth() / 2f, getEditorHeight() / 2f);
        editor.draw(canvas);
        return bitmap;
    }

    @Override
    public void onInvalidate() {
        invalidate();
        if (layerOverEditor != null) layerOverEditor.invalidate();
    }

    @Override
    public void onReset() {
        ratio = null;
        swapMode = false;
        flipDirection = FlipDirection.NONE;
        setRadio(0f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (editor == null) return;
        canvas.save();
        canvas.scale(flipDirection.scaleX(), flipDirection.scaleY(), editorRect.centerX(), editorRect.centerY());
        canvas.translate(editorRect.left, editorRect.top);
        editor.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Matrix toCanvas = new Matrix();
        toCanvas.setScale(flipDirection.scaleX(), flipDirection.scaleY(), editorRect.centerX(), editorRect.centerY());
        toCanvas.postTranslate(-editorRect.left, -editorRect.top);
        event.transform(toCanvas);
        boolean handled = touchCanvas(event);
        Matrix back = new Matrix();
        toCanvas.invert(back);
        event.transform(back);
        return handled;
    }

    private boolean touchCanvas(MotionEvent event) {
        TouchCropView editor = this.editor;
        if (editor == null || !editor.enabled || editor.frozen) return false;
        int action = event.getActionMasked();
        editor.touching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
        if (editor.dispatchLayerTouch(event)) {
            editor.notifyCallback();
            return true;
        }
        editor.gestureDetector.onTouchEvent(event);
        if (!wBalanceMode) {
            if (canScale) editor.scaleDetector.onTouchEvent(event);
            editor.rotateDetector.onTouchEvent(event);
        }
        return true;
    }
}
