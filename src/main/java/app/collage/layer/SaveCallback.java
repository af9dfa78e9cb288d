/*
 * When the splash ad closes, this saves the image; ToolbarMenuListener uses it when the ad is
 * shown before saving.
 */
package app.collage.layer;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import adsdk.splash.AdDismissCallback;

public final class SaveCallback implements AdDismissCallback {
    public final ToolbarMenuListener listener;

    @Override
    public final void onDismissed() {
        PhotoEditorActivity.saveImage(listener.activity);
    }

    public SaveCallback(ToolbarMenuListener l) {
        listener = l;
    }
}
