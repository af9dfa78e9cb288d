/*
 * Publishes getAlbumsPage(6, 0) into noPrivateAlbums without switching to another dispatcher.
 */
package app.gallery.picker2

suspend fun HomeViewModel.refreshSimpleModeAlbumCoroutine() {
    val liveData = this.noPrivateAlbums
    liveData.setValue(this@refreshSimpleModeAlbumCoroutine.repository.getAlbumsPage(6, 0))
}
