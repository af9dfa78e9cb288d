/*
 * Reacts to each new list of background groups. It stores the list on the fragment, refreshes the
 * group header adapter and derives the selected group's name from the fragment's selectPosition.
 * It then opens one Room LiveData query per group for the Background rows with that groupName, and
 * each result goes to a BackgroundSelectObserver for that group. Queries from the previous
 * emission are kept in groupQueries, and their observers are removed first, so a new list does not
 * leave the old per-group observers running beside the new ones.
 */
package app.editor.adjust;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.room.RoomSQLiteQuery;

import app.editor.adapter.BackgroundHeadAdapter;
import app.editor.background.BackgroundGroup;
import app.editor.db.BackgroundQuery;
import app.editor.db.StickerDaoImpl;

import java.util.ArrayList;
import java.util.List;

public class BackgroundsObserver implements Observer {

    public final BackgroundFragment fragment;

    private final List<LiveData> groupQueries = new ArrayList<>();

    public BackgroundsObserver(BackgroundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(Object o) {
        List<BackgroundGroup> backgroundList = (List<BackgroundGroup>) o;
        if (backgroundList != null) {
            fragment.groups = backgroundList;
            BackgroundHeadAdapter groupAdapter = fragment.groupAdapter;
            // An empty list leaves the adapter showing its previous items; only a non-empty list
            // replaces them.
            if (backgroundList.size() > 0) {
                groupAdapter.items.clear();
                groupAdapter.items.addAll(backgroundList);
                groupAdapter.notifyDataSetChanged();
            }
            // Bounds check: with selectPosition 3 and two groups, selectedKey keeps its earlier
            // value instead of throwing.
            if (fragment.selectPosition >= 0 && fragment.selectPosition < backgroundList.size()
                    && backgroundList.get(fragment.selectPosition) != null)
                fragment.selectedKey = backgroundList.get(fragment.selectPosition).name;

            for (LiveData previous : groupQueries) {
                previous.removeObservers(fragment.getViewLifecycleOwner());
            }
            groupQueries.clear();
            for (int i = 0; i < backgroundList.size(); i++) {
                String key = backgroundList.get(i).name;
                StickerDaoImpl dao = (StickerDaoImpl) fragment.viewModel.getStickerDao();
                // 查询该分组的背景图片并观察结果
                RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Background WHERE groupName = ?", 1);
                // In SQL, groupName = NULL is never true, so a group with a null name yields an
                // empty list, which BackgroundSelectObserver ignores.
                if (key == null) {
                    query.bindNull(1);
                } else {
                    query.bindString(1, key);
                }
                // The LiveData re-runs the query whenever the Background table is invalidated;
                // false means the query is not run inside a transaction.
                LiveData groupQuery = dao.roomDatabase.getInvalidationTracker().createLiveData(new String[]{"Background"}, false, new BackgroundQuery(dao, query));
                groupQueries.add(groupQuery);
                groupQuery.observe(fragment.getViewLifecycleOwner(), new BackgroundSelectObserver(fragment, key));
            }
        }
    }
}
