/*
 * Robolectric tests of SavingActivity: each one hands over a 6x4 bitmap through Datacontroller,
 * runs AsyncTasks inline and idles the main looper, so the save has finished before anything is
 * asserted. The tests cover the MediaStore row and its pixels, the share and wallpaper buttons,
 * the message when MediaStore inserts nothing, the results of home and back, and the rating
 * prompt.
 */
package com.example.editpagedemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.editpagedemo.utils.Datacontroller;
import com.google.android.gms.tasks.Tasks;
import com.pixplicity.easyprefs.library.Prefs;
import com.torremex.editor.blurphoto.host.ShadowWallpaperManagerHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;

import editor.listeners.LogCompleteListener;

@RunWith(RobolectricTestRunner.class)
public class SavingActivityTest {
    private final Bitmap handedOver = Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888);

    @Before
    public void handOverBitmap() {
        for (int x = 0; x < 6; x++) {
            for (int y = 0; y < 4; y++) {
                // Fully opaque colours such as pixel (5,3) = argb(255, 200, 180, 200) survive a
                // PNG round trip exactly, so sameAs can compare the saved image.
                handedOver.setPixel(x, y, Color.argb(255, x * 40, y * 60, 200));
            }
        }
        // What an editor does before startActivityForResult(SavingActivity, 10)
        Datacontroller.setBitmap(handedOver);
        // Colour 0 is fully transparent; the preview test sets green instead.
        Datacontroller.setColor(0);
        // PNG matches the image/png MIME type asserted on the gallery row.
        Datacontroller.setSaveFormate(SaveFormate.png);
        // AsyncTask work then runs on the calling thread, so only its posted results wait for the
        // looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private ActivityController<SavingActivity> open() {
        // setup drives the activity through create, start and resume and makes it visible.
        ActivityController<SavingActivity> controller = Robolectric.buildActivity(SavingActivity.class).setup();
        // Idling runs the work posted to the main thread, such as AsyncTask results.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    @Test
    public void savesTheBitmapToTheGalleryAndShares() throws IOException {
        SavingActivity activity = open().get();

        assertEquals("Saved to gallery", ((TextView) activity.findViewById(R.id.save_status)).getText().toString());
        // After saving, the progress loader and the fl_adplaceholder view are both hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_loader).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.fl_adplaceholder).getVisibility());
        // The gallery entry: Pictures/BlurPhoto, a PNG dated now, no longer pending, same pixels
        Uri collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
        Uri savedUri;
        // With no selection, the first row is taken as the saved image.
        try (Cursor row = activity.getContentResolver().query(collection, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("Pictures/BlurPhoto", row.getString(row.getColumnIndexOrThrow(MediaStore.Images.Media.RELATIVE_PATH)));
            assertEquals("image/png", row.getString(row.getColumnIndexOrThrow(MediaStore.Images.Media.MIME_TYPE)));
            // An IS_PENDING of 0 means the entry was published once writing ended.
            assertEquals(0, row.getInt(row.getColumnIndexOrThrow(MediaStore.Images.Media.IS_PENDING)));
            long dateAdded = row.getLong(row.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
            // DATE_ADDED is in seconds, so the clock is divided by 1000 and must be within a
            // minute.
            assertTrue(Math.abs(System.currentTimeMillis() / 1000 - dateAdded) < 60);
            // The row's content uri is the collection uri plus its _ID; the share intents must
            // carry this same uri.
            savedUri = ContentUris.withAppendedId(collection, row.getLong(row.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
        }
        Bitmap saved = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(savedUri));
        assertNotNull(saved);
        // sameAs compares size, configuration and every pixel.
        assertTrue(handedOver.sameAs(saved));

        activity.findViewById(R.id.btn_facebook).performClick();
        Intent facebook = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, facebook.getAction());
        // Each app-specific share button sets the target package, so the send goes straight to
        // that app.
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals(savedUri, facebook.getParcelableExtra(Intent.EXTRA_STREAM));
        activity.findViewById(R.id.btn_instagram).performClick();
        assertEquals("com.instagram.android", shadowOf(activity).getNextStartedActivity().getPackage());
        activity.findViewById(R.id.btn_more).performClick();
        // The more button wraps the send in a chooser, whose inner intent carries the saved uri.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(savedUri, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM));

        activity.findViewById(R.id.btn_wallpaper).performClick();
        // The wallpaper is read back through the test's shadow host and must equal the handed-over
        // pixels.
        assertTrue(handedOver.sameAs(ShadowWallpaperManagerHost.getWallpaper(WallpaperManager.FLAG_SYSTEM)));
    }

    @Test
    public void aColourChosenBehindShowsInThePreview() {
        // Clearing the top-left pixel leaves only what is drawn behind it.
        handedOver.setPixel(0, 0, Color.TRANSPARENT);
        Datacontroller.setColor(Color.GREEN);
        SavingActivity activity = open().get();

        ImageView preview = activity.findViewById(R.id.iv_preview_image);
        // Pure green there shows the chosen colour is drawn under the image.
        assertEquals(Color.GREEN, ((BitmapDrawable) preview.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void saysSoWhenTheGalleryTakesNoImage() {
        // Shared storage that is not available: MediaStore answers the insert with null
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) { return null; }
            @Override public String getType(Uri uri) { return null; }
            @Override public Uri insert(Uri uri, ContentValues values) { return null; }
            @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
            @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
        });
        SavingActivity activity = open().get();

        // The failure is reported in the status text, and the loader is still hidden.
        assertEquals("Could not save the image", ((TextView) activity.findViewById(R.id.save_status)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_loader).getVisibility());
    }

    @Test
    public void homeAsksThenReturnsHomeResult() {
        SavingActivity activity = open().get();

        activity.findViewById(R.id.btn_home).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No thanks dismisses the dialog and keeps the activity open.
        dialog.findViewById(R.id.no_thanks_btn).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.btn_home).performClick();
        // The leave button finishes with RESULT_OK and isHomePressed set to true.
        ShadowDialog.getLatestDialog().findViewById(R.id.leave_btn).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra(ConstantsEditing.isHomePressed, false));
    }

    @Test
    public void backReturnsWithoutHome() {
        SavingActivity activity = open().get();

        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The default of true makes this fail unless the extra is present and false.
        assertFalse(shadowOf(activity).getResultIntent().getBooleanExtra(ConstantsEditing.isHomePressed, true));
    }

    @Test
    public void asksForARatingOncePerSessionAfterTheFirst() {
        // A SESSION_COUNT of 2 with ISRATE_US_SHOWED cleared sets up the case where the prompt is
        // expected.
        Prefs.putInt(ConstantsEditing.SESSION_COUNT, 2);
        ConstantsEditing.ISRATE_US_SHOWED = false;
        open();
        // The store review cannot run here, so the app's own rate dialog opens
        android.app.Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertEquals(View.VISIBLE, rate.findViewById(R.id.rate_us_layout).getVisibility());
        rate.findViewById(R.id.no_thanks_btn).performClick();

        // On a second launch the latest dialog must not be showing, so no new prompt is open.
        open();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A store review flow that ends in failure is only logged
        LogCompleteListener.instance.onComplete(Tasks.forException(new IllegalStateException("no store")));
    }
}
