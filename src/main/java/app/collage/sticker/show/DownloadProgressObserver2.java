package app.collage.sticker.show;

import android.text.TextUtils;

import app.download.entity.StickerCatalogEntity;

import java.util.List;

/**
 * Applies progress from a list of work infos to the matching entry in the fragment's list.
 */
public class DownloadProgressObserver2 implements g.q.u<List<g.h0.r>> {

    public final PosterShopFragment fragment;

    public DownloadProgressObserver2(PosterShopFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(List<g.h0.r> workInfoList) {
        if (workInfoList != null && workInfoList.size() > 0) {
            g.h0.r workInfo = null;
            // Only the first RUNNING entry is used; any later running entries in the same update
            // are ignored.
            for (int i = 0, size = workInfoList.size(); i < size; i++) {
                g.h0.r wkInfo = workInfoList.get(i);
                if (wkInfo.b == g.h0.r.a.RUNNING) {
                    workInfo = wkInfo;
                    break;
                }
            }
            if (workInfo != null) {
                g.h0.e progressData = workInfo.e;
                int progress = progressData.b("key-download-progress", 0);
                String downloadType = progressData.c("key-download-group-name");
                int progressPosition = -1;

                // The entry is matched by comparing the work's group name with downloadType, and
                // the first match wins. With no match, progressPosition stays -1 and nothing is
                // updated.
                if (fragment.items != null && fragment.items.size() > 0 && !TextUtils.isEmpty(downloadType)) {
                    for (int i = 0, size = fragment.items.size(); i < size; i++) {
                        if (downloadType.equals(fragment.items.get(i).downloadType)) {
                            progressPosition = i;
                            break;
                        }
                    }
                }
                if (progressPosition != -1 && fragment.adapter != null) {
                    StickerCatalogEntity entity = fragment.items.get(progressPosition);
                    entity.progress = progress;
                    fragment.adapter.updateProgress(entity, progressPosition);
                }
            }
        }
    }
}
