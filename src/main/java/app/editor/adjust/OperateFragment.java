/*
 * Shows a horizontal strip of eight edit operations (replace, swap, two flips, two rotations, zoom
 * in and out) and applies the tapped one to the photo cell that the editor activity currently
 * holds in activeSceneHost. onCreate builds the item list by pairing titleIds and iconIds by
 * index, and onViewCreated hands that list to an OperateAdapter and registers this fragment as its
 * click listener. onItemClick reaches the editor activity through the shape panel and changes its
 * state directly. The item list must be filled in onCreate before onViewCreated binds the adapter.
 */
package app.editor.adjust;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity.ActivityHost;

import app.crop.OperateItem;
import app.editor.adapter.OperateAdapter;
import app.editor.contract.EditorScreen;
import app.editor.contract.MosaicHost;
import app.flip.FlipDirection;
import app.startup.ActionDispatcher;
import app.sticker.shop.StickerShopCallbackUtil;
import app.sticker.shop.callback.ActionProvider;

import gallery.photo.albums.collage.R;

import java.util.ArrayList;
import java.util.List;

public class OperateFragment extends Fragment implements OperateAdapter.OperateListener {

    /**
     * Both set in onViewCreated; null until the view exists.
     */
    public RecyclerView listView;
    public OperateAdapter adapter;
    public List<OperateItem> items = new ArrayList<>();
    public EditorScreen editorHost;

    /**
     * Array order fixes each operation's click position in onItemClick, so reordering here changes
     * which branch a tap runs.
     */
    public int[] titleIds = {
            R.string.editor_operate_replace,
            R.string.editor_operate_swap,
            R.string.editor_operate_flip_horizontal,
            R.string.editor_operate_flip_vertical,
            R.string.editor_operate_rorate_smooth,
            R.string.editor_operate_rorate_inverse,
            R.string.editor_operate_zoom,
            R.string.editor_operate_zoom_out
    };
    /**
     * Parallel to titleIds; onCreate reads it with titleIds' indices, so it must be at least as
     * long.
     */
    public int[] iconIds = {
            R.mipmap.ic_single_replace,
            R.mipmap.ic_single_swap,
            R.mipmap.ic_single_flip,
            R.mipmap.ic_single_up,
            R.mipmap.ic_single_rotate_2,
            R.mipmap.ic_single_rotate,
            R.mipmap.ic_single_zoom_in,
            R.mipmap.ic_single_zoom_out
    };

    public OperateFragment() {
        // Required empty public constructor
    }

    /**
     * scaleX of the active cell after the last zoom tap; reset to 0 at the start of each zoom tap.
     */
    public float zoomScale = 0f;
    /**
     * While true, every tap is ignored.
     */
    public boolean locked = false;

