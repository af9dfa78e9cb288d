/*
 * Detects the soft keyboard by watching the window's visible height on each layout pass and hands
 * a vertical offset to the activity. The first pass only records the height. Later passes act only
 * when the height has changed and no editor fragment is open. They store the drop in height, or a
 * fixed value on a few listed models, in keyboardOffset and then call applyKeyboardOffset.
 */
package app.collage.layer;

import android.graphics.Rect;
import android.os.Build;
import android.view.ViewTreeObserver;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

public class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final PhotoEditorActivity activity;

    public KeyboardLayoutListener(PhotoEditorActivity photoEditorActivity) {
        this.activity = photoEditorActivity;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public void onGlobalLayout() {
        Rect rect = new Rect();
        this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int visibleHeight = rect.height();
        // A stored height of 0 means nothing has been recorded yet, so this pass is used only as
        // the baseline.
        if (this.activity.lastVisibleHeight == 0) {
            this.activity.lastVisibleHeight = visibleHeight;
            return;
        }
        if (this.activity.lastVisibleHeight == visibleHeight || this.activity.editorFragment != null) {
            return;
        }
        // A shrinking frame gives a positive offset: 1800 px visible before and 1100 px now gives
        // 700.
        int offset = this.activity.lastVisibleHeight - visibleHeight;
        this.activity.lastVisibleHeight = visibleHeight;
        int height = this.activity.getWindow().getDecorView().getHeight();
        Rect rect2 = new Rect();
        this.activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect2);
        // the keyboard counts as shown when the visible frame ends above two thirds of the window
        boolean keyboardShown = (height * 2) / 3 > rect2.bottom;
        // A positive offset is zeroed unless the keyboard test passes. In a 1920 px window the
        // visible bottom must be under 1280. Negative offsets from a growing frame pass through
        // unchanged.
        if (offset > 0 && !keyboardShown) {
            offset = 0;
        }
        boolean specialModel = "HUAWEI MT7-TL00".equals(Build.MODEL) || "2014501".equals(Build.MODEL) || "Redmi 3S".equals(Build.MODEL) || "G621-TL00".equals(Build.MODEL);
        // these devices get a fixed offset while the keyboard is shown
        if (specialModel && keyboardShown) {
            offset = 50;
        }
        this.activity.keyboardOffset = offset;
        PhotoEditorActivity.applyKeyboardOffset(this.activity);
    }
}
