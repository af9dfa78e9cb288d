/*
 * Shows a three-column grid of albums from an activity-scoped view model and lets the user either
 * return one album as the activity result or open it in a child fragment to pick media. Child
 * fragments report picks through selectItem and deselectItem into mediaItems, which drives the
 * tips text and the confirm button. Confirm opens a copy-or-move dialog that targets the album
 * named in the arguments. On scoped storage a move first asks for write access and resumes in
 * onActivityResult. The view model then reports back through onFailure (item count), onProgress
 * and onComplete, each posted to the UI thread.
 */
package app.gallery.picker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.events.EmptyEventF
import app.gallery.data.ProgressListener
import app.gallery.decoration.GridSpacingDecoration
import app.gallery.picker2.CGalleryPickerViewModel
import app.gallery.picker2.copyToNewAlbumCoroutine
import app.gallery.scroll.ItemClickListener
import app.gallery.util.ThemeManager
import app.storage.files.StorageDirs
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import gallery.album.adapter.AlbumAdapter
import gallery.photo.albums.collage.R
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import kotlin.math.abs

/**
 * The fragment is the adapter's click listener, the selection callback and the ProgressListener
 * handed to the copy and move calls, so all progress reporting lands in this class.
 */
class AlbumPickerFragment : Fragment(), ItemClickListener, View.OnClickListener, SelectItemCallback, ProgressListener {
    private lateinit var recyclerView: RecyclerView
    private lateinit var backButton: AppCompatImageView
    private lateinit var confirmButton: AppCompatTextView
    private lateinit var tipsText: AppCompatTextView
    private lateinit var titleText: AppCompatTextView
    private lateinit var albumPickerTitle: AppCompatTextView

    /**
     * Created only on the first confirm with a non-empty selection. dialogTitle, dialogCount,
     * progressBar and dialogView are assigned in the same block, so they are usable only after
     * that confirm has run once.
     */
    private var progressDialog: AlertDialog? = null
    private lateinit var dialogTitle: TextView
    private lateinit var dialogCount: TextView
    lateinit var progressBar: ProgressBar
    private lateinit var dialogView: View
    /**
     * Set by onFailure and read by onProgress for the "n/total" text and the dismissal check.
     */
    private var totalCount = 0

    /**
     * Built in init around the albumItems list itself, so clearing and refilling that list and
     * then notifying the adapter updates the grid without a new adapter.
     */
    private val adapter: AlbumAdapter
    /**
     * Stays null when the fragment has no arguments, and onViewCreated then requests albums with
     * 0. When arguments exist, a missing key also gives 0.
     */
    private var mediaType: Int? = null
    /**
     * Defaults to true only when there are no arguments. With arguments but no such key,
     * Bundle.getBoolean returns false.
     */
    private var supportMoviesDir = true
    /**
     * Non-null puts the screen in "add to album" mode with tips and a confirm button. Null
     * switches onViewCreated to the plain album-picker layout.
     */
    private var albumName: String? = null

    private val viewModel: CGalleryPickerViewModel by activityViewModels()
    private val albumItems: MutableList<AlbumItem> = mutableListOf()
    /**
     * The current selection, shared by reference through getSelectedItems. selectItem appends
     * without checking, so picking the same item twice stores it twice.
     */
    val mediaItems: MutableList<MediaItem> = mutableListOf()
    /**
     * Snapshot of the selection taken just before the scoped-storage write request, used to build
     * its URI list.
     */
    private val pendingItems: MutableList<MediaItem> = mutableListOf()

