/*
 * Handles the done action of the activity's text input in poster and splicing modes. It shows the
 * ad container, hides the bottom panel and dismisses the soft keyboard. It then passes the entered
 * text to that mode's text layer and empties the field. Other actions and other modes change
 * nothing.
 */
package app.collage.layer;

import android.text.Editable;
import android.view.KeyEvent;
import android.widget.TextView;

import app.editor.contract.EditorScreen;
import app.editor.poster.PosterLayer;
import app.editor.poster.SplicingCoverLayer;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

public class TextInputActionListener implements TextView.OnEditorActionListener {
    public final PhotoEditorActivity activity;

    public TextInputActionListener(PhotoEditorActivity photoEditorActivity) {
        this.activity = photoEditorActivity;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // 6 is the "done" IME action
        if (i != 6) {
            // Returning false leaves any action other than done to the TextView's default
            // handling.
            return false;
        }
        if (this.activity.editMode == EditorScreen.LayoutMode.Poster) {
            // 0 is View.VISIBLE and 8 is View.GONE; the panel is also made fully transparent.
            this.activity.adContainer.setVisibility(0);
            this.activity.bottomPanel.setAlpha(0.0f);
            this.activity.bottomPanel.setVisibility(8);
            this.activity.inputMethodManager.hideSoftInputFromWindow(this.activity.textInput.getWindowToken(), 0);
            // The text is read before setText("") below, which would otherwise leave nothing to
            // pass on.
            Editable text = this.activity.textInput.getText();
            PosterLayer posterLayer = this.activity.drawController;
            // With no poster layer the update is skipped but the field is still emptied, so the
            // typed text is dropped.
            if (posterLayer != null) {
                posterLayer.updateText(text.toString());
            }
            this.activity.textInput.setText("");
        } else if (this.activity.editMode == EditorScreen.LayoutMode.Splicing) {
            this.activity.adContainer.setVisibility(0);
            this.activity.bottomPanel.setAlpha(0.0f);
            this.activity.bottomPanel.setVisibility(8);
            this.activity.inputMethodManager.hideSoftInputFromWindow(this.activity.textInput.getWindowToken(), 0);
            Editable text2 = this.activity.textInput.getText();
            SplicingCoverLayer splicingCoverLayer = this.activity.collageController;
            if (splicingCoverLayer != null) {
                splicingCoverLayer.updateText(text2.toString());
            }
            this.activity.textInput.setText("");
        }
        // false is returned even after handling, so the TextView still applies its own done
        // behaviour.
        return false;
    }
}
