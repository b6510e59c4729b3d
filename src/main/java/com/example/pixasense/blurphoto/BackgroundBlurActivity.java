/*
 * Loads an image whose file path comes in the intent and decodes it down-sampled to about 600 px.
 * It builds a square background at the screen width in a sharp and a blurred copy and hands both
 * to the GL view, while the touch view holds a separate copy as the foreground. Toolbar tabs
 * switch between blur, cascade, tile, color and border modes; each tab sets the panel visibility,
 * highlights itself and passes a state to the GL view. On save, the touch view's transformed
 * foreground is given to the GL view, which renders and returns the result through sendBitmap, and
 * that method opens the saving screen. A saving result that carries the home flag closes this
 * activity too.
 */
package com.example.pixasense.blurphoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.editpagedemo.ConstantsEditing;
import com.example.editpagedemo.SaveFormate;
import com.example.editpagedemo.SavingActivity;
import com.example.editpagedemo.adids.AdIds;
import com.example.editpagedemo.dialog.BackDialogListener;
import com.example.editpagedemo.dialog.DialogType;
import com.example.editpagedemo.dialog.TorremexDialog;
import com.example.editpagedemo.utils.Datacontroller;
import com.example.editpagedemo.utils.InterstitialAdCustom;
import com.example.torremex.blurphoto.Adapter.BorderAdapter;
import com.example.torremex.blurphoto.ImageSaveListener;
import com.example.torremex.blurphoto.datamodel.BackgroundBlurState;
import com.example.torremex.blurphoto.normalcolorpicker.BorderColorPickerAdapter;
import com.example.pixasense.blurphoto.normalcolorpicker.ColorPickerAdapter;
import com.example.pixasense.blurphoto.opengl.BackGroudGlView;
import com.example.pixasense.blurphoto.utils.BitmapUtility;
import com.example.pixasense.blurphoto.utils.BitmapUtils;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.ixdetix.study.purchase.BillingManagerCustom;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import norvania.photoeditor.utils.PhotoUtils;

public class BackgroundBlurActivity extends AppCompatActivity implements ImageSaveListener {

    private static final String TAG = BackgroundBlurActivity.class.getSimpleName();
    /**
     * Intent extra key whose value is read in onCreate as a file path and passed to the
     * down-sampling decoder, not parsed as a content URI.
     */
    public static final String IMAGE_URI_KEY = "imageUri";

    public RelativeLayout saveButton;
    private ImageView backImageview;
    /**
     * Last progress from the intensity slider; the first background blur uses a fixed radius of
     * 30, so this stays 0 until the slider is moved.
     */
    public int blurRadius=0;
    public IndicatorSeekBar blurOffsetSeekBar;
    public IndicatorSeekBar cascadeNumberSeekBar;
    public IndicatorSeekBar tileNumberSeekBar;

    private RelativeLayout blurLayout,cascadeLayout,colorLayout,tileLayout;

    private ImageView blurImageview,tileImageView,cascadeImageView,colorImageview,borderImageView;
    private TextView blurTextView,tileTextView,cascadeTextview,colorTextView,borderTextView;


    private BackGroudGlView backGroudGlView;
    private TouchImageView touchImageView;
    /**
     * orginalBitmap is the decoded source and cascadeBitmap is it aspect-filled to the screen
     * width. backgroundBitmap is an unblurred copy that every slider move blurs again, so blur
     * never piles up on blur, and blurBackgroundBitmap is the current blurred result.
     */
    private Bitmap orginalBitmap,blurBackgroundBitmap,cascadeBitmap,backgroundBitmap;

    /**
     * Current toolbar mode. Border is kept only here, since the GL view is told Blur in that case,
     * and background color picks take effect only while this is Color.
     */
    public BackgroundBlurState blurState = BackgroundBlurState.Blur;
    private String path;

    private View layoutIntensity,layoutTileCount, layoutCascadeCount, borderRecyclerView;


    private TorremexDialog backDialog;
    //ad
    private FrameLayout ad_container;
    //billing
    private boolean isPurchased = false;
    private RecyclerView colorRecyclerView;
    /**
     * Starts transparent, so the first switch to Color mode sends an all-zero RGBA to the GL view
     * until a swatch is picked.
     */
    public int selectedColor = Color.TRANSPARENT;
    private ColorPickerAdapter adapter;

