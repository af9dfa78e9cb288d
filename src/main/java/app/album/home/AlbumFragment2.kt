/*
 * Shows the home album grid and runs album selection plus the create, rename and delete flows. The
 * HomeViewModel's noPrivateAlbums LiveData refills topAlbums, which is the list AlbumAdapter2
 * renders. Taps open another fragment in R.id.child_fragment_container, and in selection mode the
 * SelectedControllerView calls back into onDelete and onRename. On scoped storage, deleting and
 * renaming wait for a system MediaStore confirmation, whose result arrives in onActivityResult
 * directly or through a HomeActivityResultEvent. The progress dialog views are built in
 * onViewCreated, so the delete and rename flows need the view to exist first.
 */
package app.album.home

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.StatFs
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.events.HomeActivityResultEvent
import app.events.MemoryUpdatedEvent
import app.events.SelectModeEvent
import app.events.SelectSizeChangeEvent
import app.gallery.util.ThemeManager
import app.gallery.data.GalleryDefaults
import app.gallery.scroll.ActionCallback
import app.gallery.scroll.ItemClickListener
import app.gallery.scroll.ItemLongClickListener
import app.gallery.scroll.MediaListCallback
import app.gallery.scroll.ProgressListener
import app.gallery.ui.addFragmentInActivity
import app.gallery.decoration.GridSpacingDecoration
import app.gallery.picker2.HomeViewModel
import app.gallery.picker2.refreshGallery1HomeCoroutine
import app.gallery.picker2.refreshHomeAlbumCoroutine
import app.gallery.picker2.refreshSimpleModeAlbumCoroutine
import app.splash.ad.AdSplashManager
import app.melvebex.ui.MelveBexFragment
import app.spec.PageSpec
import app.spec.ui.PageSpecHolder
import app.storage.files.StorageDirs
import com.fenvaro.photos.gallery.common.widget.SelectedControllerView
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import gallery.album.adapter.AlbumAdapter2
import gallery.photo.albums.collage.R
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Implements SelectedControllerView.ActionCallback so the controller view wired in onCreateView
 * can call back into this fragment; only onDelete and onRename carry behaviour, and the other
 * callbacks are empty.
 */
class AlbumFragment2 : Fragment(), SelectedControllerView.ActionCallback {


    /**
     * Nullable because it is found only in onCreateView; every use goes through ?., so calls made
     * before the view exists do nothing.
     */
    var selectionController: SelectedControllerView? = null

