/*
 * Offers a horizontal list of seven actions on the editor's selected layer. onCreate builds the
 * items by pairing the title and icon arrays by index, and onViewCreated binds them to an
 * OperateAdapter with this fragment as listener. onItemClick maps the clicked position to an
 * action: position 0 dispatches through the sticker-shop callback, 1 and 2 flip, 3 and 4 rotate,
 * and 5 and 6 scale. The layer is reached through the host's color picker cast to
 * PhotoEditorActivity.EditorColorPicker, so list positions must stay aligned with the array order.
 */
package app.editor.adjust;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.crop.OperateItem;
import app.editor.adapter.OperateAdapter;
import app.editor.contract.ColorPicker;
import app.editor.contract.EditorScreen;
import app.editor.shape.ImageElement;
import app.editor.shape.LayerElement;
import app.flip.FlipDirection;
import app.startup.ActionDispatcher;
import app.sticker.shop.StickerShopCallbackUtil;
import app.sticker.shop.callback.ActionProvider;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import gallery.photo.albums.collage.R;

import java.util.ArrayList;
import java.util.List;

public class FreeOperateFragment extends Fragment implements OperateAdapter.OperateListener {
    public EditorScreen editorHost;
    public List<OperateItem> operateItems = new ArrayList();
    /**
     * The two arrays must stay the same length and order: onCreate reads icons by the title index,
     * so a shorter icon array throws ArrayIndexOutOfBoundsException.
     */
    public int[] operateTitleIds = new int[]{R.string.editor_operate_replace, R.string.editor_operate_flip_horizontal, R.string.editor_operate_flip_vertical,
            R.string.editor_operate_rorate_smooth, R.string.editor_operate_rorate_inverse, R.string.editor_operate_zoom, R.string.editor_operate_zoom_out};
    public int[] operateIconIds = new int[]{R.mipmap.ic_single_replace, R.mipmap.ic_single_flip, R.mipmap.ic_single_up,
            R.mipmap.ic_single_rotate_2, R.mipmap.ic_single_rotate, R.mipmap.ic_single_zoom_in, R.mipmap.ic_single_zoom_out};
    public RecyclerView operateRecycler;
    public OperateAdapter operateAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = this.getActivity();
        if (activity instanceof EditorScreen) {
            this.editorHost = (EditorScreen) activity;
        }
        for (int index = 0; index < this.operateTitleIds.length; index++) {
            OperateItem item = new OperateItem();
            item.titleId = this.operateTitleIds[index];
            item.iconId = this.operateIconIds[index];
            // The last two entries are the zoom in / zoom out actions
            if (index == 5 || index == 6) {
                // The hard-coded 5 and 6 must be moved if entries are inserted before them.
                item.zoomable = true;
            } else {
                item.zoomable = false;
            }
            this.operateItems.add(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.editor_fragment_free_operating, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.operateRecycler = (RecyclerView) view.findViewById(R.id.editor_operate_listView);
        // The adapter is given this fragment's list instance, built earlier in onCreate.
        this.operateAdapter = new OperateAdapter(this.getActivity(), this.operateItems);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false);
        this.operateRecycler.setLayoutManager(layoutManager);
        this.operateRecycler.setAdapter(this.operateAdapter);
        this.operateAdapter.listener = this;
    }

