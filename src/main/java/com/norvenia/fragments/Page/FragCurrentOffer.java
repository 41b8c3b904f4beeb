/*
 * Shows location-based offers for one page in a paged list, reloading them whenever the device
 * location becomes known or changes. Google location client callbacks feed displayLocation, which
 * stores latitude and longitude and calls callApiService; that resets the list and paging state,
 * stamps a new requestId and hands the request to callGetAllPostsService. The scroll listener's
 * onLoadMore sends further pages under the same requestId, and replies carrying any other
 * requestId are ignored. The fields page_offset, requestId, arrGetData and the coordinates tie
 * these paths together. The fragment also routes Facebook and Google sign-in results to a sign-in
 * dialog, opens post details on item click, and reports viewed post ids.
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
import android.support.v7.widget.SimpleItemAnimator;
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
import com.norvenia.adapters.AdapterCurrentOffer;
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

public class FragCurrentOffer extends FragBase implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, com.google.android.gms.location.LocationListener{

    /**
     * 007 is an octal literal, so the value is 7; onActivityResult matches Google sign-in results
     * against it.
     */
    private static final int RC_SIGN_IN = 007; // Google Sign in.
    private ActMain actMain;
    private ActSetting actSetting;
    private FragmentActivity activity;
    private RecyclerView rcvAllEvent;
    private AdapterCurrentOffer adapterCurrentOffer;
    private List<GetPostsData> arrGetData = new ArrayList<>();
    private String pageId = "";
    private List<GetPagesData> arrGetPages = new ArrayList<>();
    private EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener;
    /**
     * Offset of the next page to request; callApiService resets it to 0 and each accepted response
     * adds page_size, giving 0, 10, 20 and so on.
     */
    private int page_offset = 0;
    /**
     * Static, so every instance of this fragment shares the same page size.
     */
    public static int page_size = 10;
    /**
     * Stamp of the current load chain, taken from the clock on each reload; every page request of
     * that chain carries it so replies from older chains can be recognised.
     */
    private long requestId = 0;
    private ProgressBar progressBar;
    private FragPageDetails fragPageDetails; // Object of FragPageDetails.
    private CkApplication ckApplication;
    /**
     * Request code passed to the Play services error dialog shown by checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    private GoogleApiClient mGoogleApiClient;
    private Location mLastLocation;
    /**
     * Both coordinates stay 0.0 until a location arrives, so a reload triggered before then sends
     * "0.0" for each.
     */
    double latitudeValue;
    double longitudeValue;
    /**
     * In milliseconds: updates are requested every 10 s and accepted no faster than every 5 s,
     * with no minimum movement.
     */
    private static int UPDATE_INTERVAL = 10000;
    private static int FATEST_INTERVAL = 5000;
    private static int DISPLACEMENT = 0;
    private boolean mRequestingLocationUpdates = false;
    private LocationRequest mLocationRequest;

    // Facebook integration start.
    private CallbackManager callbackManager;
    private SigninWithGoogleFacebookDialog signinWithGoogleFacebookDialog;
    // Facebook integration end.

    public void setData(String pageId, List<GetPagesData> arrGetPages, FragPageDetails fragPageDetails) {
        // Needs to be called before the view is created, because findViews hands arrGetPages to
        // the adapter and a reply with flag "false" calls back into fragPageDetails.
        this.pageId = pageId;
        this.arrGetPages = arrGetPages;
        this.fragPageDetails = fragPageDetails;
    }

    /**
     * The dialog receives both Facebook and Google sign-in results; the Facebook success callback
     * uses it directly, so it needs to be set before a Facebook login completes.
     */
    public void setSigninWithGoogleFacebookDialog(SigninWithGoogleFacebookDialog signinWithGoogleFacebookDialog) {
        this.signinWithGoogleFacebookDialog = signinWithGoogleFacebookDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_curent_offer, container, false);

        ckApplication = new CkApplication();
        ckApplication.setScreenName(getActivity(), "FragCurrentOffer");

        findViews(view);

        // Facebook integration start.
        initFacebook();
        // Facebook integration end.

        // Build Google API Client.
        if (checkPlayServices()) {
            // The client is built only when Play services are ready; otherwise mGoogleApiClient
            // stays null, onStart, onResume and onStop skip it, and offers load only through a
            // posted event.
            buildGoogleApiClient();
            createLocationRequest();
        }

        return view;
    }

    // Build Google API Client.
    private void buildGoogleApiClient() {
        // Registering this fragment as connection callback makes onConnected trigger the first
        // location read and load.
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
    }

    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FATEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
    }


    @Override
    public void onStart() {
        super.onStart();

        if (mGoogleApiClient != null) {
            // Connecting is asynchronous; the location read and first load happen in onConnected,
            // not here.
            mGoogleApiClient.connect();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The result is ignored here; the call is repeated on resume only for its side effect of
        // showing the resolution dialog or finishing the activity.
        checkPlayServices();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected() && mRequestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Facebook SDK.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // Google SDK.
        if (requestCode == RC_SIGN_IN) {
            // Google results reach this fragment through the host activity; the decoded result
            // goes to the sign-in dialog only if one was set.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (signinWithGoogleFacebookDialog != null)
                signinWithGoogleFacebookDialog.handleSignInResult(result);
        }
    }

    // To initialize Facebook Sdk.
    private void initFacebook() {
        FacebookSdk.sdkInitialize(getActivity());
        callbackManager = CallbackManager.Factory.create();

        // Any existing Facebook session is logged out first so each login starts fresh.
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

    private void startLocationUpdates() {
        // Later updates arrive through onLocationChanged; displayLocation then loads from the
        // current last known fix without waiting for the first update.
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);
        displayLocation();
    }

    // Method to verify google play services on the device.
    private boolean checkPlayServices() {

        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity());
        // Both failure branches return false: a recoverable error shows the Play services dialog
        // with code 1000, any other error shows a snackbar and finishes the host activity.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, getActivity(), PLAY_SERVICES_RESOLUTION_REQUEST).show();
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
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // Paired with connect in onStart, so the client is connected only while the fragment
            // is started.
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // The first offer load happens here once the client connects.
        displayLocation();
        if (mRequestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    // Get the last known location and reload the offers for it.
    public void displayLocation() {

        // getLastLocation can return null, for example when no fix exists yet; then the
        // coordinates keep their previous values and no request is sent.
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
        if (mLastLocation != null) {
            latitudeValue = mLastLocation.getLatitude();
            longitudeValue = mLastLocation.getLongitude();
            // Every new fix causes a full reload from offset 0 without the blocking loader.
            callApiService(false);
            Log.i("FragCurrentOffer", "displayLocation: " + latitudeValue + "---->" + longitudeValue);
        }
    }

    // Call api service to show offers on Current Offer Screen.
    private void callApiService(boolean displayLoader) {

        // The list, the scroll listener counters and the offset are reset before the first page so
        // results for an earlier location are not mixed in; the fresh clock-based requestId lets
        // the response handler drop late replies to earlier requests.
        arrGetData.clear();
        adapterCurrentOffer.notifyDataSetChanged();
        endlessRecyclerOnScrollListener.setmLoading(true);
        endlessRecyclerOnScrollListener.setmPreviousTotal(0);
        page_offset = 0;
        requestId = System.currentTimeMillis();

        GetPostsRequest getPostsRequest = new GetPostsRequest();
        getPostsRequest.setUserId(Prefs.getString("USER_ID", ""));
        getPostsRequest.setPageId(pageId);
        getPostsRequest.setGetType("2");
        // Coordinates are sent as strings by concatenation, so 51.5 becomes "51.5".
        getPostsRequest.setLatitude("" + latitudeValue);
        getPostsRequest.setLongitude("" + longitudeValue);
        getPostsRequest.setPage_offset(String.valueOf(page_offset));
        getPostsRequest.setPage_size(String.valueOf(page_size));
        getPostsRequest.setRequest_id(String.valueOf(requestId));

        // When offline the list has already been cleared, so the screen stays empty and only a
        // snackbar is shown.
        if (IRoidAppHelper.isNetworkAvailable(getActivity())) {
            callGetAllPostsService(getPostsRequest, displayLoader);
        } else {
            IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.internet_error));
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
        // Assign the new location
        mLastLocation = location;

        // displayLocation reads the fused last location again and overwrites mLastLocation, so the
        // passed location is not used directly for the request.
        IRoidAppHelper.showSnackBar(getActivity(), "Location changed!");

        // Reload the offers for the new location
        displayLocation();
    }

    // To connect views from layout file.
    private void findViews(View view) {
        activity = getActivity();
        // Only one of actMain and actSetting is set, depending on the host type;
        // goToFragPostDetails picks its container from the same check.
        if (activity instanceof ActMain) {
            actMain = (ActMain) activity;
        } else if (activity instanceof ActSetting) {
            actSetting = (ActSetting) activity;
        }

        rcvAllEvent = (RecyclerView) view.findViewById(R.id.rcvAllEvent);
        rcvAllEvent.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The adapter is built with arrGetPages; post rows are pushed into it later through addAll
        // in the response handler.
        adapterCurrentOffer = new AdapterCurrentOffer(getActivity(), this, arrGetPages);
        ((SimpleItemAnimator) rcvAllEvent.getItemAnimator()).setSupportsChangeAnimations(false);
        rcvAllEvent.setAdapter(adapterCurrentOffer);
        adapterCurrentOffer.notifyDataSetChanged();
        adapterCurrentOffer.onItemClickListener(onRecyclerViewItemClickInterface);
        progressBar = (ProgressBar) view.findViewById(R.id.item_progress_bar);

        // onLoadMore builds the same request as callApiService but keeps the current offset and
        // requestId and clears nothing, so the next page joins the current chain; unlike
        // callApiService it does not check the network first.
        endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                GetPostsRequest getPostsRequest = new GetPostsRequest();
                getPostsRequest.setUserId(Prefs.getString("USER_ID", ""));
                getPostsRequest.setPageId(pageId);
                getPostsRequest.setGetType("2");
                getPostsRequest.setLatitude("" + latitudeValue);
                getPostsRequest.setLongitude("" + longitudeValue);
                getPostsRequest.setPage_offset(String.valueOf(page_offset));
                getPostsRequest.setPage_size(String.valueOf(page_size));
                getPostsRequest.setRequest_id(String.valueOf(requestId));

                callGetAllPostsService(getPostsRequest, false);
            }
        };
        rcvAllEvent.addOnScrollListener(endlessRecyclerOnScrollListener);
    }

    // OnRecyclerViewItemClickInterface callback to get the position of clicked item.
    OnRecyclerViewItemClickInterface onRecyclerViewItemClickInterface = new OnRecyclerViewItemClickInterface() {
        @Override
        public void onRecyclerViewItemClick(int position) {
            // The clicked post is reported before its details open; position is looked up in
            // arrGetData.
            IRoidAppHelper.callPostClickService(arrGetData.get(position).getPostId(), getActivity());
            goToFragPostDetails(arrGetData.get(position));
        }
    };

    // To show post details.
    private void goToFragPostDetails(GetPostsData getPostsData) {
        FragPostDetails frag = new FragPostDetails();
        frag.setData(getPostsData, arrGetPages, "3");
        frag.setInstance(FragCurrentOffer.this);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
                R.anim.slide_in_right, R.anim.slide_out_right);
        // Under ActMain the details fragment is added on top, keeping this list in place beneath
        // it; under any other host it replaces the settings container's content.
        if (activity instanceof ActMain) {
            fragmentTransaction.add(R.id.fragContainerMain, frag, FragPostDetails.class.getName());
        } else {
            fragmentTransaction.replace(R.id.fragContainerSettings, frag, FragPostDetails.class.getName());
        }
        // Adding to the back stack lets the back button return to this list.
        fragmentTransaction.addToBackStack(FragPostDetails.class.getName());
        fragmentTransaction.commit();
    }


    // To get all posts from service.
    private void callGetAllPostsService(GetPostsRequest getPostsRequest, boolean displayLoader) {
        Log.e("lat-long", latitudeValue + "-" + longitudeValue);
        if (displayLoader) {
            showLoader();
        }
        // The inline progress bar shows for every call and the full loader only when displayLoader
        // is true; both are hidden again on response or failure.
        progressBar.setVisibility(View.VISIBLE);
        WebAPIClient.getInstance(getActivity()).getAllPosts(getPostsRequest, new Callback<GetPostsResponse>() {
            @Override
            public void onResponse(Call<GetPostsResponse> call, Response<GetPostsResponse> response) {
                // hideLoader runs before the isAdded check so the loader is cleared even after the
                // fragment has left; the progress bar and list are touched only while attached.
                hideLoader();
                if (!isAdded()) return;
                progressBar.setVisibility(View.GONE);
                GetPostsResponse getAllPostsResponse = response.body();

                // Only responses to the latest request are applied.
                if (getAllPostsResponse == null || getAllPostsResponse.getRequest_id().equalsIgnoreCase(String.valueOf(requestId))) {

                    // A null body also passes the requestId filter, advances the offset and then
                    // shows the error snackbar; a successful first page moves the offset from 0 to
                    // 10, so onLoadMore asks for offset 10.
                    page_offset += page_size;

                    if (getAllPostsResponse != null) {
                        if (getAllPostsResponse.getFlag().equals("true")) {

                            // arrGetData accumulates every page of the chain, and the adapter
                            // receives the whole accumulated list each time.
                            arrGetData.addAll(getAllPostsResponse.getData());

                            if (arrGetData != null && arrGetData.size() > 0) {
                                adapterCurrentOffer.addAll(arrGetData);
                                // The adapter's view string is sent only when non-empty, with its
                                // last character dropped first.
                                ids = adapterCurrentOffer.getPostViewArray();
                                if (ids.length() > 0) {
                                    ids = ids.substring(0, ids.length() - 1);
                                    IRoidAppHelper.callPostViewService(ids, getActivity());
                                }
                            } else if (arrGetData.size() == 0) {
                                IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.data_not_found));
                            }
                        } else if (getAllPostsResponse.getFlag().equals("false")) {
                            if (arrGetData.size() == 0) {
                                 // A "false" flag while the list is still empty, meaning no offers
                                 // at all for this chain, calls setSecondFragmentSelected on
                                 // fragPageDetails; on later pages the flag is ignored.
                                 fragPageDetails.setSecondFragmentSelected();
                            }
                        } else {
                            // Any flag other than "true" or "false" is treated as an error.
                            IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                        }
                    } else {
                        IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                    }
                }
            }

            @Override
            public void onFailure(Call<GetPostsResponse> call, Throwable t) {
                hideLoader();
                // On failure the offset is not advanced, so the next request asks for the same
                // offset again.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Paired with unregister in onDetach; EventBus throws if the same subscriber is registered
        // twice.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
        // After unregistering, the post ids collected by the adapter are reported once more,
        // trimmed the same way as in the response handler.
        ids = adapterCurrentOffer.getPostViewArray();
        if (ids.length() > 0) {
            ids = ids.substring(0, ids.length() - 1);
            IRoidAppHelper.callPostViewService(ids, getActivity());
        }
    }

    /**
     * Latest view id string built from the adapter, shared by the response handler and onDetach.
     */
    String ids = "";
    // Reload the offers when a "CURRENT OFFERS" event is posted.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Reloads from offset 0 with the last stored coordinates, which are 0.0 if no fix has
        // arrived yet.
        if (event.type.equals("CURRENT OFFERS")) {
            callApiService(false);
        }
    }
}
