/*
 * Opens the editor on photos A and B in the Poster or Splicing mode, chosen through the
 * key_editor_type extra. Each test waits until that mode holds two decoded elements and taps the
 * first element's centre to pick it. It then taps an operation by its position in the mode's own
 * list: cutoutFragment.listView for Poster, blurFragment2.recyclerView for Splicing. The exported
 * render is sampled at fractions of each element's bounds, and the second photo must stay as it
 * was.
 */
package app.editor.adjust;

import static app.editor.adjust.SinglePhotoToolsTest.render;
import static app.editor.adjust.SinglePhotoToolsTest.settle;
import static app.editor.adjust.OperateToolsTest.A;
import static app.editor.adjust.OperateToolsTest.B;
import static app.editor.adjust.OperateToolsTest.operate;
import static app.editor.adjust.OperateToolsTest.photo;
import static app.editor.adjust.OperateToolsTest.pick;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;

import com.fenvaro.lib.photos.editor.PhotoEditorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.BooleanSupplier;

/**
 * The operate panel of a picked photo in the poster and splicing modes: each mode opens its own
 * panel on its own picture, and the flip or turn shows in the picture the editor exports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterSplicingOperateTest {
    /**
     * Assigned by open; the loaded predicates read this field each time they run.
     */
    private PhotoEditorActivity editor;

    private void open(String mode, BooleanSupplier loaded) throws Exception {
        editor = OperateToolsTest.open(new Intent().putExtra("key_editor_type", mode));
        OperateToolsTest.await(loaded);
    }

    /**
     * Coordinates are in the pictures' space; OperateToolsTest.tap adds the frame's offset and
     * waits 350 ms so that back-to-back taps do not count as a double tap.
     */
    private void tap(float x, float y) throws Exception {
        OperateToolsTest.tap(editor, x, y);
    }

    /** The colour the exported picture shows at the point (fx, fy) of r, 0..1 from its top-left. */
    private static int at(Bitmap out, RectF r, float fx, float fy) {
        // The casts truncate. For example, r.left 10, width 200 and fx 0.25 give x = 60.
        return out.getPixel((int) (r.left + r.width() * fx), (int) (r.top + r.height() * fy));
    }

    @Test
    public void posterFlipMirrorsThePickedSlotsPhotoOnly() throws Exception {
        // Waits for exactly two poster elements, each with a decoded bitmap.
        open("Poster", () -> editor.posterEditor != null && editor.posterEditor.elements.size() == 2
                && editor.posterEditor.elements.stream().allMatch(e -> e.bitmap != null));
        RectF slot = editor.posterEditor.elements.get(0).getBounds();
        RectF other = editor.posterEditor.elements.get(1).getBounds();
        tap(slot.centerX(), slot.centerY());
        // Position 2 mirrors left to right. The slot's top-left then shows A[1], A's top-right
        // quarter, and its top-right shows A[0].
        operate(editor.cutoutFragment.listView, 2);
        Bitmap out = render(editor);
        assertEquals(A[1], at(out, slot, 0.25f, 0.3f));
        assertEquals(A[0], at(out, slot, 0.75f, 0.3f));
        assertEquals(B[0], at(out, other, 0.25f, 0.3f));
    }

    @Test
    public void splicingFlipMirrorsThePickedCellsPhotoOnly() throws Exception {
        open("Splicing", () -> editor.blendTool != null && editor.blendTool.elements.size() == 2
                && editor.blendTool.elements.stream().allMatch(e -> e.bitmap != null));
        RectF cell = editor.blendTool.elements.get(0).bounds;
        RectF other = editor.blendTool.elements.get(1).bounds;
        tap(cell.centerX(), cell.centerY());
        // Position 3 in the splicing list mirrors top to bottom. The cell's top-left shows A[2],
        // A's bottom-left quarter, and its bottom-left shows A[0].
        operate(editor.blurFragment2.recyclerView, 3);
        Bitmap out = render(editor);
        assertEquals(A[2], at(out, cell, 0.25f, 0.25f));
        assertEquals(A[0], at(out, cell, 0.25f, 0.75f));
        assertEquals(B[0], at(out, other, 0.25f, 0.25f));
    }

    private void openPoster() throws Exception {
        open("Poster", () -> editor.posterEditor != null && editor.posterEditor.elements.size() == 2
                && editor.posterEditor.elements.stream().allMatch(e -> e.bitmap != null));
    }

    /**
     * Reads the bounds afresh on each call, so checks after a swap or replace use the slots'
     * current rectangles.
     */
    private RectF slot(int i) {
        return editor.posterEditor.elements.get(i).getBounds();
    }

    @Test
    public void posterRotateTurnsThePickedSlotsPhoto() throws Exception {
        openPoster();
        tap(slot(0).centerX(), slot(0).centerY());
        // Three taps of position 4 add up before the render. The same point in slot 1 must still
        // show B's bottom-right quarter, B[3].
        for (int i = 0; i < 3; i++) operate(editor.cutoutFragment.listView, 4);
        // The quarters' border through the middle tilts: down on the right, up on the left.
        Bitmap out = render(editor);
        assertEquals(A[1], at(out, slot(0), 0.85f, 0.53f));
        assertEquals(A[2], at(out, slot(0), 0.15f, 0.47f));
        assertEquals(B[3], at(out, slot(1), 0.85f, 0.53f));
    }

    @Test
    public void posterSwapThenAnotherSlotExchangesTheTwoPhotos() throws Exception {
        openPoster();
        tap(slot(0).centerX(), slot(0).centerY());
        // Position 1 starts a swap, and the next tap, on slot 1, names the partner. Slot 0 then
        // shows B[0] and slot 1 shows A[0].
        operate(editor.cutoutFragment.listView, 1);
        tap(slot(1).centerX(), slot(1).centerY());
        Bitmap out = render(editor);
        assertEquals(B[0], at(out, slot(0), 0.25f, 0.3f));
        assertEquals(A[0], at(out, slot(1), 0.25f, 0.3f));
    }

    @Test
    public void posterReplacePutsThePickedPhotoInTheSlot() throws Exception {
        openPoster();
        Uri other = photo("c.png", new int[]{Color.DKGRAY, Color.DKGRAY, Color.LTGRAY, Color.LTGRAY});
        tap(slot(0).centerX(), slot(0).centerY());
        operate(editor.cutoutFragment.listView, 0);
        // pick checks that the replace opened a photo picker with request code 10, then answers it
        // with c.png. The loop allows up to 50 settles for the new photo to decode and appear.
        pick(editor, 10, other);
        for (int i = 0; i < 50 && at(render(editor), slot(0), 0.25f, 0.3f) != Color.DKGRAY; i++) settle();

        Bitmap out = render(editor);
        assertEquals(Color.DKGRAY, at(out, slot(0), 0.25f, 0.3f));
        assertEquals(Color.LTGRAY, at(out, slot(0), 0.25f, 0.7f));
        assertEquals(B[0], at(out, slot(1), 0.25f, 0.3f));
        // The replaced photo's uri also takes index 0 of imageUris.
        assertEquals(other, editor.imageUris.get(0));
    }

    @Test
    public void splicingSwapThenAnotherCellExchangesTheTwoPhotos() throws Exception {
        open("Splicing", () -> editor.blendTool != null && editor.blendTool.elements.size() == 2
                && editor.blendTool.elements.stream().allMatch(e -> e.bitmap != null));
        // first is read before the swap only to aim the tap; the asserts below read the elements'
        // bounds again after it.
        RectF first = editor.blendTool.elements.get(0).bounds;
        tap(first.centerX(), first.centerY());
        operate(editor.blurFragment2.recyclerView, 1);
        RectF second = editor.blendTool.elements.get(1).bounds;
        tap(second.centerX(), second.centerY());
        Bitmap out = render(editor);
        assertEquals(B[0], at(out, editor.blendTool.elements.get(0).bounds, 0.25f, 0.25f));
        assertEquals(A[0], at(out, editor.blendTool.elements.get(1).bounds, 0.25f, 0.25f));
    }

    @Test
    public void splicingReplacePutsThePickedPhotoInTheCell() throws Exception {
        open("Splicing", () -> editor.blendTool != null && editor.blendTool.elements.size() == 2
                && editor.blendTool.elements.stream().allMatch(e -> e.bitmap != null));
        Uri other = photo("c.png", new int[]{Color.DKGRAY, Color.DKGRAY, Color.LTGRAY, Color.LTGRAY});
        RectF cell = editor.blendTool.elements.get(0).bounds;
        tap(cell.centerX(), cell.centerY());
        operate(editor.blurFragment2.recyclerView, 0);
        // Splicing's replace uses request code 11, where Poster's uses 10.
        pick(editor, 11, other);
        // If DKGRAY never shows within 50 settles, the loop just ends, and the asserts below
        // report the failure.
        for (int i = 0; i < 50 && at(render(editor), cell, 0.25f, 0.25f) != Color.DKGRAY; i++) settle();

        Bitmap out = render(editor);
        assertEquals(Color.DKGRAY, at(out, cell, 0.25f, 0.25f));
        assertEquals(Color.LTGRAY, at(out, cell, 0.25f, 0.75f));
        assertEquals(B[0], at(out, editor.blendTool.elements.get(1).bounds, 0.25f, 0.25f));
        assertEquals(other, editor.imageUris.get(0));
    }
}
