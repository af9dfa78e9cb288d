package app.blend;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;

/**
 * The ways the double-exposure photo is blended over the image, in the order the panel lists
 * them.
 */
public final class BlendFilter {

    private BlendFilter() {
    }

    public enum Mode {
        NORMAL(null), SCREEN(PorterDuff.Mode.SCREEN), LIGHTEN(PorterDuff.Mode.LIGHTEN),
        DARKEN(PorterDuff.Mode.DARKEN), OVERLAY(PorterDuff.Mode.OVERLAY), ADD(PorterDuff.Mode.ADD),
        MULTIPLY(PorterDuff.Mode.MULTIPLY);

        public final PorterDuff.Mode porterDuff;

        Mode(PorterDuff.Mode porterDuff) {
            this.porterDuff = porterDuff;
        }

        /**
         * The paint transfer mode, or null for a plain draw.
         */
        public Xfermode xfermode() {
            return porterDuff == null ? null : new PorterDuffXfermode(porterDuff);
        }
    }
}
