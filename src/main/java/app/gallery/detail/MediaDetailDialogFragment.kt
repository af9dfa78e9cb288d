/*
 * Bottom sheet listing a media item's details, taken from its "media_item" argument. onCreateView
 * inflates the themed layout and assigns the lateinit view fields, which onViewCreated then fills,
 * so nothing may touch those fields before onCreateView. Values come partly from the item and
 * partly from EXIF tags read from the file on disk, and rows without data are set to GONE. A
 * missing file or an ExifInterface failure shows a disk error toast and dismisses the sheet before
 * most rows are filled.
 */
package app.gallery.detail

import android.media.ExifInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import app.gallery.util.ThemeManager
import app.security.prefs.PasswordStore
import app.storage.files.DateTimeUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import androidx.core.content.ContextCompat
import gallery.photo.albums.collage.R
import java.io.File
import kotlin.math.roundToInt

class MediaDetailDialogFragment() : BottomSheetDialogFragment() {

    /**
     * Value views, assigned in onCreateView; several get the unknown string even while their row
     * is hidden.
     */
    lateinit var name: AppCompatTextView
    lateinit var time: AppCompatTextView
    lateinit var location: AppCompatTextView
    lateinit var resolution: AppCompatTextView
    lateinit var size: AppCompatTextView
    lateinit var path: AppCompatTextView
    lateinit var device: AppCompatTextView
    lateinit var focalLength: AppCompatTextView
    lateinit var aperture: AppCompatTextView
    lateinit var duration: AppCompatTextView

    /**
     * Row containers whose visibility is chosen per item; rows left untouched keep the layout's
     * own visibility.
     */
    lateinit var resolutionLayout: LinearLayout
    lateinit var deviceLayout: LinearLayout
    lateinit var locationLayout: LinearLayout
    lateinit var focalLengthLayout: LinearLayout
    lateinit var apertureLayout: LinearLayout
    lateinit var durationLayout: LinearLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = View.inflate(context, R.layout.cgallery_media_detail_dialog, container)
        val context = view.context
        // The theme is read once; it picks both the sheet background here and the title color
        // below.
        val isDarkTheme = ThemeManager.getInstance(context).isDarkTheme

        view.setBackgroundResource(if(isDarkTheme) R.drawable.cgallery_media_detail_bg_dark  else R.drawable.cgallery_media_detail_bg)
        name = view.findViewById(R.id.name)
        time = view.findViewById(R.id.time)
        location = view.findViewById(R.id.location)
        resolution = view.findViewById(R.id.resolution)
        duration = view.findViewById(R.id.duration)
        size = view.findViewById(R.id.size)
        path = view.findViewById(R.id.path)
        device = view.findViewById(R.id.device)
        focalLength = view.findViewById(R.id.focal_length)
        aperture = view.findViewById(R.id.aperture)

        resolutionLayout = view.findViewById(R.id.resolution_layout)
        deviceLayout = view.findViewById(R.id.device_layout)
        locationLayout = view.findViewById(R.id.location_layout)
        focalLengthLayout = view.findViewById(R.id.focal_length_layout)
        apertureLayout = view.findViewById(R.id.aperture_layout)
        durationLayout = view.findViewById(R.id.duration_layout)

        val titleView: AppCompatTextView = view.findViewById(R.id.detail_title)
        val color =
            ContextCompat.getColor(view.context, if (isDarkTheme) R.color.dark_dialog_detail_title else R.color.dialog_detail_title)
        titleView.setTextColor(color)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            // Without a "media_item" argument nothing is filled and the views keep their layout
            // text.
            val mediaItem = it.getParcelable<MediaItem>("media_item") ?: return

