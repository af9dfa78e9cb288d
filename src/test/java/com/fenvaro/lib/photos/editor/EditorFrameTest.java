package com.fenvaro.lib.photos.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import com.fenvaro.lib.photos.editor.widget.EditorView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.data.TestGalleryApp;

/** Where the single-photo editor shows the photo the gallery's Edit opened, and what it renders. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestGalleryApp.class, qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorFrameTest {

    private static boolean red(int c) {
        return Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60;
    }

    private static boolean blue(int c) {
        return Color.blue(c) > 200 && Color.green(c) < 60 && Color.red(c) < 60;
    }

    /** The box around the photo's red and blue pixels. */
    private static Rect photoIn(Bitmap b) {
        Rect box = new Rect();
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (red(b.getPixel(x, y)) || blue(b.getPixel(x, y))) box.union(x, y, x + 1, y + 1);
            }
        }
        return box;
    }

    @Test
    public void theOpenedPhotoIsDrawnCentredInTheFrameAndRenderedWhole() throws Exception {
        PhotoEditorJobsTest jobs = new PhotoEditorJobsTest();
        PhotoEditorActivity editor = jobs.openEditor(jobs.madePhoto(RuntimeEnvironment.getApplication()));
        EditorView view = editor.editorView;

        // The 3:2 photo fills the frame's width, and the frame sits in the middle of the view.
        RectF frame = view.editorRect;
        assertEquals(view.getWidth(), frame.width(), 1);
        assertEquals(1.5, frame.width() / frame.height(), 0.02);
        assertEquals(view.getHeight() / 2f, frame.centerY(), 1);
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        Rect shown = photoIn(screen);
        assertEquals(frame.top, shown.top, 2);
        assertEquals(frame.bottom, shown.bottom, 2);
        assertEquals(frame.width(), shown.width(), 2);

        // The rendered canvas is the whole photo: red left half, blue right half, top to bottom.
        Bitmap out = view.getFinalBitmap();
        int w = out.getWidth(), h = out.getHeight();
        assertTrue(red(out.getPixel(w / 4, 1)) && red(out.getPixel(w / 4, h - 2)));
        assertTrue(blue(out.getPixel(w * 3 / 4, 1)) && blue(out.getPixel(w * 3 / 4, h - 2)));
    }
}
