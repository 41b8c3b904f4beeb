/*
 * Turns a list of post records into offer cards in a RecyclerView. Each card shows the page name
 * or logo, the description, the image, the offer text, a validity label worked out from the start
 * and expiry dates, and the like state and count. addAll supplies the data: it replaces the list
 * and redraws. Every bind also appends the post id to a comma-separated string that
 * getPostViewArray returns. Only the post's owner sees the share and edit/delete controls. Editing
 * either opens FragEditPost at once or, for edit flag "1" or "2", asks for confirmation and loads
 * the server's edited version first. Deleting asks for confirmation, calls the server and drops
 * the item on success. Likes change the local record and views first, then send the new state
 * through HttpUtil.like.
 */
package com.norvenia.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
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
import com.norvenia.activities.ActMain;
import com.norvenia.activities.ActSetting;
import com.norvenia.checkmobi.CkApplication;
import com.norvenia.custominterface.OnRecyclerViewItemClickInterface;
import com.norvenia.dialogs.SigninWithGoogleFacebookDialog;
import com.norvenia.fragments.Page.FragCurrentOffer;
import com.norvenia.fragments.Post.FragEditPost;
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
 * Works on the hosting FragmentActivity, which must be ActMain or ActSetting: onCreateViewHolder
 * casts to one of the two, and goToFragCreateEditPost picks its fragment container by that type.
 */
public class AdapterCurrentOffer extends RecyclerView.Adapter<AdapterCurrentOffer.MyHolder> {

    /**
     * Optional row-tap listener set through onItemClickListener. While it is null, tapping a row
     * does nothing.
     */
    private OnRecyclerViewItemClickInterface onRecyclerViewItemClickInterface;
    /**
     * Posts being shown. It starts empty, so getItemCount is 0 until addAll installs the caller's
     * list object. Likes and deletes then change that same list.
     */
    private List<GetPostsData> arrGetData = new ArrayList<>();
    /**
     * Page list kept only to pass on to FragEditPost.setData when a post is opened for editing.
     */
    private List<GetPagesData> arrGetPages = new ArrayList<>();
    /**
     * Host activity used for image loading, drawables, dialogs, starting activities and the
     * support fragment manager.
     */
    private FragmentActivity context;
    /**
     * Post ids from every bind so far, each followed by a comma. Binding posts 7 then 9 gives
     * "7,9,". A position that is bound again, for example after scrolling back, is appended a
     * second time.
     */
    String ids = "";
    private CkApplication ckApplication;
    /**
     * Passed to the sign-in dialog and to FragEditPost so they can report back to the offer list.
     */
    private FragCurrentOffer fragCurrentOffer;
    /**
     * Exactly one of actMain and actSetting is set, in onCreateViewHolder, depending on the host's
     * type.
     */
    private ActMain actMain;
    private ActSetting actSetting;

    /**
     * The post list stays empty here; addAll must be called before any rows appear.
     */
    public AdapterCurrentOffer(FragmentActivity context, FragCurrentOffer fragCurrentOffer,
                               List<GetPagesData> arrGetPages) {
        this.fragCurrentOffer = fragCurrentOffer;
        this.context = context;
        this.arrGetPages = arrGetPages;
    }

