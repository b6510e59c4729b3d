/*
 * Robolectric tests of the subscription screen. One test opens it with the intent the home screen
 * starts from its subscription button, then checks the plan labels, the buy texts and the buttons.
 * The other checks that the feature carousel scrolls by itself and jumps back a copy near its end.
 */
package com.ixdetix.study.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ixdetix.study.purchase.autorotate.InfiniteRotationView;
import com.torremex.editor.blurphoto.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionActivityTest {

    @Test
    public void showsPlansAsNotPurchasedAndSkips() {
        // The home screen sets up billing and opens the paywall from its button
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The handler is called directly with a null view; the intent it starts is taken from the
        // shadow and reused to build the paywall.
        home.onSubscriptonButtonClicked(null);
        Intent started = shadowOf(home).getNextStartedActivity();

        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class, started).setup().get();
        // Runs work posted to the main looper so the views are filled in before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Billing is unavailable here: nothing is purchased and every plan offers to buy
        assertFalse(BillingManagerCustom.isAnyItemPurchased());
        java.util.List<String> plans = new java.util.ArrayList<>();
        for (int id : new int[]{R.id.tvWeeklyPrice, R.id.tvMonthlyPrice, R.id.tvPerYear, R.id.tvOntimePurchase}) {
            plans.add(((TextView) activity.findViewById(id)).getText().toString());
        }
        assertEquals(java.util.List.of("Weekly", "Monthly", "Yearly", "One-time purchase"), plans);
        for (int id : new int[]{R.id.tvBuyNowWeek, R.id.tvPermonthFree, R.id.tvBuyNowOnetime}) {
            assertEquals("Buy Now", ((TextView) activity.findViewById(id)).getText().toString());
        }
        assertTrue(activity.findViewById(R.id.btnYearly).isEnabled());
        // Tapping a plan must leave the screen open, while the skip button below finishes it.
        activity.findViewById(R.id.btnWeekly).performClick();
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.btnSkip).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void carouselScrollsAndWrapsAround() {
        SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        InfiniteRotationView carousel = activity.findViewById(R.id.infinite_rotation_view);
        LinearLayoutManager layout = (LinearLayoutManager) carousel.getLayoutManager();
        // 7 features, three times, between two sentinels
        assertEquals(23, carousel.getAdapter().getItemCount());

        int before = layout.findFirstVisibleItemPosition();
        // Advancing the main looper clock by 3 seconds runs the carousel's posted scrolling, so
        // the first visible position must grow.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(layout.findFirstVisibleItemPosition() > before);

        // Scrolled into the third copy, it jumps back one copy: the same feature stays in view
        carousel.scrollToPosition(16);
        carousel.scrollBy(1, 0);
        int first = layout.findFirstVisibleItemPosition();
        assertTrue("first visible " + first, first < 16 && first >= 1);
    }
}
