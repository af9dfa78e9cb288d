package app.editor.contract;

import app.collage.layer.splicing.SplicingLayout;

/**
 * The splicing-layout panel's host. EditorScreen hands it out through getStickerPanel.
 */
public interface SaveListener {

    void onPanelHidden(boolean isExit);

    void applySplicingLayout(SplicingLayout layout, String tag, int selectPosition, boolean isMachine);
}
