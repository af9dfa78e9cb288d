/*
 * Runs the home screen of the gallery: it applies the night-mode theme, builds the toolbar, tabs,
 * selection header and app bar listeners, requests ad consent and shows a bottom banner, then
 * hosts a HomeFragment. Selection state reaches it through EventBus events, which switch the
 * header between the tab strip and a count title; the state is saved and restored across
 * recreation. Taking a photo runs checkCameraPermission, then onRequestPermissionsResult if a
 * request was needed, then openCamera, which inserts a MediaStore row, then onActivityResult with
 * request 23, which scans or deletes that row. One-time promotion and update setup in onCreate is
 * guarded by AppConfig flags that onDestroy resets. The back press leaves any selection mode
 * before choosing between finishing, an exit dialog and a rate dialog.
 */
package gallery.photo.albums.collage.ui.home

import action.ActionAdapter
import ads.AdsApplication
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import appbar.ToolbarOffsetListener
import applist.AppInfo
import applist.OnAppListLoadedListener
import cache.MediaCache
import com.fenvaro.photos.gallery.common.lib.ui.album.AlbumFragment
import com.fenvaro.photos.gallery.common.lib.ui.album.SelectCallbackHolder
import com.fenvaro.photos.gallery.common.lib.ui.search.SearchFragment
import com.fenvaro.photos.gallery.data.CaptureState
import com.fenvaro.photos.gallery.data.bean.MediaItem
import com.fenvaro.photos.gallery.simple.base.BaseActivity
import com.fenvaro.photos.gallery.simple.ui.select.fragment.TabSelectListener
import com.fenvaro.photos.gallery.simple.widget.SelectTopView
import com.fenvaro.photos.gallery.viewmodel.GalleryViewModel
import com.fenvaro.promotion.ads.rule.RuleClickListener
import com.google.android.gms.internal.measurement.l3_2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.ump.ConsentRequestParameters
import common.AppStateUtils
import device.DeviceUtils
import dialog.PermissionDialog
import event.ActivityResultEvent
import event.AppBarExpandEvent
import event.SelectModeChangeEvent
import event.SelectSizeChangeEvent
import event.SharedResultEvent
import gallery.photo.albums.collage.R
import gallery.photo.albums.collage.ui.photos.PhotosFragment
import helper.NightModeUtils
import host.GalleryHost
import java.io.File
import java.util.Locale
import kotlin.jvm.internal.Ref
import net.fenvaro.android.xmlparser.update.UpdateManager
import net.fenvaro.android.xmlparser.widget.dialog.ExitDialog
import net.fenvaro.android.xmlparser.widget.dialog.RateDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import promotion.AppConfig
import sdk.SdkVersion
import settings.AppSettings
import state.StateHolder

/**
 * Acts as the OnAppListLoadedListener passed to AppConfig.loadAppList and as the GalleryHost whose
 * selected key and dark-mode flag fragments read.
 */
class HomeActivity : BaseActivity(), OnAppListLoadedListener, GalleryHost {
    private lateinit var toolbar: androidx.appcompat.widget.Toolbar
    private lateinit var bigSelectTitle: AppCompatTextView
    private lateinit var selectTopView: SelectTopView
    private lateinit var tabLayout: TabLayout
    private lateinit var appBarLayout: AppBarLayout
    /**
     * Assigned in onCreate, directly on a fresh start; reading it before it is set throws
     * UninitializedPropertyAccessException, and onCreate reads it at the callback assignment.
     */
    lateinit var homeFragment: HomeFragment

    /**
     * When true at onResume, a SearchFragment is added once and the flag is cleared; the value
     * survives recreation through the saved-state bundle.
     */
    private var showInterstitialAd = false

    /**
     * Kept so that onDestroy can hand the same container to destroyBannerAd.
     */
    private var bannerAdLayout: FrameLayout? = null

    //未赋予所有权限提示
    private lateinit var hintNeedMorePermission: View

