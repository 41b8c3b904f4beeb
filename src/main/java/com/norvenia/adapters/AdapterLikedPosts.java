/*
 * Shows the user's liked posts as a RecyclerView list of cards and handles the actions on each
 * card. addAll swaps in the post list, and onBindViewHolder fills each card: page name and logo, a
 * description with a continue-reading hint, offer text with a validity label from setExpiredDate,
 * the like state and count, and share and edit buttons shown only to the post's owner. Taps go to
 * likePost, which updates the row locally and sends a like request. Other taps swap page-details
 * or edit fragments into fragContainerSettings, open an image preview, open a share chooser, or
 * show an edit/delete menu. The edit and delete paths go through the EditPostDialog and
 * DeletePostDialog confirmations and then web service calls; a successful delete removes the post
 * from the list and refreshes the adapter.
 */
package com.norvenia.adapters;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.com.payrewards.R;

import com.norvenia.Webapi.WebAPIClient;
import com.norvenia.activities.ActImagePreview;
import com.norvenia.custominterface.OnRecyclerViewItemClickInterface;
import com.norvenia.fragments.Page.FragPageDetails;
import com.norvenia.fragments.Post.FragEditPost;
import com.norvenia.fragments.Post.FragLikedPost;
import com.norvenia.framework.deletepost.DeletePostRequest;
import com.norvenia.framework.deletepost.DeletePostResponse;
import com.norvenia.framework.editpostfromdraft.EditDraftPostRequest;
import com.norvenia.framework.editpostfromdraft.EditDraftPostResponse;
import com.norvenia.framework.page.getpages.GetPagesData;
import com.norvenia.framework.post.GetPostsData;
import com.norvenia.framework.post.like.LikeRequest;
import com.norvenia.helper.EmojiHandler;
import com.norvenia.helper.IRoidAppHelper;
import com.norvenia.utils.Experiments;
import com.norvenia.utils.HttpUtil;
import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.grantland.widget.AutofitTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Binds GetPostsData items to cell_common_post cards. It needs the host FragmentActivity for
 * resources, dialogs and fragment transactions, and FragLikedPost for the current user id and as
 * the target handed to the fragments it opens.
 */
public class AdapterLikedPosts extends RecyclerView.Adapter<AdapterLikedPosts.MyHolder> {

    /**
     * Rows shown, in order. addAll stores the caller's list reference, not a copy, so the delete
     * callback's remove also changes the caller's list.
     */
    private List<GetPostsData> arrPublishedData = new ArrayList<>();
    /**
     * Row-tap listener. It stays null until onItemClickListener is called, and row taps do nothing
     * while it is null.
     */
    private OnRecyclerViewItemClickInterface onRecyclerViewItemClickInterface;
    /**
     * Host activity: it supplies resources and drawables, the support FragmentManager for the page
     * and edit screens, and the parent for the dialogs.
     */
    private FragmentActivity context;
    /**
     * Gives the current user's id for the owner check, and is passed on to the page-details and
     * edit fragments.
     */
    private FragLikedPost fragLikedPost;
    /**
     * Page list handed unchanged to FragEditPost when a post is opened for editing.
     */
    private List<GetPagesData> arrGetPages = new ArrayList<>();
    /**
     * Comma-terminated post ids, with one id appended per bind: binding post 12 and then post 15
     * gives "12,15,". Nothing here clears it, so a row that scrolls back into view is appended
     * again.
     */
    String ids = "";

    public AdapterLikedPosts(FragmentActivity context, FragLikedPost fragLikedPost, List<GetPagesData> arrGetPages) {
        this.context = context;
        this.fragLikedPost = fragLikedPost;
        this.arrGetPages = arrGetPages;
    }

    /**
     * Replaces the whole data set and redraws every row; an empty list shows no rows.
     */
    public void addAll(List<GetPostsData> arrGetData) {
        this.arrPublishedData = arrGetData;
        notifyDataSetChanged();
    }

