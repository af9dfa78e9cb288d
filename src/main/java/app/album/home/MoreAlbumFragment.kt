/*
 * Shows the albums from the activity-wide HomeViewModel as a vertical list and opens a tapped
 * album in the child container. The fragment registers an observer on the model's album feed, then
 * asks the model to refresh. Each published list replaces the contents of the backing list, after
 * filtering, before the adapter is told to redraw. A tap forwards the fragment's own arguments,
 * the album and the simple-mode flag to AlbumFragment.
 */
package app.album.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.gallery.picker2.HomeViewModel
import app.gallery.scroll.ItemClickListener
import app.gallery.ui.addFragmentInActivity
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import gallery.album.adapter.AlbumAdapter
import gallery.photo.albums.collage.R

/**
 * The albums that the home grid folds into its "more albums" entry (type 5), as a list; a tap
 * opens the album like the grid does.
 */
class MoreAlbumFragment : Fragment(), ItemClickListener {
    /**
     * Scoped to the activity rather than this fragment, so the model outlives the fragment and is
     * shared with anything else in the activity that obtains it the same way.
     */
    private val viewModel: HomeViewModel by activityViewModels()
    private val albums = mutableListOf<AlbumItem>()
    private val adapter = AlbumAdapter(albums, this, 1)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_home_album, container, false)
        val list = view.findViewById<RecyclerView>(R.id.cgallery_album_list)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.albums.observe(viewLifecycleOwner) {
            // Cleared and refilled rather than reassigned, because this list object is the one
            // handed to the adapter at construction.
            albums.clear()
            // Albums whose albumType is 7 or 9 are dropped; for example types [1, 7, 2, 9] leave
            // [1, 2], and an empty feed leaves an empty list.
            albums.addAll(it.filter { album -> album.albumType != 7 && album.albumType != 9 })
            // A whole-list notify, since the filter can change any number of positions at once.
            adapter.notifyDataSetChanged()
        }
        // Called after the observer is registered and on every view creation, so returning to this
        // screen asks the model for the list again.
        viewModel.refreshOtherAlbum(3)
    }

    override fun onItemClick(view: View, position: Int) {
        // Missing arguments and a missing key both give false.
        val simpleMode = arguments?.getBoolean("key-is-simple-mode") ?: false
        // position indexes the filtered list, the same one the adapter shows, so the tapped row
        // maps to the right album.
        val fragment = AlbumFragment.newInstance(arguments, albums[position], simpleMode)
        (activity as? AppCompatActivity)?.addFragmentInActivity(
            fragment, R.id.child_fragment_container, AlbumFragment::class.simpleName
        )
    }
}
