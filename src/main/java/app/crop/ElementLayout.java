package app.crop;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.pipeline.PipelineRequest;

/**
 * The steps that render one image, run in order, each on the result of the one before.
 */
public class ElementLayout<T> extends PipelineRequest<CropDataModel, Object, T> implements Iterable<PipelineRequest> {
    public final Uri uri;
    public final List<PipelineRequest> items = new ArrayList<>();

    public ElementLayout(CropDataModel code, Uri uri) {
        super(code);
        this.uri = uri;
    }

    public void addItem(PipelineRequest item) {
        items.add(item);
    }

    public void addState(PipelineRequest item) {
        addItem(item);
    }

    public void addChild(PipelineRequest item) {
        addItem(item);
    }

    /** Adds the given steps (the layers that share one layout each add theirs); null adds none. */
    public void setLayouts(List<? extends PipelineRequest> layouts) {
        if (layouts != null) {
            items.addAll(layouts);
        }
    }

    @Override
    public Iterator<PipelineRequest> iterator() {
        return items.iterator();
    }
}
