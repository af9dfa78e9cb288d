package app.startup.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the promotion SDK's start-up dialog: a plain dialog showing the given content view
 * at the given share of the screen width. The stand-in SDK never supplies an app to promote, so
 * the home screen does not reach it.
 */
public class StartDialog extends Dialog {
    public final View contentView;
    private final float widthRatio;

    public StartDialog(Builder builder, int themeResId) {
        super(builder.context.get(), themeResId);
        contentView = builder.contentView;
        widthRatio = builder.widthRatio;
        setContentView(contentView);
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * widthRatio);
            window.setAttributes(params);
        }
    }

    public void setOnClick(int id, View.OnClickListener listener) {
        View view = contentView.findViewById(id);
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static class Builder {
        public final WeakReference<Context> context;
        public final int themeResId;
        public View contentView;
        public float widthRatio = 1f;
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;

        public Builder(Context context, int themeResId) {
            this.context = new WeakReference<>(context);
            this.themeResId = themeResId;
        }
    }
}
