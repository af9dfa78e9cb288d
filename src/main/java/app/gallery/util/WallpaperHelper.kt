package app.gallery.util

import android.app.WallpaperManager
import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import java.io.FileInputStream

/**
 * Sets a file as wallpaper directly, for devices whose crop-and-set screen cannot be used, and
 * turns a file path into a content Uri that such a screen may read.
 */
object WallpaperHelper {
    /**
     * [which] is a WallpaperManager FLAG_* value, or -1 for the platform default (home and lock
     * screen); [lock] sets the lock screen only. An empty path does nothing.
     */
    fun setWallpaper(which: Int, lock: Boolean, path: String?, wallpaperManager: WallpaperManager) {
        if (path.isNullOrEmpty()) return
        FileInputStream(path).use {
            if (which == -1 && !lock) {
                wallpaperManager.setStream(it)
            } else {
                wallpaperManager.setStream(it, null, true, if (lock) WallpaperManager.FLAG_LOCK else which)
            }
        }
    }

    /** The FileProvider Uri of [path] under [authority] (the app's "<package>.fileprovider"). */
    fun getContentUri(context: Context, path: String?, authority: String): Uri =
        FileProvider.getUriForFile(context, authority, File(path!!))
}
