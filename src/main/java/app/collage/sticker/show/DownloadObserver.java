package app.collage.sticker.show;

import android.text.TextUtils;

import app.download.entity.StickerStateEntity;

import g.h0.e;
import g.h0.r;
import g.q.u;

import java.util.List;

/**
 * Watches every download but reports only the first RUNNING one. When none is running, nothing
 * changes.
 */
public class DownloadObserver implements u<List<r>> {
    public final StickerShopFragment fragment;

    public DownloadObserver(StickerShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(List<r> workInfos) {
        if (workInfos != null && workInfos.size() > 0) {
            r runningWorkInfo = null;
            int workInfoSize = workInfos.size();
            for (int i = 0; i < workInfoSize; i++) {
                r workInfo = workInfos.get(i);
                if (workInfo.b == r.a.RUNNING) {
                    runningWorkInfo = workInfo;
                    break;
                }
            }

            if (runningWorkInfo == null) {
                return;
            }

            e data = runningWorkInfo.e;
            int progress = data.b("key-download-progress", 0);
            // The group name is matched against each sticker's downloadType and the first match
            // gets the progress. An empty name or no match updates nothing.
            String groupName = data.c("key-download-group-name");

            int index = -1;
            if (fragment.stickers != null &&
                    fragment.stickers.size() > 0 && !TextUtils.isEmpty(groupName)) {
                for (int i = 0; i < fragment.stickers.size(); i++) {
                    if (groupName.equals(fragment.stickers.get(i).downloadType)) {
                        index = i;
                        break;
                    }
                }
            }

            if (index != -1 && fragment.adapter != null) {
                StickerStateEntity downloadItem = fragment.stickers.get(index);
                downloadItem.progress = progress;
                fragment.adapter.updateProgress(downloadItem, index);
            }
        }
    }
}
