/*
 * Serves a ViewPager one full-screen ImageView per Image in the list, each loaded from its path
 * through Picasso. instantiateItem builds and attaches the view and returns that same view as the
 * page key. isViewFromObject therefore matches by identity, and destroyItem detaches the view
 * again when the pager drops the page.
 */
package com.norvenia.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.darsh.multipleimageselect.models.Image;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * One full-size page per picked or uploaded image: a path containing "http" is loaded as a
 * URL, any other as a local file.
 */
public class AdapterGalleryPager extends PagerAdapter {

    private Context context;
    private ArrayList<Image> arrImages;

    public AdapterGalleryPager(Context context, ArrayList<Image> arrImages) {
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
        String path = arrImages.get(position).path;
        // Any path with "http" anywhere in it, not only at the start, goes to the URL load; every
        // other path is opened as a local File.
        if (path.contains("http")) {
            Picasso.with(context).load(path).into(imageView);
        } else {
            Picasso.with(context).load(new File(path)).into(imageView);
        }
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
