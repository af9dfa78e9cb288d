/*
 * Round-trips a brush stroke through its JSON form. A line with two points, a colour, a size and a
 * path made of a move, a line and a quad is written with serialize. The text is parsed back with
 * fastjson and passed to deSerialize on a new line. The check compares points, colour, size, path
 * bounds and the recorded path commands.
 */
package app.editor.brush;

import static org.junit.Assert.assertEquals;

import android.graphics.RectF;
import android.util.JsonWriter;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.StringWriter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushLineTest {

    @Test
    public void savedStrokeIsRestoredWithItsPointsAndPath() throws Exception {
        // The points and the path are filled separately. The restored path is therefore checked on
        // its own and must not be rebuilt only from the points.
        BrushLine line = new BrushLine();
        line.points.add(new BrushPoint(10, 20));
        line.points.add(new BrushPoint(30, 40));
        line.setColor(0xFFFF0000);
        line.setSize(12);
        line.mLinePath.moveTo(10, 20);
        line.mLinePath.lineTo(30, 40);
        line.mLinePath.quadTo(50, 40, 60, 80);

        StringWriter out = new StringWriter();
        // serialize writes into the StringWriter through an android JsonWriter. fastjson then
        // parses that text back into an object for deSerialize.
        line.serialize(new JsonWriter(out));
        BrushLine restored = new BrushLine();
        restored.deSerialize(JSON.parseObject(out.toString()), null);

        assertEquals(2, restored.points.size());
        assertEquals(30f, restored.points.get(1).x, 0f);
        assertEquals(40f, restored.points.get(1).y, 0f);
        assertEquals(0xFFFF0000, restored.getColor());
        assertEquals(12, restored.getSize());
        RectF saved = new RectF();
        RectF loaded = new RectF();
        // With exact set to true, computeBounds includes the curve itself, not just its control
        // points, so the quad must survive the round trip.
        line.mLinePath.computeBounds(saved, true);
        restored.mLinePath.computeBounds(loaded, true);
        assertEquals(saved, loaded);
        // Matching bounds could come from a different path. Comparing the command lists as text
        // checks the kind and the order of each command.
        assertEquals(line.mLinePath.commands.toString(), restored.mLinePath.commands.toString());
    }
}
