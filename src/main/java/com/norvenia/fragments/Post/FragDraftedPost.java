/*
 * Lists the user's drafted posts, loading them from the web API a page at a time and fetching the
 * next page when the endless scroll listener reports the end of the list. Paging state is
 * page_offset, arrGetData and the listener's loading flags; the first load and pull to refresh
 * both reset all three before the first request. Tapping a row opens that post's details in the
 * settings container and passes on the pages list and draft type from setPagesData. That method
 * should run before the view is created, because the adapter is built with arrGetPages in
 * findViews.
 */
package com.norvenia.fragments.Post;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import app.com.payrewards.R;

import com.norvenia.Webapi.WebAPIClient;
import com.norvenia.adapters.AdapterDraftedPost;
import com.norvenia.checkmobi.CkApplication;
import com.norvenia.custominterface.OnRecyclerViewItemClickInterface;
import com.norvenia.fragments.FragBase;
import com.norvenia.framework.draftedposts.GetDraftedPostRequest;
import com.norvenia.framework.draftedposts.GetDraftedPostResponse;
import com.norvenia.framework.page.getpages.GetPagesData;
import com.norvenia.framework.post.GetPostsData;
import com.norvenia.helper.IRoidAppHelper;
import com.norvenia.listener.EndlessRecyclerOnScrollListener;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragDraftedPost extends FragBase {


    private AdapterDraftedPost adapterDraftedPost;
    private List<GetPostsData> arrGetData = new ArrayList<>();
    private RecyclerView rcvDraftedPost;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;

    /**
     * Static, so every instance shares it; it is sent as the page size and added to page_offset
     * after each response.
     */
    public static int page_size = 10;
    /**
     * Offset of the next page to request; set to 0 on first load and on refresh.
     */
    private int page_offset = 0;
    private ProgressBar progressBar;
    private List<GetPagesData> arrGetPages = new ArrayList<>();
    /**
     * Not used for loading; it is passed unchanged to FragPostDetails when a row is opened.
     */
    private String drafted_post_type;
    private CkApplication ckApplication;

    public void setPagesData(List<GetPagesData> getPageData, String drafted_post_type) {
        this.arrGetPages = getPageData;
        this.drafted_post_type = drafted_post_type;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_drafted_post, container, false);
        ckApplication = new CkApplication();
        ckApplication.setScreenName(getActivity(), "FragDraftedPost");
        setTitle(getString(R.string.drafts));
        findViews(v);
        return v;
    }

    private void findViews(View view) {
        rcvDraftedPost = (RecyclerView) view.findViewById(R.id.rcvDraftedPost);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        rcvDraftedPost.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // The adapter is handed arrGetPages here, so setPagesData must already have run for the
        // adapter to see that list.
        adapterDraftedPost = new AdapterDraftedPost(getActivity(), this, arrGetPages);
        rcvDraftedPost.setAdapter(adapterDraftedPost);
        adapterDraftedPost.onItemClickListener(onRecyclerViewItemClickInterface);
        progressBar = (ProgressBar) view.findViewById(R.id.item_progress_bar);
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                callDraftedPostsService();
            }
        };
        rcvDraftedPost.addOnScrollListener(endlessRecyclerOnScrollListener);


        // The first load runs only when a network is available; otherwise an alert is shown and
        // the list stays empty until a pull to refresh.
        if (IRoidAppHelper.isNetworkAvailable(getActivity())) {
            arrGetData.clear();
            adapterDraftedPost.notifyDataSetChanged();
            // Puts the scroll listener back to loading with a previous total of 0, matching the
            // list that was just cleared.
            endlessRecyclerOnScrollListener.setmLoading(true);
            endlessRecyclerOnScrollListener.setmPreviousTotal(0);
            page_offset = 0;
            callDraftedPostsService();
        } else {
            IRoidAppHelper.showAlert(getActivity(), getString(R.string.internet_error));
        }
        // Refresh repeats the same reset as the first load, but without checking the network
        // first.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                arrGetData.clear();
                adapterDraftedPost.notifyDataSetChanged();
                endlessRecyclerOnScrollListener.setmLoading(true);
                endlessRecyclerOnScrollListener.setmPreviousTotal(0);
                page_offset = 0;
                callDraftedPostsService();
            }
        });
    }

    private void callDraftedPostsService() {
        // The pull-to-refresh spinner is stopped as soon as a request starts, and progressBar
        // shows progress from here on.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        progressBar.setVisibility(View.VISIBLE);
        GetDraftedPostRequest getDraftedPostRequest = new GetDraftedPostRequest();
        // Sends the stored user id (an empty string if none is saved) with the offset and size as
        // strings; with page_size 10, successive calls after a reset send offsets "0", "10", "20".
        getDraftedPostRequest.setUserId(Prefs.getString("USER_ID", ""));
        getDraftedPostRequest.setPage_offset(String.valueOf(page_offset));
        getDraftedPostRequest.setPage_size(String.valueOf(page_size));
        WebAPIClient.getInstance(getActivity()).getDraftedPosts(getDraftedPostRequest, new Callback<GetDraftedPostResponse>() {
            @Override
            public void onResponse(Call<GetDraftedPostResponse> call, Response<GetDraftedPostResponse> response) {
                // A response can arrive after the fragment has left its activity; returning early
                // keeps it from touching views or resources with no host.
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                // The offset moves on for every response that gets this far, whatever its body
                // holds, so the next scroll asks for the following page; onFailure leaves it as it
                // was, so the same offset is asked for again.
                page_offset = page_offset + page_size;
                GetDraftedPostResponse getDraftedPostResponse = response.body();
                if (getDraftedPostResponse != null) {
                    // The flag is a string; "true" adds data, "false" may show the server's
                    // message, and any other value shows the generic error.
                    if (getDraftedPostResponse.getFlag().equals("true")) {
                        // arrGetData holds every item loaded since the last reset, and row clicks
                        // index into it by position.
                        arrGetData.addAll(getDraftedPostResponse.getData());
                        if (arrGetData != null && arrGetData.size() > 0) {
                            adapterDraftedPost.addAll(arrGetData);
                        } else if (arrGetData.size() == 0) {
                            IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.data_not_found));
                        }
                    } else if (getDraftedPostResponse.getFlag().equals("false")) {
                        // The server's message appears only when nothing has been loaded yet, so a
                        // "false" on a later page passes silently.
                        if (arrGetData.size() == 0) {
                            IRoidAppHelper.showSnackBar(getActivity(), getDraftedPostResponse.getMsg());
                        }
                    } else {
                        IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                    }
                } else {
                    IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                }
            }

            @Override
            public void onFailure(Call<GetDraftedPostResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }

            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e("onDetach: ", "onDetach");
        // Puts the settings title back once the drafts list leaves.
        setTitle(getString(R.string.settings));
        // Reads the adapter's post-view string and, when it is not empty, drops its last character
        // before keeping the result in ids.
        ids = adapterDraftedPost.getPostViewArray();
        if (ids.length() > 0) {
            ids = ids.substring(0, ids.length() - 1);
            Log.e("post_views_string", "" + ids);
        }

    }

    private void goToFragPostDetails(GetPostsData getData) {
        Fragment frag = new FragPostDetails();
        ((FragPostDetails) frag).setData(getData, arrGetPages, drafted_post_type);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainerSettings, frag, FragPostDetails.class.getName());
        fragmentTransaction.addToBackStack(FragPostDetails.class.getName());
        fragmentTransaction.commit();
    }

    /**
     * pos is used as an index into arrGetData, so it relies on the adapter's rows lining up with
     * that list.
     */
    OnRecyclerViewItemClickInterface onRecyclerViewItemClickInterface = new OnRecyclerViewItemClickInterface() {
        @Override
        public void onRecyclerViewItemClick(int pos) {
            ckApplication.logEvent("Open drafted post details ", "image");
            goToFragPostDetails(arrGetData.get(pos));
        }
    };
    String ids = "";
}
