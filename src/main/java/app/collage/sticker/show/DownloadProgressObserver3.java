/*
 * Listens to a list of WorkManager work infos and copies the progress of the first running job
 * onto the matching sticker in SplicingShopFragment's list, then has the adapter redraw that row.
 * It reads and writes the fragment's shared stickerList and adapter fields directly.
 */
package app.collage.sticker.show;

import android.text.TextUtils;

import app.download.entity.StickerDownloadEntity;

import java.util.List;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;
import androidx.work.Data;

public class DownloadProgressObserver3 implements Observer<List<WorkInfo>> {
    public final SplicingShopFragment fragment;

    public DownloadProgressObserver3(SplicingShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(List<WorkInfo> workInfos) {
        if (workInfos == null || workInfos.size() <= 0) {
            return;
        }

        // Only the first RUNNING entry counts. Enqueued, finished or failed entries are skipped,
        // and with none running the update ends here.
        WorkInfo info = null;
        for (int i = 0; i < workInfos.size(); i++) {
            WorkInfo candidate = workInfos.get(i);
            if (candidate.getState() == WorkInfo.State.RUNNING) {
                info = candidate;
                break;
            }
        }

        if (info == null) return;

        Data data = info.getProgress();
        int progress = data.getInt("key-download-progress", 0);
        // The value under the group-name key (the downloaded file's name) is matched against each
        // sticker's fileName. With no match, the update is dropped.
        String entityId = data.getString("key-download-group-name");

        // index stays -1 when the list is empty or the name is empty, so nothing is updated.
        int index = -1;
        if (fragment.stickerList != null && fragment.stickerList.size() > 0) {
            if (!TextUtils.isEmpty(entityId)) {
                for (int i = 0; i < fragment.stickerList.size(); i++) {
                    if (entityId.equals(fragment.stickerList.get(i).fileName)) {
                        index = i;
                        break;
                    }
                }
            }
        }

        if (index != -1 && fragment.adapter != null) {
            StickerDownloadEntity stickerDownloadEntity = fragment.stickerList.get(index);
            // The entity in stickerList is changed in place. The progress defaults to 0 when the
            // key is absent.
            stickerDownloadEntity.progress = progress;
            fragment.adapter.updateProgress(stickerDownloadEntity, index);
        }
    }
}
