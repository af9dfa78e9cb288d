package app.crop;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.pipeline.PipelineRequest;

/**
 * Requests rendered each on its own, such as one per collage cell.
 */
public class ElementGroup<T> extends PipelineRequest<CropDataModel, Object, T> implements Iterable<PipelineRequest> {
    public final List<PipelineRequest> items = new ArrayList<>();

    public ElementGroup(CropDataModel code) {
        super(code);
    }

    public void addItem(PipelineRequest item) {
        items.add(item);
    }

    public void add(PipelineRequest item) {
        addItem(item);
    }

    /**
     * Replaces the requests with the given ones.
     */
    public void setItems(List<? extends PipelineRequest> list) {
        items.clear();
        items.addAll(list);
    }

    public void addLayout(PipelineRequest layout) {
        addItem(layout);
    }

    /** Replaces the requests with the given ones; null leaves none. */
    public void setLayouts(List<? extends PipelineRequest> layouts) {
        items.clear();
        if (layouts != null) {
            items.addAll(layouts);
        }
    }

    @Override
    public Iterator<PipelineRequest> iterator() {
        return items.iterator();
    }
}
