/*
 * Draws a poster-style cover over a spliced layout of picture cells and lets a tap on a drawn text
 * open the activity's text input for editing. setLayout supplies the layout model and updateBounds
 * copies the content rectangle into layoutBounds, whose width divided by the layout's layoutWidth
 * scales layout units to view pixels throughout draw. Each draw pass clears hitAreas and refills
 * it, first with per-cell image texts and then with the layout's cover texts, so onSingleTapUp can
 * only match what the most recent draw produced. A tap stores the match in selectedCell;
 * updateSelectedText later writes the typed string into that model item and requests a redraw.
 * serialize writes the layer, layout and cells as one JSON object, and swapElements exchanges the
 * pictures of two cells picked by the editor's drag code.
 */
package app.editor.poster;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.LinearInterpolator;

import app.crop.LayerTouchListener;
import app.pipeline.PipelineRequest;
import app.collage.layer.BaseEditorLayer;
import app.collage.layer.EditorUtils;
import app.editor.adjust.OperateFragment3;
import app.editor.adjust.SplicingFragment;
import app.collage.layer.splicing.CoverImage;
import app.collage.layer.splicing.CoverText;
import app.editor.model.HitResult;
import app.collage.layer.splicing.ImageCoverItem;
import app.collage.layer.splicing.ImageTextItem;
import app.editor.model.SplicingBackgroundItem;
import app.collage.layer.splicing.SplicingLayout;
import app.editor.shape.EditorLayer;
import app.gesture.RotateGesture;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.PhotoEditorActivity.TextTapHandler;

import gallery.photo.albums.collage.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * A BaseLayer that also receives touch callbacks; of those, only single taps do any work and
 * onScroll is the only one that reports the event as handled.
 */
public class SplicingCoverLayer extends BaseLayer implements LayerTouchListener {

    /**
     * Hit area matched by the last single tap, or null when that tap hit nothing;
     * updateSelectedText writes into its coverText or imageText, whichever is set.
     */
    public HitResult selectedCell;
    /**
     * Per-cell layers of the current layout, walked in list order by draw; sumCellHeights and
     * getCellHeight match cells by their index field, not by list position. The layers,
     * coverElements and elements fields are this same list object.
     */
    public List<EditorLayer> cells = new ArrayList<>();

    /**
     * Recomputed by draw for each cell while useTemplateLayout is set, so after a pass it holds
     * the value for the last cell.
     */
    public float templateScale = 1.0f;
    // 是否是自定义图片
    public boolean customImage = false;
    /**
     * Source of the font files for loadTypeface and of every bitmap that draw loads by asset path.
     */
    public AssetManager assets;

    public Context context;
    /**
     * Paint for the layout's cover texts; draw sets its typeface, color, size and alignment before
     * each text, so the values set in the constructor are only starting values.
     */
    public TextPaint textPaint;
    /**
     * Paint for the cell image texts; draw resets its color from each item, so it does not stay
     * red once draw has run.
     */
    public TextPaint redTextPaint;
    /**
     * Paint passed to every bitmap draw and to the full-view rectangle drawn in template mode when
     * no bitmap or GIF is set.
     */
    public Paint borderPaint;
    /**
     * Reused for every icon; draw resets it before each use, so no transform carries over from one
     * icon to the next.
     */
    public Matrix iconMatrix;
    /**
     * Set by setDrawable and null until then; draw skips the whole cover-text pass while it is
     * null.
     */
    public RectF drawableBounds;
    /**
     * Copy of layoutBounds taken on the first draw, detected by a zero width. Text size is later
     * multiplied by current width over this width, so with 1000 here and 500 now, cover text is
     * drawn at half size.
     */
    public RectF originBounds = new RectF();
    /**
     * Written under PATH by serialize when not null.
     */
    public String path;

    /**
     * Height cap handed to text items made by newTextItem and serialized as MaxHeight.
     */
    public int maxHeight;

    /**
     * Supplies layoutWidth, coverTexts and coverImages to draw; while null, draw paints at most
     * the template drawable.
     */
    public SplicingLayout layout;
    /**
     * Fit matrix for the template bitmap, rebuilt on every template-mode draw; the cover-text pass
     * maps text positions through it in that mode.
     */
    public Matrix drawMatrix;
    public String uri;

    public RectF bitmapBounds = new RectF();
    /**
     * Scale-then-translate matrix for the first cover image, rebuilt on every draw.
     */
    public Matrix bitmapMatrix;
    public Drawable drawable;

    /**
     * When true, draw outlines each selectable cover text with a translucent fill and a dashed
     * border.
     */
    public boolean showTextBorders = false;
    public Paint dashPaint;
    public Paint fillPaint;
    /**
     * Rebuilt in draw order on every pass: cell image texts first, then cover texts. onSingleTapUp
     * takes the first rectangle that contains the point, so where rectangles overlap, a cell text
     * wins over a cover text.
     */
    public List<HitResult> hitAreas = new ArrayList<>();
    /**
     * onSingleTapUp casts this to TextTapHandler to reach the activity, so any other
     * implementation causes a ClassCastException on the first text tap.
     */
    public TextTapListener listener;
    public Paint highlightPaint;
    public float scale = 1.0f;
    /**
     * Pixels added above and below each cover-text hit rectangle, making thin texts easier to tap.
     */
    public int textPadding = 10;
    /**
     * Length limit of the text last tapped; maxTextLength is set to the same value.
     */
    public int maxInputLength = 0;
    /**
     * Content rectangle copied in updateBounds. Its width over layout.layoutWidth is the ratio
     * from layout units to view pixels, for example 540 over 1080 gives 0.5.
     */
    public RectF layoutBounds = new RectF();
    public ValueAnimator animator;
    /**
     * Cleared by setLayout whenever it cancels the previous animator; setLayout starts a new one
     * only while this flag is false.
     */
    public boolean animating = false;
    // 是否加载使用模板图片
    public boolean useTemplates = false;
    // 是否使用拼图背景模板图片元素按照cell摆放图片元素
    public boolean useTemplateLayout = false;

    /**
     * Builds every paint once so that draw only needs to adjust them. The fill and dash paints
     * share the theme accent color.
     */
    public SplicingCoverLayer(Context context, BaseEditorLayer editor) {
        super(context, editor);
        this.context = context;

        Resources resources = context.getResources();

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2f);

        drawMatrix = new Matrix();
        iconMatrix = new Matrix();
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        // Starting size only; draw sets a scaled size before any text is drawn.
        textPaint.setTextSize(15);

