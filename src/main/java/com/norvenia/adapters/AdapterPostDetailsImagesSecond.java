/*
 * Shows a post's images as a grid of at most five thumbnails, with an optional extra image from a
 * separate path appended after the selected ones. addAll rebuilds the list and refreshes, and
 * getItemCount caps the rows RecyclerView asks for at five. onBindViewHolder loads each thumbnail
 * with Picasso and marks the fifth cell with a count overlay when more images exist. Row clicks go
 * to a listener registered through onItemClickListener, which may be set before or after data
 * arrives.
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

public class AdapterPostDetailsImagesSecond extends RecyclerView.Adapter<AdapterPostDetailsImagesSecond.MyHolder> {

    private Context context;
    private OnRecyclerViewItemClickInterface onRecyclerViewItemClickInterface;
    private ArrayList<Image> arrList = new ArrayList<>();
    /**
     * Path of an extra image that addAll appends; it must be non-null, because addAll calls
     * isEmpty on it.
     */
    private String postImage;

    public AdapterPostDetailsImagesSecond(Context context,String postImage) {
        this.context = context;
        this.postImage=postImage;
    }

    public void addAll(ArrayList<Image> arrList) {
        this.arrList.clear();
        this.arrList.addAll(arrList);
        if(!postImage.isEmpty()){
            // The extra entry uses id -1 and an empty name, so only its path matters to binding;
            // with three selected images the list ends with four entries.
            this.arrList.add(new Image(-1L,"", ""+postImage,false));
        }
        notifyDataSetChanged();
    }

    public ArrayList<Image> getAdapterData() {
        // Returns the live backing list, including any appended extra entry.
        return arrList;
    }


    @Override
    public AdapterPostDetailsImagesSecond.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_post_details_images_second, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(MyHolder holder, final int position) {

        if (arrList.get(position).path != null) {
            // Paths containing "http" go to Picasso as URLs; anything else is treated as a local
            // file path.
            if (!arrList.get(position).path.contains("http")) {
                Picasso.with(context).load(new File(arrList.get(position).path)).resize(150, 150).centerCrop().into(holder.imgDetails);
            } else {
                Picasso.with(context).load(arrList.get(position).path).resize(150, 150).centerCrop().into(holder.imgDetails);
            }
        }

        if (arrList.size() > 5) {
            if (position == 4) {
                holder.frmMore.setVisibility(View.VISIBLE);
                // With seven entries only five rows show, and the text reads (7+1)-5 = "3+".
                holder.txtMore.setText(((arrList.size()+1) - 5) + "+");
            } else {
                // Both branches reset the overlay because holders are recycled and may still carry
                // it from an earlier position.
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

    public void onItemClickListener(OnRecyclerViewItemClickInterface onRecyclerViewItemClickInterface) {
        this.onRecyclerViewItemClickInterface = onRecyclerViewItemClickInterface;
    }

    @Override
    public int getItemCount() {
        return arrList.size() <= 5 ? arrList.size() : 5;
    }


    class MyHolder extends RecyclerView.ViewHolder {

        ImageView imgDetails;
        FrameLayout frmMore;
        TextView txtMore;

        public MyHolder(View itemView) {
            super(itemView);
            imgDetails = (ImageView) itemView.findViewById(R.id.imgDetails);
            frmMore = (FrameLayout) itemView.findViewById(R.id.frmMore);
            txtMore = (TextView) itemView.findViewById(R.id.txtMore);
        }
    }
}
