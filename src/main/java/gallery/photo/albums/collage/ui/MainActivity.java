/*
 * Launcher activity that only forwards and closes itself. When c_2.a(this, true) returns false it
 * opens PermissionActivity with a custom action. Otherwise it initializes the GallerySimple
 * singleton with the application and galleryListener, then opens HomeActivity. Both paths call
 * finish() right after startActivity, and the transition animation is cleared afterwards.
 */
package gallery.photo.albums.collage.ui;

import android.app.Application;
import android.content.Intent;

import base.BaseLaunchActivity;

import com.fenvaro.photos.gallery.simple.GallerySimple;
import com.google.android.play.core.appupdate.c_2;

import gallery.photo.albums.collage.PermissionActivity;
import gallery.photo.albums.collage.ui.home.HomeActivity;

import listener.GalleryStateListener;

/***
 *
 * MainActivity平时不用做任何事情
 *
 * 在从Launcher点击的时候判断是否已经授权，如果没有，则进入授权界面；
 * 授权了，才真正进入HomeActivity
 */
public final class MainActivity extends BaseLaunchActivity {
    // 监听Gallery Simple的状态
    public final GalleryStateListener galleryListener = new GalleryStateListener(this, 0);

    @Override
    public final void onLaunch() {
        if (!c_2.a(this,true)) {
            Intent intent = new Intent(this, PermissionActivity.class);
            intent.setAction("cgallery.intent.action.APP");
            startActivity(intent);
            finish();
        } else {

            // 授权后，初始化Gallery Simple
            GallerySimple instance = GallerySimple.Companion.getInstance();
            Application application = getApplication();
            // Initialization happens before HomeActivity is started, so the home screen opens only
            // after GallerySimple holds the listener.
            instance.init(application, galleryListener);

            startActivity(new Intent(this,HomeActivity.class));
            finish();
        }
        // 清除动画
        overridePendingTransition(0, 0);
    }
}
