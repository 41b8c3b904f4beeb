/*
 * Shows album images in a RecyclerView. addAll swaps the whole list and refreshes, and each cell
 * loads its image through Picasso, scaled to 250x250. Each bind also appends the item's post id to
 * a comma-separated string that getPostViewArray returns.
 */
package com.norvenia.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.com.payrewards.R;

import com.norvenia.framework.album.GetAlbumData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AdapterAlbum extends RecyclerView.Adapter<AdapterAlbum.MyHolder> {
    private List<GetAlbumData> arrImages = new ArrayList<>();
    private Context context;
    /**
     * Never reset, not even by addAll, so the string keeps growing for the adapter's lifetime.
     */
    String ids = "";

    public AdapterAlbum(Context context) {
        this.context = context;
    }

    /**
     * Clears before adding, so the call replaces the contents rather than appending to them.
     */
    public void addAll(List<GetAlbumData> arrImages) {
        this.arrImages.clear();
        this.arrImages.addAll(arrImages);
        notifyDataSetChanged();
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cell_album, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        // Runs on every bind, including rebinds while scrolling. Binding ids 5 then 9 gives
        // "5,9,", and scrolling back to the first cell makes it "5,9,5,".
        ids += arrImages.get(position).getPostId() + ",";
        // Picasso is called only for a non-null, non-empty image URL.
        if (arrImages.get(position).getImage() != null && !arrImages.get(position).getImage().isEmpty()) {
            Picasso.with(context)
                    .load(arrImages.get(position).getImage())
                    .resize(250, 250)
                    .into(holder.imgAlbum);
        }

    }

    @Override
    public int getItemCount() {
        return arrImages.size();
    }

    public String getPostViewArray() {
        return ids;
    }

    class MyHolder extends RecyclerView.ViewHolder {
        ImageView imgAlbum;

        public MyHolder(View itemView) {
            super(itemView);
            imgAlbum = (ImageView) itemView.findViewById(R.id.imgAlbum);
        }
    }
}
