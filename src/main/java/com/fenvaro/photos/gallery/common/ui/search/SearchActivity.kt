/*
 * Shows a search fragment, built from the launching intent's extras, together with a banner ad
 * container. onCreate loads the banner into that container. onDestroy clears the container and
 * destroys the returned ad view if there is one.
 */
package com.fenvaro.photos.gallery.common.ui.search

import android.os.Bundle
import android.widget.FrameLayout

import com.google.android.gms.ads.AdView

import gallery.photo.albums.collage.R

import app.splash.ad.AdSplashManager

import app.gallery.ui.immerseNavigationBar
import app.search.ui.SearchFragment
import app.startup2.StartActivity

class SearchActivity : StartActivity() {

    private lateinit var mBannerAdLayout: FrameLayout
    private var adView: AdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_search)
        immerseNavigationBar(nightMode)

        mBannerAdLayout = findViewById(R.id.search_bannerAd)

        adView = AdSplashManager.getInstance()
                .loadBanner(applicationContext, mBannerAdLayout)

        SearchFragment.newInstance(intent.extras).also {
            supportFragmentManager.beginTransaction().also {transaction ->
                transaction.replace(R.id.child_fragment_container, it)
                transaction.commit()
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // mBannerAdLayout is lateinit, so this relies on onCreate having reached its assignment
        // before the activity is destroyed.
        mBannerAdLayout.removeAllViews()
        if (adView != null) {
            adView!!.destroy()
        }
    }

}
