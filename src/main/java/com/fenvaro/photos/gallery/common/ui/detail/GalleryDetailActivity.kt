/*
 * Shows one GalleryDetailFragment in R.id.detail_container, either built straight from the "args"
 * bundle or, when the intent brings a data Uri with a known detail action or is a view or
 * quick-view intent, after HomeViewModel has looked up the item at that Uri and
 * CurrentMediaObserver and MediaListObserver have received the results. A file Uri is first turned
 * into a media-store content Uri. Whether fromFragment is set decides how the activity closes:
 * with it, the current item goes back as a result and the shared transition runs; without it, the
 * activity just finishes and posts ActivityFinishEvent. EventBus registration in onCreate, ended
 * in onDestroy, lets MemoryUpdatedEvent reload the item.
 */
package com.fenvaro.photos.gallery.common.ui.detail

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore

import androidx.lifecycle.ViewModelProvider

import app.events.ActivityFinishEvent
import app.events.AlbumNameEvent
import app.events.MemoryUpdatedEvent
import app.gallery.data.GalleryDefaults
import app.gallery.detail.CurrentMediaObserver
import app.gallery.detail.GalleryDetailFragment
import app.gallery.detail.MediaListObserver
import app.gallery.picker2.HomeViewModel
import app.gallery.ui.immerseNavigationBar
import app.gallery.util.ThemeManager
import app.security.prefs.PasswordStore
import app.startup2.StartActivity

import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem

import gallery.photo.albums.collage.R


