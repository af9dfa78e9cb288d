/*
 * Reacts to a save-format choice in the settings list. It takes the label at that position from
 * the activity's formatItems, flags the settings as changed, and stores the label under
 * save_image_format.
 */
package app.editor.settings;

import android.content.SharedPreferences;

import app.editor.adapter.SettingAdapter;

import com.fenvaro.lib.photos.editor.activity.EditorSettingActivity;

public class SaveFormatListener implements SettingAdapter.SettingListener {
    public final EditorSettingActivity activity;

    public SaveFormatListener(EditorSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {
        activity.settingChanged = true;
        // position must be a valid index into formatItems, or get throws.
        activity.saveFormat = activity.formatItems.get(position).label;
        SharedPreferences preferences = activity.prefs;
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("save_image_format", activity.saveFormat);
                editor.apply();
            }
        }
    }
}
