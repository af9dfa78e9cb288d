package com.fenvaro.lib.photos.editor;

import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import app.crop.ActiveEditLayer;
import app.crop.LayerList;
import app.crop.LayerTouchListener;
import app.crop.y.BitmapSource;
import app.crop.y.ElementResolver;
import app.crop.y.ElementStore;
import app.collage.sticker.show.StickerFragment;
import app.editor.adjust.BorderFragment;
import app.editor.adjust.BrushFragment;
import app.editor.adjust.CategoryFragment;
import app.editor.adjust.CropFragment;
import app.editor.adjust.EditorLayoutFragment;
import app.editor.adjust.FreeBackgroundFragment;
import app.editor.adjust.FreeOperateFragment;
import app.editor.adjust.LayoutFragment;
import app.editor.adjust.OperateFragment;
import app.editor.adjust.OperateFragment2;
import app.editor.adjust.OperateFragment3;
import app.editor.adjust.PosterCoverFragment;
import app.editor.adjust.RatioFragment;
import app.editor.adjust.SaveFragment;
import app.editor.adjust.SplicingFragment;
import app.editor.adjust.TextEditorFragment;
import app.editor.adjust.TuneFragment;
import app.editor.adjust.TypeSwitchDialog;
import app.editor.background.BackgroundLoader;
import app.editor.background.BackgroundPickListener;
import app.editor.brush.TextState;
import app.editor.contract.EditorCallback;
import app.editor.contract.EditorScreen;
import app.editor.contract.EffectsSource;
import app.editor.contract.FilterSelectionListener;
import app.editor.contract.PreviewHost;
import app.editor.contract.ToolProvider;
import app.editor.poster.BlendTool;
import app.editor.poster.CollageLayer;
import app.editor.poster.FreeStickerLayer;
import app.editor.poster.PosterDrawLayer;
import app.editor.poster.PosterLayer;
import app.editor.poster.SingleImageLayer;
import app.editor.poster.SplicingCoverLayer;
import app.editor.poster.TextLayer;
import app.editor.seek.IndicatorSeekListener;
import app.editor.shape.CollageElement;
import app.editor.shape.EditorLayer;
import app.editor.shape.ImageShape;
import app.editor.shape.LayerElement;
import app.editor.shape.TextElement;
import app.pipeline.PipelineRequest;
import com.fenvaro.lib.photos.editor.widget.CurveView;
import com.fenvaro.lib.photos.editor.widget.EditorGestureFrameLayout;
import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.ShapeView;
import com.fenvaro.photos.imageprocs.ProcessingService;
import com.google.android.gms.ads.AdView;

import gallery.photo.albums.collage.R;
import java.util.ArrayList;
import java.util.List;
import lib.ads.base.app.exit.ExitInterceptor;

/**
 * Hosts the photo editor screen. Back presses, the undo and redo history buttons, the text input
 * panel and the type switch dialog are all handled here through shared fields, so the order of
 * checks below decides which open panel a single press closes.
 */
