/*
 * Shows the action bar under one media item in a detail screen and turns taps into calls on a
 * ClickCallback supplied by the host. Assigning mediaItem sets the favorite highlight and decides
 * which of the seven action slots are visible. There are three cases: the item is a file, it uses
 * an alternate path, or it is ordinary media. The file case reads mDataSourceSize inside the
 * setter, so that count has to be set before the item is assigned. Taps on the slot layouts reach
 * onClick, which either calls the callback at once or first shows a themed confirmation dialog.
 * The More slot opens a popup menu whose choices come back through onMenuItemClick.
 */
package com.fenvaro.photos.gallery.common.widget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import app.security.prefs.PasswordStore
import app.storage.files.StorageDirs
import app.gallery.util.ThemeManager

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.data.bean.VideoItem

import gallery.photo.albums.collage.R

class BottomControlBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener, PopupMenu.OnMenuItemClickListener {
    private val btnShare: View
    private val btnEdit: View
    private val btnFavorite: View
    private val btnDelete: View
    private val btnRecovery : View
    private val btnDecryption : View
    private val btnMore: View

    private val layoutShare: LinearLayout
    private val layoutEdit: LinearLayout
    private val layoutFavorite: LinearLayout
    private val layoutDelete: LinearLayout
    private val layoutRecovery : LinearLayout
    private val layoutDecryption : LinearLayout
    private val layoutMore: LinearLayout

    /**
     * Receives every action from this bar; while it is null, taps still show the dialogs but
     * nothing happens after confirmation.
     */
    var mBottomBarClickCallback: ClickCallback? = null
        set(value) {
            field = value
        }
    /**
     * A null assignment changes nothing, so the slots keep whatever visibility the previous item
     * gave them.
     */
    var mediaItem: MediaItem? = null
        set(value) {
            field = value
            value?.let {
                btnFavorite.isSelected = it.favorite == true

                //如果是文件显示删除,解密和更多其他设置隐藏
                if (it.isFile) {
                    // File case: More is shown only when there are at least two items, so a data
                    // source of 1 hides it.
                    layoutShare.visibility = GONE
                    layoutFavorite.visibility = GONE
                    layoutEdit.visibility = GONE
                    layoutDelete.visibility = VISIBLE
                    layoutRecovery.visibility = GONE
                    layoutDecryption.visibility = VISIBLE
                    layoutMore.visibility = if (mDataSourceSize >= 2) {
                        VISIBLE
                    } else {
                        GONE
                    }
                } else if (it.usesAlternatePath) {
                    // Alternate-path items offer only Delete and Recovery, and the delete dialog
                    // for them warns that removal is permanent.
                    layoutShare.visibility = GONE
                    layoutFavorite.visibility = GONE
                    layoutEdit.visibility = GONE
                    layoutDelete.visibility = VISIBLE
                    layoutRecovery.visibility = VISIBLE
                    layoutDecryption.visibility = GONE
                    layoutMore.visibility = GONE
                } else {
                    // Ordinary media shows the five regular actions and hides Recovery and
                    // Decryption.
                    layoutShare.visibility = VISIBLE
                    layoutFavorite.visibility = VISIBLE
                    layoutEdit.visibility = VISIBLE
                    layoutDelete.visibility = VISIBLE
                    layoutRecovery.visibility = GONE
                    layoutDecryption.visibility = GONE
                    layoutMore.visibility = VISIBLE
                }
            }

        }
    /**
     * Count of items in the surrounding data source; it is read when mediaItem is assigned and
     * each time the More menu opens, and it gates More for files and the slideshow entry.
     */
    var mDataSourceSize: Int = 0
    /**
     * In simple mode, delete always asks for confirmation and can offer the recycle-bin checkbox,
     * and the More menu drops move-to-private.
     */
    var mIsSimpleMode: Boolean = false
    /**
     * Passed to onDelete; it starts as true and keeps the last checkbox value from a simple-mode
     * delete dialog for all later deletes.
     */
    private var moveToRecycleBin: Boolean = true
    /**
     * When false, the More menu hides move-to-private for ordinary media.
     */
    var mContainPrivate: Boolean = true

