/*
 * Declares a subclass that adds no members of its own.
 */
package app.collage.sticker.glide;

public class VectorRequestOptions extends c.f.a.r.d {
}
