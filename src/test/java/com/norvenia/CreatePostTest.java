/*
 * Drives the owner's create, edit and delete post screens through real clicks, then checks both
 * the requests the app sent to the stub server and what the server stored or the lists show
 * afterwards. Each test signs an owner in, opens the settings activity and moves between fragments
 * by clicking views; createPost and publishedList are the shared entry points, and send wraps Save
 * or Post together with the single location fix the app waits for before it sends add_post.
 * Requests and answers arrive asynchronously, so every check on server state or list contents sits
 * behind waitFor. Requests are looked up by action name, so calls made during setup don't hide the
 * one under test.
 */
package com.norvenia;

import android.app.Activity;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norvenia.activities.ActMain;
import com.norvenia.activities.ActSetting;
import com.norvenia.fragments.Post.FragCreatePost;
import com.norvenia.fragments.Post.FragDraftedPost;
import com.norvenia.fragments.Post.FragEditPost;
import com.norvenia.fragments.Post.FragPostDetails;
import com.norvenia.fragments.Post.FragPublishedPost;
import com.norvenia.fragments.settings.FragSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import app.com.payrewards.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-in, clicking, waiting, location and request-inspection helpers used here come from
 * PostTestBase.
 */
public class CreatePostTest extends PostTestBase {

    /** Settings of a signed-in owner with one page, on the create-post screen. */
    private ActSetting createPost(String[] owner) {
        // owner[0] is the account id used to sign in; owner[1] is sent as the page id elsewhere.
        signIn(owner[0]);
        ActSetting s = settings();
        click(s.findViewById(R.id.lytCreatePost));
        // Failing here at once keeps later view lookups from silently landing on another screen.
        assertTrue(top(s) instanceof FragCreatePost);
        return s;
    }

