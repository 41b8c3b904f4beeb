/*
 * Lists post menu entries, pairing each label from the given list with a fixed icon chosen by row
 * position.
 */
package com.norvenia.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.com.payrewards.R;

import java.util.ArrayList;

public class AdapterPosts extends RecyclerView.Adapter<AdapterPosts.MyHolder> {

    private Context context;
    private ArrayList<String> mylist=new ArrayList<>();
    /**
     * Icons are indexed directly by row position, so the label list may hold at most four entries;
     * a fifth would index past the array.
     */
    private int[] arrImages={R.drawable.ic_create_page,R.drawable.ic_save_draft,R.drawable.ic_pending_post,R.drawable.ic_published_post};

    public AdapterPosts(Context context,ArrayList<String> mylist) {
        this.context = context;
        // Keeps the caller's list itself, so changes to it show once the adapter is notified.
        this.mylist=mylist;
    }

    @Override
    public AdapterPosts.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_posts, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Row 0 gets the first label and the first icon, and row 3 gets the last of each.
        holder.lblItem.setText(mylist.get(position).toString());
        holder.imgPostItems.setImageResource(arrImages[position]);
    }

    @Override
    public int getItemCount() {
        return mylist.size();
    }


    class MyHolder extends RecyclerView.ViewHolder {

        TextView lblItem;
        ImageView imgPostItems;

        public MyHolder(View itemView) {
            super(itemView);
            lblItem = (TextView) itemView.findViewById(R.id.lblItem);
            imgPostItems = (ImageView) itemView.findViewById(R.id.imgPostItems);
        }
    }
}
