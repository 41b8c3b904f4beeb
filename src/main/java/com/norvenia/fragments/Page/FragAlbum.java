/*
 * Shows a page's album as an image grid loaded from the web API, and opens a detail fragment when
 * an image is tapped. setData must run before onCreateView, because the view setup picks a column
 * count and then, if the network is up, sends a request that carries the stored page id. A
 * successful response fills the adapter and passes the adapter's post-view id string, minus its
 * last character, to IRoidAppHelper.callPostViewService. While the fragment is attached, an
 * "ALBUM" event on the default EventBus reloads the list without a loader.
 */
package com.norvenia.fragments.Page;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.com.payrewards.R;

import com.norvenia.Webapi.WebAPIClient;
import com.norvenia.activities.ActMain;
import com.norvenia.activities.ActSetting;
import com.norvenia.adapters.AdapterAlbum;
import com.norvenia.checkmobi.CkApplication;
import com.norvenia.eventbus.MessageEvent;
import com.norvenia.fragments.FragBase;
import com.norvenia.fragments.Post.FragAlbumPic;
import com.norvenia.framework.album.GetAlbumData;
import com.norvenia.framework.album.GetAlbumRequest;
import com.norvenia.framework.album.GetAlbumResponse;
import com.norvenia.helper.IRoidAppHelper;
import com.norvenia.helper.RecyclerItemClickListener;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragAlbum extends FragBase implements RecyclerItemClickListener.OnItemClickListener {
    private static final String TAG = "FragAlbum";
    private ActMain actMain;
    private ActSetting actSetting;
    private FragmentActivity activity;
    private RecyclerView rcvAlbumImages;
    private AdapterAlbum adapterAlbum;
    private CkApplication ckApplication;
    private String pageId = "";
    private String pageLogo = "";
    private String pageTitle = "";
    /**
     * Holds the list from the last successful response; a tap's adapter position is used directly
     * as an index into it.
     */
    private List<GetAlbumData> arrGetData = new ArrayList<>();
    String ids = "";


    /**
     * Stores the page identity used by the album request and later handed to FragAlbumPic; values
     * default to empty strings if this is never called.
     */
    public void setData(String pageId, String pageLogo, String pageTitle) {
        this.pageId = pageId;
        this.pageLogo = pageLogo;
        this.pageTitle = pageTitle;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_album, container, false);
        ckApplication = new CkApplication();
        ckApplication.setScreenName(getActivity(), "FragAlbum");

        findViews(view);

        return view;
    }

    private void findViews(View view) {
        activity = getActivity();
        // At most one of the two activity fields gets set; the host type later decides which
        // container the detail fragment goes into.
        if (activity instanceof ActSetting) {
            actSetting = (ActSetting) activity;
        } else if (activity instanceof ActMain) {
            actMain = (ActMain) activity;
        }

        rcvAlbumImages = (RecyclerView) view.findViewById(R.id.rcvAlbumImages);
        rcvAlbumImages.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rcvAlbumImages, this));

        adapterAlbum = new AdapterAlbum(getActivity());
        // Sets the grid layout manager before the adapter is attached.
        getDeviceDensityByMe();
        rcvAlbumImages.setAdapter(adapterAlbum);


        // When offline the request is skipped, so the grid stays empty until an ALBUM event
        // triggers a reload.
        if (IRoidAppHelper.isNetworkAvailable(getActivity())) {
            callGetAlbumService(true);
        } else {
            IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.internet_error));
        }

    }

    private void getDeviceDensityByMe() {

        float density = getResources().getDisplayMetrics().density;
        // Density up to 1 gives two columns, and 1.5 or more gives three: 0.75 gives 2 and 2.0
        // gives 3. A value strictly between 1 and 1.5, such as 1.33, sets no layout manager here.
        if (density >= 0.0 && density <= 1) {
            rcvAlbumImages.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        } else if (density >= 1.5) {
            rcvAlbumImages.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        }

        Log.e("density", "" + density);
    }


    private void getDeviceDensity() {

        // Compares density with exact values only; 1.5, 2, 3 and 4 give three columns, 0.75 gives
        // two, and any other value sets nothing.
        float density = getResources().getDisplayMetrics().density;
        if (density == 0.75) {
            rcvAlbumImages.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        } else if (density == 0.1) {
            rcvAlbumImages.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        } else if (density == 1.5) {
            rcvAlbumImages.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        } else if (density == 2) {
            rcvAlbumImages.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        } else if (density == 3) {
            rcvAlbumImages.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        } else if (density == 4) {
            rcvAlbumImages.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        }

        Log.e("density", "" + density);
    }


    /**
     * Pass false for background refreshes, such as the event-driven reload.
     */
    private void callGetAlbumService(boolean displayLoader) {
        if (displayLoader) {
            showLoader();
        }

        GetAlbumRequest getAlbumRequest = new GetAlbumRequest();
        // User id and location come from preferences and fall back to empty strings.
        getAlbumRequest.setUserId(Prefs.getString("USER_ID", ""));
        getAlbumRequest.setPageId(pageId);
        getAlbumRequest.setLatitude("" + Prefs.getString("latitude", ""));
        getAlbumRequest.setLongitude("" + Prefs.getString("longitude", ""));

        WebAPIClient.getInstance(getActivity()).getAlbum(getAlbumRequest, new Callback<GetAlbumResponse>() {
            @Override
            public void onResponse(Call<GetAlbumResponse> call, Response<GetAlbumResponse> response) {
                // The loader is hidden before the attachment check, so it is dismissed even if the
                // fragment has left its activity.
                hideLoader();
                // Once detached, getActivity() and getString() cannot be relied on, so the
                // response is dropped.
                if (!isAdded()) return;
                GetAlbumResponse getAlbumResponse = response.body();
                if (getAlbumResponse != null) {
                    // A flag of "true" loads data, "false" is ignored silently, and any other flag
                    // shows the generic error.
                    if (getAlbumResponse.getFlag().equals("true")) {
                        arrGetData = getAlbumResponse.getData();
                        if (arrGetData != null && arrGetData.size() > 0) {
                            adapterAlbum.addAll(arrGetData);

                            ids = adapterAlbum.getPostViewArray();

                            if (ids.length() > 0) {
                                // Drops the id string's last character, so "12,15," becomes
                                // "12,15" before it is sent.
                                ids = ids.substring(0, ids.length() - 1);

                                IRoidAppHelper.callPostViewService(ids, getActivity());
                            }
                        }
                    } else if (!getAlbumResponse.getFlag().equals("false")) {
                        IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                    }
                } else {
                    IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                }
            }

            @Override
            public void onFailure(Call<GetAlbumResponse> call, Throwable t) {
                // A network failure only hides the loader and shows no message.
                hideLoader();
            }
        });

    }

    @Override
    public void onRecyclerItemClick(View view, RecyclerView recyclerView, int position) {
        goToFragPostDetailsAlbum(position);
    }

    private void goToFragPostDetailsAlbum(int position) {
        FragAlbumPic frag = new FragAlbumPic();
        // The position must be valid in arrGetData, which is replaced on each successful load.
        frag.setData(arrGetData.get(position),pageId,pageLogo,pageTitle);
        frag.setInstance(this);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        // Under ActMain the detail is added on top, so the album stays underneath; any other host
        // replaces the settings container's content.
        if (activity instanceof ActMain) {
            fragmentTransaction.add(R.id.fragContainerMain, frag, FragAlbumPic.class.getName());
        } else {
            fragmentTransaction.replace(R.id.fragContainerSettings, frag, FragAlbumPic.class.getName());
        }

        // Adding the transaction to the back stack lets Back return to this album.
        fragmentTransaction.addToBackStack(FragAlbumPic.class.getName());
        fragmentTransaction.commit();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registration is paired with unregistering in onDetach; EventBus throws if the same
        // subscriber is registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only "ALBUM" events trigger a reload, and that reload shows no loader.
        if (event.type.equals("ALBUM")) {
            callGetAlbumService(false);
        }
    }
}
