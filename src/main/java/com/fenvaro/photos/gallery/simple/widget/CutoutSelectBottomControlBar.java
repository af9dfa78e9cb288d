/*
 * Bottom bar with share and delete actions for cutout selection. Its children come from the XML it
 * is inflated from. onFinishInflate finds the share and delete layouts and makes the bar their
 * click listener, and onClick turns each click into onShare or onDelete on whatever
 * BottomBarCallback has been set. Until a callback is set, clicks do nothing.
 */
package com.fenvaro.photos.gallery.simple.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import callback.BottomBarCallback;

import gallery.photo.albums.collage.R;

public final class CutoutSelectBottomControlBar extends LinearLayout implements View.OnClickListener {
    /**
     * Null until setMCallback is called; onClick checks it before each call.
     */
    public BottomBarCallback callback;
    public View mDeleteButton;
    public View mDeleteLayout;
    public View mShareButton;
    public View mShareLayout;

    public CutoutSelectBottomControlBar(Context context) {
        this(context, null, 6, 0);
    }

    public final BottomBarCallback getMCallback() {
        return this.callback;
    }

    @Override
    public final void onClick(View view) {
        // The id is compared against the two layout ids that received this listener. A null view
        // or any other id falls through without calling the callback.
        Integer viewId;
        if (view != null) {
            viewId = Integer.valueOf(view.getId());
        }
        else {
            viewId = null;
        }
        boolean isShare = false;
        if (viewId != null && viewId.intValue() == R.id.select_share) {
            isShare = true;
        }
        if (isShare) {
            BottomBarCallback shareCallback = this.callback;
            if (shareCallback != null) {
                shareCallback.onShare();
            }
        }
        else if (viewId != null && viewId.intValue() == R.id.select_delete) {
            BottomBarCallback deleteCallback = this.callback;
            if (deleteCallback != null) {
                deleteCallback.onDelete();
            }
        }
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // These lookups need the inflated children, which exist only once inflation has finished.
        // A layout lacking select_share or select_delete throws a NullPointerException when its
        // listener is set.
        this.mShareLayout = findViewById(R.id.select_share);
        this.mDeleteLayout = findViewById(R.id.select_delete);
        this.mShareLayout.setOnClickListener(this);
        this.mDeleteLayout.setOnClickListener(this);
        // The buttons are only stored; clicks are taken on the surrounding layouts.
        this.mShareButton = findViewById(R.id.select_share_btn);
        this.mDeleteButton = findViewById(R.id.select_delete_btn);
    }

    public final void setMCallback(BottomBarCallback callback) {
        this.callback = callback;
    }

    public CutoutSelectBottomControlBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 4, 0);
    }

    /**
     * Bit 2 of defaultsMask drops the attribute set: the one-argument constructor passes 6 and
     * gets null, while the two-argument one passes 4 and keeps its attributes. marker is ignored,
     * and the style attribute is always 0.
     */
    public CutoutSelectBottomControlBar(Context context, AttributeSet attributeSet, int defaultsMask, int marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attributeSet, 0);
    }

    public CutoutSelectBottomControlBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
