/*
 * Show listener for the update dialog. Once the dialog is shown, it replaces the positive button's
 * click listener, so a tap runs UpdateClickListener instead of the button's default handling.
 */
package app.calronia.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import net.fenvaro.android.xmlparser.update.UpdateResult;

public final class UpdateDialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final UpdateResult updateResult;
    public final Context context;

    public UpdateDialogShowListener(AlertDialog dialog, UpdateResult updateResult, Context context) {
        this.dialog = dialog;
        this.updateResult = updateResult;
        this.context = context;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // AlertDialog.getButton returns null until the dialog has been shown, which is why this
        // runs in onShow.
        Button positiveButton = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(new UpdateClickListener(updateResult, context, this.dialog));
    }
}
