/*
 * Debounces content-change notifications: each onChange restarts a one-second timer, and when it
 * fires on the main thread the repository is released, unless the shared ignoreNextChange flag
 * skips that one reload and clears itself.
 */
package app.gallery.data

import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log

class MediaStoreObserver(val dataSourceContract: MediaRepository, handler:Handler): ContentObserver(handler) {
    companion object {
        /**
         * Shared by every instance; setting it swallows exactly one reload.
         */
        @JvmField
        var ignoreNextChange: Boolean = false
    }

    /**
     * Bound to the main looper, so release runs on the main thread whatever thread delivers
     * onChange.
     */
    val handler: Handler = Handler(Looper.getMainLooper()) { msg: Message ->
        when (msg.what) {
            134 -> {
                if(ignoreNextChange) {
                    ignoreNextChange = false
                } else {
                    dataSourceContract.release()
                    Log.i("MediaStoreObserver", "onReloadAll");
                }
            }
        }
        true
    }

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        Log.i("MediaStoreObserver", "onChange: selfChange = $ignoreNextChange, uri = $uri")
        // Debounce: reload once changes have settled for a second
        handler.removeMessages(134)
        handler.sendEmptyMessageDelayed(134, 1000)
    }
}