    /**
     * Built in onCreate, so isSelectMode, exitSelectMode and the listeners must not run before
     * onCreate has finished.
     */
    private lateinit var albumAdapter: AlbumAdapter2
    /**
     * Kept as a single val so the adapter, which receives this list in onCreate, keeps seeing the
     * contents that the noPrivateAlbums observer clears and refills in place.
     */
    private val topAlbums = mutableListOf<AlbumItem>()
    /**
     * Set only from the "key-is-simple-mode" argument in onCreate. It picks the simple refresh in
     * loadAlbums and the recycle-bin checkbox in onDelete, and it is passed on to the fragments
     * opened by openAlbum.
     */
    private var simpleMode = false
    /**
     * Becomes 2 for the two "NoPri" intent actions and is 0 otherwise; when it is 2, loadAlbums
     * always uses refreshNoPrivateModeAlbum.
     */
    private var launchMode = 0
    /**
     * Last name confirmed in the rename dialog, kept so that the scoped-storage rename can finish
     * in onActivityResult after the system write request returns.
     */
    private var renameText: String? = null
    /**
     * Set on each grid tap: true when AdSplashManager asks to delay opening, after which onResume
     * opens pendingAlbum and clears both fields.
     */
    private var pendingOpen = false
    private var pendingAlbum: AlbumItem? = null
    /**
     * Only the simple-mode delete dialog changes this, from its checkbox. Because simpleMode is
     * fixed in onCreate, outside simple mode it stays true and deletions move media to the trash.
     */
    private var moveToRecycleBin = true
    /**
     * Media of the album being renamed under scoped storage; filled before the write request and
     * read by onActivityResult for request code 256.
     */
    private var selectedMedia = mutableListOf<MediaItem>()
    /**
     * Scoped to the activity, so this fragment shares one HomeViewModel with the activity and its
     * other fragments.
     */
    private val viewModelLazy: HomeViewModel by activityViewModels()
    /**
     * Read once in onAttach, before onCreateView, and used to choose dark or light colours and
     * dialog styles everywhere below.
     */
    private var darkTheme: Boolean = false
    /**
     * The progress dialog and its views are created in onViewCreated and driven by the progress
     * observer; onDelete and onRename write dialogTitleView to label the work in progress.
     */
    private lateinit var progressDialog: Dialog
    private lateinit var progressBar: ProgressBar
    private lateinit var deletingCountView: TextView
    private lateinit var dialogTitleView: TextView
    private lateinit var dialogView: View
    /**
     * Guards setContentView so it runs only the first time the progress dialog is shown.
     */
    private var dialogShown = false

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle?): AlbumFragment2 {
            val f = AlbumFragment2()
            f.arguments = bundle
            return f
        }
    }

    /**
     * Keeps input order, and an empty list gives an empty ArrayList; the callers in onDelete and
     * onRename pass the result to the MediaStore request builders.
     */
    private fun mediaToUris(mediaList: List<MediaItem>): ArrayList<Uri> {
        val uriList = ArrayList<Uri>()
        for (mediaItem in mediaList) {
            uriList.add(mediaItem.getItemUri())
        }
        return uriList
    }

    /**
     * Grid tap handler: it refreshes the controller count, then opens the tapped album now or,
     * when opening is delayed, later in onResume.
     */
    private val itemClickListener = object : ItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            val item = topAlbums[position]
            updateSelectionCount()
            // pendingAlbum is set on every tap, but it is only read when pendingOpen is true.
            pendingAlbum = item
            // When opening is delayed, the album is opened in onResume
            val handled = AdSplashManager.getInstance().shouldDelayOpen()
            pendingOpen = handled
            if (!handled) {
                openAlbum(item)
            }
        }
    }

    /**
     * Acts only when the adapter is in selection mode after the long press. It shows the
     * controller, announces SelectModeEvent(true) and shows the starting count.
     */
    private val itemSelectListener = object : ItemLongClickListener {
        override fun onItemLongClick(view: View, position: Int) {
            if (albumAdapter.isSelectionMode) {
                selectionController?.visibility = View.VISIBLE
                EventBus.getDefault().post(SelectModeEvent(true))
                updateSelectionCount()
            }
        }
    }


    /**
     * Create-album action from the grid: it refuses with a toast when free space is low, and
     * otherwise shows a name dialog whose confirm button is handled by NewAlbumClickListener.
     */
    private val createAlbumListener = object : ActionCallback {
        override fun onAction() {
            val sDataDirectory = Environment.getDataDirectory()
            val statFs = StatFs(sDataDirectory.path)
            // Free space on the data partition in whole megabytes, using Long arithmetic through
            // blockSize.toLong(). For example, 5000 free blocks of 4096 bytes give 20480000 bytes,
            // then 20000 KB, then 19 MB after integer division; that is below 20, so the
            // memory-full toast is shown.
            val space = statFs.availableBlocks * statFs.blockSize.toLong() / 1024 / 1024
            if (space < 20) {
                Toast.makeText(context, R.string.cgallery_toast_memory_full, Toast.LENGTH_SHORT).show()
                return
            }
            val view =
                LayoutInflater.from(context).inflate(R.layout.cgallery_edit_text_layout, null)
            // The view is inflated without a parent, so its background is set here to match the
            // theme.
            view.setBackgroundResource(if (darkTheme) R.color.dark_dialog_bg else R.color.dialog_bg)

            val title = view.findViewById<AppCompatTextView>(R.id.cgallery_edit_text_title)
            title.setText(R.string.cgallery_create_album)
            title.setTextColor(ContextCompat.getColor(title.context, if (darkTheme) R.color.dark_dialog_create_album_title else R.color.dialog_create_album_title))

            val albumName = view.findViewById<AppCompatEditText>(R.id.cgallery_edit_text)
            albumName.setBackgroundResource(if (darkTheme) R.drawable.cgallery_edit_text_bg_dark else R.drawable.cgallery_edit_text_bg)
            albumName.setTextColor(ContextCompat.getColor(albumName.context, if (darkTheme) R.color.dark_dialog_create_album_input else R.color.dialog_create_album_input))

            val clearName = view.findViewById<AppCompatImageView>(R.id.cgallery_input_name_delete)
            val ok = view.findViewById<AppCompatTextView>(R.id.cgallery_input_name_confirm)
            val cancel = view.findViewById<AppCompatTextView>(R.id.cgallery_input_name_cancel)

            // Listeners
            clearName.setOnClickListener(ClearTextListener(albumName, clearName))
            albumName.addTextChangedListener(SearchTextWatcher(clearName, ok))

            // The style argument picks the dark or light dialog theme; the layout supplies the
            // title, input and buttons, so the builder message is left empty.
            val dialog = AlertDialog.Builder(
                requireContext(),
                if (darkTheme) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark else R.style.cgallery_MaterialComponents_MaterialAlertDialog
            ).apply {
                setMessage(null)
                setCancelable(true)
                setView(view)
            }.create()

            // The cancel and ok handlers are attached after show() and receive the dialog so they
            // can close it.
            dialog.show()
            cancel.setOnClickListener(DismissClickListener(dialog))
            // Holds the name entered for the new album
            val newAlbumName = Ref.ObjectRef<String?>()
            newAlbumName.element = null
            ok.setOnClickListener(NewAlbumClickListener(this@AlbumFragment2, albumName, newAlbumName, dialog))

            // Show the keyboard for the name input
            albumName.apply {
                isFocusable = true
                isFocusableInTouchMode = true
                requestFocus()
                // Focus is requested first, and the keyboard task is posted on the input view 200
                // ms later.
                postDelayed(ShowKeyboardRunnable(this@AlbumFragment2, this), 200)
            }
        }
    }

    /**
     * Adapter callbacks: onStart opens MelveBexFragment wrapped in a PageSpecHolder and onFinish
     * opens RecycleBinFragment, the same screens openAlbum shows for album types 8 and 4.
     */
    private val controllerListener = object : ProgressListener {
        override fun onStart() {
            val fragment = PageSpecHolder.newInstance(true).apply {
                pageSpec = object : PageSpec {
                    override fun createFragment(): Fragment = MelveBexFragment()
                }
            }
            // Nothing opens while the fragment is detached, because activity is then null; the
            // cast expects the host to be an AppCompatActivity.
            activity?.let { act ->
                (act as AppCompatActivity).addFragmentInActivity(
                    fragment,
                    R.id.child_fragment_container,
                    PageSpecHolder::class.simpleName,
                    false
                )
            }
        }

        override fun onFinish() {
            val fragment = RecycleBinFragment()
            activity?.let { act ->
                (act as AppCompatActivity).addFragmentInActivity(
                    fragment,
                    R.id.child_fragment_container,
                    RecycleBinFragment::class.simpleName,
                    false
                )
            }
        }
    }

    fun getViewModel(): HomeViewModel {
        return viewModelLazy
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        darkTheme = ThemeManager.getInstance(context).isDarkTheme
    }

    /**
     * Clears the adapter's selection and leaves selection mode, then announces
     * SelectModeEvent(false) and hides the controller. It runs after a confirmed trash or delete
     * result and when the progress dialog finishes.
     */
    fun exitSelectMode() {
        albumAdapter.isSelectionMode = false
        albumAdapter.selectedPositions.clear()
        albumAdapter.notifyDataSetChanged()
        EventBus.getDefault().post(SelectModeEvent(false))
        selectionController?.visibility = View.GONE
    }

    fun isSelectMode() = albumAdapter.isSelectionMode

    /**
     * Unlike exitSelectMode, this keeps selection mode on and only empties the chosen set, so the
     * controller then shows a count of zero.
     */
    fun clearSelection() {
        albumAdapter.selectedPositions.clear()
        albumAdapter.notifyDataSetChanged()
        updateSelectionCount()
    }

    override fun onMoreClick(v: View) {
    }

    override fun edit() {
    }

    override fun onShare() {
    }

    /**
     * Asks for confirmation; the positive button loads the media of the selected albums and
     * removes them, through a system trash or delete request on scoped storage and directly
     * through the view model otherwise.
     */
    override fun onDelete() {
        val builder = AlertDialog.Builder(
            requireContext(),
            if (darkTheme) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark else R.style.cgallery_MaterialComponents_MaterialAlertDialog
        ).apply {
            setMessage(R.string.cgallery_if_deleteIt)
            setNegativeButton(R.string.cgallery_cancel, null)
            setPositiveButton(R.string.cgallery_delete) { _, _ ->

                val items = albumAdapter.getSelectedItems()
                // Labels the progress dialog that the progress observer shows; this needs
                // onViewCreated to have run.
                dialogTitleView.text = getString(R.string.fenvaro_waiting_deleting)

                getViewModel().getAlbumDetail(items, object : MediaListCallback {
                    override fun onMediaListChanged(mediaList: List<MediaItem>) {
                        // Scoped storage: with no media nothing is requested. Otherwise a trash
                        // request (code 153) is sent, or a delete request (code 257) when
                        // moveToRecycleBin is false, and onActivityResult leaves selection mode
                        // once the user agrees.
                        if (StorageDirs.isScopedStorage()) {
                            if (mediaList.isNotEmpty()) {
                                if (moveToRecycleBin) {
                                    val uriList = mediaToUris(mediaList)
                                    activity?.let {
                                        // createTrashRequest with true marks the items as trashed;
                                        // the return that follows keeps the delete request below
                                        // from also being sent.
                                        val pendingIntent = MediaStore.createTrashRequest(
                                            it.contentResolver,
                                            uriList, true
                                        )
                                        startIntentSenderForResult(
                                            pendingIntent.intentSender,
                                            153,
                                            null, 0, 0, 0, null
                                        )
                                    }
                                    return
                                }
                                val uriList = mediaToUris(mediaList)
                                activity?.let {
                                    val pendingIntent = MediaStore.createDeleteRequest(
                                        it.contentResolver,
                                        uriList
                                    )
                                    startIntentSenderForResult(
                                        pendingIntent.intentSender,
                                        257,
                                        null, 0, 0, 0, null
                                    )
                                }
                            }
                        } else {
                            // Without scoped storage the view model handles the files itself:
                            // moveMediaToTrash for the recycle bin, dropMedia otherwise.
                            if (moveToRecycleBin) {
                                getViewModel().moveMediaToTrash(mediaList.toMutableList())
                            } else {
                                getViewModel().dropMedia(mediaList.toMutableList())
                            }
                        }
                    }

                })
            }
        }

        // Only simple mode gets the custom content with a checkbox; its initial checked state sets
        // moveToRecycleBin before the user touches it.
        var contentView: View? = null
        if (simpleMode) {
            // Clears the message set above so that only the custom layout shows.
            builder.setMessage(null)
            contentView =
                LayoutInflater.from(context).inflate(R.layout.cgallery_delete_throw_recyclebin_layout, null)
            val deleteCheck = contentView.findViewById<CheckBox>(R.id.delete_check)
            moveToRecycleBin = deleteCheck.isChecked
            deleteCheck.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                    moveToRecycleBin = isChecked
                }

            })
            val deleteTitle = contentView.findViewById<TextView>(R.id.delete_title)
            val deleteDetail = contentView.findViewById<TextView>(R.id.delete_detail)
            val textColor = ContextCompat.getColor(deleteTitle.context, if(darkTheme) R.color.dark_dialog_delete_title else R.color.dialog_delete_title)
            deleteTitle.setTextColor(textColor)
            deleteDetail.setTextColor(textColor)

        }

        // The custom view is set on the created dialog before show(), so it appears on the first
        // display.
        builder.create().apply {
            if (contentView != null) {
                setView(contentView)
            }
            show()
        }
    }

    override fun onFavoriteChanged(isFavorite: Boolean) {
    }

    /**
     * Rename flow for exactly one selected album: it prefills the current name, checks the new
     * one, and renames either directly or, on scoped storage, after a system write request.
     */
    override fun onRename() {
        val cGalleryEditTextLayout = LayoutInflater.from(context).inflate(R.layout.cgallery_dialog_rename_layout, null)
        cGalleryEditTextLayout.setBackgroundResource(if(darkTheme) R.color.dark_dialog_bg else R.color.dialog_bg)
        val title = cGalleryEditTextLayout.findViewById<AppCompatTextView>(R.id.cgallery_dialog_rename_title)
        title.setText(R.string.cgallery_rename)
        title.setTextColor(ContextCompat.getColor(cGalleryEditTextLayout.context, if(darkTheme) R.color.dark_dialog_detail_title else R.color.dialog_detail_title))
        val albumName = cGalleryEditTextLayout.findViewById<AppCompatEditText>(R.id.cgallery_dialog_rename_edit)
        albumName.setBackgroundResource(if(darkTheme) R.drawable.cgallery_edit_text_bg_dark else R.drawable.cgallery_edit_text_bg)
        albumName.setTextColor(ContextCompat.getColor(cGalleryEditTextLayout.context, if(darkTheme) R.color.dark_fragment_email_input_text else R.color.fragment_email_input_text))

        val selectedAlbum = albumAdapter.getSelectedItems()
        // Any other selection count returns before a dialog is shown; the layout inflated above is
        // then unused.
        if (selectedAlbum.size != 1) return
        val albumItem = selectedAlbum[0]
        val name = albumItem.name
        val clearInputName = cGalleryEditTextLayout.findViewById<AppCompatImageView>(R.id.cgallery_input_name_delete)
        // The text is set before the watcher is added, so the watcher does not run for the
        // prefill. For that reason the clear button is shown by hand here, and the cursor is
        // placed at the end of the name.
        if (name != null) {
            albumName.apply {
                setText(name)
                setSelection(name.length)
                clearInputName.visibility = View.VISIBLE
            }
        }

        val prompt = cGalleryEditTextLayout.findViewById<AppCompatTextView>(R.id.cgallery_dialog_rename_tips)
        val ok = cGalleryEditTextLayout.findViewById<AppCompatTextView>(R.id.cgallery_input_name_confirm)
        val cancel = cGalleryEditTextLayout.findViewById<AppCompatTextView>(R.id.cgallery_input_name_cancel)

        // Listeners
        clearInputName.setOnClickListener(ClearInputClickListener(albumName, clearInputName, prompt))
        albumName.addTextChangedListener(InputTextWatcher(clearInputName, ok))

        val dialog = AlertDialog.Builder(requireContext(), if(darkTheme) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark else R.style.cgallery_MaterialComponents_MaterialAlertDialog)
            .setMessage(null)
            .setCancelable(true)
            .setView(cGalleryEditTextLayout).create()

        dialog.show()
        cancel.setOnClickListener(DismissDialogClickListener(dialog))
        ok.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A null text returns without dismissing the dialog; every other path ends in
                // dialog.dismiss(), including the paths that show error toasts.
                val text = albumName.text ?: return
                renameText = text.toString()
                // matches() needs the whole string to fit the pattern, so this rejects only empty
                // or whitespace-only names: "  " is refused while " a" passes.
                if (TextUtils.isEmpty(renameText) || renameText!!.matches("^\\s{1,}".toRegex())) {
                    Toast.makeText(context, R.string.cgallery_alert_input_null, Toast.LENGTH_LONG).show()
                } else {
                    dialogTitleView.text = getString(R.string.cgallery_album_renaming)
                    // A directory with the new name under the pictures path means the album
                    // already exists; for example, renaming to "Trips" is refused when
                    // picturesPath/Trips is a directory.
                    val sRootPath = StorageDirs.picturesPath
                    val path = sRootPath + File.separator + renameText
                    val file = File(path)
                    if (file.exists() && file.isDirectory) {
                        Toast.makeText(context, R.string.cgallery_album_name_exist, Toast.LENGTH_LONG).show()
                    } else if (StorageDirs.isScopedStorage()) {
                        // Scoped storage: the album's media are kept in selectedMedia and a write
                        // request (code 256) is sent; the rename itself runs in onActivityResult
                        // using renameText and those items.
                        getViewModel().getAlbumDetail(listOf(albumItem), object : MediaListCallback {
                            override fun onMediaListChanged(mediaList: List<MediaItem>) {
                                selectedMedia.clear()
                                selectedMedia.addAll(mediaList)
                                val uriList = mediaToUris(mediaList)
                                activity?.let {
                                    val pendingIntent = MediaStore.createWriteRequest(it.contentResolver, uriList)
                                    startIntentSenderForResult(
                                        pendingIntent.intentSender,
                                        256,
                                        null, 0, 0, 0, null
                                    )
                                }
                            }
                        })
                    } else {
                        // Without scoped storage the view model renames the album straight away.
                        getViewModel().renameAlbum(albumItem, renameText!!)
                    }
                }
                dialog.dismiss()
            }

        })
        albumName.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
        }
    }

    /**
     * Reads launch options from the arguments and builds the adapter; this must happen before
     * onCreateView, which attaches albumAdapter to the grid.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments
        var showLongClickSelectView = true
        if (args != null) {
            simpleMode = args.getBoolean("key-is-simple-mode")

            // The two "NoPri" actions select launch mode 2. A missing action leaves launchMode at
            // its default of 0, and any other action sets it to 0.
            when (args.getString("args-intent-action")) {
                "cgallery.intent.action.Go2MainNoPri",
                "cgallery.intent.action.Go2DetailNoPri" -> launchMode = 2
                null -> {
                }
                else -> launchMode = 0
            }

            // Long-click selection is on unless the arguments turn it off.
            showLongClickSelectView = args.getBoolean("args-enabled-long-click", true)
        }
        // The adapter receives topAlbums itself plus the four listeners; the observer in
        // onViewCreated later fills that list in place.
        albumAdapter = AlbumAdapter2(
            topAlbums,
            itemClickListener,
            itemSelectListener,
            createAlbumListener,
            controllerListener,
            showLongClickSelectView
        )
    }

    /**
     * Inflates the grid, lays it out in three columns using the adapter's span lookup, and wires
     * the selection controller to this fragment.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_home_album, container, false)
        view.setBackgroundResource(if(darkTheme) R.color.dark_fragment_home_album_bg else R.color.fragment_home_album_bg)
        val albumList = view.findViewById<RecyclerView>(R.id.cgallery_album_list)
        // Change animations are turned off so that items updated in place are redrawn without a
        // cross-fade.
        if (albumList.itemAnimator is DefaultItemAnimator) {
            (albumList.itemAnimator as DefaultItemAnimator).supportsChangeAnimations = false
        }
        if (albumList.itemAnimator is SimpleItemAnimator) {
            (albumList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }
        // Three columns; the adapter's SpanSizeLookup decides how many of them each item covers.
        albumList.layoutManager = GridLayoutManager(requireContext(), 3).apply {
            spanSizeLookup = albumAdapter.SpanSizeLookup()
        }
        albumList.adapter = albumAdapter
        albumList.addItemDecoration(
            GridSpacingDecoration(
                requireContext(), R.dimen.cgallery_album_magin_size,
                R.dimen.cgallery_album_magin_top, R.dimen.cgallery_album_magin_bottom
            )
        )

        val animator = albumList.itemAnimator
        if (animator is DefaultItemAnimator) {
            animator.supportsChangeAnimations = false
        }

        selectionController = view.findViewById(R.id.selected_controller_view)
        selectionController?.updateVisibility(true)
        // Controller actions such as delete and rename now reach this fragment's ActionCallback
        // overrides.
        selectionController?.mCallback = this

        return view
    }

    /**
     * Finishes a tap that AdSplashManager delayed: it opens the stored album once and clears the
     * pending state.
     */
    override fun onResume() {
        super.onResume()
        if (pendingOpen) {
            pendingOpen = false
            pendingAlbum?.let { openAlbum(it) }
            pendingAlbum = null
        }
    }

    /**
     * Chooses the screen by albumType and adds it to R.id.child_fragment_container. It does
     * nothing while the adapter is in selection mode, so taps then only affect the selection.
     */
    fun openAlbum(albumItem: AlbumItem) {
        if (albumAdapter.isSelectionMode) return

        when (albumItem.albumType) {
            // Type 4 opens RecycleBinFragment.
            4 -> {
                val fragment = RecycleBinFragment()
                activity?.let { act ->
                    (act as AppCompatActivity).addFragmentInActivity(
                        fragment,
                        R.id.child_fragment_container,
                        RecycleBinFragment::class.simpleName,
                        false
                    )
                }
            }
            8 -> {
                // The private album is opened through PageSpecHolder
                val fragment = PageSpecHolder.newInstance(true).apply {
                    pageSpec = object : PageSpec {
                        override fun createFragment(): Fragment = MelveBexFragment()
                        override fun isEnabled(): Boolean = true
                    }
                }
                activity?.let { act ->
                    (act as AppCompatActivity).addFragmentInActivity(
                        fragment,
                        R.id.child_fragment_container,
                        PageSpecHolder::class.simpleName,
                        false
                    )
                }
            }
            // Type 5 opens MoreAlbumFragment with this fragment's arguments, or a new Bundle if
            // there are none, after writing the simple-mode flag into them.
            5 -> {
                val args = arguments ?: Bundle()
                args.putBoolean("key-is-simple-mode", simpleMode)
                val f = MoreAlbumFragment()
                f.arguments = args
                activity?.let { act ->
                    (act as AppCompatActivity).addFragmentInActivity(
                        f, R.id.child_fragment_container, MoreAlbumFragment::class.simpleName, false
                    )
                }
            }
            else -> {
                // Every other type opens AlbumFragment for that album, with the same arguments and
                // simple-mode flag.
                val fragment = AlbumFragment.newInstance(arguments, albumItem, simpleMode)
                activity?.let { act ->
                    (act as AppCompatActivity).addFragmentInActivity(
                        fragment,
                        R.id.child_fragment_container,
                        AlbumFragment::class.simpleName,
                        false
                    )
                }
            }
        }
    }

    /**
     * Starts the album refresh that fits the launch mode; the result reaches the grid through the
     * noPrivateAlbums observer. It is called from onViewCreated and on every MemoryUpdatedEvent.
     */
    fun loadAlbums() {
        if (launchMode == 2) {
            getViewModel().refreshNoPrivateModeAlbum()
            return
        }

        // Coroutine refreshes are skipped while the repository reports that it is loading, so
        // repeated calls do not start overlapping refreshes.
        if (simpleMode) {
            val vm = getViewModel()
            if (!vm.repository.isLoading) {
                vm.viewModelScope.launch { vm.refreshSimpleModeAlbumCoroutine() }
            }
            return
        }

        // Outside simple mode the refresh follows GalleryDefaults.DEFAULT_SPAN_COUNT; values other
        // than 1, 2 and 3 start no refresh.
        when (GalleryDefaults.DEFAULT_SPAN_COUNT) {
            1 -> {
                val vm = getViewModel()
                if (!vm.repository.isLoading) {
                    vm.viewModelScope.launch { vm.refreshGallery1HomeCoroutine() }
                }
            }
            2 -> {
                getViewModel().refreshNoPrivateModeAlbum()
            }
            3 -> {
                val vm = getViewModel()
                if (!vm.repository.isLoading) {
                    vm.viewModelScope.launch { vm.refreshHomeAlbumCoroutine() }
                }
            }
        }
    }

    /**
     * Selects every item after dividerPosition except types 5 and 8. For example, with
     * dividerPosition 2 and six items, only positions 3, 4 and 5 are candidates. It then redraws,
     * posts the selected and selectable counts, and updates the controller.
     */
    fun selectAllNonSpecial() {
        albumAdapter.selectedPositions.clear()
        for (i in 0 until albumAdapter.itemCount) {
            if (i > albumAdapter.dividerPosition) {
                val item = albumAdapter.getItem(i)
                if (item != null) {
                    val type = item.albumType
                    // skip the "more albums" and private album entries
                    if (type != 5 && type != 8) {
                        albumAdapter.selectedPositions.add(i)
                    }
                }
            }
        }

        albumAdapter.notifyDataSetChanged()

        EventBus.getDefault().post(
            SelectSizeChangeEvent(
                albumAdapter.selectedPositions.size,
                albumAdapter.countSelectableItems()
            )
        )

        updateSelectionCount()
    }


    /**
     * Pushes the current selection size to the controller; this does nothing before the view
     * exists.
     */
    fun updateSelectionCount() {
        selectionController?.updateForCount(albumAdapter.selectedPositions.size)
    }

    /**
     * Pairs with the EventBus registration at the end of onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this@AlbumFragment2)
    }

    /**
     * Builds the progress dialog, observes albums and progress with viewLifecycleOwner so the
     * observers stop with the view, triggers the first load, and registers for EventBus events.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val dialogBuilder = MaterialAlertDialogBuilder(requireContext(), if(darkTheme) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark else R.style.cgallery_MaterialComponents_MaterialAlertDialog)
        dialogBuilder.setCancelable(false)
        dialogView = LayoutInflater.from(context).inflate(
            R.layout.cgallery_horizontal_progressbar,
            null
        )
        progressBar = dialogView.findViewById(R.id.progress)
        deletingCountView = dialogView.findViewById(R.id.cgallery_deleting_count)
        dialogTitleView = dialogView.findViewById(R.id.cgallery_album_dialog_title)
        progressDialog = dialogBuilder.create()
        val textColor = ContextCompat.getColor(dialogView.context, if(darkTheme) R.color.dark_dialog_message else R.color.dialog_message)
        dialogTitleView.setTextColor(textColor)
        deletingCountView.setTextColor(textColor)
        progressDialog = dialogBuilder.create()
        progressDialog.window?.let { window ->
            val layoutParams = window.attributes
            // The dialog window takes 90% of the screen width and 40% of its height; on a 1080 ×
            // 2340 display that is 972 × 936 pixels.
            layoutParams.width = (Resources.getSystem().displayMetrics.widthPixels * 0.9).toInt()
            layoutParams.height = (Resources.getSystem().displayMetrics.heightPixels * 0.4).toInt()
            window.attributes = layoutParams
        }
        progressDialog.setCanceledOnTouchOutside(false)

        // Replaces the shared list in place and redraws the whole grid on every emission.
        getViewModel().noPrivateAlbums.observe(viewLifecycleOwner, Observer { list ->
            topAlbums.clear()
            topAlbums.addAll(list)
            albumAdapter.notifyDataSetChanged()
        })

        loadAlbums()

        // Progress drives the dialog only in selection mode. A cancelled flag resets the bar to 0
        // of totalCount and shows the dialog, and finished dismisses it. Any other update moves
        // the bar and the "done/total" text; for example, 3 of 10 reads "3/10".
        getViewModel().progress.observe(viewLifecycleOwner, Observer { data ->
            if (isSelectMode()) {
                if (data.cancelled) {
                    progressBar.max = data.totalCount
                    progressBar.progress = 0
                    deletingCountView.text = "0/" + data.totalCount
                    progressDialog.show()
                    if (!dialogShown) {
                        dialogShown = true
                        progressDialog.setContentView(dialogView)
                    }
                } else if (data.finished) {
                    // Selection mode is left only if the dialog was actually showing.
                    if (progressDialog.isShowing) {
                        progressDialog.dismiss()
                        exitSelectMode()
                    }
                } else {
                    if (progressDialog.isShowing) {
                        progressBar.progress = data.processedCount
                        deletingCountView.text = data.processedCount.toString() + "/" + data.totalCount
                    }
                }
            }
        })

        // Registered here and unregistered in onDestroyView, so the two handlers below run only
        // while the view exists.
        EventBus.getDefault().register(this@AlbumFragment2)
    }

    /**
     * Routes an activity result carried on EventBus into this fragment's onActivityResult, on the
     * main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityResultEvent(event: HomeActivityResultEvent) {
        onActivityResult(event.requestCode, event.resultCode, event.data)
    }


    /**
     * Any MemoryUpdatedEvent reloads the albums under the same rules as the first load.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(event: MemoryUpdatedEvent) {
        loadAlbums()
    }

    /**
     * Only RESULT_OK is handled; a refused or cancelled system request leaves selection mode and
     * the pending rename data as they are.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // 256: rename write request, 153: trash request, 257: delete request
            when (requestCode) {
                256 -> {
                    // Needs both the name from the rename dialog and the media collected before
                    // the write request.
                    if (renameText != null && selectedMedia.isNotEmpty()) {
                        getViewModel().renameAlbumAfterAndroidR(renameText!!, selectedMedia)
                    }
                }
                153, 257 -> exitSelectMode()
            }
        }
    }

    /**
     * Clear button of the rename dialog: it empties the input and hides both itself and the tips
     * line; setText(null) also triggers InputTextWatcher, which disables confirm.
     */
    private class ClearInputClickListener(
        private val input: AppCompatEditText,
        private val clearButton: AppCompatImageView,
        private val tips: AppCompatTextView
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            input.setText(null)
            clearButton.visibility = View.GONE
            tips.visibility = View.GONE
        }
    }

    /**
     * Keeps the clear and confirm buttons in step with the input: any text shows clear and enables
     * confirm, and empty text hides clear and disables confirm.
     */
    private class InputTextWatcher(
        private val clearButton: AppCompatImageView,
        private val confirmButton: AppCompatTextView
    ) : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (s.length > 0) {
                clearButton.visibility = View.VISIBLE
                confirmButton.isEnabled = true
            } else {
                clearButton.visibility = View.GONE
                confirmButton.isEnabled = false
            }
        }

        override fun afterTextChanged(s: Editable) {
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }
    }

    /**
     * Cancel button of the rename dialog; it closes the dialog without changing anything.
     */
    private class DismissDialogClickListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(view: View) {
            dialog.dismiss()
        }
    }
}
