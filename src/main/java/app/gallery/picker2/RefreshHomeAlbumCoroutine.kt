/*
 * Publishes getAlbumsPage(4, 0) into noPrivateAlbums, replacing any earlier album list there.
 */
package app.gallery.picker2

suspend fun HomeViewModel.refreshHomeAlbumCoroutine() {
    val liveData = this.noPrivateAlbums
    liveData.setValue(this@refreshHomeAlbumCoroutine.repository.getAlbumsPage(4, 0))
}
