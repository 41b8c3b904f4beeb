/*
 * Lists the pages the signed-in user follows, loading them ten at a time through
 * getPagesFollowing. findViews wires the list, a scroll listener whose onLoadMore asks for the
 * next page, and a swipe-to-refresh that clears everything and restarts at offset 0.
 * callFollowPagesService sends each request with the current page_offset, appends the returned
 * pages and advances the offset. The screen title is set on creation and switched to the settings
 * title on detach.
 */
package com.norvenia.fragments.Page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import app.com.payrewards.R;

import com.norvenia.Webapi.WebAPIClient;
import com.norvenia.adapters.AdapterPageFollowing;
import com.norvenia.checkmobi.CkApplication;
import com.norvenia.custominterface.OnRecyclerViewItemClickInterface;
import com.norvenia.fragments.FragBase;
import com.norvenia.framework.page.follow.GetPagesFollowRequest;
import com.norvenia.framework.page.follow.GetPagesFollowResponse;
import com.norvenia.framework.page.getpages.GetPagesData;
import com.norvenia.helper.IRoidAppHelper;
import com.norvenia.listener.EndlessRecyclerOnScrollListener;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragPageFollowing extends FragBase {

    private RecyclerView rcvPageFollowing;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String published_post_type;
    private AdapterPageFollowing adapterPageFollowing;
    private List<GetPagesData> arrGetPages = new ArrayList<>();
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    /**
     * Offset of the next page; starts at 0, grows by page_size after each reply and returns to 0
     * on refresh.
     */
    private int page_offset = 0;
    /**
     * Static, so every instance of this fragment shares the same page size.
     */
    public static int page_size = 10;
    private List<GetPagesData> arrPagesFollowing = new ArrayList<>();
    private ProgressBar progressBar;
    private CkApplication ckApplication;

    public void setPagesData(List<GetPagesData> arrGetPages, String published_post_type) {
        this.arrGetPages = arrGetPages;
        this.published_post_type = published_post_type;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_published_post, container, false);

        ckApplication = new CkApplication();
        ckApplication.setScreenName(getActivity(), "FragPageFollowing");

        // Overrides the host's title while this list is shown; onDetach switches it to the
        // settings title.
        setTitle(getString(R.string.page_following));
        findViews(view);

        return view;
    }

    private void findViews(View view) {
        rcvPageFollowing = (RecyclerView) view.findViewById(R.id.rcvPublishedPost);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        rcvPageFollowing.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapterPageFollowing = new AdapterPageFollowing(getActivity(), this);
        rcvPageFollowing.setAdapter(adapterPageFollowing);
        adapterPageFollowing.onItemClickListener(onRecyclerViewItemClickInterface);
        progressBar = (ProgressBar) view.findViewById(R.id.item_progress_bar);

        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                callFollowPagesService();
            }
        };
        rcvPageFollowing.addOnScrollListener(endlessRecyclerOnScrollListener);

        // Only the first page is gated on connectivity; onLoadMore and refresh call the service
        // without this check.
        if (IRoidAppHelper.isNetworkAvailable(getActivity())) {
            callFollowPagesService();
        } else {
            IRoidAppHelper.showAlert(getActivity(), getString(R.string.internet_error));
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh clears the list, resets the scroll listener counters and the offset so
                // the reload starts again from offset 0 instead of appending.
                arrPagesFollowing.clear();
                adapterPageFollowing.notifyDataSetChanged();
                endlessRecyclerOnScrollListener.setmLoading(true);
                endlessRecyclerOnScrollListener.setmPreviousTotal(0);
                page_offset = 0;
                callFollowPagesService();
            }
        });
    }

    private void callFollowPagesService() {
        // The swipe spinner is stopped as soon as a request starts, leaving progressBar as the
        // only indicator.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        progressBar.setVisibility(View.VISIBLE);
        GetPagesFollowRequest getPagesFollowRequest = new GetPagesFollowRequest();
        getPagesFollowRequest.setUserId(Prefs.getString("USER_ID", ""));
        getPagesFollowRequest.setPage_offset(String.valueOf(page_offset));
        getPagesFollowRequest.setPage_size(String.valueOf(page_size));
        WebAPIClient.getInstance(getActivity()).getPagesFollowing(getPagesFollowRequest, new Callback<GetPagesFollowResponse>() {
            @Override
            public void onResponse(Call<GetPagesFollowResponse> call, Response<GetPagesFollowResponse> response) {
                // Replies arriving after the fragment has left are ignored so no view or resource
                // access happens while detached.
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                GetPagesFollowResponse getPagesFollowResponse = response.body();
                // The offset advances even when the body is null, so the first reply moves it from
                // 0 to 10 and the next load asks for 10.
                page_offset = page_offset + page_size;
                if (getPagesFollowResponse != null) {
                    arrPagesFollowing.addAll(getPagesFollowResponse.getData());
                    if (arrPagesFollowing != null && arrPagesFollowing.size() > 0) {
                        // arrPagesFollowing accumulates every page, and the adapter receives the
                        // whole accumulated list each time.
                        adapterPageFollowing.addAll(arrPagesFollowing);
                    } else if (arrPagesFollowing.size() == 0) {
                        IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.data_not_found));
                    }
                } else {
                    IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                }
            }

            @Override
            public void onFailure(Call<GetPagesFollowResponse> call, Throwable t) {
                // On failure the offset is not advanced, so the next load asks for the same offset
                // again.
                progressBar.setVisibility(View.GONE);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

    }

    OnRecyclerViewItemClickInterface onRecyclerViewItemClickInterface = new OnRecyclerViewItemClickInterface() {
        @Override
        public void onRecyclerViewItemClick(int position) {
            // A click only logs an analytics event; no navigation happens.
            ckApplication.logEvent("open published post details", "image");
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // Switches the host's title to the settings title as this fragment leaves.
        setTitle(getString(R.string.settings));
    }

}
