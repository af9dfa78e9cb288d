package app.collage.sticker.show;

import android.widget.Toast;

import app.download.entity.StickerStateEntity;

import g.h0.e;
import g.h0.r;
import g.q.u;

/**
 * Follows one work item for the sticker at a fixed position. The size check skips updates once the
 * list has shrunk below that position.
 */
public class DownloadProgressObserver implements u<r> {
    public final StickerShopFragment fragment;
    public final int position;

    public DownloadProgressObserver(StickerShopFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }


    @Override
    public void onChanged(r workInfo) {
        e progress = workInfo.e;
        if (progress != null
                && fragment.stickers != null && position < fragment.stickers.size()) {
            StickerStateEntity downloadingItem = fragment.stickers.get(position);
            // Starts from the stored progress so FAILED and other states keep the last value.
            // SUCCEEDED forces 100 and downloadState 2. RUNNING reads key-download-progress,
            // defaulting to 0, and sets downloadState 1.
            fragment.downloadProgress = downloadingItem.progress;
            r.a state = workInfo.b;
            if (state == r.a.SUCCEEDED) {
                //success
                fragment.downloadProgress = 100;
                downloadingItem.downloadState = 2;
            }else if (state == r.a.RUNNING){
                //download in progress
                fragment.downloadProgress = progress.b("key-download-progress", 0);
                downloadingItem.downloadState = 1;
            }else if(state == r.a.FAILED){
                //failed
                Toast.makeText(fragment.getActivity(),
                        "Download failed ",
                        Toast.LENGTH_SHORT).show();
            }

            downloadingItem.progress = fragment.downloadProgress;
            fragment.adapter.updateProgress(downloadingItem, position);
        }

    }

}
