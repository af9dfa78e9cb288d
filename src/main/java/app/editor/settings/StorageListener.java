/*
 * Holds the storage screen activity so it can be registered as the path adapter's listener; no
 * methods are defined here.
 */
package app.editor.settings;

import app.editor.adapter.PathAdapter;

import com.fenvaro.lib.photos.editor.activity.StorageActivity;

public class StorageListener implements PathAdapter.PathListener {
    public final StorageActivity activity;

    public StorageListener(StorageActivity activity) {
        this.activity = activity;
    }
}
