/*
 * Overrides the PhotosCleanActivity factory so each call returns a fresh
 * Gallery3PhotosCleanFragment with no arguments.
 */
package gallery.photo.albums.collage.ui.clean;

import com.fenvaro.photos.gallery.ui.activity.PhotosCleanActivity;
import com.fenvaro.photos.gallery.ui.fragment.clean.PhotosCleanFragment;

import fragment.Gallery3PhotosCleanFragment;

public final class Gallery3PhotosCleanActivity extends PhotosCleanActivity {
    @Override
    public final PhotosCleanFragment createFragment() {
        return new Gallery3PhotosCleanFragment();
    }
}
