/*
 * Robolectric tests of the home screen. An editor button asks for camera and storage permissions
 * if needed, opens a content picker with request code 1001, and on a result starts its editor with
 * the picked file path. Other tests cover the rate dialog, sharing device info, the subscription
 * and ad buttons, closing on a double back press, and the launch counter in Prefs. Each test
 * starts from a freshly built activity with the main looper clock moved 2 seconds ahead, so the
 * first tap is not swallowed by the buttons' debounce.
 */
package com.torremex.editor.blurphoto;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RatingBar;

import com.example.pixasense.blurphoto.BackgroundBlurActivity;
import com.example.pixasense.blurphoto.focusblur.FocusBlurActivity;
import com.example.pixasense.blurphoto.touchblur.EditingActivity;
import com.ixdetix.study.purchase.SubscriptionActivity;
import com.pixplicity.easyprefs.library.Prefs;

import norvania.photoeditor.ui.activity.ImageProcessingActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // past the buttons' 1.8 s debounce, counted from boot
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Taps a view, runs posted main-looper work, then returns the next plain started activity, or
     * null if none was started.
     */
    private Intent click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Writes a 40x30 all-blue PNG into the cache dir to stand as the image picked in the picker.
     */
    private File writeImage() throws IOException {
        File file = new File(activity.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void eachEditorButtonOpensThePickerThenItsEditorWithThePickedPath() throws IOException {
        // With both permissions already granted, each button goes straight to the picker without
        // asking.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE);
        File image = writeImage();
        int[] buttons = {R.id.square_blur_btn, R.id.touch_blur_btn, R.id.focus_blur_btn, R.id.edit_btn};
        Class<?>[] editors = {BackgroundBlurActivity.class, EditingActivity.class, FocusBlurActivity.class,
                ImageProcessingActivity2.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
            assertEquals(1001, picker.requestCode);
            // a second tap within 1.8 s counts once
            activity.findViewById(buttons[(i + 1) % 4]).performClick();
            assertNull(shadowOf(activity).getNextStartedActivityForResult());

            // Feeding a file URI back as the picker result must start the matching editor with the
            // file's path in the imageUri extra.
            shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(image)));
            Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(editors[i].getName(), editor.getComponent().getClassName());
            assertEquals(image.getPath(), editor.getStringExtra("imageUri"));
            // Moves past the debounce so the next loop's tap counts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }

    @Test
    public void deniedPermissionsOpenNoPicker() {
        ShadowActivity.PermissionsRequest request = clickForPermissions();
        // Both permissions are refused, so no picker opens and a toast explains the refusal.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("If you reject permission"));
    }

    @Test
    public void grantedPermissionsOpenThePicker() {
        ShadowActivity.PermissionsRequest request = clickForPermissions();
        // The permissions are granted in the shadow as well as reported granted in the result.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA, READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_GET_CONTENT,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    /** Taps an editor button without the permissions: the system is asked, no picker opens yet. */
    private ShadowActivity.PermissionsRequest clickForPermissions() {
        activity.findViewById(R.id.focus_blur_btn).performClick();
        // Robolectric records the permission request both as a permissions request and as a
        // started activity with the REQUEST_PERMISSIONS action. That entry is consumed here, so a
        // later lookup sees only what comes after.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{CAMERA, READ_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // Nothing else was started, so no picker opened before the answer.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        return request;
    }

    private Dialog openRateDialog(float rating) {
        // The rate button must show a dialog; the rating is set before any dialog button is
        // tapped.
        click(R.id.rate_us_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((RatingBar) dialog.findViewById(R.id.ratingbar)).setRating(rating);
        return dialog;
    }

    @Test
    public void rateUsFallsBackToTheRateDialogWhoseButtonsOpenStoreAndEmail() {
        Dialog dialog = openRateDialog(5);
        // At rating 5, the rate button opens the app's store page by a view intent.
        dialog.findViewById(R.id.rate_btn).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.torremex.editor.blurphoto",
                store.getDataString());

        // At rating 1 the suggestion button is used instead, sending the typed text as the body of
        // an email wrapped in a chooser.
        dialog = openRateDialog(1);
        ((EditText) dialog.findViewById(R.id.sugession_et)).setText("More blur shapes");
        dialog.findViewById(R.id.sugessions_btn).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", email.getType());
        assertArrayEquals(new String[]{"feedback@photoapps.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("More blur shapes", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void contactSharesTheDeviceInfoRenderedIntoAnImage() {
        // Contact starts a chooser around a send intent whose stream is a content URI from the
        // app's file provider.
        Intent chooser = click(R.id.contact_btn);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.torremex.editor.blurphoto.fileprovider1", image.getAuthority());
        assertEquals("Thanks for your valuable feedback.", ShadowToast.getTextOfLatestToast());

        // The device info image is decoded from the files dir. Any pixel with red below 100 counts
        // as dark, showing that text was drawn.
        Bitmap info = BitmapFactory.decodeFile(new File(activity.getFilesDir(), "blurphoto/deviceinfo.jpg").getPath());
        boolean dark = false;
        for (int x = 0; x < info.getWidth(); x++) {
            for (int y = 0; y < info.getHeight(); y++) {
                dark |= Color.red(info.getPixel(x, y)) < 100;
            }
        }
        assertTrue("text drawn", dark);
        // OR-ing with 0x0f0f0f sets the low four bits of each colour channel, so near-white JPEG
        // noise still equals white. For example, 0xFFF5F6F3 becomes 0xFFFFFFFF.
        assertEquals(Color.WHITE, info.getPixel(2, 2) | 0x0f0f0f);
    }

    @Test
    public void subscriptionOpensThePaywallAndTheAdButtonTheEraserStorePage() {
        assertEquals(SubscriptionActivity.class.getName(), click(R.id.subscription_btn).getComponent().getClassName());
        // The ad button opens another app's store page by a market URI.
        Intent store = click(R.id.ad_btn);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.torremex.editor.backgrounderase", store.getDataString());
    }

    @Test
    public void backClosesOnlyWhenPressedTwiceWithinTheWindow() {
        activity.onBackPressed();
        assertEquals("Tap again to close!", ShadowToast.getTextOfLatestToast());
        // After 2 seconds the first press has expired, so the next press only starts a new window
        // and the third, within it, closes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchesAreCountedUpToFive() {
        // The launch in setUp counted as 1. Setting 4 makes the next launch reach 5, and a further
        // launch stays at 5, so the count stops there.
        assertEquals(1, Prefs.getInt("SESSION_COUNT", 0));
        Prefs.putInt("SESSION_COUNT", 4);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(5, Prefs.getInt("SESSION_COUNT", 0));
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(5, Prefs.getInt("SESSION_COUNT", 0));
    }
}
