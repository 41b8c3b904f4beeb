/*
 * Shows a sign-in dialog that offers Facebook and Google login, opens the email login and sign-up
 * dialogs, and opens two policy pages in the browser. When it is created it checks Google Play
 * services and builds two GoogleApiClients: one for Google Sign-In and one for fused location.
 * Both are connected in onStart and disconnected in onStop. The Facebook path runs
 * loginWithFacebook and then getUserDetails, which reads the profile from the Graph API. The
 * Google path runs loginWithGoogle and then handleSignInResult. Both build a SocialLoginRequest
 * from stored Prefs values and pass it to callSocialLoginAPI, which saves the returned profile in
 * Prefs and refreshes the calling fragment according to its type.
 */
package com.norvenia.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.ProfilePictureView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.norvenia.Webapi.WebAPIClient;
import com.norvenia.fragments.FragNearByPost;
import com.norvenia.fragments.Page.FragCurrentOffer;
import com.norvenia.fragments.Page.FragPageDetails;
import com.norvenia.fragments.Page.FragTimeLine;
import com.norvenia.fragments.Post.FragPostDetails;
import com.norvenia.fragments.Post.FragPostDetailsAlbum;
import com.norvenia.fragments.settings.FragSettings;
import com.norvenia.framework.login.LoginSubData;
import com.norvenia.framework.login.UpdatePhoneNoRequest;
import com.norvenia.framework.login.UpdatePhoneNoResponse;
import com.norvenia.framework.sociallogin.SocialLoginData;
import com.norvenia.framework.sociallogin.SocialLoginRequest;
import com.norvenia.framework.sociallogin.SocialLoginResponse;
import com.norvenia.helper.IRoidAppHelper;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.com.payrewards.R;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener, as the connection listener for both API clients and as the
 * location listener, so every callback arrives here and shares the same fields.
 */