    init {
        adapter = AlbumAdapter(albumItems, this, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            mediaType = this.getInt("mediaType", 0)
            albumName = this.getString("createAlbumName")
            supportMoviesDir = this.getBoolean("supportMoviesDir")
        }
        activity?.apply {
            // Registered with the fragment as lifecycle owner, so it is active only while the
            // fragment lives.
            onBackPressedDispatcher?.addCallback(this@AlbumPickerFragment, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // An open child fragment is popped first, restoring the white back icon and
                    // the default title that onItemClick replaced.
                    if (childFragmentManager.fragments.size > 0) {
                        childFragmentManager.popBackStack()
                        val themeContext = backButton.context
                        backButton.setImageResource(if (ThemeManager.getInstance(themeContext).isDarkTheme) R.mipmap.common_btn_back_white_dark else R.mipmap.common_btn_back_white)
                        titleText.text = this@AlbumPickerFragment.getString(R.string.cgallery_multi_picker_select_photo)
                    } else {
                        // Disabled before delegating so the dispatcher does not route this same
                        // back press into this callback again.
                        isEnabled = false
                        activity?.onBackPressed()
                    }
                }
            })
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Every colour below is chosen from ThemeManager's dark flag, read once from the inflated
        // view's context.
        val view = inflater.inflate(R.layout.fragment_cgallery_picker, container, false)
        val themeContext = view.context
        val isDark = ThemeManager.getInstance(themeContext).isDarkTheme
        view.setBackgroundResource(if (isDark) R.color.dark_fragment_picker_bg else R.color.fragment_picker_bg)
        view.findViewById<ConstraintLayout>(R.id.picker_title_layout)
                .setBackgroundResource(if (isDark)
                    R.color.dark_fragment_picker_title_bg else R.color.fragment_picker_title_bg)

