/*
 * Holds the absolute paths of the public Pictures, DCIM and Movies folders. The private,
 * recycle-bin, Camera and Screenshots paths stay null until setupDirectories finds or creates
 * those folders.
 */
package app.storage.files

import android.content.Context
import android.os.Build
import android.os.Environment
import android.util.Log
import app.storage.naming.FolderNameProvider
import java.io.File

object StorageDirs {
    var privateDirPath: String? = null

    var recycleDirPath: String? = null

    var cameraDirPath: String? = null

    var screenshotsDirPath: String? = null

    val picturesPath =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()

    val dcimPath =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()

    val moviesPath =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString()

    fun isScopedStorage(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    }

    /**
     * Whether moving to the recycle bin only copies the file. No build keeps a copy: the file
     * is moved and its row marked recycled.
     */
    fun isCopyMode(): Boolean = false

    @JvmStatic
    fun setupDirectories(context: Context, folderNameProvider: FolderNameProvider?) {
        // The base name comes from the provider when it is non-empty, else the package name, and
        // gains a leading dot when it has none: Vault becomes .Vault, while a dotted package name
        // is kept. Before API 30 the folders go under root/base/.nomedia; from API 30 the paths
        // are relative.
        val rootDirPath = Environment.getExternalStorageDirectory()
        var baseName = folderNameProvider?.getFolderName()?.takeIf { it.isNotEmpty() }
            ?: context.packageName
        if (!baseName.contains(".")) baseName = ".$baseName"
        val privateDirPath =
            if (isScopedStorage()) "$baseName/private" else "$rootDirPath/$baseName/.nomedia/private"
        val recycleDirPath =
            if (isScopedStorage()) "$baseName/recycleBin" else "$rootDirPath/$baseName/.nomedia/recycleBin"
        val privateDir = File(privateDirPath)
        val recycleDir = File(recycleDirPath)
        if (!privateDir.exists()) {
            if (!privateDir.mkdirs()) Log.e("CommonUtils", "mkdirs failed")
        }
        if (!recycleDir.exists()) {
            if (!recycleDir.mkdirs()) Log.e("CommonUtils", "mkdirs failed")
        }
        // A path is published only when the folder exists afterwards, so a failed mkdirs leaves
        // the earlier value, which is null on the first call.
        if (privateDir.exists()) StorageDirs.privateDirPath = privateDir.absolutePath
        if (recycleDir.exists()) StorageDirs.recycleDirPath = recycleDir.absolutePath
        // Camera and Screenshots are only looked up, never created.
        var file = File(rootDirPath, "/DCIM/Screenshots")
        if (file.exists()) StorageDirs.screenshotsDirPath = file.absolutePath
        file = File(rootDirPath, "/DCIM/Camera")
        if (file.exists()) StorageDirs.cameraDirPath = file.absolutePath

    }
}
