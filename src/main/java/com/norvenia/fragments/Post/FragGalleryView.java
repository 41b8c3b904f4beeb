/*
 * Shows a post's images as a three-column grid and opens a full-screen pager at the tapped image.
 * setData must run before the view is created, supplying the image list and the fragment that
 * opened this one. That opener's type decides, in onDetach, how the host's title and edit control
 * are restored. The host is expected to be ActSetting or ActMain, and the pager goes into a third
 * container for any other activity.
 */
package com.norvenia.fragments.Post;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.com.payrewards.R;

import com.darsh.multipleimageselect.models.Image;
import com.norvenia.activities.ActMain;
import com.norvenia.activities.ActSetting;
import com.norvenia.adapters.AdapterPostDetailsImagesView;
import com.norvenia.checkmobi.CkApplication;
import com.norvenia.custominterface.OnRecyclerViewItemClickInterface;
import com.norvenia.fragments.FragBase;
import com.norvenia.fragments.Page.FragPageDetails;
import com.norvenia.helper.IRoidAppHelper;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;

public class FragGalleryView extends FragBase {


    private FragmentActivity activity;
    private ActMain actMain;
    private ActSetting actSetting;
    private Fragment fragment;
    private AdapterPostDetailsImagesView adapterPostDetailsImagesView;
    private RecyclerView rcvDetailsImages;
    private ArrayList<Image> imageArrayList = new ArrayList<>();
    private CkApplication ckApplication;

    /**
     * frag is only tested by type in onDetach, to choose how the title and edit control are
     * restored.
     */
    public void setData(Fragment frag, ArrayList<Image> imageArrayList) {
        this.fragment = frag;
        this.imageArrayList = imageArrayList;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_gallery_view, container, false);
        ckApplication = new CkApplication();
        ckApplication.setScreenName(getActivity(), "FragGalleryView");
        // setupView must come before the branch below, because it sets activity and the matching
        // typed host field.
        setupView(v);
        if (activity instanceof ActSetting) {
            actSetting.visibleHeaderLayout();
            setTitle(getString(R.string.post));
            ((ActSetting) root).isShowEdit(false);
        } else if (activity instanceof ActMain) {
            actMain.visibleTitleLayout();
            actMain.setMainTitle(getString(R.string.post));
            actMain.isShowEdit(false);
        }


        return v;
    }

    private void setupView(View view) {
        activity = getActivity();
        if (activity instanceof ActMain) {
            actMain = (ActMain) activity;
        } else if (activity instanceof ActSetting) {
            actSetting = (ActSetting) activity;
        }

        rcvDetailsImages = (RecyclerView) view.findViewById(R.id.rcvDetailsImages);
        // The span count 3 and the column count given to the item decoration below describe the
        // same grid, so both should change together.
        rcvDetailsImages.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapterPostDetailsImagesView = new AdapterPostDetailsImagesView(getActivity());
        rcvDetailsImages.setAdapter(adapterPostDetailsImagesView);

        //spacing between the grid items
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing_gallery);
        rcvDetailsImages.addItemDecoration(new IRoidAppHelper.ItemDecorationAlbumColumns(spacingInPixels, 3));

        // The grid is filled from the list given to setData, and the same list is indexed by tap
        // position.
        adapterPostDetailsImagesView.addAll(imageArrayList);
        adapterPostDetailsImagesView.onItemClickListener(onRecyclerViewItemClickInterface);

    }

    OnRecyclerViewItemClickInterface onRecyclerViewItemClickInterface = new OnRecyclerViewItemClickInterface() {
        @Override
        public void onRecyclerViewItemClick(int position) {
            // position is the tapped cell and is used directly as an index into imageArrayList.
            goToFragGalleryEnlargedView(position);
        }
    };

    private void goToFragGalleryEnlargedView(int position) {
        Fragment frag = new FragGalleryAnlargedView();
        ((FragGalleryAnlargedView) frag).setData(imageArrayList.get(position));
        ((FragGalleryAnlargedView) frag).setArrayList(imageArrayList , position);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        // Every branch adds rather than replaces, so the grid stays underneath the pager. Back pops
        // back to it.
        if (activity instanceof ActMain) {
            fragmentTransaction.add(R.id.fragContainerMain, frag, FragGalleryAnlargedView.class.getName());
        } else if (activity instanceof ActSetting) {
            fragmentTransaction.add(R.id.fragContainerSettings, frag, FragGalleryAnlargedView.class.getName());
        } else {
            fragmentTransaction.add(R.id.fragContainerDeepLink, frag, FragGalleryAnlargedView.class.getName());
        }
        fragmentTransaction.addToBackStack(FragGalleryAnlargedView.class.getName());
        fragmentTransaction.commit();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // All three openers lead to the same result: the title goes back to the post title.
        if (fragment instanceof FragPageDetails) {
            setTitle(getString(R.string.post));
        }
        if (fragment instanceof FragPublishedPost) {
            setTitle(getString(R.string.post));
        }
        if (fragment instanceof FragDraftedPost) {
            setTitle(getString(R.string.post));
        }

        // Under ActSetting the edit control is shown again unless the opener was FragEditPost;
        // then it stays hidden and the header is shown with the post title.
        if (activity instanceof ActSetting) {
            ((ActSetting) root).isShowEdit(true);
            if (fragment instanceof FragEditPost) {
                ((ActSetting) root).isShowEdit(false);
                actSetting.visibleHeaderLayout();
                setTitle(getString(R.string.post));
            }
        } else if (activity instanceof ActMain) {
            // Under ActMain the edit control is shown only when a user id is stored; the empty
            // default means no saved user and keeps it hidden.
            if (Prefs.getString("USER_ID", "").equals("")) {
                actMain.isShowEdit(false);
            } else {
                actMain.isShowEdit(true);
            }
            if (fragment instanceof FragEditPost) {
                actMain.isShowEdit(false);
                actMain.visibleTitleLayout();
                actMain.setMainTitle(getString(R.string.post));
            }
        }
        // When opened from FragCreatePost, the settings header is shown again with the post title.
        if (fragment instanceof FragCreatePost) {
            actSetting.visibleHeaderLayout();
            setTitle(getString(R.string.post));
        }
    }
}
