/*
 * Pushes the progress of running WorkManager downloads into the sticker shop's list.
 * StickerShopFragment attaches one instance per download tag. Each emission is scanned for the
 * first RUNNING work. Its progress data gives a group name and a percentage, and the sticker whose
 * fileName matches gets that percentage and is redrawn through the fragment's adapter.
 */
package app.collage.sticker.show;

import android.text.TextUtils;

import app.download.entity.StickerStateEntity;


import java.util.List;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;
import androidx.work.Data;

public class DownloadObserver implements Observer<List<WorkInfo>> {
    /**
     * The fragment is held rather than its list, so each change reads whatever stickers currently
     * contains after the fragment refills it.
     */
    public final StickerShopFragment fragment;

    public DownloadObserver(StickerShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(List<WorkInfo> workInfos) {
        // A null or empty list, as when no work carries this tag yet, changes nothing.
        if (workInfos != null && workInfos.size() > 0) {
            WorkInfo runningWorkInfo = null;
            int workInfoSize = workInfos.size();
            // Only the first RUNNING entry counts; for [SUCCEEDED, RUNNING, RUNNING] the element
            // at index 1 is used.
            for (int i = 0; i < workInfoSize; i++) {
                WorkInfo workInfo = workInfos.get(i);
                if (workInfo.getState() == WorkInfo.State.RUNNING) {
                    runningWorkInfo = workInfo;
                    break;
                }
            }

            // Once the work has SUCCEEDED or FAILED nothing is running, so the last progress
            // written stays on the sticker.
            if (runningWorkInfo == null) {
                return;
            }

            Data data = runningWorkInfo.getProgress();
            // A missing key reads as 0.
            int progress = data.getInt("key-download-progress", 0);
            // The group name (the file name) is matched against each sticker's fileName and the first match
            // gets the progress. An empty name or no match updates nothing.
            String groupName = data.getString("key-download-group-name");

            int index = -1;
            if (fragment.stickers != null &&
                    fragment.stickers.size() > 0 && !TextUtils.isEmpty(groupName)) {
                for (int i = 0; i < fragment.stickers.size(); i++) {
                    if (groupName.equals(fragment.stickers.get(i).fileName)) {
                        index = i;
                        break;
                    }
                }
            }

            if (index != -1 && fragment.adapter != null) {
                StickerStateEntity downloadItem = fragment.stickers.get(index);
                // The entity is changed before updateProgress is called, so the adapter receives
                // the new value with the row index.
                downloadItem.progress = progress;
                fragment.adapter.updateProgress(downloadItem, index);
            }
        }
    }
}
