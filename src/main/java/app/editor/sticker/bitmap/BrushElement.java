/*
 * Implements a freehand drawing layer. Touch gestures become strokes in one of thirteen modes:
 * freehand line, arrow, straight line, rectangle, circle, text along the path, dash, oval
 * handwriting, textured handwriting, glow, outlined line, sticker stamps and eraser. onTouchEvent
 * builds the stroke in progress in the live Path fields, in currentStroke and in currentPath. On
 * ACTION_UP it copies mode, color, size and bounds into currentStroke and appends it to both lines
 * and allLines. drawContent replays every stored line through shared draw helpers, then draws the
 * live stroke while drawing is true, resetting color and width on a few reused Paint objects
 * before each use. serialize and deserialize move lines to and from JSON under the key brush_line.
 */
package app.editor.sticker.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.crop.CropDataModel;
import app.crop.ElementLayout;
import app.crop.bounds.BoundsHelper;
import app.collage.layer.EditorUtils;
import app.editor.adjust.BrushFragment;
import app.editor.brush.BrushLine;
import app.editor.brush.BrushPoint;
import app.editor.curve.CircleAnimator;
import app.editor.curve.CirclePoint;
import app.editor.curve.CurveMarker;
import app.editor.curve.CurvePath;
import app.editor.poster.BaseLayerHandler;
import app.editor.poster.BrushLayerHandler;
import app.editor.shape.LayerElement;
import app.editor.shape.PathSegment;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// Brush/drawing layer element - supports multiple drawing modes, magic stamps, eraser
public class BrushElement extends LayerElement
{
    /**
     * Tags written to PathSegment.key on touch-up, one for each mode that stores a
     * PathSegment, so a saved segment names the BrushLine slot it was set into.
     */
    final static String BRUSH_LINE_DASH_PATH = "brush_line_dash_path";
    final static String BRUSH_LINE_ERASER_PATH = "brush_line_eraser_path";
    final static String BRUSH_LINE_GLOW_PATH = "brush_line_glow_path";
    final static String BRUSH_LINE_LINE_PATH = "brush_line_line_path";
    final static String BRUSH_LINE_STROKE_PATH = "brush_line_stroke_path";

    // Initial canvas bounds (set in onLayoutChanged)
    public RectF initialBounds = new RectF(BoundsHelper.EMPTY_RECT);

    // Start, current and end position of the current gesture
    public float downX;
    public float downY;
    public float curX;
    public float curY;
    public float upX;
    public float upY;

    // Last point added by addTrackPoint
    public float lastDrawX = 0.0f;
    public float lastDrawY = 0.0f;

    // Layout scale relative to the initial bounds
    public float scaleX;
    public float scaleY;

    // UI callback for tracking finger position and drawing state
    public BrushListener brushListener;

    // Stamp sticker drawables
    public Drawable[] magicDrawables;

    // Width of the last handwriting point
    public double pressureWidth;
    // Speed factor of the last sampled handwriting point
    public double lastSpeed;
    // Start point of the segment being stamped
    public BrushPoint lastPoint;

    /**
     * Initial value is only used while the constructor builds the paints; the constructor then
     * replaces it with a resource color, so those paints keep this first value until setBrushColor
     * runs.
     */
    public int color = -65536;
    // Brush size
    public int size = 10;
    /**
     * Filled from ViewConfiguration in the constructor; ACTION_MOVE compares the integer distance
     * from the down point against it before anything is drawn.
     */
    public int touchSlop = 0;

    // Undo-able line strokes - each stroke stores its path data and drawing properties
    public List<BrushLine> lines = new ArrayList<>();
    // Copy of all committed strokes
    public List<BrushLine> allLines = new ArrayList<>();
    // Current line being drawn (before commit to lines list)
    public BrushLine currentStroke = new BrushLine();

    // Circle center and edge point
    public float[] circlePoints = new float[4];
    // Rectangle shape bounds
    public RectF tempRect = new RectF();

    // Text properties
    public int textSize = 35;
    // Dash pattern spacing
    public float dashSpace = 20.0f;
    // Spacing between text characters along the stroke
    public float stepSize = 20.0f;

    // Index into magicDrawableSets
    public int magicPosition = 0;
    // Scale of magic stamps relative to base size
    public float magicScale = 1.0f;

    // Area covered by the strokes
    public RectF dirtyRect = new RectF();
    // True once the touch has moved beyond touchSlop - used to distinguish tap vs drag
    public boolean moved = false;
    /**
     * Stores the last argument to setActive; only a true argument also clears the strokes.
     */
    public boolean active = false;
    // Path recorded for the stroke in progress
    public PathSegment currentPath = null;

    // Current drawing mode (shape type)
    public int mode = 0;
    // Number of strokes available for undo
    public int undoIndex = 0;

    // Previous sampled point of the handwriting stroke
    public BrushPoint previousPoint = new BrushPoint(0.0f, 0.0f);
    // Bezier smoother for handwriting strokes
    public CircleAnimator smoother = new CircleAnimator();

    // Reusable rects for bitmap stamps (avoids allocation per stamp)
    public Rect srcRect = new Rect();
    public RectF dstRect = new RectF();

    /**
     * Replaced in the constructor by a string resource; each text stroke copies it into its
     * BrushLine on ACTION_UP, so later changes do not affect committed text.
     */
    public String text = "";

    // Toolbar states
    public int stateEmpty = 1;
    public int stateActive = 2;
    public int stateFull = 3;
    /**
     * Starts at 0 and is set to stateFull by the constructor and setActive, and to stateActive
     * after each committed stroke; every change made in this class is pushed through
     * onToolbarStateChanged when a listener exists, except the one in the constructor.
     */
    public int toolbarState = 0;

    // Inverse scale used to map screen coords -> canvas coords in onTouchEvent
    public float invScaleX = 1.0f;
    public float invScaleY = 1.0f;

    // When false, touches go to the base element
    public boolean enabled = true;
    // Time of the last touch-up
    public long lastTapTime = 0L;

    // Bounding box coordinates (updated as user draws)
    public float boundLeft = 0.0f;
    public float boundRight = 0.0f;
    public float boundBottom = 0.0f;
    public float boundTop = 0.0f;

    // Whether the bound fields were seeded from the initial bounds
    public boolean boundsInitialized = false;
    // When set, bounds are padded by the widest stroke or stamp
    public boolean sizeFromLines = false;
    // True while a stroke is in progress
    public boolean drawing = false;
    // True until a non-eraser stroke is committed
    public boolean pristine = true;
    /**
     * Written by drawCircle while a circle is live and read on ACTION_UP to grow the bounds, so it
     * holds the radius of the last circle drawn, not of each stored one.
     */
    public float circleRadius = 0.0f;

    /**
     * Shared paints; the draw helpers reset the color and width they need on every call, so the
     * values set in the constructor matter only where a helper does not overwrite them.
     */
    public Paint strokePaint;
    public Paint dashPaint;
    public Paint glowPaint;
    public Paint highlightPaint;
    public Paint outlinePaint;
    public Paint linePaint;
    public Paint lineStrokePaint;
    public Paint fillPaint;
    public Paint pinkFillPaint;
    public Paint textPaint;
    public Paint eraserPaint;

    /**
     * Loaded only to seed magicWidth; the stamps actually drawn come from magicDrawableSets.
     */
    public Drawable magicDrawable;
    // Magic stamp width (for spacing between stamps)
    public float magicWidth;
    // Stamp drawable arrays for magic modes (each sub-array = one decorative pattern)
    public Drawable[][] magicDrawableSets;

    // Paths for the stroke in progress
    public Path brushPath;
    public Path eraserPath;
    public Path dashPath;
    public Path linePath;
    public Path glowPath;
    public Path strokePath;

    // Base width of handwriting strokes
    public double baseWidth;

    // Brush tip texture for mode 8
    public Bitmap brushBitmap;

