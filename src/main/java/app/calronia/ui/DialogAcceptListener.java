/*
 * Dialog button listener that first calls the given callback's a() and then dismisses the dialog,
 * whichever button index it receives.
 */
package app.calronia.ui;

import android.content.DialogInterface;

import c.h.b.d.a.a.b;

public final class DialogAcceptListener implements DialogInterface.OnClickListener {

    public final b callback;

    public DialogAcceptListener(b callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.a();
        dialog.dismiss();
    }

}
