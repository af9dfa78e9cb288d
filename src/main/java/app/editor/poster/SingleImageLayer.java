/*
 * Holds one photo and draws it into the editor view through displayMatrix, adding a vignette
 * overlay, a white-balance picker, and three focus-blur tools (circle, line, brush) whose handles,
 * strokes and magnifier box are painted in draw. onTouch moves touchX/touchY and the blur or
 * picker state. It then either queues a preview request to editorScreen (applyWhiteBalancePoint,
 * applyBlurParams) or hands blur settings to the activity's blur listener (applyBlurFilter), and
 * each handled event ends in notifyChanged so the host redraws. viewRect, displayBounds and
 * imageRect are shared by every coordinate mapping, so updateDisplayMatrix is rerun when any of
 * them, the bitmap or the crop config changes. A picture arrives through setDrawable, and the crop
 * panel previews its transform through onCropParamsChanged and submits the cut in
 * setCropActive(false).
 */
package app.editor.poster;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import androidx.core.util.Pair;

import app.filter.FocusFilter;
import photo.editor.core.filters.representation.FilterConfig;
import app.config.CropConfig;
import app.effect.option.CropMode;
import app.flip.FlipDirection;
import app.photos.core.filter.model.PathItem;
import app.photos.core.filter.model.TaggedPath;
import app.crop.CropDataModel;
import app.crop.CropResultState;
import app.crop.LayerTouchListener;
import app.crop.bounds.BoundsHelper;
import app.pipeline.PipelineCallback;
import app.pipeline.PipelineRequest;
import app.crop.source.BitmapSource;
import app.crop.source.ElementStore;
import app.collage.layer.BaseEditorLayer;
import app.collage.layer.EditorUtils;
import app.editor.contract.BlurListener;
import app.photos.editor.ui.main.contract.CurveDisplay;
import app.editor.contract.DoodleProvider;
import app.editor.contract.EditorScreen;
import app.editor.contract.EffectsSource;
import app.editor.contract.FilterProvider;
import app.util.DbUtil;
import app.gesture.RotateGesture;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.widget.CropControllerView;
import com.fenvaro.lib.photos.editor.widget.CurveView;
import app.crop.CropRenderer;
import app.crop.RenderContext;
import com.fenvaro.photos.imagefilters.ImageFilter;
import com.fenvaro.photos.imagefilters.ImageFilterBlurry;
import com.fenvaro.photos.imagefilters.ImageFilterWBalance;

import gallery.photo.albums.collage.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 单图编辑图层，处理暗角、白平衡取点、焦点模糊与画笔模糊等操作
 */

public class SingleImageLayer extends BaseLayer implements LayerTouchListener, EffectsSource, DoodleProvider, FilterProvider, CropControllerView.OnCropParamsChangeListener, CropRenderer {
    /**
     * Tag given to drawPath and to each finished brush stroke's path on ACTION_UP; paths started
     * on ACTION_DOWN carry a null tag until then.
     */
    private static final String DRAW_PATH_TAG = "single_data_path";

    /**
     * Holds a mutable copy of anchor.bitmap; draw refreshes it when it is missing or
     * anchor.changed is set, and recycles it when the blur output is gone.
     */
    public Bitmap editBitmap; // - 模糊滤镜输出图
    public CurveDisplay curveView; // - 调色曲线显示
    /**
     * Rebuilt from sourceBitmap on every brush-mode frame, then the strokes are erased from it so
     * the blurred editBitmap beneath shows through.
     */
    public Bitmap resultBitmap;
    /**
     * Shader over a copy of the composed frame, installed on shapeDrawable to paint the box that
     * follows the brush.
     */
    public BitmapShader bitmapShader; // - 材质调节，主要用于放大区域展示
    /**
     * Frame-sized snapshot of sourceBitmap through displayMatrix, made on the first brush frame
     * with a finger down and reused afterwards as the box's base.
     */
    public Bitmap firstSource;
    /**
     * Focus-blur settings filled by applyBlurParams; a new FocusParams built from it is what goes
     * into the preview request.
     */
    public FocusFilter.FocusParams queue;
    /**
     * draw reads its bitmap and changed flag in brush mode, so it must be set before toolMode 2 is
     * drawn; invalidateBlur can replace it with blurParams.
     */
    public ImageFilterBlurry.BlurryParams anchor; // - 模糊滤镜参数
    public EditorListener listener;
    public Uri imageUri;
    public Bitmap sourceBitmap;
    public BitmapSource bitmapSource;
    public BitmapSource pendingSource;
    public FlipDirection flipDirection;
    public int maxHeight;
    public int maxWidth;
    public ImageFilterWBalance.WBalanceParams wbParam;
    /**
     * Stroke in progress, in bitmap pixels; ACTION_DOWN in brush mode starts a new one and
     * ACTION_UP wraps it into a PathItem.
     */
    public TaggedPath tempPath;
    /**
     * Crop-panel transform previewed on the picture; null or an untouched config leaves plain
     * scaling in updateDisplayMatrix.
     */
    public CropConfig transformParams;
    public PipelineRequest galleryOrAssetObj;
    public Canvas resultCanvas;
    /**
     * Full image area in bitmap pixels, with its origin at 0,0.
     */
    public final RectF imageRect = new RectF(BoundsHelper.DEFAULT_RECT);
    /**
     * setBounds and updateBounds return this value, and toRequest sets it to false.
     */
    public boolean redrawEnabled = true; // - 初始化或是图层布局有变化，需要主动通知编辑页
    public boolean needBubbleEffect = false; // - 白平衡取点模式
    public float touchX = 0.0f;
    public float touchY = 0.0f;
    public int selectedColor = Color.WHITE;
    public final Matrix displayMatrix = new Matrix();
    /**
     * Equal to imageRect while nothing is zoomed; setDrawable and resetScreenBounds compare it
     * with imageRect or reset it to it.
     */
    public final RectF displayBounds = new RectF(BoundsHelper.DEFAULT_RECT); // - 显示区域在原图中的映射范围
    /**
     * While true, setBounds keeps viewRect as it is, and blur and brush points are shifted from
     * displayBounds back into full-image coordinates.
     */
    public boolean frozen = false;
    public VelocityTracker velocityTracker = null;
    public final RectF clipBounds = new RectF(BoundsHelper.DEFAULT_RECT);
    /**
     * Pixels the vignette reaches past viewRect on each side, so its edge falls outside the
     * picture.
     */
    public int vignetteInset = 2;
    public boolean vignetteShow = false;
    public int vignetteAlpha = 0;
    public int vignetteProgress = 100;
    public boolean focusEnabled = false;
    /**
     * False while a gesture is in progress; draw paints focus handles and the brush finger dot and
     * box only while it is false.
     */
    public boolean drawingIdle = true;
    public float downX = 0.0f;
    public float downY = 0.0f;
    public float focusRadius = 150.0f;
    /**
     * draw paints the brush composite only for 2 and handles only for 0 and 1; any other value
     * shows the plain picture with no handle.
     */
    public int toolMode = 0; // - 0 圆形模糊，1 线性模糊，2 画笔模糊
    public boolean zooming = false;
    public float zoomScale = 1.0f;
    public float pinchStartDistance = 1.0f;
    public boolean focusMoved = false;
    public int focusProgress = 90;
    /**
     * Stays finite because onTouch clamps rotateAngle to ±89.999 degrees before taking its
     * tangent.
     */
    public float k = 0.0f; // - 线性模糊直线斜率
    public float bubbleRadius = 20.0f;
    public boolean isCollide = false;
    public float rotateAngle = 0.0f;
    public float currentAngle = 0.0f;
    /**
     * Vertical half gap between the two linear-blur lines, set in applyBlurParams as focusRadius /
     * cos(rotateAngle); focusRadius 200 at 60 degrees gives 400, keeping the band 200 wide
     * measured at right angles to the lines.
     */
    public float deltaY = 0.0f;
    public int pathColor = Color.BLUE;
    public boolean tickVisible = false;
    public float focusCircleRadius = 3.0f;
    public float fitScaleX = 1.0f, fitScaleY = 1.0f, fitScale = 1.0f;
    public int singleWidth = 1920;
    public int singleHeight = 1920;
    /**
     * Finished brush strokes, erased out of the picture in draw and copied into anchor.paths by
     * applyBlurFilter.
     */
    public List<PathItem> strokes = new ArrayList<>();
    /**
     * Mirror of strokes that getUndoState counts; ACTION_UP refreshes it after each stroke and
     * clearEdits empties it.
     */
    public List<PathItem> committedStrokes = new ArrayList<>();
    /**
     * Set to committedStrokes.size() after each stroke and to 0 by clearEdits; getUndoState
     * compares it with that size.
     */
    public int pathCount = 0;
    public int pointSize = 22;
    public boolean invertBlur = false;
    public boolean useLinear = false;
    public boolean skipBlur = false;
    //放大镜位置矩阵
    public final Matrix matrix = new Matrix();
    /**
     * Half the side of the box shown beside the brush; the constructor sets it to 50dp and
     * magnifiedSize to twice that.
     */
    public int originalSize = 150;
    public int magnifiedSize = 150 * 2;
    public int brushMode = 0;
    /**
     * True places the box at the top right of the layer, false at the top left.
     */
    public boolean isLeft = true;
    public int blurMode = 0;
    /**
     * Chooses the tick dots per step in draw: 0 or 1 draw three rings, 2 the outer two, 3 only the
     * outermost.
     */
    public int magnifierStyle = 0;
    public int operation = 0;
    /**
     * Hides the focus hints 1.5 s after a circle or line gesture ends.
     */
    public ResetHandler resetHandler = new ResetHandler(this);
    /**
     * Set by setBounds and updateBounds; touch points, the vignette and every bitmap mapping are
     * measured against it.
     */
    public RectF viewRect = new RectF(); //- 界面刷新矩形
    public Paint strokePaint;
    public PaintFlagsDrawFilter pfd;
    public Drawable vignetteDrawable;
    public int scaledTouchSlop;
    public Paint dashPaint;
    public Paint fillPaint;
    public Paint handlePaint;
    public Paint brushPaint;
    public Paint pointPaint;
    /**
     * Live copy of the stroke being drawn, shown by draw until ACTION_UP moves the stroke into
     * strokes and resets this path.
     */
    public TaggedPath drawPath;
    public ShapeDrawable shapeDrawable;