            // alternatePath wins when usesAlternatePath is set; otherwise path, unless isFile, in
            // which case localPath.
            val realPath =
                if (!mediaItem.usesAlternatePath && !mediaItem.isFile) mediaItem.path else if (mediaItem.usesAlternatePath) mediaItem.alternatePath else mediaItem.localPath
            // A null resolved path leaves every row unfilled.
            realPath?.let { string ->
                val file = File(string)
                // A missing file shows a disk error and stops filling the views; with no context,
                // neither the toast nor dismiss runs.
                if (!file.exists()) {
                    val context = this.context
                    if (context != null) {
                        Toast.makeText(
                            context,
                            R.string.disk_io_error,
                            Toast.LENGTH_SHORT
                        ).show()
                        dismiss()
                    }
                    return
                }
                // The name comes from the resolved file, not from any name field on the item.
                name.text = file.name
                val date = DateTimeUtils.sharedDate
                // DateTimeUtils.sharedDate is one shared mutable Date; locking it keeps setting the time
                // and formatting together against other code that also locks it.
                val timeText = synchronized(date) {
                    // The item's timestamp is in milliseconds and is written into the shared Date
                    // just before formatting.
                    date.time = mediaItem.timestampMillis
                    DateTimeUtils.fullFormat.format(date)
                }
                time.text = timeText
                // ExifInterface is opened for every item type, videos included; a failure here
                // returns after name and time were already set.
                val exifInterface: ExifInterface = try {
                    ExifInterface(realPath)
                } catch (e: Exception) {
                    val context = this.context
                    if (context != null) {
                        Toast.makeText(
                            context,
                            R.string.disk_io_error,
                            Toast.LENGTH_SHORT
                        ).show()
                        dismiss()
                    }
                    return
                }
                // Images with a width or height of 0 fall back to the EXIF ImageWidth and
                // ImageLength tags, each replaced by the unknown string when absent; for example,
                // width 0, ImageWidth "4000" and no ImageLength give "4000 x " followed by the
                // unknown string. Items that are neither ImageItem nor VideoItem leave the
                // resolution and duration rows as they are.
                if (mediaItem is ImageItem) {
                    resolution.text =
                        if (mediaItem.width == 0 || mediaItem.height == 0) StringBuilder().append(
                            exifInterface.getAttribute(
                                "ImageWidth"
                            ) ?: getString(R.string.cgallery_unknown)
                        ).append(
                            " x "
                        ).append(
                            exifInterface.getAttribute("ImageLength") ?: getString(R.string.cgallery_unknown)
                        ) else StringBuilder().append(
                            mediaItem.width
                        ).append(" x ")
                            .append(mediaItem.height)
                    // Images never show the duration row.
                    durationLayout.visibility = View.GONE

                } else if (mediaItem is VideoItem) {
                    // A video's own resolution string wins; otherwise width x height is shown, and
                    // the row is hidden only when both are 0, whereas images use EXIF when either
                    // one is 0.
                    if ((mediaItem as VideoItem).resolution != null) {
                        resolution.text =
                            StringBuilder().append((mediaItem as VideoItem).resolution).toString()
                        resolutionLayout.visibility = View.VISIBLE

                    } else {
                        if (mediaItem.width == 0 && mediaItem.height == 0) {
                            resolutionLayout.visibility = View.GONE
                        } else {
                            resolution.text =
                                StringBuilder().append(mediaItem.width).append(" x ")
                                    .append(mediaItem.height).toString()
                            resolutionLayout.visibility = View.VISIBLE
                        }

                    }
                    durationLayout.visibility = View.VISIBLE
                    duration.text =
                        DateTimeUtils.formatDuration((mediaItem as VideoItem).duration)
                }
                // Size is truncated to whole KB; under 1024 KB it reads like "488k" (500,000 bytes
                // gives 488).
                val fileSizeKB = mediaItem.size / 1024
                val builder = StringBuilder()
                if (fileSizeKB < 1024) {
                    builder.append(fileSizeKB).append("k")
                } else {
                    // From 1 MB up, the remainder becomes two decimals: 3,670,016 bytes gives 3584
                    // KB, 3 MB plus 512 KB, 512 / 1024 = 0.5, 50 / 100 = 0.5, so "3.5m"; exactly 2
                    // MB prints as "2.0m" because a Float is appended.
                    val fileSizeMB = fileSizeKB / 1024
                    val remainingKB = fileSizeKB % 1024
                    val fileSizeFormattedMB = fileSizeMB.toFloat() + ((remainingKB.toFloat() / 1024.0f) * 100).roundToInt() / 100f
                    builder.append(fileSizeFormattedMB).append("m")
                }
                size.text = builder.toString()
                // Shows mediaItem.path even when the file was read from alternatePath or localPath.
                path.text = mediaItem.path
                // The device row appears only when both Make and Model are present, joined by a
                // space.
                val make = exifInterface.getAttribute("Make")
                val model = exifInterface.getAttribute("Model")
                if (make != null && model != null) {
                    deviceLayout.visibility = View.VISIBLE
                    device.text = StringBuilder().append(make).append(" ").append(model).toString()
                } else {
                    deviceLayout.visibility = View.GONE
                    device.text = getString(R.string.cgallery_unknown)
                }
                // The location row's visibility depends on extraText1, which is itself never
                // shown; the text joins extraText4, extraText3, extraText2 and extraText5 in that
                // order with ", ", skipping nulls, so extraText1 alone gives a visible empty row.
                if (mediaItem.extraText1 != null) {
                    val builder1 = StringBuilder()
                    mediaItem.extraText4?.let {
                        builder1.append(it)
                    }
                    mediaItem.extraText3?.let {
                        // A separator is added only after earlier text, so a leading null never
                        // leaves a stray comma.
                        if (builder1.isNotEmpty()) builder1.append(", ")
                        builder1.append(it)
                    }

                    mediaItem.extraText2?.let {
                        if (builder1.isNotEmpty()) builder1.append(", ")
                        builder1.append(it)
                    }
                    mediaItem.extraText5?.let {
                        if (builder1.isNotEmpty()) builder1.append(", ")
                        builder1.append(it)
                    }

                    locationLayout.visibility = View.VISIBLE
                    location.text = builder1.toString()
                } else {
                    locationLayout.visibility = View.GONE
                    location.text = getString(R.string.cgallery_unknown)
                }
                // A missing tag and a focal length of exactly 0.0 both hide the row; otherwise the
                // Double is printed as-is, e.g. 4.25 gives "4.25mm".
                if (exifInterface.getAttributeDouble("FocalLength", 0.0) != 0.0) {
                    focalLengthLayout.visibility = View.VISIBLE
                    focalLength.text =
                        StringBuilder().append(exifInterface.getAttributeDouble("FocalLength", 0.0))
                            .append("mm").toString()
                } else {
                    focalLengthLayout.visibility = View.GONE
                    focalLength.text = getString(R.string.cgallery_unknown)
                }
                // The raw FNumber tag string is shown after "f/" without conversion.
                val fNumber = exifInterface.getAttribute("FNumber")
                if (fNumber != null) {
                    apertureLayout.visibility = View.VISIBLE
                    aperture.text = StringBuilder().append("f/").append(fNumber).toString()
                } else {
                    apertureLayout.visibility = View.GONE
                    aperture.text = getString(R.string.cgallery_unknown)
                }
            }

        }
    }

}
