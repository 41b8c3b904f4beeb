/*
 * Shows one full-screen ImageView per image URL in a ViewPager, each fetched by Picasso when the
 * pager creates its page. The ImageView itself is the page key: instantiateItem attaches and
 * returns it, isViewFromObject matches it by identity, and destroyItem detaches it when the page
 * leaves the pager's range.
 */
package com.norvenia.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * One full-size ImageView page per image URL.
 */
public class AdapterImagePreview extends PagerAdapter {

    private Context context;
    /**
     * Kept as passed and read directly by getCount, so the caller's changes to the list show only
     * after notifyDataSetChanged.
     */
    private List<String> arrImages;

    public AdapterImagePreview(Context context, List<String> arrImages) {
        this.context = context;
        this.arrImages = arrImages;
    }

    @Override
    public int getCount() {
        return arrImages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Picasso.with(context).load(arrImages.get(position)).into(imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
