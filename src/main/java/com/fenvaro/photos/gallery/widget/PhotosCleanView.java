/*
 * Card view that shows one CleanItem. Its constructor inflates photos_clean_view, keeps the
 * subtitle, size, not-found and media-list views, and applies an icon and title from styled
 * attributes. bindCleanItem fills those views, showing either the size and a tip or a not-found
 * state depending on the total size. It then rebuilds a row of thumbnails, one per media item,
 * with a video badge on VideoItem entries. Clicks on the whole card go to an IndexedClickListener.
 */
package com.fenvaro.photos.gallery.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.b_2;
import com.fenvaro.lib.photos.editor.view.IndexedClickListener;
import com.fenvaro.photos.gallery.data.bean.MediaItem;
import com.fenvaro.photos.gallery.data.bean.VideoItem;

import gallery.photo.albums.collage.R;

import java.util.ArrayList;

import kotlin.text.u_2;

import listener.CleanItemListener;

import model.CleanItem;

import res.StyleableAttrs;

public final class PhotosCleanView extends FrameLayout {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Holds the item last passed to bindCleanItem; it is null until the first bind.
     */
    public CleanItem cleanItem;
    public CleanItemListener listener;
    public final LayoutInflater inflater;
    public final LinearLayout mediaList;
    public final View notFoundView;
    public final TextView sizeView;
    public final TextView subtitleView;

    public PhotosCleanView(Context context) {
        this(context, null, 6, 0);
    }

    public final void bindCleanItem(CleanItem cleanItem) {
        int spanStart;
        String tips;
        boolean isVideo;
        this.cleanItem = cleanItem;
        // Any nonzero total shows the size and the tip; zero shows the not-found view and hides
        // both texts.
        long totalSize = cleanItem.totalSize;
        TextView subtitle = this.subtitleView;
        View notFound = this.notFoundView;
        TextView size = this.sizeView;
        if (totalSize != 0L) {
            // Size text and unit are joined with no space, so "12.5" and "MB" give "12.5MB".
            size.setText(cleanItem.sizeText + cleanItem.sizeUnit);
            size.setVisibility(0);
            // INVISIBLE rather than GONE keeps the not-found view's space in the layout.
            notFound.setVisibility(4);
            int count = cleanItem.imageCount + cleanItem.videoCount;
            int id = cleanItem.mId;
            // mId 2 picks the screen tip, 3 the over-sized tip, 5 the recycler tip, and every
            // other id the download tip. All of them take the image plus video count.
            if (id != 2) {
                if (id != 3) {
                    if (id != 5) {
                        tips = getContext().getString(R.string.clean_download_tips, new Object[]{Integer.valueOf(count)});
                    } else {
                        tips = getContext().getString(R.string.clean_recycler_tips, new Object[]{Integer.valueOf(count)});
                    }
                } else {
                    tips = getContext().getString(R.string.clean_over_sized_tips, new Object[]{Integer.valueOf(count)});
                }
            } else {
                tips = getContext().getString(R.string.clean_screen_tips, new Object[]{Integer.valueOf(count)});
            }
            // Show the item count in bold inside the tip text.
            String countText = String.format("%d", count);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(tips);
            // With count 12 and "12" at index 7 of the tip, the span covers 7 to 9. A negative
            // index means no span is set.
            int index = u_2.x(tips, countText, 0, false, 6);
            int spanEnd = countText.length() + index;
            if (index < 0) {
                spanStart = 0;
            } else {
                spanStart = index;
            }
            if (index >= 0) {
                // Style 1 is bold and flag 18 is SPAN_INCLUSIVE_INCLUSIVE.
                spannableStringBuilder.setSpan(new StyleSpan(1), spanStart, spanEnd, 18);
            }
            subtitle.setText(spannableStringBuilder);
            subtitle.setVisibility(0);
        } else {
            notFound.setVisibility(0);
            size.setVisibility(8);
            subtitle.setVisibility(8);
        }
        LinearLayout linearLayout = this.mediaList;
        // Old thumbnails are removed first so repeated binds do not pile up children. The list is
        // rebuilt even when the total size is zero.
        linearLayout.removeAllViews();
        for (MediaItem mediaItem : (ArrayList<MediaItem>) cleanItem.mediaItems) {
            // Inflating with a null parent drops the layout's root params. That is why explicit
            // wrap-content params, with an 18 start margin and a 44 bottom margin in pixels, are
            // set next.
            View child = this.inflater.inflate(R.layout.holder_clean_children, (ViewGroup) null, false);
            ImageView imageView = (ImageView) child.findViewById(R.id.clean_children_image);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.setMarginStart(18);
            layoutParams.bottomMargin = 44;
            child.setLayoutParams(layoutParams);
            View videoIcon = child.findViewById(R.id.cgallery_video_icon);
            linearLayout.addView(child);
            if (mediaItem instanceof VideoItem) {
                isVideo = true;
            } else {
                isVideo = false;
            }
            // The video badge is visible only for VideoItem entries and gone for every other item.
            videoIcon.setVisibility(isVideo ? 0 : 8);
            ((com.bumptech.glide.u_2) b_2.f(getContext()).h().R(mediaItem.getPath()).l()).N(imageView);
        }
        invalidate();
    }

    public final CleanItemListener getMListener() {
        return this.listener;
    }

    public final void setMListener(CleanItemListener listener) {
        this.listener = listener;
    }

    public PhotosCleanView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 4, 0);
    }

    public PhotosCleanView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.inflater = LayoutInflater.from(context);
        // The layout is inflated without a parent and then added, so its root becomes this
        // FrameLayout's child.
        View rootView = this.inflater.inflate(R.layout.photos_clean_view, (ViewGroup) null);
        View imageFound = rootView.findViewById(R.id.clean_image);
        ImageView imageView = (ImageView) imageFound;
        View titleFound = rootView.findViewById(R.id.clean_title);
        TextView textView = (TextView) titleFound;
        View subtitleFound = rootView.findViewById(R.id.clean_subtitle);
        this.subtitleView = (TextView) subtitleFound;
        View sizeFound = rootView.findViewById(R.id.clean_size);
        this.sizeView = (TextView) sizeFound;
        View listFound = rootView.findViewById(R.id.clean_media_list);
        this.mediaList = (LinearLayout) listFound;
        View notFoundFound = rootView.findViewById(R.id.clean_not_found);
        this.notFoundView = notFoundFound;
        addView(rootView);
        TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, StyleableAttrs.PhotosCleanView, 0, 0);
        // Index 0 of the styleable array is the icon, used only when present, and index 1 is the
        // title text. The TypedArray is recycled once both are read.
        Drawable drawable = obtainStyledAttributes.getDrawable(0);
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }
        textView.setText(obtainStyledAttributes.getString(1));
        obtainStyledAttributes.recycle();
        setOnClickListener(new IndexedClickListener(25, this));
    }

    // Bit 2 of the mask drops the attribute set; the style attribute is always 0.
    public PhotosCleanView(Context context, AttributeSet attributeSet, int defaultsMask, int unused) {
        this(context, (defaultsMask & 2) != 0 ? null : attributeSet, 0);
    }
}
