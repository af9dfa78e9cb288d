package app.editor.poster;

import android.content.Context;
import android.graphics.Canvas;
import android.util.JsonWriter;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.collage.sticker.callback.Clearable;
import app.crop.TouchCropView;
import app.editor.exposure.ExposureElement;
import app.editor.shape.StickerItem;
import app.pipeline.PipelineRequest;
import gallery.photo.albums.collage.R;

/**
 * The layer of picture stickers. A sticker is centred unless the layer is given a position
 * (posX, posY); moving a sticker closes the sticker panel through the Clearable it was given.
 */
public class StickerLayer extends BaseLayerHandler<StickerItem, Void> implements StickerLayerHandler {
    public boolean interactive = true;
    public boolean centered = true;
    public float posX, posY;
    /** The sticker picture still has to be loaded by a request. */
    public boolean needsRequest = true;
    public WeakReference<Clearable> clearableRef;
    /** The sticker pictures the layer shows (as DualExposureLayer keeps its pictures). */
    public final List<ExposureElement> elements2 = new ArrayList<>();

    public StickerLayer(Context context, TouchCropView group) {
        super(context, group);
    }

    public void setClearable(Clearable clearable) {
        clearableRef = new WeakReference<>(clearable);
        for (StickerItem item : elements) {
            item.clearableRef = clearableRef;
        }
    }

    public void clearSelection() {
        for (StickerItem item : elements) {
            item.setState(32);
        }
        selectedElement = null;
        reset();
    }

    @Override
    public void addElement(app.editor.shape.LayerElement element) {
        if (element instanceof StickerItem && clearableRef != null) {
            ((StickerItem) element).clearableRef = clearableRef;
        }
        super.addElement(element);
    }

    @Override
    public void drawContent(Canvas canvas) {
    }

    @Override
    public PipelineRequest toRequest() {
        return null;
    }

    @Override
    public int getTitleRes() {
        return R.string.fenvaro_stickers;
    }

    /** {"LAYER":"StickerLayer","StickerElement":[...]}; an empty layer writes nothing. */
    @Override
    public void serialize(JsonWriter writer) throws IOException {
        if (elements.size() > 0) {
            writer.beginObject();
            writer.name("LAYER").value("StickerLayer");
            writer.name("StickerElement");
            writer.beginArray();
            for (StickerItem item : elements) {
                item.serialize(writer);
            }
            writer.endArray();
            writer.endObject();
        }
    }
}
