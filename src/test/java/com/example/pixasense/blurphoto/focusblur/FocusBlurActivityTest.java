/*
 * Tests the focus-blur screen, which lists blur effects and shows the photo through a GPU
 * image-processing view. Helpers wait for start-up and for list items, poll conditions while
 * advancing the main looper, and read the last texture uploaded through the shadowed GL utilities.
 * Tests check the list and its thumbnails, how the slider value reaches each filter's intensity or
 * shader uniform, the saved bitmap and the back and error paths. Background work is handled by
 * polling: real sleeps alternate with simulated looper time until a condition holds or about 300
 * rounds pass.
 */
package com.example.pixasense.blurphoto.focusblur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.editpagedemo.ConstantsEditing;
import com.example.editpagedemo.SavingActivity;
import com.example.editpagedemo.dialog.TorremexDialog;
import com.example.editpagedemo.utils.Datacontroller;
import com.example.pixasense.blurphoto.R;
import com.google.gson.Gson;
import com.ixdetix.study.purchase.firebasedata.EffectsData;
import com.ixdetix.study.purchase.firebasedata.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;
import host.ShadowGles20Uniforms;
import host.gpuimage.ShadowOpenGlUtils;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import norvania.com.imageprocessing.filter.ImageFilter;
import norvania.com.imageprocessing.filter.effect.EmbossFilter;

@RunWith(RobolectricTestRunner.class)
public class FocusBlurActivityTest {

