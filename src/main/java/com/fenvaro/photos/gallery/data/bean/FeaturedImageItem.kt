package com.fenvaro.photos.gallery.data.bean

/**
 * Image item with an extra label. Neither constructor sets label2, so it starts null.
 */
class FeaturedImageItem : ImageItem {
    var label2: String? = null

    constructor(id: Int) : super(id) {}
    constructor(other: ImageItem) : super(other) {}
}
