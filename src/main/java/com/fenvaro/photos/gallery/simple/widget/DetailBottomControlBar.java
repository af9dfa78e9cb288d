/*
 * Bottom bar of the detail screen with share, edit, delete and more actions. Unlike the cutout
 * bar, it inflates its own layout in the constructor and keeps each action group in a final field.
 * All four groups share one ViewClickHandler built with this bar. Other code reaches the groups
 * through the getters and sets the BottomBarCallback with setMCallback.
 */
package com.fenvaro.photos.gallery.simple.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import callback.BottomBarCallback;

import com.fenvaro.lib.photos.editor.view.ViewClickHandler;

import gallery.photo.albums.collage.R;

public class DetailBottomControlBar extends FrameLayout {
    public final View editAdIcon;
    public final ViewGroup deleteLayout;
    public final ViewGroup editLayout;
    public final ViewGroup shareLayout;
    public final ViewGroup moreLayout;
    public BottomBarCallback callback;

    public DetailBottomControlBar(final Context context) {
        this(context, null, 6, 0);
    }

    public final BottomBarCallback getMCallback() {
        return this.callback;
    }

    public final ViewGroup getMDeleteLayout() {
        return this.deleteLayout;
    }

    public final View getMEditAdIcon() {
        return this.editAdIcon;
    }

    public final ViewGroup getMEditLayout() {
        return this.editLayout;
    }

    public final ViewGroup getMMoreLayout() {
        return this.moreLayout;
    }

    public final ViewGroup getMShareLayout() {
        return this.shareLayout;
    }

    /**
     * Called from the constructor, before any subclass field initializers run, so an override
     * should return a constant. The layout must contain the four control ids as ViewGroups, or the
     * casts or listener calls below fail.
     */
    public int getLayoutID() {
        return R.layout.view_bottom_controll_bar;
    }

    public final void setMCallback(BottomBarCallback callback) {
        this.callback = callback;
    }

    public DetailBottomControlBar(final Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 4, 0);
    }

    public DetailBottomControlBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // This one handler instance is set as the click listener on all four groups below.
        ViewClickHandler clickHandler = new ViewClickHandler(15, this);
        ViewGroup.inflate(context, getLayoutID(), this);
        ViewGroup shareGroup = (ViewGroup) findViewById(R.id.bottom_control_share);
        this.shareLayout = shareGroup;
        shareGroup.setOnClickListener(clickHandler);
        ViewGroup editGroup = (ViewGroup) findViewById(R.id.bottom_control_edit);
        this.editLayout = editGroup;
        editGroup.setOnClickListener(clickHandler);
        // The edit ad icon gets no listener; it is only looked up and exposed through
        // getMEditAdIcon.
        this.editAdIcon = findViewById(R.id.bottom_control_edit_ad_icon);
        ViewGroup deleteGroup = (ViewGroup) findViewById(R.id.bottom_control_delete);
        this.deleteLayout = deleteGroup;
        deleteGroup.setOnClickListener(clickHandler);
        ViewGroup moreGroup = (ViewGroup) findViewById(R.id.bottom_control_more);
        this.moreLayout = moreGroup;
        moreGroup.setOnClickListener(clickHandler);
    }

    /**
     * Mask 6 from the one-argument constructor clears the attributes, and mask 4 from the
     * two-argument one keeps them. Every path ends in the three-argument constructor with style
     * attribute 0, which is where the final fields are filled.
     */
    public DetailBottomControlBar(Context context, AttributeSet attributeSet, int defaultsMask, int marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attributeSet, 0);
    }
}