    private View layoutBorder;

    private RecyclerView borderColorRecyclerView;

    /**
     * Index of the chosen border item; 0 hides the border color picker. It starts at 1, so the
     * first Border tab visit shows the picker and applies item 1 to the touch view.
     */
    private int lastBorder = 1;

    private void asyncSaveAndShare(final Bitmap bitmap) {

        BitmapUtility.saveImage(bitmap, this);

    }

    /**
     * Sets the listener again on each call and then shows the dialog: negative only dismisses,
     * positive dismisses and finishes the activity. It needs backDialog, which onCreate creates
     * near its end.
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
                BackgroundBlurActivity.this.finish();

            }
        });
        backDialog.show();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reacts only to an OK result from the saving screen; a true home flag finishes this
        // editor as well, so the user does not come back to it.
        if (resultCode == Activity.RESULT_OK && requestCode == ConstantsEditing.SAVING_REQUEST_CODE) {
            boolean isHomeClicked = data.getBooleanExtra(ConstantsEditing.isHomePressed, false);
            if (isHomeClicked) {
                finish();
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The GL view field stays null when onCreate returns before the layout is set, so this
        // guard keeps pause and resume from dereferencing it.
        if (backGroudGlView != null) {
            backGroudGlView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (backGroudGlView != null) {
            backGroudGlView.onResume();
        }
    }

    @Override
    public void onBackPressed() {
        showAlert();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation the activity finishes instead of restoring, because every bitmap and the
        // mode live only in fields and none is written to the bundle.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_backgroundblur);

        blurOffsetSeekBar = findViewById(R.id.bluroffset);
        cascadeNumberSeekBar = findViewById(R.id.cascade_number_seekbar);
        tileNumberSeekBar = findViewById(R.id.tile_number_seekbar);
        backGroudGlView = findViewById(R.id.backgroundview);
        touchImageView = findViewById(R.id.touch_view);
        saveButton = findViewById(R.id.btn_save);

        backGroudGlView.setImageSaveListener(this);

        layoutIntensity = findViewById(R.id.layout_intensity);
        layoutCascadeCount = findViewById(R.id.layout_cascade);
        layoutTileCount = findViewById(R.id.layout_tile);
        layoutBorder = findViewById(R.id.borderLayout);

        colorRecyclerView = findViewById(R.id.recycler_view_color_picker);

        cascadeLayout = findViewById(R.id.cascadelayout);
        tileLayout = findViewById(R.id.tilelayout);
        blurLayout = findViewById(R.id.blurlayout);
        colorLayout = findViewById(R.id.colorlayout);

        blurImageview = findViewById(R.id.blurimage);
        tileImageView = findViewById(R.id.tileimage);
        cascadeImageView = findViewById(R.id.cascadeimage);
        colorImageview = findViewById(R.id.colorimage);

        blurTextView= findViewById(R.id.blurtext);
        tileTextView= findViewById(R.id.tiletext);
        cascadeTextview= findViewById(R.id.cascadetext);
        colorTextView= findViewById(R.id.colortext);

        backImageview= findViewById(R.id.back_button);

        borderTextView = findViewById(R.id.bordertext);
        borderImageView = findViewById(R.id.borderimage);

        ad_container = findViewById(R.id.ad_container);


        borderRecyclerView = findViewById(R.id.border_recyclerview);
        borderColorRecyclerView = findViewById(R.id.recycler_view_border_color_picker);

        backImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAlert();
            }
        });

        blurLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                handleBlur();

            }
        });

        tileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBackgroundTile();

            }
        });

        cascadeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleCascade();
            }
        });

        colorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBackgroundColor();
            }
        });

        layoutBorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleBorder();
            }
        });

        path = getIntent().getStringExtra(IMAGE_URI_KEY);
        // Read once here; it decides further down whether ads are shown and the save interstitial
        // is loaded.
        isPurchased = BillingManagerCustom.isAnyItemPurchased();


        // Decodes with a requested bound of 600 by 600 to keep memory down; a missing path or
        // unreadable file yields null and the branch below closes the screen with a toast.
        orginalBitmap = BitmapUtils.decodeSampledBitmapFromResource( path, 600, 600);
        if (orginalBitmap == null) {
            Toast.makeText(this, "Something went wrong!", Toast.LENGTH_SHORT).show();
            finish();
            return;

        }

        // The display width becomes the side of a square canvas used for the GL background and the
        // touch view; a reported width of 0 falls back to 400.
        Display display = getWindowManager().getDefaultDisplay();
        final Point point = new Point();
        display.getSize(point);
        if (point.x == 0) {
            point.x = 400;
        }

        // Works on a copy so orginalBitmap stays untouched for the touch view later, and
        // aspect-fills it to the canvas width.
        cascadeBitmap = BitmapUtils.getAspectFillBitmap(orginalBitmap.copy(orginalBitmap.getConfig(), true), point.x);

        // Separate copy kept as the unblurred input for every later blur on the slider.
        backgroundBitmap = cascadeBitmap.copy(cascadeBitmap.getConfig(), true);
        backGroudGlView.setBackgroundSize(point.x, point.x);

        // Initial blur of radius 30 on yet another copy. If the blur returns null, the sharp
        // cascade image is copied instead, so the GL view is never given a null background.
        blurBackgroundBitmap = PhotoUtils.blurImage(backgroundBitmap.copy(backgroundBitmap.getConfig(), true), 30);

        if(blurBackgroundBitmap==null){
            blurBackgroundBitmap = cascadeBitmap.copy(cascadeBitmap.getConfig(), true);
        }
        // The GL view gets both the blurred background and the sharp image; it picks between them
        // by the state set in the mode handlers.
        backGroudGlView.setBackgroundImageSource(blurBackgroundBitmap, cascadeBitmap);


        // These set up the pickers whose callbacks write to touchImageView and backGroudGlView,
        // which are both found above.
        setColorPickerRecycleView();
        initBorderRecycleView();
        setBorderColorPickerRecycleView();


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                // applyTransform needs a laid-out view; before layout the width and height are 0
                // and the tap does nothing.
                if (touchImageView.getWidth() > 0 && touchImageView.getHeight() > 0) {

                    Bitmap bitmap = touchImageView.applyTransform(touchImageView.getWidth(), touchImageView.getHeight());


                    // The foreground goes in with the canvas side point.x so it lines up with the
                    // square background set with setBackgroundSize.
                    backGroudGlView.setForegroundImageSource(bitmap, point.x);
                    // the rendered result is delivered through sendBitmap
                    backGroudGlView.getOutputBitmap();

                }
            }
        });


        // Default cascade count before the cascade slider is ever moved.
        backGroudGlView.setCascadeImageNumber(2);

        // The touch view gets its own copy of the source and is sized to the same point.x square
        // as the GL background, so foreground and background coordinates match.
        touchImageView.setImageBitmap(orginalBitmap.copy(orginalBitmap.getConfig(), true));
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) touchImageView.getLayoutParams();
        params.width = point.x;
        params.height=point.x;
        touchImageView.setLayoutParams(params);


        blurOffsetSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

                // Each move blurs the untouched backgroundBitmap again with radius equal to the
                // progress and replaces the GL view's blur texture, so moving from 40 back to 10
                // gives a true radius-10 blur.
                blurRadius = seekParams.progress;
                blurBackgroundBitmap = PhotoUtils.blurImage(backgroundBitmap, blurRadius);
                backGroudGlView.setBlurBitmap(blurBackgroundBitmap);

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        cascadeNumberSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

                Log.d("CascadeSeek","value : "+seekParams.progress );

                // Slider progress goes straight through as the cascade count, with no scaling.
                backGroudGlView.setCascadeImageNumber(seekParams.progress);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });
        tileNumberSeekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                Log.d("CascadeSeek","value : "+seekParams.progress );
                // The tile slider likewise passes its progress directly as the tile count; its log
                // tag is shared with the cascade slider.
                backGroudGlView.setTileImageNumber(seekParams.progress);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

            }
        });

        // Created only once the views and listeners exist; showAlert relies on it being non-null.
        backDialog = new TorremexDialog(this, DialogType.BACK_PRESSED);


        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        // Ads are skipped when any purchase exists; otherwise an interstitial is shown and the
        // save-page interstitial is set up with this activity.
        if(!isPurchased){
            showAd();
            InterstitialAdCustom.getInterstitialAdInstance().initInterstitalAd(AdIds.INTERSTITIAL_AD_SAVE_PAGE,BackgroundBlurActivity.this);
        }
    }


    /**
     * Hides the touch view, so only the GL output is visible in cascade mode, and shows the
     * intensity and cascade-count panels. Each mode handler sets all seven panels, so any order of
     * taps leaves no stale panel showing.
     */
    private void handleCascade(){
        layoutIntensity.setVisibility(View.VISIBLE);
        colorRecyclerView.setVisibility(View.INVISIBLE);
        layoutCascadeCount.setVisibility(View.VISIBLE);
        layoutTileCount.setVisibility(View.INVISIBLE);
        touchImageView.setVisibility(View.INVISIBLE);
        borderRecyclerView.setVisibility(View.INVISIBLE);
        borderColorRecyclerView.setVisibility(View.INVISIBLE);

        // The field and the GL view are updated together so the renderer and the color-pick filter
        // agree on the mode.
        blurState = BackgroundBlurState.CascadeImage;
        backGroudGlView.setBackgroundBlurState(blurState);

        blurImageview.setBackgroundResource(R.drawable.blur_normal);
        cascadeImageView.setBackgroundResource(R.drawable.cascade_selected);
        tileImageView.setBackgroundResource(R.drawable.tile_normal);
        colorImageview.setBackgroundResource(R.drawable.color_normal);


        colorTextView.setTextColor(Color.parseColor("#ffffff"));
        blurTextView.setTextColor(Color.parseColor("#ffffff"));
        cascadeTextview.setTextColor(Color.parseColor("#CA8CEA"));
        tileTextView.setTextColor(Color.parseColor("#ffffff"));

        borderImageView.setBackgroundResource(R.drawable.border_normal);
        borderTextView.setTextColor(Color.parseColor("#ffffff"));

    }

