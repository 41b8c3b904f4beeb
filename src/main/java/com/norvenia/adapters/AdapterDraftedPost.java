/*
 * Turns a list of post records into RecyclerView rows built from cell_common_post, showing the
 * page name, description, offer text, an expiry label, the post image, the page logo (or its first
 * letter) and a relative update time. The post list is held in arrGetData, which addAll replaces.
 * Each row's listeners act on the position captured when the row was bound. A row tap goes to the
 * click interface set through onItemClickListener, the logo image opens an image preview activity,
 * and the logo layout opens a page details fragment. The edit/delete icon opens a two-item dialog
 * that leads to the edit fragment or to a confirmation dialog; that dialog calls the delete web
 * service and drops the post from the list on success. Both fragment screens replace
 * fragContainerSettings in the host activity's layout.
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
import com.norvenia.fragments.Post.FragDraftedPost;
import com.norvenia.fragments.Post.FragEditPost;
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

public class AdapterDraftedPost extends RecyclerView.Adapter<AdapterDraftedPost.MyHolder> {

    /**
     * Stays null until onItemClickListener is called, and row taps do nothing while it is null.
     */
    private OnRecyclerViewItemClickInterface onRecyclerViewItemClickInterface;
    /**
     * Holds the very list object given to addAll, so the removal after a successful delete also
     * changes the caller's list.
     */
    private List<GetPostsData> arrGetData = new ArrayList<>();
    private List<GetPagesData> arrGetPages = new ArrayList<>();
    /**
     * Needs to be a FragmentActivity because it supplies the support fragment manager for screen
     * changes and acts as the Activity that owns the delete dialog.
     */
    private FragmentActivity context;
    /**
     * Passed on unchanged to the page details and edit fragments.
     */
    private FragDraftedPost fragDraftedPost;


    public AdapterDraftedPost(FragmentActivity context, FragDraftedPost fragDraftedPost, List<GetPagesData> arrGetPages) {
        this.context = context;
        this.fragDraftedPost = fragDraftedPost;
        // The pages list is not read by this adapter; it is only forwarded to the edit fragment.
        this.arrGetPages = arrGetPages;
    }

    public void onItemClickListener(OnRecyclerViewItemClickInterface onRecyclerViewItemClickInterface) {
        this.onRecyclerViewItemClickInterface = onRecyclerViewItemClickInterface;
    }


    /**
     * Keeps a reference to the given list and redraws every row; ids is not reset here.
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
     * Grows by one post id and a trailing comma on every bind, e.g. binding posts 7 and then 9
     * gives "7,9,". A row bound again while scrolling appends its id again, so ids can repeat.
     */
    String ids = "";

    public String getPostViewArray() {
        return ids;
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        // Appends here on every call, including rebinds of recycled rows.
        ids = ids + arrGetData.get(position).getPostId() + ",";
        holder.lblLikeCount.setVisibility(View.GONE);
        holder.imgLikePost.setVisibility(View.GONE);
        holder.lblPageName.setText(EmojiHandler.decodeJava(arrGetData.get(position).getPageTitle()));

        // The description must be non-null, since isEmpty is called on it directly; an empty
        // description hides the whole loDesc block.
        if (!arrGetData.get(position).getPostDescription().isEmpty()) {
            holder.loDesc.setVisibility(View.VISIBLE);
            holder.lblPostDesc.setText(arrGetData.get(position).getPostDescription());
        } else {
            holder.loDesc.setVisibility(View.GONE);
        }
        // The line count is only known after the TextView has been laid out, so the check is
        // posted to run afterwards. More than two lines shows the continue-reading label and two
        // or fewer hides it.
        holder.lblPostDesc.post(new Runnable() {
            @Override
            public void run() {
                if (holder.lblPostDesc.getLineCount() > 2)
                    holder.lblContinueReading.setVisibility(View.VISIBLE);
                else
                    holder.lblContinueReading.setVisibility(View.GONE);
            }
        });

        // An empty offer type hides the offer block. Type "0" is a discount whose text depends on
        // the discount type: "0" gives a rupee amount such as "Save up to ₹50" and "1" gives a
        // percentage such as "Up to 20% off". Type "1" shows the custom offer text as given. Any
        // other discount type leaves lblSave with whatever text the recycled row already had.
        if (arrGetData.get(position).getOfferType().equals("")) {
            holder.lytOffer.setVisibility(View.GONE);

        } else {
            holder.lytOffer.setVisibility(View.VISIBLE);
            if (arrGetData.get(position).getOfferType().equals("0")) {
                if (arrGetData.get(position).getDiscountType().equals("0")) {
                    holder.lblSave.setText("Save up to \u20B9" + arrGetData.get(position).getOfferValue());
                } else if (arrGetData.get(position).getDiscountType().equals("1")) {
                    holder.lblSave.setText("Up to " + arrGetData.get(position).getOfferValue() + "% off");
                }
            } else if (arrGetData.get(position).getOfferType().equals("1")) {
                holder.lblSave.setText("" + arrGetData.get(position).getCustomOffer());
            }

            // The expiry label is worked out only when both the start and expiry dates are
            // non-empty, and cleared otherwise.
            if (arrGetData.get(position).getOfferStartDate() != null && !arrGetData.get(position).getOfferStartDate().equals("") &&
                    arrGetData.get(position).getOfferExpiredDate() != null && !arrGetData.get(position).getOfferExpiredDate().equals(""))
                setExpiredDate(arrGetData.get(position).getOfferStartDate(), arrGetData.get(position).getOfferExpiredDate(), holder);
            else
                holder.lblExpire.setText("");
        }

        // The image is loaded only when the URL is non-null and non-empty; otherwise the view is
        // hidden, so a recycled row does not keep showing an old image.
        if (arrGetData.get(position).getPostImage() != null && !arrGetData.get(position).getPostImage().isEmpty()) {
            holder.imgPostItem.setVisibility(View.VISIBLE);
            Picasso.with(context).load(arrGetData.get(position).getPostImage()).into(holder.imgPostItem);
        } else {
            holder.imgPostItem.setVisibility(View.GONE);
        }

        // With a logo URL, the image is shown and the letter label is hidden. Without one, the
        // label shows the upper-cased first letter of the page title, e.g. "shop" gives "S", and a
        // null or empty title falls into the catch and gives empty text.
        if (arrGetData.get(position).getPageLogo() != null && !arrGetData.get(position).getPageLogo().isEmpty()) {
            Picasso.with(context).load(arrGetData.get(position).getPageLogo()).into(holder.imgPageLogo);
            holder.lblPageLogo.setVisibility(View.GONE);
            holder.imgPageLogo.setVisibility(View.VISIBLE);

        } else {
            holder.lblPageLogo.setVisibility(View.VISIBLE);
            try {
                holder.lblPageLogo.setText("" + arrGetData.get(position).getPageTitle().toUpperCase().charAt(0));
            } catch (Exception e) {
                holder.lblPageLogo.setText("");
            }
            // The label's background is taken from the logo colour string only when that string is
            // non-empty; otherwise the recycled row's background stays.
            if (!arrGetData.get(position).getLogoColor().isEmpty())
                holder.lblPageLogo.setBackgroundColor(Color.parseColor(arrGetData.get(position).getLogoColor()));
            holder.imgPageLogo.setVisibility(View.GONE);
        }
        // The time label is only set when updatedAt is non-empty; otherwise it keeps the recycled
        // row's previous text.
        if (arrGetData.get(position).getUpdatedAt() != null && !arrGetData.get(position).getUpdatedAt().isEmpty())

            holder.lblPostTime.setText(IRoidAppHelper.getTimeDifferenceEnglish(arrGetData.get(position).getUpdatedAt()));
        holder.imgSharePost.setVisibility(View.GONE);

        //Listener
        holder.imgEditDeletePost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editAndDeletePostDialog(position);
            }
        });
        // The captured position is used when a click happens, so it matches the item only while
        // the list is unchanged since this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onRecyclerViewItemClickInterface != null)
                    onRecyclerViewItemClickInterface.onRecyclerViewItemClick(position);
            }
        });

        // Opens the full-size preview of the logo URL together with the page title.
        holder.imgPageLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToActImagePreview(arrGetData.get(position).getPageLogo(), arrGetData.get(position).getPageTitle());
            }
        });
        // A tap anywhere in the logo layout opens that page's details.
        holder.lytPageLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToFragPageDetails(position);
            }
        });
        // Turns on AutofitTextView sizing so long offer and expiry texts shrink to fit instead of
        // wrapping.
        holder.lblSave.setSizeToFit();
        holder.lblExpire.setSizeToFit();
    }

    /**
     * Replaces fragContainerSettings with the page details for this row's page id, using slide
     * animations. Adding the transaction to the back stack lets Back return to the draft list.
     */
    private void goToFragPageDetails(int position) {
        FragPageDetails frag = new FragPageDetails();
        frag.setPageId(arrGetData.get(position).getPageId(), fragDraftedPost);
        FragmentTransaction fragmentTransaction = context.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainerSettings, frag, FragPageDetails.class.getName());
        fragmentTransaction.addToBackStack(FragPageDetails.class.getName());
        fragmentTransaction.commit();
    }

    /**
     * The "PageUrl" extra carries the page title, not a URL.
     */
    private void goToActImagePreview(String imageURl, String pageTitle) {
        Intent intent = new Intent(context, ActImagePreview.class);
        intent.putExtra("ImageUrl", imageURl);
        intent.putExtra("PageUrl", pageTitle);
        context.startActivity(intent);
    }

    /**
     * Chooses the expiry label by comparing today with the offer's start and expiry dates, both
     * parsed as dd/MM/yyyy. The branches are tested in order and the first match wins. For
     * example, an offer that started yesterday and ends two days from now fails every earlier
     * test, matches the expiry-minus-two-days branch and shows "Valid through" with the expiry
     * date.
     */
    private void setExpiredDate(String offerStartDate, String offerExpiredDate, MyHolder holder) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // 86,400,000 ms; each "tomorrow" and "two days" check adds or subtracts whole multiples of
        // this value from midnight.
        int MILLIS_IN_DAY = 1000 * 60 * 60 * 24;

        Calendar calendar1 = Calendar.getInstance();
        // Cleared and then given only year, month and day, so date is today at local midnight.
        // That makes its getTime directly comparable with the parsed offer dates, which are also
        // midnight.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Calendar.YEAR, calendar1.get(Calendar.YEAR));
        c.set(Calendar.MONTH, calendar1.get(Calendar.MONTH));
        c.set(Calendar.DAY_OF_MONTH, calendar1.get(Calendar.DAY_OF_MONTH));
        Date date = c.getTime();

        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        // currentDate and nextDate are compared as text with the raw offer strings, so a match
        // needs the same zero-padded dd/MM/yyyy form.
        String currentDate = df.format(date.getTime());

        Date dateSelectedTo;
        Date dateSelectedFrom;
        try {
            dateSelectedTo = dateFormat.parse(offerExpiredDate);
            dateSelectedFrom = dateFormat.parse(offerStartDate);
            // Tomorrow's date in the same text form, used by the "tomorrow" branches.
            String nextDate = dateFormat.format(date.getTime() + MILLIS_IN_DAY);
            // A one-day offer that is on today wins first, ahead of the "Expiring today" branch,
            // which needs the start to be strictly before today.
            if (currentDate.equals(offerStartDate) && currentDate.equals(offerExpiredDate)) {
                holder.lblExpire.setText("Valid today only");
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));
            } else if (date.after(dateSelectedFrom) && date.equals(dateSelectedTo)) {
                holder.lblExpire.setText("Expiring today");
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));
            } else if (nextDate.equals(offerStartDate) && nextDate.equals(offerExpiredDate)) {
                holder.lblExpire.setText("Valid tomorrow only");
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));
            } else if (date.getTime() >= dateSelectedFrom.getTime() && (date.getTime() == dateSelectedTo.getTime() - MILLIS_IN_DAY)) {
                holder.lblExpire.setText("Expiring tomorrow");
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));
            } else if ((date.getTime() == dateSelectedFrom.getTime() - (MILLIS_IN_DAY * 2)) && (dateSelectedFrom.getTime() < dateSelectedTo.getTime())) {
                holder.lblExpire.setText("Valid From " + IRoidAppHelper.getFormettedDate(context, offerStartDate, "dd/MM/yyyy", "dd MMM, yyyy"));
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));
            } else if (date.getTime() >= dateSelectedFrom.getTime() && date.getTime() == dateSelectedTo.getTime() - (MILLIS_IN_DAY * 2)) {
                holder.lblExpire.setText("Valid through " + IRoidAppHelper.getFormettedDate(context, offerExpiredDate, "dd/MM/yyyy", "dd MMM, yyyy"));
                holder.lblExpire.setTextColor(context.getResources().getColor(R.color.green));
            } else if ((date.getTime() == dateSelectedFrom.getTime() - (MILLIS_IN_DAY * 2)) && offerStartDate.equals(offerExpiredDate)) {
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
     * pos is the row index captured when the dialog opens. Item 0 opens the edit screen and item 1
     * asks for delete confirmation.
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
                    goToFragCreateEditPost(arrGetData.get(pos), arrGetPages);
                } else if (position == 1) {
                    goToDeletePostDialog(arrGetData.get(pos));
                }
            }
        });
        builderSingle.show();
    }

    /***
     * Delete post
     ***/
    private void goToDeletePostDialog(GetPostsData getPostsData) {
        DeletePostDialog deletePostDialog = new DeletePostDialog(context, getPostsData);
        deletePostDialog.show();
        // Makes the dialog full width and as tall as its content.
        deletePostDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Confirmation dialog: "No" only closes it, while "Yes" closes it and then starts the delete
     * call for the post it was created with.
     */
    public class DeletePostDialog extends Dialog implements
            View.OnClickListener {
        public Activity activity;
        private TextView lblNo, lblYes;
        private GetPostsData getPostsData;

        public DeletePostDialog(Activity a, GetPostsData getPostsData) {
            super(a);
            activity = a;
            this.getPostsData = getPostsData;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before setContentView, because Android rejects window feature requests
            // once content has been set.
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
     * Sends the stored USER_ID (empty if absent), the post id and delete type "1". Flag "true"
     * shows the server message, removes the post and redraws. Flag "false" shows only the server
     * message. A null body or any other flag shows the generic error text.
     */
    private void callDeletePostService(final GetPostsData getPostsData) {
        DeletePostRequest deletePostRequest = new DeletePostRequest();
        deletePostRequest.setUserId(Prefs.getString("USER_ID", ""));
        deletePostRequest.setPostId(getPostsData.getPostId());
        deletePostRequest.setDeleteType("1");

        //create instance for WebApiClient and start webservice call
        WebAPIClient.getInstance(context).deletePost(deletePostRequest, new Callback<DeletePostResponse>() {

            @Override
            public void onResponse(Call<DeletePostResponse> call, Response<DeletePostResponse> response) {
                //get response of webservice result
                DeletePostResponse deletePostResponse = response.body();
                if (deletePostResponse != null) {
                    // getFlag must be non-null here, since equals is called on it directly.
                    if (deletePostResponse.getFlag().equals("true")) {
                        IRoidAppHelper.showSnackBar(context, deletePostResponse.getMsg());
                        // The post object came from arrGetData itself, so remove(Object) finds it
                        // by equality and drops its first occurrence.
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

            // A network failure shows no message and leaves the list unchanged.
            @Override
            public void onFailure(Call<DeletePostResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Same transaction pattern as the page details screen, but it opens the edit fragment with
     * this post, the drafted-post fragment and the pages list.
     */
    private void goToFragCreateEditPost(GetPostsData GetPostsData, List<GetPagesData> arrGetPages) {
        FragEditPost frag = new FragEditPost();
        frag.setData(GetPostsData, fragDraftedPost, arrGetPages);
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
     * Looks up each child view once per inflated row so that binding only sets values.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        AutofitTextView lblSave, lblExpire;
        TextView lblPostDesc, lblPostTime, lblPageName, lblPageLogo, lblLikeCount, lblContinueReading;
        ImageView imgPostItem, imgPageLogo, imgSharePost, imgEditDeletePost, imgLikePost;
        LinearLayout lytPageLogo, lytOffer;
        /**
         * Block wrapping the description; bind hides it when the description is empty.
         */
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
