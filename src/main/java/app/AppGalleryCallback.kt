package app

import android.app.Activity
import android.net.Uri
import android.os.Bundle

/** What the gallery hands on: picked or chosen media to the photo editor, or back to the caller. */
interface AppGalleryCallback {
    fun onMediaSelected(activity: Activity?, uris: ArrayList<Uri>)

    fun onMediaSelected(activity: Activity?, uri: Uri, path: String?, mimeType: String?, bundle: Bundle?)

    fun openEditor(activity: Activity?, uris: ArrayList<Uri?>)
}
