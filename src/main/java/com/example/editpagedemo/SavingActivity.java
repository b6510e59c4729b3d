/*
 * Shows the finished edited image, writes it to shared storage on a background task, then lets the
 * user share it, set it as wallpaper or leave. onCreate reads the bitmap, background color and
 * format from Datacontroller, paints the color behind the bitmap when one is chosen, and starts
 * imageSaveByAsync, which calls savePhoto off the UI thread while touches are blocked. savePhoto
 * writes a file and media-scans it on Android 10 and below, or inserts a pending MediaStore entry
 * above that; the resulting imageFileName or newImageUri is what sharePhoto later shares. Ads and
 * a rate prompt depend on purchase state and stored preferences.
 */
package com.example.editpagedemo;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.example.editpagedemo.adids.AdIds;
import com.example.editpagedemo.dialog.BackDialogListener;
import com.example.editpagedemo.dialog.DialogType;
import com.example.editpagedemo.dialog.TorremexDialog;
import com.example.editpagedemo.dialog.RateUsDialogListener;
import com.example.editpagedemo.utils.CustomNativeAdInSaveEditing;
import com.example.editpagedemo.utils.Datacontroller;
import com.example.editpagedemo.utils.InterstitialAdCustom;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.gms.tasks.Task;
import com.pixplicity.easyprefs.library.Prefs;
import com.robertsimoes.shareable.Shareable;
import com.ixdetix.study.purchase.BillingManagerCustom;
import com.wang.avi.AVLoadingIndicatorView;

import editor.listeners.LogCompleteListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Calendar;

