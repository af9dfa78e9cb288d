/*
 * Grid layout manager whose canScrollVertically always returns false, so the recycler view does
 * not scroll its items vertically. Construction and layout are the stock GridLayoutManager.
 */
package app.calronia.ui;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public final class NonScrollingGridLayoutManager extends GridLayoutManager {

    public NonScrollingGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

}
