/*
 * Reflects a single WorkManager download on a ShopDetailFragment. RUNNING updates the progress
 * view and percent text, and SUCCEEDED forces 100% and marks the item downloaded. FAILED resets to
 * 0%, marks the item not downloaded and shows a toast.
 */
package app.collage.sticker.show;

import android.widget.Toast;
import androidx.lifecycle.Observer;
import androidx.work.WorkInfo;
import androidx.work.Data;

public class DownloadStateObserver implements Observer<WorkInfo> {

    public final ShopDetailFragment host;

    public DownloadStateObserver(ShopDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onChanged(WorkInfo workInfo) {
        Data progressData = workInfo.getProgress();
        if (progressData != null) {
            // Other states, such as ENQUEUED or CANCELLED, change nothing; updateDownloadState is
            // called only on the two outcomes SUCCEEDED and FAILED, never while running.
            if (workInfo.getState() == WorkInfo.State.SUCCEEDED) {
                host.downloadProgress = 100;
                host.progressView.setProgress(100);
                // The text is built from downloadProgress, so that field must be assigned first;
                // for example, 100 shows as 100%.
                host.progressView.setText(host.downloadProgress + "%");
                ShopDetailFragment.updateDownloadState(host, true);
            } else if (workInfo.getState() == WorkInfo.State.RUNNING) {
                host.downloadProgress = progressData.getInt("key-download-progress", 0);
                host.progressView.setProgress(host.downloadProgress);
                host.progressView.setText(host.downloadProgress + "%");
            } else if (workInfo.getState() == WorkInfo.State.FAILED) {
                host.downloadProgress = 0;
                host.progressView.setProgress(0);
                host.progressView.setText(host.downloadProgress + "%");
                ShopDetailFragment.updateDownloadState(host, false);
                Toast.makeText(host.getActivity(), "Download failed ", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
