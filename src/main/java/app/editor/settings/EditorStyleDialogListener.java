/*
 * Handles the two buttons of the confirmation dialog shown after a new editor style is picked.
 * Cancel puts the style list selection back to the activity's stored modeIndex. Confirm adopts the
 * picked index and saves the activity's styleType under key_editor_style. Both actions, including
 * dismissing the dialog, are skipped once the activity is finishing or destroyed.
 */
package app.editor.settings;

import android.content.SharedPreferences;

import app.editor.adjust.TipDialog;

import com.fenvaro.lib.photos.editor.activity.EditorSettingActivity;

public class EditorStyleDialogListener implements TipDialog.TipListener {
    public final EditorSettingActivity activity;
    public final TipDialog dialog;
    public final int styleIndex;

    public EditorStyleDialogListener(EditorSettingActivity activity, TipDialog dialog, int styleIndex) {
        this.activity = activity;
        this.dialog = dialog;
        this.styleIndex = styleIndex;
    }

    @Override
    public void onCancel() {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.styleAdapter.selectPosition(activity.modeIndex);
            dialog.dismiss();
        }
    }

    @Override
    public void onConfirm() {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.settingChanged = true;
            activity.modeIndex = styleIndex;
            SharedPreferences preferences = activity.prefs;
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                if (editor != null) {
                    // Saves the styleType set earlier by EditorStyleListener, not the index.
                    // apply() writes asynchronously.
                    editor.putString("key_editor_style", activity.styleType);
                    editor.apply();
                }
            }
            dialog.dismiss();
        }
    }
}
