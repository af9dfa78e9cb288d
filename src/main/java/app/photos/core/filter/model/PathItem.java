package app.photos.core.filter.model;

import android.graphics.Path;

/**
 * One brush stroke: its path and the stroke width it was drawn with.
 */
public class PathItem {
    private Path linePath;
    private int size;

    public Path getLinePath() {
        return linePath;
    }

    public void setLinePath(Path linePath) {
        this.linePath = linePath;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