        redTextPaint = new TextPaint();
        redTextPaint.setAntiAlias(true);
        redTextPaint.setColor(Color.RED);
        redTextPaint.setTextSize(15);
        bitmapMatrix = new Matrix();
        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setStrokeCap(Paint.Cap.ROUND);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        int accentColor = resources.getColor(R.color.editor_theme_color);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(accentColor);
        // An alpha of 0x28 is 40 out of 255, about 16 percent opaque, so placeholder fills tint
        // the picture without hiding it.
        fillPaint.setAlpha(0x28);

        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setStyle(Paint.Style.STROKE);
        // Dashes 20 pixels long with 20-pixel gaps; the pattern starts 10 pixels into the first
        // dash.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{20, 20}, 10));
        dashPaint.setColor(accentColor);
        laidOut = true;
        assets = context.getAssets();
    }

    /**
     * The new item is bound to the host and to this layer. Width and height limits are copied only
     * when a layout is set; otherwise they keep the item's own defaults.
     */
    public SplicingBackgroundItem newTextItem(String text) {
        SplicingBackgroundItem item = new SplicingBackgroundItem(host, text);
        if (layout != null) {
            item.layoutWidth = layout.layoutWidth;
            item.maxHeight = maxHeight;
        }
        item.layer = this;
        return item;
    }

    /** Same as updateSelectedText. */
    public void updateText(String text) {
        updateSelectedText(text);
    }

    /**
     * The names "default" and empty map to the default face, "DEFAULT_BOLD" and "BOLD" map to
     * built-in bold faces, and any other name is loaded as a file from the editor_font asset
     * folder. draw calls this for every text on every pass.
     */
    public final Typeface loadTypeface(String font) {
        Typeface typeface;
        if ("default".equals(font) || TextUtils.isEmpty(font)) {
            typeface = Typeface.DEFAULT;
        } else if ("DEFAULT_BOLD".equals(font)) {
            typeface = Typeface.DEFAULT_BOLD;
        } else if ("BOLD".equals(font)) {
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        } else {
            typeface = Typeface.createFromAsset(assets, "editor_font/" + font);
        }
        return typeface;
    }

    /**
     * Holds the last sumCellHeights sum without its first-cell term, and is overwritten on each
     * call.
     */
    public float accumulatedHeight = 0f;

    /**
     * 获取有边框的高度
     */
    public float sumCellHeights(float saveWidth, int endIndex) {
        // Adds weight × (saveWidth / ratio) plus the gap scaled by layout ratio for every cell
        // whose index is below endIndex, then adds the first cell's cellHeight scaled by layout
        // ratio. For example, with layoutBounds width 540 and layoutWidth 1080 (scale 0.5), a
        // first cellHeight of 100 gives 50. Two earlier cells with ratio 1.5, weight 1 and gap 20
        // at saveWidth 540 add 370 each, for 790 in total. An endIndex of 0 returns just that
        // first term, and an empty cell list returns 0.
        accumulatedHeight = 0f;
        float weight = 1.0f;
        float baseWidth = 0f;
        for (EditorLayer layer : cells) {
            // The zero test means the layout scale and first-cell term are taken from the first
            // cell with a non-zero cellHeight. When cells is non-empty, layout must already be
            // set.
            if (baseWidth == 0.0f) {
                weight = layoutBounds.width() / layout.layoutWidth;
                baseWidth = layer.cellHeight * weight;
            }
            if (layer.index < endIndex) {
                float value = (saveWidth / layer.ratio);
                float offset = layer.gap * weight;
                accumulatedHeight = layer.weight * value + accumulatedHeight + offset;
            }
        }
        return accumulatedHeight + baseWidth;
    }

    // 指定下标cell的高度
    public final float getCellHeight(float saveWidth, int index) {
        // Returns the height of the first cell whose index matches: weight × saveWidth / ratio, so
        // saveWidth 540, ratio 1.5 and weight 1 give 360. Returns 0 when no cell has that index.
        for (EditorLayer layer : cells) {
            if (layer.index == index) {
                float value = (saveWidth / layer.ratio);
                return (layer.weight * value);
            }
        }
        return 0f;
    }

    /**
     * Does nothing until a tap has selected something and a layout is set. The new text goes to
     * the cover text and the image text with the same id as the selection, and each match is
     * marked edited so draw stops replacing it with generated dates or month names.
     */
    public void updateSelectedText(String s) {
        if (selectedCell != null && layout != null) {
            CoverText selectedText = selectedCell.coverText;
            List<CoverText> coverTexts = layout.coverTexts;
            // 更新文字图层
            if (coverTexts != null && selectedText != null) {
                // Matching is by id, because the hit area may hold a reference to an item other
                // than the one in the layout list.
                for (int i = 0; i < coverTexts.size(); i++) {
                    CoverText coverText = coverTexts.get(i);
                    if (coverText.id == selectedText.id) {
                        coverText.edited = true;
                        coverText.text = s;
                        notifyChanged();
                        break;
                    }
                }
            }
            // 图片中文字
            ImageTextItem editableText = selectedCell.imageText;
            List<CoverImage> coverImages = layout.coverImages;
            if (coverImages != null && editableText != null) {
                // The break below leaves only the current image's item list, so later cover images
                // are still searched. Once s has been turned into a space, later matches get the
                // space too.
                for (int i = 0; i < coverImages.size(); i++) {
                    CoverImage coverImage = coverImages.get(i);
                    List<ImageTextItem> textItems = coverImage.textItems;
                    for (ImageTextItem item : textItems) {
                        if (item.id == editableText.id) {
                            item.edited = true;
                            // An empty image text would be skipped by draw and would lose its hit
                            // area. A single space still passes that check, is drawn with a
                            // placeholder fill, and stays tappable; onSingleTapUp trims it back to
                            // empty for the input.
                            if (TextUtils.isEmpty(s)) {
                                s = " ";
                            }
                            item.text = s;
                            notifyChanged();
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * The layout must not be null, because its useTemplates is read before the null check. Unlike
     * the two-argument overload, this one does not set currentLayout.
     */
    public void setLayout(SplicingLayout layout) {
        useTemplates = layout.useTemplates;
        this.layout = layout;
        boolean isEditable = false;

        if (layout != null) {
            for (CoverText coverText : layout.coverTexts) {
                if (coverText != null && coverText.selectable) {
                    isEditable = true;
                    break;
                }
            }
        }

        // Cancelling first means each call restarts the highlight animation instead of stacking a
        // second animator.
        if (animator != null) {
            animator.cancel();
            animating = false;
        }

        // The animator runs only when at least one cover text is selectable. It counts from 0 to
        // 120 over one second, linearly, and is repeated once, so the full run lasts two seconds.
        if (isEditable && !animating) {
            animator = ValueAnimator.ofInt(0, 120);
            if (animator.isRunning()) {
                return;
            }
            animator.setDuration(1000);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(1);
            animator.addUpdateListener(new AlphaUpdateListener(this));
            animator.addListener(new FadeAnimatorListener(this));
            animator.start();
        }
    }

    @Override
    public int getCornerRadius() {
        return 0;
    }

    @Override
    public int getLayerType() {
        return 3;
    }

    @Override
    public PipelineRequest getEditInfo() {
        return null;
    }

    @Override
    public boolean updateBounds(RectF contentBounds, RectF frameBounds, RectF margins, boolean mirrored) {
        if (contentBounds != null && layoutBounds != null) {
            layoutBounds.set(contentBounds);
        }
        super.updateBounds(contentBounds, frameBounds, margins, mirrored);
        return false;
    }

    @Override
    public void onPageChanged(int index) {

    }

    @Override
    public void onGestureEnd() {

    }

    @Override
    public void onTouchCancel(MotionEvent event) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onItemSelected(RotateGesture gesture) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Reports scrolls as handled while doing nothing with them; every other gesture callback here
     * returns false or is empty.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public int getMinHeight() {
        return 0;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // Containment uses strict comparisons, so a tap exactly on a rectangle's edge does not
        // match.
        float x = event.getX(), y = event.getY();
        HitResult hit = null;
        if (hitAreas != null) {
            // For each area, the cover-text rectangle is tested before the image-text rectangle,
            // and the loop stops at the first area that contains the point.
            for (int i = 0; i < hitAreas.size(); i++) {
                RectF bounds = hitAreas.get(i).textRect;
                if (bounds != null && x > bounds.left && x < bounds.right && y > bounds.top && y < bounds.bottom) {
                    hit = hitAreas.get(i);
                    break;
                }
                RectF imageRect = hitAreas.get(i).imageRect;
                if (imageRect != null && x > imageRect.left && x < imageRect.right && y > imageRect.top && y < imageRect.bottom) {
                    hit = hitAreas.get(i);
                    break;
                }
            }
        }
        // Assigned even when nothing matched, so a tap on empty space clears the previous
        // selection.
        selectedCell = hit;

        boolean selected = false;
        if (selectedCell != null) {
            ImageTextItem imageText = selectedCell.imageText;
            CoverText coverText = selectedCell.coverText;
            // Cover texts open the input only when they are selectable; image texts have no such
            // check. Both branches require a listener.
            if (listener != null && coverText != null && coverText.selectable) {
                maxInputLength = coverText.maxLength;
                maxTextLength = maxInputLength;
                PhotoEditorActivity activity = ((TextTapHandler) listener).activity;
                // An open splicing panel is closed and the menu refreshed so that the text input
                // can take its place.
                if (activity.splicingFragment != null) {
                    activity.closeSplicingFragment(activity.splicingFragment);
                    activity.splicingFragment = null;
                    activity.editorFragment.refreshMenu();
                }
                int maxLength = coverText.maxLength;
                String text = coverText.text;
                // The counter always starts at zero, whatever the length of the current text.
                activity.textCountView.setText("0/" + maxLength);
                // The length filter also applies to the setText call below, so a longer stored
                // text shows cut to maxLength; that is why the caret is placed at maxLength in
                // that case.
                activity.textInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                activity.textInputLayout.setAlpha(1.0f);
                activity.textInputLayout.setVisibility(View.VISIBLE);
                activity.textCountView.setVisibility(View.VISIBLE);
                activity.bottomMenu.setVisibility(View.GONE);
                activity.textInput.setText("" + text);
                activity.textInput.setHint(text);
                activity.textInput.setMaxLines(1);
                activity.textInput.setSingleLine(true);
                // Any failure while placing the caret is ignored, so the input still opens.
                try {
                    if (text.length() <= maxLength) {
                        activity.textInput.setSelection(text.length());
                    } else {
                        activity.textInput.setSelection(maxLength);
                    }
                } catch (Exception ignored) {
                }
                // 按数据类型切换输入法类型
                int dataType = coverText.dataType;
                // The cover text's dataType picks the keyboard type: 2 and 3 each have their own
                // input type, and every other value uses the plain one.
                if (dataType == 2) {
                    activity.textInput.setInputType(4);
                } else if (dataType == 3) {
                    activity.textInput.setInputType(16);
                } else {
                    activity.textInput.setInputType(1);
                }
                activity.textInput.setFocusable(true);
                activity.textInput.setFocusableInTouchMode(true);
                activity.textInput.requestFocus();
                activity.inputMethodManager.showSoftInput(activity.textInput, 0);
                // When the blur operate panel is open, it is hidden, any text sticker edit is
                // cancelled, and the activity's operateFragment is cleared so that only the text
                // input stays active.
                OperateFragment3 operateFragment = activity.blurFragment2;
                if (operateFragment != null) {
                    activity.hideOperateFragment(operateFragment);
                    TextLayer textStickerLayer = activity.textLayer;
                    if (textStickerLayer != null) {
                        textStickerLayer.cancelEdit();
                    }
                    activity.operateFragment = null;
                }
            } else if (listener != null && imageText != null) {
                maxInputLength = imageText.maxLength;
                maxTextLength = maxInputLength;
                PhotoEditorActivity activity = ((TextTapHandler) listener).activity;
                SplicingFragment splicingFragment = activity.splicingFragment;
                if (splicingFragment != null) {
                    activity.closeSplicingFragment(splicingFragment);
                    activity.splicingFragment = null;
                    activity.editorFragment.refreshMenu();
                }
                int maxLength = imageText.maxLength;
                // Trimming turns the single space that updateSelectedText stores for an empty
                // image text back into an empty input.
                String text = imageText.text.trim();
                activity.textCountView.setText("0/" + maxLength);
                activity.textInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                activity.textInputLayout.setAlpha(1.0f);
                activity.textInputLayout.setVisibility(View.VISIBLE);
                activity.textCountView.setVisibility(View.VISIBLE);
                activity.bottomMenu.setVisibility(View.GONE);
                activity.textInput.setText("" + text);
                activity.textInput.setHint(text);
                activity.textInput.setMaxLines(1);
                activity.textInput.setSingleLine(true);
                try {
                    if (text.length() <= maxLength) {
                        activity.textInput.setSelection(text.length());
                    } else {
                        activity.textInput.setSelection(maxLength);
                    }
                } catch (Exception ignored) {
                }
                activity.textInput.setFocusable(true);
                activity.textInput.setFocusableInTouchMode(true);
                activity.textInput.requestFocus();
                activity.inputMethodManager.showSoftInput(activity.textInput, 0);
                OperateFragment3 operateFragment = activity.blurFragment2;
                if (operateFragment != null) {
                    activity.hideOperateFragment(operateFragment);
                    TextLayer textStickerLayer = activity.textLayer;
                    if (textStickerLayer != null) {
                        textStickerLayer.cancelEdit();
                    }
                    activity.operateFragment = null;
                }
            }
            // True whenever any area was hit, even when no input was opened because of a missing
            // listener or a non-selectable cover text.
            selected = true;
        }

        // A redraw is requested on every tap, so a selection change or a cleared selection shows
        // at once.
        notifyChanged();
        return selected;
    }

    @Override
    public void draw(Canvas canvas) {
        // In template mode the set drawable fills the view, and the per-cell decorations below are
        // skipped.
        if (useTemplates) {
            if (this.drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) this.drawable).getBitmap();
                if (this.drawMatrix != null) {
                    float bw = bitmap.getWidth();
                    float bh = bitmap.getHeight();
                    // Although named centerX and centerY, these hold the full view width and
                    // height.
                    float centerX = getViewWidth();
                    float centerY = getViewHeight();
                    float sc;
                    float sx = 0.0f;
                    float sy = 0.0f;
                    // Center-crop fit. When the bitmap is relatively wider than the view, it is
                    // scaled to the view height and centered across; otherwise it is scaled to the
                    // width and centered down. For example, 2000×1000 into a 1000×1000 view gives
                    // scale 1 and a left shift of -500, cropping 500 pixels from each side.
                    if (bw * centerY > centerX * bh) {
                        sc = centerY / bh;
                        sx = (centerX - bw * sc) * 0.5f;
                    } else {
                        sc = centerX / bw;
                        sy = (centerY - bh * sc) * 0.5f;
                    }
                    float dx = centerX / 2f - centerX / 2f;
                    float dy = centerY / 2f - centerY / 2f;

                    float centerTransitionX = dx + sx;
                    float centerTransitionY = dy + sy;
                    drawMatrix.reset();
                    drawMatrix.setScale(sc, sc);
                    // The translation is rounded to whole pixels after scaling, so the bitmap
                    // lands on the pixel grid.
                    drawMatrix.postTranslate(Math.round(centerTransitionX), Math.round(centerTransitionY));
                    RectF dst = new RectF();
                    if (drawableBounds != null) {
                        drawMatrix.mapRect(dst, drawableBounds);
                    }
                }
                canvas.drawBitmap(bitmap, drawMatrix, borderPaint);
            } else if (this.drawable instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                Bitmap bitmap = ((com.bumptech.glide.load.resource.gif.GifDrawable) this.drawable).getFirstFrame();
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, null, this.drawableBounds, borderPaint);
                }
            } else {
                // With no bitmap or GIF set, the view is filled with the white border paint.
                canvas.drawRect(0, 0, getViewWidth(), getViewHeight(), borderPaint);
            }
        }

        if (hitAreas != null) {
            // Cleared on every pass so rectangles from an earlier layout or size cannot answer
            // taps.
            hitAreas.clear();
        }
        if (layout != null && !useTemplates) {
            // originBounds is captured here on the first non-template draw; the cover-text pass
            // does the same for template mode.
            if (originBounds.width() == 0.0f) {
                originBounds.set(layoutBounds);
            }
            List<CoverImage> coverImages = layout.coverImages;
            float layoutWidth = layout.layoutWidth;
            // 1. 创建图片元素
            if (coverImages != null && coverImages.size() > 0) {
                // Only the first cover image is drawn as the background picture. The cell
                // decorations below come from each cell's own coverImage and run whenever that
                // first entry is not null, even when it is disabled.
                CoverImage firstImage = coverImages.get(0);
                if (firstImage != null && firstImage.enabled) {
                    String imagePath = "editor_splicing/layouts2/" + firstImage.layoutName;
                    float top = firstImage.offsetTop;
                    Bitmap bitmap = EditorUtils.loadBitmapFromAssets(assets, imagePath);
                    String anchor = firstImage.anchor;
                    float ratio = layoutBounds.width() / layoutWidth;
                    if (bitmap != null) {
                        bitmapBounds.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                        // By default the picture is centered across the layout: with a width of
                        // 540, a bitmap of 800 and a ratio of 0.5, left is 270 - 200 = 70. Any
                        // other anchor uses offsetLeft as given, without scaling, while offsetTop
                        // is always scaled.
                        float centerX = layoutBounds.centerX() - ((bitmap.getWidth() * ratio) / 2f);
                        float offsetTop = top * ratio;
                        float left = centerX;
                        if (!"center".equals(anchor)) {
                            left = firstImage.offsetLeft;
                        }
                        bitmapMatrix.reset();
                        bitmapMatrix.setScale(ratio, ratio);
                        bitmapMatrix.postTranslate(left, offsetTop);
                        canvas.drawBitmap(bitmap, bitmapMatrix, borderPaint);
                    }
                }
                // 2. 创建底纹/背景，创建文字
                if (firstImage != null) {
                    float ratio = layoutBounds.width() / layoutWidth;
                    if (cells != null) {
                        for (int i = 0, count = cells.size(); i < count; i++) {
                            EditorLayer layer = cells.get(i);
                            CoverImage cellImage = layer.coverImage;
                            RectF cellBound = layer.bounds;
                            // 使用拼图模板时重新计算cellBound的坐标
                            if (useTemplateLayout) {
                                templateScale = layoutBounds.width() / layer.baseWidth;
                                Matrix matrix = new Matrix();
                                matrix.setScale(templateScale, templateScale);
                                RectF newRectF = new RectF();
                                matrix.mapRect(newRectF, cellBound);
                                cellBound = newRectF;
                            }
                            List<ImageCoverItem> imageItems = cellImage.imageItems;
                            List<ImageTextItem> textItems = cellImage.textItems;
                            // First pass over the cell's texts: only items with a lineAnchor are
                            // used here, and those are drawn as lines rather than text.
                            for (ImageTextItem item : textItems) {
                                String lineAnchor = item.lineAnchor;
                                if (TextUtils.isEmpty(lineAnchor)) {
                                    continue;
                                }
                                // 第一个cell左侧贯穿到最后一个cell的竖线
                                if (i == 0 && "allLeft".equals(lineAnchor)) {
                                    float v;
                                    // In template mode the line's bottom is the accumulated height
                                    // of all cells before the last one plus that text's scaled y.
                                    // Otherwise it is the last cell's top plus the same y. It
                                    // falls back to 0 when the last cell has no texts.
                                    if (useTemplateLayout) {
                                        List<ImageTextItem> lastList = cells.get(count - 1).coverImage.textItems;
                                        if (lastList != null && lastList.size() > 0) {
                                            v = lastList.get(0).y * ratio;
                                            float offset = sumCellHeights(layoutBounds.width(), count - 1) + v;
                                            v = offset;
                                        } else {
                                            v = 0f;
                                        }
                                    } else {
                                        RectF lastCell = cells.get(count - 1).bounds;
                                        List<ImageTextItem> lastList = cells.get(count - 1).coverImage.textItems;
                                        if (lastList != null && lastList.size() > 0) {
                                            v = lastList.get(0).y * ratio;
                                            v = (float) lastCell.top + v;
                                        } else {
                                            v = 0f;
                                        }
                                    }

                                    float top = (float) item.y * ratio;
                                    float left = (float) item.x * ratio;
                                    // The bar width is the item size scaled by ratio and read as
                                    // dp, then converted to pixels.
                                    float width = EditorUtils.dpToPixels(context, (item.size * ratio));
                                    // 画线
                                    highlightPaint.setColor(Color.parseColor(item.color));
                                    canvas.drawRect(left, top, width + left, v, highlightPaint);
                                }
                            }

                            // 3. icon
                            for (ImageCoverItem imageCoverItem : imageItems) {
                                if (TextUtils.isEmpty(imageCoverItem.condition)) {
                                    String asset = imageCoverItem.asset;
                                    if (TextUtils.isEmpty(asset)) {
                                        continue;
                                    }
                                    String testPath = "editor_splicing/layouts2/" + asset;
                                    Bitmap iconBitmap = EditorUtils.loadBitmapFromAssets(assets, testPath);
                                    if (iconBitmap == null) {
                                        continue;
                                    }
                                    // The icon is drawn at ratio scale, so its on-screen size is
                                    // the bitmap size times ratio.
                                    float w = iconBitmap.getWidth() * ratio;
                                    float h = iconBitmap.getHeight() * ratio;
                                    float left = 0, top = 0;

                                    String cellAnchor = imageCoverItem.position;
                                    float offsetY = imageCoverItem.offsetY * ratio;
                                    float offsetX = imageCoverItem.offsetX * ratio;
                                    float inset = imageCoverItem.inset * ratio;
                                    // icon在cell中的位置
                                    if ("left".equals(cellAnchor)) {
                                        // Centers the icon in the strip left of the cell: with a
                                        // cell left of 100 and an icon width of 40, left is 30 and
                                        // the icon spans 30 to 70.
                                        left = ((cellBound.left - w) / 2f) + offsetX;
                                        top = (useTemplateLayout ? sumCellHeights(layoutBounds.width(), layer.index) : cellBound.top) + offsetY;
                                        RectF iconBound = new RectF(left, top, left + w, top + h);
                                    } else if ("right".equals(cellAnchor)) {
                                        // 剩余空间的居中
                                        float free = layoutBounds.width() - cellBound.right;
                                        float space = (free - w) / 2f;
                                        left = cellBound.right + space + offsetX - inset;
                                        top = (useTemplateLayout ? sumCellHeights(layoutBounds.width(), layer.index) : cellBound.top) + offsetY;
                                        RectF iconBound = new RectF(left, top, left + w, top + h);
                                    } else if ("leftAngleTop".equals(cellAnchor)) {
                                        // The icon is centered on the cell's top-left corner.
                                        left = (cellBound.left - (w / 2f));
                                        top = (useTemplateLayout ? sumCellHeights(layoutBounds.width(), layer.index) : cellBound.top) - (h / 2f);
                                        RectF iconBound = new RectF(left, top, left + w, top + h);
                                    } else if ("rightAngleTop".equals(cellAnchor)) {
                                        left = (cellBound.right - (w / 2f)) + offsetX - inset;
                                        top = (useTemplateLayout ? sumCellHeights(layoutBounds.width(), layer.index) : cellBound.top) - (h / 2f) + offsetY;
                                        RectF iconBound = new RectF(left, top, left + w, top + h);
                                    } else if ("leftBottom".equals(cellAnchor)) {
                                        left = cellBound.left;
                                        //  使用模板时需要计算之前cell的累计高度
                                        if (useTemplateLayout) {
                                            float value = sumCellHeights(layoutBounds.width(), layer.index);
                                            // The cell's top plus its height places the icon at
                                            // the cell's bottom edge.
                                            top = value + getCellHeight(layoutBounds.width(), layer.index);
                                        } else {
                                            top = cellBound.bottom;
                                        }
                                        RectF iconBound = new RectF(left, top, left + w, top + h);
                                    } else if ("rightBottom".equals(cellAnchor)) {
                                        left = cellBound.right - (w / 2f);
                                        //  使用模板时需要计算之前cell的累计高度
                                        if (useTemplateLayout) {
                                            float value = sumCellHeights(layoutBounds.width(), layer.index);
                                            top = value + getCellHeight(layoutBounds.width(), layer.index);
                                        } else {
                                            // Outside template mode, this icon is centered
                                            // vertically on the bottom edge; in template mode its
                                            // top sits on that edge.
                                            top = cellBound.bottom - (h / 2f);
                                        }
                                        RectF iconBound = new RectF(left, top, left + w, top + h);
                                    } else if ("leftTop".equals(cellAnchor)) {
                                        left = cellBound.left + offsetX;
                                        // The icon sits just above the cell's top edge, one icon
                                        // height up, plus offsetY.
                                        top = (useTemplateLayout ? sumCellHeights(layoutBounds.width(), layer.index) : cellBound.top) - h + offsetY;
                                        RectF iconBound = new RectF(left, top, left + w, top + h);
                                    } else if ("rightTop".equals(cellAnchor)) {
                                        left = cellBound.right;
                                        top = (useTemplateLayout ? sumCellHeights(layoutBounds.width(), layer.index) : cellBound.top) + offsetY;
                                        RectF iconBound = new RectF(left, top, left + w, top + h);
                                    } else if ("topCenter".equals(cellAnchor)) {
                                        left = cellBound.left;
                                        top = (useTemplateLayout ? sumCellHeights(layoutBounds.width(), layer.index) : cellBound.top) + offsetY;
                                        RectF iconBound = new RectF(left, top - h, left + w, top);
                                    }
                                    // Scale then translate, so (left, top) is the icon's top-left
                                    // corner in view pixels.
                                    iconMatrix.reset();
                                    iconMatrix.setScale(ratio, ratio);
                                    iconMatrix.postTranslate(left, top);
                                    canvas.drawBitmap(iconBitmap, iconMatrix, borderPaint);
                                }
                            }

                            // 4. 文字、组图文字
                            for (ImageTextItem item : textItems) {
                                // Third pass: plain texts, meaning items without a lineAnchor.
                                // Empty texts are skipped, but a text made only of spaces is kept
                                // and given a placeholder frame.
                                if (TextUtils.isEmpty(item.lineAnchor)) {
                                    String text = item.text;
                                    if (TextUtils.isEmpty(text)) {
                                        continue;
                                    }
                                    String align = item.align;
                                    String color = item.color;
                                    // The item size is scaled by ratio and treated as sp before
                                    // conversion to pixels.
                                    float size = EditorUtils.spToPixels(context, (item.size * ratio));
                                    String fontName = item.font;
                                    int dataType = item.dataType;

                                    float width = item.width * ratio;
                                    redTextPaint.setTextSize(size);
                                    Typeface typeface = loadTypeface(fontName);
                                    redTextPaint.setTypeface(typeface);
                                    redTextPaint.setColor(Color.parseColor(color));
                                    // An unedited date item gets the current month abbreviation,
                                    // day and year. The result is stored back into the item, so it
                                    // is regenerated on every draw until the user edits it.
                                    if (2 == dataType && !item.edited) {
                                        Calendar calendar = Calendar.getInstance();
                                        int currentYear = calendar.get(Calendar.YEAR);
                                        String month = EditorUtils.getCurrentMonthAbbrev();
                                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                                        text = month + "." + day + " ," + currentYear;
                                        item.text = text;
                                    }
                                    float textWidth = EditorUtils.measureTextWidth(redTextPaint, text);
                                    // Blank text has no measurable width, so the scaled item width
                                    // is used instead, which keeps a placeholder frame the user
                                    // can tap.
                                    float measureWidth = !TextUtils.isEmpty(text.trim()) ? textWidth : width;
                                    float x = item.x * ratio;
                                    float y = item.y * ratio;
                                    float height = item.height * ratio;
                                    String originAnchor = item.anchor;
                                    RectF textFrame = new RectF();
                                    if ("left".equals(originAnchor)) {
                                        float topHeight = useTemplateLayout ? sumCellHeights(layoutBounds.width(), layer.index) : cellBound.top;
                                        topHeight += y;
                                        // A "left" frame spans from x to the cell's left edge and
                                        // is centered on the cell's top plus y.
                                        textFrame.set(x, topHeight - (height / 2f), cellBound.left, topHeight + (height / 2f));
                                    } else if ("right".equals(originAnchor)) {
                                        float topHeight = useTemplateLayout ? sumCellHeights(layoutBounds.width(), layer.index) : cellBound.top;
                                        // A "right" frame spans from the cell's right edge to the
                                        // layout's right edge.
                                        textFrame.set(cellBound.right, topHeight - (height / 2f) + y, layoutBounds.right, topHeight + y + (height / 2f));
                                    } else if ("topCenter".equals(originAnchor)) {
                                        float topHeight = useTemplateLayout ? sumCellHeights(layoutBounds.width(), layer.index) : cellBound.top;
                                        float left = layoutBounds.centerX();
                                        float offsetX = measureWidth / 2f;
                                        topHeight += y;
                                        // Centered across the whole layout, with its bottom on the
                                        // line: a center of 270 and a measured width of 100 give
                                        // 220 to 320.
                                        textFrame.set(left - offsetX, topHeight - height, layoutBounds.centerX() + offsetX, topHeight);
                                    } else if ("leftTop".equals(originAnchor)) {
                                        float topHeight = useTemplateLayout ? sumCellHeights(layoutBounds.width(), layer.index) : cellBound.top;
                                        float left = cellBound.left;
                                        topHeight += y;
                                        textFrame.set(left + x, topHeight - height, left + measureWidth + x, topHeight);
                                    } else if ("rightTop".equals(originAnchor)) {
                                        float topHeight = useTemplateLayout ? sumCellHeights(layoutBounds.width(), layer.index) : cellBound.top;
                                        float left = cellBound.right;
                                        topHeight += y;
                                        // Right-aligned inside the cell: the frame ends x pixels
                                        // short of the cell's right edge.
                                        textFrame.set(left - x - measureWidth, topHeight - height, left - x, topHeight);
                                    } else if ("leftBottom".equals(originAnchor)) {
                                        float topHeight = cellBound.bottom;
                                        if (useTemplateLayout) {
                                            float value = sumCellHeights(layoutBounds.width(), layer.index);
                                            // In template mode the cell's bottom is computed from
                                            // accumulated heights, because the scaled cell
                                            // rectangle's bottom would not match the stacked
                                            // layout.
                                            topHeight = value + getCellHeight(layoutBounds.width(), layer.index);
                                        }
                                        float left = cellBound.left;
                                        topHeight += y;
                                        textFrame.set(left + x, topHeight - height, left + measureWidth + x, topHeight);
                                    } else if ("rightBottom".equals(originAnchor)) {
                                        float topHeight = cellBound.bottom;
                                        if (useTemplateLayout) {
                                            float value = sumCellHeights(layoutBounds.width(), layer.index);
                                            topHeight = value + getCellHeight(layoutBounds.width(), layer.index);
                                        }
                                        topHeight += y;
                                        float offsetX = cellBound.right - x;
                                        textFrame.set(offsetX - measureWidth, topHeight - height, offsetX, topHeight);
                                    } else if ("bottomCenter".equals(originAnchor)) {
                                        float topHeight = cellBound.bottom;
                                        if (useTemplateLayout) {
                                            float value = sumCellHeights(layoutBounds.width(), layer.index);
                                            topHeight = value + getCellHeight(layoutBounds.width(), layer.index);
                                        }
                                        float left = layoutBounds.centerX() - x;
                                        float offsetX = measureWidth / 2f;
                                        topHeight += y;
                                        // This frame hangs below the line, unlike the other
                                        // anchors, whose frames sit above it. An unknown anchor
                                        // leaves the frame empty at the origin.
                                        textFrame.set(left - offsetX, topHeight, layoutBounds.centerX() - x + offsetX, topHeight + height);
                                    }

                                    // "center" uses the frame's bottom as the baseline. The other
                                    // alignments use the vertical center, so glyphs sit mostly
                                    // above the middle of the frame.
                                    if ("left".equals(align)) {
                                        redTextPaint.setTextAlign(Paint.Align.LEFT);
                                        canvas.drawText(text, textFrame.left, textFrame.centerY(), redTextPaint);
                                    } else if ("right".equals(align)) {
                                        redTextPaint.setTextAlign(Paint.Align.RIGHT);
                                        canvas.drawText(text, textFrame.right, textFrame.centerY(), redTextPaint);
                                    } else if ("topCenter".equals(align)) {
                                        redTextPaint.setTextAlign(Paint.Align.CENTER);
                                        canvas.drawText(text, textFrame.centerX(), textFrame.centerY(), redTextPaint);
                                    } else if ("center".equals(align)) {
                                        redTextPaint.setTextAlign(Paint.Align.CENTER);
                                        canvas.drawText(text, textFrame.centerX(), textFrame.bottom, redTextPaint);
                                    } else {
                                        redTextPaint.setTextAlign(Paint.Align.CENTER);
                                        canvas.drawText(text, textFrame.centerX(), textFrame.centerY(), redTextPaint);
                                    }

                                    // Blank texts get a translucent fill so the user can see where
                                    // to tap; template-layout mode shows no fill.
                                    if (TextUtils.isEmpty(text.trim()) && !useTemplateLayout) {
                                        canvas.drawRect(textFrame, fillPaint);
                                    }
                                    // A hit area is added for every text drawn, blank ones
                                    // included, and uses the frame computed above.
                                    HitResult hitAreaIm = new HitResult();
                                    hitAreaIm.imageText = item;
                                    hitAreaIm.imageRect = textFrame;
                                    hitAreas.add(hitAreaIm);
                                }
                            }
                        }
                    }
                }
            }

        }
        // 覆盖层绘制
        if (drawableBounds != null && layout != null) {
            List<CoverText> coverTexts = layout.coverTexts;
            // Repeated here because the earlier capture is skipped in template mode.
            if (originBounds.width() == 0) {
                originBounds.set(layoutBounds);
            }

            if (coverTexts != null && context != null && hitAreas != null) {
                for (int i = 0; i < coverTexts.size(); i++) {
                    CoverText coverText = coverTexts.get(i);
                    if (coverText == null) {
                        continue;
                    }
                    String textColor = coverText.textColor;
                    String fontName = coverText.fontName;
                    float offsetY = (float) coverText.offsetY;
                    float placeholderSize = (float) coverText.placeholderSize;
                    String dateFormat = coverText.dateFormat;
                    String align = coverText.align;
                    int maxLength = coverText.maxLength;
                    int size = EditorUtils.spToPixels(context, coverText.textSize);

                    float x = (float) coverText.x;
                    float y = (float) coverText.y;
                    int dataType = coverText.dataType;
                    int maxWidth = coverText.maxWidth;
                    String text;
                    // Edited text is kept as typed. Unedited text depends on dataType: 2 is the
                    // current date in the item's dateFormat, 3 the month abbreviation, 4 the month
                    // name, and any other value the stored text. Generated values are written back
                    // on every draw.
                    if (coverText.edited) {
                        text = coverText.text;
                    } else {
                        if (dataType == 0) {
                            text = coverText.text;
                        } else if (dataType == 2) {
                            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                            text = sdf.format(new Date());
                            coverText.text = text;
                        } else if (dataType == 1) {
                            text = coverText.text;
                        } else if (dataType == 3) {
                            text = EditorUtils.getCurrentMonthAbbrev();
                            coverText.text = text;
                        } else if (dataType == 4) {
                            text = EditorUtils.getCurrentMonthName();
                            coverText.text = text;
                        } else {
                            text = coverText.text;
                        }
                    }

                    float ratio = (layoutBounds.width() / layout.layoutWidth);
                    Matrix matrix = new Matrix();
                    float[] dst = new float[2];
                    // In template mode the unscaled point is mapped through the bitmap fit matrix.
                    // Otherwise x and y are scaled by ratio and mapped through a fresh identity
                    // matrix, which leaves them unchanged.
                    if (useTemplates) {
                        matrix.set(drawMatrix);
                    } else {
                        x *= ratio;
                        y *= ratio;
                    }
                    matrix.mapPoints(dst, new float[]{x, y});
                    Typeface typeface = loadTypeface(fontName);
                    textPaint.setTypeface(typeface);
                    textPaint.setColor(Color.parseColor(textColor));
                    // 自行比例会影响屏幕显示大小，所以根据原始比例换算
                    float newScale = (originBounds.width() / layoutBounds.width());
                    textPaint.setTextSize(size / (newScale));
                    // Outside template mode dst[1] equals y, so textScale is 1; there, a y of 0
                    // gives 0/0 = NaN, and the int casts below turn that into 0. In template mode
                    // it is the fit scale plus the vertical shift divided by y.
                    float textScale = dst[1] / y;
                    int scaledOffsetY = (int) (offsetY * textScale);
                    // The placeholder width is kept as the text width only when the text is empty.
                    int textWidth = (int) (placeholderSize * textScale);

                    // 允许空时，使用标签宽度
                    if (!TextUtils.isEmpty(text)) {
                        textWidth = EditorUtils.measureTextWidth(textPaint, text);
                    }
                    // The compound assignment casts back to int, dropping any fraction.
                    maxWidth *= textScale;
                    // 超出最大宽度时截断并添加省略号
                    if (!TextUtils.isEmpty(text)) {
                        // Only edited, selectable, plain texts (dataType 0 or 1) are shortened.
                        // Generated dates and months are drawn at full width.
                        if (textWidth > maxWidth) {
                            if (dataType <= 1 && coverText.selectable) {
                                if (coverText.edited) {
                                    try {
                                        if (!TextUtils.isEmpty(text) && text.length() > 0) {
                                            // Prefixes are measured from the longest down. At the
                                            // first one that fits with at least 2 characters, the
                                            // text becomes that prefix minus its last character
                                            // plus "...". For example, if "abcd" of "abcdef" fits,
                                            // the result is "abc...". If only a single-character
                                            // prefix fits, the text is left as it was.
                                            for (int index = text.length(); index > 0; index--) {
                                                String substring = text.substring(0, index);
                                                int substringWidth = EditorUtils.measureTextWidth(textPaint, substring);
                                                if (substringWidth <= maxWidth) {
                                                    if (index > 1) {
                                                        text = text.substring(0, index - 1) + "" + "...";
                                                        break;
                                                    }
                                                }
                                            }
                                        }

                                    } catch (StringIndexOutOfBoundsException e) {
                                        if (!TextUtils.isEmpty(text) && text.length() > 0) {
                                            String substring = text.substring(0, 1);
                                            int charWidth = EditorUtils.measureTextWidth(textPaint, substring);
                                            int len = maxWidth / charWidth;
                                            len = Math.abs(len);
                                            if (len > maxLength) {
                                                len = maxLength;
                                            }
                                            text = text.substring(0, len) + "" + "...";
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Measured again so the hit rectangle matches the shortened text and not the
                    // original.
                    if (textWidth > maxWidth) {
                        textWidth = EditorUtils.measureTextWidth(textPaint, text);
                    }

                    // The rectangle spans from the baseline minus 1.5 × offset minus padding to
                    // the baseline minus half the offset plus padding. With dst[1] = 300, an
                    // offset of 40 and a padding of 10, that is 230 to 290, with the text drawn on
                    // the 280 baseline.
                    RectF textRect = new RectF();
                    if ("left".equals(align)) {
                        textPaint.setTextAlign(Paint.Align.LEFT);
                        textRect.set(dst[0], dst[1] - (scaledOffsetY * 1.5f) - textPadding, dst[0] + textWidth, dst[1] - scaledOffsetY / 2 + textPadding);
                    } else if ("right".equals(align)) {
                        textPaint.setTextAlign(Paint.Align.RIGHT);
                        textRect.set(dst[0] - textWidth, dst[1] - (scaledOffsetY * 1.5f) - textPadding,
                                dst[0], dst[1] - scaledOffsetY / 2 + textPadding);
                    } else {
                        textPaint.setTextAlign(Paint.Align.CENTER);
                        // Integer halving of the width can make the centered rectangle one pixel
                        // narrower than the text.
                        textRect.set(dst[0] - textWidth / 2, dst[1] - (scaledOffsetY * 1.5f) - textPadding,
                                dst[0] + textWidth / 2, dst[1] - scaledOffsetY / 2 + textPadding);
                    }

                    // Non-selectable cover texts also get hit areas; onSingleTapUp still selects
                    // them but opens no input for them.
                    HitResult at = new HitResult();
                    at.coverText = coverText;
                    at.textRect = textRect;
                    hitAreas.add(at);

                    if (coverText.selectable && showTextBorders) {
                        canvas.drawRect(textRect, fillPaint);
                        canvas.drawRect(textRect, dashPaint);
                    }

                    if (TextUtils.isEmpty(text) && !useTemplateLayout) {
                        canvas.drawRect(textRect, fillPaint);
                    }
                    // The baseline is the mapped point raised by half the scaled offset, the same
                    // value that sets the bottom of the hit rectangle.
                    canvas.drawText(text, dst[0], dst[1] - scaledOffsetY / 2, textPaint);
                }
            }
        }

    }

    @Override
    public void setDrawable(Object drawable) {
        // The argument must be a Drawable or null, otherwise the cast throws. A null drawable
        // keeps the previous drawableBounds.
        this.drawable = (Drawable) drawable;
        if (this.drawable != null) {
            // Bitmaps use their intrinsic size, GIFs cover the whole view but only once a first
            // frame exists, and any other drawable uses a copy of its current bounds.
            if (this.drawable instanceof BitmapDrawable) {
                this.drawableBounds = new RectF(0, 0, this.drawable.getIntrinsicWidth(),
                        this.drawable.getIntrinsicHeight());
            } else if (this.drawable instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                if (((com.bumptech.glide.load.resource.gif.GifDrawable) this.drawable).getFirstFrame() != null) {
                    this.drawableBounds = new RectF(0, 0, getViewWidth(), getViewHeight());
                }
            } else {
                this.drawableBounds = new RectF(this.drawable.copyBounds());
            }
        }
        // A redraw is requested on every call, including for null.
        notifyChanged();
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        // Produces {"LAYER":"SPLICING_COVER","PARAMS":{...}}. The view size, first-draw size and
        // flags are always written; uri and path are written only when set.
        writer.beginObject();
        writer.name("LAYER").value("SPLICING_COVER");

        writer.name("PARAMS");
        writer.beginObject();

        if (uri != null) {
            writer.name("URI").value(uri);
        }

        if (path != null) {
            writer.name("PATH").value(path.toString());
        }
        // 边缘背景是否自定义标识
        writer.name("CUSTOM_IMAGE").value(customImage);
        // 缩放比例
        writer.name("SCALE").value(scale);

        writer.name("WIDTH").value(getViewWidth());
        writer.name("HEIGHT").value(getViewHeight());

        // 是否使用拼板模板序列化
        writer.name("IsUseTemplates").value(useTemplates);
        // 图层高度(上限高度)
        writer.name("MaxHeight").value(maxHeight);
        if (originBounds != null) {
            writer.name("ORIGIN_WIDTH").value(originBounds.width());
            writer.name("ORIGIN_HEIGHT").value(originBounds.height());
        }
        // The layout id, texts, images and cells are written only when a layout with a cover-text
        // list is set. Each CoverText, CoverImage and cell writes its own object, in list order.
        if (layout != null && layout.coverTexts != null) {
            // origin_height is the current layout height, while ORIGIN_HEIGHT above is the height
            // captured on the first draw.
            writer.name("origin_height").value(layoutBounds.height());
            writer.name("splicingLayoutId").value(layout.id);
            writer.name("layoutWidth").value(layout.layoutWidth);

            List<CoverText> coverTexts = layout.coverTexts;
            if (coverTexts != null) {
                writer.name("splicingCoverText");
                writer.beginArray();
                for (CoverText text : coverTexts) {
                    text.serialize(writer);
                }
                writer.endArray();
            }

            // 序列化内容（文字/背景/底纹）
            List<CoverImage> coverImages = layout.coverImages;
            if (coverImages != null) {
                writer.name("splicingCoverImage");
                writer.beginArray();
                for (CoverImage coverImage : coverImages) {
                    coverImage.serialize(writer);
                }
                writer.endArray();
            }

            writer.name("splicingCoverElement");
            writer.beginArray();
            for (EditorLayer cover : cells) {
                cover.serialize(writer);
            }
            writer.endArray();
        }
        writer.endObject(); // params

        writer.endObject(); // splicinglayer
    }

    /**
     * Has no methods; the listener field uses it as its type, and onSingleTapUp casts it to
     * TextTapHandler.
     */
    public interface TextTapListener {
    }

    /** The cells as the editor's drag-to-swap reads them: the same list as cells. */
    public final List<EditorLayer> layers = cells;
    /** The cell picked first and the cell the finger is over while dragging to swap. */
    public EditorLayer activeLayer;
    public EditorLayer previousLayer;
    /**
     * Must be true for swapElements to do anything; every call clears it.
     */
    public boolean swapPending;
    public boolean scrollBlocked;

    /**
     * Exchanges the pictures of the picked cell and the cell it was dropped on; each cell is
     * bound again to the edit history of the picture it now shows. False when no swap is pending.
     */
    public boolean swapElements(PhotoEditorActivity activity) {
        // No swap happens unless a swap is pending and two distinct cells are set; this call also
        // clears the pending flag.
        if (!swapPending || activeLayer == null || previousLayer == null || activeLayer == previousLayer) {
            swapPending = false;
            return false;
        }
        EditorLayer a = activeLayer;
        EditorLayer b = previousLayer;
        // The picked cell's uri and source are saved before they are overwritten, so each cell
        // ends up with the other's uri and source.
        android.net.Uri uri = a.uri;
        app.crop.source.BitmapSource source = a.source;
        a.uri = b.uri;
        a.onResult(b.source);
        b.uri = uri;
        b.onResult(source);
        if (activity != null) {
            // Each cell is looked up by its new uri and bound to the store for the picture it now
            // shows; cells whose lookup returns null stay unbound.
            app.crop.source.ElementStore storeA = activity.loadImage(a.uri);
            app.crop.source.ElementStore storeB = activity.loadImage(b.uri);
            if (storeA != null) {
                storeA.bind(a);
            }
            if (storeB != null) {
                storeB.bind(b);
            }
        }
        // Only previousLayer is cleared; the picked cell remains in activeLayer.
        previousLayer = null;
        swapPending = false;
        notifyChanged();
        return true;
    }

    /** What the editor's text tap handler implements; a TextTapListener. */
    public interface Listener extends TextTapListener {
    }

    /** Restored from a save (its first-draw bounds come from the save). */
    public boolean locked;
    /** The first-draw bounds under the restore's name: the same object as originBounds. */
    public final RectF displayBounds = originBounds;
    /** The cover cells under the restore's name: the same list as cells. */
    public final List<EditorLayer> coverElements = cells;
    /** The longest text the tapped text takes, as the input counter reads it. */
    public int maxTextLength;
    /** The cells under the name the editor's splicing code reads: the same list as cells. */
    public final List<EditorLayer> elements = cells;
    /** The layout last set through setLayout, the cell spacing in view pixels, busy while loading. */
    public SplicingLayout currentLayout;
    public float spacing;
    public boolean isBusy;

    /** Takes the layout whose cover texts and icons this layer draws. */
    public void setLayout(SplicingLayout layout, boolean redraw) {
        // Unlike the single-argument setLayout, this one leaves useTemplates unchanged, starts no
        // animation and accepts null. It also records the layout in currentLayout, and redraws
        // only when asked.
        this.layout = layout;
        this.currentLayout = layout;
        if (redraw) {
            notifyChanged();
        }
    }
}
