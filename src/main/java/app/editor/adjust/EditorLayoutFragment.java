package app.editor.adjust;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.editor.adapter.LayoutAdapter;
import app.editor.contract.EditorScreen;
import app.editor.contract.EditorScreen.PanelTheme;
import app.editor.contract.EraserHost;

import c.f.a.c_2;
import c.f.a.j_2;
import c.f.a.t.h_2;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity$EditorEraserHost;

import gallery.photo.albums.collage.R;

/**
 * Horizontal strip of layout choices. The panel background follows the host's theme, and without a
 * host it stays as inflated.
 */
public class EditorLayoutFragment extends Fragment {
    public EditorScreen editorHost;
    public ConstraintLayout mainLayout;
    public RecyclerView layoutsRecycler;
    public LayoutAdapter layoutAdapter;
    public PanelTheme colorMode = PanelTheme.DEFAULT;
    /**
     * -1 is opaque white as a packed ARGB int (0xFFFFFFFF). It is applied only when colorMode is
     * not DEFAULT.
     */
    public int backgroundColor = -1;

    @Override
    public void P0(Bundle savedInstanceState) {
        super.P0(savedInstanceState);
        g.o.c.n_2 activity = this.d0();
        if (activity instanceof EditorScreen) {
            this.editorHost = (EditorScreen) activity;
        }

        if (editorHost != null) {
            this.colorMode = editorHost.getToolbarListener();
        }
        if (colorMode == PanelTheme.WHITE) {
            this.x0().getColor(R.color.editor_white_mode_color);
            backgroundColor = this.x0().getColor(R.color.editor_white);
        }
    }

    @Override
    public View S0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.editor_fragment_layout_page, container, false);
        return root;
    }

    @Override
    public void j1(View view, Bundle savedInstanceState) {
        this.layoutsRecycler = (RecyclerView) view.findViewById(R.id.editor_layoutsRecyclerView);
        this.mainLayout = (ConstraintLayout) view.findViewById(R.id.editor_layout_main);

        LinearLayoutManager layoutManager = new LinearLayoutManager(h0(), LinearLayoutManager.HORIZONTAL, false);
        this.layoutsRecycler.setLayoutManager(layoutManager);
        h_2 myOptions = new h_2().B(new c.f.a.p.n_2<>(new c.f.a.p.x.c.i_2(), new c.f.a.p.x.c.y(20)), true);
        j_2 glideRequest = c_2.d(h0()).g(this).g().G_2(myOptions);
        this.layoutAdapter = new LayoutAdapter(h0(), glideRequest);
        // The adapter gets the eraser callback and page list only when the activity is an
        // EditorScreen. Otherwise it is attached without them.
        g.o.c.n_2 activity = d0();
        if (activity instanceof EditorScreen) {
            EraserHost eraser = ((EditorScreen) activity).getEraserHost();
            this.layoutAdapter.callback = eraser;
            this.layoutAdapter.pages = ((PhotoEditorActivity$EditorEraserHost) eraser).activity.pageList;
            this.layoutAdapter.a_4.b();
        }
        this.layoutsRecycler.setAdapter(this.layoutAdapter);

        // Restore the selected layout from the fragment arguments
        Bundle bundle = this.g_4;
        if (bundle != null) {
            // getInt returns 0 for a missing key, so arguments without "layoutSelectPosition"
            // select the first layout.
            int index = bundle.getInt("layoutSelectPosition");
            this.layoutAdapter.selectedIndex = index;
            this.layoutAdapter.a_4.d(index, 1);
            this.layoutAdapter.updateSelection(this.layoutAdapter.previousIndex);
            this.layoutsRecycler.J0(index);
        }
        // A non-default theme other than WHITE still paints, using the default -1 (white).
        if (this.colorMode != PanelTheme.DEFAULT) {
            this.mainLayout.setBackgroundColor(this.backgroundColor);
        }
    }
}
