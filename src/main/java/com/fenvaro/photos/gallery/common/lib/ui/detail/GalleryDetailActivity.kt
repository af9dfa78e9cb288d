/*
 * Gallery detail screen that supplies a GalleryDetailFragment, picks the dark or light detail
 * theme, and stores the last chosen album path in GallerySettings. On a fresh start it applies the
 * saved view mode, and it hands successful result URIs to its view model.
 */
package com.fenvaro.photos.gallery.common.lib.ui.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import callback.AlbumPathProvider
import com.fenvaro.photos.gallery.common.lib.viewmodel.GalleryDetailViewModel
import com.fenvaro.photos.gallery.simple.ui.detail.BaseDetailActivity
import com.fenvaro.photos.gallery.simple.ui.detail.DetailFragment
import config.AppConfig
import gallery.photo.albums.collage.R
import settings.GallerySettings

class GalleryDetailActivity : BaseDetailActivity(), AlbumPathProvider {

    private val viewModel by viewModels<GalleryDetailViewModel>()

    override fun createDetailFragment(savedInstanceState: Bundle?): DetailFragment {
        // The saved-state bundle is passed to the new fragment through Q0 before the fragment is
        // returned.
        val fragment = GalleryDetailFragment()
        fragment.Q0(savedInstanceState)
        return fragment
    }

    override fun applyTheme(darkMode: Boolean) {
        val theme = if (darkMode) {
            R.style.CGallery_Detail_Dark
        } else {
            R.style.CGallery_Detail_Light
        }
        setTheme(theme)
    }

    override fun onAlbumPathSelected(path: String?) {
        // A null path is ignored, so the stored path stays as it was.
        path?.also {
            GallerySettings.getInstance(this).setLastAlbumPath(it)
        }
    }

    /**
     * Clearing does nothing, so the last stored path is still returned afterwards.
     */
    override fun onAlbumPathCleared() {
    }

    override fun getLastAlbumPath(): String? {
        return GallerySettings.getInstance(this).getLastAlbumPath()
    }

    override fun isDarkMode(): Boolean {
        // App modes 2, 4 and 5 force dark, and every other mode defers to the base check.
        return when (AppConfig.appMode) {
            2, 4, 5 -> true
            else -> super.isDarkMode()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped when there is saved state, so the stored view mode is applied only on first
        // creation.
        if (savedInstanceState == null) {
            setViewMode(GallerySettings.getInstance(this).getViewMode())
            applyViewMode()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results that carry a non-null data URI reach the view model.
        if (resultCode == Activity.RESULT_OK && data != null) {
            data.data?.also {
                viewModel.handleResultUri(it)
            }
        }
    }
}
