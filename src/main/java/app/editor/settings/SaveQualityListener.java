/*
 * Reacts to a save-quality choice in the settings list. It maps the choice to a quality value,
 * flags a change, and saves the value under save_image_quality.
 */
package app.editor.settings;

import app.editor.adapter.SettingAdapter;

import com.fenvaro.lib.photos.editor.activity.EditorSettingActivity;

public class SaveQualityListener implements SettingAdapter.SettingListener {
    public final EditorSettingActivity activity;

    public SaveQualityListener(EditorSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {
        activity.settingChanged = true;

        // Position 0 gives 100, 1 gives 60 and 2 gives 30. Any other position keeps the previous
        // quality, which is still flagged and saved again.
        if (position == 0) {
            activity.saveQuality = 100;
        } else if (position == 1) {
            activity.saveQuality = 60;
        } else if (position == 2) {
            activity.saveQuality = 30;
        }

        EditorSettingActivity.putIntPreference(activity, "save_image_quality", activity.saveQuality);
    }
}