    @Override
    public void onItemClick(View view, int position) {
        if (locked) return;
        if (editorHost == null) return;
        // The cast below requires the shape panel to also implement ActivityHost, or it throws
        // ClassCastException.
        MosaicHost host = editorHost.getShapePanel();
        if (host == null) return;
        // The shape panel is owned by the editor activity, whose state is changed below
        PhotoEditorActivity activity = ((ActivityHost) host).getEditorActivity();

        // Note: indices through items list (0-based). titleIds order:
        // 0=Replace, 1=Swap, 2=FlipH, 3=FlipV, 4=RotateSmooth, 5=RotateInverse, 6=ZoomIn, 7=ZoomOut
        if (position == 0) {
            // Replace
            activity.hasSavedState = true;
            // Marks saved state, then passes the activity and fixed arguments to the dispatcher;
            // if the callback or its dispatcher is null, nothing is dispatched.
            ActionProvider callback = StickerShopCallbackUtil.createCallback();
            if (callback != null) {
                ActionDispatcher dispatcher = callback.getDispatcher();
                if (dispatcher != null) dispatcher.dispatch(activity, null, 4, 1);
            }
        } else if (position == 1) {
            // Swap
            if (activity.activeSceneHost != null) {
                // Recolors the active cell's border and redraws it, then flags the adjust panel
                // that a swap is pending; with no active cell, the tap does nothing.
                int swapColor = activity.getResources().getColor(R.color.editor_color_bolder_swap);
                activity.activeSceneHost.borderColor = swapColor;
                activity.activeSceneHost.refresh();
                if (activity.adjustPanel != null) {
                    activity.adjustPanel.swapPending = true;
                }
            }
        } else if (position == 2 && activity.activeSceneHost != null && activity.adjustPanel != null) {
            // Flip horizontal
            if (activity.activeSceneHost.flip == FlipDirection.VERTICAL) {
                // Toggles only the horizontal part and keeps the vertical part, e.g. VERTICAL
                // becomes BOTH and BOTH becomes VERTICAL; the branch is skipped entirely if the
                // active cell or adjust panel is null.
                activity.adjustPanel.setFlipMode(FlipDirection.BOTH);
            } else if (activity.activeSceneHost.flip == FlipDirection.HORIZONTAL) {
                activity.adjustPanel.setFlipMode(FlipDirection.NONE);
            } else if (activity.activeSceneHost.flip == FlipDirection.BOTH) {
                activity.adjustPanel.setFlipMode(FlipDirection.VERTICAL);
            } else if (activity.activeSceneHost.flip == FlipDirection.NONE) {
                activity.adjustPanel.setFlipMode(FlipDirection.HORIZONTAL);
            }
            // The preview is shown after any flip, so the change becomes visible.
            activity.previewView.setVisibility(View.VISIBLE);
        } else if (position == 3 && activity.activeSceneHost != null && activity.adjustPanel != null) {
            // Flip vertical
            if (activity.activeSceneHost.flip == FlipDirection.HORIZONTAL) {
                // Mirror of the horizontal case: HORIZONTAL becomes BOTH and BOTH becomes
                // HORIZONTAL.
                activity.adjustPanel.setFlipMode(FlipDirection.BOTH);
            } else if (activity.activeSceneHost.flip == FlipDirection.VERTICAL) {
                activity.adjustPanel.setFlipMode(FlipDirection.NONE);
            } else if (activity.activeSceneHost.flip == FlipDirection.BOTH) {
                activity.adjustPanel.setFlipMode(FlipDirection.HORIZONTAL);
            } else if (activity.activeSceneHost.flip == FlipDirection.NONE) {
                activity.adjustPanel.setFlipMode(FlipDirection.VERTICAL);
            }
            activity.previewView.setVisibility(View.VISIBLE);
        } else if (position == 4) {
            // Rotate smooth
            if (activity.activeSceneHost != null) {
                // True for any nonzero rotation, so currentZoom resyncs from the cell; at rotation
                // 0 the stored currentZoom is kept. For example, rotation 12 gives 12 then 17.
                if (activity.activeSceneHost.rotation / 5f != 0) {
                    activity.currentZoom = activity.activeSceneHost.rotation;
                }
                // Each tap moves by 5 and applies the absolute value through rotateTo.
                activity.currentZoom += 5;
                activity.activeSceneHost.rotateTo(activity.currentZoom);
                activity.activeSceneHost.refresh();
                activity.previewView.setVisibility(View.VISIBLE);
            }
        } else if (position == 5) {
            // Rotate inverse
            if (activity.activeSceneHost != null) {
                // Same resync rule as the smooth rotation above.
                if (activity.activeSceneHost.rotation / 5f != 0) {
                    activity.currentZoom = activity.activeSceneHost.rotation;
                }
                // Steps back by 5 from the resynced value.
                activity.currentZoom -= 5;
                activity.activeSceneHost.rotateTo(activity.currentZoom);
                activity.activeSceneHost.refresh();
                activity.previewView.setVisibility(View.VISIBLE);
            }
        } else if (position == 6) {
            // Zoom in
            zoomScale = 0f;
            if (activity.activeSceneHost != null) {
                activity.previewView.setVisibility(View.VISIBLE);
                // Both axes grow by 0.05 per tap. For example, 2.98 becomes 3.03 and is clamped to
                // 3.0.
                activity.activeSceneHost.scaleX += 0.05f;
                activity.activeSceneHost.scaleY += 0.05f;
                // The matrix is rebuilt only when both axes are at least 0.5; below that the scale
                // still grows but nothing is redrawn.
                if (activity.activeSceneHost.scaleX >= 0.5f && activity.activeSceneHost.scaleY >= 0.5f) {
                    if (activity.activeSceneHost.scaleX >= 3.0f) {
                        activity.activeSceneHost.scaleX = 3.0f;
                    }
                    if (activity.activeSceneHost.scaleY >= 3.0f) {
                        activity.activeSceneHost.scaleY = 3.0f;
                    }
                    activity.activeSceneHost.updateMatrix();
                    activity.activeSceneHost.refresh();
                }
                // Only scaleX decides the limit toast.
                zoomScale = activity.activeSceneHost.scaleX;
            }
            // Once clamped at 3.0, every further tap shows the toast again.
            if (activity.activeSceneHost != null) showZoomLimitToast(zoomScale);
        } else if (position == 7) {
            // Zoom out
            zoomScale = 0f;
            if (activity.activeSceneHost != null) {
                activity.previewView.setVisibility(View.VISIBLE);
                // Both axes shrink by 0.05 per tap. For example, 0.52 becomes 0.47 and is clamped
                // to 0.5.
                activity.activeSceneHost.scaleX -= 0.05f;
                activity.activeSceneHost.scaleY -= 0.05f;
                // Redraws only when both axes are at most 3.0.
                if (activity.activeSceneHost.scaleX <= 3.0f && activity.activeSceneHost.scaleY <= 3.0f) {
                    if (activity.activeSceneHost.scaleX <= 0.5f) {
                        activity.activeSceneHost.scaleX = 0.5f;
                    }
                    if (activity.activeSceneHost.scaleY <= 0.5f) {
                        activity.activeSceneHost.scaleY = 0.5f;
                    }
                    activity.activeSceneHost.updateMatrix();
                    activity.activeSceneHost.refresh();
                }
                // Same single-axis reading as zoom in.
                zoomScale = activity.activeSceneHost.scaleX;
            }
            if (activity.activeSceneHost != null) showZoomLimitToast(zoomScale);
        }
    }

