/*
 * Robolectric tests that drive a HoverView over a 20x10 photo with synthetic touch events and
 * check its mask bitmap. They cover undo and redo after erasing, auto erase and restore, magic
 * erase, pinch zoom and saving. Each single-pointer event is dispatched and then the view is drawn
 * onto an offscreen canvas, so work done while drawing happens once per event. Results are read by
 * counting the fully transparent pixels of the mask.
 */
package com.example.torremex.blurphoto.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class HoverViewTest {
    private HoverView view;
    /**
     * Offscreen target the same size as the view; every touch helper draws the view into it after
     * dispatching.
     */
    private final Canvas screen = new Canvas(Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888));

    @Before
    public void makeView() {
        // A 20x10 photo, red on the left half and blue on the right, shown 1:1 in a 20x10 view
        Bitmap photo = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 10; y++) {
                photo.setPixel(x, y, x < 10 ? Color.RED : Color.BLUE);
            }
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new HoverView(activity, photo, 20, 10, 20, 10);
        // The brush width is set before any stroke, so all strokes in a test use width 2 unless a
        // test changes it.
        HoverView.setStrokeWidth(view, 2);
        view.switchMode(HoverView.ERASE_MODE);
    }

    private void touch(int action, float x, float y) {
        // obtain(downTime 0, eventTime 0, action, x, y, metaState 0) gives a one-pointer event at
        // view coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        view.draw(screen);
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /**
     * A horizontal drag from x=1 to x=18 at row y, spanning both colour halves, sent as down, move
     * and up.
     */
    private void stroke(float y) {
        touch(MotionEvent.ACTION_DOWN, 1, y);
        touch(MotionEvent.ACTION_MOVE, 18, y);
        touch(MotionEvent.ACTION_UP, 18, y);
    }

    /**
     * Sends a two-pointer event without drawing. Pointer 0 stays at (0,0) and pointer 1 is at
     * (secondX,0), so the finger gap equals secondX.
     */
    private void twoFingers(int action, float secondX) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[1].x = secondX;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Counts mask pixels whose alpha is 0 out of all 200. One colour half is 10x10, so 100 means
     * exactly one half is hidden.
     */
    private int hidden() {
        int count = 0;
        for (int x = 0; x < 20; x++) {
            for (int y = 0; y < 10; y++) {
                if (Color.alpha(view.maskBitmap.getPixel(x, y)) == 0) count++;
            }
        }
        return count;
    }

    @Test
    public void undoAfterANewStrokeSkipsTheUndoneOne() {
        stroke(2);
        stroke(5);
        Bitmap afterTwo = view.maskBitmap.copy(Bitmap.Config.ARGB_8888, false);
        // The third stroke is undone and then a new stroke is made, so one more undo must land on
        // the state after two strokes, not on the undone stroke.
        stroke(8);
        view.undo();
        stroke(0);
        view.undo();
        assertTrue(afterTwo.sameAs(view.maskBitmap));
    }

    @Test
    public void undoPastTheThirtyStepLimitKeepsTheMirror() {
        // The mirror plus 29 taps makes 30 steps. Undoing while undo is enabled must still leave
        // the mirrored photo, whose left column is blue where the original was red.
        view.mirrorImage();
        for (int i = 0; i < 29; i++) {
            tap(1, 1);
        }
        while (view.checkUndoEnable()) {
            view.undo();
        }
        assertEquals(Color.BLUE, view.sourceBitmap.getPixel(0, 0));
    }

    @Test
    public void autoEraseAndAutoRestoreAreUndoSteps() {
        view.switchMode(HoverView.AUTO_MODE);
        // A tap at (5,5) falls in the red half; the expected 100 hidden pixels are the whole 10x10
        // red region.
        tap(5, 5);
        assertEquals(100, hidden());
        view.undo();
        assertEquals(0, hidden());
        view.redo();
        assertEquals(100, hidden());

        view.switchMode(HoverView.AUTO_MODE_RESTORE);
        tap(5, 5);
        assertEquals(0, hidden());
        view.undo();
        assertEquals(100, hidden());
    }

    @Test
    public void autoTouchOnTheRightOrBottomEdgeChangesNothing() {
        view.switchMode(HoverView.AUTO_MODE);
        // x=20 and y=10 equal the width and height, one past the last pixel in the 0..19 and 0..9
        // ranges.
        tap(20, 4);
        tap(5, 10);
        assertEquals(0, hidden());
    }

    @Test
    public void magicEraseDoesNotComeBackAfterUndo() {
        tap(1, 1);
        view.switchMode(HoverView.MAGIC_MODE);
        touch(MotionEvent.ACTION_DOWN, 15, 5);
        touch(MotionEvent.ACTION_MOVE, 15, 5);
        touch(MotionEvent.ACTION_UP, 15, 5);
        assertEquals(100, hidden());
        view.undo();
        // The view is drawn again after the undo before counting, so a redraw must not bring the
        // magic erase back.
        view.draw(screen);
        assertEquals(0, hidden());
    }

    @Test
    public void pinchKeepsTheModeAndGivesTheBrushBack() {
        HoverView.setStrokeWidth(view, 40);
        view.switchMode(HoverView.AUTO_MODE);
        touch(MotionEvent.ACTION_DOWN, 0, 0);
        // The action for the second finger going down carries pointer index 1 in the bits above
        // ACTION_POINTER_INDEX_SHIFT.
        twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 1000);
        // Zoom out by two steps of 0.9, then back in by the same steps
        for (float x : new float[]{1100, 990, 891, 990, 1100}) {
            twoFingers(MotionEvent.ACTION_MOVE, x);
        }
        // After the zoom out and back in, the width must read 40 within 0.01, so the brush is not
        // left scaled by the pinch.
        assertEquals(40f, HoverView.getStrokeWidth(view), 0.01f);
        twoFingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 1100);
        assertEquals(HoverView.AUTO_MODE, view.getMode());
    }

    @Test
    public void saveGivesAPathOnlyWhenTheFileWasWritten() throws IOException {
        // A file where the folder should be: nothing can be written there
        File folder = new File(Environment.getExternalStorageDirectory(), "BackgroundRemover");
        // The parent must exist before the blocking file can be created in it.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        // With a file in the folder's place, save returns null and shows no toast.
        assertNull(view.save());
        assertNull(ShadowToast.getTextOfLatestToast());

        assertTrue(folder.delete());
        // Once the blocking file is gone, save returns the path of a regular file and shows the
        // success toast.
        assertTrue(new File(view.save()).isFile());
        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
    }
}