    /**
     * Tile mode shows the tile-count and intensity panels and keeps the touch view visible over
     * the tiled background.
     */
    private void handleBackgroundTile(){

        blurState = BackgroundBlurState.Tile;
        backGroudGlView.setBackgroundBlurState(blurState);

        colorRecyclerView.setVisibility(View.INVISIBLE);
        layoutTileCount.setVisibility(View.VISIBLE);
        layoutIntensity.setVisibility(View.VISIBLE);
        layoutCascadeCount.setVisibility(View.INVISIBLE);
        touchImageView.setVisibility(View.VISIBLE);
        borderRecyclerView.setVisibility(View.INVISIBLE);
        borderColorRecyclerView.setVisibility(View.INVISIBLE);

        blurImageview.setBackgroundResource(R.drawable.blur_normal);
        cascadeImageView.setBackgroundResource(R.drawable.cascade_normal);
        tileImageView.setBackgroundResource(R.drawable.tile_selected);
        colorImageview.setBackgroundResource(R.drawable.color_normal);

        colorTextView.setTextColor(Color.parseColor("#ffffff"));
        blurTextView.setTextColor(Color.parseColor("#ffffff"));
        cascadeTextview.setTextColor(Color.parseColor("#ffffff"));
        tileTextView.setTextColor(Color.parseColor("#CA8CEA"));

        borderImageView.setBackgroundResource(R.drawable.border_normal);
        borderTextView.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * Pushes the stored selectedColor to the GL view before switching state, so re-entering Color
     * mode restores the last pick instead of whatever the renderer held.
     */
    private void handleBackgroundColor(){
        setColor(selectedColor);


        blurState = BackgroundBlurState.Color;

        backGroudGlView.setBackgroundBlurState(blurState);

        layoutTileCount.setVisibility(View.INVISIBLE);
        // Only Color mode shows the background color strip and hides the intensity panel, since
        // color replaces the blur.
        colorRecyclerView.setVisibility(View.VISIBLE);
        layoutIntensity.setVisibility(View.INVISIBLE);
        layoutCascadeCount.setVisibility(View.INVISIBLE);
        touchImageView.setVisibility(View.VISIBLE);
        borderRecyclerView.setVisibility(View.INVISIBLE);
        borderColorRecyclerView.setVisibility(View.INVISIBLE);

        blurImageview.setBackgroundResource(R.drawable.blur_normal);
        cascadeImageView.setBackgroundResource(R.drawable.cascade_normal);
        tileImageView.setBackgroundResource(R.drawable.tile_normal);
        colorImageview.setBackgroundResource(R.drawable.color_selected);


        colorTextView.setTextColor(Color.parseColor("#CA8CEA"));
        blurTextView.setTextColor(Color.parseColor("#ffffff"));
        cascadeTextview.setTextColor(Color.parseColor("#ffffff"));
        tileTextView.setTextColor(Color.parseColor("#ffffff"));

        borderImageView.setBackgroundResource(R.drawable.border_normal);
        borderTextView.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * Border mode keeps the blurred background in the renderer (Blur is sent, not Border) while
     * the local state records Border. The border color strip follows lastBorder, and the last
     * border item is applied again to the touch view.
     */
    private void handleBorder(){
        layoutIntensity.setVisibility(View.VISIBLE);
        layoutCascadeCount.setVisibility(View.INVISIBLE);
        layoutTileCount.setVisibility(View.INVISIBLE);
        touchImageView.setVisibility(View.VISIBLE);
        colorRecyclerView.setVisibility(View.INVISIBLE);
        borderRecyclerView.setVisibility(View.VISIBLE);
        // Same rule as in the border adapter callback: item 0 has no color to pick, so the strip
        // is hidden.
        borderColorRecyclerView.setVisibility(lastBorder == 0 ? View.INVISIBLE : View.VISIBLE);

        blurState = BackgroundBlurState.Border;
        backGroudGlView.setBackgroundBlurState(BackgroundBlurState.Blur);

        blurImageview.setBackgroundResource(R.drawable.blur_normal);
        cascadeImageView.setBackgroundResource(R.drawable.cascade_normal);
        tileImageView.setBackgroundResource(R.drawable.tile_normal);
        colorImageview.setBackgroundResource(R.drawable.color_normal);

        colorTextView.setTextColor(Color.parseColor("#ffffff"));
        blurTextView.setTextColor(Color.parseColor("#ffffff"));
        cascadeTextview.setTextColor(Color.parseColor("#ffffff"));
        tileTextView.setTextColor(Color.parseColor("#ffffff"));


        borderImageView.setBackgroundResource(R.drawable.border_selected);
        borderTextView.setTextColor(Color.parseColor("#CA8CEA"));


        touchImageView.setBorderItem(lastBorder);

    }

    /**
     * Blur mode shows only the intensity panel and the touch view; this matches the GL view's
     * default rendering, which Border mode also uses.
     */
    private void handleBlur(){
        layoutIntensity.setVisibility(View.VISIBLE);
        layoutCascadeCount.setVisibility(View.INVISIBLE);
        layoutTileCount.setVisibility(View.INVISIBLE);
        touchImageView.setVisibility(View.VISIBLE);
        colorRecyclerView.setVisibility(View.INVISIBLE);
        borderRecyclerView.setVisibility(View.INVISIBLE);
        borderColorRecyclerView.setVisibility(View.INVISIBLE);

        blurState = BackgroundBlurState.Blur;
        backGroudGlView.setBackgroundBlurState(blurState);

        blurImageview.setBackgroundResource(R.drawable.blur_selected);
        cascadeImageView.setBackgroundResource(R.drawable.cascade_normal);
        tileImageView.setBackgroundResource(R.drawable.tile_normal);
        colorImageview.setBackgroundResource(R.drawable.color_normal);

        colorTextView.setTextColor(Color.parseColor("#ffffff"));
        blurTextView.setTextColor(Color.parseColor("#CA8CEA"));
        cascadeTextview.setTextColor(Color.parseColor("#ffffff"));
        tileTextView.setTextColor(Color.parseColor("#ffffff"));

        borderImageView.setBackgroundResource(R.drawable.border_normal);
        borderTextView.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * Border items come in a horizontal list. A selection stores its index, toggles the border
     * color strip (hidden for 0) and applies the border to the touch view right away.
     */
    private void initBorderRecycleView() {
        BorderAdapter adapter = new BorderAdapter(this);

        RecyclerView recyclerView = findViewById(R.id.border_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        adapter.setOnBorderItemListener(new BorderAdapter.OnBorderItemListener() {

            @Override
            public void onBorderSelected(int position) {
                lastBorder = position;


                if(lastBorder==0){
                    borderColorRecyclerView.setVisibility(View.INVISIBLE);
                }else{
                    borderColorRecyclerView.setVisibility(View.VISIBLE);
                }
                touchImageView.setBorderItem(lastBorder);
            }
        });

    }


    /**
     * Border color picks go to the touch view, not the GL view, and are applied in any mode; the
     * one-argument callback only logs.
     */
    private void setBorderColorPickerRecycleView() {
        BorderColorPickerAdapter adapter = new BorderColorPickerAdapter(this);

        RecyclerView recyclerView = findViewById(R.id.recycler_view_border_color_picker);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        adapter.setOnColorPickerListener(new BorderColorPickerAdapter.OnColorPickerListener() {
            @Override
            public void onColorPickerClickListener(int colorCode) {
                Log.d("Colorcode", "colorCode : " + colorCode);

            }

            @Override
            public void onColorPickerClickListener(int colorCode, int position) {

                touchImageView.setColor(colorCode);
            }
        });

    }

    /**
     * Background color swatches; only the two-argument callback changes anything, and only while
     * blurState is Color, so picks in other modes are not stored.
     */
    private void setColorPickerRecycleView() {
        ColorPickerAdapter adapter = new ColorPickerAdapter(this);
        RecyclerView recyclerView = findViewById(R.id.recycler_view_color_picker);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        adapter.setOnColorPickerListener(new ColorPickerAdapter.OnColorPickerListener() {
            @Override
            public void onColorPickerClickListener(int colorCode) {
                Log.d("Colorcode", "colorCode : " + colorCode);

            }

            @Override
            public void onColorPickerClickListener(int colorCode, int position) {

                // Picks are ignored outside Color mode.
                if (blurState == BackgroundBlurState.Color) {
                    selectedColor = colorCode;
                    setColor(colorCode);
                }
            }
        });

    }

    /**
     * Turns an ARGB int into four floats from 0 to 1 in r, g, b, a order for the GL view. For
     * example, #CA8CEA gives r = 202/255 ≈ 0.792, g = 140/255 ≈ 0.549, b = 234/255 ≈ 0.918 and a =
     * 1; Color.TRANSPARENT gives all zeros.
     */
    private void setColor(int c) {
        float r = Color.red(c) / 255f;
        float g = Color.green(c) / 255f;
        float b = Color.blue(c) / 255f;
        float a = Color.alpha(c) / 255f;

        Log.d("Colortest", "r : " + r + " g : " + g + " b : " + b + " a " + a);

        float colorArr[] = {r, g, b, a};

        backGroudGlView.setBackgroundColor(colorArr);

    }

    private void showAd() {

        InterstitialAdCustom.getInterstitialAdInstance().showAd();
    }


    /**
     * Called by the GL view with the rendered result after getOutputBitmap; a null result is
     * dropped, so a failed render leaves the user on this screen.
     */
    @Override
    public void sendBitmap(final Bitmap bitmap) {
        if(bitmap == null){
            return;
        }
        // Moved onto the UI thread before starting an activity. The bitmap goes through
        // Datacontroller's static holder as PNG rather than in the intent, and the request code
        // brings the home flag back to onActivityResult.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Datacontroller.setSaveFormate(SaveFormate.png);
                Datacontroller.setBitmap(bitmap);
                Intent intentSaving=new Intent(BackgroundBlurActivity.this, SavingActivity.class);

                startActivityForResult(intentSaving, ConstantsEditing.SAVING_REQUEST_CODE);


            }
        });
    }
}