    /** Focus-hint animation state, stepped by LayerAnimatorListener and StageUpdateListener. */
    public float progress;
    public int animationPhase;
    public boolean animating, transitioning;

    public interface EditorListener {
    }

    /**
     * Paints and sizes are built once here; focusRadius, bubbleRadius, focusCircleRadius and
     * pathColor come from resources, replacing their field defaults.
     */
    public SingleImageLayer(Context context, BaseEditorLayer baseEditorLayer) {
        super(context, baseEditorLayer);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        // Turns on anti-alias and bitmap filtering for every draw call once draw installs it on
        // the canvas.
        pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        vignetteDrawable = context.getResources().getDrawable(R.drawable.vignette_white);
        vignetteDrawable.setAlpha(vignetteAlpha);
        Resources resources = context.getResources();
        focusRadius = resources.getDimensionPixelOffset(R.dimen.editor_focus_radius_default);
        bubbleRadius = resources.getDimensionPixelOffset(R.dimen.editor_focus_rect_radius_default);
        focusCircleRadius = resources.getDimensionPixelOffset(R.dimen.editor_focus_animation_circle_radius);
        pathColor = context.getResources().getColor(R.color.editor_theme_color);
        scaledTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashPaint.setStrokeCap(Paint.Cap.ROUND);
        dashPaint.setStrokeJoin(Paint.Join.ROUND);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setColor(Color.WHITE);
        dashPaint.setStrokeWidth(3.0f);
        dashPaint.setPathEffect(new DashPathEffect(new float[]{20.0f, 20.0f, 20.0f, 20.0f, 20.0f}, 1.0f));

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStrokeWidth(3.0f);

        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setStrokeCap(Paint.Cap.ROUND);
        handlePaint.setStrokeJoin(Paint.Join.ROUND);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(Color.WHITE);
        handlePaint.setStrokeWidth(3.0f);

        brushPaint = new Paint();
        brushPaint.setAntiAlias(true);
        brushPaint.setDither(true);
        brushPaint.setStrokeWidth(pointSize);
        brushPaint.setFilterBitmap(true);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setAlpha(0);
        // With SRC_IN the result alpha is source alpha times destination alpha, and the source
        // alpha here is 0, so each stroke clears resultBitmap to transparent along its path.
        brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setColor(context.getResources().getColor(R.color.editor_point_color));
        pointPaint.setStrokeCap(Paint.Cap.ROUND);
        pointPaint.setStrokeJoin(Paint.Join.ROUND);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setStrokeWidth(pointSize + 5);
        // Semi-transparent fill (alpha 100 of 255) for the dot drawn under the finger in brush
        // mode.
        pointPaint.setAlpha(100);

        drawPath = new TaggedPath(DRAW_PATH_TAG);
        originalSize = EditorUtils.dpToPx(context, 50.0f);
        // The box side is twice originalSize so the touch point can sit at its center.
        magnifiedSize = originalSize * 2;
        shapeDrawable = new ShapeDrawable(new RectShape());
        shapeDrawable.setBounds(0, 0, magnifiedSize, magnifiedSize);
        matrix.setScale(1.0f, 1.0f);
    }

    /**
     * Builds displayMatrix, mapping bitmap pixels to view pixels. With isNewInstance false it
     * scales imageRect to viewRect: a 3000x4000 image in a 1080x1440 view scales by 0.36. With
     * true it scales displayBounds to fill the view, then shifts that region's top-left to the
     * origin: displayBounds left 500 at scale 0.72 gives a shift of -360.
     */
    public final void updateDisplayMatrix(boolean isNewInstance) {
        float offsetX = viewRect.width() / (isNewInstance ? displayBounds.width() : imageRect.width());
        float offsetY = viewRect.height() / (isNewInstance ? displayBounds.height() : imageRect.height());
        Matrix transformation = new Matrix();
        transformation.postScale(offsetX, offsetY);
        RectF bounds = new RectF();
        transformation.mapRect(bounds, imageRect);

        // Only a config that differs from the untouched state (cropped rect, mode, angle, flip or
        // stretch) replaces the plain scale with its own matrix, computed from the image rect and
        // its scaled bounds.
        if (transformParams != null && !(transformParams.cropRect.equals(transformParams.originalRect)
                && transformParams.mode == CropMode.ZERO
                && transformParams.angle == 0.0f
                && transformParams.flip == FlipDirection.NONE
                && transformParams.xStretch == 0
                && transformParams.yStretch == 0)) {
            transformation = transformParams.computeMatrix(imageRect, bounds);
        }

        // Matrix.set copies the values, so resetting transformation below leaves displayMatrix
        // alone.
        displayMatrix.set(transformation);
        // Where the picture shows in the view and at what scale (read by the double exposure).
        displayMatrix.mapRect(displayRect, imageRect);
        // The larger on-screen to bitmap ratio; 1 when imageRect has no width, which avoids a
        // division by zero.
        scale = imageRect.width() > 0 ? Math.max(displayRect.width() / imageRect.width(), displayRect.height() / imageRect.height()) : 1f;
        angle = transformParams != null ? transformParams.angle : 0f;
        cropConfig = transformParams;

        // The shift comes from displayBounds scaled alone and is applied after any crop transform.
        if (isNewInstance) {
            transformation.reset();
            transformation.postScale(offsetX, offsetY);
            transformation.mapRect(bounds, displayBounds);
            displayMatrix.postTranslate(-bounds.left, -bounds.top);
        }
    }