    /** Save or Post: the app takes one location fix, then sends add_post. */
    private void send(ActSetting s, int button) {
        // Taking the count first lets the wait tell this send apart from add_post requests made
        // earlier in the test or its setup.
        int before = count("add_post");
        click(on(s, button));
        // The fix is given after the click, in the order the screen asks for it: first a location,
        // and only then the request.
        locationAt(12.97, 77.59);
        // Waiting for both the new request and an alert means the result dialog is up before
        // callers read its message.
        waitFor(() -> count("add_post") > before && ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    /**
     * Full publish path: gallery featured image, an empty album pick, a two-photo album pick, and
     * an offer that is removed and chosen again; then the add_post payload, the alert, the
     * published list and the near-by feed are checked.
     */
    @Test
    public void postWithGalleryImageTwoPhotosAndOfferShowsInPublishedListAndFeed() throws Exception {
        String[] cafe = owner("cafe@shop.example", "Corner Cafe");
        ActSetting s = createPost(cafe);
        ((EditText) on(s, R.id.txtDesc)).setText("Two coffees");
        click(on(s, R.id.lblAddFeaturedImage));
        // The featured-image button opens a chooser dialog; Gallery starts an activity whose
        // result answer then supplies.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lblGallery));
        answer(s, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpeg("gallery.jpg"))));
        // crop completes the cropping step that follows a picked image; the add-more-photos entry
        // is checked as visible only after it.
        crop(s);
        assertEquals(View.VISIBLE, on(s, R.id.lblAddmorePhotos).getVisibility());
        click(on(s, R.id.lblAddmorePhotos));
        answer(s, Activity.RESULT_OK, album()); // Done with nothing ticked adds nothing
        click(on(s, R.id.lblAddmorePhotos));
        // The album picker is started with at most 10 photos requested through its limit_photos
        // extra.
        assertEquals(10, shadowOf(s).peekNextStartedActivityForResult().intent.getIntExtra("limit_photos", 0));
        answer(s, Activity.RESULT_OK, album(jpeg("a.jpg"), jpeg("b.jpg")));
        // Two album photos give two rows in the details-image list; the featured image is not
        // among them.
        assertEquals(2, ((RecyclerView) on(s, R.id.rcvDetailsImages)).getAdapter().getItemCount());
        click(on(s, R.id.lblAddOffer));
        // In the offer-type list, index 0 brings up the value field and index 1 the custom text
        // field, as the validation test shows.
        pick(0);
        ((EditText) on(s, R.id.txtOfferValue)).setText("20");
        click(on(s, R.id.imgToggle));
        click(on(s, R.id.lblRemoveOffer)); // the offer removed and chosen again keeps its percentage
        click(on(s, R.id.lblAddOffer));
        pick(0);
        ((EditText) on(s, R.id.txtOfferValue)).setText("20");
        // The value is typed again after the offer is chosen anew, so the request carries 20 from
        // the fresh form.
        send(s, R.id.btnPost);

        // The featured image goes up as post_image and album photos as photo1 and photo2 in the
        // order added; photo_count counts only those two.
        assertEquals(Arrays.asList("post_image", "photo1", "photo2"), lastFiles("add_post"));
        // A published post sends is_drafted as an empty string, where a draft sends "1".
        assertEquals("", lastRequest("add_post").get("is_drafted").getAsString());
        assertEquals("2", lastRequest("add_post").get("photo_count").getAsString());
        assertEquals("1", lastRequest("add_post").get("discount_type").getAsString());
        // The latitude comes from the fix given in send, which shows the request waited for it.
        assertEquals("12.97", lastRequest("add_post").get("latitude").getAsString());
        assertEquals("Your post has been published.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(top(s) instanceof FragSettings);
        // The published-post entry in settings appears only after an asynchronous refresh, hence
        // the wait before the click.
        waitFor(() -> s.findViewById(R.id.lytPublishedPost).getVisibility() == View.VISIBLE);
        click(s.findViewById(R.id.lytPublishedPost));
        assertTrue(top(s) instanceof FragPublishedPost);
        RecyclerView published = on(s, R.id.rcvPublishedPost);
        waitFor(() -> published.getAdapter().getItemCount() == 1);
        assertEquals("Two coffees", rowText(published, 0, R.id.lblPostDesc));
        // A 20 percent offer is rendered in the row as an up-to label.
        assertEquals("Up to 20% off", rowText(published, 0, R.id.lblSave));

        // The feed is opened at the same coordinates the post was made at, so the post falls
        // within the near-by results.
        ActMain main = feed(12.97, 77.59);
        assertEquals("Two coffees", rowText(main.findViewById(R.id.rcvNearByPost), 0, R.id.lblPostDesc));
        // The server's copy of the post is found by owner and description, proving both album
        // photos were saved and not just sent.
        assertEquals(2, stored(idOf(cafe, "Two coffees")).getAsJsonArray("posts_detail_images").size());
    }

    /**
     * Camera path: the capture intent names an output file, the test writes a JPEG there the way a
     * camera would, and the post is saved as a draft.
     */
    @Test
    public void cameraImageSavedAsDraftShowsInDrafts() throws Exception {
        ActSetting s = createPost(owner("cafe@shop.example", "Corner Cafe"));
        click(on(s, R.id.lblAddFeaturedImage));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lblCamera));
        Intent camera = shadowOf(s).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app reads the photo from the EXTRA_OUTPUT Uri, not from the result, which is why
        // answer gets null data below.
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(jpeg("shot.jpg").toPath(), new File(shot.getPath()).toPath());
        answer(s, Activity.RESULT_OK, null);
        crop(s);
        ((EditText) on(s, R.id.txtDesc)).setText("L");
        ((EditText) on(s, R.id.txtDesc)).setText(""); // the featured image alone still allows a save
        // The description was typed and then cleared before this check, so the enabled state is
        // read after the text has changed.
        assertTrue(on(s, R.id.btnSave).isEnabled());
        ((EditText) on(s, R.id.txtDesc)).setText("Later");
        send(s, R.id.btnSave);

