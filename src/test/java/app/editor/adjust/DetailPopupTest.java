/*
 * Two tests of DetailPopup. The first opens it from the editor's toolbar on a two-tone photo and
 * checks the name, pixel size and histogram. The second builds it directly for a JPEG written to
 * the activity's cache directory.
 */
package app.editor.adjust;

import static app.editor.adjust.SinglePhotoToolsTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import gallery.photo.albums.collage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The toolbar's details item on a made photo opens the popup with its name, pixel size and histogram. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailPopupTest {

    @Test
    public void detailsShowTheFileNamePixelSizeAndHistogram() throws Exception {
        // A 200 by 100 photo made by SinglePhotoToolsTest.open from two halves, grey 60 and grey
        // 130, shown under the name photo.png.
        PhotoEditorActivity editor = new SinglePhotoToolsTest().open(Color.rgb(60, 60, 60), Color.rgb(130, 130, 130));
        assertTrue(editor.toolbar.getMenu().findItem(R.id.editor_toolbar_detail).isVisible());
        editor.toolbar.getMenu().performIdentifierAction(R.id.editor_toolbar_detail, 0);
        settle();

        DetailPopup popup = editor.popupMenu;
        assertTrue(popup.isShowing());
        assertEquals("photo.png", popup.titleView.getText().toString());
        assertEquals("200 x 100", popup.dimensionView.getText().toString());
        // Half the photo is dark (luma 60), half light (130).
        assertEquals(popup.energyCurveView.histogram[60], popup.energyCurveView.histogram[130]);
        // The peak equals the dark bin's count, so no bin holds more pixels than the two grey
        // levels do.
        assertEquals(popup.energyCurveView.peak, popup.energyCurveView.histogram[60]);
    }

    /** A JPEG file (no size from a content Uri) gets its size from its EXIF width and length. */
    @Test
    public void aJpegShowsWidthByHeightFromItsExif() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        File file = new File(activity.getCacheDir(), "made.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Built directly from the bitmap, a file Uri and the path. The title is the file's name,
        // and the size must match the 200 by 100 bitmap saved as JPEG.
        DetailPopup popup = new DetailPopup(activity, photo, Uri.fromFile(file), file.getPath());
        assertEquals("made.jpg", popup.titleView.getText().toString());
        assertEquals("200 x 100", popup.dimensionView.getText().toString());
    }
}
