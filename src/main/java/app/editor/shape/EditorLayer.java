package app.editor.shape;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

import app.collage.layer.splicing.CoverImage;
import app.collage.layer.splicing.SplicingShape;
import app.crop.CropDataModel;
import app.crop.CropResultState;
import app.crop.ElementLayout;
import app.crop.LayerTouchListener;
import app.crop.source.BitmapSource;
import app.crop.source.ElementStore;
import app.editor.poster.BlendTool;
import app.flip.FlipDirection;

/**
 * One picture of a splicing strip. Its cell spans the strip's width (or the cover's share of it)
 * and is as tall as the picture's aspect ratio asks: height = weight * width / ratio. The picture
 * covers the cell (centre crop) with the user's scale, flip, drag and rotation; the saved* fields
 * keep the transform while the compare button shows the first bitmap.
 */
public class EditorLayer implements LayerTouchListener<Object> {
    public BlendTool tool;
    public SplicingShape shape;
    public Uri uri;
    public BitmapSource firstSource;
    public BitmapSource source;
    public Bitmap bitmap;
    public RectF bitmapBounds;
    public final Matrix imageMatrix = new Matrix();
    /** The cell in view coordinates. */
    public final RectF bounds = new RectF();

    public CoverImage coverImage;
    public boolean usesCover = true;
    public float coverRatio;
    public float padding;
    public float bottomOffset;
    public boolean inTemplate;
    public int index;
    /** Height of the band above the first cell, in layout units. */
    public float cellHeight;
    /** Width over height of the picture. */
    public float ratio = 1f;
    public float weight = 1f;
    /** Space below the cell, in layout units. */
    public float gap;
    /** Layout width the cover geometry is given in. */
    public float baseWidth;

    public float translateX;
    public float translateY;
    public float degree;
    public float scaleX = 1f;
    public float scaleY = 1f;
    public float flipX = 1f;
    public float flipY = 1f;
    public FlipDirection alignMode = FlipDirection.NONE;
    public boolean isRegular = true;
    public float startX;
    public int borderColor;
    public float fillet;

    public float savedFlipX = 1f;
    public float savedFlipY = 1f;
    public float savedDegree;
    public FlipDirection savedAlignMode = FlipDirection.NONE;
    public boolean savedIsRegular = true;
    public float savedStartX;
    public int savedBorderColor;
    public float savedFillet;

