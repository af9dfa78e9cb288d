/*
 * On a click, this first asks the splash ad manager to show an ad. If none is shown, the
 * activity's handleBackPress runs at once; otherwise OpenEditorCallback runs it after the ad is
 * dismissed.
 */
package app.collage.layer;

import android.view.View;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import adsdk.splash.AdSplashManager;

public class EditorClickListener implements View.OnClickListener {
    public final PhotoEditorActivity activity;

    public EditorClickListener(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!AdSplashManager.getInstance().show(new OpenEditorCallback(this))) {
            PhotoEditorActivity editorActivity = activity;
            int tab = PhotoEditorActivity.DEFAULT_TAB;
            editorActivity.handleBackPress();
        }
    }
}
