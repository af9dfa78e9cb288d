/*
 * Pushes live download progress into the PosterShopFragment list. From the work infos for a tag it
 * takes the first RUNNING one and reads its progress and group name. It then finds the catalog
 * entry with that fileName and updates it through the adapter.
 */
package app.collage.sticker.show;

import android.text.TextUtils;

import app.download.entity.StickerCatalogEntity;

import java.util.List;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;
import androidx.work.Data;

public class DownloadProgressObserver2 implements Observer<List<WorkInfo>> {

    public final PosterShopFragment fragment;

    public DownloadProgressObserver2(PosterShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(List<WorkInfo> workInfoList) {
        if (workInfoList != null && workInfoList.size() > 0) {
            WorkInfo workInfo = null;
            // Only the first RUNNING work is used; if none is running, for example when all have
            // SUCCEEDED or FAILED, the whole update is skipped.
            for (int i = 0, size = workInfoList.size(); i < size; i++) {
                WorkInfo wkInfo = workInfoList.get(i);
                if (wkInfo.getState() == WorkInfo.State.RUNNING) {
                    workInfo = wkInfo;
                    break;
                }
            }
            if (workInfo != null) {
                Data progressData = workInfo.getProgress();
                // Missing progress reads as 0; a missing group name comes back null and is
                // rejected by the isEmpty check below.
                int progress = progressData.getInt("key-download-progress", 0);
                String downloadType = progressData.getString("key-download-group-name");
                int progressPosition = -1;

                // The entry is matched by comparing the work's group name (the file name) with fileName, and
                // the first match wins. With no match, progressPosition stays -1 and nothing is
                // updated.
                if (fragment.items != null && fragment.items.size() > 0 && !TextUtils.isEmpty(downloadType)) {
                    for (int i = 0, size = fragment.items.size(); i < size; i++) {
                        if (downloadType.equals(fragment.items.get(i).fileName)) {
                            progressPosition = i;
                            break;
                        }
                    }
                }
                // Example: a group name equal to the fileName of items.get(3), with progress 55,
                // sets that entity's progress to 55 and refreshes position 3; downloadState is
                // left as it is.
                if (progressPosition != -1 && fragment.adapter != null) {
                    StickerCatalogEntity entity = fragment.items.get(progressPosition);
                    entity.progress = progress;
                    fragment.adapter.updateProgress(entity, progressPosition);
                }
            }
        }
    }
}
