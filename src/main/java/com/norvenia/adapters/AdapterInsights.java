/*
 * Binds a list of posts to insight cards in a RecyclerView. Each card shows the post's image,
 * description, update time, offer details and its view, click and like counts. The constructor
 * takes the hosting activity, the page list and the insights fragment. Posts arrive later through
 * addAll, so the adapter shows nothing until that call. Tapping a card's image opens a full-screen
 * image activity with the image URL. Tapping elsewhere on the card pushes a post-details fragment
 * that gets the post, the page list and the insights fragment.
 */
package com.norvenia.adapters;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.com.payrewards.R;

import com.norvenia.activities.ActImagePreview;
import com.norvenia.activities.ActMain;
import com.norvenia.fragments.Post.FragPostDetails;
import com.norvenia.fragments.insights.FragInsights;
import com.norvenia.framework.page.getpages.GetPagesData;
import com.norvenia.framework.post.GetPostsData;
import com.norvenia.helper.IRoidAppHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AdapterInsights extends RecyclerView.Adapter<AdapterInsights.MyHolder> {

    /**
     * Starts empty so getItemCount returns zero before addAll is called; addAll swaps in the
     * caller's list itself rather than a copy.
     */
    private List<GetPostsData> arrInsightsData = new ArrayList<>();
    /**
     * Passed unchanged to every post-details fragment this adapter opens.
     */
    private List<GetPagesData> arrgetPages = new ArrayList<>();
    /**
     * Must be a FragmentActivity because its support fragment manager runs the details
     * transaction; it also starts the preview activity.
     */
    private FragmentActivity context;
    private FragInsights fragInsights;

    public AdapterInsights(FragmentActivity context, List<GetPagesData> arrgetPages, FragInsights fragInsights) {
        this.arrgetPages = arrgetPages;
        this.context = context;
        this.fragInsights = fragInsights;
    }

    /**
     * Replaces the whole list and calls notifyDataSetChanged, so every visible card is rebound;
     * there is no partial insert or append.
     */
    public void addAll(List<GetPostsData> arrInsightsData) {
        this.arrInsightsData = arrInsightsData;
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_insights, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        // The image is shown only for a non-empty URL; INVISIBLE rather than GONE keeps its space,
        // so cards with and without images keep the same layout.
        if (!arrInsightsData.get(position).getPostImage().isEmpty()) {
            holder.imgPost.setVisibility(View.VISIBLE);
            Picasso.with(context).load(arrInsightsData.get(position).getPostImage()).into(holder.imgPost);
        } else {
            holder.imgPost.setVisibility(View.INVISIBLE);
        }
        if (!arrInsightsData.get(position).getPostDescription().isEmpty()) {
            holder.lblPostDesc.setVisibility(View.VISIBLE);
            holder.lblPostDesc.setText(arrInsightsData.get(position).getPostDescription());
        } else {
            // Unlike the image, the description is removed with GONE, so the card collapses around
            // it.
            holder.lblPostDesc.setVisibility(View.GONE);
        }

        // Reparses the stored update time from a year-month-day, 24-hour pattern into day, short
        // month name and 12-hour time with an AM/PM marker, joined by the word at.
        holder.lblPublishedDate.setText(IRoidAppHelper.getFormettedDate(context, arrInsightsData.get(position).getUpdatedAt(),
                "yyyy-MM-dd HH:mm:ss", "dd MMM 'at' hh:mm a"));

        // An empty offer type hides the offer block; otherwise type 0 is a discount and type 1 is
        // a custom offer text.
        if (arrInsightsData.get(position).getOfferType().equals("")) {
            holder.lytOffer.setVisibility(View.INVISIBLE);
        } else {
            holder.lytOffer.setVisibility(View.VISIBLE);
            if (arrInsightsData.get(position).getOfferType().equals("0")) {
                // Discount type 0 is a flat amount prefixed with the rupee sign, so value 200
                // gives Save up to ₹200; type 1 is a percentage, so value 20 gives 20% off.
                if (arrInsightsData.get(position).getDiscountType().equals("0")) {
                    String rupee = "\u20B9";
                    holder.lblDiscount.setText("Discount offer :" + " " + "Save up to " + rupee + arrInsightsData.get(position).getOfferValue());

                } else if (arrInsightsData.get(position).getDiscountType().equals("1")) {
                    holder.lblDiscount.setText("Discount offer :" + " " + arrInsightsData.get(position).getOfferValue() + "% off");
                }
            } else if (arrInsightsData.get(position).getOfferType().equals("1")) {
                holder.lblDiscount.setText("Custom offer : " + arrInsightsData.get(position).getCustomOffer());
            }
            // The validity line is written only when both the start and expiry dates are non-null
            // and non-empty, and cleared otherwise.
            if (arrInsightsData.get(position).getOfferStartDate() != null && !arrInsightsData.get(position).getOfferStartDate().equals("")
                    && arrInsightsData.get(position).getOfferExpiredDate() != null && !arrInsightsData.get(position).getOfferExpiredDate().equals("")) {
                holder.lblStartAndEndDate.setText("Valid From" + " " + arrInsightsData.get(position).getOfferStartDate()
                        + " " + "to" + " " + arrInsightsData.get(position).getOfferExpiredDate());
            } else {
                holder.lblStartAndEndDate.setText("");
            }
        }
        // Views, clicks and likes are set on every bind, whether or not an offer is shown.
        holder.lblViews.setText(arrInsightsData.get(position).getTotalViews());

        holder.lblClicks.setText(arrInsightsData.get(position).getTotalClicks());

        holder.lblLikes.setText(arrInsightsData.get(position).getLike_count());

        // New listeners are made on each bind and replace those left on a recycled holder by an
        // earlier bind.
        holder.imgPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToActImagePreview(arrInsightsData.get(position).getPostImage());
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoFragPostDetails(arrInsightsData.get(position));
            }
        });
    }

    /**
     * Adds the post-details fragment over the current screen instead of replacing it. It is
     * recorded on the back stack under its class name, so Back removes it and the insights list
     * shows again.
     */
    private void gotoFragPostDetails(GetPostsData getPostsData) {
        FragPostDetails fragPostDetails = new FragPostDetails();
        fragPostDetails.setData(getPostsData, arrgetPages, "3");
        fragPostDetails.setInstance(fragInsights);
        FragmentTransaction fragmentTransaction = context.getSupportFragmentManager().beginTransaction();
        // Animations are set before add because a transaction applies them only to operations
        // added after the call; the last pair plays when the back stack is popped.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.addToBackStack(FragPostDetails.class.getName());
        // The container depends on the host: ActMain uses its main container, and any other
        // activity uses the settings container.
        if (context instanceof ActMain) {
            fragmentTransaction.add(R.id.fragContainerMain, fragPostDetails, FragPostDetails.class.getName());
        } else {
            fragmentTransaction.add(R.id.fragContainerSettings, fragPostDetails, FragPostDetails.class.getName());
        }
        fragmentTransaction.commit();
    }

    /**
     * Hands the image URL to the preview activity under the ImageUrl extra.
     */
    private void goToActImagePreview(String postImage) {
        Intent intent = new Intent(context, ActImagePreview.class);
        intent.putExtra("ImageUrl", postImage);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return arrInsightsData.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        ImageView imgPost;
        LinearLayout lytOffer;
        TextView lblPostDesc, lblViews, lblClicks, lblLikes, lblStartAndEndDate, lblDiscount, lblPublishedDate;

        public MyHolder(View itemView) {
            super(itemView);

            imgPost = (ImageView) itemView.findViewById(R.id.imgPost);

            lytOffer = (LinearLayout) itemView.findViewById(R.id.lytOffer);

            lblPostDesc = (TextView) itemView.findViewById(R.id.lblPostDesc);

            lblViews = (TextView) itemView.findViewById(R.id.lblViews);

            lblClicks = (TextView) itemView.findViewById(R.id.lblClicks);

            lblLikes = (TextView) itemView.findViewById(R.id.lblLikes);

            lblStartAndEndDate = (TextView) itemView.findViewById(R.id.lblStartAndEndDate);

            lblDiscount = (TextView) itemView.findViewById(R.id.lblDiscount);

            lblPublishedDate = (TextView) itemView.findViewById(R.id.lblPublishedDate);
        }
    }
}
