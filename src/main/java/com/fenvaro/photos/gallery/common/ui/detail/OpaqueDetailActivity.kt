/*
 * Works like GalleryDetailActivity, but uses the activity_opaque_detail layout and the
 * MediaItemObserver and MediaListObserver2 observers. File Uris are not converted and view intents
 * are not recognised, so only Go2Detail, Go2DetailNoPri and SimpleDetail with a data Uri take the
 * loading path. A fragment it creates always gets args-enabled-drag set to false. When
 * fromFragment is set, back always returns the current item, whatever the fragment back stack
 * holds.
 */
package com.fenvaro.photos.gallery.common.ui.detail

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.lifecycle.ViewModelProvider

import app.events.ActivityFinishEvent
import app.events.AlbumNameEvent
import app.events.MemoryUpdatedEvent
import app.gallery.data.GalleryDefaults
import app.gallery.detail.GalleryDetailFragment
import app.gallery.detail.MediaItemObserver
import app.gallery.detail.MediaListObserver2
import app.gallery.picker2.HomeViewModel
import app.gallery.ui.immerseNavigationBar
import app.startup2.StartActivity

import com.fenvaro.photos.gallery.data.bean.AlbumItem
import com.fenvaro.photos.gallery.data.bean.MediaItem

import gallery.photo.albums.collage.R

import kotlin.jvm.internal.Ref

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OpaqueDetailActivity : StartActivity() {
    var animationEnabled = true
    var dragEnabled = true
    var detailFragment: GalleryDetailFragment? = null

    var dataUri: Uri? = null
    var fromFragment: String?=null
    var albumItem: AlbumItem? = null

    lateinit var mViewModel: HomeViewModel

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

        // With no caller fragment the activity finishes at once and posts
        // ActivityFinishEvent(true) instead of running the transition.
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
        // The fragment back-stack count is not checked here, so with a caller fragment back always
        // refreshes the page and finishes.
        if (fromFragment == null)
            super.onBackPressed()
        else {
            detailFragment?.refreshCurrentPage()
            finishAfterTransition()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_opaque_detail)
        mViewModel = ViewModelProvider(this).get(HomeViewModel::class.java)
        val intent = intent
        var showAsDialog = false
        val bundle = intent.getBundleExtra("args") ?: Bundle()
        // On recreation the share-animator flag is set to false before the bundle reaches the
        // fragment.
        if (savedInstanceState != null)
            bundle.putBoolean("args-contain-share-animator", false)

        val actionName = bundle.getString("args-intent-action")
        val uri = intent.data
        // A null Uri, a null action or any action other than the three named ones all show the
        // page directly, even for an ACTION_VIEW intent.
        if (uri == null || actionName == null || (actionName != "cgallery.intent.action.Go2Detail" && actionName != "cgallery.intent.action.Go2DetailNoPri" && actionName != "cgallery.intent.action.SimpleDetail")) {
            /** No detail action with a data Uri: show the detail page directly */
            showAsDialog = bundle.getBoolean("args-detail-for-picker", false)
            fromFragment = bundle.getString("args-from-fragment")
            showDetailFragment(bundle)
        } else {
            /** Detail action with a data Uri: load the media item first */
            dataUri = uri
            // Both observers share this one ObjectRef for the loaded item.
            val refMediaItem = Ref.ObjectRef<MediaItem?>()
            mViewModel.mediaItem.observe(this, MediaItemObserver<MediaItem>(this,bundle,refMediaItem))
            albumItem = bundle.getParcelable<AlbumItem>("args-album-item")
            mViewModel.getMediaItemByUri(uri)
            val observer = MediaListObserver2<List<MediaItem>>(this,refMediaItem,bundle)
            // An album item selects the album's lists; without one, the sorted media list is
            // observed.
            if (albumItem != null)
                mViewModel.mediaLists.observe(this, observer)
            else
                mViewModel.sortedMedia.observe(this, observer)
        }
        // showAsDialog is only ever set on the direct path.
        immerseNavigationBar(
            nightMode || showAsDialog|| GalleryDefaults.DEFAULT_SPAN_COUNT == 2
        )
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Posts AlbumNameEvent even when fromFragment is null.
        EventBus.getDefault().post(AlbumNameEvent(fromFragment))
    }

    fun showDetailFragment(bundle: Bundle?) {
        val manager = supportFragmentManager
        // A fragment restored after recreation is reused, so no second one is added and its
        // arguments are not rewritten.
        val restored = manager.findFragmentById(R.id.detail_container) as? GalleryDetailFragment
        if (restored != null) {
            detailFragment = restored
            return
        }
        val transaction = manager.beginTransaction()
        detailFragment = GalleryDetailFragment()
        // apply changes the bundle object that was passed in, so the caller's "args" bundle also
        // ends up with drag set to false; a null bundle leaves the fragment without arguments.
        detailFragment?.arguments = bundle?.apply {
            putBoolean("args-enabled-drag", false)
        }
        transaction.add(R.id.detail_container, detailFragment!!)
        // The add is committed even if the activity state has already been saved.
        transaction.commitAllowingStateLoss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdatedEvent(event: MemoryUpdatedEvent) {
        // dataUri is set only on the loading path, so on the direct path memory updates do
        // nothing.
        dataUri?.let {
            mViewModel.getMediaItemByUri(it)
        }
    }
}
