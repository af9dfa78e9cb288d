/*
 * Tracks one WorkManager download for the PosterShopFragment item at a fixed list position. It
 * maps the work's state onto the item's downloadState (1 running, 2 succeeded, 0 after failure)
 * and progress, then asks the adapter to redraw that position.
 */
package app.collage.sticker.show;

import android.widget.Toast;

import app.download.entity.StickerCatalogEntity;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;
import androidx.work.Data;

public class DownloadItemObserver implements Observer<WorkInfo> {

    public final PosterShopFragment fragment;
    public final int position;

    public DownloadItemObserver(PosterShopFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onChanged(WorkInfo workInfo) {
        Data progressData = workInfo.getProgress();
        // position is captured at construction, so the size check guards against the list having
        // shrunk since then.
        if (progressData != null && fragment.items != null && position < fragment.items.size()) {
            StickerCatalogEntity entity = fragment.items.get(position);
            // Starting from the entity's stored progress means that states other than SUCCEEDED,
            // RUNNING and FAILED, such as ENQUEUED, write the same value back unchanged at the
            // end.
            fragment.downloadProgress = entity.progress;
            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                fragment.downloadProgress = 100;
                entity.downloadState = 2;
            } else if (workInfo.getState() == WorkInfo.State.RUNNING) {
                fragment.downloadProgress = progressData.getInt("key-download-progress", 0);
                entity.downloadState = 1;
            } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                entity.posterType = 1;
                entity.progress = 0;
                entity.downloadState = 0;
                fragment.downloadProgress = 0;
                Toast.makeText(fragment.getActivity(), "Download failed ", Toast.LENGTH_SHORT).show();
            }
            // Example: a RUNNING update with progress 40 sets downloadProgress to 40,
            // downloadState to 1 and entity.progress to 40 before the adapter refresh.
            entity.progress = fragment.downloadProgress;
            fragment.adapter.updateProgress(entity, position);
        }
    }
}
