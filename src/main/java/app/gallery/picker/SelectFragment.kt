/*
 * Runs a media picker screen: a child AlbumMediaFragment shows the media grid and reports picks
 * back through SelectItemCallback, while this fragment keeps the ordered picked list in a
 * horizontal strip, an album popup and a confirm button. selectItem and deselectItem keep
 * selectedItems, the strip adapter, the tip text and the child grid in step, and dragging in the
 * strip reorders selectedItems. Album lists arrive through the activity-scoped view model's
 * popAlbumLiveData and are refreshed by loadAlbum from onViewCreated, from popup taps while
 * selectType differs from mediaType, and on each MemoryUpdatedEvent; the EventBus registration
 * spans onCreate to onDestroy. confirmSelection hands the picked URIs to a callback or to an
 * activity result, chosen by the launch arguments, and then finishes the activity.
 */
package app.gallery.picker

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.animation.recycler.InterpolatedAnimBase
import app.events.MemoryUpdatedEvent
import app.gallery.picker2.CGalleryPickerViewModel
import app.gallery.picker2.popAlbumListCoroutine
import app.gallery.ui.getCallbackInstance
import app.gallery.scroll.ItemClickListener
import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import gallery.photo.albums.collage.R
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Collections
import kotlin.math.max

class SelectFragment : Fragment(), View.OnClickListener, SelectItemCallback {

    // 在底部多选状态下时的文字switch区域
    private lateinit var multiLayout: ConstraintLayout

    /**
     * Shows either the picked-count hint or a hint for the media type; updateMultiTips rewrites it
     * after every change to the picked list.
     */
    private lateinit var multiTips: AppCompatTextView

    // 确认按钮
    private lateinit var multiNextButton: AppCompatTextView

    // 选中list
    private lateinit var selectedRecycler: RecyclerView

    /**
     * Horizontal manager for the picked strip; selectItem uses it to scroll to the newest entry.
     */
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Dimming layer behind the popup card, faded between 0 and 0.9 alpha by animatePopup; tapping
     * it closes the popup.
     */
    private lateinit var popupMask: View

    // 弹出卡片
    private lateinit var popupCard: CardView

    // 弹出的文件列表
    private lateinit var popupList: RecyclerView
    /**
     * Video/photo tab bar, hidden unless mediaType is 0.
     */
    private lateinit var topLayout: ConstraintLayout
    private lateinit var videoText: AppCompatTextView
    private lateinit var photoText: AppCompatTextView
    private lateinit var popupText: AppCompatTextView
    private lateinit var popupSingleText: AppCompatTextView
    private lateinit var closeButton: AppCompatImageButton
    /**
     * Current child grid; switchAlbumList replaces it, so later calls reach the newest instance.
     * It is unset until onViewCreated runs.
     */
    private lateinit var listFragment: AlbumMediaFragment

    // 当前是否正在弹出
    private var isPopupVisible = false

    // 当前弹窗动画是否处于空闲状态
    private var isPopupIdle = true

