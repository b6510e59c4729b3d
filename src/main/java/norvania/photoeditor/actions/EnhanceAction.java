/*
 * Runs the photo editor's enhance menu, where the user adjusts colour by picking an adjustment
 * from a horizontal list and dragging a seek bar. inflateMenuView builds the views, creates one
 * instance of each of eight colour filters and preselects brightness. A tap on a list item scrolls
 * it toward the screen centre and calls selectEnhanceFilter, which resets the matching filter,
 * passes it to the activity as the live preview and sets the seek bar range. Moving the seek bar
 * converts its progress into the filter's own parameter scale and requests a redraw. apply then
 * renders the selected filter into a bitmap in an ApplyFilterTask, swaps the preview back to a
 * plain ImageFilter and can finish the action.
 */
package norvania.photoeditor.actions;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import norvania.com.imageprocessing.ImageProcessor;
import norvania.com.imageprocessing.filter.ImageFilter;
import norvania.com.imageprocessing.filter.colour.BrightnessFilter;
import norvania.com.imageprocessing.filter.colour.ContrastFilter;
import norvania.com.imageprocessing.filter.colour.GammaFilter;
import norvania.com.imageprocessing.filter.colour.HighlightShadowFilter;
import norvania.com.imageprocessing.filter.colour.HueFilter;
import norvania.com.imageprocessing.filter.colour.SaturationFilter;
import norvania.com.imageprocessing.filter.colour.SepiaFilter;
import norvania.com.imageprocessing.filter.colour.WhiteBalanceFilter;
import norvania.photoeditor.R;
import norvania.photoeditor.bottom_menus.enhence.EnhenceItemAdapter;
import norvania.photoeditor.bottom_menus.enhence.EnhenceItemList;
import norvania.photoeditor.listener.ApplyFilterListener;
import norvania.photoeditor.listener.RecyclerTouchListener;
import norvania.photoeditor.task.ApplyFilterTask;
import norvania.photoeditor.ui.activity.ImageProcessingActivity2;
import norvania.photoeditor.utils.Utils;

/**
 * The menu state is the selected filter, its filterType, and the seek bar range;
 * selectEnhanceFilter sets all three together and the seek listener reads them.
 */
public class EnhanceAction extends BaseAction {
    private static final String TAG = "EnhanceAction";
    private static final String FOCUS_ACTION_PREF_NAME = "focusActionPref";
    private static final String SHOW_GUIDE_NAME        = "showGuide";
    public RecyclerView               recyclerView;
    /**
     * Read on every seek bar change to choose which parameter mapping runs.
     */
    public EnhanceFilterType          filterType;
    private IndicatorSeekBar          seekBar;
    private ImageButton               applyTextView;
    private int                       minValue;
    /**
     * Used as the divisor in most seek mappings, so it must be set before the first seek event;
     * every case of selectEnhanceFilter sets it to 100.
     */
    private int                       maxValue;
    private BrightnessFilter          brightnessFilter;
    private ContrastFilter            contrastFilter;
    private SaturationFilter          saturationFilter;
    private HueFilter                 hueFilter;
    /**
     * One instance backs both the HighLight and Shadow adjustments, so both edit the same object's
     * state.
     */
    private HighlightShadowFilter     highlightShadowFilter;
    private SepiaFilter               sepiaFilter;
    private GammaFilter               gammaFilter;
    /**
     * One instance backs both the Temperature and Tint adjustments, so a tint set earlier stays in
     * effect while temperature is adjusted.
     */
    private WhiteBalanceFilter        whiteBalanceFilter;
    /**
     * What apply renders into the final bitmap; it stays null until selectEnhanceFilter has run,
     * which inflateMenuView does at once.
     */
    private ImageFilter               selecctedImageFilter;

    public EnhanceAction(ImageProcessingActivity2 imageProcessingActivity2) {
        super(imageProcessingActivity2);
    }

