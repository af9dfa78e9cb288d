package app.editor.model;

import android.graphics.RectF;

import app.collage.layer.splicing.CoverText;
import app.collage.layer.splicing.ImageTextItem;

/**
 * A tappable text of a splicing cover as last drawn: the cover text with its frame, or the text
 * of a cell with its frame.
 */
public class HitResult {
    public CoverText coverText;
    public RectF textRect;
    public ImageTextItem imageText;
    public RectF imageRect;
}
