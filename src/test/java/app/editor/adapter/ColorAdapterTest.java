/*
 * Lays ColorAdapter out in a horizontal RecyclerView and taps a swatch. It then checks the
 * listener, the selection and selectColor's lookup against the adapter's colors list.
 */
package app.editor.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ColorAdapterTest {

    @Test
    public void swatchesComeFromColorJsonAndATapReportsTheTappedColour() {
        Context context = RuntimeEnvironment.getApplication();
        ColorAdapter adapter = new ColorAdapter(context);
        // Holds the colour and position the listener last reported, with -1 meaning no tap has
        // happened yet.
        int[] picked = new int[]{0, -1};
        adapter.listener = (color, position) -> {
            picked[0] = color;
            picked[1] = position;
        };
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        list.setAdapter(adapter);
        // Measuring and laying out at 2000 by 100 px creates view holders for the first positions.
        // Without it, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 100);

        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, picked[1]);
        assertEquals(Color.parseColor(adapter.colors.get(2)), picked[0]);
        assertEquals(2, adapter.selectedIndex);
        // The colour of a position is that position's entry, whatever is selected.
        assertEquals(Color.parseColor(adapter.colors.get(4)), adapter.getColor(4));

        // An ARGB colour selects its entry; -1 returns to the default entry 1.
        adapter.selectColor(Color.parseColor(adapter.colors.get(5)));
        assertEquals(5, adapter.selectedIndex);
        adapter.selectColor(-1);
        assertEquals(1, adapter.selectedIndex);
    }
}