    /**
     * Accessor for the anonymous listener in apply, which reads the current selection when the
     * task renders rather than when apply is called.
     */
    private ImageFilter getSelectedEnhanceFilter() {
        return selecctedImageFilter;
    }

    /**
     * Requires inflateMenuView to have created the filters and seekBar first. Positions 0 to 9
     * follow the list's order, not the enum's, and any other position leaves the current selection
     * unchanged. Each case runs in this order: init the filter if it is not initialized, reset its
     * parameter, call onInitialized, make it the selection, hand it to the activity for preview,
     * then set the seek bar.
     */
    private void selectEnhanceFilter(int position) {
        switch (position) {
            case 0: {
                this.filterType = EnhanceFilterType.Brightness;
                if (!this.brightnessFilter.isInitialized()) {
                    this.brightnessFilter.init();
                }
                // Zero brightness matches the seek bar start: a progress of 0 maps to 0 / 100 = 0.
                this.brightnessFilter.setBrightness(0.0f);
                this.brightnessFilter.onInitialized();
                this.selecctedImageFilter = this.brightnessFilter;
                this.activity.applyFilter(selecctedImageFilter);
                minValue = -100;
                maxValue = 100;
                seekBar.setProgress(0.0f);
                seekBar.setMin(minValue);
                seekBar.setMax(maxValue);
            }
            break;
            case 1: {
                this.filterType = EnhanceFilterType.Contrast;
                if (!this.contrastFilter.isInitialized()) {
                    this.contrastFilter.init();
                }
                // The seek bar starts at 25 so that it agrees with this contrast: 25 * 4 / 100 =
                // 1.0.
                this.contrastFilter.setContrast(1.0f);
                this.contrastFilter.onInitialized();
                this.selecctedImageFilter = this.contrastFilter;
                this.activity.applyFilter(selecctedImageFilter);
                minValue = 0;
                maxValue = 100;
                seekBar.setProgress(25.0f);
                seekBar.setMin(minValue);
                seekBar.setMax(maxValue);
            }
            break;
            case 2: {
                this.filterType = EnhanceFilterType.Saturation;
                if (!this.saturationFilter.isInitialized()) {
                    this.saturationFilter.init();
                }
                // A saturation of 1.0 agrees with progress 0, which maps to 0 / 100 + 1 = 1.0.
                this.saturationFilter.setSaturation(1.0f);
                this.saturationFilter.onInitialized();
                this.selecctedImageFilter = this.saturationFilter;
                this.activity.applyFilter(selecctedImageFilter);
                minValue = -100;
                maxValue = 100;
                seekBar.setProgress(0.0f);
                seekBar.setMin(minValue);
                seekBar.setMax(maxValue);
            }
            break;
            case 3: {
                this.filterType = EnhanceFilterType.Hue;
                if (!this.hueFilter.isInitialized()) {
                    this.hueFilter.init();
                }
                // The hue starts at 90; once the bar moves, the value becomes progress * 360 / 100
                // instead.
                this.hueFilter.setHue(90.0f);
                this.hueFilter.onInitialized();
                this.selecctedImageFilter = this.hueFilter;
                this.activity.applyFilter(selecctedImageFilter);
                minValue = 0;
                maxValue = 100;
                seekBar.setProgress(0.0f);
                seekBar.setMin(minValue);
                seekBar.setMax(maxValue);
            }
            break;
            case 4: {
                this.filterType = EnhanceFilterType.Temperature;
                if (!this.whiteBalanceFilter.isInitialized()) {
                    this.whiteBalanceFilter.init();
                }
                // Choosing Temperature also clears the tint and sets 5000, which is where progress
                // 0 maps (0 * 100 + 5000).
                this.whiteBalanceFilter.setTint(0.0f);
                this.whiteBalanceFilter.setTemperature(5000.0f);
                this.whiteBalanceFilter.onInitialized();
                this.selecctedImageFilter = this.whiteBalanceFilter;
                this.activity.applyFilter(selecctedImageFilter);
                minValue = -100;
                maxValue = 100;
                seekBar.setProgress(0.0f);
                seekBar.setMin(minValue);
                seekBar.setMax(maxValue);
            }
            break;
            case 5: {
                this.filterType = EnhanceFilterType.Tint;
                if (!this.whiteBalanceFilter.isInitialized()) {
                    this.whiteBalanceFilter.init();
                }
                // Only the temperature is reset here. The tint keeps its last value until the bar
                // moves, and progress 0 then maps it to 0.
                this.whiteBalanceFilter.setTemperature(5000.0f);
                this.whiteBalanceFilter.onInitialized();
                this.selecctedImageFilter = this.whiteBalanceFilter;
                this.activity.applyFilter(selecctedImageFilter);
                minValue = -100;
                maxValue = 100;
                seekBar.setProgress(0.0f);
                seekBar.setMin(minValue);
                seekBar.setMax(maxValue);
            }
            break;
            case 6: {
                this.filterType = EnhanceFilterType.HighLight;
                if (!this.highlightShadowFilter.isInitialized()) {
                    this.highlightShadowFilter.init();
                }
                // Highlights at 1.0 agree with progress 0, since the highlight mapping is 1 - 0 /
                // 100 = 1.0.
                this.highlightShadowFilter.setHighlights(1.0f);
                this.highlightShadowFilter.onInitialized();
                this.selecctedImageFilter = this.highlightShadowFilter;
                this.activity.applyFilter(selecctedImageFilter);
                minValue = 0;
                maxValue = 100;
                seekBar.setProgress(0.0f);
                seekBar.setMin(minValue);
                seekBar.setMax(maxValue);
            }
            break;
            case 7:
                this.filterType = EnhanceFilterType.Shadow;
                if (!this.highlightShadowFilter.isInitialized())
                    this.highlightShadowFilter.init();
                // Resets both parameters of the shared filter, so any highlight change made
                // earlier is dropped when Shadow is chosen.
                this.highlightShadowFilter.setHighlights(1.0f);
                this.highlightShadowFilter.setShadows(0.0f);
                this.highlightShadowFilter.onInitialized();
                this.selecctedImageFilter = this.highlightShadowFilter;
                this.activity.applyFilter(selecctedImageFilter);
                minValue = 0;
                maxValue = 100;
                seekBar.setProgress(0.0f);
                seekBar.setMin(minValue);
                seekBar.setMax(maxValue);
                break;
            case 8:
                this.filterType = EnhanceFilterType.Gamma;
                if (!this.gammaFilter.isInitialized())
                    this.gammaFilter.init();
                this.gammaFilter.setGamma(1.0f);
                this.gammaFilter.onInitialized();
                this.selecctedImageFilter = this.gammaFilter;
                this.activity.applyFilter(selecctedImageFilter);
                minValue = 0;
                maxValue = 100;
                // 33 lies close to neutral gamma: 33 * 3 / 100 = 0.99.
                seekBar.setProgress(33.0f);
                seekBar.setMin(minValue);
                seekBar.setMax(maxValue);
                break;
            case 9: {
                this.filterType = EnhanceFilterType.Sepia;
                if (!this.sepiaFilter.isInitialized())
                    this.sepiaFilter.init();
                // Sepia starts at full intensity; the first seek move replaces it with progress /
                // 100, which gives 0 at the left end.
                this.sepiaFilter.setIntensity(1.0f);
                this.sepiaFilter.onInitialized();
                this.selecctedImageFilter = this.sepiaFilter;
                this.activity.applyFilter(selecctedImageFilter);
                minValue = 0;
                maxValue = 100;
                seekBar.setProgress(0.0f);
                seekBar.setMin(minValue);
                seekBar.setMax(maxValue);
            }
            break;
        }
    }

