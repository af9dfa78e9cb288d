package com.fenvaro.lib.photos.editor;

import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.widget.EditorScrollView;
import com.fenvaro.lib.photos.editor.widget.EditorView;
import com.fenvaro.lib.photos.editor.widget.ShapeView;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import lib.photos.common.layer.Layer;
import lib.photos.common.layer.LayerManager;
import lib.photos.editor.kit.base.EditorConfig;
import lib.photos.editor.kit.base.data.LayoutItem;
import lib.photos.editor.kit.base.data.TemplateItem;
import lib.photos.editor.kit.base.fragment.AdjustFragment;
import lib.photos.editor.kit.base.fragment.BackgroundFragment;
import app.editor.adjust.BorderFragment;
import app.editor.adjust.CropFragment;
import lib.photos.editor.kit.base.fragment.DoodleFragment;
import lib.photos.editor.kit.base.fragment.FilterFragment;
import lib.photos.editor.kit.base.fragment.FrameFragment;
import lib.photos.editor.kit.base.fragment.FreeElementMenuFragment;
import lib.photos.editor.kit.base.fragment.ImageElementMenuFragment;
import lib.photos.editor.kit.base.fragment.MainMenuFragment;
import lib.photos.editor.kit.base.fragment.MosaicFragment;
import lib.photos.editor.kit.base.fragment.RatioFragment;
import lib.photos.editor.kit.base.fragment.ShapeFragment;
import app.collage.sticker.show.StickerFragment;
import app.editor.adjust.TuneFragment;
import lib.photos.editor.kit.base.layer.CollageLayer;
import lib.photos.editor.kit.base.layer.DrawLayer;
import lib.photos.editor.kit.base.layer.FilterLayer;
import lib.photos.editor.kit.base.layer.FreeLayer;
import lib.photos.editor.kit.base.layer.LayerController;
import app.editor.poster.PosterLayer;
import lib.photos.editor.kit.base.layer.SplicingLayer;
import lib.photos.editor.kit.base.layer.StickerLayer;
import app.editor.poster.TextLayer;
import lib.photos.editor.kit.base.layer.element.BaseElement;
import lib.photos.editor.kit.base.layer.element.CollageElement;
import lib.photos.editor.kit.base.layer.element.ElementGroup;
import lib.photos.editor.kit.base.layer.element.FreeElement;
import app.editor.shape.TextElement;
import app.editor.adapter.ColorPickListener;
import lib.photos.editor.kit.base.listener.EditorHost;
import lib.photos.editor.kit.base.listener.FreeElementListener;
import lib.photos.editor.kit.base.listener.ImageElementListener;
import lib.photos.editor.kit.base.listener.ListenerRegistry;
import lib.photos.editor.kit.base.listener.RenderListener;
import lib.photos.editor.kit.base.listener.TextStyleListener;
import lib.photos.editor.kit.base.listener.ToolSelectListener;
import lib.photos.editor.kit.base.model.CollageSettings;
import lib.photos.editor.kit.base.output.OutputListener;
import lib.photos.editor.kit.base.repository.ItemRepository;
import lib.photos.editor.kit.base.resource.DownloadListener;
import lib.photos.editor.kit.base.resource.ResourceLoader;
import lib.photos.editor.kit.extra.cutout.CutoutFragment;

/**
 * Editor screen that owns the layer manager, every editing layer, and the bottom-panel fragments.
 * Element, free-element and text-style events arrive through the listener fields below. At most
 * one element menu fragment is held at a time, and a null menu field means none is showing.
 */
