/*
 * Draws a poster: a background picture (a bitmap is scaled to cover the layer and centred) with
 * the poster layout's text entries on top, each placed by mapping its stored middle point through
 * the picture's matrix. setContent supplies the picture and its bounds, and setPoster or setLayout
 * supply the texts. draw both renders them and rebuilds textItems, the hit rectangles that
 * onSingleTapUp searches. A tap on an editable text selects it and asks the SelectionListener to
 * open input, after which updateText writes the new string back into the matching entry. serialize
 * writes the picture source, sizes and all text entries as one JSON object.
 */
package app.editor.poster;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.AssetManager;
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
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.JsonWriter;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.animation.LinearInterpolator;

import app.collage.layer.BaseEditorLayer;
import app.collage.layer.EditorUtils;
import app.collage.layer.poster.LayerItem;
import app.collage.layer.poster.PosterLayout;
import app.collage.layer.poster.PosterText;
import app.collage.layer.model.TextHit;
import app.crop.LayerTouchListener;
import app.editor.adjust.OperateFragment2;
import app.gesture.RotateGesture;
import app.pipeline.PipelineRequest;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import gallery.photo.albums.collage.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Poster文本图层
 */
public class PosterLayer extends BaseLayer implements LayerTouchListener {
    public Context context;
    /**
     * Picture drawn under the texts; set by setContent, which also derives bounds from it.
     */
    public Drawable drawable;
    /**
     * Paint for the picture and for the plain rectangle drawn when there is no picture; only
     * antialiasing and stroke width are set here.
     */
    public Paint strokePaint;
    /**
     * Picture-to-layer transform, rebuilt on each draw of a BitmapDrawable; text anchors are
     * mapped through a copy of it.
     */
    public Matrix matrix;
    /**
     * Working copy of matrix used to map text anchors and to read its scale.
     */
    private Matrix matrix2;
    public String path;
    /**
     * Picture-space rectangle; texts are drawn only while it is non-null.
     */
    public RectF bounds;
    public String uri;
    public boolean customImage = false;

    public PosterLayout posterLayout;
    public TextPaint textPaint;

    public boolean locked = false;

    /**
     * 比例只是作为一个记录的参数，没有实质意义。
     */
    public float scale = 1f;

    /**
     * 图层绘制范围，基于图层顶部，即显示区域的左上角为坐标轴原点
     */
    public RectF originBounds = new RectF();

    public RectF displayBounds = new RectF();

    /**
     * Hit rectangles from the most recent draw, in postCoverText order; tap hit-testing reads this
     * list, so it reflects the layout as of the last draw.
     */
    public List<TextHit> textItems=new ArrayList();
    public SelectionListener listener;
    public AssetManager assets;
    /**
     * Last tapped text, or null after a tap that hit none; updateText edits the entry whose id
     * matches it.
     */
    public TextHit selectedItem;
    /**
     * Theme colour at alpha 40 of 255, used to tint text rectangles.
     */
    public Paint fillPaint;
    public Paint dashPaint;
    /**
     * Character limit of the last tapped editable text, copied from its maxCharacterNum.
     */
    public int maxLength=0;
    /**
     * Pixels added above and below each text's hit rectangle.
     */
    public int padding=10;
    /**
     * Hint animation started by setPoster; cancelled and replaced each time setPoster runs.
     */
    public ValueAnimator animator;
    public boolean animating;
    /**
     * When true, every editable text gets a tinted, dashed outline on each draw.
     */
    public boolean showOutline=false;

    public PosterLayer(Context context, BaseEditorLayer layer) {
        super(context, layer);
        animating=false;
        this.context = context;
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(2);
        matrix = new Matrix();
        matrix2 = new Matrix();
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.WHITE);
        // Placeholder size; draw sets each text's size before drawing it.
        textPaint.setTextSize(15);
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        // One theme colour serves both the translucent fill and the dashed outline.
        int color = context.getResources().getColor(R.color.editor_theme_color);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(color);
        fillPaint.setAlpha(40);

