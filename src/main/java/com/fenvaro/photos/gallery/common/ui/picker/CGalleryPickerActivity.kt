/*
 * Hosts an album picker fragment and configures it from the launching intent. onCreate reads the
 * media type for any action, but the new album name only for the media-pick action and the
 * movies-directory flag only for the album-pick action. It packs these into the fragment's
 * arguments and adds the fragment to the container without a back-stack entry. Activity results
 * are forwarded to that fragment, so it must have been created in onCreate before any result
 * arrives.
 */
package com.fenvaro.photos.gallery.common.ui.picker

import android.content.Intent
import android.os.Bundle

import gallery.photo.albums.collage.R

import app.startup2.StartActivity
import app.gallery.picker.AlbumPickerFragment
import app.gallery.ui.addFragmentInActivity
import app.gallery.ui.immerseNavigationBar

class CGalleryPickerActivity : StartActivity() {

    private var newAlbumName: String? = null
    private var mediaType: Int = 0
    private lateinit var pickerFragment: AlbumPickerFragment

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        pickerFragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        immerseNavigationBar(nightMode)
        setContentView(R.layout.activity_c_gallery_picker)

        // Stays true for other actions or a null intent. For the album-pick action, extras that
        // lack the key make getBoolean return false.
        var supportMoviesDir: Boolean = true
        intent?.let { intent ->
            mediaType = intent.getIntExtra("key-media-type", 0)

            when (intent.action) {
                "cgallery.intent.action.MEDIA-PICK" ->
                    newAlbumName = intent.getStringExtra("key-new-album-name")
                "cgallery.intent.action.ALBUM-PICK" ->
                    supportMoviesDir = intent.extras?.getBoolean("key-support-movies-dir") ?: true
            }
        }

        // These local copies give the apply blocks fixed values rather than the mutable
        // properties.
        val mediaType = mediaType
        val newAlbumName = newAlbumName

        pickerFragment = AlbumPickerFragment().apply {
            arguments = Bundle().apply {
                putInt("mediaType", mediaType)
                putBoolean("supportMoviesDir", supportMoviesDir)
                if (newAlbumName != null) putString("createAlbumName", newAlbumName)
            }
        }
        addFragmentInActivity(
            fragment = pickerFragment,
            layoutId = R.id.container,
            tag = AlbumPickerFragment::class.simpleName,
            needAddToBackStack = false
        )


    }


}
