package com.fenvaro.lib.photos.editor;

/**
 * The fx list's view of the fx panel host (PhotoEditorActivity.HostCallback): the intensity bar's
 * value and the panel state.
 */
public interface PhotoEditorFilterListener {

    void setProgress(boolean update, int progress);

    void setPanelState(boolean enabled, boolean showHint, boolean touched);
}
