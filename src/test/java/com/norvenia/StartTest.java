/*
 * Starts the app from its launcher intent and checks that the splash screen hands off to ActMain,
 * which shows FragNearByPost listing both posts the test set up through AppTest's helpers, in the
 * order created. It then checks that the near-by request carried the faked latitude. Finally,
 * after sign-up is flagged in Prefs, a second splash launch must leave the stored phone number
 * equal to the one the sign_up_with_phone request sent.
 */
package com.norvenia;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.norvenia.activities.ActMain;
import com.norvenia.activities.ActSplash;
import com.norvenia.fragments.FragNearByPost;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.com.payrewards.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void launcherHandsOnToMainScreenShowingPostsNearBy() throws Exception {
        String[] cafe = owner("cafe@shop.example", "Corner Cafe");
        post(cafe, "Coffee for two", 12.98, 77.60);
        post(cafe, "Far away cake", 28.61, 77.20);
        locationAt(12.97, 77.59);
        // Using the package manager's launcher intent makes the test go through the manifest's
        // launcher entry rather than naming ActSplash directly; the same intent is reused for the
        // relaunch below.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActSplash splash = Robolectric.buildActivity(ActSplash.class, launch).setup().get();
        // This is null if the splash started nothing, so the next assertion would fail with a
        // NullPointerException rather than a mismatch.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActMain.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ActMain main = Robolectric.buildActivity(ActMain.class, next).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragContainerMain) instanceof FragNearByPost);
        locationAt(12.97, 77.59);
        RecyclerView list = main.findViewById(R.id.rcvNearByPost);
        // setup() returns before the feed has arrived, so the row count is awaited instead of
        // asserted at once.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Coffee for two", rowText(list, 0, R.id.lblPostDesc));
        assertEquals("Far away cake", rowText(list, 1, R.id.lblPostDesc));
        // the call left with the app's api_id/api_secret (the stub refuses others) and its data JSON
        assertEquals("12.97", lastRequest("get_near_by_posts").get("latitude").getAsString());
        // a relaunch keeps the device's number, the one that sign_up_with_phone registered
        waitFor(() -> Prefs.getString("is_sign_up", "").equals("1"));
        // The relaunch runs only after is_sign_up is "1", so the number it keeps is the one
        // sign-up stored.
        Robolectric.buildActivity(ActSplash.class, launch).setup();
        assertEquals(lastRequest("sign_up_with_phone").get("phone_no").getAsString(), Prefs.getString("PHONE_NUMBER", ""));
        System.out.println("main screen, near-by feed: " + rowText(list, 0, R.id.lblPostDesc) + " | " + rowText(list, 1, R.id.lblPostDesc));
    }
}
