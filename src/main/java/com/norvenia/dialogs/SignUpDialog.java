/*
 * Presents a sign-up form as a dialog that checks name, email and password as the user types,
 * reads the device's last known location through Google Play services, and posts the form to the
 * sign-up web service. onCreate inflates the views, wires the shared text watcher and click
 * handler, and builds the location client only when Play services are available. onStart and
 * onStop connect and disconnect that client. displayLocation fills the latitude and longitude
 * fields and callSignUpService reads them later, so a submit before any fix sends zeros. A
 * successful reply closes this dialog and the sign-in dialog passed to the constructor.
 */
package com.norvenia.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.com.payrewards.R;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.norvenia.Webapi.WebAPIClient;
import com.norvenia.framework.signup.SignUpRequest;
import com.norvenia.framework.signup.SignUpResponse;
import com.norvenia.helper.IRoidAppHelper;
import com.pixplicity.easyprefs.library.Prefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignUpDialog extends Dialog implements android.view.View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    public Activity activity;
    private EditText txtName, txtEmail, txtPassword;
    private Button btnSignUp, btnCancel;
    /**
     * Parent sign-in dialog, dismissed together with this one once sign-up succeeds.
     */
    private SigninWithGoogleFacebookDialog signinWithGoogleFacebookDialog;
    /**
     * Progress indicator shown while the sign-up request is running; findViews creates it on first
     * use.
     */
    private Loader loader;
    private TextView lblTermServices, lblPrivacyPolicies;
    private TextView hideGonePassword;
    /**
     * Holds 1 while the password is masked and 0 while it is shown; the hideGonePassword toggle in
     * onClick flips it.
     */
    private int passwordNotVisible = 1;
    /**
     * All three fields share one watcher, so onTextChanged must work out which field fired before
     * it validates.
     */
    private TextWatcher getTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Finds the source field by comparing the hash code of each field's current text with
            // the changed sequence. The first match picks the validator and error message, and a
            // valid value clears any earlier error on that field.
            if (txtEmail.getText().hashCode() == s.hashCode()) {
                if (!IRoidAppHelper.IsValidEmailAddress(txtEmail.getText().toString())) {
                    txtEmail.setError(getContext().getString(R.string.invalid_email_1));
                } else {
                    txtEmail.setError(null); //Clear the error
                }
            } else if (txtPassword.getText().hashCode() == s.hashCode()) {
                if (!IRoidAppHelper.IsValidPassword(txtPassword.getText().toString())) {
                    txtPassword.setError(getContext().getString(R.string.invalid_password));
                } else {
                    txtPassword.setError(null); //Clear the error
                }
            } else if (txtName.getText().hashCode() == s.hashCode()) {
                if (!IRoidAppHelper.IsValidUserName(txtName.getText().toString())) {
                    txtName.setError(getContext().getString(R.string.name_in_valid));
                } else {
                    txtName.setError(null); //Clear the error
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    private Location mLastLocation;
    /**
     * Request code handed to the Play services error dialog so its result can be matched to it.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    private static int UPDATE_INTERVAL = 10000; // 10 sec
    private static int FATEST_INTERVAL = 5000; // 5 sec
    /**
     * A minimum displacement of zero means updates are not filtered by distance moved.
     */
    private static int DISPLACEMENT = 0;
    private boolean mRequestingLocationUpdates = false;
    /**
     * These stay 0.0 until a location arrives, and callSignUpService sends them as they are, for
     * example "0.0".
     */
    double latitudeValue, longitudeValue;

    /**
     * Keeps the activity for alerts and browser launches, and keeps the sign-in dialog so it can
     * be closed on success.
     */
    public SignUpDialog(Activity activity, SigninWithGoogleFacebookDialog signinWithGoogleFacebookDialog) {
        super(activity);
        this.signinWithGoogleFacebookDialog = signinWithGoogleFacebookDialog;
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_signup);
        findViews();

        // Without Play services the client stays null, and onStart and onStop both check for that
        // before using it.
        if (checkPlayServices()) {
            buildGoogleApiClient();
            createLocationRequest();
        }
    }

    private void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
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
            // Connecting is asynchronous; onConnected runs once it completes and reads the
            // location there.
            mGoogleApiClient.connect();
        }
    }

    /**
     * Starting the location updates
     */
    private void startLocationUpdates() {

        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);
        // Reads the last known location at once instead of waiting for the first update.
        displayLocation();
    }

    /**
     * Returns true only when Play services report SUCCESS. Otherwise it shows the recovery dialog
     * if the error is user-recoverable, or finishes the host activity if it is not, and returns
     * false in both cases.
     */
    private boolean checkPlayServices() {
        boolean status = true;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getContext());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, activity,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                activity.finish();
            }
            status = false;
        }
        return status;
    }

    @Override
    public void onStop() {

        super.onStop();
        // Disconnects only a client that exists and is connected.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {


            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        displayLocation();
        // Continuous updates are requested only when mRequestingLocationUpdates is true; otherwise
        // the single last-known reading taken above is what gets sent.
        if (mRequestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    private void displayLocation() {

        // getLastLocation can return null when no fix is cached, and then the coordinates keep
        // their previous values.
        mLastLocation = LocationServices.FusedLocationApi
                .getLastLocation(mGoogleApiClient);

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

    @Override
    public void onLocationChanged(Location location) {
        // Stores the new fix, but displayLocation then replaces it with the client's last known
        // location and copies that into the coordinates.
        mLastLocation = location;
        displayLocation();
    }

    private void findViews() {
        // The loader is created once and reused if findViews runs again.
        if (loader == null) {
            loader = new Loader(getContext());
        }
        txtName = (EditText) findViewById(R.id.txtName);
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        txtPassword = (EditText) findViewById(R.id.txtPassword);
        btnSignUp = (Button) findViewById(R.id.btnSignUp);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        lblTermServices = (TextView) findViewById(R.id.lblTermServices);
        lblPrivacyPolicies = (TextView) findViewById(R.id.lblPrivacyPolicies);
        hideGonePassword = (TextView) findViewById(R.id.hideGonePassword);

        lblPrivacyPolicies.setOnClickListener(this);
        lblTermServices.setOnClickListener(this);
        btnSignUp.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        hideGonePassword.setOnClickListener(this);
        txtEmail.addTextChangedListener(getTextWatcher);
        txtPassword.addTextChangedListener(getTextWatcher);
        txtName.addTextChangedListener(getTextWatcher);


    }

    @Override
    public void onClick(View v) {
        if (v == btnSignUp) {
            validateForm();
        } else if (v == btnCancel) {
            dismiss();
        } else if (v == hideGonePassword) {
            if (passwordNotVisible == 1) {
                hideGonePassword.setText(getContext().getString(R.string.hide));
                // Showing the password uses the visible-password variation, while masking sets the
                // text class together with the password variation.
                txtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                passwordNotVisible = 0;
            } else {
                hideGonePassword.setText(getContext().getString(R.string.show));
                txtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                passwordNotVisible = 1;
            }
            // Puts the cursor at the end of the text after the input type changes.
            txtPassword.setSelection(txtPassword.length());
        } else if (v == lblPrivacyPolicies) {
            IRoidAppHelper.openUrlInWebBrowser(activity, "https://help.sampleapp.example/portal/kb/articles/privacy-policy");
        } else if (v == lblTermServices) {
            IRoidAppHelper.openUrlInWebBrowser(activity, "https://help.sampleapp.example/portal/kb/articles/terms-of-service");
        }
    }

    /**
     * Checks name, email and password in that order and stops at the first failure, so only one
     * field shows an error per tap. The empty check uses the trimmed text, while the format checks
     * get the untrimmed text. The request is sent only when all three pass and a network is
     * available; otherwise an alert is shown.
     */
    private void validateForm() {
        Log.e("latitudeValue", latitudeValue + "");
        Log.e("longitudeValue", longitudeValue + "");
        String name = txtName.getText().toString().trim();
        String email = txtEmail.getText().toString().trim();
        String password = txtPassword.getText().toString().trim();
        if (name.equals("")) {
            txtName.setError(getContext().getString(R.string.empty_name));
        } else if (!IRoidAppHelper.IsValidUserName(txtName.getText().toString())) {
            txtName.setError(getContext().getString(R.string.name_in_valid));
        } else {
            txtName.setError(null);
            if (email.equals("")) {
                txtEmail.setError(getContext().getString(R.string.enter_email));
            } else if (!IRoidAppHelper.IsValidEmailAddress(txtEmail.getText().toString())) {
                txtEmail.setError(getContext().getString(R.string.invalid_email_1));
            } else {
                txtEmail.setError(null);
                if (password.equals("")) {
                    txtPassword.setError(getContext().getString(R.string.empty_password));
                } else if (!IRoidAppHelper.IsValidPassword(txtPassword.getText().toString())) {
                    txtPassword.setError(getContext().getString(R.string.invalid_password));
                } else {
                    txtPassword.setError(null);

                    if (IRoidAppHelper.isNetworkAvailable(getContext())) {
                        callSignUpService(name, email, password);
                    } else {
                        IRoidAppHelper.showAlert(activity, getContext().getString(R.string.internet_error));
                    }
                }
            }
        }
    }

    /**
     * Shows the loader, builds the request and sends it asynchronously; the loader is dismissed on
     * both response and failure.
     */
    private void callSignUpService(String name, String email, String password) {
        loader.show();
        SignUpRequest signUpRequest = new SignUpRequest();
        signUpRequest.setName(name);
        signUpRequest.setEmailId(email);
        // The password is hashed with IRoidAppHelper.md5 before it goes into the request, so the
        // plain text is never sent.
        signUpRequest.setPassword(IRoidAppHelper.md5(password));
        // Phone number and country code come from saved preferences and fall back to empty strings
        // when nothing is stored.
        signUpRequest.setPhoneNo(Prefs.getString("PHONE_NUMBER", ""));
        signUpRequest.setUserLat(latitudeValue + "");
        signUpRequest.setUserLong(longitudeValue + "");
        signUpRequest.setCountryCode(Prefs.getString("COUNTRY_CODE", ""));

        WebAPIClient.getInstance(getContext()).signup(signUpRequest, new Callback<SignUpResponse>() {
            @Override
            public void onResponse(Call<SignUpResponse> call, Response<SignUpResponse> response) {
                // body() is null for an unsuccessful HTTP status or an empty body, and that case
                // falls through to the generic error alert.
                final SignUpResponse signUpResponse = response.body();
                loader.dismiss();
                if (signUpResponse != null) {
                    // The flag is compared as a string. "true" shows the server message and closes
                    // both dialogs on OK, "false" shows the message in an alert, and any other
                    // value shows nothing.
                    if (signUpResponse.getFlag().equals("true")) {
                        new AlertDialog.Builder(getContext())
                                .setMessage(signUpResponse.getMsg())
                                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Closes this dialog first, then the parent sign-in
                                        // dialog.
                                        dismiss();
                                        signinWithGoogleFacebookDialog.dismiss();
                                    }
                                }).show();

                    } else if (signUpResponse.getFlag().equals("false")) {
                        IRoidAppHelper.showAlert(activity, signUpResponse.getMsg());
                    }
                } else {
                    IRoidAppHelper.showAlert(activity, getContext().getString(R.string.error_msg));
                }
            }

            @Override
            public void onFailure(Call<SignUpResponse> call, Throwable t) {
                // A network failure only hides the loader; no message is shown.
                loader.dismiss();
            }
        });
    }
}
