package app.editor.brush;

import android.text.Layout;

/**
 * The style of a text element as the text panel shows it: font, colours with their alphas,
 * stroke, shadow, background style, alignment and spacing slider positions.
 */
public class TextState {
    public String fontName;
    public float shadowXAmount, shadowYAmount, shadowBlur;
    public int textAlpha = 255;
    public float strokeWidth;
    public int bgAlpha;
    public int textColor = 0xFFFFFFFF, strokeColor, bgColor, shadowColor;
    /** 1 horizontal, 2 vertical text. */
    public int alignMode = 1;
    public Layout.Alignment alignment = Layout.Alignment.ALIGN_CENTER;
    public float lineSpacingProgress, letterSpacingProgress, spacingOffset;
    public int bgIndex;
    /** Letter spacing and shadow offsets as the editor's toolbar sets them. */
    public float letterSpacing, shadowDx, shadowDy;
}