    /**
     * Shows the maximum message at 3.0 or above, the minimum message at 0.5 or below, and nothing
     * in between.
     */
    public final void showZoomLimitToast(float scale) {
        if (scale >= 3.0f) {
            Toast.makeText(getActivity(), R.string.editor_operate_zoom_in_max, Toast.LENGTH_SHORT).show();
        } else if (scale <= 0.5f) {
            Toast.makeText(getActivity(), R.string.editor_operate_zoom_out_min, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity host = getActivity();
        // If the activity isn't an EditorScreen, editorHost stays null and every tap returns
        // early.
        if (host instanceof EditorScreen) editorHost = (EditorScreen) host;
        // Index i becomes click position i, tying each item to its branch in onItemClick.
        for (int i = 0; i < titleIds.length; i++) {
            OperateItem item = new OperateItem();
            item.titleId = titleIds[i];
            item.iconId = iconIds[i];
            // Only the two zoom entries, positions 6 and 7, are flagged zoomable for the adapter.
            if (i == 6 || i == 7) {
                item.zoomable = true;
            } else {
                item.zoomable = false;
            }
            items.add(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Not attached to the container here; the fragment manager adds the returned view.
        View view = inflater.inflate(R.layout.editor_fragment_operating, container,
                false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        listView = view.findViewById(R.id.editor_operate_listView);
        // The adapter gets the items list filled in onCreate.
        adapter = new OperateAdapter(getActivity(), items);
        LinearLayoutManager lm = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        listView.setLayoutManager(lm);
        listView.setAdapter(adapter);
        // Assigning the listener routes item taps to onItemClick.
        adapter.listener = this;
    }


}
