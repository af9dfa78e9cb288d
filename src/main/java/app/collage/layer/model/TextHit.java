package app.collage.layer.model;

import android.graphics.RectF;

import app.collage.layer.poster.PosterText;

/**
 * A poster text as last drawn, with the frame a tap must hit to edit it.
 */
public class TextHit {
    public PosterText item;
    public RectF bounds;
}
