/*
 * Shows one of two views in a single container and saves the choice in the preferences of
 * PasswordStore: the timeline (PhotosFragment) when the value is 0, and the albums
 * (AlbumFragment2) otherwise. The toolbar menu offers only the item that leads to the other view.
 * EventBus events from the fragments show the selection bar and hide those items while in select
 * mode, and keep the selected count current. onCreate restores the saved view, registers for
 * events and schedules one data sync.
 */
package com.fenvaro.photos.gallery.ui.simple

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.events.ActivityReenterEvent
import app.events.SelectModeEvent
import app.events.SelectSizeChangeEvent
import app.gallery.picker2.HomeViewModel
import app.gallery.ui.immerseNavigationBar
import app.gallery.util.ThemeManager
import app.security.prefs.PasswordStore
import app.startup2.StartActivity
import app.album.home.AlbumFragment2
import c.a.a.a.b.photos.PhotosFragment
import c.a.a.a.b.simple.SelectedBarCallback
import com.fenvaro.photos.gallery.common.widget.SelectedBar
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.google.android.material.appbar.MaterialToolbar
import gallery.photo.albums.collage.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SimpleModeActivity : StartActivity() {
    companion object {
        // 0是时间线1是专辑
        val initialUi = 0
    }

    private lateinit var toolbar: MaterialToolbar
    private lateinit var selectBar: SelectedBar

    /**
     * Both fragments are built lazily by switchUi and reused on later switches, so each view keeps
     * its instance while the activity lives.
     */
    var timelineFragment: PhotosFragment? = null
    var albumsFragment: AlbumFragment2? = null
    /**
     * Holds 0 for the timeline and 1 for the albums. switchUi treats any value other than 0 as
     * albums.
     */
    var currentUi = 0
    private val viewModel by viewModels<HomeViewModel>()
    private var delayedRunPosted = false

    /**
     * Each call swaps the container with replace, so only one fragment is attached at a time. For
     * example, switchUi(1) creates albumsFragment if it is null, sets the albums title, stores 1
     * and then shows the timeline menu item.
     */
    fun switchUi(api: Int) {
        currentUi = api
        if (api == 0) {
            toolbar.title = getString(R.string.meme_photo)
            if (timelineFragment == null) {
                val args = Bundle()
                args.putBoolean("key-is-simple-mode", true)
                val fragment = PhotosFragment()
                fragment.arguments = args
                timelineFragment = fragment
            }
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, timelineFragment!!)
                    .commit()
        } else {
            if (albumsFragment == null) {
                val args = Bundle()
                args.putBoolean("key-is-simple-mode", true)
                albumsFragment = AlbumFragment2.newInstance(args)
            }
            toolbar.title = getString(R.string.albums)
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, albumsFragment!!)
                    .commit()
        }
        // The stored value is read back in onCreate, so the next launch reopens the last view.
        val editor = PasswordStore.getInstance(applicationContext).preferences.edit()
        editor.putInt("key_prefs_simple_current_ui", currentUi)
        editor.apply()
        updateToolbarMenu()
    }

    fun updateToolbarMenu() {
        if (currentUi == 0) {
            toolbar.menu.findItem(R.id.cgallery_action_album).isVisible = true
            toolbar.menu.findItem(R.id.cgallery_action_timeline).isVisible = false
        } else {
            toolbar.menu.findItem(R.id.cgallery_action_album).isVisible = false
            toolbar.menu.findItem(R.id.cgallery_action_timeline).isVisible = true
        }
    }

    /**
     * Passes the MediaItem returned from a shared-element transition, with its source fragment
     * tag, to subscribers. The extras class loader is set first so that the parcelable can be
     * unmarshalled.
     */
    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            data.setExtrasClassLoader(MediaItem::class.java.classLoader)
            val currentMediaItem = data.getParcelableExtra<MediaItem>("key-result-shared")
            val fromFragmentTag = data.getStringExtra("args-from-fragment")
            if (currentMediaItem != null) {
                EventBus.getDefault().post(ActivityReenterEvent(currentMediaItem, fromFragmentTag))
            }
        }
        super.onActivityReenter(resultCode, data)
    }

    /**
     * Back first leaves select mode, but only in the fragment that is on screen. It finishes the
     * activity only when neither visible fragment is selecting.
     */
    override fun onBackPressed() {
        timelineFragment?.let {
            if (currentUi == 0 && it.isSelectMode()) {
                it.exitSelectionMode()
                return
            }
        }
        albumsFragment?.let {
            if (currentUi == 1 && it.isSelectMode()) {
                it.exitSelectMode()
                return
            }
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simple_mode)
        immerseNavigationBar(nightMode)
        toolbar = findViewById(R.id.toolbar)
        val backgroundRes = if (nightMode) R.color.dark_cgallery_white else R.color.cgallery_white
        toolbar.setBackgroundResource(backgroundRes)
        selectBar = findViewById(R.id.select_bar)
        selectBar.setBackgroundResource(backgroundRes)
        toolbar.setNavigationIcon(
                if (nightMode) R.mipmap.common_btn_back_black_dark else R.mipmap.common_btn_back_black
        )
        toolbar.setNavigationOnClickListener {
            finish()
        }
        ThemeManager.getInstance(this).let {
            toolbar.setTitleTextColor(
                    ContextCompat.getColor(
                            this,
                            if (it.isDarkTheme) R.color.dark_search_text_title else R.color.search_text_title
                    )
            )
        }
        toolbar.setTitleTextAppearance(this, R.style.CGalleryTheme_Toolbar_BigTitleText)
        toolbar.inflateMenu(R.menu.cgallery_menu_main_toolbar_simple)
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.cgallery_action_timeline -> {
                    // initialUi is 0, so this item always shows the timeline.
                    switchUi(initialUi)
                }
                R.id.cgallery_action_album -> {
                    switchUi(1)
                }
            }
            return@setOnMenuItemClickListener true
        }
        selectBar.selectCallback = SelectedBarCallback(this)
        // With no saved value, the timeline (initialUi) is shown.
        currentUi = PasswordStore.getInstance(applicationContext)
                .preferences.getInt("key_prefs_simple_current_ui", initialUi)
        val tempUi = currentUi
        // After recreation both references are null, so switchUi builds fresh fragments and
        // replaces whatever the fragment manager put back in the container.
        if (savedInstanceState != null) {
            timelineFragment = null
            albumsFragment = null
        }
        switchUi(tempUi)
        // Registered here and unregistered in onDestroy, so the two @Subscribe methods only run
        // while the activity exists.
        EventBus.getDefault().register(this)
        // The flag starts false for each new instance, so each creation posts the sync once. It
        // runs on the toolbar's handler 3000 ms later.
        if (!delayedRunPosted) {
            delayedRunPosted = true
            toolbar.postDelayed({
                viewModel.syncData()
            }, 3000)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectModeChangeEvent(event: SelectModeEvent) {
        // In select mode both switch items are hidden, so the view cannot change while a selection
        // is open. On exit, updateToolbarMenu restores the item that matches currentUi.
        if (event.inSelectMode) {
            selectBar.visibility = View.VISIBLE
            toolbar.menu.findItem(R.id.cgallery_action_timeline).isVisible = false
            toolbar.menu.findItem(R.id.cgallery_action_album).isVisible = false
        } else {
            selectBar.visibility = View.GONE
            updateToolbarMenu()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectSizeChangeEvent(event: SelectSizeChangeEvent) {
        selectBar.setSelectCount(event.size)
        // Select-all is shown as selected only when the count equals the total. For example, 5 of
        // 5 marks it, while 4 of 5 clears it.
        selectBar.selectAllView.isSelected = event.size == event.totalSize
    }
}
