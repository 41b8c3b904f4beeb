/*
 * Shows pending posts as rows in a RecyclerView, each bound from one GetPostsData item, and lets
 * the user open the post's page, preview its logo, edit the post or delete it. The host supplies
 * rows through addAll and may register a row click listener through onItemClickListener. Every
 * bind appends the bound post id to a comma-separated string that getPostViewArray returns. Edit
 * and page navigation replace the fragment in fragContainerSettings and add it to the back stack.
 * Deleting goes through a confirmation dialog and a web call, and on success the item is removed
 * from the list this adapter holds.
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
import android.view.WindowManager;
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
import com.norvenia.fragments.Post.FragPendingPost;
import com.norvenia.framework.deletepost.DeletePostRequest;
import com.norvenia.framework.deletepost.DeletePostResponse;
import com.norvenia.framework.page.getpages.GetPagesData;
import com.norvenia.framework.post.GetPostsData;
import com.norvenia.helper.EmojiHandler;
import com.norvenia.helper.IRoidAppHelper;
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

public class AdapterPendingPost extends RecyclerView.Adapter<AdapterPendingPost.MyHolder> {

    private FragmentActivity context;
    private FragPendingPost fragPendingPost;
    /**
     * Rows to display. It is replaced wholesale by addAll, and shrunk by a successful delete.
     */
    private List<GetPostsData> arrGetData = new ArrayList<>();
    /**
     * Only passed on to the edit screen; this adapter never reads the pages itself.
     */
    private List<GetPagesData> arrGetPages = new ArrayList<>();
    private OnRecyclerViewItemClickInterface onRecyclerViewItemClickInterface;

    /**
     * Comma-separated post ids, one entry per bind and never cleared, so a row that scrolls back
     * into view adds its id again.
     */
    String ids = "";


    public AdapterPendingPost(FragmentActivity context, FragPendingPost fragPendingPost, List<GetPagesData> arrGetPages) {
        this.context = context;
        this.fragPendingPost = fragPendingPost;
        this.arrGetPages = arrGetPages;
    }

    /**
     * Keeps the caller's list object rather than a copy, so a later delete removes the item from
     * that same list.
     */
    public void addAll(List<GetPostsData> arrGetData) {
        this.arrGetData = arrGetData;
        notifyDataSetChanged();

    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_common_post, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    /**
     * Returns the ids collected by binding so far. For example, binding posts with ids 5 and then
     * 9 gives "5,9," with a trailing comma, and an empty string if nothing was bound yet.
     */
    public String getPostViewArray() {
        return ids;
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {

        // Runs on every bind, including rebinding a recycled row, so the string reflects binds
        // rather than distinct posts.
        ids = ids + arrGetData.get(position).getPostId() + ",";


        holder.lblPageName.setText(EmojiHandler.decodeJava(arrGetData.get(position).getPageTitle()));

        // The description block is shown only for a non-empty description and is hidden otherwise.
        if (!arrGetData.get(position).getPostDescription().isEmpty()) {
            holder.loDesc.setVisibility(View.VISIBLE);
            holder.lblPostDesc.setText(arrGetData.get(position).getPostDescription());
        } else {
            holder.loDesc.setVisibility(View.GONE);
        }

        // Like controls are always hidden in this list.
        holder.lblLikeCount.setVisibility(View.GONE);
        holder.imgLikePost.setVisibility(View.GONE);

        // The line count is known only after the text has been laid out, so the check is posted to
        // run after layout; more than two lines shows the continue-reading label.
        holder.lblPostDesc.post(new Runnable() {
            @Override
            public void run() {
                if (holder.lblPostDesc.getLineCount() > 2)
                    holder.lblContinueReading.setVisibility(View.VISIBLE);
                else
                    holder.lblContinueReading.setVisibility(View.GONE);
            }
        });

        // An empty offer type hides the whole offer block. Offer type "0" with discount type "0"
        // shows a rupee amount, and with "1" a percentage, so an offer value of 20 reads "Up to
        // 20% off". Offer type "1" shows the custom offer text. Any other discount or offer type
        // leaves lblSave holding whatever the recycled view showed before.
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
            // The expiry label is set only when both dates are non-empty. Otherwise it is
            // cleared.
            if (arrGetData.get(position).getOfferStartDate() != null && !arrGetData.get(position).getOfferStartDate().equals("") && arrGetData.get(position).getOfferExpiredDate() != null && !arrGetData.get(position).getOfferExpiredDate().equals("")) {
                setExpiredDate(arrGetData.get(position).getOfferStartDate(), arrGetData.get(position).getOfferExpiredDate(), holder);
            } else {
                holder.lblExpire.setText("");
            }
        }

        // A missing or empty image URL hides the image view, so no stale picture from a recycled
        // row is left showing.
        if (arrGetData.get(position).getPostImage() != null && !arrGetData.get(position).getPostImage().isEmpty()) {
            holder.imgPostItem.setVisibility(View.VISIBLE);
            Picasso.with(context).load(arrGetData.get(position).getPostImage()).into(holder.imgPostItem);
        } else {
            holder.imgPostItem.setVisibility(View.GONE);
        }
        // With a logo URL the image is shown. Without one, a text badge stands in for it.
        if (arrGetData.get(position).getPageLogo() != null && !arrGetData.get(position).getPageLogo().isEmpty()) {
            Picasso.with(context).load(arrGetData.get(position).getPageLogo()).into(holder.imgPageLogo);
            holder.lblPageLogo.setVisibility(View.GONE);
            holder.imgPageLogo.setVisibility(View.VISIBLE);
        } else {
            holder.lblPageLogo.setVisibility(View.VISIBLE);
            // The catch covers an empty or null title, which would make charAt or toUpperCase
            // throw; the badge is then blank.
            try {
                holder.lblPageLogo.setText("" + arrGetData.get(position).getPageTitle().toUpperCase().charAt(0));
            } catch (Exception e) {
                holder.lblPageLogo.setText("");
            }
            // The background is set only when a color string is given. Color.parseColor throws on
            // a string it cannot parse.
            if (!arrGetData.get(position).getLogoColor().isEmpty()) {
                holder.lblPageLogo.setBackgroundColor(Color.parseColor(arrGetData.get(position).getLogoColor()));
            }
            holder.imgPageLogo.setVisibility(View.GONE);
        }

        // With no update time the label keeps its previous text.
        if (arrGetData.get(position).getUpdatedAt() != null && !arrGetData.get(position).getUpdatedAt().isEmpty()) {
            holder.lblPostTime.setText(IRoidAppHelper.getTimeDifferenceEnglish(arrGetData.get(position).getUpdatedAt()));
        }
        holder.imgSharePost.setVisibility(View.GONE);
        // The position is captured at bind time, so the dialog acts on the item that was at that
        // index when the row was bound.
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

        // Tapping the logo image opens a full preview, while tapping the surrounding logo layout
        // opens the page details.
        holder.imgPageLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToActImagePreview(arrGetData.get(position).getPageLogo(), arrGetData.get(position).getPageTitle());
            }
        });

        holder.lytPageLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToFragPageDetails(position);
            }
        });

        // Called after the texts are set, so the autofit labels shrink the final text to their
        // width.
        holder.lblSave.setSizeToFit();
        holder.lblExpire.setSizeToFit();
    }

    /**
     * Picks one expiry label by testing the conditions in order, and the first match wins; both
     * dates must be "dd/MM/yyyy" strings. "today" is midnight of the current day and the parsed
     * dates also fall at midnight, so a millisecond difference of 86,400,000 is one day. If either
     * date fails to parse, the label is left unchanged.
     */
    private void setExpiredDate(String offerStartDate, String offerExpiredDate, MyHolder holder) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        final int MILLIS_IN_DAY = 1000 * 60 * 60 * 24;
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        // Clearing and then setting only year, month and day drops the time of day, so equality
        // checks against the parsed dates compare whole days.
        calendar.clear(); // clearing hr, min, sec, ms
        calendar.set(
                calendar1.get(Calendar.YEAR),
                calendar1.get(Calendar.MONTH),
                calendar1.get(Calendar.DATE)
        );
        Date date = calendar.getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        // A string form of today, used to compare directly with the raw input strings.
        String currentDate = df.format(date.getTime());
        try {
            Date dateSelectedTo = dateFormat.parse(offerExpiredDate);
            Date dateSelectedFrom = dateFormat.parse(offerStartDate);
            // Tomorrow in the same format, found by adding one day of milliseconds to today's
            // midnight.
            String nextDate = dateFormat.format(date.getTime() + MILLIS_IN_DAY);
            // Start and end are both today. This is tested first because the next branch needs the
            // start to be strictly before today.
            if (currentDate.equals(offerStartDate) && currentDate.equals(offerExpiredDate)) {
                holder.lblExpire.setText("Valid today only");
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));
            } else if (date.after(dateSelectedFrom) && date.equals(dateSelectedTo)) {
                holder.lblExpire.setText("Expiring today");
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));
            } else if (nextDate.equals(offerStartDate) && nextDate.equals(offerExpiredDate)) {
                holder.lblExpire.setText("Valid tomorrow only");
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));
            } else if (date.getTime() >= dateSelectedFrom.getTime() && date.getTime() == (dateSelectedTo.getTime() - MILLIS_IN_DAY)) {
                holder.lblExpire.setText("Expiring tomorrow");
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));
            } else if (date.getTime() == dateSelectedFrom.getTime() - (MILLIS_IN_DAY * 2) && dateSelectedFrom.getTime() < dateSelectedTo.getTime()) {
                holder.lblExpire.setText("Valid From " + IRoidAppHelper.getFormettedDate(context, offerStartDate, "dd/MM/yyyy", "dd MMM, yyyy"));
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));
            } else if (date.getTime() >= dateSelectedFrom.getTime() && date.getTime() == dateSelectedTo.getTime() - (MILLIS_IN_DAY * 2)) {
                holder.lblExpire.setText("Valid through " + IRoidAppHelper.getFormettedDate(context, offerExpiredDate, "dd/MM/yyyy", "dd MMM, yyyy"));
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));
            } else if (date.getTime() == dateSelectedFrom.getTime() - (MILLIS_IN_DAY * 2) && offerStartDate.equals(offerExpiredDate)) {
                holder.lblExpire.setText("Valid only on " + IRoidAppHelper.getFormettedDate(context, offerStartDate, "dd/MM/yyyy", "dd MMM, yyyy"));
            } else if (date.getTime() == dateSelectedFrom.getTime() - (MILLIS_IN_DAY * 2)) {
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
     * Opens details for the row's page, passing the pending-post fragment along. The slide
     * animations and back-stack entry let Back return to this list.
     */
    private void goToFragPageDetails(int position) {
        FragPageDetails frag = new FragPageDetails();
        frag.setPageId(arrGetData.get(position).getPageId(), fragPendingPost);
        FragmentTransaction fragmentTransaction = context.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainerSettings, frag, FragPageDetails.class.getName());
        fragmentTransaction.addToBackStack(FragPageDetails.class.getName());
        fragmentTransaction.commit();

    }


    /**
     * The logo URL and page title travel as the "ImageUrl" and "PageUrl" extras.
     */
    private void goToActImagePreview(String pageLogo, String pageTitle) {
        Intent intent = new Intent(context, ActImagePreview.class);
        intent.putExtra("ImageUrl", pageLogo);
        intent.putExtra("PageUrl", pageTitle);
        context.startActivity(intent);
    }

    public void onItemClickListener(OnRecyclerViewItemClickInterface onRecyclerViewItemClickInterface) {
        this.onRecyclerViewItemClickInterface = onRecyclerViewItemClickInterface;
    }

    /**
     * Items are added in a fixed order, so index 0 means edit and index 1 means delete in the
     * click handler below.
     */
    private void editAndDeletePostDialog(final int pos) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.select_dialog_item);
        arrayAdapter.add(context.getString(R.string.edit_post));
        arrayAdapter.add(context.getString(R.string.delete));
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                if (position == 0) {
                    goToFragCreateEditPost(arrGetData.get(pos));
                } else if (position == 1) {
                    goToDeletePostDialog(arrGetData.get(pos));
                }
            }
        });
        builderSingle.show();
    }

    /**
     * The layout is set after show, so the dialog window spans the full width and wraps its
     * height.
     */
    private void goToDeletePostDialog(GetPostsData getPostsData) {
        DeletePostDialog deletePostDialog = new DeletePostDialog(context, getPostsData);
        deletePostDialog.show();
        deletePostDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * A yes/no confirmation for one post. Only "yes" triggers the delete call, through the
     * enclosing adapter.
     */
    public class DeletePostDialog extends Dialog implements
            View.OnClickListener {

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
            // The no-title feature must be requested before setContentView adds content to the
            // window.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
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
            // The dialog is dismissed first in both cases, so it is already closed when the
            // asynchronous delete starts.
            if (v == lblNo) {
                dismiss();
            } else if (v == lblYes) {
                dismiss();
                callDeletePostService(getPostsData);
            }
        }
    }

    /**
     * Sends a delete for the post, with the user id taken from preferences (empty if unset) and
     * delete type "1".
     */
    private void callDeletePostService(final GetPostsData getPostsData) {
        DeletePostRequest deletePostRequest = new DeletePostRequest();
        deletePostRequest.setUserId(Prefs.getString("USER_ID", ""));
        deletePostRequest.setPostId(getPostsData.getPostId());
        deletePostRequest.setDeleteType("1");

        WebAPIClient.getInstance(context).deletePost(deletePostRequest, new Callback<DeletePostResponse>() {
            @Override
            public void onResponse(Call<DeletePostResponse> call, Response<DeletePostResponse> response) {

                DeletePostResponse deletePostResponse = response.body();
                if (deletePostResponse != null) {
                    // Only the flag string "true" removes the row. "false" shows the server's
                    // message, and any other flag or a missing body shows the generic error.
                    if (deletePostResponse.getFlag().equals("true")) {
                        IRoidAppHelper.showSnackBar(context, deletePostResponse.getMsg());
                        // Removes the same object that was bound, then refreshes every row, so
                        // positions captured by listeners are rebound to the shifted items.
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

            // A network failure shows nothing and leaves the list unchanged.
            @Override
            public void onFailure(Call<DeletePostResponse> call, Throwable t) {

            }
        });
    }


    /**
     * Passes the post, the pending-post fragment and the page list to the edit screen, which
     * replaces this one and is added to the back stack.
     */
    private void goToFragCreateEditPost(GetPostsData getPostsData) {
        FragEditPost frag = new FragEditPost();
        frag.setData(getPostsData, fragPendingPost, arrGetPages);
        FragmentTransaction fragmentTransaction = context.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainerSettings, frag, FragEditPost.class.getName());
        fragmentTransaction.addToBackStack(FragEditPost.class.getName());
        fragmentTransaction.commit();
    }

    @Override
    public int getItemCount() {
        return arrGetData.size();
    }

    /**
     * Caches the views of one cell_common_post row so each bind avoids repeated findViewById
     * lookups.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        AutofitTextView lblSave, lblExpire;
        TextView lblPageName, lblPostDesc, lblPostTime, lblPageLogo, lblLikeCount, lblContinueReading;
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
}
