/*
 * Runs the background loader synchronously on the assets and checks what it delivers. The assets
 * must hold one group, "basic", with two backgrounds whose icon Uris point into the asset folder.
 * The same objects then go through the generated Room DAO into an in-memory database, groups first
 * and then backgrounds, and are read back with a raw query by group name.
 */
package app.editor.background;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomSQLiteQuery;
import org.robolectric.RuntimeEnvironment;

import com.fenvaro.lib.photos.editor.data.EditorDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.editor.db.BackgroundQuery;
import app.editor.db.StickerDaoImpl;

@RunWith(RobolectricTestRunner.class)
public class BackgroundLibraryTest {

    @Test
    public void assetLibraryIsParsedAndStoredThenListedByGroup() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<BackgroundGroup> delivered = new ArrayList<>();
        // run() is called on the test thread, so the callback has added every group before the
        // checks below.
        new BackgroundLoader(context, delivered::addAll).run();

        assertEquals(1, delivered.size());
        BackgroundGroup group = delivered.get(0);
        assertEquals("basic", group.name);
        assertEquals(2, group.backgrounds.size());
        assertEquals("basic", group.backgrounds.get(1).group);
        assertEquals("file:///android_asset/editor_backgrounds/basic/green_icon.png", group.backgrounds.get(1).getIconUri());

        // An in-memory database leaves nothing on disk. Allowing main-thread queries lets the test
        // query directly.
        EditorDatabase db = Room.inMemoryDatabaseBuilder(context, EditorDatabase.class).allowMainThreadQueries().build();
        StickerDaoImpl dao = (StickerDaoImpl) db.getBackgroundDao();
        // The groups are inserted before the backgrounds that name them.
        dao.groupInsertAdapter.insert(delivered);
        dao.backgroundInsertAdapter.insert(group.backgrounds);
        // The 1 is the number of bind arguments; bindString fills index 1, the single ?.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Background WHERE groupName = ?", 1);
        query.bindString(1, "basic");
        // BackgroundQuery runs the query against the DAO and maps the rows to BackgroundItem.
        List<BackgroundItem> stored = (List<BackgroundItem>) new BackgroundQuery(dao, query).call();
        assertEquals(2, stored.size());
        assertEquals("blue.png", stored.get(0).highRes);
        assertEquals("image", stored.get(0).type);
        db.close();
    }
}
