/*
 * Shows pages as cards with name, logo, industry, address, follower count, offer and photo counts,
 * plus a follow toggle. addAll replaces the list. Tapping a card replaces the settings container
 * with a page-details fragment, and tapping the logo opens the image preview. Tapping the button
 * flips the follow state. The toggle updates the button, the row's model and the follower label at
 * once. It then sends a follow request built from the page id and the USER_ID preference, so the
 * screen changes before any reply arrives.
 */
package com.norvenia.adapters;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.com.payrewards.R;

import com.norvenia.activities.ActImagePreview;
import com.norvenia.custominterface.OnRecyclerViewItemClickInterface;
import com.norvenia.fragments.Page.FragPageDetails;
import com.norvenia.fragments.Page.FragPageFollowing;
import com.norvenia.framework.page.follow.FollowRequest;
import com.norvenia.framework.page.getpages.GetPagesData;
import com.norvenia.helper.EmojiHandler;
import com.norvenia.utils.HttpUtil;
import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AdapterPageFollowing extends RecyclerView.Adapter<AdapterPageFollowing.MyHolder> {

    private OnRecyclerViewItemClickInterface onRecyclerViewItemClickInterface;
    private FragmentActivity context;
    /**
     * Starts empty so nothing is drawn before addAll; it holds the caller's list itself, and
     * follow writes its flag and count changes into these same objects.
     */
    private List<GetPagesData> arrGetPages = new ArrayList<>();
    /**
     * Handed to each page-details fragment opened from a card.
     */
    private FragPageFollowing fragPageFollowing;

    public AdapterPageFollowing(FragmentActivity context, FragPageFollowing fragPageFollowing) {
        this.context = context;
        this.fragPageFollowing = fragPageFollowing;
    }

    /**
     * Replaces the whole list and redraws every visible card.
     */
    public void addAll(List<GetPagesData> arrGetData) {
        this.arrGetPages = arrGetData;
        notifyDataSetChanged();
    }

    @Override
    public AdapterPageFollowing.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_page_following, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {

        holder.lblPageName.setText(EmojiHandler.decodeJava(arrGetPages.get(position).getPageTitle()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToFragPageDetails(position);
            }
        });

        // The logo is shown only when the URL is non-null and non-empty; INVISIBLE keeps its space
        // so the text beside it does not shift.
        if (arrGetPages.get(position).getPageLogo() != null && !arrGetPages.get(position).getPageLogo().isEmpty()) {
            Picasso.with(context).load(arrGetPages.get(position).getPageLogo()).into(holder.imgPageLogo);
            holder.imgPageLogo.setVisibility(View.VISIBLE);
        } else {
            holder.imgPageLogo.setVisibility(View.INVISIBLE);
        }
        String industry = arrGetPages.get(position).getIndustryName();
        if (industry != null && !industry.isEmpty()) {
            holder.lblIndustry.setVisibility(View.VISIBLE);
            holder.lblIndustry.setText(industry);
        } else {
            holder.lblIndustry.setVisibility(View.GONE);
        }

        // Joins address and city with a comma and space, so A and C give A, C; when both are empty
        // the label is hidden with GONE.
        String address = "";
        if (!arrGetPages.get(position).getAddress().isEmpty()) {
            address += arrGetPages.get(position).getAddress();
        }
        if (!arrGetPages.get(position).getCity().isEmpty()) {
            address += ", " + arrGetPages.get(position).getCity();
        }
        if (!address.isEmpty()) {
            holder.lblAddress.setText(address);
            holder.lblAddress.setVisibility(View.VISIBLE);
        } else {
            holder.lblAddress.setVisibility(View.GONE);
        }

        holder.imgPageLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToActImagePreview(arrGetPages.get(position).getPageLogo(), arrGetPages.get(position).getPageTitle());
            }
        });

        // The following flag is a string compared case-insensitively with true; any other value
        // shows the blue Follow button.
        if (arrGetPages.get(position).getFollowing().equalsIgnoreCase("true")) {
            holder.btnFollow.setText("Following");
            // Context.getDrawable needs API level 21 or higher.
            holder.btnFollow.setBackground(context.getDrawable(R.drawable.rounded_corner_dark_gray));
        } else {
            holder.btnFollow.setText("Follow");
            holder.btnFollow.setBackground(context.getDrawable(R.drawable.rounded_corner_button_blue));
        }
        // The count is compared as text: 0 clears the label, 1 gets the singular, and anything
        // else, such as 12, reads 12 Followers.
        String followCount = arrGetPages.get(position).getFollow_count();
        if (followCount.equalsIgnoreCase("0")) {
            holder.lblFollow.setText("");
        } else if (followCount.equalsIgnoreCase("1")) {
            holder.lblFollow.setText(followCount + " Follower");
        } else {
            holder.lblFollow.setText(followCount + " Followers");
        }
        // Both counts are always shown, so 3 and 7 give 3 Current Offers, 7 Photos.
        String offers = arrGetPages.get(position).getOffers() + " Current Offers, " + arrGetPages.get(position).getImages() + " Photos";
        holder.lblOffers.setText(offers);

        // The holder's own button and follower label are passed so follow can update them in place
        // without a rebind.
        holder.btnFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                follow(position, holder.btnFollow, holder.lblFollow);
            }
        });
    }

    /**
     * Flips the row's follow state before any server reply. It restyles the button and writes the
     * new flag and count into the model, so later binds show them. Then it sends the request
     * through HttpUtil.follow. The two branches mirror each other and differ only in the new flag,
     * the button style and whether the count goes down or up.
     */
    private void follow(int position, Button btnFollow, TextView lblFollow) {
        Prefs.getString("USER_ID", "");
        if (arrGetPages.get(position).getFollowing().equalsIgnoreCase("true")) {
            btnFollow.setText("Follow");
            btnFollow.setBackground(context.getDrawable(R.drawable.rounded_corner_button_blue));
            arrGetPages.get(position).setFollowing("false");
            try {
                // Following with count 2 becomes 1 and reads 1 Follower. A count that does not
                // parse as a number throws inside this try, which leaves the stored count and the
                // label unchanged, but the flag change and the request still go ahead.
                String followerCount = arrGetPages.get(position).getFollow_count();
                Long count = Long.parseLong(followerCount);
                count = count - 1;
                arrGetPages.get(position).setFollow_count(count + "");
                if (count == 0) {
                    lblFollow.setText("");
                } else if (count == 1) {
                    lblFollow.setText(count + " Follower");
                } else {
                    lblFollow.setText(count + " Followers");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The request goes out after the local update, with false asking to unfollow.
            FollowRequest followRequest = new FollowRequest();
            followRequest.setPageId(arrGetPages.get(position).getPageId());
            followRequest.setUserId(Prefs.getString("USER_ID", ""));
            followRequest.setFollow("false");
            HttpUtil.follow(context, followRequest);
        } else {
            btnFollow.setText("Following");
            btnFollow.setBackground(context.getDrawable(R.drawable.rounded_corner_dark_gray));
            arrGetPages.get(position).setFollowing("true");
            try {
                String followerCount = arrGetPages.get(position).getFollow_count();
                Long count = Long.parseLong(followerCount);
                // Not following with count 0 becomes 1 and reads 1 Follower; count 5 becomes 6
                // Followers.
                count = count + 1;
                arrGetPages.get(position).setFollow_count(count + "");
                if (count == 0) {
                    lblFollow.setText("");
                } else if (count == 1) {
                    lblFollow.setText(count + " Follower");
                } else {
                    lblFollow.setText(count + " Followers");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            FollowRequest followRequest = new FollowRequest();
            followRequest.setPageId(arrGetPages.get(position).getPageId());
            // The user id comes from the USER_ID preference, with an empty string if it is not
            // set.
            followRequest.setUserId(Prefs.getString("USER_ID", ""));
            followRequest.setFollow("true");
            HttpUtil.follow(context, followRequest);
        }
    }

    /**
     * Replaces the settings container's current fragment and records the step on the back stack,
     * so Back returns to this list; the details fragment gets the page id and this list's
     * fragment.
     */
    private void goToFragPageDetails(int position) {
        FragPageDetails fragPageDetails = new FragPageDetails();
        fragPageDetails.setPageId(arrGetPages.get(position).getPageId(), fragPageFollowing);
        FragmentTransaction fragmentTransaction = context.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainerSettings, fragPageDetails, FragPageDetails.class.getName());
        fragmentTransaction.addToBackStack(FragPageDetails.class.getName());
        fragmentTransaction.commit();
    }

    /**
     * Sends the logo URL under the ImageUrl key and the page title under the PageUrl key.
     */
    private void goToActImagePreview(String imageURl, String pageTitle) {
        Intent intent = new Intent(context, ActImagePreview.class);
        intent.putExtra("ImageUrl", imageURl);
        intent.putExtra("PageUrl", pageTitle);
        context.startActivity(intent);
    }

    public void onItemClickListener(OnRecyclerViewItemClickInterface onRecyclerViewItemClickInterface) {
        this.onRecyclerViewItemClickInterface = onRecyclerViewItemClickInterface;
    }

    @Override
    public int getItemCount() {
        // Size of the list from addAll, or zero before it is first called.
        return arrGetPages.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        TextView lblPageName, lblIndustry, lblAddress, lblOffers, lblFollow;
        ImageView imgPageLogo;
        Button btnFollow;

        public MyHolder(View itemView) {
            super(itemView);

            lblPageName = (TextView) itemView.findViewById(R.id.lblPageName);

            imgPageLogo = (ImageView) itemView.findViewById(R.id.imgPageLogo);

            lblIndustry = (TextView) itemView.findViewById(R.id.lblIndustry);

            lblAddress = (TextView) itemView.findViewById(R.id.lblAddress);

            lblOffers = (TextView) itemView.findViewById(R.id.lblOffers);

            lblFollow = (TextView) itemView.findViewById(R.id.lblFollow);

            btnFollow = (Button) itemView.findViewById(R.id.btnFollow);
        }
    }
}
