/*
 * Camera detail screen that reads a URI from the intent data and an album path from the
 * "key-album-path" extra, then asks the view model to load items. It observes a Boolean and
 * finishes when that value is true. It uses the camera light or dark style and keeps the base
 * dark-mode decision. After a memory update it reloads from the fragment's current item.
 */
package com.fenvaro.photos.gallery.simple.ui.detail.camera

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import com.fenvaro.photos.gallery.simple.ui.detail.BaseDetailActivity
import com.fenvaro.photos.gallery.simple.ui.detail.DetailFragment
import com.fenvaro.photos.gallery.simple.viewmodel.CameraSimpleDetailViewModel
import com.google.android.gms.internal.measurement.l3_2
import app.events.MemoryUpdatedEvent
import gallery.photo.albums.collage.R
import org.greenrobot.eventbus.ThreadMode
import vf.l_2

class CameraSimpleDetailActivity : BaseDetailActivity() {
    private val viewModel by viewModels<CameraSimpleDetailViewModel>()
    @JvmField
    var dataUri: Uri? = null
    /**
     * Taken from the extras and null when the key is absent; it is never changed by memory
     * updates.
     */
    @JvmField
    var albumPath: String? = null
    @JvmField
    var pendingFlag = false

    override fun createDetailFragment(savedInstanceState: Bundle?): DetailFragment {
        return CameraSimpleDetailFragment()
    }

    override fun applyTheme(darkMode: Boolean) {
        val theme = if (darkMode) {
            R.style.CGallery_Camera_Simple_Detail_Dark
        } else {
            R.style.CGallery_Camera_Simple_Detail_Light
        }
        setTheme(theme)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        l3_2.g(this)
        dataUri = intent.data
        // loadMedia runs only inside this block, so an intent without extras triggers no first
        // load, even when it has a data URI.
        intent.extras?.also {
            albumPath = it.getString("key-album-path")
            loadMedia()
        }

        // The observed value is a Boolean, and true finishes the activity while false marks items
        // as present.
        viewModel.mediaItems.observe(this) { isEmpty ->
            if (isEmpty) {
                pendingFlag = false
                this@CameraSimpleDetailActivity.finish()
            } else {
                pendingFlag = true
            }
        }
    }

    fun loadMedia() {
        if (dataUri != null) {
            viewModel.loadMediaItems(dataUri!!, albumPath)
        }
    }

    @l_2(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdated(event: MemoryUpdatedEvent) {
        val item = getDetailFragment().getCurrentMediaItem()
        if (item != null) {
            // Only the URI is replaced, and the album path from the intent is reused.
            dataUri = item.uri
        }
        loadMedia()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        getDetailFragment().onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only the l3_2.j call is made here, while mediaItems and MediaDataHolder are left
        // untouched.
        l3_2.j(this)
    }
}
