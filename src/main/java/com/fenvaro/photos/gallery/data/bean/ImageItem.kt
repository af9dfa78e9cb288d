/*
 * Represents one MediaStore image row as a parcelable MediaItem that adds an orientation.
 * ImageItemCreator.fromCursor builds an item from a query row and fills in missing dates, and
 * toContentValues maps the fields back to image columns, pairing fields and columns the same way
 * in both directions. The URI methods choose between a file URI, a FileProvider URI and a
 * MediaStore content URI based on the isFile and usesAlternatePath flags. attachResolver removes
 * both the MediaStore row and the file on disk. The companion builds the columnNames projection
 * once, when the class loads, based on the storage mode.
 */
package com.fenvaro.photos.gallery.data.bean

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.CursorIndexOutOfBoundsException
import android.net.Uri
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.provider.MediaStore
import android.text.format.DateUtils
import android.util.Log
import androidx.core.content.FileProvider
import app.storage.files.StorageDirs
import com.bumptech.glide.signature.MediaStoreSignature
import java.io.File

/**
 * Adds orientation, which MediaStore stores in degrees, to the shared fields; the constructors and
 * the parcel format all carry it.
 */
open class ImageItem : MediaItem {
    @JvmField
    var orientation: Int = 0

    /**
     * Builds the copy with the copy constructor rather than Object.clone, so the copy's originalId
     * is this item's current id.
     */
    public override fun clone(): Any {
        return ImageItem(this)
    }

    /**
     * Glide cache signature last built by createExifInfo; it stays null until that method is
     * called.
     */
    @JvmField
    var exifInfo: MediaStoreSignature? = null

    /**
     * Both ids start equal here; relocateFile may later replace id, but originalId keeps the value
     * given here.
     */
    constructor(id: Int) : super() {
        this.id = id
        this.originalId = id
    }

    override fun copy(): MediaItem {
        return ImageItem(this)
    }

