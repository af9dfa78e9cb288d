package app.collage.sticker.show;

import android.widget.Toast;

/**
 * Mirrors one work item's state onto the host's progress view. Success shows 100 and failure shows
 * 0; other states change nothing.
 */
public class DownloadStateObserver implements g.q.u<g.h0.r> {

    public final ShopDetailFragment host;

    public DownloadStateObserver(ShopDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onChanged(g.h0.r workInfo) {
        g.h0.e progressData = workInfo.e;
        // Updates arriving without progress data are ignored entirely, including success and
        // failure.
        if (progressData != null) {
            if (workInfo.b == g.h0.r.a.SUCCEEDED) {
                host.downloadProgress = 100;
                host.progressView.setProgress(100);
                host.progressView.setText(host.downloadProgress + "%");
                ShopDetailFragment.updateDownloadState(host, true);
            } else if (workInfo.b == g.h0.r.a.RUNNING) {
                host.downloadProgress = progressData.b("key-download-progress", 0);
                host.progressView.setProgress(host.downloadProgress);
                host.progressView.setText(host.downloadProgress + "%");
            } else if (workInfo.b == g.h0.r.a.FAILED) {
                host.downloadProgress = 0;
                host.progressView.setProgress(0);
                host.progressView.setText(host.downloadProgress + "%");
                ShopDetailFragment.updateDownloadState(host, false);
                Toast.makeText(host.getActivity(), "Download failed ", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