        dashPaint = new Paint();
        dashPaint.setAntiAlias(true);
        dashPaint.setStyle(Paint.Style.STROKE);
        // Dashes and gaps of 20 pixels each, starting 10 pixels into the pattern.
        float[] pathEffect = {20, 20};
        dashPaint.setPathEffect(new DashPathEffect(pathEffect, 10));
        dashPaint.setColor(color);
        // Sets the inherited enable flag, which is separate from the enabled field declared
        // further down.
        enable=true;
        assets=context.getAssets();
    }

    public void updateText(String newText) {
        // Does nothing unless a text is selected and a layout is set; the entry is matched by id
        // rather than by reference.
        if (selectedItem != null && posterLayout != null) {
            LayerItem cropTool = selectedItem.item;
            List<PosterText> postCoverText = posterLayout.postCoverText;
            if (postCoverText != null) {
                if (cropTool != null) {
                    for (int m = 0; m < postCoverText.size(); m++) {
                        PosterText item = postCoverText.get(m);
                         if (item.id == cropTool.id) {
                            // Marking it edited makes draw show this text instead of regenerating
                            // a date or time, and lets it be shortened with an ellipsis when too
                            // wide.
                            item.edited = true;
                            item.text = newText;
                            requestRedraw();
                             break;
                        }
                    }
                }
            }
        }

    }
    public void setPoster(PosterLayout posterLayout){
        this.posterLayout=posterLayout;
        boolean haveText=false;
        // Looks for at least one editable text; a layout with none gets no hint animation.
        if(posterLayout!=null && posterLayout.postCoverText!=null){
            for(PosterText text:posterLayout.postCoverText){
                if(text!=null && text.editable){
                    haveText=true;
                    break;
                }
            }
        }
        // Any running animation is stopped first, so a layout switch never leaves the previous one
        // playing; clearing animating lets the check below start a new one.
        if (animator != null) {
            animator.cancel();
            animating=false;
        }
        if(haveText && !animating){
            // Counts from 0 to 120 linearly over one second; a repeat count of 1 plays it twice,
            // about two seconds in all. The listeners receive each value and the start and end
            // events.
            animator= ValueAnimator.ofInt(0,120);
            if(animator.isRunning()){
                return;
            }
            animator.setDuration(1000);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(1);
            animator.addUpdateListener(new AlphaAnimatorListener(this));
            animator.addListener(new AnimationStateListener(this));
            animator.start();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        float width = 0;
        float height = 0;
        float width2 = 0;
        float height2 = 0;
        // A BitmapDrawable is scaled to cover the whole layer, a GIF shows only its first frame
        // stretched into bounds, and anything else gets a plain rectangle.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
            if (matrix != null) {
                width2 = bmp.getWidth();
                height2 =  bmp.getHeight();
                width = getLayerWidth();
                height = getLayerHeight();
                float scale = 1;
                float dx = 0;
                float dy = 0;
                // Comparing cross products compares aspect ratios without division. A picture
                // relatively wider than the layer is scaled to the layer height and centred
                // horizontally, otherwise to the width and centred vertically. For a 100x100 layer
                // and a 200x100 bitmap, 200*100 > 100*100, so scale is 1 and dx is (100-200)/2 =
                // -50, cropping 50 pixels each side.
                if ((width2 * height) > (width * height2)) {
                    scale = (float) height / (float) height2;
                    dx = (width - (width2 * scale)) * 0.5f;
                } else {
                    scale = (float) width / (float) width2;
                    dy = (height - (height2 * scale)) * 0.5f;
                }

                // The half-width terms cancel, so the translation is just dx and dy.
                float translateX = width / 2f - width / 2f + dx;
                float translateY = height / 2f - height / 2f + dy;

                // setScale replaces the whole matrix, then postTranslate applies the centring
                // offset after scaling, so dx and dy are in layer pixels and are rounded to whole
                // pixels.
                matrix.reset();
                matrix.setScale(scale, scale);
                matrix.postTranslate(Math.round(translateX), Math.round(translateY));
                RectF rectF = new RectF();
                if (bounds != null) {
                    matrix.mapRect(rectF, bounds);
                }
            }
            canvas.drawBitmap(bmp, matrix, strokePaint);
        } else if (drawable instanceof GifDrawable) {
            Bitmap bmp = ((GifDrawable) drawable).getFirstFrame();
            if (bmp != null) {
                canvas.drawBitmap(bmp, null, bounds, strokePaint);
            }
        } else {
            // strokePaint's colour is never set in this class, so without a picture the layer is
            // filled with Paint's default black.
            canvas.drawRect(0, 0, getLayerWidth(), getLayerHeight(), strokePaint);
        }

        if(bounds!=null && posterLayout!=null){
            List<PosterText> postCoverText =  posterLayout.postCoverText;
            // displayBounds starts empty and takes originBounds on the first draw, making the text
            // size ratio 1 until something else changes it.
            if (displayBounds.width() == 0) {
                displayBounds.set(originBounds);
            }
            if (postCoverText != null && context != null && textItems != null) {
                // Hit rectangles are rebuilt from scratch on every draw, so a text removed from
                // the layout stops being tappable after the next draw.
                textItems.clear();
                for (int m = 0; m < postCoverText.size(); m++) {
                    PosterText item=postCoverText.get(m);
                    if(item!=null) {
                        String color = item.color;
                        String fontFamily = item.fontFamily;
                        float textLineHeight = item.textLineHeight;
                        float textWidth = item.textWidth;
                        String dateFormat = item.dateFormat;
                        String alignStyle = item.alignStyle;
                        int maxCharacterNum = item.maxCharacterNum;
                        int fontSize = EditorUtils.toPixelSize(context, item.fontSize);
                        float middleX = item.middleX;
                        float middleY = item.middleY;
                        int dateType = item.textType;
                        int maxWidth = item.maxWidth;
                        boolean itemFlag = item.edited;
                        // Generated texts (types 2 to 4) are stored back on the item
                        String content;
                        // An edited entry shows its stored text. Otherwise the text type decides:
                        // 2 formats the current date with the entry's dateFormat pattern, 3 and 4
                        // take EditorUtils' current date and time, and every other type shows the
                        // stored text.
                        if (itemFlag) {
                            content = item.text;
                        } else if (dateType == 0) {
                            content = item.text;
                        } else if (dateType == 2) {
                            content = new SimpleDateFormat(dateFormat).format(new Date());
                            item.text = content;
                        } else if (dateType == 1) {
                            content = item.text;
                        } else if (dateType == 3) {
                            content = EditorUtils.getCurrentDate();
                            item.text = content;
                        } else if (dateType == 4) {
                            content = EditorUtils.getCurrentTime();
                            item.text = content;
                        } else {
                            content = item.text;
                        }

                        // The middle point is in picture coordinates; mapping it through the
                        // picture matrix gives the text anchor in layer pixels, so texts stay at
                        // the same spot on the picture however it is cropped.
                        float[] arg = new float[2];
                        float[] i = new float[]{middleX, middleY};
                        matrix2.set(matrix);
                        matrix2.mapPoints(arg, i);
                        // "default" or an empty name selects the default face, "DEFAULT_BOLD" the
                        // default bold, "BOLD" bold sans-serif, and any other name is loaded from
                        // the editor_font asset folder on every draw.
                        Typeface tf = "default".equals(fontFamily) || TextUtils.isEmpty(fontFamily) ? Typeface.DEFAULT : "DEFAULT_BOLD".equals(fontFamily) ? Typeface.DEFAULT_BOLD :
                                ("BOLD".equals(fontFamily) ? Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD) : Typeface.createFromAsset(assets, "editor_font/" + fontFamily));

                        textPaint.setTypeface(tf);
                        // Color.parseColor accepts strings such as #RRGGBB or #AARRGGBB.
                        textPaint.setColor(Color.parseColor(color));
                        // Text size is divided by the display-to-origin width ratio. With
                        // displayBounds 540 wide and originBounds 1080 wide the ratio is 0.5, so a
                        // 30 pixel size is drawn at 60.
                        float partialValue = displayBounds.width() / originBounds.width();
                        textPaint.setTextSize(fontSize / partialValue);

                        // bounceRatio is the scale of the mapping matrix, and it scales line
                        // height and widths. For example, a scale of 1.5 makes a textLineHeight
                        // of 40 become 60.
                        float bounceRatio = matrix2.mapRadius(1f);
                        int mTextLineHeight = (int) (textLineHeight * bounceRatio);

                        // Non-empty text is measured with the paint as now configured; empty text
                        // falls back to the entry's stored width, scaled like the line height, so
                        // the placeholder rectangle still has a size.
                        int mTextWidth = TextUtils.isEmpty(content) ?
                                (int) (textWidth * bounceRatio) : EditorUtils.measureTextWidth(textPaint, content);

                        int mMaxTextWidth = (int) (maxWidth * bounceRatio);

                        // Only user-edited, editable texts of type 0 or 1 are shortened; generated
                        // dates and untouched texts may overflow maxWidth.
                        if (!TextUtils.isEmpty(content) && mTextWidth > mMaxTextWidth && dateType <= 1 && item.editable && itemFlag) {
                            try {
                                if (!TextUtils.isEmpty(content) && content.length() > 0) {
                                    // Walks prefixes from the full string downward; the first
                                    // prefix of at least two characters that fits is cut by one
                                    // more character and given an ellipsis. If "Hello World" first
                                    // fits at "Hello", the result is "Hell...". If no prefix of
                                    // two or more characters fits, content stays as it is.
                                    for (int j = content.length(); j > 0; j--) {
                                        String newStr = content.substring(0, j);
                                        float textWidthNow = EditorUtils.measureTextWidth(textPaint, newStr);
                                        if (textWidthNow <= mMaxTextWidth&&j>1) {
                                            content = content.substring(0, j - 1) + "...";
                                            break;
                                        }
                                    }
                                }
                            } catch (StringIndexOutOfBoundsException e) {
                                if (!TextUtils.isEmpty(content) && content.length() > 0) {
                                    // Fallback: estimates how many characters fit by dividing the
                                    // maximum width by the width of the first character, capped at
                                    // maxCharacterNum. A 200 pixel limit with a 20 pixel first
                                    // character keeps 10 characters before the ellipsis.
                                    int chars = Math.abs(mMaxTextWidth / EditorUtils.measureTextWidth(textPaint, content.substring(0, 1)));
                                    chars = chars > maxCharacterNum ? maxCharacterNum : chars;
                                    content = content.substring(0, chars) + "...";
                                }
                            }
                        }
                        // Remeasures only when the original width exceeded the limit, since only
                        // then can content have been shortened.
                        mTextWidth = mTextWidth > mMaxTextWidth ? EditorUtils.measureTextWidth(textPaint, content) : mTextWidth;
                        RectF rect = new RectF();
                        // The anchor x becomes the left edge, right edge or centre of the
                        // rectangle according to alignStyle, matching the paint alignment so the
                        // drawn text lies inside it.
                        if ("left".equals(alignStyle)) {
                            textPaint.setTextAlign(Paint.Align.LEFT);
                            // The rectangle spans from one and a half line heights above the
                            // anchor to half a line height above it, widened by padding both ways;
                            // the baseline sits half a line height above the anchor. With anchor y
                            // 300, line height 40 and padding 10, the rectangle runs from 230 to
                            // 290 and the baseline is at 280.
                            rect.set(arg[0], arg[1] - mTextLineHeight*1.5f-padding,
                                    arg[0] + mTextWidth, arg[1] - mTextLineHeight / 2 + padding);
                        } else if ("right".equals(alignStyle)) {
                            textPaint.setTextAlign(Paint.Align.RIGHT);
                            rect.set(arg[0] - mTextWidth, arg[1] - mTextLineHeight*1.5f-padding,
                                    arg[0], arg[1] - mTextLineHeight / 2 + padding);
                        } else {
                            textPaint.setTextAlign(Paint.Align.CENTER);
                            rect.set(arg[0] - mTextWidth / 2, arg[1] - mTextLineHeight*1.5f-padding,
                                    arg[0] + mTextWidth / 2, arg[1] - mTextLineHeight / 2 + padding);
                        }
                        // The hit record keeps the entry itself, so edits made through a tapped
                        // record reach the layout.
                        TextHit textHit=new TextHit();
                        textHit.item=item;
                        textHit.bounds=rect;
                        textItems.add(textHit);
                        if(item.editable&& showOutline){
                            canvas.drawRect(rect,fillPaint);
                            canvas.drawRect(rect,dashPaint);
                        }

                        // An empty text would leave nothing visible, so its area is tinted unless
                        // the layer is locked, showing where to tap.
                        if(TextUtils.isEmpty(content)&&!locked){
                            canvas.drawRect(rect,fillPaint);
                        }

                        canvas.drawText(content, arg[0], arg[1] - mTextLineHeight / 2, textPaint);
                    }
                }
            }

        }

    }

    @Override
    public boolean updateBounds(RectF rectF, RectF desc, RectF src, boolean state) {
        // The new rectangle is stored as originBounds, the reference the text size ratio divides
        // by, before the base class handles the change; the result is false whatever the base
        // class does.
        if(rectF!=null&& originBounds!=null){
            originBounds.set(rectF);
        }
        super.updateBounds(rectF, desc, src, state);
        return false;
    }

    @Override
    public void setContent(Object content) {
        // Content that is not a Drawable throws ClassCastException here; null is accepted and
        // clears the picture without changing bounds.
        Drawable drawable = (Drawable) content;
        this.drawable = drawable;
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                // Bitmap bounds use intrinsic size, while GifDrawable bounds fill the layer. A GifDrawable without
                // a bitmap, or null content, leaves the previous bounds in place.
                bounds = new RectF(0, 0, this.drawable.getIntrinsicWidth(), this.drawable.getIntrinsicHeight());
            } else if (drawable instanceof GifDrawable) {
                if (((GifDrawable) drawable).getFirstFrame() != null) {
                    bounds = new RectF(0, 0, getLayerWidth(), getLayerHeight());
                }
            } else {
                bounds = new RectF(this.drawable.copyBounds());
            }
        }
        // Redraws even for null content, in which case the layer shows the plain rectangle.
        requestRedraw();
    }

    /**
     * Touch and gesture callbacks other than onSingleTapUp do nothing and report the event
     * unhandled, so this layer consumes no drags, scales or rotations.
     */
    @Override
    public boolean onTouchDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onTouchMove(MotionEvent motionEvent) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        return false;
    }

    @Override
    public boolean onRotate(RotateGesture gesture) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        // Hit-tests the rectangles recorded by the last draw, using the event's coordinates as
        // delivered; the first rectangle containing the point wins, so earlier entries take
        // precedence where rectangles overlap.
        float x=motionEvent.getX();
        float y=motionEvent.getY();
        TextHit curItem=null;
        if(textItems!=null){
            for(int i=0;i<textItems.size();i++){
                RectF rectF=textItems.get(i).bounds;
                // Strict comparisons mean a tap exactly on an edge misses.
                if(rectF!=null&&x>rectF.left&&x<rectF.right&&
                        y>rectF.top&&y<rectF.bottom){
                    curItem=textItems.get(i);
                    break;
                }
            }
        }
        // A miss clears the selection, so a later updateText call does nothing.
        selectedItem=curItem;
        if(selectedItem!=null){
            PosterText item=curItem.item;
            boolean editable=item!=null&&item.editable;
            // Non-editable texts are selected but open no input.
            if(listener!=null&&item!=null &&editable){
                maxLength=item.maxCharacterNum;
                // Both limit fields take the entry's maxCharacterNum before the listener opens
                // input.
                maxTextLength=maxLength;
                listener.openTextInput(item);
            }
        }else{
            if(listener!=null){
                // A tap outside every text hands control back through the listener; the returned
                // fragment is ignored here.
                listener.checkPosterCoverFragment();
            }
        }

        requestRedraw();
        // The tap counts as handled only when it landed on a text, editable or not.
        return selectedItem!=null;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public void onRelease() {

    }

    @Override
    public PipelineRequest getOptionsPanel() {
        return null;
    }

    @Override
    public int getLayerType() {
        return 3;
    }

    @Override
    public void onAlphaChanged(int alpha) {

    }

    @Override
    public int getMinHeight() {
        return 0;
    }

    @Override
    public int getMaxHeight() {
        return 0;
    }

    /**
     * Callbacks from taps: openTextInput for an editable text, checkPosterCoverFragment for a tap
     * on no text.
     */
    public interface SelectionListener{
        void openTextInput(PosterText posterText);
        OperateFragment2 checkPosterCoverFragment();
    }

    @Override
    public void serialize(JsonWriter writer) throws IOException {
        // Writes one object holding LAYER and a nested PARAMS object; every begin has a matching
        // end, including the text array, so the writer stays balanced.
        writer.beginObject();

        writer.name("LAYER");
        writer.value("POSTER_BACKGROUND");

        writer.name("PARAMS");
        writer.beginObject();

        // URI and PATH are written only when set, so readers must accept either being absent.
        if(uri!=null){
            writer.name("URI");
            writer.value(this.uri);
        }

        if (this.path != null) {
            writer.name("PATH");
            writer.value(this.path.toString());
        }

        writer.name("CUSTOM_IMAGE");
        writer.value(this.customImage);


        writer.name("SCALE");
        writer.value(scale);

        writer.name("WIDTH");
        writer.value(this.getLayerWidth());

        writer.name("HEIGHT");
        writer.value(this.getLayerHeight());

        //设计尺寸（原始尺寸）
        if (displayBounds != null) {
            // These keys take displayBounds' size, while the lowercase origin_height below takes
            // originBounds; JSON names are case-sensitive, so both coexist.
            writer.name("ORIGIN_WIDTH");
            writer.value(displayBounds.width());

            writer.name("ORIGIN_HEIGHT");
            writer.value(displayBounds.height());
        }

        // Layout id and texts appear only with a layout that has a text list; each non-null entry
        // writes itself into the array, including any generated date text that draw stored back.
        if(posterLayout!=null&&posterLayout.postCoverText!=null) {
            writer.name("origin_height");
            writer.value(originBounds.height());

            writer.name("posterLayoutId");
            writer.value(posterLayout.id);

            if (posterLayout.postCoverText != null) {
                writer.name("postCoverText");
                writer.beginArray();
                List<PosterText> postCoverText=posterLayout.postCoverText;
                if (postCoverText != null) {
                    for (PosterText item : postCoverText) {
                        if (item != null) {
                            item.serialize(writer);
                        }
                    }
                }
                writer.endArray();
            }
        }

        writer.endObject();

        writer.endObject();
    }

    /** The longest text the tapped poster text takes, as the input counter reads it. */
    public int maxTextLength;
    /** Off while the editor changes the poster's picture and layout. */
    public boolean enabled = true;
    /** Width over height of the free layer the poster follows. */
    public float layoutRatio = 1f;

    /** Takes the poster layout whose texts this layer draws. */
    public void setLayout(PosterLayout layout) {
        // Unlike setPoster, this starts no hint animation and leaves a running one untouched.
        this.posterLayout = layout;
        requestRedraw();
    }
}
