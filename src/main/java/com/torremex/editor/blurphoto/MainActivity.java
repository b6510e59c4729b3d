/*
 * Home screen that lets the user pick one of four editing modes, asks for camera and storage
 * permissions, opens a Matisse image picker and then starts the matching editor activity with the
 * chosen image's file path. A button click stores the mode in clickAction before the picker opens,
 * and onActivityResult reads it back when the picker returns, so the mode has to be set before any
 * result arrives. Alongside this, onCreate starts billing and ads, counts screen creations in
 * preferences and prepares in-app review. Ads are set up again on each resume unless a purchase
 * was found, and a custom rating dialog is the fallback when the review request fails.
 */
package com.torremex.editor.blurphoto;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.example.editpagedemo.ConstantsEditing;
import com.example.editpagedemo.adids.AdIds;
import com.example.editpagedemo.dialog.DialogType;
import com.example.editpagedemo.dialog.TorremexDialog;
import com.example.editpagedemo.dialog.RateUsDialogListener;
import com.example.editpagedemo.utils.InterstitialAdCustom;
import com.example.pixasense.blurphoto.BackgroundBlurActivity;
import com.example.pixasense.blurphoto.focusblur.FocusBlurActivity;
import com.example.pixasense.blurphoto.touchblur.EditingActivity;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.torremex.editor.blurphoto.ad.CustomNativeAd;
import com.torremex.editor.blurphoto.utility.Constants;
import com.torremex.editor.blurphoto.utility.GifSizeFilter;
import com.torremex.editor.blurphoto.utility.SendFeedBack;
import com.pixplicity.easyprefs.library.Prefs;
import com.ixdetix.study.purchase.BillingManagerCustom;
import com.ixdetix.study.purchase.SubscriptionActivity;
import com.ixdetix.study.purchase.ad.CustomRewardedAd;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import norvania.photoeditor.ui.activity.ImageProcessingActivity2;

import java.io.File;
import java.util.List;

/**
 * Implements the purchase callbacks and serves as the one click listener for the four mode buttons
 * wired up in onCreate.
 */
public class MainActivity extends AppCompatActivity implements BillingManagerCustom.PurchaseListener, View.OnClickListener {

    private static final String TAG = "MainActivity";
    public View squareBlurButton, focusBlurButton, touchBlurButton, editButton;
    public static final int defaultIndex = 0;
    private static final String ADMOB_APP_ID = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
    /**
     * Request code passed to forResult; onActivityResult handles only results that carry this
     * code.
     */
    private int REQUEST_CODE_CHOOSE = 1001;
    /**
     * Set from BillingManagerCustom in onCreate and in showNativeAd; while it is false, ads are
     * set up and loaded.
     */
    private boolean isPurchased = false;
    /**
     * True for 1500 ms after a first back press; a second press inside that window closes the
     * screen.
     */
    private boolean isDoubleTap = false;
    /**
     * Debounce timestamp for the main buttons.
     */
    private long mLastClickTimeMain = 0;
    private CustomNativeAd customNativeAd;
    private CustomRewardedAd customRewardedAd;
    private ReviewManager reviewManager;

    /**
     * Static bridge the permission callbacks use to open the picker on the given activity once
     * access is granted.
     */
    public static void openPickerOnPermission(MainActivity activity) {
        activity.openPickerWithMatissie();
    }

    /**
     * Sets the back-press flag on the given activity and returns the value it was given; the
     * delayed reset in onBackPressed calls it with false.
     */
    public static boolean setDoubleTap(MainActivity mainActivity,
                                       boolean isDoubleTap) {
        mainActivity.isDoubleTap = isDoubleTap;
        return isDoubleTap;
    }

    /**
     * Called from onResume, so the rewarded and interstitial ads are initialised again on every
     * resume while isPurchased is false.
     */
    private void initAd() {
        customRewardedAd = CustomRewardedAd.getInstance();
        customRewardedAd.init(this);
        InterstitialAdCustom.getInterstitialAdInstance().initInterstitalAd(AdIds.INTERSTITIAL_AD_SAVE_PAGE, this);
    }

    /**
     * Editing mode chosen on the main screen; it decides which editor activity receives the picked
     * image.
     */
    public enum ClickAction {
        SquareBlur, TouchBlur, FocusBlur, EditPage
    }

