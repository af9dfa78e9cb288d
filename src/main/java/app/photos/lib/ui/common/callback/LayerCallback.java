package app.photos.lib.ui.common.callback;

/**
 * Told about the layers the editor adds; the double-exposure panel hands it to each new shape.
 */
public interface LayerCallback {
}
