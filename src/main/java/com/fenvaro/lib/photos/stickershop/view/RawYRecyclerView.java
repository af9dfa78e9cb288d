package com.fenvaro.lib.photos.stickershop.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The shops' grid. With set-location on (argument "isRecycleSetLocation"), it keeps its scroll
 * position when its adapter's data is replaced instead of jumping back to the top.
 */
public class RawYRecyclerView extends RecyclerView {
    private boolean setLocation;

    public RawYRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSetLocation(boolean setLocation) {
        this.setLocation = setLocation;
    }

    @Override
    public void scrollToPosition(int position) {
        if (!setLocation) {
            super.scrollToPosition(position);
        }
    }
}
