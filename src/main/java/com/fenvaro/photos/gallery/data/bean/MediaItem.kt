/*
 * Holds the fields shared by image and video items and the logic for moving a file-backed or
 * alternate-path item into the MediaStore. Subclasses supply the column mapping, URIs and Glide
 * signature. relocateFile calls their toContentValues and getCollectionUri, inserts the file, then
 * updates id, bucketId and path and keeps the AppMediaDao records in step. The parcel writer, the
 * parcel reader and the copy constructor handle the same fields in the same order, and ImageItem
 * appends orientation after them. Ordering comes from TimedEntry.compareTo with id as the
 * tie-breaker, and the two companion comparators reverse it.
 */
package com.fenvaro.photos.gallery.data.bean

import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import android.util.Log
import app.gallery.dao.AppMediaDao
import app.timeline.ContentResolverCallback
import app.timeline.TimedEntry
import app.storage.files.MediaStoreHelper
import app.storage.files.StorageDirs
import com.bumptech.glide.signature.MediaStoreSignature
import org.apache.commons.io.FileUtils
import org.apache.commons.io.FilenameUtils
import java.io.File
import java.io.IOException
import java.nio.file.Files

/**
 * Base class for all image and video items
 */
abstract class MediaItem : TimedEntry, Cloneable, ContentResolverCallback, Parcelable {
    constructor()

    /**
     * MediaStore row id; relocateFile replaces it with the id of the newly inserted row when the
     * two differ.
     */
    @JvmField
    var id: Int = 0
    /**
     * Equal to id when constructed; the copy constructor takes the source's current id, and
     * relocateFile leaves this field untouched.
     */
    @JvmField
    var originalId: Int = 0
    @JvmField
    var title: String? = null
    @JvmField
    var displayName: String? = null
    @JvmField
    var mimeType: String? = null
    @JvmField
    var width: Int = 0
    @JvmField
    var height: Int = 0
    @JvmField
    var size: Long = 0
    @JvmField
    var path: String? = null
    @JvmField
    var bucketId: Int = 0
    @JvmField
    var bucketDisplayName: String? = null
    @JvmField
    var latitude: Double = 0.toDouble()
    @JvmField
    var longitude: Double = 0.toDouble()
    @JvmField
    var favorite: Boolean = false

    /**
     * Marks an item stored as a plain file at localPath. ImageItem's URI methods check this flag
     * before usesAlternatePath, while relocateFile checks it after.
     */
    @JvmField
    var isFile: Boolean = false
    @JvmField
    var localPath: String? = null
    /**
     * Set by ImageItem.fromCursor for rows read with an expiration date; relocateFile moves the
     * file at alternatePath and then clears both fields.
     */
    @JvmField
    var usesAlternatePath: Boolean = false
    @JvmField
    var alternatePath: String? = null
    /**
     * Stays -1 until set; ImageItem.fromCursor sets it to dateExpires in milliseconds, and
     * relocateFile resets it to 0.
     */
    @JvmField
    var expiresAtMillis: Long = -1

    @JvmField
    var extraText1: String? = null
    @JvmField
    var extraText2: String? = null
    @JvmField
    var extraText3: String? = null
    @JvmField
    var extraText4: String? = null
    @JvmField
    var extraText5: String? = null
    @JvmField
    var sortKey: Int = 0
    /**
     * Neither written to the parcel nor taken over by the copy constructor.
     */
    @JvmField
    var pendingId: Int? = null

    /**
     * Fixed at -1, and neither parcelled nor copied.
     */
    @JvmField
    val placeholderId: Long = -1

    /**
     * DATE_EXPIRES in seconds as read from MediaStore; -1 when it was not read.
     */
    @JvmField
    var dateExpires: Int = -1

    abstract fun copy(): MediaItem

    /**
     * relocateFile uses this mapping for the MediaStore insert in both storage modes.
     */
    abstract fun toContentValues(): ContentValues

    abstract fun createExifInfo(): MediaStoreSignature

    abstract fun getItemUri(): Uri

    abstract fun getCollectionUri(): Uri

    abstract fun getFileUri(): Uri?

    abstract fun getProviderUri(context: Context?): Uri?

