/*
 * Nine LiveData holders for the Touch Blur screens, each keeping its last value for any observer
 * that subscribes later. Values arrive in two ways: the setter methods post them from any thread,
 * while the four click and ad holders are returned as MutableLiveData for callers to set directly.
 */
package com.torremex.editor.backgrounderase.viewmodel;

import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.example.pixasense.blurphoto.touchblur.TouchblurInitData;

/**
 * Shared by the Touch Blur editor and its fragments. Tick and mask reach every page that shows, so
 * they are plain LiveData that a recreated page reads again; setters post.
 */
public class TouchblurActivityViewModel extends ViewModel {
    private final MutableLiveData<Boolean> fragmentAddedStatus = new MutableLiveData<>();
    private final MutableLiveData<TouchblurInitData> blurItemData = new MutableLiveData<>();
    private final MutableLiveData<Bitmap> outputData = new MutableLiveData<>();
    private final MutableLiveData<Bitmap> changedMaskData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> crossClicked = new MutableLiveData<>();
    private final MutableLiveData<Bitmap> tickClicked = new MutableLiveData<>();
    private final MutableLiveData<Boolean> itemClicked = new MutableLiveData<>();
    private final MutableLiveData<Boolean> shouldShowInterstitialAd = new MutableLiveData<>();
    private final MutableLiveData<TouchblurInitData> touchBlurData = new MutableLiveData<>();

    public LiveData<Boolean> getFragmentAddedStatus() {
        return fragmentAddedStatus;
    }

    /**
     * postValue applies the value on the main thread later. A getValue right after still returns
     * the old value, and when two posts arrive before the main thread runs, observers see only the
     * second.
     */
    public void setFragmentAddedStatus(boolean added) {
        fragmentAddedStatus.postValue(added);
    }

    public void setBlurItemData(TouchblurInitData data) {
        blurItemData.postValue(data);
    }

    /**
     * Typed as LiveData, so callers observe it but cannot set it without a cast; setOutputData
     * posts new values.
     */
    public LiveData<Bitmap> getoutputData() {
        return outputData;
    }

    public void setOutputData(Bitmap bitmap) {
        outputData.postValue(bitmap);
    }

    public LiveData<Bitmap> getChangedMaskData() {
        return changedMaskData;
    }

    public void setChangedMaskData(Bitmap mask) {
        changedMaskData.postValue(mask);
    }

    /**
     * Typed as MutableLiveData, unlike the getters above, so callers set it themselves: setValue
     * only on the main thread, postValue from any thread.
     */
    public MutableLiveData<Boolean> getCrossClicked() {
        return crossClicked;
    }

    public MutableLiveData<Bitmap> getTickClicked() {
        return tickClicked;
    }

    public MutableLiveData<Boolean> isItemCLicked() {
        return itemClicked;
    }

    public MutableLiveData<Boolean> getShouldShowInterstitialAd() {
        return shouldShowInterstitialAd;
    }

    public LiveData<TouchblurInitData> getTouchBlurData() {
        return touchBlurData;
    }

    public void setTouchBlurData(TouchblurInitData data) {
        touchBlurData.postValue(data);
    }
}
