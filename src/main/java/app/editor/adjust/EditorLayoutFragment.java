/*
 * Shows a horizontal strip of layout thumbnails. The thumbnails are loaded through one shared
 * Glide request that center-crops and rounds corners. When the activity is an EditorScreen, the
 * adapter gets the eraser host as its callback and that host's page list as its data. The
 * "layoutSelectPosition" argument chooses the item to highlight and scroll to.
 */
package app.editor.adjust;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.adapter.LayoutAdapter;
import app.editor.contract.EditorScreen;
import app.editor.contract.EditorScreen.PanelTheme;
import app.editor.contract.EraserHost;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import gallery.photo.albums.collage.R;

public class EditorLayoutFragment extends Fragment {
    public EditorScreen editorHost;
    public ConstraintLayout mainLayout;
    public RecyclerView layoutsRecycler;
    public LayoutAdapter layoutAdapter;
    public PanelTheme colorMode = PanelTheme.DEFAULT;
    /**
     * Opaque white (0xFFFFFFFF) unless the WHITE theme loads editor_white; it is applied only when
     * the theme is not DEFAULT.
     */
    public int backgroundColor = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = this.getActivity();
        if (activity instanceof EditorScreen) {
            this.editorHost = (EditorScreen) activity;
        }

        if (editorHost != null) {
            this.colorMode = editorHost.getToolbarListener();
        }
        if (colorMode == PanelTheme.WHITE) {
            backgroundColor = this.getResources().getColor(R.color.editor_white);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.editor_fragment_layout_page, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.layoutsRecycler = (RecyclerView) view.findViewById(R.id.editor_layoutsRecyclerView);
        this.mainLayout = (ConstraintLayout) view.findViewById(R.id.editor_layout_main);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        this.layoutsRecycler.setLayoutManager(layoutManager);
        // Crop runs before rounding, so the 20-pixel corner radius is cut from the already cropped
        // image.
        RequestOptions myOptions = new RequestOptions().transform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(20)));
        RequestBuilder glideRequest = Glide.with(this).asDrawable().apply(myOptions);
        this.layoutAdapter = new LayoutAdapter(getContext(), glideRequest);
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorScreen) {
            EraserHost eraser = ((EditorScreen) activity).getEraserHost();
            this.layoutAdapter.callback = eraser;
            // The cast requires the eraser host to be a PhotoEditorActivity.EditorEraserHost,
            // otherwise a ClassCastException is thrown here.
            this.layoutAdapter.pages = ((PhotoEditorActivity.EditorEraserHost) eraser).activity.pageList;
            this.layoutAdapter.notifyDataSetChanged();
        }
        this.layoutsRecycler.setAdapter(this.layoutAdapter);

        // Restore the selected layout from the fragment arguments
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, so arguments without this entry select
            // the first item.
            int index = bundle.getInt("layoutSelectPosition");
            // selectedIndex is set before the notify so that the rebound item at that index draws
            // as selected.
            this.layoutAdapter.selectedIndex = index;
            this.layoutAdapter.notifyItemRangeChanged(index, 1);
            this.layoutAdapter.updateSelection(this.layoutAdapter.previousIndex);
            this.layoutsRecycler.smoothScrollToPosition(index);
        }
        if (this.colorMode != PanelTheme.DEFAULT) {
            this.mainLayout.setBackgroundColor(this.backgroundColor);
        }
    }
}
