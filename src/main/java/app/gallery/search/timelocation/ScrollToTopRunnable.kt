/*
 * Stops playback in every visible row except the first, then starts the first row's playback if it
 * can play.
 */
package app.gallery.search.timelocation

class ScrollToTopRunnable(private val fragment: TimeFragment) : Runnable {
    override fun run() {
        fragment.resetOtherItems(0)
        val holder = fragment.timeRecyclerView.findViewHolderForAdapterPosition(0)
        if (holder is TimeAdapter.PlayViewHolder) {
            holder.startPlayback()
        }
    }
}
