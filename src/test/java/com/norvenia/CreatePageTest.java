/*
 * Drives ActSetting's page screens from end to end against the stub server. The tests fill the
 * create-page form, crop a logo, pick an industry, set opening hours in FragAddHours and save.
 * They also edit a page, keep or discard unsaved changes, and delete it. Static helpers find views
 * inside a fragment by its tag, answer time pickers and choose "Always open", so each test reads
 * as a series of taps. After the taps, it waits for the expected fragment and checks the request
 * the stub received. Location and network are switched through Robolectric shadows to reach the
 * save paths that need a location and those that skip it.
 */
package com.norvenia;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norvenia.activities.ActImagePreview;
import com.norvenia.activities.ActSetting;
import com.norvenia.dialogs.Loader;
import com.norvenia.fragments.Page.FragPageDetails;
import com.norvenia.fragments.settings.FragAddHours;
import com.norvenia.fragments.settings.FragCreatePage;
import com.norvenia.fragments.settings.FragSettings;
import com.pixplicity.easyprefs.library.Prefs;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import app.com.payrewards.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CreatePageTest extends PageTestBase {

    /** A view of the fragment shown under that tag (several screens share the container). */
    static <T extends View> T in(ActSetting act, Class<? extends Fragment> screen, int id) {
        // This relies on each screen being added with its class name as tag; if that screen was
        // never shown, the lookup yields null and the call chain throws NullPointerException.
        return act.getSupportFragmentManager().findFragmentByTag(screen.getName()).getView().findViewById(id);
    }

    /** Sets the latest time picker and presses OK. */
    static void pickTime(int hour, int minute) {
        TimePickerDialog picker = shown(TimePickerDialog.class);
        picker.updateTime(hour, minute);
        // After OK is pressed, idle() lets anything the dialog posted to the main looper run
        // before the next step.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * The field is looked up inside FragCreatePage's view rather than the whole activity, so a
     * view with the same id on another screen in the container is not hit.
     */
    static void type(ActSetting act, int id, String text) {
        ((EditText) in(act, FragCreatePage.class, id)).setText(text);
    }

    /** From the create-page screen: the hours screen with "Always open" chosen. */
    static void alwaysOpen(ActSetting act) {
        // idle() after each click lets the fragment transaction commit, so the next lookup finds
        // the screen it opened.
        act.findViewById(R.id.lblAddHoursBlue).performClick();
        idle();
        in(act, FragAddHours.class, R.id.lytSchedule).performClick();
        idle();
        act.findViewById(R.id.imgTick1).performClick();
        idle();
    }

    void locationOff() {
        // locationOn is called to get the shadow; then both providers are disabled while the
        // global location switch stays on.
        ShadowLocationManager lm = locationOn();
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
    }

    ActSetting createPageScreen(String userId) {
        // The user id is stored before setup() runs the activity's lifecycle.
        Prefs.putString("USER_ID", userId);
        ActSetting act = Robolectric.buildActivity(ActSetting.class).setup().get();
        act.findViewById(R.id.lytCreatePage).performClick();
        // The create-page fragment appears through a transaction, so the test waits for it instead
        // of checking straight away.
        waitFor(() -> top(act) instanceof FragCreatePage);
        return act;
    }

    @Test
    public void createPageWithCroppedLogoIndustryAndHoursForSevenDays() throws Exception {
        ActSetting act = createPageScreen(visitor("new@shop.example"));
        act.findViewById(R.id.imgPageLogo).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        idle();
        Intent pick = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // An 80x60 JPEG is written to the cache dir, so the picked Uri points to a real image
        // file.
        File photo = new File(context.getCacheDir(), "shop.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(act).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(act).getNextStartedActivity();
        // Robolectric only records started activities, so the cropper is built with the crop
        // intent, and its result code and intent are handed back to act as if it had finished.
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(act).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The delete-logo icon shows only once the cropped logo has been accepted.
        assertEquals(View.VISIBLE, act.findViewById(R.id.imgDeletePageLogo).getVisibility());

        type(act, R.id.txtPageName, "Green Grocer");
        // imgCheck marks the page as having no street address, which later appears as
        // has_no_street_address "1".
        act.findViewById(R.id.imgCheck).performClick(); // no street address
        act.findViewById(R.id.lblSelectIndustry).performClick();
        // The wait covers both the list and its adapter, because the industries arrive from the
        // stub.
        waitFor(() -> act.findViewById(R.id.rcvIndustry) != null
                && ((RecyclerView) act.findViewById(R.id.rcvIndustry)).getAdapter() != null);
        // Row 1 is the second industry; the request later carries its id as "2".
        tapRow(act.findViewById(R.id.rcvIndustry), 1);
        idle();
        assertEquals("Grocery", ((TextView) act.findViewById(R.id.lblSelectIndustry)).getText().toString());

        act.findViewById(R.id.lblAddHoursBlue).performClick();
        waitFor(() -> top(act) instanceof FragAddHours);
        // Save stays disabled until at least one day has hours.
        assertTrue(!in(act, FragAddHours.class, R.id.btnSave).isEnabled());
        int[] switches = {R.id.imgSwitch1, R.id.imgSwitch2, R.id.imgSwitch3, R.id.imgSwitch4, R.id.imgSwitch5,
                R.id.imgSwitch6, R.id.imgSwitch7};
        // Each switch opens a start picker and then an end picker. The closing minute is 30 + i,
        // so the days differ, and day seven closes at 17:36, which shows as "05:36 PM".
        for (int i = 0; i < 7; i++) {
            in(act, FragAddHours.class, switches[i]).performClick();
            pickTime(9, 0);
            pickTime(17, 30 + i);
        }
        assertEquals("05:36 PM", ((TextView) in(act, FragAddHours.class, R.id.lblEndTime7)).getText().toString());
        in(act, FragAddHours.class, R.id.btnSave).performClick();
        idle();
        assertEquals("Open for selected hours", ((TextView) act.findViewById(R.id.lblAddHoursBlue)).getText().toString());

        View save = act.findViewById(R.id.btnSave);
        assertTrue(save.isEnabled());
        save.performClick();
        // The location is supplied only after save is pressed, so it answers the location request
        // that the save started.
        locationAt(12.97, 77.59);
        waitFor(() -> top(act) instanceof FragSettings);
        JsonObject sent = lastRequest("add_page");
        assertEquals("Green Grocer", sent.get("page_title").getAsString());
        assertEquals("2", sent.get("industry_id").getAsString());
        assertEquals("1", sent.get("has_no_street_address").getAsString());
        assertEquals("1", sent.get("open_hours_type").getAsString());
        assertEquals("12.97", sent.get("latitude").getAsString());
        JsonArray hours = sent.getAsJsonArray("hours");
        assertEquals(7, hours.size());
        // The hours run from "2" for the first switch to "1" for the seventh, whose 09:00 AM to
        // 05:36 PM row is checked below.
        assertEquals("2", hours.get(0).getAsJsonObject().get("day").getAsString());
        assertEquals("1", hours.get(6).getAsJsonObject().get("day").getAsString());
        assertEquals("09:00 AM", hours.get(6).getAsJsonObject().get("start_time").getAsString());
        assertEquals("05:36 PM", hours.get(6).getAsJsonObject().get("end_time").getAsString());
        // The logo counts as uploaded only if an add_page request carried a file part named
        // page_logo.
        assertTrue(server.requests().stream().anyMatch(r -> r.action.equals("add_page") && r.files.contains("page_logo")));
        RecyclerView pages = act.findViewById(R.id.rcvPages);
        // The page list reloads from the stub after the save; the test waits until it shows
        // exactly one row.
        waitFor(() -> pages.getAdapter().getItemCount() == 1);
        assertEquals("Green Grocer", rowText(pages, 0, R.id.lblPageName));
        tapRow(pages, 0); // its details show the uploaded logo, which opens enlarged
        waitFor(() -> act.findViewById(R.id.imgPageLogo) != null && act.findViewById(R.id.imgPageLogo).getVisibility() == View.VISIBLE);
        act.findViewById(R.id.imgPageLogo).performClick();
        Intent preview = shadowOf(act).getNextStartedActivity();
        assertEquals(ActImagePreview.class.getName(), preview.getComponent().getClassName());
        // The preview URL must point at the file the stub stored under /uploads/.
        assertTrue(preview.getStringExtra("ImageUrl").contains("/uploads/"));
    }

    @Test
    public void updatePageAsksBeforeDiscardingChangesThenDeletePage() throws Exception {
        // The user and page are seeded directly through the stub, without going through the UI.
        String[] cafe = owner("cafe@shop.example", "Corner Cafe");
        JsonObject page = json("user_id", cafe[0], "page_id", cafe[1], "open_hours_type", "1",
                "has_no_street_address", "1", "description", "Fresh coffee");
        JsonArray hours = new JsonArray(); // open tomorrow only
        // DAY_OF_WEEK runs 1 to 7, so % 7 + 1 gives tomorrow: Saturday 7 becomes 1, and Tuesday 3
        // becomes 4.
        hours.add(json("day", "" + (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) % 7 + 1),
                "start_time", "09:00 AM", "end_time", "05:00 PM"));
        page.add("hours", hours);
        callJson("update_page", page, null);
        ActSetting act = settingsOf(cafe[0]);
        tapRow(act.findViewById(R.id.rcvPages), 0);
        waitFor(() -> act.findViewById(R.id.imgEditDeletePage) != null
                && act.findViewById(R.id.imgEditDeletePage).getVisibility() == View.VISIBLE);
        act.findViewById(R.id.imgEditDeletePage).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        waitFor(() -> top(act) instanceof FragCreatePage);
        assertEquals("Fresh coffee", ((EditText) act.findViewById(R.id.txtDesc)).getText().toString());
        // With nothing changed yet, save is disabled.
        assertTrue(!act.findViewById(R.id.btnSave).isEnabled());
        // an industry alone is a change too
        act.findViewById(R.id.lblSelectIndustry).performClick();
        waitFor(() -> act.findViewById(R.id.rcvIndustry) != null
                && ((RecyclerView) act.findViewById(R.id.rcvIndustry)).getAdapter() != null);
        tapRow(act.findViewById(R.id.rcvIndustry), 1);
        idle();
        // Pressing back with an unsaved change asks first; lblKeep stays on the form.
        act.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.lblKeep).performClick();
        assertTrue(top(act) instanceof FragCreatePage);
        // "Always open" left unsaved keeps the selected hours; saved, it is sent
        alwaysOpen(act);
        act.onBackPressed();
        // lblYes discards the unsaved "Always open", so the label still reads "Open for selected
        // hours".
        ShadowDialog.getLatestDialog().findViewById(R.id.lblYes).performClick();
        idle();
        assertEquals("Open for selected hours", ((TextView) act.findViewById(R.id.lblAddHoursBlue)).getText().toString());
        alwaysOpen(act);
        // This time "Always open" is saved, so it becomes part of the update.
        in(act, FragAddHours.class, R.id.btnSave).performClick();
        idle();

        type(act, R.id.txtPageName, "Corner Cafe & Bakery");
        act.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.lblKeep).performClick();
        assertTrue(top(act) instanceof FragCreatePage);
        // no network when the fix comes: the loader closes with the message
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The current network info is kept so it can be restored once the offline save has been
        // checked.
        NetworkInfo connected = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // A null active network makes the device look offline.
        network.setActiveNetworkInfo(null);
        act.findViewById(R.id.btnSave).performClick();
        locationAt(12.97, 77.59);
        idle();
        assertEquals(context.getString(R.string.internet_error), alertMessage());
        // No Loader may still be showing after the error.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof Loader && d.isShowing()));
        network.setActiveNetworkInfo(connected);
        // with location off the update, which sends no location, still goes
        locationOff();
        act.findViewById(R.id.btnSave).performClick();
        // The wait holds until the details screen shows the new name, which proves the update went
        // through.
        waitFor(() -> top(act) instanceof FragPageDetails
                && "Corner Cafe & Bakery".equals(((TextView) act.findViewById(R.id.lblPageName)).getText().toString()));
        // The unchanged description is still sent in the update.
        assertEquals("Fresh coffee", lastRequest("update_page").get("description").getAsString());
        assertEquals(context.getString(R.string.always_open), ((TextView) act.findViewById(R.id.lblOpenNow)).getText().toString());

        act.findViewById(R.id.imgEditDeletePage).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // lblYes confirms the delete, which then returns to FragSettings.
        ShadowDialog.getLatestDialog().findViewById(R.id.lblYes).performClick();
        waitFor(() -> top(act) instanceof FragSettings);
        assertEquals(cafe[1], lastRequest("delete_page").get("page_id").getAsString());
        // get_pages answers with flag "false" once the user has no pages left.
        assertEquals("false", call("get_pages", "user_id", cafe[0]).get("flag").getAsString());
    }

    @Test
    public void formRefusesEmptyNameBadEmailOrUrlAndACloseTimeBeforeTheOpenTime() throws Exception {
        ActSetting act = createPageScreen(visitor("new@shop.example"));
        // a schedule added and deleted again is no change
        act.findViewById(R.id.lblAddHoursBlue).performClick();
        idle();
        in(act, FragAddHours.class, R.id.lytSchedule).performClick();
        idle();
        act.findViewById(R.id.imgTick1).performClick(); // always open
        idle();
        // With "Always open" chosen, the week rows are hidden.
        assertEquals(View.GONE, in(act, FragAddHours.class, R.id.llytWeek).getVisibility());
        in(act, FragAddHours.class, R.id.btnSave).performClick();
        idle();
        assertEquals("Always open", ((TextView) act.findViewById(R.id.lblAddHoursBlue)).getText().toString());
        act.findViewById(R.id.imgDeleteSchedule).performClick();
        act.onBackPressed();
        idle();
        assertTrue(top(act) instanceof FragSettings);

        // The form is opened again, fresh, for the validation checks.
        act.findViewById(R.id.lytCreatePage).performClick();
        waitFor(() -> top(act) instanceof FragCreatePage);
        type(act, R.id.txtFacebookLink, "fb.com/greengrocer");
        act.findViewById(R.id.btnSave).performClick();
        // Validation reports the empty page name first, even though a Facebook link has been
        // filled in.
        assertEquals("Please enter a page name.", ((EditText) act.findViewById(R.id.txtPageName)).getError().toString());
        type(act, R.id.txtPageName, "Green Grocer");
        act.findViewById(R.id.imgCheck).performClick();
        // "hello@green" is rejected as an email, and the field is then cleared so the next check
        // reaches the website.
        type(act, R.id.txtEmail, "hello@green");
        act.findViewById(R.id.btnSave).performClick();
        assertEquals("Please enter a valid email address.", ((EditText) act.findViewById(R.id.txtEmail)).getError().toString());
        type(act, R.id.txtEmail, "");
        // A website containing a space is rejected.
        type(act, R.id.txtWebsite, "green grocer");
        act.findViewById(R.id.btnSave).performClick();
        assertEquals("Please enter a valid website address.", ((EditText) act.findViewById(R.id.txtWebsite)).getError().toString());
        type(act, R.id.txtWebsite, "");
        // A new page needs a location, so with location off, save shows the location_off alert.
        locationOff(); // a new page needs its location
        act.findViewById(R.id.btnSave).performClick();
        assertEquals(context.getString(R.string.location_off), alertMessage());
        locationAt(12.97, 77.59);
        idle();
        // Location comes back after the refusal, but no add_page is sent, so the refused save was
        // not left waiting for a location.
        assertTrue(server.requests().stream().noneMatch(r -> r.action.equals("add_page")));

        act.findViewById(R.id.lblAddHoursBlue).performClick();
        idle();
        // Switch 5 opens a 10:00 start; the 9:00 end is refused by a framework AlertDialog.
        in(act, FragAddHours.class, R.id.imgSwitch5).performClick();
        pickTime(10, 0);
        pickTime(9, 0);
        android.app.AlertDialog refused = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The closing time must be later than the opening time.", shadowOf(refused).getMessage().toString());
        // After OK dismisses the refusal, the end picker is answered again with 18:00.
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        pickTime(18, 0);
        assertEquals("06:00 PM", ((TextView) in(act, FragAddHours.class, R.id.lblEndTime5)).getText().toString());
        assertTrue(in(act, FragAddHours.class, R.id.btnSave).isEnabled());
        // Turning off the only day with hours disables save again.
        in(act, FragAddHours.class, R.id.imgSwitch5).performClick(); // the only day off again
        assertTrue(!in(act, FragAddHours.class, R.id.btnSave).isEnabled());
    }
}
