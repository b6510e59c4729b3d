/*
 * Tests the background-blur editor screen under Robolectric on a 320x640 dp mdpi screen. Each test
 * writes a small red-and-blue PNG to the cache, opens the activity on that path and drains the
 * main looper. It then drives tabs, list items, sliders, touches, save and back. Results are read
 * from the visible views, from the GL view's bitmaps, from the renderer's private fields through
 * reflection, and from the intents and results that Robolectric records. The click helpers idle
 * the looper after each click, so posted work has run before any assertion.
 */
package com.example.pixasense.blurphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;


import com.example.editpagedemo.ConstantsEditing;
import com.example.editpagedemo.SavingActivity;
import com.example.editpagedemo.dialog.TorremexDialog;
import com.example.editpagedemo.utils.Datacontroller;
import com.example.pixasense.blurphoto.opengl.BackGroudGlView;
import com.example.torremex.blurphoto.datamodel.BackgroundBlurState;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h640dp-mdpi")
public class BackgroundBlurActivityTest {
    /**
     * Text colour of the selected tab label; every unselected label is expected to be white.
     */
    private static final int SELECTED = Color.parseColor("#CA8CEA");

    /** A 60x40 photo, left half red, right half blue, written as PNG. */
    private static String writePhoto() throws Exception {
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 60; x++) {
            for (int y = 0; y < 40; y++) {
                photo.setPixel(x, y, x < 30 ? Color.RED : Color.BLUE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Builds the activity through the full lifecycle with the photo path in the "imageUri" extra,
     * then idles the main looper so work posted during start-up has finished.
     */
    private static BackgroundBlurActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackgroundBlurActivity.class)
                .putExtra("imageUri", path);
        ActivityController<BackgroundBlurActivity> controller =
                Robolectric.buildActivity(BackgroundBlurActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Reads a private renderer field by name, so GL state can be checked without a real GL
     * context; it throws if the renderer's class has no field with that name.
     */
    private static Object rendererField(BackGroudGlView view, String name) throws Exception {
        Field field = view.renderer.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(view.renderer);
    }

    private static void click(BackgroundBlurActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the bound item view at a list position; the position must already be laid out, or the
     * view holder lookup returns null.
     */
    private static void clickItem(BackgroundBlurActivity activity, int recyclerId, int position) {
        RecyclerView recycler = activity.findViewById(recyclerId);
        recycler.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int visibility(BackgroundBlurActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void tabsSwitchPanelsTabStatesAndGlMode() throws Exception {
        BackgroundBlurActivity activity = open(writePhoto());
        BackGroudGlView glView = activity.findViewById(R.id.backgroundview);
        // The three arrays line up by index: the Blur, Cascade, Tile, Color and Border tabs, their
        // label ids and the renderer mode each one sets. The Border tab keeps the renderer in Blur
        // mode.
        int[] texts = {R.id.blurtext, R.id.cascadetext, R.id.tiletext, R.id.colortext, R.id.bordertext};
        int[] tabs = {R.id.blurlayout, R.id.cascadelayout, R.id.tilelayout, R.id.colorlayout, R.id.borderLayout};
        BackgroundBlurState[] glStates = {BackgroundBlurState.Blur, BackgroundBlurState.CascadeImage,
                BackgroundBlurState.Tile, BackgroundBlurState.Color, BackgroundBlurState.Blur};
        // Visible panels per tab: intensity, cascade, tile, colour list, border list, touch view.
        boolean[][] panels = {
                {true, false, false, false, false, true},
                {true, true, false, false, false, false},
                {true, false, true, false, false, true},
                {false, false, false, true, false, true},
                {true, false, false, false, true, true}};
        // Column order of the panels table above; hidden panels are expected to be INVISIBLE, not
        // GONE.
        int[] panelIds = {R.id.layout_intensity, R.id.layout_cascade, R.id.layout_tile,
                R.id.recycler_view_color_picker, R.id.border_recyclerview, R.id.touch_view};

        // The screen opens in Blur mode.
        for (int tab = -1; tab < tabs.length; tab++) {
            if (tab >= 0) {
                click(activity, tabs[tab]);
            }
            // Pass -1 checks the state before any click and maps to row 0, so the initial screen
            // must match the Blur tab exactly: Blur mode, intensity and photo visible, Blur label
            // selected.
            int mode = Math.max(tab, 0);
            assertEquals(glStates[mode], rendererField(glView, "backgroundBlurState"));
            for (int p = 0; p < panelIds.length; p++) {
                assertEquals("tab " + mode + " panel " + p, panels[mode][p] ? View.VISIBLE : View.INVISIBLE,
                        visibility(activity, panelIds[p]));
            }
            for (int t = 0; t < texts.length; t++) {
                assertEquals(t == mode ? SELECTED : Color.WHITE,
                        ((TextView) activity.findViewById(texts[t])).getCurrentTextColor());
            }
        }
        // Border mode after "None" keeps the border colour list hidden.
        clickItem(activity, R.id.border_recyclerview, 0);
        click(activity, R.id.blurlayout);
        click(activity, R.id.borderLayout);
        assertEquals(View.INVISIBLE, visibility(activity, R.id.recycler_view_border_color_picker));
    }

    @Test
    public void blurSliderReblursFromTheSquareSource() throws Exception {
        BackgroundBlurActivity activity = open(writePhoto());
        BackGroudGlView glView = activity.findViewById(R.id.backgroundview);
        IndicatorSeekBar slider = activity.findViewById(R.id.bluroffset);
        // The GL view keeps a square copy of the photo, so width and height are both side; edgeX
        // is the column where red meets blue in that copy.
        int side = glView.cascadeBitmap.getWidth();
        int edgeX = side / 2;
        int y = side / 2;
        // The square copy is aspect-filled: red left, blue right, sharp at the middle.
        assertEquals(side, glView.cascadeBitmap.getHeight());

        // At strength 20 the pixel on the edge blends both halves, so its red and blue channels
        // each exceed 40.
        slider.setProgress(20);
        int mixed = glView.blurBitmap.getPixel(edgeX, y);
        assertTrue(Color.red(mixed) > 40 && Color.blue(mixed) > 40);

        // Strength 0 leaves the blur bitmap equal to the square source, checked 2 px either side
        // of the edge where any blur would mix colours.
        slider.setProgress(0);
        assertEquals(glView.cascadeBitmap.getPixel(edgeX - 2, y), glView.blurBitmap.getPixel(edgeX - 2, y));
        assertEquals(glView.cascadeBitmap.getPixel(edgeX + 2, y), glView.blurBitmap.getPixel(edgeX + 2, y));
    }

    @Test
    public void colourAndBorderListsReachGlViewAndPhoto() throws Exception {
        BackgroundBlurActivity activity = open(writePhoto());
        BackGroudGlView glView = activity.findViewById(R.id.backgroundview);
        Context context = activity;
        int red10 = ContextCompat.getColor(context, R.color.red10);

        click(activity, R.id.colorlayout);
        // Swatch 5 of the colour list is red10. The renderer keeps the colour as RGBA floats in
        // 0..1, each channel divided by 255, so a channel of 255 becomes 1.0 and alpha stays 1.
        clickItem(activity, R.id.recycler_view_color_picker, 5);
        float[] rgba = (float[]) rendererField(glView, "backgroundColor");
        assertEquals(Color.red(red10) / 255f, rgba[0], 1e-4);
        assertEquals(Color.green(red10) / 255f, rgba[1], 1e-4);
        assertEquals(Color.blue(red10) / 255f, rgba[2], 1e-4);
        assertEquals(1f, rgba[3], 1e-4);

        // Border size 3 in the colour of swatch 5, along the inside of the fitted photo.
        click(activity, R.id.borderLayout);
        clickItem(activity, R.id.border_recyclerview, 3);
        clickItem(activity, R.id.recycler_view_border_color_picker, 5);
        TouchImageView photo = activity.findViewById(R.id.touch_view);
        // Renders the photo as it sits in the view. Column 1 falls on the border, three quarters
        // across is the photo's blue half, and y=2 in the middle column is outside the fitted
        // photo, so that pixel is transparent.
        Bitmap shown = photo.applyTransform(photo.getWidth(), photo.getHeight());
        int middle = shown.getHeight() / 2;
        assertEquals(red10, shown.getPixel(1, middle));
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() * 3 / 4, middle));
        assertEquals(Color.TRANSPARENT, shown.getPixel(shown.getWidth() / 2, 2));
    }

    @Test
    public void draggingAndPinchingPlaceThePhotoInTheSavedForeground() throws Exception {
        BackgroundBlurActivity activity = open(writePhoto());
        TouchImageView photo = activity.findViewById(R.id.touch_view);
        // Before any touch, the fitted photo's red left half covers x=20.
        int middle = photo.getHeight() / 2;
        assertEquals(Color.RED, photo.applyTransform(photo.getWidth(), photo.getHeight()).getPixel(20, middle));

        long now = SystemClock.uptimeMillis();
        // A one-finger drag from x=100 to x=150 shifts the photo 50 px right. The red half, which
        // spanned 0 to width/2, now spans 50 to width/2+50, so x=20 is empty and width/2+30 is
        // red.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, middle, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 150, middle, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 150, middle, 0));

        Bitmap moved = photo.applyTransform(photo.getWidth(), photo.getHeight());
        assertEquals(Color.TRANSPARENT, moved.getPixel(20, middle));
        assertEquals(Color.RED, moved.getPixel(photo.getWidth() / 2 + 30, middle));

        // Spreading two fingers from 200 to 300 px apart zooms in (the detector starts after a slop).
        float zoom = photo.getCurrentZoom();
        pinch(photo, now + 100, 60, 260, middle, MotionEvent.ACTION_DOWN);
        // Action with pointer index 1 packed into the index bits, so the event reads as the second
        // finger going down.
        pinch(photo, now + 110, 60, 260, middle, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
        for (int step = 1; step <= 5; step++) {
            pinch(photo, now + 110 + step * 20, 60 - step * 10, 260 + step * 10, middle, MotionEvent.ACTION_MOVE);
        }
        float ratio = photo.getCurrentZoom() / zoom;
        assertTrue(ratio > 1.1f && ratio < 1.51f);
    }

    /**
     * Sends a two-pointer event with both fingers on the same row. ACTION_DOWN carries only the
     * first pointer, because a gesture starts with one finger; every other action carries both,
     * with the second pointer given id 1.
     */
    private static void pinch(View view, long time, float x0, float x1, float y, int action) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        properties[1].id = 1;
        coords[0].x = x0;
        coords[1].x = x1;
        coords[0].y = coords[1].y = y;
        int count = action == MotionEvent.ACTION_DOWN ? 1 : 2;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void saveHandsTheSquareToSavingActivity() throws Exception {
        BackgroundBlurActivity activity = open(writePhoto());
        // Cleared first so the size checks below can only see the bitmap this save produced.
        Datacontroller.setBitmap(null);
        click(activity, R.id.btn_save);

        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SavingActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(10, next.requestCode);
        // The saved square has the screen width as its side: 320 dp at mdpi is 320 px, so a
        // 320x320 bitmap goes to the save screen with request code 10.
        int side = activity.getResources().getDisplayMetrics().widthPixels;
        assertEquals(side, Datacontroller.getBitmap().getWidth());
        assertEquals(side, Datacontroller.getBitmap().getHeight());

        // Home on the save screen closes this one too.
        shadowOf(activity).receiveResult(next.intent, Activity.RESULT_OK,
                new Intent().putExtra(ConstantsEditing.isHomePressed, true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void badPathClosesWithToast() throws Exception {
        // An activity that finishes in onCreate is never shown, so only create runs.
        BackgroundBlurActivity activity = Robolectric.buildActivity(BackgroundBlurActivity.class,
                new Intent().putExtra("imageUri", "/no/such/photo.jpg")).create().get();
        assertEquals("Something went wrong!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksToLeave() throws Exception {
        BackgroundBlurActivity activity = open(writePhoto());
        // Back shows the leave dialog instead of finishing; only the dialog's leave button
        // finishes the activity.
        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TorremexDialog && dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.leave_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
