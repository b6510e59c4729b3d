/*
 * An abstract AlertDialog base that shows two labelled buttons and, optionally, a native ad above
 * them. The constructor only stores the host activity, ad unit id, button labels and ad flag.
 * onCreate later applies them: it inflates custom_alert_with_ad, builds the ad helper, and loads
 * the ad into the placeholder when the flag is set. It then labels the buttons and routes clicks
 * to the two abstract methods that subclasses implement.
 */
package com.example.editpagedemo.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.editpagedemo.R;
import com.example.editpagedemo.utils.CustomNativeAdInSaveEditing;

//base class for dialog
public abstract class CustomDialog extends AlertDialog {

    private TextView tv_left_button, tv_right_button;
    private View btn_left, btn_right;
    private Activity mActivity;
    private boolean mShouldShowNativeAdd;
    private String mLeftButtonText, mRightButtonText;
    private CustomNativeAdInSaveEditing customNativeAd;
    private String mAdUnitId;
    /**
     * Views do not exist yet at construction time, so everything passed in here is held in fields
     * until onCreate reads it.
     */
    protected CustomDialog(Activity activity, String adUnitId, String leftButtonText, String rightButtonText,
                           boolean shouldShowNativeAdd) {
        super(activity);
        mActivity = activity;
        mAdUnitId = adUnitId;
        mLeftButtonText = leftButtonText;
        mRightButtonText = rightButtonText;
        mShouldShowNativeAdd = shouldShowNativeAdd;
    }
    private String TAG;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_alert_with_ad);

        // get ad ready
        customNativeAd = new CustomNativeAdInSaveEditing(mActivity, mAdUnitId);
        // The ad helper is built whether or not the flag is set, but it loads into
        // fl_adplaceholder only when mShouldShowNativeAdd is true.
        if (mShouldShowNativeAdd) {
            FrameLayout nativeAdContainer = findViewById(R.id.fl_adplaceholder);
            customNativeAd.initiateAndLoadoadAd(nativeAdContainer);
        }

        // These lookups must come after setContentView, because before the layout is set these ids
        // are not in the dialog's view tree.
        tv_left_button = findViewById(R.id.tv_left_button);
        tv_right_button = findViewById(R.id.tv_right_button);
        btn_left = findViewById(R.id.btn_left);
        btn_right = findViewById(R.id.btn_right);

        tv_left_button.setText(mLeftButtonText);
        tv_right_button.setText(mRightButtonText);
        // Clicks are taken on the btn_left and btn_right views, while the tv_ views only carry the
        // label text.
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, " left button clicked");
                onLeftButtonClicked();
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, " right button clicked");
                onRightButtonClicked();
            }
        });
    }

    /**
     * Nothing in this class dismisses the dialog, so an implementation must close it itself if a
     * click should do so.
     */
    public abstract void onLeftButtonClicked();

    public abstract void onRightButtonClicked();


}
