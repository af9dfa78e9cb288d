/*
 * Keeps a count label in step with the activity's text input after each edit. The label shows the
 * current length over the limit of whichever text layer is active. For poster text of type 3, it
 * first strips every character that is not an ASCII letter or digit. When stripping changes the
 * text, it rewrites the field and stops, leaving the label to the next afterTextChanged call.
 */
package app.collage.layer;

import android.text.Editable;
import android.text.TextWatcher;

import app.editor.poster.PosterLayer;
import app.editor.poster.SplicingCoverLayer;
import app.collage.layer.poster.PosterText;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import java.util.regex.Pattern;

public class TextLengthWatcher implements TextWatcher {
    public final PhotoEditorActivity activity;

    public TextLengthWatcher(PhotoEditorActivity photoEditorActivity) {
        this.activity = photoEditorActivity;
    }

    @Override // android.text.TextWatcher
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override // android.text.TextWatcher
    public void afterTextChanged(Editable editable) {
        // With no count label, or a null edit, there is nothing to update, so the filter is
        // skipped as well.
        if (this.activity.textCountView == null || editable == null) {
            return;
        }
        PosterText posterText = this.activity.posterText;
        // type 3 accepts only letters and digits
        if (posterText != null && posterText.type == 3) {
            String text = this.activity.textInput.getText().toString();
            // For example, "ab c-1" becomes "abc1". The trim has nothing left to remove once the
            // spaces are stripped.
            String filtered = Pattern.compile("[^a-zA-Z0-9]").matcher(text).replaceAll("").trim();
            if (!text.equals(filtered)) {
                this.activity.textInput.setText(filtered);
                // The cursor is put after the last kept character, so typing continues at the end.
                this.activity.textInput.setSelection(filtered.length());
                return;
            }
        }
        // The poster layer's limit takes precedence when both layers exist. When neither exists,
        // the limit shows as 0.
        int maxLength = 0;
        PosterLayer posterLayer = this.activity.drawController;
        if (posterLayer != null) {
            maxLength = posterLayer.maxTextLength;
        } else {
            SplicingCoverLayer splicingCoverLayer = this.activity.collageController;
            if (splicingCoverLayer != null) {
                maxLength = splicingCoverLayer.maxTextLength;
            }
        }
        StringBuilder sb = new StringBuilder();
        // The count is the length of the edited text, so 5 characters with a limit of 20 shows
        // "5/20".
        sb.append(editable.length());
        sb.append("/");
        sb.append(maxLength);
        this.activity.textCountView.setText(sb.toString());
    }
}
