/*
 * Single-line, start-aligned text tab: every constructor funnels into the last one, which sets the
 * size to 26 in the default scaled-pixel unit.
 */
package gallery.photo.albums.collage.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public final class TabItem extends AppCompatTextView {
    public TabItem(Context context) {
        this(context, null);
    }

    public TabItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTextSize(26f);
        setGravity(Gravity.START);
        setMaxLines(1);
    }
}