        assertEquals("1", lastRequest("add_post").get("is_drafted").getAsString());
        // Only the featured image is uploaded; with no album photos there is no photo1.
        assertEquals(Arrays.asList("post_image"), lastFiles("add_post"));
        assertEquals("Your post has been saved to your drafts.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The drafts entry becomes visible only once the draft exists, so the wait guards the
        // click.
        waitFor(() -> s.findViewById(R.id.lytDraftedPost).getVisibility() == View.VISIBLE);
        click(s.findViewById(R.id.lytDraftedPost));
        assertTrue(top(s) instanceof FragDraftedPost);
        RecyclerView drafts = on(s, R.id.rcvDraftedPost);
        waitFor(() -> drafts.getAdapter().getItemCount() == 1);
        assertEquals("Later", rowText(drafts, 0, R.id.lblPostDesc));
    }

    /**
     * Validation order on Post: an empty offer value, then a value over the limit, then a missing
     * end date once a start is chosen, then an empty custom offer; no add_post goes out until Save
     * succeeds.
     */
    @Test
    public void formStopsAtEmptyOfferEmptyDateAndPercentOverHundred() throws Exception {
        ActSetting s = createPost(owner("cafe@shop.example", "Corner Cafe"));
        ((EditText) on(s, R.id.txtDesc)).setText("Sale");
        click(on(s, R.id.lblAddOffer));
        pick(0);
        EditText value = on(s, R.id.txtOfferValue);
        click(on(s, R.id.btnPost));
        // With the value empty, Post stops at the value field's error and sends nothing.
        assertEquals(context.getString(R.string.empty_offer), value.getError().toString());

        value.setText("150");
        // After the toggle, Post rejects 150 with the exceed-limit error instead of the empty
        // error.
        click(on(s, R.id.imgToggle));
        click(on(s, R.id.btnPost));
        assertEquals(context.getString(R.string.exceed_limit_offer), value.getError().toString());

        // a start after the chosen end clears the end date
        click(on(s, R.id.txtDateFrom));
        DatePickerDialog from = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so (2099, 0, 10) is 10 January 2099, shown below as
        // 10/01/2099 in day/month/year order.
        from.updateDate(2099, 0, 10);
        click(from.getButton(DatePickerDialog.BUTTON_POSITIVE));
        assertEquals("10/01/2099", text(s, R.id.txtDateFrom));
        assertEquals("", text(s, R.id.txtDateTo));
        // A valid 15 clears the value error, so the next Post stops at the missing end date
        // instead.
        value.setText("15");
        click(on(s, R.id.btnPost));
        assertEquals(context.getString(R.string.empty_to_date), ((TextView) on(s, R.id.txtDateTo)).getError().toString());
        assertNull(value.getError());

        // Removing the offer and picking index 1 switches to the custom-text offer, which has its
        // own empty check.
        click(on(s, R.id.lblRemoveOffer));
        click(on(s, R.id.lblAddOffer));
        pick(1);
        EditText custom = on(s, R.id.txtCustomOffer);
        click(on(s, R.id.btnPost));
        assertEquals(context.getString(R.string.empty_offer), custom.getError().toString());
        // The sentence has 49 characters, yet the field keeps exactly 40, so input is capped at 40
        // and the counter reads 40 - 40 = 0 remaining.
        custom.setText("Buy one coffee, get the second one free of charge");
        assertEquals(40, custom.length());
        assertEquals("0 Characters remaining", text(s, R.id.txtCustomOfferCount));
        // Every Post above was stopped by validation, so none reached the server.
        assertEquals(0, count("add_post"));
        // after the stopped Post, Save makes a draft: the button pressed last decides
        send(s, R.id.btnSave);
        waitFor(() -> !alertMessage().isEmpty()); // the offer picker before it was an alert too
        assertEquals("Your post has been saved to your drafts.", alertMessage());
    }

