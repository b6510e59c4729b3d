/*
 * Drives the photo editor activity under Robolectric against a ContentServer that is started
 * before each test and stopped after it, opening the editor on a small generated photo passed as
 * the imageUri extra. Helpers switch the five-page tool pager, find tool pages and Effects
 * category pages by their fragment tags, lay out a RecyclerView so a row can be tapped, and read
 * private fields by reflection. Work posted to the main thread is run by idling its looper, and
 * downloads are awaited by polling in waitFor. The tests cover EXIF rotation, enhance sliders,
 * turns and mirrors, filter, crop and frame downloads with caching, the paywall, saving and the
 * back dialog.
 */
package norvania.photoeditor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.example.editpagedemo.ConstantsEditing;
import com.example.editpagedemo.SavingActivity;
import com.example.editpagedemo.utils.Datacontroller;
import com.ixdetix.study.purchase.firebasedata.PrefsUtil;
import com.ixdetix.study.purchase.SubscriptionActivity;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import norvania.photoeditor.R;
import norvania.photoeditor.actions.CropAction;
import norvania.photoeditor.actions.EnhanceAction;
import norvania.photoeditor.bottom_menus.enhence.EnhenceItemList;

@RunWith(RobolectricTestRunner.class)
public class ImageProcessingActivity2Test {
    /**
     * Tests read its request log to count how often a file was fetched.
     */
    private ContentServer server;
    /**
     * Set by open and kept so a test can recreate the activity.
     */
    private ActivityController<ImageProcessingActivity2> controller;
    /**
     * Reassigned after recreate, because the controller then holds a new instance.
     */
    private ImageProcessingActivity2 activity;

    @Before
    public void setUp() throws Exception {
        // Started before any activity is opened, so the editor's start-up requests find it
        // running.
        server = ContentServer.start();
        // The database's answer (the bundled effects here) arrives on the main thread after the start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    /**
     * The photo is red with one blue pixel at (0, 0). Turn and mirror tests follow where that
     * corner lands, and bake tests check that a red pixel survives. The format argument decides
     * whether the file is PNG or JPEG.
     */
    private File photo(String name, int width, int height, Bitmap.CompressFormat format) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        bitmap.setPixel(0, 0, Color.BLUE);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    /**
     * The editor reads the photo path from the imageUri extra. setup() takes the activity through
     * create, start and resume to visible, and the idle then runs whatever start-up posted to the
     * main thread.
     */
    private ImageProcessingActivity2 open(File file) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageProcessingActivity2.class)
                .putExtra("imageUri", file.getPath());
        controller = Robolectric.buildActivity(ImageProcessingActivity2.class, intent).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    private ImageProcessingActivity2 open() throws Exception {
        // A 40x20 photo, so a quarter turn shows as the sides swapping to 20x40.
        return open(photo("photo.png", 40, 20, Bitmap.CompressFormat.PNG));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls at most 500 times, 10 ms apart (about 5 s plus idle time), idling the main looper each
     * round so results posted back to it are delivered. The final assert fails the test if the
     * condition never became true.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void showTool(int position) {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(position, false);
        idle();
    }

    /** The view of tool page `position` (0 Effects ... 4 Frame). */
    private View page(int position) {
        // Finds the page by the android:switcher:<pager id>:<position> tag that
        // FragmentPagerAdapter gives its pages. requireView throws if that page's view has not
        // been created yet.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + position).requireView();
    }

    /** The view of the Effects category page `category`. */
    private View filterPage(int category) {
        // The Effects page keeps its category pages in its own child fragment manager, and the
        // inner tag is built with the same R.id.viewPager id as the outer one.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0")
                .getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + category).requireView();
    }

    /** Taps row `position` of the list `listId` in `root`, laid out wide enough to hold every row. */
    private static void tapRow(View root, int listId, int position) {
        RecyclerView list = root.findViewById(listId);
        // An exact 2000x140 px layout gives the list room to bind rows across that width.
        // findViewHolderForAdapterPosition finds only bound rows, so an unbound row gives null and
        // a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(140, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 140);
        // The click goes to the row's touchbluritem child, not to the row view itself.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.touchbluritem).performClick();
        idle();
    }

    private static void click(View root, int id) {
        // The idle after the click runs what the click posted, so callers can assert right away.
        root.findViewById(id).performClick();
        idle();
    }

