/*
 * Full-screen, title-less dialog shown when leaving the editor. The discard row finishes the host
 * activity with a result marking a back press, and the other row only dismisses the dialog. The
 * text passed to the constructor replaces the discard label unless it is null or empty. Discard
 * works only once callback is set. onClick casts callback to the activity's ExitDialogListener to
 * reach the activity, so any other ExitCallback implementation throws there.
 */
package app.editor.adjust;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity.ExitDialogListener;

import gallery.photo.albums.collage.R;

public class ExitDialog extends Dialog implements View.OnClickListener {
    public Context context;
    public LayoutInflater inflater;
    public View rootView;

    public LinearLayout discardButton;
    public LinearLayout exitButton;
    public AppCompatTextView discardLabel;

    /**
     * Optional label text; null or empty keeps the label from the layout.
     */
    public String discardText;

    /**
     * Must be the activity's ExitDialogListener, because onClick casts it to reach the activity.
     */
    public ExitCallback callback;

    public ExitDialog(Context context, String discardText) {
        super(context);
        this.context = context;
        this.discardText = discardText;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Without a callback the discard tap does nothing, not even dismiss.
        if (id == R.id.ll_discard) {
            if (callback != null) {
                ExitDialogListener listener = (ExitDialogListener) callback;
                // Dismisses only while the activity is alive, so a window that is already being
                // torn down is not touched. The activity is finished in both cases.
                if (!listener.activity.isFinishing() && !listener.activity.isDestroyed()) {
                    dismiss();
                }
                // Leave the editor and report a back press to the caller
                Intent intent = new Intent();
                // Tells the caller not to go home and that the exit came from a back press.
                intent.putExtra("key_go_home", false);
                intent.putExtra("key_go_home_type", "onBackPressed");
                // -1 is Activity.RESULT_OK.
                listener.activity.setResult(-1, intent);
                listener.activity.finish();
            }
        } else if (id == R.id.ll_main_exit) {
            dismiss();
        }
    }

    /**
     * Marker type with no methods; the concrete listener is reached by casting.
     */
    public interface ExitCallback {

    }
@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated with no parent because setContentView attaches the view to the dialog window.
        rootView = inflater.inflate(R.layout.editor_dialog_exit, null);
        // Must come before setContentView, or the window rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(rootView);
        final Window window = getWindow();
        final WindowManager.LayoutParams wlp = window.getAttributes();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Sized to the full display in pixels, pinned to the top with zero decor padding, so the
        // layout covers the whole screen.
        wlp.width = dm.widthPixels;
        wlp.height = dm.heightPixels;
        window.getDecorView().setPadding(0, 0, 0, 0);

        window.setGravity(Gravity.TOP);
        window.setAttributes(wlp);
        setCanceledOnTouchOutside(true);

        // Transparent window background, so only the layout's own drawing is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        discardButton = rootView.findViewById(R.id.ll_discard);
        discardButton.setOnClickListener(this);

        exitButton = rootView.findViewById(R.id.ll_main_exit);
        exitButton.setOnClickListener(this);

        discardLabel = rootView.findViewById(R.id.tv_discard);
        if (!TextUtils.isEmpty(discardText)) {
            discardLabel.setText(discardText);
        }
    }
}
