/*
 * Told when a request ends; PipelineRequest.notifyFinished calls onFinished with the request
 * itself.
 */
package app.pipeline;

public interface PipelineCallback {
    void onCancelled(PipelineRequest request);
    void onFinished(PipelineRequest request);
}