    //未使用
    private var unusedFlag: Boolean = false

    //是否在选择模式
    private var inSelectMode: Boolean = false

    //选中的数量
    private var selectSize: Int = 0

    //是否全选
    private var selectAll: Boolean = false
    /**
     * Set at the end of onCreate to DCIM/Camera, falling back to Pictures/Camera and then to the
     * storage root; openCamera creates the folder when it is missing.
     */
    private lateinit var cameraPath: String
    /**
     * The MediaStore row made for the current capture. onActivityResult deletes it when the shot
     * fails, and it is saved in the bundle so a recreated activity can still clean it up.
     */
    private var photoUri: Uri? = null
    /**
     * Set by openCamera and read when request 23 returns; onSaveInstanceState stores it only once
     * it is initialized, and onCreate restores it.
     */
    private lateinit var takePhotoPath: String

    private val viewModel: GalleryViewModel by viewModels()
    private val tabTitles = listOf(R.string.fenvaro_tab_photos, R.string.fenvaro_albums, R.string.cgallery_home_discovery)
    private val cachedItems = ArrayList<Any>()
    /**
     * Registered at the end of onCreate as activity-result callbacks; the two handlers differ only
     * in their second argument.
     */
    private val firstResultCallback = HomeActionHandler(this, 0)
    private val secondResultCallback = HomeActionHandler(this, 1)
    /**
     * Given to selectTopView in onCreate.
     */
    private val selectCallback = SelectCallbackHolder(4, this)
    /**
     * Attached to homeFragment after either creation path in onCreate.
     */
    private val fragmentCallback = HomeFragmentCallback(this)

    private val unusedHelper = StateHolder()

    /**
     * The same handler class as the result callbacks, here with 2 as its second argument and used
     * as the toolbar menu listener.
     */
    private val menuItemClickListener: Toolbar.OnMenuItemClickListener = HomeActionHandler(this, 2)


    companion object {
        // Used by onDestroy to reset the AppConfig counters.
        const val DEFAULT_ZERO = 0
    }


    /**
     * The list is stored before the refresh, so an IllegalStateException from the refresh is only
     * printed and the stored list stays in place.
     */
    override fun onAppListLoaded(list: ArrayList<AppInfo>) {
        AppConfig.setPromotionApps(list)
        try {
            AppConfig.refreshPromotion(this)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Called with 0 when a SelectModeChangeEvent enters selection mode, and with the saved count
     * when a recreated activity restores it. The toolbar is faded to alpha 0 rather than hidden,
     * so it still takes its place in the layout.
     */
    fun showSelectMode(selectCount: Int) {
        tabLayout.visibility = View.GONE
        selectTopView.visibility = View.VISIBLE
        bigSelectTitle.visibility = View.VISIBLE

        updateSelectTitle(selectCount)

        toolbar.alpha = 0f
    }


    //检查相机权限用于授权
    fun checkCameraPermission() {
        val onGranted = { openCamera() }
        val permissions = arrayOf("android.permission.CAMERA")
        val deniedPermissions = ArrayList<String>()
        val permission = permissions[0]
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            deniedPermissions.add(permission)
        }
        // Exactly one of the two branches runs. With nothing denied the camera opens at once;
        // otherwise the request uses code 22 and its answer arrives in onRequestPermissionsResult.
        if (deniedPermissions.size == 0) {
            onGranted()
        }
        if (deniedPermissions.size != 0) {
            // 22：相机权限请求码
            ActivityCompat.requestPermissions(this, arrayOf("android.permission.CAMERA"), 22)
        }
    }

    //打开相机
    fun openCamera() {
        // Both flags are set before the camera app is started. CaptureState.isCapturing is cleared
        // again when request 23 returns.
        NightModeUtils.getAdsHelper(application).skipNextAppOpenAd = true
        CaptureState.isCapturing = true
        // The name comes from the current epoch milliseconds, for example 1234567890123.jpg, and
        // is used for the file path and for DISPLAY_NAME.
        val fileName = "${System.currentTimeMillis()}.jpg"
        val intent: Intent?

        //检查文件夹是否存在
        val cameraDir = java.io.File(cameraPath)
        if (!cameraDir.exists()) {
            cameraDir.mkdir()
        }
        // onActivityResult checks this path to decide whether the capture produced a file.
        takePhotoPath = java.io.File(cameraDir, fileName).path

        //创建意图
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        //保存参数
        val values = ContentValues()
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis())
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis())
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
        // On Android Q and later the row is placed through RELATIVE_PATH under DCIM/Camera;
        // earlier versions give the absolute file path in the DATA column.
        if (SdkVersion.isAtLeastQ()) {
            values.put(
                MediaStore.MediaColumns.RELATIVE_PATH,
                Environment.DIRECTORY_DCIM + File.separator + "Camera"
            )
        } else {
            values.put(MediaStore.Images.Media.DATA, takePhotoPath)
        }

