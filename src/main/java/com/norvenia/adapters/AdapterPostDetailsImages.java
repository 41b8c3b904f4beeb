/*
 * Shows at most five thumbnails in a RecyclerView from a list of Image items. Each thumbnail is
 * loaded from disk or by URL, resized to 150 by 150 and center-cropped. The owner sets the list
 * with addAll and reads it back with getAdapterData. It can also register a delete listener and a
 * row click listener; the delete listener can find the row index in the clicked view's tag. When
 * there are more than five images, the fifth cell shows a count overlay.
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

public class AdapterPostDetailsImages extends RecyclerView.Adapter<AdapterPostDetailsImages.MyHolder> {

    private Context context;
    private ArrayList<Image> arrList = new ArrayList<>();
    private OnRecyclerViewItemClickInterface onRecyclerViewItemClickInterface;
    /**
     * One listener is shared by every delete button. It must be set through deleteImageClick
     * before rows bind, because rows bound earlier keep the listener they were given.
     */
    View.OnClickListener deleteClick;

    public AdapterPostDetailsImages(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list object itself, so changes the caller makes to it later show up
     * after the next refresh.
     */
    public void addAll(ArrayList<Image> arrList) {
        this.arrList = arrList;
        notifyDataSetChanged();
    }

    public ArrayList<Image> getAdapterData() {
        return arrList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_post_details_images, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(final MyHolder holder, final int position) {

        // With a null path, no load is started and the image view keeps what it showed before.
        if (arrList.get(position).path != null) {

            // local files are loaded from disk, remote ones by URL
            if (!arrList.get(position).path.contains("http")) {
                Picasso.with(context).load(new File(arrList.get(position).path)).resize(150, 150).centerCrop().into(holder.imgDetails);
            } else {
                Picasso.with(context).load(arrList.get(position).path).resize(150, 150).centerCrop().into(holder.imgDetails);
            }
        }

        // The delete listener reads the row position from this tag.
        holder.imgDelete.setTag(position);

        holder.imgDelete.setOnClickListener(deleteClick);
        // the fifth cell shows how many images are not displayed
        if (arrList.size() > 5 && position == 4) {
            holder.frmMore.setVisibility(View.VISIBLE);
            // For example, 7 images give 7 + 1 - 5 = 3, so the fifth cell reads "+3".
            holder.txtMore.setText("+" + (arrList.size() + 1 - 5));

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
        // Caps the row count at five, so 8 images still show only five cells, and the rest are
        // counted on the fifth.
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
