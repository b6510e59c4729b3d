/*
 * Hosts a focus-blur editor for one image whose path arrives in the starting intent under
 * IMAGE_URI_KEY. The image is decoded off the main thread, and once decoding finishes the blur
 * effect list is built and the code waits for the first global layout to learn the photo area's
 * size. Only then is the bitmap handed to the ImageProcessingView and a FocusAction created, so
 * the seek bar and effect clicks reach that action from that point on. The helpers here convert
 * between the decoded image size and the measured view size for scaling and thumbnails, and both
 * back paths go through a confirmation dialog before finishing.
 */
package com.example.pixasense.blurphoto.focusblur;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.editpagedemo.ConstantsEditing;
import com.example.editpagedemo.adids.AdIds;
import com.example.editpagedemo.dialog.BackDialogListener;
import com.example.editpagedemo.dialog.DialogType;
import com.example.editpagedemo.dialog.TorremexDialog;
import com.example.editpagedemo.utils.InterstitialAdCustom;
import com.example.torremex.blurphoto.Adapter.FocusBlurItemAdapter;
import com.example.torremex.blurphoto.FilterManager;
import com.example.pixasense.blurphoto.R;
import com.example.torremex.blurphoto.datamodel.FocusBlurItem;
import com.example.torremex.blurphoto.datamodel.FocusBlurItemStore;
import com.example.pixasense.blurphoto.utils.BitmapUtils;
import com.google.android.gms.ads.AdView;
import com.ixdetix.study.purchase.BillingManagerCustom;
import com.ixdetix.study.purchase.firebasedata.Blur;
import com.ixdetix.study.purchase.firebasedata.PrefsUtil;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import norvania.com.imageprocessing.ImageProcessingView;
import norvania.com.imageprocessing.filter.ImageFilter;
import norvania.photoeditor.listener.OnDoneActionsClickListener;
import norvania.photoeditor.utils.Utils;

import java.util.List;

/**
 * Static accessors further down let anonymous inner classes reach private fields through an
 * explicit activity reference instead of the outer instance.
 */
public class FocusBlurActivity extends AppCompatActivity implements ImageProcessingView.FilterBitmapCaptureListener, FocusBlurItemAdapter.FocusBlurItemListener  {
    private ImageProcessingView mImageProcessingView;
    private ConstraintLayout mPhotoViewLayout;
    private Bitmap bitmap;
    /**
     * Photo area size in pixels, written only by the first global layout callback in
     * setFocusAction; it stays 0 until then, and the ratio and thumbnail helpers depend on it.
     */
    private int mPhotoViewWidth;
    private int mPhotoViewHeight;
    private FrameLayout mImageLayout;
    private RelativeLayout mDoneButton;
    private OnDoneActionsClickListener mDoneActionsClickListener;
    private FilterManager filterManager;
    private String path;
    /**
     * Intent extra key for the image path read in onCreate.
     */
    public static final String IMAGE_URI_KEY = "imageUri";

    private RecyclerView focusBlurRecyclerView;
    private RelativeLayout mBottomLayout;
    private TorremexDialog backDialog;
    public FocusBlurItemAdapter focusBlurItemAdapter;
    public List<FocusBlurItem> focusBlurItems;
    public List<Blur> blurEffects;
    private AdView mAdView;
    private boolean isPurchased = false;

