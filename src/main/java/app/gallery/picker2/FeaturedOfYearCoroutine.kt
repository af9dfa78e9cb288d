/*
 * Triggers a repository media refresh and publishes nothing itself.
 */
package app.gallery.picker2

suspend fun HomeViewModel.featuredOfYearCoroutine() {
    this.repository.refreshMedia()
}
