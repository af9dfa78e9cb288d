package com.fenvaro.photos.gallery.data.bean

/**
 * Video item with an extra label. Neither constructor sets featuredYear, so it starts null.
 */
class FeaturedVideoItem : VideoItem {
    @JvmField
    var featuredYear: String? = null

    constructor(id: Int) : super(id) {}
    constructor(other: VideoItem) : super(other) {}
}
