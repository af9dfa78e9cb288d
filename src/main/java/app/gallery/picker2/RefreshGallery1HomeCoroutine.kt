/*
 * Publishes getAlbumsPage(10, 0) into noPrivateAlbums, which the sibling album refreshers also
 * overwrite.
 */
package app.gallery.picker2

suspend fun HomeViewModel.refreshGallery1HomeCoroutine() {
    val liveData = this.noPrivateAlbums
    liveData.setValue(this@refreshGallery1HomeCoroutine.repository.getAlbumsPage(10, 0))
}
