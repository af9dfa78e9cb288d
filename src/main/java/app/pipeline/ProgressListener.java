/*
 * Called by PipelineRequest's CallbackHandler on the main thread, with the request and the value
 * passed to sendProgress.
 */
package app.pipeline;

public interface ProgressListener {
    void onProgress(PipelineRequest request, int progress);
}