    /**
     * The mapping mirrors fromCursor: rowId goes to DATE_ADDED and sortOrder to DATE_MODIFIED, so
     * an item read from a cursor writes the same values back.
     */
    override fun toContentValues(): ContentValues {
        val values = ContentValues()
        values.put(MediaStore.Images.Media._ID, this.id)
        values.put(MediaStore.Images.Media.TITLE, this.title)
        values.put(MediaStore.Images.Media.DISPLAY_NAME, this.displayName)
        values.put(MediaStore.Images.Media.MIME_TYPE, this.mimeType)
        // A nonzero bucketId of either sign is written. For zero, BUCKET_ID is left out and the
        // _ID put above is removed, so the returned values carry no _ID.
        if (Math.abs(this.bucketId) > 0) {
            values.put(MediaStore.Images.Media.BUCKET_ID, this.bucketId)
        } else {
            values.remove(MediaStore.Images.Media._ID)
        }
        values.put(
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, this.bucketDisplayName
        )
        values.put(MediaStore.Images.Media.DATE_TAKEN, this.timestampMillis)
        values.put(MediaStore.Images.Media.DATE_ADDED, this.rowId)
        values.put(MediaStore.Images.Media.DATE_MODIFIED, this.sortOrder)
        values.put(MediaStore.Images.Media.WIDTH, this.width)
        values.put(MediaStore.Images.Media.HEIGHT, this.height)
        // Latitude and longitude are written only below Android Q, the same API levels on which
        // fromCursor reads them.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.LATITUDE, this.latitude)
            values.put(MediaStore.Images.Media.LONGITUDE, this.longitude)
        }
        values.put(MediaStore.Images.Media.ORIENTATION, this.orientation)
        values.put(MediaStore.Images.Media.SIZE, this.size)
        values.put(MediaStore.Images.Media.DATA, this.path)
        return values
    }

    /**
     * Replaces any cached signature with a new one built from mimeType, sortOrder (the
     * DATE_MODIFIED value) and orientation, so a changed modification time or rotation gives Glide
     * a different cache key.
     */
    override fun createExifInfo(): MediaStoreSignature {
        if (exifInfo != null) {
            exifInfo = null
        }
        exifInfo = MediaStoreSignature(mimeType, sortOrder, orientation)
        return exifInfo!!
    }

    /**
     * The external images collection URI with the id appended as the last segment; for example, id
     * 42 ends in /42.
     */
    override fun getItemUri(): Uri {
        return Uri.withAppendedPath(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id.toString()
        )
    }

    override fun getCollectionUri(): Uri {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    }

    /**
     * Checks isFile before usesAlternatePath. isFile gives a file URI for localPath.
     * usesAlternatePath gives a content URI under scoped storage and a file URI for alternatePath
     * otherwise. Every other case gives the MediaStore content URI. Returns null when the needed
     * path is null.
     */
    override fun getFileUri(): Uri? {
        val fileUri: Uri?
        if (this.isFile) {
            val localPath = this.localPath ?: return null
            fileUri = Uri.fromFile(File(localPath))
        } else if (this.usesAlternatePath) {
            if (StorageDirs.isScopedStorage()) {
                fileUri = Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id.toString()
                )
            } else {
                val path = if (usesAlternatePath) alternatePath else localPath
                if (path == null) return null
                fileUri = Uri.fromFile(File(path))
            }
        } else {
            fileUri = Uri.withAppendedPath(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id.toString()
            )
        }
        return fileUri
    }

    /**
     * Uses the same branch order as getFileUri, but wraps file paths with FileProvider under the
     * authority packageName plus ".fileprovider". With isFile set, localPath and context must be
     * non-null or the !! throws NullPointerException. A null alternatePath returns null.
     */
    override fun getProviderUri(context: Context?): Uri? {
        val fileUri: Uri?
        if (this.isFile) {
            val file = File(this.localPath!!)
            fileUri = FileProvider.getUriForFile(
                context!!, context.packageName + ".fileprovider", file
            )
        } else if (this.usesAlternatePath) {
            if (StorageDirs.isScopedStorage()) {
                fileUri = Uri.withAppendedPath(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.id.toString()
                )
            } else {
                val path = alternatePath ?: return null
                val file = File(path)
                fileUri = FileProvider.getUriForFile(
                    context!!, context.packageName + ".fileprovider", file
                )
            }
        } else {
            fileUri = Uri.withAppendedPath(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.id.toString()
            )
        }
        return fileUri
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Orientation is written after every base field, and the Parcel constructor reads it back from
     * the same position, so the two must change together.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        super.writeToParcel(parcel, i)
        parcel.writeInt(this.orientation)
    }

    constructor(imageItem: ImageItem) : super(imageItem) {
        this.orientation = imageItem.orientation
    }

    constructor(parcel: Parcel) : super(parcel) {
        this.orientation = parcel.readInt()
    }

    /**
     * Deletes this image's MediaStore row by _id, then deletes the file at path if it still
     * exists. resolver.delete returns a row count of zero or more, so res stays -1 only when the
     * call threw. The file step runs even in that case, and a null path ends the method after the
     * row step.
     */
    override fun attachResolver(resolver: ContentResolver) {
        val baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        var res = -1
        try {
            res = resolver.delete(baseUri, "_id=?", arrayOf(id.toString()))
        } catch (e: Exception) {
            Log.e("ImageItem", "An unknown exception occurred while deleting the image.")
            Log.e("ImageItem", e.message ?: e.toString())
        }
        if (res == -1) {
            Log.e("ImageItem", "RemoteException 2 delete : " + this.path)
        }
        val filePath = this.path ?: return
        val file = File(filePath)
        if (file.exists()) {
            if (!file.delete()) {
                Log.e("ImageItem", "File.delete failed : $filePath")
            }
        }
    }

    companion object {

        /**
         * Android finds the Parcelable creator through this CREATOR field on the class.
         */
        @JvmField
        val CREATOR = ImageItemCreator()

        /**
         * Base projection of 14 columns; it is mutable so the init block can append
         * storage-specific columns before copying it into columnNames.
         */
        @JvmField
        val columnNameList: MutableList<String> = arrayListOf(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.MIME_TYPE,
            MediaStore.MediaColumns.BUCKET_ID,
            MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_TAKEN,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.Images.ImageColumns.ORIENTATION,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATA
        )

        @JvmField
        val columnNames: Array<String>

        /**
         * Runs once when the companion is initialised. Under scoped storage only DATE_EXPIRES is
         * appended; otherwise LATITUDE and LONGITUDE are appended, giving 15 or 16 columns in
         * total.
         */
        init {
            if (StorageDirs.isScopedStorage()) {
                columnNameList.add(MediaStore.MediaColumns.DATE_EXPIRES)
                columnNames = columnNameList.toTypedArray<String>()
            } else {
                if (!StorageDirs.isScopedStorage()) {
                    columnNameList.add(MediaStore.Images.Media.LATITUDE)
                    columnNameList.add(MediaStore.Images.Media.LONGITUDE)
                }
                columnNames = columnNameList.toTypedArray<String>()
            }
        }
    }

    class ImageItemCreator : Parcelable.Creator<ImageItem> {

        override fun createFromParcel(parcel: Parcel): ImageItem {
            return ImageItem(parcel)
        }

        /**
         * Reads the row at the cursor's current position, looking each column up by name. The
         * projection must therefore hold every column read here, plus LATITUDE and LONGITUDE below
         * Android Q and DATE_EXPIRES when withExpiration is true. A bad cursor position or a null
         * DATA value (File(null) throws NullPointerException) is logged and yields null instead of
         * an item.
         */
        fun fromCursor(cursor: Cursor, withExpiration: Boolean = false): ImageItem? {
            try {
                val id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID))
                val title = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.TITLE))
                val name = cursor.getString(cursor.getColumnIndex(
                    MediaStore.Images.Media.DISPLAY_NAME
                ))
                val mime = cursor.getString(
                    cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)
                )
                val filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                val bucketId = cursor.getInt(cursor.getColumnIndex(
                    MediaStore.Images.Media.BUCKET_ID
                ))
                val bucketName = cursor.getString(cursor.getColumnIndex(
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME
                ))
                var dateTaken = cursor.getLong(
                    cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)
                )
                val dateAdded = cursor.getLong(
                    cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)
                )
                var dateModified = cursor.getLong(cursor.getColumnIndex(
                    MediaStore.MediaColumns.DATE_MODIFIED
                ))

                val file = File(filePath)
                // A zero DATE_MODIFIED is replaced by the file's lastModified, converted from
                // milliseconds to the seconds MediaStore stores in this column.
                if (dateModified == 0L && file.exists() && dateModified != file.lastModified()) {
                    dateModified = file.lastModified() / DateUtils.SECOND_IN_MILLIS
                }
                // Without a taken date, scale the modification date up to 13 digits
                if (dateTaken <= 0L) {
                    // Example: a 9-digit dateModified of 123456789 gives a shift of 4 and a
                    // dateTaken of 1234567890000, and a 10-digit seconds value is multiplied by
                    // 1000. A zero dateModified stays zero, and a value longer than 13 digits
                    // leaves dateTaken unchanged.
                    val modLen = dateModified.toString().length
                    val shift = 13 - modLen
                    if (shift > 0) {
                        dateTaken = Math.pow(10.0, shift.toDouble()).toLong() * dateModified
                    } else if (shift == 0) {
                        dateTaken = dateModified
                    }
                }
                val width = cursor.getInt(cursor.getColumnIndex(
                    MediaStore.Images.Media.WIDTH
                ))
                val height = cursor.getInt(cursor.getColumnIndex(
                    MediaStore.Images.Media.HEIGHT
                ))
                val orientation = cursor.getInt(cursor.getColumnIndex(
                    MediaStore.Images.ImageColumns.ORIENTATION
                ))
                val size = cursor.getLong(cursor.getColumnIndex(
                    MediaStore.Images.Media.SIZE
                ))
                val imageItem = ImageItem(id)
                imageItem.title = title
                imageItem.displayName = name
                imageItem.mimeType = mime
                imageItem.bucketId = bucketId
                imageItem.bucketDisplayName = bucketName
                imageItem.timestampMillis = dateTaken
                imageItem.rowId = dateAdded
                imageItem.sortOrder = dateModified
                imageItem.width = width
                imageItem.height = height
                // Location is read only below Android Q; from Q on, latitude and longitude keep
                // their 0.0 defaults.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    val latitude = cursor.getDouble(cursor.getColumnIndex(
                        MediaStore.Images.Media.LATITUDE
                    ))
                    val longitude = cursor.getDouble(cursor.getColumnIndex(
                        MediaStore.Images.Media.LONGITUDE
                    ))
                    imageItem.latitude = latitude
                    imageItem.longitude = longitude
                }
                imageItem.orientation = orientation
                imageItem.size = size
                imageItem.path = filePath

                // Marks the item as using the alternate path and converts the DATE_EXPIRES seconds
                // to milliseconds, so 100 becomes 100000; alternatePath itself is not set here.
                if (withExpiration) {
                    imageItem.usesAlternatePath = true
                    imageItem.dateExpires = cursor.getInt(
                        cursor.getColumnIndex(MediaStore.MediaColumns.DATE_EXPIRES)
                    )
                    imageItem.expiresAtMillis = imageItem.dateExpires.toLong() * DateUtils.SECOND_IN_MILLIS
                }
                return imageItem
            } catch (e: IllegalStateException) {
                Log.e("ImageItem", "IllegalStateException " + e.message)
            } catch (e: CursorIndexOutOfBoundsException) {
                Log.e("ImageItem", "CursorIndexOutOfBoundsException  " + e.message)
            } catch (e: NullPointerException) {
                Log.e("ImageItem", "NullPointerException " + e.message)
            }

            return null
        }

        override fun newArray(size: Int): Array<ImageItem?> {
            return arrayOfNulls(size)
        }
    }
}
