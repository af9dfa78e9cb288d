/*
 * Bottom action bar for multi-selection with delete, edit, share, rename, favorite and more
 * buttons. Each button has a label view whose enabled and selected states are kept in step with
 * it. updateForSelection enables actions from the mix of image and video items selected, and
 * updateForCount applies count-only rules for rename and delete. updateVisibility switches between
 * a rename-only layout and the full set. Taps go to an ActionCallback, and hiding the bar disables
 * several actions.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.gallery.util.ThemeManager
import com.fenvaro.photos.gallery.data.bean.ImageItem
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem
import gallery.photo.albums.collage.R

/**
 * 多选底部操作控制View
 */
class SelectedControllerView : LinearLayout, View.OnClickListener {

    private val deleteButton: LinearLayout
    private val editButton: LinearLayout
    private val shareButton: LinearLayout
    private val renameButton: LinearLayout
    private val favoriteButton: LinearLayout
    private val moreButton: LinearLayout
    private val deleteLabel: View
    private val editLabel: View
    private val shareLabel: View
    private val renameLabel: View
    private val favoriteLabel: View
    private val moreLabel: View

    /**
     * Whether the selection counts as all favorites. It is recomputed by updateForSelection and
     * flipped by the favorite tap, and it decides both the favorite button's selected state and
     * the value sent to onFavoriteChanged.
     */
    private var favorited = true

    var mCallback: ActionCallback? = null

    /**
     * Stays false until every view field has been looked up, so onVisibilityChanged does nothing
     * for calls that arrive earlier.
     */
    private var initialized = false
    /**
     * Hides the edit button when true. updateVisibility also writes editButton's visibility, so
     * whichever of the two runs last decides it.
     */
    var mIsSimpleMode = false
        set(simpleMode) {
            field = simpleMode
            if (simpleMode) {
                editButton.visibility = GONE
            } else {
                editButton.visibility = VISIBLE
            }
        }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val root = LayoutInflater.from(context)
            .inflate(R.layout.cgallery_selected_controller, this, true)
        root.setBackgroundResource(if (ThemeManager.getInstance(context).isDarkTheme) R.color.dark_select_controll_bg else R.color.select_controll_bg)
        deleteButton = findViewById(R.id.cgallery_selected_bottom_delete)
        editButton = findViewById(R.id.cgallery_selected_bottom_edit)
        shareButton = findViewById(R.id.cgallery_selected_bottom_share)
        renameButton = findViewById(R.id.cgallery_selected_bottom_rename)
        favoriteButton = findViewById(R.id.cgallery_selected_bottom_favorite)
        moreButton = findViewById(R.id.cgallery_selected_botttom_more)
        deleteLabel = findViewById(R.id.tv_cgallery_selected_bottom_delete)
        editLabel = findViewById(R.id.tv_cgallery_selected_bottom_edit)
        shareLabel = findViewById(R.id.tv_cgallery_selected_bottom_share)
        renameLabel = findViewById(R.id.tv_cgallery_selected_bottom_rename)
        favoriteLabel = findViewById(R.id.tv_cgallery_selected_bottom_favorite)
        moreLabel = findViewById(R.id.tv_cgallery_selected_botttom_more)

        deleteButton.setOnClickListener(this)
        editButton.setOnClickListener(this)
        shareButton.setOnClickListener(this)
        renameButton.setOnClickListener(this)
        favoriteButton.setOnClickListener(this)
        moreButton.setOnClickListener(this)

