/*
 * Shows one album image full size, with a button that opens the album's post details. The caller
 * must call setData before the view is created, because findViews loads the image from
 * getAlbumData with Picasso at once. The page id, logo and title are only held here so they can be
 * passed on to the details screen. On creation the host's header or title bar is shown with the
 * album title and its edit control hidden. On detach that bar is hidden again, for an ActSetting
 * or an ActMain host alike.
 */
package com.norvenia.fragments.Post;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import app.com.payrewards.R;

import com.norvenia.activities.ActMain;
import com.norvenia.activities.ActSetting;
import com.norvenia.fragments.FragBase;
import com.norvenia.fragments.Page.FragAlbum;
import com.norvenia.framework.album.GetAlbumData;
import com.squareup.picasso.Picasso;

public class FragAlbumPic extends FragBase implements View.OnClickListener {


    private ImageView imgAlbum;
    private Button gotoPostDetails;

    private FragmentActivity activity;
    private ActSetting actSetting;
    private ActMain actMain;
    private GetAlbumData getAlbumData;
    private Fragment fragment;
    private String pageLogo = "";
    private String pageId = "";
    private String pageTitle = "";

    /**
     * Must run before onCreateView, since findViews reads getAlbumData and gotoPostDetailsAlbum
     * hands all four values on unchanged.
     */
    public void setData(GetAlbumData getAlbumData, String pageId, String pageLogo, String pageTitle) {
        this.getAlbumData = getAlbumData;
        this.pageId = pageId;
        this.pageLogo = pageLogo;
        this.pageTitle = pageTitle;
    }

    public void setInstance(FragAlbum frag) {
        this.fragment = frag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_album_pic, container, false);
        findViews(view);
        return view;
    }

    private void findViews(View v) {
        // Only the typed field matching the host is set and the other stays null, so every later
        // use of either one sits behind the same instanceof test, as here and in onDetach.
        activity = getActivity();
        if (activity instanceof ActSetting) {
            actSetting = (ActSetting) activity;
        } else if (activity instanceof ActMain) {
            actMain = (ActMain) activity;
        }

        if (activity instanceof ActSetting) {
            actSetting.visibleHeaderLayout();
            setTitle(getString(R.string.album));
            ((ActSetting) root).isShowEdit(false);
        } else if (activity instanceof ActMain) {
            actMain.visibleTitleLayout();
            actMain.setMainTitle(getString(R.string.album));
            actMain.isShowEdit(false);
        }
        imgAlbum = (ImageView) v.findViewById(R.id.imgAlbum);
        gotoPostDetails = (Button) v.findViewById(R.id.gotoPostDetails);
        gotoPostDetails.setOnClickListener(this);

        // Picasso loads and decodes the image off the main thread and sets it on imgAlbum when
        // ready; no placeholder or error image is given.
        Picasso.with(getActivity()).load(getAlbumData.getImage()).into(imgAlbum);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reverses what findViews showed, keyed on the activity cached there; a host that is
        // neither ActSetting nor ActMain leaves the bars as they are.
        if (activity instanceof ActSetting) {
            actSetting.goneHeaderLayout();
        } else if (activity instanceof ActMain) {
            actMain.goneTitleLayout();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == gotoPostDetails) {
            gotoPostDetailsAlbum();
        }
    }

    private void gotoPostDetailsAlbum() {
        Fragment frag = new FragPostDetailsAlbum();
        ((FragPostDetailsAlbum) frag).setData(getAlbumData, pageId, pageLogo, pageTitle);
        ((FragPostDetailsAlbum) frag).setInstance(this);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The four animations are enter, exit, and the pop enter and pop exit played when Back
        // reverses this transaction.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        // Under ActMain the details are added on top, so this fragment and its view stay beneath;
        // under any other host they replace the settings container's content. Either way
        // addToBackStack lets Back undo the step.
        if (activity instanceof ActMain) {
            fragmentTransaction.add(R.id.fragContainerMain, frag, FragPostDetailsAlbum.class.getName());
        } else {
            fragmentTransaction.replace(R.id.fragContainerSettings, frag, FragPostDetailsAlbum.class.getName());
        }
        fragmentTransaction.addToBackStack(FragPostDetailsAlbum.class.getName());
        fragmentTransaction.commit();
    }
}
