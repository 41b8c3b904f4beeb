/*
 * Shows a paged, location-based feed of posts for one page, inside either the main or the settings
 * activity, and opens post details on a tap. On start a Google API client connects to the location
 * service, and once it is connected the last known location triggers a fresh first request. Later
 * requests from the endless scroll listener ask for further pages under the same request id. Every
 * fresh load, whether from a location or from a TIMELINE event on the event bus, clears the list,
 * resets the offset and stamps a new request id, so answers from an older load are ignored. It
 * also passes Facebook and Google sign-in results on to a sign-in dialog handed in from outside.
 */
package com.norvenia.fragments.Page;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import app.com.payrewards.R;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.norvenia.Webapi.WebAPIClient;
import com.norvenia.activities.ActMain;
import com.norvenia.activities.ActSetting;
import com.norvenia.adapters.AdapterTimeLine;
import com.norvenia.checkmobi.CkApplication;
import com.norvenia.custominterface.OnRecyclerViewItemClickInterface;
import com.norvenia.dialogs.SigninWithGoogleFacebookDialog;
import com.norvenia.eventbus.MessageEvent;
import com.norvenia.fragments.FragBase;
import com.norvenia.fragments.Post.FragPostDetails;
import com.norvenia.framework.page.getpages.GetPagesData;
import com.norvenia.framework.post.GetPostsData;
import com.norvenia.framework.post.GetPostsRequest;
import com.norvenia.framework.post.GetPostsResponse;
import com.norvenia.helper.IRoidAppHelper;
import com.norvenia.listener.EndlessRecyclerOnScrollListener;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragTimeLine extends FragBase implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    private static int UPDATE_INTERVAL = 10000; // 10 sec
    private static int FATEST_INTERVAL = 5000; // 5 sec
    private static int DISPLACEMENT = 0;
    /**
     * Number of posts asked for per request; each accepted response moves the offset on by this
     * amount, so requests go out at offsets 0, 10, 20 and so on.
     */
    public static int page_size = 10;
    private RecyclerView rcvTimeLine;
    private AdapterTimeLine adapterTimeLine;
    private List<GetPostsData> arrGetData = new ArrayList<>();
    private String pageId = "";
    private List<GetPagesData> arrGetPages = new ArrayList<>();
    private int page_offset = 0;
    private ActMain actMain;
    private ActSetting actSetting;
    private FragmentActivity activity;
    /**
     * Time stamp of the current load, sent with every request of that load; callGetAllPostsService
     * drops any response whose request id differs from it.
     */
    private long requestId = 0;
    private ProgressBar progressBar;
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    /**
     * A tap reports the click for that post's id to the server, then opens the post's details.
     */
    OnRecyclerViewItemClickInterface onRecyclerViewItemClickInterface = new OnRecyclerViewItemClickInterface() {
        @Override
        public void onRecyclerViewItemClick(int position) {
            IRoidAppHelper.callPostClickService(arrGetData.get(position).getPostId(), getActivity());
            goToFragPostDetails(arrGetData.get(position));
        }
    };
    private static final int RC_SIGN_IN = 7;
    /**
     * Last known coordinates; they stay 0.0 until a location arrives, and onLoadMore and the
     * TIMELINE event reuse whatever values are stored here.
     */
    double latitudeValue, longitudeValue;
    private CkApplication ckApplication;
    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    private LocationRequest mLocationRequest;
    private boolean mRequestingLocationUpdates = false;
    private SigninWithGoogleFacebookDialog signinWithGoogleFacebookDialog;
    private CallbackManager callbackManager;
    String ids = "";

    public FragTimeLine() {

    }

    /**
     * Must be called before onCreateView, since findViews hands arrGetPages to the adapter when
     * the view is built; pageId is sent with every posts request.
     */
    public void setData(String pageId, List<GetPagesData> arrGetPages) {
        this.pageId = pageId;
        this.arrGetPages = arrGetPages;
    }

    /**
     * The dialog set here receives the Google sign-in result in onActivityResult and the Facebook
     * login result in initFacebook's success callback.
     */
    public void setSigninWithGoogleFacebookDialog(SigninWithGoogleFacebookDialog signinWithGoogleFacebookDialog) {
        this.signinWithGoogleFacebookDialog = signinWithGoogleFacebookDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_time_line, container, false);
        ckApplication = new CkApplication();
        ckApplication.setScreenName(getActivity(), "FragTimeLine");
        findViews(view);
        initFacebook();
        // The location client and request are built only when Play services are available;
        // otherwise mGoogleApiClient stays null, onStart, onResume and onStop skip it, and no
        // location-driven load takes place.
        if (checkPlayServices()) {
            buildGoogleApiClient();
            createLocationRequest();
        }

        return view;
    }

    private void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
    }

    /**
     * Asks for high-accuracy fixes at the update interval, delivered no faster than the fastest
     * interval.
     */
    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FATEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // A displacement of 0 metres means updates are not held back by any minimum movement.
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Connect the client.
        if (mGoogleApiClient != null) {
            // Connecting is asynchronous; the first load starts in onConnected, not here.
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The result is ignored here; the call only shows the Play services dialog again, or
        // closes the activity, if the device still lacks a working version.
        checkPlayServices();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected() && mRequestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook callback manager first, because the Facebook login
        // result also comes back through this method; the request code then picks out the Google
        // sign-in result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (signinWithGoogleFacebookDialog != null) {
                signinWithGoogleFacebookDialog.handleSignInResult(result);
            }
        }


    }

    private void initFacebook() {
        FacebookSdk.sdkInitialize(getActivity());
        callbackManager = CallbackManager.Factory.create();
        // Logs out any current Facebook session before registering the callback, so a later login
        // through the dialog starts from a signed-out state.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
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

    /**
     * Registers this fragment for periodic fixes, then loads posts for the current last-known
     * location at once instead of waiting for the first update.
     */
    private void startLocationUpdates() {
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);
        displayLocation();
    }

    /**
     * Method to verify google play services on the device
     */
    private boolean checkPlayServices() {
        // Returns false whenever Play services are not ready: a recoverable problem shows the
        // system dialog with request code 1000, otherwise the activity is closed.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(),
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                IRoidAppHelper.showSnackBar(getActivity(), "This device is not supported.");
                getActivity().finish();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disconnect the client if it is connected.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Once connected with google play, get the location and load its posts, as the offers tab
        // does; periodic updates only while mRequestingLocationUpdates is set.
        displayLocation();
        if (mRequestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    /**
     * Does nothing while no location is known. Otherwise it restarts the feed from the first page
     * for the current position: it empties the list, resets the scroll listener, sets the offset
     * to 0 and stamps a new request id before sending.
     */
    public void displayLocation() {
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLastLocation != null) {
            latitudeValue = mLastLocation.getLatitude();
            longitudeValue = mLastLocation.getLongitude();

            arrGetData.clear();
            adapterTimeLine.notifyDataSetChanged();
            // Brings the scroll listener's state in line with the emptied list, so its next
            // load-more check counts from zero.
            endlessRecyclerOnScrollListener.setmLoading(true);
            endlessRecyclerOnScrollListener.setmPreviousTotal(0);
            page_offset = 0;
            // A new id makes any response still pending from the previous load fail the request-id
            // check. For example, a page requested under id 1000 that returns after a reload set
            // the id to 2000 is dropped, and page_offset does not advance.
            requestId = System.currentTimeMillis();
            GetPostsRequest getPostsRequest = new GetPostsRequest();
            getPostsRequest.setUserId(Prefs.getString("USER_ID", ""));
            getPostsRequest.setPageId(pageId);
            getPostsRequest.setGetType("1");
            getPostsRequest.setLatitude("" + latitudeValue);
            getPostsRequest.setLongitude("" + longitudeValue);
            getPostsRequest.setPage_offset(String.valueOf(page_offset));
            getPostsRequest.setPage_size(String.valueOf(page_size));
            getPostsRequest.setRequest_id(String.valueOf(requestId));
            if (IRoidAppHelper.isNetworkAvailable(getActivity())) {
                callGetAllPostsService(getPostsRequest,false);
            } else {
                IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.internet_error));
            }

            Log.i("FragTimeline", "displayLocation: " + latitudeValue + "---->" + longitudeValue);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // The stored location is replaced at once by displayLocation, which reads the fused
        // provider's last location again and reloads the feed from the first page.
        mLastLocation = location;
        IRoidAppHelper.showSnackBar(getActivity(), "Location changed!");
        displayLocation();
    }

    private void findViews(View view) {

        activity = getActivity();
        // Remembers which activity hosts this fragment; goToFragPostDetails uses it to choose the
        // container for the details screen.
        if (activity instanceof ActMain) {
            actMain = (ActMain) activity;
        } else if (activity instanceof ActSetting) {
            actSetting = (ActSetting) activity;
        }

        rcvTimeLine = (RecyclerView) view.findViewById(R.id.rcvTimeLine);
        rcvTimeLine.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        adapterTimeLine = new AdapterTimeLine(getActivity(), this, arrGetPages);
        rcvTimeLine.setAdapter(adapterTimeLine);
        adapterTimeLine.onItemClickListener(onRecyclerViewItemClickInterface);
        progressBar = (ProgressBar) view.findViewById(R.id.item_progress_bar);

        // Each load-more request reuses the current requestId and page_offset, so it belongs to
        // the active load and asks for the posts after those already accepted.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {

            @Override
            public void onLoadMore() {
                GetPostsRequest getPostsRequest = new GetPostsRequest();
                getPostsRequest.setUserId(Prefs.getString("USER_ID", ""));
                getPostsRequest.setPageId(pageId);
                getPostsRequest.setGetType("1");
                getPostsRequest.setLatitude("" + latitudeValue);
                getPostsRequest.setLongitude("" + longitudeValue);
                getPostsRequest.setPage_offset(String.valueOf(page_offset));
                getPostsRequest.setPage_size(String.valueOf(page_size));
                getPostsRequest.setRequest_id(String.valueOf(requestId));
                callGetAllPostsService(getPostsRequest,false);
            }
        };

        rcvTimeLine.addOnScrollListener(endlessRecyclerOnScrollListener);

    }

    private void goToFragPostDetails(GetPostsData getPostsData) {
        FragPostDetails frag = new FragPostDetails();
        frag.setData(getPostsData, arrGetPages, "3");
        frag.setInstance(this);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        // In ActMain the details are added on top of fragContainerMain, leaving this fragment and
        // its list underneath; in any other host they replace the content of
        // fragContainerSettings. In both cases the back stack entry lets Back return here.
        if (activity instanceof ActMain) {
            fragmentTransaction.add(R.id.fragContainerMain, frag, FragPostDetails.class.getName());
        } else {
            fragmentTransaction.replace(R.id.fragContainerSettings, frag, FragPostDetails.class.getName());
        }
        fragmentTransaction.addToBackStack(FragPostDetails.class.getName());
        fragmentTransaction.commit();
    }

    /**
     * Sends one posts request and merges an accepted answer into the list. displayLoader controls
     * only the full-screen loader; every call in this class passes false, so only the inline
     * progress bar is shown.
     */
    public void callGetAllPostsService(GetPostsRequest getPostsRequest,boolean displayLoader) {
        Log.e("lat-long", latitudeValue + "-" + longitudeValue);
        if(displayLoader)
        {
            showLoader();
        }

        progressBar.setVisibility(View.VISIBLE);
        WebAPIClient.getInstance(getActivity()).getAllPosts(getPostsRequest, new Callback<GetPostsResponse>() {
            @Override
            public void onResponse(Call<GetPostsResponse> call, Response<GetPostsResponse> response) {
                hideLoader();
                progressBar.setVisibility(View.GONE);
                GetPostsResponse getPostsResponse = response.body();

                // A missing body shows a generic error; otherwise the response is used only if its
                // request id matches the current load.
                if (getPostsResponse == null) {
                    IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                } else if (getPostsResponse.getRequest_id().equalsIgnoreCase(String.valueOf(requestId))) {
                    // The offset advances as soon as the response matches the load, before its
                    // flag is checked.
                    page_offset += page_size;

                    // Flag "true" merges the data, "false" is ignored without a message, and any
                    // other value shows the generic error.
                    if (getPostsResponse.getFlag().equals("true")) {

                        // arrGetData holds every post of the current load, and the click handler
                        // reads tapped posts from it by position.
                        arrGetData.addAll(getPostsResponse.getData());
                        if (arrGetData != null && arrGetData.size() > 0) {
                            adapterTimeLine.addAll(arrGetData);
                            // The adapter supplies the viewed-post ids; the last character is cut
                            // off before they are reported, and nothing is sent when the string is
                            // empty.
                            ids = adapterTimeLine.getPostViewArray();
                            if (ids.length() > 0) {
                                ids = ids.substring(0, ids.length() - 1);
                                IRoidAppHelper.callPostViewService(ids, getActivity());
                            }

                        } else if (arrGetData.size() == 0) {
                            IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.data_not_found));
                        }


                    } else if (!getPostsResponse.getFlag().equals("false")) {
                        IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                    }
                }
            }

            // A failed call only hides the full-screen loader; the list and the offset stay as
            // they were.
            @Override
            public void onFailure(Call<GetPostsResponse> call, Throwable t) {
                hideLoader();

            }
        });
    }

    /**
     * Passes the text to the adapter's filter; no posts request is made here.
     */
    public void doSearch(CharSequence charSequence) {
        adapterTimeLine.getFilter().filter(charSequence);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registering here and unregistering in onDetach keeps onMessageEvent active for as long
        // as the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
        // On detach, the viewed-post ids collected by the adapter are reported once more, trimmed
        // the same way as after each page.
        ids = adapterTimeLine.getPostViewArray();
        if (ids.length() > 0) {
            ids = ids.substring(0, ids.length() - 1);
            IRoidAppHelper.callPostViewService(ids, getActivity());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // A TIMELINE event reloads the feed from the first page the same way displayLocation does,
        // but with the stored coordinates, which are still 0.0 if no location has arrived.
        if (event.type.equals("TIMELINE")) {
            arrGetData.clear();
            adapterTimeLine.notifyDataSetChanged();
            endlessRecyclerOnScrollListener.setmLoading(true);
            endlessRecyclerOnScrollListener.setmPreviousTotal(0);
            page_offset = 0;
            requestId = System.currentTimeMillis();
            GetPostsRequest getPostsRequest = new GetPostsRequest();
            getPostsRequest.setUserId(Prefs.getString("USER_ID", ""));
            getPostsRequest.setPageId(pageId);
            getPostsRequest.setGetType("1");
            getPostsRequest.setLatitude("" + latitudeValue);
            getPostsRequest.setLongitude("" + longitudeValue);
            getPostsRequest.setPage_offset(String.valueOf(page_offset));
            getPostsRequest.setPage_size(String.valueOf(page_size));
            getPostsRequest.setRequest_id(String.valueOf(requestId));
            if (IRoidAppHelper.isNetworkAvailable(getActivity())) {
                callGetAllPostsService(getPostsRequest,false);
            } else {
                IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.internet_error));
            }
        }
    }
}
