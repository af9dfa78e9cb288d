package app.photos.core.filter.model;

import android.graphics.Path;

/**
 * A path with a tag naming what it was drawn for (e.g. the single-picture brush blur).
 */
public class TaggedPath extends Path {
    public String tag;

    public TaggedPath(String tag) {
        this.tag = tag;
    }
}
