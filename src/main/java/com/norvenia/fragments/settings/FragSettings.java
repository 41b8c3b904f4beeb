/*
 * Runs the settings screen: it shows the user's pages, post-count rows and a fixed list of
 * settings rows, and sends each tap either to a child fragment swapped into the settings container
 * or to a sign-in dialog when no user id is stored. onCreateView reads the stored user id and
 * calls findViews, which wires both lists, starts the pages, counts and push-registration requests
 * and sets up the social login callback. The fetched page list arrGetPages is shared state: the
 * post, page and insight navigation methods hand it to the next fragment, and its size decides
 * which help icons and which create-post path appear. A confirmed logout empties the stored
 * profile values and resets the screen through clearData.
 */
package com.norvenia.fragments.settings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.google.firebase.iid.FirebaseInstanceId;
import com.norvenia.Webapi.WebAPIClient;
import com.norvenia.adapters.AdapterPageSelection;
import com.norvenia.adapters.AdapterPages;
import com.norvenia.adapters.AdapterSettings;
import com.norvenia.checkmobi.CkApplication;
import com.norvenia.dialogs.SigninWithGoogleFacebookDialog;
import com.norvenia.fragments.FragBase;
import com.norvenia.fragments.Page.FragPageDetails;
import com.norvenia.fragments.Page.FragPageFollowing;
import com.norvenia.fragments.Post.FragCreatePost;
import com.norvenia.fragments.Post.FragDraftedPost;
import com.norvenia.fragments.Post.FragLikedPost;
import com.norvenia.fragments.Post.FragPendingPost;
import com.norvenia.fragments.Post.FragPublishedPost;
import com.norvenia.fragments.insights.FragInsights;
import com.norvenia.framework.Count.GetCountData;
import com.norvenia.framework.Count.GetCountRequest;
import com.norvenia.framework.Count.GetCountResponse;
import com.norvenia.framework.MenuClass;
import com.norvenia.framework.logout.LogoutRequest;
import com.norvenia.framework.logout.LogoutResponse;
import com.norvenia.framework.page.getpages.GetPagesData;
import com.norvenia.framework.page.getpages.GetPagesRequest;
import com.norvenia.framework.page.getpages.GetPagesResponse;
import com.norvenia.framework.page.pagebyid.GetPageByIdData;
import com.norvenia.framework.registerforpush.RegisterForPushRequest;
import com.norvenia.framework.registerforpush.RegisterForPushResponse;
import com.norvenia.helper.IRoidAppHelper;
import com.norvenia.helper.RecyclerItemClickListener;
import com.norvenia.utils.Experiments;
import com.pixplicity.easyprefs.library.Prefs;
import com.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragSettings extends FragBase implements RecyclerItemClickListener.OnItemClickListener, View.OnClickListener {

    /**
     * Request code tested in onActivityResult; a result arriving with this code is parsed as a
     * Google sign-in result and passed to the open sign-in dialog.
     */
    private static final int RC_SIGN_IN = 7;

    private ImageView imgPageInfo;
    private ImageView imgPostInfo;

    private SwipeRefreshLayout swipeRefreshLayout;
    private CkApplication ckApplication;
    /**
     * Cached copy of the stored "USER_ID" preference, where empty means signed out; most tap
     * handlers test it to choose between the target screen and the sign-in dialog. onCreateView
     * and setSettingsItems reread it from preferences.
     */
    private String userId = "";
    private RecyclerView rcvPages;
    private RecyclerView rcvSettings;
    /**
     * Backing list of AdapterSettings; setSettingsItems fixes its row order, and that order must
     * match the positions 0 to 6 that onRecyclerItemClick tests.
     */
    private ArrayList<MenuClass> settingList = new ArrayList<>();
    private AdapterSettings adapterSettings;
    /**
     * The current user's pages as last returned by the pages service; each response replaces the
     * list, clearData empties it, and it is passed to child fragments and to the page selection
     * popup.
     */
    private List<GetPagesData> arrGetPages = new ArrayList<>();
    /**
     * Created in initFacebook and given every activity result; onActivityResult uses it without a
     * null check, so initFacebook must run first, which the last step of findViews does.
     */
    private CallbackManager callbackManager;
    /**
     * Assigned only in goToSignInDialog; Facebook login success and Google sign-in results are
     * passed to it, so the dialog must have been opened before such a result arrives.
     */
    private SigninWithGoogleFacebookDialog signinWithGoogleFacebookDialog;
    private AdapterPages adapterPages;
    private LinearLayout lytCreatePost,
            lytDraftedPost,
            lytPendingPost,
            lytPublishedPost,
            lytPostLiked,
            lytPageFollowing,
            lytPageInsights,
            lytCreatePage;
    /**
     * Post counts parsed from the count service; goneAndvisiblecount shows each matching row only
     * while its count is above zero.
     */
    private int draftedCount;
    private int pendingCount;
    private int publishCount;
    /**
     * The adapter, list and cancel button below are reassigned each time showPageSelectionPopUp
     * builds a new popup.
     */
    private AdapterPageSelection adapter;
    private ListView listView;
    private Button btnCancel;
    private TextView lblCreatePage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.frag_settings, container, false);

        // Reports this screen to the analytics helper; the same instance logs the tap events used
        // throughout the click handlers.
        ckApplication = new CkApplication();
        ckApplication.setScreenName(getActivity(), "FragSettings");

        // Must be read before findViews, because findViews uses userId to set the initial icon
        // state and to decide whether to register for push.
        userId = Prefs.getString("USER_ID", "");

        findViews(view);
        setTitle(getString(R.string.settings));
        return view;
    }

    /**
     * Help icons appear only while the user has no pages. Example: an empty list shows both icons,
     * while a list of one or more pages hides them.
     */
    private void goneAndVisibleLayout() {
        if (arrGetPages.size() >= 1) {
            isVisibleHelpIcons(false);
        } else {
            isVisibleHelpIcons(true);
        }
    }

    /**
     * Both info icons always change together; GONE rather than INVISIBLE lets the surrounding
     * layout close up the space they used.
     */
    private void isVisibleHelpIcons(boolean isVisible) {
        if (isVisible) {
            imgPageInfo.setVisibility(View.VISIBLE);
            imgPostInfo.setVisibility(View.VISIBLE);
        } else {
            imgPageInfo.setVisibility(View.GONE);
            imgPostInfo.setVisibility(View.GONE);
        }
    }


    /**
     * Within this file it runs from findViews only when a user id is stored; the registration is
     * sent without waiting for or acting on its outcome.
     */
    public void getNotificationToken() {

        // The default argument is evaluated before the lookup, so the instance id token is fetched
        // on each call even when a token is already stored under "TOKEN".
        String device_token = Prefs.getString("TOKEN", FirebaseInstanceId.getInstance().getToken());
        String android_id = IRoidAppHelper.getDeviceid(getActivity());
        RegisterForPushRequest registerforPushRequest = new RegisterForPushRequest();
        registerforPushRequest.setUserId(Prefs.getString("USER_ID", ""));
        registerforPushRequest.setDeviceId(android_id);
        registerforPushRequest.setDeviceToken(device_token);
        registerforPushRequest.setDeviceType("android");
        // Each push registration sends the stored user id, this device's id and its stored token
        // (the current one when none is stored), tagged as an android device.
        registerforPushRequest.setCertificateType("1");

        callregister_for_pushAPI(registerforPushRequest);
    }

    /**
     * Sends the registration asynchronously; whatever flag, null body or failure comes back, the
     * screen state stays as it was.
     */
    public void callregister_for_pushAPI(RegisterForPushRequest registerforPushRequest) {

        WebAPIClient.getInstance(getActivity()).registerForPush(registerforPushRequest, new Callback<RegisterForPushResponse>() {

            public void onResponse(Call<RegisterForPushResponse> call, Response<RegisterForPushResponse> response) {

                RegisterForPushResponse registerforPushResponse = response.body();
                if (registerforPushResponse != null) {

                    if (registerforPushResponse.getFlag().equals("true")) {

                    } else if (registerforPushResponse.getFlag().equals("false")) {
                    } else {
                    }
                } else {
                }
            }

            public void onFailure(Call<RegisterForPushResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Changes only the in-memory id and returns the value assigned; the stored preference and the
     * settings rows stay unchanged until setSettingsItems rereads the preference.
     */
    public String setUserId(String userId) {
        return this.userId = userId;
    }

    @Override

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            // Pulls the sign-in outcome out of the returned intent and leaves the dialog to handle
            // both success and failure.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            signinWithGoogleFacebookDialog.handleSignInResult(result);
        }
    }

    /**
     * Binds the views, then does the startup work in order: list setup, initial icon state, page
     * and count requests, refresh listener, push registration, click listeners, feature-flag
     * visibility and finally social login setup.
     */
    private void findViews(View view) {

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

        lblCreatePage = (TextView) view.findViewById(R.id.lblCreatePage);
        lytCreatePage = (LinearLayout) view.findViewById(R.id.lytCreatePage);
        imgPageInfo = (ImageView) view.findViewById(R.id.imgPageInfo);
        imgPostInfo = (ImageView) view.findViewById(R.id.imgPostInfo);
        lytPublishedPost = (LinearLayout) view.findViewById(R.id.lytPublishedPost);
        lytPendingPost = (LinearLayout) view.findViewById(R.id.lytPendingPost);
        lytDraftedPost = (LinearLayout) view.findViewById(R.id.lytDraftedPost);
        lytCreatePost = (LinearLayout) view.findViewById(R.id.lytCreatePost);
        lytPostLiked = (LinearLayout) view.findViewById(R.id.lytPostLiked);
        lytPageFollowing = (LinearLayout) view.findViewById(R.id.lytPageFollowing);
        lytPageInsights = (LinearLayout) view.findViewById(R.id.lytPageInsight);

        /* rcvPages*/
        rcvPages = (RecyclerView) view.findViewById(R.id.rcvPages);
        // Pages list: vertical layout with a divider between rows.
        rcvPages.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        RecyclerView.ItemDecoration dividerItemDecoration1 = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        rcvPages.addItemDecoration(dividerItemDecoration1);
        // A tapped page row opens its details; position indexes arrGetPages, so the pages adapter
        // must show that same list in the same order.
        RecyclerItemClickListener.OnItemClickListener onItemClickListener = new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onRecyclerItemClick(View view, RecyclerView recyclerView, int position) {

                ckApplication.logEvent("Open Page details","image");
                goToFragPageDetails(arrGetPages.get(position), arrGetPages);

            }
        };
        // Taps are detected by a touch listener on the whole list rather than by click listeners
        // on each row.
        rcvPages.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rcvPages, onItemClickListener));

        /* rcvSettings*/
        setSettingsItems();
        rcvSettings = (RecyclerView) view.findViewById(R.id.rcvSettings);
        adapterSettings = new AdapterSettings(getActivity(), settingList);
        // Settings taps are sent to this fragment's onRecyclerItemClick, which tells rows apart by
        // position.
        rcvSettings.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rcvSettings, this));
        rcvSettings.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rcvSettings.setAdapter(adapterSettings);
        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        rcvSettings.addItemDecoration(dividerItemDecoration);

        // Unsetting scroll for recyclerview under scroll-view
        rcvPages.setNestedScrollingEnabled(false);
        rcvSettings.setNestedScrollingEnabled(false);

        // The pages adapter starts empty; callGetPageService fills it once the response arrives.
        adapterPages = new AdapterPages(getActivity());
        rcvPages.setAdapter(adapterPages);

        // Sets the starting icon state from sign-in state alone; goneAndVisibleLayout replaces it
        // by page count once a pages response with a body arrives.
        if (userId.isEmpty()) {
            isVisibleHelpIcons(true);
        } else {
            isVisibleHelpIcons(false);
        }


        // Both startup requests need a network connection and a non-empty id from getUserId; with
        // either missing, the list and count rows keep their layout defaults.
        if (IRoidAppHelper.isNetworkAvailable(getActivity()) && !getUserId().isEmpty()) {
            callGetPageService();
        }

        // get count
        if (IRoidAppHelper.isNetworkAvailable(getActivity()) && !getUserId().isEmpty()) {
            callGetCountService();
        }

        // Pull-to-refresh reruns both requests without the network and sign-in check applied at
        // startup.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                callGetPageService();
                callGetCountService();
            }
        });

        // Push registration is tied to a signed-in user, so it is skipped while the stored id is
        // empty.
        if (!userId.isEmpty()) {
            getNotificationToken();
        }

        // Every row and icon below shares this fragment's onClick, which tells them apart by
        // object identity.
        lytCreatePage.setOnClickListener(this);
        imgPageInfo.setOnClickListener(this);
        imgPostInfo.setOnClickListener(this);
        lytCreatePost.setOnClickListener(this);
        lytDraftedPost.setOnClickListener(this);
        lytPendingPost.setOnClickListener(this);
        lytPublishedPost.setOnClickListener(this);
        lytPostLiked.setOnClickListener(this);
        lytPageFollowing.setOnClickListener(this);
        lytPageInsights.setOnClickListener(this);


        // The liked-posts and page-following rows are shown only while their experiment flags are
        // on; otherwise they take no space.
        if (Experiments.IS_LIKE_FEATURE_ENABLED.getBooleanVal()) {
            lytPostLiked.setVisibility(View.VISIBLE);
        } else {
            lytPostLiked.setVisibility(View.GONE);
        }

        if (Experiments.IS_FOLLOW_FEATURE_ENABLED.getBooleanVal()) {
            lytPageFollowing.setVisibility(View.VISIBLE);
        } else {
            lytPageFollowing.setVisibility(View.GONE);
        }

        // Last startup step; it also creates callbackManager, which onActivityResult relies on.
        initFacebook();

    }


    /**
     * Fetches the draft, pending and published counts for getUserId and stores them in the three
     * count fields; goneAndvisiblecount then turns them into row visibility.
     */
    public void callGetCountService() {
        GetCountRequest getCountRequest = new GetCountRequest();
        getCountRequest.setUserId(getUserId());

        WebAPIClient.getInstance(getActivity()).getCount(getCountRequest, new Callback<GetCountResponse>() {
            public void onResponse(final Call<GetCountResponse> call, final Response<GetCountResponse> response) {

                GetCountResponse getCountResponse = response.body();
                if (getCountResponse != null) {
                    if (getCountResponse.getFlag().equals("true")) {

                        GetCountData getCountData = getCountResponse.getData();
                        // Counts arrive as strings and are parsed with Integer.parseInt, so each
                        // must be a plain decimal integer for the values to be stored.
                        draftedCount = Integer.parseInt(getCountData.getDraftCount());
                        pendingCount = Integer.parseInt(getCountData.getPendingCount());
                        publishCount = Integer.parseInt(getCountData.getPublishCount());


                    } else if (getCountResponse.getFlag().equals("false")) {
                    } else {

                        IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                    }
                    // Runs for any non-null body, so after a "false" or unknown flag the rows
                    // follow the counts already held. Example: if the first response says "false",
                    // all three counts are still zero and all three rows are hidden.
                    goneAndvisiblecount();
                } else {
                    IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                }
            }

            // A network failure leaves the counts and the row visibility unchanged and shows no
            // message.
            public void onFailure(Call<GetCountResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Each post row is visible only while its count is positive. Example: drafted 2, pending 0,
     * published 5 shows the drafted and published rows and hides the pending row.
     */
    private void goneAndvisiblecount() {

        if (draftedCount > 0) {
            lytDraftedPost.setVisibility(View.VISIBLE);
        } else {
            lytDraftedPost.setVisibility(View.GONE);
        }
        if (pendingCount > 0) {
            lytPendingPost.setVisibility(View.VISIBLE);
        } else {
            lytPendingPost.setVisibility(View.GONE);
        }
        if (publishCount > 0) {
            lytPublishedPost.setVisibility(View.VISIBLE);
        } else {
            lytPublishedPost.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the details screen the tapped page, this fragment and the full page list, then swaps
     * it into fragContainerSettings on the back stack so Back returns here. The four animations
     * are enter, exit, pop-enter and pop-exit.
     */
    private void goToFragPageDetails(GetPagesData getPagesData, List<GetPagesData> arrGetPages) {

        FragPageDetails frag = new FragPageDetails();
        frag.setData(getPagesData, this, arrGetPages);

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainerSettings, frag, FragPageDetails.class.getName());
        fragmentTransaction.addToBackStack(FragPageDetails.class.getName());
        fragmentTransaction.commit();
    }



    /**
     * Stops the pull-to-refresh spinner at once and shows the app loader instead; the loader is
     * hidden again on both response and failure.
     */
    public void callGetPageService() {

        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        showLoader();

        GetPagesRequest getPagesRequest = new GetPagesRequest();
        getPagesRequest.setUserId(getUserId());

        WebAPIClient.getInstance(getActivity()).getPages(getPagesRequest, new Callback<GetPagesResponse>() {
            public void onResponse(final Call<GetPagesResponse> call, final Response<GetPagesResponse> response) {
                hideLoader();
                GetPagesResponse getPagesResponse = response.body();
                if (getPagesResponse != null) {
                    // Only "true" carries page data. "false" (no pages) silently empties the list,
                    // and any other flag value shows the generic error.
                    if (getPagesResponse.getFlag().equals("true")) {

                        // A "true" flag with null data is treated as an empty page list.
                        arrGetPages = getPagesResponse.getData() != null ? getPagesResponse.getData() : new ArrayList<GetPagesData>();
                        // Gives the fetched list to the pages adapter; clearData later empties
                        // arrGetPages and asks this adapter to redraw.
                        adapterPages.addAll(arrGetPages);
                        if (arrGetPages.size() > 0) {
                            //visibility of page insight
                            lytPageInsights.setVisibility(View.VISIBLE);
                        } else {
                            //visibility of page insight
                            lytPageInsights.setVisibility(View.GONE);
                            // A successful response with zero pages still shows the not-found
                            // message and hides the insights row.
                            IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.data_not_found));
                        }

                    } else if (getPagesResponse.getFlag().equals("false")) {
                        // A "false" flag means no pages: the list becomes empty and the insights
                        // row is hidden, with no message.
                        arrGetPages = new ArrayList<>();
                        adapterPages.addAll(arrGetPages);
                        lytPageInsights.setVisibility(View.GONE);
                    } else {
                        IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                    }
                    // Help icons follow the stored list for any non-null body; after an unknown
                    // flag the previous list is kept and decides the icon state.
                    goneAndVisibleLayout();
                } else {
                    // Retrofit returns a null body for an unsuccessful HTTP status, so that case
                    // also shows the generic error.
                    IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                }
            }

            public void onFailure(Call<GetPagesResponse> call, Throwable t) {
                hideLoader();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });

    }


    /**
     * Initializes the SDK, creates the callback manager and registers the login callback; the
     * manager must exist before any activity result reaches onActivityResult.
     */
    private void initFacebook() {
        FacebookSdk.sdkInitialize(getActivity());
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().logOut(); // to logout already logedin user

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult loginResult) {
                // On a successful login the result goes to the sign-in dialog to fetch the user's
                // profile; the dialog must already have been opened through goToSignInDialog.
                signinWithGoogleFacebookDialog.getUserDetails(loginResult);

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {
                // Login errors are printed to standard output only; the user sees no message.
                System.out.println("!---  " + exception.getMessage());
            }
        });
    }

    /**
     * Rebuilds all seven rows from the stored id: six fixed rows, then login when signed out or
     * logout when signed in. It also refreshes userId, so the click handlers see the new sign-in
     * state after logout.
     */
    public void setSettingsItems() {
        userId = Prefs.getString("USER_ID", "");
        settingList.clear();
        settingList.add(new MenuClass(getString(R.string.account_setting), R.drawable.ic_user));
        settingList.add(new MenuClass(getString(R.string.notification_setting), R.drawable.ic_notification));
        settingList.add(new MenuClass(getString(R.string.help_center), R.drawable.ic_help_center));
        settingList.add(new MenuClass(getString(R.string.term_policies), R.drawable.ic_term_policies));
        settingList.add(new MenuClass(getString(R.string.report_problem), R.drawable.ic_report));
        settingList.add(new MenuClass(getString(R.string.about), R.drawable.ic_about));
        if (userId.isEmpty()) {
            settingList.add(new MenuClass(getString(R.string.login_or_create_account), R.drawable.ic_login));
        } else {
            settingList.add(new MenuClass(getString(R.string.logout), R.drawable.ic_logout));
        }

        // adapterSettings is still null on the first call from findViews; later calls, such as
        // from clearData, redraw the existing list.
        if (adapterSettings != null) {
            adapterSettings.notifyDataSetChanged();
        }
    }

    /**
     * Offers page creation when the user has no pages; setLayout runs after show so the window
     * spans the full width and wraps its content height.
     */
    private void goToDailogwithoutPage() {
        DialogwithoutPage dialogwithoutPage = new DialogwithoutPage(getActivity());
        dialogwithoutPage.show();

        dialogwithoutPage.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }


    /**
     * An inner class rather than a static one, so its create action can call this fragment's
     * gotoCreateOrUpdatePage.
     */
    public class DialogwithoutPage extends Dialog implements
            View.OnClickListener {

        public Activity activity;
        private TextView lblCreatePage;
        private TextView lblCancel;


        public DialogwithoutPage(Activity a) {
            super(a);
            activity = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Android requires requestWindowFeature before setContentView, so the title bar is
            // removed first.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_without_page);

            findViews();
        }

        private void findViews() {

            lblCreatePage = (TextView) findViewById(R.id.lblCreatePage);
            lblCancel = (TextView) findViewById(R.id.lblCancel);
            lblCreatePage.setOnClickListener(this);
            lblCancel.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Taps are matched by view identity against the two labels bound in findViews.
            if (v == lblCancel) {

                dismiss();

            } else if (v == lblCreatePage) {

                // Opens the page creation screen and then closes the dialog.
                gotoCreateOrUpdatePage(null);

                dismiss();
            }

        }
    }


    /**
     * The insights screen takes a GetPageByIdData, so only the id, logo and title are copied from
     * the selected page; the full page list goes along for switching pages.
     */
    private void goToFragPagesInsight(GetPagesData getPagesData) {
        GetPageByIdData getPageByIdData = new GetPageByIdData();
        getPageByIdData.setPageId(getPagesData.getPageId());
        getPageByIdData.setPageLogo(getPagesData.getPageLogo());
        getPageByIdData.setPageTitle(getPagesData.getPageTitle());


        FragInsights frag = new FragInsights();
        frag.setData(getPageByIdData, arrGetPages);

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainerSettings, frag, FragInsights.class.getName());
        fragmentTransaction.addToBackStack(FragInsights.class.getName());
        fragmentTransaction.commit();
    }

    /**
     * The string argument is passed to setPagesData unchanged; the callers in onClick pass "1" for
     * drafts, "2" for pending and "3" for the published, liked and following rows.
     */
    private void goToFragPagesFollowing(String published_post_type) {
        FragPageFollowing frag = new FragPageFollowing();
        frag.setPagesData(arrGetPages, published_post_type);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainerSettings, frag, FragPageFollowing.class.getName());
        fragmentTransaction.addToBackStack(FragPageFollowing.class.getName());
        fragmentTransaction.commit();
    }

    /**
     * Same transaction pattern as the other navigation methods: the list and the type string are
     * set, then the fragment is swapped in on the back stack.
     */
    private void goToFragPostLiked(String published_post_type) {
        FragLikedPost frag = new FragLikedPost();
        frag.setPagesData(arrGetPages, published_post_type);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainerSettings, frag, FragLikedPost.class.getName());
        fragmentTransaction.addToBackStack(FragLikedPost.class.getName());
        fragmentTransaction.commit();
    }

    /**
     * Opened from the published row with type "3" and the current page list.
     */
    private void goToFragPublishedPost(String published_post_type) {
        FragPublishedPost frag = new FragPublishedPost();
        frag.setPagesData(arrGetPages, published_post_type);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainerSettings, frag, FragPublishedPost.class.getName());
        fragmentTransaction.addToBackStack(FragPublishedPost.class.getName());
        fragmentTransaction.commit();
    }

    /**
     * Opened from the pending row with type "2" and the current page list.
     */
    private void goToFragPendingPost(String pending_post_type) {
        FragPendingPost frag = new FragPendingPost();
        frag.setPagesData(arrGetPages, pending_post_type);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainerSettings, frag, FragPendingPost.class.getName());
        fragmentTransaction.addToBackStack(FragPendingPost.class.getName());
        fragmentTransaction.commit();
    }


    /**
     * Opened from the drafted row with type "1" and the current page list.
     */
    private void goToFragDraftPost(String drafted_post_type) {

        FragDraftedPost frag = new FragDraftedPost();
        frag.setPagesData(arrGetPages, drafted_post_type);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainerSettings, frag, FragDraftedPost.class.getName());
        fragmentTransaction.addToBackStack(FragDraftedPost.class.getName());
        fragmentTransaction.commit();
    }

    /**
     * Used when the user has exactly one page; unlike the popup path, no page is preselected
     * through setData, and only the list is passed.
     */
    private void goToFragPost() {
        FragCreatePost frag = new FragCreatePost();
        frag.setArrData(arrGetPages);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainerSettings, frag, FragCreatePost.class.getName());
        fragmentTransaction.addToBackStack(FragCreatePost.class.getName());
        fragmentTransaction.commit();

    }


    /**
     * Type 1 picks a page for a new post and type 2 picks one for insights; any other value keeps
     * the layout's header, and a tap then only closes the popup.
     */
    private void showPageSelectionPopUp(final int type) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.pop_up_page_selection);
        TextView header = (TextView) dialog.findViewById(R.id.txtHeader);
        if (type == 1) {
            header.setText(getResources().getString(R.string.select_page_to_publish));
        } else if (type == 2) {
            header.setText(getResources().getString(R.string.select_page_to_get_insight));
        }
        listView = (ListView) dialog.findViewById(R.id.listView);
        btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        //Calling and setting custom data adapter
        adapter = new AdapterPageSelection(getActivity(), arrGetPages);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
                if (type == 1) {
                    FragCreatePost frag = new FragCreatePost();
                    // The chosen page is preselected on the create-post screen while the full list
                    // is still passed for switching.
                    frag.setData(arrGetPages.get(position));
                    frag.setArrData(arrGetPages);
                    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
                    fragmentTransaction.replace(R.id.fragContainerSettings, frag, FragCreatePost.class.getName());
                    fragmentTransaction.addToBackStack(FragCreatePost.class.getName());
                    fragmentTransaction.commit();
                } else if (type == 2) {
                    GetPagesData getPagesData = arrGetPages.get(position);
                    goToFragPagesInsight(getPagesData);
                }
                // The popup closes after either navigation path.
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The full-screen window attributes are applied before show.
        setWindowManagerCustom(dialog);
        dialog.show();

    }

    /**
     * Copies the dialog's current window attributes so that only width and height change to full
     * screen; usable on any dialog whose window already exists.
     */
    public static void setWindowManagerCustom(Dialog materialDialog) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(materialDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        materialDialog.getWindow().setAttributes(lp);
    }


    @Override
    public void onRecyclerItemClick(View view, RecyclerView recyclerView, int position) {

        // The account row needs a signed-in user; otherwise it opens the sign-in dialog.
        if (position == 0) {

            if (!userId.isEmpty()) {
                goToUpdateAccount();
            } else {
                goToSignInDialog();
            }

        } else if (position == 1) {
            ckApplication.logEvent("Notification","text");
            goToPushNotification();

        } else if (position == 2) {
            ckApplication.logEvent("Help center","text");
            goToHelpCenter();

        } else if (position == 3) {
            ckApplication.logEvent("Term and Policies","text");
            goToTermAndPolicies();

        } else if (position == 4) {
            goToReportProblem();

        } else if (position == 5) {
            ckApplication.logEvent("About","text");
            // The about page opens in an external browser rather than in a fragment.
            IRoidAppHelper.openUrlInWebBrowser(getActivity(), "https://vendor.example/");

        } else if (position == 6) {

            // The same last row logs out when signed in and opens sign-in when signed out,
            // matching the label set by setSettingsItems.
            if (!userId.isEmpty()) {
                callLogoutService();
            } else {
                goToSignInDialog();
            }
        }
    }

    /**
     * Each call makes a new dialog and stores it in the field, so login callbacks and activity
     * results reach the most recent one; this fragment is passed to the dialog.
     */
    private void goToSignInDialog() {
        signinWithGoogleFacebookDialog = new SigninWithGoogleFacebookDialog(getActivity(), this);
        signinWithGoogleFacebookDialog.show();
        signinWithGoogleFacebookDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }

    private void goToPushNotification() {
        FragPushNotification frag = new FragPushNotification();

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainerSettings, frag, FragPushNotification.class.getName());
        fragmentTransaction.addToBackStack(FragPushNotification.class.getName());
        fragmentTransaction.commit();
    }



    /**
     * Back-stack and replace calls are only recorded until commit, so their order here has the
     * same effect as in the other navigation methods.
     */
    private void goToUpdateAccount() {

        FragUpdateAccount frag = new FragUpdateAccount();

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.addToBackStack(FragUpdateAccount.class.getName());
        fragmentTransaction.replace(R.id.fragContainerSettings, frag, FragUpdateAccount.class.getName());
        fragmentTransaction.commit();

    }

    /**
     * Logs the tap itself, unlike the other rows, whose events are logged in onRecyclerItemClick.
     */
    private void goToReportProblem()
    {
        ckApplication.logEvent("ReportProblem","text");
        FragReportProblem frag = new FragReportProblem();
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainerSettings, frag, FragReportProblem.class.getName());
        fragmentTransaction.addToBackStack(FragReportProblem.class.getName());
        fragmentTransaction.commit();

    }

    /**
     * Terms and policies open in an external browser.
     */
    private void goToTermAndPolicies()
    {
        IRoidAppHelper.openUrlInWebBrowser(getActivity(), "https://vendor.example/terms-and-policies");
    }

    /**
     * The help center opens in an external browser.
     */
    private void goToHelpCenter() {

        IRoidAppHelper.openUrlInWebBrowser(getActivity(), "https://help.vendor.example/portal/kb");
    }


    /**
     * Sends the stored id, phone number, country code and location; a missing stored value is sent
     * as an empty string. Only a "true" flag clears local data.
     */
    private void callLogoutService() {

        showLoader();
        LogoutRequest logoutRequest = new LogoutRequest();
        logoutRequest.setUserId(Prefs.getString("USER_ID", ""));
        logoutRequest.setDeviceType("android");
        logoutRequest.setPhoneNumber(Prefs.getString("PHONE_NUMBER", ""));
        logoutRequest.setCountryCode(Prefs.getString("COUNTRY_CODE", ""));
        logoutRequest.setUserLat(Prefs.getString("latitude", ""));
        logoutRequest.setUserLong(Prefs.getString("longitude", ""));

        WebAPIClient.getInstance(getActivity()).logOutUser(logoutRequest, new Callback<LogoutResponse>() {

            @Override
            public void onResponse(Call<LogoutResponse> call, Response<LogoutResponse> response) {

                hideLoader();
                LogoutResponse logoutResponse = response.body();
                if (logoutResponse != null) {

                    if (logoutResponse.getFlag().equals("true")) {

                        IRoidAppHelper.showSnackBar(getActivity(), logoutResponse.getMsg());

                        // Profile values are cleared by writing empty strings; an empty USER_ID is
                        // what this screen treats as signed out.
                        Prefs.putString("USER_ID", "");
                        Prefs.putString("USER_EMAIL", "");
                        Prefs.putString("NAME", "");
                        Prefs.putString("PROFILE_PIC", "");
                        Prefs.putString("GENDER", "");
                        Prefs.putString("Date_Of_BIRTH", "");
                        Prefs.putString("NOTIFICATION_MODE", "");
                        Prefs.putString("PUSH_ON", "");
                        Prefs.putString("EMAIL_ON", "");
                        Prefs.putString("SOCIAL_TYPE", "");
                        Prefs.putBoolean("REFRESH_DONE_AFTER_LOGIN_LOGOUT", false);

                        // Must run after USER_ID is emptied, because setSettingsItems inside it
                        // rereads the preference to show the login row and reset userId.
                        clearData();

                    } else if (logoutResponse.getFlag().equals("false")) {
                        // A "false" flag shows the server's message and keeps the user signed in.
                        IRoidAppHelper.showSnackBar(getActivity(), logoutResponse.getMsg());
                    } else {
                        IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                    }
                } else {
                    IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                }
            }

            @Override
            public void onFailure(Call<LogoutResponse> call, Throwable error) {

                // On failure the loader is hidden and the user stays signed in with no message.
                hideLoader();
            }
        });

    }


    /**
     * Resets the screen to its signed-out state: empties the page list, hides all three post count
     * rows and the insights row, shows the help icons and rebuilds the settings rows.
     */
    private void clearData() {

        // Empties the list in place and asks the pages adapter to redraw.
        if (arrGetPages!=null){
            arrGetPages.clear();
            adapterPages.notifyDataSetChanged();
        }
        lytDraftedPost.setVisibility(View.GONE);
        lytPendingPost.setVisibility(View.GONE);
        lytPublishedPost.setVisibility(View.GONE);
        lytPageInsights.setVisibility(View.GONE);
        isVisibleHelpIcons(true);
        setSettingsItems();
    }

    @Override
    public void onClick(View view) {


        if (view == lytCreatePage){
            if (!userId.isEmpty()) {
                ckApplication.logEvent("CratePage","image");
                gotoCreateOrUpdatePage(null);
            } else {
                ckApplication.logEvent("SignInDialog","image");
                goToSignInDialog();
            }
        }
        else if (view == imgPageInfo){

            goToPageInfo(view);
        }
        else if (view == imgPostInfo){
            goToPostInfo(view);

        }
        else if (view == lytCreatePost){

            if (!userId.isEmpty()) {
                ckApplication.logEvent("CreatePost","text");
                // Branches on page count. Example: 0 pages opens the no-page dialog, 1 page goes
                // straight to create post, and 3 pages open the selection popup with type 1.
                if (arrGetPages.size() == 0) {
                    goToDailogwithoutPage();
                } else if (arrGetPages.size() == 1) {
                    goToFragPost();
                } else {
                    //show dialog
                    showPageSelectionPopUp(1);
                }

            } else {
                goToSignInDialog();
            }
           }
        else if (view==lytDraftedPost){

            if (!userId.isEmpty()) {
                ckApplication.logEvent("DraftedPost","text");
                // Drafts are opened with type "1".
                goToFragDraftPost("1");
            } else {
                goToSignInDialog();
            }
        } else if (view==lytPendingPost){

                    if (!userId.isEmpty()) {
                        ckApplication.logEvent("PendingPost","text");

                        // Pending posts are opened with type "2".
                        goToFragPendingPost("2");
                    } else {
                        goToSignInDialog();
                    }
        } else if (view==lytPublishedPost){

            if (!userId.isEmpty()) {
                ckApplication.logEvent("PublishedPost","text");

                // Published posts are opened with type "3".
                goToFragPublishedPost("3");
            } else {
                goToSignInDialog();
            }
        }else if (view==lytPostLiked){

            if (!userId.isEmpty()) {
                ckApplication.logEvent("PostLiked","text");

                goToFragPostLiked("3");
            } else {
                goToSignInDialog();
            }
        }
        else if (view == lytPageFollowing){
            if (!userId.isEmpty()) {
                ckApplication.logEvent("PostLiked","text");

                goToFragPagesFollowing("3");
            } else {
                    goToSignInDialog();
                }
        }
        else if (view == lytPageInsights){

            if (!userId.isEmpty()) {
                ckApplication.logEvent("PageInsight","text");

                // Insights always go through the page selection popup, even when the user has only
                // one page.
                showPageSelectionPopUp(2);
            } else {
                goToSignInDialog();
            }
        }

    }

    /**
     * The tooltip is anchored below the tapped icon; a touch outside cancels it, but tapping the
     * tooltip itself does not dismiss it.
     */
    private void goToPostInfo(View view) {
        Tooltip.Builder builder = new Tooltip.Builder(view, R.style.Tooltip).setCancelable(true).setDismissOnClick(false)
                .setGravity(Gravity.BOTTOM)
                .setText(getString(R.string.post_info));
        builder.show();
    }

    /**
     * Same tooltip behaviour as goToPostInfo, with the page info text.
     */
    private void goToPageInfo(View view) {
        Tooltip.Builder builder = new Tooltip.Builder(view, R.style.Tooltip).setCancelable(true).setDismissOnClick(false)
                .setGravity(Gravity.BOTTOM)
                .setText(getString(R.string.page_info_1));
        builder.show();
    }

    /**
     * Opens the page creation screen with no page data set and adds it to the back stack, so Back
     * returns to settings.
     */
    private void gotoCreateOrUpdatePage(GetPagesData getPagesData) {
        FragCreatePage frag = new FragCreatePage();
        frag.setGetPagesData(null);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainerSettings, frag, FragCreatePage.class.getName());
        fragmentTransaction.addToBackStack(FragCreatePage.class.getName());
        fragmentTransaction.commit();
    }
}