    /**
     * Holds the views of one cell_current_offer row, looked up once so that later binds reuse
     * them.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        AutofitTextView lblSave, lblExpire;
        TextView lblPostDesc, lblPostTime, lblPageName, lblPageLogo, lblLikeCount, lblContinueReading;
        View loDesc;
        ImageView imgPost, imgPageLogo, imgSharePost, imgEditDeletePost, imgLikePost;
        LinearLayout lytPageLogo, lytOffer;

        public MyHolder(View itemView) {
            super(itemView);

            lblSave = (AutofitTextView) itemView.findViewById(R.id.lblSave);
            lblExpire = (AutofitTextView) itemView.findViewById(R.id.lblExpire);
            lblPostDesc = (TextView) itemView.findViewById(R.id.lblPostDesc);
            lblPostTime = (TextView) itemView.findViewById(R.id.lblPostTime);
            lblPageName = (TextView) itemView.findViewById(R.id.lblPageName);
            imgPost = (ImageView) itemView.findViewById(R.id.imgPost);
            imgPageLogo = (ImageView) itemView.findViewById(R.id.imgPageLogo);
            lytPageLogo = (LinearLayout) itemView.findViewById(R.id.lytPageLogo);
            imgSharePost = (ImageView) itemView.findViewById(R.id.imgSharePost);
            imgEditDeletePost = (ImageView) itemView.findViewById(R.id.imgEditDeletePost);
            lytOffer = (LinearLayout) itemView.findViewById(R.id.lytOffer);
            lblPageLogo = (TextView) itemView.findViewById(R.id.lblPageLogo);
            lblLikeCount = (TextView) itemView.findViewById(R.id.lblLikeCount);
            imgLikePost = (ImageView) itemView.findViewById(R.id.imgLikePost);
            lblContinueReading = (TextView) itemView.findViewById(R.id.lblContinueReading);
            loDesc = itemView.findViewById(R.id.loDesc);

        }
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself. The parent is
        // still passed so the layout params are resolved.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_current_offer, parent, false);
        MyHolder holder = new MyHolder(view);
        ckApplication = new CkApplication();
        // Runs again for every new holder. Any host that is not ActMain is cast to ActSetting.
        if (context instanceof ActMain) {
            actMain = (ActMain) context;
        } else {
            actSetting = (ActSetting) context;
        }
        return holder;
    }

    /**
     * Returns the comma-joined id string built during binding. It is empty before the first bind
     * and otherwise ends with a comma.
     */
    public String getPostViewArray() {
        return ids;
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {

        // Records this post as viewed before any views are filled in.
        ids = ids + arrGetData.get(position).getPostId() + ",";
        holder.lblPageName.setText(EmojiHandler.decodeJava(arrGetData.get(position).getPageTitle()));

        // getPostDescription must not be null here. An empty description hides the whole
        // description block.
        if (!arrGetData.get(position).getPostDescription().isEmpty()) {
            holder.loDesc.setVisibility(View.VISIBLE);
            holder.lblPostDesc.setText(arrGetData.get(position).getPostDescription());
        } else {
            holder.loDesc.setVisibility(View.GONE);
        }

        // The line count is only known after the TextView has laid out its new text. Posting the
        // check runs it after layout, and more than two lines shows the "continue reading" label.
        holder.lblPostDesc.post(new Runnable() {
            @Override
            public void run() {
                if (holder.lblPostDesc.getLineCount() > 2) {
                    holder.lblContinueReading.setVisibility(View.VISIBLE);
                } else {
                    holder.lblContinueReading.setVisibility(View.GONE);
                }
            }
        });

        // Hiding the image view when there is no URL stops a recycled row from showing the
        // previous post's picture.
        if (arrGetData.get(position).getPostImage() != null &&
                !arrGetData.get(position).getPostImage().isEmpty()) {
            holder.imgPost.setVisibility(View.VISIBLE);
            Picasso.with(context).load(arrGetData.get(position).getPostImage()).into(holder.imgPost);
        } else {
            holder.imgPost.setVisibility(View.GONE);
        }

        if (arrGetData.get(position).getUpdatedAt() != null &&
                !arrGetData.get(position).getUpdatedAt().isEmpty()) {
            // The helper turns the server's updated-at string into relative text.
            holder.lblPostTime.setText(
                    IRoidAppHelper.getTimeDifferenceEnglish(
                            arrGetData.get(position).getUpdatedAt()));
        }

        // With no logo URL, the first letter of the page title is shown in a coloured box instead.
        // For example, the title "cafe" gives "C".
        if (arrGetData.get(position).getPageLogo() != null &&
                !arrGetData.get(position).getPageLogo().isEmpty()) {
            Picasso.with(context).load(arrGetData.get(position).getPageLogo()).into(holder.imgPageLogo);
            holder.lblPageLogo.setVisibility(View.GONE);
            holder.imgPageLogo.setVisibility(View.VISIBLE);
        } else {
            holder.lblPageLogo.setVisibility(View.VISIBLE);
            try {
                // A null or empty title throws here, and the catch leaves the letter blank.
                holder.lblPageLogo.setText("" + arrGetData.get(position).getPageTitle().toUpperCase().charAt(0));
            } catch (Exception e) {
                holder.lblPageLogo.setText("");
            }
            if (!arrGetData.get(position).getLogoColor().isEmpty()) {
                // The colour string must be in a format Color.parseColor accepts, such as
                // "#RRGGBB". An empty string keeps the box's current background.
                holder.lblPageLogo.setBackgroundColor(Color.parseColor(arrGetData.get(position).getLogoColor()));
            }
            holder.imgPageLogo.setVisibility(View.GONE);
        }

        // Offer type "" hides the offer box. "0" is an amount offer: discount type "0" reads as
        // rupees and "1" as a percent, so value "20" with type "1" shows "Up to 20% off". "1"
        // shows the free-text custom offer.
        if (arrGetData.get(position).getOfferType().equals("")) {
            holder.lytOffer.setVisibility(View.GONE);
        } else {
            holder.lytOffer.setVisibility(View.VISIBLE);
            if (arrGetData.get(position).getOfferType().equals("0")) {
                if (arrGetData.get(position).getDiscountType().equals("0")) {
                    holder.lblSave.setText("Save up to \u20b9" + arrGetData.get(position).getOfferValue());
                } else if (arrGetData.get(position).getDiscountType().equals("1")) {
                    holder.lblSave.setText("Up to " + arrGetData.get(position).getOfferValue() + "% off");
                }
            } else if (arrGetData.get(position).getOfferType().equals("1")) {
                holder.lblSave.setText("" + arrGetData.get(position).getCustomOffer());
            }

            // The validity label needs both dates. If either is null or empty the label is
            // cleared.
            if (arrGetData.get(position).getOfferStartDate() != null &&
                    !arrGetData.get(position).getOfferStartDate().equals("") &&
                    arrGetData.get(position).getOfferExpiredDate() != null &&
                    !arrGetData.get(position).getOfferExpiredDate().equals("")) {
                setExpiredDate(arrGetData.get(position).getOfferStartDate(), arrGetData.get(position).getOfferExpiredDate(), holder);
            } else {
                holder.lblExpire.setText("");
            }
        }

        // The post's user id is compared with the logged-in id kept in Prefs. Only the owner gets
        // edit/delete, and share also needs the app-sharing experiment to be on.
        final String postUserId = arrGetData.get(position).getUserId();
        if (postUserId.equals(Prefs.getString("USER_ID", ""))) {
            holder.imgSharePost.setVisibility(Experiments.ENABLE_APP_SHARING.getBooleanVal() ?
                    View.VISIBLE : View.GONE);
            holder.imgEditDeletePost.setVisibility(View.VISIBLE);
        } else {
            holder.imgSharePost.setVisibility(View.GONE);
            holder.imgEditDeletePost.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind. Each one captures this bind's position, so it acts
        // on the row as it was last bound.
        holder.imgSharePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePost(position);
            }
        });

