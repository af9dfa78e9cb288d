package app.collage.sticker.show;

import android.widget.Toast;

import app.download.entity.StickerStateEntity;

import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;
import androidx.work.Data;

/**
 * Follows one work item for the sticker at a fixed position. The size check skips updates once the
 * list has shrunk below that position.
 */
public class DownloadProgressObserver implements Observer<WorkInfo> {
    public final StickerShopFragment fragment;
    public final int position;

    public DownloadProgressObserver(StickerShopFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }


    @Override
    public void onChanged(WorkInfo workInfo) {
        Data progress = workInfo.getProgress();
        if (progress != null
                && fragment.stickers != null && position < fragment.stickers.size()) {
            StickerStateEntity downloadingItem = fragment.stickers.get(position);
            // Starts from the stored progress; FAILED resets it to 0.
            // SUCCEEDED forces 100 and downloadState 2. RUNNING reads key-download-progress,
            // defaulting to 0, and sets downloadState 1.
            fragment.downloadProgress = downloadingItem.progress;
            WorkInfo.State state = workInfo.getState();
            if (state == WorkInfo.State.SUCCEEDED) {
                //success
                fragment.downloadProgress = 100;
                downloadingItem.downloadState = 2;
            }else if (state == WorkInfo.State.RUNNING){
                //download in progress
                fragment.downloadProgress = progress.getInt("key-download-progress", 0);
                downloadingItem.downloadState = 1;
            }else if(state == WorkInfo.State.FAILED){
                // Back to "not downloaded", as the worker left the row, so it can be retried.
                downloadingItem.freeType = 1;
                downloadingItem.downloadState = 0;
                fragment.downloadProgress = 0;
                Toast.makeText(fragment.getActivity(),
                        "Download failed ",
                        Toast.LENGTH_SHORT).show();
            }

            downloadingItem.progress = fragment.downloadProgress;
            fragment.adapter.updateProgress(downloadingItem, position);
        }

    }

}
