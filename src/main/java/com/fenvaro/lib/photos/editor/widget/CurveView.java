package com.fenvaro.lib.photos.editor.widget;

import app.photos.editor.ui.main.contract.CurveDisplay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.editor.contract.CheckedSelection;
import app.editor.contract.EditorScreen;

/**
 * Shows the tone curves of the image being edited, each a 256-entry table of output levels:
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
