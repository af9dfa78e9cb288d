/*
 * Runs one-time startup through a lazily created singleton. init sets up storage directories, then
 * the gallery repository.
 */
package app.startup

import android.app.Application
import app.data.GalleryRepository
import app.storage.files.StorageDirs
import app.storage.naming.FolderNameProvider

class AppStarter private constructor(){

    fun init(app: Application) {
        // The Application is passed as the folder-name provider only when it implements one;
        // otherwise null is passed.
        if (app is FolderNameProvider) {
            StorageDirs.setupDirectories(app, app)
        } else {
            StorageDirs.setupDirectories(app, null)
        }
        GalleryRepository.init(app)
    }
    companion object {
        private var instance: AppStarter? = null

        @Synchronized
        fun getInstance() : AppStarter {
            if (instance == null) {
                instance = AppStarter()
            }
            return instance!!
        }
    }



}
