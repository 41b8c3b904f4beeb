/*
 * Shows a post's images in a swipeable pager that opens at the image the user tapped. setArrayList
 * must be called before the view is created, since findViews builds an AdapterGalleryPager from
 * imageArrayList and moves to position. While it is shown, the host's header or title bar reads
 * the preview title with editing hidden. On detach the bar is kept visible and retitled for the
 * post screen that stays beneath it.
 */
package com.norvenia.fragments.Post;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.com.payrewards.R;

import com.darsh.multipleimageselect.models.Image;
import com.norvenia.activities.ActMain;
import com.norvenia.activities.ActSetting;
import com.norvenia.adapters.AdapterGalleryPager;
import com.norvenia.customview.HackyProblematicViewGroup;
import com.norvenia.fragments.FragBase;

import java.util.ArrayList;

public class FragGalleryAnlargedView extends FragBase {


    private HackyProblematicViewGroup viewpagerGallery;
    private Image image;
    private int position;
    private FragmentActivity activity;
    private ActMain actMain;
    private ActSetting actSetting;
    ArrayList<Image> imageArrayList = new ArrayList<>();

    /**
     * position is the index to open at and is passed to setCurrentItem unchanged, so it must be
     * within the list's bounds.
     */
    public void setArrayList(ArrayList<Image> imageArrayList , int position) {
            this.imageArrayList = imageArrayList;
            this.position = position;
    }

    public void setData(Image image) {
        this.image = image;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_gallery_enlarged, container, false);
        findViews(v);
        // findViews runs first because it sets activity and the typed host field these branches
        // depend on.
        if (activity instanceof ActSetting) {
            actSetting.visibleHeaderLayout();
            setTitle(getString(R.string.preview));
            ((ActSetting) root).isShowEdit(false);
        } else if (activity instanceof ActMain) {
            actMain.visibleTitleLayout();
            actMain.setMainTitle(getString(R.string.preview));
            actMain.isShowEdit(false);
        }
        return v;
    }

    private void findViews(View view) {
        activity = getActivity();
        // Only the typed field matching the host is set; every later use checks activity with the
        // same instanceof test first.
        if (activity instanceof ActMain) {
            actMain = (ActMain) activity;
        } else if (activity instanceof ActSetting) {
            actSetting = (ActSetting) activity;
        }
        viewpagerGallery = (HackyProblematicViewGroup) view.findViewById(R.id.viewpagerGallery);
        viewpagerGallery.setAdapter(new AdapterGalleryPager(getActivity(),imageArrayList));
        viewpagerGallery.setCurrentItem(position);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // The grid beneath was added, not replaced, so the bar is kept visible and given back its
        // post title rather than hidden.
        if (activity instanceof ActSetting) {
            actSetting.visibleHeaderLayout();
            setTitle(getString(R.string.post));
        } else if (activity instanceof ActMain) {
            actMain.visibleTitleLayout();
            actMain.setMainTitle(getString(R.string.post));
        }
    }
}
