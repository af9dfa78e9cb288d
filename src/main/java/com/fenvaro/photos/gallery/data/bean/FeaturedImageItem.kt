package com.fenvaro.photos.gallery.data.bean

/**
 * Image item with an extra label. Neither constructor sets featuredYear, so it starts null.
 */
class FeaturedImageItem : ImageItem {
    @JvmField
    var featuredYear: String? = null

    constructor(id: Int) : super(id) {}
    constructor(other: ImageItem) : super(other) {}
}