    init {
        // The layout is attached to this view, so every findViewById below searches the inflated
        // children.
        LayoutInflater.from(context).inflate(R.layout.cgallery_layout_bottom_control_bar, this, true)
        btnShare = findViewById(R.id.cgallery_detail_share)
        // Enabling is posted instead of done inline, so these three buttons become enabled only on
        // a later main-thread pass.
        btnShare.post {
            btnShare.isEnabled = true
        }
        btnEdit = findViewById(R.id.cgallery_detail_edit)
        btnFavorite = findViewById(R.id.cgallery_detail_favorite)
        btnFavorite.post {
            btnFavorite.isEnabled = true
        }
        btnDelete = findViewById(R.id.cgallery_detail_delete)
        btnDelete.post {
            btnDelete.isEnabled = true
        }
        btnRecovery = findViewById(R.id.cgallery_detail_recovery)
        btnDecryption = findViewById(R.id.cgallery_detail_decryption)
        btnMore = findViewById(R.id.cgallery_detail_more)

        layoutShare = findViewById(R.id.layout_cgallery_detail_share)
        layoutEdit = findViewById(R.id.layout_cgallery_detail_edit)
        layoutFavorite = findViewById(R.id.layout_cgallery_detail_favorite)
        layoutDelete = findViewById(R.id.layout_cgallery_detail_delete)
        layoutRecovery = findViewById(R.id.layout_cgallery_detail_recovery)
        layoutDecryption = findViewById(R.id.layout_cgallery_detail_decryption)
        layoutMore = findViewById(R.id.layout_cgallery_detail_more)

        // Listeners go on the wrapping layouts, not on the buttons, so onClick has to match the
        // layout ids.
        layoutShare.setOnClickListener(this)
        layoutEdit.setOnClickListener(this)
        layoutFavorite.setOnClickListener(this)
        layoutDelete.setOnClickListener(this)
        layoutRecovery.setOnClickListener(this)
        layoutDecryption.setOnClickListener(this)
        layoutMore.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Because of this early return, every branch below and showBottomMoreMenu can use
        // mediaItem!! safely.
        if (v == null || mediaItem == null) return
        val isDarkTheme = ThemeManager.getInstance(v.context).isDarkTheme
        when (v.id) {
            R.id.layout_cgallery_detail_share -> {
                // The item is sent as a provider URI with its own MIME type, and the system
                // chooser lets the user pick the target app.
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.putExtra(
                    Intent.EXTRA_STREAM,
                    mediaItem?.getProviderUri(context)
                )
                shareIntent.type = mediaItem?.mimeType
                context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.cgallery_share)))
                mBottomBarClickCallback?.onShare()
            }
            R.id.layout_cgallery_detail_edit -> mBottomBarClickCallback?.onEdit()
            R.id.layout_cgallery_detail_favorite -> {
                // Only the highlight is flipped here; the item's favorite field stays as it is.
                val tmpFavorite = !mediaItem!!.favorite
                btnFavorite.isSelected = tmpFavorite
                mBottomBarClickCallback?.onFavorite()
            }
            R.id.layout_cgallery_detail_delete -> {
                // On scoped storage a normal item in normal mode is handed over without a dialog,
                // using the current moveToRecycleBin value.
                if (StorageDirs.isScopedStorage() && !mediaItem!!.usesAlternatePath && !mIsSimpleMode) {
                    mBottomBarClickCallback?.onDelete(moveToRecycleBin)
                } else {
                    val builder = MaterialAlertDialogBuilder(
                        context,
                        if (isDarkTheme) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark
                        else R.style.cgallery_MaterialComponents_MaterialAlertDialog
                    ).apply {
                        if (mediaItem!!.usesAlternatePath) {
                            setMessage(R.string.cgallery_if_deleteItPermanently)
                        } else {
                            setMessage(R.string.cgallery_if_deleteIt)
                        }
                        setNegativeButton(R.string.cgallery_cancel, null)
                        setPositiveButton(R.string.cgallery_delete) { _, _ ->
                            mBottomBarClickCallback?.onDelete(moveToRecycleBin)
                        }
                    }
                    // For a normal item in simple mode, the plain message is replaced by a custom
                    // view with a recycle-bin checkbox.
                    var customTitleView: View? = null
                    if (mIsSimpleMode && !mediaItem!!.usesAlternatePath) {
                        builder.setMessage(null)
                        customTitleView = LayoutInflater.from(context).inflate(R.layout.cgallery_delete_throw_recyclebin_layout, null).apply {
                            val title = findViewById<TextView>(R.id.delete_title)
                            val detail = findViewById<TextView>(R.id.delete_detail)
                            val color = ContextCompat.getColor(
                                title.context!!,
                                if (isDarkTheme) R.color.dark_dialog_delete_title else R.color.dialog_delete_title
                            )
                            title.setTextColor(color)
                            detail.setTextColor(color)
                            val deleteCheck = findViewById<CheckBox>(R.id.delete_check)
                            // Resetting from the checkbox's initial state keeps an earlier
                            // dialog's choice from carrying over unseen, and the positive button
                            // reads the field only when it is pressed.
                            moveToRecycleBin = deleteCheck.isChecked
                            deleteCheck.setOnCheckedChangeListener { _, isChecked ->
                                moveToRecycleBin = isChecked
                            }
                        }
                    }
                    // The custom view is set on the built dialog before show, so it takes the
                    // place of the message cleared above.
                    val deleteDialog = builder.create()
                    deleteDialog.apply {
                        customTitleView?.let {
                            setView(it)
                        }
                    }.show()
                }
            }
            R.id.layout_cgallery_detail_recovery -> {
                // Recovery needs confirmation only when storage is not scoped.
                if (StorageDirs.isScopedStorage()) {
                    mBottomBarClickCallback?.onRecover()
                } else {
                    MaterialAlertDialogBuilder(
                        context,
                        if (isDarkTheme) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark
                        else R.style.cgallery_MaterialComponents_MaterialAlertDialog
                    ).apply {
                        setMessage(R.string.cgallery_if_recoverIt)
                        setNegativeButton(R.string.cgallery_cancel, null)
                        setPositiveButton(R.string.cgallery_ok) { _, _ ->
                            mBottomBarClickCallback?.onRecover()
                        }
                    }.create().show()
                }
            }
            R.id.layout_cgallery_detail_decryption -> {
                // Decryption always asks for confirmation before calling back.
                MaterialAlertDialogBuilder(
                    context,
                    if (isDarkTheme) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark
                    else R.style.cgallery_MaterialComponents_MaterialAlertDialog
                ).apply {
                    setMessage(R.string.cgallery_if_decryptionIt)
                    setNegativeButton(R.string.cgallery_cancel, null)
                    setPositiveButton(R.string.cgallery_ok) { _, _ ->
                        mBottomBarClickCallback?.onDecrypt()
                    }
                }.create().show()
            }
            R.id.layout_cgallery_detail_more -> {
                showBottomMoreMenu(v)
            }
        }
    }

    /**
     * Every branch returns false, and items not listed here are ignored.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        when (item?.itemId) {
            R.id.cgallery_detail_action_copy2Album -> {
                mBottomBarClickCallback?.onCopyToAlbum()
            }
            R.id.cgallery_detail_action_move2Album -> {
                mBottomBarClickCallback?.onMoveToAlbum()
            }
            R.id.cgallery_detail_action_move2Private -> {
                val isDarkTheme = ThemeManager.getInstance(btnMore.context).isDarkTheme
                val builder = MaterialAlertDialogBuilder(
                    context,
                    if (isDarkTheme) R.style.cgallery_MaterialComponents_MaterialAlertDialogDark
                    else R.style.cgallery_MaterialComponents_MaterialAlertDialog
                )
                val dialogView =
                    LayoutInflater.from(context).inflate(R.layout.dialog_move_private_title, null, false)
                val tipsGroup = dialogView.findViewById<ConstraintLayout>(R.id.move_private_tips)
                // The tips group is shown only on scoped storage when no password is stored, and
                // otherwise keeps the visibility set in its layout.
                if (StorageDirs.isScopedStorage() && PasswordStore.getInstance(context).password == null) {
                    tipsGroup.visibility = View.VISIBLE
                }
                builder.setCustomTitle(dialogView)

                builder.setNegativeButton(R.string.cgallery_cancel) { _, _ -> }
                builder.setPositiveButton(R.string.cgallery_move
                ) { _, _ ->
                    mBottomBarClickCallback?.onMoveToPrivate()
                }
                val dialog = builder.create()
                dialog.show()
            }
            R.id.cgallery_detail_action_setAsWallpaper -> {
                mBottomBarClickCallback?.onSetAsWallpaper()
            }
            R.id.cgallery_detail_action_slideShow -> mBottomBarClickCallback?.onSlideShow()
        }
        return false
    }

    /**
     * Opens the themed More popup, picks one of two menu resources for the current item, and
     * routes choices back to onMenuItemClick.
     */
    private fun showBottomMoreMenu(anchor: View) {
        val wrapper = context?.let {
            val id = if (ThemeManager.getInstance(it).isDarkTheme) {
                R.style.PopupMenuStyleDark
            } else {
                R.style.PopupMenuStyle
            }
            ContextThemeWrapper(it, id)
        } ?: return
        val popupMenu = PopupMenu(wrapper, anchor).apply {
            // Alternate-path items and files get the simple menu, and all other media get the full
            // bottom menu.
            val menu = if (mediaItem!!.usesAlternatePath || mediaItem!!.isFile) {
                inflate(R.menu.cgallery_menu_detail_toolbar_simple)
                this.menu
            } else {
                inflate(R.menu.cgallery_menu_detail_bottom_more)
                val menu = this.menu
                if (mediaItem is VideoItem) {
                    //视频不设置壁纸
                    menu.findItem(R.id.cgallery_detail_action_setAsWallpaper).isVisible = false
                }
                if (mIsSimpleMode || !mContainPrivate) {
                    menu.findItem(R.id.cgallery_detail_action_move2Private).isVisible =
                        false
                }
                menu
            }
            // Both menu resources must define the slideshow item, since findItem is dereferenced
            // without a null check; it is shown only for two or more items.
            menu.findItem(R.id.cgallery_detail_action_slideShow).isVisible = mDataSourceSize >= 2
            setOnMenuItemClickListener(this@BottomControlBar)
        }
        popupMenu.show()
    }

    /**
     * Implemented by the host to perform each action; this bar only shows UI and asks for
     * confirmation.
     */
    interface ClickCallback {
        fun onShare()
        fun onEdit()
        fun onFavorite()
        fun onDelete(moveToRecycleBin: Boolean)
        fun onRecover()
        fun onDecrypt()
        fun onCopyToAlbum()
        fun onMoveToAlbum()
        fun onMoveToPrivate()
        fun onSetAsWallpaper()
        fun onSlideShow()
    }
}
