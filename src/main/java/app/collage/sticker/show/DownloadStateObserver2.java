/*
 * Follows one WorkManager download for the sticker at a fixed position in SplicingShopFragment's
 * list and turns the job's state into that entity's downloadState and progress. It uses the
 * fragment's downloadProgress field as scratch space and pushes each result to the fragment's
 * adapter.
 */
package app.collage.sticker.show;

import android.widget.Toast;

import app.download.entity.StickerDownloadEntity;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;
import androidx.work.Data;

public class DownloadStateObserver2 implements Observer<WorkInfo> {
    public final SplicingShopFragment fragment;
    public final int position;

    public DownloadStateObserver2(SplicingShopFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onChanged(WorkInfo workInfo) {
        Data data = workInfo.getProgress();
        if (data == null) {
            return;
        }
        // A position past the end of the list, for instance after the list shrank, drops the
        // update.
        if (fragment.stickerList == null || position >= fragment.stickerList.size()) {
            return;
        }
        StickerDownloadEntity stickerDownloadEntity = fragment.stickerList.get(position);
        // Starts from the entity's own progress, so states other than the three below, such as
        // ENQUEUED, re-send the unchanged values.
        fragment.downloadProgress = stickerDownloadEntity.progress;
        // downloadState follows the job: 2 for succeeded, 1 for running, 0 after a failure.
        if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
            fragment.downloadProgress = 100;
            stickerDownloadEntity.downloadState = 2;
        } else if (workInfo.getState() == WorkInfo.State.RUNNING) {
            fragment.downloadProgress = data.getInt("key-download-progress", 0);
            stickerDownloadEntity.downloadState = 1;
        } else if (workInfo.getState() == WorkInfo.State.FAILED) {
            // A failure resets the item the same way the sticker list observer resets a download
            // whose file is missing.
            stickerDownloadEntity.splicingType = 1;
            stickerDownloadEntity.progress = 0;
            stickerDownloadEntity.downloadState = 0;
            fragment.downloadProgress = 0;

            Toast.makeText(fragment.getActivity(),
                    "Download failed ",
                    Toast.LENGTH_SHORT).show();
        }

        stickerDownloadEntity.progress = fragment.downloadProgress;
        fragment.adapter.updateProgress(stickerDownloadEntity, position);
    }
}
