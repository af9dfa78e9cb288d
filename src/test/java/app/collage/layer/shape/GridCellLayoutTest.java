/*
 * Checks how grid cells from a bundled two-cell layout place themselves inside a 1000x500 area.
 * The outer border insets edges that touch the area's sides, and half the inner border insets the
 * edge the two cells share. It also checks that changing either border lays the cell out again and
 * tells its owner without another explicit layout call.
 */
package app.collage.layer.shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Scanner;

import app.collage.layer.EditorUtils;

@RunWith(RobolectricTestRunner.class)
public class GridCellLayoutTest {

    /**
     * Reads the whole asset as one string, because the "\\A" delimiter makes Scanner return the
     * entire stream as one token. It then parses the first entry of the "Layout" array. Its shapes
     * at index 0 and 1 are the left and right cells, as the asserted bounds show.
     */
    private static EditorLayout twoCells() throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open("editor_layouts/layout2.json");
        String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        JSONObject layout = JSON.parseObject(json).getJSONArray("Layout").getJSONObject(0);
        return EditorUtils.parseShapeContainer(layout);
    }

    /**
     * Float bounds are compared to within half a pixel.
     */
    private static void assertRect(RectF expected, RectF actual) {
        assertEquals(expected.left, actual.left, 0.5f);
        assertEquals(expected.top, actual.top, 0.5f);
        assertEquals(expected.right, actual.right, 0.5f);
        assertEquals(expected.bottom, actual.bottom, 0.5f);
    }

    @Test
    public void cellsAreInsetByTheOuterBorderAtTheEdgesAndHalfTheInnerBorderBetweenCells() throws Exception {
        EditorLayout layout = twoCells();
        Shape left = (Shape) layout.shapes.get(0);
        Shape right = (Shape) layout.shapes.get(1);
        // The borders are set before layout because layout computes the insets. Trace: the split
        // is at 500, edges touching the area get the outer 10, and the shared edge gets half of
        // the inner 20, which is also 10. That gives left 10..490, right 510..990, and top and
        // bottom 10..490.
        for (Object cell : layout.shapes) {
            ((Shape) cell).outerBorder = 10;
            ((Shape) cell).innerBorder = 20;
            ((Shape) cell).layout(0, 0, 1000, 500, null);
        }
        assertRect(new RectF(10, 10, 490, 490), left.getBounds());
        assertRect(new RectF(510, 10, 990, 490), right.getBounds());
        // The gap between the cells belongs to neither.
        assertTrue(left.contains(480, 250));
        assertFalse(left.contains(500, 250));
        assertFalse(right.contains(500, 250));
        assertTrue(right.contains(520, 250));
    }

    @Test
    public void aBorderChangeLaysTheCellOutAgainAndTellsItsOwner() throws Exception {
        Shape cell = (Shape) twoCells().shapes.get(1);
        final RectF[] heard = new RectF[1];
        cell.attach(new Shape.ShapeOwner<Shape>() {
            @Override
            public void onBoundsChanged(Shape shape) {
                heard[0] = shape.getBounds();
            }
        });
        // With no borders set, the right cell takes the full right half, 500..1000.
        cell.layout(0, 0, 1000, 500, null);
        assertRect(new RectF(500, 0, 1000, 500), heard[0]);
        // Only the shared left edge moves, by half of 40, so it goes to 520.
        cell.setInnerBorder(40);
        assertRect(new RectF(520, 0, 1000, 500), heard[0]);
        // The outer border moves only the edges touching the area: top to 30, right to 970 and
        // bottom to 470. The interior left edge stays at 520.
        cell.setOuterBorder(30);
        assertRect(new RectF(520, 30, 970, 470), heard[0]);
    }
}