    /**
     * Builds all paints, paths, stamp sets and the brush texture once. Every draw call later only
     * adjusts these shared objects and allocates no new paints.
     */
    public BrushElement(BaseLayerHandler owner, int viewType) {
        super(owner);
        setElementType(8);

        this.scaleLock = true;
        this.maxScaleLock = true;
        this.viewType = viewType;

        Context context = owner.context;

        // A large corner radius rounds the joins between the short line segments recorded from
        // touch moves.
        CornerPathEffect cornerPathEffect = new CornerPathEffect(200.0f);

        // ── Paints ───────
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(color);
        strokePaint.setStrokeWidth(size);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        dashPaint = new Paint();
        dashPaint.setColor(color);
        dashPaint.setStrokeWidth(size);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setAntiAlias(true);
        dashPaint.setStrokeJoin(Paint.Join.ROUND);
        dashPaint.setStrokeCap(Paint.Cap.ROUND);
        dashPaint.setPathEffect(cornerPathEffect);
        // The dash effect replaces the corner effect set just above. On and off lengths both equal
        // dashSpace (20 at this point) with phase 10; setBrushSize and drawDash rebuild it with
        // the current spacing.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{dashSpace, dashSpace}, 10.0f));

        // ── glowPaint - blurred outer glow ─────────────────────────────────
        glowPaint = new Paint();
        // Pink glow color
        glowPaint.setColor(context.getResources().getColor(gallery.photo.albums.collage.R.color.editor_pink));
        // 1.5x width of normal stroke
        glowPaint.setStrokeWidth(size * 1.5f);
        glowPaint.setStyle(Paint.Style.STROKE);
        glowPaint.setAntiAlias(true);
        glowPaint.setStrokeJoin(Paint.Join.ROUND);
        glowPaint.setStrokeCap(Paint.Cap.ROUND);
        glowPaint.setPathEffect(cornerPathEffect);
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(10.0f, BlurMaskFilter.Blur.NORMAL);
        glowPaint.setMaskFilter(blurMaskFilter);

        highlightPaint = new Paint();
        highlightPaint.setColor(-1); // White
        highlightPaint.setStrokeWidth(size);
        highlightPaint.setStyle(Paint.Style.STROKE);
        highlightPaint.setAntiAlias(true);
        highlightPaint.setStrokeJoin(Paint.Join.ROUND);
        highlightPaint.setStrokeCap(Paint.Cap.ROUND);
        highlightPaint.setPathEffect(cornerPathEffect);

        // Drawn 5 pixels wider than the line and underneath linePaint, so mode 10 strokes show a
        // 2.5-pixel rim on each side.
        outlinePaint = new Paint();
        outlinePaint.setColor(-16777216);
        outlinePaint.setStrokeWidth(size + 5);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStrokeJoin(Paint.Join.ROUND);
        outlinePaint.setStrokeCap(Paint.Cap.ROUND);
        outlinePaint.setPathEffect(cornerPathEffect);

        // Core of mode 10 strokes, drawn over outlinePaint with the stroke's own color and size.
        linePaint = new Paint();
        linePaint.setColor(color);
        linePaint.setStrokeWidth(size);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setPathEffect(cornerPathEffect);

        // Used for freehand lines - size will be updated by setBrushSize()
        lineStrokePaint = new Paint();
        lineStrokePaint.setColor(color);
        lineStrokePaint.setStrokeWidth(size);
        lineStrokePaint.setStyle(Paint.Style.STROKE);
        lineStrokePaint.setAntiAlias(true);
        lineStrokePaint.setDither(true);
        lineStrokePaint.setStrokeJoin(Paint.Join.ROUND);
        // Round stroke caps
        lineStrokePaint.setStrokeCap(Paint.Cap.ROUND);
        // Corner smoothing radius 200f
        lineStrokePaint.setPathEffect(cornerPathEffect);

        // Filled paint for the ovals of mode 7 handwriting; drawHwPoints resets its color per
        // stroke.
        fillPaint = new Paint();
        fillPaint.setColor(color);
        fillPaint.setStrokeWidth((float) size);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);

        // ── pinkFillPaint - filled pink paint for bitmap stamps ──────
        pinkFillPaint = new Paint();
        // Pink fill color
        pinkFillPaint.setColor(context.getResources().getColor(gallery.photo.albums.collage.R.color.editor_pink));
        pinkFillPaint.setStrokeWidth((float) size);
        pinkFillPaint.setStyle(Paint.Style.FILL);
        pinkFillPaint.setAntiAlias(true);
        pinkFillPaint.setStrokeJoin(Paint.Join.ROUND);
        pinkFillPaint.setStrokeCap(Paint.Cap.ROUND);

        // ── textPaint - filled text paint ─────────────────────────────────────────
        textPaint = new Paint();
        textPaint.setColor(color);
        textPaint.setStrokeWidth((float) size);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextSize((float) textSize);

        eraserPaint = new Paint();
        // The eraser uses DST_IN with zero alpha, clearing the destination along the path
        PorterDuffXfermode dstinXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
        eraserPaint.setXfermode(dstinXfermode);
        eraserPaint.setAntiAlias(true);
        eraserPaint.setDither(true);
        // Start fully transparent
        eraserPaint.setAlpha(0);
        eraserPaint.setStyle(Paint.Style.STROKE);
        eraserPaint.setStrokeJoin(Paint.Join.ROUND);
        eraserPaint.setStrokeWidth((float) this.size);

        // Cached scaled-touch-slop distance
        touchSlop = ViewConfiguration.get(owner.context).getScaledTouchSlop();

        int boundMargin = owner.context.getResources()
                .getDimensionPixelSize(gallery.photo.albums.collage.R.dimen.editor_brush_bound_size);

        Resources res = owner.context.getResources();
        // Assigned after all paints were configured, so they do not pick this color up here.
        color = res.getColor(gallery.photo.albums.collage.R.color.editor_colorPrimaryText);
        text = res.getString(gallery.photo.albums.collage.R.string.editor_brush_default_text);

        // Magic drawable (sticker stamp)
        magicDrawable = androidx.core.content.ContextCompat.getDrawable(owner.context, gallery.photo.albums.collage.R.mipmap.love1);
        // Used as the minimum move distance in mode 11, so stamps are spaced roughly one stamp
        // width apart until setMagicDrawables or setBrushSize recompute it.
        this.magicWidth = magicDrawable.getIntrinsicWidth();
        // Magic drawable sets - each row is a different decorative pattern, indexed by magicPosition
        magicDrawableSets = new Drawable[][]{
                new Drawable[0],      // index 0 - no stickers
                new Drawable[0],      // index 1 - no stickers
                new Drawable[0],      // index 2 - no stickers
                new Drawable[0],      // index 3 - no stickers
                new Drawable[0],      // index 4 - no stickers
                new Drawable[]{       // index 5 - simple pattern
                        res.getDrawable(gallery.photo.albums.collage.R.mipmap.love5),
                        res.getDrawable(gallery.photo.albums.collage.R.mipmap.start),
                        res.getDrawable(gallery.photo.albums.collage.R.mipmap.love4),
                        res.getDrawable(gallery.photo.albums.collage.R.mipmap.start),
                        res.getDrawable(gallery.photo.albums.collage.R.mipmap.love2),
                        res.getDrawable(gallery.photo.albums.collage.R.mipmap.start)
                },
                new Drawable[]{       // index 6 - heart pattern
                        res.getDrawable(gallery.photo.albums.collage.R.mipmap.love5),
                        res.getDrawable(gallery.photo.albums.collage.R.mipmap.love2),
                        res.getDrawable(gallery.photo.albums.collage.R.mipmap.love6),
                        res.getDrawable(gallery.photo.albums.collage.R.mipmap.love7),
                        res.getDrawable(gallery.photo.albums.collage.R.mipmap.love8),
                        res.getDrawable(gallery.photo.albums.collage.R.mipmap.love9),
                        res.getDrawable(gallery.photo.albums.collage.R.mipmap.love10),
                        res.getDrawable(gallery.photo.albums.collage.R.mipmap.love11),
                        res.getDrawable(gallery.photo.albums.collage.R.mipmap.love12)
                },
                new Drawable[]{       // index 7 - watercolor love pattern
                        res.getDrawable(gallery.photo.albums.collage.R.mipmap.watercolor_love1),
                        res.getDrawable(gallery.photo.albums.collage.R.mipmap.watercolor_love2),
                        res.getDrawable(gallery.photo.albums.collage.R.mipmap.watercolor_love3),
                        res.getDrawable(gallery.photo.albums.collage.R.mipmap.watercolor_love4),
                        res.getDrawable(gallery.photo.albums.collage.R.mipmap.watercolor_love5)
                },
                new Drawable[]{       // index 8 - red lips pattern
                        res.getDrawable(gallery.photo.albums.collage.R.mipmap.red_lips1),
                        res.getDrawable(gallery.photo.albums.collage.R.mipmap.red_lips2),
                        res.getDrawable(gallery.photo.albums.collage.R.mipmap.red_lips3)
                },
                new Drawable[]{       // index 9 - stars pattern
                        res.getDrawable(gallery.photo.albums.collage.R.mipmap.start1),
                        res.getDrawable(gallery.photo.albums.collage.R.mipmap.start2),
                        res.getDrawable(gallery.photo.albums.collage.R.mipmap.start3),
                        res.getDrawable(gallery.photo.albums.collage.R.mipmap.start4)
                },
                new Drawable[]{       // index 10 - love flare pattern
                        res.getDrawable(gallery.photo.albums.collage.R.mipmap.love_flare1),
                        res.getDrawable(gallery.photo.albums.collage.R.mipmap.love_flare2),
                        res.getDrawable(gallery.photo.albums.collage.R.mipmap.love_flare3),
                        res.getDrawable(gallery.photo.albums.collage.R.mipmap.love_flare4),
                        res.getDrawable(gallery.photo.albums.collage.R.mipmap.love_flare5),
                        res.getDrawable(gallery.photo.albums.collage.R.mipmap.love_flare6),
                        res.getDrawable(gallery.photo.albums.collage.R.mipmap.love_flare7),
                        res.getDrawable(gallery.photo.albums.collage.R.mipmap.love_flare8),
                        res.getDrawable(gallery.photo.albums.collage.R.mipmap.love_flare9)
                }
        };