        //在媒体库中创建条目，作为相机的输出位置
        intent = try {
            val contentResolver = contentResolver
            photoUri = contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
            )
            if (photoUri != null) {
                // EXTRA_OUTPUT makes the camera app write the full-size image into the inserted
                // row instead of returning a thumbnail.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                takePictureIntent
            } else {
                null
            }
        } catch (e: IllegalArgumentException) {
            null
        } catch (e: UnsupportedOperationException) {
            null
        } catch (e: SecurityException) {
            null
        }
        if (intent == null) {
            Toast.makeText(this, R.string.open_camera_error, Toast.LENGTH_SHORT).show()
        } else {
            // ActivityNotFoundException means no installed app handles ACTION_IMAGE_CAPTURE; the
            // inserted row is left for the result handler to clean up.
            try {
                // 23：拍照请求码
                startActivityForResult(intent, 23)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this, "Can't find camera", Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun updateSelectTitle(selectCount: Int) {
        // The count is passed as text into a formatted string resource, and only the big title
        // shows it; the top bar's own title is hidden in onCreate.
        val text = getString(R.string.other_project_music_eq_selected_s, selectCount.toString())
        bigSelectTitle.text = text
    }

    override fun getSelectedKey(): String {
        return AppSettings.getInstance(this).getSelectedKey()
    }

    /**
     * A null id is ignored, so the previously stored key stays selected.
     */
    override fun setSelectedKey(id: String?) {
        id?.let {
            AppSettings.getInstance(this).setSelectedKey(it)
        }
    }

    override fun isDarkMode(): Boolean {
        return NightModeUtils.getNightModeConfig(this).isNightMode()
    }

    /**
     * Runs when a shared-element transition returns to this activity. The extras class loader is
     * set so that the MediaItem Parcelable can be unmarshalled. The item is then broadcast with
     * the key of the fragment it came from, which may be null.
     */
    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            data.setExtrasClassLoader(MediaItem::class.java.classLoader)
            val mediaItem = data.getParcelableExtra<MediaItem>("key-result-shared")
            val sourceFragmentKey = data.getStringExtra("args-from-fragment")
            if (mediaItem != null) {
                EventBus.getDefault().post(SharedResultEvent(sourceFragmentKey, mediaItem))
            }
        }
        super.onActivityReenter(resultCode, data)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is posted as an ActivityResultEvent before the request codes are examined,
        // so subscribers see results this method does not handle.
        EventBus.getDefault().post(ActivityResultEvent(requestCode, resultCode, data))
        when (requestCode) {
            //相机
            23 -> {
                CaptureState.isCapturing = false
                val photoFile = File(takePhotoPath)
                var toDelete = false
                // A cancelled shot or a missing file marks the row for deletion; otherwise the
                // file is scanned so that the media library picks it up.
                if (resultCode != Activity.RESULT_OK || !photoFile.exists()) {
                    toDelete = true
                } else {
                    val paths = arrayOf(takePhotoPath)
                    MediaScannerConnection.scanFile(
                        this, paths, arrayOf("image/jpeg"), MediaScanHandler(0, this)
                    )
                }
                //如果相片没有拍摄完成，从媒体库中删除相片
                if (toDelete) {
                    // Copied to a local value so the nullable field can be smart-cast.
                    val uri = photoUri
                    if (uri != null) {
                        try {
                            // A SecurityException here is swallowed, which leaves the empty row in
                            // place.
                            contentResolver.delete(uri, null, null)
                        } catch (e: SecurityException) {
                            // 没有删除权限时忽略
                        }
                    }
                }
            }

            24 -> {
                // Repeats the permission check, which opens the camera if the permission is now
                // granted.
                checkCameraPermission()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppbarExpand(event: AppBarExpandEvent) {
        // setExpanded(false) collapses the app bar whenever this event arrives.
        appBarLayout.setExpanded(false)
    }

    /**
     * The order of checks is: pop the fragment back stack, then leave selection mode on the photos
     * page, then on the albums page. If none applied, landscape and a false canShowExitPrompt
     * finish at once; a user who has not rated sees RateDialog. A user who has rated may finish
     * directly, see ExitDialog, or finish depending on the promotion list.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) {
            super.onBackPressed()
            return
        }
        val photosFragment: PhotosFragment = homeFragment.photosFragment
        //照片页处于选择模式时先退出选择模式
        val result = if (photosFragment.isSelectMode) {
            photosFragment.exitSelectMode()
            true
        } else {
            //相册页同理
            val albumFragment: AlbumFragment = homeFragment.albumFragment
            if (!albumFragment.isSelectMode) {
                false
            } else {
                albumFragment.exitSelectMode()
                true
            }
        }
        //没有可退出的选择模式
        if (!result) {
            val orientation = resources.configuration.orientation
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                finish()
                return
            }
            if (!AppStateUtils.canShowExitPrompt(application)) {
                finish()
                return
            }
            if (!isFinishing) {
                //拿到sharedPreferences
                if (AppConfig.preferences == null) {
                    // The preferences may be null when AppConfig was reset in onDestroy or when
                    // the promotion branch of onCreate did not run.
                    AppConfig.preferences = PreferenceManager.getDefaultSharedPreferences(this)
                }
                //defValue如果这个key值没有存
                val isRate = AppConfig.preferences.getBoolean("APP_RATE", false)
                //已经评分过的话
                if (isRate) {
                    if (AppConfig.canExitDirectly(this)) {
                        //直接finish
                        finish()
                        return
                    }
                    val calroNiaContainer = NightModeUtils.getAdsHelper(application).calroNiaContainer
                    val hasCalroNia = (calroNiaContainer != null) && calroNiaContainer.childCount > 0
                    val apps = AppConfig.promotionApps
                    // With no promotion apps, ExitDialog appears only when the ad container has
                    // children and shouldSkipExitDialog is false; otherwise the activity finishes.
                    if (apps == null || apps.isEmpty()) {
                        if (hasCalroNia && !AppConfig.shouldSkipExitDialog(this)) {
                            ExitDialog().show(supportFragmentManager, "net.fenvaro.android.xmlparser.widget.dialog.b")
                            return
                        }
                        finish()
                        return
                    }
                    val count = apps.size
                    // An index past the end falls back to the first entry; for example, with 3
                    // apps and appIndex 5, apps[0] is used.
                    val appInfo: AppInfo = if (count > AppConfig.appIndex) {
                        apps[AppConfig.appIndex]
                    } else {
                        apps[0]
                    }
                    //推荐的应用是否已安装
                    val appInstalled: Boolean = DeviceUtils.isAppInstalled(this, appInfo.packageName)
                    // Finishes when the promoted app is already installed and either the container
                    // is empty or the skip rule applies; every other case shows ExitDialog.
                    if (appInstalled && (!hasCalroNia || AppConfig.shouldSkipExitDialog(this))) {
                        //正常finish
                        finish()
                        return
                    }
                    ExitDialog().show(supportFragmentManager, "net.fenvaro.android.xmlparser.widget.dialog.b")
                    return
                }
                RateDialog().show(supportFragmentManager, "net.fenvaro.android.xmlparser.widget.dialog.c")
                return
            }
            // When the activity is already finishing, the press is consumed without further
            // action.
            return
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val nightMode = NightModeUtils.getNightModeConfig(this).isNightMode()
        // The theme must be set before super.onCreate so that the inflated views use the light or
        // dark style.
        setTheme(if (nightMode) R.style.CGallery_Home_Dark else R.style.CGallery_Home_Light)
        super.onCreate(savedInstanceState)
        com.bumptech.glide.e_2.s(this, nightMode, 0, false, false, 0, 30)
        setContentView(R.layout.activity_home)
        applyConfig(AppSettings.getInstance(this).getSelectedConfig())


        //第二次拉起应用不在进入这个模块
        if (!AppConfig.initialized) {
            val defaultSharedPreferences =
                PreferenceManager.getDefaultSharedPreferences(this)
            AppConfig.preferences = defaultSharedPreferences
            AppConfig.appIndex = 0
            //获取开屏次数
            AppConfig.appOpenTimes = defaultSharedPreferences.getInt("app_open_times", 0)
            //根据国家选择应用列表路径
            if (DeviceUtils.isPromotionEnabled(this)) {
                val euCountry =
                    ArrayList(mutableListOf(*this.resources.getStringArray(R.array.eu_country)))
                val country = Locale.getDefault().country
                val targetCountry =
                    ArrayList(mutableListOf(*this.resources.getStringArray(R.array.target_country)))

                // The target list is matched against the lowercase country code and the EU list
                // against the uppercase one. For example, if the target list held "br", a country
                // of BR gives "/br" and V3/br/PhotoAppList.xml; if the EU list held "DE", DE gives
                // V3/eu/PhotoAppList.xml; anything else gives V3/PhotoAppList.xml.
                if (targetCountry.contains(country.lowercase(Locale.getDefault()))) {
                    AppConfig.countryPath = country.lowercase(Locale.getDefault())
                } else if (euCountry.contains(country.uppercase(Locale.getDefault()))) {
                    AppConfig.countryPath = "eu"
                } else {
                    AppConfig.countryPath = ""
                }
                if (!TextUtils.isEmpty(AppConfig.countryPath)) {
                    AppConfig.countryPath = "/${AppConfig.countryPath}"
                    AppConfig.appListPath = "V3${AppConfig.countryPath}/PhotoAppList.xml"
                } else {
                    AppConfig.countryPath = ""
                    AppConfig.appListPath = "V3/PhotoAppList.xml"
                }
                //路径拿到
                AppConfig.iconDir = filesDir.toString() + "/icon/"
                AppConfig.flashImageDir = filesDir.toString() + "/flashimg/"
                val iconFile = File(AppConfig.iconDir)
                if (!iconFile.exists()) {
                    iconFile.mkdirs()
                }
                val flashImgFile = File(AppConfig.flashImageDir)
                if (!flashImgFile.exists()) {
                    flashImgFile.mkdirs()
                }
                //拿到弹窗显示次数
                AppConfig.startDialogTimes = AppConfig.preferences.getInt("start_dialog_times", 0)
                //PLAY_ICON_INDEX key
                AppConfig.playIconIndex = AppConfig.preferences.getInt("PLAY_ICON_INDEX", 0)
                AppConfig.exitDialogShowedCount = AppConfig.preferences.getInt("exit_dialog_showed_count", 0)
            }
            AppConfig.initialized = true
        }

        if (!AppConfig.updateChecked) {
            // The flag is set before the update check, the delayed post and the app list load, so
            // these run once until onDestroy clears it. onAppListLoaded receives the list.
            AppConfig.updateChecked = true
            //开启更新
            UpdateManager().also { AppConfig.updateManager = it }.checkForUpdate(this)
            Handler(Looper.getMainLooper()).postDelayed(f0.a_2(this, 1), 300L)
            AppConfig.loadAppList(application, this.filesDir.path, this)
        }

        //配置bar
        toolbar = findViewById(R.id.anim_toolbar)
        toolbar.title = ""
        toolbar.setOnMenuItemClickListener(menuItemClickListener)
        // The click listener is attached before the menu is inflated; the inflated items use it as
        // well.
        toolbar.inflateMenu(R.menu.menu_home_toolbar)

        val menu = toolbar.menu
        menu.findItem(R.id.action_search)
        menu.findItem(R.id.action_clean)

        bigSelectTitle = findViewById(R.id.select_big_title)


        //选择模式顶栏
        selectTopView = findViewById(R.id.select_top_bar)
        // setup runs before the callback is attached and before the title is hidden.
        selectTopView.setup()
        selectTopView.setSelectCallback(selectCallback)
        selectTopView.title.visibility = View.GONE

        tabLayout = findViewById(R.id.tab_layout)
        appBarLayout = findViewById(R.id.app_bar)
        // All five listeners receive every offset change of the app bar.
        appBarLayout.addOnOffsetChangedListener(AppBarStateListener(this))
        appBarLayout.addOnOffsetChangedListener(ToolbarOffsetListener(this))
        appBarLayout.addOnOffsetChangedListener(AppBarOffsetListener(this, okio.r_2.b(this, 22), okio.r_2.b(this, 96), 1))
        appBarLayout.addOnOffsetChangedListener(AppBarOffsetListener(this, 26, 19, 2))
        appBarLayout.addOnOffsetChangedListener(AppBarOffsetListener(this, okio.r_2.b(this, 40), okio.r_2.b(this, 56), 0))

        tabLayout.addOnTabSelectedListener(TabSelectListener(3, this))

        //底部横幅广告
        val bannerAds = findViewById<FrameLayout>(R.id.bottom_bannerAd)
        val bannerListener = BannerAdListener(0, this, bannerAds)
        val adsHelper = NightModeUtils.getAdsHelper(application)
        val adsListener = BannerAdListener(1, this, bannerListener)
        val showConsentForm = Ref.BooleanRef()
        val adsApplication = adsHelper.application
        if (adsApplication is AdsApplication) {
            showConsentForm.element = false
        }
        // consentRequested is set before the asynchronous request, so later onCreate calls on the
        // same helper do not ask again.
        if (!adsHelper.consentRequested) {
            adsHelper.consentRequested = true
            val consentParams = ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build()
            adsHelper.consentInformation.requestConsentInfoUpdate(
                this,
                consentParams,
                androidx.fragment.app.e_2(showConsentForm, adsHelper, this, adsListener),
                f0.i_2(15, adsListener)
            )
        }
        // canRequestAds is evaluated first, so adsInitialized is only set to true, and
        // initializeAds only run, when ads may be requested. The flag then keeps initializeAds
        // from running again.
        if (adsHelper.canRequestAds() && !adsHelper.adsInitialized.getAndSet(true)) {
            adsHelper.initializeAds()
            adsListener.onReady()
        }
        bannerAdLayout = bannerAds

        hintNeedMorePermission = findViewById(R.id.hint_need_more_permission)
        hintNeedMorePermission.setOnClickListener(RuleClickListener(4, this))

        // A fresh start creates and commits a new HomeFragment; a restore reads the same keys that
        // onSaveInstanceState writes.
        if (savedInstanceState == null) {
            val fragment = HomeFragment()
            supportFragmentManager.beginTransaction().replace(R.id.container, fragment, null).commit()
            homeFragment = fragment
        } else {
            com.google.android.gms.internal.consent_sdk.v_2.h(supportFragmentManager, HomeFragmentFinder(this))
            //参数
            inSelectMode = savedInstanceState.getBoolean("HomeActivitykey-in-select-mode")
            selectAll = savedInstanceState.getBoolean("HomeActivitykey-select-all")
            selectSize = savedInstanceState.getInt("HomeActivitykey-select-size")
            showInterstitialAd = savedInstanceState.getBoolean("HomeActivitykey-show-interstitial-ad")
            // The camera's output row and path, for a result that reaches a recreated activity.
            savedInstanceState.getString("HomeActivitykey-take-photo-path")?.let { takePhotoPath = it }
            photoUri = savedInstanceState.getParcelable("HomeActivitykey-photo-uri")

            // Rebuilds the selection header with the restored count, because view visibility is
            // not part of the saved values.
            if (inSelectMode) {
                showSelectMode(selectSize)
            }
        }
        // Set after both branches, so the callback is attached to the fragment whichever path
        // assigned homeFragment.
        homeFragment.callback = fragmentCallback


        // Each fallback runs only when the previous directory is null.
        cameraPath =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)?.let { dcim ->
                // DCIM/Camera
                "${dcim.path}${File.separator}Camera"
            } ?: run {
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)?.let { pictures ->
                    // Pictures/Camera
                    "${pictures.path}${File.separator}Camera"
                } ?: run {
                    Environment.getExternalStorageDirectory().path
                }
            }
        // Both registrations happen in onCreate, before the activity is started, as the Activity
        // Result API requires.
        registerForActivityResult(d.b_2(), firstResultCallback)
        registerForActivityResult(d.b_2(), secondResultCallback)
    }

    /**
     * Tears down the state shared through singletons. Pending media cache tasks are cancelled, and
     * the cache's LiveData is emptied before the task list is cleared. Counters are written to
     * preferences, and AppConfig is reset so the next onCreate runs its one-time setup again.
     */
    override fun onDestroy() {
        super.onDestroy()
        // The cache singleton is created under its lock if it does not exist yet, so the clean-up
        // always has an instance to work on.
        val mediaCache = synchronized(MediaCache.LOCK) {
            if (MediaCache.instance == null) {
                MediaCache.instance = MediaCache()
            }
            MediaCache.instance!!
        }
        val tasks = mediaCache.tasks
        tasks.forEach { it.cancel() }
        mediaCache.itemsLiveData.value = ArrayList()
        tasks.clear()
        AppConfig.isActive = false
        val preferences = AppConfig.preferences
        if (preferences != null) {
            val edit = preferences.edit()
            // Both stored counters are incremented on every destroy; for example, an in-memory
            // open count of 4 is saved as 5.
            edit.putInt("app_open_times", AppConfig.appOpenTimes + 1)
            edit.putInt("exit_dialog_showed_count", AppConfig.exitDialogShowedCount + 1)
            edit.putInt("PLAY_ICON_INDEX", AppConfig.playIconIndex)
            edit.apply()
        }

        AppConfig.initialized = false
        AppConfig.updateChecked = false
        AppConfig.appOpenTimes = DEFAULT_ZERO
        AppConfig.cachedData = null
        AppConfig.cachedList = null
        AppConfig.promotionApps = null
        AppConfig.updateManager = null
        AppConfig.exitDialogShowedCount = DEFAULT_ZERO

        // Ads are released before the banner inside the kept container is destroyed.
        NightModeUtils.getAdsHelper(application).releaseAds()
        bannerAdLayout?.run {
            NightModeUtils.getAdsHelper(application).destroyBannerAd(this)
        }
    }

    //申请权限
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the camera request, code 22, is handled. Refused permissions without a rationale
        // get a dialog that opens settings; refused permissions with a rationale get a dialog that
        // asks again; when nothing was refused, the camera opens.
        if (requestCode == 22) {
            val rationales = ArrayList<String>()
            val denied = ArrayList<String>()
            for ((index, result) in grantResults.withIndex()) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[index])) {
                        rationales.add(permissions[index])
                    } else {
                        denied.add(permissions[index])
                    }
                }
            }
            if (denied.size > 0) {
                val okClick = OpenSettingsAction(this)
                PermissionDialog(this, 0).apply {
                    setMessageRes(R.string.permission_need_camera)
                    setCancelable(false)
                    confirmListener = ActionAdapter(okClick, 3)
                }.show()
            } else if (rationales.size > 0) {
                val okClick = RequestPermissionAction(this)
                PermissionDialog(this, 0).apply {
                    setMessageRes(R.string.permission_need_camera)
                    setCancelable(false)
                    confirmListener = ActionAdapter(okClick, 3)
                }.show()
            } else {
                openCamera()
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // Launches SearchFragment into child_fragment_container with 24 as its last argument, then
        // clears the flag so the launch happens once.
        if (showInterstitialAd) {
            com.bumptech.glide.e_2.d(
                this,
                NightModeUtils.newSearchFragment(),
                R.id.child_fragment_container,
                SearchFragment::class.simpleName,
                24
            )
            showInterstitialAd = false
        }
        // The hint is refreshed on every resume, because access can change while the activity is
        // in the background, and it stays hidden during selection mode.
        if (SdkVersion.isNewPermissionModel() && !inSelectMode) {
            hintNeedMorePermission.visibility =
                if (com.google.android.play.core.appupdate.c_2.a(this, false)) View.GONE
                else View.VISIBLE
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.run {
            putBoolean("HomeActivitykey-in-select-mode", inSelectMode)
            putBoolean("HomeActivitykey-select-all", selectAll)
            putInt("HomeActivitykey-select-size", selectSize)
            putBoolean("HomeActivitykey-show-interstitial-ad", showInterstitialAd)
            // The lateinit path is written only once it is initialized, because reading it earlier
            // would throw.
            if (this@HomeActivity::takePhotoPath.isInitialized) putString("HomeActivitykey-take-photo-path", takePhotoPath)
            // The Uri is Parcelable; a null value is stored as null and restores to null.
            putParcelable("HomeActivitykey-photo-uri", photoUri)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectModeChangeEvent(event: SelectModeChangeEvent) {
        // Entering selection mode starts the title at 0; leaving it restores the tabs and the
        // toolbar's opacity and sets both count displays back to 0.
        inSelectMode = event.isSelectMode
        if (inSelectMode) {
            showSelectMode(0)
        } else {
            tabLayout.visibility = View.VISIBLE
            selectTopView.visibility = View.GONE
            bigSelectTitle.visibility = View.GONE

            toolbar.alpha = 1f


            updateSelectTitle(0)
            selectTopView.setSelectCount(0)
        }

        //没有所有权限是否显示提示
        if (SdkVersion.isNewPermissionModel()) {
            hintNeedMorePermission.visibility = if (inSelectMode || com.google.android.play.core.appupdate.c_2.a(this, false)) {
                // 选择模式下隐藏权限提示
                // 已获取全部权限
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSelectSizeChangeEvent(event: SelectSizeChangeEvent) {
        // Size events that arrive outside selection mode are ignored, so the saved count and
        // select-all flag only change while selecting.
        if (inSelectMode) {
            selectSize = event.selectSize
            selectAll = event.isSelectAll
            updateSelectTitle(selectSize)
            selectTopView.setSelectAllState(selectAll)
        }
    }

    override fun onStart() {
        super.onStart()
        // Called on every start and paired with the matching call in onStop.
        l3_2.g(this)
    }

    override fun onStop() {
        super.onStop()
        l3_2.j(this)
    }


    /**
     * The body is empty, so refresh requests from the host interface have no effect here.
     */
    override fun onRefresh() {
    }
}
