/*
 * Runs the curve-adjustment panel. A radio group picks which channel the host's curve widget
 * edits, and cancel and OK buttons close the panel. onCreate remembers the selection's checked
 * channel id and picks theme colors, and onViewCreated reapplies both to the views. Each channel
 * change writes a number from 0 to 3 into the CurveView and redraws it. Both buttons, and leaving
 * the view unconfirmed, hand the collage items back to the host, call showFragment with this
 * fragment and write the remembered id back to the selection; the `confirmed` flag stops
 * onDestroyView from repeating what a button already did.
 */
package app.editor.adjust;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.crop.source.BitmapSource;
import app.editor.contract.CheckedSelection;
import app.editor.contract.EditorScreen;
import app.editor.contract.EditorScreen.PanelTheme;
import app.editor.contract.EffectsSource;

import com.fenvaro.lib.photos.editor.widget.CurveView;

import gallery.photo.albums.collage.R;

import java.util.List;

public class CurveFragment extends Fragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Host activity, left null when the activity does not implement EditorScreen; every later host
     * call checks it first.
     */
    public EditorScreen editorHost;
    public ConstraintLayout mainLayout;
    public ImageButton cancelButton;
    public ImageButton okButton;
    public RadioGroup channelSelector;
    /**
     * Radio button id of the active channel, -1 meaning none. It is seeded from the selection in
     * onCreate, updated in onCheckedChanged and written back to the selection on close.
     */
    public int checkedId = -1;
    public AppCompatTextView titleView;
    /**
     * Set by either button so that onDestroyView skips its own restore path.
     */
    public boolean confirmed = false;
    public PanelTheme colorMode = PanelTheme.DEFAULT;
    /**
     * Tint for the icons and title, opaque black as an ARGB int (0xFF000000); only the WHITE theme
     * replaces it.
     */
    public int tintColor = -16777216;
    /**
     * Panel background, opaque white (0xFFFFFFFF), applied only when the theme is not DEFAULT.
     */
    public int backgroundColor = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = this.getActivity();
        if (activity instanceof EditorScreen) {
            this.editorHost = (EditorScreen) activity;
            // Copying the host's checked id lets the radio group show the same channel again when
            // the view is built.
            CheckedSelection selection = editorHost.getSelection();
            if (selection != null) {
                this.checkedId = selection.getCheckedId();
            }
        }

        if (editorHost != null) {
            // Without a host the theme stays DEFAULT, and no colors are applied later.
            this.colorMode = editorHost.getToolbarListener();
        }
        // Only WHITE loads resource colors; any other non-DEFAULT theme still gets the black tint
        // and white background in onViewCreated.
        if (colorMode == PanelTheme.WHITE) {
            this.tintColor = this.getResources().getColor(R.color.editor_white_mode_color);
            backgroundColor = this.getResources().getColor(R.color.editor_white);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.editor_fragment_curve, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.mainLayout = (ConstraintLayout) view.findViewById(R.id.editor_curve_main);
        this.cancelButton = (ImageButton) view.findViewById(R.id.editor_curveCancel);
        this.okButton = (ImageButton) view.findViewById(R.id.editor_curveOk);
        this.titleView = (AppCompatTextView) view.findViewById(R.id.editor_curveTitle);
        this.channelSelector = (RadioGroup) view.findViewById(R.id.editor_curveSelector);
        // The listener is registered before check(), so restoring an id that differs from the
        // current one also fires onCheckedChanged and pushes that channel into the curve view.
        this.channelSelector.setOnCheckedChangeListener(this);
        // With -1 the layout's own default check is kept.
        if (this.checkedId != -1) {
            this.channelSelector.check(this.checkedId);
        }

        this.cancelButton.setOnClickListener(this);
        this.okButton.setOnClickListener(this);
        if (this.colorMode != PanelTheme.DEFAULT) {
            this.mainLayout.setBackgroundColor(this.backgroundColor);
            this.cancelButton.setColorFilter(this.tintColor);
            this.okButton.setColorFilter(this.tintColor);
            this.titleView.setTextColor(this.tintColor);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving without confirming restores the previous curve state
        if (!confirmed) {
            if (this.editorHost != null) {
                EffectsSource effects = this.editorHost.getEffects();
                if (effects != null) {
                    List<BitmapSource> images = effects.getCollageItems();
                    this.editorHost.showPosters(images);
                }
                // Same hand-back as the cancel button, reached when the view goes away without
                // either button being pressed.
                this.editorHost.showFragment(this);
                CheckedSelection selection = editorHost.getSelection();
                if (selection != null) {
                    selection.setCheckedId(this.checkedId);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the curve widget while paused and shows it again in onResume; the cast requires
        // the selection object to be a CurveView, otherwise it throws ClassCastException.
        if (editorHost != null) {
            CheckedSelection selection = editorHost.getSelection();
            if (selection != null) {
                ((CurveView) selection).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (editorHost != null) {
            CheckedSelection selection = editorHost.getSelection();
            if (selection != null) {
                ((CurveView) selection).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // RGB maps to channel 0, R to 1, G to 2 and B to 3. For example, tapping G sets channel 2,
        // redraws the view and stores editor_curveG. checkedId only changes when a selection
        // exists, and an unknown id changes nothing.
        if (checkedId == R.id.editor_curveRGB) {
            if (this.editorHost != null) {
                CheckedSelection selection = editorHost.getSelection();
                if (selection != null) {
                    ((CurveView) selection).channel = 0;
                    ((CurveView) selection).invalidate();
                    this.checkedId = R.id.editor_curveRGB;
                }
            }
        } else if (checkedId == R.id.editor_curveR) {
            if (this.editorHost != null) {
                CheckedSelection selection = editorHost.getSelection();
                if (selection != null) {
                    ((CurveView) selection).channel = 1;
                    ((CurveView) selection).invalidate();
                    this.checkedId = R.id.editor_curveR;
                }
            }
        } else if (checkedId == R.id.editor_curveG) {
            if (this.editorHost != null) {
                CheckedSelection selection = editorHost.getSelection();
                if (selection != null) {
                    ((CurveView) selection).channel = 2;
                    ((CurveView) selection).invalidate();
                    this.checkedId = R.id.editor_curveG;
                }
            }
        } else if (checkedId == R.id.editor_curveB) {
            if (this.editorHost != null) {
                CheckedSelection selection = editorHost.getSelection();
                if (selection != null) {
                    ((CurveView) selection).channel = 3;
                    ((CurveView) selection).invalidate();
                    this.checkedId = R.id.editor_curveB;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.editor_curveCancel) {
            // Marked confirmed before the hand-back so that the later onDestroyView does not run
            // it a second time.
            this.confirmed = true;
            if (this.editorHost != null) {
                EffectsSource effects = this.editorHost.getEffects();
                if (effects != null) {
                    List<BitmapSource> images = effects.getCollageItems();
                    this.editorHost.showPosters(images);
                }
                this.editorHost.showFragment(this);
                CheckedSelection selection = editorHost.getSelection();
                if (selection != null) {
                    selection.setCheckedId(this.checkedId);
                }
            }
        } else if (v.getId() == R.id.editor_curveOk) {
            // OK follows the same steps as cancel, except that the collage items go to
            // showStickers instead of showPosters.
            this.confirmed = true;
            if (this.editorHost != null) {
                EffectsSource effects = this.editorHost.getEffects();
                if (effects != null) {
                    List<BitmapSource> images = effects.getCollageItems();
                    this.editorHost.showStickers(images);
                }
                this.editorHost.showFragment(this);
                CheckedSelection selection = editorHost.getSelection();
                if (selection != null) {
                    selection.setCheckedId(this.checkedId);
                }
            }
        }
    }
}
