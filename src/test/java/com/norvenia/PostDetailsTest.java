/*
 * Exercises the post details screen, reached from the nearby feed, from a deep link and through
 * the image screens, while checking the actions it reports. Owners, posts and likes are created
 * with direct calls, the feed is opened at a location, and a tapped row's details are compared
 * with the post's stored fields. A click is reported on opening, each like tap sends like_post,
 * and views are reported once when the feed is torn down. A guest's like asks for a login, after
 * which the post reloads for that user. Thumbnails lead to a grid and an enlarged pager, the main
 * picture opens a preview activity, and a deep link shows the same details read-only or a
 * connection error.
 */
package com.norvenia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.darsh.multipleimageselect.models.Image;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norvenia.activities.ActDeepLink;
import com.norvenia.activities.ActGallery;
import com.norvenia.activities.ActImagePreview;
import com.norvenia.activities.ActMain;
import com.norvenia.dialogs.LogInDialog;
import com.norvenia.dialogs.SigninWithGoogleFacebookDialog;
import com.norvenia.fragments.Post.FragGalleryAnlargedView;
import com.norvenia.fragments.Post.FragGalleryView;
import com.norvenia.fragments.Post.FragPostDetails;
import com.pixplicity.easyprefs.library.Prefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.com.payrewards.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PostDetailsTest extends PostTestBase {

    static String day(int fromToday) {
        // Adds whole 24-hour spans of milliseconds and formats as dd/MM/yyyy. For example, day(10)
        // adds 864,000,000 ms; a daylight-saving change inside that span can move the result by a
        // day compared with calendar arithmetic.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
    }

    @Test
    public void feedRowOpensDetailsWithOfferThumbnailsTermsAndRefreshesAfterLogin() throws Exception {
        String[] cafe = owner("cafe@shop.example", "Corner Cafe");
        // An offer of type 0 with discount type 1 and value 20, running from today to ten days
        // ahead, with six images besides the featured one.
        String id = postWithImages(cafe, "Coffee for two", 6, "offer_type", "0", "discount_type", "1",
                "offer_value", "20", "offer_start_date", day(0), "offer_expired_date", day(10));
        owner("fan@mail.example", "Fan Page");
        // The fan's account already exists, so a plain login is enough to get its id.
        String fan = call("login", "email_id", "fan@mail.example", "password", com.norvenia.helper.IRoidAppHelper.md5("secret1"))
                .getAsJsonObject("data").get("user_id").getAsString();
        // This direct like is the first like_post request; the page later shows "1 Like" from it
        // and counts it among the requests.
        call("like_post", "user_id", fan, "post_id", id, "like", "true");

        ActMain main = feed(12.97, 77.59);
        click(row(main.findViewById(R.id.rcvNearByPost), 0));
        assertTrue(top(main) instanceof FragPostDetails);
        RecyclerView terms = on(main, R.id.rcvTermNCondition);
        // Three term rows mark that the details have been filled in; the labels are read only
        // after that.
        waitFor(() -> terms.getAdapter().getItemCount() == 3);
        assertEquals(id, lastRequest("post_click_action").get("post_id").getAsString());
        assertEquals("Up to 20% off", text(main, R.id.lblSave));
        // Ten 24-hour spans from now, in the dd MMM, yyyy form; this matches the end date sent by
        // day(10).
        assertEquals("Valid through " + new SimpleDateFormat("dd MMM, yyyy", Locale.US)
                        .format(new Date(System.currentTimeMillis() + 10 * 86400000L)),
                text(main, R.id.lblExpire));
        assertEquals("Coffee for two", text(main, R.id.lblPostDesc));
        assertEquals("1 Like", text(main, R.id.lblLikeCount));
        // six photos and the featured image: five cells, the fifth covering the other three
        RecyclerView thumbs = on(main, R.id.rcvDetailsImages);
        // Seven images in all: four cells hold one each, and the fifth stands for the remaining
        // three, hence "3+".
        assertEquals(5, thumbs.getAdapter().getItemCount());
        assertEquals("3+", rowText(thumbs, 4, R.id.txtMore));

        // a guest's like asks to log in; after logging in the post is reloaded for that user
        click(on(main, R.id.imgPageLike));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please login to like the post", shadowOf(prompt).getMessage().toString());
        // (the sign-in chooser it opens needs Play services; its e-mail login is shown as the chooser does)
        FragPostDetails details = (FragPostDetails) top(main);
        Object termsBefore = terms.getAdapter();
        // Built directly with the details fragment as its target, as the chooser would build it,
        // so the login reaches the same reload path.
        Dialog login = new LogInDialog(main, details, new SigninWithGoogleFacebookDialog(main, details));
        login.show();
        ((EditText) login.findViewById(R.id.txtEmail)).setText("fan@mail.example");
        ((EditText) login.findViewById(R.id.textPassword)).setText("secret1");
        click(login.findViewById(R.id.btnLogin));
        // Exactly one reload of the post and the dialog gone together mark the login as done.
        waitFor(() -> count("get_post_by_id") == 1 && !login.isShowing());
        assertEquals(fan, lastRequest("get_post_by_id").get("user_id").getAsString());
        assertEquals(fan, Prefs.getString("USER_ID", ""));
        // Comparing adapters by identity shows the list was redrawn; the count check after it
        // shows the terms survived.
        waitFor(() -> terms.getAdapter() != termsBefore); // redrawn: the terms stay
        assertEquals(3, terms.getAdapter().getItemCount());
        // the reloaded post knows the like: a tap now takes it back
        click(on(main, R.id.imgPageLike));
        // A count of 2 includes the fan's direct like above; the tap sends like false because the
        // reloaded post already knows that like. A zero count leaves the label empty.
        waitFor(() -> count("like_post") == 2);
        assertEquals("false", lastRequest("like_post").get("like").getAsString());
        assertEquals("", text(main, R.id.lblLikeCount));
        // a reload (as a login makes it) that finds the post gone closes its loader too
        call("delete_post", "user_id", cafe[0], "post_id", id);
        // Calling the reload by hand after the delete; the loader captured right after it must be
        // closed once the second fetch returns.
        details.getPostDetails();
        Dialog loader = ShadowDialog.getLatestDialog();
        waitFor(() -> count("get_post_by_id") == 2 && !loader.isShowing());
    }

    @Test
    public void signedInUserLikesAndUnlikesInDetails() throws Exception {
        String[] cafe = owner("cafe@shop.example", "Corner Cafe");
        String id = post(cafe, "Coffee for two", 12.98, 77.60);
        String[] fan = owner("fan@mail.example", "Fan Page");
        signIn(fan[0]);
        ActMain main = feed(12.97, 77.59);
        click(row(main.findViewById(R.id.rcvNearByPost), 0));
        TextView likes = on(main, R.id.lblLikeCount);
        click(on(main, R.id.imgPageLike));
        // "1 Like" is asserted before the request is waited for, so the label must change at the
        // tap itself.
        assertEquals("1 Like", likes.getText().toString());
        waitFor(() -> count("like_post") == 1);
        assertEquals("true", lastRequest("like_post").get("like").getAsString());
        assertEquals(id, lastRequest("like_post").get("post_id").getAsString());
        // The stored post confirms the server counted the like, not just the label.
        assertEquals("1", stored(id).get("like_count").getAsString());
        click(on(main, R.id.imgPageLike));
        assertEquals("", likes.getText().toString());
        waitFor(() -> count("like_post") == 2);
        assertEquals("false", lastRequest("like_post").get("like").getAsString());
    }

    @Test
    public void ownerSharesOwnPostWithTheShareLink() throws Exception {
        String[] cafe = owner("cafe@shop.example", "Corner Cafe");
        String id = post(cafe, "Coffee for two", 12.98, 77.60);
        // A second owner's post, so the list holds one post the signed-in owner may share and one
        // it may not.
        post(owner("other@shop.example", "Other Shop"), "Not mine", 12.99, 77.60);
        signIn(cafe[0]);
        ActMain main = feed(12.97, 77.59);
        RecyclerView list = main.findViewById(R.id.rcvNearByPost);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Row 1 is the other shop's post, and its share icon is gone.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.imgSharePost).getVisibility());
        click(row(list, 0).findViewById(R.id.imgSharePost));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The share goes through a chooser wrapping ACTION_SEND, whose text ends with a space and
        // the share link carrying the post id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(" https://app.example/share?post_id=" + id));
    }

    @Test
    public void thumbnailsOpenGalleryAndPagerPostImageOpensPreview() throws Exception {
        String[] cafe = owner("cafe@shop.example", "Corner Cafe");
        // A custom offer (type 1) with three images, so the details show four cells: three plus
        // the featured image.
        String id = postWithImages(cafe, "Cakes", 3, "offer_type", "1", "custom_offer", "Cake day",
                "offer_start_date", day(0), "offer_expired_date", day(10));
        ActMain main = feed(12.97, 77.59);
        click(row(main.findViewById(R.id.rcvNearByPost), 0));
        RecyclerView thumbs = on(main, R.id.rcvDetailsImages);
        assertEquals(4, thumbs.getAdapter().getItemCount());
        // Cell 1 opens the grid of the three images; cell 2 of the grid opens the pager at index
        // 2. Two back presses then return to the details.
        click(row(thumbs, 1));
        assertTrue(top(main) instanceof FragGalleryView);
        RecyclerView grid = on(main, R.id.rcvDetailsImages);
        assertEquals(3, grid.getAdapter().getItemCount());
        click(row(grid, 2));
        assertTrue(top(main) instanceof FragGalleryAnlargedView);
        ViewPager pager = on(main, R.id.viewpagerGallery);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        main.onBackPressed();
        main.onBackPressed();
        idle();
        assertTrue(top(main) instanceof FragPostDetails);

        click(on(main, R.id.imgPostItem));
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(ActImagePreview.class.getName(), preview.getComponent().getClassName());
        // The preview gets the post's stored image address under the ImageUrl extra, and shows it
        // as a single page.
        assertEquals(stored(id).get("post_image").getAsString(), preview.getStringExtra("ImageUrl"));
        ActImagePreview shown = Robolectric.buildActivity(ActImagePreview.class, preview).setup().get();
        assertEquals(context.getString(R.string.preview), ((TextView) shown.findViewById(R.id.lblTitle)).getText().toString());
        assertEquals(1, ((ViewPager) shown.findViewById(R.id.viewpager)).getAdapter().getCount());
        click(shown.findViewById(R.id.imgBack));
        assertTrue(shown.isFinishing());

        ArrayList<Image> images = new ArrayList<>();
        // Three local jpeg files fed straight to ActGallery; position 1 must open the pager on its
        // second page.
        for (int i = 0; i < 3; i++) images.add(new Image(-1, "", jpeg("g" + i + ".jpg").getPath(), false));
        Intent open = new Intent(context, ActGallery.class).putParcelableArrayListExtra("ImageArrayList", images).putExtra("position", 1);
        ViewPager gallery = Robolectric.buildActivity(ActGallery.class, open).setup().get().findViewById(R.id.viewpager);
        assertEquals(3, gallery.getAdapter().getCount());
        assertEquals(1, gallery.getCurrentItem());

        // the read-only link: the offer runs through its end; thumbnails open the gallery, then the pager
        ActDeepLink link = Robolectric.buildActivity(ActDeepLink.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/post?post_id=" + id))).setup().get();
        RecyclerView linked = link.findViewById(R.id.rcvDetailsImages);
        // The adapter is attached only after the post arrives, hence the null check before
        // counting the four cells.
        waitFor(() -> linked.getAdapter() != null && linked.getAdapter().getItemCount() == 4);
        assertEquals("Valid through " + new SimpleDateFormat("dd MMM, yyyy", Locale.US)
                        .format(new Date(System.currentTimeMillis() + 10 * 86400000L)),
                ((TextView) link.findViewById(R.id.lblExpire)).getText().toString());
        click(row(linked, 1));
        // The link activity opens the gallery in its own container, not in the main one.
        Fragment opened = link.getSupportFragmentManager().findFragmentById(R.id.fragContainerDeepLink);
        assertTrue(opened instanceof FragGalleryView);
        click(row(opened.getView().findViewById(R.id.rcvDetailsImages), 2));
        assertTrue(link.getSupportFragmentManager().findFragmentById(R.id.fragContainerDeepLink) instanceof FragGalleryAnlargedView);

        // with the connection down the link says so
        server.stop();
        ActDeepLink down = Robolectric.buildActivity(ActDeepLink.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/post?post_id=" + id))).setup().get();
        // With the server stopped, the wait is for the snackbar view to exist, and its text must
        // be the error_msg resource.
        waitFor(() -> down.findViewById(R.id.snackbar_text) != null);
        assertEquals(context.getString(R.string.error_msg), ((TextView) down.findViewById(R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void feedCountsClicksAndViews() throws Exception {
        String[] cafe = owner("cafe@shop.example", "Corner Cafe");
        String near = post(cafe, "Coffee for two", 12.98, 77.60);
        // The two posts lie 0.01 and 0.02 degrees of latitude from the feed's point, and the click
        // and view checks below expect them in that order.
        String far = post(cafe, "Cake", 12.99, 77.60);
        ActMain main = feed(12.97, 77.59);
        RecyclerView list = main.findViewById(R.id.rcvNearByPost);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        click(row(list, 0));
        waitFor(() -> count("post_click_action") == 1);
        assertEquals(near, lastRequest("post_click_action").get("post_id").getAsString());
        // Tearing the activity down is what sends the views; one request names both posts.
        mainController.pause().stop().destroy(); // the views are reported once
        waitFor(() -> count("post_view_action") == 1);
        // A pause after the first report gives any duplicate time to arrive before the count is
        // checked again.
        Thread.sleep(300);
        assertEquals(1, count("post_view_action"));
        // Post ids are joined by commas in list order: the nearer first.
        assertEquals(near + "," + far, lastRequest("post_view_action").get("post_id").getAsString());
        JsonArray insight = call("insight_data", "user_id", cafe[0], "page_id", cafe[1]).getAsJsonArray("data");
        // The insight entries are read with cake first and coffee second. Each post was viewed
        // once, and only coffee was clicked.
        JsonObject cake = insight.get(0).getAsJsonObject(), coffee = insight.get(1).getAsJsonObject();
        assertEquals("1", coffee.get("total clicks").getAsString());
        assertEquals("1", coffee.get("total views").getAsString());
        assertEquals("0", cake.get("total clicks").getAsString());
        assertEquals("1", cake.get("total views").getAsString());
    }
}