        new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

        // The gesture extends one of these six live paths by mode: linePath for mode 0, dashPath
        // for 6, glowPath for 9, strokePath for 10, eraserPath for 12, and brushPath for every
        // other mode. Each is reset once its stroke is stored, except brushPath, which the shape
        // helpers reset themselves.
        this.brushPath = new CurvePath();

        this.eraserPath = new CurvePath();

        this.dashPath = new CurvePath();

        this.linePath = new CurvePath();

        this.glowPath = new CurvePath();

        this.strokePath = new CurvePath();

        // Base width of handwriting strokes
        baseWidth = 60.0;

        // Brush tip texture for the bitmap brush
        Bitmap src = BitmapFactory.decodeResource(owner.context.getResources(), gallery.photo.albums.collage.R.mipmap.brush);
        // Only the size of src is used: createBitmap makes a new bitmap of that size and
        // eraseColor fills every pixel with the pink color at full alpha. Each stamp is therefore
        // a solid square whose strength comes from the paint alpha set in drawStamp.
        brushBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        // Bake in the pink color for texture brushes
        brushBitmap.eraseColor(Color.rgb(Color.red(pinkFillPaint.getColor()),
                Color.green(pinkFillPaint.getColor()),
                Color.blue(pinkFillPaint.getColor())));

        // Source rect - first quarter of the brush tip texture
        srcRect.set(0, 0, (brushBitmap.getWidth() / 4), (brushBitmap.getHeight() / 4));

