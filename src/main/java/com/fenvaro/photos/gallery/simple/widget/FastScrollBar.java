/*
 * Fast scroll bar for a list of timed entries, grouped into sections by the year and month of each
 * entry. setItems rebuilds two maps from the list, one holding where each section first appears
 * and one holding how many entries it has. It then places section markers and shows the first
 * section in the label. Each marker is posted as a SectionMarkerTask with its position as a
 * fraction of the list; if the view has no height yet, that work waits through pendingUpdate until
 * onLayout. The track, thumb and label come from a layout inflated in the constructor.
 */
package com.fenvaro.photos.gallery.simple.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.storage.files.DateTimeUtils;
import app.timeline.TimedEntry;
import gallery.photo.albums.collage.R;

import scroll.SectionMarkerTask;

public final class FastScrollBar extends FrameLayout {
    /**
     * Own copy of the entries; marker fractions are divided by its size.
     */
    public final ArrayList<TimedEntry> items = new ArrayList<>();
    /**
     * Insertion-ordered, so the sections keep the order in which they first appear in the list.
     */
    public final LinkedHashMap<String, Integer> firstIndexByKey = new LinkedHashMap<>();
    public final LinkedHashMap<String, Integer> countByKey = new LinkedHashMap<>();

    /**
     * Marker views are tracked here so the next non-empty setItems can remove them from this
     * layout.
     */
    public final ArrayList<TextView> headerViews = new ArrayList<>();
    public String firstLabel = "0";
    public String lastLabel = "0";
    public int trackHeight;
    public int topOffset;
    public int bottomOffset;
    public int minSectionCount = 10;
    public int scrollBarOffset;
    public boolean pendingUpdate;

    public RecyclerView recyclerView;
    public View scrollBarTrack;
    public View scrollBar;
    public TextView dataLabel;

    public final void setItems(List<? extends TimedEntry> list) {
        this.items.clear();
        this.firstIndexByKey.clear();
        this.countByKey.clear();

        items.addAll(list);
        // An empty list clears the entries and both maps but keeps the old labels, markers and
        // label text.
        if (!this.items.isEmpty()) {
            // count runs up while a section repeats and restarts at 1 when a new section first
            // appears. For example, sections A, A, B give firstIndexByKey {A=0, B=2} and
            // countByKey {A=2, B=1}.
            int count = 0;
            final int size = this.items.size();
            for (int index = 0; index < size; ++index) {
                final String section = sectionOf(this.items.get(index));
                if (section != null) {
                    if (!countByKey.containsKey(section)) {
                        count = 0;
                    }
                    countByKey.put(section, ++count);
                    if (!firstIndexByKey.containsKey(section)) {
                        firstIndexByKey.put(section, index);
                    }
                }
            }
            this.lastLabel = sectionOf(this.items.get(size - 1));
            this.firstLabel = sectionOf(this.items.get(0));
            final Iterator<TextView> iterator = headerViews.iterator();
            while (iterator.hasNext()) {
                removeView((View) iterator.next());
            }
            headerViews.clear();
            this.updateSectionMarkers();
            final TextView dataLabel = this.dataLabel;
            dataLabel.setText(sectionOf(this.items.get(0)));
        }
    }

    /** A row's section: the year and month it was taken. */
    private static String sectionOf(TimedEntry entry) {
        return DateTimeUtils.INSTANCE.formatYearMonth(entry.getTimestampMillis());
    }

    public final View getScrollbar() {
        return this.scrollBar;
    }

    @Override
    public final void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recomputed on every layout pass from the current height minus bottomOffset and a fixed
        // 45.
        this.trackHeight = this.getHeight() - this.bottomOffset - 45;
        if (this.pendingUpdate) {
            this.updateSectionMarkers();
            this.pendingUpdate = false;
        }
    }

    public final void updateSectionMarkers() {
        // Markers need a measured height; defer until the next layout pass
        if (this.getHeight() == 0) {
            this.pendingUpdate = true;
            return;
        }
        for (final Map.Entry<String, Integer> entry : this.firstIndexByKey.entrySet()) {
            // A section starting at index 25 of 100 entries gets 0.25. Posting puts each task on
            // the view's message queue, so it runs after the current call returns.
            post(new SectionMarkerTask(this, ((Number) entry.getValue()).intValue() * 1.0f / items.size(), entry));
        }
        final View scrollBarTrack = this.scrollBarTrack;
        // Removing and re-adding the track makes it the last child, which a FrameLayout draws on
        // top of the marker views.
        this.removeView(scrollBarTrack);
        this.addView(this.scrollBarTrack);
    }

    public FastScrollBar(Context context) {
        this(context, null, 6, 0);
    }

    public FastScrollBar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 4, 0);
    }

    /**
     * The layout must provide the track, thumb and label ids; setItems writes to the label without
     * a null check.
     */
    public FastScrollBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_fast_scroll_bar, this, true);
        scrollBarTrack = findViewById(R.id.fast_scroll_track);
        scrollBar = findViewById(R.id.fast_scroll_thumb);
        dataLabel = findViewById(R.id.fast_scroll_label);
    }

    public FastScrollBar(Context context, AttributeSet attributeSet, int defaultsMask, int marker) {
        this(context, (defaultsMask & 2) != 0 ? null : attributeSet, 0);
    }
}
