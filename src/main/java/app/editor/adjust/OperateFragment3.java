/*
 * Shows a horizontal row of single-photo operations and applies a tapped one to the layer
 * currently selected in the editor activity. onCreate builds the item list from the two parallel
 * resource arrays, filtered by the "layoutSize" and "isUseTemplates" arguments. onViewCreated
 * hands that list to the adapter and registers the fragment as its click listener. onItemClick
 * maps the clicked position back to an array index, then changes the activity's editorItem,
 * blendTool, rotateAngle and previewView directly.
 */
package app.editor.adjust;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.crop.OperateItem;
import app.editor.adapter.OperateAdapter;
import app.editor.contract.EditorScreen;
import app.editor.contract.PreviewHost;
import app.editor.poster.BlendTool;
import app.editor.shape.EditorLayer;
import app.flip.FlipDirection;
import app.startup.ActionDispatcher;
import app.sticker.shop.StickerShopCallbackUtil;
import app.sticker.shop.callback.ActionProvider;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import gallery.photo.albums.collage.R;

import java.util.ArrayList;
import java.util.List;

public class OperateFragment3 extends Fragment implements OperateAdapter.OperateListener {

    /**
     * Assigned in onViewCreated and null until then.
     */
    public RecyclerView recyclerView;

    /**
     * Filled once in onCreate; its order is the adapter position order that onItemClick receives.
     */
    public List<OperateItem> items;
    public OperateAdapter adapter;

    /**
     * These two arrays run in parallel and must keep the same length and order. Index i gives the
     * item built in onCreate and is the position onItemClick dispatches on, so reordering one array
     * alone breaks the click mapping.
     */
    public int[] labelResIds = {R.string.editor_operate_replace, R.string.editor_operate_swap,
            R.string.editor_operate_flip_horizontal, R.string.editor_operate_flip_vertical,
            R.string.editor_operate_rorate_smooth, R.string.editor_operate_rorate_inverse,
            R.string.editor_operate_zoom, R.string.editor_operate_zoom_out};
    public int[] iconResIds = {R.mipmap.ic_single_replace, R.mipmap.ic_single_swap,
            R.mipmap.ic_single_flip, R.mipmap.ic_single_up, R.mipmap.ic_single_rotate_2,
            R.mipmap.ic_single_rotate, R.mipmap.ic_single_zoom_in, R.mipmap.ic_single_zoom_out};

    /**
     * Set only when the hosting activity implements EditorScreen; while it is null every click
     * returns early.
     */
    public EditorScreen editorHost;
    /**
     * Holds the layer's scaleX after the last zoom click, or 0 when no layer was selected.
     */
    public float zoomScale = 0;

    /**
     * Read from the "layoutSize" argument and 0 when no arguments were given; the value 1 removes
     * the swap item from the list.
     */
    public int layoutSize = 0;
    /**
     * When false, only array indices 0 to 3 are offered.
     */
    public boolean useTemplates = false;
    /**
     * Only read here; while true, every click is ignored.
     */
    public boolean locked = false;

    /**
     * Starts with an empty list so onCreate can append to it.
     */
    public OperateFragment3() {
        items = new ArrayList<>();
    }

