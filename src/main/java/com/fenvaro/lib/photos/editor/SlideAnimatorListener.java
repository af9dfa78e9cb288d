/*
 * Responds to the start and end of the fragment container's slide-in, which
 * CategoryAnimatorListener starts. It toggles the activity's inEditMode flag and then adjusts the
 * activity's editor views. Every field it reads or writes belongs to the activity, reached through
 * the shared category listener.
 */
package com.fenvaro.lib.photos.editor;

import android.animation.Animator;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.editor.adjust.BrushFragment;
import app.editor.adjust.DualExposureFragment;
import app.editor.contract.EditorScreen;

public class SlideAnimatorListener implements Animator.AnimatorListener {
    public final CategoryAnimatorListener categoryListener;
    public SlideAnimatorListener(CategoryAnimatorListener categoryListener) {
        this.categoryListener = categoryListener;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // True only while the slide runs; onAnimationEnd clears it again.
        categoryListener.activity.inEditMode = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        categoryListener.activity.inEditMode = false;
        if (categoryListener.activity.editMode == EditorScreen.LayoutMode.Splicing){
            // In Splicing mode, a pending layer together with isAdLoaded is used once: isAdLoaded
            // is cleared and pendingLayer is nulled, whether or not a scroll follows.
            if (categoryListener.activity.pendingLayer != null && categoryListener.activity.isAdLoaded){
                categoryListener.activity.isAdLoaded = false;
                RectF rectF = categoryListener.activity.pendingLayer.mappedBounds;
                if (rectF != null){
                    // The target is the layer's bottom edge plus one more layer height. For bounds
                    // with bottom 900 and height 300 it is 1200, and the scroll view jumps there
                    // only if 1200 exceeds the editor height.
                    float right = rectF.bottom + categoryListener.activity.pendingLayer.mappedBounds.height();
                    if (right > categoryListener.activity.editorView.getEditorHeight()){
                        categoryListener.activity.scrollView.setScrollY((int) right);
                    }
                }
                categoryListener.activity.pendingLayer = null;
            }
        }
        categoryListener.activity.actionButton.setVisibility(View.GONE);
        categoryListener.activity.redoButton.setVisibility(View.GONE);
        // When an effect editor exists, gestures on the editor are disabled and reset once the
        // fragment has slid in.
        if (categoryListener.activity.effectEditor != null) {
            categoryListener.activity.gestureLayout.setCanOperate(false);
            categoryListener.activity.gestureLayout.reset();
        }
        PhotoEditorActivity activity = categoryListener.activity;
        Fragment fragment = categoryListener.fragment;
        // Choose the editor view's layer type for these fragments by API level
        if (fragment instanceof BrushFragment || fragment instanceof DualExposureFragment) {
            View editorView = activity.editorView;
            int sdkInt = Build.VERSION.SDK_INT;
            // Below API level P the view gets a software layer; at P and above the final branch
            // sets LAYER_TYPE_NONE.
            if (sdkInt < Build.VERSION_CODES.P) {
                editorView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } else if (sdkInt <= Build.VERSION_CODES.N) {
                editorView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                editorView.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancelling hides the same two buttons as onAnimationEnd but leaves inEditMode and the
        // other activity state untouched.
        categoryListener.activity.actionButton.setVisibility(View.GONE);
        categoryListener.activity.redoButton.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
