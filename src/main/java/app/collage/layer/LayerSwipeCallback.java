/*
 * Drives drag-to-reorder and swipe on the layer history list through ItemTouchHelper. A drag moves
 * layers in the activity's editorController, a swipe toggles the row's delete button instead of
 * removing the row, and the end of a gesture reselects the current layer.
 */
package app.collage.layer;

import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.crop.LayerList;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

public class LayerSwipeCallback extends ItemTouchHelper.Callback {
    public final PhotoEditorActivity activity;

    public LayerSwipeCallback(PhotoEditorActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                  RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

        // 1 is ItemTouchHelper.ACTION_STATE_SWIPE; skipping the default drawing leaves the swiped
        // row in place instead of sliding it.
        if (actionState != 1) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder dest) {
        int from = source.getAdapterPosition();
        int to = dest.getAdapterPosition();
        // The returned boolean tells ItemTouchHelper whether the move happened, which decides
        // whether it keeps dragging the row.
        return activity.editorController.move(from, to);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // 0 is ACTION_STATE_IDLE, reached when a drag or swipe ends.
        if (actionState == 0) {
            LayerList layerManager = activity.editorController;
            layerManager.select(layerManager.selectedIndex);
        }
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // packed movement flags: drag up/down, swipe start/end
        return 208947;
    }

    @Override
    public void onSwiped(final RecyclerView.ViewHolder viewHolder, int direction) {
        if (viewHolder instanceof LayerHistoryAdapter.LayerHistoryViewHolder) {
            LayerHistoryAdapter.LayerHistoryViewHolder holder = (LayerHistoryAdapter.LayerHistoryViewHolder) viewHolder;
            if (holder.deleteButton.getVisibility() == View.VISIBLE) {
                holder.deleteButton.setVisibility(View.GONE);
            } else {
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