    @Override
    public void onItemClick(View view, int index) {
        if (this.editorHost != null) {
            ColorPicker picker = this.editorHost.getColorPicker();
            if (picker != null) {
                // Dispatch only happens when a layer is selected; a missing provider or dispatcher
                // turns the tap into a no-op.
                if (index == 0) {
                    LayerElement layer = ((PhotoEditorActivity.EditorColorPicker) picker).activity.selectedLayer;
                    if (layer != null) {
                        ActionProvider provider = StickerShopCallbackUtil.createCallback();
                        if (provider != null) {
                            ActionDispatcher d = provider.getDispatcher();
                            if (d != null) {
                                d.dispatch(((PhotoEditorActivity.EditorColorPicker) picker).activity, null, 8, 1);
                            }
                        }
                    }
                } else if (index == 1) {
                    // The cast requires the selected layer to be an ImageElement. This toggles the
                    // horizontal part of the mirror state: NONE becomes HORIZONTAL, VERTICAL
                    // becomes BOTH and back, so two taps restore the start state.
                    ImageElement image = (ImageElement) ((PhotoEditorActivity.EditorColorPicker) picker).activity.selectedLayer;
                    if (image != null) {
                        FlipDirection mode = image.mirrorMode;
                        if (mode == FlipDirection.VERTICAL) {
                            image.applyMirror(FlipDirection.BOTH);
                        } else if (mode == FlipDirection.HORIZONTAL) {
                            image.applyMirror(FlipDirection.NONE);
                        } else if (mode == FlipDirection.BOTH) {
                            image.applyMirror(FlipDirection.VERTICAL);
                        } else if (mode == FlipDirection.NONE) {
                            image.applyMirror(FlipDirection.HORIZONTAL);
                        }
                    }
                } else if (index == 2) {
                    ImageElement image = (ImageElement) ((PhotoEditorActivity.EditorColorPicker) picker).activity.selectedLayer;
                    if (image != null) {
                        // Toggles the vertical part instead: NONE becomes VERTICAL and HORIZONTAL
                        // becomes BOTH, each reversed by a second tap.
                        FlipDirection mode = image.mirrorMode;
                        if (mode == FlipDirection.HORIZONTAL) {
                            image.applyMirror(FlipDirection.BOTH);
                        } else if (mode == FlipDirection.VERTICAL) {
                            image.applyMirror(FlipDirection.NONE);
                        } else if (mode == FlipDirection.BOTH) {
                            image.applyMirror(FlipDirection.HORIZONTAL);
                        } else if (mode == FlipDirection.NONE) {
                            image.applyMirror(FlipDirection.VERTICAL);
                        }
                    }
                } else if (index == 3) {
                    LayerElement layer = ((PhotoEditorActivity.EditorColorPicker) picker).activity.selectedLayer;
                    if (layer != null) {
                        // Turns the layer by +5 and refreshes it; index 4 applies -5, so one tap
                        // on each cancels out.
                        layer.rotateBy(5F);
                        ((PhotoEditorActivity.EditorColorPicker) picker).activity.selectedLayer.refresh();
                    }
                } else if (index == 4) {
                    LayerElement layer = ((PhotoEditorActivity.EditorColorPicker) picker).activity.selectedLayer;
                    if (layer != null) {
                        layer.rotateBy(-5F);
                        ((PhotoEditorActivity.EditorColorPicker) picker).activity.selectedLayer.refresh();
                    }
                } else if (index == 5) {
                    LayerElement layer = ((PhotoEditorActivity.EditorColorPicker) picker).activity.selectedLayer;
                    if (layer != null) {
                        // scaleX and scaleY are reset to 1 before every step, then scale is called
                        // with 1.02 on both axes; index 6 does the same with 0.98.
                        layer.scaleX = 1F;
                        layer.scaleY = 1F;
                        layer.scale(1.02f, 1.02f, false);
                        ((PhotoEditorActivity.EditorColorPicker) picker).activity.selectedLayer.refresh();
                        float zoom = ((PhotoEditorActivity.EditorColorPicker) picker).activity.selectedLayer.zoom;
                    }
                } else if (index == 6) {
                    LayerElement layer = ((PhotoEditorActivity.EditorColorPicker) picker).activity.selectedLayer;
                    if (layer != null) {
                        layer.scaleX = 1F;
                        layer.scaleY = 1F;
                        layer.scale(0.98f, 0.98f, false);
                        ((PhotoEditorActivity.EditorColorPicker) picker).activity.selectedLayer.refresh();
                        float zoom = ((PhotoEditorActivity.EditorColorPicker) picker).activity.selectedLayer.zoom;
                    }
                }
            }
        }
    }
}
