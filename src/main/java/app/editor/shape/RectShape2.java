/*
 * A BitmapItem whose bounds are a width by height rectangle at the origin; it reports type -1 and
 * writes no extra JSON.
 */
package app.editor.shape;

import android.graphics.RectF;
import android.util.JsonWriter;

import app.editor.poster.BaseLayerHandler;
import app.editor.sticker.bitmap.BitmapItem;

public class RectShape2 extends BitmapItem {


    public RectShape2(int width, int height, BaseLayerHandler baseLayerHandler) {
        super(new RectF(0, 0, width, height), baseLayerHandler);
    }

    @Override
    public int getType() {
        return -1;
    }

    @Override
    public void serializeExtra(JsonWriter jsonWriter) {

    }
}