    @Override
    public void onItemClick(View view, int position) {
        if (locked) return;

        //layoutSize = 1 时列表中没有"交换"项, 从1开始的position都后移一位
        if (layoutSize == 1) {
            if (position >= 1)
                position++;
        }

        if (editorHost == null) return;
        PreviewHost previewHost = editorHost.getPreview();
        if (previewHost == null) return;

        // Replace sets replaceMode first, then asks the dispatcher from the sticker shop callback
        // to start with the arguments 11 and 1; if the callback or dispatcher is null, only the
        // flag is set.
        if (position == 0) {
            // Every branch assumes the preview host is a PhotoEditorActivity.PreviewHostImpl; any
            // other implementation fails this cast.
            PhotoEditorActivity activity = ((PhotoEditorActivity.PreviewHostImpl) previewHost).activity;
            activity.replaceMode = true;
            ActionProvider callback = StickerShopCallbackUtil.createCallback();
            if (callback != null) {
                ActionDispatcher picker = callback.getDispatcher();
                if (picker != null) {
                    picker.dispatch(activity, null, 11, 1);
                }
            }
        } else if (position == 1) {
            PhotoEditorActivity activity = ((PhotoEditorActivity.PreviewHostImpl) previewHost).activity;
            // Swap only recolours the selected layer's border and turns on swapMode in the blend
            // tool; with no selected layer nothing changes.
            if (activity.editorItem != null) {
                int color = activity.getResources().getColor(R.color.editor_color_bolder_swap);
                EditorLayer layer = activity.editorItem;
                layer.borderColor = color;
                layer.refresh();
                BlendTool editorView = activity.blendTool;
                if (editorView != null) {
                    editorView.swapMode = true;
                }
            }
        } else if (position == 2) {
            PhotoEditorActivity activity = ((PhotoEditorActivity.PreviewHostImpl) previewHost).activity;
            //根据当前翻转状态切换水平翻转
            if (activity.editorItem == null) return;
            // The direction is read from the layer but written through the blend tool. Mapping:
            // NONE to HORIZONTAL, HORIZONTAL to NONE, VERTICAL to BOTH, BOTH to VERTICAL.
            FlipDirection direction = activity.editorItem.alignMode;
            if (direction == FlipDirection.VERTICAL) {
                activity.blendTool.setFlipDirection(FlipDirection.BOTH);
            } else if (direction == FlipDirection.HORIZONTAL) {
                activity.blendTool.setFlipDirection(FlipDirection.NONE);
            } else if (direction == FlipDirection.BOTH) {
                activity.blendTool.setFlipDirection(FlipDirection.VERTICAL);
            } else if (direction == FlipDirection.NONE) {
                activity.blendTool.setFlipDirection(FlipDirection.HORIZONTAL);
            }
            // The preview is shown even when alignMode is null and no branch matched.
            activity.previewView.setVisibility(View.VISIBLE);
        } else if (position == 3) {
            PhotoEditorActivity activity = ((PhotoEditorActivity.PreviewHostImpl) previewHost).activity;
            //根据当前翻转状态切换垂直翻转
            if (activity.editorItem == null) return;
            // Mapping: NONE to VERTICAL, VERTICAL to NONE, HORIZONTAL to BOTH, BOTH to HORIZONTAL.
            FlipDirection direction = activity.editorItem.alignMode;
            if (direction == FlipDirection.HORIZONTAL) {
                activity.blendTool.setFlipDirection(FlipDirection.BOTH);
            } else if (direction == FlipDirection.VERTICAL) {
                activity.blendTool.setFlipDirection(FlipDirection.NONE);
            } else if (direction == FlipDirection.BOTH) {
                activity.blendTool.setFlipDirection(FlipDirection.HORIZONTAL);
            } else if (direction == FlipDirection.NONE) {
                activity.blendTool.setFlipDirection(FlipDirection.VERTICAL);
            }
            activity.previewView.setVisibility(View.VISIBLE);
        } else if (position == 4) {
            PhotoEditorActivity activity = ((PhotoEditorActivity.PreviewHostImpl) previewHost).activity;
            EditorLayer layer = activity.editorItem;
            if (layer != null) {
                float rotation = layer.degree;
                // This test is true for any nonzero degree, so a rotated layer resets the
                // activity's angle to its own degree. Example: degree 30 gives 35. At degree 0 the
                // stored rotateAngle is used instead, so a stored 10 gives 15.
                if (rotation / 5.0f != 0.0f) {
                    activity.rotateAngle = rotation;
                }
                // The compound assignment stores the new angle in the activity before it is passed
                // to the layer.
                layer.setRotation(activity.rotateAngle += 5.0f);
                activity.editorItem.refresh();
                activity.previewView.setVisibility(View.VISIBLE);
            }
        } else if (position == 5) {
            PhotoEditorActivity activity = ((PhotoEditorActivity.PreviewHostImpl) previewHost).activity;
            EditorLayer layer = activity.editorItem;
            if (layer != null) {
                float rotation = layer.degree;
                if (rotation / 5.0f != 0.0f) {
                    activity.rotateAngle = rotation;
                }
                // Same as rotating forward, but 5 degrees counter to it. Example: degree 30 gives
                // 25.
                layer.setRotation(activity.rotateAngle -= 5.0f);
                activity.editorItem.refresh();
                activity.previewView.setVisibility(View.VISIBLE);
            }
        } else if (position == 6) {
            float scale = 0.0f;
            PhotoEditorActivity activity = ((PhotoEditorActivity.PreviewHostImpl) previewHost).activity;
            if (activity.editorItem != null) {
                activity.previewView.setVisibility(View.VISIBLE);
                EditorLayer layer = activity.editorItem;
                // Both axes grow by 0.05. The matrix is only updated when both are at least 0.5
                // after the step, and each is capped at 3. Example: 2.98 becomes 3.03, is clamped
                // to 3.0, and the maximum toast follows.
                float scaleX = layer.scaleX + 0.05f;
                layer.scaleX = scaleX;
                float scaleY = layer.scaleY + 0.05f;
                layer.scaleY = scaleY;
                // Below 0.5 the new scales are still stored, but updateMatrix and refresh are
                // skipped.
                if (scaleX >= 0.5f && scaleY >= 0.5f) {
                    if (scaleX >= 3.0f) {
                        layer.scaleX = 3.0f;
                    }
                    if (scaleY >= 3.0f) {
                        layer.scaleY = 3.0f;
                    }
                    layer.updateMatrix();
                    layer.refresh();
                }
                // Only scaleX is reported; scaleY is assumed to move with it.
                scale = layer.scaleX;
            }
            zoomScale = scale;
            // With no selected layer zoomScale stays 0, so the toast is skipped rather than
            // showing the minimum message.
            if (activity.editorItem != null) showZoomLimitToast(zoomScale);
        } else if (position == 7) {
            float scale = 0.0f;
            PhotoEditorActivity activity = ((PhotoEditorActivity.PreviewHostImpl) previewHost).activity;
            if (activity.editorItem != null) {
                activity.previewView.setVisibility(View.VISIBLE);
                EditorLayer layer = activity.editorItem;
                // Both axes shrink by 0.05 and are clamped at 0.5. Example: 0.52 becomes 0.47, is
                // clamped to 0.5, and the minimum toast follows. Above 3 after the step, the new
                // scales are stored without a matrix update.
                float scaleX = layer.scaleX - 0.05f;
                layer.scaleX = scaleX;
                float scaleY = layer.scaleY - 0.05f;
                layer.scaleY = scaleY;
                if (scaleX <= 3.0f && scaleY <= 3.0f) {
                    if (scaleX <= 0.5f) {
                        layer.scaleX = 0.5f;
                    }
                    if (scaleY <= 0.5f) {
                        layer.scaleY = 0.5f;
                    }
                    layer.updateMatrix();
                    layer.refresh();
                }
                scale = layer.scaleX;
            }
            zoomScale = scale;
            if (activity.editorItem != null) showZoomLimitToast(zoomScale);
        }

    }

