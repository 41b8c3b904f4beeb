/*
 * Shows a paged, pull-to-refresh list of posts near the latitude and longitude kept in Prefs, and
 * opens one post's details when the arguments carry a post_id. Every list load builds a
 * GetNearByPostRequest and goes through callGetNearByPostsService, which appends the returned
 * posts to arrGetData and hands them, with arrGetPages, to the adapter. The scroll, refresh, back,
 * resume and dialog-driven loads all share page_offset and the scroll listener's loading state,
 * and each reset path clears arrGetData before asking for offset 0. Facebook and Google sign-in
 * results are forwarded to the dialog given through setSigninWithGoogleFacebookDialog. Post ids
 * the adapter collected are reported on pause and, if new ones appeared, on destroy.
 */
package com.norvenia.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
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
import android.widget.TextView;

import app.com.payrewards.R;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.norvenia.Webapi.WebAPIClient;
import com.norvenia.adapters.AdapterNearByPost;
import com.norvenia.checkmobi.CkApplication;
import com.norvenia.dialogs.SigninWithGoogleFacebookDialog;
import com.norvenia.fragments.Post.FragPostDetails;
import com.norvenia.framework.page.getpages.GetPagesData;
import com.norvenia.framework.page.getpages.GetPagesRequest;
import com.norvenia.framework.page.getpages.GetPagesResponse;
import com.norvenia.framework.post.GetPostsData;
import com.norvenia.framework.post.nearbypost.GetNearByPostRequest;
import com.norvenia.framework.post.nearbypost.GetNearByPostResponse;
import com.norvenia.framework.post.postbyid.PostByIdRequest;
import com.norvenia.framework.post.postbyid.PostByIdResponse;
import com.norvenia.helper.IRoidAppHelper;
import com.norvenia.listener.EndlessRecyclerOnScrollListener;
import com.norvenia.listener.SuccessFBLoginListerner;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragNearByPost extends FragBase implements SuccessFBLoginListerner{
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    private AdapterNearByPost adapterNearByPost;
    /**
     * Number of posts asked for per request; static, so every instance shares it.
     */
    public static int page_size = 10;
    private String TAG = FragNearByPost.class.getName();
    private List<GetPostsData> arrGetData = new ArrayList<>();
    private List<GetPagesData> arrGetPages = new ArrayList<>();
    private RecyclerView rcvNearByPost;
    /**
     * Offset the next scroll-triggered load asks for. It starts at page_size because the first
     * page comes from a dialog or resume load, which does not advance it; each non-dialog response
     * then adds page_size, e.g. 10, 20, 30.
     */
    private int page_offset = page_size;
    private CkApplication ckApplication;
    /**
     * Comma-separated ids last reported in onPause, without the trailing comma; onDestroy compares
     * against it to avoid sending the same set twice.
     */
    String ids = "";
    private SwipeRefreshLayout.OnRefreshListener onRefreshListener;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView lblNoPostFounds;
    private ProgressBar progressBar;
    private SigninWithGoogleFacebookDialog signinWithGoogleFacebookDialog;

    public void setSigninWithGoogleFacebookDialog(SigninWithGoogleFacebookDialog signinWithGoogleFacebookDialog) {
        this.signinWithGoogleFacebookDialog = signinWithGoogleFacebookDialog;
    }

    /**
     * Request code matched in onActivityResult to treat the returned intent as a Google sign-in
     * result.
     */
    private static final int RC_SIGN_IN = 7;
    private CallbackManager callbackManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be created with an arguments Bundle; without a post_id no details load
        // starts.
        String postId = getArguments().getString("post_id");
        if (postId != null) {
            if (IRoidAppHelper.isNetworkAvailable(getActivity())) {
                callPostByIdDetailsService(postId);
            }
        }

        // Creates callbackManager, which onActivityResult dereferences, so it has to be set before
        // any activity result arrives.
        initFacebook();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.frag_near_by_post, container, false);
        ckApplication = new CkApplication();
        ckApplication.setScreenName(getActivity(), "FragNearByPost");
        findViews(view);

        Log.e(TAG + "latitude", Prefs.getString("latitude", ""));
        Log.e(TAG + "longitude", Prefs.getString("longitude", ""));
        return view;
    }

    private void findViews(View view) {
        rcvNearByPost = (RecyclerView) view.findViewById(R.id.rcvNearByPost);
        lblNoPostFounds = (TextView) view.findViewById(R.id.lblNoPostFounds);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        rcvNearByPost.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter gets the arrGetPages list held at this moment; callGetPageService later
        // replaces the field, so new pages reach the adapter only through addAll.
        adapterNearByPost = new AdapterNearByPost(getActivity(), this, arrGetPages);
        rcvNearByPost.setAdapter(adapterNearByPost);
        progressBar = (ProgressBar) view.findViewById(R.id.item_progress_bar);

        // Loads the page at page_offset without a dialog, so a successful or error response
        // advances page_offset by page_size.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                    GetNearByPostRequest getNearByPostRequest = new GetNearByPostRequest();
                    getNearByPostRequest.setLatitude(Prefs.getString("latitude", ""));
                    getNearByPostRequest.setLongitude(Prefs.getString("longitude", ""));
                    getNearByPostRequest.setUserId(getUserId());
                    getNearByPostRequest.setPage_offset(String.valueOf(page_offset));
                    getNearByPostRequest.setPage_size(String.valueOf(page_size));
                    callGetNearByPostsService(getNearByPostRequest,null, false);
            }
        };
        rcvNearByPost.addOnScrollListener(endlessRecyclerOnScrollListener);

        // Pages are fetched only when online and a user id exists; otherwise arrGetPages stays
        // empty.
        if (IRoidAppHelper.isNetworkAvailable(getActivity())){
            if (!getUserId().isEmpty()){
                callGetPageService();
            }
        }

        onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is hidden at once; the inline progress bar shows the load
                // instead. With location off, the gesture does nothing more.
                swipeRefreshLayout.setRefreshing(false);
                if (IRoidAppHelper.isLocationEnabled(getActivity())) {
                    arrGetData.clear();
                    adapterNearByPost.notifyDataSetChanged();
                    endlessRecyclerOnScrollListener.setmLoading(true);
                    endlessRecyclerOnScrollListener.setmPreviousTotal(0);
                    // Reset to 0 because this load takes the non-dialog path, whose response adds
                    // page_size, so the next scroll asks for 10.
                    page_offset = 0;
                    GetNearByPostRequest getNearByPostRequest = new GetNearByPostRequest();
                    getNearByPostRequest.setLatitude(Prefs.getString("latitude", ""));
                    getNearByPostRequest.setLongitude(Prefs.getString("longitude", ""));
                    getNearByPostRequest.setUserId(getUserId());
                    getNearByPostRequest.setPage_offset(String.valueOf(0));
                    getNearByPostRequest.setPage_size(String.valueOf(page_size));
                    callGetNearByPostsService(getNearByPostRequest,null, false);
                }
            }
        };

        swipeRefreshLayout.setOnRefreshListener(onRefreshListener);
    }

    private void callPostByIdDetailsService(final String postId) {
        PostByIdRequest postByIdRequest = new PostByIdRequest();
        postByIdRequest.setPostId(postId);
        // The loader is hidden in both callbacks, whatever the outcome.
        showLoader();
        WebAPIClient.getInstance(getActivity()).getPostDetails(postByIdRequest, new Callback<PostByIdResponse>() {
            @Override
            public void onResponse(Call<PostByIdResponse> call, Response<PostByIdResponse> response) {
                hideLoader();
                PostByIdResponse postByIdResponse = response.body();
                if (postByIdResponse != null) {
                    // The flag is compared as text: "true" opens details, "false" shows the server
                    // message, any other value the generic error.
                    if (postByIdResponse.getFlag().equals("true")) {

                        IRoidAppHelper.callPostClickService(postId, getActivity() );
                        ckApplication.logEvent("PostDetails", "image");

                        FragPostDetails frag = new FragPostDetails();

                        frag.setData( GetPostsData.from(postByIdResponse.getData()),arrGetPages,"3");

                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
                                R.anim.slide_in_right, R.anim.slide_out_right);
                        // Added over the list with a back-stack entry, so back returns to this
                        // fragment rather than replacing it.
                        fragmentTransaction.addToBackStack(FragPostDetails.class.getName());
                        fragmentTransaction.add(R.id.fragContainerMain, frag, FragPostDetails.class.getName());
                        fragmentTransaction.commit();
                    } else if (postByIdResponse.getFlag().equals("false")) {
                        IRoidAppHelper.showSnackBar(getActivity(), postByIdResponse.getMsg());
                    } else {
                        IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                    }
                } else {
                    IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                }
            }

            @Override
            public void onFailure(Call<PostByIdResponse> call, Throwable t) {
                hideLoader();
                IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
            }
        });
    }

    /**
     * Loads the first page under a caller-supplied dialog, but only when the list is empty; if
     * posts are already held it just dismisses the dialog.
     */
    public void callGetNearByPostsServiceApi(ProgressDialog progressDialog) {
        if (IRoidAppHelper.isNetworkAvailable(getActivity())) {
            // The default is true, so only an explicit false clears the list; writing true
            // afterwards makes this happen once.
            if (!Prefs.getBoolean("REFRESH_DONE_AFTER_LOGIN_LOGOUT", true)) {
                arrGetData.clear();
                Prefs.putBoolean("REFRESH_DONE_AFTER_LOGIN_LOGOUT", true);
            }
            if (arrGetData.size() == 0) {
                // As in onResumeFragment: this dialog load does not advance the offset, so paging
                // restarts at the second page.
                page_offset = page_size;
                endlessRecyclerOnScrollListener.setmLoading(true);
                endlessRecyclerOnScrollListener.setmPreviousTotal(0);
                GetNearByPostRequest getNearByPostRequest = new GetNearByPostRequest();
                getNearByPostRequest.setLatitude("" + Prefs.getString("latitude", ""));
                getNearByPostRequest.setLongitude("" + Prefs.getString("longitude", ""));
                getNearByPostRequest.setUserId(getUserId());
                getNearByPostRequest.setPage_offset("0");
                getNearByPostRequest.setPage_size(String.valueOf(page_size));
                callGetNearByPostsService(getNearByPostRequest,progressDialog, true);
            } else {
                if (progressDialog != null)
                    progressDialog.dismiss();
            }
        } else {
            IRoidAppHelper.showAlert(getActivity(), getString(R.string.internet_error));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook callback manager first; only RC_SIGN_IN is also parsed
        // as a Google sign-in result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            signinWithGoogleFacebookDialog.handleSignInResult(result);
        }
    }

    private void initFacebook() {
        FacebookSdk.sdkInitialize(getActivity());
        callbackManager = CallbackManager.Factory.create();
        // Any existing Facebook session is logged out each time the fragment is created, before
        // the callback is registered.
        LoginManager.getInstance().logOut();

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        // The dialog is dereferenced here, so setSigninWithGoogleFacebookDialog
                        // must have been called before a login completes.
                        signinWithGoogleFacebookDialog.getUserDetails(loginResult);
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        System.out.println("!---  " + exception.getMessage());
                    }
                });
    }

    private void callGetPageService() {
        GetPagesRequest getPagesRequest = new GetPagesRequest();
        getPagesRequest.setUserId(getUserId());
        WebAPIClient.getInstance(getActivity()).getPages(getPagesRequest, new Callback<GetPagesResponse>() {
            @Override
            public void onResponse(Call<GetPagesResponse> call, Response<GetPagesResponse> response) {
                GetPagesResponse getPagesResponse = response.body();
                if (getPagesResponse != null) {
                    if (getPagesResponse.getFlag().equals("true")) {
                        // Replaces the list reference; a "false" flag and network failures leave
                        // the old pages in place without a message.
                        arrGetPages = getPagesResponse.getData();
                    } else if (!getPagesResponse.getFlag().equals("false")) {
                        IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                    }
                } else {
                    IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                }
            }

            @Override
            public void onFailure(Call<GetPagesResponse> call, Throwable t) {
            }
        });
    }

    public void doSearch(CharSequence charSequence) {
        // Filtering is left entirely to the adapter's Filter.
        adapterNearByPost.getFilter().filter(charSequence);
    }

    /**
     * With showProgressDialog true the screen loader is used and page_offset is not advanced, so
     * those callers set it themselves; with false the inline bar is shown and the response adds
     * page_size.
     */
    public void callGetNearByPostsService(GetNearByPostRequest getNearByPostRequest, final ProgressDialog progressDialog, final Boolean showProgressDialog) {
        if (showProgressDialog) {
            progressBar.setVisibility(View.GONE);
            if (progressDialog == null) {
                showLoader();
            }
            // A passed dialog that is already showing stands in for the loader; one that is not
            // showing gets the loader added.
            if (progressDialog != null && !progressDialog.isShowing())
                showLoader();
        }
        else {
            progressBar.setVisibility(View.VISIBLE);
        }

        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);


        WebAPIClient.getInstance(getActivity()).getNearbyPosts(getNearByPostRequest, new Callback<GetNearByPostResponse>() {
            @Override
            public void onResponse(Call<GetNearByPostResponse> call, Response<GetNearByPostResponse> response) {
                if (showProgressDialog) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        hideLoader();
                    } else
                        hideLoader();
                }
                else {
                    progressBar.setVisibility(View.GONE);
                    // Advances on any response, including an error flag or a null body, e.g. from
                    // 10 to 20.
                    page_offset = page_offset + page_size;
                }
                GetNearByPostResponse getNearByPostResponse = response.body();
                if (getNearByPostResponse != null) {
                    if (getNearByPostResponse.getFlag().equals("true")) {
                        // The new page is appended and the whole accumulated list is passed to the
                        // adapter along with the current pages.
                        arrGetData.addAll(getNearByPostResponse.getData());
                        if (arrGetData != null && arrGetData.size() > 0) {
                            adapterNearByPost.addAll(arrGetData, arrGetPages);
                            lblNoPostFounds.setVisibility(View.GONE);
                        } else
                            lblNoPostFounds.setVisibility(View.VISIBLE);
                    } else if (getNearByPostResponse.getFlag().equals("false")) {
                        // "false" is read as no more posts; the empty label shows only when
                        // nothing has been loaded at all.
                        if (arrGetData.size() == 0)
                            lblNoPostFounds.setVisibility(View.VISIBLE);
                    } else {
                        IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                    }
                } else {
                    IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                }
            }

            @Override
            public void onFailure(Call<GetNearByPostResponse> call, Throwable t) {
                // A failure leaves page_offset unchanged, so the next scroll asks for the same
                // page again.
                if (showProgressDialog) {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                        hideLoader();
                    } else
                        hideLoader();
                }
                else {
                    progressBar.setVisibility(View.GONE);
                }

                if (swipeRefreshLayout.isRefreshing())
                    swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        adapterNearByPost.notifyDataSetChanged();
    }

    public void onResumeFragment(){
        // Same pending-refresh flag as callGetNearByPostsServiceApi; the first page is reloaded
        // under the loader, so page_offset is set to page_size by hand.
        if (!Prefs.getBoolean("REFRESH_DONE_AFTER_LOGIN_LOGOUT", true)) {
            GetNearByPostRequest getNearByPostRequest = new GetNearByPostRequest();
            getNearByPostRequest.setLatitude(Prefs.getString("latitude", ""));
            getNearByPostRequest.setLongitude(Prefs.getString("longitude", ""));
            getNearByPostRequest.setUserId(getUserId());
            getNearByPostRequest.setPage_offset("0");
            getNearByPostRequest.setPage_size(String.valueOf(page_size));
            arrGetData.clear();
            page_offset = page_size;
            endlessRecyclerOnScrollListener.setmLoading(true);
            endlessRecyclerOnScrollListener.setmPreviousTotal(0);
            callGetNearByPostsService(getNearByPostRequest,null, true);
            // Set true as soon as the call starts, not on its response, so a failed reload is not
            // retried here.
            Prefs.putBoolean("REFRESH_DONE_AFTER_LOGIN_LOGOUT", true);
        }
        adapterNearByPost.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter's string ends in a comma, which is dropped before sending, e.g. "4,9,"
        // becomes "4,9".
        ids = adapterNearByPost.getPostViewArray();
        if (ids.length() > 0) {
            ids = ids.substring(0, ids.length() - 1);
            IRoidAppHelper.callPostViewService(ids, getActivity());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onPause, which always runs first, has reported the ids the adapter holds (kept in ids);
        // they are sent again only if rows were bound since.
        String held = adapterNearByPost.getPostViewArray();
        // Example: onPause sent "4,9", so ids is "4,9"; a held "4,9," sends nothing, while
        // "4,9,12," sends "4,9,12".
        if (held.length() > 0 && !held.equals(ids + ",")) {
            ids = held.substring(0, held.length() - 1);
            IRoidAppHelper.callPostViewService(ids, getActivity());
        }
    }

    // When scrolled away from the top, back reloads the first page instead of leaving.
    public boolean onBackNearBy() {
        // Stays false when the list reloads, telling the caller the back press was consumed; true
        // when the list is empty or already at the top.
        boolean isBackPresssed=false;
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rcvNearByPost.getLayoutManager();
        int pos = linearLayoutManager.findFirstVisibleItemPosition();
        if (arrGetData.size() > 0 && pos != 0) {
            GetNearByPostRequest getNearByPostRequest = new GetNearByPostRequest();
            getNearByPostRequest.setLatitude("" + Prefs.getString("latitude", ""));
            getNearByPostRequest.setLongitude("" + Prefs.getString("longitude", ""));
            getNearByPostRequest.setUserId(getUserId());
            getNearByPostRequest.setPage_offset("0");
            getNearByPostRequest.setPage_size(String.valueOf(page_size));
            arrGetData.clear();
            // Set to 0 because the non-dialog response will add page_size.
            page_offset = 0;
            endlessRecyclerOnScrollListener.setmLoading(true);
            endlessRecyclerOnScrollListener.setmPreviousTotal(0);
            callGetNearByPostsService(getNearByPostRequest,null, false);
            // Runs before the response arrives, so arrGetData is empty and the offset passed is 0.
            linearLayoutManager.scrollToPositionWithOffset(0, arrGetData.size());
        } else
            isBackPresssed=true;


        return isBackPresssed;
    }

    @Override
    public void fbLoginSuccess() {
        // Drops the held posts after a Facebook login; no new load is started here.
        arrGetData.clear();
        adapterNearByPost.notifyDataSetChanged();
    }
}
