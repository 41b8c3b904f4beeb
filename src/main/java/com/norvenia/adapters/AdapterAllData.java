/*
 * Adapter over CommonClass items, built on CustomRecyclerAdapter. Each cell is inflated from the
 * current-offer layout, and item clicks are relayed by position to a listener set from outside. A
 * slide-up entry animation routine is also defined. Binding leaves the cell as inflated, and every
 * position reports its own view type.
 */
package com.norvenia.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import app.com.payrewards.R;

import com.norvenia.helper.OnItemClickListener;

import java.util.ArrayList;

public class AdapterAllData extends CustomRecyclerAdapter<CommonClass, AdapterAllData.MyViewHolder> {

    private boolean animateItems = true;
    private static final int ANIMATED_ITEMS_COUNT = 7;
    private int lastAnimatedPosition = -1;
    private OnItemClickListener onItemClickListener;

    public AdapterAllData(Activity activity) {
        super(activity);
    }

    private void runEnterAnimation(View view, int position, int width) {
        // Stops at position 6 because the test uses ANIMATED_ITEMS_COUNT - 1, so only positions 0
        // to 5 can animate.
        if (!animateItems || position >= ANIMATED_ITEMS_COUNT - 1) {
            return;
        }

        // lastAnimatedPosition starts at -1, so position 0 qualifies. Each position animates at
        // most once, and scrolling back up does not replay it.
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            // Starts the cell lower by half the given width, then eases it back to 0. For example,
            // width 400 starts at 200 px and settles over 700 ms with deceleration factor 3.
            view.setTranslationY(width / 2.0f);
            view.animate()
                    .translationY(0)
                    .setInterpolator(new DecelerateInterpolator(3.f))
                    .setDuration(700)
                    .start();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolderCustom(ViewGroup parent, int viewType) {
        View viewHolder = getView(R.layout.cell_current_offer);
        return new MyViewHolder(viewHolder);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolderCustom(Activity activity, final MyViewHolder holder, int position, ArrayList<CommonClass> data) {
    }


    @Override
    public int getItemViewTypeCustom(int position, ArrayList<CommonClass> data) {
        // Using the position as the view type gives each row a distinct type, so holders are not
        // recycled between different positions.
        return position;
    }

    @Override
    public void onItemClickListener(int pos) {
        // The listener field starts null, so setOnItemClickListener must be called before any
        // click arrives.
        onItemClickListener.onItemClickListener(pos);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(View itemView) {
            super(itemView);

        }
    }

}
