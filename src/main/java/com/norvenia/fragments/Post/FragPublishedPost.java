/*
 * Shows a paged, scrollable list of the user's published posts and opens a post's details when one
 * is tapped. setPagesData stores the page list and post type; onCreateView then builds the views,
 * and findViews wires the adapter, the endless-scroll listener and swipe-to-refresh. The first
 * load and each refresh clear arrPublishedData, reset page_offset and the listener, then call
 * callPublishedPostsService, whose callback appends each page to arrPublishedData and hands it to
 * the adapter. Item clicks index into that same list, and onDetach reads the viewed-post string
 * back from the adapter.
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
import com.norvenia.adapters.AdapterPublishedPosts;
import com.norvenia.checkmobi.CkApplication;
import com.norvenia.custominterface.OnRecyclerViewItemClickInterface;
import com.norvenia.fragments.FragBase;
import com.norvenia.framework.page.getpages.GetPagesData;
import com.norvenia.framework.post.GetPostsData;
import com.norvenia.framework.publishedpost.GetPublishedPostRequest;
import com.norvenia.framework.publishedpost.GetPublishedPostResponse;
import com.norvenia.helper.IRoidAppHelper;
import com.norvenia.listener.EndlessRecyclerOnScrollListener;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

//Published post list
public class FragPublishedPost extends FragBase {
    private RecyclerView rcvPublishedPost;
    private SwipeRefreshLayout swipeRefreshLayout;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    private AdapterPublishedPosts adapterPublishedPosts;
    /**
     * Starts empty and is replaced by setPagesData; findViews passes this reference to the
     * adapter, so a later setPagesData call does not reach an adapter that already exists.
     */
    private List<GetPagesData> arrGetPages = new ArrayList<>();
    private String published_post_type;
    private ProgressBar progressBar;
    /**
     * Static, so every instance uses the same size; each response moves page_offset forward by
     * this amount.
     */
    public static int page_size = 10;
    /**
     * Offset of the next page to request; after two responses it is 20.
     */
    private int page_offset = 0;
    private CkApplication ckApplication;
    /**
     * Posts gathered from every page loaded since the last reset; item clicks look up their
     * position here.
     */
    private List<GetPostsData> arrPublishedData = new ArrayList<>();

    /**
     * Call before the view is created, because findViews gives arrGetPages to the adapter.
     */
    public void setPagesData(List<GetPagesData> arrGetPages, String published_post_type) {
        this.arrGetPages = arrGetPages;
        this.published_post_type = published_post_type;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_published_post, container, false);
        // A new CkApplication instance, kept in the field so the click handler can log events
        // later.
        ckApplication = new CkApplication();
        ckApplication.setScreenName(getActivity(), "FragPublishedPost");
        setTitle(getString(R.string.published));
        findViews(view);
        return view;
    }

    private void findViews(View view) {
        rcvPublishedPost = (RecyclerView) view.findViewById(R.id.rcvPublishedPost);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        rcvPublishedPost.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapterPublishedPosts = new AdapterPublishedPosts(getActivity(), FragPublishedPost.this, arrGetPages);
        rcvPublishedPost.setAdapter(adapterPublishedPosts);
        adapterPublishedPosts.onItemClickListener(onRecyclerViewItemClickInterface);
        progressBar = (ProgressBar) view.findViewById(R.id.item_progress_bar);
        // Each load-more request uses whatever page_offset the last response left.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                // load another page from web service
                callPublishedPostsService();
            }
        };
        rcvPublishedPost.addOnScrollListener(endlessRecyclerOnScrollListener);

        // Without a network only an alert is shown, and the list stays empty until a swipe
        // refresh.
        if (IRoidAppHelper.isNetworkAvailable(getActivity())) {
            arrPublishedData.clear();
            adapterPublishedPosts.notifyDataSetChanged();
            // Resets the listener's loading flag and previous total together with page_offset, so
            // paging starts again from the first page of the cleared list.
            endlessRecyclerOnScrollListener.setmLoading(true);
            endlessRecyclerOnScrollListener.setmPreviousTotal(0);
            page_offset = 0;
            callPublishedPostsService();
        } else {
            IRoidAppHelper.showAlert(getActivity(), getString(R.string.internet_error));
        }

        //SetOnRefreshListener on SwipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Does the same reset as the first load but with no network check, so the
                        // request is sent even when offline.
                        arrPublishedData.clear();
                        adapterPublishedPosts.notifyDataSetChanged();
                        endlessRecyclerOnScrollListener.setmLoading(true);
                        endlessRecyclerOnScrollListener.setmPreviousTotal(0);
                        page_offset = 0;
                        callPublishedPostsService();
                    }
                }
        );
    }

    //Click at recycler view item and go to next page
    OnRecyclerViewItemClickInterface onRecyclerViewItemClickInterface = new OnRecyclerViewItemClickInterface() {
        @Override
        public void onRecyclerViewItemClick(int position) {
            ckApplication.logEvent("open published post details", "image");
            // The position must line up with arrPublishedData.
            goToFragPostDetails(arrPublishedData.get(position));
        }
    };

    //Go to post details page
    private void goToFragPostDetails(GetPostsData getPostsData) {
        FragPostDetails fragPostDetails = new FragPostDetails();
        fragPostDetails.setData(getPostsData, arrGetPages, published_post_type);
        // Replaces the settings container and adds the change to the back stack, so Back returns
        // here; the last two animations play when the stack is popped.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainerSettings, fragPostDetails, FragPostDetails.class.getName());
        fragmentTransaction.addToBackStack(FragPostDetails.class.getName());
        fragmentTransaction.commit();
    }

    //Call Published Post Api
    private void callPublishedPostsService() {

        // The swipe spinner stops as soon as a request starts, and the progress bar shows the load
        // instead.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        progressBar.setVisibility(View.VISIBLE);
        GetPublishedPostRequest getPublishedPostRequest = new GetPublishedPostRequest();
        // Uses an empty user id when Prefs has none stored.
        getPublishedPostRequest.setUserId(Prefs.getString("USER_ID", ""));
        getPublishedPostRequest.setPage_offset(String.valueOf(page_offset));
        getPublishedPostRequest.setPage_size(String.valueOf(page_size));

        WebAPIClient.getInstance(getActivity())
                .getPublishedPosts(getPublishedPostRequest, new Callback<GetPublishedPostResponse>() {
                    @Override
                    public void onResponse(Call<GetPublishedPostResponse> call, Response<GetPublishedPostResponse> response) {
                        // The reply can arrive after the fragment is detached, and getString or
                        // getActivity would then fail, so the callback returns early.
                        if (!isAdded()) return;
                        progressBar.setVisibility(View.GONE);
                        GetPublishedPostResponse getPublishedPostResponse = response.body();
                        // The offset moves on before the body is checked, so a null body or an
                        // error flag still moves it, for example from 0 to 10.
                        page_offset += page_size;

                        if (getPublishedPostResponse != null) {
                            // The flag is compared as text; any value other than "true" or "false"
                            // gets the generic error.
                            if (getPublishedPostResponse.getFlag().equals("true")) {
                                arrPublishedData.addAll(getPublishedPostResponse.getData());
                                // After addAll the list holds every page loaded so far, so the
                                // no-data message shows only when nothing has loaded at all.
                                if (arrPublishedData != null && arrPublishedData.size() > 0) {
                                    adapterPublishedPosts.addAll(arrPublishedData);
                                } else if (arrPublishedData.size() == 0) {
                                    IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.data_not_found));
                                }
                            } else if (getPublishedPostResponse.getFlag().equals("false")) {
                                // The server message shows only while the list is empty, so a
                                // "false" on a later page adds nothing to the screen.
                                if (arrPublishedData.size() == 0) {
                                    IRoidAppHelper.showSnackBar(getActivity(), getPublishedPostResponse.getMsg());
                                }
                            } else {
                                IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                            }
                        } else {
                            IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                        }
                    }

                    @Override
                    public void onFailure(Call<GetPublishedPostResponse> call, Throwable t) {
                        // page_offset is not advanced here, so the next load asks for the same
                        // offset again.
                        progressBar.setVisibility(View.GONE);
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                });
    }

    /**
     * Filled only in onDetach from the adapter's post-view string.
     */
    String ids = "";

    @Override
    public void onDetach() {
        super.onDetach();
        // Puts back the title of the settings screen this fragment was opened over.
        setTitle(getString(R.string.settings));
        ids = adapterPublishedPosts.getPostViewArray();
        // Trimming happens only when the string is not empty; a 4-character string keeps its first
        // 3 characters.
        if (ids.length() > 0) {
            // drop the trailing separator
            ids = ids.substring(0, ids.length() - 1);
            Log.e("post_views_string", "" + ids);
        }
    }
}