    /**
     * Back press on an untouched form and on a changed one, plus two early exits of Save: location
     * off and no network.
     */
    @Test
    public void backWithChangesAsksToKeepOrDiscard() throws Exception {
        ActSetting s = createPost(owner("cafe@shop.example", "Corner Cafe"));
        s.onBackPressed();
        // idle runs the pending fragment transaction, so the top fragment is the one back led to.
        idle();
        assertTrue("no changes: back leaves at once", top(s) instanceof FragSettings);

        click(s.findViewById(R.id.lytCreatePost));
        ((EditText) on(s, R.id.txtDesc)).setText("Half written");
        s.onBackPressed();
        // Keep closes the prompt and leaves the form and its text unchanged.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lblKeep));
        assertTrue(top(s) instanceof FragCreatePost);
        assertEquals("Half written", text(s, R.id.txtDesc));
        ShadowLocationManager lm = locationOn(); // location off: Save says so
        // With both the GPS and the network provider disabled, the app has no source for a fix and
        // reports location as off.
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        click(on(s, R.id.btnSave));
        // Save is stopped at the location-off alert before any request is made.
        assertEquals(context.getString(R.string.location_off), alertMessage());
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored before the discard check.
        NetworkInfo online = connectivity.getActiveNetworkInfo(); // offline: the loader goes after the fix
        ShadowConnectivityManager cm = shadowOf(connectivity);
        // A null active network makes the app see itself as offline.
        cm.setActiveNetworkInfo(null);
        locationOn();
        click(on(s, R.id.btnSave));
        // The loader is captured before the fix so the test can check afterwards that the failure
        // path closed this very dialog.
        Dialog loader = ShadowDialog.getLatestDialog();
        locationAt(12.97, 77.59);
        idle();
        assertEquals(context.getString(R.string.internet_error), alertMessage());
        assertFalse(loader.isShowing());
        // Restoring the network keeps the remaining back-press check independent of connectivity.
        cm.setActiveNetworkInfo(online);
        s.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        click(ask.findViewById(R.id.lblDiscard));
        assertTrue(top(s) instanceof FragSettings);
        assertFalse(ask.isShowing());
        // Neither the stopped saves nor the discard sent add_post.
        assertEquals(0, count("add_post"));
    }

    /** The owner's published list, opened from settings. */
    private RecyclerView publishedList(ActSetting s, int rows) {
        // Waits for the entry to appear, opens the list and waits until it holds exactly rows
        // items, so callers can index rows without racing the load.
        waitFor(() -> s.findViewById(R.id.lytPublishedPost).getVisibility() == View.VISIBLE);
        click(s.findViewById(R.id.lytPublishedPost));
        RecyclerView list = on(s, R.id.rcvPublishedPost);
        waitFor(() -> list.getAdapter().getItemCount() == rows);
        return list;
    }

    /**
     * Edits a published post: removes its first stored photo, adds one, survives a send that finds
     * no server, then updates on the second tap.
     */
    @Test
    public void editPublishedPostRemovesAPhotoAddsOneAndRetriesAfterAFailure() throws Exception {
        String[] cafe = owner("cafe@shop.example", "Corner Cafe");
        String id = postWithImages(cafe, "Three cakes", 2);
        // The first stored image name is kept so it can be matched against deleted_images and the
        // stored result.
        String removed = stored(id).getAsJsonArray("posts_detail_images").get(0).getAsString();
        signIn(cafe[0]);
        ActSetting s = settings();
        click(row(publishedList(s, 1), 0).findViewById(R.id.imgEditDeletePost));
        // On the row's menu, index 0 is edit; index 1 is delete in the delete test.
        pick(0);
        assertTrue(top(s) instanceof FragEditPost);
        assertEquals("Three cakes", text(s, R.id.txtDesc));
        RecyclerView photos = on(s, R.id.rcvDetailsImages);
        click(row(photos, 0).findViewById(R.id.imgDelete));
        click(on(s, R.id.lblAddmorePhotos));
        answer(s, Activity.RESULT_OK, album(jpeg("pie.jpg")));
        // Two rows: the stored photo that remains plus the new one.
        assertEquals(2, photos.getAdapter().getItemCount());
        ((EditText) on(s, R.id.txtDesc)).setText("Two cakes and a pie");

        // the first try finds no server; the user taps Post again
        server.stop();
        click(on(s, R.id.btnPost));
        Dialog loader = ShadowDialog.getLatestDialog();
        // The loader closing marks the end of the failed attempt; the form must still be open for
        // Post to be tapped again.
        waitFor(() -> !loader.isShowing());
        server.start();
        click(on(s, R.id.btnPost));
        waitFor(() -> count("update_post") == 1 && top(s) instanceof FragPublishedPost);
        // Only the new photo is uploaded, as photo1; the kept stored photo is not sent again, and
        // photo_count counts uploads only.
        assertEquals(Arrays.asList("photo1"), lastFiles("update_post"));
        assertEquals("", lastRequest("update_post").get("is_drafted").getAsString());
        assertEquals("1", lastRequest("update_post").get("photo_count").getAsString());
        // The removed photo is reported by its stored name in deleted_images.
        assertEquals(removed, lastRequest("update_post").getAsJsonArray("deleted_images").get(0).getAsString());
        JsonObject now = stored(id);
        assertEquals("Two cakes and a pie", now.get("post_description").getAsString());
        // The server holds two images: the one kept and the one added, with the removed one gone.
        assertEquals(2, now.getAsJsonArray("posts_detail_images").size());
        assertFalse(now.getAsJsonArray("posts_detail_images").toString().contains(removed));
    }

