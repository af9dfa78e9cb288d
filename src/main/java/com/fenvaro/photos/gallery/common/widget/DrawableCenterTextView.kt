/*
 * A text view that centres its text together with a left or right compound drawable. It measures
 * the trimmed text and shifts the canvas before the normal TextView drawing.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class DrawableCenterTextView : AppCompatTextView {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override fun onDraw(canvas: Canvas) {
        val drawables = compoundDrawables
        val drawableLeft = drawables[0]
        val drawableRight = drawables[2]
        val textPaint = paint
        val text = text.toString()
        // Trims like String.trim: start moves past leading characters up to a space, then end
        // moves back past trailing ones. For example, "  ab " gives start 2 and end 3. Empty or
        // blank text ends with start past end and measures a width of 0.
        var start = 0
        var end = text.length - 1
        var startTag = false
        while (true) {
            if (start > end) break
            val comparer = if (startTag) {
                text[end]
            } else {
                text[start]
            }
            val isEmptyChar = comparer <= ' '
            if (!startTag) {
                if (!isEmptyChar) {
                    startTag = true
                } else {
                    start++
                }
            } else if (!isEmptyChar) {
                break
            } else {
                end--
            }
        }
        val textWidth = textPaint.measureText(
            text.subSequence(
                start,
                end + 1
            ).toString()
        ).toInt()
        val paddingPixels = compoundDrawablePadding
        // A left drawable takes precedence. Example: width 300, a 24 px icon, 100 px of text and 8
        // px of padding give 132 px of content, so the canvas moves 84 px right.
        when {
            drawableLeft != null -> {
                val contentWidth = drawableLeft.intrinsicWidth + textWidth + paddingPixels
                canvas.save()
                canvas.translate((width - contentWidth) / 2F, 0F)
            }
            drawableRight != null -> {
                val contentWidth = drawableRight.intrinsicWidth + textWidth + paddingPixels
                canvas.save()
                if ((width - contentWidth).toFloat() > 0) {
                    canvas.translate(
                        -(width - contentWidth) / 2F,
                        0F
                    )
                }
            }
        }
        super.onDraw(canvas)
    }
}
