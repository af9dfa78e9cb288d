/*
 * Reads editor layout templates from assets. The first test waits for loadLayout(3) to post its
 * LiveData value, then checks the first three-photo grid. It checks the shape type, the count kept
 * as a string, and that the cells' line ends are the shared ShapePoint objects the layout holds
 * under ids. The second test runs the poster, splicing and free loaders for five photos as
 * Observables, and each must emit an empty list.
 */
package app.editor.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.lifecycle.LiveData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.collage.layer.shape.EditorLayout;
import app.collage.layer.shape.PathShape;
import app.collage.layer.shape.ShapePoint;
import app.collage.layer.shape.ShapeType;
import app.editor.data.LayoutSource;
import io.reactivex.Observable;

@RunWith(RobolectricTestRunner.class)
public class LayoutViewModelTest {

    @Test
    public void gridLayoutsForThreePhotosAreReadFromAssets() throws InterruptedException {
        LayoutViewModel viewModel = new LayoutViewModel(RuntimeEnvironment.getApplication());
        // The result is delivered asynchronously. The loop below idles the main looper up to 100
        // times, sleeping 20 ms each time, until a value is set.
        LiveData<LayoutSource<EditorLayout>> result = viewModel.loadLayout(3);
        for (int i = 0; i < 100 && result.getValue() == null; i++) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        LayoutSource<EditorLayout> source = result.getValue();
        assertNotNull(source);
        EditorLayout layout = source.valueAt(0);
        assertEquals(ShapeType.QUADRANGLE, layout.type);
        // The count is kept as a string.
        assertEquals("3", layout.count);
        assertEquals(3, layout.shapes.size());
        PathShape middle = (PathShape) layout.shapes.get(1);
        // The cell's lines resolve their corners from the points put under those ids.
        ShapePoint topRight = middle.lines[0].end;
        // 0.6667 is 2/3 within 1e-4, at the middle cell's top right.
        assertEquals(0.6667f, topRight.x, 1e-4f);
        // This is an identity check: the line's start is the same object the layout stores under
        // id 101, not an equal copy.
        assertTrue(layout.get(101, ShapePoint.class) == middle.lines[0].start);
    }

    /** Five photos in poster, splicing or free mode: no template file for that count, so each loader gives an empty list. */
    @Test
    public void aPhotoCountWithoutTemplatesGivesEmptyLayouts() {
        LayoutViewModel viewModel = new LayoutViewModel(RuntimeEnvironment.getApplication());
        // Each loader is used as the Observable's subscribe action. blockingFirst waits for the
        // first list it emits.
        assertEquals(0, Observable.create(new PosterLayoutLoader(viewModel, 5)).blockingFirst().size());
        assertEquals(0, Observable.create(new SplicingLayoutLoader(viewModel, 5)).blockingFirst().size());
        assertEquals(0, Observable.create(new FreeLayoutLoader(viewModel, 5)).blockingFirst().size());
    }
}