        initialized = true
    }

    /**
     * True shows only rename; false shows share, edit, favorite and more and hides rename. Delete
     * is not touched in either case.
     */
    fun updateVisibility(visibleRename: Boolean) {
        if (visibleRename) {
            shareButton.visibility = GONE
            renameButton.visibility = VISIBLE
            editButton.visibility = GONE
            favoriteButton.visibility = GONE
            moreButton.visibility = GONE
        } else {
            shareButton.visibility = VISIBLE
            renameButton.visibility = GONE
            editButton.visibility = VISIBLE
            favoriteButton.visibility = VISIBLE
            moreButton.visibility = VISIBLE
        }
    }

    /**
     * Null or empty input disables every action except rename and clears the favorite highlight.
     */
    fun updateForSelection(items: List<MediaItem>?) {
        if (items.isNullOrEmpty()) {
            shareButton.isEnabled = false
            editButton.isEnabled = false
            deleteButton.isEnabled = false
            favoriteButton.isEnabled = false
            favoriteButton.isSelected = false
            moreButton.isEnabled = false

            shareLabel.isEnabled = false
            editLabel.isEnabled = false
            deleteLabel.isEnabled = false
            favoriteLabel.isEnabled = false
            favoriteLabel.isSelected = false
            moreLabel.isEnabled = false

            return
        }

        deleteButton.isEnabled = true
        moreButton.isEnabled = true
        favoriteButton.isEnabled = true
        deleteLabel.isEnabled = true
        moreLabel.isEnabled = true
        favoriteLabel.isEnabled = true
        // Starts true and is cleared by any non-favorite item the loop examines. The loop stops as
        // soon as both an image and a video have been seen, since by then share and edit are
        // already known to be disabled.
        favorited = true
        var visibleImage = false
        var visibleVideo = false
        for (item in items) {
            if (!item.favorite) {
                favorited = false
            }
            if (item is ImageItem) {
                visibleImage = true
                if (visibleVideo) {
                    break
                }
            } else if (item is VideoItem) {
                visibleVideo = true
                if (visibleImage) {
                    break
                }
            }
        }
        favoriteButton.isSelected = favorited
        favoriteLabel.isSelected = favorited

        // Mixed images and videos disable share and edit. Otherwise share is on, and edit needs 2
        // to 9 items with no video: three images enable it, while one image or a video-only
        // selection does not. Items that are neither images nor videos set neither flag.
        if (visibleImage && visibleVideo) {
            shareButton.isEnabled = false
            editButton.isEnabled = false
            shareLabel.isEnabled = false
            editLabel.isEnabled = false
        } else {
            shareButton.isEnabled = true
            shareLabel.isEnabled = true
            val size = items.size
            // 选中2到9个图片且没有选中视频时才可编辑
            editButton.isEnabled = 2 <= size && 9 >= size && !visibleVideo
            editLabel.isEnabled = 2 <= size && 9 >= size && !visibleVideo
        }
    }

    /**
     * Rename needs exactly one item and delete at least one; updateForSelection also sets delete,
     * so the later call wins.
     */
    fun updateForCount(count: Int) {
        renameButton.isEnabled = 1 == count
        renameLabel.isEnabled = 1 == count
        deleteButton.isEnabled = count > 0
        deleteLabel.isEnabled = count > 0
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.cgallery_selected_bottom_delete -> mCallback?.onDelete()
            R.id.cgallery_selected_bottom_edit -> mCallback?.edit()
            R.id.cgallery_selected_bottom_share -> mCallback?.onShare()
            R.id.cgallery_selected_bottom_rename -> mCallback?.onRename()
            // Flips favorited and the highlight and reports the new value; with no callback set,
            // the tap changes nothing.
            R.id.cgallery_selected_bottom_favorite -> {
                mCallback?.run {
                    if (favorited) {
                        favorited = false
                        onFavoriteChanged(false)
                        favoriteButton.isSelected = false
                        favoriteLabel.isSelected = false
                    } else {
                        onFavoriteChanged(true)
                        favorited = true
                        favoriteButton.isSelected = true
                        favoriteLabel.isSelected = true
                    }
                }
            }

            R.id.cgallery_selected_botttom_more -> mCallback?.onMoreClick(moreButton)
        }
    }

    /**
     * Runs when this view or any ancestor changes visibility. Only GONE, not INVISIBLE, disables
     * delete, share and edit until updateForSelection or updateForCount sets them again. Favorite,
     * rename and more are left as they were.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        if (visibility == GONE && initialized) {
            deleteLabel.isEnabled = false
            shareLabel.isEnabled = false
            editLabel.isEnabled = false
            deleteButton.isEnabled = false
            shareButton.isEnabled = false
            editButton.isEnabled = false
        }
    }

    interface ActionCallback {
        fun onDelete()
        fun onShare()
        fun edit()
        fun onFavoriteChanged(favorite: Boolean)
        fun onRename()
        fun onMoreClick(v: View)
    }
}
