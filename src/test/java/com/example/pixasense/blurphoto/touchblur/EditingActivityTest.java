/*
 * Tests the touch-blur editing screen end to end against a local content server. Before each test
 * the server is started, a 120x90 red-and-blue photo is written to the cache and the activity is
 * opened on it, and the test waits until the tab pager has its adapter. Helpers switch pager pages
 * and find their fragments, tap list items, compare bitmaps pixel by pixel, read private bitmaps
 * by reflection and draw strokes in bitmap coordinates. The tests cover the blur tab, the
 * downloadable item tabs and their cache, the downloader with a body of unknown length, the mask
 * editor and back navigation. The server is stopped after each test.
 */
package com.example.pixasense.blurphoto.touchblur;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.example.editpagedemo.SavingActivity;
import com.example.editpagedemo.dialog.TorremexDialog;
import com.example.editpagedemo.utils.Datacontroller;
import com.example.pixasense.blurphoto.R;
import com.example.pixasense.blurphoto.unmaterialtab.tabs.RoundTabLayout;
import com.example.pixasense.blurphoto.utils.AppUtils;
import com.example.torremex.blurphoto.downloader.DownloadDataProvider;
import com.example.torremex.blurphoto.downloader.DownloadFromServer;
import com.example.torremex.blurphoto.downloader.DownloadInformation;
import com.example.torremex.blurphoto.downloader.DownloadListener;
import com.example.torremex.blurphoto.touchblur.TouchBlurFragment;
import com.google.gson.Gson;
import com.ixdetix.study.purchase.firebasedata.EffectsData;
import com.ixdetix.study.purchase.firebasedata.PrefsUtil;
import com.ixdetix.study.purchase.SubscriptionActivity;
import com.warkiz.widget.IndicatorSeekBar;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class EditingActivityTest {
    /**
     * Fresh for every test; it serves item files and thumbnails and records each request path.
     */
    private ContentServer server;
    private EditingActivity activity;

    @Before
    public void open() throws Exception {
        // Started before the activity, so list thumbnails and downloads can reach it from the
        // first frame.
        server = ContentServer.start();
        // The database's answer (the bundled effects here) arrives on the main thread after the start.
        shadowOf(Looper.getMainLooper()).idle();
        // A 120x90 photo, red left half and blue right half, as the picker hands it over.
        Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(photo).drawRect(0, 0, 60, 90, red);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditingActivity.class)
                .putExtra("imageUri", file.getPath());
        activity = Robolectric.buildActivity(EditingActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // The pager's adapter is only set once start-up work finishes, so every test begins from a
        // fully built screen.
        waitUntil(() -> pager.getAdapter() != null);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    private static void idle() {
        // Advances simulated main-looper time by 400 ms, enough for the posted and delayed UI work
        // these tests wait on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /**
     * Same polling as the other screen tests: up to 300 rounds of a 10 ms real sleep plus 400 ms
     * of looper time, then an assert that fails if the condition still does not hold.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Selects the pager page, then returns the first attached fragment of the wanted class. It
     * fails if none is found, for example when the page was never created.
     */
    private <T extends Fragment> T page(int index, Class<T> type) throws InterruptedException {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(index);
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Scrolls the item into range and waits until it is bound before clicking its inner item view.
     */
    private static void tap(Fragment fragment, int position) throws InterruptedException {
        RecyclerView list = fragment.requireView().findViewById(R.id.touchblur_recyclerview);
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.touchbluritem).performClick();
        idle();
    }

    /**
     * Flattens a bitmap to row-major ARGB ints, so images can be compared by decoded pixels.
     */
    private static int[] pixels(Bitmap b) {
        int[] p = new int[b.getWidth() * b.getHeight()];
        b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return p;
    }

    /**
     * Reads a private bitmap field by name; the unchecked cast means a wrong field type only fails
     * where the value is used.
     */
    private Bitmap field(Object owner, String name) {
        return ReflectionHelpers.getField(owner, name);
    }

    @Test
    public void opensWithFourTabsAndNoSubjectThenBeforeAfterAndSave() {
        RoundTabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals(4, tabs.getTabCount());
        assertEquals("Light fx", tabs.getTabAt(3).getText().toString());
        // No subject is found in the plain two-colour photo, so the toast appears and the mask is
        // fully transparent at its centre, (60, 45).
        assertEquals("Focus area is not detected!", ShadowToast.getTextOfLatestToast());
        Bitmap mask = field(activity, "maskBitmap");
        assertEquals(0, Color.alpha(mask.getPixel(60, 45)));

        View beforeAfter = activity.findViewById(R.id.before_after);
        ImageView shown = activity.findViewById(R.id.touchImageviewOriginal);
        // Holding the before/after view shows the original bitmap, and releasing it shows the
        // edited one; assertSame checks the exact instances.
        beforeAfter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertSame(field(activity, "originalBitmap"), ((BitmapDrawable) shown.getDrawable()).getBitmap());
        beforeAfter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        assertSame(field(activity, "tempEditedBitmap"), ((BitmapDrawable) shown.getDrawable()).getBitmap());

        activity.findViewById(R.id.btn_save).performClick();
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SavingActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(10, next.requestCode);
        // Request code 10; with an empty mask nothing is blurred, so (10, 10) in the red half is
        // still pure red and the width is the photo's 120.
        assertEquals(Color.RED, Datacontroller.getBitmap().getPixel(10, 10));
        assertEquals(120, Datacontroller.getBitmap().getWidth());
    }

    @Test
    public void smoothBlurFollowsTheSliderAndTickKeepsCrossDrops() throws Exception {
        BlurItemFragment blur = page(0, BlurItemFragment.class);
        tap(blur, 0);
        // The blurred result lives inside the render-script helper's blur allocation, reached
        // through two private fields.
        Object rs = ReflectionHelpers.getField(blur, "rsTouchBlurBitmap");
        Bitmap light = field(ReflectionHelpers.getField(rs, "blurAllocation"), "mBitmap");
        // (58, 45) is 2 px left of the red/blue edge at x=60, so any blue there comes from the
        // blur. Picking an item also hides the tab bar.
        assertTrue(Color.blue(light.getPixel(58, 45)) > 0);
        assertEquals(View.GONE, activity.findViewById(R.id.tabRootView).getVisibility());

        ((IndicatorSeekBar) blur.requireView().findViewById(R.id.bluroffset)).setProgress(80f);
        idle();
        Bitmap strong = field(ReflectionHelpers.getField(rs, "blurAllocation"), "mBitmap");
        // At x=50, further from the edge, slider 80 pulls in more blue than the first strength
        // did.
        assertTrue(Color.blue(strong.getPixel(50, 45)) > Color.blue(light.getPixel(50, 45)));

        Bitmap before = field(activity, "originalBitmap");
        Bitmap edited = field(activity, "tempEditedBitmap");
        // The cross drops the edit: the original bitmap stays the same instance and the tab bar
        // comes back.
        blur.requireView().findViewById(R.id.btnCross).performClick();
        idle();
        assertSame(before, field(activity, "originalBitmap"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tabRootView).getVisibility());
        // Before/after then ends on a fresh copy of the photo, not on the dropped edit
        View beforeAfter = activity.findViewById(R.id.before_after);
        beforeAfter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        beforeAfter.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.touchImageviewOriginal)).getDrawable()).getBitmap();
        assertNotSame(edited, shown);
        assertTrue(before.sameAs(shown));

        // Picking the item again and applying it replaces the activity's original bitmap and hides
        // the confirm buttons.
        tap(blur, 0);
        blur.requireView().findViewById(R.id.apply_blur).performClick();
        idle();
        assertNotSame(before, field(activity, "originalBitmap"));
        assertEquals(View.GONE, blur.requireView().findViewById(R.id.next_btn_layout).getVisibility());
    }

    @Test
    public void freeItemsDownloadOnceThenComeFromTheCache() throws Exception {
        // The arrays line up by index: the fragment on pager page i+1, its served file, its cache
        // folder and the item title used as the cache file name.
        Class<?>[] pages = {BokehItemFragment.class, SnowItemFragment.class, LightFxItemFragment.class};
        String[] files = {"/bokeh/circles.png", "/snow/flakes.png", "/lightfx/glow.png"};
        String[] folders = {"bokeh", "snow", "lightfx"};
        String[] titles = {"Circles", "Flakes", "Glow"};
        for (int i = 0; i < 3; i++) {
            Fragment fragment = page(i + 1, pages[i].asSubclass(Fragment.class));
            File cached = new File(activity.getCacheDir(), folders[i] + "/" + titles[i] + ".png");
            tap(fragment, 0);
            // The first tap downloads the item into cacheDir/folder/title.png, and the cached
            // image must decode to the same pixels as the served one.
            waitUntil(cached::isFile);
            byte[] served = ContentServer.fileFor(files[i]);
            assertArrayEquals(pixels(BitmapFactory.decodeByteArray(served, 0, served.length)),
                    pixels(BitmapFactory.decodeFile(cached.getPath())));
            tap(fragment, 0);
            // Gives a second download, if one were started, time to reach the server before
            // requests are counted.
            Thread.sleep(100);
            idle();
            String file = files[i];
            // A download asks twice (connect, then the body), a cached item not at all
            assertEquals(2, server.getRequests().stream().filter(file::equals).count());
        }
    }

    @Test
    public void unreachableItemToastsAndPremiumItemOpensThePaywall() throws Exception {
        SnowItemFragment snow = page(2, SnowItemFragment.class);
        // The item at index 2 is premium, so tapping it opens the subscription screen and
        // downloads nothing.
        tap(snow, 2);
        assertEquals(SubscriptionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With the server stopped, the free item at index 1 fails with the shared failure toast
        // and leaves no partial file in the cache.
        server.stop();
        tap(snow, 1);
        waitUntil(() -> AppUtils.DOWNLOAD_FAILED.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new File(activity.getCacheDir(), "snow/Storm.png").exists());
    }

    @Test
    public void downloadWithoutALengthKeepsProgressInRangeAndCompletes() throws Exception {
        byte[] body = ContentServer.fileFor("/snow/flakes.png");
        // Port 0 picks a free loopback port; the socket closes at the end of the try block, which
        // makes accept throw and ends the thread.
        try (ServerSocket plain = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
            // Stands in as the proxy for a host that sends no Content-Length: the body ends at close
            Thread answer = new Thread(() -> {
                while (true) {
                    try (Socket c = plain.accept()) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));
                        // Skips the request line and headers up to the blank line; the reply has
                        // no length header, so the body only ends when the socket closes.
                        for (String l = in.readLine(); l != null && !l.isEmpty(); l = in.readLine()) { }
                        c.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\n".getBytes());
                        c.getOutputStream().write(body);
                    } catch (IOException e) {
                        return;
                    }
                }
            });
            // A daemon thread, so a thread still blocked in accept cannot keep the test JVM from
            // exiting.
            answer.setDaemon(true);
            answer.start();
            // Routes plain HTTP through this socket, so the content-host URL below is answered by
            // the thread above.
            System.setProperty("http.proxyPort", String.valueOf(plain.getLocalPort()));
            List<Integer> progress = new CopyOnWriteArrayList<>();
            AtomicReference<byte[]> done = new AtomicReference<>();
            DownloadFromServer downloader = new DownloadFromServer(new DownloadListener<byte[]>() {
                public void onDownloadCompleted(byte[] bytes, DownloadInformation info) { done.set(bytes); }
                public void onDownloadProgress(DownloadInformation info) { progress.add(info.getProgress()); }
                public void onDownloadFailed(Exception e, DownloadInformation info) { }
            });
            downloader.setDownloadDataProvider(new DownloadDataProvider("Flakes",
                    "http://" + ContentServer.CONTENT_HOST + "/snow/flakes.png", 0));
            downloader.download();
            waitUntil(() -> done.get() != null);
            assertArrayEquals(body, done.get());
            // With no total length known, every progress report must still fall within 0..100, and
            // the bytes must arrive complete.
            assertTrue(progress.toString(), progress.stream().allMatch(p -> p >= 0 && p <= 100));
        }
    }

    /**
     * The edit button puts the mask editor into the main container; the back-stack test expects
     * this to add one back-stack entry.
     */
    private TouchBlurFragment openMaskEditor() throws InterruptedException {
        activity.findViewById(R.id.editblur).performClick();
        idle();
        return (TouchBlurFragment) activity.getSupportFragmentManager().findFragmentById(R.id.editingmainlayout);
    }

    /**
     * Draws a short horizontal stroke through bitmap point (bx, by). Each point is mapped to view
     * coordinates as bitmap * zoom + translation, and y also adds 80 dp. For example, bx=60 at
     * zoom 2 with no translation gives view x 100, 120 and 140.
     */
    private static void stroke(TouchBlurFragment editor, float bx, float by) {
        View image = editor.requireView().findViewById(R.id.touchImageview);
        float zoom = editor.getImageViewZoom();
        PointF trans = editor.getImageViewTranslation();
        float offset = 80 * image.getResources().getDisplayMetrics().density;
        float y = by * zoom + trans.y + offset;
        long t = SystemClock.uptimeMillis();
        float[] xs = {bx - 10, bx, bx + 10};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE};
        for (int i = 0; i < 3; i++) {
            image.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], xs[i] * zoom + trans.x, y, 0));
        }
        image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, (bx + 10) * zoom + trans.x, y, 0));
    }

    @Test
    public void aRemoteBlurWithoutALocalFilterIsNotListed() throws Exception {
        // Appends a copy of the first stored blur entry, then rebuilds the activity on the same
        // intent so the list is made from the changed data; it must still hold 10 items.
        EffectsData data = PrefsUtil.getEffectsItemsData();
        data.getEffects().getBlur().add(data.getEffects().getBlur().get(0));
        PrefsUtil.setItemsData(new Gson().toJson(data));
        activity = Robolectric.buildActivity(EditingActivity.class, activity.getIntent()).setup().get();
        waitUntil(() -> ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter() != null);
        RecyclerView list = page(0, BlurItemFragment.class).requireView().findViewById(R.id.touchblur_recyclerview);
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void maskEditorMarksErasesUndoesAndHandsTheMaskBack() throws Exception {
        TouchBlurFragment editor = openMaskEditor();
        Bitmap mask = field(editor, "maskBitmap");
        assertEquals(0, Color.alpha(mask.getPixel(60, 45)));

        // The stroke marks the centre of the mask but leaves the corner (5, 5) transparent.
        stroke(editor, 60, 45);
        int marked = Color.alpha(mask.getPixel(60, 45));
        assertTrue(marked > 0);
        assertEquals(0, Color.alpha(mask.getPixel(5, 5)));

        // In erase mode the same stroke lowers the alpha, and undo brings back exactly the marked
        // value.
        editor.requireView().findViewById(R.id.erase_imgview).performClick();
        stroke(editor, 60, 45);
        assertTrue(Color.alpha(mask.getPixel(60, 45)) < marked);

        editor.requireView().findViewById(R.id.btn_undo).performClick();
        assertEquals(marked, Color.alpha(mask.getPixel(60, 45)));

        // An inversion is a step of its own: undo goes back to the mask before it, redo brings it back
        editor.requireView().findViewById(R.id.invert_button_frag).performClick();
        int inverted = Color.alpha(mask.getPixel(60, 45));
        editor.requireView().findViewById(R.id.btn_undo).performClick();
        assertEquals(marked, Color.alpha(mask.getPixel(60, 45)));
        editor.requireView().findViewById(R.id.btn_redo).performClick();
        assertEquals(inverted, Color.alpha(mask.getPixel(60, 45)));

        // Apply pops the editor off the back stack, and the activity's maskBitmap then carries the
        // stroke at (60, 45).
        editor.requireView().findViewById(R.id.apply_blur).performClick();
        idle();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals(marked, Color.alpha(field(activity, "maskBitmap").getPixel(60, 45)));
    }

    @Test
    public void backClosesTheMaskEditorFirstThenAsksToLeave() throws Exception {
        openMaskEditor();
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
        // The first back press only closes the mask editor, and no leave dialog is shown.
        activity.onBackPressed();
        idle();
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // With the editor gone, back shows the leave dialog and the activity keeps running.
        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TorremexDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }
}
