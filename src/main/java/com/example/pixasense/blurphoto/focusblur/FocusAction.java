package com.example.pixasense.blurphoto.focusblur;

import android.content.Intent;
import android.graphics.Bitmap;

import com.example.editpagedemo.SaveFormate;
import com.example.editpagedemo.SavingActivity;
import com.example.editpagedemo.utils.Datacontroller;
import com.example.torremex.blurphoto.ApplyFilterListener;
import com.example.torremex.blurphoto.FilterManager;
import com.example.torremex.blurphoto.datamodel.FilterType;
import com.example.torremex.blurphoto.task.ApplyFilterTask;

/**
 * Shows the photo through the chosen blur at the slider's strength: Smooth (JavaBlur) as a CPU
 * blurred copy, the others as a GPU filter on the original. The activity's image stays the
 * original, so every change starts from it. Save bakes the full image and opens the save screen.
 */
public class FocusAction extends BaseAction {
    private final FilterManager filterManager;
    private FilterType filterType = FilterType.JavaBlur;
    private int value;

    public FocusAction(FocusBlurActivity activity, FilterManager filterManager) {
        super(activity);
        this.filterManager = filterManager;
        this.value = activity.blurOffsetSeekBar.getProgress();
    }

    @Override
    public void attach() {
        super.attach();
        activity.attachMaskView(null);
        // The strip starts with its first entry (Smooth) marked, so that one is shown first.
        setFilteredBitmap(FilterType.JavaBlur);
    }

    @Override
    public void setFilteredBitmap(FilterType filterType) {
        boolean wasJavaBlur = this.filterType == FilterType.JavaBlur;
        this.filterType = filterType;
        filterManager.setFilter(filterType);
        if (filterType == FilterType.JavaBlur) {
            showJavaBlur();
            return;
        }
        if (wasJavaBlur) {
            filterManager.setImageBitmap(activity.getImage());
        }
        filterManager.setFilterParcent(value);
    }

    @Override
    public void changeBlurRadius(int progress) {
        value = progress;
        if (filterType == FilterType.JavaBlur) {
            showJavaBlur();
        } else {
            filterManager.setFilterParcent(value);
        }
    }

    private void showJavaBlur() {
        filterManager.setImageBitmap(filterManager.getJavablurBitmap(activity.getImage(), value));
    }

    @Override
    public void onDoneButtonClick() {
        final FilterType type = filterType;
        final int strength = value;
        new ApplyFilterTask(activity, new ApplyFilterListener() {
            @Override
            public Bitmap applyFilter() {
                return filterManager.getFilteredBitmap(activity.getImage(), type, strength);
            }

            @Override
            public void onFinishFiltering(Bitmap bitmap) {
                Datacontroller.setSaveFormate(SaveFormate.png);
                Datacontroller.setBitmap(bitmap);
                activity.startActivityForResult(new Intent(activity, SavingActivity.class), 10);
            }
        }).execute();
    }
}
