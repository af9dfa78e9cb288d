/*
 * Hosts the gallery home screen: a collapsing app bar with tabs bound to the pager of
 * HomeFragment, a search button, a selection-mode header and a banner slot, plus promotional start
 * and exit dialogs. Scrolling the AppBarLayout feeds several offset listeners that track collapsed
 * or expanded state and resize or reposition the tabs and the selection title. Selection mode
 * changes through SelectModeEvent and SelectSizeChangeEvent, received on the main thread only
 * between onStart and onStop; select-mode clicks then go to whichever of the photos or album
 * fragments is selecting. Ad configuration and counters live in static AdUtils and AdSplashManager
 * state, which onCreate and onStart fill and onDestroy resets.
 */
package com.fenvaro.photos.gallery.ui

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.TextUtils
import android.util.SparseIntArray
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageSwitcher
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.calronia.ui.ActivityHolder
import app.calronia.ui.BitmapViewSetter
import app.calronia.ui.BitmapViewSetterAlt
import app.calronia.ui.CalroNiaClickListener
import app.calronia.ui.ImageViewFactory
import app.calronia.ui.LottieFadeListener
import app.calronia.ui.NonScrollingGridLayoutManager
import app.calronia.ui.RateStarClickListener
import app.gallery.scroll.AppBarStateListener
import app.gallery.scroll.FragmentMarginListener
import app.gallery.scroll.ScrollFractionListener
import app.gallery.ui.addFragmentInActivity
import app.gallery.ui.immerseNavigationBar
import app.gallery.util.DimensionUtils
import app.gallery.util.ThemeManager
import app.gallery.picker2.HomeViewModel
import app.events.ActivityReenterEvent
import app.events.HomeActivityResultEvent
import app.events.HomeAppbarExpandEvent
import app.events.SelectModeEvent
import app.events.SelectSizeChangeEvent
import app.security.prefs.PasswordStore
import app.promo.core.ads.AdUtils
import app.startup.AppUtils
import app.startup.BitmapLoader
import app.promo.core.ads.CalroNia
import app.promo.core.ads.ImageLoader
import app.startup.ShopHostFragment
import app.startup.StartDialogBannerListener
import app.startup.StartDialogClickListener
import app.startup.StartDialogImageListener
import app.startup.adapter.ExitGiftAdapter
import app.splash.ad.AdSplashManager
import app.startup.dialog.StartDialog
import app.splash.consent.ConsentChecker
import app.startup2.StartActivity
import app.gallery.home.HomeFragment
import app.gallery.timeline.MediaListFragment
import com.airbnb.lottie.LottieAnimationView
import com.fenvaro.photos.gallery.data.bean.MediaItem
import gallery.photo.albums.collage.widget.TabItem
import com.google.android.gms.ads.AdView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.umeng.analytics.MobclickAgent
import gallery.photo.albums.collage.R
import java.io.File
import java.util.Locale
import java.util.Random
import net.fenvaro.android.xmlparser.application.AbstractApplication
import net.fenvaro.android.xmlparser.gift.GiftConfig
import net.fenvaro.android.xmlparser.widget.view.GiftBadgeActionView
import net.fenvaro.android.xmlparser.widget.view.MarqueeButton
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Suppress("UNCHECKED_CAST")
class GalleryHomeActivity : StartActivity(), HomeFragment.PageListener,
    View.OnClickListener, ShopHostFragment {

    /**
     * View model from the activity-scoped viewModels() delegate; its syncData is called once,
     * three seconds after the tabs are first attached.
     */
    private val viewModel: HomeViewModel by viewModels()
    /**
     * Guards the delayed syncData call so repeated onAdapterReady calls schedule it at most once
     * per activity instance.
     */
    private var tabsPrepared = false
    /**
     * Last pager page reported by onPageSelected; it decides whether app-bar state changes touch
     * the search button, and it is saved in onSaveInstanceState.
     */
    private var viewPagerPosition = 0
    /**
     * Set when a search click showed an interstitial instead of opening search; onResume then
     * opens search and clears it.
     */
    private var pendingRefresh = false
    /**
     * Assigned in onCreate; the tab mediator, select-mode clicks, back handling and state restore
     * all reach the pager and child fragments through it.
     */
    lateinit var galleryHomeFragment: HomeFragment
    private lateinit var mToolbar: Toolbar
    private lateinit var mCollapsingToolbar: CollapsingToolbarLayout
    private lateinit var mTabLayout: TabLayout
    private lateinit var mAppBarLayout: AppBarLayout
    private lateinit var mBtnSearch: AppCompatImageView

    /**
     * Shown only when gifts are enabled, and refreshed in onAdsLoaded under the same condition.
     */
    private lateinit var mGiftBadgeActionView: GiftBadgeActionView

    /**
     * Container for the banner; its children are removed in onDestroy.
     */
    private lateinit var mBannerAdLayout: FrameLayout
    /**
     * Banner returned by AdSplashManager in onCreate; it may be null and is destroyed in
     * onDestroy.
     */
    private var adView: AdView? = null

    //controls related with select mode
    var selectMode = false

    /**
     * Header shown instead of the tab row while selecting; it holds the cancel and select-all
     * buttons.
     */
    private lateinit var mSelectLayout: RelativeLayout
    private lateinit var mBigSelectTitle: AppCompatTextView
    /**
     * Its selected flag records whether everything is selected, and onClick reads it to choose
     * between select-all and clear.
     */
    private lateinit var mSelectAllBtn: AppCompatImageView

    /**
     * Every tab the mediator configures is appended here so TitleTextSizeListener can resize their
     * TabItem views.
     */
    private val tabs = mutableListOf<TabLayout.Tab>()
    /**
     * Starts as EXPANDED to match the search button being hidden in onCreate; AppBarStateHandler
     * keeps it current and onPageSelected reads it.
     */
    private var appBarState = AppBarStateListener.State.EXPANDED

    /**
     * Titles by pager position; onConfigureTab indexes this list, so pager positions must stay
     * within its three entries.
     */
    private val tabTitles = listOf(R.string.meme_photo, R.string.albums, R.string.memory)

    /**
     * Returns the stored promotion key, or null when savePromotionKey has never stored one.
     */
    fun getSourceName(): String? =
            PreferenceManager.getDefaultSharedPreferences(this).getString(KEY_PROMOTION_KEY, null)

    /**
     * Binds the tab layout to HomeFragment's ViewPager2 once its adapter is ready: each tab gets a
     * custom TabItem in the default colour, and a delayed sync is scheduled the first time.
     */
    override fun onAdapterReady() {
        val tabLayoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // One params instance is shared by every TabItem; its 23 dp right margin is the only gap
        // between tabs, because the tab views' own padding and margins are zeroed below.
        tabLayoutParams.gravity = Gravity.START or Gravity.CENTER_VERTICAL
        tabLayoutParams.rightMargin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 23f,
            resources.displayMetrics
        ).toInt()
        val mediator = TabLayoutMediator(mTabLayout, galleryHomeFragment.viewPager2, object : TabLayoutMediator.TabConfigurationStrategy {
            // Runs once per pager page when the mediator attaches, so three pages give three
            // calls.
            override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                val tabItem = TabItem(this@GalleryHomeActivity)
                tabItem.layoutParams = tabLayoutParams
                tabItem.text = getString(tabTitles[position])
                tabItem.setTextColor(
                    ContextCompat.getColor(
                        this@GalleryHomeActivity,
                        if (nightMode) R.color.dark_activity_home_tab_default else R.color.activity_home_tab_default
                    )
                )
                tab.customView = tabItem
                tab.view.setPaddingRelative(0, 0, 0, 0)
                // The first child of TabLayout holds the tab views; each configure pass strips
                // minimum width, padding and margins from all of them so tabs size to their text.
                mTabLayout.getChildAt(0)?.let {
                    if (it is ViewGroup) {
                        for (i in 0 until it.childCount) {
                            val c = it.getChildAt(i)
                            c.minimumWidth = 0
                            c.setPadding(0, 0, 0, 0)
                            if (c.layoutParams is ViewGroup.MarginLayoutParams) {
                                val ml = c.layoutParams as ViewGroup.MarginLayoutParams
                                ml.leftMargin = 0
                                ml.rightMargin = 0
                                ml.marginStart = 0
                                ml.marginEnd = 0
                            }
                        }
                    }
                }
                // Kept for TitleTextSizeListener; three configured tabs give three entries.
                tabs.add(tab)
            }
        })
        // Attaching creates the tabs and keeps tab selection and pager page in step.
        mediator.attach()
        if (!tabsPrepared) {
            tabsPrepared = true
            // Posted on the tab layout so it runs on the main thread 3000 ms later, only after the
            // first attach.
            mTabLayout.postDelayed({
                viewModel.syncData()
            }, 3000L)
        }
    }

    /**
     * A null key is ignored, leaving any previously stored key in place.
     */
    fun savePromotionKey(key: String?) {
        if (key != null) {
            PreferenceManager.getDefaultSharedPreferences(this).edit().putString(KEY_PROMOTION_KEY, key).apply()
        }
    }

    /**
     * On page 0 the search button follows the app bar, visible only when collapsed; on pages 1 and
     * 2 it is always shown, and any other position leaves it as is.
     */
    override fun onPageSelected(position: Int) {
        viewPagerPosition = position
        when (position) {
            0 -> if (appBarState == AppBarStateListener.State.COLLAPSED) showSearchButton() else hideSearchButton()
            1, 2 -> showSearchButton()
        }
    }

    fun isDarkMode(): Boolean = ThemeManager.getInstance(this).isDarkTheme

    /**
     * In select mode only the cancel and select-all ids are handled; otherwise only the search
     * button is. The photos fragment is checked before the album fragment, so if both report
     * select mode only the photos one is acted on.
     */
    override fun onClick(v: View?) {
        if (selectMode) {
            when(v?.id) {
                R.id.select_cancel -> {
                    if (galleryHomeFragment.photosFragment.isSelectMode()) {
                        galleryHomeFragment.photosFragment.exitSelectionMode()
                    } else if (galleryHomeFragment.albumFragment.isSelectMode()) {
                        galleryHomeFragment.albumFragment.exitSelectMode()
                    }
                }
                R.id.select_all -> {
                    // Not yet selected means select everything; selected means clear the selection
                    // and reset the title to zero. The button state flips here whichever fragment,
                    // if any, handled it.
                    if (!mSelectAllBtn.isSelected) {
                        if (galleryHomeFragment.photosFragment.isSelectMode()) {
                            galleryHomeFragment.photosFragment.selectAll()
                        } else if (galleryHomeFragment.albumFragment.isSelectMode()) {
                            galleryHomeFragment.albumFragment.selectAllNonSpecial()
                        }
                        mSelectAllBtn.isSelected = true
                    } else {
                        if (galleryHomeFragment.photosFragment.isSelectMode()) {
                            galleryHomeFragment.photosFragment.clearSelection()
                        } else if (galleryHomeFragment.albumFragment.isSelectMode()) {
                            galleryHomeFragment.albumFragment.clearSelection()
                        }
                        mSelectAllBtn.isSelected = false
                        updateSelectTitle(0)
                    }
                }
            }
        } else {
            when(v?.id) {
                R.id.btn_search -> {
                    // If showInterstitialAd returns true, opening search waits for onResume; false
                    // opens it at once.
                    pendingRefresh = AdSplashManager.getInstance().showInterstitialAd()
                    if (!pendingRefresh) {
                        openSearch()
                    }
                }
            }
        }
    }

    /**
     * Creates the search fragment by class name through the fragment factory and adds it to
     * child_fragment_container, tagged with the simple name after the last dot.
     */
    private fun openSearch() {
        val searchFragment = supportFragmentManager.fragmentFactory
            .instantiate(classLoader, MediaListFragment.SEARCH_FRAGMENT)
        addFragmentInActivity(searchFragment, R.id.child_fragment_container,
            MediaListFragment.SEARCH_FRAGMENT.substringAfterLast('.'), false)
    }

    private fun hideSearchButton() {
        mBtnSearch.visibility = View.GONE
    }

    private fun showSearchButton() {
        mBtnSearch.visibility = View.VISIBLE
    }

    /**
     * Formats the count into the selected-items string; it is called with 0 when entering or
     * leaving select mode and with the live count from SelectSizeChangeEvent.
     */
    fun updateSelectTitle(size: Int) {
        val string = getString(R.string.other_project_music_eq_selected_s, size)
        mBigSelectTitle.text = string
    }

    /**
     * Any HomeAppbarExpandEvent collapses the app bar, because setExpanded is called with false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppbarExpand(event: HomeAppbarExpandEvent) {
        mAppBarLayout.setExpanded(false)
    }

    /**
     * On entry, swaps the tab row for the selection header and makes the toolbar fully
     * transparent; on exit, restores both and clears the select-all state. Either way the title
     * count restarts at zero.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectModeChangeEvent(event: SelectModeEvent) {
        selectMode = event.inSelectMode
        if (selectMode) {
            // enter select mode
            mTabLayout.visibility = View.GONE
            mSelectLayout.visibility = View.VISIBLE
            mBigSelectTitle.visibility = View.VISIBLE
            updateSelectTitle(0)
            mToolbar.alpha = 0f
        } else {
            // exit select mode
            mTabLayout.visibility = View.VISIBLE
            mSelectLayout.visibility = View.GONE
            mBigSelectTitle.visibility = View.GONE
            mToolbar.alpha = 1f
            updateSelectTitle(0)
            mSelectAllBtn.isSelected = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectSizeChangeEvent(event: SelectSizeChangeEvent) {
        // Ignored outside select mode. The select-all button is marked exactly when the counts
        // match: 5 of 5 marks it, 4 of 5 clears it, and 0 of 0 also marks it.
        if (selectMode) {
            updateSelectTitle(event.size)
            mSelectAllBtn.isSelected = event.size == event.totalSize
        }
    }

    /**
     * Views are looked up after setContentView; the HomeFragment commit is asynchronous, so its
     * pager is only used later in onAdapterReady; ad state is filled before initAds; the search
     * button ends hidden to match the EXPANDED starting state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery_home)
        immerseNavigationBar(nightMode)

        mToolbar = findViewById(R.id.anim_toolbar)
        mCollapsingToolbar = findViewById(R.id.collapsing_toolbar)
        mTabLayout = findViewById(R.id.tab_layout)
        mBtnSearch = findViewById<AppCompatImageView>(R.id.btn_search).apply {
            setImageResource(if (nightMode) R.drawable.ic_toolbar_search_dark else R.drawable.ic_toolbar_search)
        }

        mAppBarLayout = findViewById(R.id.app_bar)
        // The same colour serves as the collapsing scrim and the app bar background, so the bar
        // keeps one colour while it collapses.
        val statusBarColor = ContextCompat.getColor(this, if (nightMode) R.color.dark_activity_home_toolbar else R.color.activity_home_toolbar)
        mCollapsingToolbar.setContentScrimColor(statusBarColor)
        mAppBarLayout.setBackgroundColor(statusBarColor)
        mToolbar.title = ""
        setSupportActionBar(mToolbar)

        // replace() on R.id.container drops any fragment already there, so each onCreate installs
        // a new HomeFragment.
        val fragment = HomeFragment()
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment)
            .commit()
        galleryHomeFragment = fragment
        mTabLayout.apply {
            // A selected tab turns title_blue and an unselected one returns to the theme's default
            // tab colour; the starting colour comes from onConfigureTab.
            addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.let {
                        (it.customView as TabItem).setTextColor(
                            ContextCompat.getColor(
                                this@GalleryHomeActivity,
                                R.color.title_blue
                            )
                        )
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    tab?.let {
                        (it.customView as TabItem).setTextColor(
                            ContextCompat.getColor(
                                this@GalleryHomeActivity,
                                if (nightMode) R.color.dark_activity_home_tab_default else R.color.activity_home_tab_default
                            )
                        )
                    }
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })
        }

        // Every offset change reaches all five listeners. The numbers are the start and end values
        // handed to each scroll listener: tab end margin 22 dp and 96 dp, title text size 26 and
        // 19, title left padding 40 dp and 56 dp.
        mAppBarLayout.addOnOffsetChangedListener(AppBarStateHandler())
        mAppBarLayout.addOnOffsetChangedListener(AppBarOffsetListener())
        mAppBarLayout.addOnOffsetChangedListener(TabMarginListener(DimensionUtils.dpToPx(this, 22), DimensionUtils.dpToPx(this, 96)))
        mAppBarLayout.addOnOffsetChangedListener(TitleTextSizeListener(26, 19))
        mAppBarLayout.addOnOffsetChangedListener(TitlePaddingListener(DimensionUtils.dpToPx(this, 40), DimensionUtils.dpToPx(this, 56)))

        // Loads the persisted open counter into static AdUtils state before the promotion block
        // and onStart use it.
        AdUtils.preferences = PreferenceManager.getDefaultSharedPreferences(this)
        AdUtils.openTimes = AdUtils.preferences.getInt("open_times", 0)

        // Start-dialog selection begins at the first entry of startAds on each create.
        AdUtils.currentIndex = 0
        // Derives the country folder for the promotion list. A default locale with country "US",
        // where target_country contains "us", gives countryPath "/us" and photoAppListPath
        // "V3/us/PhotoAppList.xml". "FR", absent from the targets but in the EU list, gives "/eu".
        // Any other country gives "V3/PhotoAppList.xml". Targets are matched in lower case and EU
        // codes in upper case.
        if (AppUtils.isPromotionOn(this)) {
            val countriesInEu: List<String> = ConsentChecker.getEuCountries(this)
            val countryCode: String = Locale.getDefault().country
            val targetCountries = ArrayList<String>(listOf(*resources.getStringArray(R.array.target_country)))
            AdUtils.countryPath = if (targetCountries.contains(countryCode.lowercase())) {
                countryCode.lowercase()
            } else if (countriesInEu.contains(countryCode.uppercase())) {
                "eu"
            } else {
                ""
            }
            if (!android.text.TextUtils.isEmpty(AdUtils.countryPath)) {
                AdUtils.countryPath = "/" + AdUtils.countryPath
                AdUtils.photoAppListPath = "V3" + AdUtils.countryPath + "/PhotoAppList.xml"
            } else {
                AdUtils.countryPath = ""
                AdUtils.photoAppListPath = "V3/PhotoAppList.xml"
            }
            // Icons and flash images go under the app's private files directory; both folders are
            // created if absent, and the start dialog later looks in iconDir for banner files.
            AdUtils.iconDir = filesDir.toString() + "/icon/"
            AdUtils.flashDir = filesDir.toString() + "/flashimg/"
            val fileDir = File(AdUtils.iconDir)
            if (!fileDir.exists()) {
                fileDir.mkdirs()
            }
            val stickerDir = File(AdUtils.flashDir)
            if (!stickerDir.exists()) {
                stickerDir.mkdirs()
            }
            AdUtils.preferences.getInt("start_dialog_times", 0)
            AdUtils.playIconIndex = AdUtils.preferences.getInt("PLAY_ICON_INDEX", 0)
        }
        // Runs after the static paths above are set, whether or not promotion is on.
        AdUtils.initAds(this, this)

        mGiftBadgeActionView = findViewById(R.id.ml_menu_gift)
        mGiftBadgeActionView.setGiftColor(ContextCompat.getColor(this, if (nightMode) R.color.dark_gift_badge_action_view else R.color.gift_badge_action_view))
        val params = mBtnSearch.layoutParams as ViewGroup.MarginLayoutParams
        // With the gift badge shown, a negative 4 dp margin pulls the search button toward it;
        // without the badge, the button keeps a 29 dp right margin.
        if (ConsentChecker.isGiftEnabled()) {
            mGiftBadgeActionView.visibility = View.VISIBLE
            params.rightMargin = -DimensionUtils.dpToPx(this, 4)
        } else {
            params.rightMargin = DimensionUtils.dpToPx(this, 29)
        }

        mBannerAdLayout = findViewById(R.id.main_bannerAd)
        // The banner loads into main_bannerAd with the application context; the returned view is
        // kept so onDestroy can destroy it.
        adView = AdSplashManager.getInstance().loadBannerAd(applicationContext, mBannerAdLayout)

        mSelectLayout = findViewById(R.id.select_layout)
        mBigSelectTitle = findViewById(R.id.select_big_title)
        mSelectAllBtn = findViewById(R.id.select_all)

        mBtnSearch.setOnClickListener(this)
        // Starts hidden because the app bar begins expanded and page 0 shows search only when
        // collapsed.
        hideSearchButton()
        mBigSelectTitle.setTextColor(
            ContextCompat.getColor(
                this,
                if (nightMode) R.color.dark_select_title_color else R.color.select_title_color
            )
        )
        // Both select-mode buttons route to onClick, which dispatches by view id.
        findViewById<AppCompatImageView>(R.id.select_cancel).apply {
            setImageResource(if (nightMode) R.drawable.ic_toolbar_back else R.drawable.ic_sel_back)
            setOnClickListener(this@GalleryHomeActivity)
        }
        mSelectAllBtn.apply {
            setImageResource(if (nightMode) R.drawable.gallery3_select_all_dark else R.drawable.gallery3_select_all)
            setOnClickListener(this@GalleryHomeActivity)
        }
    }

    /**
     * Registering here and unregistering in onStop limits event delivery to the started lifetime.
     * The start-dialog path runs only in promotion mode 0, with a non-empty startAds list,
     * promotion on and no start dialog already showing.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
        if (application is AbstractApplication && (application as AbstractApplication).promotionMode() == 0) {
            // Counts starts since the last onDestroy reset; the dialog needs at least two, so the
            // first start after a reset never shows it.
            AdUtils.startCount++
            if (AdUtils.startAds != null && AdUtils.startAds!!.isNotEmpty() && AppUtils.isPromotionOn(this) && !AdUtils.startDialogShowing) {
                // Falls back to the first entry when currentIndex is past the end of the list.
                var adConfig =
                    if (AdUtils.startAds!!.size > AdUtils.currentIndex) AdUtils.startAds!![AdUtils.currentIndex] else AdUtils.startAds!![0]
                // No dialog is shown for an entry without a package name or whose app is already
                // installed.
                if (adConfig != null && !TextUtils.isEmpty(adConfig.packageName) && !AppUtils.isAppInstalled(this, adConfig.packageName)) {
                    if (AdUtils.preferences == null) {
                        AdUtils.preferences = PreferenceManager.getDefaultSharedPreferences(this)
                    }
                    // 当启动Dialog所绑定的app改变时，重置openTimes为0
                    if (adConfig.packageName != AdUtils.preferences.getString("start_dialog_packagename", "")) {
                        AdUtils.openTimes = 0
                        AdUtils.preferences.edit().putInt("open_times", 0)
                            .apply()
                        AdUtils.preferences.edit()
                            .putInt("start_dialog_times", AdUtils.openTimes).apply()
                        AdUtils.preferences.edit()
                            .putString("start_dialog_packagename", adConfig.packageName)
                            .apply()
                    }
                    // Stores openTimes + 1 unless the stored value already equals it: with
                    // openTimes 2 and stored 2 it writes 3, while stored 3 is left alone. The
                    // in-memory openTimes is not incremented here.
                    if (AdUtils.preferences.getInt("open_times", 0) - AdUtils.openTimes != 1) {
                        AdUtils.preferences.edit()
                            .putInt("open_times", AdUtils.openTimes + 1).apply()
                    }
                    // Shows only on even counts below 10 (0, 2, 4, 6, 8) and only from the second
                    // start onward.
                    if (AdUtils.openTimes < 10 && AdUtils.openTimes % 2 == 0 && AdUtils.startCount >= 2) {
                        var noBanner = false
                        var index = -1
                        // Picks the banner variant. With neither path set there is no banner. With
                        // both set, index is 0 or 1, or 0 to 2 when bannerPath3 exists, and only
                        // index 2 gives the no-banner layout. With exactly one set, index is 0 or
                        // 1, and index 1 gives no banner only if bannerPath3 exists.
                        if (TextUtils.isEmpty(adConfig.bannerPath) && TextUtils.isEmpty(adConfig.bannerPath2)) {
                            noBanner = true
                        } else if (!TextUtils.isEmpty(adConfig.bannerPath) && !TextUtils.isEmpty(adConfig.bannerPath2)) {
                            val isSelect = booleanArrayOf(false, false, !TextUtils.isEmpty(adConfig.bannerPath3))
                            index = Random(System.currentTimeMillis()).nextInt(if (TextUtils.isEmpty(adConfig.bannerPath3)) 2 else 3)
                            noBanner = isSelect[index]
                        } else {
                            val isSelect = booleanArrayOf(false, !TextUtils.isEmpty(adConfig.bannerPath3))
                            index = Random(System.currentTimeMillis()).nextInt(2)
                            noBanner = isSelect[index]
                        }
                        // Builds a StartDialog that back can dismiss but an outside tap cannot;
                        // the layout and width ratio depend on noBanner.
                        val builder = StartDialog.Builder(this, 0)
                        val layoutResID = if (noBanner) R.layout.layout_dialog_start_up_without_banner else R.layout.layout_dialog_start_up
                        builder.contentView = LayoutInflater.from(builder.context.get()).inflate(layoutResID, null)
                        builder.widthRatio = if (noBanner) 0.9f else 0.96f
                        builder.cancelable = true
                        builder.canceledOnTouchOutside = false
                        val dialog = StartDialog(builder, builder.themeResId)
                        val titleView = dialog.contentView.findViewById<View>(R.id.tv_title) as TextView
                        val subTitleView = dialog.contentView.findViewById<View>(R.id.tv_description) as TextView
                        val typeface = GiftConfig.getTitleMap(this@GalleryHomeActivity)
                        GiftConfig.setTitle(titleView, typeface, adConfig.title, adConfig.title)
                        GiftConfig.setDescription(subTitleView, GiftConfig.getDescriptionMap(this@GalleryHomeActivity), adConfig.subtitle, adConfig.buttonText)
                        // Defaults to the first banner's cache name and URL; both are replaced
                        // below when a banner is shown.
                        var bannerPath = adConfig.packageName + ".icon_bannerPath"
                        var bannerUrl: String? = adConfig.bannerPath
                        if (!noBanner) {
                            val bannerPathArr =  arrayOf(adConfig.bannerPath, adConfig.bannerPath2)
                            val bannerPathArr2 = arrayOf(adConfig.packageName + ".icon_bannerPath", adConfig.packageName + ".icon_bannerPath2")
                            // If the drawn slot has no path, the other slot is used: bannerPath
                            // empty, bannerPath2 set and index 0 gives index 1. Index 2 never
                            // reaches here, since it only occurs with noBanner true.
                            if (TextUtils.isEmpty(bannerPathArr[index])) {
                                index =
                                        if (index == 0) ++index else --index
                            }
                            bannerUrl = bannerPathArr[index]
                            bannerPath = bannerPathArr2[index]
                        }
                        // The dialog appears only when the file named by bannerPath is already in
                        // iconDir, which is the first banner's name when no banner is used;
                        // otherwise openTimes drops to 0 and nothing is shown.
                        val bannerFile = File(AdUtils.iconDir + bannerPath)
                        if (!bannerFile.exists()) {
                            AdUtils.openTimes = 0
                        } else {
                            // Icon and banner images are handed to ImageLoader with listeners
                            // bound to this dialog.
                            ImageLoader.load(
                                adConfig.iconUrl,
                                AdUtils.iconDir + adConfig.packageName,
                                StartDialogImageListener(dialog)
                            )
                            if (!noBanner) {
                                ImageLoader.load(bannerUrl, AdUtils.iconDir + bannerPath, StartDialogBannerListener(dialog))
                            }
                            // Setting startDialogShowing stops later starts from opening another
                            // dialog; onDestroy clears it.
                            if (!this@GalleryHomeActivity.isFinishing) {
                                dialog.show()
                                AdUtils.startDialogShowing = true
                            }
                            // One listener handles close, the ad area, install and, when a banner
                            // is shown, the cover image.
                            val clickListener = StartDialogClickListener(dialog, bannerUrl, adConfig, noBanner, this@GalleryHomeActivity)
                            dialog.setOnClick(R.id.iv_close, clickListener)
                            dialog.setOnClick(R.id.rl_ad, clickListener)
                            dialog.setOnClick(R.id.btn_install, clickListener)
                            if (!noBanner) {
                                dialog.setOnClick(R.id.iv_cover, clickListener)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves the pager to the page saved by onSaveInstanceState when the key is present.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        savedInstanceState.run {
            if (containsKey(KEY_VIEWPAGER_POSITION)) {
                val position = getInt(KEY_VIEWPAGER_POSITION, 0)
                galleryHomeFragment.viewPager2.currentItem = position
            }
        }
    }

    /**
     * Opens the search that a click put off while an interstitial was shown.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        if (pendingRefresh) {
            openSearch()
            pendingRefresh = false
        }
    }

    /**
     * Stores the list as exit ads, starts loading their assets, and refreshes the gift badge if
     * gifts are enabled. An IllegalStateException from loadAds is printed and not thrown, and the
     * method returns true in every case.
     */
    override fun onAdsLoaded(adList: ArrayList<CalroNia>): Boolean {
        AdUtils.setExitAds(adList)
        try {
            AdUtils.loadAds(this)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

        if (ConsentChecker.isGiftEnabled()) {
            mGiftBadgeActionView.refresh()
        }
        return true
    }

    /**
     * Sets the class loader before getParcelableExtra so MediaItem can be unparceled; an event is
     * posted only for an OK result that carries a shared item.
     */
    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK && data != null) {
            data.setExtrasClassLoader(MediaItem::class.java.classLoader)
            val sharedItem: MediaItem? = data.getParcelableExtra("key-result-shared")
            val from = data.getStringExtra("args-from-fragment")
            if (sharedItem != null) {
                EventBus.getDefault().post(ActivityReenterEvent(sharedItem, from))
            }
        }
        super.onActivityReenter(resultCode, data)
    }

    /**
     * Every result is rebroadcast as HomeActivityResultEvent for subscribers.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        EventBus.getDefault().post(HomeActivityResultEvent(requestCode, resultCode, data))
    }

    override fun onBackPressed() {
        // A back-stack entry is popped first; select mode is left next; only then does back finish
        // or show an exit dialog.
        if (supportFragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()
            return
        }
        var isPerformBackPressed = false
        // check select mode:
        if (galleryHomeFragment.photosFragment.isSelectMode()) {
            galleryHomeFragment.photosFragment.exitSelectionMode()
            isPerformBackPressed = true
        } else if (galleryHomeFragment.albumFragment.isSelectMode()) {
            galleryHomeFragment.albumFragment.exitSelectMode()
            isPerformBackPressed = true
        }
        // Reached only when neither fragment was selecting.
        if (!isPerformBackPressed) {
            if (AdUtils.preferences == null) {
                AdUtils.preferences = PreferenceManager.getDefaultSharedPreferences(this)
            }
            var hasRated = AdUtils.preferences.getBoolean("APP_RATE", false)
            val attachedAds = AdUtils.exitAds
            val isHaveCalroNia: Boolean = (application as AbstractApplication).promotionMode() == 0
            // A rated user exits at once when there is nothing to promote; otherwise a dialog
            // follows, gift-style if rated and rating-style if not.
            if (hasRated && (attachedAds == null || attachedAds.isEmpty() || !isHaveCalroNia || !AppUtils.isPromotionOn(this) || AdUtils.shouldSkipExitDialog(this))) {
                finish()
            } else {
                var isGiftGone = false
                // Stays false for a null or empty list, so an empty list never finishes here.
                if (attachedAds != null) {
                    // true only when every promoted app is already installed
                    for (adConfig in attachedAds) {
                        isGiftGone = AppUtils.isAppInstalled(this, adConfig.packageName)
                        if (!isGiftGone) {
                            break
                        }
                    }
                }
                if (isGiftGone) {
                    finish()
                } else {
                    if (hasRated) {
                        // Reached only when rated and none of the finish conditions held, so
                        // attachedAds is non-null and non-empty and index 0 exists.
                        val promotionDialogExitGift = LayoutInflater.from(this).inflate(R.layout.layout_dialog_exit_gift, null, false)
                        val startupGiftRv = promotionDialogExitGift.findViewById<RecyclerView>(R.id.rv_gift)
                        val layoutGift = promotionDialogExitGift.findViewById<ConstraintLayout>(R.id.layout_gift)
                        val btnInstall = promotionDialogExitGift.findViewById<MarqueeButton>(R.id.btn_install)
                        val tvExit = promotionDialogExitGift.findViewById<AppCompatTextView>(R.id.tv_exit)
                        val builder = AlertDialog.Builder(this, R.style.Promotion_Dialog_Exit)
                        builder.setCancelable(true)
                        val giftAd = builder.setView(promotionDialogExitGift).create()
                        val adConfig = attachedAds!![0]
                        val tvTitle = promotionDialogExitGift.findViewById<AppCompatTextView>(R.id.tv_title)
                        val tvDescription = promotionDialogExitGift.findViewById<AppCompatTextView>(R.id.tv_description)
                        val ivIcon = promotionDialogExitGift.findViewById<AppCompatImageView>(R.id.iv_icon)
                        val typeface = GiftConfig.getTitleMap(this)
                        GiftConfig.setTitle(tvTitle, typeface, adConfig.title, adConfig.title)
                        GiftConfig.setDescription(tvDescription, GiftConfig.getDescriptionMap(this), adConfig.subtitle, adConfig.buttonText)
                        // A non-null bitmap is applied at once; BitmapViewSetter is also handed to
                        // the loader together with the icon view.
                        val exitBitmap = BitmapLoader().loadBitmap(AdUtils.iconDir, adConfig, BitmapViewSetter(ivIcon))
                        if (exitBitmap != null) {
                            ivIcon.setImageBitmap(exitBitmap)
                        }
                        startupGiftRv.setHasFixedSize(true)
                        // Three-column grid; the adapter is set inside a post, so it attaches on a
                        // later main-thread pass.
                        startupGiftRv.layoutManager = NonScrollingGridLayoutManager(this, 3, RecyclerView.VERTICAL, false)
                        val gAdapter = ExitGiftAdapter(this, attachedAds, R.layout.item_exit_gift)
                        startupGiftRv.post { startupGiftRv.adapter = gAdapter }
                        gAdapter.adClickListener = ActivityHolder(this)
                        // One CalroNiaClickListener, which holds the dialog, serves the gift area,
                        // the install button and the exit text.
                        val listener = CalroNiaClickListener(this, adConfig, giftAd)
                        layoutGift.setOnClickListener(listener)
                        btnInstall.setOnClickListener(listener)
                        tvExit.setOnClickListener(listener)
                        giftAd.setCanceledOnTouchOutside(true)
                        giftAd.show()
                    } else {
                        // Not yet rated: a rating dialog whose gift block is shown only when at
                        // least one exit ad exists.
                        val promotionPreferences = AdUtils.preferences
                        val specMap = HashMap<String, String>()
                        val promotionDialogExitGift = LayoutInflater.from(this).inflate(R.layout.layout_dialog_exit_rate, null, false)
                        val groupRate = promotionDialogExitGift.findViewById<Group>(R.id.group_star)
                        val isRateStar = promotionDialogExitGift.findViewById<ImageSwitcher>(R.id.is_star)
                        val ivRate1 = promotionDialogExitGift.findViewById<AppCompatImageView>(R.id.iv_1_star)
                        val ivRate2 = promotionDialogExitGift.findViewById<AppCompatImageView>(R.id.iv_2_star)
                        val ivRate3 = promotionDialogExitGift.findViewById<AppCompatImageView>(R.id.iv_3_star)
                        val ivRate4 = promotionDialogExitGift.findViewById<AppCompatImageView>(R.id.iv_4_star)
                        val ivRate5 = promotionDialogExitGift.findViewById<AppCompatImageView>(R.id.iv_5_star)
                        val logImageView = promotionDialogExitGift.findViewById<LottieAnimationView>(R.id.animation_view)
                        val layoutGift = promotionDialogExitGift.findViewById<ConstraintLayout>(R.id.layout_gift)
                        val btnInstall = promotionDialogExitGift.findViewById<MarqueeButton>(R.id.btn_install)
                        val tvExit = promotionDialogExitGift.findViewById<AppCompatTextView>(R.id.tv_exit)

                        layoutGift.visibility = if (attachedAds == null || attachedAds.isEmpty()) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                        // The star switcher starts on the five-star image and animates when its
                        // image changes; rateSparseArray maps star index 0 to 4 to the one- to
                        // five-star drawables.
                        isRateStar.setFactory(ImageViewFactory(this))
                        isRateStar.setImageResource(R.drawable.ic_rating_5_star)
                        isRateStar.setInAnimation(this, R.anim.anim_exit_dialog_enter_switch_image)
                        isRateStar.setOutAnimation(this, R.anim.anim_exit_dialog_exit_switch_image)
                        val rateList: List<ImageView> = arrayListOf(ivRate1, ivRate2, ivRate3, ivRate4, ivRate5)
                        val rateSparseArray = SparseIntArray()
                        rateSparseArray.put(0, R.drawable.ic_rating_1_star)
                        rateSparseArray.put(1, R.drawable.ic_rating_2_star)
                        rateSparseArray.put(2, R.drawable.ic_rating_3_star)
                        rateSparseArray.put(3, R.drawable.ic_rating_4_star)
                        rateSparseArray.put(4, R.drawable.ic_rating_5_star)
                        // LottieFadeListener gets the animation view and the star group.
                        val emptyGiftListener = LottieFadeListener(logImageView, groupRate)
                        logImageView.addAnimatorListener(emptyGiftListener)
                        // adConfig is the first exit ad, or null when the list is null or empty;
                        // RateStarClickListener receives it either way.
                        val adConfig: CalroNia?
                        if (attachedAds == null) {
                            layoutGift.visibility = View.GONE
                            adConfig = null
                        } else if (!attachedAds.isEmpty()) {
                            layoutGift.visibility = View.VISIBLE
                            adConfig = attachedAds[0]
                            val tvTitle = promotionDialogExitGift.findViewById<AppCompatTextView>(R.id.tv_title)
                            val tvDescription = promotionDialogExitGift.findViewById<AppCompatTextView>(R.id.tv_description)
                            val ivIcon = promotionDialogExitGift.findViewById<AppCompatImageView>(R.id.iv_icon)
                            val typeface = GiftConfig.getTitleMap(this)
                            GiftConfig.setTitle(tvTitle, typeface, adConfig.title, adConfig.title)
                            GiftConfig.setDescription(tvDescription, GiftConfig.getDescriptionMap(this), adConfig.subtitle, adConfig.buttonText)
                            val exitBitmap = BitmapLoader().loadBitmap(AdUtils.iconDir, adConfig, BitmapViewSetterAlt(ivIcon))
                            if (exitBitmap != null) {
                                ivIcon.setImageBitmap(exitBitmap)
                            }
                        } else {
                            layoutGift.visibility = View.GONE
                            adConfig = null
                        }
                        val builder = AlertDialog.Builder(this, R.style.Promotion_Dialog_Exit)
                        builder.setCancelable(true)
                        val rateAd = builder.setView(promotionDialogExitGift).create()
                        // One listener handles all five stars, the gift area, install and exit; it
                        // also gets the dialog, the preferences and specMap.
                        val listener = RateStarClickListener(logImageView, rateList, isRateStar, rateSparseArray, tvExit, adConfig, this, rateAd, specMap, promotionPreferences)
                        ivRate1.setOnClickListener(listener)
                        ivRate2.setOnClickListener(listener)
                        ivRate3.setOnClickListener(listener)
                        ivRate4.setOnClickListener(listener)
                        ivRate5.setOnClickListener(listener)
                        layoutGift.setOnClickListener(listener)
                        btnInstall.setOnClickListener(listener)
                        tvExit.setOnClickListener(listener)
                        rateAd.setCanceledOnTouchOutside(true)
                        rateAd.show()
                    }
                }
            }
        }
    }

    /**
     * Pairs with MobclickAgent.onResume in onResume.
     */
    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Resets the static ad state: the play icon index is persisted, the ad lists, counters and
     * dialog flag are cleared, AdSplashManager's references and singleton are dropped, and the
     * banner is detached and destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        AdUtils.adsReady = false
        if (AdUtils.preferences != null) {
            AdUtils.preferences.edit().putInt("PLAY_ICON_INDEX", AdUtils.playIconIndex).apply()
        }
        AdUtils.startDialogShowing = false
        AdUtils.exitAds = null
        AdUtils.bannerAds = null
        AdUtils.startAds = null
        AdUtils.startCount = 0
        AdUtils.splashAd = null
        val center = AdSplashManager.getInstance()
        center.interstitialLoader.setState(0)
        if (center.bannerRef != null) {
            center.bannerRef = null
        }
        if (center.contextRef != null) {
            center.contextRef = null
        }
        AdSplashManager.instance = null
        mBannerAdLayout.removeAllViews()
        adView?.destroy()
    }

    /**
     * Saves the current page for onRestoreInstanceState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(KEY_VIEWPAGER_POSITION, viewPagerPosition)
    }

    /**
     * Exposes this activity as `activity`; everything else comes from FragmentMarginListener.
     */
    inner class AppBarOffsetListener : FragmentMarginListener() {
        val activity get() = this@GalleryHomeActivity
    }

    /**
     * Applies the fraction value, truncated by toInt, as the tab layout's end margin in pixels;
     * the layout params must be FrameLayout.LayoutParams or the cast throws.
     */
    private inner class TabMarginListener(startMargin: Int, endMargin: Int)
        : ScrollFractionListener(startMargin, endMargin) {
        override fun onFractionChanged(fraction: Float) {
            mTabLayout.layoutParams = (mTabLayout.layoutParams as FrameLayout.LayoutParams).apply {
                marginEnd = fraction.toInt()
            }
        }
    }

    /**
     * Records the app bar state for onPageSelected and, only while page 0 is current, shows search
     * when collapsed and hides it when expanded.
     */
    private inner class AppBarStateHandler : AppBarStateListener() {
        /**
         * Any state other than collapsed or expanded is recorded as IDLE and
         * leaves the search button unchanged.
         */
        override fun onStateChanged(appBarLayout: AppBarLayout, state: State) {
            when (state) {
                State.COLLAPSED -> {
                    appBarState = State.COLLAPSED
                    if (viewPagerPosition == 0) {
                        showSearchButton()
                    }
                }
                State.EXPANDED -> {
                    appBarState = State.EXPANDED
                    if (viewPagerPosition == 0) {
                        hideSearchButton()
                    }
                }
                else -> {
                    appBarState = State.IDLE
                }
            }
        }
    }

    /**
     * Sets the select title's size in sp from the fraction value and passes the same value to
     * every stored TabItem.
     */
    private inner class TitleTextSizeListener(startTextSize: Int, endTextSize: Int)
        : ScrollFractionListener(startTextSize, endTextSize) {
        override fun onFractionChanged(fraction: Float) {
            mBigSelectTitle.textSize = fraction.toFloat()
            tabs.forEach { tab ->
                (tab.customView as TabItem).setTextSize(fraction)
            }
        }
    }

    /**
     * Uses the fraction value, truncated to pixels, as the select title's left padding.
     */
    private inner class TitlePaddingListener(start: Int, end: Int)
        : ScrollFractionListener(start, end) {
        override fun onFractionChanged(fraction: Float) {
            mBigSelectTitle.setPadding(fraction.toInt(), 0, 0, 0)
        }
    }

    companion object {
        /**
         * Bundle key for the saved pager page.
         */
        private const val KEY_VIEWPAGER_POSITION = "key_viewpager_position"
        /**
         * Preference key shared by getSourceName and savePromotionKey.
         */
        private const val KEY_PROMOTION_KEY = "promotion_key"
    }
}