public class PhotoEditorActivity extends AppCompatActivity implements EditorScreen,
        BackgroundLoader.ResultListener, BackgroundPickListener, View.OnClickListener,
        View.OnLayoutChangeListener, ToolProvider, FilterSelectionListener, SingleImageLayer.EditorListener,
        IndicatorSeekListener {

    public boolean hasPendingAction = false;

    public long lastTouchTime = -1L;

    public Fragment currentFragment = null;

    public LayoutMode editMode = LayoutMode.None;

    public DisplayMode displayMode = DisplayMode.DEFAULT;

    public String editorTag = "photoEditor";

    public int selectedIndex = -1;

    public boolean isBusy = false;

    public FragmentManager fragmentManager;

    public ArrayList<Uri> imageUris;

    public ImageView imageView;

    public AppCompatImageView previewView;

    public CurveView curveView;

    public LayerList editorController;

    public BlendTool blendTool;

    public EditorLayer editorItem;

    public LayerElement adjustController;

    public ShapeView shapeView;

    public FreeBackgroundFragment cropHelper;

    public ImageShape filterHelper;

    public Fragment currentFragment2;

    public SplicingCoverLayer collageController;

    public ConstraintLayout rootLayout;

    public SharedPreferences preferences;

    public FreeStickerLayer cropPanel;

    public OperateFragment2 cutoutFragment;

    public OperateFragment3 blurFragment2;

    public FreeOperateFragment curveFragment;

    public PosterLayer posterEditor;

    public PosterDrawLayer drawController;

    public EditorGestureFrameLayout gestureLayout;

    public InputMethodManager inputMethodManager;

    public OperateFragment adjustEditor;

    public CropFragment cropFragment;

    public BorderFragment adjustFragment2;

    public RatioFragment filterFragment;

    public CollageLayer adjustPanel;

    public EditorCallback editorCallback;

    public LayoutFragment layoutFragment;

    public ProcessingService processingService;

    public EditorScrollView scrollView;

    public LinearLayout toolLayout;

    public FrameLayout topContainer;

    public int selectedWorkspaceIndex;

    public int editorMode = 0;

    public int maxImageSize = 1920;

    public String outputFormat = "JPEG";

    public float zoomLevel = 0;

    public AdView adView;

    public FrameLayout adContainer;

    public int historyPosition = 0;

    public EditText textInput;

    public CategoryFragment bottomPanel2;

    public SaveFragment layoutController2;

    public boolean hasEditedImages = false;

    public boolean isUnsaved = false;

    public boolean fragmentAnimated = false;

    public ConstraintLayout bottomPanel;

    public boolean isEditingTextLayer = false;

    public boolean isBusy3 = false;

    public SplicingFragment editorHost;

    public CollageElement activeSceneHost;

    public AppCompatImageView closeButton2;

    public FrameLayout topContainer2;

    public FrameLayout contentContainer2;

    public String currentTag;

    public boolean isFinishing = false;

    @Override
    public void onBackPressed() {
        // Back closes exactly one layer per press: the save screen first, then the text input
        // panel, then the nested operate fragments, then a non-category tool, then the top-level
        // tools, and only then the screen itself.
        if (layoutController2 != null) {
            FragmentManager fm = fragmentManager;
            g.o.c.a transaction = new g.o.c.a(fm);
            transaction.k(layoutController2);
            transaction.f();
            layoutController2 = null;
        } else if (bottomPanel.getVisibility() == View.VISIBLE) {
            // The ad container is hidden while the text panel is open and shown again when it
            // closes.
            if (adContainer.getVisibility() != View.VISIBLE) {
                adContainer.setVisibility(View.VISIBLE);
            }
            // Alpha is reset to 0 before hiding, so the panel starts transparent the next time it
            // is shown.
            bottomPanel.setAlpha(0);
            bottomPanel.setVisibility(View.GONE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
            }
            if (isEditingTextLayer) {
                // The text state is read before a new fragment may be created and restored after
                // it, so styling survives. When no fragment existed, nothing is restored.
                TextState t = null;
                if (adjustFragment != null && isEditingTextLayer) {
                    t = adjustFragment.collectTextState();
                }
                if (adjustFragment == null) {
                    adjustFragment = new TextEditorFragment();
                    showCategoryFragment(adjustFragment);
                }
                if (t != null) {
                    adjustFragment.restoreTextState(t);
                }
                fragmentAnimated = true;
                isEditingTextLayer = false;
            } else {
                if (editorController != null) {
                    ActiveEditLayer activeLayer = editorController.activeLayer;
                    if (activeLayer instanceof TextLayer) {
                        TextLayer l = (TextLayer) activeLayer;
                        l.onAttach(l.getActiveElement());
                        l.refresh();
                    }
                }
                setToolsVisible(false);
            }
            // Both busy flags are cleared whichever way the text panel closed.
            isBusy = false;
            isBusy3 = false;
        } else if (curveFragment != null) {
            showFragment(curveFragment);
            if (cropPanel != null) cropPanel.resetLayerAlphas();
            activeSceneHost = null;
            curveFragment = null;
        } else if (cutoutFragment != null) {
            showFragment(cutoutFragment);
            if (posterEditor != null) {
                posterEditor.clearSelection();
            }
            cutoutFragment = null;
            filterHelper = null;
        } else if (blurFragment2 != null) {
            showFragment(blurFragment2);
            if (blendTool != null) {
                blendTool.clearSelection();
            }
            blurFragment2 = null;
            editorItem = null;
            // Scrolling is enabled again once the blur fragment closes.
            scrollView.setCanScroll(true);
        } else if (currentFragment2 != null && !(currentFragment2 instanceof CategoryFragment)) {
            fragmentAnimated = false;
            // Sticker fragments are reattached and tune fragments close their own panel; any other
            // tool is shown again and clears the collage selection.
            if (currentFragment2 instanceof StickerFragment) {
                attachFragment(currentFragment2);
            } else if (currentFragment2 instanceof TuneFragment) {
                ((TuneFragment) currentFragment2).closePanel();
            } else {
                showFragment(currentFragment2);
                if (adjustPanel != null && adjustEditor != null) {
                    adjustPanel.resetSelection();
                    adjustEditor = null;
                }
            }
        } else if (cropFragment == null && adjustFragment2 == null
                && filterFragment == null && stickerFragment == null
                && blurFragment == null && editorHost == null) {
            if (adjustEditor != null) {
                showFragment(adjustEditor);
                if (adjustPanel != null) adjustPanel.resetSelection();
                adjustEditor = null;
            } else if (!ExitInterceptor.getInstance().intercept(this::handleBackPress)) {
                handleBackPress();
            }
        } else {
            // Unlike the branches above, this removes every open top-level tool in one press.
            if (cropFragment != null) {
                removeFragment(cropFragment);
                cropFragment = null;
            }
            if (adjustFragment2 != null) {
                removeFragment(adjustFragment2);
                adjustFragment2 = null;
            }
            if (filterFragment != null) {
                removeFragment(filterFragment);
                filterFragment = null;
            }
            if (stickerFragment != null) {
                removeFragment(stickerFragment);
                stickerFragment = null;
            }
            if (blurFragment != null) {
                // Closing the poster cover or splicing tool also hides the tool bar.
                setToolsVisible(false);
                removeFragment(blurFragment);
                blurFragment = null;
            }
            if (editorHost != null) {
                setToolsVisible(false);
                removeFragment(editorHost);
                editorHost = null;
            }
        }
    }

    public String jumpAppTipTitle;

    public int imageIndex;

    public String intentAction;

    public BrushFragment effectEditor;

    public TextEditorFragment adjustFragment;

    public EditorLayoutFragment stickerFragment;

    public String exportName;

    public PosterCoverFragment blurFragment;

    /**
     * Compiles only while PreviewHost declares no abstract methods.
     */
    public PreviewHost emptyListener = new PreviewHost() {
    };

    public boolean isSaveEnabled = true;

    public RecyclerView recyclerView;

    public String downloadTipTitle;

    public ImageButton historyExpandButton;

    public ImageButton redoButton;

    public ImageButton actionButton;

    public String downloadTipContent;

    public boolean fixedLayoutMode = false;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.editor_historyExpandBtn) {
            // Selected means the history list is hidden; each press flips both states.
            if (historyExpandButton.isSelected()) {
                historyExpandButton.setSelected(false);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                historyExpandButton.setSelected(true);
                recyclerView.setVisibility(View.GONE);
            }
        } else if (id == R.id.editor_historyUndoBtn) {
            //撤销
            EffectsSource source = getEffects();
            if (source == null) return;
            if (processingService != null) {
                int pros = 0, result2 = 0;

                List<Uri> uris = source.getImageUris();

                ElementResolver controller =
                        processingService.elementResolver;
                if (controller != null) {
                    // Only the last image's store decides pros and result2. With no images both
                    // stay 0, and historyPosition is clamped down to 0.
                    for (Uri uri : uris) {
                        ElementStore data =
                                controller.getStore(uri);
                        data.undo();
                        pros = data.size();
                        result2 = data.position;
                    }
                    // Example: a store of 5 entries moves historyPosition from 2 to 3, but it
                    // never goes past 4.
                    if (historyPosition < pros - 1) {
                        historyPosition += 1;
                    }
                    if (historyPosition > pros) {
                        historyPosition = pros;
                    }
                    actionButton.setEnabled(true);
                    // Redo is disabled once the store position reaches its last entry.
                    if (result2 >= pros - 1) {
                        redoButton.setEnabled(false);
                    }
                }
            }


        } else if (id == R.id.editor_historyRedoBtn) {
            //还原
            EffectsSource source = getEffects();
            if (source == null || processingService == null) return;
            List<Uri> uris = source.getImageUris();
            ElementResolver dataContainer =
                    processingService.elementResolver;

            if (dataContainer != null) {


                for (Uri uri : uris) {
                    ElementStore data =
                            dataContainer.getStore(uri);
                    // Each image's store steps back one entry and is clamped at 0, so repeated
                    // presses stay on the first entry.
                    data.position -= 1;
                    if (data.position < 0) {
                        data.position = 0;
                    }

                    BitmapSource layer = data.current();
                    if (layer != null) {
                        PipelineRequest request = layer.request;
                        if (request != null) {

                            LayerTouchListener op = request.listener;
                            if (op != null) {
                                // Reapplies the current entry's request through its listener so
                                // the preview matches the restored step.
                                op.apply(layer);
                            }
                        }
                    }

                }
                historyPosition -= 1;
                if (historyPosition < 0) {
                    historyPosition = 0;
                }
                // Example: historyPosition 1 becomes 0, which disables actionButton; from 3 it
                // becomes 2 and stays enabled.
                actionButton.setEnabled(historyPosition != 0);
                redoButton.setEnabled(true);
            }
        } else if (id == R.id.iv_text_clear) {
            textInput.setText("");
        } else if (id == R.id.iv_text_keyboard_ok) {
            adContainer.setVisibility(View.VISIBLE);
            bottomPanel.setAlpha(0);
            bottomPanel.setVisibility(View.GONE);

            inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);
            Editable editable = textInput.getText();
            // Poster mode and splicing mode send the text to their own layers and clear the input.
            // Splicing does so only when not busy and not editing an existing text layer;
            // otherwise the text goes to the active text layer below.
            if (editMode == LayoutMode.Poster) {
                if (drawController != null) {
                    drawController.updateText(editable.toString());

                }
                textInput.setText("");
            } else if (editMode == LayoutMode.Splicing && !isBusy && !isEditingTextLayer) {
                if (collageController != null) {
                    collageController.updateText(editable.toString());
                }
                textInput.setText("");
            } else {
                hasEditedImages = true;
                previewView.setVisibility(View.VISIBLE);
                // Read before adjustFragment may be created, so it is null whenever no fragment
                // existed yet.
                TextState t = adjustFragment != null && isEditingTextLayer
                        ? adjustFragment.collectTextState() : null;
                currentFragment = adjustFragment;
                fragmentAnimated = true;

                if (adjustFragment == null) {
                    adjustFragment = new TextEditorFragment();
                    showCategoryFragment(adjustFragment);
                }

                // Blank or whitespace-only input is replaced by the placeholder text, so a text
                // element is never left empty.
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    String str = getResources().getString(R.string.fenvaro_type_something);
                    editable = new SpannableStringBuilder(str);
                }
                ActiveEditLayer layer = editorController.activeLayer;
                if (layer instanceof TextLayer) {
                    TextLayer l = (TextLayer) layer;
                    TextElement element = l.getActiveElement();
                    l.setTapListener(layerTapListener);
                    // Only elements of type 8 take the typed text; other active elements keep
                    // their content.
                    if (element != null && element.elementType == 8) {
                        // Records whether the text lives inside a collage, judged by whether
                        // adjustPanel exists.
                        element.inCollage = adjustPanel != null;
                        element.clear();
                        if (!TextUtils.isEmpty(editable)) {
                            element.append(editable);
                        }
                    }
                }
                if (t != null) {
                    adjustFragment.restoreTextState(t);
                }
                fragmentAnimated = true;
                isEditingTextLayer = false;
            }
            // isBusy is cleared whichever branch handled the text.
            isBusy = false;

        } else if (id == R.id.iv_text_keyboard_cancel) {
            isBusy = false;
            adContainer.setVisibility(View.VISIBLE);

            bottomPanel.setAlpha(0);
            bottomPanel.setVisibility(View.GONE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(textInput.getWindowToken(), 0);

            }
            // Cancelling while editing a text layer keeps the fragment's text state, the same as
            // pressing back.
            if (isEditingTextLayer) {
                TextState t = null;
                if (adjustFragment != null && isEditingTextLayer) {
                    t = adjustFragment.collectTextState();
                }
                if (adjustFragment == null) {
                    adjustFragment = new TextEditorFragment();
                    showCategoryFragment(adjustFragment);
                }
                if (t != null) {
                    adjustFragment.restoreTextState(t);
                }
                fragmentAnimated = true;
                isEditingTextLayer = false;
            } else {

                // Otherwise the category panel returns and the active text element is reattached
                // and refreshed, dropping the unconfirmed input.
                if (bottomPanel2 != null) {
                    showCategoryFragment(bottomPanel2);
                }
                currentFragment2 = null;
                if (editorController != null) {
                    ActiveEditLayer layer = editorController.activeLayer;
                    if (layer instanceof TextLayer) {
                        TextLayer l = (TextLayer) layer;
                        TextElement element = l != null ? l.getActiveElement() : null;
                        if (element != null) {
                            l.onAttach(element);
                            l.refresh();
                        }
                    }
                }
            }
        } else if (id == R.id.editor_toolbar_title || id == R.id.editor_toolbar) {
            // Set before the dialog is built, so it is already true when the dialog opens.
            fixedLayoutMode = true;
            TypeSwitchDialog x = new TypeSwitchDialog(this, imageUris, editMode,
                    closeButton2, displayMode, editorTag, currentTag, exportName,
                    downloadTipTitle, downloadTipContent, jumpAppTipTitle, selectedIndex,
                    intentAction, isFinishing);
            x.show();
            // The listener is attached after show(), so only switches made after this line reach
            // it.
            x.listener = new TypeSwitchDialog.TypeSwitchListener() {
                @Override
                public void onTypeSwitched() {
                    actionButton.setVisibility(View.GONE);
                    redoButton.setVisibility(View.GONE);
                    previewView.setVisibility(View.GONE);
                    if (processingService != null) {
                        ElementResolver controller =
                                processingService.elementResolver;
                        // Switching type clears every image's history entries and hides the undo
                        // and redo buttons, so earlier steps cannot be replayed on the new type.
                        for (Uri uri : imageUris) {
                            ElementStore data =
                                    controller.getStore(uri);
                            List<BitmapSource> resultList = data.items;
                            if (resultList != null) {
                                resultList.clear();
                            }
                        }
                    }

                }
            };
            // The close button is turned 180 degrees when the dialog opens.
            closeButton2.setRotation(180);
        }
    }
}