    /**
     * viewType is ignored, so every row inflates cell_common_post. The view is not attached to the
     * parent here because RecyclerView attaches it itself.
     */
    @Override
    public AdapterLikedPosts.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_common_post, parent, false);
        AdapterLikedPosts.MyHolder holder = new AdapterLikedPosts.MyHolder(view);
        return holder;
    }

    /**
     * Caches the card's child views so binding does not search the view tree each time. lblSave
     * and lblExpire are AutofitTextViews so long offer text can shrink.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        AutofitTextView lblSave, lblExpire;
        TextView lblPostDesc, lblPostTime, lblPageName, lblLikeCount, lblPageLogo, lblContinueReading;
        ImageView imgPostItem, imgPageLogo, imgSharePost, imgLikePost, imgEditDeletePost;
        LinearLayout lytPageLogo, lytOffer;
        View loDesc;


        public MyHolder(View itemView) {
            super(itemView);
            lblSave = itemView.findViewById(R.id.lblSave);
            lblExpire = itemView.findViewById(R.id.lblExpire);
            lblPostDesc = itemView.findViewById(R.id.lblPostDesc);
            lblPostTime = itemView.findViewById(R.id.lblPostTime);
            lblPageName = itemView.findViewById(R.id.lblPageName);
            imgPostItem = itemView.findViewById(R.id.imgPostItem);
            imgPageLogo = itemView.findViewById(R.id.imgPageLogo);
            lytPageLogo = itemView.findViewById(R.id.lytPageLogo);
            lytOffer = itemView.findViewById(R.id.lytOffer);
            imgSharePost = itemView.findViewById(R.id.imgSharePost);
            lblLikeCount = itemView.findViewById(R.id.lblLikeCount);
            imgLikePost = itemView.findViewById(R.id.imgLikePost);
            imgEditDeletePost = itemView.findViewById(R.id.imgEditDeletePost);
            lblPageLogo = itemView.findViewById(R.id.lblPageLogo);
            lblContinueReading = itemView.findViewById(R.id.lblContinueReading);
            loDesc = itemView.findViewById(R.id.loDesc);
        }
    }

    /**
     * Picks one validity label for an offer from its start and expiry strings, both in dd/MM/yyyy.
     * Branches are tried in order and the first match wins. Some checks compare the raw strings
     * with today's or tomorrow's formatted text, so they match only exactly zero-padded input.
     * Others compare parsed midnight times in milliseconds.
     */
    private void setExpiredDate(String offerStartDate, String offerExpiredDate, MyHolder holder) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // 86,400,000 ms, used to step one or two days from today's midnight.
        int MILLIS_IN_DAY = 1000 * 60 * 60 * 24;
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the hour, minute, second and millisecond fields, so "date" is today's
        // local midnight. Parsed dates also land on midnight. Without this, the equality checks
        // below would almost never match.
        calendar.clear();
        calendar.set(Calendar.YEAR, calendar1.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, calendar1.get(Calendar.MONTH));
        calendar.set(Calendar.DATE, calendar1.get(Calendar.DAY_OF_MONTH));
        Date date = calendar.getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        // Today formatted the same way as the input, for the string equality checks.
        String currentDate = df.format(date.getTime());
        try {
            // An unparsable date throws ParseException, which skips every branch, so lblExpire
            // keeps whatever text it already had.
            Date dateSelectedTo = dateFormat.parse(offerExpiredDate);
            Date dateSelectedFrom = dateFormat.parse(offerStartDate);
            // Tomorrow as a dd/MM/yyyy string: today's midnight plus one day.
            String nextDate = dateFormat.format(date.getTime() + (MILLIS_IN_DAY));
            // Start and expiry are both today. Example: today is day T and both strings are T's
            // text, so the label is "Valid today only".
            if (currentDate.equals(offerStartDate) && currentDate.equals(offerExpiredDate)) {
                holder.lblExpire.setText("Valid today only");
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));

            } else if (date.after(dateSelectedFrom) && date.equals(dateSelectedTo)) {
                holder.lblExpire.setText("Expiring today");
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));
            } else if (nextDate.equals(offerStartDate) && nextDate.equals(offerExpiredDate)) {
                holder.lblExpire.setText("Valid tomorrow only");
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));
            } else if (date.getTime() >= dateSelectedFrom.getTime() && date.getTime() == (dateSelectedTo.getTime() - (MILLIS_IN_DAY))) {
                holder.lblExpire.setText("Expiring tomorrow");
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));
            } else if (date.getTime() == (dateSelectedFrom.getTime() - (MILLIS_IN_DAY * 2)) && dateSelectedFrom.getTime() < dateSelectedTo.getTime()) {
                holder.lblExpire.setText("Valid From " + IRoidAppHelper.getFormettedDate(context, offerStartDate, "dd/MM/yyyy", "dd MMM, yyyy"));
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));
            } else if (date.getTime() >= dateSelectedFrom.getTime() && date.getTime() == (dateSelectedTo.getTime() - (MILLIS_IN_DAY * 2))) {
                holder.lblExpire.setText("Valid through " + IRoidAppHelper.getFormettedDate(context, offerExpiredDate, "dd/MM/yyyy", "dd MMM, yyyy"));
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));

            } else if (date.getTime() == (dateSelectedFrom.getTime() - (MILLIS_IN_DAY * 2)) && offerStartDate.equals(offerExpiredDate)) {
                holder.lblExpire.setText("Valid only on " + IRoidAppHelper.getFormettedDate(context, offerStartDate, "dd/MM/yyyy", "dd MMM, yyyy"));

            } else if (date.getTime() == (dateSelectedFrom.getTime() - (MILLIS_IN_DAY * 2))) {
                holder.lblExpire.setText("Valid From " + IRoidAppHelper.getFormettedDate(context, offerStartDate, "dd/MM/yyyy", "dd MMM, yyyy"));
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));

            } else if (offerStartDate.equals(nextDate)) {
                holder.lblExpire.setText("Valid from tomorrow ");
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));

            } else if (date.getTime() > dateSelectedTo.getTime()) {
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.trans_black));
                holder.lblExpire.setText("Offer expired ");

            } else {
                holder.lblExpire.setText("Valid through " + IRoidAppHelper.getFormettedDate(context, offerExpiredDate, "dd/MM/yyyy", "dd MMM, yyyy"));
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }


    }

    /**
     * Returns the ids accumulated so far in their comma-terminated form; callers must split or
     * trim it themselves.
     */
    public String getPostViewArray() {
        return this.ids;
    }

    /**
     * Fills one card from the post at position and wires its click handlers. The listeners capture
     * this position, so when tapped they act on whatever item sits at that index in
     * arrPublishedData.
     */
    @Override
    public void onBindViewHolder(AdapterLikedPosts.MyHolder holder, final int position) {
        // Records the post as shown each time the row is bound.
        ids += arrPublishedData.get(position).getPostId() + ",";
        holder.lblPageName.setText(EmojiHandler.decodeJava(arrPublishedData.get(position).getPageTitle()));
        // The description block is hidden when the text is empty; getPostDescription must not be
        // null here.
        if (!arrPublishedData.get(position).getPostDescription().isEmpty()){
            holder.loDesc.setVisibility(View.VISIBLE);
            holder.lblPostDesc.setText(arrPublishedData.get(position).getPostDescription());
        } else {
            holder.loDesc.setVisibility(View.GONE);
        }

        // Line count is known only after the TextView has been laid out, so the check is posted to
        // run after layout.
        holder.lblPostDesc.post(new Runnable() {
            @Override
            public void run() {
                // Past the maximum number of lines we want to display.
                if (holder.lblPostDesc.getLineCount() > 2) {
                    holder.lblContinueReading.setVisibility(View.VISIBLE);
                } else {
                    holder.lblContinueReading.setVisibility(View.GONE);
                }
            }
        });

        // An empty offer type means no offer: the offer strip is hidden and lblSave and lblExpire
        // are not touched.
        if(arrPublishedData.get(position).getOfferType().equals("")){
            holder.lytOffer.setVisibility(View.GONE);
        } else {
            holder.lytOffer.setVisibility(View.VISIBLE);
            // Type "0" is a discount. Discount type "0" gives a rupee amount, e.g. value 200 reads
            // "Save up to ₹200", and "1" gives a percentage, e.g. "Up to 20% off". Other discount
            // types leave lblSave unchanged.
            if (arrPublishedData.get(position).getOfferType().equals("0")) {
                if (arrPublishedData.get(position).getDiscountType().equals("0")) {
                    holder.lblSave.setText("Save up to ₹" + arrPublishedData.get(position).getOfferValue());
                } else if (arrPublishedData.get(position).getDiscountType().equals("1")) {
                    holder.lblSave.setText("Up to " + arrPublishedData.get(position).getOfferValue() + "% off");
                }
            } else if (arrPublishedData.get(position).getOfferType().equals("1")) {
                // Type "1" shows the custom offer text directly; any other non-empty type sets no
                // save text.
                holder.lblSave.setText("" + arrPublishedData.get(position).getCustomOffer());
            }

            // The validity label is computed only when both dates are present. Otherwise lblExpire
            // is cleared.
            if (arrPublishedData.get(position).getOfferStartDate() != null && !arrPublishedData.get(position).getOfferStartDate().equals("") && arrPublishedData.get(position).getOfferExpiredDate() != null && !arrPublishedData.get(position).getOfferExpiredDate().equals("")) {
                setExpiredDate(arrPublishedData.get(position).getOfferStartDate(), arrPublishedData.get(position).getOfferExpiredDate(), holder);
            } else {
                holder.lblExpire.setText("");
            }
        }

        // Picasso loads the image asynchronously into the view; a null or empty URL hides the
        // image area.
        if (arrPublishedData.get(position).getPostImage() != null && !arrPublishedData.get(position).getPostImage().isEmpty()) {
            holder.imgPostItem.setVisibility(View.VISIBLE);
            Picasso.with(context).load(arrPublishedData.get(position).getPostImage()).into(holder.imgPostItem);
        } else {
            holder.imgPostItem.setVisibility(View.GONE);
        }

        // With a logo URL the logo image is shown; without one, a letter badge is shown instead.
        if (arrPublishedData.get(position).getPageLogo() != null && !arrPublishedData.get(position).getPageLogo().isEmpty()) {
            Picasso.with(context).load(arrPublishedData.get(position).getPageLogo()).into(holder.imgPageLogo);
            holder.lblPageLogo.setVisibility(View.GONE);
            holder.imgPageLogo.setVisibility(View.VISIBLE);
        } else {
            holder.lblPageLogo.setVisibility(View.VISIBLE);
            try {
                // Badge text is the first letter of the page title, uppercased. An empty or null
                // title throws, and the badge falls back to blank text.
                holder.lblPageLogo.setText("" + arrPublishedData.get(position).getPageTitle().toUpperCase().charAt(0));
            } catch (Exception e) {
                holder.lblPageLogo.setText("");
            }

            // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
            // for other text.
            if (arrPublishedData.get(position).getLogoColor() != null && !arrPublishedData.get(position).getLogoColor().isEmpty()) {
                holder.lblPageLogo.setBackgroundColor(Color.parseColor(arrPublishedData.get(position).getLogoColor()));
            }
            holder.imgPageLogo.setVisibility(View.GONE);
        }

        // Relative time from the update timestamp; when the timestamp is missing, lblPostTime is
        // left as it was.
        if (arrPublishedData.get(position).getUpdatedAt() != null && !arrPublishedData.get(position).getUpdatedAt().isEmpty()) {
            holder.lblPostTime.setText(IRoidAppHelper.getTimeDifferenceEnglish(arrPublishedData.get(position).getUpdatedAt()));
        }

        holder.imgSharePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePost(position);
            }
        });

        holder.imgEditDeletePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                editAndDeletePostDialog(position);
            }
        });

        // Row taps report the bound position to the registered listener, if there is one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onRecyclerViewItemClickInterface != null) {
                    onRecyclerViewItemClickInterface.onRecyclerViewItemClick(position);
                }
            }
        });

        // Tapping the logo opens a full preview of the logo URL together with the page title.
        holder.imgPageLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToActImagePreview(arrPublishedData.get(position).getPageLogo(), arrPublishedData.get(position).getPageTitle());
            }
        });

        // Tapping the logo area opens the page details for that post's page.
        holder.lytPageLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToFragPageDetails(position);
            }
        });

        // Turns on AutofitTextView's shrink-to-fit so long offer and validity text is scaled down
        // to fit.
        holder.lblSave.setSizeToFit();
        holder.lblExpire.setSizeToFit();

        // Share and edit/delete controls appear only on the current user's own posts, found by
        // comparing user id strings with FragLikedPost. Share also needs the ENABLE_APP_SHARING
        // experiment turned on.
        String postUserId = arrPublishedData.get(position).getUserId();
        if (postUserId.equals(fragLikedPost.getUserId())) {
            holder.imgSharePost.setVisibility(Experiments.ENABLE_APP_SHARING.getBooleanVal() ? View.VISIBLE : View.GONE);
            holder.imgEditDeletePost.setVisibility(View.VISIBLE);
        } else {
            holder.imgSharePost.setVisibility(View.GONE);
            holder.imgEditDeletePost.setVisibility(View.GONE);
        }

        // The liked state picks the filled or the outline heart.
        if (arrPublishedData.get(position).getLiked()) {
            holder.imgLikePost.setImageDrawable(context.getDrawable(R.drawable.ic_like_filled));
        } else {
            holder.imgLikePost.setImageDrawable(context.getDrawable(R.drawable.ic_like));
        }

        // The count is a string: "0" shows nothing, "1" reads "1 Like", and anything else reads "N
        // Likes".
        if (arrPublishedData.get(position).getLike_count().equalsIgnoreCase("0")) {
            holder.lblLikeCount.setText("");
        } else if (arrPublishedData.get(position).getLike_count().equalsIgnoreCase("1")) {
            holder.lblLikeCount.setText(arrPublishedData.get(position).getLike_count() + " Like");
        } else {
            holder.lblLikeCount.setText(arrPublishedData.get(position).getLike_count() + " Likes");
        }

        // Passes this holder's views so likePost can update the row directly without a rebind.
        holder.imgLikePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                likePost(position, holder.imgLikePost, holder.lblLikeCount);
            }
        });
    }

    /**
     * Toggles the like and updates the model and views at once, before the request is sent. It
     * then reports the new state through HttpUtil.like with the stored USER_ID. No server result
     * is read here, so the local state stands whatever the request does. Example: a liked post
     * with count "5" becomes unliked with "4", shown as "4 Likes".
     */
    private void likePost(int pos, ImageView imgLikePost, TextView lblLikeCount) {
        final Boolean liked = arrPublishedData.get(pos).getLiked();
        if (liked) {
            arrPublishedData.get(pos).setLiked(false);
            imgLikePost.setImageDrawable(context.getDrawable(R.drawable.ic_like));
            try {
                // Unliking subtracts one; a count of "1" becomes 0 and clears the label.
                int count = Integer.parseInt(arrPublishedData.get(pos).getLike_count()) - 1;
                if (count == 0) {
                    arrPublishedData.get(pos).setLike_count("0");
                    lblLikeCount.setText("");
                } else if (count == 1) {
                    arrPublishedData.get(pos).setLike_count("1");
                    lblLikeCount.setText(count + " Like");
                } else{
                    arrPublishedData.get(pos).setLike_count(String.valueOf(count));
                    lblLikeCount.setText(count + " Likes");
                }
            } catch (Exception e) {
                // A count that is not a number, such as null or empty text, is reset to "1" and
                // shown as "1 Like".
                arrPublishedData.get(pos).setLike_count(String.valueOf(1));
                lblLikeCount.setText(arrPublishedData.get(pos).getLike_count() + " Like");
            }

            // Request body: the post id, the user id from Prefs (an empty string when unset), and
            // the new state as the string "false".
            LikeRequest likeRequest = new LikeRequest();
            likeRequest.setPostId(arrPublishedData.get(pos).getPostId());
            likeRequest.setUserId(Prefs.getString("USER_ID", ""));
            likeRequest.setLike("false");
            HttpUtil.like(context, likeRequest);
        } else {
            arrPublishedData.get(pos).setLiked(true);
            imgLikePost.setImageDrawable(context.getDrawable(R.drawable.ic_like_filled));
            try {
                // Liking adds one; a count of "0" becomes 1 and reads "1 Like".
                int count = Integer.parseInt(arrPublishedData.get(pos).getLike_count()) + 1;
                if (count == 0) {
                    arrPublishedData.get(pos).setLike_count("0");
                    lblLikeCount.setText("");
                } else if (count == 1) {
                    arrPublishedData.get(pos).setLike_count("1");
                    lblLikeCount.setText(count + " Like");
                } else if (count > 1) {
                    arrPublishedData.get(pos).setLike_count(String.valueOf(count));
                    lblLikeCount.setText(count + " Likes");
                }
            } catch (Exception e) {
                arrPublishedData.get(pos).setLike_count(String.valueOf(1));
                lblLikeCount.setText(arrPublishedData.get(pos).getLike_count() + " Like");

            }
            // Same request as the unlike path, with like set to "true".
            LikeRequest likeRequest = new LikeRequest();
            likeRequest.setPostId(arrPublishedData.get(pos).getPostId());
            likeRequest.setUserId(Prefs.getString("USER_ID", ""));
            likeRequest.setLike("true");
            HttpUtil.like(context, likeRequest);
        }
    }

    /**
     * Opens page details for the post's page in fragContainerSettings and passes fragLikedPost to
     * it. The transaction goes on the back stack, so Back returns to this list; the host activity
     * must contain that container id.
     */
    private void goToFragPageDetails(int position) {
        FragPageDetails frag = new FragPageDetails();
        frag.setPageId(arrPublishedData.get(position).getPageId(), fragLikedPost);
        FragmentTransaction fragmentTransaction = context.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainerSettings, frag, FragPageDetails.class.getName());
        fragmentTransaction.addToBackStack(FragPageDetails.class.getName());
        fragmentTransaction.commit();
    }

    /**
     * ActImagePreview reads these extras under these keys; the page title travels under "PageUrl".
     */
    private void goToActImagePreview(String imageURl, String pageTitle) {
        Intent intent = new Intent(context, ActImagePreview.class);
        intent.putExtra("ImageUrl", imageURl);
        intent.putExtra("PageUrl", pageTitle);
        context.startActivity(intent);
    }

    /**
     * Registers the row-tap listener; passing null turns row taps off.
     */
    public void onItemClickListener(OnRecyclerViewItemClickInterface onRecyclerViewItemClickInterface) {
        this.onRecyclerViewItemClickInterface = onRecyclerViewItemClickInterface;
    }

    @Override
    public int getItemCount() {
        return arrPublishedData.size();
    }

    /**
     * Builds a plain-text share message ending in the share base URL from Experiments plus
     * "post_id=" and the post id, then lets the user pick a target app.
     */
    private void sharePost(int pos) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "A post on PayRwd has been shared with you. For more details, checkout: "+Experiments.APP_SHARE_BASE_URL.getStringVal()+"post_id=" + arrPublishedData.get(pos).getPostId());
        shareIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(shareIntent, "Share via..."));
    }

    /**
     * Shows a two-item menu. The which index follows the add order, so 0 is edit and 1 is delete;
     * reordering the adds changes which action each item runs.
     */
    private void editAndDeletePostDialog(final int pos) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.select_dialog_item);
        arrayAdapter.add(context.getString(R.string.edit_post));
        arrayAdapter.add(context.getString(R.string.delete));

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {

                    // Per the dialog text, edit flag "1" means an edited version waits in Drafts
                    // and "2" means one waits in Pending Posts, so the user is asked first. Any
                    // other flag opens the editor on this post directly.
                    if (arrPublishedData.get(pos).getEditFlag().equals("1")) {
                        gotoDraftEditPostDailog(arrPublishedData.get(pos).getPostId(), "1");
                    } else if (arrPublishedData.get(pos).getEditFlag().equals("2")) {
                        gotoDraftEditPostDailog(arrPublishedData.get(pos).getPostId(), "2");
                    } else {
                        goToFragCreateEditPost(arrPublishedData.get(pos));
                    }
                } else if (which == 1) {
                    goToDeletePostDialog(arrPublishedData.get(pos));
                }
            }
        });
        builderSingle.show();
    }

    /**
     * Shows the confirmation dialog at full width. setLayout comes after show() so it applies to
     * the window that show() created.
     */
    private void gotoDraftEditPostDailog(String postId, String editFlag) {
        EditPostDialog editPostDialog = new EditPostDialog(context, postId, editFlag);
        editPostDialog.show();
        editPostDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Asks whether to edit the existing edited version of a published post. Yes starts
     * callEditPostFromDraftService for postId and then closes; No only closes.
     */
    public class EditPostDialog extends Dialog implements View.OnClickListener {


        public Activity activity;
        private TextView lblYes, lblNo, lblMsg;
        private String editFlag, postId;

        public EditPostDialog(Activity activity, String postId, String editFlag) {
            super(activity);
            this.activity = activity;
            this.postId = postId;
            this.editFlag = editFlag;

        }

        /**
         * Removes the title bar before setting the content, because requestWindowFeature must be
         * called before setContentView.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_edit_post_from_draft);
            findViews();
        }

        private void findViews() {
            lblYes = findViewById(R.id.lblYes);
            lblNo = findViewById(R.id.lblNo);
            lblMsg = findViewById(R.id.lblMsg);

            // The message names where the edited version is kept; any other flag leaves the
            // layout's default message.
            if (editFlag.equals("1")) {
                lblMsg.setText("We found an edited version of this post in to your Drafts post folder. We will open that version for you as you can't keep more than one edited version of a published post. Do you want to edit this post?");
            } else if (editFlag.equals("2")) {
                lblMsg.setText("We found an edited version of this post in to your Pending Posts folder. We will open that version for you as you can't keep more than one edited version of a published post. Do you want to edit this post?");
            }

            lblNo.setOnClickListener(this);
            lblYes.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            if (view == lblNo) {
                dismiss();

            } else if (view == lblYes) {
                callEditPostFromDraftService(postId);
                dismiss();
            }

        }
    }


    /**
     * Asks the server for the edited version of postId and opens it in the editor on success. Flag
     * "false" shows the server's message, and any other flag or an empty body shows the generic
     * error. A network failure shows nothing and leaves the screen unchanged.
     */
    private void callEditPostFromDraftService(final String postId) {

        EditDraftPostRequest editDraftPostRequest = new EditDraftPostRequest();
        editDraftPostRequest.setPostId(postId);

        WebAPIClient.getInstance(context).editFromDraft(editDraftPostRequest, new Callback<EditDraftPostResponse>() {
            @Override
            public void onResponse(Call<EditDraftPostResponse> call, Response<EditDraftPostResponse> response) {
                EditDraftPostResponse editDraftPostResponse = response.body();
                if (editDraftPostResponse != null) {
                    if (editDraftPostResponse.getFlag().equals("true")) {
                        List<GetPostsData> arrgetata = editDraftPostResponse.getData();

                        GetPostsData getPostsData = null;

                        // The loop leaves getPostsData set to the last item in the returned list,
                        // so that item is the one opened.
                        for (int i = 0; i < arrgetata.size(); i++) {
                            getPostsData = arrgetata.get(i);

                        }
                        goToFragCreateEditPost(getPostsData);
                    } else if (editDraftPostResponse.getFlag().equals("false")) {
                        IRoidAppHelper.showSnackBar(context, editDraftPostResponse.getMsg());
                    } else {
                        IRoidAppHelper.showSnackBar(context, context.getString(R.string.error_msg));
                    }
                } else {
                    IRoidAppHelper.showSnackBar(context, context.getString(R.string.error_msg));
                }
            }

            @Override
            public void onFailure(Call<EditDraftPostResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Shows the delete confirmation at full width and keeps the post object for the later removal.
     */
    private void goToDeletePostDialog(final GetPostsData getPostsData) {

        DeletePostDialog deletePostDialog = new DeletePostDialog(context, getPostsData);
        deletePostDialog.show();
        deletePostDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Confirms deletion. Yes closes the dialog and then calls callDeletePostService; No only
     * closes.
     */
    public class DeletePostDialog extends Dialog implements View.OnClickListener {


        public Activity activity;
        private TextView lblYes, lblNo;
        private GetPostsData getPostsData;

        public DeletePostDialog(Activity activity, GetPostsData getPostsData) {
            super(activity);
            this.activity = activity;
            this.getPostsData = getPostsData;

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dailog_delete_post);
            findViews();
        }

        private void findViews() {
            lblYes = findViewById(R.id.lblYes);
            lblNo = findViewById(R.id.lblNo);

            lblNo.setOnClickListener(this);
            lblYes.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            if (view == lblNo) {
                dismiss();

            } else if (view == lblYes) {
                dismiss();
                callDeletePostService(getPostsData);
            }

        }
    }

    /**
     * Deletes the post on the server with delete type "2" and the stored USER_ID. On flag "true"
     * it shows the server's message, removes that post object from arrPublishedData and rebinds
     * every row, which also refreshes the positions captured by the click listeners. Flag "false"
     * shows the server's message; other replies show the generic error.
     */
    private void callDeletePostService(final GetPostsData getPostsData) {
        DeletePostRequest deletePostRequest = new DeletePostRequest();
        deletePostRequest.setUserId(Prefs.getString("USER_ID", ""));
        deletePostRequest.setPostId(getPostsData.getPostId());
        deletePostRequest.setDeleteType("2");

        WebAPIClient.getInstance(context).deletePost(deletePostRequest, new Callback<DeletePostResponse>() {
            @Override
            public void onResponse(Call<DeletePostResponse> call, Response<DeletePostResponse> response) {
                DeletePostResponse deletePostResponse = response.body();
                if (deletePostResponse != null) {
                    if (deletePostResponse.getFlag().equals("true")) {
                        IRoidAppHelper.showSnackBar(context, deletePostResponse.getMsg());
                        arrPublishedData.remove(getPostsData);
                        notifyDataSetChanged();
                    } else if (deletePostResponse.getFlag().equals("false")) {
                        IRoidAppHelper.showSnackBar(context, deletePostResponse.getMsg());
                    } else {
                        IRoidAppHelper.showSnackBar(context, context.getString(R.string.error_msg));
                    }
                } else {
                    IRoidAppHelper.showSnackBar(context, context.getString(R.string.error_msg));
                }
            }

            @Override
            public void onFailure(Call<DeletePostResponse> call, Throwable t) {

            }
        });


    }

    /**
     * Opens FragEditPost for the given post with fragLikedPost and the page list. It replaces
     * fragContainerSettings and goes on the back stack, the same way goToFragPageDetails does.
     */
    private void goToFragCreateEditPost(GetPostsData getPostsData) {
        FragEditPost frag = new FragEditPost();
        frag.setData(getPostsData, fragLikedPost, arrGetPages);

        FragmentTransaction fragmentTransaction = context.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
                R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainerSettings, frag, FragEditPost.class.getName());
        fragmentTransaction.addToBackStack(FragEditPost.class.getName());
        fragmentTransaction.commit();
    }


}