    /**
     * Straight-line distance between the first two pointers; the event must carry at least two,
     * which both callers ensure.
     */
    public final float getPointerSpacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        return (float) Math.sqrt(y * y + x * x);
    }

    /**
     * With false nothing changes. With true it unfreezes, and shows the whole image again only
     * when baseEditorLayer has a callback to tell.
     */
    public void resetScreenBounds(boolean animated) {
        if (animated) {
            frozen = false;
            if (baseEditorLayer != null && baseEditorLayer.callback != null) {
                displayBounds.set(imageRect);
                baseEditorLayer.callback.onBoundsChanged(imageRect, displayBounds, false);
            }
        }
    }

    /**
     * Turning the picker off redraws at once so the crosshair disappears; turning it on waits for
     * the next touch to draw.
     */
    public void setPreviewMode(boolean enabled) {
        this.needBubbleEffect = enabled;
        if (!enabled) {
            notifyChanged();
        }
    }

    @Override
    public void notifyChanged() {
        // With no baseEditorLayer nothing is redrawn.
        if (baseEditorLayer != null) {
            baseEditorLayer.notifyCallback();
        }
    }

    /**
     * 重置点/描边并清空画面操作栈
     */
    public int clearEdits() {
        // Acts only when there are strokes or a gesture is under way; clearing both lists and the
        // live path then makes getUndoState return 3, its value for an empty committedStrokes.
        if (strokes != null && strokes.size() > 0 || !drawingIdle) {
            pathCount = 0;
            strokes.clear();
            drawPath.reset();
            committedStrokes.clear();
            drawingIdle = true; // - 是否结束绘制， 控制删除那些指示标志效果
            notifyChanged();
        }

        return getUndoState();
    }

    @Override
    public PipelineRequest toRequest() {
        // From here on setBounds and updateBounds return false.
        redrawEnabled = false;
        CropResultState state = new CropResultState(CropDataModel.Preview, 1);
        state.uri = imageUri;
        state.layer = this;

        return state;
    }

    @Override
    public boolean setBounds(boolean instant, float l, float t, float r, float b, Matrix transformation, boolean memorable) {
        super.setBounds(instant, l, t, r, b, transformation, memorable);

        float width = r - l;
        float height = b - t;
        // While frozen the view size is kept, so the zoomed region stays mapped as it was;
        // memorable is passed on as updateDisplayMatrix's isNewInstance.
        if (!frozen) {
            viewRect.set(0f, 0f, width, height);
            if (sourceBitmap != null) {
                updateDisplayMatrix(memorable);
            }
        }

        return redrawEnabled;
    }

    /**
     * 返回当前按钮状态
     */
    public final int getUndoState() {
        // 3 when nothing is committed, 2 when pathCount equals the committed count, 1 when
        // pathCount is 0, otherwise 0. With 3 committed, pathCount 3 gives 2, 0 gives 1 and 1
        // gives 0.
        int size = committedStrokes.size();
        if (size == 0) {
            return 3;
        }
        if (pathCount == size) {
            return 2;
        }
        if (pathCount == 0) {
            return 1;
        }
        return 0;
    }

    public void onSourceLoaded() {
        // Lets draw use brush mode again; the bitmap is taken from the current source only when
        // one is set.
        skipBlur = false;
        if (bitmapSource != null) {
            sourceBitmap = bitmapSource.bitmap;
            notifyChanged();
        }
    }

    /**
     * 处理点的位置校正
     */
    public final void applyWhiteBalancePoint() {
        // Needs wbParam, sourceBitmap and baseEditorLayer set; the touch is first clamped into
        // viewRect so the picked point stays on the picture.
        if (wbParam != null) {
            if (touchX < viewRect.left) {
                touchX = viewRect.left;
            }

            if (touchX > viewRect.right) {
                touchX = viewRect.right;
            }

            if (touchY < viewRect.top) {
                touchY = viewRect.top;
            }

            if (touchY > viewRect.bottom) {
                touchY = viewRect.bottom;
            }

            Matrix transformation = new Matrix();
            float[] locations = new float[]{touchX, touchY};

            transformation.postScale(viewRect.width() / displayBounds.width(), viewRect.height() / displayBounds.height());
            RectF bounds = new RectF();
            transformation.mapRect(bounds, displayBounds);

            transformation.postTranslate(-bounds.left, -bounds.top);
            transformation.mapPoints(locations);

            // The picked pixel is the touch divided by the ratio of the scaled displayBounds to
            // the bitmap size: displayBounds 3000 wide shown 1080 wide over a 3000-pixel bitmap
            // gives 0.36, so touch x 540 becomes pixel 1500.
            float scaleX = bounds.width() / sourceBitmap.getWidth();
            float scaleY = bounds.height() / sourceBitmap.getHeight();
            locations[0] = touchX / scaleX;
            locations[1] = touchY / scaleY;

            wbParam.bounds.set(imageRect);

            // The int cast truncates toward zero, so 1499.9 becomes 1499.
            wbParam.locationX = (int) locations[0];
            wbParam.locationY = (int) locations[1];

            EditorScreen editorScreen = baseEditorLayer.editorScreen;
            if (editorScreen != null) {
                // Sent as a new WBalanceParams built from wbParam, the only filter in a preview
                // request for this image.
                Pair<Class<? extends ImageFilter>, ? extends FilterConfig> mode
                        = new Pair(ImageFilterWBalance.class, new ImageFilterWBalance.WBalanceParams(wbParam));
                CropResultState state = new CropResultState(CropDataModel.Preview, 2);
                state.uri = imageUri;

                state.setFilters(Collections.singletonList(mode));
                state.layer = this;
                editorScreen.setStyle(state);
            }
        }
    }

    /**
     * 模糊滤镜效果预览
     * @param isNewInstance 区分是否首次初始化模糊值。 初始化值的大小会影响模糊面积
     */
    public final void applyBlurParams(boolean isNewInstance) {
        // Does nothing without queue and sourceBitmap; the center is converted to bitmap pixels as
        // in applyWhiteBalancePoint.
        if (queue != null && sourceBitmap != null) {
            Matrix matrixTemp = new Matrix();

            float width = viewRect.width();
            float height = viewRect.height();
            float[] points = new float[]{touchX, touchY};

            matrixTemp.postScale(width / displayBounds.width(), height / displayBounds.height());
            RectF bounds = new RectF();
            matrixTemp.mapRect(bounds, displayBounds);

            matrixTemp.postTranslate(-bounds.left, -bounds.top);
            matrixTemp.mapPoints(points);

            if (isNewInstance) { // - 模糊半径一次初始化一次
                // A 1080x1440 view starts the radius at 216.
                focusRadius = Math.min(width, height) / 5.0f;
            }

            float scaleX = bounds.width() / sourceBitmap.getWidth();
            float scaleY = bounds.height() / sourceBitmap.getHeight();
            float locationX = touchX / scaleX;
            float locationY = touchY / scaleY;
            // When frozen the point is in the zoomed region's scale, so it is scaled by
            // displayBounds/imageRect and shifted by the region's offset: left 1000 and width 1000
            // over a 3000-wide image turns 750 into 1250; queue.scale keeps the larger ratio.
            if (frozen && imageRect != null) {
                float offsetX = displayBounds.width() / imageRect.width();
                float offsetY = displayBounds.height() / imageRect.height();
                locationX = locationX * offsetX + displayBounds.left;
                locationY = locationY * offsetY + displayBounds.top;
                queue.scale = Math.max(offsetX, offsetY);
            }

            queue.centerX = locationX;
            queue.centerY = locationY;

            // Linear mode sends the half gap deltaY as the radius, other modes send focusRadius;
            // both are divided by scaleX to go from view to bitmap pixels.
            if (toolMode == 1) {
                if (Math.abs(rotateAngle) == 90) {
                    deltaY = focusRadius;
                } else {
                    deltaY = (float) (focusRadius * 2.0f / Math.cos(rotateAngle * Math.PI / 180)) / 2;
                }
                queue.radius = deltaY / scaleX;
            } else {
                queue.radius = focusRadius / scaleX;
            }

            // Blur radius and progress are sent the same value.
            queue.blurRadius = queue.progress = focusProgress;
            queue.slope = k;
            queue.direction = flipDirection;

            EditorScreen editorScreen = baseEditorLayer.editorScreen;
            if (editorScreen != null) { // - 模糊滤镜应用
                Pair<Class<? extends ImageFilter>, ? extends FilterConfig> mode
                        = new Pair(FocusFilter.class, new FocusFilter.FocusParams(queue));
                CropResultState state = new CropResultState(CropDataModel.Preview, 2);
                state.uri = this.imageUri;

                state.setFilters(Collections.singletonList(mode));
                state.layer = this;

                editorScreen.setStyle(state);
            }
        }
    }

    /**
     * 模糊滤镜应用编辑
     */
    public final void applyBlurFilter() {
        // Does nothing without anchor and sourceBitmap; copies the layer's blur options and
        // current strokes into anchor, then hands anchor to the blur listener.
        if (anchor != null && sourceBitmap != null) {
            anchor.blurRadius = anchor.progress = focusProgress;
            anchor.invert = invertBlur;

            anchor.linear = useLinear;

            // The current stroke list replaces anchor.paths on every call, even when empty.
            if (strokes != null) {
                anchor.paths.clear();
                anchor.paths.addAll(strokes);
            }
            anchor.mode = blurMode;

            // listener is cast to PhotoEditorActivity here, so only that type can be installed
            // while this runs.
            if (listener != null) {
                BlurListener blurListener = ((PhotoEditorActivity) listener).blurListener;
                if (blurListener != null) {
                    blurListener.onBlurSelected(anchor);
                }
            }
        }
    }

    /**
     * 模糊滤镜，画笔控制
     * @param isFirstPoint 是否为第一个点。一次手势操作，每一次累加一个点
     */
    public final void updateDrawPath(boolean isFirstPoint) {
        // Needs sourceBitmap and tempPath set; the touch becomes bitmap pixels as in
        // applyBlurParams and is shifted into full-image coordinates while frozen.
        Matrix transformation = new Matrix();
        float width = viewRect.width();
        float height = viewRect.height();
        float[] points = new float[]{touchX, touchY};

        transformation.postScale(width / displayBounds.width(), height / displayBounds.height());
        RectF bounds = new RectF();
        transformation.mapRect(bounds, displayBounds);

        transformation.postTranslate(-bounds.left, -bounds.top);
        transformation.mapPoints(points);

        float scaleX = bounds.width() / sourceBitmap.getWidth();
        float scaleY = bounds.height() / sourceBitmap.getHeight();
        float locationX = touchX / scaleX;
        float locationY = touchY / scaleY;

        if (frozen && imageRect != null) {
            float offsetX = displayBounds.width() / imageRect.width();
            float offsetY = displayBounds.height() / imageRect.height();
            locationX = locationX * offsetX + displayBounds.left;
            locationY = locationY * offsetY + displayBounds.top;
        }

        // Both paths get the same point: tempPath becomes the stored stroke, drawPath is the live
        // preview.
        if (isFirstPoint) {
            tempPath.moveTo(locationX, locationY);
            drawPath.moveTo(locationX, locationY);
        } else {
            tempPath.lineTo(locationX, locationY);
            drawPath.lineTo(locationX, locationY);
        }
    }

    /**
     * 控制暗角滤镜效果
     * @param progress 100 及以下为黑色暗角，100 以上为白色暗角
     */
    public void setVignetteLevel(int progress) {
        // Integer maths: 100 gives black at alpha 0, 30 gives black at 255 - 76 = 179, 0 gives
        // 255; 150 gives white at 127 and 200 gives 255.
        vignetteProgress = progress;
        if (context != null) {
            if (progress <= 100) {
                vignetteDrawable = context.getResources().getDrawable(R.drawable.vignette_black);
                vignetteAlpha = 255 - 255 * progress / 100;
            } else {
                vignetteDrawable = context.getResources().getDrawable(R.drawable.vignette_white);
                vignetteAlpha = 255 * (progress - 100) / 100;
            }

            // A new drawable is loaded on each call, so the alpha goes onto the one just loaded.
            vignetteDrawable.setAlpha(vignetteAlpha);
        }

        // Redraws even without a context, when only vignetteProgress has changed.
        notifyChanged();
    }

    /**
     * Paints in order the picture (or the brush composite and its box), the vignette, the focus
     * handles and the picker, bitmap layers through displayMatrix and hints in view pixels.
     */
    @Override
    public void draw(Canvas canvas) {
        if (sourceBitmap != null) {
            canvas.setDrawFilter(pfd);
            // Brush mode reads anchor directly, so anchor must be set whenever toolMode is 2 and
            // skipBlur is off.
            if (toolMode == 2 && !skipBlur) { // - 画笔模糊
                Bitmap bitmapTemp = anchor.bitmap;
                // Grouping is (bitmap present and no copy yet) or anchor.changed; a changed anchor
                // whose bitmap is gone recycles the old copy.
                if (bitmapTemp != null && editBitmap == null || anchor.changed) {
                    if (bitmapTemp != null && !bitmapTemp.isRecycled()) {
                        editBitmap = bitmapTemp.copy(bitmapTemp.getConfig(), true);
                    } else if (editBitmap != null) {
                        editBitmap.recycle();
                        editBitmap = null;
                    }

                    if (anchor.changed) {
                        anchor.changed = false;
                    }
                }

                // A fresh copy each frame, since the strokes below erase pixels from it.
                resultBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);

                // The blur is drawn first and the cut picture over it, so blur shows only along
                // strokes; with invert on, no blur output or zero progress the plain picture is
                // drawn.
                if (editBitmap != null && drawPath != null && !invertBlur && focusProgress > 0) {
                    canvas.drawBitmap(editBitmap, displayMatrix, strokePaint);
                    resultCanvas = new Canvas(resultBitmap);

                    // Each stored stroke uses its own width, then the live path uses the current
                    // pointSize.
                    for (int index = 0, count = strokes.size(); index < count; index++) {
                        PathItem linePath = strokes.get(index);
                        brushPaint.setStrokeWidth(linePath.getSize());
                        resultCanvas.drawPath(linePath.getLinePath(), brushPaint);
                    }

                    brushPaint.setStrokeWidth(pointSize);
                    resultCanvas.drawPath(drawPath, brushPaint);
                    canvas.drawBitmap(resultBitmap, displayMatrix, strokePaint);
                    // During a gesture a dot marks the finger and a box shows the composed frame
                    // around it.
                    if (!drawingIdle) {
                        canvas.drawCircle(touchX, touchY, pointSize, pointPaint); // - 中心点击区域

                        if (firstSource == null) {
                            firstSource = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), displayMatrix, false);
                        }

                        // The box is painted from a copy of the snapshot with blur, cut picture
                        // and finger dot drawn on it, rescaled to the same size and tiled.
                        Bitmap firstSourceCopy = firstSource.copy(firstSource.getConfig(), true);
                        int width = firstSourceCopy.getWidth();
                        int height = firstSourceCopy.getHeight();
                        Canvas copiedCanvas = new Canvas(firstSourceCopy);
                        copiedCanvas.drawBitmap(editBitmap, displayMatrix, strokePaint);
                        copiedCanvas.drawBitmap(resultBitmap, displayMatrix, strokePaint);
                        copiedCanvas.drawCircle(touchX, touchY, pointSize, pointPaint); // - 中心点击区域

                        bitmapShader = new BitmapShader(Bitmap.createScaledBitmap(firstSourceCopy, width, height, true), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        shapeDrawable.getPaint().setShader(bitmapShader);

                        // The shader shift puts the touch pixel at (originalSize, originalSize),
                        // the box center: originalSize 150 and touch (400, 600) give a shift of
                        // (-250, -450). Near an edge the shift is pinned so the box shows the
                        // frame's edge.
                        if (touchX > originalSize && touchX < width - originalSize && touchY > originalSize && touchY < height - originalSize) { // 居中
                            matrix.setTranslate(originalSize - touchX, originalSize - touchY);
                        } else if (touchX < originalSize && touchY < originalSize) { // 左上
                            matrix.setTranslate(0, 0);
                        } else if (touchX < originalSize && touchY > height - originalSize) { // 左下
                            matrix.setTranslate(0, magnifiedSize - height);
                        } else if (touchX > width - originalSize && touchY < originalSize) { // 右上
                            matrix.setTranslate(magnifiedSize - width, 0);
                        } else if (touchX > width - originalSize && touchY > height - originalSize) { // 右下
                            matrix.setTranslate(magnifiedSize - width, magnifiedSize - height);
                        } else if (touchX < originalSize) { // 左
                            matrix.setTranslate(0, originalSize - touchY);
                        } else if (touchY < originalSize) { // 上
                            matrix.setTranslate(originalSize - touchX, 0);
                        } else if (touchY > height - originalSize) { // 底
                            matrix.setTranslate(originalSize - touchX, magnifiedSize - height);
                        } else if (touchX > width - originalSize) { // 右
                            matrix.setTranslate(magnifiedSize - width, originalSize - touchY);
                        }

                        // Touching the top-left corner area sends the box to the top right, the
                        // top-right area sends it to the top left; elsewhere it stays put.
                        if (touchX < magnifiedSize && touchY < magnifiedSize) { // - 放大框显示区域控制
                            isLeft = true;
                        } else if (touchX > width - magnifiedSize && touchY < magnifiedSize) {
                            isLeft = false;
                        }

                        if (isLeft) {
                            shapeDrawable.setBounds(width - magnifiedSize, 0, width, magnifiedSize);
                        } else {
                            shapeDrawable.setBounds(0, 0, magnifiedSize ,magnifiedSize);
                        }

                        // ShapeDrawable draws its shape translated to its bounds, so the same
                        // shift works in either corner.
                        shapeDrawable.getPaint().getShader().setLocalMatrix(matrix);
                        shapeDrawable.draw(canvas);

                        // strokePaint is shared; its color, style and width are set again before
                        // each later use.
                        strokePaint.setColor(Color.WHITE);
                        strokePaint.setStyle(Paint.Style.STROKE);
                        strokePaint.setStrokeWidth(5);

                        if (isLeft) {
                            canvas.drawRect(getLayerWidth() - magnifiedSize, 0, width, magnifiedSize, strokePaint);
                        } else {
                            canvas.drawRect(0, 0, magnifiedSize, magnifiedSize, strokePaint);
                        }
                    }
                } else {
                    canvas.drawBitmap(sourceBitmap, displayMatrix, strokePaint);
                }
            } else {
                canvas.drawBitmap(sourceBitmap, displayMatrix, strokePaint);
            }

            // The vignette spans viewRect plus vignetteInset on every side.
            if (vignetteShow) {
                vignetteDrawable.setBounds((int) viewRect.left - vignetteInset, (int) viewRect.top - vignetteInset, (int) viewRect.right + vignetteInset, (int) viewRect.bottom + vignetteInset);
                vignetteDrawable.draw(canvas);
            }

            if (focusEnabled && !drawingIdle) { // - focusEnabled 整体控制模糊效果区域和提示区域绘制
                if (toolMode == 0) { // - 中心模糊效果
                    strokePaint.setStyle(Paint.Style.STROKE);
                    strokePaint.setColor(Color.WHITE);
                    strokePaint.setStrokeWidth(3.0f);
                    canvas.drawCircle(touchX, touchY, focusRadius, strokePaint);

                    if (tickVisible) { // - 绘制刻度指示
                        float radius = focusCircleRadius * 0.95f;
                        float radius2 = focusCircleRadius * 0.9f;
                        // 36 steps of 10 degrees make one full turn, so the canvas ends at its
                        // starting rotation and later drawing is unaffected.
                        for (int index = 1; index <= 36; index++) {
                            if (magnifierStyle == 1 || magnifierStyle == 0) {
                                canvas.drawCircle(touchX + focusRadius * 1.15f, touchY, focusCircleRadius, handlePaint);
                                canvas.drawCircle(touchX + focusRadius * 1.3f, touchY, radius, handlePaint);
                                canvas.drawCircle(touchX + focusRadius * 1.45f, touchY, radius2, handlePaint);
                            } else if (magnifierStyle == 2) {
                                canvas.drawCircle(touchX + focusRadius * 1.3f, touchY, radius, handlePaint);
                                canvas.drawCircle(touchX + focusRadius * 1.45f, touchY, radius2, handlePaint);
                            } else if (magnifierStyle == 3) {
                                canvas.drawCircle(touchX + focusRadius * 1.45f, touchY, radius2, handlePaint);
                            }

                            canvas.rotate(10, touchX, touchY);
                        }
                    }
                } else if (toolMode == 1) { // - 线性模糊效果
                    strokePaint.setStyle(Paint.Style.STROKE);
                    strokePaint.setColor(Color.WHITE);
                    strokePaint.setStrokeWidth(3.0f);
                    fillPaint.setAlpha(255);
                    canvas.drawCircle(touchX, touchY, bubbleRadius, fillPaint);
                    // onTouch clamps rotateAngle to ±89.999, so this matches a line at the clamp,
                    // drawn as two red verticals focusRadius either side of the center.
                    if (Math.abs(rotateAngle) == 89.999f) {
                        strokePaint.setColor(Color.RED);
                        canvas.drawLine(touchX - focusRadius, 0, touchX - focusRadius, viewRect.height(), strokePaint);
                        canvas.drawLine(touchX + focusRadius, 0, touchX + focusRadius, viewRect.height(), strokePaint);
                    } else {
                        strokePaint.setColor(Color.WHITE);

                        // Lines run from x 0 to twice the larger view side so they cross the whole
                        // view; startX is the line's y at x 0 (touchY - k·touchX), with the end y
                        // from DbUtil.lineY, and both lines sit deltaY above and below.
                        float lineDeltaY = Math.max(viewRect.width(), viewRect.height()) * 2.0f;
                        float startX = touchY - k * touchX;
                        float stopX = DbUtil.lineY(lineDeltaY, touchX, k, touchY);
                        canvas.drawLine(0, startX - deltaY, lineDeltaY, stopX - deltaY, strokePaint);
                        canvas.drawLine(0, startX + deltaY, lineDeltaY, stopX + deltaY, strokePaint);
                    }

                    if (tickVisible) {
                        // Thirty tick columns a thirtieth of the view width apart, with rows 1.15,
                        // 1.3 and 1.45 focusRadius above and below the center.
                        float interval = viewRect.width() / 30.0f;
                        float lineDeltaY2 = focusRadius * 1.15f;
                        float lineDeltaY3 = focusRadius * 1.3f;
                        float lineDeltaY4 = focusRadius * 1.45f;
                        float r1 = focusCircleRadius * 0.95f;
                        float r2 = focusCircleRadius * 0.9f;
                        for (int index = 1; index <= 30; index++) {
                            if (magnifierStyle == 1 || magnifierStyle == 0) {
                                canvas.drawCircle(index * interval, touchY - lineDeltaY2, focusCircleRadius, handlePaint);
                                canvas.drawCircle(index * interval, touchY - lineDeltaY3, r1, handlePaint);
                                canvas.drawCircle(index * interval, touchY - lineDeltaY4, r2, handlePaint);
                                canvas.drawCircle(index * interval, touchY + lineDeltaY2, focusCircleRadius, handlePaint);
                                canvas.drawCircle(index * interval, touchY + lineDeltaY3, r1, handlePaint);
                                canvas.drawCircle(index * interval, touchY + lineDeltaY4, r2, handlePaint);
                            } else if (magnifierStyle == 2) {
                                canvas.drawCircle(index * interval, touchY - lineDeltaY3, r1, handlePaint);
                                canvas.drawCircle(index * interval, touchY - lineDeltaY4, r2, handlePaint);
                                canvas.drawCircle(index * interval, touchY + lineDeltaY3, r1, handlePaint);
                                canvas.drawCircle(index * interval, touchY + lineDeltaY4, r2, handlePaint);
                            } else if (magnifierStyle == 3) {
                                canvas.drawCircle(index * interval, touchY - lineDeltaY4, r2, handlePaint);
                                canvas.drawCircle(index * interval, touchY + lineDeltaY4, r2, handlePaint);
                            }
                        }
                    }
                }
            }

            // A 40 px red cross on the touch point and a ring of radius 100 in selectedColor.
            if (needBubbleEffect) { // - 白平衡取点提示：十字与圆圈
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setColor(Color.RED);
                strokePaint.setStrokeWidth(3.0f);
                canvas.drawLine(touchX - 20.0f, touchY, touchX + 20.0f, touchY, strokePaint);
                canvas.drawLine(touchX, touchY - 20.0f, touchX, touchY + 20.0f, strokePaint);

                strokePaint.setColor(selectedColor);
                strokePaint.setStrokeWidth(15.0f);
                canvas.drawCircle(touchX, touchY, 100, strokePaint);
            }
        }
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        // Returning false leaves the touch to other handlers when neither picker nor focus tool is
        // on or no picture is loaded.
        if ((!needBubbleEffect && !focusEnabled) || sourceBitmap == null) {
            return false;
        }
        // Masking with 255 strips the pointer index, so secondary-pointer events match
        // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
        switch (event.getAction() & 255) {
            case MotionEvent.ACTION_DOWN:
                // In focus mode the center stays where it was; only the picker jumps to the
                // finger.
                if (!focusEnabled) {
                    touchX = event.getX();
                    touchY = event.getY();
                }
                downX = event.getX();
                downY = event.getY();
                // Grabbing the center needs the press within twice bubbleRadius of it: with 20, a
                // press 30 px away grabs, 50 px away rotates instead.
                if (toolMode == 1) { // - 判断是否按住中心点
                    double distanceX = Math.pow(downX - touchX, 2.0);
                    isCollide = (float) Math.sqrt(Math.pow(downY - touchY, 2.0) + distanceX) < bubbleRadius * 2.0f;
                    if (isCollide) {
                        fillPaint.setColor(pathColor);
                    } else {
                        fillPaint.setColor(Color.WHITE);
                    }
                } else if (toolMode == 2) {
                    this.tempPath = new TaggedPath(null);
                    touchX = event.getX();
                    touchY = event.getY();
                    updateDrawPath(true); // - 画笔层工作
                }
                drawingIdle = false;
                selectedColor = Color.WHITE;
                // One tracker serves all gestures and is cleared on each DOWN; ACTION_CANCEL
                // recycles it.
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                } else {
                    velocityTracker.clear();
                }
                velocityTracker.addMovement(event);
                if (needBubbleEffect) {
                    applyWhiteBalancePoint();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (needBubbleEffect) {
                    applyWhiteBalancePoint();
                } else if (focusEnabled) {
                    // Stores the stroke with the current pointSize, clears the live path, then
                    // tells the blur listener.
                    if (toolMode == 2) { // - 画笔模糊
                        PathItem linePath = new PathItem();
                        tempPath.tag = DRAW_PATH_TAG;
                        linePath.setLinePath(tempPath);
                        linePath.setSize(pointSize);
                        strokes.add(linePath);

                        drawPath.reset();

                        // committedStrokes follows strokes and pathCount moves to its end, so
                        // getUndoState reports 2 after each new stroke.
                        if (!committedStrokes.equals(strokes)) {
                            committedStrokes.clear();
                            committedStrokes.addAll(strokes);
                        }

                        pathCount = committedStrokes.size();

                        operation = 2;
                        if (listener != null) {
                            BlurListener blurListener = ((PhotoEditorActivity) listener).blurListener;
                            if (blurListener != null) {
                                blurListener.onBlurLevel(2);
                            }
                        }
                    } else {
                        fillPaint.setColor(Color.WHITE);

                        // Kept so the next rotation adds its angle to this one.
                        currentAngle = rotateAngle;
                        // After a pinch the blur was already applied during the moves.
                        if (zooming) {
                            zooming = false;
                        } else {
                            applyBlurParams(false);
                        }

                        // An earlier pending hide is dropped, so hints go 1.5 s after the latest
                        // release.
                        if (resetHandler != null) {
                            resetHandler.removeMessages(0);
                            resetHandler.sendEmptyMessageDelayed(0, 1500L);
                        }
                    }
                }
                drawingIdle = true;
                break;
            case MotionEvent.ACTION_MOVE: {
                // Counts as movement only past the system touch slop on either axis from the DOWN
                // point.
                boolean movement = Math.abs(event.getX() - downX) > scaledTouchSlop || Math.abs(event.getY() - downY) > scaledTouchSlop;
                if (!zooming) {
                    if (toolMode == 1) {
                        if (isCollide) {
                            touchX = event.getX();
                            touchY = event.getY();
                            // The dragged center is kept bubbleRadius inside the view on each
                            // side.
                            if (touchX <= bubbleRadius) {
                                touchX = bubbleRadius;
                            }

                            if (touchY <= bubbleRadius) {
                                touchY = bubbleRadius;
                            }

                            if (touchX > viewRect.width() - bubbleRadius) {
                                touchX = viewRect.width() - bubbleRadius;
                            }

                            if (touchY > viewRect.height() - bubbleRadius) {
                                touchY = viewRect.height() - bubbleRadius;
                            }
                        } else if (movement) {
                            float currentX = event.getX();
                            float currentY = event.getY();
                            // If the finger crosses to the other side of the center from where it
                            // went down, its x is pinned to the center's.
                            if (downX > touchX && currentX < touchX || downX < touchX && currentX > touchX) {
                                currentX = touchX;
                            }

                            // a, b and c are the sides of the triangle center, down, current; the
                            // law of cosines gives the angle at the center. Center (500,500), down
                            // (700,500), current (700,700): a 200, b 282.8, c 200, cosine 0.707,
                            // angle 45.
                            float a = (float) Math.hypot(touchX - downX, touchY - downY);
                            float b = (float) Math.hypot(touchX - currentX, touchY - currentY);
                            float c = (float) Math.hypot(currentX - downX, currentY - downY);

                            float cosA = (b * b + a * a - c * c) / (2f * b * a);
                            // Rounding can push the cosine just above 1, where acos returns NaN.
                            if (cosA >= 1.0f) {
                                cosA = 1.0f;
                            }

                            float angle = (float) Math.acos(cosA);

                            angle = (float) Math.toDegrees(angle);
                            // Negated once for a finger left of the center and once for a finger
                            // above the DOWN point.
                            if (currentX < touchX) {
                                angle = -angle;
                            }

                            if (currentY < downY) {
                                angle = -angle;
                            }

                            // Wraps beyond ±360, then clamps to ±89.999 so the tangent stays
                            // finite.
                            rotateAngle = currentAngle + angle;
                            if (rotateAngle > 360.0f) {
                                rotateAngle -= 360.0f;
                            }

                            if (rotateAngle < -360.0f) {
                                rotateAngle += 360.0f;
                            }

                            if (rotateAngle >= 89.999f) {
                                rotateAngle = 89.999f;
                            } else if (rotateAngle <= -89.999f) {
                                rotateAngle = -89.999f;
                            }

                            k = (float) Math.tan(rotateAngle * Math.PI / 180);
                            // Rotation writes queue.slope, so queue must be set while toolMode is
                            // 1.
                            queue.slope = k;
                        }
                    } else {
                        touchX = event.getX();
                        touchY = event.getY();
                    }
                }
                if (movement && drawingIdle) {
                    drawingIdle = false;
                }
                // The picker re-samples only when the tracked velocity in px per second is zero on
                // both axes, that is while the finger rests mid-drag.
                if (velocityTracker != null && movement && needBubbleEffect) {
                    velocityTracker.addMovement(event);
                    velocityTracker.computeCurrentVelocity(1000);
                    if (velocityTracker.getYVelocity() == 0.0f && velocityTracker.getXVelocity() == 0.0f) {
                        applyWhiteBalancePoint();
                    }
                }
                if (movement && focusEnabled) {
                    // Two-finger moves resize the focus: each adds (spacing change)·2/view width
                    // to zoomScale, clamped to 0.5–3, and the radius becomes width·zoomScale/5; in
                    // a 1080-wide view a 108 px spread takes 1.0 to 1.2 and the radius to 259.2.
                    if (event.getPointerCount() == 2 && toolMode != 2) {
                        float space = getPointerSpacing(event);
                        zoomScale += (space - pinchStartDistance) * 2.0f / viewRect.width();
                        if (zoomScale > 3.0f) {
                            zoomScale = 3.0f;
                        }

                        if (zoomScale < 0.5f) {
                            zoomScale = 0.5f;
                        }

                        if (zoomScale <= 3.0f && zoomScale >= 0.5f) {
                            focusRadius = viewRect.width() * zoomScale / 5.0f;
                        }

                        // Storing the new spacing makes each move add only its own change.
                        pinchStartDistance = space;

                        applyBlurParams(false);
                    } else if (event.getPointerCount() == 1 && !zooming) {
                        if (toolMode == 2) {
                            // A brush move with no stroke begun starts one here instead of
                            // extending it.
                            if (this.tempPath == null) {
                                tempPath = new TaggedPath(null); // - 画笔层工作
                                updateDrawPath(true);
                            } else {
                                updateDrawPath(false);
                            }
                        } else {
                            applyBlurParams(false);
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                // The next DOWN obtains a new tracker.
                drawingIdle = true;
                if (velocityTracker != null) {
                    velocityTracker.clear();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Pinching starts only for the circle and line tools; brush mode ignores a second
                // finger.
                if (focusEnabled && toolMode != 2) {
                    zooming = true;
                    pinchStartDistance = getPointerSpacing(event);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                zooming = false;
                break;
            default:
                break;
        }

        // Every handled event redraws and is consumed.
        notifyChanged();

        return true;
    }

    @Override
    public boolean updateBounds(RectF localBounds, RectF middlesquareBounds, RectF overallBounds, boolean memorable) {
        super.updateBounds(localBounds, middlesquareBounds, overallBounds, memorable);

        // Unlike setBounds, viewRect follows localBounds even while frozen.
        viewRect.set(localBounds);
        if (sourceBitmap != null) {
            updateDisplayMatrix(memorable);
        }

        return redrawEnabled;
    }

    @Override
    public List<Uri> getImageUris() {
        return Collections.singletonList(imageUri);
    }

    @Override
    public List<CropResultState> consumeKeySequence(List<Pair<Class<? extends ImageFilter>, ? extends FilterConfig>> stateList, boolean memorable) {
        // Wraps the given filter list in one preview request for this image, carrying the
        // memorable flag.
        CropResultState state = new CropResultState(CropDataModel.Preview, 2);
        state.uri = imageUri;
        state.filters.clear();
        state.filters.addAll(stateList);
        state.layer = this;

        state.memorable = memorable;

        return Collections.singletonList(state);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Resets the picker ring color; returning false leaves the press to other handlers.
        selectedColor = Color.WHITE;
        return false;
    }

    @Override
    public void setDrawable(Object drawable) {
        // The argument must be a BitmapSource; the previous source is released before the new one
        // is kept, even when the new one has no bitmap.
        BitmapSource bitmapSource = (BitmapSource) drawable;
        BitmapSource logo;

        if ((logo = this.bitmapSource) != null) {
            logo.release();
        }

        this.bitmapSource = bitmapSource;

        Bitmap newBitmap = bitmapSource.bitmap;
        if (newBitmap != null) {
            int width = newBitmap.getWidth();
            int height = newBitmap.getHeight();

            // If a region was zoomed, only displayBounds takes the new bitmap's full size;
            // otherwise imageRect and displayBounds both do. The host is told in both cases when
            // it has a callback.
            if (imageRect.width() != width || imageRect.height() != height) {
                if (!displayBounds.equals(imageRect)) {
                    displayBounds.set(0f, 0f, width, height);
                } else {
                    imageRect.set(0f, 0f, width, height);
                    displayBounds.set(imageRect);
                }

                if (baseEditorLayer != null && baseEditorLayer.callback != null) {
                    baseEditorLayer.callback.onBoundsChanged(imageRect, displayBounds, false);
                }
            }

            if (curveView != null) {
                // curves holds the red, green and blue tables back to back, 256 each, so it needs
                // at least 768 entries, and curveView must be a CurveView.
                int[] curves = bitmapSource.curves;
                CurveView curveView = (CurveView) this.curveView;

                System.arraycopy(curves, 0, curveView.redCurve, 0, 256);
                System.arraycopy(curves, 256, curveView.greenCurve, 0, 256);
                System.arraycopy(curves, 512, curveView.blueCurve, 0, 256);
                curveView.invalidate();
            }

            sourceBitmap = newBitmap;
            // Before the first layout viewRect is empty; setBounds or updateBounds build the
            // matrix later.
            if (!viewRect.isEmpty()) {
                updateDisplayMatrix(frozen);
            }
            notifyChanged();
        }
    }

    @Override
    public void serialize(JsonWriter jsonWriter) throws IOException {
        // imageUri and baseEditorLayer.editorScreen must be set. Names and the LAYER value are
        // written exactly as shown, so a reader must use the same strings.
        jsonWriter.beginObject();
        jsonWriter.name("LAYER");
        jsonWriter.value("SingeImage");
        jsonWriter.name("IMAGE");
        jsonWriter.value(imageUri.toString());
        jsonWriter.name("vignetteShow");
        jsonWriter.value(vignetteShow);
        jsonWriter.name("vignetteProgress");
        jsonWriter.value(vignetteProgress);
        jsonWriter.name("maxWidth");
        jsonWriter.value(maxWidth);
        jsonWriter.name("maxHeight");
        jsonWriter.value(maxHeight);
        jsonWriter.name("singleWidth");
        jsonWriter.value(singleWidth);
        jsonWriter.name("singleHeight");
        jsonWriter.value(singleHeight);
        jsonWriter.name("focusProgress");
        jsonWriter.value(focusProgress);

        ElementStore activeOutputs = baseEditorLayer.editorScreen.loadImage(imageUri);
        // When galleryOrAssetObj is set, a BitmapSource for it marked needsSave joins the image's
        // store before the store is written inside this object.
        if (activeOutputs != null && galleryOrAssetObj != null) {
            BitmapSource item = new BitmapSource(galleryOrAssetObj, imageUri);
            item.needsSave = true;
            activeOutputs.add(item);
        }

        if (activeOutputs != null) {
            activeOutputs.serialize(jsonWriter);
        }

        jsonWriter.endObject();
    }

    @Override
    public List<BitmapSource> getCollageItems() {
        return Collections.singletonList(bitmapSource);
    }

    @Override
    public void onTouchReleased(MotionEvent event) {
    }

    @Override
    public int getLayerType() {
        return 2;
    }

    @Override
    public boolean onRotate(RotateGesture gesture) {
        return false;
    }

    @Override
    public void onModeChanged(int mode) {
    }

    @Override
    public boolean onFling(MotionEvent event, MotionEvent event1, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onScroll(MotionEvent event, MotionEvent event1, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void onDetach() {
    }

    @Override
    public int getMimeTypeRes() {
        return R.string.fenvaro_mime_type_image;
    }

    /**
     * 延迟隐藏焦点提示
     */
    public static class ResetHandler extends Handler {
        /**
         * The queued message holds the layer only weakly, so it does not keep the layer reachable;
         * once the layer is collected the message does nothing.
         */
        public final WeakReference<SingleImageLayer> activity;

        public ResetHandler(SingleImageLayer singleImageLayer) {
            // Bound to the main looper, so the hide runs on the UI thread.
            super(Looper.getMainLooper());
            WeakReference<SingleImageLayer> weakReference = new WeakReference<>(singleImageLayer);
            this.activity = weakReference;
        }

        @Override
        public void handleMessage(Message message) {
            SingleImageLayer editorLayer = this.activity.get();
            // Only what 0 is handled, the message onTouch sends.
            if (editorLayer != null && message.what == 0) {
                editorLayer.drawingIdle = true;
                editorLayer.notifyChanged();
            }
        }
    }

    /** Crop panel state: the window applied last (bitmap pixels) and the request that cuts it. */
    public final RenderContext renderContext = new RenderContext(this);
    public boolean cropActive;
    public boolean cropApplied;
    public final RectF cropRect = new RectF();
    public final RectF appliedCropRect = new RectF();
    public CropResultState cropRequest;
    public float cropScaleX = 1f, cropScaleY = 1f;
    /** Set by the focus panel while it re-applies the blur. */
    public boolean updatingFocus;

    /**
     * The crop panel opened (true) or closed (false). On close, a crop confirmed with OK goes to
     * the pipeline, which cuts the picture; the new picture then shows whole and joins the history.
     */
    public void setCropActive(boolean active) {
        // Opening only records the flag and redraws. Closing with a confirmed crop and a pending
        // request submits it once: request and flag are cleared first and the live transform
        // dropped, so the picture shows without it.
        cropActive = active;
        if (!active) {
            if (cropApplied && cropRequest != null && baseEditorLayer != null && baseEditorLayer.editorScreen != null) {
                CropResultState request = cropRequest;
                cropRequest = null;
                cropApplied = false;
                transformParams = null;
                // The cut picture joins the history as the other tools' OK does (showStickers).
                request.callback = new PipelineCallback() {
                    @Override
                    public void onCancelled(PipelineRequest r) {
                    }

                    @Override
                    public void onFinished(PipelineRequest r) {
                        // Only the result that produced the current source joins the history; a
                        // stale request's finish is ignored.
                        if (bitmapSource != null && bitmapSource.request == r) {
                            baseEditorLayer.editorScreen.showStickers(getCollageItems());
                        }
                    }
                };
                baseEditorLayer.editorScreen.setStyle(request);
            } else {
                // Closing without a confirmed crop drops the live transform.
                transformParams = null;
            }
            if (sourceBitmap != null) {
                updateDisplayMatrix(frozen);
            }
        }
        notifyChanged();
    }

    /** The crop panel's flip, straighten and stretch shown live on the picture. */
    @Override
    public void onCropParamsChanged(CropConfig config) {
        // Each change replaces transformParams and rebuilds the matrix, keeping the zoomed mapping
        // while frozen.
        transformParams = config;
        if (sourceBitmap != null) {
            updateDisplayMatrix(frozen);
        }
        notifyChanged();
    }

    @Override
    public void setCrop(RectF imageRect, RectF cropRect, boolean apply) {
        // Records whether OK was pressed; setCropActive(false) submits the crop only when this is
        // true.
        cropApplied = apply;
        notifyChanged();
    }

    /** The same calls under the names the panels use. */
    public void refresh() {
        notifyChanged();
    }

    public void setVignette(int progress) {
        setVignetteLevel(progress);
    }

    public void applyFocusMask() {
        applyBlurFilter();
    }

    /** Size of the picture on screen. */
    public float getImageWidth() {
        // Both sizes come from viewRect, in view pixels.
        return viewRect.width();
    }

    public float getImageHeight() {
        return viewRect.height();
    }

    /** Position of the skin-smooth slider the skin panel reopens at. */
    public int skinSmoothPosition;

    /** The picture's rect in the view, its display scale and the crop panel's angle and config. */
    public final RectF displayRect = new RectF();
    /**
     * Written by updateDisplayMatrix along with displayRect, angle and cropConfig; angle is 0 when
     * no crop config is set.
     */
    public float scale = 1f;
    /** The layer itself never pans (the gesture layout does): both stay 0. */
    public float translateX, translateY;
    public float angle;
    public CropConfig cropConfig;

    /** The photo as opened, which hold-to-compare shows; the canvas under the name it reads. */
    public BitmapSource currentSource;
    /**
     * Takes the value baseEditorLayer holds once the superclass constructor has returned; later
     * changes to baseEditorLayer do not reach it.
     */
    public final BaseEditorLayer layers = baseEditorLayer;
    /** Set when the shown picture must be redrawn from currentSource. */
    public boolean needsRefresh;

    /** The brush-blur strokes under the editor's names (same lists): shown ones, and all for redo. */
    public final List<PathItem> paths = strokes;
    /**
     * paths and allPaths are the same list objects as strokes and committedStrokes, so edits
     * through one name show through the other.
     */
    public final List<PathItem> allPaths = committedStrokes;
    /** Blur settings the editor hands in; the next invalidateBlur makes them the layer's. */
    public ImageFilterBlurry.BlurryParams blurParams;

    public int getUndoCount() {
        return getUndoState();
    }

    public void redrawPaths() {
        notifyChanged();
    }

    /** Takes the handed-in blur settings and renders the blur again. */
    public void invalidateBlur() {
        // blurParams stays set, so each call installs it as anchor again; without it the current
        // anchor is re-applied.
        if (blurParams != null) {
            anchor = blurParams;
        }
        applyBlurFilter();
        notifyChanged();
    }

    public void confirmBlur() {
        invalidateBlur();
    }
}
