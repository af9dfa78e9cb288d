/*
 * A base grid screen that shows timeline entries in a RecyclerView and lets the user multi-select
 * media items for bulk share, edit, delete, copy or move to an album, move to private, and
 * favorite. Selection is held in selectedPositions, pickedItems and selectedByAlbum, which
 * setItemSelected, selectAll, clearSelection and exitSelectionMode change, and selectedItems reads
 * back as MediaItem objects. The activity-scoped HomeViewModel does the bulk work. On scoped
 * storage the fragment first asks MediaStore for user consent through an IntentSender, keeps the
 * affected items in pendingItems, and finishes the job in onActivityResult by request code. Views
 * are bound in onCreateView before onViewCreated wires touch selection, the progress observer and
 * the scroll bar. The EventBus subscription lasts from onCreate to onDestroy.
 */
package app.gallery.timeline

import android.animation.ValueAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.core.app.SharedElementCallback
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.AppGalleryCallback
import app.timeline.TimedEntry
import app.security.prefs.PasswordStore
import app.storage.files.StorageDirs
import app.gallery.ui.addFragmentInActivity
import app.gallery.config.MediaConfig
import app.gallery.util.ThemeManager
import app.events.ActivityReenterEvent
import app.events.AlbumNameEvent
import app.events.HomeActivityResultEvent
import app.events.MediaItemSelectEvent
import app.events.MemoryUpdatedEvent
import app.events.NoticeEvent
import app.events.SignalEvent
import app.events.SelectSizeChangeEvent
import app.gallery.ui.getCallbackInstance
import app.startup2.StartActivity
import app.gallery.scroll.AlbumModeListener
import app.gallery.scroll.ItemClickListener
import app.gallery.scroll.ItemLongClickListener
import app.gallery.scroll.MediaOperationListener
import app.progress.ProgressData
import app.data.GalleryLiveData
import app.animation.recycler.ItemTransitionSet
import app.gallery.picker2.HomeViewModel
import app.gallery.widget.select.TouchSelectCallback
import app.gallery.widget.select.TouchSelectListener
import app.pin.PageSpec
import app.pin.ui.PinFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.recyclerview.RecyclerViewPreloader
import com.bumptech.glide.util.FixedPreloadSizeProvider
import com.fenvaro.photos.gallery.common.ui.detail.GalleryDetailActivity
import com.fenvaro.photos.gallery.common.ui.media.MediaLayoutManager
import com.fenvaro.photos.gallery.common.ui.picker.CGalleryPickerActivity
import com.fenvaro.photos.gallery.simple.widget.FastScrollBar
import com.fenvaro.photos.gallery.common.widget.ScaleRecyclerView
import com.fenvaro.photos.gallery.common.widget.SelectedControllerView
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.TimeLineGroupItem
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import gallery.photo.albums.collage.R
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.promo.core.ads.AdUtils
import app.splash.ad.AdSplashManager
import app.startup.AppUtils

