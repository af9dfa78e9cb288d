package com.fenvaro.lib.photos.editor.widget;

import app.photos.editor.ui.main.contract.CurveDisplay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.util.Pair;

import java.util.Collections;

import app.filter.CurveFilter;
import photo.editor.core.filters.CurveSpline;

import app.editor.contract.CheckedSelection;
import app.editor.contract.EditorScreen;

/**
 * Shows and edits the tone curves of the image being edited, each a 256-entry table of output levels:
 * channel 0 draws all three, 1 to 3 only red, green or blue.
 */
public class CurveView extends View implements CheckedSelection, CurveDisplay {
    public final int[] redCurve = new int[256];
    public final int[] greenCurve = new int[256];
    public final int[] blueCurve = new int[256];
    public final Paint curvePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int channel;
    public int checkedId;
    /** The quarter level (0, 64, 128, 192 or 255) whose point the finger drags. */
    public int dragLevel;
    /** The view's running animation, stopped when the curve panel closes. */
    public ToolAnimator animator;
    public EditorScreen controller;
    public EditorScreen.PanelTheme typeStyle = EditorScreen.PanelTheme.DEFAULT;

    public CurveView(Context context) {
        this(context, null);
    }

    public CurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int i = 0; i < 256; i++) {
            redCurve[i] = greenCurve[i] = blueCurve[i] = i;
        }
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        gridPaint.setColor(Color.argb(80, 255, 255, 255));
    }

    public void setController(EditorScreen controller) {
        this.controller = controller;
    }

    /**
     * The light theme draws the grid dark, so it shows on a white panel.
     */
    public void setTypeStyle(EditorScreen.PanelTheme typeStyle) {
        this.typeStyle = typeStyle;
        gridPaint.setColor(typeStyle == EditorScreen.PanelTheme.DEFAULT ? Color.argb(80, 255, 255, 255) : Color.argb(80, 0, 0, 0));
        invalidate();
    }

    @Override
    public int getCheckedId() {
        return checkedId;
    }

    @Override
    public void setCheckedId(int checkedId) {
        this.checkedId = checkedId;
    }

    /**
     * A drag bends the shown curves (all three for RGB): the point at the quarter level nearest
     * the finger follows it up or down, and each curve runs through its five quarter points. On
     * lifting the finger the curves go to the picture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragLevel = Math.min(255, Math.round(Math.max(0f, Math.min(1f, event.getX() / getWidth())) * 4) * 64);
        }
        int out = Math.max(0, Math.min(255, Math.round((1f - event.getY() / getHeight()) * 255)));
        if (channel == 0 || channel == 1) bend(redCurve, dragLevel, out);
        if (channel == 0 || channel == 2) bend(greenCurve, dragLevel, out);
        if (channel == 0 || channel == 3) bend(blueCurve, dragLevel, out);
        invalidate();
        if (event.getActionMasked() == MotionEvent.ACTION_UP && controller != null && controller.getEffects() != null) {
            int[] curves = new int[768];
            System.arraycopy(redCurve, 0, curves, 0, 256);
            System.arraycopy(greenCurve, 0, curves, 256, 256);
            System.arraycopy(blueCurve, 0, curves, 512, 256);
            controller.setStickers(controller.getEffects().buildItems(
                    Collections.singletonList(new Pair<>(CurveFilter.class, new CurveFilter.CurveParams(curves))), false));
        }
        return true;
    }

    private static void bend(int[] curve, int level, int out) {
        CurveSpline spline = new CurveSpline(5);
        for (int i = 0; i < 5; i++) {
            int x = Math.min(255, i * 64);
            spline.points[i][0] = x / 255.0;
            spline.points[i][1] = (x == level ? out : curve[x]) / 255.0;
        }
        float[][] samples = spline.sample(256);
        for (int i = 0; i < 256; i++) {
            curve[i] = Math.round(samples[i][1] * 255);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        for (int i = 1; i < 4; i++) {
            canvas.drawLine(w * i / 4, 0, w * i / 4, h, gridPaint);
            canvas.drawLine(0, h * i / 4, w, h * i / 4, gridPaint);
        }
        if (channel == 0 || channel == 1) drawCurve(canvas, redCurve, Color.RED);
        if (channel == 0 || channel == 2) drawCurve(canvas, greenCurve, Color.GREEN);
        if (channel == 0 || channel == 3) drawCurve(canvas, blueCurve, Color.BLUE);
    }

    private void drawCurve(Canvas canvas, int[] curve, int color) {
        Path path = new Path();
        for (int i = 0; i < 256; i++) {
            float x = getWidth() * i / 255f, y = getHeight() * (1f - curve[i] / 255f);
            if (i == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
        curvePaint.setColor(color);
        canvas.drawPath(path, curvePaint);
    }
}
