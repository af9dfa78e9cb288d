package app.crop;

/**
 * The target of a pipeline request: it receives the request's result, or hears that the request
 * failed.
 */
public interface LayerTouchListener<T> {
    void onResult(T result);

    default void onFailed() {
        onDetached();
    }

    /** The same release under the name a shape gives it. */
    default void onDetached() {
    }
}
