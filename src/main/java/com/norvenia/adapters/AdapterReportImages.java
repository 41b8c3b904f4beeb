/*
 * Shows report images as up to five 150 by 150 thumbnails, each with a delete button, and marks
 * the fifth cell with the number of images not shown. addAll adopts the caller's list, and
 * getItemCount caps the rows at five. onBindViewHolder loads each path with Picasso and attaches a
 * delete listener and a row click listener. Both listeners are held in fields and copied onto
 * views at bind time, so they should be set before data is added.
 */
package com.norvenia.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.com.payrewards.R;

import com.darsh.multipleimageselect.models.Image;
import com.norvenia.custominterface.OnRecyclerViewItemClickInterface;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class AdapterReportImages extends RecyclerView.Adapter<AdapterReportImages.MyHolder> {

    private Context context;
    private OnRecyclerViewItemClickInterface onRecyclerViewItemClickInterface;
    private ArrayList<Image> arrList = new ArrayList<>();
    /**
     * Shared delete listener; it finds the row from the Integer position put in the button's tag
     * during binding.
     */
    View.OnClickListener deleteClick;

    public AdapterReportImages(Context context) {
        this.context = context;
    }

    public void addAll(ArrayList<Image> arrList) {
        // Stores the caller's list itself rather than copying it, so the caller and getAdapterData
        // share one list and the caller must notify after changing it.
        this.arrList=arrList;
        notifyDataSetChanged();
    }

    public ArrayList<Image> getAdapterData() {
        return arrList;
    }


    @Override
    public AdapterReportImages.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_post_details_images, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(MyHolder holder, final int position) {

        // A null path skips loading and leaves the ImageView as it was.
        if (arrList.get(position).path!=null) {
            if (!arrList.get(position).path.contains("http")) {
                Picasso.with(context).load(new File(arrList.get(position).path)).resize(150, 150).centerCrop().into(holder.imgDetails);
            } else {
                Picasso.with(context).load(arrList.get(position).path).resize(150, 150).centerCrop().into(holder.imgDetails);
            }

        }

        holder.imgDelete.setTag(position);
        // Visibility is not changed here, so the button shows as the layout defines it.
        holder.imgDelete.setOnClickListener(deleteClick);

        if (arrList.size() > 5) {
            if (position == 4) {
                holder.frmMore.setVisibility(View.VISIBLE);
                // With eight images five rows show, and the overlay reads 8-5 = "3+".
                holder.txtMore.setText((arrList.size() - 5) + "+");
            } else {
                holder.frmMore.setVisibility(View.GONE);
                holder.txtMore.setText("");
            }
        } else {
            holder.frmMore.setVisibility(View.GONE);
            holder.txtMore.setText("");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onRecyclerViewItemClickInterface != null) {
                    onRecyclerViewItemClickInterface.onRecyclerViewItemClick(position);
                }
            }
        });
    }

    public void deleteImageClick(View.OnClickListener deleteClick) {
        this.deleteClick = deleteClick;
    }

    public void onItemClickListener(OnRecyclerViewItemClickInterface onRecyclerViewItemClickInterface) {
        this.onRecyclerViewItemClickInterface = onRecyclerViewItemClickInterface;
    }

    @Override
    public int getItemCount() {
        // Never reports more than five rows, which is why the fifth cell's overlay counts the
        // rest.
        return arrList.size() <= 5 ? arrList.size() : 5;
    }


    class MyHolder extends RecyclerView.ViewHolder {

        ImageView imgDetails, imgDelete;
        FrameLayout frmMore;
        TextView txtMore;

        public MyHolder(View itemView) {
            super(itemView);
            imgDetails = (ImageView) itemView.findViewById(R.id.imgDetails);
            imgDelete = (ImageView) itemView.findViewById(R.id.imgDelete);
            frmMore = (FrameLayout) itemView.findViewById(R.id.frmMore);
            txtMore = (TextView) itemView.findViewById(R.id.txtMore);
        }
    }
}
