/*
 * Lists industry names and narrows them by a case-insensitive substring match on the typed text.
 * addAll points both lists at the same given list. The filter builds its result from the full list
 * and then swaps only the shown list, which drives getItemCount, binding and getArrData.
 */
package com.norvenia.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import app.com.payrewards.R;

import com.norvenia.framework.page.GetIndustryData;

import java.util.ArrayList;
import java.util.List;

/**
 * Industry list filtered by name. arrAllIndustries is the full list and arrSearchData the rows
 * shown.
 */
public class AdapterIndustry extends RecyclerView.Adapter<AdapterIndustry.MyHolder> implements Filterable {

    private Context context;
    private List<GetIndustryData> arrAllIndustries = new ArrayList<>();
    private List<GetIndustryData> arrSearchData = new ArrayList<>();


    public AdapterIndustry(Context context) {
        this.context = context;

    }

    /**
     * Both fields refer to the one given list; filtering never changes it and only builds new
     * lists from it.
     */
    public void addAll(List<GetIndustryData> arrAllIndustries) {
        this.arrAllIndustries = arrAllIndustries;
        arrSearchData = arrAllIndustries;
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_industry, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        holder.lblIndustry.setText(arrSearchData.get(position).getIndustryName());

    }

    @Override
    public int getItemCount() {
        return arrSearchData.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query restores the full list. Otherwise both sides are lower-cased, so
                // "tech" matches "FinTech".
                String charString = charSequence.toString();
                // Runs off the main thread, so only publishResults changes the shown rows.
                List<GetIndustryData> shown;
                if (charString.isEmpty()) {
                    shown = arrAllIndustries;
                } else {
                    List<GetIndustryData> filteredList = new ArrayList<>();
                    for (GetIndustryData industryData : arrAllIndustries) {
                        if (industryData.getIndustryName().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(industryData);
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
                // Replaces the shown list and redraws; row positions from before this swap no
                // longer refer to the same items.
                arrSearchData = (ArrayList<GetIndustryData>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Returns the currently shown, possibly filtered list, whose indexes match the row positions
     * on screen.
     */
    public List<GetIndustryData> getArrData() {
        return arrSearchData;
    }

    class MyHolder extends RecyclerView.ViewHolder {

        TextView lblIndustry;

        public MyHolder(View itemView) {
            super(itemView);
            lblIndustry = (TextView) itemView.findViewById(R.id.lblIndustry);
        }
    }
}