public class SigninWithGoogleFacebookDialog extends Dialog implements View.OnClickListener, GoogleApiClient.OnConnectionFailedListener,
        GoogleApiClient.ConnectionCallbacks, LocationListener {
    /**
     * Host activity: used for alerts, snackbars, the Play services error dialog, opening the
     * browser and, when Play services cannot be recovered, finishing.
     */
    public Activity activity;
    /**
     * Request code passed to callerFragment.startActivityForResult, so the Google sign-in result
     * comes back to that fragment's onActivityResult with code 7, not to this dialog.
     */
    private static final int RC_SIGN_IN = 7;
    /**
     * Google Sign-In client; it stays null when checkPlayServices fails, which is why every use
     * below checks it for null.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Separate client for the fused location API; it is the only client with a connection-failed
     * listener registered.
     */
    private GoogleApiClient mGoogleApiClientLocation;
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    /**
     * Update interval in milliseconds for the location request; the fastest interval below is in
     * milliseconds too.
     */
    private static int UPDATE_INTERVAL = 10000; // 10sec
    private static int FATEST_INTERVAL = 5000; // 5sec
    /**
     * With a smallest displacement of 0 metres, updates are not filtered by distance moved.
     */
    private static int DISPLACEMENT = 0; // meters
    private LocationRequest mLocationRequest;
    private Location mLastLocation;
    private boolean mRequestingLocationUpdates = false;
    /**
     * Filled by displayLocation; the login requests take latitude and longitude from Prefs, not
     * from these fields.
     */
    double latitudeValue, longitudeValue;
    /**
     * Progress indicator shown while the social login request runs; it is created in findViews.
     */
    private Loader loader;
    private LinearLayout lytTop, lytFacebook, lytGoogle, lytBottom;
    private ImageView imgFacebook, imgGoogle;
    private Button btnLogin, btnLSignUp;
    private TextView lblPrivacyPolicies, lblTermAndService;
    private CallbackManager callbackManager;
    /**
     * Set to 1 when Facebook login starts; it has package access, so other classes in this package
     * can read it.
     */
    int LOGIN_IDS;
    /**
     * Fragment that opened the dialog; it launches the Google sign-in activity and is refreshed by
     * type after a successful login.
     */
    private Fragment callerFragment;

    /**
     * The activity is both the dialog's context and the target for alerts; the fragment may be of
     * any type, but only the types checked below are refreshed after login.
     */
    public SigninWithGoogleFacebookDialog(Activity activity, Fragment callerFragment) {
        super(activity);
        this.activity = activity;
        this.callerFragment = callerFragment;

    }


    /**
     * findViews must run before any login, because callSocialLoginAPI uses the loader it creates.
     * If Play services is missing, the clients and location request are never built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_signin_with_google_facebook);
        findViews();
        if (checkPlayServices()) {
            buildGoogleApiClient();
            createLocationRequest();
        }
    }

    /**
     * The sign-in client asks for the email on top of the default ID and profile; it has
     * connection callbacks but no failure listener.
     */
    private void buildGoogleApiClient() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                .addConnectionCallbacks(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        mGoogleApiClientLocation = new GoogleApiClient.Builder(getContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Worked values: a 10000 ms interval, 5000 ms fastest interval, high-accuracy priority and 0 m
     * displacement, taken from the static fields.
     */
    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FATEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
    }

    /**
     * Runs when the dialog is shown. Connecting is asynchronous and reports back through
     * onConnected, so neither client is usable right after this method returns.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
        if (mGoogleApiClientLocation != null)
            mGoogleApiClientLocation.connect();
    }

    /**
     * Registers this dialog for updates and then reads the last known location at once, so the
     * fields are filled without waiting for the first update.
     */
    private void startLocationUpdates() {
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClientLocation, mLocationRequest, this);
        displayLocation();
    }

    /**
     * Returns true only when availability is SUCCESS. A recoverable error shows Google's
     * resolution dialog on the activity with request code 1000; any other error finishes the host
     * activity. Both failure cases return false, so onCreate builds no clients.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                activity.finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Disconnects only clients that exist and are connected, which covers the case where Play
     * services was unavailable and both stayed null.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        if (mGoogleApiClientLocation != null && mGoogleApiClientLocation.isConnected()) {
            mGoogleApiClientLocation.disconnect();
        }
    }

    /**
     * When the sign-in client connects after the location client, this runs again and re-reads the
     * location, because the check passes then as well.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Both clients report here; the location is read once the location client is connected.
        if (!mGoogleApiClientLocation.isConnected())
            return;
        displayLocation();
        if (mRequestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    /**
     * getLastLocation may return null when no fix is known. In that case latitudeValue and
     * longitudeValue keep their earlier values, which start at 0.0.
     */
    private void displayLocation() {
        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClientLocation);

        if (mLastLocation != null) {
            latitudeValue = mLastLocation.getLatitude();
            longitudeValue = mLastLocation.getLongitude();
            Log.i("FragCratePost", "displayLocation: " + latitudeValue + "---->" + longitudeValue);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * The location passed in is stored first, but displayLocation then replaces mLastLocation with
     * the fused provider's last location.
     */
    @Override
    public void onLocationChanged(Location location) {
        // Assign the new location
        mLastLocation = location;
        displayLocation();
    }

    /**
     * Public entry point for a finished Facebook login: it sends a Graph "me" request with the
     * login's access token and continues the login in its callback.
     */
    public void getUserDetails(LoginResult loginResult) {
        GraphRequest data_request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Log.i("LoginActivity", response.toString());
                        String Id = null;
                        // A failed request (no network) brings no profile: the user is told, as below.
                        if (object == null) {
                            IRoidAppHelper.showAlert(activity, getContext().getString(R.string.error_msg));
                            return;
                        }
                        try {
                            // The ID comes from the response's JSON, and the names and email come
                            // from the callback object. getString throws JSONException for a
                            // missing key, which lands in the catch below.
                            Id = response.getJSONObject().getString("id");
                            String firstName = object.getString("first_name");
                            String email_id = object.getString("email");
                            String lastName = object.getString("last_name");

                            // fb account
                            String social_type = "Facebook";
                            // The social ID sent to the server is the Facebook user ID, and the
                            // picture URL is built from that same ID with the large size.
                            String social_id = Id;
                            // Set Image
                            String profile_pic = "https://graph.facebook.com/" + Id + "/picture?type=large";

                            SocialLoginRequest socialLoginRequest = new SocialLoginRequest();
                            socialLoginRequest.setSocialId(social_id);
                            socialLoginRequest.setSocialType(social_type);
                            socialLoginRequest.setEmailId(email_id);
                            socialLoginRequest.setName(firstName + " " + lastName);
                            // Latitude, longitude, phone and country code come from Prefs and
                            // default to empty strings when nothing has been stored.
                            socialLoginRequest.setUserLat(Prefs.getString("latitude", ""));
                            socialLoginRequest.setUserLong(Prefs.getString("longitude", ""));
                            socialLoginRequest.setPhoneNo(Prefs.getString("PHONE_NUMBER", ""));
                            socialLoginRequest.setCountryCode(Prefs.getString("COUNTRY_CODE", ""));
                            socialLoginRequest.setProfilePic(profile_pic);

                            // Without a network the request is not sent and an alert is shown; the
                            // dialog stays open so the user can try again.
                            if (IRoidAppHelper.isNetworkAvailable(activity)) {
                                callSocialLoginAPI(socialLoginRequest);
                            } else {
                                IRoidAppHelper.showAlert(activity, getContext().getString(R.string.internet_error));
                            }

                        } catch (JSONException e) {
                            // No e-mail or name was shared: the login can't go on, and the user is told.
                            e.printStackTrace();
                            IRoidAppHelper.showAlert(activity, getContext().getString(R.string.error_msg));
                        }

                    }
                });
        // The fields must be set before executeAsync; the callback above reads id, first_name,
        // last_name and email from this list.
        Bundle permission_param = new Bundle();
        permission_param.putString("fields", "id,name,email,gender, birthday,first_name,last_name");
        data_request.setParameters(permission_param);
        data_request.executeAsync();

    }

    /**
     * Sends the login to the server. The loader shown here is dismissed in both onResponse and
     * onFailure, so it never stays up after the call ends.
     */
    private void callSocialLoginAPI(SocialLoginRequest socialLoginRequest) {
        loader.show();
        WebAPIClient.getInstance(getContext()).socialLogin(socialLoginRequest, new Callback<SocialLoginResponse>() {
            @Override
            public void onResponse(Call<SocialLoginResponse> call, Response<SocialLoginResponse> response) {
                loader.dismiss();
                // Retrofit gives a null body for an unsuccessful HTTP response; that case shows a
                // generic snackbar and closes the dialog.
                SocialLoginResponse socialLoginResponse = response.body();
                if (socialLoginResponse == null) {
                    IRoidAppHelper.showSnackBar(activity, getContext().getString(R.string.error_msg));
                    dismiss();
                    return;
                }
                // The flag is compared as the strings "true" and "false"; any other value falls to
                // the last branch. When the flag is "true" but data is null, nothing else happens
                // and the dialog stays open.
                if (socialLoginResponse.getFlag().equals("true")) {
                    if (socialLoginResponse.getData() != null) {
                        String user_id = socialLoginResponse.getData().getUserId();
                        String first_name = socialLoginResponse.getData().getName();
                        String email_id = socialLoginResponse.getData().getEmailId();
                        String image = socialLoginResponse.getData().getProfilePic();

                        String date_of_birth = socialLoginResponse.getData().getDateOfBirth();
                        String gender = socialLoginResponse.getData().getGender();
                        String notificationMode = socialLoginResponse.getData().getNotificationMode();
                        String isOnPush = socialLoginResponse.getData().getIsOnPush();
                        String isEmailPush = socialLoginResponse.getData().getIsOnEmail();
                        String social_type = socialLoginResponse.getData().getSocialType();

                        // The phone number and picture are saved only when they are non-empty, so
                        // an empty value from the server does not overwrite the stored one.
                        if (socialLoginResponse.getData().getPhoneNo() != null && !socialLoginResponse.getData().getPhoneNo().isEmpty()) {
                            Log.e("login response", socialLoginResponse.getData().getPhoneNo());
                            String phone_no = socialLoginResponse.getData().getPhoneNo();
                            Prefs.putString("PHONE_NUMBER", phone_no);
                        }
                        if (image != null && !image.isEmpty()) {
                            Prefs.putString("PROFILE_PIC", image);
                        }
                        // USER_ID is written and then read back with an empty default, and the
                        // fragment receives that stored value.
                        Prefs.putString("USER_ID", user_id);

                        String userId = Prefs.getString("USER_ID", "");

                        // Refreshes the calling screen through its own reload method; callers of
                        // other types get no refresh. FragSettings reloads only when the stored
                        // user ID is non-empty.
                        if (callerFragment instanceof FragSettings) {
                            FragSettings fragSettingsFinal = ((FragSettings) callerFragment);
                            fragSettingsFinal.setUserId(userId);
                            if (!userId.isEmpty()) {
                                fragSettingsFinal.callGetPageService();
                                fragSettingsFinal.callGetCountService();
                                fragSettingsFinal.setSettingsItems();
                                fragSettingsFinal.getNotificationToken();
                            }
                        } else if (callerFragment instanceof FragNearByPost) {
                            FragNearByPost fragNearByPost = ((FragNearByPost) callerFragment);
                            // The progress dialog is built but not shown here; it is handed to the
                            // fragment's near-by posts call.
                            ProgressDialog progressBar = new ProgressDialog(activity);
                            progressBar.setCancelable(false);
                            progressBar.setMessage("Loading");
                            fragNearByPost.fbLoginSuccess();
                            fragNearByPost.callGetNearByPostsServiceApi(progressBar);
                        } else if (callerFragment instanceof FragPostDetails) {
                            ((FragPostDetails) callerFragment).getPostDetails();
                        } else if (callerFragment instanceof FragPageDetails) {
                            ((FragPageDetails) callerFragment).callPageViewByIdService();
                        } else if (callerFragment instanceof FragTimeLine) {
                            ((FragTimeLine) callerFragment).displayLocation();
                        } else if (callerFragment instanceof FragCurrentOffer) {
                            ((FragCurrentOffer) callerFragment).displayLocation();
                        } else if (callerFragment instanceof FragPostDetailsAlbum) {
                            ((FragPostDetailsAlbum) callerFragment).callPostByIdService();
                        }
                        // set false when login/logout done
                        Prefs.putBoolean("REFRESH_DONE_AFTER_LOGIN_LOGOUT", false);
                        // The profile fields are written after the fragment refresh, so code run
                        // by that refresh that reads NAME or USER_EMAIL from Prefs sees the
                        // earlier values.
                        Prefs.putString("NAME", first_name);
                        Prefs.putString("USER_EMAIL", email_id);
                        Prefs.putString("Date_Of_BIRTH", date_of_birth);
                        Prefs.putString("GENDER", gender);
                        Prefs.putString("NOTIFICATION_MODE", notificationMode);
                        Prefs.putString("PUSH_ON", isOnPush);
                        Prefs.putString("EMAIL_ON", isEmailPush);
                        Prefs.putString("SOCIAL_TYPE", social_type);

                        // The dialog is closed before the snackbar, which is shown on the activity
                        // and so stays visible after the dialog is gone.
                        dismiss();
                        IRoidAppHelper.showSnackBar(activity, socialLoginResponse.getMsg());
                    }
                } else if (socialLoginResponse.getFlag().equals("false")) {
                    // error_code stays "" when data is null, so the "101" branch is skipped and
                    // the server message is shown as an alert.
                    SocialLoginData socialLoginData = socialLoginResponse.getData();
                    String error_code = "";
                    if (socialLoginData != null) {
                        error_code = socialLoginData.getIsError();
                    }
                    // Error code "101" with a non-empty user ID leads to the phone-number prompt.
                    // The try catches exceptions raised along that path, such as a null user ID.
                    if (error_code.equals("101")) {
                        try {
                            if (socialLoginData.getUserId() != null && !socialLoginData.getUserId().isEmpty()) {
                                goToUpdatePhoneNumberMsg(socialLoginResponse.getMsg(), socialLoginData.getUserId());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Any other error shows the server's message in an alert and leaves this
                        // dialog open.
                        IRoidAppHelper.showAlert(activity, socialLoginResponse.getMsg());
                    }
                } else {
                    IRoidAppHelper.showSnackBar(activity, getContext().getString(R.string.error_msg));
                    dismiss();
                }
            }

            // On a network failure only the loader is dismissed: no message is shown and the
            // dialog stays open.
            @Override
            public void onFailure(Call<SocialLoginResponse> call, Throwable t) {
                loader.dismiss();
            }
        });
    }

    /**
     * "Yes" saves the server's user ID as USER_ID before calling the update service, which reads
     * it back from Prefs. "No" only shows an alert, and nothing is stored or sent.
     */
    private void goToUpdatePhoneNumberMsg(String msg, final String userId) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(msg)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Prefs.putString("USER_ID", userId);
                        callUpdatePhoneNumberService();
                    }
                })
                .setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                IRoidAppHelper.showAlert(getContext(), "You can't login to your account unless you choose to update your phone number.");
                            }
                        });

        final AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The phone number sent is the PHONE_NUMBER preference, the same value sent in the login
     * request. No loader is shown for this call.
     */
    private void callUpdatePhoneNumberService() {
        UpdatePhoneNoRequest updatePhoneNoRequest = new UpdatePhoneNoRequest();
        updatePhoneNoRequest.setPhoneNo(Prefs.getString("PHONE_NUMBER", ""));
        updatePhoneNoRequest.setUserId(Prefs.getString("USER_ID", ""));

        WebAPIClient.getInstance(getContext()).updatePhoneNumber(updatePhoneNoRequest, new Callback<UpdatePhoneNoResponse>() {
            @SuppressLint("LongLogTag")
            @Override
            public void onResponse(Call<UpdatePhoneNoResponse> call, Response<UpdatePhoneNoResponse> response) {
                UpdatePhoneNoResponse updatePhoneNoResponse = response.body();
                if (updatePhoneNoResponse != null) {
                    // On success the returned user ID replaces USER_ID. Only FragSettings is
                    // refreshed on this path, and PROFILE_PIC is written even when it is empty,
                    // unlike the login path.
                    if (updatePhoneNoResponse.getFlag().equals("true")) {
                        LoginSubData data = updatePhoneNoResponse.getData();
                        if (data != null) {
                            Prefs.putString("USER_ID", data.getUserId());
                            String userId = Prefs.getString("USER_ID", "");

                            if (callerFragment instanceof FragSettings) {
                                FragSettings fragSettingsFinal = ((FragSettings) callerFragment);
                                fragSettingsFinal.setUserId(userId);
                                if (!userId.isEmpty()) {
                                    fragSettingsFinal.callGetPageService();
                                    fragSettingsFinal.callGetCountService();
                                    fragSettingsFinal.setSettingsItems();
                                    fragSettingsFinal.getNotificationToken();
                                }
                            }
                            Prefs.putString("NAME", data.getName());
                            Prefs.putString("USER_EMAIL", data.getEmailId());
                            Prefs.putString("Date_Of_BIRTH", data.getDateOfBirth());
                            Prefs.putString("PROFILE_PIC", data.getProfilePic());
                            Prefs.putString("GENDER", data.getGender());
                            Prefs.putString("NOTIFICATION_MODE", data.getNotificationMode());
                            Prefs.putString("PUSH_ON", data.getIsOnPush());
                            Prefs.putString("EMAIL_ON", data.getIsOnEmail());
                            if (data.getPhoneNo() != null && !data.getPhoneNo().isEmpty()) {
                                Log.e("siginwith 1", data.getPhoneNo());
                            }
                            dismiss();
                        } else {
                            IRoidAppHelper.showSnackBar(activity, getContext().getString(R.string.error_msg));
                            dismiss();
                        }
                    } else if (updatePhoneNoResponse.getFlag().equals("false")) {
                        IRoidAppHelper.showSnackBar(activity, updatePhoneNoResponse.getMsg());
                        dismiss();
                    } else {
                        IRoidAppHelper.showSnackBar(activity, getContext().getString(R.string.error_msg));
                        dismiss();
                    }
                } else {
                    IRoidAppHelper.showSnackBar(activity, getContext().getString(R.string.error_msg));
                    dismiss();
                }
            }

            // On a network failure nothing happens: no message is shown and the dialog stays open.
            @Override
            public void onFailure(Call<UpdatePhoneNoResponse> call, Throwable t) {
            }
        });
    }

    /**
     * The null check means the loader is created only once for this dialog. Every clickable view
     * is wired to onClick, which tells them apart by identity.
     */
    private void findViews() {
        if (loader == null)
            loader = new Loader(getContext());
        lytTop = (LinearLayout) findViewById(R.id.lytTop);
        lytFacebook = (LinearLayout) findViewById(R.id.lytFacebook);
        imgFacebook = (ImageView) findViewById(R.id.imgFacebook);
        lytGoogle = (LinearLayout) findViewById(R.id.lytGoogle);
        imgGoogle = (ImageView) findViewById(R.id.imgGoogle);
        lytBottom = (LinearLayout) findViewById(R.id.lytBottom);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnLSignUp = (Button) findViewById(R.id.btnLSignUp);
        lblPrivacyPolicies = (TextView) findViewById(R.id.lblPrivacyPolicies);
        lblTermAndService = (TextView) findViewById(R.id.lblTermAndService);


        lblTermAndService.setOnClickListener(this);
        lblPrivacyPolicies.setOnClickListener(this);
        lytFacebook.setOnClickListener(this);
        lytGoogle.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        btnLSignUp.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Views are compared by reference with the fields set in findViews, so any view not listed
        // here is ignored.
        if (v == btnLogin) {
            goToLoginDialog();
        } else if (v == btnLSignUp) {
            goToSignUpDialog();
        } else if (v == lblTermAndService) {
            // Both policy labels open fixed help-centre pages in the external browser.
            IRoidAppHelper.openUrlInWebBrowser(activity, "https://help.company.example/portal/kb/articles/terms-of-service");
        } else if (v == lblPrivacyPolicies) {
            IRoidAppHelper.openUrlInWebBrowser(activity, "https://help.company.example/portal/kb/articles/privacy-policy");
        } else if (v == lytFacebook) {
            // Logging out of Facebook first clears the current access token, so each tap starts a
            // new login instead of reusing the last session.
            LoginManager.getInstance().logOut();
            loginWithFacebook();
        } else if (v == lytGoogle) {
            loginWithGoogle();
        }
    }

    /**
     * Does nothing when the client is null or not yet connected. Signing out first clears the
     * remembered account, so the account chooser appears. The intent is started from
     * callerFragment, so the result goes to that fragment.
     */
    private void loginWithGoogle() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            setFragmentName();
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                    new ResultCallback<Status>() {
                        @Override
                        public void onResult(Status status) {
                            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
                            callerFragment.startActivityForResult(signInIntent, RC_SIGN_IN);
                        }
                    });
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * A failed result is ignored. The photo URL is optional and is sent as "" when it is missing.
     * The dialog is dismissed as soon as the request is sent, so the outcome is reported later by
     * the request's callback.
     */
    public void handleSignInResult(GoogleSignInResult result) {
        Log.d(ProfilePictureView.TAG, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            // Signed in successfully
            GoogleSignInAccount acct = result.getSignInAccount();
            Log.e(ProfilePictureView.TAG, "display name: " + acct.getDisplayName());

            String name = acct.getDisplayName();
            String profile_pic_url = "";
            if (acct.getPhotoUrl() != null)
                profile_pic_url = acct.getPhotoUrl().toString();
            String email = acct.getEmail();
            Log.e(ProfilePictureView.TAG, "Name: " + name + ", email: " + email + ", Image: " + profile_pic_url);

            SocialLoginRequest socialLoginRequest = new SocialLoginRequest();
            socialLoginRequest.setSocialId(acct.getId());
            socialLoginRequest.setProfilePic(profile_pic_url);
            socialLoginRequest.setSocialType("Google");
            socialLoginRequest.setEmailId(email);
            socialLoginRequest.setName(name);
            socialLoginRequest.setPhoneNo(Prefs.getString("PHONE_NUMBER", ""));
            socialLoginRequest.setUserLat(Prefs.getString("latitude", ""));
            socialLoginRequest.setUserLong(Prefs.getString("longitude", ""));
            socialLoginRequest.setCountryCode(Prefs.getString("COUNTRY_CODE", ""));

            callSocialLoginAPI(socialLoginRequest);
            dismiss();
        }
    }

    /**
     * Asks for the email and public_profile permissions. The login result is not handled here;
     * getUserDetails takes the LoginResult once it is delivered.
     */
    private void loginWithFacebook() {
        setFragmentName();
        LOGIN_IDS = 1;
        List<String> permissionNeeds = Arrays.asList("email", "public_profile");
        LoginManager.getInstance().logInWithReadPermissions(activity, permissionNeeds);

    }

    /**
     * Saves the caller's class name under SOCIAL_LOGIN_FRAGMENT only for the seven types that
     * callSocialLoginAPI refreshes; any other caller leaves the earlier value in place.
     */
    private void setFragmentName() {
        // set which fragment to set after social login
        if (callerFragment instanceof FragSettings || callerFragment instanceof FragNearByPost
                || callerFragment instanceof FragPostDetails || callerFragment instanceof FragPageDetails
                || callerFragment instanceof FragTimeLine || callerFragment instanceof FragCurrentOffer
                || callerFragment instanceof FragPostDetailsAlbum) {
            Prefs.putString("SOCIAL_LOGIN_FRAGMENT", callerFragment.getClass().getName());
        }
    }

    /**
     * setLayout is called after show(), once the window exists, so the sign-up dialog spans the
     * full width; this dialog is passed in as its parent.
     */
    private void goToSignUpDialog() {
        SignUpDialog signUpDialog = new SignUpDialog(activity, this);
        signUpDialog.show();
        signUpDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The login dialog gets the same caller fragment and this dialog, so it can refresh the same
     * screen; its width is set after show() for the same reason.
     */
    private void goToLoginDialog() {
        LogInDialog logInDialog = new LogInDialog(activity, callerFragment, this);
        logInDialog.show();
        logInDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
