package app.gallery.timeline

import android.view.ViewTreeObserver

/**
 * Starts the activity's postponed enter transition once the list has been laid out.
 */
class PostponedTransitionStarter(val fragment: MediaListFragment<*>) :
    ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val recyclerView = fragment.mRecyclerView
        // Removed before starting, so the transition starts on the first layout pass only and not
        // on every later one.
        recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        fragment.activity?.startPostponedEnterTransition()
    }
}
