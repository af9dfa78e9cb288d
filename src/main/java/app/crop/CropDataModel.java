package app.crop;

import app.crop.json.SerializationCallback;
import app.pipeline.PipelineStage;

/**
 * The pipeline stage a request goes to: on-screen previews, the full-size result for saving, or
 * extra loads (thumbnails, backgrounds) on their own thread.
 */
public enum CropDataModel implements PipelineStage.Code, SerializationCallback {
    Preview(1), Final(2), Extend(3);

    public final int value;

    CropDataModel(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
