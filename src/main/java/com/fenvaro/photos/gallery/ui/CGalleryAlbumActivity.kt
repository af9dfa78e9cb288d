/*
 * Hosts the album list fragment under a toolbar that has search and gift actions, plus a banner ad
 * and a separate selection bar. The fragment drives selection through EventBus. SelectModeEvent
 * swaps the toolbar for the selection bar, and SelectSizeChangeEvent updates the count and the
 * select-all state. The selection bar's buttons call back into the fragment. Events arrive only
 * between onStart and onStop. A search tap adds the search fragment at once, or, when an
 * interstitial is shown first, leaves that to onResume through searchPending.
 */
package com.fenvaro.photos.gallery.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import app.album.home.AlbumFragment2
import app.events.ActivityReenterEvent
import app.events.SelectModeEvent
import app.events.SelectSizeChangeEvent
import app.gallery.ui.addFragmentInActivity
import app.gallery.ui.immerseNavigationBar
import app.search.ui.SearchFragment
import app.startup2.StartActivity
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.google.android.gms.ads.AdView
import gallery.photo.albums.collage.R
import app.promo.core.ads.AdUtils
import app.promo.core.ads.CalroNia
import app.startup.ShopHostFragment
import app.splash.consent.ConsentChecker
import app.splash.ad.AdSplashManager
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CGalleryAlbumActivity : StartActivity(), View.OnClickListener, ShopHostFragment {
    private lateinit var mToolbar: Toolbar
    private lateinit var mSelectLayout: RelativeLayout
    private lateinit var mSelectTitle: AppCompatTextView
    private lateinit var mSelectAllBtn: AppCompatImageView
    private lateinit var mBannerAdLayout: FrameLayout
    private var adView: AdView? = null
    /**
     * Mirrors the last SelectModeEvent and decides what back presses and size events do.
     */
    private var selectMode = false
    private lateinit var mAlbumFragment: AlbumFragment2
    /**
     * Set when an interstitial covers the activity; onResume consumes it and clears it.
     */
    private var searchPending = false



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_album)
        mBannerAdLayout = findViewById(R.id.main_bannerAd)
        AdUtils.registerAdListener(this, this)
        // The returned banner view is kept so that onDestroy can release it; it may be null.
        adView = AdSplashManager.getInstance().loadBannerAd(applicationContext, mBannerAdLayout)
        immerseNavigationBar(nightMode)

        mToolbar = findViewById(R.id.cagllery_album_toolbar)
        mToolbar.setNavigationIcon(if (nightMode) R.mipmap.common_btn_back_black_dark
        else R.mipmap.common_btn_back_black)
        mToolbar.setTitleTextColor(ContextCompat.getColor(this, if (nightMode) R.color.dark_fragment_media_title
        else R.color.fragment_media_title))
        mToolbar.menu.findItem(R.id.cgallery_action_search).apply {
            if (nightMode) setIcon(R.drawable.cgallery_btn_search_dark)
            else setIcon(R.drawable.cgallery_btn_search)
        }
        mToolbar.setNavigationOnClickListener {
            finish()
        }
        mToolbar.setOnMenuItemClickListener { item ->
            when(item?.itemId) {
                R.id.cgallery_action_search -> {
                    // When an interstitial is shown, the search fragment is not added now. onResume
                    // adds it once the activity is back in the foreground.
                    searchPending = AdSplashManager.getInstance().showInterstitialAd()
                    if (!searchPending) showAlbumFragment()
                    true
                }
                else -> {
                    false
                }
            }
        }

        val giftViewItem = mToolbar.menu.findItem(R.id.cgallery_action_gift_view)
        val giftSwitchView = giftViewItem.actionView as GiftSwitchView
        // The gift action is bound and registered only after consent; otherwise its view is hidden
        // but stays in the menu.
        val showGift = ConsentChecker.isConsentGiven()
        if (showGift) {
            AdUtils.bindGiftView(this, giftSwitchView)
        } else {
            giftSwitchView.visibility = View.GONE
        }

        val intent = intent
        if (showGift) GiftViewRegistry.register(giftSwitchView)
        mSelectLayout = findViewById(R.id.select_layout)
        mSelectTitle = findViewById(R.id.select_title)
        mSelectAllBtn = findViewById(R.id.select_all)
        mSelectAllBtn.setOnClickListener(this)

        val toolBarBg = if (nightMode) R.color.dark_activity_album_toolbar else R.color.activity_album_toolbar
        mToolbar.setBackgroundResource(toolBarBg)
        mSelectLayout.setBackgroundResource(toolBarBg)

        findViewById<AppCompatImageView>(R.id.select_cancel).setOnClickListener(this)
        // The album fragment gets this activity's intent extras. It is kept in a field so the
        // selection bar buttons can call it.
        mAlbumFragment = AlbumFragment2.newInstance(intent.extras)
        addFragmentInActivity(mAlbumFragment, R.id.cgallery_album_container, AlbumFragment2::class.simpleName, false)
        val cancelIcon = if (nightMode) R.drawable.gallery3_select_cancel_dark else R.drawable.gallery3_select_cancel
        findViewById<AppCompatImageView>(R.id.select_cancel).apply {
            setImageResource(cancelIcon)
        }
        val selectTitleColor = if (nightMode) R.color.dark_select_title_color else R.color.select_title_color
        mSelectTitle.apply {
            setTextColor(ContextCompat.getColor(this@CGalleryAlbumActivity, selectTitleColor))
        }
        mSelectAllBtn.apply {
            setImageResource(if (nightMode) R.drawable.gallery3_select_all_dark else R.drawable.gallery3_select_all)
        }
    }

    /**
     * Adds the search fragment, built from the same intent extras, into the child container.
     */
    private fun showAlbumFragment() {
        addFragmentInActivity(SearchFragment.newInstance(intent.extras),
                R.id.child_fragment_container, AlbumFragment2::class.simpleName)
    }

    override fun onActivityReenter(resultCode: Int, data: Intent?) {

        // Only a successful return that carries data is handled; the super call runs in every
        // case.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // Sets the class loader so the MediaItem parcelable in the extras can be unmarshalled.
            data.setExtrasClassLoader(MediaItem::class.java.classLoader)
            val result = data.getParcelableExtra<MediaItem>("key-result-shared")
            val fromFragment = data.getStringExtra("args-from-fragment")
            // The event is posted only when a result item exists; fromFragment may be null.
            if (result != null) {
                EventBus.getDefault().post(ActivityReenterEvent(result, fromFragment))
            }
        }
        super.onActivityReenter(resultCode, data)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.select_cancel -> {
                mAlbumFragment.exitSelectMode()
            }
            R.id.select_all -> {
                // The button's selected flag is the toggle state. If it is unselected, all
                // non-special items are selected. If it is selected, the selection is cleared and
                // the title resets to 0.
                val selected = mSelectAllBtn.isSelected
                if (!selected) {
                    mAlbumFragment.selectAllNonSpecial()
                    mSelectAllBtn.isSelected = true
                } else {
                    mAlbumFragment.clearSelection()
                    mSelectAllBtn.isSelected = false
                    updateSelectTitle(0)
                }
            }
        }
    }

    override fun onBackPressed() {
        // In select mode, a back press asks the fragment to leave select mode instead of closing
        // the activity.
        if (selectMode) {
            mToolbar.visibility = View.GONE
            mSelectLayout.visibility = View.VISIBLE
            updateSelectTitle(0)
            mAlbumFragment.exitSelectMode()
        } else {
            super.onBackPressed()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectModeChangeEvent(event: SelectModeEvent) {
        // Both branches reset the title to 0. Leaving select mode also unselects the select-all
        // button, so the next session starts unselected.
        selectMode = event.inSelectMode
        if (selectMode) {
            mToolbar.visibility = View.GONE
            mSelectLayout.visibility = View.VISIBLE
            updateSelectTitle(0)
        } else {
            mToolbar.visibility = View.VISIBLE
            mSelectLayout.visibility = View.GONE
            updateSelectTitle(0)
            mSelectAllBtn.isSelected = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectSizeChangeEvent(event: SelectSizeChangeEvent) {
        // Example: 5 selected of a totalSize of 5 marks select-all as selected, while 4 of 5
        // unselects it. Events that arrive outside select mode are ignored.
        if (selectMode) {
            updateSelectTitle(event.size)
            mSelectAllBtn.isSelected = (event.size == event.totalSize)
        }
    }

    private fun updateSelectTitle(selectedSize: Int) {
        // The count fills the format argument of the selected-count string resource.
        val selected = getString(R.string.other_project_music_eq_selected_s, selectedSize)
        mSelectTitle.setText(selected)
    }

    public override fun onStart() {
        super.onStart()
        // Registering here and unregistering in onStop keep the @Subscribe handlers active only
        // while the activity is started.
        EventBus.getDefault().register(this)
    }

    public override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The banner's views are detached before the ad view is destroyed.
        mBannerAdLayout.removeAllViews()
        adView?.destroy()
    }

    /**
     * Caches the exit ads and tries to show one right away. An IllegalStateException from showing
     * it is printed and swallowed, and the method returns true in every case.
     */
    override fun onAdsLoaded(exitAds: ArrayList<CalroNia>): Boolean {
        AdUtils.cacheExitAds(exitAds)
        try {
            AdUtils.showCalroNia(this)
        } catch (ignored: IllegalStateException) {
            ignored.printStackTrace()
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        if (searchPending) {
            showAlbumFragment()
            // Cleared after adding, so later resumes don't add the search fragment again.
            searchPending = false
        }
    }

}