    /**
     * Null until the first layout pass creates a FocusAction, which is why the seek bar listener
     * checks it before forwarding.
     */
    public BaseAction currentAction;
    public IndicatorSeekBar blurOffsetSeekBar;
    private View back_button;
    private int value;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actvity_focusblur_new);
        path = getIntent().getStringExtra(IMAGE_URI_KEY);
        // Starts the asynchronous decode before the views are looked up; its result drives the
        // rest of the setup through triggerFocusAction.
        loadImage(path);
        blurOffsetSeekBar = findViewById(R.id.bluroffset);
        focusBlurRecyclerView = findViewById(R.id.focusblur_recyclerview);
        mImageProcessingView =  findViewById(R.id.imageProcessingView);
        mPhotoViewLayout =  findViewById(R.id.mainLayout);
        mImageLayout = findViewById(R.id.imageViewLayout);
        mBottomLayout = findViewById(R.id.bottomlayout1);
        back_button = findViewById(R.id.back_button);
        mImageProcessingView.setFilterBitmapCaptureListener(this);
        //setting photoview background color
        setImageProcessingViewBackgroundColor();
        filterManager = new FilterManager();
        filterManager.setImageProcessingView(mImageProcessingView);
        backDialog = new TorremexDialog(this, DialogType.BACK_PRESSED);
        // Purchase state is read once here and decides whether any ads are shown on this screen.
        isPurchased = BillingManagerCustom.isAnyItemPurchased();

        blurOffsetSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                if (currentAction != null) {
                   // Passes the raw seek bar progress as the new blur radius for the active
                   // action.
                   currentAction.changeBlurRadius(seekParams.progress);
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }


        });


        mDoneButton = findViewById(R.id.btn_save);

        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The done listener is optional and only exists if something called
                // setDoneActionsClickListener, so the click does nothing otherwise.
                if (getDoneActionsClickListener(FocusBlurActivity.this) != null) {
                    getDoneActionsClickListener(FocusBlurActivity.this).onDoneButtonClick();
                }
            }
        });

        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                triggerAlert(FocusBlurActivity.this);
            }
        });

        if (!isPurchased) {
           showAd();
            InterstitialAdCustom.getInterstitialAdInstance().initInterstitalAd(AdIds.INTERSTITIAL_AD_SAVE_PAGE, this);
        }



    }

    @Override
    public void onBackPressed() {
        // The system back key shows the same confirmation dialog as the on-screen back button, so
        // neither leaves without a positive answer.
        showAlert();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds the horizontal effect strip; it is called from setFocusAction after the bitmap
     * decode, and any exception while reading the stored effect data shows a toast and finishes
     * the activity.
     */
    private void addFocusBlurItems () {
        if (bitmap == null) {
            Toast.makeText(this, "Something went wrong.", Toast.LENGTH_SHORT).show();
            finish();
        }
        try {

            focusBlurItems = new FocusBlurItemStore().getFocusBlurItemArrayList();
            // The adapter is built from the remote blur effect list, while clicks are resolved
            // through focusBlurItems by the same position, so only entries that have a local
            // filter are shown.
            blurEffects = PrefsUtil.getEffectsItemsData().getEffects().getBlur();
            // For example, with 8 remote effects and 5 local items, the list is cut to the first
            // 5, so every visible position maps to an entry in focusBlurItems.
            blurEffects = blurEffects.subList(0, Math.min(blurEffects.size(), focusBlurItems.size()));

            Log.d("EnhanceItemArrayList", "enhanceItemArrayList size : " + blurEffects.size());
            focusBlurItemAdapter = new FocusBlurItemAdapter(blurEffects, this);
            focusBlurItemAdapter.setFocusBlurItemListener(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            focusBlurRecyclerView.setLayoutManager(layoutManager);
            focusBlurRecyclerView.setAdapter(focusBlurItemAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Converts the 0 to 255 colour channels into the 0 to 1 floats the processing view expects;
     * for example, 255 becomes 1.0 and 128 becomes about 0.502.
     */
    private void setImageProcessingViewBackgroundColor() {
        int color = getResources().getColor(R.color.edit_back);
                float red = Color.red(color) / 255.0f;
        float green = Color.green(color) / 255.0f;
        float blue = Color.blue(color) / 255.0f;
        float alpha = Color.alpha(color) / 255.0f;
        mImageProcessingView.setBackground(red, green, blue, alpha);
    }

    public int getPhotoViewWidth() {
        return this.mPhotoViewWidth;
    }

    public int getPhotoViewHeight() {
        return this.mPhotoViewHeight;
    }

    /**
     * Shows a progress dialog, decodes on the thread pool executor and then continues setup on the
     * main thread in onPostExecute.
     */
    private void loadImage(final String image) {
        new AsyncTask<Void, Void, Bitmap>() {
            public Dialog progressDialog;

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                progressDialog = ProgressDialog.show(FocusBlurActivity.this,
                        getString(R.string.app_name), "Image loading...");
            }

            @Override
            public Bitmap doInBackground(Void... voids) {
                return this.decodeBitmap();
            }

            @Override
            public void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                triggerFocusAction(FocusBlurActivity.this);
                try {
                    // Dismissal is guarded because the activity may already be finishing, for
                    // example after a failed decode.
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs on the background thread and stores the bitmap in the activity field so the
            // layout callback and size helpers can read it later; a null decode finishes the
            // activity.
            public Bitmap decodeBitmap() {
                setBitmap(FocusBlurActivity.this,
                            BitmapUtils.decodeSampledBitmapFromResource(image, 600, 600));

                if (getBitmap(FocusBlurActivity.this) == null) {
                    finish();
                }

                return getBitmap(FocusBlurActivity.this);
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Runs on the main thread after decoding, and stops early if building the effect list finished
     * the activity.
     */
    private void setFocusAction() {
       addFocusBlurItems();
        if (isFinishing()) {
            return;
        }
        if (this.mPhotoViewLayout != null) {
            ViewTreeObserver viewTreeObserver = this.mPhotoViewLayout.getViewTreeObserver();
            // The photo layout has no size until it is laid out, so measuring and creating the
            // action waits for the first global layout.
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                @TargetApi(16)
                public void onGlobalLayout() {
                    mPhotoViewWidth = getPhotoViewLayout(FocusBlurActivity.this).getWidth();
                    mPhotoViewHeight = getPhotoViewLayout(FocusBlurActivity.this).getHeight();
                    getProcessingView(FocusBlurActivity.this).setImage(getBitmap(FocusBlurActivity.this));

                    currentAction = new FocusAction(FocusBlurActivity.this, getFilterManager(FocusBlurActivity.this));
                    currentAction.attach();
                    // The listener removes itself after its first run, so later layout passes do
                    // not create another FocusAction or reset the image.
                    getPhotoViewLayout(FocusBlurActivity.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);

                }
            });
        }
    }

    public static FilterManager getFilterManager(FocusBlurActivity activity) {
        return activity.filterManager;
    }

    public static Bitmap getBitmap(FocusBlurActivity activity) {
        return activity.bitmap;
    }

    /**
     * Stores the bitmap and returns the same bitmap so the call can be used inline.
     */
    public static Bitmap setBitmap(FocusBlurActivity activity, Bitmap bitmap) {
        activity.bitmap = bitmap;
        return bitmap;
    }

    public static TorremexDialog getBackDialog(FocusBlurActivity activity) {
        return activity.backDialog;
    }

    public static void triggerAlert(FocusBlurActivity activity) {
        activity.showAlert();
    }

    public static void triggerFocusAction(FocusBlurActivity activity) {
        activity.setFocusAction();
    }

    public static ImageProcessingView getProcessingView(FocusBlurActivity activity) {
        return activity.mImageProcessingView;
    }

    public static ConstraintLayout getPhotoViewLayout(FocusBlurActivity activity) {
        return activity.mPhotoViewLayout;
    }

    public static OnDoneActionsClickListener getDoneActionsClickListener(FocusBlurActivity activity) {
        return activity.mDoneActionsClickListener;
    }

    public static int setPhotoViewWidth(FocusBlurActivity activity, int width) {
        activity.mPhotoViewWidth = width;
        return width;
    }

    public static int setPhotoViewHeight(FocusBlurActivity activity, int height) {
        activity.mPhotoViewHeight = height;
        return height;
    }

    private void showAd() {
       InterstitialAdCustom.getInterstitialAdInstance().showAd();
    }

    private void showAlert() {
        backDialog.setListener(new BackDialogListener() {
            @Override
            public void onNegativeButtonClicked() {
                getBackDialog(FocusBlurActivity.this).dismiss();
            }

            @Override
            public void onPositiveButtonClicked() {
                getBackDialog(FocusBlurActivity.this).dismiss();
                finish();
            }
        });
        backDialog.show();
    }
    public void setDoneActionsClickListener(OnDoneActionsClickListener listener) {
        this.mDoneActionsClickListener = listener;
    }


    /**
     * Returns false without touching the view while either measured side is under 5 pixels, which
     * covers the 0 values present before the first layout.
     */
    public boolean applyFilter(ImageFilter filter) {
        if (this.mPhotoViewWidth < 5 || this.mPhotoViewHeight < 5) {
            return false;
        }
        this.mImageProcessingView.setFilter(filter);
        this.mImageProcessingView.requestRender();
        return true;
    }

    public ImageProcessingView getImageProcessingView() {
        return this.mImageProcessingView;
    }

    /**
     * Passing null hides the mask container instead of adding a view.
     */
    public void attachMaskView(View view) {
        if (view != null) {
            this.mImageLayout.addView(view);
            this.mImageLayout.setVisibility(View.VISIBLE);
            return ;
        }

        this.mImageLayout.setVisibility(View.GONE);
    }

    /**
     * Adds the view to the bottom container and plays the slide-in-from-bottom animation on it.
     */
    public void attachBottomMenu(View view) {
        Animation animation = AnimationUtils.loadAnimation(this,
                norvania.photoeditor.R.anim.photo_editor_slide_in_bottom);
        mBottomLayout.addView(view);
        view.startAnimation(animation);
    }

    public float calculateScaleRatio() {
        return this.calculateScaleRatio(getImageWidth(), getImageHeight());
    }

    public Bitmap getImage() {
        return bitmap;
    }

    /**
     * Reports 0 for a missing or recycled bitmap so callers never read the size of a freed bitmap.
     */
    public int getImageWidth() {
        return bitmap != null && !bitmap.isRecycled() ? bitmap.getWidth() : 0;
    }

    public int getImageHeight() {
        return bitmap != null && !bitmap.isRecycled() ? bitmap.getHeight() : 0;
    }

    /**
     * Uses the larger of the two image-to-view ratios, the factor needed to fit the whole image
     * inside the view; for example, a 600x400 image in a 1000x500 view gives ratios 0.6 and 0.8,
     * so the result is 0.8.
     */
    public float calculateScaleRatio (int imageWidth, int imageHeight) {
        float ratioX = (float) imageWidth / (float) this.getPhotoViewWidth();
        float ratioY = (float) imageHeight / (float) this.getPhotoViewHeight();
        return Math.max(ratioX, ratioY);
    }

    public int[] calculateThumbnailSize() {
        return this.calculateThumbnailSize(getImageWidth(), getImageHeight());
    }

    /**
     * Fits the image inside the view while keeping its aspect ratio: the side with the larger
     * ratio takes the full view length and the other side is divided by that ratio.
     */
    public int[] calculateThumbnailSize(int imageWidth, int imageHeight) {
        int[] thumbnailSize = new int[2];
        float ratioX = (float) imageWidth / (float) this.getPhotoViewWidth();
        float ratioY = (float) imageHeight / (float) this.getPhotoViewHeight();
        float ratio = Math.max(ratioX, ratioY);

        // For example, a 600x400 image in a 300x300 view gives ratios 2.0 and 1.33, so the result
        // is 300 by 200; a 400x600 image takes the else branch and gives 200 by 300.
        if (ratio == ratioX) {
            thumbnailSize[0] = getPhotoViewWidth();
            thumbnailSize[1] = (int) ((float) imageHeight / ratio);
        } else {
            thumbnailSize[0] = (int) ((float) imageWidth / ratio);
            thumbnailSize[1] = getPhotoViewHeight();
        }

        return thumbnailSize;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 10 is handled, and it finishes this screen when the
        // returned extra says home was pressed.
        if (resultCode == RESULT_OK) { if (requestCode == 10) {
            Boolean isHomePressed = data.getBooleanExtra(ConstantsEditing.isHomePressed, false);
            if (isHomePressed) {
                finish();

            }
        }

        }
    }

    @Override
    public void getChangedBitmap(Bitmap changedBitmap) {
        // The capture callback may arrive off the main thread, so the logging is posted to the UI
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
               Log.d("CaptureBitmap", " h " + changedBitmap.getHeight() + " w " + changedBitmap.getWidth());
            }
        });

    }

    /**
     * When checkImageSize is true, the previous bitmap is recycled unless it is the same object as
     * the new one, so the incoming bitmap is never freed.
     */
    public void setImage(Bitmap bm, boolean checkImageSize) {
        if (bm != null && !bm.isRecycled()) {
            if (checkImageSize) {
                if (bitmap != null && bitmap != bm && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                    System.gc();
                }
            }
            // The processor's current image is deleted before the new bitmap is stored and set on
            // the view.
            this.mImageProcessingView.getImageProcessor().deleteImage();
            this.bitmap = bm;
            this.mImageProcessingView.setImage(this.bitmap);
        }
    }

    /**
     * Scrolls the strip so the tapped item is centred, then applies the local filter at the same
     * position, which the trimming in addFocusBlurItems keeps in range.
     */
    @Override
    public void onFocusBlurItemClicked(View view, int position) {
        Point point = Utils.displayWidth(this);
        int[] itemLocationOnScreen = new int[2];
        view.getLocationOnScreen(itemLocationOnScreen);
        int itemX = itemLocationOnScreen[0];
        int contentX = itemX + view.getWidth() / 2;
        int centerX = point.x / 2;
        // For example, on a 1080 pixel wide screen an item at x 800 with width 200 has its centre
        // at 900, so distance is -360 and the strip scrolls by 360 to bring that item to 540.
        int distance = centerX - contentX;
        Log.d("OnClick", "position : " + position + "   " + distance + " x " + point.x + "   " + itemX);
        focusBlurRecyclerView.scrollBy(-distance, 0);
        currentAction.setFilteredBitmap(focusBlurItems.get(position).getFilterType());
    }
}
