/*
 * LinearLayout that sets itself up for window insets as soon as it is built. The constructor
 * registers an InsetsHandler on the view through InsetsApi. On API 30 and above inside an
 * Activity, an insets controller for the activity window is then created and setBarsMode(2) is
 * applied to it. Older versions set the legacy layout flags on the view instead.
 */
package com.fenvaro.photos.gallery.simple.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.appcompat.app.s_2;

import java.util.WeakHashMap;

import listeners.InsetsHandler;

import windowinsets.InsetsApi;
import windowinsets.InsetsControllerApi26;
import windowinsets.InsetsControllerApi30;
import windowinsets.InsetsControllerBase;
import windowinsets.ViewRegistry;

public class FitSystemWindowLinearLayout extends LinearLayout {
    public FitSystemWindowLinearLayout(Context context) {
        this(context, null);
    }

    private void setupForInsets(Context context) {
        Window window;
        InsetsHandler insetsHandler = new InsetsHandler(9, this);

        WeakHashMap viewMap = ViewRegistry.viewMap;
        InsetsApi.setOnApplyInsetsListener(this, insetsHandler);

        // On API 30 and above with a non-Activity context, only the insets listener is installed
        // and no window controller is created.
        if (Build.VERSION.SDK_INT >= 30) {
            if (context instanceof Activity) {
                window = ((Activity) context).getWindow();
                s_2 viewHelper = new s_2(this);
                (Build.VERSION.SDK_INT >= 30 ? new InsetsControllerApi30(window, viewHelper) : Build.VERSION.SDK_INT >= 26 ? new InsetsControllerApi26(window, viewHelper) : new InsetsControllerBase(window, viewHelper)).setBarsMode(2);
            }
        } else {
            // LAYOUT_STABLE | LAYOUT_FULLSCREEN
            setSystemUiVisibility(1280);
        }
    }

    public FitSystemWindowLinearLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public FitSystemWindowLinearLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Runs from every constructor, since the one- and two-argument forms both chain here.
        setupForInsets(context);
    }
}
