/*
 * Header view that inflates layout_time_detail_header into itself and keeps its cover
 * RoundPlayView and three text views. setData is the only public entry point. It pushes a
 * TimeDetailHeaderData into those views through the private setters.
 */
package com.fenvaro.photos.gallery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import g0.d_2;

import gallery.photo.albums.collage.R;

import header.TimeDetailHeaderData;

import model.RoundPlayData;

public final class TimeDetailHeader extends LinearLayout {
    public final RoundPlayView coverView;
    public final AppCompatTextView subTitleView;
    public final AppCompatTextView titleView;
    public final AppCompatTextView countView;

    public TimeDetailHeader(Context context) {
        this(context, null, 6, 0);
    }

    private final void setCount(String str) {
        this.countView.setText(str);
    }

    private final void setShowingIndex(int index) {
        this.coverView.setShowingIndex(index);
    }

    private final void setSubTitle(String str) {
        this.subTitleView.setText(str);
    }

    private final void setTitle(String str) {
        this.titleView.setText(str);
    }

    /**
     * Only the showing index is always applied. A null title, subtitle or count leaves the
     * previous text in place. A null playData leaves the cover's data and playing state untouched.
     */
    public final void setData(TimeDetailHeaderData timeDetailHeaderData) {
        setShowingIndex(timeDetailHeaderData.showingIndex);
        String str = timeDetailHeaderData.title;
        if (str != null) {
            setTitle(str);
        }
        String str2 = timeDetailHeaderData.subTitle;
        if (str2 != null) {
            setSubTitle(str2);
        }
        String str3 = timeDetailHeaderData.count;
        if (str3 != null) {
            setCount(str3);
        }
        RoundPlayData playData = timeDetailHeaderData.playData;
        if (playData != null) {
            this.coverView.setPlayData(playData);
            // Setting play data starts playback straight away; nothing in this class stops it.
            this.coverView.setPlaying(true);
        }
    }

    public TimeDetailHeader(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 4, 0);
    }

    public TimeDetailHeader(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Passing this as the root attaches the layout to the header, so the returned view is the
        // header itself.
        View rootView = View.inflate(context, R.layout.layout_time_detail_header, this);
        View coverFound = rootView.findViewById(R.id.iv_cover);
        RoundPlayView roundPlayView = (RoundPlayView) coverFound;
        this.coverView = roundPlayView;
        // The cover is switched to its detail mode once, at construction.
        roundPlayView.setMShowingDetail(true);
        View titleFound = rootView.findViewById(R.id.tv_title);
        AppCompatTextView title = (AppCompatTextView) titleFound;
        this.titleView = title;
        View subTitleFound = rootView.findViewById(R.id.tv_sub_title);
        AppCompatTextView subTitle = (AppCompatTextView) subTitleFound;
        this.subTitleView = subTitle;
        View countFound = rootView.findViewById(R.id.tv_count);
        this.countView = (AppCompatTextView) countFound;
        // -1 is opaque white; the subtitle color comes from the view_round_play_subtitle resource.
        title.setTextColor(-1);
        Object lock = f0.k_2.a;
        subTitle.setTextColor(d_2.a(context, R.color.view_round_play_subtitle));
    }

    // Bit 2 of the mask drops the attribute set; the style attribute is always 0.
    public TimeDetailHeader(Context context, AttributeSet attributeSet, int defaultsMask, int unused) {
        this(context, (defaultsMask & 2) != 0 ? null : attributeSet, 0);
    }
}
