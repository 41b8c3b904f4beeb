/*
 * Binds a list of published posts into RecyclerView rows built from cell_common_post and handles
 * the actions each row offers. A caller fills the adapter through addAll. onBindViewHolder then
 * fills each row's page header, description, offer labels, image and like state, and wires
 * listeners for sharing, liking, page details, logo preview and an edit/delete menu. Edit and
 * delete open inner dialogs whose confirm buttons call the web API through WebAPIClient. A
 * successful delete removes the post from arrPublishedData and refreshes the list, while an edit
 * opens FragEditPost in fragContainerSettings. The host FragmentActivity supplies resources, the
 * fragment manager and the dialog owner throughout.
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
import com.norvenia.fragments.Post.FragPublishedPost;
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

public class AdapterPublishedPosts extends RecyclerView.Adapter<AdapterPublishedPosts.MyHolder> {

    /**
     * Posts being shown. addAll stores the caller's list itself, so deletions below remove from
     * that same list, and getItemCount reads its size.
     */
    private List<GetPostsData> arrPublishedData = new ArrayList<>();
    private OnRecyclerViewItemClickInterface onRecyclerViewItemClickInterface;
    /**
     * Fragment that owns this list; it is handed on to FragPageDetails and FragEditPost.
     */
    private FragPublishedPost fragPublishedPost;
    /**
     * Pages list given by the constructor and passed unchanged to FragEditPost when a post is
     * edited.
     */
    private List<GetPagesData> arrGetPages = new ArrayList<>();
    /**
     * Comma-terminated post ids gathered as rows bind, read back through getPostViewArray. It is
     * never reset in this class, so a row bound again adds its id again: binding posts 7, then 9,
     * then 7 yields "7,9,7,".
     */
    String ids = "";

    public AdapterPublishedPosts(FragmentActivity context, FragPublishedPost fragPublishedPostDetails, List<GetPagesData> arrGetPages) {
        this.context = context;
        fragPublishedPost = fragPublishedPostDetails;
        this.arrGetPages = arrGetPages;
    }

    /**
     * Host activity, used for resources, drawables, the support fragment manager, starting
     * activities and as the owner of dialogs.
     */
    private FragmentActivity context;

    /**
     * Replaces the data reference rather than appending, then redraws every row.
     */
    public void addAll(List<GetPostsData> arrGetData) {
        arrPublishedData = arrGetData;
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_common_post, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    /**
     * Chooses the offer-validity text and color for lblExpire by comparing today with the offer's
     * start and end dates, both in dd/MM/yyyy. The branches are checked in order and the first
     * match wins, so a narrow case such as a one-day offer must stay ahead of the broader ranges
     * below it. A date string that cannot be parsed ends in the catch and leaves the label as it
     * was.
     */
    private void setExpiredDate(String offerStartDate, String offerExpiredDate, MyHolder holder) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");

        // 86,400,000 ms; the day-offset comparisons below add or subtract whole multiples of this
        // from midnight values.
        final int MILLIS_IN_DAY = 1000 * 60 * 60 * 24;

        Calendar cal = Calendar.getInstance();

        //System time
        Calendar cal1 = Calendar.getInstance();
        // Clearing the calendar and then setting only year, month and day gives today's local
        // midnight. That is the same instant dateFormat.parse returns for today's date string, so
        // the equality tests against parsed dates can match.
        cal.clear();
        cal.set(Calendar.YEAR, cal1.get(Calendar.YEAR));
        cal.set(Calendar.MONTH, cal1.get(Calendar.MONTH));
        cal.set(Calendar.DATE, cal1.get(Calendar.DAY_OF_MONTH));
        Date dateSystem = cal.getTime();

        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        // Today's date as a string, compared directly with the raw offer strings in the
        // string-based branches.
        String currentDate = df.format(dateSystem.getTime());
        try {
            Date dateSelectedTo = dateFormat.parse(offerExpiredDate);
            Date dateSelectedFrom = dateFormat.parse(offerStartDate);
            // Tomorrow's date string: today's midnight plus 86,400,000 ms, formatted as
            // dd/MM/yyyy.
            String nextDate = dateFormat.format(dateSystem.getTime() + MILLIS_IN_DAY);
            // Start and end are both today. The next branch covers an offer ending today that
            // started before today, because after() is strict.
            if (currentDate.equals(offerStartDate) && currentDate.equals(offerExpiredDate)) {
                holder.lblExpire.setText("Valid today only");
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));
            } else if (dateSystem.after(dateSelectedFrom) && dateSystem.equals(dateSelectedTo)) {
                holder.lblExpire.setText("Expiring today");
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));
            } else if (nextDate.equals(offerStartDate) && nextDate.equals(offerExpiredDate)) {
                holder.lblExpire.setText("Valid tomorrow only");
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));
            } else if (dateSystem.getTime() >= dateSelectedFrom.getTime() && dateSystem.getTime() == dateSelectedTo.getTime() - MILLIS_IN_DAY) {
                holder.lblExpire.setText("Expiring tomorrow");
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));
            } else if (dateSystem.getTime() == (dateSelectedFrom.getTime() - (MILLIS_IN_DAY * 2)) && dateSelectedFrom.getTime() < dateSelectedTo.getTime()) {
                holder.lblExpire.setText("Valid From " + IRoidAppHelper.getFormettedDate(context, offerStartDate, "dd/MM/yyyy", "dd MMM, yyyy"));
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));
            } else if (dateSystem.getTime() >= dateSelectedFrom.getTime() && dateSystem.getTime() == dateSelectedTo.getTime() - (MILLIS_IN_DAY * 2)) {
                holder.lblExpire.setText("Valid through " + IRoidAppHelper.getFormettedDate(context, offerExpiredDate, "dd/MM/yyyy", "dd MMM, yyyy"));
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));
            } else if (dateSystem.getTime() == (dateSelectedFrom.getTime() - (MILLIS_IN_DAY * 2)) && offerStartDate.equals(offerExpiredDate)) {
                holder.lblExpire.setText("Valid only on " + IRoidAppHelper.getFormettedDate(context, offerStartDate, "dd/MM/yyyy", "dd MMM, yyyy"));
            } else if (dateSystem.getTime() == (dateSelectedFrom.getTime() - (MILLIS_IN_DAY * 2))) {
                holder.lblExpire.setText("Valid From " + IRoidAppHelper.getFormettedDate(context, offerStartDate, "dd/MM/yyyy", "dd MMM, yyyy"));
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));
            } else if (offerStartDate.equals(nextDate)) {
                holder.lblExpire.setText("Valid from tomorrow ");
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));
            } else if (dateSystem.getTime() > dateSelectedTo.getTime()) {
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
     * Returns the accumulated id string described at ids.
     */
    public String getPostViewArray(){
        return ids;
    }

    /**
     * Fills one row from arrPublishedData at position and attaches its click listeners. The
     * listeners capture this bind's position, and each bind also appends the post's id to ids.
     */
    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {

        ids = ids + arrPublishedData.get(position).getPostId() + ",";
        // Page titles pass through EmojiHandler.decodeJava before display.
        holder.lblPageName.setText(EmojiHandler.decodeJava(arrPublishedData.get(position).getPageTitle()));

        // An empty description hides the whole loDesc block. getPostDescription must not return
        // null here, or isEmpty throws.
        if (!arrPublishedData.get(position).getPostDescription().isEmpty()) {
            holder.loDesc.setVisibility(View.VISIBLE);
            holder.lblPostDesc.setText(arrPublishedData.get(position).getPostDescription());
        } else {
            holder.loDesc.setVisibility(View.GONE);
        }

        // The line count is only known after the TextView has laid out, so the check is posted to
        // run afterwards. More than two lines shows the continue-reading label.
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

        // An empty offer type means no offer and hides the offer block. Type "0" is an amount or
        // percent chosen by discount type: a value of 50 reads "Save up to ₹50" with discount type
        // "0" and "Up to 50% off" with discount type "1". Type "1" shows the custom offer text as
        // is.
        if (arrPublishedData.get(position).getOfferType().equals("")) {
            holder.lytOffer.setVisibility(View.GONE);
        } else {
            holder.lytOffer.setVisibility(View.VISIBLE);

            if (arrPublishedData.get(position).getOfferType().equals("0")) {
                if (arrPublishedData.get(position).getDiscountType().equals("0"))
                    holder.lblSave.setText("Save up to " + "\u20B9" + arrPublishedData.get(position).getOfferValue());
                else if (arrPublishedData.get(position).getDiscountType().equals("1"))
                    holder.lblSave.setText("Up to " + arrPublishedData.get(position).getOfferValue() + "% off");
            } else if (arrPublishedData.get(position).getOfferType().equals("1"))
                holder.lblSave.setText("" + arrPublishedData.get(position).getCustomOffer());

            // Both dates must be non-null and non-empty. Otherwise lblExpire is cleared.
            if (arrPublishedData.get(position).getOfferStartDate() != null && !arrPublishedData.get(position).getOfferStartDate().equals("") && arrPublishedData.get(position).getOfferExpiredDate() != null && !arrPublishedData.get(position).getOfferExpiredDate().equals("")) {
                setExpiredDate(arrPublishedData.get(position).getOfferStartDate(), arrPublishedData.get(position).getOfferExpiredDate(), holder);
            } else {
                holder.lblExpire.setText("");
            }
        }

        // A missing or empty image URL hides the post image; otherwise Picasso loads it
        // asynchronously into the view.
        if (arrPublishedData.get(position).getPostImage() != null && !arrPublishedData.get(position).getPostImage().isEmpty()) {
            holder.imgPostItem.setVisibility(View.VISIBLE);
            Picasso.with(context).load(arrPublishedData.get(position).getPostImage()).into(holder.imgPostItem);
        } else {
            holder.imgPostItem.setVisibility(View.GONE);
        }

        // With a logo URL the logo image is shown. Without one, a letter badge shows the title's
        // first character in upper case, so "coffee house" becomes C.
        if (arrPublishedData.get(position).getPageLogo() != null && !arrPublishedData.get(position).getPageLogo().isEmpty()) {
            Picasso.with(context).load(arrPublishedData.get(position).getPageLogo()).into(holder.imgPageLogo);
            holder.lblPageLogo.setVisibility(View.GONE);
            holder.imgPageLogo.setVisibility(View.VISIBLE);
        } else {
            holder.lblPageLogo.setVisibility(View.VISIBLE);
            // A null or empty title throws here, and the badge is left blank.
            try {
                holder.lblPageLogo.setText("" + arrPublishedData.get(position).getPageTitle().
                        toUpperCase().charAt(0));
            } catch (Exception e) {
                holder.lblPageLogo.setText("");
            }
            // The badge background comes from the post's color string, which must be in a form
            // Color.parseColor accepts, such as #RRGGBB.
            if (arrPublishedData.get(position).getLogoColor() != null && !arrPublishedData.get(position).getLogoColor().isEmpty())
                holder.lblPageLogo.setBackgroundColor(Color.parseColor(arrPublishedData.get(position).getLogoColor()));
            holder.imgPageLogo.setVisibility(View.GONE);
        }

        // The time label is set only when updatedAt is present; otherwise it keeps whatever text
        // the recycled holder had.
        if (arrPublishedData.get(position).getUpdatedAt() != null && !arrPublishedData.get(position).getUpdatedAt().isEmpty())
            holder.lblPostTime.setText(IRoidAppHelper.getTimeDifferenceEnglish(arrPublishedData.get(position).getUpdatedAt()));

        // Share and the edit/delete menu both act on the post at this bind's position.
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

        // Row taps go to the listener set through onItemClickListener and are ignored until one is
        // set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onRecyclerViewItemClickInterface != null) {
                    onRecyclerViewItemClickInterface.onRecyclerViewItemClick(position);
                }
            }
        });

        // Tapping the logo image opens ActImagePreview with the logo URL and page title, while
        // tapping the logo area opens the page's details.
        holder.imgPageLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToActImagePreview(arrPublishedData.get(position).getPageLogo(), arrPublishedData.get(position).getPageTitle());
            }
        });

        holder.lytPageLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToFragPageDetails(position);
            }
        });

        // Turns on AutofitTextView's shrink-to-fit for the offer and expiry labels, whose text
        // length varies with the offer.
        holder.lblSave.setSizeToFit();
        holder.lblExpire.setSizeToFit();

        // The icon mirrors the stored liked flag, so a toggle made in likePost survives rebinding.
        if (arrPublishedData.get(position).getLiked()) {
            holder.imgLikePost.setImageDrawable(context.getDrawable(R.drawable.ic_like_filled));
        } else {
            holder.imgLikePost.setImageDrawable(context.getDrawable(R.drawable.ic_like));
        }

        // The like icon and count are visible only when the IS_LIKE_FEATURE_ENABLED experiment is
        // on; the count and listener are bound either way.
        if (Experiments.IS_LIKE_FEATURE_ENABLED.getBooleanVal()) {
            holder.imgLikePost.setVisibility(View.VISIBLE);
            holder.lblLikeCount.setVisibility(View.VISIBLE);
        } else {
            holder.imgLikePost.setVisibility(View.GONE);
            holder.lblLikeCount.setVisibility(View.GONE);
        }

        holder.lblLikeCount.setText(arrPublishedData.get(position).getLike_count());
        // The holder's own views are passed so likePost can update them in place without a rebind.
        holder.imgLikePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                likePost(position, holder.imgLikePost, holder.lblLikeCount);
            }
        });
    }

    /**
     * Flips the liked state of the post at pos, updates the icon and count at once, then sends the
     * new state through HttpUtil.like with the stored USER_ID. The local change is made before the
     * request and is not reverted in this method.
     */
    private void likePost(int pos, ImageView imgLikePost, TextView lblLikeCount) {
        Boolean isLiked = arrPublishedData.get(pos).getLiked();
        if (isLiked) {
            arrPublishedData.get(pos).setLiked(false);
            imgLikePost.setImageDrawable(context.getDrawable(R.drawable.ic_like));
            try {
                // For an unlike, a count of "5" becomes "4", while "1" becomes an empty string so
                // the label shows nothing instead of 0. A count that does not parse is set to "1".
                int totalLikeCount = Integer.parseInt(arrPublishedData.get(pos).getLike_count()) - 1;
                if (totalLikeCount != 0)
                    arrPublishedData.get(pos).setLike_count(String.valueOf(totalLikeCount));
                else
                    arrPublishedData.get(pos).setLike_count(String.valueOf(""));
            } catch (Exception e) {
                arrPublishedData.get(pos).setLike_count(String.valueOf(1));
            }
            lblLikeCount.setText(arrPublishedData.get(pos).getLike_count());
            LikeRequest mRequest = new LikeRequest();
            mRequest.setPostId(arrPublishedData.get(pos).getPostId());
            mRequest.setUserId(Prefs.getString("USER_ID", ""));
            mRequest.setLike("false");
            HttpUtil.like(context, mRequest);
        } else {
            arrPublishedData.get(pos).setLiked(true);
            imgLikePost.setImageDrawable(context.getDrawable(R.drawable.ic_like_filled));
            try {
                // For a like, "4" becomes "5", and an empty or unparseable count becomes "1".
                int totalLikeCount = Integer.parseInt(arrPublishedData.get(pos).getLike_count()) + 1;
                arrPublishedData.get(pos).setLike_count(String.valueOf(totalLikeCount));
            } catch (Exception e) {
                arrPublishedData.get(pos).setLike_count(String.valueOf(1));
            }
            lblLikeCount.setText(arrPublishedData.get(pos).getLike_count());
            LikeRequest mRequest = new LikeRequest();
            mRequest.setPostId(arrPublishedData.get(pos).getPostId());
            mRequest.setUserId(Prefs.getString("USER_ID", ""));
            mRequest.setLike("true");
            HttpUtil.like(context, mRequest);
        }
    }

    /**
     * Opens FragPageDetails for this post's page in fragContainerSettings and passes
     * fragPublishedPost along. Adding it to the back stack under the class name lets Back return
     * to the list, using the pop animations.
     */
    private void goToFragPageDetails(int position) {
        FragPageDetails fragPageDetails = new FragPageDetails();
        fragPageDetails.setPageId(arrPublishedData.get(position).getPageId(), fragPublishedPost);
        FragmentTransaction fragmentTransaction = context.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainerSettings, fragPageDetails, FragPageDetails.class.getName());
        fragmentTransaction.addToBackStack(FragPageDetails.class.getName());
        fragmentTransaction.commit();
    }

    /**
     * Starts ActImagePreview with the image URL under the key ImageUrl and the page title under
     * the key PageUrl.
     */
    private void goToActImagePreview(String imageURl, String pageTitle) {
        Intent actImagePreview = new Intent(context, ActImagePreview.class);
        actImagePreview.putExtra("ImageUrl", imageURl);
        actImagePreview.putExtra("PageUrl", pageTitle);
        context.startActivity(actImagePreview);
    }

    /**
     * Registers the row-click callback; passing null turns row clicks off.
     */
    public void onItemClickListener(OnRecyclerViewItemClickInterface onRecyclerViewItemClickInterface) {

        this.onRecyclerViewItemClickInterface = onRecyclerViewItemClickInterface;
    }

    /**
     * Shares a text message through the system chooser. Its link is the APP_SHARE_BASE_URL
     * experiment value, then post_id=, then the post id.
     */
    private void sharePost(int pos) {
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, "A post on PayRwd has been shared with you. For more details, checkout: " + Experiments.APP_SHARE_BASE_URL.getStringVal() + "post_id=" + arrPublishedData.get(pos).getPostId());
        sharingIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sharingIntent, "Share via..."));
    }

    /**
     * Shows a two-item menu for the post at pos. Index 0 is edit and index 1 is delete, matching
     * the order in which the items are added.
     */
    private void editAndDeletePostDialog(final int pos) {

        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.select_dialog_item);
        arrayAdapter.add(context.getString(R.string.edit_post));
        arrayAdapter.add(context.getString(R.string.delete));

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position) {
                if (position == 0) {
                    // An edit flag of "1" or "2" sends the user through EditPostDialog, whose
                    // message names the drafts or pending folder respectively. Any other value
                    // opens the published post itself in FragEditPost.
                    if (arrPublishedData.get(pos).getEditFlag().equals("1")) {
                        gotoDraftEditPostDailog(arrPublishedData.get(pos).getPostId(),"1");
                    } else if (arrPublishedData.get(pos).getEditFlag().equals("2")) {
                        gotoDraftEditPostDailog(arrPublishedData.get(pos).getPostId(),"2");
                    } else {
                        goToFragCreateEditPost(arrPublishedData.get(pos));
                    }
                } else if (position == 1) {
                    goToDeletePostDialog(arrPublishedData.get(pos));
                }
            }
        });
        builderSingle.show();
    }

    /**
     * The width override is applied after show(), once onCreate has set the content, so the dialog
     * spans the screen width.
     */
    private void gotoDraftEditPostDailog(String postId,String isEdit) {
        EditPostDialog cdd = new EditPostDialog(context, postId, isEdit);
        cdd.show();
        cdd.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Confirmation dialog for editing a post that already has an edited copy. Yes asks the server
     * for that copy, and No only closes the dialog.
     */
    public class EditPostDialog extends Dialog implements View.OnClickListener {
        public Activity activity;
        private String postId;
        private TextView lblMsg;
        private String editFlag;

        public EditPostDialog(Activity a, String postId,String editFlag) {
            super(a);
            this.activity = a;
            this.postId = postId;
            this.editFlag = editFlag;
        }

        private TextView lblYes, lblNo;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A window feature must be requested before setContentView, which is why this call
            // comes first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_edit_post_from_draft);
            findViews();
        }

        private void findViews() {
            lblYes = (TextView) findViewById(R.id.lblYes);
            lblNo = (TextView) findViewById(R.id.lblNo);
            lblMsg = (TextView) findViewById(R.id.lblMsg);

            // Only flags "1" and "2" get a message here; any other flag keeps the layout's own
            // text.
            if(editFlag.equals("1")) {
                lblMsg.setText("We found an edited version of this post in to your Drafts post folder. We will open that version for you as you can't keep more than one edited version of a published post. Do you want to edit this post?");
            }else  if(editFlag.equals("2")) {
                lblMsg.setText("We found an edited version of this post in to your Pending Posts folder. We will open that version for you as you can't keep more than one edited version of a published post. Do you want to edit this post?");
            }
            lblNo.setOnClickListener(this);
            lblYes.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Clicks are told apart by comparing the view reference with the two cached labels.
            if (v == lblNo) {
                dismiss();
            } else if (v == lblYes) {
                callEditPostFromDraftService(postId);
                dismiss();
            }
        }
    }

    /**
     * Asks the server for the edited copy of postId and opens it in FragEditPost. A "true" flag
     * takes the last item of the returned data, which is null if the list is empty. A "false" flag
     * shows the server message, and any other flag or a missing body shows the generic error.
     */
    private void callEditPostFromDraftService(String postId) {
        EditDraftPostRequest request = new EditDraftPostRequest();
        request.setPostId(postId);
        WebAPIClient.getInstance(context).editFromDraft(request, new Callback<EditDraftPostResponse>() {
            @Override
            public void onResponse(Call<EditDraftPostResponse> call, Response<EditDraftPostResponse> response) {
                EditDraftPostResponse respp = response.body();
                if (respp != null) {
                    if (respp.getFlag().equals("true")) {
                        List<GetPostsData> arrgetata = respp.getData();
                        GetPostsData getPostdata = null;
                        for (int i = 0; i < arrgetata.size(); i++) {
                            getPostdata = arrgetata.get(i);
                        }
                        goToFragCreateEditPost(getPostdata);
                    } else if (respp.getFlag().equals("false")) {
                        IRoidAppHelper.showSnackBar(context, respp.getMsg());
                    } else {
                        IRoidAppHelper.showSnackBar(context, context.getString(R.string.error_msg));
                    }
                } else {
                    IRoidAppHelper.showSnackBar(context, context.getString(R.string.error_msg));
                }
            }

            // A failed call ends here with no change to the screen.
            @Override
            public void onFailure(Call<EditDraftPostResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Shows DeletePostDialog for this post at full screen width, set after show() as in
     * gotoDraftEditPostDailog.
     */
    private void goToDeletePostDialog(GetPostsData getPostsData) {
        DeletePostDialog cdd = new DeletePostDialog(context, getPostsData);
        cdd.show();
        cdd.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Confirmation dialog for deleting one post. Yes closes it and then calls
     * callDeletePostService.
     */
    public class DeletePostDialog extends Dialog implements
            View.OnClickListener {
        public Activity activity;
        private TextView lblNo, lblYes;
        private GetPostsData getPostsData;

        public DeletePostDialog(Activity a, GetPostsData getPostsData) {
            super(a);
            this.activity = a;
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
                // The dialog is dismissed before the request starts; the result arrives later as a
                // snackbar.
                dismiss();
                callDeletePostService(getPostsData);
            }
        }
    }

    /**
     * Deletes the post on the server for the stored USER_ID with delete type "2". On a "true" flag
     * the same object is removed from arrPublishedData through List.remove(Object), and every row
     * is rebound. A "false" flag shows the server message, and other outcomes show the generic
     * error.
     */
    private void callDeletePostService(GetPostsData getPostsData) {
        DeletePostRequest request = new DeletePostRequest();
        request.setUserId(Prefs.getString("USER_ID", ""));
        request.setPostId(getPostsData.getPostId());
        request.setDeleteType("2");
        WebAPIClient.getInstance(context).deletePost(request, new Callback<DeletePostResponse>() {
            @Override
            public void onResponse(Call<DeletePostResponse> call, Response<DeletePostResponse> response) {
                DeletePostResponse respp = response.body();
                if (respp != null) {
                    if (respp.getFlag().equals("true")) {
                        IRoidAppHelper.showSnackBar(context, respp.getMsg());
                        arrPublishedData.remove(getPostsData);
                        notifyDataSetChanged();
                    } else if (respp.getFlag().equals("false")) {
                        IRoidAppHelper.showSnackBar(context, respp.getMsg());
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
     * Opens FragEditPost with the given post, the owning fragment and the pages list, pushed onto
     * the back stack the same way as goToFragPageDetails.
     */
    private void goToFragCreateEditPost(GetPostsData getPostsData) {
        FragEditPost fragEditPost = new FragEditPost();
        fragEditPost.setData(getPostsData, fragPublishedPost, arrGetPages);
        FragmentTransaction fragmentTransaction = context.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainerSettings, fragEditPost, FragEditPost.class.getName());
        fragmentTransaction.addToBackStack(FragEditPost.class.getName());
        fragmentTransaction.commit();
    }

    /**
     * Caches the views of one cell_common_post row so that binding does not look them up again.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        AutofitTextView lblSave, lblExpire;
        TextView lblPostDesc, lblPostTime, lblPageName;
        ImageView imgPostItem, imgPageLogo;
        LinearLayout lytPageLogo, lytOffer;
        ImageView imgSharePost;
        TextView lblLikeCount;
        ImageView imgLikePost;
        ImageView imgEditDeletePost;
        TextView lblPageLogo;
        TextView lblContinueReading;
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
            lblLikeCount = (TextView) itemView.findViewById(R.id.lblLikeCount);
            imgLikePost = (ImageView) itemView.findViewById(R.id.imgLikePost);
            imgEditDeletePost = (ImageView) itemView.findViewById(R.id.imgEditDeletePost);
            lblPageLogo = (TextView) itemView.findViewById(R.id.lblPageLogo);
            lblContinueReading = (TextView) itemView.findViewById(R.id.lblContinueReading);
            loDesc = itemView.findViewById(R.id.loDesc);
        }
    }

    /**
     * The row count follows the current list, so it drops as soon as a successful delete removes a
     * post.
     */
    @Override
    public int getItemCount() {
        return arrPublishedData.size();
    }

}
