package app.collage.sticker.show;

import android.widget.Toast;

import app.download.entity.StickerCatalogEntity;

/**
 * Follows one work item for the entry at a fixed index. The index is checked only against the
 * current size of fragment.items.
 */
public class DownloadItemObserver implements g.q.u<g.h0.r> {

    public final PosterShopFragment fragment;
    public final int position;

    public DownloadItemObserver(PosterShopFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onChanged(g.h0.r workInfo) {
        g.h0.e progressData = workInfo.e;
        if (progressData != null && fragment.items != null && position < fragment.items.size()) {
            StickerCatalogEntity entity = fragment.items.get(position);
            // Starts from the entry's stored progress, so states other than the three below leave
            // progress unchanged.
            fragment.downloadProgress = entity.progress;
            if (workInfo.b == g.h0.r.a.SUCCEEDED) {
                fragment.downloadProgress = 100;
                entity.downloadState = 2;
            } else if (workInfo.b == g.h0.r.a.RUNNING) {
                fragment.downloadProgress = progressData.b("key-download-progress", 0);
                entity.downloadState = 1;
            } else if (workInfo.b == g.h0.r.a.FAILED) {
                entity.type = 1;
                entity.progress = 0;
                entity.downloadState = 0;
                fragment.downloadProgress = 0;
                Toast.makeText(fragment.getActivity(), "Download failed ", Toast.LENGTH_SHORT).show();
            }
            // Progress is written back and the row refreshed for every state, including unhandled
            // ones.
            entity.progress = fragment.downloadProgress;
            fragment.adapter.updateProgress(entity, position);
        }
    }
}
