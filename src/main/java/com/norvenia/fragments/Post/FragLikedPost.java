/*
 * Shows a paged, pull-to-refresh list of the posts the stored user has liked, and opens a details
 * screen when one is tapped. onCreateView inflates the layout and calls findViews, which sets up
 * the adapter, the endless-scroll listener and the refresh listener, then starts the first fetch.
 * callLikedPostsService is the one loader behind the first load, each refresh and each
 * scroll-triggered load, and they all share page_offset and arrLikedData. Taps look up
 * arrLikedData by adapter position. On detach, the adapter's post view string is read and trimmed.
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
import com.norvenia.adapters.AdapterLikedPosts;
import com.norvenia.checkmobi.CkApplication;
import com.norvenia.custominterface.OnRecyclerViewItemClickInterface;
import com.norvenia.fragments.FragBase;
import com.norvenia.framework.likedposts.GetLikedPostRequest;
import com.norvenia.framework.likedposts.GetLikedPostResponse;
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

public class FragLikedPost extends FragBase {
    /**
     * Static, so every instance of this class shares one page size. Each request sends it, and
     * each response advances the offset by it.
     */
    public static int page_size = 10;
    private AdapterLikedPosts adapterLikedPosts;
    /**
     * Page list set through setPagesData; it is handed to the adapter and to each details
     * fragment.
     */
    private List<GetPagesData> arrGetPages = new ArrayList<GetPagesData>();
    private RecyclerView rcvLikedPost;
    private ProgressBar progressBar;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    private CkApplication ckApplication;
    /**
     * Offset of the next page to request. It is reset to 0 before a first load or a refresh and
     * advanced by page_size after each response.
     */
    private int page_offset = 0;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Accumulates the posts from every loaded page; the item click handler reads it by position.
     */
    private List<GetPostsData> arrLikedData = new ArrayList<GetPostsData>();
    private String published_post_type;

    /**
     * Call this before the view is created, because findViews gives the adapter the arrGetPages
     * reference held at that moment. The list itself is stored as given, not copied.
     */
    public void setPagesData(List<GetPagesData> data, String published_post_type) {
        this.arrGetPages = data;
        this.published_post_type = published_post_type;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_published_post, container, false);
        // A new CkApplication is made per view; it names the screen here and logs the event on
        // item taps.
        ckApplication = new CkApplication();
        ckApplication.setScreenName(getActivity(), "FragPublishedPost");
        setTitle(getString(R.string.post_liked));
        findViews(view);
        return view;
    }

    private void findViews(View view) {
        rcvLikedPost = (RecyclerView) view.findViewById(R.id.rcvPublishedPost);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        rcvLikedPost.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter is built with the page list, not with arrLikedData. Loaded posts reach it
        // only through addAll in the response handler.
        adapterLikedPosts = new AdapterLikedPosts(getActivity(), this, arrGetPages);
        rcvLikedPost.setAdapter(adapterLikedPosts);
        adapterLikedPosts.onItemClickListener(onRecyclerViewItemClickInterface);

        progressBar = (ProgressBar) view.findViewById(R.id.item_progress_bar);
        // Each time the listener asks for more, another page is fetched at the current
        // page_offset.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                callLikedPostsService();
            }
        };
        rcvLikedPost.addOnScrollListener(endlessRecyclerOnScrollListener);

        // The first load resets the list, the scroll listener and the offset, as a refresh does:
        // coming back from the details makes a new view for the same fragment.
        if (IRoidAppHelper.isNetworkAvailable(getActivity())) {
            arrLikedData.clear();
            adapterLikedPosts.notifyDataSetChanged();
            endlessRecyclerOnScrollListener.setmLoading(true);
            endlessRecyclerOnScrollListener.setmPreviousTotal(0);
            page_offset = 0;
            callLikedPostsService();
        } else {
            // With no network no request is made, so the list stays empty until the user pulls to
            // refresh.
            IRoidAppHelper.showAlert(getActivity(), getString(R.string.internet_error));
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Same reset as the first load: empty the list, re-arm the scroll listener with
                // loading set and previous total 0, and restart from offset 0. The refresh then
                // reloads from the first page.
                arrLikedData.clear();
                adapterLikedPosts.notifyDataSetChanged();
                endlessRecyclerOnScrollListener.setmLoading(true);
                endlessRecyclerOnScrollListener.setmPreviousTotal(0);
                page_offset = 0;
                callLikedPostsService();
            }
        });

    }

    /**
     * The position comes from the adapter and is used directly as an index into arrLikedData.
     */
    OnRecyclerViewItemClickInterface onRecyclerViewItemClickInterface = new OnRecyclerViewItemClickInterface() {
        @Override
        public void onRecyclerViewItemClick(int position) {
            ckApplication.logEvent("open published post details", "image");
            goToFragPostDetails(arrLikedData.get(position));
        }
    };

    /**
     * Replaces the content of fragContainerSettings with a details fragment for the tapped post.
     * The transaction goes on the back stack under the details class name, so Back pops to this
     * list.
     */
    private void goToFragPostDetails(GetPostsData getPostsData) {
        FragPostDetails fragPostDetails = new FragPostDetails();
        fragPostDetails.setData(getPostsData, arrGetPages, published_post_type);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right,
                R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainerSettings, fragPostDetails, FragPostDetails.class.getName());
        fragmentTransaction.addToBackStack(FragPostDetails.class.getName());
        fragmentTransaction.commit();
    }

    /**
     * Fetches one page of liked posts for the user id stored under USER_ID, or an empty string if
     * none is stored. page_offset and page_size are sent as strings.
     */
    private void callLikedPostsService() {

        // Any pull-to-refresh spinner is stopped at once, and the progress bar shows for the
        // length of the call instead.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        progressBar.setVisibility(View.VISIBLE);

        GetLikedPostRequest getLikedPostRequest = new GetLikedPostRequest();
        getLikedPostRequest.setUserId(Prefs.getString("USER_ID", ""));
        getLikedPostRequest.setPage_offset(String.valueOf(page_offset));
        getLikedPostRequest.setPage_size(String.valueOf(page_size));

        WebAPIClient.getInstance(getActivity()).getLikedPosts(getLikedPostRequest, new Callback<GetLikedPostResponse>() {
            @Override
            public void onResponse(Call<GetLikedPostResponse> call, Response<GetLikedPostResponse> response) {
                // The response can arrive after the fragment has left its activity. Returning
                // early avoids getString and getActivity on a detached fragment, where getString
                // throws.
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                GetLikedPostResponse getLikedPostResponse = response.body();
                // The offset moves forward on every response that gets this far, whatever the body
                // holds. With page_size 10, three responses take it from 0 to 10, 20 and 30.
                page_offset = (page_offset + page_size);
                if (getLikedPostResponse != null) {
                    // A flag of "true" appends the page. "false" shows the server message only
                    // while nothing has been loaded, so an empty later page stays silent. Any
                    // other flag, or a missing body, shows the generic error.
                    if (getLikedPostResponse.getFlag().equals("true")) {
                        arrLikedData.addAll(getLikedPostResponse.getData());
                        if (arrLikedData != null && arrLikedData.size() > 0) {
                            adapterLikedPosts.addAll(arrLikedData);
                        } else if (arrLikedData.size() == 0) {
                            IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.data_not_found));
                        }
                    } else if (getLikedPostResponse.getFlag().equals("false")) {
                        if (arrLikedData.size() == 0) {
                            IRoidAppHelper.showSnackBar(getActivity(), getLikedPostResponse.getMsg());
                        }
                    } else {
                        IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                    }
                } else {
                    IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                }
            }

            // On a failed call only the loading indicators are cleared. No message is shown and
            // page_offset is unchanged, so the next load asks for the same offset again.
            @Override
            public void onFailure(Call<GetLikedPostResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Holds the adapter's post view string as read in onDetach.
     */
    String ids = "";

    /**
     * Restores the settings title when leaving, then reads the adapter's post view string and
     * drops its last character before logging it. For example, a 6-character string becomes its
     * first 5. An empty string is skipped, because substring(0, -1) would throw.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        setTitle(getString(R.string.settings));
        ids = adapterLikedPosts.getPostViewArray();
        if (ids.length() > 0) {
            ids = ids.substring(0, ids.length() - 1);
            Log.e("post_views_string", "" + ids);
        }
    }
}
