/*
 * FrameLayout for the select detail screen that prepares itself for window insets in its
 * constructor, as FitSystemWindowLinearLayout does. Unlike that layout, it also calls
 * InsetsRequester.requestInsets right after registering its handler. After inflation from XML it
 * keeps a reference to its detail_content_layout child.
 */
package com.fenvaro.photos.gallery.simple.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.appcompat.app.s_2;

import gallery.photo.albums.collage.R;

import java.util.WeakHashMap;

import listeners.InsetsHandler;

import windowinsets.InsetsApi;
import windowinsets.InsetsControllerApi26;
import windowinsets.InsetsControllerApi30;
import windowinsets.InsetsControllerBase;
import windowinsets.InsetsRequester;
import windowinsets.ViewRegistry;

public class SelectDetailFitSystemLayout extends FrameLayout {
    public ViewGroup detailContentLayout;

    public SelectDetailFitSystemLayout(Context context) {
        this(context, null);
    }

    private void setupForInsets(Context context) {

        InsetsHandler insetsHandler = new InsetsHandler(10, this);

        WeakHashMap viewMap = ViewRegistry.viewMap;
        InsetsApi.setOnApplyInsetsListener(this, insetsHandler);
        InsetsRequester.requestInsets(this);

        // With a non-Activity context on API 30 and above, no window controller is created. Below
        // API 30, the legacy flags are set on this view instead.
        if (Build.VERSION.SDK_INT >= 30) {
            if (context instanceof Activity) {
                Window window = ((Activity) context).getWindow();
                s_2 viewHelper = new s_2(this);
                (Build.VERSION.SDK_INT >= 30 ? new InsetsControllerApi30(window, viewHelper) : Build.VERSION.SDK_INT >= 26 ? new InsetsControllerApi26(window, viewHelper) : new InsetsControllerBase(window, viewHelper)).setBarsMode(2);
            }
        } else {
            // LAYOUT_STABLE | LAYOUT_FULLSCREEN
            setSystemUiVisibility(1280);
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // Set only when the view is inflated from XML, so it stays null when the view is built in
        // code. It is also null when the children lack detail_content_layout.
        this.detailContentLayout = (ViewGroup) findViewById(R.id.detail_content_layout);
    }

    public SelectDetailFitSystemLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SelectDetailFitSystemLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // Every constructor ends here, so the insets setup runs once per instance.
        super(context, attributeSet, defStyleAttr);
        setupForInsets(context);
    }
}