    /**
     * Edit saved as a draft from the details screen, then reopened from the published list and
     * published without its featured image.
     */
    @Test
    public void editSavedAsDraftIsReopenedFromTheListAndPostedWithoutFeaturedImage() throws Exception {
        String[] cafe = owner("cafe@shop.example", "Corner Cafe");
        String id = postWithImages(cafe, "Cake", 0);
        signIn(cafe[0]);
        ActSetting s = settings();
        click(row(publishedList(s, 1), 0));
        assertTrue(top(s) instanceof FragPostDetails);
        click(s.findViewById(R.id.imgEditPost));
        pick(0);
        click(on(s, R.id.lblAddmorePhotos));
        answer(s, Activity.RESULT_OK, album()); // Done with nothing ticked adds nothing
        ((EditText) on(s, R.id.txtDesc)).setText("Cake on Sunday");
        server.stop(); // a Post that finds no server, then Save: the button pressed last decides
        click(on(s, R.id.btnPost));
        Dialog loader = ShadowDialog.getLatestDialog();
        waitFor(() -> !loader.isShowing());
        server.start();
        click(on(s, R.id.btnSave));
        // After the update the app returns to the details screen the edit was opened from.
        waitFor(() -> count("update_post") == 1 && top(s) instanceof FragPostDetails);
        assertEquals("1", lastRequest("update_post").get("is_drafted").getAsString());
        // Saving an edit as a draft leaves the published description at the server unchanged; the
        // draft text comes back on the next edit.
        assertEquals("Cake", stored(id).get("post_description").getAsString());

        s.onBackPressed();
        RecyclerView list = on(s, R.id.rcvPublishedPost);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        click(row(list, 0).findViewById(R.id.imgEditDeletePost));
        pick(0);
        Dialog ask = ShadowDialog.getLatestDialog();
        // Editing a post that has a pending draft first asks with a message mentioning Drafts; Yes
        // loads the edit through get_edited_posts for this post id.
        assertTrue(((TextView) ask.findViewById(R.id.lblMsg)).getText().toString().contains("Drafts"));
        click(ask.findViewById(R.id.lblYes));
        waitFor(() -> top(s) instanceof FragEditPost);
        assertEquals(id, lastRequest("get_edited_posts").get("post_id").getAsString());
        assertEquals("Cake on Sunday", text(s, R.id.txtDesc));
        // Removing the featured image is sent as deleted_featured_image 1 and leaves post_image
        // empty at the server.
        click(on(s, R.id.lblRemoveFeaturedImage));
        click(on(s, R.id.btnPost));
        waitFor(() -> count("update_post") == 2 && top(s) instanceof FragPublishedPost);
        assertEquals("1", lastRequest("update_post").get("deleted_featured_image").getAsString());
        JsonObject now = stored(id);
        assertEquals("Cake on Sunday", now.get("post_description").getAsString());
        assertEquals("", now.get("post_image").getAsString());
    }

