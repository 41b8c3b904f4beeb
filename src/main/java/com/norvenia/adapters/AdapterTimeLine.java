/*
 * Renders a list of posts as cards showing page name and logo, description, image, offer label
 * with a relative validity line, like count, and owner-only share and edit/delete actions. The
 * posts arrive through addAll, which points both the full list arrGetData and the displayed list
 * arrSearchData at the same list; the filter later swaps arrSearchData for a narrowed list, and
 * every bound position, click and count refers to arrSearchData. Each bind appends the post's id
 * to ids, which getPostViewArray hands back. Liking updates the model and the row at once and then
 * sends the change through HttpUtil. Edit and delete first show a confirm dialog (inner Dialog
 * classes) and then call the web service, and a successful delete takes the post out of both
 * lists. The host must be ActMain or ActSetting, and that choice also decides which container the
 * edit fragment goes into.
 */
package com.norvenia.adapters;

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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.com.payrewards.R;

import com.norvenia.Webapi.WebAPIClient;
import com.norvenia.activities.ActImagePreview;
import com.norvenia.activities.ActMain;
import com.norvenia.activities.ActSetting;
import com.norvenia.custominterface.OnRecyclerViewItemClickInterface;
import com.norvenia.dialogs.SigninWithGoogleFacebookDialog;
import com.norvenia.fragments.Page.FragTimeLine;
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

public class AdapterTimeLine extends RecyclerView.Adapter<AdapterTimeLine.MyHolder> implements Filterable {
    /**
     * Host activity used for inflating, dialogs, starting activities, loading images and running
     * fragment transactions.
     */
    private FragmentActivity context;


    /**
     * Set in onCreateViewHolder when the host is not ActMain; only one of actMain and actSetting
     * is assigned for a given host.
     */
    private ActSetting actSetting;
    private OnRecyclerViewItemClickInterface onRecyclerViewItemClickInterface;
    /**
     * Full post list as given to addAll; the filter searches it and row clicks report indexes into
     * it.
     */
    private List<GetPostsData> arrGetData = new ArrayList<>();
    /**
     * List that is actually shown; it is the same object as arrGetData after addAll, and a
     * different list once a non-empty query is published.
     */
    private List<GetPostsData> arrSearchData = new ArrayList<>();
    private ActMain actMain;
    /**
     * Page list passed on to the edit fragment untouched.
     */
    private List<GetPagesData> arrGetPages = new ArrayList<>();
    private FragTimeLine fragTimeLine;
    /**
     * Comma-separated ids of bound posts; it only grows, and a row re-bound while scrolling adds
     * its id again, so binding posts 7, 9, then 7 yields "7,9,7,".
     */
    String ids = "";

    /**
     * Returns the accumulated string as is, trailing comma included.
     */
    public String getPostViewArray() {
        return ids;
    }

    /**
     * The post lists stay empty until addAll is called, so getItemCount is 0 before that.
     */
    public AdapterTimeLine(FragmentActivity context, FragTimeLine fragTimeLine, List<GetPagesData> arrGetPages) {
        this.fragTimeLine = fragTimeLine;
        this.context = context;
        this.arrGetPages = arrGetPages;
    }

