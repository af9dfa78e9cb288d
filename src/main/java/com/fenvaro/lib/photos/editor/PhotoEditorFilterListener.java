package com.fenvaro.lib.photos.editor;

/**
 * The fx list's view of the editor's intensity panel (PhotoEditorActivity.HostCallback): the
 * list calls the panel under these names.
 */
public interface PhotoEditorFilterListener {

    void showIntensityBar(boolean visible, int progress);

    void updateIntensityPanel(boolean visible, boolean locked, boolean sketch);

    default void setProgress(boolean visible, int progress) {
        showIntensityBar(visible, progress);
    }

    default void setPanelState(boolean visible, boolean locked, boolean sketch) {
        updateIntensityPanel(visible, locked, sketch);
    }
}
