package app.collage.sticker.show;

import android.text.TextUtils;

import app.download.entity.StickerDownloadEntity;

import java.util.List;

/**
 * Puts the progress of the first RUNNING work entry onto the matching sticker in the grid.
 */
public class DownloadProgressObserver3 implements g.q.u<List<g.h0.r>> {
    public final SplicingShopFragment fragment;

    public DownloadProgressObserver3(SplicingShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(List<g.h0.r> workInfos) {
        if (workInfos == null || workInfos.size() <= 0) {
            return;
        }

        g.h0.r info = null;
        for (int i = 0; i < workInfos.size(); i++) {
            g.h0.r candidate = workInfos.get(i);
            // Queued, finished or failed entries are ignored, so nothing updates until some entry
            // is running.
            if (candidate.b == g.h0.r.a.RUNNING) {
                info = candidate;
                break;
            }
        }

        if (info == null) return;

        g.h0.e data = info.e;
        int progress = data.b("key-download-progress", 0);
        // The value under the group-name key is matched against each sticker's downloadType, not
        // its entityId. With no match, the update is dropped.
        String entityId = data.c("key-download-group-name");

        int index = -1;
        if (fragment.stickerList != null && fragment.stickerList.size() > 0) {
            if (!TextUtils.isEmpty(entityId)) {
                for (int i = 0; i < fragment.stickerList.size(); i++) {
                    if (entityId.equals(fragment.stickerList.get(i).downloadType)) {
                        index = i;
                        break;
                    }
                }
            }
        }

        if (index != -1 && fragment.adapter != null) {
            StickerDownloadEntity stickerDownloadEntity = fragment.stickerList.get(index);
            stickerDownloadEntity.progress = progress;
            fragment.adapter.updateProgress(stickerDownloadEntity, index);
        }
    }
}