    @Override
    public MyHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_common_post, parent, false);
        MyHolder holder = new MyHolder(view);
        if (context instanceof ActMain) {
            actMain = (ActMain) context;
        } else {
            actSetting = (ActSetting) context;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        // Runs on every bind, not once per post, which is why ids can contain repeats.
        ids = ids + arrSearchData.get(position).getPostId() + ",";
        holder.lblPageName.setText(EmojiHandler.decodeJava(arrSearchData.get(position).getPageTitle()));
        if (!arrSearchData.get(position).getPostDescription().isEmpty()) {
            holder.loDesc.setVisibility(View.VISIBLE);
            holder.lblPostDesc.setText(arrSearchData.get(position).getPostDescription());
        } else {
            holder.loDesc.setVisibility(View.GONE);
        }
        // The line count is only known after the text view has been laid out, so the check is
        // queued to run after layout instead of right after setText.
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

        // The image view is shown only for a non-null, non-empty URL and collapsed otherwise, so
        // recycled rows do not keep a previous post's image area.
        if (arrSearchData.get(position).getPostImage() != null && !arrSearchData.get(position).getPostImage().isEmpty()) {
            holder.imgPostItem.setVisibility(View.VISIBLE);
            Picasso.with(context).load(arrSearchData.get(position).getPostImage()).into(holder.imgPostItem);
        } else {
            holder.imgPostItem.setVisibility(View.GONE);

        }

        // With a logo URL the image is loaded; without one a letter tile stands in, built from the
        // upper-cased first character of the page title, e.g. "fresh mart" gives "F".
        if (arrSearchData.get(position).getPageLogo() != null && !arrSearchData.get(position).getPageLogo().isEmpty()) {
            Picasso.with(context).load(arrSearchData.get(position).getPageLogo()).into(holder.imgPageLogo);
            holder.lblPageLogo.setVisibility(View.GONE);
            holder.imgPageLogo.setVisibility(View.VISIBLE);
        } else {



            holder.lblPageLogo.setVisibility(View.VISIBLE);
            // A null or empty title throws here, and the catch leaves the tile blank instead.
            try {
                holder.lblPageLogo.setText("" + arrSearchData.get(position).getPageTitle().toUpperCase().charAt(0));
            } catch (Exception ex) {
                holder.lblPageLogo.setText("");
            }

            // The logo color string must be in a form Color.parseColor accepts, such as "#FF5722";
            // an empty string keeps the tile's current background.
            if (!arrSearchData.get(position).getLogoColor().isEmpty()) {
                holder.lblPageLogo.setBackgroundColor(Color.parseColor(arrSearchData.get(position).getLogoColor()));
            }
            holder.imgPageLogo.setVisibility(View.GONE);
        }
        // The relative time text is set only when an update time is present.
        if (arrSearchData.get(position).getUpdatedAt() != null && !arrSearchData.get(position).getUpdatedAt().isEmpty()) {
            holder.lblPostTime.setText(IRoidAppHelper.getTimeDifferenceEnglish(arrSearchData.get(position).getUpdatedAt()));
        }

        // Offer type "" hides the offer block. Type "0" builds the text from the offer value and
        // discount type ("0" gives "Save up to ₹50", "1" gives "Up to 50% off" for value 50). Type
        // "1" shows the custom offer text verbatim.
        if (arrSearchData.get(position).getOfferType().equals("")) {
            holder.lytOffer.setVisibility(View.GONE);
        } else {
            holder.lytOffer.setVisibility(View.VISIBLE);

            if (arrSearchData.get(position).getOfferType().equals("0")) {
                if (arrSearchData.get(position).getDiscountType().equals("0")) {
                    holder.lblSave.setText("Save up to ₹" + arrSearchData.get(position).getOfferValue());
                } else if (arrSearchData.get(position).getDiscountType().equals("1")) {
                    holder.lblSave.setText("Up to " + arrSearchData.get(position).getOfferValue() + "% off");
                }

            } else if (arrSearchData.get(position).getOfferType().equals("1")) {
                holder.lblSave.setText("" + arrSearchData.get(position).getCustomOffer());
            }

            // The validity line needs both dates; if either is null or empty the label is cleared
            // instead of computed.
            if (arrSearchData.get(position).getOfferStartDate() != null && !arrSearchData.get(position).getOfferStartDate().equals("") && arrSearchData.get(position).getOfferExpiredDate() != null && !arrSearchData.get(position).getOfferExpiredDate().equals("")) {
                setExpiredDate(arrSearchData.get(position).getOfferStartDate(), arrSearchData.get(position).getOfferExpiredDate(), holder);
            } else {
                holder.lblExpire.setText("");
            }
        }

        // Share and edit/delete are shown only when the post's user id equals the stored USER_ID;
        // share additionally needs the sharing experiment switched on.
        String postUserId = arrSearchData.get(position).getUserId();


        if (postUserId.equals(Prefs.getString("USER_ID", ""))) {
            holder.imgSharePost.setVisibility(Experiments.ENABLE_APP_SHARING.getBooleanVal() ? View.VISIBLE : View.GONE);
            holder.imgEditDeletePost.setVisibility(View.VISIBLE);
        } else {
            holder.imgSharePost.setVisibility(View.GONE);
            holder.imgEditDeletePost.setVisibility(View.GONE);
        }
        // The click handlers capture the position of this bind and read arrSearchData at that
        // index when tapped.
        holder.imgSharePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            public void onClick(View v) {
                // The fragment reads its full list, so it gets the row's index there.
                if (onRecyclerViewItemClickInterface != null)
                    onRecyclerViewItemClickInterface.onRecyclerViewItemClick(arrGetData.indexOf(arrSearchData.get(position)));
            }
        });


        // Tapping the logo opens a full-screen preview of the logo URL with the page title.
        holder.imgPageLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToActImagePreview(arrSearchData.get(position).getPageLogo(), arrSearchData.get(position).getPageTitle());
            }
        });
        // Lets the offer and expiry labels shrink their text to fit the available width.
        holder.lblExpire.setSizeToFit();
        holder.lblSave.setSizeToFit();

        // The like feature flag controls both the heart icon and the count label together.
        if (Experiments.IS_LIKE_FEATURE_ENABLED.getBooleanVal()) {
            holder.imgLikePost.setVisibility(View.VISIBLE);
            holder.lblLikeCount.setVisibility(View.VISIBLE);
        } else {
            holder.imgLikePost.setVisibility(View.GONE);
            holder.lblLikeCount.setVisibility(View.GONE);
        }

        if (arrSearchData.get(position).getLiked()) {
            // set icon
            holder.imgLikePost.setImageDrawable(context.getDrawable(R.drawable.ic_like_filled));
        } else {
            // set icon
            holder.imgLikePost.setImageDrawable(context.getDrawable(R.drawable.ic_like));
        }
        // The count is compared as a string: "0" shows nothing, "1" shows "1 Like", any other
        // value such as "12" shows "12 Likes".
        if (arrSearchData.get(position).getLike_count().equalsIgnoreCase("0")) {
            holder.lblLikeCount.setText("");
        } else if (arrSearchData.get(position).getLike_count().equalsIgnoreCase("1")) {
            holder.lblLikeCount.setText(arrSearchData.get(position).getLike_count() + " Like");
        } else {
            holder.lblLikeCount.setText(arrSearchData.get(position).getLike_count() + " Likes");
        }


        holder.imgLikePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likePost(position, holder.imgLikePost, holder.lblLikeCount);
            }
        });

    }

    /**
     * The page title travels under the "PageUrl" extra key.
     */
    private void goToActImagePreview(String imageURl, String pageTitle) {
        Intent intent = new Intent(context, ActImagePreview.class);
        intent.putExtra("ImageUrl", imageURl);
        intent.putExtra("PageUrl", pageTitle);
        context.startActivity(intent);
    }


    /**
     * Picks a validity message by comparing today with the offer's start and end days; the first
     * matching branch wins, so the order below sets priority. Today is built as local midnight by
     * clearing a calendar and copying only year, month and day, so it lines up with dates parsed
     * from "dd/MM/yyyy", which also land on midnight. Some checks compare formatted strings, so
     * the stored dates must use that exact zero-padded pattern; others compare milliseconds offset
     * by whole days. Example: start three days ago and end in two days skips every earlier branch
     * and reaches "Valid through <end>". An unparseable date leaves the label unchanged.
     */
    private void setExpiredDate(String offerStartDate, String offerExpiredDate, MyHolder holder) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // 86,400,000 milliseconds, which still fits in an int.
        int MILLIS_IN_DAY = 1000 * 60 * 60 * 24;
        Calendar cal = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, cal.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, cal.get(Calendar.MONTH));
        calendar.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
        Date date = calendar.getTime();
        Log.e("date", date + "");


        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String currentDate = df.format(date.getTime());


        Date dateSelectedTo= null;
        try {
            dateSelectedTo = dateFormat.parse(offerExpiredDate);
            Date dateSelectedFrom = dateFormat.parse(offerStartDate);
            // Tomorrow's date as text, compared with the raw strings in the "tomorrow" branches.
            String nextDate = dateFormat.format(date.getTime() + MILLIS_IN_DAY);


            // Start and end both equal to today give a one-day offer running today.
            if (currentDate.equals(offerStartDate) && currentDate.equals(offerExpiredDate)) {
                holder.lblExpire.setText("Valid today only");
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));
            } else if (date.after(dateSelectedFrom) && (date.equals(dateSelectedTo))) {
                holder.lblExpire.setText("Expiring today");
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));
            } else if (nextDate.equals(offerStartDate) && nextDate.equals(offerExpiredDate)) {
                holder.lblExpire.setText("Valid tomorrow only");
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));
            } else if ((date.getTime() >= dateSelectedFrom.getTime()) && (date.getTime() == (dateSelectedTo.getTime() - MILLIS_IN_DAY))) {
                holder.lblExpire.setText("Expiring tomorrow");
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));
            } else if ((date.getTime() == (dateSelectedFrom.getTime() - (2 * MILLIS_IN_DAY))) && (dateSelectedFrom.getTime() < dateSelectedTo.getTime())) {
                holder.lblExpire.setText("Valid From " + IRoidAppHelper.getFormettedDate(context, offerStartDate, "dd/MM/yyyy", "dd MMM, yyyy"));
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));
            } else if ((date.getTime() >= dateSelectedFrom.getTime()) && (date.getTime() == (dateSelectedTo.getTime() - (2 * MILLIS_IN_DAY)))) {
                holder.lblExpire.setText("Valid through " + IRoidAppHelper.getFormettedDate(context, offerExpiredDate, "dd/MM/yyyy", "dd MMM, yyyy"));
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));
            } else if ((date.getTime() == (dateSelectedFrom.getTime() - (2 * MILLIS_IN_DAY))) && (offerStartDate.equals(offerExpiredDate))) {
                holder.lblExpire.setText("Valid only on " + IRoidAppHelper.getFormettedDate(context, offerStartDate, "dd/MM/yyyy", "dd MMM, yyyy"));

            } else if (date.getTime() == (dateSelectedFrom.getTime() - (2 * MILLIS_IN_DAY))) {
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
     * Without a stored user id, a prompt offers sign-in instead of liking. Otherwise the like
     * state flips in the model and on the row straight away and the request is sent afterwards, so
     * the UI does not wait for the server.
     */
    private void likePost(final int pos, ImageView imgLikePost, TextView lblLikeCount) {
        String userId = Prefs.getString("USER_ID", "");
        if (userId.isEmpty()) {
            new AlertDialog.Builder(context)
                    .setMessage("Please login to like the post")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The sign-in dialog is registered with the timeline fragment before
                            // it is shown, giving the fragment a reference to the open dialog.
                            SigninWithGoogleFacebookDialog signinWithGoogleFacebookDialog = new SigninWithGoogleFacebookDialog(context, fragTimeLine);
                            fragTimeLine.setSigninWithGoogleFacebookDialog(signinWithGoogleFacebookDialog);
                            signinWithGoogleFacebookDialog.show();
                            // Sized after show(), once the dialog's content is set up, to span the
                            // screen width and wrap its height.
                            signinWithGoogleFacebookDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        }
                    }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();

        } else {
            Boolean liked = arrSearchData.get(pos).getLiked();
            if (liked) {
                arrSearchData.get(pos).setLiked(false);
                imgLikePost.setImageDrawable(context.getDrawable(R.drawable.ic_like));
                try {
                    // Unliking with count "3" gives 2 and "2 Likes"; with "1" it gives 0 and an
                    // empty label.
                    int count = Integer.parseInt(arrSearchData.get(pos).getLike_count()) - 1;
                    if (count == 0) {
                        arrSearchData.get(pos).setLike_count("0");
                        lblLikeCount.setText("");
                    } else if (count == 1) {
                        arrSearchData.get(pos).setLike_count("1");
                        lblLikeCount.setText(count + " Like");
                    } else {
                        arrSearchData.get(pos).setLike_count(String.valueOf(count));
                        lblLikeCount.setText(count + " Likes");
                    }
                } catch (Exception ex) {
                    arrSearchData.get(pos).setLike_count(String.valueOf(1));
                    lblLikeCount.setText(arrSearchData.get(pos).getLike_count() + " Like");
                }
                LikeRequest likeRequest = new LikeRequest();
                likeRequest.setPostId(arrSearchData.get(pos).getPostId());
                likeRequest.setUserId(Prefs.getString("USER_ID", ""));
                // The like state is sent as the string "true" or "false".
                likeRequest.setLike("false");
                HttpUtil.like(context, likeRequest);
            } else {
                arrSearchData.get(pos).setLiked(true);
                imgLikePost.setImageDrawable(context.getDrawable(R.drawable.ic_like_filled));
                try {
                    // Liking from "0" gives 1 and "1 Like"; the zero branch here is only reached
                    // from a stored "-1".
                    int count = Integer.parseInt(arrSearchData.get(pos).getLike_count()) + 1;
                    if (count == 0) {
                        arrSearchData.get(pos).setLike_count("0");
                        lblLikeCount.setText("");
                    } else if (count == 1) {
                        arrSearchData.get(pos).setLike_count("1");
                        lblLikeCount.setText(count + " Like");
                    } else if (count > 1) {
                        arrSearchData.get(pos).setLike_count(String.valueOf(count));
                        lblLikeCount.setText(count + " Likes");
                    }
                } catch (Exception ex) {
                    arrSearchData.get(pos).setLike_count(String.valueOf(1));
                    lblLikeCount.setText(arrSearchData.get(pos).getLike_count() + " Like");
                }
                LikeRequest likeRequest = new LikeRequest();
                likeRequest.setPostId(arrSearchData.get(pos).getPostId());
                likeRequest.setUserId(Prefs.getString("USER_ID", ""));
                likeRequest.setLike("true");
                HttpUtil.like(context, likeRequest);
            }
        }
    }

    /**
     * Shares plain text through the system chooser; the experiment's base URL supplies everything
     * before "post_id=", so it must already end with the separator the link needs.
     */
    private void sharePost(int pos) {

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        String messageBody = "A post on PayRwd has been shared with you. For more details, checkout: " + Experiments.APP_SHARE_BASE_URL.getStringVal() + "post_id=" + arrSearchData.get(pos).getPostId();
        shareIntent.putExtra(Intent.EXTRA_TEXT, messageBody);
        shareIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(shareIntent, "Share via..."));
    }

    /**
     * Option 0 is edit and option 1 is delete. For edit, an edit flag of "1" or "2" means an
     * edited version already exists, so a confirm dialog comes first; any other flag opens the
     * editor on this post directly.
     */
    private void editAndDeletePostDialog(final int pos) {
        android.support.v7.app.AlertDialog.Builder builderSingle = new android.support.v7.app.AlertDialog.Builder(context);
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item);
        arrayAdapter.add(context.getString(R.string.edit_post));
        arrayAdapter.add(context.getString(R.string.delete));

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                if (position == 0) {
                    if (arrSearchData.get(pos).getEditFlag().equals("1")) {
                        gotoDraftEditPostDailog(arrSearchData.get(pos).getPostId(), pos, "1");

                    } else if (arrSearchData.get(pos).getEditFlag().equals("2")) {
                        gotoDraftEditPostDailog(arrSearchData.get(pos).getPostId(), pos, "2");
                    } else {
                        goToFragCreateEditPost(arrSearchData.get(pos));
                    }
                } else if (position == 1) {
                    goToDeletePostDialog(arrSearchData.get(pos));

                }
            }
        });
        builderSingle.show();


    }
    //This is call When user try to edit in draft Post or pending post so check if any draft exits or not
    private void gotoDraftEditPostDailog(String postId, int pos, String editFlag) {
        // Uses the same sizing as the other dialogs, applied after show().
        EditPostDialog editPostDialog = new EditPostDialog(context, postId, pos, editFlag);
        editPostDialog.show();
        editPostDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    //Call Service to get Draft Post and then Open Edit Post So we open dratft Post
    private void callEditPostFromDraftService(String postId, final int pos) {
        EditDraftPostRequest editDraftPostRequest = new EditDraftPostRequest();
        editDraftPostRequest.setPostId(postId);


        // A flag of "true" opens the editor with the returned post, "false" shows the server's
        // message, and any other flag or a missing body shows the generic error.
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

            @Override
            public void onFailure(Call<EditDraftPostResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Opens the edit fragment on the given post, handing it the timeline fragment and page list.
     * In ActMain it is added on top of the main container, so the timeline stays underneath; in
     * settings it replaces the container's content. Either way it is pushed on the back stack, so
     * Back returns to the previous screen with the pop animations.
     */
    private void goToFragCreateEditPost(GetPostsData getPostsData) {
        final FragEditPost frag = new FragEditPost();
        frag.setData(getPostsData, fragTimeLine, arrGetPages);
        FragmentTransaction fragmentTransaction = context.getSupportFragmentManager()
                .beginTransaction();
        fragmentTransaction.setCustomAnimations
                (R.anim.slide_in_left, R.anim.slide_out_left
                        , R.anim.slide_in_right, R.anim.slide_out_right);
        if (context instanceof ActMain) {
            fragmentTransaction.add(R.id.fragContainerMain, frag,
                    FragEditPost.class.getName());
        } else {
            fragmentTransaction.replace(R.id.fragContainerSettings, frag,
                    FragEditPost.class.getName());
        }
        fragmentTransaction.addToBackStack(FragEditPost.class.getName());
        fragmentTransaction.commit();
    }

    private void goToDeletePostDialog(GetPostsData getPostsData) {
        // The dialog keeps the post object itself, not its position, so the delete targets that
        // post even if the list shifts meanwhile.
        DeletePostDialog deletePostDialog = new DeletePostDialog(context, getPostsData);
        deletePostDialog.show();
        deletePostDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Deletes the post on the server for the stored user id, with delete type "2", and on success
     * removes the same object from the lists and redraws.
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
                        // Removed from both lists, as a search shows a separate filtered one.
                        arrGetData.remove(getPostsData);
                        arrSearchData.remove(getPostsData);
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

    @Override
    public int getItemCount() {
        // Counts the displayed list, so a filtered view shows only matching posts.
        return arrSearchData.size();
    }

    /**
     * Keeps the caller's list by reference in both fields rather than copying it, so later deletes
     * here also remove entries from the caller's list, and an empty query restores exactly this
     * list.
     */
    public void addAll(List<GetPostsData> arrGetData) {
        this.arrGetData = arrGetData;
        arrSearchData = arrGetData;
        notifyDataSetChanged();
    }

    /**
     * Until a listener is set, row taps do nothing.
     */
    public void onItemClickListener(OnRecyclerViewItemClickInterface onRecyclerViewItemClickInterface) {
        this.onRecyclerViewItemClickInterface = onRecyclerViewItemClickInterface;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. Matching is a case-sensitive substring test on the
        // description: query "sale" matches "Big sale today" but not "Sale ends". An empty query
        // yields the full list itself, not a copy.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                // performFiltering runs off the main thread, so only publishResults assigns
                // arrSearchData.
                List<GetPostsData> shown;
                if (charString.isEmpty()) {
                    shown = arrGetData;
                } else {
                    List<GetPostsData> filteredList = new ArrayList<>();
                    for (GetPostsData getPostsData : arrGetData) {
                        if (getPostsData.getPostDescription().contains(charString)) {
                            filteredList.add(getPostsData);
                        }
                    }
                    shown = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = shown;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread, replaces the displayed list and redraws every row.
                arrSearchData = (ArrayList<GetPostsData>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Looks up each child view once per inflated cell so binding reuses the references instead of
     * searching the view tree again.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        AutofitTextView lblSave, lblExpire;
        TextView lblPostDesc, lblPostTime, lblPageName, lblPageLogo, lblLikeCount, lblContinueReading;
        ImageView imgPostItem, imgPageLogo, imgSharePost, imgEditDeletePost, imgLikePost;
        LinearLayout lytPageLogo, lytOffer;
        View loDesc;

        public MyHolder(View itemView) {
            super(itemView);
            lblSave = (AutofitTextView) itemView.findViewById(R.id.lblSave);
            lblExpire = (AutofitTextView) itemView.findViewById(R.id.lblExpire);
            lblPostDesc = (TextView) itemView.findViewById(R.id.lblPostDesc);
            lblPostTime = (TextView) itemView.findViewById(R.id.lblPostTime);
            lblPageName = (TextView) itemView.findViewById(R.id.lblPageName);
            imgPostItem = (ImageView) itemView.findViewById(R.id.imgPostItem);
            imgPageLogo = (ImageView) itemView.findViewById(R.id.imgPageLogo);
            lytPageLogo = (LinearLayout) itemView.findViewById(R.id.lytPageLogo);
            lytOffer = (LinearLayout) itemView.findViewById(R.id.lytOffer);
            imgSharePost = (ImageView) itemView.findViewById(R.id.imgSharePost);
            imgEditDeletePost = (ImageView) itemView.findViewById(R.id.imgEditDeletePost);
            lblPageLogo = (TextView) itemView.findViewById(R.id.lblPageLogo);
            lblLikeCount = (TextView) itemView.findViewById(R.id.lblLikeCount);
            imgLikePost = (ImageView) itemView.findViewById(R.id.imgLikePost);
            lblContinueReading = (TextView) itemView.findViewById(R.id.lblContinueReading);
            loDesc = itemView.findViewById(R.id.loDesc);
        }
    }

    /**
     * Asks for confirmation before deleting; No only closes, Yes closes and then starts the delete
     * call for the post given at construction.
     */
    public class DeletePostDialog extends Dialog implements
            View.OnClickListener {

        public Activity activity;
        private TextView lblYes, lblNo;
        private GetPostsData getPostsData;

        public DeletePostDialog(Activity a, GetPostsData getPostsData) {
            super(a);
            activity = a;
            this.getPostsData = getPostsData;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The no-title feature must be requested before setContentView, because window
            // features cannot be changed once content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dailog_delete_post);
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
                dismiss();
            } else if (v == lblYes) {
                dismiss();
                callDeletePostService(getPostsData);
            }
        }

    }

    /**
     * Warns that an edited version of the post already exists before opening it. The flag picks
     * the message ("1" for drafts, "2" for pending posts; any other value keeps the layout's own
     * text), and Yes fetches that edited version through the draft service and closes the dialog.
     */
    public class EditPostDialog extends Dialog implements
            View.OnClickListener {

        public Activity activity;
        private TextView lblYes, lblNo, lblMsg;
        private String postId;
        private int pos;
        private String editFlag;

        public EditPostDialog(Activity a, String postId, int pos, String editFlag) {
            super(a);
            activity = a;
            this.postId = postId;
            this.pos = pos;
            this.editFlag = editFlag;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_edit_post_from_draft);
            findViews();

        }

        private void findViews() {
            lblYes = (TextView) findViewById(R.id.lblYes);
            lblNo = (TextView) findViewById(R.id.lblNo);
            lblMsg = (TextView) findViewById(R.id.lblMsg);
            if(editFlag.equals("1")) {
                lblMsg.setText("We found an edited version of this post in to your Drafts post folder. We will open that version for you as you can't keep more than one edited version of a published post. Do you want to edit this post?");
            } else if(editFlag.equals("2")) {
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
                callEditPostFromDraftService(postId, pos);
                dismiss();
            }
        }

    }

}
