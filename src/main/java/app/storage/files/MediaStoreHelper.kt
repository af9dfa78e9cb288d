/*
 * Maps files under the shared DCIM, Pictures and Movies folders to MediaStore relative paths, and
 * copies files into MediaStore as new image or video rows. getRelativePath and isInSharedRoot
 * climb the parent chain until a directory equals one of the StorageDirs roots. The Camera and
 * Screenshots roots only match after StorageDirs.setupDirectories has set them. insertImage and
 * insertVideo insert a row, then stream the source bytes into it through copyStreamToUri.
 */
package app.storage.files

import android.annotation.TargetApi
import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.InputStream
import java.io.OutputStream

object MediaStoreHelper {

    fun getRelativePath(file: File, subDir: String): String? {
        // Past the root no folder matches; a null parent must not match a folder that was not found.
        val parent = file.parent ?: return null
        val path = when (parent) {
            StorageDirs.dcimPath -> {
                "${Environment.DIRECTORY_DCIM}$subDir"
            }

            StorageDirs.cameraDirPath -> {
                "${Environment.DIRECTORY_DCIM}/Camera$subDir"
            }

            StorageDirs.screenshotsDirPath -> {
                "${Environment.DIRECTORY_DCIM}/Screenshots$subDir"
            }

            StorageDirs.picturesPath -> {
                "${Environment.DIRECTORY_PICTURES}$subDir"
            }

            StorageDirs.moviesPath -> {
                "${Environment.DIRECTORY_MOVIES}$subDir"
            }

            else -> {
                if (null != file.parent) {
                    // lastIndexOf keeps the leading separator. Walking up from
                    // /storage/emulated/0/DCIM/Trip/a.jpg therefore adds /Trip, and the next
                    // level, whose parent is the DCIM root, returns DCIM/Trip. If no root matches,
                    // the walk ends at the filesystem root and returns null.
                    val dirName =
                        file.parent!!.substring(file.parent!!.lastIndexOf(File.separator))
                    return getRelativePath(File(file.parent!!), dirName + subDir)
                }
                null
            }
        }
        return path
    }

    @TargetApi(Build.VERSION_CODES.R)
    fun insertImage(
        contentResolver: ContentResolver, sourcePath: String, dstPath: String, contentValues: ContentValues
    ): Uri? {
        var uri: Uri? = null
        // Removing these columns keeps them out of the new row, and the caller's ContentValues is
        // changed in place.
        contentValues.remove(MediaStore.Images.Media._ID)
        contentValues.remove(MediaStore.Images.Media.BUCKET_ID)
        contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, dstPath)
        val srcFile = File(sourcePath)
        if (!srcFile.exists()) return null
        val extSchema = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // Returns null when the source file is missing, when the insert gives no uri, or when the
        // copy reports failure.
        uri = contentResolver.insert(extSchema, contentValues)
        if (null == uri) return null
        try {
            return if (copyStreamToUri(
                    contentResolver, uri, FileInputStream(srcFile)
                )
            ) uri
            else null
        } catch (e: FileNotFoundException) {
            Log.e("insertImage2MediaStore", "FileNotFoundException  ${e.message}")
        }
        return null
    }

    @TargetApi(Build.VERSION_CODES.R)
    fun insertVideo(
        contentResolver: ContentResolver, sourcePath: String, dstPath: String, contentValues: ContentValues
    ): Uri? {
        var uri: Uri? = null
        // Same steps as insertImage, using the video columns and the video external content uri.
        contentValues.remove(MediaStore.Video.VideoColumns._ID)
        contentValues.remove(MediaStore.Video.VideoColumns.BUCKET_ID)
        contentValues.put(MediaStore.Video.VideoColumns.RELATIVE_PATH, dstPath)
        val srcFile = File(sourcePath)
        if (!srcFile.exists()) return null
        val extSchema = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        uri = contentResolver.insert(extSchema, contentValues)
        if (null == uri) return null
        try {
            return if (copyStreamToUri(
                    contentResolver, uri, FileInputStream(srcFile)
                )
            ) uri
            else null
        } catch (e: FileNotFoundException) {
            Log.e("insertVideo2MediaStore", "FileNotFoundException  ${e.message}")
        }
        return null
    }

    /**
     * True when the file or any ancestor is DCIM, Camera, Screenshots or Pictures. Reaching Movies
     * returns includeMovies at once, so /storage/emulated/0/Movies/x.mp4 with includeMovies false
     * gives false.
     */
    fun isInSharedRoot(file: File, includeMovies: Boolean, subDir: String): Boolean {
        when (file.path) {
            StorageDirs.dcimPath -> return true
            StorageDirs.cameraDirPath -> return true
            StorageDirs.screenshotsDirPath -> return true
            StorageDirs.picturesPath -> return true
            StorageDirs.moviesPath -> return includeMovies
            else -> {
                return if (null != file.parent)
                    isInSharedRoot(File(file.parent!!), includeMovies, subDir)
                else
                    false
            }
        }
    }

    fun copyStreamToUri(
        contentResolver: ContentResolver, uri: Uri?, `is`: InputStream?
    ): Boolean {
        var result = false
        // Returns false without touching either stream when the uri or the input is null.
        if (null == uri || null == `is`) return result
        var os: OutputStream? = null
        try {
            os = contentResolver.openOutputStream(uri)
            if (null == os) {
                result = false
                return result
            }
            val buffer = ByteArray(1024)
            var len: Int
            // Copies in 1024-byte chunks until read returns -1; result turns true only after the
            // whole input is written.
            do {
                len = `is`.read(buffer)
                if (len != -1) {
                    os.write(buffer, 0, len)
                }
            } while (len != -1)
            result = true
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                `is`.close()
            } catch (e: Exception) {
            }
            if (os != null) {
                try {
                    os.close()
                } catch (e: Exception) {
                }
            }
        }
        return result
    }

}
