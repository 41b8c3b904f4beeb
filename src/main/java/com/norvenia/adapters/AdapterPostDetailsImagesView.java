/*
 * Shows every image of a post as a 250 by 250 thumbnail with a hidden delete button and no count
 * overlay. addAll copies the given list and refreshes, and onBindViewHolder loads each path with
 * Picasso. Each bind wires two callbacks: a shared delete listener that reads the row index from
 * the button's tag, and a row click listener set through onItemClickListener. deleteImageClick
 * must be called before rows bind, since each bind copies the current listener onto the button.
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

public class AdapterPostDetailsImagesView extends RecyclerView.Adapter<AdapterPostDetailsImagesView.MyHolder> {

    private Context context;
    private OnRecyclerViewItemClickInterface onRecyclerViewItemClickInterface;
    private ArrayList<Image> arrList = new ArrayList<>();
    /**
     * Shared by all rows; it is set through deleteImageClick and identifies the row by the Integer
     * position stored in the view's tag.
     */
    View.OnClickListener deleteClick;

    public AdapterPostDetailsImagesView(Context context) {
        this.context = context;
    }

    public void addAll(ArrayList<Image> arrList) {
        // Copies the entries, so later changes to the caller's list are not seen until addAll runs
        // again.
        this.arrList.clear();
        this.arrList.addAll(arrList);
        notifyDataSetChanged();
    }

    public ArrayList<Image> getAdapterData() {
        return arrList;
    }


    @Override
    public AdapterPostDetailsImagesView.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_post_details_images, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(MyHolder holder, final int position) {
        // The path must be non-null here; "http" paths load as URLs and others as local files.
        if (!arrList.get(position).path.contains("http")) {
            Picasso.with(context).load(new File(arrList.get(position).path)).resize(250, 250).centerCrop().into(holder.imgDetails);
        } else {
            Picasso.with(context).load(arrList.get(position).path).resize(250, 250).centerCrop().into(holder.imgDetails);
        }
        holder.imgDelete.setTag(position);
        holder.imgDelete.setOnClickListener(deleteClick);
        // INVISIBLE hides the button but keeps its space in the layout.
        holder.imgDelete.setVisibility(View.INVISIBLE);

        holder.frmMore.setVisibility(View.GONE);
        holder.txtMore.setText("");

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onRecyclerViewItemClickInterface != null) {
                    // Reports the position captured at bind time, so it can be stale if items move
                    // without a rebind.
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
        return arrList.size();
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
