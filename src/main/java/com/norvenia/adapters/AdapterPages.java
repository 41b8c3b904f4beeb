/*
 * Shows pages in a RecyclerView with the same two layouts as the selection rows. A page with a
 * logo gets its image and decoded title. A page without one gets a badge with the title's
 * upper-cased first letter on the page's color. addAll replaces the whole list and redraws, and no
 * click handlers are set, so the cards only display data.
 */
package com.norvenia.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.com.payrewards.R;

import com.norvenia.framework.page.getpages.GetPagesData;
import com.norvenia.helper.EmojiHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AdapterPages extends RecyclerView.Adapter<AdapterPages.MyHolder> {

    /**
     * Starts empty so getItemCount is zero before addAll.
     */
    private List<GetPagesData> arrGetPages = new ArrayList<>();
    private Context context;

    public AdapterPages(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself rather than a copy and rebinds every visible card.
     */
    public void addAll(List<GetPagesData> arrGetPages) {
        this.arrGetPages = arrGetPages;
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_pages, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {

        // A logo counts as present only when non-null and non-empty; both branches set the two
        // layouts together, so exactly one is visible.
        if (arrGetPages.get(position).getPageLogo() != null && !arrGetPages.get(position).getPageLogo().isEmpty()) {
            holder.lytWithLogo.setVisibility(View.VISIBLE);
            holder.lytWithOutLogo.setVisibility(View.GONE);
            holder.lblPageName.setText(EmojiHandler.decodeJava(arrGetPages.get(position).getPageTitle()));
            Picasso.with(context).load(arrGetPages.get(position).getPageLogo()).into(holder.imgPages);
        } else {
            holder.lytWithLogo.setVisibility(View.GONE);
            holder.lytWithOutLogo.setVisibility(View.VISIBLE);

            // Title store gives S; an empty or null title throws, and the badge text is cleared.
            try {
                holder.lblLogo.setText("" + arrGetPages.get(position).getPageTitle().toUpperCase().charAt(0));
            } catch (Exception e) {
                holder.lblLogo.setText("");
            }

            // The color is applied only when the string is non-empty; Color.parseColor expects a
            // form such as #RRGGBB.
            if (!arrGetPages.get(position).getLogoColor().isEmpty()) {
                holder.lblLogo.setBackgroundColor(Color.parseColor(arrGetPages.get(position).getLogoColor()));
            }

            holder.lblPageName1.setText(EmojiHandler.decodeJava(arrGetPages.get(position).getPageTitle()));
        }
    }

    @Override
    public int getItemCount() {
        return arrGetPages.size();
    }

    /**
     * Looks up each card's views once when it is inflated, so binding makes no findViewById calls.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        TextView lblPageName, lblPageName1, lblLogo;
        ImageView imgPages;
        LinearLayout lytWithLogo, lytWithOutLogo;

        public MyHolder(View itemView) {
            super(itemView);

            lblPageName = (TextView) itemView.findViewById(R.id.lblPageName);

            lblPageName1 = (TextView) itemView.findViewById(R.id.lblPageName1);

            lblLogo = (TextView) itemView.findViewById(R.id.lblLogo);

            imgPages = (ImageView) itemView.findViewById(R.id.imgPages);

            lytWithLogo = (LinearLayout) itemView.findViewById(R.id.lytWithLogo);

            lytWithOutLogo = (LinearLayout) itemView.findViewById(R.id.lytWithOutLogo);
        }
    }
}
