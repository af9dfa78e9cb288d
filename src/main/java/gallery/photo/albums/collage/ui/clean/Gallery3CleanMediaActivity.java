/*
 * Supplies CleanMediaActivity with a Gallery3CleanFragment whose arguments bundle carries the
 * requested clean item under key-clean-item.
 */
package gallery.photo.albums.collage.ui.clean;

import android.os.Bundle;

import com.fenvaro.photos.gallery.ui.activity.CleanMediaActivity;
import com.fenvaro.photos.gallery.ui.fragment.clean.CleanFragment;

import fragment.Gallery3CleanFragment;

public final class Gallery3CleanMediaActivity extends CleanMediaActivity {

    public static final int DEFAULT_CLEAN_ITEM = 0;

    @Override
    public final CleanFragment createFragment(int defaultCleanItem) {
        Gallery3CleanFragment cleanFragment = new Gallery3CleanFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("key-clean-item", defaultCleanItem);
        // The arguments are attached before the fragment is returned, so they are in place when
        // the host adds it.
        cleanFragment.setArguments(bundle);

        return cleanFragment;
    }
}
