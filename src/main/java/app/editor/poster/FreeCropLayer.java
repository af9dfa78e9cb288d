/*
 * Supplies a free-crop layer for BaseLayerHandler, typed to RectShape2 elements with a Void
 * result, that adds no behaviour of its own: it draws nothing, ignores touches and double taps,
 * writes nothing when serialized and returns no pipeline request, leaving only its title string
 * resource.
 */
package app.editor.poster;

import android.content.Context;
import android.graphics.Canvas;
import android.util.JsonWriter;
import android.view.MotionEvent;

import app.crop.TouchCropView;
import app.editor.shape.RectShape2;
import app.pipeline.PipelineRequest;

import gallery.photo.albums.collage.R;

public class FreeCropLayer extends BaseLayerHandler<RectShape2, Void> {

    public FreeCropLayer(Context context, TouchCropView touchCropView) {
        super(context, touchCropView);
    }

    @Override
    public void drawContent(Canvas canvas) {
    }

    @Override
    public void dispatchTouch(MotionEvent motionEvent) {
    }

    @Override
    public void serialize(JsonWriter jsonWriter) {
    }

    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public PipelineRequest getRequest() {
        return null;
    }

    @Override
    public int getTitleRes() {
        return R.string.imgprocs_cropFree;
    }
}