        // These lateinit views are bound here, so onViewCreated and all later callbacks depend on
        // this having run first.
        recyclerView = view.findViewById(R.id.rv_media_list)
        backButton = view.findViewById(R.id.cgallery_multi_picker_back_btn)
        confirmButton = view.findViewById(R.id.cgallery_multi_picker_ok)
        tipsText = view.findViewById(R.id.cgallery_multi_picker_tips)
        tipsText.setTextColor(
                ContextCompat.getColor(view.context,
                        if (isDark) R.color.dark_fragment_picker_multi_tips else R.color.fragment_picker_multi_tips))
        titleText = view.findViewById(R.id.cgallery_multi_picker_title)
        titleText.setTextColor(ContextCompat.getColor(view.context,
                if (isDark) R.color.dark_fragment_picker_multi_title else R.color.fragment_picker_multi_title))
        albumPickerTitle = view.findViewById(R.id.cgallery_album_picker_title)
        albumPickerTitle.setTextColor(ContextCompat.getColor(view.context,
                if (isDark)
                    R.color.dark_fragment_picker_title else R.color.fragment_picker_title))
        return view
    }

    override fun onItemClick(view: View, position: Int) {
        // position indexes albumItems, the same list the adapter draws from.
        val item = albumItems[position]
        val action = activity?.intent?.action
        // When the activity was started with this action, the tapped album is returned as a result
        // extra and the activity ends. Otherwise the album's media opens inside this fragment.
        if (null != action && "cgallery.intent.action.ALBUM-PICK" == action) {
            val data = Intent()
            data.putExtra("key-result-pick-album", item)
            activity?.setResult(Activity.RESULT_OK, data)
            activity?.finish()
        } else {
            val transaction = childFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.abc_grow_fade_in_from_bottom, R.anim.abc_fade_out,
                    R.anim.abc_fade_in, R.anim.abc_shrink_fade_out_from_bottom)
            transaction.replace(R.id.container, AlbumMediaFragment.newInstance(mediaType, item, null))
            // The back-stack entry lets the back button and back press pop the child fragment
            // instead of leaving the activity.
            transaction.addToBackStack("main2AlbumChildren")
            transaction.commit()
            context?.apply {
                titleText.text = item.getTitle(this)
            }
            // The black back icon marks the child screen; the white one is restored when the child
            // is popped.
            val themeContext = backButton.context
            backButton.setImageResource(if (ThemeManager.getInstance(themeContext).isDarkTheme)
                R.mipmap.common_btn_back_black_dark else R.mipmap.common_btn_back_black)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        backButton.setOnClickListener(this)
        confirmButton.setOnClickListener(this)
        recyclerView.setHasFixedSize(true)
        // Three columns; the decoration adds the album margins from dimens around each cell.
        val layoutManager = GridLayoutManager(requireContext(), 3)
        recyclerView.layoutManager = layoutManager
        val decoration = GridSpacingDecoration(requireContext(),
                R.dimen.cgallery_album_magin_size,
                R.dimen.cgallery_album_magin_top,
                R.dimen.cgallery_album_magin_bottom)
        recyclerView.addItemDecoration(decoration)
        recyclerView.adapter = adapter
        // Each emission replaces the whole list. Observing with viewLifecycleOwner drops the
        // observer when the view is destroyed, while the fragment may survive.
        viewModel.albumLiveData.observe(viewLifecycleOwner, {
            albumItems.clear()
            albumItems.addAll(it)
            adapter.notifyDataSetChanged()
        })
        if (mediaType != null) {
            viewModel.getAlbumData(3, mediaType!!, supportMoviesDir)
        } else {
            viewModel.getAlbumData(3, 0, supportMoviesDir)
        }
        val themeContext = backButton.context
        val isDark = ThemeManager.getInstance(themeContext).isDarkTheme
        backButton.setImageResource(if (isDark) R.mipmap.common_btn_back_white_dark else R.mipmap.common_btn_back_white)
        // In "add to album" mode the tips line names the target album; updateTipsText later
        // rewrites it as the selection changes.
        if (albumName != null) {
            tipsText.text = getString(R.string.cgallery_multi_picker_select_tips, albumName)
            tipsText.isSelected = true
            titleText.text = getString(R.string.cgallery_multi_picker_select_photo)
            titleText.isSelected = true
        } else {
            // Without a target album only the album-picker title and the back button remain
            // visible.
            albumPickerTitle.visibility = View.VISIBLE
            titleText.visibility = View.GONE
            titleText.visibility = View.GONE
            confirmButton.visibility = View.GONE
            backButton.setImageResource(if (isDark) R.mipmap.common_btn_back_black_dark else R.mipmap.common_btn_back_black)
        }
    }

    /**
     * Returns the live list, so callers see later selection changes.
     */
    override fun getSelectedItems(): List<MediaItem> = mediaItems

    /**
     * Any selection enables confirm. The tips text is recomputed from the whole list, not adjusted
     * by one.
     */
    override fun selectItem(mediaItem: MediaItem) {
        this.mediaItems.add(mediaItem)
        confirmButton.isEnabled = true
        updateTipsText(tipsText)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cgallery_multi_picker_back_btn -> {
                // Mirrors the back callback. With no child fragment, activity.onBackPressed goes
                // through the dispatcher, where the callback's else branch disables it and leaves.
                if (childFragmentManager.fragments.size > 0) {
                    childFragmentManager.popBackStack()
                    val themeContext = backButton.context
                    backButton.setImageResource(
                            if (ThemeManager.getInstance(themeContext).isDarkTheme)
                                R.mipmap.common_btn_back_white_dark else R.mipmap.common_btn_back_white)
                    titleText.text = getString(R.string.cgallery_multi_picker_select_photo)
                } else {
                    activity?.onBackPressed()
                }
            }
            R.id.cgallery_multi_picker_ok -> {
                // Confirm does nothing while the selection is empty.
                if (mediaItems.size > 0) {
                    val themeContext = v!!.context
                    val isDark = ThemeManager.getInstance(themeContext).isDarkTheme
                    val themeId = if (isDark)
                        R.style.cgallery_MaterialComponents_MaterialAlertDialogDark
                    else
                        R.style.cgallery_MaterialComponents_MaterialAlertDialog
                    // The progress dialog is built once and reused for later confirms. Its window
                    // is centred and sized to 90% of the display width and 40% of its height, e.g.
                    // a 1080×2340 display gives 972×936.
                    if (progressDialog == null) {
                        activity?.apply {
                            val isDark = ThemeManager.getInstance(this).isDarkTheme
                            progressDialog = MaterialAlertDialogBuilder(this,
                                    if (isDark)
                                        R.style.cgallery_MaterialComponents_MaterialAlertDialogDark
                                    else
                                        R.style.cgallery_MaterialComponents_MaterialAlertDialog)
                                    .create()
                            progressDialog!!.setCancelable(false)
                            val metrics = DisplayMetrics()
                            val wm = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                            wm.defaultDisplay.getMetrics(metrics)
                            val width = metrics.widthPixels
                            val height = metrics.heightPixels
                            progressDialog!!.window!!.apply {
                                val params: WindowManager.LayoutParams = this.attributes
                                this.setGravity(Gravity.CENTER)
                                params.width = (width * 0.9).toInt()
                                params.height = (height * 0.4).toInt()
                            }
                            // The inflated view becomes the dialog's content only in onFailure,
                            // after show().
                            dialogView = LayoutInflater.from(context).inflate(R.layout.cgallery_horizontal_progressbar, null)
                            progressBar = dialogView.findViewById(R.id.progress)
                            dialogCount = dialogView.findViewById(R.id.cgallery_deleting_count)
                            dialogTitle = dialogView.findViewById(R.id.cgallery_album_dialog_title)
                            (if (isDark) ContextCompat.getColor(this, R.color.dark_dialog_message)
                            else ContextCompat.getColor(this, R.color.dialog_message)).apply {
                                dialogTitle.setTextColor(this)
                                dialogCount.setTextColor(this)
                            }
                        }
                    }
                    // The choice dialog reuses the tips text as its custom title, and its two
                    // items map to which 0 for copy and 1 for move.
                    val dialog = MaterialAlertDialogBuilder(requireContext(),
                            themeId)
                    val titleView = LayoutInflater.from(context).inflate(R.layout.cgallery_create_album_dialog_title, null)
                    titleView.findViewById<AppCompatTextView>(
                            R.id.cgallery_create_album_dialog_tips).apply {
                        this.isSelected = true
                        this.setTextColor(ContextCompat.getColor(this.context,
                                if (isDark) R.color.dark_fragment_media_subtitle else R.color.fragment_media_subtitle))
                        updateTipsText(this)
                        dialog.setCustomTitle(titleView)
                    }
                    val items = arrayOf(getString(R.string.cgallery_copy), getString(R.string.cgallery_move))
                    dialog.setItems(items) { _, which ->
                        when (which) {
                            0 -> {
                                dialogTitle.setText(R.string.fenvaro_waiting_copying)
                                albumName?.let {
                                    // A copy is started only when the repository is not already
                                    // loading; otherwise the tap is ignored. The coroutine runs in
                                    // viewModelScope, so it outlives this view.
                                    if (!viewModel.repository.isLoading)
                                        viewModel.viewModelScope.launch {
                                            viewModel.copyToNewAlbumCoroutine(it, mediaItems, this@AlbumPickerFragment)
                                        }
                                }
                            }
                            1 -> {
                                dialogTitle.setText(R.string.fenvaro_waiting_moving)
                                albumName?.let {
                                    // Under scoped storage the system must first grant write
                                    // access to the selected items. The move then runs from
                                    // onActivityResult with the same request code, 134.
                                    if (StorageDirs.isScopedStorage()) {
                                        pendingItems.clear()
                                        pendingItems.addAll(mediaItems)
                                        val uriLists = pendingItems.map { i -> i.getItemUri() }
                                        activity?.let { host ->
                                            val pendingIntent = MediaStore.createWriteRequest(
                                                    host.contentResolver, uriLists)
                                            startIntentSenderForResult(pendingIntent.intentSender,
                                                    134, null, 0, 0, 0, null)
                                        }
                                    } else
                                        viewModel.move2NewAlbum(it, mediaItems, this@AlbumPickerFragment)
                                }
                            }
                        }
                    }
                    // Cancel closes the dialog without copying or moving.
                    dialog.setNegativeButton(R.string.cgallery_cancel, null).show()
                }
            }
        }
    }

    /**
     * Counts images and videos to choose the wording. 0 images and 1 video use the singular video
     * string. 3 images and 0 videos use the plural image string with 3. 2 images and 1 video use
     * the mixed string with the total, 3. With a non-empty selection of items that are neither
     * kind, no branch matches and the text is left unchanged.
     */
    fun updateTipsText(tipsText: TextView) {
        if (mediaItems.size == 0) {
            tipsText.text = getString(R.string.cgallery_multi_picker_select_tips, albumName)
            return
        }
        var imgCount = 0
        var videoCount = 0
        for (item in this.mediaItems) {
            if (item is ImageItem) imgCount++
            else if (item is VideoItem) videoCount++
        }
        if (imgCount == 0 && videoCount != 0) {
            if (videoCount == 1)
                tipsText.text = getString(R.string.cgallery_multi_picker_select_video,
                        videoCount, albumName)
            else
                tipsText.text = getString(
                        R.string.cgallery_multi_picker_select_videos, videoCount, albumName)
        } else if (imgCount != 0 && videoCount == 0) {
            if (imgCount == 1)
                tipsText.text = getString(R.string.cgallery_multi_picker_select_image,
                        imgCount, albumName)
            else
                tipsText.text = getString(
                        R.string.cgallery_multi_picker_select_images, imgCount, albumName)
        } else if (imgCount != 0)
            tipsText.text = getString(R.string.cgallery_multi_picker_select_project,
                    mediaItems.size, albumName)
    }

    /**
     * Removes only the first equal entry, and disables confirm once the list is empty.
     */
    override fun deselectItem(mediaItem: MediaItem) {
        mediaItems.remove(mediaItem)
        confirmButton.isEnabled = mediaItems.size > 0
        updateTipsText(tipsText)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only a granted write request starts the move, using the current selection. A denied
            // or cancelled request leaves the selection as it was and does nothing.
            134 -> {
                if (resultCode == Activity.RESULT_OK)
                    albumName?.let { viewModel.move2NewAlbum(it, mediaItems, this) }
            }
        }
    }

    override fun onFailure(count: Int) {
        // The count passed here becomes the total for the progress display.
        totalCount = count
        // post queues the work on the view's UI thread, so the dialog and its views are touched
        // only there.
        recyclerView.post {
            // The progress dialog is only shown for batches of more than five items
            if (totalCount > 5) {
                // For example, a count of 10 sets max to 10 and shows "0/10". A count of 5 or less
                // leaves the dialog hidden, so onProgress's isShowing check skips every update.
                progressBar.max = totalCount
                progressBar.progress = 0
                dialogCount.text = StringBuilder("0/")
                        .append(totalCount).toString()
                progressDialog!!.show()
                progressDialog!!.setContentView(dialogView)
            }
        }
    }

    override fun onProgress(progress: Int) {
        recyclerView.post {
            // Updates happen only while the dialog is showing, so nothing changes after it is
            // dismissed or when it was never shown.
            if (progressDialog!!.isShowing) {
                progressBar.progress = progress
                dialogCount.text = "$progress/$totalCount"
                // The dialog closes once progress is within two of the total. With a total of 10,
                // progress 8 dismisses it and progress 7 keeps it open.
                if (abs(progress - totalCount) <= 2)
                    progressDialog!!.dismiss()
            }
        }
    }

    override fun onComplete() {
        recyclerView.post {
            // Posts EmptyEventF on the default EventBus for any subscribers. The dialog is closed
            // if still open, and then the whole activity finishes after a copy or move.
            EventBus.getDefault().post(EmptyEventF())
            if (progressDialog != null && progressDialog!!.isShowing)
                progressDialog!!.dismiss()
            activity?.finish()
        }
    }
}
