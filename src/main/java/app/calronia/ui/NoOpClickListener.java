/*
 * Dialog button listener that does nothing, with one shared instance in NO_OP for buttons that
 * need no action of their own.
 */
package app.calronia.ui;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {

    public static final NoOpClickListener NO_OP = new NoOpClickListener();

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // No op
    }

}
