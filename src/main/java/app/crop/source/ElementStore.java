package app.crop.source;

import android.net.Uri;
import android.util.JsonWriter;

import java.io.IOException;

import app.crop.CropResultState;

import java.util.ArrayList;
import java.util.List;

import app.crop.LayerTouchListener;
import app.pipeline.PipelineRequest;

/**
 * The edit history of one image: each rendered state in order, oldest first. position counts the
 * steps undone from the newest, so 0 is the newest state.
 */
public class ElementStore {
    public final Uri uri;
    public final List<BitmapSource> items = new ArrayList<>();
    public int position = 0;
    /** The states under the name the editor reads (same list). */
    public final List<BitmapSource> history = items;

    public ElementStore(Uri uri) {
        this.uri = uri;
    }

    /**
     * Makes a state for the given request without keeping it in the history.
     */
    public BitmapSource createSource(PipelineRequest request, Uri uri) {
        return new BitmapSource(request, uri);
    }

    /**
     * Adds a new newest state; states that were undone are dropped. A state already kept (a panel
     * closed with OK without a new preview hands back the one shown) is not kept twice.
     */
    public void add(BitmapSource source) {
        if (source.inHistory) {
            return;
        }
        while (position > 0 && !items.isEmpty()) {
            items.remove(items.size() - 1);
            position--;
        }
        position = 0;
        source.inHistory = true;
        items.add(source);
    }

    public int size() {
        return items.size();
    }

    public BitmapSource get(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /**
     * The state shown now.
     */
    public BitmapSource current() {
        return get(items.size() - 1 - position);
    }

    /**
     * Writes the image's edit steps up to the state shown, oldest first, as "PRESETS".
     */
    public void serialize(JsonWriter writer) throws IOException {
        writer.name("PRESETS");
        writer.beginArray();
        for (int i = 0; i < items.size() - position; i++) {
            BitmapSource source = items.get(i);
            if (source.request instanceof CropResultState) {
                source.request.serialize(writer);
            }
        }
        writer.endArray();
    }

    /**
     * Steps back one state (not past the oldest) and hands it to its request's consumer.
     */
    public void undo() {
        if (position < items.size() - 1) {
            position++;
        }
        BitmapSource source = current();
        if (source != null && source.request != null) {
            LayerTouchListener consumer = source.request.getConsumer();
            if (consumer != null) {
                consumer.onResult(source);
            }
        }
    }

    /** Makes the element the receiver of this image's states, as after a swap of two cells. */
    public void bind(LayerTouchListener element) {
        for (BitmapSource source : items) {
            if (source.request != null) {
                source.request.consumer = element;
            }
        }
    }

    /** Same as bind. */
    public void register(LayerTouchListener element) {
        bind(element);
    }

    /** Same as size. */
    public int count() {
        return size();
    }
}