    /**
     * Opens a store page through the market scheme in a new task with no history; if no app
     * handles that scheme, the exception is only printed and the user sees nothing.
     */
    private void installBackgroundEraser() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.torremex.editor.backgrounderase"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        }
    }

    /**
     * The mode is stored first because the picker result arrives later in onActivityResult, which
     * reads clickAction to choose the editor.
     */
    private void openPicker(ClickAction clickAction) {
        this.clickAction = clickAction;
        // API 30 and above ask for read access and older versions ask for write access; camera is
        // requested in both branches because the picker offers capture.
        if (Build.VERSION.SDK_INT > 29) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                // If either permission is missing, TedPermission asks for both; a grant opens the
                // picker, and a denial does nothing here beyond the denied message the library
                // shows.
                TedPermission.with(this)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                openPickerOnPermission(MainActivity.this);
                            }

                            @Override
                            public void onPermissionDenied(List<String> deniedPermissions) {
                            }
                        })
                        .setDeniedMessage("If you reject permission,you can not use this service\n\n You can still give permission from settings.")
                        .setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)

                        .check();
            } else {
                // Both permissions are already held, so the picker opens directly.
                openPickerWithMatissie();
            }
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                TedPermission.with(this)
                        .setPermissionListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                openPickerOnPermission(MainActivity.this);
                            }

                            @Override
                            public void onPermissionDenied(List<String> deniedPermissions) {
                            }
                        })
                        .setDeniedMessage("If you reject permission,you can not use this service\n\n You can still give permission from settings.")
                        .setPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .check();
            } else {
                openPickerWithMatissie();

            }
        }
    }

    /**
     * Starts the Matisse gallery for images only, with camera capture saved through the given file
     * provider authority, up to nine selections, portrait orientation and Glide thumbnails; the
     * result comes back through onActivityResult under REQUEST_CODE_CHOOSE.
     */
    private void openPickerWithMatissie() {
        Matisse.from(MainActivity.this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .capture(true)
                .captureStrategy(new CaptureStrategy(true, "com.torremex.editor.blurphoto.fileprovider1", "test"))
                .maxSelectable(9)
                .addFilter(new GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .setOnSelectedListener((uriList, pathList) -> {
                    // Called on every change of the selection while the picker is open, an empty
                    // one included; the editor opens once, from the picker's result in
                    // onActivityResult.
                })
                .showSingleMediaType(true)
                .originalEnable(true)
                .maxOriginalSize(10)
                .autoHideToolbarOnSingleTap(true)
                .setOnCheckedListener(isChecked -> Log.d(TAG, "onCheck: isChecked=" + isChecked))
                .forResult(REQUEST_CODE_CHOOSE);

    }

    /**
     * Mode of the last accepted button click; it defaults to SquareBlur and is read in openEditor
     * and onActivityResult.
     */
    public ClickAction clickAction = ClickAction.SquareBlur;

    /**
     * Custom rating dialog, used when the in-app review request fails: the positive choice opens
     * the store page for this package, and a suggestion becomes the body of an email offered
     * through a chooser.
     */
    private void rateUs() {
        final TorremexDialog dialog = new TorremexDialog(MainActivity.this, DialogType.RATE_US);
        dialog.setListener(new RateUsDialogListener() {
            @Override
            public void onNegativeButtonClicked() {
                dialog.dismiss();
            }

            @Override
            public void onPositiveButtonClicked() {
                dialog.dismiss();
                try {
                    startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    anfe.printStackTrace();
                }
            }

            @Override
            public void onSugessionClicked(String message) {
                dialog.dismiss();
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@photoapps.example"});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback from com.torremex.editor.blurphoto");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
                // setType replaces the earlier type, so the intent goes out as message/rfc822,
                // which mail apps match.
                emailIntent.setType("message/rfc822");

                try {
                    startActivity(Intent.createChooser(emailIntent, "Send email using..."));
                } catch (ActivityNotFoundException anfe) {
                    Toast.makeText(MainActivity.this, "No email clients installed.", Toast.LENGTH_SHORT).show();
                }


            }
        });
        dialog.show();
    }

    /**
     * Builds a mailto intent with no subject or body and shows it in a chooser.
     */
    private void sendEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:feedback@photoapps.example")); // only email apps should handle this
        startActivity(Intent.createChooser(emailIntent, "Send feedback"));

    }

    /**
     * Rechecks the purchase state and loads the native ad only when nothing has been bought.
     */
    private void showNativeAd() {
        isPurchased = BillingManagerCustom.isAnyItemPurchased();

        if (isPurchased == false) {
            customNativeAd.initiateAndLoadoadAd();
        }
    }

    /**
     * Maps the current mode to its editor activity and passes the image's file path as a string
     * extra, under "imageUri" for every mode except TouchBlur, which uses the key EditingActivity
     * exposes.
     */
    public void openEditor(Uri uri) {
        Intent intent = null;
        switch (clickAction) {
            case EditPage:
                intent = new Intent(this, ImageProcessingActivity2.class);
                intent.putExtra("imageUri", uri.getPath().toString());
                break;
            case FocusBlur:
                intent = new Intent(this, FocusBlurActivity.class);
                intent.putExtra("imageUri", uri.getPath().toString());
                break;
            case TouchBlur:
                intent = new Intent(this, EditingActivity.class);
                intent.putExtra(EditingActivity.Companion.getIMAGE_URI_KEY(), uri.getPath().toString());
                break;
            case SquareBlur:
                intent = new Intent(this, BackgroundBlurActivity.class);
                intent.putExtra("imageUri", uri.getPath().toString());

        }

        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the picker is handled; if the picker is cancelled, the
        // result code differs and no editor opens.
        if (requestCode == REQUEST_CODE_CHOOSE && resultCode == Activity.RESULT_OK) {
            // Up to nine images can be picked, but only the first path is used, and the editor
            // gets a plain file path rather than a content URI.
            List<String> listPath = Matisse.obtainPathResult(data);

            Uri uri = Uri.fromFile(new File(listPath.get(0)));
            Log.d("path: ", " requestCode : " + requestCode + "    " + uri.getPath());
            Intent intent = null;
            // Uses the same mode-to-editor mapping as openEditor.
            switch (clickAction) {
                case EditPage:
                    intent = new Intent(this, ImageProcessingActivity2.class);
                    intent.putExtra("imageUri", uri.getPath().toString());
                    break;
                case FocusBlur:
                    intent = new Intent(this, FocusBlurActivity.class);
                    intent.putExtra("imageUri", uri.getPath().toString());
                    break;
                case TouchBlur:
                    intent = new Intent(this, EditingActivity.class);
                    intent.putExtra(EditingActivity.Companion.getIMAGE_URI_KEY(), uri.getPath().toString());
                    break;
                case SquareBlur:
                    intent = new Intent(this, BackgroundBlurActivity.class);
                    intent.putExtra("imageUri", uri.getPath().toString());


            }
            startActivity(intent);
        }
    }

    /**
     * The purchase callbacks do nothing here; isPurchased is refreshed only in onCreate and
     * showNativeAd.
     */
    @Override
    public void onPurchaseSuccess() {

    }

    @Override
    public void onPurchaseUpdate() {

    }

    /**
     * Opens the store page reached through installBackgroundEraser; the view argument is ignored.
     */
    public void onAdButtonClicked(View view) {
        installBackgroundEraser();
    }


    @Override
    public void onBackPressed() {


        // Double tap to exit: the first press sets the flag, shows a hint and posts a reset after
        // 1500 ms, and a press before that reset reaches the default handler, which closes the
        // activity. Example: presses at 0 ms and 1200 ms exit, while presses at 0 ms and 2000 ms
        // each only show the hint.
        if (!isDoubleTap) {
            isDoubleTap = true;
            Toast.makeText(this, "Tap again to close!", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setDoubleTap(MainActivity.this, false);
                }
            }, 1500);
        } else {
            super.onBackPressed();

        }
    }

    @Override
    public void onClick(View v) {
        // Drops clicks that come within 1800 ms (1500 + 300) of the last accepted one, and dropped
        // clicks do not move the timestamp. Example: after a click accepted at 10,000 ms, a click
        // at 11,000 ms (gap 1,000) is ignored and one at 12,000 ms (gap 2,000) opens the picker.
        if (SystemClock.elapsedRealtime() - mLastClickTimeMain < (1500 + 300)) {
            return;
        }
        mLastClickTimeMain = SystemClock.elapsedRealtime();
        // Each of the four button ids maps to one mode before the picker opens.
        if (v.getId() == R.id.square_blur_btn) {

            openPicker(ClickAction.SquareBlur);

        } else if (v.getId() == R.id.touch_blur_btn) {

            openPicker(ClickAction.TouchBlur);


        } else if (v.getId() == R.id.focus_blur_btn) {

            openPicker(ClickAction.FocusBlur);


        } else if (v.getId() == R.id.edit_btn) {
            openPicker(ClickAction.EditPage);

        }
    }


    /**
     * Passes the call to the no-argument overload and ignores the view.
     */
    public void onContactButtonClicked(View view) {
        onContactButtonClicked();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar before the layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);
        squareBlurButton = findViewById(R.id.square_blur_btn);
        touchBlurButton = findViewById(R.id.touch_blur_btn);
        focusBlurButton = findViewById(R.id.focus_blur_btn);
        editButton = findViewById(R.id.edit_btn);


        // Billing is started before isAnyItemPurchased is read below and again in showNativeAd.
        BillingManagerCustom.init(MainActivity.this);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

            }
        });

        // The native ad object is always created, but showNativeAd loads it only when no purchase
        // is found.
        customNativeAd = new CustomNativeAd(this, AdIds.NATIVE_AD_MAIN_ACTIVITY);
        isPurchased = BillingManagerCustom.isAnyItemPurchased();

        showNativeAd();


        // Counts screen creations in preferences up to a cap of five: a stored 4 becomes 5, and
        // from 5 on the value stays the same. The rate-us shown flag is also reset on every
        // creation.
        int count = Prefs.getInt(Constants.SESSION_COUNT, 0);
        ConstantsEditing.ISRATE_US_SHOWED = false;

        if (count < 5) {
            count++;
            Prefs.putInt(Constants.SESSION_COUNT, count);
        }
        // Loads a raw resource into the background view through Glide.
        ImageView imageView = findViewById(R.id.blurbg);
        Glide.with(this).load(R.raw.lp_bg).into(imageView);


        // Created once here; showRateApp uses it for every review request.
        reviewManager = ReviewManagerFactory.create(MainActivity.this);

        // All four buttons share this activity's onClick, which handles the mode choice and the
        // debounce.
        focusBlurButton.setOnClickListener(this);
        squareBlurButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        touchBlurButton.setOnClickListener(this);

    }


    public void onRateUsButtonClicked(View view) {
        showRateApp();
    }


    @Override
    public void onResume() {
        super.onResume();
        // isPurchased holds the value from the last check in onCreate or showNativeAd.
        if (isPurchased == false) {
            initAd();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    /**
     * Opens the subscription screen; no purchase result from it is read here.
     */
    public void onSubscriptonButtonClicked(View view) {
        Log.d(TAG, "subscription111");
        startActivity(new Intent(this, SubscriptionActivity.class));

    }

    /**
     * Asks Play for review info. On success it launches the in-app review flow, and a failure of
     * that launch is only logged by RateFailureListener. If the request itself fails, the custom
     * rateUs dialog is shown instead.
     */
    public void showRateApp() {

        com.google.android.gms.tasks.Task<ReviewInfo> request = reviewManager.requestReviewFlow();

        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                Log.d(TAG, "showRateApp: if (task.isSuccessful())");
                ReviewInfo reviewInfo = task.getResult();
                com.google.android.gms.tasks.Task<Void> flow = reviewManager.launchReviewFlow(MainActivity.this, reviewInfo);
                flow.addOnCompleteListener(flowTask -> Log.d(TAG, "showRateApp: review flow complete"));
                flow.addOnFailureListener(new RateFailureListener(MainActivity.this));
            } else {
                Log.d(TAG, "showRateApp: task.isSuccessful() false");
                rateUs();

            }
        });
    }

    /**
     * Hands feedback over to SendFeedBack, with this activity as the context.
     */
    public void onContactButtonClicked() {

        new SendFeedBack().attachDeviceeInfo(this);
    }

}
