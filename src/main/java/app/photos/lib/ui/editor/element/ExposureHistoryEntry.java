package app.photos.lib.ui.editor.element;

import app.crop.TouchCropView;
import app.editor.exposure.ExposureElement;
import app.photos.core.layer.history.HistoryEntry;

/**
 * The history step of adding a double-exposure photo: the editor view it was added in and the
 * picked photo.
 */
public class ExposureHistoryEntry extends HistoryEntry {
    public final TouchCropView editor;
    public final ExposureElement element;

    public ExposureHistoryEntry(TouchCropView editor, ExposureElement element) {
        this.editor = editor;
        this.element = element;
    }
}
