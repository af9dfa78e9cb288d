/*
 * Parcelable result group whose init block fills empty fields from the constructor-only path,
 * extraText4 and searchKey, and whose read-only aliases map onto stored fields. compareTo orders
 * groups for display. writeToParcel and CREATOR depend on the same field order.
 */
package com.fenvaro.photos.gallery.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * One group of search, year or place results: its label, its media and the address parts it
 * was grouped by. Year and folder groups are labelled by title (also passed as path and read as
 * altName or year); place groups by their address parts, the locality (extraText4) also as title.
 * The result screen's header is the label its row shows: name, alias or title.
 */
class SearchResult(
    var title: String? = null,
    var subtitle: String? = null,
    var count: Int = 0,
    var items: MutableList<MediaItem> = mutableListOf(),
    var countryName: String? = null,
    var adminArea: String? = null,
    var locality: String? = null,
    var subLocality: String? = null,
    var thoroughfare: String? = null,
    var featureName: String? = null,
    path: String? = null,
    var dateLabel: String? = null,
    var groupKey: String? = null,
    var scanMode: String? = null,
    var address: String? = null,
    extraText4: String? = null,
    searchKey: String? = null,
) : Parcelable, Comparable<SearchResult> {
    /**
     * The getter falls back on each read. With only title "2020" set, it returns "2020", and a
     * later name wins until headerText itself is set.
     */
    var headerText: String? = null
        get() = field ?: name ?: alias ?: title
    var name: String? = null
    var alias: String? = null

    init {
        // Only null fields are filled. SearchResult(extraText4 = "Paris") gets "Paris" as both
        // title and locality.
        if (title == null) title = path ?: extraText4
        if (locality == null) locality = extraText4
        if (groupKey == null) groupKey = searchKey
    }

    val mediaItems: MutableList<MediaItem> get() = items
    /**
     * These aliases have no storage of their own, so changing title changes path, altName and year
     * together.
     */
    val path: String? get() = title
    val altName: String? get() = title
    val year: String? get() = title
    val keyword: String? get() = scanMode
    val province: String? get() = adminArea
    val city: String? get() = locality
    val district: String? get() = subLocality
    val street: String? get() = thoroughfare

    /** Larger groups first, then by title. */
    override fun compareTo(other: SearchResult): Int {
        // The arguments are reversed so that counts 5 and 3 put 5 first. Equal counts fall back to
        // title order, with a null title sorted as "".
        val byCount = other.count.compareTo(count)
        return if (byCount != 0) byCount else (title ?: "").compareTo(other.title ?: "")
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(subtitle)
        parcel.writeInt(count)
        parcel.writeList(items)
        parcel.writeString(countryName)
        parcel.writeString(adminArea)
        parcel.writeString(locality)
        parcel.writeString(subLocality)
        parcel.writeString(thoroughfare)
        parcel.writeString(featureName)
        parcel.writeString(dateLabel)
        parcel.writeString(groupKey)
        parcel.writeString(scanMode)
        parcel.writeString(address)
        // This goes through the getter, so the resolved fallback label is stored. After reading,
        // it is fixed even if name or alias changes.
        parcel.writeString(headerText)
        parcel.writeString(name)
        parcel.writeString(alias)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SearchResult> {
        override fun createFromParcel(parcel: Parcel): SearchResult {
            // Reads must follow writeToParcel's order exactly, or every later field shifts.
            val title = parcel.readString()
            val subtitle = parcel.readString()
            val count = parcel.readInt()
            val items = mutableListOf<MediaItem>()
            @Suppress("DEPRECATION")
            parcel.readList(items, MediaItem::class.java.classLoader)
            // The unnamed arguments fill countryName through featureName by position. path,
            // extraText4 and searchKey are not passed, so a null title or groupKey stays null.
            val result = SearchResult(
                title, subtitle, count, items, parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                dateLabel = parcel.readString(), groupKey = parcel.readString(),
                scanMode = parcel.readString(), address = parcel.readString()
            )
            // These three are not constructor parameters, so they are set after construction,
            // still in write order.
            result.headerText = parcel.readString()
            result.name = parcel.readString()
            result.alias = parcel.readString()
            return result
        }

        override fun newArray(size: Int): Array<SearchResult?> = arrayOfNulls(size)
    }
}
