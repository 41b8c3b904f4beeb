/*
 * Shows a paged, pull-to-refresh list of the stored user's pending posts, and opens post details
 * on tap. onCreateView inflates the layout, names the screen and sets the title, then findViews
 * attaches the adapter and listeners and starts the first load. The first load, each refresh and
 * each scroll-triggered load all go through callPendingPostsService, which shares page_offset and
 * arrGetPendingData with them. Taps index into arrGetPendingData. On detach, the adapter's post
 * view string is trimmed and logged.
 */
package com.norvenia.fragments.Post;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.norvenia.adapters.AdapterPendingPost;
import com.norvenia.checkmobi.CkApplication;
import com.norvenia.custominterface.OnRecyclerViewItemClickInterface;
import com.norvenia.fragments.FragBase;
import com.norvenia.framework.page.getpages.GetPagesData;
import com.norvenia.framework.pendingpost.GetPendingPostRequest;
import com.norvenia.framework.pendingpost.GetPendingPostResponse;
import com.norvenia.framework.post.GetPostsData;
import com.norvenia.helper.IRoidAppHelper;
import com.norvenia.listener.EndlessRecyclerOnScrollListener;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragPendingPost extends FragBase {
    /**
     * Static and public, so one value governs the page size of every instance. It is both the
     * requested size and the step added to page_offset.
     */
    public static int page_size = 10;
    private AdapterPendingPost adapterPendingPost;
    /**
     * Posts from all pages loaded since the last reset; the click handler indexes into it.
     */
    private List<GetPostsData> arrGetPendingData = new ArrayList<GetPostsData>();
    /**
     * Set through setPagesData and passed on to the adapter and to the details fragment.
     */
    private List<GetPagesData> arrGetPages = new ArrayList<GetPagesData>();
    private RecyclerView rcvPendingPost;
    private ProgressBar progressBar;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    private CkApplication ckApplication;
    /**
     * Next offset to request: 0 after a reset, then raised by page_size per response.
     */
    private int page_offset = 0;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String pending_post_type;

    /**
     * Must run before onCreateView, since findViews passes the arrGetPages reference held at that
     * time to the adapter. The list is kept by reference.
     */
    public void setPagesData(List<GetPagesData> data, String pending_post_type) {
        this.arrGetPages = data;
        this.pending_post_type = pending_post_type;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_pending_post, container, false);
        ckApplication = new CkApplication();
        ckApplication.setScreenName(getActivity(), "FragPendingPost");
        setTitle(getString(R.string.pending));
        findViews(view);
        return view;
    }

    private void findViews(View view) {
        rcvPendingPost = (RecyclerView) view.findViewById(R.id.rcvPendingPost);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        rcvPendingPost.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter receives the page list. Pending posts are pushed to it later through addAll.
        adapterPendingPost = new AdapterPendingPost(getActivity(), this, arrGetPages);
        rcvPendingPost.setAdapter(adapterPendingPost);
        adapterPendingPost.onItemClickListener(onRecyclerViewItemClickInterface);

        progressBar = (ProgressBar) view.findViewById(R.id.item_progress_bar);
        // Loading more simply requests the next page at the current page_offset.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                callPendingPostsService();
            }
        };
        rcvPendingPost.addOnScrollListener(endlessRecyclerOnScrollListener);

        // Coming back from details builds a new view for this fragment, so the first load clears
        // the list and the scroll state and restarts at offset 0, as a refresh does.
        if (IRoidAppHelper.isNetworkAvailable(getActivity())) {
            arrGetPendingData.clear();
            adapterPendingPost.notifyDataSetChanged();
            endlessRecyclerOnScrollListener.setmLoading(true);
            endlessRecyclerOnScrollListener.setmPreviousTotal(0);
            page_offset = 0;
            callPendingPostsService();
        } else {
            IRoidAppHelper.showAlert(getActivity(), getString(R.string.internet_error));
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the posts and scroll state, then reloads from offset 0.
                arrGetPendingData.clear();
                adapterPendingPost.notifyDataSetChanged();
                endlessRecyclerOnScrollListener.setmLoading(true);
                endlessRecyclerOnScrollListener.setmPreviousTotal(0);
                page_offset = 0;
                callPendingPostsService();
            }
        });

    }

    /**
     * Adapter positions are used as indices into arrGetPendingData.
     */
    OnRecyclerViewItemClickInterface onRecyclerViewItemClickInterface = new OnRecyclerViewItemClickInterface() {
        @Override
        public void onRecyclerViewItemClick(int position) {
            ckApplication.logEvent("open pending post details", "image");
            goToFragPostDetails(arrGetPendingData.get(position));
        }
    };

    /**
     * Swaps the details fragment into fragContainerSettings with slide animations and records the
     * transaction on the back stack, so Back returns to this list.
     */
    private void goToFragPostDetails(GetPostsData getPostsData) {
        FragPostDetails fragPostDetails = new FragPostDetails();
        fragPostDetails.setData(getPostsData, arrGetPages, pending_post_type);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right,
                R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainerSettings, fragPostDetails, FragPostDetails.class.getName());
        fragmentTransaction.addToBackStack(FragPostDetails.class.getName());
        fragmentTransaction.commit();
    }

    /**
     * Requests one page of pending posts for the USER_ID preference, which is empty if unset,
     * sending offset and size as strings.
     */
    private void callPendingPostsService() {

        // Stops any refresh spinner before the request; the progress bar covers the wait instead.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        progressBar.setVisibility(View.VISIBLE);

        GetPendingPostRequest getPendingPostRequest = new GetPendingPostRequest();
        getPendingPostRequest.setUserId(Prefs.getString("USER_ID", ""));
        getPendingPostRequest.setPage_offset(String.valueOf(page_offset));
        getPendingPostRequest.setPage_size(String.valueOf(page_size));
        WebAPIClient.getInstance(getActivity()).getPendingPost(getPendingPostRequest, new Callback<GetPendingPostResponse>() {
            @Override
            public void onResponse(Call<GetPendingPostResponse> call, Response<GetPendingPostResponse> response) {
                // Ignores responses that arrive once the fragment is no longer added, because
                // getString would throw there.
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                GetPendingPostResponse getPendingPostResponse = response.body();
                // Advances on every delivered response, including a missing body or a "false"
                // flag. Starting at 0 with size 10, the second request asks for offset 10.
                page_offset = (page_offset + page_size);
                if (getPendingPostResponse != null) {
                    // "true" appends the data. "false" shows the server message only if the list
                    // is still empty. Any other flag, or no body, shows the generic error message.
                    if (getPendingPostResponse.getFlag().equals("true")) {
                        arrGetPendingData.addAll(getPendingPostResponse.getData());
                        if (arrGetPendingData != null && arrGetPendingData.size() > 0) {
                            adapterPendingPost.addAll(arrGetPendingData);
                        } else if (arrGetPendingData.size() == 0) {
                            IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.data_not_found));
                        }
                    } else if (getPendingPostResponse.getFlag().equals("false")) {
                        if (arrGetPendingData.size() == 0) {
                            IRoidAppHelper.showSnackBar(getActivity(), getPendingPostResponse.getMsg());
                        }
                    } else {
                        IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                    }
                } else {
                    IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                }
            }

            // On failure only the indicators are hidden. page_offset is not advanced, so the next
            // load repeats the same offset.
            @Override
            public void onFailure(Call<GetPendingPostResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Post view string taken from the adapter on detach.
     */
    String ids = "";

    /**
     * Puts back the settings title, then removes the last character of the adapter's post view
     * string and logs it; for example, 4 characters become 3. Empty strings are left alone, since
     * trimming them would throw.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        setTitle(getString(R.string.settings));
        ids = adapterPendingPost.getPostViewArray();
        if (ids.length() > 0) {
            ids = ids.substring(0, ids.length() - 1);

            Log.e("post_views_string", "" + ids);
        }
    }
}
