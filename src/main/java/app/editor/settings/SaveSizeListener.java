/*
 * Reacts to a save-size choice in the settings list. It reads the resolution value at that
 * position and saves it under a key chosen by whether the single-image editor is active.
 */
package app.editor.settings;

import app.editor.adapter.SettingAdapter;

import com.fenvaro.lib.photos.editor.activity.EditorSettingActivity;

public class SaveSizeListener implements SettingAdapter.SettingListener {
    public final EditorSettingActivity activity;

    public SaveSizeListener(EditorSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {
        activity.settingChanged = true;
        activity.saveSize = activity.resolutionItems.get(position).value;
        // Single and multi-image editing keep separate size preferences, so changing one leaves
        // the other untouched.
        if (activity.singleEditor) {
            EditorSettingActivity.putIntPreference(activity, "save_single_image_size", activity.saveSize);
        } else {
            EditorSettingActivity.putIntPreference(activity, "save_image_size", activity.saveSize);
        }
    }
}
