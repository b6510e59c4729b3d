/*
 * Inflates activity_main and registers the activity as the click listener of three buttons.
 * onClick has an empty body, so taps on these buttons have no effect here.
 */
package com.example.torremex.blurphoto;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class MainActivity extends Activity implements View.OnClickListener {

    public Button backgroundBlurButton;
    public Button touchBlurButton;
    public Button focusBlurButton;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        // Each id has to exist in activity_main; otherwise findViewById returns null and the
        // following setOnClickListener call throws.
        this.backgroundBlurButton = findViewById(R.id.backgroundblur);
        this.backgroundBlurButton.setOnClickListener(this);
        this.touchBlurButton = findViewById(R.id.touchblur);
        this.touchBlurButton.setOnClickListener(this);
        this.focusBlurButton = findViewById(R.id.focusblur);
        this.focusBlurButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
    }
}
