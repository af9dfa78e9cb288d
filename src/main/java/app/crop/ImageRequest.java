package app.crop;

import app.pipeline.PipelineRequest;

/**
 * A load that ExtendPipeline runs on its own thread; the result goes to the consumer.
 */
public abstract class ImageRequest<T> extends PipelineRequest<CropDataModel, T, Void> {
    public ImageRequest() {
        super(CropDataModel.Extend);
    }

    public abstract T loadInBackground();

    public T getExtra() {
        return loadInBackground();
    }
}
