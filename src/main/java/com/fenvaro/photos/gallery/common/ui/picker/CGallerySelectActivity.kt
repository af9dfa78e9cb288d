/*
 * Turns the launching intent into arguments for a selection fragment, which it places in the
 * container. onCreate first applies the intent action, which can turn off collage mode, force
 * single-URI selection and, for the standard pick action, derive the media type from the MIME
 * type. Extras then override counts, types and flags. After that, single-URI mode caps the count
 * and collage mode forces image types. Each step overwrites the ones before it, so their order
 * matters. When a shared transition returns, a media item taken from the result is posted on the
 * event bus.
 */
package com.fenvaro.photos.gallery.common.ui.picker

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import com.fenvaro.photos.gallery.data.bean.MediaItem

import gallery.photo.albums.collage.R

import org.greenrobot.eventbus.EventBus

import app.events.ActivityReenterEvent
import app.gallery.picker.SelectFragment
import app.gallery.ui.immerseNavigationBar
import app.startup2.StartActivity

class CGallerySelectActivity : StartActivity() {

    //颜色类型
    private var backgroundColorType: Int = 0

    //选择类型
    private var selectType: Int = 2
    private var mediaType: Int = 0

    private var selectActivityBundle: Bundle? = null

    //  是否 collage 布局
    private var collage: Boolean = true

    //  最大选择数量
    private var maxPicked: Int = 9

    //  最小选择数量
    private var minPicked: Int = 1

    //  是否包含4K视频
    private var videoContain4k: Boolean = true

    //  选择后关闭activity
    private var finishOnSelect: Boolean = true

    //  单选模式
    private var selectSingleUri: Boolean = false

    override fun onActivityReenter(resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The class loader is set so that the MediaItem Parcelable can be read back from the
            // extras.
            data.setExtrasClassLoader(MediaItem::class.java.classLoader)
            data.getParcelableExtra<MediaItem>("key-result-shared")?.let { mediaItem ->
                // Post event to the notifiers
                EventBus.getDefault().post(ActivityReenterEvent(mediaItem))
            }
        }
        super.onActivityReenter(resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery_select)
        immerseNavigationBar(nightMode)

        // Actions are matched by prefix, so suffixed forms of the custom actions take the same
        // branch. An action that matches no branch leaves collage mode on.
        intent.action?.let {
            when {
                it.startsWith("cgallery.intent.action.SELECT") -> {
                    collage = false
                }
                it.startsWith("cgallery.intent.action.URI-PICK") -> {
                    selectSingleUri = true
                    collage = false
                }
                it == Intent.ACTION_PICK -> {
                    selectSingleUri = true
                    collage = false
                    when (intent.type) {
                        "image/*" -> {
                            mediaType = 1
                        }
                        "video/*" -> {
                            mediaType = 2
                        }
                        else -> {
                            mediaType = 0
                        }
                    }
                }
            }
        }

        // When extras exist, key-media-type overwrites the type chosen from ACTION_PICK only when
        // present. key-min-picked defaults to 1 when the key is missing. selectType
        // takes mediaType only when it is nonzero, otherwise it stays 2. The two flags default to
        // true, as the fragment expects.
        this.intent.extras?.let { bundle ->
            with(bundle){
                if (containsKey("key-background-color-type")) {
                    backgroundColorType = getInt("key-background-color-type", 0)
                }
                // Unlike the background type, maxPicked is reassigned whenever extras exist, and
                // it becomes 9 when the key is absent.
                maxPicked = getInt("key-max-picked", 9)
                minPicked = getInt("key-min-picked", 1)
                mediaType = getInt("key-media-type", mediaType)
                if (mediaType != 0) selectType = mediaType
                videoContain4k = bundle.getBoolean("key-video-contain-4k", true)
                finishOnSelect = bundle.getBoolean("key-select-activity-finish", true)
                selectActivityBundle = bundle.getBundle("key-select-activity-bundle")
            }
        }

        // This runs after the extras so that a key-max-picked value cannot enlarge a single-URI
        // selection.
        if (selectSingleUri) {
            maxPicked = 1
        }

        // Collage is still true only when no action branch matched. It then overrides types from
        // the extras, so key-media-type 2 becomes 1.
        if (collage) {
            mediaType = 1
            selectType = 1
        }

        // Night mode forces background type 1 whatever the extra says. Replace removes any
        // fragment already in the container.
        supportFragmentManager.beginTransaction().also { transaction ->
            val type = if (nightMode) 1 else backgroundColorType
            val fragment = SelectFragment().apply {
                arguments = Bundle().apply {
                    putInt("key-background-color-type", type)
                    putInt("key-max-picked", maxPicked)
                    putInt("key-min-picked", minPicked)
                    putInt("key-select-type", selectType)
                    putInt("key-media-type", mediaType)
                    putBoolean("key-is-collage", collage)
                    putBoolean("key-is-select-single-uri", selectSingleUri)
                    putBoolean("key-video-contain-4k", videoContain4k)
                    putBoolean("key-select-activity-finish", finishOnSelect)
                    // The nested bundle is passed on only when the caller supplied one.
                    selectActivityBundle?.let {
                        putBundle("key-select-activity-bundle",it)
                    }
                }
            }
            transaction.replace(R.id.container, fragment)
        }.commit()

    }


}
