package app.editor.contract;

import android.app.Activity;

import app.collage.layer.poster.PosterLayout;
import app.editor.data.LayoutSource;

/**
 * The poster-cover panel's host. EditorScreen hands it out through getFilterPanel.
 */
public interface SplicingHost {

    void doToggle(boolean isExit);

    void onLayoutItemSelected(PosterLayout layout, String tag, int selectPosition);

    LayoutSource<?> getLayoutSource();

    Activity getEditorActivity();
}
