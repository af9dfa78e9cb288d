/*
 * Abstract horizontal, elevated bar whose subclasses supply the view IDs of its items through
 * getIconList. It keeps one selected child in selectedView and that child's index in
 * selectedPosition. onClick matches a clicked view's ID against the list, and setMSelectedPosition
 * selects by index. Both clear the old view's selected state before setting the new one.
 */
package com.fenvaro.photos.gallery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import kotlin.jvm.internal.Intrinsics;

import listener.BottomNavigationListener;

public abstract class HomeBottomNavigationView extends LinearLayout implements View.OnClickListener {
    public View selectedView;
    public int selectedPosition;

    public HomeBottomNavigationView(Context context) {
        // Mask 6 includes the 2 bit, so this path passes a null attribute set. Mask 4, used by the
        // two-argument constructor, lacks that bit and keeps the given attributes.
        this(context, null, 6, 0);
    }

    public abstract int[] getIconList();

    public abstract int[] getTextList();

    public final BottomNavigationListener getMListener() {
        return null;
    }

    public final int getMSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public final void onClick(View view) {
        // A null view leaves num null, so no icon matches and nothing changes.
        Integer num;
        if (view != null) {
            num = Integer.valueOf(view.getId());
        } else {
            num = null;
        }
        int[] iconList = getIconList();
        // The loop does not break. If an ID appears twice, the first index wins, because the later
        // match finds that view already selected.
        for (int i = 0; i < iconList.length; i++) {
            int iconId = iconList[i];
            if (num != null && num.intValue() == iconId) {
                View previous = this.selectedView;
                // Clicking the already selected view does nothing. Otherwise the selected view
                // and selectedPosition both change here.
                if (!Intrinsics.areEqual(num, previous != null ? Integer.valueOf(previous.getId()) : null)) {
                    View current = this.selectedView;
                    if (current != null) {
                        current.setSelected(false);
                    }
                    view.setSelected(true);
                    this.selectedView = view;
                    this.selectedPosition = i;
                }
            }
        }
    }

    public final void setMListener(BottomNavigationListener listener) {
    }

    public final void setMSelectedPosition(int position) {
        int[] iconList = getIconList();
        // Out-of-range positions, including negative ones, are ignored entirely.
        if (position >= 0 && position < iconList.length) {
            // The index is stored even when the view at it is already selected; in that case the
            // view updates below are skipped.
            this.selectedPosition = position;
            int iconId = iconList[position];
            View current = this.selectedView;
            if (!(current != null && iconId == current.getId())) {
                View view = findViewById(iconId);
                View previous = this.selectedView;
                if (previous != null) {
                    previous.setSelected(false);
                }
                // If no child has the ID, the old view is still deselected and selectedView
                // becomes null. For example, position 1 of a three-item list looks up iconList[1].
                if (view != null) {
                    view.setSelected(true);
                }
                this.selectedView = view;
            }
        }
    }

    public HomeBottomNavigationView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 4, 0);
    }

    public HomeBottomNavigationView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        setElevation(8.0f);
    }

    // Bit 2 of the mask drops the attribute set; the style attribute is always 0.
    public HomeBottomNavigationView(Context context, AttributeSet attributeSet, int defaultsMask, int unused) {
        this(context, (defaultsMask & 2) != 0 ? null : attributeSet, 0);
    }
}
