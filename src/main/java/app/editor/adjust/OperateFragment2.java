/*
 * Builds a horizontal strip of single-image operations and carries out each tap on the editor
 * activity reached through the host's doodle panel. The operations are replace, swap, two flips,
 * two rotations, zoom in and zoom out. onCreate fills the item list from the parallel labels and
 * icons arrays, dropping swap when the layoutSize argument is 1. onViewCreated then hands that
 * same list to the adapter and registers this fragment as its listener. onItemClick maps the
 * tapped position back to an action index and edits the activity's filterHelper shape or
 * posterEditor, and zoom taps end with showZoomLimit reporting a reached bound.
 */
package app.editor.adjust;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.crop.OperateItem;
import app.flip.FlipDirection;
import app.editor.adapter.OperateAdapter;
import app.editor.contract.EditorScreen;
import app.editor.contract.MenuHost;
import app.editor.poster.PosterLayer2;
import app.editor.shape.ImageShape;
import app.startup.ActionDispatcher;
import app.sticker.shop.StickerShopCallbackUtil;
import app.sticker.shop.callback.ActionProvider;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import gallery.photo.albums.collage.R;

import java.util.ArrayList;
import java.util.List;

public class OperateFragment2 extends Fragment implements OperateAdapter.OperateListener {

    public RecyclerView listView;
    public EditorScreen host;
    public List<OperateItem> items = new ArrayList();
    /**
     * Parallel to icons: entry i of both arrays forms item i, and the same index names the action
     * in onItemClick, from 0 for replace to 7 for zoom out.
     */
    public int[] labels = {R.string.editor_operate_replace, R.string.editor_operate_swap, R.string.editor_operate_flip_horizontal,
            R.string.editor_operate_flip_vertical, R.string.editor_operate_rorate_smooth, R.string.editor_operate_rorate_inverse, R.string.editor_operate_zoom,
            R.string.editor_operate_zoom_out};
    public int[] icons = {R.mipmap.ic_single_replace, R.mipmap.ic_single_swap, R.mipmap.ic_single_flip, R.mipmap.ic_single_up, R.mipmap.ic_single_rotate_2
            , R.mipmap.ic_single_rotate, R.mipmap.ic_single_zoom_in, R.mipmap.ic_single_zoom_out};
    public OperateAdapter adapter;
    /**
     * While true, onItemClick ignores every tap.
     */
    public boolean isDown = false;
    /**
     * Holds the scale X reached by the last zoom tap, or 0 when the shape was missing.
     */
    public float isZoomImage = 0;
    /**
     * Read from the layoutSize argument and stays 0 when no arguments are set; a value of 1
     * removes the swap entry.
     */
    public int layoutSize = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_operating, container, false);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        listView = view.findViewById(R.id.editor_operate_listView);
        // items was already filled in onCreate, which runs before this, so the adapter starts with
        // the full list.
        adapter = new OperateAdapter(requireActivity(), items);
        LinearLayoutManager manager = new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false);
        listView.setLayoutManager(manager);
        listView.setAdapter(adapter);
        // Routes adapter taps to onItemClick.
        adapter.listener = this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = requireActivity();
        // host stays null for any other activity, and onItemClick then does nothing.
        if (activity instanceof EditorScreen) {
            host = (EditorScreen) activity;
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            layoutSize = bundle.getInt("layoutSize");
        }
        for (int i = 0; i < labels.length; i++) {
            OperateItem operateItem = new OperateItem();
            operateItem.titleId = labels[i];
            operateItem.iconId = icons[i];
            // Only the two zoom entries, indices 6 and 7, are marked zoomable.
            if (i == 6 || i == 7) {
                operateItem.zoomable = true;
            } else {
                operateItem.zoomable = false;
            }
            // the swap entry is left out for a single-image layout
            if (!(layoutSize == 1 && i == 1)) {
                items.add(operateItem);
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (isDown) {
            return;
        }
        // without the swap entry every later position is one lower than its action
        if (layoutSize == 1) {
            // For example, a tap on position 1 in a single-image layout becomes 2, flip
            // horizontal.
            if (position >= 1) {
                position++;
            }
        }
        if (host == null) {
            return;
        }
        MenuHost doodle = host.getDoodlePanel();
        if (doodle == null) {
            return;
        }
        if (position == 0) { // replace

            // The doodle panel must be a PhotoEditorActivity.EditorMenuHost for this cast; every
            // branch below reaches the activity the same way.
            PhotoEditorActivity activity = ((PhotoEditorActivity.EditorMenuHost)doodle).activity;
            // The flag is set even when nothing is dispatched, which happens when either the
            // provider or its dispatcher is null.
            activity.hasSavedState = true;
            ActionProvider provider = StickerShopCallbackUtil.createCallback();
            if (provider != null) {
                ActionDispatcher dispatcher = provider.getDispatcher();
                if (dispatcher != null) {
                    dispatcher.dispatch(activity, (String)null, 10, 1);
                }
            }


        } else if (position == 1) { // swap
            PhotoEditorActivity swap = ((PhotoEditorActivity.EditorMenuHost)doodle).activity;
            if (swap.filterHelper != null) {

                // The swap border colour is set only when filterHelper exists, and swapMode
                // additionally needs a posterEditor.
                int color = swap.getResources().getColor(R.color.editor_color_bolder_swap);
                swap.filterHelper.borderColor = color;
                swap.filterHelper.notifyChanged();

                PosterLayer2 poster = swap.posterEditor;
                if (poster != null) {
                    poster.swapMode = true;
                }
            }
        } else if (position == 2) { // flipHorizontal
            PhotoEditorActivity flipHorizontal = ((PhotoEditorActivity.EditorMenuHost)doodle).activity;
            if (flipHorizontal.filterHelper == null || flipHorizontal.posterEditor == null) {
                return;
            }
            // A horizontal flip toggles the horizontal part of alignMode: VERTICAL goes to BOTH,
            // HORIZONTAL to NONE, BOTH to VERTICAL and NONE to HORIZONTAL.
            if (flipHorizontal.filterHelper.alignMode == FlipDirection.VERTICAL) {
                flipHorizontal.posterEditor.applyFlip(FlipDirection.BOTH);
            } else if (flipHorizontal.filterHelper.alignMode == FlipDirection.HORIZONTAL) {
                flipHorizontal.posterEditor.applyFlip(FlipDirection.NONE);
            } else if (flipHorizontal.filterHelper.alignMode == FlipDirection.BOTH) {
                flipHorizontal.posterEditor.applyFlip(FlipDirection.VERTICAL);
            } else if (flipHorizontal.filterHelper.alignMode == FlipDirection.NONE) {
                flipHorizontal.posterEditor.applyFlip(FlipDirection.HORIZONTAL);
            }

            // The preview is shown only after a flip; the early return above skips it.
            flipHorizontal.previewView.setVisibility(View.VISIBLE);
        } else if (position == 3) { // flipVertical
            PhotoEditorActivity flipVertical = ((PhotoEditorActivity.EditorMenuHost)doodle).activity;
            if (flipVertical.filterHelper == null || flipVertical.posterEditor == null) {
                return;
            }

            // A vertical flip toggles the vertical part: HORIZONTAL goes to BOTH, VERTICAL to
            // NONE, BOTH to HORIZONTAL and NONE to VERTICAL.
            if (flipVertical.filterHelper.alignMode == FlipDirection.HORIZONTAL) {
                flipVertical.posterEditor.applyFlip(FlipDirection.BOTH);
            } else if (flipVertical.filterHelper.alignMode == FlipDirection.VERTICAL) {
                flipVertical.posterEditor.applyFlip(FlipDirection.NONE);
            } else if (flipVertical.filterHelper.alignMode == FlipDirection.BOTH) {
                flipVertical.posterEditor.applyFlip(FlipDirection.HORIZONTAL);
            } else if (flipVertical.filterHelper.alignMode == FlipDirection.NONE) {
                flipVertical.posterEditor.applyFlip(FlipDirection.VERTICAL);
            }

            flipVertical.previewView.setVisibility(View.VISIBLE);
        } else if (position == 4) { //rotate

            PhotoEditorActivity rotate = ((PhotoEditorActivity.EditorMenuHost)doodle).activity;

            if (rotate.filterHelper != null) {

                // currentZoom is reloaded from the shape's degree unless degree / 5 is 0, in which
                // case the step is added to the stored value.
                if (rotate.filterHelper.degree / 5 != 0) {
                    rotate.currentZoom = rotate.filterHelper.degree;
                }
                // Each tap turns 5 degrees forward, e.g. degree 10 gives 15 passed to setRotation.
                rotate.currentZoom += 5f;
                rotate.filterHelper.setRotation(rotate.currentZoom);
                rotate.filterHelper.notifyChanged();
                rotate.previewView.setVisibility(View.VISIBLE);
            }
        } else if (position == 5) { //rotateReverse
            PhotoEditorActivity rotateReverse = ((PhotoEditorActivity.EditorMenuHost)doodle).activity;

            if (rotateReverse.filterHelper != null) {

                if (rotateReverse.filterHelper.degree / 5 != 0) {
                    rotateReverse.currentZoom = rotateReverse.filterHelper.degree;
                }
                // Same as rotate but 5 degrees back, e.g. degree 10 gives 5.
                rotateReverse.currentZoom -= 5f;
                rotateReverse.filterHelper.setRotation(rotateReverse.currentZoom);
                rotateReverse.filterHelper.notifyChanged();
                rotateReverse.previewView.setVisibility(View.VISIBLE);
            }
        } else if (position == 6) {//zoom

            PhotoEditorActivity zoom = ((PhotoEditorActivity.EditorMenuHost)doodle).activity;

            float scale = 0;
            if (zoom.filterHelper != null) {
                zoom.previewView.setVisibility(View.VISIBLE);
                ImageShape shape = zoom.filterHelper;
                // Both axes grow by 0.05 per tap; the clamp and refit run only when both are at
                // least 0.5.
                shape.scaleX += 0.05f;
                shape.scaleY += 0.05f;
                if (shape.scaleX >= 0.5f && shape.scaleY >= 0.5f) {
                    // zoom in stops at 3x
                    if (shape.scaleX >= 3f) {
                        // E.g. scaleX 2.98 plus 0.05 is 3.03, set to 3, and showZoomLimit then
                        // shows the maximum toast.
                        shape.scaleX = 3f;
                    }
                    if (shape.scaleY >= 3f) {
                        shape.scaleY = 3f;
                    }
                    shape.refitImage();
                    shape.notifyChanged();
                }
                // Only scaleX is reported, so the limit check follows the X axis.
                scale = shape.scaleX;


            }
            isZoomImage = scale;
            // With no filterHelper the scale stays 0 and no toast is shown.
            if (zoom.filterHelper != null) showZoomLimit(scale);
        } else if (position == 7) {//zoom out
            PhotoEditorActivity zoomOut = ((PhotoEditorActivity.EditorMenuHost)doodle).activity;

            float scale = 0;
            if (zoomOut.filterHelper != null) {
                zoomOut.previewView.setVisibility(View.VISIBLE);
                ImageShape shape = zoomOut.filterHelper;
                // The clamp and refit run only while both axes are at most 3.
                shape.scaleX -= 0.05f;
                shape.scaleY -= 0.05f;
                if (shape.scaleX <= 3f && shape.scaleY <= 3f) {
                    // zoom out stops at 0.5x
                    if (shape.scaleX <= 0.5f) {
                        // E.g. scaleX 0.52 minus 0.05 is 0.47, set back to 0.5, which then shows
                        // the minimum toast.
                        shape.scaleX = 0.5f;
                    }
                    if (shape.scaleY <= 0.5f) {
                        shape.scaleY = 0.5f;
                    }
                    shape.refitImage();
                    shape.notifyChanged();
                }
                scale = shape.scaleX;
            }
            isZoomImage = scale;
            if (zoomOut.filterHelper != null) showZoomLimit(scale);
        }
    }

    /**
     * Shows the maximum toast at 3 or more and the minimum toast at 0.5 or less; any value in
     * between shows nothing.
     */
    public final void showZoomLimit(float scaleX) {
        if(scaleX >= 3) {
            Toast.makeText(requireActivity(), R.string.editor_operate_zoom_in_max, Toast.LENGTH_SHORT).show();
        } else if(scaleX <= 0.5f) {
            Toast.makeText(requireActivity(), R.string.editor_operate_zoom_out_min, Toast.LENGTH_SHORT).show();
        }
    }
}
