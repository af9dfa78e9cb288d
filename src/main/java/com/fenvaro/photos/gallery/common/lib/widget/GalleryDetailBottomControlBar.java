/*
 * Bottom action bar for the media detail screen, adding favorite, recover, decrypt and screen-flip
 * buttons to the base detail bar. All four buttons share the ControlBarClickListener type, told
 * apart by an index from 0 to 3. Three flags drive the bar. Setting the favorite flag toggles the
 * icon's selected state, while setting the recycled or private flag to true swaps the usual
 * actions for recover or decrypt. The screen-flip button is shown only in landscape.
 */
package com.fenvaro.photos.gallery.common.lib.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvaro.photos.gallery.simple.widget.DetailBottomControlBar;

import gallery.photo.albums.collage.R;

import s6.ControlBarClickListener;

public class GalleryDetailBottomControlBar extends DetailBottomControlBar {
    public static final int DEFAULT_STATE = 0;
    public final ViewGroup decryptLayout;
    public final ViewGroup favoriteLayout;
    public final View favoriteIcon;
    public final ImageView screenFlipIcon;
    public final ViewGroup screenFlipLayout;
    public final ViewGroup recoverLayout;

    public boolean isMFavorited;

    public boolean isMRecycled;

    public boolean isMPrivated;

    /**
     * Passes 6, and 6 & 2 is nonzero, so the four-argument constructor replaces the attributes
     * with null and uses style 0.
     */
    public GalleryDetailBottomControlBar(Context context) {
        this(context, null, 6, 0);
    }

    /**
     * Passes 4, and 4 & 2 is 0, so the given attributes are kept and the style is 0.
     */
    public GalleryDetailBottomControlBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 4, 0);
    }

    public GalleryDetailBottomControlBar(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);

        // Each cast assumes the id names a ViewGroup, or an ImageView for the flip icon, in this
        // bar's layout.
        View favoriteLayoutView = findViewById(R.id.bottom_control_favorite);
        this.favoriteLayout = (ViewGroup) favoriteLayoutView;

        View favoriteIconView = findViewById(R.id.bottom_control_favorite_icon);
        this.favoriteIcon = favoriteIconView;

        View recoverLayoutView = findViewById(R.id.bottom_control_recover);
        this.recoverLayout = (ViewGroup) recoverLayoutView;

        View decryptLayoutView = findViewById(R.id.bottom_control_decrypt);
        this.decryptLayout = (ViewGroup) decryptLayoutView;

        View screenFlipLayoutView = findViewById(R.id.screen_flip_layout);
        this.screenFlipLayout = (ViewGroup) screenFlipLayoutView;

        View screenFlipIconView = findViewById(R.id.screen_flip_icon);
        this.screenFlipIcon = (ImageView) screenFlipIconView;
        // The index tells the shared listener type which button was pressed: 0 favorite, 1
        // recover, 2 decrypt, 3 screen flip.
        this.favoriteLayout.setOnClickListener(new ControlBarClickListener(this, 0));
        this.recoverLayout.setOnClickListener(new ControlBarClickListener(this, 1));
        this.decryptLayout.setOnClickListener(new ControlBarClickListener(this, 2));
        this.screenFlipLayout.setOnClickListener(new ControlBarClickListener(this, 3));
    }

    @Override
    public int getLayoutID() {
        return R.layout.view_gallery_detail_bottom_control_bar;
    }

    public GalleryDetailBottomControlBar(Context context, AttributeSet attributeSet, int i, int i2) {
        // Bit 2 of the mask discards the attributes. The style argument is ignored, and 0 is
        // always passed on.
        this(context, (i & 2) != 0 ? null : attributeSet, 0);
    }

    public final boolean getMFavorited() {
        return this.isMFavorited;
    }

    public final boolean getMPrivated() {
        return this.isMPrivated;
    }

    public final boolean getMRecycled() {
        return this.isMRecycled;
    }


    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        Context context = getContext();
        // Visibility is decided from the orientation at the moment inflation finishes.
        this.screenFlipLayout.setVisibility(context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE ? VISIBLE : GONE);
    }

    public final void setMFavorited(boolean value) {
        this.isMFavorited = value;
        this.favoriteIcon.setSelected(value);
    }

    public final void setMPrivated(boolean value) {
        this.isMPrivated = value;
        // Only true changes visibility. Setting false stores the flag but leaves the buttons
        // hidden by an earlier true still hidden.
        if (value) {
            this.decryptLayout.setVisibility(VISIBLE);
            this.favoriteLayout.setVisibility(GONE);
            getMShareLayout().setVisibility(GONE);
            getMEditLayout().setVisibility(GONE);
        }
    }

    /**
     * Recycled items hide more than private ones: the more button is hidden as well, which leaves
     * recover as the added action.
     */
    public final void setMRecycled(boolean z) {
        this.isMRecycled = z;
        if (z) {
            this.recoverLayout.setVisibility(VISIBLE);
            this.favoriteLayout.setVisibility(GONE);
            getMShareLayout().setVisibility(GONE);
            getMEditLayout().setVisibility(GONE);
            getMMoreLayout().setVisibility(GONE);
        }
    }

}
