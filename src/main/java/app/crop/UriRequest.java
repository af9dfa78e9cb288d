package app.crop;

import app.pipeline.PipelineRequest;

/**
 * The save request whose consumer hears where the saved image went.
 */
public class UriRequest {
    public final PipelineRequest request;

    public UriRequest(PipelineRequest request) {
        this.request = request;
    }
}
