/*
 * Shows a horizontal strip of aspect-ratio icons in the editor and reports a tapped ratio to the
 * host. onCreate reads the host activity once to take its panel theme and any listener roles.
 * onViewCreated builds the list and can preselect an entry from the arguments. RatioViewHolder
 * clicks then notify the editor's text panel and the activity listener, in that order. They also
 * move the highlight by rebinding the new and the previous item.
 */
package app.editor.adjust;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.crop.AspectRatio;
import app.editor.contract.EditorScreen;
import app.editor.contract.FilterSelectionListener;
import gallery.photo.albums.collage.R;

public class RatioFragment extends Fragment {
    public RecyclerView ratioList;
    /**
     * Adapter positions index straight into this array, so its order is the on-screen order and
     * the position passed to listeners.
     */
    public final AspectRatio[] ratios = new AspectRatio[]{AspectRatio.OneToOne, AspectRatio.TwoToThree,
            AspectRatio.ThreeToTwo, AspectRatio.ThreeToFour, AspectRatio.FourToThree,
            AspectRatio.FourToFive, AspectRatio.FiveToFour, AspectRatio.NineToSixteen, AspectRatio.SixteenToNine};
    public RatioAdapter adapter;
    public RelativeLayout container;
    /**
     * Stays DEFAULT unless the host is an EditorScreen; any non-default value also switches the
     * item ripple and container background.
     */
    public EditorScreen.PanelTheme theme = EditorScreen.PanelTheme.DEFAULT;
    public EditorScreen editorActivity;
    public int backgroundColor = 0xffffffff;
    public FilterSelectionListener ratioListener;

    public RatioFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics display = new DisplayMetrics();
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(display);
        int width = display.widthPixels / 5;
        FragmentActivity context = getActivity();
        // Each role is checked separately, so a host may supply neither, one or both; fields left
        // null just skip their callbacks.
        if (context instanceof EditorScreen) {
            editorActivity = (EditorScreen) context;
        }
        if (context instanceof FilterSelectionListener) {
            ratioListener = (FilterSelectionListener) context;
        }
        if (editorActivity != null) {
            theme = editorActivity.getToolbarListener();
        }
        // Only WHITE changes backgroundColor; any other non-default theme still paints the
        // container with the initial opaque white.
        if (theme == EditorScreen.PanelTheme.WHITE) {
            int color = getResources().getColor(R.color.editor_white_mode_color);
            backgroundColor = getResources().getColor(R.color.editor_white);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.editor_fragment_ratio, container, false);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ratioList = view.findViewById(R.id.editor_ratio_listView);
        container = view.findViewById(R.id.editor_ratio_main);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        ratioList.setLayoutManager(layoutManager);
        adapter = new RatioAdapter(getContext(), ratios);
        ratioList.setAdapter(adapter);
        // With arguments the stored index is preselected, falling back to 0 when the key is
        // absent; without arguments selectedPosition stays -1 and no icon is highlighted.
        if (getArguments() != null) {
            int position = getArguments().getInt("radioSelectPosition", 0);
            adapter.selectedPosition = position;
            adapter.notifyItemChanged(position);
        }
        if (theme != EditorScreen.PanelTheme.DEFAULT) {
            container.setBackgroundColor(backgroundColor);
        }
    }

    public class RatioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final ImageView iconView;

        public RatioViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.editor_ratio_icon);
            iconView.setOnClickListener(this);
            // Reads the outer fragment's theme, so holders must be created after onCreate has
            // resolved it.
            if (theme != EditorScreen.PanelTheme.DEFAULT) {
                iconView.setBackgroundResource(R.drawable.editor_radio_ripple_bg_white);
            }
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION occurs when the item is being removed or re-laid out, so such taps are
            // dropped.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                if (adapter != null) {
                    AspectRatio ratio = adapter.ratios[position];
                    if (editorActivity != null) {
                        // The editor's text panel is looked up on every tap and may be null, so it
                        // is fetched and checked each time.
                        FilterSelectionListener panel = editorActivity.getTextPanel();
                        if (panel != null) {
                            panel.onSelected(position, ratio);
                        }
                    }

                    if (ratioListener != null) {
                        ratioListener.onSelected(position, ratio);
                    }

                    // lastSelected still holds the old index here because it only changes during
                    // binding. For example, with 2 selected, tapping 5 rebinds 5 as selected and 2
                    // as plain, and binding 5 then makes lastSelected 5.
                    adapter.selectedPosition = position;
                    adapter.notifyItemChanged(position);
                    adapter.notifyItemChanged(adapter.lastSelected);
                }
            }
        }
    }

    public class RatioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public final LayoutInflater inflater;
        /**
         * Both indexes use -1 for no selection; lastSelected is written only by onBindViewHolder.
         */
        public int selectedPosition = -1;
        public int lastSelected = -1;
        public AspectRatio[] ratios;

        public RatioAdapter(Context context, AspectRatio[] ratios) {
            inflater = LayoutInflater.from(context);
            this.ratios = ratios;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.editor_ratio_list_item, parent, false);
            return new RatioViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RatioViewHolder item = (RatioViewHolder) holder;
            AspectRatio ratio = ratios[position];
            // Binding the selected row is what records it as lastSelected, so the next click knows
            // which row to un-highlight.
            if (selectedPosition == position) {
                lastSelected = selectedPosition;
                item.iconView.setImageResource(ratio.resSelectIconId);
            } else {
                item.iconView.setImageResource(ratio.resIconId);
            }
        }

        @Override
        public int getItemCount() {
            return ratios != null ? ratios.length : 0;
        }
    }
}
