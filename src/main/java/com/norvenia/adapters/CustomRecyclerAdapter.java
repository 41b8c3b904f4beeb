/*
 * Supplies a generic RecyclerView adapter base that holds items in a public list and leaves view
 * types, holder creation, binding and row clicks to subclasses. Mutator methods change the list
 * and send the matching notify call. onBindViewHolder installs a click listener that passes the
 * bound position to onItemClickListener, then delegates to onBindViewHolderCustom.
 */
package com.norvenia.adapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * This class is a custom supporter class for recyclerview<br>
 */
public abstract class CustomRecyclerAdapter<L, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<L> data = new ArrayList<>();
    /**
     * The last parent given to onCreateViewHolder, used by getView; it is null until the first
     * holder is created.
     */
    private ViewGroup parent;
    public Activity activity;
    /**
     * -1 means the row count follows the list size; any other value, set by setFixedSizeData,
     * overrides it until the next add, addAll or updateData.
     */
    private int count = -1;

    public CustomRecyclerAdapter(Activity activity) {
        this.activity = activity;
    }

    public void add(L data) {
        count = -1;
        this.data.add(data);
        notifyItemInserted(this.data.size() - 1);
    }


    public void add(L data, int position) {
        count = -1;
        this.data.add(position, data);
        notifyItemInserted(position);
    }

    public void removeItem(int position) {
        data.remove(position);
        notifyItemRemoved(position);
        // Rebinds rows from the removed index on, so their click listeners capture the shifted
        // positions; removing does not reset a fixed count.
        notifyItemRangeChanged(position, data.size());
    }

    public void setFixedSizeData(int count) {
        this.count = count;

    }

    public void addAll(ArrayList<L> data) {
        count = -1;
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void updateData(L data, int position) {
        count = -1;
        this.data.set(position, data);
        notifyItemChanged(position);
    }

    public View getView(int resId) {
        // Inflates against the remembered parent without attaching, so the layout's own layout
        // params apply once a parent is known.
        return LayoutInflater.from(activity).inflate(resId, parent, false);
    }

    public L getItem(int position) {
        return data.get(position);
    }

    public ArrayList<L> getAdapterData() {
        return data;
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the id, so ids change whenever items move.
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemViewTypeCustom(position, data);
    }

    public abstract int getItemViewTypeCustom(int position, ArrayList<L> data);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        this.parent = parent;
        return onCreateViewHolderCustom(parent, viewType);
    }

    public abstract VH onCreateViewHolderCustom(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener(position);
            }
        });


        // Unchecked cast: subclasses must return VH from onCreateViewHolderCustom for every view
        // type.
        onBindViewHolderCustom(activity, (VH) holder, position, data);
    }

    public abstract void onItemClickListener(int position);

    public abstract void onBindViewHolderCustom(Activity activity, VH holder, int position, ArrayList<L> data);


    @Override
    public int getItemCount() {
        return count == -1 ? data.size() : count;
    }

}