    /**
     * Returns the same name whichever adjustment is selected.
     */
    @Override public String getActionName() {
        return "Brightness";
    }

    /**
     * The order here differs from the list positions used in selectEnhanceFilter, which matches by
     * position and never by ordinal.
     */
    public enum EnhanceFilterType {
        Brightness, Contrast, Saturation, Hue, HighLight, Shadow, Sepia, Gamma, Temperature, Tint;
    }

    /**
     * Does nothing unless the action is attached. The listener's applyFilter renders the
     * activity's current image with the selected filter and returns null if that throws.
     * onFinishFiltering then puts a plain ImageFilter on the activity's preview and calls done
     * only when finishAfter is true.
     */
    @Override public void apply(boolean finishAfter) {
        if (!isAttached()) return;
        ApplyFilterListener applyFilterListener = new ApplyFilterListener() {
            @Override public Bitmap applyFilter() {
                Bitmap bitmap = null;
                try {
                    bitmap = ImageProcessor.getFiltratedBitmap(activity.getImage(), getSelectedEnhanceFilter());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return bitmap;
            }

            @Override public void onFinishFiltering() {
                activity.applyFilter(new ImageFilter());
                if (finishAfter) {
                    done();
                }
            }
        };
        new ApplyFilterTask(activity, applyFilterListener).execute();
    }

    /**
     * Passes null to attachMaskView, so no mask view is shown while this action is active.
     */
    @Override public void attach() {
        super.attach();
        activity.attachMaskView(null);
    }

    /**
     * Creates new filter instances on each call, which discards earlier adjustment state. It must
     * run before any tap or seek event, because those handlers use the filters, seekBar and
     * recyclerView assigned here.
     */
    @Override public View inflateMenuView() {
        menuView = LayoutInflater.from(activity).inflate(R.layout.photo_editor_action_enhance, null);
        recyclerView = menuView.findViewById(R.id.enhance_recycler_view);
        seekBar = menuView.findViewById(R.id.filterseekbar);
        applyTextView = menuView.findViewById(R.id.apply_button);

        brightnessFilter = new BrightnessFilter();
        contrastFilter = new ContrastFilter();
        saturationFilter = new SaturationFilter();
        hueFilter = new HueFilter();
        highlightShadowFilter = new HighlightShadowFilter();
        sepiaFilter = new SepiaFilter();
        gammaFilter = new GammaFilter();
        whiteBalanceFilter = new WhiteBalanceFilter();
        // Runs only after every filter and the seek bar exist, since case 0 uses brightnessFilter
        // and seekBar.
        selectEnhanceFilter(0);

        activity.showSaveButon();

        applyTextView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                onApplyButtonClick();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        EnhenceItemAdapter adapter = new EnhenceItemAdapter(EnhenceItemList.INSTANCE.getEnhenceItemList(), activity);
        // The touch listener below picks the filter; the adapter only marks the tapped row.
        adapter.setFilterItemListener((view, position, item) -> { });
        recyclerView.setAdapter(adapter);
        // The touch listener, not the adapter, changes the selection; it scrolls the tapped item,
        // then calls selectEnhanceFilter with the adapter position.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(activity, recyclerView, new RecyclerTouchListener.ClickListener() {
            @Override public void onClick(View view, int position) {
                Point screenSize = Utils.displayWidth(activity);
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                // Distance needed to center the tapped item on screen
                int deltaX = screenSize.x / 2 - (x + view.getWidth() / 2);
                Log.d("OnClick", "position : " +
                        position + "   " +
                        deltaX + " x " +
                        screenSize.x + "   " + x);
                // A negative x scrolls the content right, so in the example above the item moves
                // 340 pixels to the right and its centre lands at 540.
                recyclerView.scrollBy(-deltaX, 0);
                selectEnhanceFilter(position);
            }

            @Override public void onLongClick(View view, int position) {
            }
        }));
        // Only the branch that matches filterType runs. Each branch turns raw progress into that
        // filter's scale, and then a redraw is requested.
        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override public void onSeeking(SeekParams seekParams) {
                float value = seekParams.seekBar.getProgress();
                if (filterType == EnhanceFilterType.Contrast) {
                    // Contrast runs from 0 to 4: progress 25 gives 1.0 and progress 100 gives 4.0.
                    value = value * 4.0F / maxValue;
                    Log.d("Seekbar", "value : " + value);
                    contrastFilter.setContrast(value);
                }
                if (filterType == EnhanceFilterType.Brightness) {
                    // Brightness runs from -1 to 1 over the -100 to 100 range; for example, -50
                    // gives -0.5.
                    value /= maxValue;
                    Log.d("Seekbar", "value : " + value);
                    brightnessFilter.setBrightness(value);
                }
                if (filterType == EnhanceFilterType.Saturation) {
                    // Saturation runs from 0 to 2: -100 gives 0.0, 0 gives 1.0 and 100 gives 2.0.
                    value = value / 100.0F + 1.0F;
                    Log.d("Seekbar", "value : " + value);
                    saturationFilter.setSaturation(value);
                }
                if (filterType == EnhanceFilterType.Hue) {
                    // Hue in degrees: progress 50 gives 180 and progress 100 gives 360.
                    value = value * 360.0F / maxValue;
                    Log.d("Seekbar", "value : " + value);
                    hueFilter.setHue(value);
                }
                if (filterType == EnhanceFilterType.Shadow) {
                    value /= maxValue;
                    Log.d("Seekbar", "value : " + value);
                    highlightShadowFilter.setShadows(value);
                }
                if (filterType == EnhanceFilterType.HighLight) {
                    // Shadows are cleared each time highlights move, because the two adjustments
                    // share one filter.
                    highlightShadowFilter.setShadows(0.0F);
                    // Highlights are inverted: progress 0 gives 1.0 and progress 100 gives 0.0.
                    value = 1.0F - value / maxValue;
                    Log.d("Seekbar", "value : " + value);
                    highlightShadowFilter.setHighlights(value);
                }
                if (filterType == EnhanceFilterType.Sepia) {
                    value /= maxValue;
                    Log.d("Seekbar", "value : " + value);
                    sepiaFilter.setIntensity(value);
                }
                if (filterType == EnhanceFilterType.Gamma) {
                    // Gamma runs from 0 to 3: progress 33 gives 0.99 and progress 100 gives 3.0.
                    value = value * 3.0F / maxValue;
                    Log.d("Seekbar", "value : " + value);
                    gammaFilter.setGamma(value);
                }
                if (filterType == EnhanceFilterType.Temperature) {
                    // Warm side moves faster than the cool side around 5000K
                    if ((float)(int)value >= 0.0F) {
                        value = value * 100.0F + 5000.0F;
                    } else {
                        value = value * 70.0F + 5000.0F;
                    }
                    Log.d("Seekbar", "value : " + value);
                    whiteBalanceFilter.setTemperature(value);
                }
                if (filterType == EnhanceFilterType.Tint) {
                    // Progress is truncated to a whole number and doubled, so -100 to 100 becomes
                    // a tint of -200 to 200.
                    value = (float)(int)value * 2.0F;
                    Log.d("Seekbar", "value : " + value);
                    whiteBalanceFilter.setTint(value);
                }
                // Runs after every branch, including when no branch matched, so each seek event
                // asks the image view to redraw.
                activity.getImageProcessingView().requestRender();
            }

            // Touch start and stop are ignored; the parameter changes only inside onSeeking.
            @Override public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
            }

            @Override public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
            }
        });
        return menuView;
    }

    /**
     * Adds nothing beyond the base resume except a call to isAttached whose result is not used.
     */
    @Override
    public void onActivityResume() {
        super.onActivityResume();
        isAttached();
    }

    /**
     * Only the base class restores state here; the selected adjustment and the seek position are
     * not read from the bundle.
     */
    @Override
    public void restoreInstanceState(Bundle state) {
        super.restoreInstanceState(state);
    }

    /**
     * Nothing specific to enhancing is written to outState, so the selection is rebuilt from
     * position 0 when the menu is inflated again.
     */
    @Override
    public void saveInstanceState(Bundle outState) {
        super.saveInstanceState(outState);
    }


}
