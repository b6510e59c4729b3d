/*
 * Tests the shared dialog under Robolectric in its rate-us and back-pressed modes, and a
 * CustomDialog subclass. Every listener callback is recorded as a string in one list, so each test
 * can assert both which callbacks fired and their order. The show helper builds a throwaway
 * activity as the window host, attaches the recording listener and shows the dialog, and only then
 * do the tests look up views and click them.
 */
package com.example.editpagedemo.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.editpagedemo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TorremexDialogTest {
    /**
     * Call log shared by the listener and the CustomDialog overrides; JUnit 4 makes a new test
     * instance for each test method, so every test starts with an empty list.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Shows the dialog of the given type on a fully set-up activity, with a listener that appends
     * "positive", "negative" or "suggestion:" plus the text to calls.
     */
    private TorremexDialog show(DialogType type) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TorremexDialog dialog = new TorremexDialog(activity, type);
        dialog.setListener(new RateUsDialogListener() {
            @Override
            public void onSugessionClicked(String suggestion) {
                calls.add("suggestion:" + suggestion);
            }

            @Override
            public void onPositiveButtonClicked() {
                calls.add("positive");
            }

            @Override
            public void onNegativeButtonClicked() {
                calls.add("negative");
            }
        });
        dialog.show();
        return dialog;
    }

    @Test
    public void rateUsCallsItsListenerPerButton() {
        TorremexDialog dialog = show(DialogType.RATE_US);
        // Rate-us mode hides the back-press layout from the start.
        assertEquals(View.GONE, dialog.findViewById(R.id.back_layout).getVisibility());

        RatingBar ratingBar = dialog.findViewById(R.id.ratingbar);
        // A 4-star rating keeps the rate button visible, and clicking it records "positive" as the
        // first entry.
        ratingBar.setRating(4);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.rate_btn).getVisibility());
        dialog.findViewById(R.id.rate_btn).performClick();

        // Fewer than 2 stars: the rate button gives way to the suggestion box
        ratingBar.setRating(1);
        assertEquals(View.GONE, dialog.findViewById(R.id.rate_btn).getVisibility());
        assertEquals(dialog.getContext().getString(R.string.title_suggestion),
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        ((EditText) dialog.findViewById(R.id.sugession_et)).setText("more blur");
        // The suggestion button hands the typed text to the listener, giving "suggestion:more
        // blur"; no-thanks then adds "negative".
        dialog.findViewById(R.id.sugessions_btn).performClick();
        dialog.findViewById(R.id.no_thanks_btn).performClick();

        // Closing with the cross dismisses the dialog but adds no entry, which is why the log ends
        // with exactly three calls.
        dialog.findViewById(R.id.cross_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("positive", "suggestion:more blur", "negative"), calls);
    }

    @Test
    public void backPressedLeavesOrStays() {
        TorremexDialog dialog = show(DialogType.BACK_PRESSED);
        // Back-pressed mode hides the rate-us layout.
        assertEquals(View.GONE, dialog.findViewById(R.id.rate_us_layout).getVisibility());

        // Leave maps to the positive callback and no-thanks to the negative one; the dialog is
        // still showing after both clicks.
        dialog.findViewById(R.id.leave_btn).performClick();
        dialog.findViewById(R.id.no_thanks_btn).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(List.of("positive", "negative"), calls);
    }

    @Test
    public void customDialogSubclassShowsItsLabelsAndHandlesClicks() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The four constructor arguments after the activity are an ad unit string, the left and
        // right button labels and a flag, as passed here.
        CustomDialog dialog = new CustomDialog(activity, "ad-unit", "Stay", "Leave", true) {
            @Override
            public void onLeftButtonClicked() {
                calls.add("left");
            }

            @Override
            public void onRightButtonClicked() {
                calls.add("right");
            }
        };
        dialog.show();
        // Runs the main-thread tasks still pending after show, so the label and placeholder checks
        // below see the result of the ad request.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Stay", ((TextView) dialog.findViewById(R.id.tv_left_button)).getText().toString());
        assertEquals("Leave", ((TextView) dialog.findViewById(R.id.tv_right_button)).getText().toString());
        // The ad was asked for; no ad fills here, so its placeholder is hidden
        assertEquals(View.GONE, dialog.findViewById(R.id.fl_adplaceholder).getVisibility());
        // Each button is routed to its own override, so the log reads left then right.
        dialog.findViewById(R.id.btn_left).performClick();
        dialog.findViewById(R.id.btn_right).performClick();
        assertEquals(List.of("left", "right"), calls);
    }
}
