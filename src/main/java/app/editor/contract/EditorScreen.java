package app.editor.contract;

import android.net.Uri;

import androidx.fragment.app.Fragment;

import app.collage.sticker.callback.StickerPickerListener;
import app.crop.CropResultState;
import app.crop.source.BitmapSource;
import app.crop.source.ElementStore;
import app.pipeline.PipelineRequest;

import java.util.List;

/**
 * Screen-side contract for the editor. It extends StickerPickerListener, so the screen itself
 * receives sticker picks.
 */
public interface EditorScreen extends StickerPickerListener {

    void reset();

    void setPreviewVisible(boolean layoutVisible);

    void setImageUri(Uri imageUri);

    void setLoading(boolean loading);

    ElementStore loadImage(Uri uri);

    /** The edit history of the picture at uri (the same store loadImage gives). */
    default ElementStore findStore(Uri uri) {
        return loadImage(uri);
    }

    void setStyle(PipelineRequest pipelineRequest);

    void resizeCanvas(int x, int y);

    void adjustOffset(int x, int y);

    /**
     * Moves the background layer's picture by x, y.
     */
    void setOffset(int x, int y);

    /**
     * Closes a tool panel and brings the category menu back.
     */
    void closeToolFragment(Fragment fragment);

    /**
     * 当前编辑界面布局
     */
    LayoutMode getLayoutMode();

    void setStickers(List<CropResultState> stickerView);

    /**
     * None is one of the six values, so a switch over getLayoutMode must handle it as well as the
     * five named layouts.
     */
    public static enum LayoutMode {
        None, Single, Collage, Free, Poster, Splicing
    }

    /**
     * Panel look the screen reports through getToolbarListener, either DEFAULT or WHITE.
     */
    public static enum PanelTheme {
        DEFAULT, WHITE
    }

    /**
     * Look of the saved picture's style; DEFAULT is the plain one.
     */
    public static enum Style {
        DEFAULT
    }

    PanelTheme getToolbarListener();

    SaveListener getStickerPanel();

    SplicingHost getFilterPanel();

    ProgressHost getProgressHost();

    ExportHost getExportHost();

    PreviewHost getPreview();

    ShareHandler getShareHandler();

    CollageHost getCollagePanel();

    MosaicHost getShapePanel();

    MenuHost getDoodlePanel();

    BorderProvider getMosaicPanel();

    EraserHost getEraserHost();

    ToolbarHost getToolbar();

    EditHistory getHistory();

    /**
     * Blur of the background image (Activity.setProgress is final, hence the name).
     */
    void setBlurProgress(int progress);

    EffectsSource getEffects();

    FilterSelectionListener getTextPanel();

    ColorPicker getColorPicker();

    FrameProvider getFrameProvider();

    CheckedSelection getSelection();

    AdjustProvider getAdjustProvider();

    FilterProvider getFilterProvider();

    StickerProvider getStickerProvider();

    CropController getCropController();

    CropListener getCropListener();

    void showFragment(Fragment fragment);

    /**
     * Stickers and posters arrive as separate BitmapSource lists, each with its own method.
     */
    void showStickers(List<BitmapSource> stickerList);

    void showPosters(List<BitmapSource> backgroundItems);
}