    // 相册列表是否第一次加载
    private var isFirstAlbumLoad = true
    /**
     * These defaults hold only when the fragment has no arguments; with arguments, onCreate
     * overwrites each field, and an absent key then yields 0 or false unless a default is passed.
     */
    private var maxPicked = 9
    private var minPicked = 1
    private var mediaType = 0
    private var selectType = 2
    private var isSelectSingleUri = false
    private var finishOnSelect = true
    private var backgroundType = 0
    private var isCollage = true
    /**
     * Picked items in display order, passed to pickedAdapter. The strip's drag handler swaps
     * entries here, so this order is the order confirmSelection reports.
     */
    private val selectedItems = mutableListOf<MediaItem>()
    private val albums = mutableListOf<AlbumItem>()
    /**
     * Stays null until an album is chosen; switchAlbumList compares it with the tapped album.
     */
    private var selectedAlbum: AlbumItem? = null
    private val viewModel by activityViewModels<CGalleryPickerViewModel>()
    /**
     * Updated on each album emission; while it is false, tapping the popup label only shows a
     * toast.
     */
    private var hasAlbums = false
    private var videoContains4k = true
    /**
     * Built lazily by the album observer and set back to null on popup taps when selectType
     * differs from mediaType, so the next emission builds a fresh adapter.
     */
    private var albumAdapter: PopupAlbumAdapter? = null
    /**
     * Tapping an entry in the picked strip deselects it; the bounds check ignores positions that
     * are stale after a removal.
     */
    private val mediaRemoveListener = object : ItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            if (position >= selectedItems.size || position < 0)
                return
            deselectItem(selectedItems[position])
        }
    }

    /**
     * Opens the tapped album while keeping the current selectType.
     */
    private val albumClickListener = object : ItemClickListener {
        override fun onItemClick(view: View, position: Int) {
            switchAlbumList(selectType, albums[position])
        }
    }

    private val pickedAdapter = SelectedMediaAdapter(selectedItems, mediaRemoveListener)

    /**
     * Allows only left and right drags in the picked strip, with swiping disabled. Each onMove
     * swaps the two positions in selectedItems and moves the row, so the on-screen order and the
     * list order stay the same.
     */
    private val itemTouchHelper = ItemTouchHelper(object : ItemTouchHelper.Callback() {

        private var from = 0
        private var to = 0
        override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
            val swipeFlags = 0
            val dragFlags = ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            return makeMovementFlags(dragFlags, swipeFlags)
        }

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, viewHolder1: RecyclerView.ViewHolder): Boolean {
            from = viewHolder.adapterPosition
            to = viewHolder1.adapterPosition
            if (from == to)
                return true
            if (selectedItems.isNotEmpty()) {
                Collections.swap(selectedItems, from, to)
            }
            pickedAdapter.notifyItemMoved(from, to)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            // do nothing
        }

    })

    /**
     * Reads the launch options before any view exists, because onCreateView uses backgroundType to
     * choose the layout. The EventBus registration here is paired with the unregistration in
     * onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            backgroundType = bundle.getInt("key-background-color-type", 0)
            mediaType = bundle.getInt("key-media-type")
            selectType = bundle.getInt("key-select-type")
            maxPicked = bundle.getInt("key-max-picked")
            minPicked = bundle.getInt("key-min-picked")
            isCollage = bundle.getBoolean("key-is-collage")
            isSelectSingleUri = bundle.getBoolean("key-is-select-single-uri")
            videoContains4k = bundle.getBoolean("key-video-contain-4k")
            finishOnSelect = bundle.getBoolean("key-select-activity-finish", true)
        }
        EventBus.getDefault().register(this@SelectFragment)
    }

    /**
     * Returns the backing list itself rather than a copy, so callers see later picks and removals.
     */
    override fun getSelectedItems(): List<MediaItem> {
        return selectedItems
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this@SelectFragment)
    }

    /**
     * Routes every click registered in onViewCreated; ids not listed here are ignored.
     */
    override fun onClick(view: View?) {
        view?.let { v ->
            when (v.id) {
                R.id.cgallery_select_close -> activity?.finish()
                // The video tab passes 2 and the photo tab passes 1, keeping the current album.
                R.id.cgallery_select_video_txt -> {
                    switchAlbumList(2, selectedAlbum)
                    videoText.isSelected = true
                    photoText.isSelected = false

                }
                R.id.cgallery_select_photo_txt -> {
                    switchAlbumList(1, selectedAlbum)
                    videoText.isSelected = false
                    photoText.isSelected = true

                }
                // Toggles the album popup. Taps are ignored while there are no albums or while an
                // animation is still running.
                R.id.cgallery_select_popup_txt, R.id.cgallery_select_popup_txt_single -> {
                    if (!hasAlbums) {
                        Toast.makeText(requireContext(), R.string.cgallery_noPhotos, Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (!isPopupIdle) {
                        return
                    }
                    // Album data is always loaded for mediaType, so a differing selectType forces
                    // a fresh adapter and reload.
                    if (selectType != mediaType) {
                        albumAdapter = null
                        loadAlbum()
                    }

                    if (isPopupVisible) {
                        popupText.isSelected = false
                        popupSingleText.isSelected = false
                        animatePopup(false)
                    } else {
                        popupText.isSelected = true
                        popupSingleText.isSelected = true
                        animatePopup(true)
                    }
                    isPopupVisible = !isPopupVisible
                }
                // The mask only closes the popup; it clears the selected state of whichever popup
                // label is visible.
                R.id.cgallery_select_popup_mask -> {
                    if (!isPopupIdle) {
                        return
                    }

                    if (popupSingleText.visibility == View.VISIBLE) {
                        popupSingleText.isSelected = false
                    } else {
                        popupText.isSelected = false
                    }
                    isPopupVisible = false
                    animatePopup(false)
                }
                R.id.cgallery_select_multi_next -> confirmSelection()
            }
        }
    }

    /**
     * Collects URIs, paths and MIME types in picked order and then takes one of four routes: the
     * collage callback, the single-item callback, the editor callback when the launching intent
     * has key-editor-type, or otherwise an RESULT_OK intent.
     */
    private fun confirmSelection() {
        val selectedUris = ArrayList<Uri>()
        val selectedPaths = ArrayList<String?>()
        val selectedMimeType = ArrayList<String?>()
        if (selectedItems.isNotEmpty()) {
            for (item in selectedItems) {
                // Throws if an item has no file URI.
                selectedUris.add(item.getFileUri()!!)
                selectedPaths.add(item.path)
                selectedMimeType.add(item.mimeType)
            }
        }
        var result = false
        // In collage mode the whole URI list goes to the callback. If no callback instance exists,
        // the method returns without finishing.
        if (isCollage) {
            getCallbackInstance()?.run {
                cGalleryCallback.onMediaSelected(activity, selectedUris)
                finishActivity()
            }
            return
        }
        // Only the first picked item is reported, together with the extra bundle from the
        // arguments. When the activity stays open, the selection is cleared in the grid, the strip
        // and the tips so the next pick starts fresh.
        if (isSelectSingleUri) {
            if (selectedUris.size > 0) {
                getCallbackInstance()?.run {
                    cGalleryCallback.onMediaSelected(activity, selectedUris[0], selectedPaths[0], selectedMimeType[0], arguments?.getBundle("key-select-activity-bundle"))
                }
                if (finishOnSelect) {
                    finishActivity()
                } else {
                    listFragment.deselectItem(selectedItems[0])
                    selectedItems.clear()
                    pickedAdapter.notifyDataSetChanged()
                    updateMultiTips()
                }
            }
            return
        }

        // result marks that the editor branch was taken, so the fallback intent below is skipped
        // even when no callback instance exists.
        activity?.run {
            intent?.extras?.run {
                if (containsKey("key-editor-type")) {
                    result = true
                    getCallbackInstance()?.run {
                        cGalleryCallback.onMediaSelected(activity, selectedUris)
                        finishActivity()
                    }
                }
            }
        }
        if (result)
            return

        // The three lists share indices, so entry i of each describes the same picked item.
        val resultIntent = Intent()
        resultIntent.putParcelableArrayListExtra("key-select-uris", selectedUris)
        resultIntent.putStringArrayListExtra("key-select-paths", selectedPaths)
        resultIntent.putStringArrayListExtra("key-select-media-types", selectedMimeType)

        activity?.setResult(Activity.RESULT_OK, resultIntent)
        finishActivity()
    }

    /**
     * Asks for no transition animation, then finishes the host activity.
     */
    private fun finishActivity() {
        activity?.overridePendingTransition(0, 0)
        activity?.finish()
    }

    /**
     * Slides popupCard between -height and 0 while fading the card between 0 and 1 and the mask
     * between 0 and 0.9, running all three for 500 ms. For example, with a height of 600, showing
     * moves translationY from -600 to 0. The visibility changes and the idle flag depend on frames
     * that report the exact start or end value.
     */
    private fun animatePopup(show: Boolean) {
        val height: Int = popupCard.height
        val animatorY = ValueAnimator.ofFloat(if (show) -height.toFloat() else 0f, if (show) 0f else -height.toFloat())
        animatorY.addUpdateListener { animation ->
            val temp = animation.animatedValue as Float
            // Every frame marks the popup busy, and only the final frame of either direction marks
            // it idle again, so onClick ignores taps until then.
            isPopupIdle = false
            popupCard.translationY = temp
            // When showing, this matches the first frame and makes the card visible; when hiding,
            // it matches the last frame and removes the card from layout.
            if (temp == -height.toFloat()) {
                if (show) {
                    popupCard.visibility = View.VISIBLE
                } else {
                    popupCard.visibility = View.GONE
                }
            }

            if (show && temp == 0f) {
                isPopupIdle = true
            } else if (!show && temp == -height.toFloat()) {
                isPopupIdle = true
            }
        }

        val animatorAlpha = ValueAnimator.ofFloat(if (show) 0f else 1f, if (show) 1f else 0f)
        animatorAlpha.addUpdateListener { animation ->
            val temp = animation.animatedValue as Float
            popupCard.alpha = temp
        }

        val animatorMaskAlpha = ValueAnimator.ofFloat(if (show) 0f else 0.9f, if (show) 0.9f else 0f)
        animatorMaskAlpha.addUpdateListener { animation ->
            val temp = animation.animatedValue as Float
            popupMask.alpha = temp
            // Likewise, a value of 0 is the first frame when showing and the last frame when
            // hiding.
            if (temp == 0f) {
                if (show) {
                    popupMask.visibility = View.VISIBLE
                } else {
                    popupMask.visibility = View.GONE
                }
            }
        }
        animatorY.duration = 500
        animatorAlpha.duration = 500
        animatorMaskAlpha.duration = 500
        animatorY.start()
        animatorAlpha.start()
        animatorMaskAlpha.start()
    }

    /**
     * Closes the popup when the request matches the current type and album; otherwise it replaces
     * the child grid with one for the new type and album, then updates the popup titles.
     */
    private fun switchAlbumList(selectType: Int, item: AlbumItem?) {
        if (this.selectType == selectType) {
            // With no album chosen yet, an album of albumType 6 is only recorded and the popup
            // closed, without replacing the grid.
            if (selectedAlbum == null && item != null && item.albumType == 6) {
                selectedAlbum = item
                isPopupVisible = false
                animatePopup(false)
                return
            }
            // && binds tighter than ||, so this reads as (both null) or (both non-null with equal
            // albumType). For example, tapping the already open album just closes the popup.
            if (item == null && selectedAlbum == null || item != null && selectedAlbum != null && item.albumType == selectedAlbum!!.albumType) {
                isPopupVisible = false
                animatePopup(false)
                return
            }
        }
        if (isPopupVisible) {
            isPopupVisible = false
            popupText.isSelected = false
            popupSingleText.isSelected = false
            animatePopup(false)
        }
        this.selectType = selectType
        // Empties the outgoing grid's media LiveData before the new fragment replaces it.
        listFragment.viewModel2.mediaLiveData.value = null
        // The new grid always starts empty of picks; selectedItems itself is kept.
        listFragment = AlbumMediaFragment.newInstance(selectType, item, maxPicked)
        val fManager = childFragmentManager
        val fTransaction = fManager.beginTransaction()
        fTransaction.setCustomAnimations(R.anim.abc_grow_fade_in_from_bottom, R.anim.abc_fade_out, R.anim.abc_fade_in, R.anim.abc_shrink_fade_out_from_bottom)
        fTransaction.replace(R.id.cgallery_select_content, listFragment)
        fTransaction.commit()

        // Titles and selectedAlbum change only for a real album while the fragment is attached; a
        // null item leaves the old title in place.
        context?.let { c ->
            item?.let { temp ->
                selectedAlbum = temp
                popupText.isSelected = false
                popupText.text = temp.getTitle(c)
                popupSingleText.text = temp.getTitle(c)
                popupSingleText.isSelected = false
                isPopupVisible = false
                animatePopup(false)
            }
        }
    }

    /**
     * backgroundType 1 selects the black layout, and any other value selects the white one. The
     * views are bound here, so every lateinit view is usable from onViewCreated on.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layoutId = if (backgroundType == 1) {
            R.layout.cgallery_activity_select_black_bg
        } else R.layout.cgallery_activity_select_white_bg

        return inflater.inflate(layoutId, container, false).apply {
            closeButton = findViewById(R.id.cgallery_select_close)
            multiTips = findViewById(R.id.cgallery_select_multi_tips)
            multiNextButton = findViewById(R.id.cgallery_select_multi_next)
            selectedRecycler = findViewById(R.id.cgallery_select_picked_list)
            topLayout = findViewById(R.id.cgallery_select_top_bar)
            videoText = findViewById(R.id.cgallery_select_video_txt)
            photoText = findViewById(R.id.cgallery_select_photo_txt)
            popupText = findViewById(R.id.cgallery_select_popup_txt)
            popupSingleText = findViewById(R.id.cgallery_select_popup_txt_single)
            multiLayout = findViewById(R.id.cgallery_select_multi_layout)
            popupMask = findViewById(R.id.cgallery_select_popup_mask)
            popupCard = findViewById(R.id.cgallery_select_popup_card)
            popupList = findViewById(R.id.cgallery_select_popup_list)
        }
    }

    /**
     * The strip manager is built vertical and then switched, so it ends up horizontal.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        selectedRecycler.layoutManager = layoutManager
        selectedRecycler.adapter = pickedAdapter
        val interpolator = OvershootInterpolator(1f)
        selectedRecycler.itemAnimator = InterpolatedAnimBase(interpolator)
        popupList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)

        itemTouchHelper.attachToRecyclerView(selectedRecycler)
        // The first grid shows mediaType with no album chosen.
        listFragment = AlbumMediaFragment.newInstance(mediaType, null, maxPicked)
        val fManager = childFragmentManager
        val fTransaction = fManager.beginTransaction()
        fTransaction.replace(R.id.cgallery_select_content, listFragment)
        fTransaction.commit()

        popupText.setOnClickListener(this)
        popupSingleText.setOnClickListener(this)
        multiNextButton.setOnClickListener(this)
        popupMask.setOnClickListener(this)
        closeButton.setOnClickListener(this)

        multiTips.isSelected = true
        // The picked strip and confirm area appear only when more than one item may be picked;
        // with a single pick, selectItem confirms at once.
        if (maxPicked > 1) {
            multiLayout.visibility = View.VISIBLE
        }

        // With mediaType 0, both tabs are wired and video starts selected; other types hide the
        // tab bar and show the single popup label.
        if (mediaType == 0) {
            videoText.isSelected = true
            videoText.setOnClickListener(this)
            photoText.setOnClickListener(this)
        } else {
            topLayout.visibility = View.GONE
            popupSingleText.visibility = View.VISIBLE
        }
        updateMultiTips()
        // Each emission replaces the album list in place, because the adapter holds the albums
        // list.
        viewModel.popAlbumLiveData.observe(viewLifecycleOwner, object : Observer<List<AlbumItem>> {
            override fun onChanged(t: List<AlbumItem>) {
                hasAlbums = t.isNotEmpty()
                if (albumAdapter == null) {
                    albumAdapter = PopupAlbumAdapter(albums, albumClickListener, backgroundType, mediaType)
                    popupList.adapter = albumAdapter
                }
                albums.clear()
                albums.addAll(t)
                albumAdapter!!.notifyDataSetChanged()
                if (isFirstAlbumLoad) {
                    isFirstAlbumLoad = false
                    // 首次加载后收起弹窗
                    popupList.post { animatePopup(false) }
                }
            }
        })
        loadAlbum()
    }

    /**
     * Recomputes the tip text, the confirm button's enabled state and its label from
     * pickedAdapter.itemCount.
     */
    private fun updateMultiTips() {
        val size = pickedAdapter.itemCount
        if (size > 0) {
            // For example, 3 picked with a maximum of 9 formats the count string with 3 and 9 and
            // then appends the reorder hint.
            multiTips.text = Html.fromHtml(
                when (backgroundType) {
                    0 ->
                        "${getString(R.string.cgallery_select_multi_tips_select_white_bg, size, maxPicked)} " +
                                getString(R.string.other_project_swap_order_hint)
                    1 ->
                        "${getString(R.string.cgallery_select_multi_tips_select_black_bg, size, maxPicked)} " +
                                getString(R.string.other_project_swap_order_hint)
                    else -> {
                        null
                    }
                }
            )
        } else {
            when (mediaType) {
                0 -> {
                    multiTips.setText(R.string.cgallery_select_multi_tips_no_select)
                }
                1 -> {
                    if (isCollage) {
                        multiTips.setText(R.string.cgallery_select_multi_tips_image)
                    } else {
                        multiTips.setText(R.string.cgallery_select_multi_tips_image)
                    }
                }
                2 -> {
                    multiTips.setText(R.string.cgallery_select_multi_tips_video)
                }
            }
        }
        // Collage mode needs at least 2 items regardless of minPicked; otherwise minPicked
        // applies. For example, a collage with 1 item keeps the button disabled.
        if (!isCollage && size >= minPicked || isCollage && size >= 2) {
            multiNextButton.isSelected = true
            multiNextButton.isEnabled = true

        } else {
            multiNextButton.isSelected = false
            multiNextButton.isEnabled = false
        }

        if (size > 0) {
            multiNextButton.text = "${getString(R.string.cgallery_next)} (${size})"
        } else {
            multiNextButton.text = getString(R.string.cgallery_next)
        }
    }

    /**
     * Called by the grid when an item is tapped on. A video whose longer side is at least 3840 is
     * rejected when videoContains4k is false, for example 3840x2160, and the grid's check is
     * undone.
     */
    override fun selectItem(mediaItem: MediaItem) {
        if (!videoContains4k && mediaItem is VideoItem && max(mediaItem.width, mediaItem.height) >= 3840) {
            Toast.makeText(requireContext(), R.string.cgallery_all_pick_toast_video_failed, Toast.LENGTH_SHORT).show()
            listFragment.deselectItem(mediaItem)
            return
        }
        // A single-pick picker confirms immediately. Otherwise an item is added only below
        // maxPicked, and at the limit nothing changes here.
        if (maxPicked == 1) {
            pickedAdapter.addMedia(mediaItem)
            confirmSelection()
        } else if (selectedItems.size < maxPicked) {
            pickedAdapter.addMedia(mediaItem)
            updateMultiTips()
            layoutManager.scrollToPosition(pickedAdapter.itemCount - 1)
        }
    }

    /**
     * Looks the item up by equality; an item that is not in selectedItems causes no change, and
     * the grid is not told either.
     */
    override fun deselectItem(mediaItem: MediaItem) {
        val pos = selectedItems.indexOf(mediaItem)
        if (pos >= 0) {
            if (pos in 0 until pickedAdapter.mediaList.size) {
                pickedAdapter.mediaList.removeAt(pos)
                pickedAdapter.notifyItemRangeRemoved(pos, 1)
                val count = pickedAdapter.itemCount
                // Rebinds from pos through the end, so rows that shifted left after the removal
                // are redrawn.
                pickedAdapter.notifyItemRangeChanged(pos, count, null)
            }
            updateMultiTips()
            listFragment.deselectItem(mediaItem)
        }
    }

    /**
     * Runs in viewModelScope, so the query is tied to the activity's view model rather than to
     * this fragment's view.
     */
    private fun loadAlbum() {
        val type = mediaType
        // Loads only while the repository is not loading (its end posts MemoryUpdatedEvent), and
        // always for mediaType rather than the current selectType.
        if (!viewModel.repository.isLoading) {
            viewModel.viewModelScope.launch { viewModel.popAlbumListCoroutine(type) }
        }
    }

    /**
     * Delivered on the main thread; each repository update triggers a reload of the album list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(event: MemoryUpdatedEvent) {
        loadAlbum()
    }
}