    private static Object field(Object target, String name) throws Exception {
        // Walks from the runtime class up through each superclass, so a field declared on a parent
        // is still found. NoSuchFieldException is thrown only after Object has been searched.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException ignored) {
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static GPUImageFilter inner(Object imageFilter) {
        // A value that is not a GPUImageFilterGroup throws ClassCastException here.
        return ((GPUImageFilterGroup) imageFilter).getFilters().get(0);
    }

    /**
     * The 360x640 dp qualifier sets the screen width that each tab label must fit on one line.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void opensThePhotoRotatedByItsExifWithTheFiveTools() throws Exception {
        // The file is stored 40x20 with EXIF orientation ROTATE_90, so an editor that honours EXIF
        // shows it 20 wide and 40 high.
        File jpeg = photo("exif.jpg", 40, 20, Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(jpeg.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        open(jpeg);

        assertEquals(20, activity.getImage().getWidth());
        assertEquals(40, activity.getImage().getHeight());
        androidx.viewpager.widget.PagerAdapter tools = ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter();
        // Five pages in this order; showTool and page rely on these indices.
        assertEquals(5, tools.getCount());
        String[] titles = {"Effects", "Enhance", "Crop", "Rotate", "Frame"};
        for (int i = 0; i < 5; i++) assertEquals(titles[i], tools.getPageTitle(i));
        // Each tab's label fits on one line at 360 dp
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        for (int i = 0; i < 5; i++) {
            TabLayout.TabView tab = tabs.getTabAt(i).view;
            for (int c = 0; c < tab.getChildCount(); c++) {
                // Only visible TextView children of each tab are checked, so a hidden text view
                // does not count.
                if (tab.getChildAt(c) instanceof TextView && tab.getChildAt(c).getVisibility() == View.VISIBLE) {
                    assertEquals(titles[i], 1, ((TextView) tab.getChildAt(c)).getLineCount());
                }
            }
        }
    }

    @Test
    public void enhanceSlidersSetTheirFiltersAndTickBakesCrossRestores() throws Exception {
        open();
        showTool(1);
        // title, field of the GPUImage filter, expected value at the slider's upper bound
        Object[][] cases = {
                {"Brightness", "brightness", 1f}, {"Contrast", "contrast", 4f}, {"Saturation", "saturation", 2f},
                {"Hue", "hue", 360f}, {"Temperature", "temperature", 15000f}, {"Tint", "tint", 200f},
                {"Highlight", "highlights", 0f}, {"Shadow", "shadows", 1f}, {"Gamma", "gamma", 3f},
                {"Sepia", "intensity", 1f}};
        // One seek bar serves every enhance item, and each tap must reset its bounds to the tapped
        // item's.
        IndicatorSeekBar seekBar = activity.findViewById(R.id.seekBar);
        for (int i = 0; i < cases.length; i++) {
            // Rows come in the order of cases. After each tap, the top of the enhance stack is the
            // tapped item, which is checked by its title.
            tapRow(page(1), R.id.frameRecyclerView, i);
            EnhenceItemList.EnhenceItem item = activity.getEnhancestack().peek();
            assertEquals(cases[i][0], item.getTitle());
            assertEquals(item.getSliderUpperValue(), seekBar.getMax());
            assertEquals(item.getSliderLowerValue(), seekBar.getMin());
            // Moving the slider to its upper bound must set the named field of the group's first
            // filter to the third column, read by reflection. For example, Hue's upper bound gives
            // 360 and Highlight's gives 0.
            seekBar.setProgress(item.getSliderUpperValue());
            assertEquals((String) cases[i][0], (float) cases[i][2],
                    (float) field(inner(item.getImageFilter()), (String) cases[i][1]), 0.001f);
        }
        // After the loop, the slider panel is still open.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.seekBarLayout).getVisibility());

        Bitmap before = activity.getImage();
        // Cross leaves the very same Bitmap object in place and hides the slider panel.
        click(page(1), R.id.btnCross);
        assertSame(before, activity.getImage());
        assertEquals(View.GONE, activity.findViewById(R.id.seekBarLayout).getVisibility());

        // Ticking Brightness bakes the filter into a new bitmap that keeps the 40 px width.
        tapRow(page(1), R.id.frameRecyclerView, 0);
        click(page(1), R.id.apply_blur);
        assertNotSame(before, activity.getImage());
        assertEquals(40, activity.getImage().getWidth());
    }

    @Test
    public void enhanceActionListsItsFiltersAndATapPicksOne() throws Exception {
        open();
        // The action is built and attached directly, apart from the Enhance page, and its own list
        // is laid out for the touch.
        EnhanceAction action = new EnhanceAction(activity);
        action.attach();
        RecyclerView list = action.recyclerView;
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(140, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 140);
        // Ten rows, the same count as the slider cases above.
        assertEquals(10, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        // A real down and up pair at the centre of row 1 goes through the list's touch handling
        // instead of performClick. Row 1 must select Contrast, the second slider case.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        assertEquals(EnhanceAction.EnhanceFilterType.Contrast, action.filterType);
    }

    @Test
    public void rotateLeftSwapsTheSidesOnTickAndCrossRestores() throws Exception {
        open();
        showTool(3);
        Bitmap before = activity.getImage();
        // Row 0 is the left turn. Cross puts the same bitmap back and clears the current action.
        tapRow(page(3), R.id.frameRecyclerView, 0);
        click(page(3), R.id.btnCross);
        assertSame(before, activity.getImage());
        assertNull(activity.getCurrentAction());

        tapRow(page(3), R.id.frameRecyclerView, 0);
        click(page(3), R.id.apply_blur);
        // Tick bakes the turn: 40x20 becomes 20 wide and 40 high, so the bottom row is y 39.
        assertEquals(20, activity.getImage().getWidth());
        assertEquals(40, activity.getImage().getHeight());
        // The blue top left pixel is bottom left after a left turn.
        assertEquals(Color.BLUE, activity.getImage().getPixel(0, 39));
        assertNull(activity.getCurrentAction());

        // Mirrors: Horizontal moves it to the right edge, Vertical then to the top.
        tapRow(page(3), R.id.frameRecyclerView, 3);
        tapRow(page(3), R.id.frameRecyclerView, 2);
        // One tick applies both mirrors. From (0, 39), the horizontal mirror gives (19, 39) and
        // the vertical one then gives (19, 0).
        click(page(3), R.id.apply_blur);
        assertEquals(Color.BLUE, activity.getImage().getPixel(19, 0));
    }

    @Test
    public void tappedFiltersDownloadCacheAndApply() throws Exception {
        open();
        // Category "Color" holds lookup tables, "Curves" tone curves.
        tapRow(page(0), R.id.filterRecyclerView, 0);
        // Category 0, row 0 starts a download. Its lookup table is cached under cacheDir/filter by
        // the item's name, Warm.png.
        tapRow(filterPage(0), R.id.recycler_view, 0);
        // The file arrives asynchronously, so the test polls until the group's first filter is a
        // lookup filter with its bitmap.
        waitFor(() -> activity.getFilter() != null && inner(activity.getFilter()) instanceof GPUImageLookupFilter);
        assertTrue(new File(activity.getCacheDir(), "filter/Warm.png").exists());
        assertNotNull(((GPUImageLookupFilter) inner(activity.getFilter())).getBitmap());

        Bitmap before = activity.getImage();
        click(filterPage(0), R.id.apply_blur);
        // Baking also drops the lookup filter, so the wait ends when the image is a new object and
        // that filter is gone.
        waitFor(() -> activity.getImage() != before && !(inner(activity.getFilter()) instanceof GPUImageLookupFilter));
        // The bake keeps the photo, not the lookup table (the stand-in's filters pass the photo through)
        assertEquals(Color.RED, activity.getImage().getPixel(20, 10));

        // Back returns to the category list. Category 1, row 0 then downloads Fade.acv, which
        // loads as a tone curve filter.
        click(filterPage(0), R.id.btn_back);
        tapRow(page(0), R.id.filterRecyclerView, 1);
        tapRow(filterPage(1), R.id.recycler_view, 0);
        waitFor(() -> inner(activity.getFilter()) instanceof GPUImageToneCurveFilter);
        assertTrue(new File(activity.getCacheDir(), "filter/Fade.acv").exists());

        // A cached filter is applied again without a download.
        click(filterPage(1), R.id.btnCross);
        // Cross clears the curve. Tapping the same row again sets it with no wait, because the
        // file is already cached.
        assertFalse(inner(activity.getFilter()) instanceof GPUImageToneCurveFilter);
        tapRow(filterPage(1), R.id.recycler_view, 0);
        assertTrue(inner(activity.getFilter()) instanceof GPUImageToneCurveFilter);
        // Two requests for the one download (connect, then the body)
        assertEquals(2, server.getRequests().stream().filter(r -> r.endsWith("/filter/fade.acv")).count());
    }

    @Test
    public void recreatedEditorShowsItsFilterListsAgain() throws Exception {
        open();
        tapRow(page(0), R.id.filterRecyclerView, 0);
        // recreate builds a new instance, so the field is refreshed and the looper idled before
        // the restored category page is looked up.
        controller.recreate();
        activity = controller.get();
        idle();
        RecyclerView list = filterPage(0).findViewById(R.id.recycler_view);
        // The restored list must hold as many rows as category 0 has filters in the effects data
        // from PrefsUtil.
        assertEquals(PrefsUtil.getEffectsItemsData().getFiltercategory().get(0).getFilterList().size(),
                list.getAdapter().getItemCount());
    }

    @Test
    public void tappedCropShapeDownloadsAndIsCutOnTick() throws Exception {
        open();
        showTool(2);
        // Row 1 of the Crop page downloads its shape, which is cached as crop/Circle.png.
        tapRow(page(2), R.id.frameRecyclerView, 1);
        FrameLayout maskLayout = activity.findViewById(R.id.imageViewLayout);
        // Attaching the action shows the null mask first (a drawable too, but GONE); wait for the download's.
        waitFor(() -> maskLayout.getChildCount() == 1 && maskLayout.getChildAt(0).getVisibility() == View.VISIBLE
                && ((ImageView) maskLayout.getChildAt(0)).getDrawable() != null);
        assertTrue(activity.getCurrentAction() instanceof CropAction);
        // The message lists the crop cache directory and the server's requests, and it is shown
        // only when the file is missing.
        assertTrue(java.util.Arrays.toString(new File(activity.getCacheDir(), "crop").list()) + server.getRequests(),
                new File(activity.getCacheDir(), "crop/Circle.png").exists());

        Bitmap before = activity.getImage();
        // Tick cuts the photo into a new bitmap that keeps the 40 px width, ends the action and
        // hides the mask layer.
        click(page(2), R.id.apply_blur);
        assertNotSame(before, activity.getImage());
        assertEquals(40, activity.getImage().getWidth());
        assertNull(activity.getCurrentAction());
        assertEquals(View.GONE, maskLayout.getVisibility());
    }

    @Test
    public void crossAndTickOfAnEmptyCropListCloseThePanel() throws Exception {
        // Items data of {} leaves the crop list with no rows. Cross and tick must then only close
        // the panel, and reaching the final assert shows that neither threw.
        PrefsUtil.setItemsData("{}");
        open();
        showTool(2);
        click(page(2), R.id.btnCross);
        click(page(2), R.id.apply_blur);
        assertEquals(0, ((RecyclerView) page(2).findViewById(R.id.frameRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void tappedFrameDownloadsAndIsLaidOverOnTick() throws Exception {
        open();
        showTool(4);
        tapRow(page(4), R.id.frameRecyclerView, 0);
        // Frame row 0 downloads a 96 px wide bitmap, which is cached as frame/Classic.png.
        waitFor(() -> activity.getFrameBitmap() != null);
        assertEquals(96, activity.getFrameBitmap().getWidth());
        assertTrue(new File(activity.getCacheDir(), "frame/Classic.png").exists());

        Bitmap before = activity.getImage();
        // Tick lays the frame over the photo into a new bitmap and clears the frame. The centre
        // pixel (20, 10) of the 40x20 photo stays red.
        click(page(4), R.id.apply_blur);
        assertNotSame(before, activity.getImage());
        assertNull(activity.getFrameBitmap());
        assertEquals(Color.RED, activity.getImage().getPixel(20, 10));
    }

    @Test
    public void premiumFrameLeadsToThePaywall() throws Exception {
        open();
        showTool(4);
        // Row 2 is a premium frame. Tapping it starts SubscriptionActivity instead of loading
        // anything, so no frame bitmap is set.
        tapRow(page(4), R.id.frameRecyclerView, 2);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), next.getComponent().getClassName());
        assertNull(activity.getFrameBitmap());
    }

    @Test
    public void saveHandsTheImageToTheSaveScreenAndHomeThereCloses() throws Exception {
        open();
        // Save hands over the very same bitmap through Datacontroller's static slot and starts
        // SavingActivity for a result with request code 10.
        activity.findViewById(R.id.btn_save).performClick();
        assertSame(activity.getImage(), Datacontroller.getBitmap());
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SavingActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(10, started.requestCode);

        // A RESULT_OK that carries isHomePressed true makes the editor finish.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra(ConstantsEditing.isHomePressed, true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        open();
        // Back opens a confirmation dialog instead of finishing right away.
        activity.findViewById(R.id.back_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
    }
}