import kotlin.jvm.internal.Ref

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GalleryDetailActivity : StartActivity() {
    var animationEnabled = true
    var dragEnabled = true
    var detailFragment: GalleryDetailFragment? = null

    var dataUri: Uri? = null
    var fromFragment: String? = null
    var albumItem: AlbumItem? = null

    lateinit var mViewModel: HomeViewModel

    fun getStoredKey(): String? =
        PasswordStore.getInstance(this).password


    /**
     * A null key writes nothing, so the password already held by PasswordStore stays as it was.
     */
    fun setStoredKey(key: String?) {
        key?.let {
            PasswordStore.getInstance(this).password = it
        }
    }

    /**
     * Only reads the dark-theme flag from ThemeManager; no setting is changed.
     */
    fun applyThemeConfig(): Boolean {
        return ThemeManager.getInstance(this).isDarkTheme
    }

    override fun finishAfterTransition() {
        val mediaItem = detailFragment?.currentItem
        val intent = Intent()
        // RESULT_OK needs both a current item and a caller fragment; in every other case the
        // result is RESULT_CANCELED with an empty intent.
        if (mediaItem != null && fromFragment != null) {
            intent.putExtra("key-result-shared", mediaItem)
            fromFragment?.let {
                intent.putExtra("args-from-fragment", it)
            }
            setResult(Activity.RESULT_OK, intent)
        } else
            setResult(Activity.RESULT_CANCELED, intent)

        // With no caller fragment the transition is skipped: the activity finishes at once and
        // ActivityFinishEvent(true) is posted.
        if (fromFragment == null) {
            finish()
            EventBus.getDefault().post(ActivityFinishEvent(true))
        } else
            super.finishAfterTransition()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        detailFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Back is taken over only when opened from a fragment and the fragment back stack is
        // empty; otherwise the default handling runs, which pops a back-stack entry first.
        if (fromFragment != null && supportFragmentManager.backStackEntryCount <= 0) {
            detailFragment?.refreshCurrentPage()
            finishAfterTransition()
        } else
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery_detail)
        mViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        val intent = intent
        var showAsDialog = false
        val bundle = intent.getBundleExtra("args") ?: Bundle()
        // On recreation args-contain-share-animator is set to false, so the rebuilt fragment does
        // not get the share-animator flag as set.
        if (savedInstanceState != null)
            bundle.putBoolean("args-contain-share-animator", false)

        val actionName = bundle.getString("args-intent-action")
        val uri = intent.data?.let { toMediaStoreUri(it) }
        // A view intent from another app (forwarded by PermissionActivity) carries only its Uri.
        val viewIntent = intent.action == Intent.ACTION_VIEW || intent.action == Intent.ACTION_QUICK_VIEW
        // && binds tighter than ||, so this reads uri == null || (!viewIntent && action not
        // recognised). A null Uri always shows the page directly; an ACTION_VIEW intent with a Uri
        // always loads, whatever actionName holds; a non-view intent with a Uri loads only for
        // Go2Detail, Go2DetailNoPri or SimpleDetail.
        if (uri == null || !viewIntent && (actionName == null || (actionName != "cgallery.intent.action.Go2Detail" && actionName != "cgallery.intent.action.Go2DetailNoPri" && actionName != "cgallery.intent.action.SimpleDetail"))) {
            /** No detail action with a data Uri: show the detail page directly */
            showAsDialog = bundle.getBoolean("args-detail-for-picker", false)
            fromFragment = bundle.getString("args-from-fragment")
            showDetailFragment(bundle)
        } else {
            /** Detail action with a data Uri: load the media item first */
            dataUri = uri
            // The same ObjectRef goes to both observers, giving them one shared slot for the
            // loaded item.
            val refMediaItem = Ref.ObjectRef<MediaItem?>()
            mViewModel.mediaItem.observe(this, CurrentMediaObserver<MediaItem>(this, bundle, refMediaItem))
            albumItem = bundle.getParcelable<AlbumItem>("args-album-item")
            mViewModel.getMediaItemByUri(uri)
            val observer = MediaListObserver<List<MediaItem>>(this, refMediaItem, bundle)
            // An album item in the bundle selects the album's lists; without one, the sorted media
            // list is observed.
            if (albumItem != null)
                mViewModel.mediaLists.observe(this, observer)
            else
                mViewModel.sortedMedia.observe(this, observer)
        }
        // showAsDialog can only be true on the direct path, since the loading path never sets it.
        immerseNavigationBar(
            nightMode || showAsDialog || GalleryDefaults.DEFAULT_SPAN_COUNT == 2
        )
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // fromFragment may be null here, and the event is posted with it as it is.
        EventBus.getDefault().post(AlbumNameEvent(fromFragment))
    }

    /**
     * A file Uri is looked up in the media store by its path, since the repository finds items by
     * their media-store Uri; other Uris, and files the store does not hold, stay as they are.
     */
    private fun toMediaStoreUri(uri: Uri): Uri {
        if (uri.scheme != "file") return uri
        // Looks for a row whose DATA column equals the file path.
        val files = MediaStore.Files.getContentUri("external")
        contentResolver.query(
            files, arrayOf(MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.MEDIA_TYPE),
            MediaStore.Files.FileColumns.DATA + "=?", arrayOf(uri.path), null
        )?.use {
            if (it.moveToFirst()) {
                val collection = if (it.getInt(1) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                return ContentUris.withAppendedId(collection, it.getLong(0))
            }
        }
        // A null cursor or no matching row keeps the file Uri unchanged.
        return uri
    }

    fun showDetailFragment(bundle: Bundle?) {
        val manager = supportFragmentManager
        // After recreation the FragmentManager has already restored the fragment, so it is reused
        // rather than a second one being added.
        val restored = manager.findFragmentById(R.id.detail_container) as? GalleryDetailFragment
        if (restored != null) {
            detailFragment = restored
            return
        }
        val transaction = manager.beginTransaction()
        detailFragment = GalleryDetailFragment()
        detailFragment?.arguments = bundle
        transaction.add(R.id.detail_container, detailFragment!!)
        // commitAllowingStateLoss lets the add go through even after state has been saved, though
        // it may then be lost on a later restore.
        transaction.commitAllowingStateLoss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(event: MemoryUpdatedEvent) {
        // dataUri is set only on the loading path, so on the direct path the event is ignored.
        dataUri?.let {
            mViewModel.getMediaItemByUri(it)
        }
    }
}