    /** 8 = selected, 32 = not selected. */
    public int state = 32;
    public boolean selected;
    public final Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EditorLayer() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(6f);
    }

    public EditorLayer(BlendTool tool, SplicingShape shape) {
        this();
        this.tool = tool;
        this.shape = shape;
    }

    /** Takes the cell geometry of a cover: its share of the layout width and its aspect. */
    public void applyLayout(CoverImage cover) {
        coverImage = cover;
        usesCover = true;
        if (cover != null) {
            baseWidth = cover.x * 2 + cover.width;
            if (cover.width > 0 && cover.height > 0) {
                coverRatio = cover.width / cover.height;
            }
        }
    }

    public void setCover(CoverImage cover) {
        applyLayout(cover);
    }

    /** The pipeline hands in the rendered BitmapSource of the cell's picture. */
    @Override
    public void onResult(Object rendered) {
        BitmapSource result = (BitmapSource) rendered;
        if (firstSource == null) {
            firstSource = result;
        }
        source = result;
        bitmap = result != null ? result.bitmap : null;
        if (bitmap != null) {
            bitmapBounds = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            ratio = bitmap.getWidth() / (float) bitmap.getHeight();
            if (tool != null) {
                tool.relayout();
            }
        }
        refit();
        refresh();
    }

    /** Fits the bitmap to cover the cell, with the user's scale and flip about the cell centre. */
    public void refit() {
        if (bitmap == null || bounds.isEmpty()) {
            return;
        }
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        float s = Math.max(bounds.width() / bw, bounds.height() / bh);
        imageMatrix.reset();
        imageMatrix.setScale(s, s);
        imageMatrix.postTranslate(bounds.centerX() - bw * s / 2f, bounds.centerY() - bh * s / 2f);
        imageMatrix.postScale(scaleX * flipX, scaleY * flipY, bounds.centerX(), bounds.centerY());
    }

    /** Turns the picture inside the cell to the given angle (the operate panel's rotate steps). */
    public void setRotation(float degree) {
        this.degree = degree;
    }

    public void updateMatrix() {
        refit();
    }

    /** Redraws after a transform change. */
    public void reset() {
        refit();
        refresh();
    }

    /** Drops the rotation and flip (kept in the saved* fields), as for showing the first bitmap. */
    public void resetLayout() {
        degree = 0;
        flipX = 1f;
        flipY = 1f;
        alignMode = FlipDirection.NONE;
        refit();
    }

    public void refresh() {
        if (tool != null) {
            tool.notifyChanged();
        }
    }

    public boolean containsPoint(float x, float y) {
        return bounds.contains(x, y);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        state = selected ? 8 : 32;
        refresh();
    }

    public void draw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        int save = canvas.save();
        canvas.clipRect(bounds);
        canvas.translate(translateX, translateY);
        canvas.rotate(degree, bounds.centerX(), bounds.centerY());
        canvas.drawBitmap(bitmap, imageMatrix, imagePaint);
        canvas.restoreToCount(save);
    }

    public void drawOverlay(Canvas canvas) {
        if (state == 8) {
            borderPaint.setColor(borderColor);
            canvas.drawRect(bounds, borderPaint);
        }
    }

    public void serialize(JsonWriter writer) throws IOException {
        writer.beginObject();
        writer.name("IMAGE").value(uri != null ? uri.toString() : null);
        writer.name("PRESETS");
        writer.beginArray();
        ElementStore store = tool != null && tool.baseEditorLayer != null && tool.baseEditorLayer.config != null && uri != null
                ? tool.baseEditorLayer.config.loadImage(uri) : null;
        if (store != null) {
            for (BitmapSource item : store.items) {
                if (item.request instanceof CropResultState) {
                    ((CropResultState) item.request).serialize(writer);
                }
            }
        }
        writer.endArray();
        writer.name("Params");
        writer.beginObject();
        writer.name("TranslateX").value(translateX);
        writer.name("TranslateY").value(translateY);
        writer.name("ScaleX").value(scaleX);
        writer.name("ScaleY").value(scaleY);
        writer.name("FlipX").value(flipX);
        writer.name("FlipY").value(flipY);
        writer.name("Degree").value(degree);
        writer.name("Fillet").value(fillet);
        writer.name("isRegular").value(isRegular);
        writer.name("Index").value(index);
        writer.name("Ratio").value(ratio);
        writer.endObject();
        writer.endObject();
    }

    /**
     * Restores what serialize wrote and returns the steps that render the picture again, each
     * delivering to this cell.
     */
    public ElementLayout deserialize(JSONObject json, CropDataModel code) {
        String image = json.getString("IMAGE");
        uri = image != null ? Uri.parse(image) : null;
        ElementLayout<EditorLayer> layout = new ElementLayout<>(code, uri);
        JSONArray presets = json.getJSONArray("PRESETS");
        if (presets != null) {
            for (int i = 0; i < presets.size(); i++) {
                CropResultState state = new CropResultState(code, presets.getJSONObject(i).getIntValue("ProcessType"));
                state.uri = uri;
                state.loadFromJson(presets.getJSONObject(i));
                state.consumer = (LayerTouchListener) this;
                layout.addItem(state);
            }
        }
        layout.consumer = (LayerTouchListener) this;
        JSONObject params = json.getJSONObject("Params");
        if (params != null) {
            translateX = params.getFloatValue("TranslateX");
            translateY = params.getFloatValue("TranslateY");
            scaleX = params.getFloatValue("ScaleX");
            scaleY = params.getFloatValue("ScaleY");
            flipX = params.getFloatValue("FlipX");
            flipY = params.getFloatValue("FlipY");
            degree = params.getFloatValue("Degree");
            fillet = params.getFloatValue("Fillet");
            isRegular = params.getBooleanValue("isRegular");
            index = params.getIntValue("Index");
            if (params.containsKey("Ratio")) {
                ratio = params.getFloatValue("Ratio");
            }
        }
        return layout;
    }
}