    /** A 60x40 photo, red left half and blue right half, written to a file as the picker gives it. */
    private static String writePhoto() throws Exception {
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(photo).drawRect(0, 0, 30, 40, red);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Polls up to 300 times, sleeping 10 ms of real time so background threads can progress and
     * then advancing the main looper by 20 ms so their posted results run. If the condition is
     * still false at the end, the final assert fails the test.
     */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Idles first so the effects data is in place before the activity reads it, then waits until
     * an effect is active or the screen is closing, so callers can also open a bad path.
     */
    private static FocusBlurActivity open(String path) throws InterruptedException {
        // The database's answer (the bundled effects here) arrives on the main thread after the start.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FocusBlurActivity.class)
                .putExtra("imageUri", path);
        FocusBlurActivity activity = Robolectric.buildActivity(FocusBlurActivity.class, intent).setup().get();
        waitUntil(() -> activity.currentAction != null || activity.isFinishing());
        return activity;
    }

    /**
     * Scrolls first because the list only binds holders near the visible range, waits for the
     * holder, clicks its inner item view and lets 50 ms of looper time pass for the filter switch.
     */
    private static void tap(FocusBlurActivity activity, int position) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.focusblur_recyclerview);
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.touchbluritem).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Advancing 50 ms lets the view draw, so the last uploaded bitmap reflects the current filter
     * and slider.
     */
    private static int shownPixel(int x, int y) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return ShadowOpenGlUtils.lastUploaded().getPixel(x, y);
    }

    @Test
    public void listsTheTenBlursWithTheirThumbnailsAndSmoothBlurFollowsTheSlider() throws Exception {
        // Started before the screen opens so thumbnail requests reach it; it is stopped once the
        // thumbnail check is done.
        ContentServer server = ContentServer.start();
        FocusBlurActivity activity = open(writePhoto());
        RecyclerView list = activity.findViewById(R.id.focusblur_recyclerview);
        assertEquals(10, list.getAdapter().getItemCount());
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Smooth Blur", ((TextView) item.findViewById(R.id.titleView)).getText().toString());
        // The thumbnail comes from the content host, in place of the default icon
        byte[] served = ContentServer.fileFor("/blur/smooth_blur_thumb.png");
        // Reference colour taken from the served thumbnail; the bound image must show it at a
        // quarter of its width and height, which rules out the default icon.
        int spot = BitmapFactory.decodeByteArray(served, 0, served.length).getPixel(12, 12);
        ImageView thumbnail = item.findViewById(R.id.thumbnailView);
        waitUntil(() -> {
            if (!(thumbnail.getDrawable() instanceof BitmapDrawable)) return false;
            Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            return shown.getPixel(shown.getWidth() / 4, shown.getHeight() / 4) == spot;
        });
        server.stop();

        // Smooth Blur at two strengths, sampled at x=28, 2 px left of the red/blue edge at x=30.
        // Even light blur pulls blue in, and strength 40 pulls in more than strength 3.
        tap(activity, 0);
        activity.blurOffsetSeekBar.setProgress(3);
        int light = shownPixel(28, 20);
        activity.blurOffsetSeekBar.setProgress(40);
        int strong = shownPixel(28, 20);
        assertNotEquals(Color.RED, light);
        assertNotEquals(light, strong);
        assertTrue(Color.blue(strong) > Color.blue(light));
    }

    @Test
    public void gpuBlurTakesTheSliderValueInItsRangeAndSaveHandsOnThePhotoSizeThenHomeCloses() throws Exception {
        FocusBlurActivity activity = open(writePhoto());
        // Emboss starts at intensity 2.0. Progress 75 maps onto the 0..4 range as 0.75 * 4 = 3.0.
        tap(activity, 6); // Emboss, intensity 0..4
        ImageFilter filter = (ImageFilter) activity.getImageProcessingView().getFilter();
        assertTrue(filter instanceof EmbossFilter);
        GPUImageEmbossFilter emboss = (GPUImageEmbossFilter) filter.getFilters().get(0);
        assertEquals(2.0f, emboss.getIntensity(), 1e-4);
        activity.blurOffsetSeekBar.setProgress(75);
        assertEquals(3.0f, emboss.getIntensity(), 1e-4);

        Datacontroller.setBitmap(null);
        activity.findViewById(R.id.btn_save).performClick();
        // Saving runs off the main thread, so the test polls until the bitmap is handed over. It
        // keeps the photo's own 60x40 size.
        waitUntil(() -> Datacontroller.getBitmap() != null);
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(SavingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(60, Datacontroller.getBitmap().getWidth());
        assertEquals(40, Datacontroller.getBitmap().getHeight());

        // A home result from the save screen must close this screen.
        shadowOf(activity).receiveResult(next, Activity.RESULT_OK,
                new Intent().putExtra(ConstantsEditing.isHomePressed, true));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gaussianAndPolkaDotSlidersReachTheirShaders() throws Exception {
        FocusBlurActivity activity = open(writePhoto());
        // The slider is set before the effect is chosen, and the chosen effect must pick that
        // value up: 50 on the 0..0.1 range gives a cell width of 0.05.
        activity.blurOffsetSeekBar.setProgress(50);
        tap(activity, 8); // PolkaDot, cell width 0..0.1 of the picture, set before the size is known
        // Forces a draw so the uniforms are actually uploaded before they are read back.
        shownPixel(0, 0);
        int polkaDot = ((ImageFilter) activity.getImageProcessingView().getFilter()).getFilters().get(0).getProgram();
        assertEquals(0.05f, ShadowGles20Uniforms.uniform(polkaDot, "cellWidth"), 1e-6);

        tap(activity, 1); // Gaussian Blur, size 0..12
        GPUImageFilterGroup gaussian = (GPUImageFilterGroup)
                ((ImageFilter) activity.getImageProcessingView().getFilter()).getFilters().get(0);
        // Gaussian blur is a filter group; its second filter's program holds the uniform checked
        // here.
        int secondPass = gaussian.getFilters().get(1).getProgram();
        activity.blurOffsetSeekBar.setProgress(25);
        shownPixel(0, 0);
        float light = ShadowGles20Uniforms.uniform(secondPass, "texelHeightOffset");
        activity.blurOffsetSeekBar.setProgress(75);
        shownPixel(0, 0);
        // Progress 25 and 75 must give offsets in a 1:3 ratio, so the offset grows linearly with
        // the slider.
        assertEquals(3 * light, ShadowGles20Uniforms.uniform(secondPass, "texelHeightOffset"), 1e-6);
    }

    @Test
    public void aRemoteBlurWithoutALocalFilterIsNotListed() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        EffectsData data = PrefsUtil.getEffectsItemsData();
        // Appends a copy of the first stored blur entry and saves the data back before the screen
        // opens; the list must still hold 10 items.
        data.getEffects().getBlur().add(data.getEffects().getBlur().get(0));
        PrefsUtil.setItemsData(new Gson().toJson(data));
        FocusBlurActivity activity = open(writePhoto());
        RecyclerView list = activity.findViewById(R.id.focusblur_recyclerview);
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void backAsksToLeave() throws Exception {
        FocusBlurActivity activity = open(writePhoto());
        activity.findViewById(R.id.back_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof TorremexDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void badPathClosesTheScreen() throws Exception {
        // open returns once the screen is finishing, since no effect becomes active for a missing
        // file.
        FocusBlurActivity activity = open("/no/such/photo.jpg");
        assertTrue(activity.isFinishing());
    }
}
