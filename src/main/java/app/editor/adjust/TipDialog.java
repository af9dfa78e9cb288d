/*
 * A confirmation dialog with a title, content text, cancel and OK buttons, coloured from
 * constructor arguments; in intent mode the plain title row is replaced by a row with an icon and
 * an app title. Button taps go to TipListener, and onCreate inflates and binds the views, then
 * widens the window to 85% of the screen width.
 */
package app.editor.adjust;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import gallery.photo.albums.collage.R;

/**
 * All settings come through the constructor and are read in onCreate, so they must be set before
 * the dialog is first shown.
 */
public class TipDialog extends EditorDialog implements View.OnClickListener {
    public TextView titleView, contentText;
    public View contentView;
    public AppCompatTextView okButton;
    public AppCompatTextView cancelButton;
    public LayoutInflater inflater;
    public Context context;
    public LinearLayout tipLayout, titleLayout;
    public String title = "";
    public String content = "";
    /**
     * With no listener the buttons do nothing; onClick itself never dismisses the dialog.
     */
    public TipListener listener;
    public AppCompatImageView iconView;
    public int backgroundColor;
    public int textColor;
    public boolean showIcon = false;
    public AppCompatTextView adText;
    public boolean intentMode = false;
    public LinearLayout intentTitleLayout;
    public AppCompatImageView intentIconView;
    public TextView intentTitleText;
    public String intentTitle;
    /**
     * A value of -1 selects the default collage icon.
     */
    public int intentIcon;
    /**
     * When true the ad label is made INVISIBLE, not GONE, so its space stays in the layout.
     */
    public boolean hideAd = false;

    public interface TipListener {
        void onCancel();

        void onConfirm();
    }

    public TipDialog(Context context, int backgroundColor, int textColor,
                     String title, String content,
                     boolean showIcon, boolean intentMode, String intentTitle, int intentIcon, boolean hideAd) {
        super(context);
        this.context = context;
        this.backgroundColor = backgroundColor;
        this.title = title;
        this.content = content;
        this.textColor = textColor;
        this.showIcon = showIcon;
        this.intentMode = intentMode;
        this.intentTitle = intentTitle;
        this.intentIcon=intentIcon;
        this.hideAd = hideAd;
        // Taps outside the dialog do not close it.
        setCanceledOnTouchOutside(false);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_tip_cancel) {
            if (listener != null) listener.onCancel();
        } else if (i == R.id.btn_tip_ok) {
            if (listener != null) listener.onConfirm();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent, then set as the whole content view.
        contentView = inflater.inflate(R.layout.editor_dialog_tip, null);
        setContentView(contentView);
        release();
        titleView = (TextView) contentView.findViewById(R.id.tv_tip_title);
        cancelButton = (AppCompatTextView) contentView.findViewById(R.id.btn_tip_cancel);
        okButton = (AppCompatTextView) contentView.findViewById(R.id.btn_tip_ok);
        contentText = (TextView) contentView.findViewById(R.id.tv_tip_content);
        tipLayout = (LinearLayout) contentView.findViewById(R.id.ll_tip);
        iconView = (AppCompatImageView) contentView.findViewById(R.id.iv_tip_icon);
        titleLayout = (LinearLayout) contentView.findViewById(R.id.ll_tip_title);
        intentTitleLayout = (LinearLayout) contentView.findViewById(R.id.ll_tip_intent_title);
        intentIconView = (AppCompatImageView) contentView.findViewById(R.id.iv_tip_intent_icon);
        intentTitleText = (TextView) contentView.findViewById(R.id.tv_tip_intent_title);
        adText = (AppCompatTextView) contentView.findViewById(R.id.tv_tip_ad);
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setText(android.R.string.cancel);
        if (showIcon) {
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
        if(hideAd){
            adText.setVisibility(View.INVISIBLE);
        }else {
            adText.setVisibility(View.VISIBLE);
        }

        if (intentMode) {
            titleLayout.setVisibility(View.GONE);
            intentTitleLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(intentTitle)) {
                // An empty or null intentTitle falls back to the default app name string.
                intentTitleText.setText("" + context.getResources().getString(R.string.editor_go_other_app_name));
            } else {
                intentTitleText.setText("" + intentTitle);
            }
            if(intentIcon!=-1){
                intentIconView.setImageResource(intentIcon);
            }else {
                intentIconView.setImageResource(R.mipmap.ic_collage_icon);
            }

        } else {
            titleLayout.setVisibility(View.VISIBLE);
            intentTitleLayout.setVisibility(View.GONE);
        }
        // Concatenating with "" means a null content is shown as the text "null".
        contentText.setText("" + content);

        titleView.setText("" + title);
        // A null title first becomes "null", but TextUtils.isEmpty still sees the original null or
        // empty title and replaces it with the default tooltip string.
        if (TextUtils.isEmpty(title)) {
            titleView.setText(context.getResources().getString(R.string.fenvaro_tooltip));
        }
        tipLayout.setBackgroundColor(backgroundColor);
        titleView.setTextColor(textColor);
        contentText.setTextColor(textColor);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // E.g. a screen 1080 px wide gives a dialog width of 918 px.
        params.width = (int) (width * 0.85f);
        window.setAttributes(params);
    }
}