    /**
     * The thresholds match the zoom clamps, and both are inclusive. Any value strictly between 0.5
     * and 3 shows no toast.
     */
    public final void showZoomLimitToast(float zoomScale) {
        if (zoomScale >= 3.0f) { //放大到最大倍数后, 给出提示
            Toast.makeText(getActivity(), R.string.editor_operate_zoom_in_max, Toast.LENGTH_SHORT).show();
        } else if (zoomScale <= 0.50f) { //缩小到最小倍数后, 给出提示
            Toast.makeText(getActivity(), R.string.editor_operate_zoom_out_min, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity host = getActivity();

        // Any other host leaves editorHost null, which makes the list display only.
        if (host instanceof EditorScreen) {
            editorHost = (EditorScreen) host;
        }

        Bundle args = getArguments();
        if (args != null) {
            // getInt returns 0 when the key is missing, which keeps the swap item.
            layoutSize = args.getInt("layoutSize");
            useTemplates = args.getBoolean("isUseTemplates");
        }

        for (int i = 0; i < labelResIds.length; i++) {
            //layoutSize = 1 时不添加"交换"项
            if (layoutSize == 1 && i == 1) continue;
            OperateItem operateItem = new OperateItem();
            operateItem.titleId = labelResIds[i];
            operateItem.iconId = iconResIds[i];
            // Only the two zoom entries, indices 6 and 7, are marked zoomable.
            if (i == 6 || i == 7) {
                operateItem.zoomable = true;
            } else {
                operateItem.zoomable = false;
            }

            //不使用模版时只添加前4项操作
            if (!useTemplates) {
                // Combined with the skip above, layoutSize 1 without templates leaves three items:
                // indices 0, 2 and 3.
                if (i <= 3) {
                    items.add(operateItem);
                }
            } else {
                items.add(operateItem);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is not attached here because the fragment manager adds the returned view
        // itself.
        return inflater.inflate(R.layout.editor_fragment_operating, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.editor_operate_listView);
        // The adapter receives the list built in onCreate, which the fragment lifecycle runs
        // before this method.
        adapter = new OperateAdapter(getActivity(), items);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // From here on, adapter clicks reach onItemClick with the adapter position.
        adapter.listener = this;
    }
}