        holder.imgEditDeletePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editAndDeletePostDialog(position);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onRecyclerViewItemClickInterface != null) {
                    onRecyclerViewItemClickInterface.onRecyclerViewItemClick(position);
                }
            }
        });

        holder.imgPageLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a full-screen preview of the page logo with the page title.
                goToActImagePreview(arrGetData.get(position).getPageLogo(), arrGetData.get(position).getPageTitle());
            }
        });

        // Lets the two autofit labels shrink their text size so long offer and expiry text fits in
        // one row.
        holder.lblExpire.setSizeToFit();
        holder.lblSave.setSizeToFit();

        /**
         * Like Post
         */
        if (Experiments.IS_LIKE_FEATURE_ENABLED.getBooleanVal()) {
            // Only the like button and count visibility depend on the experiment. Icon and count
            // are still bound below so they are correct if the feature is turned on.
            holder.imgLikePost.setVisibility(View.VISIBLE);
            holder.lblLikeCount.setVisibility(View.VISIBLE);
        } else {
            holder.imgLikePost.setVisibility(View.GONE);
            holder.lblLikeCount.setVisibility(View.GONE);
        }

        if (arrGetData.get(position).getLiked()) {
            // Context.getDrawable needs API 21, which is why this method suppresses the NewApi
            // lint check.
            holder.imgLikePost.setImageDrawable(context.getDrawable(R.drawable.ic_like_filled));
        } else {
            holder.imgLikePost.setImageDrawable(context.getDrawable(R.drawable.ic_like));
        }

        // Like count is kept as a string: "0" shows nothing, "1" shows "1 Like", and any other
        // value, such as "5", shows "5 Likes".
        if (arrGetData.get(position).getLike_count().equalsIgnoreCase("0")) {
            holder.lblLikeCount.setText("");
        } else if (arrGetData.get(position).getLike_count().equalsIgnoreCase("1")) {
            holder.lblLikeCount.setText(arrGetData.get(position).getLike_count() + " Like");
        } else {
            holder.lblLikeCount.setText(arrGetData.get(position).getLike_count() + " Likes");
        }

        holder.imgLikePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likePost(position, holder.imgLikePost, holder.lblLikeCount);
            }
        });
    }

    /**
     * The page title is sent under the extra key "PageUrl", next to the image URL under
     * "ImageUrl".
     */
    private void goToActImagePreview(String imageURl, String pageTitle) {
        Intent intent = new Intent(context, ActImagePreview.class);
        intent.putExtra("ImageUrl", imageURl);
        intent.putExtra("PageUrl", pageTitle);
        context.startActivity(intent);
    }

    /**
     * Picks one validity label by comparing today with the offer's dd/MM/yyyy start and expiry
     * strings. The first branch that matches wins, so branch order decides overlapping cases.
     */
    @SuppressLint("NewApi")
    private void setExpiredDate(String offerStartDate, String offerExpiredDate, MyHolder holder) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // One day in milliseconds, 86,400,000. Even doubled it fits in an int.
        int MILLIS_IN_DAY = 1000 * 60 * 60 * 24;

        Calendar calendar1 = Calendar.getInstance();
        // Clearing and then setting only year, month and day gives today at local midnight. Parsed
        // dd/MM/yyyy strings are also midnight, so millisecond comparisons line up by whole days.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, calendar1.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, calendar1.get(Calendar.MONTH));
        calendar.set(Calendar.DAY_OF_MONTH, calendar1.get(Calendar.DAY_OF_MONTH));
        Date date = calendar.getTime();
        String currentDate = "";

        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        // Today as a dd/MM/yyyy string. Some branches compare this and nextDate text with the raw
        // input strings, so those branches match only when the inputs use the same zero-padded
        // form.
        currentDate = df.format(date.getTime());

        Date dateSelectedTo = null, dateSelectedFrom = null;
        try {
            // If either string fails to parse, the catch only prints the stack trace and lblExpire
            // keeps its earlier text and colour.
            dateSelectedTo = dateFormat.parse(offerExpiredDate);
            dateSelectedFrom = dateFormat.parse(offerStartDate);

            // Tomorrow as a dd/MM/yyyy string, made by adding one day to today's midnight.
            String nextDate = dateFormat.format(date.getTime() + MILLIS_IN_DAY);

            // Start and expiry are both today.
            if (currentDate.equals(offerStartDate) && currentDate.equals(offerExpiredDate)) {
                holder.lblExpire.setText("Valid today only");
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));

            } else if (date.after(dateSelectedFrom) && date.equals(dateSelectedTo)) {
                holder.lblExpire.setText("Expiring today");
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));

            } else if (nextDate.equals(offerStartDate) && nextDate.equals(offerExpiredDate)) {
                holder.lblExpire.setText("Valid tomorrow only");
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));

            } else if (date.getTime() >= dateSelectedFrom.getTime() &&
                    date.getTime() == dateSelectedTo.getTime() - MILLIS_IN_DAY) {
                holder.lblExpire.setText("Expiring tomorrow");
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));

            } else if (date.getTime() == dateSelectedFrom.getTime() - (MILLIS_IN_DAY * 2) &&
                    dateSelectedFrom.getTime() < dateSelectedTo.getTime()) {
                holder.lblExpire.setText("Valid From " +
                        IRoidAppHelper.getFormettedDate(context, offerStartDate,
                                "dd/MM/yyyy", "dd MMM, yyyy"));
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));
            } else if (date.getTime() >= dateSelectedFrom.getTime() &&
                    date.getTime() == dateSelectedTo.getTime() - (MILLIS_IN_DAY * 2)) {
                holder.lblExpire.setText("Valid through " +
                        IRoidAppHelper.getFormettedDate(context, offerExpiredDate,
                                "dd/MM/yyyy", "dd MMM, yyyy"));
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));

            } else if (date.getTime() == dateSelectedFrom.getTime() - (MILLIS_IN_DAY * 2) &&
                    offerStartDate.equals(offerExpiredDate)) {
                holder.lblExpire.setText("Valid only on " +
                        IRoidAppHelper.getFormettedDate(context, offerStartDate,
                                "dd/MM/yyyy", "dd MMM, yyyy"));
            } else if (date.getTime() == dateSelectedFrom.getTime() - (MILLIS_IN_DAY * 2)) {
                holder.lblExpire.setText("Valid From " +
                        IRoidAppHelper.getFormettedDate(context, offerStartDate,
                                "dd/MM/yyyy", "dd MMM, yyyy"));
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));

            } else if (offerStartDate.equals(nextDate)) {
                holder.lblExpire.setText("Valid from tomorrow ");
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));
            } else if (date.getTime() > dateSelectedTo.getTime()) {
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.trans_black));
                holder.lblExpire.setText("Offer expired ");

            } else {
                holder.lblExpire.setText("Expires on " +
                        IRoidAppHelper.getFormettedDate(context, offerExpiredDate,
                                "dd/MM/yyyy", "dd MMM, yyyy"));
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like Post Service
     */
    private void likePost(final int pos, ImageView imgLikePost, final TextView lblLikeCount) {
        // An empty stored user id means nobody is logged in. The user is asked to log in instead
        // of liking.
        String userId = Prefs.getString("USER_ID", "");
        if (userId.isEmpty()) {
            new AlertDialog.Builder(context)
                    .setMessage("Please login to like the post")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The dialog is handed to the fragment before it is shown, so the
                            // fragment holds it while the sign-in flow runs.
                            SigninWithGoogleFacebookDialog signinWithGoogleFacebookDialog =
                                    new SigninWithGoogleFacebookDialog(context, fragCurrentOffer);
                            fragCurrentOffer.setSigninWithGoogleFacebookDialog(signinWithGoogleFacebookDialog);
                            signinWithGoogleFacebookDialog.show();
                            // Widening to full width is done after show, once the dialog's window
                            // exists.
                            signinWithGoogleFacebookDialog.getWindow().setLayout(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            // Logged in: the record, icon and count change right away, and the request is sent
            // only afterwards.
            Boolean liked = arrGetData.get(pos).getLiked();
            if (liked) {
                arrGetData.get(pos).setLiked(false);
                imgLikePost.setImageDrawable(context.getDrawable(R.drawable.ic_like));
                try {
                    // Unliking takes one from the parsed count. For example, "5" becomes 4 and
                    // shows "4 Likes". A count that does not parse as an int falls to the catch,
                    // which stores "1" and shows "1 Like".
                    int count = Integer.parseInt(arrGetData.get(pos).getLike_count()) - 1;
                    if (count == 0) {
                        arrGetData.get(pos).setLike_count(String.valueOf(0));
                        lblLikeCount.setText("");
                    } else if (count == 1) {
                        arrGetData.get(pos).setLike_count(String.valueOf("1"));
                        lblLikeCount.setText(count + " Like");
                    } else {
                        arrGetData.get(pos).setLike_count(String.valueOf(count));
                        lblLikeCount.setText(count + " Likes");
                    }
                } catch (Exception e) {
                    arrGetData.get(pos).setLike_count(String.valueOf(1));
                    lblLikeCount.setText(arrGetData.get(pos).getLike_count() + " Like");
                }
                LikeRequest likeRequest = new LikeRequest();
                likeRequest.setPostId(arrGetData.get(pos).getPostId());
                likeRequest.setUserId(Prefs.getString("USER_ID", ""));
                // The like state is sent as the strings "true" and "false", not as a boolean.
                likeRequest.setLike("false");
                HttpUtil.like(context, likeRequest);
            } else {
                arrGetData.get(pos).setLiked(true);
                imgLikePost.setImageDrawable(context.getDrawable(R.drawable.ic_like_filled));
                try {
                    // Liking adds one. For example, "0" becomes 1 and shows "1 Like", and "4"
                    // becomes 5 and shows "5 Likes".
                    int count = Integer.parseInt(arrGetData.get(pos).getLike_count()) + 1;
                    if (count == 0) {
                        arrGetData.get(pos).setLike_count(String.valueOf(0));
                        lblLikeCount.setText("");
                    } else if (count == 1) {
                        arrGetData.get(pos).setLike_count(String.valueOf("1"));
                        lblLikeCount.setText(count + " Like");
                    } else if (count > 1) {
                        arrGetData.get(pos).setLike_count(String.valueOf(count));
                        lblLikeCount.setText(count + " Likes");
                    }
                } catch (Exception e) {
                    arrGetData.get(pos).setLike_count(String.valueOf(1));
                    lblLikeCount.setText(arrGetData.get(pos).getLike_count() + " Like");
                }
                LikeRequest likeRequest = new LikeRequest();
                likeRequest.setPostId(arrGetData.get(pos).getPostId());
                likeRequest.setUserId(Prefs.getString("USER_ID", ""));
                likeRequest.setLike("true");
                HttpUtil.like(context, likeRequest);
            }

        }
    }


    /**
     * Shares a plain-text link built from the experiment's base URL plus "post_id=" and the post
     * id, through the system chooser.
     */
    private void sharePost(int pos) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "A post on PayRwd has been shared with you. For more details, checkout: " +
                Experiments.APP_SHARE_BASE_URL.getStringVal() +
                "post_id=" +
                arrGetData.get(pos).getPostId());
        shareIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(shareIntent, "Share via..."));
    }

    /**
     * Shows a two-item list. The order of the add calls fixes the indexes the click handler
     * checks: 0 is edit, 1 is delete.
     */
    private void editAndDeletePostDialog(final int pos) {
        final ArrayAdapter<String> arrayAdapter;
        android.support.v7.app.AlertDialog.Builder builderSingle = new android.support.v7.app.AlertDialog.Builder(context);
        arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item);

        arrayAdapter.add(context.getString(R.string.edit_post));
        arrayAdapter.add(context.getString(R.string.delete));

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {

                if (position == 0) {

                    // Edit flags "1" and "2" mean an edited copy of the post already exists. The
                    // dialog text calls them the Drafts and Pending Posts folders. The user
                    // confirms before that copy is loaded. Any other flag edits the published
                    // record directly.
                    if (arrGetData.get(pos).getEditFlag().equals("1")) {

                        gotoDraftEditPostDailog(
                                arrGetData.get(pos).getPostId(), pos, "1");

                    } else if (arrGetData.get(pos).getEditFlag().equals("2")) {

                        gotoDraftEditPostDailog(
                                arrGetData.get(pos).getPostId(), pos, "2");

                    } else {
                        goToFragCreateEditPost(arrGetData.get(pos));
                    }

                } else if (position == 1) {
                    goToDeletePostDialog(arrGetData.get(pos));
                }
            }
        });
        builderSingle.show();
    }

    /**
     * Inner (non-static) dialog, so it can call the adapter's callEditPostFromDraftService when
     * the user confirms.
     */
    public class EditPostDialog extends Dialog implements View.OnClickListener {
        public Activity activity;
        private TextView lblYes, lblNo, lblMsg;
        private String postId, editFlag;
        private int pos;

        public EditPostDialog(Activity activity, String postId, int pos, String editFlag) {
            super(activity);
            this.activity = activity;
            this.postId = postId;
            this.pos = pos;
            this.editFlag = editFlag;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before setContentView; the window rejects feature requests once content
            // has been set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(
                    R.layout.dialog_edit_post_from_draft);
            findViews();
        }

        private void findViews() {
            lblYes = (TextView) findViewById(R.id.lblYes);
            lblNo = (TextView) findViewById(R.id.lblNo);
            lblMsg = (TextView) findViewById(R.id.lblMsg);

            // Flags other than "1" and "2" leave the layout's default message.
            if (editFlag.equals("1")) {
                lblMsg.setText("We found an edited version of this post in to your Drafts post folder. We will open that version for you as you can't keep more than one edited version of a published post. Do you want to edit this post?");

            } else if (editFlag.equals("2")) {
                lblMsg.setText("We found an edited version of this post in to your Pending Posts folder. We will open that version for you as you can't keep more than one edited version of a published post. Do you want to edit this post?");
            }

            lblNo.setOnClickListener(this);
            lblYes.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == lblNo) {
                dismiss();
            } else if (v == lblYes) {
                // The request is started before the dialog closes. The result is handled by the
                // adapter's callback, not by this dialog.
                callEditPostFromDraftService(postId, pos);
                dismiss();
            }
        }
    }

    /**
     * Builds the confirmation dialog for the existing edited copy and stretches it to full width
     * after it is shown.
     */
    private void gotoDraftEditPostDailog(String postId, int pos, String editFlag) {
        EditPostDialog editPostDialog = new EditPostDialog(context, postId, pos, editFlag);
        editPostDialog.show();
        editPostDialog.getWindow().setLayout
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Asks the server for the edited copy of the post. The response flag "true" opens it, "false"
     * shows the server's message, and anything else or an empty body shows the generic error.
     */
    private void callEditPostFromDraftService(String postId, final int pos) {
        EditDraftPostRequest editDraftPostRequest = new EditDraftPostRequest();
        editDraftPostRequest.setPostId(postId);

        WebAPIClient.getInstance(context).editFromDraft(editDraftPostRequest, new Callback<EditDraftPostResponse>() {
            @Override
            public void onResponse(Call<EditDraftPostResponse> call, Response<EditDraftPostResponse> response) {
                EditDraftPostResponse editDraftPostResponse = response.body();
                if (editDraftPostResponse != null) {
                    if (editDraftPostResponse.getFlag().equals("true")) {
                        // The response holds the post's one edited version.
                        goToFragCreateEditPost(editDraftPostResponse.getData().get(0));
                    } else if (editDraftPostResponse.getFlag().equals("false")) {
                        IRoidAppHelper.showSnackBar(context, editDraftPostResponse.getMsg());
                    } else {
                        IRoidAppHelper.showSnackBar(context, context.getString(R.string.error_msg));
                    }
                } else {
                    IRoidAppHelper.showSnackBar(context, context.getString(R.string.error_msg));
                }
            }

            // A network failure shows nothing to the user.
            @Override
            public void onFailure(Call<EditDraftPostResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Opens FragEditPost for the given record. setData also passes the offer fragment and the page
     * list on to it.
     */
    private void goToFragCreateEditPost(GetPostsData getPostsData) {
        FragEditPost frag = new FragEditPost();
        frag.setData(getPostsData, fragCurrentOffer, arrGetPages);
        FragmentTransaction fragmentTransaction = context.getSupportFragmentManager().beginTransaction();
        // The four animations are enter, exit, pop-enter and pop-exit, so Back slides the other
        // way.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
                R.anim.slide_out_left,
                R.anim.slide_in_right,
                R.anim.slide_out_right);
        // In ActMain the editor is added on top of the current fragment, which stays underneath.
        // In the settings host it replaces the container's fragment.
        if (context instanceof ActMain) {
            fragmentTransaction.add(R.id.fragContainerMain, frag, FragEditPost.class.getName());
        } else {
            fragmentTransaction.replace(R.id.fragContainerSettings, frag, FragEditPost.class.getName());
        }
        // Putting the transaction on the back stack lets Back close the editor and bring back the
        // previous screen.
        fragmentTransaction.addToBackStack(FragEditPost.class.getName());
        fragmentTransaction.commit();
    }

    /**
     * Asks for confirmation before deleting, using a full-width dialog.
     */
    private void goToDeletePostDialog(GetPostsData getPostsData) {
        DeletePostDialog deletePostDialog = new DeletePostDialog(context, getPostsData);
        deletePostDialog.show();
        deletePostDialog.getWindow().setLayout
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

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
            setContentView(
                    R.layout.dailog_delete_post);
            findViews();
        }

        private void findViews() {
            lblYes = (TextView) findViewById(R.id.lblYes);
            lblNo = (TextView) findViewById(R.id.lblNo);

            lblNo.setOnClickListener(this);
            lblYes.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == lblNo) {
                this.dismiss();
            } else if (v == lblYes) {
                // The dialog closes first, then the delete request is sent.
                this.dismiss();
                callDeletePostService(getPostsData);
            }
        }
    }

    private void callDeletePostService(final GetPostsData getPostsData) {

        DeletePostRequest deletePostRequest = new DeletePostRequest();
        deletePostRequest.setUserId(Prefs.getString("USER_ID", ""));
        deletePostRequest.setPostId(getPostsData.getPostId());
        // Every request from this adapter sends delete type "2" along with the logged-in user id.
        deletePostRequest.setDeleteType("2");

        WebAPIClient.getInstance(context).deletePost(deletePostRequest, new Callback<DeletePostResponse>() {
            @Override
            public void onResponse(Call<DeletePostResponse> call, Response<DeletePostResponse> response) {
                DeletePostResponse deletePostResponse = response.body();
                if (deletePostResponse != null) {
                    if (deletePostResponse.getFlag().equals("true")) {
                        IRoidAppHelper.showSnackBar(context, deletePostResponse.getMsg());
                        // On success the record is removed by equals() from the shared list, and
                        // the whole list is redrawn.
                        arrGetData.remove(getPostsData);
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

            // A network failure leaves the list unchanged and shows nothing.
            @Override
            public void onFailure(Call<DeletePostResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Registers the row-tap listener. It takes effect for taps after this call, because bound rows
     * read the field when clicked.
     */
    public void onItemClickListener(OnRecyclerViewItemClickInterface onRecyclerViewItemClickInterface) {
        this.onRecyclerViewItemClickInterface = onRecyclerViewItemClickInterface;
    }

    @Override
    public int getItemCount() {
        return arrGetData.size();
    }

    /**
     * Replaces the current list with the given one rather than appending, then redraws every row.
     */
    public void addAll(List<GetPostsData> arrGetData) {
        this.arrGetData = arrGetData;
        notifyDataSetChanged();
    }
}
