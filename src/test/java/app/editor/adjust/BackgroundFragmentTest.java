/*
 * Tests BackgroundFragment fed from Room: the bundled backgrounds are loaded, written on a worker
 * thread, and shown by the fragment inside a host activity. The test waits for the group row, taps
 * the first group and waits for its thumbnails. It then taps the second thumbnail and checks that
 * the host received it and that the page and tab indexes both moved to 1.
 */
package app.editor.adjust;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.editor.background.BackgroundGroup;
import app.editor.background.BackgroundItem;
import app.editor.background.BackgroundLoader;
import app.editor.background.BackgroundPickListener;
import app.editor.db.EditorViewModel;
import app.editor.db.StickerDaoImpl;

@RunWith(RobolectricTestRunner.class)
public class BackgroundFragmentTest {

    /**
     * The host activity the fragment reports picks to; it only keeps the last background chosen so
     * the test can read it.
     */
    public static class Host extends FragmentActivity implements BackgroundPickListener {
        public BackgroundItem chosen;

        @Override
        public void onBackgroundChosen(BackgroundItem background) {
            chosen = background;
        }
    }

    @Test
    public void groupRowShowsTheStoredLibraryAndAPickedItemReachesTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<BackgroundGroup> groups = new ArrayList<>();
        // run is called on the test thread, so groups is already filled when the next line reads
        // it.
        new BackgroundLoader(app, groups::addAll).run();
        StickerDaoImpl dao = (StickerDaoImpl) new EditorViewModel(app).getStickerDao();
        // Room refuses writes on the main thread, as the editor's loader thread knows.
        Thread writer = new Thread(() -> {
            dao.groupInsertAdapter.insert(groups);
            // Only the first group's backgrounds are stored, and that is the group the test opens.
            dao.backgroundInsertAdapter.insert(groups.get(0).backgrounds);
        });
        writer.start();
        // join makes sure the rows exist before the fragment's first query.
        writer.join();

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        BackgroundFragment panel = new BackgroundFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, panel).commitNow();

        // awaitItems also lays the list out at 1080 by 400 px, which the later click needs in
        // order to find a view holder.
        awaitItems(panel.groupRecycler, 1);
        assertEquals("basic", panel.groupAdapter.items.get(0).name);

        click(panel.groupRecycler, 0);
        awaitItems(panel.thumbRecycler, 2);
        click(panel.thumbRecycler, 1);

        assertEquals("green", host.chosen.name);
        assertEquals(1, panel.pageSelectPosition);
        assertEquals(1, panel.tabAdapter.selectedPosition);
    }

    /** Room delivers query results from its own thread; the main looper then hands them on. */
    private static void awaitItems(RecyclerView list, int count) throws InterruptedException {
        // At most 200 rounds of 10 ms, about two seconds, each idling the main looper. The
        // assertion after the loop fails if the count never arrives.
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
    }

    private static void click(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