abstract class MediaListFragment<T : TimedEntry> : Fragment(), SelectedControllerView.ActionCallback,
    View.OnClickListener, MediaOperationListener, PageSpec {

    /**
     * Transitions are set at construction so they are in place before any detail screen is opened.
     * Overlap is allowed so the grid and the detail transitions can run at the same time instead
     * of one after the other.
     */
    init {
        sharedElementEnterTransition = ItemTransitionSet()
        sharedElementReturnTransition = ItemTransitionSet()
        allowReturnTransitionOverlap = true
        allowEnterTransitionOverlap = true
    }

    /**
     * Scoped to the host activity, so every fragment in that activity shares the same progress
     * LiveData and operation state.
     */
    val viewModel: HomeViewModel by activityViewModels()

    /**
     * Items of the operation that is waiting for a MediaStore consent result. Every request path
     * clears and refills it before starting, so onActivityResult (codes 8, 9, 16, 18) works on the
     * items of the latest request only.
     */
    private val pendingItems: MutableList<MediaItem> = ArrayList()
    /**
     * Filled and emptied by setItemSelected. Its size is what the max-select checks in the click,
     * long-click and touch-select paths compare against getMaxSelectCount.
     */
    private val pickedItems: MutableList<MediaItem> = ArrayList()
    /**
     * Album chosen for a move (request 6). It is kept so the request-18 result, which arrives
     * after the write-consent dialog, knows where to move pendingItems.
     */
    private var targetAlbum: AlbumItem? = null

    /**
     * Rebuilt on every read from selectedPositions through the adapter, in the order the positions
     * were added. Any position that now holds a non-MediaItem entry, such as a group header, is
     * skipped. Callers that copy it into a local get a snapshot that later selection changes do
     * not alter.
     */
    open val selectedItems: List<MediaItem>
        get() {
            val list = ArrayList<MediaItem>()
            for (i in 0 until selectedPositions.size) {
                val item = mMediaAdapter.getItem(selectedPositions[i])
                if (item is MediaItem) {
                    list.add(item)
                }
            }
            return list
        }

    /**
     * Callback from move2Private. On scoped storage the originals need user consent to delete, so
     * the items are parked and consent is requested with code 9. onActivityResult then confirms
     * the move on RESULT_OK, or calls deleteMediaFileInPrivate on any other result. Without scoped
     * storage deleteMediaFileInPrivate is called straight away.
     */
    override fun onMediaCopied(mediaList: List<MediaItem>) {
        if (StorageDirs.isScopedStorage()) {
            pendingItems.clear()
            pendingItems.addAll(mediaList)
            requestDeletePermission(
                toUriList(pendingItems),
                9
            )
        } else {
            viewModel.deleteMediaFileInPrivate(mediaList)
        }
    }

    /**
     * Provider URIs can be null and are passed on as is. Selection mode is left only when a
     * callback instance exists; otherwise nothing happens and the selection stays.
     */
    override fun edit() {
        val uris = ArrayList<Uri?>()
        for (item in selectedItems) {
            uris.add(item.getProviderUri(context))
        }
        getCallbackInstance()?.let {
            it.cGalleryCallback.openEditor(activity, uris)
            exitSelectionMode()
        }
    }

    override fun onShare() {
        val itemList = selectedItems
        val uris = ArrayList<Uri>()
        for (item in itemList) {
            val uri = item.getProviderUri(context)
            if (uri != null) {
                uris.add(uri)
            }
        }
        // Items whose provider URI is null are dropped before the intent is built. For example,
        // three selected items with one null URI give two URIs and so ACTION_SEND_MULTIPLE. A
        // single remaining URI uses ACTION_SEND with a single stream extra.
        if (uris.isNotEmpty()) {
            val intent: Intent = if (uris.size > 1) {
                Intent(Intent.ACTION_SEND_MULTIPLE).putParcelableArrayListExtra(
                    Intent.EXTRA_STREAM,
                    uris
                )
            } else {
                Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, uris[0])
            }
            // uris is non-empty here, so itemList has at least one entry. Its first item sets the
            // type for the whole share when every item shares it; otherwise a generic type is used.
            intent.type = if (itemList.all { it.mimeType == itemList[0].mimeType }) itemList[0].mimeType else "*/*"
            startActivity(Intent.createChooser(intent, getString(R.string.cgallery_share)), null)
        }
    }

    override fun moveSelected() {
        val selectedItems = selectedItems
        // Passing this as the operation listener routes completion back to onMediaCopied and
        // onMediaMoved.
        viewModel.move2Private(selectedItems, this)
    }

    /**
     * Builds the overflow menu for a selection with a popup theme that matches dark or light mode.
     * The move-to-private entry is hidden in simple mode or when the arguments disallow private.
     * The click listener returns false for every item.
     */
    override fun onMoreClick(anchorView: View) {
        context?.let { context ->
            var wrapper = ContextThemeWrapper(
                context,
                if (isDarkTheme) R.style.PopupMenuStyleDark else R.style.PopupMenuStyle
            )
            val popupMenu = PopupMenu(wrapper, anchorView)
            val menuInflater = popupMenu.menuInflater
            menuInflater.inflate(R.menu.cgallery_menu_main_selected, popupMenu.menu)
            if (isSimpleMode || !isPrivateAllowed) {
                val action2private = popupMenu.menu.findItem(R.id.cgallery_action_add2private)
                action2private.isVisible = false
            }
            popupMenu.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    // Requests 3 and 6 launch the same album picker. Only the request code decides
                    // whether onActivityResult copies (3) or moves (6) the selection.
                    R.id.cgallery_action_add2album -> {
                        val intent = Intent(this.context, CGalleryPickerActivity::class.java)
                        intent.action = "cgallery.intent.action.ALBUM-PICK"
                        // The picker is told to offer the movies directory only when no ImageItem
                        // is selected. For example, an all-video selection sets it true.
                        val supportMoviesDir = !containsImage()
                        val bundle = Bundle()
                        bundle.putBoolean("key-support-movies-dir", supportMoviesDir)
                        intent.putExtras(bundle)
                        startActivityForResult(intent, 3, null)
                    }
                    R.id.cgallery_action_move2Album -> {
                        val intent = Intent(this.context, CGalleryPickerActivity::class.java)
                        val supportMoviesDir = !containsImage()
                        intent.action = "cgallery.intent.action.ALBUM-PICK"
                        val bundle = Bundle()
                        bundle.putBoolean("key-support-movies-dir", supportMoviesDir)
                        intent.putExtras(bundle)
                        startActivityForResult(intent, 6, null)
                    }
                    R.id.cgallery_action_add2private -> {
                        val builder = MaterialAlertDialogBuilder(
                            requireContext(),
                            if (isDarkTheme) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark
                            else R.style.cgallery_MaterialComponents_MaterialAlertDialog
                        )
                        builder.setNegativeButton(R.string.cgallery_cancel, NoOpDialogClickListener)
                        val titleLayout = LayoutInflater.from(this.context)
                            .inflate(R.layout.dialog_move_private_title, null, false)
                        val tipsLayout: ConstraintLayout = titleLayout.findViewById(R.id.move_private_tips)
                        // The tip row is shown only on scoped storage when no password has been
                        // stored yet.
                        if (StorageDirs.isScopedStorage()) {
                            if (PasswordStore.getInstance(anchorView.context).password == null) {
                                tipsLayout.visibility = View.VISIBLE
                            }
                        }
                        builder.setCustomTitle(titleLayout)
                        // If a password exists the move starts at once. Otherwise a PinFragment is
                        // added with this fragment as its listener, and the move is left to that
                        // flow. The progress dialog title is set first so the later progress
                        // dialog shows the moving text.
                        builder.setPositiveButton(R.string.cgallery_move) { _, _ ->
                            getDialogTitle().text = getString(R.string.fenvaro_waiting_moving)
                            activity?.let { activity ->
                                if (PasswordStore.getInstance(activity.applicationContext).password != null) {
                                    viewModel.move2Private(selectedItems, this)
                                } else if (activity is AppCompatActivity) {
                                    val pinFragment = PinFragment.newInstance(true)
                                    pinFragment.pinListener = this
                                    activity.addFragmentInActivity(
                                        pinFragment,
                                        R.id.child_fragment_container,
                                        PinFragment::class.simpleName
                                    )
                                }
                            }
                        }
                        builder.create().show()
                    }
                }
                false
            }
            popupMenu.show()
        }
    }

    /**
     * Chooses between trash and permanent delete in the simple-mode dialog. Each time that dialog
     * is built, it is reset from the checkbox's initial state and then follows the checkbox.
     */
    private var isDeleteToRecycleBin = true
    /**
     * Two routes. On scoped storage outside simple mode a trash request (code 8) goes out at once
     * with no app dialog. Otherwise a confirmation dialog is shown. Its positive button trashes
     * (8) or asks delete consent (16) on scoped storage, or calls the view model directly on older
     * storage.
     */
    override fun onDelete() {
        val itemList = selectedItems
        if (itemList.isEmpty()) return
        if (StorageDirs.isScopedStorage() && !isSimpleMode) {
            pendingItems.clear()
            pendingItems.addAll(itemList)
            val listUri = toUriList(pendingItems)
            requestTrash(listUri)
        } else {
            val builder = MaterialAlertDialogBuilder(
                requireContext(),
                if (isDarkTheme) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark else R.style.cgallery_MaterialComponents_MaterialAlertDialog
            )
            builder.setMessage(R.string.cgallery_if_deleteIt)
            var dialog_view: View? = null
            builder.setNegativeButton(R.string.cgallery_cancel, null)
            builder.setPositiveButton(R.string.cgallery_delete, { dialog: DialogInterface?, which: Int ->
                getDialogTitle().text = getString(R.string.fenvaro_waiting_deleting)
                if (StorageDirs.isScopedStorage()) {
                    if (isDeleteToRecycleBin) {
                        pendingItems.clear()
                        pendingItems.addAll(itemList)
                        val listUri = toUriList(pendingItems)
                        requestTrash(listUri)
                    } else {
                        pendingItems.clear()
                        pendingItems.addAll(itemList)
                        requestDeletePermission(toUriList(pendingItems), 16)
                    }
                } else {
                    if (isDeleteToRecycleBin) {
                        viewModel.moveMediaToTrash(itemList.toMutableList())
                    } else {
                        viewModel.dropMedia(itemList.toMutableList())
                    }
                }
            })
            // Simple mode swaps the plain message for a custom view whose checkbox picks recycle
            // bin or permanent delete. Both texts are tinted with the theme's delete-title colour.
            if (isSimpleMode) {
                builder.setMessage(null) //去掉message
                dialog_view = LayoutInflater.from(context)
                    .inflate(R.layout.cgallery_delete_throw_recyclebin_layout, null)
                val deleteCheckView: CheckBox = dialog_view.findViewById(R.id.delete_check)
                isDeleteToRecycleBin = deleteCheckView.isChecked
                deleteCheckView.setOnCheckedChangeListener { _, isChecked ->
                    isDeleteToRecycleBin = isChecked
                }
                val deleteTitle: TextView = dialog_view.findViewById(R.id.delete_title)
                val deleteDetail: TextView = dialog_view.findViewById(R.id.delete_detail)
                val color =
                    ContextCompat.getColor(
                        deleteTitle.context,
                        if (isDarkTheme) R.color.dark_dialog_delete_title else R.color.dialog_delete_title
                    )
                deleteTitle.setTextColor(color)
                deleteDetail.setTextColor(color)
            }
            val dialog = builder.create()
            // The custom view is attached after create() so the dialog built from the builder
            // hosts it.
            dialog_view?.let {
                dialog.setView(it)
            }
            dialog.show()
        }
    }

    /**
     * Set when tapping an item shows an interstitial first. onResume then opens the detail screen
     * with the shareIndex, mShareView and mShareItem saved by that tap.
     */
    var isShareDeferred = false

    /**
     * Bridge used by TouchSelectListener and by onSelectListChangeEvent. Only entries that are
     * MediaItem can be selected. setSelected ignores a select once pickedItems reaches the limit
     * but still lets deselects through. For example, with a limit of 5 and 5 picked, selecting is
     * ignored and unselecting works.
     */
    val touchSelectCallbackHolder = object : TouchSelectCallback {
        override fun isSelectable(position: Int): Boolean {
            return mMediaAdapter.getItem(position) is MediaItem
        }

        override fun setSelected(position: Int, seleted: Boolean) {
            val selectSize = pickedItems.size
            getMaxSelectCount()?.let {
                if (selectSize == it && seleted) {
                    return
                }
            }
            setItemSelected(position, seleted, true)
        }

        override fun isSelected(position: Int): Boolean {
            return selectedPositions.contains(position)
        }
    }

    /**
     * Runs a 500 ms animation between 0 and the bar width, negated for right-to-left layouts, and
     * hands each value to FastScrollAnimationListener. Showing runs from the width to 0 and hiding
     * from 0 to the width. For example, a 40 px bar in LTR shows as 40→0, and in RTL as -40→0.
     */
    fun animateScrollBar(show: Boolean) {
        if (isAdded) {
            val originXY = 0
            var finalXY = mScrollBarLayout.width
            if (context != null) {
                finalXY = mScrollBarLayout.width * if (AppUtils.isRtl(requireContext())) -1 else 1
            }
            val valueAnimator = ValueAnimator.ofFloat(
                (if (show) finalXY else originXY).toFloat(),
                (if (!show) finalXY else originXY).toFloat()
            )
            valueAnimator.addUpdateListener(
                FastScrollAnimationListener(
                    this,
                    finalXY
                )
            )
            valueAnimator.duration = 500
            valueAnimator.start()
        }
    }

    /**
     * Empties the selection but keeps selection mode on, unlike exitSelectionMode. It refreshes
     * every row and broadcasts a count of 0 so listeners see the cleared state.
     */
    fun clearSelection() {
        selectedPositions.clear()
        pickedItems.clear()
        selectedByAlbum.clear()
        mMediaAdapter.notifyDataSetChanged()
        selectedControllerView?.updateForSelection(ArrayList())
        updateSelectionTitle(selectedPositions.size)
        EventBus.getDefault().post(SelectSizeChangeEvent(0, mMediaAdapter.countMedia()))
    }

    /**
     * Leaves selection mode and hides the bars. It does not reset the title or post a size event,
     * so callers such as the cancel button update the title themselves.
     */
    fun exitSelectionMode() {
        mMediaAdapter.setSelectMode(false)
        selectLayout?.visibility = View.GONE
        selectedPositions.clear()
        pickedItems.clear()
        selectedByAlbum.clear()
        hideSelectedBar()
    }

    open fun hideSelectedBar() {
        selectedControllerView?.visibility = View.GONE
    }

    open fun isFavoriteMode() = false
    fun setSubtitleText(title: String) {
        mSubTitle.text = title
    }

    fun setTitleText(title: String) {
        mTitle.text = title
    }

    /**
     * While the detail screen is open, every list change republishes the adapter's current list
     * through setSharedElementItem(null), so the detail screen pages over the new data.
     */
    private val listChangeListener: AsyncListDiffer.ListListener<T> = object : AsyncListDiffer.ListListener<T> {
        override fun onCurrentListChanged(previousList: MutableList<T>, currentList: MutableList<T>) {
            if (isInDetail) setSharedElementItem(null)
        }
    }

    /**
     * The select-all button shows as selected only when the count equals the adapter's media
     * count. For example, 12 of 12 selected marks it, and the next tap in onClick clears the
     * selection instead of selecting all.
     */
    fun updateSelectionTitle(count: Int) {
        selectAllButton?.isSelected = count == mMediaAdapter.countMedia()
        selectTitleView?.text = getString(R.string.other_project_music_eq_selected_s, count)
    }

    open fun onItemSelectionChanged(mediaItem: MediaItem, isSelected: Boolean) {

    }

    /**
     * Null means no limit. Subclasses return a number to cap how many items can be picked.
     */
    open fun getMaxSelectCount(): Int? {
        return null
    }

    /**
     * When returning from the detail screen, maps the shared element to the grid image of the item
     * at clickedPosition. The cell is found by its tag, the item id. If that cell is not bound or
     * its image has no transition name, the framework's default mapping is left unchanged.
     */
    val sharedElementCallback = object : SharedElementCallback() {
        override fun onMapSharedElements(names: MutableList<String>, sharedElements: MutableMap<String, View>) {
            val item = mMediaAdapter.getItem(clickedPosition)
            if (item is MediaItem) {
                val v = mRecyclerView.findViewWithTag<View>(item.id)
                v?.let {
                    it.findViewById<View>(R.id.iv_image).apply {
                        if (transitionName != null) {
                            names.clear()
                            names.add(transitionName)
                            sharedElements.clear()
                            sharedElements[transitionName] = this
                        }
                    }
                }
            }
        }
    }

    /**
     * True from openDetailWithTransition until an AlbumNameEvent names this class. It is saved in
     * instance state so a recreated fragment still knows the detail screen is on top.
     */
    private var isInDetail = false

    fun getNoPhotosLayout(): RelativeLayout {
        return mNoPhotos
    }

    fun getDialogTitle(): TextView {
        return mDialogTitle
    }

    /**
     * Initialised only when isScrollBarEnabled() is true in onCreateView. Code that touches it
     * elsewhere checks the same flag first.
     */
    internal lateinit var mScrollBarLayout: FastScrollBar

    /**
     * Scroll state for the fast scroll bar, internal so the listeners built with this fragment in
     * onViewCreated can read and update it.
     */
    internal var scrollOffset = 0f
    internal var touchSlop = 0
    internal var scrollState = 0
    internal var isDragging = false
    internal var isLoading = false

    var selectLayout: RelativeLayout? = null
    var selectAllButton: AppCompatImageView?= null
    var selectTitleView: AppCompatTextView?= null
    var toolbar: MaterialToolbar? = null
    var selectedControllerView: SelectedControllerView? = null
    /**
     * Together with mSubTitle and mGiftSwitchView, bound only when the toolbar is visible.
     * setTitleText and setSubtitleText need that to have happened.
     */
    lateinit var mTitle: AppCompatTextView
    lateinit var mSubTitle: AppCompatTextView
    lateinit var mGiftSwitchView: GiftSwitchView
    lateinit var preload: RecyclerViewPreloader<T>

    var isSimpleMode = false
    var isDarkTheme = false
    private var isPrivateAllowed = true

    open fun isBackPressInterceptEnabled() = true

    /**
     * The theme is read at attach so that onCreate, onCreateView and every dialog see the same
     * dark-mode value.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        isDarkTheme = ThemeManager.getInstance(context).isDarkTheme
    }

    /**
     * The saved detail flag and the argument flags are restored here, before onCreateView uses
     * them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            isInDetail = it.getBoolean("key-in-detail")
        }
        isSimpleMode = arguments?.getBoolean("key-is-simple-mode") ?: false
        if ( isBackPressInterceptEnabled()) {
            // The back callback is tied to this fragment's lifecycle. In selection mode back only
            // leaves selection. Otherwise the callback disables itself and re-dispatches back, so
            // the next handler, usually the activity, deals with it.
            activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    if (mMediaAdapter.selectMode) {
                        exitSelectionMode()
                    } else {
                        isEnabled = false
                        activity?.onBackPressed()
                    }
                }
            })
        }
        isPrivateAllowed = arguments?.getBoolean("args-contain-private", true) ?: true
        // Registration is paired with the unregister in onDestroy. It spans the whole fragment
        // lifetime, not just the view.
        EventBus.getDefault().register(this)
    }

    lateinit var mShareView: View
    var shareIndex = -1
    lateinit var mShareItem: MediaItem
    var clickedPosition = 0

    /**
     * Adapter positions of the selected rows, handed to the adapter in onCreateView. Bulk changes
     * to it are followed by a notifyDataSetChanged so rows rebind with the new state.
     */
    val selectedPositions: MutableList<Int> = ArrayList()
    /**
     * Selected items grouped by their longDate string. updateGroupSelection compares each list's
     * size with its group's count to set the header checkbox.
     */
    private val selectedByAlbum: MutableMap<String, MutableList<MediaItem>> = LinkedHashMap()

    /**
     * The search button opens the search fragment inside StartActivity, or otherwise starts the
     * search activity by class name. Any other tap records the item. In selection mode the image
     * toggles it and the zoom icon opens a picker-style detail. Outside selection mode it opens
     * the detail screen, possibly after an interstitial.
     */
    private val itemClickListener: ItemClickListener = object : ItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            clickedPosition = position
            when (view.id) {
                R.id.btn_search -> {
                    activity?.let {
                        if (it is StartActivity) {
                            val args = arguments
                            val searchFragment = it.supportFragmentManager.fragmentFactory
                                .instantiate(it.classLoader, SEARCH_FRAGMENT)
                            if (args != null) {
                                searchFragment.arguments = args
                            }
                            (it as AppCompatActivity).addFragmentInActivity(
                                searchFragment,
                                R.id.child_fragment_container,
                                SEARCH_FRAGMENT.substringAfterLast('.')
                            )
                        } else {
                            startActivity(Intent().setClassName(it, SEARCH_ACTIVITY), null)
                        }
                    }
                }
                else -> {
                    mShareView = view
                    mMediaAdapter.getItem(position)?.let {
                        mShareItem = it as MediaItem
                        shareIndex = position
                        if (mMediaAdapter.selectMode) {
                            when (view.id) {
                                R.id.iv_image -> {
                                    (mRecyclerView.findViewHolderForLayoutPosition(position) as? TimelineAdapter2<*>.MediaViewHolder)?.let { holder ->
                                        val size = pickedItems.size
                                        val maxSelectCount = getMaxSelectCount()
                                        // The toggle is allowed when there is no limit, when the
                                        // limit is not yet reached, or when the item is already
                                        // checked and is being cleared. For example, with max 3
                                        // and 3 picked, tapping a checked item unchecks it, while
                                        // tapping an unchecked one returns without change.
                                        if (maxSelectCount == null || size != maxSelectCount || holder.selectCheckBox.isChecked) {
                                            holder.selectCheckBox.isChecked =
                                                !holder.selectCheckBox.isChecked
                                            // setItemSelected runs with notify=false and the hook
                                            // is called right after, so onItemSelectionChanged
                                            // fires once per tap.
                                            setItemSelected(
                                                position,
                                                holder.selectCheckBox.isChecked,
                                                false
                                            )
                                            onItemSelectionChanged(
                                                mShareItem,
                                                holder.selectCheckBox.isChecked
                                            )
                                            mMediaAdapter.notifyDataSetChanged()
                                        } else {
                                            return
                                        }
                                    }
                                }
                                R.id.cgallery_zoom_icon -> {
                                    val index = shareIndex
                                    val item = mShareItem
                                    // The tapped index and the current selection are published to
                                    // GalleryLiveData for the detail screen before it starts,
                                    // since the intent carries only the tapped item.
                                    GalleryLiveData.selectedCountLiveData.value = index
                                    GalleryLiveData.recycleBinLiveData.value = selectedItems
                                    setSharedElementItem(item)
                                    activity?.let { activity ->
                                        val intent =
                                            Intent(activity, GalleryDetailActivity::class.java)
                                        val bundle = Bundle()
                                        bundle.putParcelable("args-items", item)
                                        bundle.putBoolean("args-detail-for-picker", true)
                                        val maxSelectCount = getMaxSelectCount()
                                        if (maxSelectCount != null) {
                                            bundle.putInt("key-max-picked", maxSelectCount)
                                        }
                                        bundle.putString(
                                            "args-from-fragment",
                                            this@MediaListFragment::class.simpleName
                                        )
                                        intent.putExtra("args", bundle)
                                        // If the tapped row is not bound, no view exists to
                                        // animate from and the detail screen is not started.
                                        val holder = mRecyclerView.findViewHolderForLayoutPosition(index) as TimelineAdapter2<*>.MediaViewHolder?
                                        if (holder != null) {
                                            val pair1 =
                                                androidx.core.util.Pair<View, String>(
                                                    holder.imageView,
                                                    item.id.toString()
                                                )
                                            val options =
                                                ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pair1)
                                            startActivity(intent, options.toBundle())
                                        }
                                    }
                                }
                            }
                        } else {
                            // A true result from showInterstitial defers opening until onResume. A
                            // false result opens the detail screen at once.
                            isShareDeferred = AdSplashManager.getInstance().showInterstitial()
                            if (!isShareDeferred)
                                openDetailWithTransition(shareIndex, mShareView, mShareItem)
                        }
                    }
                }
            }
        }
    }

    open fun isScrollBarEnabled() = true

    open fun isGroupedByDate() = false

    open fun isToolbarEnabled(): Boolean {
        return true
    }

    lateinit var mTouchListener: TouchSelectListener
    /**
     * A long press turns on selection mode and seeds TouchSelectListener so a drag from this item
     * extends the selection. It does nothing when touch selection is off, which also keeps it from
     * reading mTouchListener before it is set. It also does nothing when the pick limit is already
     * reached.
     */
    private val itemLongClickListener: ItemLongClickListener = object : ItemLongClickListener {
        override fun onItemLongClick(view: View, position: Int) {
            if (!isTouchSelectEnabled()) return
            val selectSize = pickedItems.size
            getMaxSelectCount()?.let {
                if (selectSize == it) {
                    return
                }
            }
            mMediaAdapter.setSelectMode(true)
            showSelectedBar()
            // start a drag selection at the long-pressed item
            val listener = mTouchListener
            if (!listener.active) {
                listener.end = -1
                listener.lastStart = -1
                listener.lastEnd = -1
                listener.autoScrollHandler.removeCallbacks(listener.autoScrollRunnable)
                listener.setScrolling(false)
                listener.inTopSpot = false
                listener.inBottomSpot = false
                // A header or other non-media row leaves the listener inactive with no start, so
                // the drag selects nothing. A media row is selected and becomes both the start and
                // the end of the range.
                if (!listener.receiver.isSelectable(position)) {
                    listener.active = false
                    listener.start = -1
                } else {
                    listener.receiver.setSelected(position, true)
                    listener.active = true
                    listener.start = position
                    listener.end = position
                }
            }
        }
    }

    open fun isTouchSelectEnabled() = true

    fun isSelectMode(): Boolean = mMediaAdapter.selectMode

    val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * The adapter calls this for a group header toggle. It marks the half-open range start until
     * end. For example, start 5 and end 9 touch positions 5 to 8, with notify=false so
     * onItemSelectionChanged is not called per row.
     */
    private val selectionListener = object : AlbumModeListener {
        override fun onAlbumModeChanged(start: Int, end: Int, selected: Boolean) {
            for (index in start until end) {
                setItemSelected(index, selected, false)
            }
        }
    }

    /**
     * The select toolbar is shown only for screens whose toolbar is enabled, while the controller
     * bar is shown whenever it exists.
     */
    open fun showSelectedBar() {
        selectedControllerView?.visibility = View.VISIBLE
        selectLayout?.visibility = if (isToolbarEnabled()) View.VISIBLE else View.GONE
    }

    lateinit var mMediaAdapter: TimelineAdapter2<T>
    lateinit var mDialog: Dialog
    lateinit var mDialogView: View
    lateinit var mProgressbar: ProgressBar
    lateinit var mDialogCount: TextView
    lateinit var mDialogTitle: TextView
    var isDialogShown = false
    lateinit var mLayoutManager: GridLayoutManager
    lateinit var mRecyclerView: RecyclerView
    lateinit var mNoPhotos: RelativeLayout

    override fun onResume() {
        super.onResume()
        // Finishes a detail open that was deferred for an interstitial. The flag is cleared first
        // so a later resume does not open the detail screen again.
        if (isShareDeferred) {
            isShareDeferred = false
            openDetailWithTransition(shareIndex, mShareView, mShareItem)
        }
    }

    override fun onPause() {
        super.onPause()
        if (isScrollBarEnabled()) {
            mScrollBarLayout.visibility = View.GONE
        }
    }

    /**
     * Unregistering before posting means this fragment does not get its own SignalEvent. Other
     * registered fragments receive it and re-install their exit shared-element callback on the
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        EventBus.getDefault().post(SignalEvent())
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("key-in-detail", isInDetail)
    }

    /**
     * The base version ignores its argument and publishes the adapter's whole current list, cast
     * to MediaItem, for the detail screen to page through.
     */
    open fun setSharedElementItem(item: MediaItem?) {
        val items = mMediaAdapter.currentList as List<MediaItem>
        GalleryLiveData.mediaListLiveData.value = items
    }

    /**
     * The dialog title is set before the view model starts, so the progress dialog opened by the
     * progress observer shows favourites text.
     */
    override fun onFavoriteChanged(isFavorite: Boolean) {
        val selectedItems = selectedItems
        if (selectedItems.isEmpty()) return
        mDialogTitle.text = getString(R.string.simple_gallery_favorites)
        viewModel.add2Favorite(selectedItems, isFavorite)
    }

    override fun onRename() {

    }

    open fun onViewInflated(view: View) {

    }

    /**
     * Builds the view. The grid cell size is computed from the screen width, the column count and
     * a 2 dp gap. For example, on a 1080 px screen at density 3, spacing is 6 px; with 4 columns
     * the gaps total 18 px and each cell is (1080-18)/4 = 265 px.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view: View = inflater.inflate(getLayoutId(), container, false)
        view.setOnClickListener(this)
        view.setBackgroundResource(
            if (isDarkTheme) R.color.dark_fragment_media_bg
            else R.color.fragment_media_bg
        )
        mRecyclerView = view.findViewById(R.id.rv_media_list)
        selectedControllerView = view.findViewById(R.id.selected_controller_view)
        mNoPhotos = view.findViewById(R.id.cgallery_no_photos_layout)

        val noPhoneTv: AppCompatTextView = view.findViewById(R.id.cgallery_no_photos)
        noPhoneTv.setTextColor(ContextCompat.getColor(view.context,
            if (isDarkTheme) R.color.dark_cgallery_no_photos_tips_color else R.color.cgallery_no_photos_tips_color))
        val noPhoneIv: AppCompatImageView = view.findViewById(R.id.cgallery_no_photos_image)
        noPhoneIv.setImageResource(if (isDarkTheme)
            R.mipmap.none_image_dark else R.mipmap.none_image)

        toolbar = view.findViewById(R.id.toolbar)
        toolbar?.visibility = if (isToolbarEnabled()) View.VISIBLE else View.GONE
        (if (isDarkTheme) R.color.dark_toolbar_color else R.color.toolbar_color).let {
            toolbar?.setBackgroundResource(it)
        }
        selectedControllerView?.mCallback = this
        selectedControllerView?.mIsSimpleMode = isSimpleMode
        mLayoutManager = MediaLayoutManager(requireContext(), columnCount)
        toolbar?.let {
            if (it.visibility == View.VISIBLE) {
                mGiftSwitchView = view.findViewById(R.id.iv_gift_cover)
                mTitle = view.findViewById(R.id.tv_title)
                mSubTitle = view.findViewById(R.id.tv_subtitle)
                mTitle.setTextColor(
                    ContextCompat.getColor(mTitle.context,
                        if (isDarkTheme) R.color.dark_fragment_media_title
                        else R.color.fragment_media_title))
                mSubTitle.setTextColor(
                    ContextCompat.getColor(mSubTitle.context,
                        if (isDarkTheme) R.color.dark_fragment_media_subtitle
                        else R.color.fragment_media_subtitle))
                toolbar!!.setNavigationIcon(
                    if (isDarkTheme) R.mipmap.common_btn_back_black_dark
                    else R.mipmap.common_btn_back_black)
                toolbar!!.setNavigationOnClickListener {
                    activity?.onBackPressed()
                }
                if (AppUtils.isPromotionOn(requireContext()) && !AdUtils.isRemoveAds()) {
                    mGiftSwitchView.visibility = View.VISIBLE
                    AdUtils.showGiftSwitch(activity, mGiftSwitchView)
                } else {
                    mGiftSwitchView.visibility = View.GONE
                }
            }
        }

        selectLayout = view.findViewById(R.id.select_layout)
        selectLayout?.setBackgroundResource(if (isDarkTheme) R.color.dark_toolbar_color else R.color.toolbar_color)
        selectAllButton = view.findViewById(R.id.select_all)
        selectTitleView = view.findViewById(R.id.select_title)
        selectAllButton?.setImageResource(if (isDarkTheme) R.drawable.gallery3_select_all_dark
        else R.drawable.gallery3_select_all)
        selectTitleView?.setTextColor(
            ContextCompat.getColor(view.context,
                if (isDarkTheme) R.color.dark_select_controll_txt_default
                else R.color.select_controll_txt_default))
        selectLayout?.setOnClickListener(this)
        val iv_cancel = view.findViewById<AppCompatImageView>(R.id.select_cancel)
        iv_cancel.setOnClickListener(this)
        iv_cancel.setImageResource(if (isDarkTheme) R.drawable.gallery3_top_close_dark
        else R.drawable.gallery3_top_close)
        selectAllButton?.setOnClickListener(this)

        //set spacing
        val spacing = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            2f,
            requireContext().resources.displayMetrics
        ).toInt()
        mRecyclerView.addItemDecoration(GridSpacingDecoration(spacing))
        val screenWidth: Int = Resources.getSystem().displayMetrics.widthPixels
        val columnGap = spacing * (columnCount - 1)
        val cellSize = (screenWidth - columnGap) / columnCount
        // The adapter gets the click, long-click and range listeners plus the shared selection
        // collections, so taps on rows come back into this fragment.
        mMediaAdapter = TimelineAdapter2(
            itemClickListener, itemLongClickListener, selectionListener,
            selectedPositions,
            selectedByAlbum,
            Glide.with(this).asDrawable().centerCrop(),
            cellSize,
            listChangeListener
        )
        mMediaAdapter.maxSelectCount = getMaxSelectCount()
        // Non-null is guaranteed by the companion initializer, which creates MediaConfig when the
        // class is first loaded.
        mMediaAdapter.headerCount = MediaConfig.instance!!.getHeaderCount()
        mMediaAdapter.footerCount = MediaConfig.instance!!.getFooterCount()
        // Media items take one column. Every other row, such as a header or footer, spans the full
        // row, so group titles sit on their own line.
        mLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (mMediaAdapter.getItem(position) is MediaItem) 1
                else mLayoutManager.spanCount
            }
        }
        mRecyclerView.setLayoutManager(mLayoutManager)
        mRecyclerView.setAdapter(mMediaAdapter)
        // Glide preloads 20 items ahead at the same fixed cell size used for binding, so the
        // preloaded images match the real requests. changeSpanCount rebuilds it when the cell size
        // changes.
        preload = RecyclerViewPreloader(Glide.with(this), mMediaAdapter,
            FixedPreloadSizeProvider<T>(cellSize, cellSize), 20)
        mRecyclerView.addOnScrollListener(preload)
        mRecyclerView.setItemViewCacheSize(0)

        //dialog
        val theme =
            if (isDarkTheme) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark
            else R.style.cgallery_MaterialComponents_MaterialAlertDialog
        // A single non-cancelable progress dialog is built up front and reused for every bulk
        // operation. It is sized to 90% of the screen width and 40% of its height. For example, on
        // 1080x2340 that is 972x936 px.
        val builder = MaterialAlertDialogBuilder(requireContext(), theme)
        builder.setCancelable(false)
        mDialogView = LayoutInflater.from(context).inflate(R.layout.cgallery_horizontal_progressbar, null)
        mProgressbar = mDialogView.findViewById(R.id.progress)
        mDialogCount = mDialogView.findViewById(R.id.cgallery_deleting_count)
        mDialogTitle = mDialogView.findViewById(R.id.cgallery_album_dialog_title)
        val titleColor = ContextCompat.getColor(mDialogView.context,
            if (isDarkTheme) R.color.dark_dialog_message
            else R.color.dialog_message); mDialogTitle.setTextColor(titleColor); mDialogCount.setTextColor(titleColor)
        mDialog = builder.create()
        mDialog.window?.let {
            val params = it.attributes
            params.width = (Resources.getSystem().displayMetrics.widthPixels * 0.9).toInt()
            params.height = (Resources.getSystem().displayMetrics.heightPixels * 0.4).toInt()
            it.attributes = params
        }
        mDialog.setCanceledOnTouchOutside(false)
        if (isScrollBarEnabled()) {
            mScrollBarLayout = view.findViewById(R.id.scrollbar_lay)
            mScrollBarLayout.recyclerView = mRecyclerView
        }
        onViewInflated(view)
        return view
    }

    /**
     * Touch selection is wired before loading so drags work as soon as rows appear. loadMedia runs
     * before reloadMedia; both are defined by the subclass.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (isTouchSelectEnabled()) {
            mTouchListener = TouchSelectListener(requireContext(), touchSelectCallbackHolder, null)
            mRecyclerView.addOnItemTouchListener(mTouchListener)
        }
        loadMedia()
        reloadMedia()
        // Progress is acted on only in selection mode. A value with cancelled set resets and opens
        // the dialog, with content set on its first showing only. A finished value leaves
        // selection and closes the dialog. Other values update the bar only while the dialog
        // shows, for example "3 / 10".
        viewModel.progress.observe(viewLifecycleOwner, Observer<ProgressData> { data ->
            if (isSelectMode()) {
                if (data.cancelled) {
                    mProgressbar.max = data.totalCount
                    mProgressbar.progress = 0
                    mDialogCount.text = "0 / ${data.totalCount}"
                    mDialog.show()
                    if (!isDialogShown) {
                        isDialogShown = true
                        mDialog.setContentView(mDialogView)
                    }
                } else if (data.finished) {
                    exitSelectionMode()
                    if (mDialog.isShowing) {
                        mDialog.dismiss()
                    }
                } else if (mDialog.isShowing) {
                    mProgressbar.progress = data.processedCount
                    mDialogCount.text = "${data.processedCount} / ${data.totalCount}"
                }
            }
        })
        if (isScrollBarEnabled()) {
            if (isGroupedByDate()) {
                mScrollBarLayout.dataLabel.visibility = View.VISIBLE
            }
            mRecyclerView.addOnScrollListener(ScrollStateListener(this))
                        mScrollBarLayout.scrollbar.setOnTouchListener(FastScrollTouchListener(this))
        }
        activity?.let { ActivityCompat.setExitSharedElementCallback(it, sharedElementCallback) }
        // A pinch out adds a column and a pinch in removes one. changeSpanCount ignores results
        // outside 3 to 5.
        if (mRecyclerView is ScaleRecyclerView) {
            (mRecyclerView as ScaleRecyclerView).onScaleListener = (object : ScaleRecyclerView.ZoomListener {
                override fun zoomOut() {
                    changeSpanCount(mLayoutManager.spanCount + 1)
                }

                override fun zoomIn() {
                    changeSpanCount(mLayoutManager.spanCount - 1)
                }
            })
        }
    }

    /**
     * Also reached through HomeActivityResultEvent. Code 3 copies to the picked album. Code 6
     * picks the target for a move, which on scoped storage first needs write consent (18). Codes 8
     * and 16 follow trash or delete consent. Code 9 follows move-to-private consent. Code 17
     * un-trashes and re-adds the selection. Among failed results, only code 9 is handled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                3 -> {
                    if (data != null) {
                        val album = data.getParcelableExtra<AlbumItem>("key-result-pick-album")
                        if (album != null) {
                            mDialogTitle.text = getString(R.string.fenvaro_waiting_copying)
                            viewModel.copy2Album(album, selectedItems.toMutableList())
                        }
                    }
                }
                6 -> {
                    if (data != null) {
                        val album = data.getParcelableExtra<AlbumItem>("key-result-pick-album")
                        if (album != null) {
                            targetAlbum = album
                            mDialogTitle.text = getString(R.string.fenvaro_waiting_moving)
                            val list = selectedItems
                            pendingItems.clear()
                            pendingItems.addAll(list)
                            if (StorageDirs.isScopedStorage()) {
                                val uris = toUriList(pendingItems)
                                activity?.let {
                                    val pendingIntent = MediaStore.createWriteRequest(it.contentResolver, uris)
                                    startIntentSenderForResult(pendingIntent.intentSender, 18, null, 0, 0, 0, null)
                                }
                            } else {
                                viewModel.move2Album(album, pendingItems, this)
                            }
                        }
                    }
                }
                8, 16 -> {
                    exitSelectionMode()
                    // On API 30 and up, MediaStore has already trashed or deleted the files, so
                    // only the in-memory list is updated. Below that, deleteMediaFileInPrivate is
                    // called.
                    if (Build.VERSION.SDK_INT >= 30) {
                        viewModel.removeFormMemory(pendingItems)
                    } else {
                        viewModel.deleteMediaFileInPrivate(pendingItems)
                    }
                }
                9 -> {
                    exitSelectionMode()
                    viewModel.confirmMoveMediaToPrivate(pendingItems)
                }
                17 -> {
                    val list = selectedItems
                    for (item in list) {
                        // The alternate-path flag is cleared before the restore so the restored
                        // items are handled through their normal path.
                        item.usesAlternatePath = false
                    }
                    viewModel.restoreTrashedFeatureItems(list.toMutableList())
                    viewModel.addToMemory(list.toMutableList())
                    exitSelectionMode()
                }
                18 -> {
                    targetAlbum?.let {
                        viewModel.move2Album(it, pendingItems, this)
                        exitSelectionMode()
                    }
                }
            }
        } else if (requestCode == 9) {
            viewModel.deleteMediaFileInPrivate(pendingItems)
            exitSelectionMode()
        }
    }

    /**
     * On scoped storage, selection was already left in the code-18 branch. The success toast shows
     * only when the moved count equals the pending count, for example 4 of 4. Otherwise the
     * fragment leaves selection here and swaps old entries for new ones in the view model.
     */
    override fun onMediaMoved(oldList: List<MediaItem>, newList: List<MediaItem>) {
        if (StorageDirs.isScopedStorage()) {
            if (oldList.size == pendingItems.size && context != null) {
                Toast.makeText(context, R.string.cgallery_toast_move_success, Toast.LENGTH_SHORT).show()
            }
        } else {
            exitSelectionMode()
            viewModel.removeAndAddItems(oldList, newList)
        }
    }

    override fun onMediaDeleted(list: List<MediaItem>) {
        exitSelectionMode()
        // The check compares the runtime class's simple name, so only a subclass named exactly
        // RecycleBinFragment reloads here, and only on scoped storage.
        if (this::class.simpleName == "RecycleBinFragment") {
            if (StorageDirs.isScopedStorage()) {
                reloadMedia()
            }
        }
    }

    /**
     * Cancel also resets the title to 0, because exitSelectionMode does not. Select-all toggles
     * based on the button state set by updateSelectionTitle.
     */
    override fun onClick(view: View?) {
        val id = view?.id
        if (id == R.id.select_cancel) {
            exitSelectionMode()
            updateSelectionTitle(0)
        } else if (id == R.id.select_all) {
            selectAllButton?.let {
                if (it.isSelected) {
                    clearSelection()
                } else {
                    selectAll()
                }
            }
        }
    }

    /**
     * Runs when the detail screen returns to this class. The returned item is found by id, and the
     * enter transition is postponed until its cell exists. If the cell is off screen, the grid
     * scrolls and PostponedTransitionStarter waits for the next layout before starting. Otherwise
     * the transition starts at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityReenterEvent(event: ActivityReenterEvent<MediaItem>) {
        if (event.fromFragment == this::class.simpleName) {
            val mediaItem = event.data
            val size = mMediaAdapter.currentList.size
            var position = -1
            for (i in 0 until size) {
                val entry = mMediaAdapter.currentList[i]
                if (entry is MediaItem && mediaItem.id == entry.id) {
                    position = i
                    break
                }
            }
            if (position >= 0 && position < mMediaAdapter.currentList.size) {
                clickedPosition = position
                val firstVisible = mLayoutManager.findFirstVisibleItemPosition()
                val lastVisible = mLayoutManager.findLastVisibleItemPosition()
                activity?.let { ActivityCompat.setExitSharedElementCallback(it, sharedElementCallback) }
                activity?.let { ActivityCompat.postponeEnterTransition(it) }
                // Visible positions are read before scrolling. Any position outside that window
                // takes the scroll-and-wait path; for example, position 80 with 0 to 40 visible.
                if (position >= 0 && (position < firstVisible || position > lastVisible)) {
                    mRecyclerView.scrollToPosition(position)
                    mRecyclerView.requestLayout()
                    EventBus.getDefault().post(NoticeEvent())
                    mRecyclerView.viewTreeObserver.addOnGlobalLayoutListener(PostponedTransitionStarter(this))
                    return
                }
                activity?.let { ActivityCompat.startPostponedEnterTransition(it) }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onActivityResultEvent(event: HomeActivityResultEvent) {
        onActivityResult(event.requestCode, event.resultCode, event.data)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDetailActivityFinishEvent(event: AlbumNameEvent) {
        if (event.name == this::class.simpleName && isAdded) {
            isInDetail = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(event: MemoryUpdatedEvent) {
        Log.i(this::class.simpleName, "onMemoryUpdatedEvent")
        reloadMedia()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshSharedElementCallback(event: SignalEvent) {
        // Re-installs this fragment's exit callback, for example after another fragment posts
        // SignalEvent while it is destroyed.
        activity?.let { ActivityCompat.setExitSharedElementCallback(it, sharedElementCallback) }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectListChangeEvent(event: MediaItemSelectEvent) {
        // The item is matched by equality in the current list. Position 0 in the event means
        // select and any other value means deselect, subject to the limit in
        // touchSelectCallbackHolder.
        val index = mMediaAdapter.currentList.indexOfFirst { it == event.mediaItem }
        if (index >= 0) {
            touchSelectCallbackHolder.setSelected(index, event.position == 0)
        }
    }

    /**
     * Uses getItemUri, the URI that MediaStore consent requests take, not the provider URI used
     * for sharing and editing.
     */
    fun toUriList(mediaList: List<MediaItem>): List<Uri> {
        val list = ArrayList<Uri>()
        for (item in mediaList) {
            list.add(item.getItemUri())
        }
        return list
    }

    /**
     * The system consent dialog's result returns to onActivityResult with the given request code,
     * for example 9 or 16.
     */
    fun requestDeletePermission(urisToDelete: List<Uri>, requestCode: Int) {
        activity?.let {
            val pendingIntent = MediaStore.createDeleteRequest(it.contentResolver, urisToDelete)
            startIntentSenderForResult(pendingIntent.intentSender, requestCode, null, 0, 0, 0, null)
        }
    }

    /**
     * Asks MediaStore to mark the items as trashed. The result always comes back as request 8,
     * whichever path called it.
     */
    fun requestTrash(list: List<Uri>) {
        activity?.let {
            val pendingIntent = MediaStore.createTrashRequest(it.contentResolver, list, true)
            startIntentSenderForResult(pendingIntent.intentSender, 8, null, 0, 0, 0, null)
        }
    }

    /**
     * Opens the detail screen with a shared-element transition. The transition name is the item
     * id, the same value sharedElementCallback uses to find the cell on return. The fragment's
     * arguments are copied into a new Bundle so the added keys do not change them.
     */
    fun openDetailWithTransition(position: Int, view: View, item: MediaItem) {
        // getDetailPosition lets subclasses turn an adapter position into the detail screen's
        // index; by default the two are the same.
        GalleryLiveData.selectedCountLiveData.value = getDetailPosition(position)
        setSharedElementItem(item)
        activity?.let { activity ->
            val intent = Intent(activity, GalleryDetailActivity::class.java)
            val args = arguments
            val bundle = if (args != null) Bundle(args) else Bundle()
            bundle.putString("args-intent-action", "cgallery.intent.action.APP")
            bundle.putBoolean("args-contain-share-animator", true)
            bundle.putParcelable("args-items", item)
            bundle.putString("args-from-fragment", this::class.simpleName)
            bundle.putBoolean("key-is-simple-mode", isSimpleMode)
            bundle.putBoolean("key-is-from-favorite", isFavoriteMode() || isGroupedByDate())
            intent.putExtra("args", bundle)
            val pair = androidx.core.util.Pair<View, String>(view, item.id.toString())
            val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, pair)
            startActivityForResult(intent, 1, options.toBundle())
            viewModel.addMediaClickTimes(item)
            val proxy = getCallbackInstance()
            if (proxy != null) {
                proxy.cGalleryCallback
                activity.applicationContext
            }
            // Set last, after the activity has started, so listChangeListener republishes list
            // changes from now on.
            isInDetail = true
        }
    }

    private fun containsImage(): Boolean {
        for (item in selectedItems) {
            if (item is ImageItem) {
                return true
            }
        }
        return false
    }

    /**
     * Values outside 3 to 5 are ignored, which keeps pinch zoom between those column counts. For
     * example, 3 columns on 1080 px with 6 px spacing gives (1080-12)/3 = 356 px cells, so the
     * preloader is rebuilt for that size. Every row is then rebound and the item decorations
     * recomputed.
     */
    private fun changeSpanCount(spanCount: Int) {
        if (spanCount <= 5 && spanCount >= 3) {
            val spacing = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                2f,
                requireContext().resources.displayMetrics
            ).toInt()
            val screenWidth: Int = Resources.getSystem().displayMetrics.widthPixels
            val cellSize = (screenWidth - (spanCount - 1) * spacing) / spanCount
            mRecyclerView.removeOnScrollListener(preload)
            preload = RecyclerViewPreloader(Glide.with(this), mMediaAdapter,
                FixedPreloadSizeProvider<T>(cellSize, cellSize), 20)
            mRecyclerView.addOnScrollListener(preload)
            mLayoutManager.spanCount = spanCount
            mMediaAdapter.notifyItemRangeChanged(0, mMediaAdapter.itemCount)
            mRecyclerView.invalidateItemDecorations()
        }
    }

    /**
     * Keeps the per-date list in step with one item. An item with a null longDate is skipped, a
     * first select creates its list, and duplicates are not added. When grouped by date, the
     * item's pendingId is used as its header's adapter position. The header checkbox is checked
     * only when that date's selected count equals group.count, for example 4 of 4.
     */
    fun updateGroupSelection(item: MediaItem, selected: Boolean) {
        val key: String? = item.longDate
        if (key != null) {
            val list = selectedByAlbum[key]
            if (list == null) {
                if (selected) {
                    selectedByAlbum[key] = mutableListOf(item)
                }
            } else if (selected) {
                if (!list.contains(item)) {
                    list.add(item)
                }
            } else {
                list.remove(item)
            }
        }
        if (isGroupedByDate()) {
            val groupPosition = item.pendingId
            if (groupPosition != null) {
                val group = mMediaAdapter.getItem(groupPosition)
                if (group is TimeLineGroupItem) {
                    val holder = mRecyclerView.findViewHolderForAdapterPosition(groupPosition)
                    if (holder is TimelineAdapter2<*>.TitleViewHolder) {
                        val list = selectedByAlbum[group.longDate]
                        holder.groupCheckBox.isChecked = list != null && list.size == group.count
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the selection from scratch over every adapter position, skipping header and footer
     * rows. The date groups are refilled when grouping is on, then one event, one full refresh and
     * one title update follow.
     */
    fun selectAll() {
        val list = ArrayList<MediaItem>()
        selectedPositions.clear()
        selectedByAlbum.clear()
        val groupedByDate = isGroupedByDate()
        val count = mMediaAdapter.itemCount
        for (i in 0 until count) {
            val item = mMediaAdapter.getItem(i)
            if (item is MediaItem) {
                if (groupedByDate) {
                    updateGroupSelection(item, true)
                }
                selectedPositions.add(i)
                list.add(item)
            }
        }
        EventBus.getDefault().post(SelectSizeChangeEvent(selectedPositions.size, mMediaAdapter.countMedia()))
        mMediaAdapter.notifyDataSetChanged()
        selectedControllerView?.updateForSelection(list)
        updateSelectionTitle(selectedPositions.size)
    }

    /**
     * Selecting adds a position only if it is not already present. Deselecting removes the
     * position by value, not by index, since remove on a MutableList<Int> takes the element. The
     * checkbox is updated only for a bound row. The controller, the size event and the title are
     * refreshed on every call, even when nothing changed.
     */
    fun setItemSelected(position: Int, selected: Boolean, notify: Boolean) {
        val item = mMediaAdapter.getItem(position)
        val groupedByDate = isGroupedByDate()
        if (selected && !selectedPositions.contains(position) && item is MediaItem) {
            selectedPositions.add(position)
            pickedItems.add(item)
            if (groupedByDate) {
                updateGroupSelection(item, selected)
            }
            if (notify) {
                onItemSelectionChanged(item, true)
            }
        } else if (!selected && item is MediaItem) {
            selectedPositions.remove(position)
            pickedItems.remove(item)
            if (groupedByDate) {
                updateGroupSelection(item, selected)
            }
            if (notify) {
                onItemSelectionChanged(item, false)
            }
        }
        if (item is MediaItem) {
            val holder = mRecyclerView.findViewHolderForLayoutPosition(position)
            if (holder is TimelineAdapter2<*>.MediaViewHolder) {
                holder.selectCheckBox.isChecked = selected
            }
        }
        selectedControllerView?.updateForSelection(selectedItems)
        EventBus.getDefault().post(SelectSizeChangeEvent(selectedPositions.size, mMediaAdapter.countMedia()))
        updateSelectionTitle(selectedPositions.size)
    }

    /**
     * Subclasses may return another layout. It must still contain the ids that onCreateView looks
     * up.
     */
    open fun getLayoutId(): Int {
        return R.layout.fragment_media_list
    }

    open fun getDetailPosition(position: Int): Int {
        return position
    }

    abstract fun loadMedia()

    abstract fun reloadMedia()

    companion object {
        // Runs once when the class loads, so every instance can rely on MediaConfig.instance when
        // it sets the adapter's header and footer counts.
        init {
            if (MediaConfig.instance == null) {
                MediaConfig.instance = MediaConfig()
            }
            checkNotNull(MediaConfig.instance)
        }

        // Shared by all instances and exposed as a plain static field for Java callers. It sets
        // the starting column count and the cell size in onCreateView.
        @JvmField
        var columnCount = 4

        // Screens of other parts of the app that are not in the build yet, opened by name.
        const val SEARCH_ACTIVITY = "com.fenvaro.photos.gallery.common.ui.search.SearchActivity"
        // Also used as the fragment tag, cut after the last dot, so the tag here is
        // "SearchFragment".
        const val SEARCH_FRAGMENT = "app.search.ui.SearchFragment"
    }
}
