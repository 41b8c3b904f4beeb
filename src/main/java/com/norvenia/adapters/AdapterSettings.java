/*
 * Lists settings entries, each showing a name and icon from a menu item, with an arrow shown only
 * on the first two rows.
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

import com.norvenia.framework.MenuClass;

import java.util.ArrayList;

public class AdapterSettings extends RecyclerView.Adapter<AdapterSettings.MyHolder> {

    private Context context;
    /**
     * The caller's list, held by reference; each entry supplies the row text and a drawable
     * resource id.
     */
    private ArrayList<MenuClass> mylist;

    public AdapterSettings(Context context, ArrayList<MenuClass> mylist) {
        this.context = context;
        this.mylist = mylist;
    }

    @Override
    public AdapterSettings.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_settings, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Positions 0 and 1 show the arrow and every other row hides it; the explicit GONE matters
        // because recycled holders may arrive with the arrow visible.
        if (position == 0) {
            holder.imgArrow.setVisibility(View.VISIBLE);
        } else if (position == 1) {
            holder.imgArrow.setVisibility(View.VISIBLE);
        } else {
            holder.imgArrow.setVisibility(View.GONE);
        }

        holder.lblItem.setText(mylist.get(position).name);
        // resource is passed as a drawable resource id, so it must name an existing drawable.
        holder.imgSettingItem.setImageResource(mylist.get(position).resource);
    }

    @Override
    public int getItemCount() {
        return mylist.size();
    }


    class MyHolder extends RecyclerView.ViewHolder {

        TextView lblItem;
        ImageView imgArrow, imgSettingItem;

        public MyHolder(View itemView) {
            super(itemView);
            lblItem = (TextView) itemView.findViewById(R.id.lblItem);
            imgArrow = (ImageView) itemView.findViewById(R.id.imgArrow);
            imgSettingItem = (ImageView) itemView.findViewById(R.id.imgSettingItem);
        }
    }
}
