/*
 * Lists terms-and-conditions clauses in a RecyclerView, one TextView row per
 * GetTermNConditionData, each shown as a bullet followed by its description. Rows are built in
 * code with no layout file: the TextView is the whole item view, and the holder keeps it for
 * binding. addAll swaps in a copy of the given list and refreshes every row.
 */
package com.norvenia.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvenia.framework.termnconditon.GetTermNConditionData;

import java.util.ArrayList;
import java.util.List;

/**
 * The offer's terms and conditions under a post: one bulleted text row per clause.
 */
public class AdapterTermNCondition extends RecyclerView.Adapter<AdapterTermNCondition.MyHolder> {

    private Context context;
    private List<GetTermNConditionData> arrTermData = new ArrayList<>();

    public AdapterTermNCondition(Context context) {
        this.context = context;
    }

    /** Replaces the rows, so a repeated terms request does not duplicate them. */
    public void addAll(List<GetTermNConditionData> arrTermData) {
        this.arrTermData = new ArrayList<>(arrTermData);
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView lblTerm = new TextView(context);
        lblTerm.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        lblTerm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        // Converts 4 dp to pixels and rounds; at density 2.0 this gives 8 px of padding above and
        // below each row.
        int padding = Math.round(4 * context.getResources().getDisplayMetrics().density);
        lblTerm.setPadding(0, padding, 0, padding);
        return new MyHolder(lblTerm);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // U+2022 is the bullet character, followed by a space before the clause text.
        holder.lblTerm.setText("\u2022 " + arrTermData.get(position).getDescription());
    }

    @Override
    public int getItemCount() {
        return arrTermData.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        TextView lblTerm;

        MyHolder(TextView itemView) {
            super(itemView);
            lblTerm = itemView;
        }
    }
}
