/*
 * Shows media passed in through an intent. It reads the URI and MIME type, asks the view model to
 * load matching items, and closes the screen when the loaded list comes back empty. After a
 * memory-updated event it reloads using the fragment's current item. onCreate and onDestroy make
 * paired l3_2.g and l3_2.j calls, and on destroy it also passes an empty pair to mediaItems and
 * sets the shared holder index to -1.
 */
package com.fenvaro.photos.gallery.common.lib.ui.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import com.fenvaro.photos.gallery.common.lib.viewmodel.ActionViewViewModel
import com.fenvaro.photos.gallery.simple.data.MediaDataHolder
import com.fenvaro.photos.gallery.simple.ui.detail.BaseDetailActivity
import com.fenvaro.photos.gallery.simple.ui.detail.DetailFragment
import com.google.android.gms.internal.measurement.l3_2
import config.AppConfig
import app.events.MemoryUpdatedEvent
import gallery.photo.albums.collage.R
import org.greenrobot.eventbus.ThreadMode
import vf.l_2

class ActionViewActivity : BaseDetailActivity() {
    private val viewModel by viewModels<ActionViewViewModel>()
    /**
     * Starts as the intent's data URI and is replaced by the current item's URI after a memory
     * update.
     */
    @JvmField
    var dataUri: Uri? = null
    @JvmField
    var mimeType: String? = null
    /**
     * True after a load that returned items, and false just before finishing on an empty result.
     */
    @JvmField
    var pendingFlag = false

    override fun createDetailFragment(savedInstanceState: Bundle?): DetailFragment {
        return ActionViewFragment()
    }

    override fun applyTheme(darkMode: Boolean) {
        val theme = if (darkMode) {
            R.style.CGallery_Detail_Dark
        } else {
            R.style.CGallery_Detail_Light
        }
        setTheme(theme)
    }

    override fun isDarkMode(): Boolean {
        return when (AppConfig.appMode) {
            2, 4, 5 -> true
            else -> super.isDarkMode()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupWindow()
        l3_2.g(this)
        dataUri = intent.data
        mimeType = intent.type
        loadMedia()

        viewModel.mediaItems.observe(this) { result ->
            if (result.second.isEmpty()) {
                pendingFlag = false
                this@ActionViewActivity.finish()
            } else {
                pendingFlag = true
            }
        }
    }

    fun loadMedia() {
        // With a null URI, for example an intent without data, no load is requested.
        if (dataUri != null) {
            viewModel.loadMediaItems(dataUri!!, mimeType)
        }
    }

    @l_2(threadMode = ThreadMode.MAIN)
    fun onMemoryUpdated(event: MemoryUpdatedEvent) {
        // With no current item, the previous URI and MIME type are kept and loaded again.
        val item = getDetailFragment().getCurrentMediaItem()
        if (item != null) {
            dataUri = item.uri
            mimeType = item.mimeType
        }
        loadMedia()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are also forwarded to the detail fragment after the base activity has handled
        // them.
        getDetailFragment().onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        l3_2.j(this)
        // Passes Pair(0, emptyList()) to mediaItems.k, then sets the MediaDataHolder index to -1.
        viewModel.mediaItems.k(Pair(0, emptyList()))
        MediaDataHolder.setCurrentIndex(-1)
    }
}
