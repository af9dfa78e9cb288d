/*
 * Panel fragment that lists collage layouts in a horizontal RecyclerView through
 * CollageLayoutAdapter. When its view is created it takes the adapter's listener and items from
 * the host activity's mosaic panel provider. It then applies the selected position from the
 * arguments and scrolls to it. The theme read from the host in onCreate decides whether the panel
 * background is repainted.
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

import app.editor.contract.BorderProvider;
import app.editor.contract.EditorScreen;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import gallery.photo.albums.collage.R;

public class LayoutFragment extends Fragment {
    public RecyclerView recyclerView;
    public CollageLayoutAdapter layoutAdapter;
    public ConstraintLayout mainLayout;
    public EditorScreen.PanelTheme themeMode = EditorScreen.PanelTheme.DEFAULT;
    public EditorScreen editorHost;
    /**
     * -1 is opaque white as an ARGB int; it is used only when the theme is not DEFAULT.
     */
    public int whiteColor = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorScreen)
            editorHost = (EditorScreen) activity;
        if (editorHost != null) themeMode = editorHost.getToolbarListener();
        if (themeMode == EditorScreen.PanelTheme.WHITE) {
            whiteColor = getResources().getColor(R.color.editor_white);
        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_layout_page, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.editor_layoutsRecyclerView);
        mainLayout = view.findViewById(R.id.editor_layout_main);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // One request builder, tied to this fragment's lifecycle, serves every cell's thumbnail
        // load.
        RequestBuilder glideManager = Glide.with(this).asDrawable().apply(new RequestOptions());
        layoutAdapter = new CollageLayoutAdapter(getContext(), glideManager);
        FragmentActivity activity = getActivity();
        if (activity instanceof EditorScreen) {
            BorderProvider listener = ((EditorScreen) activity).getMosaicPanel();
            layoutAdapter.layoutListener = listener;
            // The adapter holds the activity's own layout source, not a copy, so the list shows
            // whatever that source contains.
            layoutAdapter.items = ((PhotoEditorActivity.LayoutCallback) listener).outer.blurListeners;
            layoutAdapter.notifyDataSetChanged();
        }
        recyclerView.setAdapter(layoutAdapter);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // A missing key reads as 0, which selects the first layout.
            int selectPosition = bundle.getInt("layoutSelectPosition");

            layoutAdapter.selectedPosition = selectPosition;
            // Redraws the new selection and then previousPosition, which is 0 on a fresh adapter;
            // an argument of 3 redraws cells 3 and 0.
            layoutAdapter.notifyItemRangeChanged(selectPosition, 1);
            layoutAdapter.notifyItemChanged(layoutAdapter.previousPosition);
            recyclerView.smoothScrollToPosition(selectPosition);
        }

        if (themeMode != EditorScreen.PanelTheme.DEFAULT) {
            mainLayout.setBackgroundColor(whiteColor);
        }
    }
}