    fun relocateFile(contentResolver: ContentResolver, appMediaDao: AppMediaDao): Boolean {
        if (StorageDirs.isScopedStorage()) {
            var oldPath: String? = null
            var wasFile = false
            var wasTemporary = false // Was it a temporary file?
            if (usesAlternatePath) {
                oldPath = alternatePath
                wasTemporary = true
            } else if (isFile) {
                oldPath = localPath
                wasFile = true
            }
            // path must be non-null because the relative destination folder is derived from it.
            if (oldPath == null || this.path == null) {
                return false
            }

            val originalFile = File(oldPath)

            val helper = MediaStoreHelper
            // The relative folder comes from path's location; when the helper returns null, the
            // Pictures directory is used.
            val relativeDestPath = helper.getRelativePath(File(this.path!!), "")
                ?: Environment.DIRECTORY_PICTURES

            val destUri: Uri?

            if (this is ImageItem) {
                // The helper receives this item's own ContentValues, so the new row carries the
                // item's current title, dates and size.
                destUri = helper.insertImage(
                    contentResolver,
                    oldPath,
                    relativeDestPath,
                    this.toContentValues()
                )
            } else {
                destUri = helper.insertVideo(
                    contentResolver,
                    oldPath,
                    relativeDestPath,
                    this.toContentValues()
                )
            }

            if (destUri == null) {
                return false
            }

            // Flags are cleared only after the insert has produced a URI, so a failed insert
            // leaves the item pointing at its old file.
            if (wasFile) {
                isFile = false
                localPath = null
            }
            if (wasTemporary) {
                usesAlternatePath = false
                alternatePath = null
                expiresAtMillis = 0
            }

            // The original file is removed only after the MediaStore copy exists.
            FileUtils.deleteQuietly(originalFile)

            // When MediaStore assigned a different id, the DAO first records the item under its
            // old id. Then id is switched and a second call is made with the new id: updateImage
            // for images, deleteVideo for videos.
            val mediaId = ContentUris.parseId(destUri).toInt()
            if (mediaId != id) {
                if (this is ImageItem) {
                    appMediaDao.insertImage(this)
                    id = mediaId
                    appMediaDao.updateImage(this)
                } else if (this is VideoItem) {
                    appMediaDao.insertVideo(this)
                    id = mediaId
                    appMediaDao.deleteVideo(this)
                }
            }

            val cursor = contentResolver.query(
                destUri, arrayOf(
                    MediaStore.MediaColumns.BUCKET_ID,
                    MediaStore.MediaColumns.DATA,
                    MediaStore.MediaColumns.DATE_TAKEN
                ), null, null, null
            )
            // The cursor is always closed. When it has a row, bucketId, path and
            // timestampMillis are refreshed from MediaStore before the final DAO call below.
            if (cursor != null && cursor.moveToFirst()) {
                bucketId =
                    cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID))
                path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA))
                timestampMillis =
                    cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN))
            }
            cursor?.close()

            // The final DAO call runs whether or not the cursor had a row: deleteImage for images,
            // updateVideo for videos.
            if (this is ImageItem) {
                appMediaDao.deleteImage(this)
            } else if (this is VideoItem) {
                appMediaDao.updateVideo(this)
            }
        } else {
            var oldPath: String? = null
            var wasFile = false
            var wasTemporary = false // Was it a temporary file?
            if (usesAlternatePath) {
                oldPath = alternatePath
                wasTemporary = true
            } else if (isFile) {
                oldPath = localPath
                wasFile = true
            }
            if (oldPath == null) {
                return false
            }

            val originalFile = File(oldPath)
            // In legacy storage the source file must exist, and path must be non-null or the !!
            // below throws.
            if (!originalFile.exists()) {
                return false
            }
            var destFile = File(path!!)

            // Example: path /a/b.jpg with displayName b.jpg gives an extLen of 5, so the first
            // candidate is /a/b (1).jpg and the next is /a/b (2).jpg; this continues until a
            // candidate does not exist.
            var copyNumber = 1
            // Each candidate is built from the unchanged path with a new number, not from the
            // previous candidate. The last displayName.length characters of path are replaced, so
            // path must end with displayName. When displayName is null, the file name of path is
            // used instead.
            while (destFile.exists()) {
                val fileName = displayName ?: File(path!!).name
                if (fileName != null) {
                    val extLen = fileName.length
                    val extension = " (" + copyNumber + ")." + FilenameUtils.getExtension(fileName)
                    val fileNameNoExt = FilenameUtils.getBaseName(fileName)
                    val filePath = path
                    if (filePath != null) {
                        val pLen = filePath.length
                        val alt =
                            StringBuilder(filePath)
                        alt.replace(pLen - extLen, pLen, fileNameNoExt + extension)
                        destFile = File(alt.toString())
                        copyNumber++
                    }
                }
            }
            // Copy the file, ensuring the correct path
            path = destFile.path

            // path has already been switched to the free name, so it keeps that value even if the
            // copy then fails.
            var copySucceeded = false
            try {
                // From Android R, Files.copy is used, which returns the target path on success;
                // earlier versions use commons-io copyFile. In both cases the original is deleted
                // once the copy call returns, and an IOException is logged and leads to a false
                // result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    copySucceeded =
                        Files.copy(originalFile.toPath(), destFile.toPath()) != null
                    FileUtils.deleteQuietly(originalFile)
                } else {
                    FileUtils.copyFile(originalFile, destFile)
                    FileUtils.deleteQuietly(originalFile)
                    copySucceeded = true
                }
            } catch (e: IOException) {
                Log.e("MediaObject", e.message!!)
            }

            if (!copySucceeded) {
                return false
            }
            if (wasFile) {
                isFile = false
                localPath = null
            }
            if (wasTemporary) {
                usesAlternatePath = false
                alternatePath = null
                expiresAtMillis = 0
            }

            // _ID and BUCKET_ID are removed so that MediaStore assigns both on insert; the new
            // bucketId is then read back from the inserted row.
            val values = toContentValues()
            values.remove(MediaStore.MediaColumns._ID)
            values.remove(MediaStore.MediaColumns.BUCKET_ID)
            var copiedUri: Uri? = null
            try {
                // An IllegalArgumentException from the insert is printed and leaves copiedUri
                // null. The id update and bucketId refresh are then skipped, but the method still
                // returns true.
                copiedUri = contentResolver.insert(getCollectionUri(), values)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }

            // Same id switch as in the scoped branch: one DAO call under the old id, then one
            // under the new id.
            if (copiedUri != null) {
                val mediaId = ContentUris.parseId(copiedUri).toInt()
                if (mediaId != id) {
                    if (this is ImageItem) {
                        appMediaDao.insertImage(this)
                        id = mediaId
                        appMediaDao.updateImage(this)
                    } else if (this is VideoItem) {
                        appMediaDao.insertVideo(this)
                        id = mediaId
                        appMediaDao.deleteVideo(this)
                    }
                }
                val cursor = contentResolver.query(
                    copiedUri, arrayOf(MediaStore.MediaColumns.BUCKET_ID), null, null, null
                )
                if (cursor != null && cursor.moveToFirst()) {
                    bucketId =
                        cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID))
                }
                cursor?.close()
            }
            if (this is ImageItem) {
                appMediaDao.deleteImage(this)
            } else if (this is VideoItem) {
                appMediaDao.updateVideo(this)
            }
        }

        return true
    }

    /**
     * Items are equal when their ids match, other's path is null or equal to this path, and the
     * three date fields, favorite, isFile and usesAlternatePath all match. A null path on other
     * matches any path on this item.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is MediaItem) {
            return false
        }
        return if (other.id != this.id) {
            false
        } else !(other.path != null && other.path != this.path) &&
                (other.sortOrder == this.sortOrder && other.timestampMillis == this.timestampMillis && other.rowId == this.rowId
                        && other.favorite == this.favorite && other.isFile == this.isFile && other.usesAlternatePath == this.usesAlternatePath)
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here must match the Parcel constructor exactly. Booleans are written as one
     * byte each, 1 or 0, and ImageItem appends orientation after dateExpires. timestampMillis,
     * rowId and sortOrder are not written, so the parcel does not carry them.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeInt(this.id)
        parcel.writeInt(this.originalId)
        parcel.writeString(this.title)
        parcel.writeString(this.displayName)
        parcel.writeString(this.mimeType)
        parcel.writeInt(this.width)
        parcel.writeInt(this.height)
        parcel.writeLong(this.size)
        parcel.writeString(this.path)
        parcel.writeInt(this.bucketId)
        parcel.writeString(this.bucketDisplayName)
        parcel.writeDouble(this.latitude)
        parcel.writeDouble(this.longitude)
        parcel.writeByte((if (this.favorite) 1 else 0).toByte())
        parcel.writeByte((if (this.isFile) 1 else 0).toByte())
        parcel.writeString(this.localPath)
        parcel.writeByte((if (this.usesAlternatePath) 1 else 0).toByte())
        parcel.writeLong(this.expiresAtMillis)
        parcel.writeString(this.alternatePath)
        parcel.writeString(this.extraText1)
        parcel.writeString(this.extraText2)
        parcel.writeString(this.extraText3)
        parcel.writeString(this.extraText4)
        parcel.writeString(this.extraText5)
        parcel.writeInt(this.sortKey)
        parcel.writeInt(this.dateExpires)
    }

    /**
     * Copies every parcelled field plus timestampMillis, rowId and sortOrder; originalId takes the
     * source's id rather than its originalId.
     */
    constructor(mediaItem: MediaItem) {
        this.id = mediaItem.id
        this.originalId = mediaItem.id
        this.title = mediaItem.title
        this.displayName = mediaItem.displayName
        this.mimeType = mediaItem.mimeType
        this.timestampMillis = mediaItem.timestampMillis
        this.rowId = mediaItem.rowId
        this.sortOrder = mediaItem.sortOrder
        this.width = mediaItem.width
        this.height = mediaItem.height
        this.size = mediaItem.size
        this.path = mediaItem.path
        this.bucketId = mediaItem.bucketId
        this.bucketDisplayName = mediaItem.bucketDisplayName
        this.latitude = mediaItem.latitude
        this.longitude = mediaItem.longitude
        this.favorite = mediaItem.favorite
        this.isFile = mediaItem.isFile
        this.localPath = mediaItem.localPath
        this.usesAlternatePath = mediaItem.usesAlternatePath
        this.expiresAtMillis = mediaItem.expiresAtMillis
        this.alternatePath = mediaItem.alternatePath
        this.extraText1 = mediaItem.extraText1
        this.extraText2 = mediaItem.extraText2
        this.extraText3 = mediaItem.extraText3
        this.extraText4 = mediaItem.extraText4
        this.extraText5 = mediaItem.extraText5
        this.sortKey = mediaItem.sortKey
        this.dateExpires = mediaItem.dateExpires
    }

    /**
     * Reads fields in the order writeToParcel wrote them; any nonzero byte reads as true.
     */
    constructor(parcel: Parcel) {
        this.id = parcel.readInt()
        this.originalId = parcel.readInt()
        this.title = parcel.readString()
        this.displayName = parcel.readString()
        this.mimeType = parcel.readString()
        this.width = parcel.readInt()
        this.height = parcel.readInt()
        this.size = parcel.readLong()
        this.path = parcel.readString()
        this.bucketId = parcel.readInt()
        this.bucketDisplayName = parcel.readString()
        this.latitude = parcel.readDouble()
        this.longitude = parcel.readDouble()
        this.favorite = parcel.readByte().toInt() != 0
        this.isFile = parcel.readByte().toInt() != 0
        this.localPath = parcel.readString()
        this.usesAlternatePath = parcel.readByte().toInt() != 0
        this.expiresAtMillis = parcel.readLong()
        this.alternatePath = parcel.readString()
        this.extraText1 = parcel.readString()
        this.extraText2 = parcel.readString()
        this.extraText3 = parcel.readString()
        this.extraText4 = parcel.readString()
        this.extraText5 = parcel.readString()
        this.sortKey = parcel.readInt()
        this.dateExpires = parcel.readInt()
    }

    /**
     * Uses TimedEntry's order first. On a tie, two MediaItems are ordered by their id difference
     * (ids 7 and 3 give 4), and any other TimedEntry compares as smaller than this item.
     */
    override fun compareTo(other: TimedEntry): Int {
        var compare = super.compareTo(other)
        if (compare == 0) {
            compare = if (other is MediaItem) {
                this.id - other.id
            } else {
                1
            }

        }
        return compare
    }

    companion object {

        /**
         * Orders by descending sort key, then by the reverse of the natural order.
         */
        @JvmField
        val SORT_COMPARATOR = Comparator<MediaItem> { m2, m1 ->
            if (m1 == null || m2 == null) {
                // Null items sort first
                return@Comparator if (m1 == null && m2 == null) {
                    0
                } else if (m2 == null) {
                    -1
                } else {
                    1
                }
            }
            // The parameter names are swapped, so comparing m1 to m2 reverses the order: items
            // with sortKeys 5 and 2 are placed with 5 first.
            val cmpKeys = m1.sortKey.compareTo(m2.sortKey)
            if (cmpKeys != 0) {
                return@Comparator cmpKeys
            }
            // Ties fall back to compareTo with the arguments swapped, which gives the reverse of
            // the natural order.
            return@Comparator m1.compareTo(m2)
        }

        /**
         * Reverse of the natural order; a null on either side compares as smaller.
         */
        @JvmField
        val REVERSE_COMPARATOR = Comparator<MediaItem> { m2, m1 ->
            if (m1 == null || m2 == null) {
                // Returns -1 even when both are null, so the result depends on argument order.
                return@Comparator -1
            }
            return@Comparator m1.compareTo(m2)
        }
    }

}