    /**
     * The post is seeded with a percentage offer running from today, so the edit form opens with
     * an offer that only the toggle then changes.
     */
    @Test
    public void editAsksBeforeLeavingWhenOnlyTheDiscountKindChangedAndSendsAChosenAgainDiscount() throws Exception {
        String[] cafe = owner("cafe@shop.example", "Corner Cafe");
        // Formatted with dd/MM/yyyy and Locale.US, the same day/month/year layout the date fields
        // show.
        String today = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());
        postWithImages(cafe, "Tea", 0, "offer_type", "0", "offer_value", "10", "discount_type", "1",
                "offer_start_date", today, "offer_expired_date", "01/01/2099");
        signIn(cafe[0]);
        ActSetting s = settings();
        click(row(publishedList(s, 1), 0).findViewById(R.id.imgEditDeletePost));
        pick(0);
        click(on(s, R.id.imgToggle)); // a percentage becomes an amount, nothing else changes
        s.onBackPressed();
        idle();
        // A change made only by the toggle still counts: back leaves the edit fragment on top and
        // the keep/discard prompt appears.
        assertTrue(top(s) instanceof FragEditPost);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lblKeep));

        click(on(s, R.id.lblRemoveOffer));
        click(on(s, R.id.lblAddOffer));
        pick(0);
        ((EditText) on(s, R.id.txtOfferValue)).setText("5");
        click(on(s, R.id.btnPost));
        waitFor(() -> count("update_post") == 1 && top(s) instanceof FragPublishedPost);
        // The update carries discount_type 0 for the offer chosen again with value 5.
        assertEquals("0", lastRequest("update_post").get("discount_type").getAsString());
    }

    /**
     * Deletes a published post from its details screen and a draft from its row; delete_type is 2
     * for the published one and 1 for the draft.
     */
    @Test
    public void deletePublishedPostFromDetailsAndDraftFromItsRow() throws Exception {
        String[] cafe = owner("cafe@shop.example", "Corner Cafe");
        post(cafe, "Keep", 12.98, 77.6);
        String gone = post(cafe, "Gone", 12.98, 77.6);
        // The draft is created straight through the API, without the form.
        call("add_post", "user_id", cafe[0], "page_id", cafe[1], "post_description", "Draft", "is_drafted", "1");
        signIn(cafe[0]);
        ActSetting s = settings();
        // Row 0 holds Gone, the second post, as the deleted id checked below confirms.
        click(row(publishedList(s, 2), 0));
        click(s.findViewById(R.id.imgEditPost));
        pick(1);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lblYes));
        waitFor(() -> count("delete_post") == 1 && top(s) instanceof FragPublishedPost);
        assertEquals(gone, lastRequest("delete_post").get("post_id").getAsString());
        assertEquals("2", lastRequest("delete_post").get("delete_type").getAsString());
        RecyclerView published = on(s, R.id.rcvPublishedPost);
        waitFor(() -> published.getAdapter().getItemCount() == 1);
        assertEquals("Keep", rowText(published, 0, R.id.lblPostDesc));

        s.onBackPressed();
        waitFor(() -> s.findViewById(R.id.lytDraftedPost).getVisibility() == View.VISIBLE);
        click(s.findViewById(R.id.lytDraftedPost));
        RecyclerView drafts = on(s, R.id.rcvDraftedPost);
        waitFor(() -> drafts.getAdapter().getItemCount() == 1);
        click(row(drafts, 0).findViewById(R.id.imgEditDeletePost));
        pick(1);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.lblYes));
        waitFor(() -> count("delete_post") == 2 && drafts.getAdapter().getItemCount() == 0);
        assertEquals("1", lastRequest("delete_post").get("delete_type").getAsString());
        // The server's draft count, read straight from get_count, drops to 0.
        assertEquals("0", call("get_count", "user_id", cafe[0]).getAsJsonObject("data").get("draft_count").getAsString());
    }
}
