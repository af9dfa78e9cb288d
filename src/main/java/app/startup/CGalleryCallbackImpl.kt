package app.startup

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.AppGalleryCallback
import app.collage.layer.EditorIntentBuilder
import app.storage.files.StorageDirs

/** Opens the photo editor on media chosen in the gallery, or returns a pick to its caller. */
class CGalleryCallbackImpl : AppGalleryCallback {
    /** The editor mode comes from the picker's "key-editor-type" extra; none means by count. */
    override fun onMediaSelected(activity: Activity?, uris: ArrayList<Uri>) {
        activity ?: return
        EditorIntentBuilder(activity).apply {
            imageUris = uris
            editorType = activity.intent?.getStringExtra("key-editor-type")
            // The folder the save-settings screen shows while none is chosen.
            savePath = StorageDirs.dcimPath + "/Camera"
        }.launch()
    }

    override fun onMediaSelected(activity: Activity?, uri: Uri, path: String?, mimeType: String?, bundle: Bundle?) {
        activity?.setResult(Activity.RESULT_OK, Intent().setDataAndType(uri, mimeType)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }

    override fun openEditor(activity: Activity?, uris: ArrayList<Uri?>) {
        onMediaSelected(activity, ArrayList(uris.filterNotNull()))
    }

    /** Edit from the detail screen; the item's provider Uri may be null. */
    fun editImage(activity: Activity?, uri: Uri?, mimeType: String?) {
        openEditor(activity, arrayListOf(uri))
    }

    /** Edit from the external image viewer. */
    fun onMediaAction(activity: Activity?, uri: Uri?, mimeType: String?) {
        openEditor(activity, arrayListOf(uri))
    }
}
