/*
 * Full-screen, transparent, bottom-anchored confirmation dialog with Discard and Cancel actions.
 * Tapping Discard calls the DiscardListener and then closes the dialog. Cancel, the root layout or
 * a touch outside only closes it. discardListener is a public field that the caller sets before
 * showing; while it is null, Discard neither calls anything nor closes.
 */
package app.editor.adjust;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import gallery.photo.albums.collage.R;

public class CancelOperateDialog extends Dialog implements View.OnClickListener {
    public Context context;
    public LayoutInflater inflater;
    public View contentView; // 取消操作弹窗的视图
    public DiscardListener discardListener; // Discard按钮的监听器
    public AppCompatTextView discardButton;
    public AppCompatTextView cancelButton;
    public LinearLayout cancelOperateLayout;

    public CancelOperateDialog(Context context) {
        super(context);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.editor_cancel_discard) {
            // 点击Discard按钮
            if (discardListener != null) {
                // Changes are discarded first, then the dialog is dismissed.
                discardListener.cancel();
                dismiss();
            }
        } else if (id == R.id.editor_cancel || id == R.id.ll_cancel_operate) {
            // 点击Cancel按钮，关闭弹窗
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, so the root's own layout size does not apply; the window size
        // is set below instead.
        contentView = inflater.inflate(R.layout.editor_dialog_cancel_operate, null);
        setContentView(contentView);

        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // The window takes the full display size in pixels, so the root layout, which also
        // dismisses on click, covers the screen.
        attributes.width = displayMetrics.widthPixels;
        attributes.height = displayMetrics.heightPixels;
        // Removing the decor padding lets the content reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.BOTTOM);
        // Changes to the attributes object take effect only once they are passed back here.
        window.setAttributes(attributes);
        setCanceledOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 初始化控件
        discardButton = contentView.findViewById(R.id.editor_cancel_discard);
        discardButton.setOnClickListener(this);

        cancelButton = contentView.findViewById(R.id.editor_cancel);
        cancelButton.setOnClickListener(this);

        cancelOperateLayout = contentView.findViewById(R.id.ll_cancel_operate);
        cancelOperateLayout.setOnClickListener(this);

    }

    /**
     * Told when Discard is tapped; the panel throws away its changes there.
     */
    public interface DiscardListener {
        /**
         * Called before the dialog is dismissed, while it is still showing.
         */
        void cancel();
    }

}
