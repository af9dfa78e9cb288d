/*
 * Shows a saved image full screen with pinch zoom. onCreate reads an image path and a style name
 * from the launching intent, loads the path with Glide into a plain ImageView, and colours the
 * toolbar icon, background and system bars by style. If the window has a shared element enter
 * transition, a ZoomTransitionListener is attached to it; otherwise the zoomable view gets the
 * image at once and the plain view is hidden. Back and a tap on the image both swap back to the
 * plain view before the activity closes.
 */
package com.fenvaro.lib.photos.editor.activity;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.editor.settings.ZoomBackClickListener;
import app.editor.settings.ZoomTransitionListener;

import com.bumptech.glide.Glide;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import gallery.photo.albums.collage.R;

public class ZoomImageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Style name from the "key_style_type" extra; "DEFAULT" uses the save-screen colours, and any
     * other value applies iconColor and backgroundColor.
     */
    public String styleType="DEFAULT";
    public String savePath;
    public ImageView animImageView;
    public SubsamplingScaleImageView zoomImageView;
    public Toolbar toolbar;
    public RelativeLayout mainLayout;
    /**
     * iconColor and backgroundColor are filled in only when styleType is "WHITE"; for other styles
     * they keep the int default of 0.
     */
    public int iconColor;
    public int backgroundColor;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Content transitions must be requested before super.onCreate and setContentView add
        // content; requesting one later throws.
        requestWindowFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.editor_activity_zoom_image);

        animImageView = (ImageView) findViewById(R.id.iv_anim);
        zoomImageView = (SubsamplingScaleImageView) findViewById(R.id.zoom_image_view);
        zoomImageView.setOnClickListener(this);
        toolbar = findViewById(R.id.editor_zoom_back);
        LinearLayout linearLayout=findViewById(R.id.ll_zoom_back);
        toolbar.setOnClickListener(this);
        mainLayout=findViewById(R.id.rl_zoom_main);
        Intent intent = getIntent();
        if (intent != null) {
            savePath = intent.getStringExtra("savePath");
            // A missing extra keeps styleType at its "DEFAULT" value.
            String extraStyle = intent.getStringExtra("key_style_type");
            if (extraStyle != null) {
                styleType = extraStyle;
            }
        }

        if ("WHITE".equals(styleType)){
            iconColor=getResources().getColor(R.color.editor_white_mode_color);
            backgroundColor=getResources().getColor(R.color.editor_white);
        }

        // Glide.with on a destroyed activity throws, hence the state checks; a null or empty path
        // skips loading.
        if (!TextUtils.isEmpty(savePath) && !isDestroyed() && !isFinishing()) {
            Glide.with(this).load(savePath).into(animImageView);
        }

        int paddingLeft = getResources().getDimensionPixelOffset(R.dimen.editor_zoom_image_padding_left);
        if (!"DEFAULT".equals(styleType)){
            Drawable drawable = toolbar.getNavigationIcon();
            if (drawable != null) {
                drawable.setColorFilter(iconColor, PorterDuff.Mode.SRC_ATOP);
            }
            mainLayout.setBackgroundColor(backgroundColor);
        }

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // DEFAULT paints both bars in the save-screen colour; other styles set the light-bar flags
        // so bar icons turn dark over backgroundColor.
        if ("DEFAULT".equals(styleType)){
            window.setNavigationBarColor(ContextCompat.getColor(this, R.color.editor_colorSaveBg));
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.editor_colorSaveBg));
        }else {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR|View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            window.setNavigationBarColor(backgroundColor);
            window.setStatusBarColor(backgroundColor);
        }
        toolbar.setNavigationOnClickListener(new ZoomBackClickListener(this));
        // Caps pinch zoom in the zoomable view at a scale of 3.
        zoomImageView.setMaxScale(3);
        // With a shared element enter transition, this method does not set the zoomable view's
        // image; ZoomTransitionListener is attached to that transition instead.
        if (getWindow() != null && getWindow().getSharedElementEnterTransition() != null) {
            getWindow().getSharedElementEnterTransition().addListener(new ZoomTransitionListener(this));
        } else {
            // No shared element transition: show the full image right away
            zoomImageView.setImage(ImageSource.uri(savePath));
            animImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // The plain ImageView is shown and the zoomable view hidden before super.onBackPressed, so
        // the plain view is what remains on screen while the activity closes.
        zoomImageView.setVisibility(View.INVISIBLE);
        animImageView.setVisibility(View.VISIBLE);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Both branches do the same swap; finishAfterTransition runs any return transition before
        // the activity ends.
        if (v.getId() == R.id.ll_zoom_back) {
            zoomImageView.setVisibility(View.INVISIBLE);
            animImageView.setVisibility(View.VISIBLE);
            finishAfterTransition();
        }else if (v.getId() == R.id.zoom_image_view) {
            zoomImageView.setVisibility(View.INVISIBLE);
            animImageView.setVisibility(View.VISIBLE);
            finishAfterTransition();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
