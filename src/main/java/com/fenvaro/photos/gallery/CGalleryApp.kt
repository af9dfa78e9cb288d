/*
 * Sets up the application: WorkManager logging, multidex, and the storage folder name. At start it
 * sets the default grid span count, passes the ShopConfigManager instance to four config tasks,
 * and downloads locale strings on a separate thread.
 */
package com.fenvaro.photos.gallery

import android.content.Context
import android.util.Log
import androidx.multidex.MultiDex
import androidx.work.Configuration
import app.collage.sticker.prepare.AppSplicingParserTask
import app.collage.sticker.prepare.AppStickerParserTask
import app.collage.sticker.prepare.FreeCollageConfigTask
import app.collage.sticker.prepare.PosterCollageConfigTask
import app.collage.sticker.prepare.ShopConfigManager
import app.collage.sticker.strings.StringsDownloadTask
import app.gallery.data.GalleryDefaults
import app.storage.files.StorageDirs
import app.storage.naming.FolderNameProvider
import java.util.Locale
import net.fenvaro.android.xmlparser.application.AbstractApplication

class CGalleryApp : AbstractApplication(), FolderNameProvider, Configuration.Provider {
    /**
     * WorkManager reads this when it initializes on demand; messages below INFO are dropped.
     */
    override fun getWorkManagerConfiguration(): Configuration {
        return Configuration.Builder().setMinimumLoggingLevel(Log.INFO).build()
    }

    public override fun attachBaseContext(context: Context) {
        super.attachBaseContext(context)
        // Runs right after the base context is attached, before any code in onCreate, so classes
        // in secondary dex files can load.
        MultiDex.install(context)
    }

    override fun getFolderName(): String {
        // The app's external files path is used only under scoped storage; otherwise, or when
        // getExternalFilesDir returns null, the fixed dot-prefixed name is returned.
        val path = if (StorageDirs.isScopedStorage()) {
            getExternalFilesDir(null)?.absolutePath
        } else {
            null
        }
        return path ?: ".com.fenvaro.photos.gallery.CGallery"
    }

    override fun isFeatureEnabled(): Boolean {
        return false
    }

    override fun getFeatureLevel(): Int {
        return 0
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before any task starts, so code run afterwards sees a span count of 3.
        GalleryDefaults.DEFAULT_SPAN_COUNT = 3
        val appContext = ShopConfigManager.getInstance(this)
        AppStickerParserTask(appContext).execute()
        FreeCollageConfigTask(appContext).execute()
        PosterCollageConfigTask(appContext).execute()
        AppSplicingParserTask(appContext).execute()
        // The country code fills a path segment of the download address, so a default locale of US
        // requests the US strings file.
        val country = Locale.getDefault().country
        val url = "https://cdn.example/photolib/string/${country}/strings.xml"
        // A plain thread keeps the network download off the main thread during startup.
        Thread(
            StringsDownloadTask(
                ShopConfigManager.appContext,
                url,
                country
            )
        ).start()
    }
}