        // Determine starting toolbar state
        if (allLines.size() == 0) {
            // allLines is still the empty list from its initializer at this point, so the first
            // branch runs and the toolbar starts in stateFull.
            toolbarState = stateFull;
        } else {
            toolbarState = stateActive;
        }
        layerOrder = 1;
    }

    /**
     * @return the total bounds that covers all the strokes drawn
     */
    @Override
    public RectF computeBounds() {
        // Returns dirtyRect unchanged (empty until a first stroke pads it) while boundBottom or
        // boundRight is still 0, which is their value after construction and after
        // setActive(true).
        float maxWidth = 0f;
        // Without sizeFromLines the padding is twice the current brush size: size 10 grows each
        // side of the stroke bounds by 20.
        if (boundBottom != 0f && boundRight != 0f) {
            // Expand by the current stroke width
            float widthExtra = size * 2;

            if (sizeFromLines) {
                boolean hasMagic = false;

                // Find the maximum stroke / stamp width across all lines
                for (BrushLine line : lines) {
                    float w;
                    // If the line was drawn in magic mode, use the stamp width x scale
                    if (line.getMagicPosition() != 0 && magicDrawableSets != null) {
                        hasMagic = true;
                        w = magicDrawableSets[line.getMagicPosition()][0].getIntrinsicWidth()
                                * line.getMagicScale();
                    } else {
                        // Otherwise use the stroke size
                        w = line.getSize();
                    }
                    // Take the maximum width from all lines
                    maxWidth = Math.max(w, maxWidth);
                }

                // Stamps sit with their top-left corner on the point, so a smaller factor is used:
                // a 64-pixel stamp at scale 1 pads by 76.8, while a 30-pixel stroke pads by 60.
                float multiplier = hasMagic ? 1.2f : 2.0f;
                widthExtra = maxWidth * multiplier;
            }

            // dirtyRect is the same object exposed as bounds, so callers holding it see this
            // update.
            dirtyRect.set(boundLeft - widthExtra,
                    boundTop - widthExtra,
                    boundRight + widthExtra,
                    boundBottom + widthExtra);
        }
        return dirtyRect;
    }

    /**
     * Draws all committed strokes, then the stroke in progress.
     */
    @Override
    public void drawContent(Canvas canvas) {
        // Draw each completed stroke using its stored properties
        for (int i = 0; i < lines.size(); i++) {
            // Replays strokes in insertion order, so an eraser line only clears what was drawn
            // before it.
            BrushLine line = lines.get(i);
            // Each case reads what ACTION_UP stored for that mode: a path, down and up
            // coordinates, text points, hwPoints or the stamp set index.
            switch (line.getShapeType()) {
                case 0:
                    Path linePath = line.getLinePath();
                    int strokeColor = line.getColor();
                    int strokeSize = line.getSize();

                    if (linePath != null) {
                        // Reuse the same Paint (no new allocation)
                        this.lineStrokePaint.setColor(strokeColor);
                        this.lineStrokePaint.setStrokeWidth((float) strokeSize);
                        canvas.drawPath(linePath, this.lineStrokePaint);
                    }
                    break;
                case 1:
                    // Committed shapes use the saved down and up points; the helpers rebuild the
                    // passed path from them on every frame.
                    drawLineStroke(canvas, line.getPath(), line.getColor(), line.getSize(), line.getDownX(), line.getDownY(), line.getUpX(), line.getUpY());
                    break;
                case 2:
                    drawSimpleLine(canvas, line.getPath(), line.getColor(), line.getSize(), line.getDownX(), line.getDownY(), line.getUpX(), line.getUpY());
                    break;
                case 3:
                    drawRectStroke(canvas, line.getPath(), line.getColor(), line.getSize(), line.getDownX(), line.getDownY(), line.getUpX(), line.getUpY());
                    break;
                case 4:
                    drawCircle(canvas, line.getPath(), line.getColor(), line.getSize(), line.getDownX(), line.getDownY(), line.getUpX(), line.getUpY());
                    break;
                case 5:
                    drawText(canvas, line.getText(), line.points, line.getColor(), line.getTextSize());
                    break;
                case 6:
                    // All dash lines share dashPaint, so each call installs the line's own spacing
                    // before drawing.
                    drawDash(canvas, line.getDashPath(), this.dashPaint, line.getColor(), line.getSize(), line.getDashSpace());
                    break;
                case 7:
                // Mode 7: filled ovals along the recorded points
                case 8:
                    // Mode 8: bitmap stamps along the recorded points
                    drawHwPoints(canvas, line.hwPoints, line.getShapeType(), line.getColor());
                    break;
                case 9:
                    drawGlow(canvas, this.highlightPaint, line.getGlowPath(), line.getSize(), line.getColor());
                    break;
                case 10:
                    drawOutlined(canvas, line.getStrokePath(), line.getColor(), line.getSize());
                    break;
                case 11:
                    // The stored magic position picks the stamp row; rows 0 to 4 are empty and
                    // draw nothing.
                    drawMagic(canvas, line, magicDrawableSets[line.getMagicPosition()], line.getMagicScale());
                    break;
                case 12:
                    Path eraserPath = line.getEraserPath();
                    int eraserSize = line.getSize();

                    // Eraser stroke width follows the line size
                    this.eraserPaint.setStrokeWidth((float) eraserSize);
                    // Erase pixels along the stored path
                    canvas.drawPath(eraserPath, this.eraserPaint);
                    break;
                default:
                    break;
            }
        }

        // Draw the active stroke in progress (not yet committed to lines list)
        if (drawing) {
            // Only reached between the first move past touchSlop and ACTION_UP, and it uses the
            // live fields rather than a BrushLine.
            switch (mode) {
                case 0:
                    Path linePath = this.linePath;
                    int color2 = color;
                    int size2 = size;
                    if (linePath != null) {
                        lineStrokePaint.setColor(color2);
                        lineStrokePaint.setStrokeWidth((float) size2);
                        canvas.drawPath(linePath, lineStrokePaint);
                    }
                    break;

                case 1:
                    // Shape previews run from the down point to the current finger position;
                    // drawRectStroke and drawCircle also leave tempRect, circlePoints and
                    // circleRadius filled for ACTION_UP to read.
                    drawLineStroke(canvas, brushPath, color, size, downX, downY, curX, curY);
                    break;
                case 2:
                    drawSimpleLine(canvas, brushPath, color, size, downX, downY, curX, curY);
                    break;
                case 3:
                    drawRectStroke(canvas, brushPath, color, size, downX, downY, curX, curY);
                    break;
                case 4:
                    drawCircle(canvas, brushPath, color, size, downX, downY, curX, curY);
                    break;
                case 5:
                    // Text and stamps are drawn from the points addTrackPoint has collected so
                    // far.
                    drawText(canvas, text, currentStroke.points, color, textSize);
                    break;
                case 6:
                    drawDash(canvas, dashPath, dashPaint, color, size, dashSpace);
                    break;
                case 7:
                    drawHwPoints(canvas, currentStroke.hwPoints, mode, color);
                    break;
                case 8:
                    drawHwPoints(canvas, currentStroke.hwPoints, mode, color);
                    break;
                case 9:
                    drawGlow(canvas, highlightPaint, glowPath, size, color);
                    break;
                case 10:
                    drawOutlined(canvas, strokePath, color, size);
                    break;
                case 11:
                    // Uses the live magicPosition and magicScale, which ACTION_UP then saves on
                    // the line.
                    drawMagic(canvas, currentStroke, magicDrawableSets[magicPosition], magicScale);
                    break;
                case 12:
                    Path eraserPath = this.eraserPath;
                    int eraserSize = size;
                    // Eraser stroke width follows the brush size
                    this.eraserPaint.setStrokeWidth((float) eraserSize);
                    // Erase pixels along the current path
                    canvas.drawPath(eraserPath, eraserPaint);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onLayoutChanged(RectF previousLayout, RectF currentLayout, RectF rootLayout, boolean scaleChanged) {
        // The superclass updates contentRect before this method reads it.
        super.onLayoutChanged(previousLayout, currentLayout, rootLayout, scaleChanged);

        // The first layout only records the reference size; scale values are derived only on later
        // calls.
        if (BoundsHelper.EMPTY_RECT.equals(initialBounds)) {
            initialBounds.set(contentRect);
        } else {
            // Example: initial width 1000 and current width 500 give scaleX 0.5 and invScaleX 2,
            // so a touch at x = 100 is stored as 200 in the reference coordinates.
            scaleX = contentRect.width() / initialBounds.width();
            scaleY = contentRect.height() / initialBounds.height();
            invScaleX = 1.0f / scaleX;
            invScaleY = 1.0f / scaleY;
        }

        // Seeds the minimum fields with the far right and bottom edges so the first point lowers
        // them. The maximum fields stay at 0 so the first point raises them.
        if (!boundsInitialized) {
            boundsInitialized = true;
            boundTop = initialBounds.bottom;
            boundLeft = initialBounds.right;
        }
    }

    /**
     * Equals baseWidth times (2 * strength) raised to minus (0.6 * p1 + 0.4 * p2). With strength
     * 1.5 and baseWidth 60, a speed of 0 keeps 60 and a speed of 1 for both arguments gives 60 / 3
     * = 20, so faster strokes are thinner.
     */
    public double computeWidth(double p1, double p2, double p3, double strength)
    {
        // Combined velocity blend (60/40 weight)
        double t = Math.log(strength * 2.0) * -(p2 * 0.4 + p1 * 0.6);
        return Math.exp(t) * baseWidth;
    }

    /**
     * Both coordinates are multiplied by the same factor; the callers pass invScaleX, so the
     * vertical scale is not applied to handwriting points.
     */
    public CirclePoint toBrushPoint(MotionEvent motionEvent, float inverseZoom) {
        return new CirclePoint(motionEvent.getX() * inverseZoom,
                motionEvent.getY() * inverseZoom,
                motionEvent.getPressure(),
                motionEvent.getToolType(0));
    }

    /*** Draws a line with an arrow head at its end ***/
    public void drawLineStroke(Canvas canvas, Path path, int lineColor, int lineSize, float startX, float startY, float endX, float endY) {
        // After ACTION_UP downX and downY are set to -1, so this skips an arrow with no active
        // start point.
        if (startX < 1.0f && startY < 1.0f) {
            return;
        }
        float dx = endX - startX;
        float dy = endY - startY;
        // Too short for an arrow head
        if (Math.sqrt(dy * dy + dx * dx) < 50.0) {
            return;
        }
        // The arrow head uses wings at plus and minus 45 degrees, each about 28.28 pixels long.
        double angle = Math.atan(1.0);
        double headLength = Math.sqrt(800.0);
        // Example: start (100, 100) and end (200, 100) give wings (20, 20) and (20, -20), so the
        // head corners land at (180, 80) and (180, 120).
        double[] leftWing = rotateVector(dx, dy, angle, headLength);
        double[] rightWing = rotateVector(dx, dy, -angle, headLength);
        double tipX = endX;
        double leftX = tipX - leftWing[0];
        double tipY = endY;
        double leftY = tipY - leftWing[1];
        double rightX = tipX - rightWing[0];
        double rightY = tipY - rightWing[1];
        // Head corners are truncated to whole pixels before use.
        int leftXi = (int) leftX;
        int rightXi = (int) rightX;
        // The passed path records start, left corner, tip and right corner; the canvas itself
        // draws a straight line plus the closed head triangle.
        path.reset();
        path.moveTo(startX, startY);
        Path head = new Path();
        head.moveTo(endX, endY);
        float headLeftX = leftXi;
        float headLeftY = (int) leftY;
        head.lineTo(headLeftX, headLeftY);
        float headRightX = rightXi;
        float headRightY = (int) rightY;
        head.lineTo(headRightX, headRightY);
        head.close();
        path.lineTo(headLeftX, headLeftY);
        path.lineTo(endX, endY);
        path.lineTo(headRightX, headRightY);
        // When both truncated corner x values are 0, the path is cleared and nothing is drawn.
        if (leftXi == 0 && rightXi == 0) {
            path.reset();
            return;
        }
        strokePaint.setColor(lineColor);
        strokePaint.setStrokeWidth(lineSize);
        canvas.drawLine(startX, startY, endX, endY, strokePaint);
        canvas.drawPath(head, strokePaint);
    }

    /**
     * Creates a new DashPathEffect on every call, so the paint's dash always matches the space
     * argument.
     */
    public final void drawDash(Canvas canvas, Path path, Paint paint, int lineColor, int lineSize, float space) {
        paint.setColor(lineColor);
        paint.setStrokeWidth(lineSize);
        paint.setPathEffect(new DashPathEffect(new float[]{space, space}, 10.0f));
        canvas.drawPath(path, paint);
    }

    public final void drawCircle(Canvas canvas, Path path, int lineColor, int lineSize, float centerX, float centerY, float edgeX, float edgeY) {
        path.reset();
        // A centerX of -1 reuses the last circlePoints and circleRadius. Otherwise the radius is
        // the distance to the edge point: center (100, 100) and edge (130, 140) give 50.
        if (centerX != -1.0f) {
            float[] points = circlePoints;
            points[0] = centerX;
            points[1] = centerY;
            points[2] = edgeX;
            points[3] = edgeY;
            double dx = points[2] - points[0];
            double dy = points[3] - points[1];
            circleRadius = (float) Math.sqrt(dy * dy + dx * dx);
        }
        strokePaint.setColor(lineColor);
        strokePaint.setStrokeWidth(lineSize);
        float[] points = circlePoints;
        // The circle is rebuilt into the passed path each call, so the path only ever holds one
        // circle.
        path.addCircle(points[0], points[1], circleRadius, Path.Direction.CCW);
        // Clears any transfer mode on the shared strokePaint before drawing.
        strokePaint.setXfermode(null);
        canvas.drawPath(path, strokePaint);
    }

    /*** Replay a single magic stroke: draws a sticker at each recorded point ***/
    public final void drawMagic(Canvas canvas, BrushLine line, Drawable[] magicDrawableSet, float scale) {
        // Null or empty stamp rows draw nothing, which covers rows 0 to 4 of magicDrawableSets.
        if (magicDrawableSet == null || magicDrawableSet.length <= 0) return;

        float x2 = 0.0f;
        float y2 = 0.0f;
        float y1 = 0.0f;
        float x1 = 0.0f;

        // Place a sticker at the end of each segment between recorded points
        for (int i = 0; i < line.points.size() - 1; ++i) {
            // x-coordinate of the end point of each segment
            x1 = (float) line.points.get(i + 1).x;
            // y-coordinate of the end point of each segment
            y1 = (float) line.points.get(i + 1).y;
            // Right edge of the drawable to be drawn
            x2 = x1 + magicDrawableSet[(i * 1) % magicDrawableSet.length].getIntrinsicWidth() * scale;
            // Bottom edge of the drawable to be drawn
            y2 = y1 + magicDrawableSet[(i * 1) % magicDrawableSet.length].getIntrinsicHeight() * scale;

            // Picks stamp i modulo the row length; with three stamps and five points, the segment
            // ends at points 1 to 4 get stamps 0, 1, 2, 0. The first recorded point gets none.
            for (int j = 0; j < magicDrawableSet.length; ++j) {
                if (((i * 1) % magicDrawableSet.length) == j) {
                    // Position the stamp with its top-left corner at (x1, y1) and size scaled from intrinsic dimensions
                    magicDrawableSet[j].setBounds((int) x1, (int) y1, (int) x2, (int) y2);
                    magicDrawableSet[j].draw(canvas);
                    break;
                }
            }
        }
    }

    /**
     * A startX of -1 means no gesture start is known, so nothing is drawn and the path keeps its
     * old contents.
     */
    public final void drawSimpleLine(Canvas canvas, Path path, int lineColor, int lineSize, float startX, float startY, float endX, float endY) {
        if (startX != -1.0f) {
            path.reset();
            path.moveTo(startX, startY);
            path.lineTo(endX, endY);
            strokePaint.setColor(lineColor);
            strokePaint.setStrokeWidth(lineSize);
            strokePaint.setXfermode(null);
            canvas.drawPath(path, strokePaint);
        }
    }

    /**
     * Draws the wider blurred layer first, at 1.3 times the width and in the line color, then the
     * given paint on top at the plain width. The core paint passed by drawContent keeps its
     * constructor color because setBrushColor does not touch it.
     */
    public final void drawGlow(Canvas canvas, Paint paint, Path path, int lineSize, int lineColor) {
        Paint outer = glowPaint;
        float width = lineSize;
        outer.setStrokeWidth(1.3f * width);
        glowPaint.setColor(lineColor);
        paint.setStrokeWidth(width);
        canvas.drawPath(path, glowPaint);
        canvas.drawPath(path, paint);
    }

    /**
     * The outline is always drawn in outlinePaint's constructor color. Only the inner line takes
     * the stroke color.
     */
    public final void drawOutlined(Canvas canvas, Path path, int lineColor, int lineSize) {
        outlinePaint.setStrokeWidth(lineSize + 5);
        canvas.drawPath(path, outlinePaint);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineSize);
        canvas.drawPath(path, linePaint);
    }

    /**
     * Needs at least two points to draw. Each point is stamped as the end of a segment that starts
     * at lastPoint, which this method moves forward and which drawStamp reads.
     */
    public final void drawHwPoints(Canvas canvas, List list, int type, int pointColor) {
        if (list != null) {
            int count = list.size();
            int i = 1;
            if (count >= 1) {
                // lastPoint is shared with ACTION_UP, which overwrites it, so drawHwPoints must
                // start each replay by resetting it here.
                lastPoint = (BrushPoint) list.get(0);
                for (; i < list.size(); i++) {
                    BrushPoint point = (BrushPoint) list.get(i);
                    if (type == 7) {
                        fillPaint.setColor(pointColor);
                        // Mode 7 draws ovals with fillPaint in the line's color; the bitmap
                        // argument is not read on that path.
                        drawStamp(canvas, brushBitmap, point, fillPaint, type);
                    } else {
                        Bitmap bitmap = brushBitmap;
                        if (bitmap != null) {
                            drawStamp(canvas, bitmap, point, pinkFillPaint, type);
                        }
                    }
                    lastPoint = point;
                }
            }
        }
    }

    /**
     * Always clears the path, even when startX is -1, so the shared path holds at most one
     * rectangle.
     */
    public final void drawRectStroke(Canvas canvas, Path path, int lineColor, int lineSize, float startX, float startY, float endX, float endY) {
        path.reset();
        if (startX != -1.0f) {
            // Orders the corners so the rectangle is valid in any drag direction: down (200, 50)
            // to (100, 150) gives left 100, top 50, right 200, bottom 150.
            if (startX >= endX) {
                tempRect.left = endX;
                tempRect.right = startX;
            } else {
                tempRect.left = startX;
                tempRect.right = endX;
            }
            if (startY >= endY) {
                tempRect.top = endY;
                tempRect.bottom = startY;
            } else {
                tempRect.top = startY;
                tempRect.bottom = endY;
            }
            strokePaint.setColor(lineColor);
            strokePaint.setStrokeWidth(lineSize);
            path.addRect(tempRect, Path.Direction.CCW);
            strokePaint.setXfermode(null);
            canvas.drawPath(path, strokePaint);
        }
    }

    /*** Replay a text stroke: draws {@code s} character-by-character along the {@code list} points ***/
    public final void drawText(Canvas canvas, String s, List<BrushPoint> list, int textColor, int size) {
        // Text size and color are set before the empty check, so the shared textPaint changes even
        // when nothing is drawn.
        textPaint.setTextSize(size);
        textPaint.setColor(textColor);
        int charIndex = 0;
        int next;
        if (s == null || s.isEmpty()) {
            return;
        }
        // Draws one character at each point after the first. Characters are placed at the recorded
        // points, so their spacing comes from addTrackPoint, not from the text metrics.
        for (int i = 0; i < list.size() - 1; i = next) {
            next = i + 1;
            float x = list.get(next).x;
            float y = list.get(next).y;
            // Restarts the string whenever the point index is a multiple of its length: for "ab"
            // and five points, the characters drawn are a, b, a, b.
            if (i % s.length() == 0) {
                charIndex = 0;
            }
            int end = charIndex + 1;
            String ch = s.substring(charIndex, end);
            // The width of the last drawn character becomes stepSize, which ACTION_MOVE uses in
            // mode 5 as the minimum distance before the next point.
            stepSize = EditorUtils.getTextBoundsWidth(ch, textPaint);
            canvas.drawText(ch, x, y, textPaint);
            charIndex = end;
        }
    }

    /*** Fills the segment from lastPoint to {@code point} with ovals (mode 7) or bitmap stamps ***/
    public void drawStamp(Canvas canvas, Bitmap bitmap, BrushPoint point, Paint paint, int type) {
        // Interpolates from lastPoint to point; identical endpoints draw nothing.
        BrushPoint start = this.lastPoint;
        float startX = start.x;
        float endX = point.x;
        if (startX == endX && start.y == point.y) {
            return;
        }
        if (type == 7) {
            double x = startX;
            double y = start.y;
            double width = start.width;
            double toX = endX;
            double toY = point.y;
            double toWidth = point.width;
            double distance = Math.hypot(x - toX, y - toY);
            double steps;
            // Ovals are spaced 2, 3 or 4 pixels apart depending on the paint's stroke width: under
            // 6, 6 to 60, or over 60.
            if (paint.getStrokeWidth() < 6.0f) {
                steps = distance / 2.0;
            } else if (paint.getStrokeWidth() > 60.0f) {
                steps = distance / 4.0;
            } else {
                steps = distance / 3.0;
            }
            // Example: a 30-pixel segment with stroke width 10 gives 30 / 3 = 10 steps, so 11
            // ovals, each moved by a tenth of the gap. The last one stops one step short of the
            // end point.
            int count = (int) steps + 1;
            double stepX = (toX - x) / count;
            double stepY = (toY - y) / count;
            double stepWidth = (toWidth - width) / count;
            for (int i = 0; i < count; i++) {
                RectF oval = new RectF();
                // Each oval is half the point width across and the full width tall, and its width
                // changes linearly along the segment.
                double halfWidth = width / 4.0;
                double halfHeight = width / 2.0;
                oval.set((float) (x - halfWidth), (float) (y - halfHeight), (float) (halfWidth + x), (float) (y + halfHeight));
                canvas.drawOval(oval, paint);
                x += stepX;
                y += stepY;
                width += stepWidth;
            }
        } else {
            double x = startX;
            double y = start.y;
            double width = start.width;
            int alpha = start.alpha;
            double toX = endX;
            double toY = point.y;
            double toWidth = point.width;
            int toAlpha = point.alpha;
            // Bitmap squares are spaced 1, 2 or 3 pixels apart by the same stroke-width bands, so
            // they overlap more densely than the ovals.
            int count = (int) (Math.hypot(x - toX, y - toY)
                    / (paint.getStrokeWidth() < 6.0f ? 1 : paint.getStrokeWidth() > 60.0f ? 3 : 2)) + 1;
            double stepX = (toX - x) / count;
            double stepY = (toY - y) / count;
            double stepWidth = (toWidth - width) / count;
            double stepAlpha = (double) (toAlpha - alpha) / count;
            double currentAlpha = alpha;
            for (int i = 0; i < count; i++) {
                // Widths are floored at 1.5 pixels so tapering strokes never reach an empty
                // square.
                if (width < 1.5) {
                    width = 1.5;
                }
                RectF dst = dstRect;
                double half = width / 2.0;
                dst.set((float) (x - half), (float) (y - half), (float) (x + half), (float) (y + half));
                // Alpha runs linearly between the two points' alpha values and is divided by
                // three, so overlapping squares build up to the full color. This alpha stays set
                // on the shared paint after the call.
                paint.setAlpha((int) (currentAlpha / 3.0));
                canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
                x += stepX;
                y += stepY;
                width += stepWidth;
                currentAlpha += stepAlpha;
            }
        }
    }

    /**
     * Rebuilds the stroke list from JSON and ignores how this element was laid out; it always
     * returns null.
     */
    @Override
    public ElementLayout deserialize(JSONObject object, CropDataModel dataStore)
    {
        super.deserialize(object, dataStore);

        BrushLine brushLine;
        ArrayList<BrushLine> tempLines = new ArrayList<>();
        // A missing or empty brush_line array still clears both lists, leaving an empty layer.
        JSONArray jsonArray = object.getJSONArray("brush_line");
        lines.clear();
        if (jsonArray != null && jsonArray.size() > 0) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                brushLine = new BrushLine();
                brushLine.deSerialize(item, dataStore);
                tempLines.add(brushLine);
            }
        }
        // Existing lists are cleared rather than replaced, so the paths and history aliases still
        // point at the live lists.
        if (lines == null) {
            lines = new ArrayList<>();
        } else {
            lines.clear();
        }

        if (allLines != null) {
            allLines.clear();
        } else {
            allLines = new ArrayList<>();
        }
        // Both lists receive the same BrushLine objects, so the undo index starts in sync with
        // what is drawn.
        lines.addAll(tempLines);
        allLines.addAll(tempLines);
        refresh();
        return null;
    }

    /**
     * Checks the full case before the empty case: with no strokes and undoIndex 0, it returns
     * stateActive; it returns 0 only when undoIndex lies strictly between 0 and the history size.
     */
    public final int computeToolbarState() {
        int count = allLines.size();
        int index = this.undoIndex;
        if (index == count) {
            return stateActive;
        }
        if (index == 0) {
            return stateEmpty;
        }
        return 0;
    }

    /*** Records a point once it is more than {@code minDistance} away from the last one ***/
    public final void addTrackPoint(float minDistance, float x, float y) {
        // Compares each axis separately against minDistance: with a threshold of 20 and a last
        // point (0, 0), a move to (15, 15) is skipped and (21, 5) is recorded.
        float dx = x - lastDrawX;
        float dy = y - lastDrawY;
        if (Math.abs(dx) > minDistance || Math.abs(dy) > minDistance) {
            // lastDrawX and lastDrawY carry over from the previous stroke, so a new stroke's first
            // point is only recorded if it lies far enough from where the last one ended.
            BrushPoint point = new BrushPoint();
            point.x = x;
            point.y = y;
            currentStroke.points.add(point);
            lastDrawX = x;
            lastDrawY = y;
        }
    }

    /*** Rotates (x, y) by {@code angle} and scales it to {@code length} ***/
    public double[] rotateVector(float x, float y, double angle, double length) {
        // Standard 2D rotation of (x, y) followed by normalization. A zero vector gives NaN, which
        // drawLineStroke avoids by rejecting strokes shorter than 50 pixels.
        double[] result = new double[2];
        double dx = x;
        double cosX = Math.cos(angle) * dx;
        double dy = y;
        double rotatedX = cosX - Math.sin(angle) * dy;
        double sinX = Math.sin(angle) * dx;
        double rotatedY = Math.cos(angle) * dy + sinX;
        double norm = Math.sqrt(rotatedY * rotatedY + rotatedX * rotatedX);
        result[0] = rotatedX / norm * length;
        result[1] = rotatedY / norm * length;
        return result;
    }

    /**
     * Returns false and removes this element from the handler when there are no lines, undoIndex
     * is 0, or only eraser strokes have been committed since the last reset.
     */
    public boolean canUndo(BrushLayerHandler brush) {
        if (lines != null && lines.size() > 0 && undoIndex != 0 && !pristine) {
            return true;
        }
        brush.removeElement(this);
        return false;
    }

    /**
     * Example for value 30: baseWidth 36, dashSpace 45, outline 35, glow 45 and magicScale 1.0.
     * Text size is also set to 30.
     */
    public void setBrushSize(int value) {
        size = value;
        textSize = value;
        float width = value;

        // Handwriting width follows the brush size; the constructor default of 60 lasts only until
        // the first call.
        baseWidth = 1.2f * width;

        if (strokePaint != null) {
            strokePaint.setStrokeWidth(width);
        }
        if (eraserPaint != null) {
            eraserPaint.setStrokeWidth(width);
        }
        if (dashPaint != null) {
            dashPaint.setStrokeWidth(width);
            dashSpace = width * 1.5f;
            dashPaint.setPathEffect(new DashPathEffect(new float[]{dashSpace, dashSpace}, 10.0f));
        }
        outlinePaint.setStrokeWidth(value + 5);
        linePaint.setStrokeWidth(width);
        lineStrokePaint.setStrokeWidth(width);
        highlightPaint.setStrokeWidth(width);
        glowPaint.setStrokeWidth(1.5f * width);

        // Stamps are at their intrinsic size at brush size 30 and scale linearly from there.
        magicScale = width / 30.0f;
        if (magicDrawables != null && magicDrawables.length > 0) {
            this.magicWidth = magicDrawables[0].getIntrinsicWidth() * this.magicScale;
        }
    }

    /**
     * Clear all strokes and reset gesture drawing when activated.
     */
    public void setActive(boolean active) {
        // Deactivating only records the flag; activating wipes every stroke, both lists, the undo
        // index and the bounds.
        this.active = active;
        if (!active) {
            return;
        }

        // Reset UI and toolbar state
        toolbarState = stateFull;
        if (brushListener != null) {
            ((PhotoEditorActivity.BrushCallback) brushListener).onToolbarStateChanged(toolbarState);
        }
        // Marks the layer as having no drawn stroke, so canUndo reports false until a non-eraser
        // stroke is committed.
        pristine = true;
        brushPath.reset();
        linePath.reset();
        dashPath.reset();
        glowPath.reset();
        strokePath.reset();
        // Reset all gesture coordinate fields
        downX = 0f;
        downY = 0f;
        curX = 0f;
        curY = 0f;
        upX = 0f;
        upY = 0f;
        eraserPath.reset();
        dirtyRect.setEmpty();
        lines.clear();
        currentStroke.points.clear();
        allLines.clear();
        undoIndex = 0;
        boundRight = 0f;
        boundBottom = 0f;
        // Bounds are reseeded the same way as in onLayoutChanged, so the next stroke's first point
        // sets them.
        if (initialBounds != null) {
            boundTop = initialBounds.bottom;
            boundLeft = initialBounds.right;
        }
        refresh();
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // clearOnTap comes from the superclass. When it is set, a tap empties both lists but
        // leaves undoIndex and the bounds unchanged.
        if (clearOnTap) {
            if (lines != null && allLines != null) {
                lines.clear();
                allLines.clear();
            }
        }
        return super.onSingleTapUp(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, every event goes to the superclass handler.
        if (enabled) {
            MotionEvent copy = MotionEvent.obtain(event);
            // The unmasked action is compared, so multi-pointer actions match no branch and are
            // consumed without drawing.
            int action = copy.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                drawing = false;
                downX = copy.getX() * invScaleX;
                downY = copy.getY() * invScaleY;
                // Rectangles and circles grow the bounds on ACTION_UP from their final shape
                // rather than from each touch point.
                if (mode != 4 && mode != 3) {
                    updateBounds(downX, downY);
                }
                // Every mode also records its points in currentPath; only modes 0, 6, 9, 10 and 12
                // store it on the line at ACTION_UP.
                currentPath = new PathSegment(null);
                if (mode == 11) {
                    addTrackPoint(magicWidth, downX, downY);
                } else if (mode == 6) {
                    dashPath.moveTo(downX, downY);
                } else if (mode == 0) {
                    linePath.moveTo(downX, downY);
                } else if (mode == 7 || mode == 8) {
                    // Handwriting restarts both point lists on every down, so a stroke never
                    // continues the previous one.
                    CirclePoint sample = toBrushPoint(copy, invScaleX);
                    currentStroke.points.clear();
                    currentStroke.hwPoints.clear();
                    BrushPoint point = new BrushPoint(sample.x, sample.y);
                    // Stylus pressure sets the width
                    if (sample.toolType == 2) {
                        // A stylus (tool type 2) sets width from pressure; a finger gets 0.8 times
                        // baseWidth, for example 48 when baseWidth is 60.
                        pressureWidth = sample.pressure * baseWidth;
                    } else {
                        pressureWidth = baseWidth * 0.8;
                    }
                    point.width = (float) pressureWidth;
                    lastSpeed = 0.0;
                    currentStroke.points.add(point);
                    previousPoint = point;
                    refresh();
                } else if (mode == 9) {
                    glowPath.moveTo(downX, downY);
                } else if (mode == 10) {
                    strokePath.moveTo(downX, downY);
                } else if (mode == 12) {
                    eraserPath.moveTo(downX, downY);
                } else {
                    brushPath.moveTo(downX, downY);
                }
                // currentPath is always set just above, so this records the down point for every
                // mode.
                if (currentPath != null) {
                    currentPath.moveTo(downX, downY);
                }
                if (brushListener != null) {
                    float rawX = event.getRawX();
                    float rawY = event.getRawY();
                    ((PhotoEditorActivity.BrushCallback) brushListener).onTouchPosition(rawX, rawY, true);
                    ((PhotoEditorActivity.BrushCallback) brushListener).onDrawingChanged(true);
                }
                if (brushListener != null) {
                    CurveMarker marker = ((PhotoEditorActivity.BrushCallback) brushListener).getActivity().brushEditor;
                    if (marker != null) {
                        ((BrushFragment) marker).onBrushTouchDown();
                    }
                }
            } else if (action == MotionEvent.ACTION_UP) {
                // Strokes are only stored when some time has passed since the previous up and a
                // down created currentPath.
                long elapsed = System.currentTimeMillis() - lastTapTime;
                drawing = false;
                if (elapsed > 0L && currentPath != null) {
                    upX = copy.getX() * invScaleX;
                    upY = copy.getY() * invScaleY;
                    // The rectangle and circle helpers rebuild brushPath from the down and up
                    // points, so this last-point edit only matters for modes that keep brushPath
                    // as a polyline.
                    brushPath.setLastPoint(upX, upY);
                    currentStroke.setEraser(false);
                    if (mode == 6) {
                        currentPath.key = BRUSH_LINE_DASH_PATH;
                        currentStroke.setDashPath(currentPath);
                        currentStroke.setDashSpace(dashSpace);
                        dashPath.reset();
                    } else if (mode == 0) {
                        currentPath.key = BRUSH_LINE_LINE_PATH;
                        currentStroke.setLinePath(currentPath);
                        linePath.reset();
                    } else if (mode == 7 || mode == 8) {
                        // The final handwriting point takes width 0 from a finger, so the stroke
                        // tapers to a point at lift-off.
                        CirclePoint sample = toBrushPoint(copy, invScaleX);
                        lastPoint = new BrushPoint(sample.x, sample.y);
                        double distance = Math.hypot(lastPoint.x - previousPoint.x, lastPoint.y - previousPoint.y);
                        if (sample.toolType == 2) {
                            lastPoint.width = (float) (sample.pressure * baseWidth);
                        } else {
                            lastPoint.width = 0.0f;
                        }
                        currentStroke.points.add(lastPoint);
                        smoother.addPoint(lastPoint);
                        // One curve sample per 10 pixels of the last move, at least one: a
                        // 35-pixel move gives a step of 0.25 and samples at t = 0, 0.25, 0.5 and
                        // 0.75.
                        double step = 1.0 / ((int) distance / 10 + 1);
                        for (double t = 0.0; t < 1.0; t += step) {
                            BrushPoint curvePoint = smoother.pointAt(t);
                            currentStroke.hwPoints.add(curvePoint);
                        }
                        // Finish the curve towards the last point
                        CircleAnimator curve = smoother;
                        // Closes the curve by moving start to the old end, placing the control
                        // halfway to the last point and ending on that point, then sampling it at
                        // the same step.
                        curve.startPoint.set(curve.endPoint);
                        float midX = curve.mid(curve.nextPoint.x, curve.startPoint.x);
                        float midY = curve.mid(curve.nextPoint.y, curve.startPoint.y);
                        float midWidth = curve.mid(curve.nextPoint.width, curve.startPoint.width);
                        curve.controlPoint.set(midX, midY, midWidth);
                        curve.endPoint.set(curve.nextPoint);
                        for (double t = 0.0; t < 1.0; t += step) {
                            BrushPoint curvePoint = smoother.pointAt(t);
                            currentStroke.hwPoints.add(curvePoint);
                        }
                    } else if (mode == 9) {
                        currentPath.key = BRUSH_LINE_GLOW_PATH;
                        currentStroke.setGlowPath(currentPath);
                        glowPath.reset();
                    } else if (mode == 10) {
                        currentPath.key = BRUSH_LINE_STROKE_PATH;
                        currentStroke.setStrokePath(currentPath);
                        strokePath.reset();
                    } else if (mode == 11) {
                        currentStroke.setMagicPosition(magicPosition);
                        currentStroke.setMagicScale(magicScale);
                    } else if (mode == 12) {
                        currentPath.key = BRUSH_LINE_ERASER_PATH;
                        currentStroke.setEraserPath(currentPath);
                        eraserPath.reset();
                        currentStroke.setEraser(true);
                    } else {
                        // tempRect and circlePoints are filled by drawRectStroke and drawCircle
                        // while drawing, so these bounds are only grown if a live frame was drawn
                        // for the shape.
                        if (mode == 3) {
                            boundLeft = Math.min(tempRect.left, boundLeft);
                            boundTop = Math.min(tempRect.top, boundTop);
                            boundRight = Math.max(tempRect.right, boundRight);
                            boundBottom = Math.max(tempRect.bottom, boundBottom);
                        } else if (mode == 4) {
                            boundLeft = Math.min(circlePoints[0] - circleRadius, boundLeft);
                            boundTop = Math.min(circlePoints[1] - circleRadius, boundTop);
                            boundRight = Math.max(circlePoints[0] + circleRadius, boundRight);
                            boundBottom = Math.max(circlePoints[1] + circleRadius, boundBottom);
                        }
                        // Modes 1 to 4 and other unlisted modes keep brushPath; committed shapes
                        // are redrawn from their saved down and up points.
                        currentStroke.setPath(brushPath);
                    }
                    // Eraser strokes do not clear pristine, so an element holding only erasers
                    // still counts as empty for canUndo.
                    if (mode != 12) {
                        pristine = false;
                    }
                    currentStroke.setDownX(downX);
                    currentStroke.setDownY(downY);
                    currentStroke.setUpX(upX);
                    currentStroke.setUpY(upY);
                    currentStroke.setShapeType(mode);
                    currentStroke.setColor(color);
                    currentStroke.setSize(size);
                    currentStroke.setTextSize(textSize);
                    currentStroke.setText(text);
                    currentStroke.setLeftMin(boundLeft);
                    currentStroke.setTopMin(boundTop);
                    currentStroke.setRightMax(boundRight);
                    currentStroke.setBottomMax(boundBottom);
                    // The same BrushLine goes into both lists; a fresh currentStroke is created so
                    // later gestures do not change the stored one.
                    lines.add(currentStroke);
                    allLines.add(currentStroke);
                    currentStroke = new BrushLine();
                    // If the lists differ in size, history is rebuilt from the visible lines,
                    // which drops any strokes that were beyond the undo point.
                    if (allLines.size() != lines.size()) {
                        allLines.clear();
                        allLines.addAll(lines);
                    }
                    // The undo index always points at the newest stroke after a commit.
                    undoIndex = allLines.size();
                    toolbarState = stateActive;
                    if (brushListener != null) {
                        ((PhotoEditorActivity.BrushCallback) brushListener).onToolbarStateChanged(toolbarState);
                    }
                    // Marks that no gesture is active, which the arrow and shape helpers use to
                    // skip drawing.
                    downX = -1.0f;
                    downY = -1.0f;
                    if (brushListener != null) {
                        ((PhotoEditorActivity.BrushCallback) brushListener).getActivity().brushPreview.setVisibility(View.GONE);
                        ((PhotoEditorActivity.BrushCallback) brushListener).onDrawingChanged(false);
                    }
                }
                // Updated on every up, including ones that stored nothing.
                lastTapTime = System.currentTimeMillis();
            } else if (action == MotionEvent.ACTION_MOVE) {
                curX = copy.getX() * invScaleX;
                curY = copy.getY() * invScaleY;
                // Distance is measured from the down point, not from the previous move, and
                // truncated to whole pixels.
                int dx = (int) (curX - downX);
                int dy = (int) (curY - downY);
                // Example: with touchSlop 8, a 5-pixel drift leaves moved false and nothing is
                // drawn. drawing becomes true at the first move past 8, and later moves keep it
                // true even if the finger comes back within the slop.
                moved = Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop;
                // Bounds grow on every move, including the small ones below the slop threshold.
                if (mode != 4 && mode != 3) {
                    updateBounds(curX, curY);
                }
                if (moved) {
                    drawing = true;
                    if (mode == 11) {
                        addTrackPoint(magicWidth, curX, curY);
                    } else if (mode == 5) {
                        addTrackPoint(stepSize, curX, curY);
                    } else if (mode == 6) {
                        dashPath.lineTo(curX, curY);
                    } else if (mode == 0) {
                        linePath.lineTo(curX, curY);
                    } else if (mode == 7 || mode == 8) {
                        CirclePoint sample = toBrushPoint(copy, invScaleX);
                        BrushPoint point = new BrushPoint(sample.x, sample.y);
                        BrushPoint prev = previousPoint;
                        double distance = Math.hypot(point.x - prev.x, point.y - prev.y);
                        // Speed is distance times about 0.02, so a 50-pixel move counts as speed
                        // 1.
                        double speed = distance * 0.019999999552965164;
                        double width;
                        // For the first move the width uses lastSpeed, which ACTION_DOWN set to 0,
                        // and a fresh curve is set up instead of extending the smoother.
                        if (currentStroke.points.size() < 2) {
                            if (sample.toolType == 2) {
                                width = sample.pressure * baseWidth;
                            } else {
                                width = computeWidth(speed, lastSpeed, distance, 1.5);
                            }
                            point.width = (float) width;
                            // Start a new curve from the previous point to this one
                            CircleAnimator curve = smoother;
                            BrushPoint from = previousPoint;
                            float fromX = from.x;
                            float fromY = from.y;
                            float fromWidth = from.width;
                            float toX = point.x;
                            float toY = point.y;
                            float toWidth = point.width;
                            // Example: from (0, 0) width 10 to (40, 0) width 20 gives end (20, 0,
                            // 15), control (10, 0, 12.5) and next point (40, 0, 20).
                            curve.startPoint.set(fromX, fromY, fromWidth);
                            float midX = curve.mid(fromX, toX);
                            float midY = curve.mid(fromY, toY);
                            float midWidth = curve.mid(fromWidth, toWidth);
                            curve.endPoint.set(midX, midY, midWidth);
                            curve.controlPoint.set(curve.mid(fromX, midX), curve.mid(fromY, midY), curve.mid(fromWidth, midWidth));
                            curve.nextPoint.set(toX, toY, toWidth);
                        } else {
                            // Later moves pass the current speed for both weights, so the width
                            // follows only this move's speed.
                            lastSpeed = speed;
                            if (sample.toolType == 2) {
                                width = sample.pressure * baseWidth;
                            } else {
                                width = computeWidth(speed, speed, distance, 1.5);
                            }
                            point.width = (float) width;
                            // The smoother receives each new point and keeps the curve continuous
                            // across moves.
                            smoother.addPoint(point);
                        }
                        pressureWidth = width;
                        currentStroke.points.add(point);
                        // Samples the current curve once per 10 pixels moved, at least once, as on
                        // ACTION_UP.
                        double step = 1.0 / ((int) distance / 10 + 1);
                        for (double t = 0.0; t < 1.0; t += step) {
                            BrushPoint curvePoint = smoother.pointAt(t);
                            if (mode == 8) {
                                // Bitmap brush: alpha follows the point width, clamped to 10..255
                                double base = baseWidth;
                                BrushPoint faded = new BrushPoint();
                                faded.x = curvePoint.x;
                                faded.y = curvePoint.y;
                                faded.width = curvePoint.width;
                                // Alpha follows width relative to the base: width 30 with
                                // baseWidth 60 gives 63, clamped to 10..255.
                                int alpha = (int) (curvePoint.width * 255.0f / base / 2.0);
                                if (alpha < 10) {
                                    alpha = 10;
                                } else if (alpha > 255) {
                                    alpha = 255;
                                }
                                faded.alpha = alpha;
                                curvePoint = faded;
                            }
                            currentStroke.hwPoints.add(curvePoint);
                        }
                        // The next move measures its distance and speed from this point.
                        previousPoint = point;
                    } else if (mode == 9) {
                        glowPath.lineTo(curX, curY);
                    } else if (mode == 10) {
                        strokePath.lineTo(curX, curY);
                    } else if (mode == 12) {
                        eraserPath.lineTo(curX, curY);
                    } else {
                        brushPath.lineTo(curX, curY);
                    }
                    // Mirrors every move into the recorded segment so the stroke can be stored as
                    // a PathSegment.
                    if (currentPath != null) {
                        currentPath.lineTo(curX, curY);
                    }
                    if (brushListener != null) {
                        float rawX = event.getRawX();
                        float rawY = event.getRawY();
                        ((PhotoEditorActivity.BrushCallback) brushListener).onTouchPosition(rawX, rawY, false);
                    }
                    refresh();
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Updates the fill used for bitmap stamps, but brushBitmap keeps the color baked into it at
     * construction. The highlight and outline paints keep their own colors.
     */
    public void setBrushColor(int value) {
        color = value;
        strokePaint.setColor(value);
        fillPaint.setColor(value);
        dashPaint.setColor(value);
        pinkFillPaint.setColor(value);
        dashPaint.setColor(value);
        textPaint.setColor(value);
        linePaint.setColor(value);
        lineStrokePaint.setColor(value);
        glowPaint.setColor(value);
    }

    /*** Set the drawable stickers used by magic-sticker brush mode ***/
    public void setMagicDrawables(Drawable[] drawables) {
        // Stamp spacing uses the first drawable's width at the current scale; null or empty input
        // keeps the old width.
        this.magicDrawables = drawables;
        if (drawables != null && drawables.length > 0) {
            this.magicWidth = drawables[0].getIntrinsicWidth() * this.magicScale;
        }
    }

    /*** Grows the stroke bounds to include (x, y); circles and rectangles use the distance from the down point ***/
    public final void updateBounds(float x, float y) {
        // Eraser moves never grow the bounds.
        if (mode != 12) {
            if (mode != 4 && mode != 3) {
                boundLeft = Math.min(x, boundLeft);
                boundTop = Math.min(y, boundTop);
                boundBottom = Math.max(y, boundBottom);
                boundRight = Math.max(x, boundRight);
            } else {
                // Rectangles and circles grow by a circle of the drag distance around the down
                // point.
                double dx = x - downX;
                double dy = y - downY;
                float radius = (float) Math.sqrt(dy * dy + dx * dx);
                boundLeft = Math.min(downX - radius, boundLeft);
                boundTop = Math.min(downY - radius, boundTop);
                boundBottom = Math.max(downY + radius, boundBottom);
                boundRight = Math.max(downX + radius, boundRight);
            }
        }
    }

    /**
     * Only the visible lines are written, under the same brush_line key that deserialize reads; an
     * empty layer writes no array.
     */
    @Override
    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        if (lines != null && lines.size() > 0) {
            writer.name("brush_line");
            writer.beginArray();
            for (BrushLine line : lines) {
                line.serialize(writer);
            }
            writer.endArray();
        }

        // Superclass fields go into the same JSON object after the lines.
        super.serialize(writer);
        writer.endObject();
    }

    @Override
    public void onSerializeEmpty(JsonWriter writer) {
        // The restore reads the brush layer index from the first element's Params.
        try {
            // Writes the index passed to the constructor; an IOException is rethrown unchecked
            // because this override cannot throw it.
            writer.name("brushLayerIndex").value(viewType);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int getViewType() {
        // Reports -1 even though the constructor stored its viewType argument in the viewType
        // field.
        return -1;
    }

    /** BrushListener - callback to tell the UI how the user is drawing (toolbar state, finger position) */
    public interface BrushListener {
    }

    /** The stroke lists and bounds under the names the brush panel uses (same objects). */
    public List<BrushLine> paths = lines;
    /**
     * Field initializers run in source order, after lines, allLines and dirtyRect were created, so
     * these names share those objects. This holds as long as the lists are cleared rather than
     * reassigned.
     */
    public List<BrushLine> history = allLines;
    /**
     * Final, so it always refers to the dirtyRect instance that computeBounds fills.
     */
    public final RectF bounds = dirtyRect;

    /**
     * Returns stateActive, stateEmpty or 0 from the current undo index.
     */
    public int getHistoryState() {
        return computeToolbarState();
    }

    /**
     * Passes the state on to setState.
     */
    public void setAction(int state) {
        setState(state);
    }

    /**
     * Calling with true wipes all strokes, as setActive does; false only clears the flag.
     */
    public void setClean(boolean clean) {
        setActive(clean);
    }

    public void setColor(int color) {
        setBrushColor(color);
    }

    /**
     * Hidden is the inverse of visible; refresh asks for a redraw.
     */
    public void setVisible(boolean visible) {
        hidden = !visible;
        refresh();
    }

    /** The frame corners under the editor's name (same array as points). */
    public final float[] offsets = points;
    /** Flags and picked points the editor keeps on the stroke layer. */
    public boolean pendingRedraw, selectable = true;
    /**
     * Starts empty; sourcePoints stays null until assigned.
     */
    public List<BrushPoint> selectedPoints = new ArrayList<>();
    public List<BrushPoint> sourcePoints;
    public int pointCount;
    public String texturePath;
}
