/*
 * FrameLayout that inflates popular_item_layout, adds it as its only child, and fills the cover
 * image and title from the PopularItemView attributes given in XML.
 */
package gallery.photo.albums.collage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import gallery.photo.albums.collage.R;

public final class PopularItemView extends FrameLayout {

    public PopularItemView(Context context) {
        this(context,null);
    }

    public PopularItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public PopularItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        // It is inflated without a parent, so the layout root's own layout attributes are ignored
        // and addView gives it FrameLayout defaults.
        View rootView = inflater.inflate(R.layout.popular_item_layout, null);

        ImageView cover = (ImageView) rootView.findViewById(R.id.img_cover);
        TextView title = (TextView) rootView.findViewById(R.id.tv_title);

        addView(rootView);

        TypedArray arrays = getContext().obtainStyledAttributes(attrs, R.styleable.PopularItemView, 0, 0);
        // Indices 0 and 1 follow the attribute order in R.styleable.PopularItemView. A missing
        // drawable leaves the layout's cover as it is, while a missing title sets null text, which
        // shows as empty.
        Drawable coundDrawable = arrays.getDrawable(0);
        String titleName = arrays.getString(1);
        if (coundDrawable != null) cover.setImageDrawable(coundDrawable);
        title.setText(titleName);

        arrays.recycle();

    }
}