public class SavingActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView save_status;
    private AVLoadingIndicatorView progress_loader;
    private View btn_facebook;
    private View btn_instagram;
    private View btn_wallpaper;
    private View btn_more;
    private View btn_back;
    private View btn_home;
    private Shareable shareable;
    private String imagePathForShare;
    /**
     * Set by savePhoto on Android 10 and below; sharePhoto turns it into a FileProvider content
     * URI.
     */
    private File imageFileName;
    /**
     * Shared with ScanPhotoConnection, whose callbacks scan and disconnect through this field
     * rather than holding their own connection.
     */
    private MediaScannerConnection msConn;
    private ImageView iv_preview;
    private SaveFormate saveFormate;
    /**
     * The bitmap that is previewed, saved and used for the wallpaper; when a background color is
     * chosen it is the composited copy, not Datacontroller's original.
     */
    private Bitmap resultedBitmap;
    private boolean isSaveFinished = false;
    private ReviewManager reviewManager;
    /**
     * Set by savePhoto above Android 10 to the inserted MediaStore entry, and shared directly from
     * there.
     */
    private Uri newImageUri;
    public CustomNativeAdInSaveEditing nativeAd;
    /**
     * A selected color equal to this skips the background fill in onCreate.
     */
    public static final int defaultValue = 0;
    /**
     * False when any item has been purchased; gates the interstitial calls in onCreate.
     */
    private boolean shouldShowAd = true;
    private TorremexDialog backDialog;

    /**
     * Both ways out return RESULT_OK; the caller tells them apart by the boolean extra under
     * isHomePressed, which is true only after the home dialog is confirmed.
     */
    private void backToHome(boolean isHome) {
        Intent intent = new Intent();
        intent.putExtra(ConstantsEditing.isHomePressed, isHome);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saving);
        reviewManager = ReviewManagerFactory.create(SavingActivity.this);
        progress_loader = findViewById(R.id.progress_loader);
        iv_preview = findViewById(R.id.iv_preview_image);
        save_status = findViewById(R.id.save_status);
        int selectedColor = Datacontroller.getColor();
        // Read before setBackgroundForSaving, because that call passes the format into the save
        // task it starts.
        saveFormate = Datacontroller.getSaveFormate();
        initAd();
        setCLickListener();
        // The preview and status views must already be bound, since these calls set the preview
        // and start the save task that updates them.
        if (selectedColor == defaultValue) {
            setBackgroundForSaving(Datacontroller.getBitmap());
        } else {
            setBackgroundForSaving(Datacontroller.getBitmap(), Datacontroller.getColor());
        }

        // Defaults to 0 when absent; the rate prompt needs a count above 1, so 2 is the first
        // value that qualifies.
        int rateCount = Prefs.getInt(ConstantsEditing.SESSION_COUNT, 0);

        if (!BillingManagerCustom.isAnyItemPurchased()) {
            shouldShowAd = true;
        } else {
            shouldShowAd = false;
        }
        boolean isRated = Prefs.getBoolean(ConstantsEditing.IS_RATED, false);

        // ISRATE_US_SHOWED is static and set by showRateApp, so the prompt is tried at most once
        // per process even across new instances of this screen.
        if (!isRated && (rateCount > 1) && !ConstantsEditing.ISRATE_US_SHOWED) {
            showRateApp();
        }
        if (shouldShowAd)
            showAd();
        backDialog = new TorremexDialog(this, DialogType.BACK_PRESSED);
        if (shouldShowAd)
            initInterstialAd();

    }

    /**
     * Loads the save-page interstitial through the shared InterstitialAdCustom instance.
     */
    private void initInterstialAd() {
        InterstitialAdCustom.getInterstitialAdInstance().initInterstitalAd(AdIds.INTERSTITIAL_AD_SAVE_PAGE, this);
    }

    private void showAd() {
        if (shouldShowAd) {
            InterstitialAdCustom.getInterstitialAdInstance().showAd();
        }
    }

    /**
     * The native ad object is always created, but it only loads when nothing has been purchased.
     */
    private void initAd() {
        nativeAd = new CustomNativeAdInSaveEditing(this, AdIds.NATIVE_AD_MAIN_ACTIVITY);
        if (!BillingManagerCustom.isAnyItemPurchased()) {
            nativeAd.initiateAndLoadoadAd();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    /**
     * Binds the six action buttons to this activity; onClick dispatches on the view id.
     */
    private void setCLickListener() {
        btn_facebook = findViewById(R.id.btn_facebook);
        btn_instagram = findViewById(R.id.btn_instagram);
        btn_wallpaper = findViewById(R.id.btn_wallpaper);
        btn_more = findViewById(R.id.btn_more);
        btn_back = findViewById(R.id.btn_back);
        btn_home = findViewById(R.id.btn_home);
        btn_facebook.setOnClickListener(this);
        btn_instagram.setOnClickListener(this);
        btn_more.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_home.setOnClickListener(this);
        btn_wallpaper.setOnClickListener(this);
    }


    @SuppressLint("StaticFieldLeak")
    private void setBackgroundForSaving(Bitmap bitmap) {
        resultedBitmap = bitmap;
        iv_preview.setImageBitmap(resultedBitmap);
        imageSaveByAsync saveByAsync = new imageSaveByAsync(saveFormate);
        saveByAsync.execute();
    }

    @SuppressLint("StaticFieldLeak")
    private void setBackgroundForSaving(Bitmap bitmap, int selectedColor) {
        Bitmap.Config config = bitmap.getConfig();
        Bitmap bitmapColor = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), config);

        Canvas canvas = new Canvas(bitmapColor);
        canvas.drawColor(selectedColor);
        canvas.drawBitmap(bitmap, new Matrix(), null);
        this.resultedBitmap = bitmapColor;
        iv_preview.setImageBitmap(resultedBitmap);
        imageSaveByAsync imageSaveByAsync = new imageSaveByAsync(saveFormate);
        imageSaveByAsync.execute();
    }

    /**
     * On Android 10 and below the URI comes from FileProvider for imageFileName, above that it is
     * newImageUri from the MediaStore insert; both are set by savePhoto, and touches stay blocked
     * until it finishes. Any error from building or sharing is only printed.
     */
    private void sharePhoto(int channel) {
        Uri uri;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            uri = FileProvider.getUriForFile(this,
                    "com.torremex.editor.blurphoto.fileprovider1", imageFileName);
        } else {
            uri = newImageUri;
        }
        try {
            shareable = new Shareable.Builder(this)
                    .socialChannel(channel)
                    .message("This image is created by #ExampleStudioBlurPhoto")
                    .image(uri)
                    .build();
            shareable.share();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    @Override
    public void onBackPressed() {
        backToHome(false);
    }

    @Override
    public void onClick(View view) {
        // The channel numbers are passed to Shareable unchanged.
        if (view.getId() == R.id.btn_facebook) {
            sharePhoto(1);
        } else if (view.getId() == R.id.btn_instagram) {
            sharePhoto(10);
        } else if (view.getId() == R.id.btn_more) {
            sharePhoto(0);
        } else if (view.getId() == R.id.btn_home) {
            // Home asks for confirmation first; back leaves at once with the home flag false.
            showAlert();
        } else if (view.getId() == R.id.btn_back) {
            backToHome(false);
        } else if (view.getId() == R.id.btn_wallpaper) {
            setWallpaper();
        }
    }

    /**
     * Sets resultedBitmap as the system wallpaper; failures are only printed, with no message to
     * the user.
     */
    private void setWallpaper() {
        WallpaperManager wm = WallpaperManager.getInstance(getApplicationContext());
        try {
            wm.setBitmap(resultedBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses the dialog built in onCreate and replaces its listener on each tap; confirming
     * returns with the home flag true.
     */
    private void showAlert() {

        backDialog.setListener(new BackDialogListener() {
            @Override
            public void onNegativeButtonClicked() {
                backDialog.dismiss();
            }

            @Override
            public void onPositiveButtonClicked() {
                backDialog.dismiss();
                backToHome(true);
            }
        });
        backDialog.show();
    }





    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground off it, so the window
     * is made untouchable before the save and touchable again after it, whether the save succeeded
     * or not.
     */
    @SuppressLint("StaticFieldLeak")
    public class imageSaveByAsync extends AsyncTask<String, String, Boolean> {

        public SaveFormate saveFormat;

        private imageSaveByAsync(SaveFormate saveFormate) {
            this.saveFormat = saveFormate;
        }

        @Override
        protected void onPreExecute() {
            // block touches while the image is being saved
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            return saveInBackground();
        }

        /**
         * False when savePhoto reports that the image was not written, or when it throws.
         */
        public Boolean saveInBackground() {
            // Any exception from savePhoto becomes false, so doInBackground never hands null to
            // onPostExecute.
            try {
                return savePhoto(resultedBitmap, saveFormat);
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // The success text is set first and replaced on failure, so hiding the loader and
            // releasing touches happen in both cases.
            showSavedStatus();
            if (!aBoolean)
                save_status.setText("Could not save the image");
        }

        public void showSavedStatus() {
            save_status.setText("Saved to gallery");
            progress_loader.hide();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            isSaveFinished = true;
        }

    }


    /**
     * Returns whether the image was written completely; I/O errors are printed and give false.
     */
    public boolean savePhoto(Bitmap bitmap, SaveFormate saveFormate) {
        // The format comes from the activity field this.saveFormate: JPEG at quality 100 only when
        // it is jpg and Datacontroller reports no crop, otherwise PNG; file extension and MIME
        // type follow the same test.
        boolean saved = false;
        // Android 10 and below writes a file directly under the external storage root; later
        // versions go through MediaStore.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            File saveFolder = new File(Environment.getExternalStorageDirectory(), "BlurPhoto");
            saveFolder.mkdir();
            Calendar calendar = Calendar.getInstance();
            // Fields are joined as decimal text with no padding or separators, and Calendar.MONTH
            // counts from 0; for example minute 5 adds "5", not "05".
            String timeStamp = String.valueOf(calendar.get(Calendar.MONTH)) +
                    calendar.get(Calendar.DAY_OF_MONTH) +
                    calendar.get(Calendar.YEAR) +
                    calendar.get(Calendar.HOUR_OF_DAY) +
                    calendar.get(Calendar.MINUTE) +
                    calendar.get(Calendar.SECOND);


            // The extension follows the same jpg-and-no-crop rule as the encoder below.
            imageFileName = new File(saveFolder, timeStamp + "."
                    + ((this.saveFormate == SaveFormate.jpg && !Datacontroller.isCropApplied()) ? SaveFormate.jpg : SaveFormate.png));

            try {
                // If the folder could not be created, opening the stream throws
                // FileNotFoundException, which is printed and leaves saved false.
                FileOutputStream out = new FileOutputStream(imageFileName);
                if (this.saveFormate == SaveFormate.jpg && !Datacontroller.isCropApplied()) {
                    saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                } else
                    saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                // An IOException from flush or close sets saved to false even when compress
                // returned true.
                out.flush();
                out.close();

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                saved = false;
                e.printStackTrace();
            }
            // Registers the file with the media scanner so it appears in the gallery; this runs
            // after every attempt, including failed ones.
            scanPhoto(imageFileName.toString());
        } else {
            Log.d("save_debug", "savePhoto: started");
            // One timestamp names the file and, divided by 1000, fills DATE_ADDED and
            // DATE_MODIFIED, which are in seconds: 12,345 ms gives 12.
            long currentTimeMillis = System.currentTimeMillis();
            String fileName = (this.saveFormate == SaveFormate.jpg && !Datacontroller.isCropApplied())
                    ? "BlurPhoto" + currentTimeMillis + ".jpeg"
                    : "BlurPhoto" + currentTimeMillis + ".png";
            Uri collection = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            ContentValues values = new ContentValues();
            String mimeType = (this.saveFormate == SaveFormate.jpg && !Datacontroller.isCropApplied())
                    ? MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpg")
                    : MimeTypeMap.getSingleton().getMimeTypeFromExtension("png");
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
            values.put(MediaStore.Images.Media.DATE_ADDED, currentTimeMillis / 1000);
            values.put(MediaStore.Images.Media.DATE_MODIFIED, currentTimeMillis / 1000);
            // This is the bitmap's in-memory byte count, not the encoded size; a 100 by 100
            // ARGB_8888 bitmap gives 40,000.
            values.put(MediaStore.Images.Media.SIZE, bitmap.getByteCount());
            values.put(MediaStore.Images.Media.WIDTH, bitmap.getWidth());
            values.put(MediaStore.Images.Media.HEIGHT, bitmap.getHeight());
            values.put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/BlurPhoto");
            // A pending entry stays hidden from other apps while its bytes are written; it is set
            // back to 0 once the stream is closed.
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
            newImageUri = getApplicationContext().getContentResolver().insert(collection, values);
            try {
                OutputStream outputStream = getApplicationContext().getContentResolver().openOutputStream(newImageUri);
                if (this.saveFormate == SaveFormate.jpg && !Datacontroller.isCropApplied()) {
                    saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                } else saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                // Closing writes out the data before the entry stops being pending.
                outputStream.flush();
                outputStream.close();

                // Cleared so that the update changes only IS_PENDING.
                values.clear();
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                getApplicationContext().getContentResolver().update(newImageUri, values, null, null);
            } catch (Exception e) {
                saved = false;
                Log.d("save_debug", "savePhoto: failed");
                e.printStackTrace();
            }
            Log.d("save_debug", "savePhoto: finished ");
        }
        return saved;
    }

    /**
     * Scans one path as soon as the connection is up and disconnects when that scan completes; it
     * reaches the connection through msConn, so scanPhoto assigns that field before connecting.
     */
    public class ScanPhotoConnection implements MediaScannerConnection.MediaScannerConnectionClient {
        public final String filePath;

        public ScanPhotoConnection(String filePath) {
            this.filePath = filePath;
        }

        @Override
        public void onMediaScannerConnected() {
            // A null MIME type lets the scanner infer it from the file extension.
            msConn.scanFile(filePath, null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            msConn.disconnect();
        }
    }

    /**
     * Called from the background save thread on Android 10 and below; each call replaces msConn.
     */
    public void scanPhoto(final String imageFileName) {
        msConn = new MediaScannerConnection(SavingActivity.this, new ScanPhotoConnection(imageFileName));
        msConn.connect();

    }

    /**
     * The flag is set before the request, so a failed request is not retried in this process. A
     * successful request launches the in-app review flow and logs its completion; a failed one
     * falls back to the app's own rate dialog.
     */
    public void showRateApp() {
        ConstantsEditing.ISRATE_US_SHOWED = true;
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task1 -> {
            if (task1.isSuccessful()) {
                Task<Void> flow = reviewManager.launchReviewFlow(SavingActivity.this, task1.getResult());
                flow.addOnCompleteListener(LogCompleteListener.instance);
            } else {
                rateUs();
            }
        });
    }


    /**
     * Positive stores IS_RATED true and opens the store page for this package, ignoring a missing
     * handler; a suggestion stores IS_RATED false and offers the text by email through a chooser,
     * with a toast when nothing can handle it.
     */
    private void rateUs() {
        TorremexDialog dialog = new TorremexDialog(SavingActivity.this, DialogType.RATE_US);
        dialog.setListener(new RateUsDialogListener() {
            @Override
            public void onNegativeButtonClicked() {
                dialog.dismiss();
            }

            @Override
            public void onPositiveButtonClicked() {
                Prefs.putBoolean(ConstantsEditing.IS_RATED, true);
                dialog.dismiss();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                } catch (android.content.ActivityNotFoundException anfe) {
                }
            }

            @Override
            public void onSugessionClicked(String text) {
                dialog.dismiss();
                Intent Email = new Intent(Intent.ACTION_SEND);
                Email.setType("text/plain");
                Email.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                Email.putExtra(Intent.EXTRA_SUBJECT, "Feedback from BlurPhoto");
                Email.putExtra(Intent.EXTRA_TEXT, text);
                // This second setType replaces text/plain, so the chooser lists apps for
                // message/rfc822.
                Email.setType("message/rfc822");
                Prefs.putBoolean(ConstantsEditing.IS_RATED, false);
                try {
                    startActivity(Intent.createChooser(Email, "Send email using..."));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(SavingActivity.this, "No email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

}
