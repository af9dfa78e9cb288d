/*
 * Application entry point: attachBaseContext attaches the base context, installs secondary dex
 * files when the VM lacks multidex support, then sets AppConfig.mode. onCreate then starts load
 * and prepare tasks, queues three config downloads, and, for four region codes, fetches a
 * localized strings file on its own thread.
 */
package gallery.photo.albums.collage;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;
import android.util.Log;

import androidx.window.layout.e0_2;

import com.fenvaro.lib.photos.download.remote.DownLoadConfigFileWorker;
import com.fenvaro.lib.photos.stickershop.prepare.CutoutBackgroundConfigParserWorker;
import com.fenvaro.lib.photos.stickershop.prepare.CutoutStencilConfigParserWorker;
import com.fenvaro.lib.photos.stickershop.prepare.MosaicConfigParserWorker;

import config.AppConfig;

import dex.DexInstaller;

import java.io.File;
import java.util.Locale;

import load.LoadTask;

import net.fenvaro.android.xmlparser.application.AbstractApplication;

import prepare.PrepareTask;

import remote.StringsFetchTask;

import server.ServerConfig;

public final class CGalleryApp extends AbstractApplication {
    @Override
    public final void onInit() {
    }

    @Override
    public final void attachBaseContext(Context base) {
        // This runs before AppConfig.mode is set, so the mode is assigned only after installation
        // returns normally; a failure throws and skips the assignment.
        installMultiDex(base);
        AppConfig.mode = 3;
    }

    // Installs the secondary dex files unless the VM already supports multidex
    public final void installMultiDex(Context context) {
        // The base context is attached first, so the application stays attached even on the early
        // return below when no ApplicationInfo is available.
        super.attachBaseContext(context);
        Log.i("MultiDex", "Installing application");
        if (DexInstaller.vmMultidexCapable) {
            Log.i("MultiDex", "VM has multidex support, MultiDex support library is disabled.");
        } else {
            try {
                ApplicationInfo applicationInfo;
                // A RuntimeException here is logged and treated like a null result, so it leads to
                // the same early return instead of stopping startup.
                try {
                    applicationInfo = context.getApplicationInfo();
                } catch (RuntimeException e) {
                    Log.w("MultiDex",
                            "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
                            e);
                    applicationInfo = null;
                }
                if (applicationInfo == null) {
                    Log.i("MultiDex",
                            "No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled.");
                    return;
                }
                // The APK path and data directory come from ApplicationInfo. Any exception is
                // logged and rethrown as a RuntimeException carrying its message, so startup
                // stops.
                DexInstaller.doInstallation(context, new File(applicationInfo.sourceDir), new File(applicationInfo.dataDir));
            } catch (Exception e) {
                Log.e("MultiDex", "MultiDex installation failure", e);
                throw new RuntimeException("MultiDex installation failed (" + e.getMessage() + ").");
            }
            Log.i("MultiDex", "install done");
        }
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        e0_2 o = e0_2.l(this,false);
        new LoadTask(o, 13).execute();
        new PrepareTask(o).execute();
        new PrepareTask(o, 0).execute();
        new PrepareTask(o, null).execute();
        String url1 = "https://cdn.example/photolib/background_cutout/cutout_background_1.json";
        String url2 = "https://backup.example/photolib/background_cutout/cutout_background_1.json";
        // Each call passes a primary and a backup address for one JSON config, a name for it, and
        // the worker class for that config; only these values differ between the three calls.
        DownLoadConfigFileWorker.enqueue(e0_2.y, url1, url2, "cutout_background", CutoutBackgroundConfigParserWorker.class);
        DownLoadConfigFileWorker.enqueue(e0_2.y, "https://cdn.example/photolib/cutout_stencil/cutout_stencil_1.json", "https://backup.example/photolib/cutout_stencil/cutout_stencil_1.json", "cutout_stencil", CutoutStencilConfigParserWorker.class);
        DownLoadConfigFileWorker.enqueue(e0_2.y, "https://cdn.example/photolib/mosaic/mosaic.json", "https://backup.example/photolib/mosaic/mosaic.json", "mosaic", MosaicConfigParserWorker.class);

        Locale locale = Locale.getDefault();
        String c = locale.getCountry();
        // TextUtils.equals compares a null country as unequal instead of throwing, and only these
        // four codes start the strings fetch.
        boolean b = TextUtils.equals(c, "CN") || TextUtils.equals(c, "HK") || TextUtils.equals(c, "MO") || TextUtils.equals(c, "TW");
        if (b) {
            StringBuilder builder = new StringBuilder();
            // ServerConfig.useChinaServer picks the host, and the country code becomes a path
            // segment, so for TW the address ends in string/TW/strings.xml.
            builder.append(ServerConfig.useChinaServer ? "https://cn.example/photolib/string/" : "https://cdn.example/photolib/string/");
            builder.append(c);
            builder.append("/strings.xml");
            StringsFetchTask configTask = new StringsFetchTask(e0_2.y, builder.toString(), c);
            // The fetch runs on a new thread that is never joined, so onCreate returns without
            // waiting for it.
            new Thread(configTask).start();
        }

    }

    @Override
    public final int getAppType() {
        return 10;
    }
}
