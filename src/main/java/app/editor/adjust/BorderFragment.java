/*
 * Border panel with three seek bars (outer, inner, fillet) that passes user drags to the host's
 * CropListener and shows each value in a label. Host and listener come from the activity in
 * onCreate and are fetched again in onViewCreated if missing; the listener's stroke options decide
 * whether the inner controls show. Starting positions come from the fragment arguments. A
 * non-default theme recolors the background, icons, labels and bars with the colors picked in
 * onCreate. onDestroyView drops the listener, so later progress events do nothing.
 */
package app.editor.adjust;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.editor.contract.CropListener;
import app.editor.contract.EditorScreen;
import app.collage.layer.shape.ShapeType;

import gallery.photo.albums.collage.R;

public class BorderFragment extends Fragment implements SeekBar.OnSeekBarChangeListener {
    public CropListener borderCallback;
    public EditorScreen.PanelTheme themeMode = EditorScreen.PanelTheme.DEFAULT;
    public SeekBar outerSeekBar;
    public SeekBar innerSeekBar;
    public SeekBar filletSeekBar;
    public TextView outerValueText;
    public TextView innerValueText;
    public TextView filletValueText;
    public Group innerGroup;
    public LinearLayout filletLayout;
    public LinearLayout innerLayout;
    public EditorScreen editorHost;
    public LinearLayout mainLayout;
    public AppCompatImageView outerImage;
    public AppCompatImageView innerImage;
    public AppCompatImageView filletImage;
    /**
     * As ARGB ints, -1 is opaque white and -16777216 is opaque black; these stay in use unless the
     * WHITE theme replaces them in onCreate.
     */
    public int whiteColor = -1;
    public int tintColor = -16777216;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = this.getActivity();
        if (activity instanceof EditorScreen) {
            editorHost = (EditorScreen) activity;
            borderCallback = editorHost.getCropListener();
        }

        if (editorHost != null) {
            themeMode = editorHost.getToolbarListener();
        }

        if (themeMode == EditorScreen.PanelTheme.WHITE) {
            tintColor = this.getResources().getColor(R.color.editor_white_mode_color);
            whiteColor = this.getResources().getColor(R.color.editor_white);
        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.editor_fragment_border_page, container, false);
    }

    public void onDestroyView() {
        super.onDestroyView();
        if (borderCallback != null) {
            borderCallback = null;
        }

    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        outerSeekBar = view.findViewById(R.id.editor_borderOuterSeekBar);
        innerSeekBar = view.findViewById(R.id.editor_borderInnerSeekBar);
        filletSeekBar = view.findViewById(R.id.editor_borderFilletSeekBar);
        innerGroup = view.findViewById(R.id.editor_borderInnerGroup);
        outerValueText = view.findViewById(R.id.editor_borderOuterValue);
        innerValueText = view.findViewById(R.id.editor_borderInnerValue);
        filletValueText = view.findViewById(R.id.editor_borderFilletValue);
        filletLayout = view.findViewById(R.id.ll_border_fillet);
        innerLayout = view.findViewById(R.id.ll_border_inner);
        mainLayout = view.findViewById(R.id.editor_border_main);
        outerImage = view.findViewById(R.id.editor_borderOuter);
        innerImage = view.findViewById(R.id.editor_borderInner);
        filletImage = view.findViewById(R.id.editor_borderFillet);
        // onDestroyView nulls the listener while the fragment instance can outlive its view, so a
        // recreated view fetches it again here.
        if (borderCallback == null && editorHost != null) {
            borderCallback = editorHost.getCropListener();
        }
        boolean stroke;
        if (borderCallback != null) {
            // Inner controls show only for the QUADRANGLE shape; with no listener they keep the
            // visibility set in the layout.
            stroke = borderCallback.getStrokeOptions() == ShapeType.QUADRANGLE;
            innerGroup.setVisibility(stroke ? View.VISIBLE : View.GONE);
            innerLayout.setVisibility(stroke ? View.VISIBLE : View.GONE);
        }

        Bundle args = this.getArguments();
        if (args != null) {
            int outerWidth = args.getInt("outerBorderWidth");
            int innerWidth = args.getInt("innerBorderWidth");
            int filletWidth = args.getInt("filletBorderWidth");
            // The same local is reused: here it holds isRegular from the arguments and controls
            // only the fillet row. Missing keys read as 0 and false.
            stroke = args.getBoolean("isRegular");
            outerSeekBar.setProgress(outerWidth);
            outerValueText.setText("" + outerWidth);
            innerSeekBar.setProgress(innerWidth);
            // The inner label is scaled with integer division: progress 37 shows 100, and progress
            // 10 shows 1000 / 37 = 27.
            innerValueText.setText("" + innerWidth * 100 / 37);
            filletSeekBar.setProgress(filletWidth);
            filletValueText.setText("" + filletWidth);
            filletLayout.setVisibility(stroke ? View.VISIBLE : View.GONE);
        }

        // Listeners are attached after the initial setProgress calls, so setting the starting
        // values reports nothing to the host.
        outerSeekBar.setOnSeekBarChangeListener(this);
        innerSeekBar.setOnSeekBarChangeListener(this);
        filletSeekBar.setOnSeekBarChangeListener(this);

        if (themeMode != EditorScreen.PanelTheme.DEFAULT) {
            mainLayout.setBackgroundColor(whiteColor);
            outerImage.setColorFilter(tintColor);
            outerValueText.setTextColor(tintColor);
            innerImage.setColorFilter(tintColor);
            innerValueText.setTextColor(tintColor);
            filletImage.setColorFilter(tintColor);
            filletValueText.setTextColor(tintColor);
            applyTint(filletSeekBar);
            applyTint(innerSeekBar);
            applyTint(outerSeekBar);

        }

    }

    /**
     * SRC_ATOP paints tintColor only where the drawable already has pixels, so the thumb and bar
     * keep their shapes; a null drawable is skipped.
     */
    public final void applyTint(SeekBar seekBar) {
        Drawable drawable = seekBar.getThumb();
        if (drawable != null) {
            drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }

        drawable = seekBar.getProgressDrawable();
        if (drawable != null) {
            drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP);
        }

    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags are forwarded: outer to setOpacity, inner to setBlurLevel, fillet to
        // setRotation. The inner label uses the same 100 / 37 scaling as in onViewCreated.
        if (fromUser && borderCallback != null) {
            if (seekBar == outerSeekBar) {
                outerValueText.setText("" + progress);
                borderCallback.setOpacity(progress);
            } else if (seekBar == innerSeekBar) {
                innerValueText.setText("" + progress * 100 / 37);
                borderCallback.setBlurLevel(progress);
            } else if (seekBar == filletSeekBar) {
                filletValueText.setText("" + progress);
                borderCallback.setRotation(progress);
            }
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
