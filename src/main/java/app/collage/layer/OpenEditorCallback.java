/*
 * When the splash ad is dismissed, this runs the activity's handleBackPress, the same step
 * EditorClickListener takes when no ad is shown.
 */
package app.collage.layer;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import adsdk.splash.AdDismissCallback;

public final class OpenEditorCallback implements AdDismissCallback {
    public final EditorClickListener listener;

    @Override
    public final void onDismissed() {
        PhotoEditorActivity editorActivity = listener.activity;
        int tab = PhotoEditorActivity.DEFAULT_TAB;
        editorActivity.handleBackPress();
    }

    public OpenEditorCallback(EditorClickListener l) {
        listener = l;
    }
}