public class PhotoEditorActivity extends AppCompatActivity implements EditorHost, ResourceLoader.Callback,
        DownloadListener, View.OnClickListener, View.OnLayoutChangeListener, ToolSelectListener,
        ColorPickListener, LayerController.Listener, OutputListener {
    public EditorConfig editorConfig;
    public CollageSettings collageSettings;
    public LayerManager layerManager;
    public FilterLayer filterLayer;
    public ElementGroup elementGroup;
    public StickerLayer stickerLayer;
    public CollageLayer collageLayer;
    public SplicingLayer splicingLayer;
    public FreeLayer freeLayer;
    public PosterLayer posterLayer;
    public RenderListener renderListener;
    public ImageButton actionButton;
    public int topOffset;
    public AppCompatImageView hintView;
    public ListenerRegistry listenerRegistry;
    public ShapeFragment shapeFragment;
    public Handler handler;
    public ImageView previewImage;
    public AppCompatTextView titleText;
    public ConstraintLayout bottomLayout;
    public BackgroundFragment backgroundFragment;
    public LinearLayout toolsLayout;
    public EditorScrollView scrollView;
    public boolean saved;
    public MainMenuFragment mainMenuFragment;
    public BorderFragment borderFragment;
    public RatioFragment ratioFragment;
    public AdView adView;
    public StickerFragment stickerFragment;
    public FrameFragment frameFragment;
    public MosaicFragment mosaicFragment;
    public FrameLayout adContainer;
    public TemplateItem templateItem;
    public DoodleFragment doodleFragment;
    public FrameLayout fragmentContainer;
    public int currentIndex;
    public CropFragment cropFragment;
    public Fragment currentFragment;
    public ImageElementMenuFragment imageElementMenu;
    public TuneFragment tuneFragment;
    public FreeElementMenuFragment freeElementMenu;
    public ArrayList<Uri> imageUris;
    public int editorType;
    public SharedPreferences preferences;
    public String savePath;
    public ConstraintLayout rootLayout;
    public String saveName;
    public String styleName;
    public FragmentManager fragmentManager;
    public CollageElement selectedCollageElement;
    public EditorView editorView;
    public FreeElement selectedFreeElement;
    public RecyclerView recyclerView;
    public float selectedScale;
    public FrameLayout editorContainer;
    public ShapeView shapeView;
    public ItemRepository<LayoutItem> layoutRepository;
    public BaseElement selectedElement;
    public boolean isAnimating = false;
    public long lastClickTime = -1L;
    public boolean layoutReady = false;
    public boolean paused = false;
    public String saveFormat = "JPEG";
    public int saveQuality = 100;
    public boolean isLongPressed = false;
    public float shapeViewY = 0.0F;
    public boolean menuLocked = false;
    public boolean menuHidden = false;
    public int spanCount = 3;
    public DrawLayer.Callback drawCallback = new DrawLayer.Callback() {};
    public ImageElementListener imageElementListener = new ImageElementListener() {
        // Only acts when an image element menu is showing. If no menu is showing, the layer
        // selection is left as it is.
        public void onSelectionCleared() {
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            ImageElementMenuFragment menu = activity.imageElementMenu;
            if (menu != null) {
                activity.hideFragment(menu);
                CollageLayer layer = PhotoEditorActivity.this.collageLayer;
                if (layer != null) {
                    layer.clearSelection();
                }
                // Cleared so that the next selection builds a new menu instead of reusing the
                // hidden one.
                PhotoEditorActivity.this.imageElementMenu = null;
            }
        }

        public void onElementSelected(CollageElement element, boolean selected) {
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            // Any new selection closes an open crop panel and restores the menu state before the
            // selection is recorded.
            if (activity.cropFragment != null) {
                activity.setMenuState(false);
                activity.removeFragment(activity.cropFragment);
                activity.cropFragment = null;
            }
            activity.selectedCollageElement = element;
            // The highlight colour is set before refresh() so the redraw shows the selection
            // border.
            element.borderColor = activity.getResources().getColor(gallery.photo.albums.collage.R.color.editor_color_bolder);
            element.refresh();
            // Keeps the element's scale as it was when selected.
            activity.selectedScale = element.scale;
            // While the menu is locked, a selection is never kept: both branches below end by
            // clearing the layer's selection.
            if (!activity.menuLocked) {
                MainMenuFragment mainMenu = activity.mainMenuFragment;
                if (mainMenu != null) {
                    mainMenu.collapse();
                }
                if (selected) {
                    Fragment current = activity.currentFragment;
                    // Filter and adjust panels are removed first, so the element menu does not
                    // stack on top of them.
                    if (current instanceof FilterFragment || current instanceof AdjustFragment) {
                        activity.removeFragment(current);
                        activity.currentFragment = null;
                    }
                    ImageElementMenuFragment menu = activity.imageElementMenu;
                    // A new menu gets a "layoutSize" argument only when imageUris is set.
                    // Otherwise it is created with no arguments.
                    if (menu == null) {
                        activity.imageElementMenu = new ImageElementMenuFragment();
                        if (activity.imageUris != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("layoutSize", activity.imageUris.size());
                            activity.imageElementMenu.setArguments(bundle);
                        }
                        activity.menuHidden = false;
                        activity.showFragment(activity.imageElementMenu);
                    } else {
                        // A menu that already exists is only marked current, not shown again.
                        activity.currentFragment = menu;
                    }
                    CollageLayer layer = activity.collageLayer;
                    if (layer != null && layer.isActive && layer.canShowHint(activity)) {
                        activity.hintView.setVisibility(View.VISIBLE);
                    }
                    activity.hintView.setVisibility(View.GONE);
                } else {
                    ImageElementMenuFragment menu = activity.imageElementMenu;
                    if (menu != null) {
                        activity.hideFragment(menu);
                        CollageLayer layer = activity.collageLayer;
                        if (layer != null) {
                            layer.clearSelection();
                        }
                        activity.imageElementMenu = null;
                    }
                }
            } else {
                if (!selected) {
                    ImageElementMenuFragment menu = activity.imageElementMenu;
                    if (menu != null) {
                        activity.hideFragment(menu);
                        CollageLayer layer = activity.collageLayer;
                        if (layer != null) {
                            layer.clearSelection();
                        }
                        activity.imageElementMenu = null;
                    }
                }
                if (selected) {
                    CollageLayer layer = activity.collageLayer;
                    if (layer != null) {
                        layer.clearSelection();
                    }
                }
            }
        }

        public void onElementLongPressed(MotionEvent event) {
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            activity.isLongPressed = true;
            CollageElement element = activity.selectedCollageElement;
            // A drag preview starts only when an element is selected, no preview is already
            // attached, and no animation is running. isLongPressed is set even when this check
            // fails.
            if (element != null && activity.shapeView == null && !activity.isAnimating) {
                RectF bounds = element.bounds;
                if (activity.editorView != null) {
                    // Vertical placement of the preview. Example: bounds top 100, bottom 500
                    // (height 400). A touch at y=150 gives a distance of 350, which is more than
                    // 200, so the offset is 150. A touch at y=400 gives 100 and uses 100
                    // unchanged.
                    float distanceToBottom = bounds.bottom - event.getY();
                    if (distanceToBottom > bounds.height() / 2.0F) {
                        activity.shapeViewY = activity.editorView.getTop() + activity.topOffset + distanceToBottom
                                - bounds.height() / 2.0F;
                    } else {
                        activity.shapeViewY = activity.editorView.getTop() + activity.topOffset + distanceToBottom;
                    }
                    // Convert the element's center from view coordinates to screen coordinates
                    float screenTop = rawY - event.getY() + bounds.top;
                    // rawY - getY is the view's top on screen. Example: rawY 900, getY 300,
                    // bounds.top 100 gives screenTop 700. With height 400, that gives centerY 900.
                    float centerY = bounds.height() / 2.0F + screenTop;
                    float screenLeft = rawX - event.getX() + bounds.left;
                    float centerX = bounds.width() / 2.0F + screenLeft;
                    activity.shapeView = new ShapeView(activity, bounds, centerX, centerY, activity.topOffset, 1.0F);
                    activity.shapeView.setBitmap(activity.selectedCollageElement.image.bitmap);
                    activity.shapeView.attach();
                    activity.shapeView.startDrag();
                }
            }
        }
    };
    public FreeElementListener freeElementListener = new FreeElementListener() {
        public void onSelectionCleared() {
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            if (activity.freeElementMenu != null) {
                activity.scrollView.setCanScroll(true);
                activity.hideFragment(activity.freeElementMenu);
                FreeLayer layer = activity.freeLayer;
                if (layer != null) {
                    layer.clearSelection();
                }
                activity.freeElementMenu = null;
            }
        }

        public void onElementSelected(FreeElement element, boolean selected) {
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            // Selecting a free element always drops any generic selected element.
            activity.selectedElement = null;
            if (activity.tuneFragment != null) {
                activity.setMenuState(false);
                activity.removeFragment(activity.tuneFragment);
                activity.tuneFragment = null;
            }
            activity.selectedFreeElement = element;
            element.borderColor = activity.getResources().getColor(gallery.photo.albums.collage.R.color.editor_color_bolder);
            element.refresh();
            activity.selectedScale = element.scale;
            if (!activity.menuLocked) {
                MainMenuFragment mainMenu = activity.mainMenuFragment;
                if (mainMenu != null) {
                    mainMenu.collapse();
                }
                if (selected) {
                    Fragment current = activity.currentFragment;
                    // Besides filter and adjust, the cutout and background panels also give way to
                    // the free-element menu.
                    if (current instanceof FilterFragment || current instanceof AdjustFragment
                            || current instanceof CutoutFragment || current instanceof BackgroundFragment) {
                        activity.removeFragment(current);
                        activity.currentFragment = null;
                    }
                    if (activity.freeElementMenu == null) {
                        activity.freeElementMenu = new FreeElementMenuFragment();
                        if (activity.imageUris != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("layoutSize", activity.imageUris.size());
                            // When imageUris is set, collageSettings must be non-null here.
                            bundle.putBoolean("isUseTemplates", activity.collageSettings.useTemplates);
                            activity.freeElementMenu.setArguments(bundle);
                        }
                        activity.menuHidden = false;
                        // An expanded element locks scrolling while its menu is open. Scrolling is
                        // turned back on when the menu is hidden or the menu lock is active.
                        if (element.expanded) {
                            activity.scrollView.setCanScroll(false);
                        }
                        activity.showFragment(activity.freeElementMenu);
                    } else {
                        activity.currentFragment = activity.freeElementMenu;
                    }
                    FreeLayer layer = activity.freeLayer;
                    if (layer != null && layer.isActive && layer.canShowHint(activity)) {
                        activity.hintView.setVisibility(View.VISIBLE);
                    }
                    activity.hintView.setVisibility(View.GONE);
                } else {
                    if (activity.freeElementMenu != null) {
                        activity.scrollView.setCanScroll(true);
                        activity.hideFragment(activity.freeElementMenu);
                        FreeLayer layer = activity.freeLayer;
                        if (layer != null) {
                            layer.clearSelection();
                        }
                        activity.freeElementMenu = null;
                    }
                }
            } else {
                // When the menu is locked, scrolling is always restored, because no element menu
                // stays open.
                activity.scrollView.setCanScroll(true);
                if (!selected) {
                    FreeElementMenuFragment menu = activity.freeElementMenu;
                    if (menu != null) {
                        activity.hideFragment(menu);
                        FreeLayer layer = activity.freeLayer;
                        if (layer != null) {
                            layer.clearSelection();
                        }
                        activity.freeElementMenu = null;
                    }
                }
                if (selected) {
                    FreeLayer layer = activity.freeLayer;
                    if (layer != null) {
                        layer.clearSelection();
                    }
                }
            }
        }

        public void onElementLongPressed(MotionEvent event) {
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            activity.isLongPressed = true;
            // Scrolling is disabled before the checks below, so a long press that starts no drag
            // leaves scrolling off.
            activity.scrollView.setCanScroll(false);
            FreeElement element = activity.selectedFreeElement;
            if (element != null && activity.shapeView == null && !activity.isAnimating) {
                RectF bounds = element.bounds;
                if (activity.editorView != null) {
                    if (!element.expanded) {
                        // Shrink the dragged preview to half size around its center
                        RectF scaled = new RectF();
                        Matrix matrix = new Matrix();
                        // Example: bounds (0,0,200,100) map to (50,25,150,75). Expanded elements
                        // keep their full bounds.
                        matrix.setScale(0.5F, 0.5F, bounds.centerX(), bounds.centerY());
                        matrix.mapRect(scaled, bounds);
                        bounds = scaled;
                    }
                    // Unlike image elements, the free-element preview is placed at the raw touch
                    // point, not at the element's screen centre.
                    activity.shapeView = new ShapeView(activity, bounds, rawX, rawY, activity.topOffset, 1.0F);
                    activity.shapeView.setBitmap(activity.selectedFreeElement.image.bitmap);
                    activity.shapeView.setShapeViewListener(new ShapeView.ShapeViewListener() {
                        public void onDragFinished() {
                            // Scrolling comes back when the drag ends, which balances the disable
                            // made at the start of the long press.
                            PhotoEditorActivity.this.scrollView.setCanScroll(true);
                            LinearLayout view = PhotoEditorActivity.this.shapeView;
                            // Detaches only if the preview is still on screen, so a repeated
                            // finish does nothing.
                            if (view != null && view.isShown()) {
                                PhotoEditorActivity.this.shapeView.detach();
                            }
                        }
                    });
                    activity.shapeView.attach();
                    activity.shapeView.startDrag();
                }
            }
        }

        public void onRatioChanged(float width, float height, List<FreeElement> elements) {
            EditorView view = PhotoEditorActivity.this.editorView;
            if (view != null) {
                // Float division: 3 by 4 gives 0.75. A zero height gives Infinity or NaN, not an
                // exception.
                view.setRadio(width * 1.0F / height);
            }
            PhotoEditorActivity activity = PhotoEditorActivity.this;
            PosterLayer poster = activity.posterLayer;
            if (poster != null) {
                FreeLayer layer = activity.freeLayer;
                if (layer != null) {
                    // The poster follows the free layer's ratio only when both layers exist.
                    poster.layoutRatio = layer.getLayoutRatio();
                }
            }
            SplicingLayer splicing = PhotoEditorActivity.this.splicingLayer;
            if (splicing != null) {
                // The splicing layer takes the same list instance that was passed in.
                splicing.elements = elements;
            }
        }
    };
    public SplicingLayer.Listener splicingListener = new SplicingLayer.Listener() {};
    public TextStyleListener textStyleListener = new TextStyleListener() {
        public void onTextColorChanged(int color) {
            // Every text-style callback acts only when the current layer is a TextLayer with a
            // text element. Otherwise the change is dropped.
            Layer layer = PhotoEditorActivity.this.layerManager.currentLayer;
            if (layer instanceof TextLayer) {
                TextElement element = ((TextLayer) layer).getTextElement();
                if (element != null) {
                    // The colour is written to the saved style, to the element field and to the
                    // paint, so that reads from any of the three agree.
                    element.textStyle.textColor = color;
                    element.textColor = color;
                    element.setTextColor(color);
                    element.refresh();
                }
            }
        }

        public void onStrokeWidthChanged(int width) {
            Layer layer = PhotoEditorActivity.this.layerManager.currentLayer;
            if (layer instanceof TextLayer) {
                TextElement element = ((TextLayer) layer).getTextElement();
                if (element != null) {
                    // The int slider value is used directly as pixels of stroke.
                    float strokeWidth = width;
                    element.textStyle.strokeWidth = strokeWidth;
                    element.strokeWidth = strokeWidth;
                    element.strokePaint.setStrokeWidth(strokeWidth);
                    // A width of exactly 0 turns the stroke off. Any other value turns it on.
                    if (element.strokeWidth == 0.0F) {
                        element.hasStroke = false;
                    } else {
                        element.hasStroke = true;
                    }
                    element.refresh();
                }
            }
        }

        public void onAlignmentChanged(Layout.Alignment alignment) {
            Layer layer = PhotoEditorActivity.this.layerManager.currentLayer;
            if (layer instanceof TextLayer) {
                TextElement element = ((TextLayer) layer).getTextElement();
                if (element != null) {
                    element.textStyle.alignment = alignment;
                    element.alignment = alignment;
                    // Only the three main alignments get a name. Any other value keeps the
                    // previous alignmentName.
                    switch (alignment) {
                        case ALIGN_NORMAL:
                            element.alignmentName = "left";
                            break;
                        case ALIGN_CENTER:
                            element.alignmentName = "center";
                            break;
                        case ALIGN_OPPOSITE:
                            element.alignmentName = "right";
                            break;
                        default:
                            break;
                    }
                    element.refresh();
                }
            }
        }

        public void onLetterSpacingChanged(int spacing) {
            Layer layer = PhotoEditorActivity.this.layerManager.currentLayer;
            if (layer instanceof TextLayer) {
                TextElement element = ((TextLayer) layer).getTextElement();
                if (element != null) {
                    element.textStyle.letterSpacing = spacing;
                    element.letterSpacing = spacing;
                    // Spacing changes the text's layout and size, so both flags are set before
                    // refresh() to force a re-measure.
                    element.layoutDirty.set(true);
                    element.sizeDirty.set(true);
                    element.refresh();
                }
            }
        }

        public void onShadowDxChanged(int offset) {
            Layer layer = PhotoEditorActivity.this.layerManager.currentLayer;
            if (layer instanceof TextLayer) {
                TextElement element = ((TextLayer) layer).getTextElement();
                if (element != null) {
                    float value = offset;
                    element.textStyle.shadowDx = value;
                    // Any offset change turns the shadow on, including an offset of 0.
                    element.hasShadow = true;
                    // The style keeps the raw slider value, while the painted offset is doubled.
                    // Example: offset 5 stores 5 in textStyle and 10 in shadowDx.
                    float shadowDx = element.shadowDx = value * 2.0F;
                    // The shadow layer is rebuilt with the current radius, colour and the other
                    // axis offset, so only dx changes.
                    element.textPaint.setShadowLayer(element.shadowRadius, shadowDx, element.shadowDy, element.shadowColor);
                    element.invalidateShadow();
                    element.refresh();
                }
            }
        }

        public void onShadowDyChanged(int offset) {
            Layer layer = PhotoEditorActivity.this.layerManager.currentLayer;
            if (layer instanceof TextLayer) {
                TextElement element = ((TextLayer) layer).getTextElement();
                if (element != null) {
                    float value = offset;
                    element.textStyle.shadowDy = value;
                    element.hasShadow = true;
                    // Same doubling as dx: offset -3 stores -3 in the style and paints -6.
                    float shadowDy = element.shadowDy = value * 2.0F;
                    // Rebuilt with the current dx, so changing dy does not reset the horizontal
                    // offset.
                    element.textPaint.setShadowLayer(element.shadowRadius, element.shadowDx, shadowDy, element.shadowColor);
                    element.invalidateShadow();
                    element.refresh();
                }
            }
        }
    };
}
