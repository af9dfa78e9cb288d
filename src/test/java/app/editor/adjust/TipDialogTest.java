/*
 * Checks two dialogs built on TipDialog. In the first test, an editor is started through
 * EditorIntentBuilder with an other-app function, an app id, a title, an icon and a tip text.
 * Tapping tool 5 must then show the tip with those values instead of opening the sticker panel,
 * and OK must open the store page for that app id. In the second test, the editor settings screen,
 * started with its save extras, must ask with the style tip before it writes the picked style. The
 * preference must still be absent while the tip shows, and hold the style once OK is pressed.
 */
package app.editor.adjust;

import static app.editor.adjust.SinglePhotoToolsTest.pick;
import static app.editor.adjust.SinglePhotoToolsTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;
import com.fenvaro.lib.photos.editor.activity.EditorSettingActivity;
import com.fenvaro.photos.imageprocs.ProcessingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.collage.layer.EditorIntentBuilder;
import app.collage.sticker.show.StickerFragment;
import gallery.photo.albums.collage.R;

/** The tip dialogs: the editor's "other app" tip before a tool it leaves to that app, and the settings' style tip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TipDialogTest {
    /**
     * The Robolectric application, used for files, strings and default preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Another app's function opens the editor on a photo through the editor's intent builder, naming
     * that app and the tip to show; the other app is not installed.
     */
    @Test
    public void stickersOfAnotherAppsEditorTipToGetThatAppAndOkOpensItsStorePage() throws Exception {
        // A blank 100 x 100 PNG is enough here, since the test checks no pixels.
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The builder needs an activity to start from; the intent it starts is taken back from
        // this caller further down.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EditorIntentBuilder builder = new EditorIntentBuilder(caller);
        builder.imageUris = new ArrayList<>();
        builder.imageUris.add(Uri.fromFile(file));
        builder.functionType = "stickerMaker";
        // The id of the other app. The store Uri checked at the end is built from it.
        builder.intentUri = "other.sticker.app";
        builder.jumpAppTipTitle = "Sticker Maker";
        builder.jumpAppIcon = R.mipmap.ic_origin;
        builder.downloadTipContent = "Stickers come with Sticker Maker.";
        // Starts the editor from the caller. Robolectric only records the intent, and
        // getNextStartedActivity below takes it to build the editor.
        builder.launch();
        // The processing service is bound by hand before the editor is built, as in
        // SinglePhotoToolsTest.open.
        Intent bind = new Intent(app, ProcessingService.class);
        ProcessingService service = Robolectric.buildService(ProcessingService.class, bind).create().get();
        Shadows.shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ProcessingService.class), service.onBind(bind));
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class,
                Shadows.shadowOf(caller).getNextStartedActivity()).setup().get();
        // Settles up to 100 times, each settle about half a second, until the photo has been
        // decoded.
        for (int i = 0; i < 100 && (editor.cropLoader == null || editor.cropLoader.sourceBitmap == null); i++) settle();

        // Tool 5 is the one this function leaves to the other app. The tap shows the tip, and
        // currentFragment must not become the sticker panel.
        pick(editor, 5);
        TipDialog tip = (TipDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertFalse(editor.currentFragment instanceof StickerFragment);
        assertEquals("Sticker Maker", tip.intentTitleText.getText().toString());
        // The shadow reports the resource the icon drawable was created from, so this checks that
        // the builder's icon id reached the dialog.
        assertEquals(R.mipmap.ic_origin, Shadows.shadowOf(tip.intentIconView.getDrawable()).getCreatedFromResId());
        assertEquals("Stickers come with Sticker Maker.", tip.contentText.getText().toString());

        tip.okButton.performClick();
        assertFalse(tip.isShowing());
        Intent store = Shadows.shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=other.sticker.app"), store.getData());
    }

    /** A panel style picked in the editor's save settings asks first; OK keeps it for the next editor. */
    @Test
    public void aPickedPanelStyleIsKeptOnlyOnTheTipsOk() {
        // The settings screen is started with its save quality, format, size and current style,
        // DEFAULT.
        EditorSettingActivity settings = Robolectric.buildActivity(EditorSettingActivity.class,
                new Intent().putExtra("save_image_quality", 100)
                        .putExtra("save_image_format", "JPEG").putExtra("save_image_size", 1920).putExtra("key_style_type", "DEFAULT")).setup().get();
        RecyclerView styles = settings.findViewById(R.id.editor_setting_style);
        // Zero specs are UNSPECIFIED in both directions. The layout that follows gives the list a
        // size, so its holders get created.
        styles.measure(0, 0);
        styles.layout(0, 0, 1080, 400);
        // Position 1 is a style other than the current one, and tapping it must raise the tip.
        styles.findViewHolderForAdapterPosition(1).itemView.performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        TipDialog tip = (TipDialog) ShadowDialog.getLatestDialog();
        assertTrue(tip.isShowing());
        assertEquals(app.getString(R.string.editor_style_tip), tip.contentText.getText().toString());
        // Nothing is written while the tip is still open.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).contains("key_editor_style"));

        tip.okButton.performClick();
        assertFalse(tip.isShowing());
        // Only OK stores the picked style, here WHITE, under key_editor_style.
        assertEquals("WHITE", PreferenceManager.getDefaultSharedPreferences(app).getString("key_editor_style", null));
    }
}
