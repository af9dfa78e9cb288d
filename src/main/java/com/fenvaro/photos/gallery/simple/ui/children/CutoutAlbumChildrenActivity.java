/*
 * Hosts one child fragment in a themed activity and relays results back to it. Creation picks a
 * night or light theme and inflates the container layout. Only when the starting intent has extras
 * does it build the fragment with them and add it to the container. Activity results go to that
 * fragment, and shared-element returns that carry a MediaItem are passed on as a
 * SharedResultEvent.
 */
package com.fenvaro.photos.gallery.simple.ui.children;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.i_2;
import androidx.fragment.app.a_2;
import androidx.fragment.app.p0_2;

import com.bumptech.glide.e_2;
import com.fenvaro.photos.gallery.data.bean.MediaItem;
import com.fenvaro.photos.gallery.simple.base.BaseActivity;

import event.SharedResultEvent;

import gallery.photo.albums.collage.R;

import nb.c_2;

import theme.NightModeUtils;

import vf.d_2;

public final class CutoutAlbumChildrenActivity extends BaseActivity {
    public ChildFragment childrenFragment;

    @Override // android.app.Activity
    public final void onActivityReenter(int resultCode, Intent intent) {
        // -1 is Activity.RESULT_OK. The extras class loader is set before reading so the MediaItem
        // can be unparcelled, and an event is sent only when that item is present; the source
        // fragment string may be null.
        if (resultCode == -1 && intent != null) {
            intent.setExtrasClassLoader(MediaItem.class.getClassLoader());
            MediaItem mediaItem = (MediaItem) intent.getParcelableExtra("key-result-shared");
            String stringExtra = intent.getStringExtra("args-from-fragment");
            if (mediaItem != null) {
                d_2.b().f(new SharedResultEvent(stringExtra, mediaItem));
            }
        }
        super.onActivityReenter(resultCode, intent);
    }

    @Override // android.app.Activity
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The fragment exists only if the starting intent had extras; otherwise this call reaches
        // the throw.
        ChildFragment childFragment = this.childrenFragment;
        if (childFragment != null) {
            childFragment.u0(requestCode, resultCode, intent);
        } else {
            c_2.F("mChildrenFragment");
            throw null;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Passing 0 for both animations shows the activity without a transition.
        overridePendingTransition(0, 0);
        boolean isNight = NightModeUtils.l(this).a();
        // The theme is set before setContentView so the layout inflates with the chosen night or
        // light style.
        setTheme(isNight ? R.style.CGallery_Cutout_Children_Night : R.style.CGallery_Cutout_Children_Light);
        setContentView(R.layout.activity_album_children);
        e_2.s(this, isNight, 0, false, false, 0, 30);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            ChildFragment childFragment = new ChildFragment();
            childFragment.Q0(extras);
            this.childrenFragment = childFragment;
            p0_2 fragmentManager = E();
            a_2 transaction = i_2.c(fragmentManager, fragmentManager);
            int containerId = R.id.fragment_container;
            ChildFragment addedFragment = this.childrenFragment;
            if (addedFragment == null) {
                c_2.F("mChildrenFragment");
                throw null;
            }
            transaction.f(containerId, addedFragment, null);
            transaction.i();
        }
    }
}
