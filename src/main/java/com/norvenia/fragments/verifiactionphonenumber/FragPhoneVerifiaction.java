/*
 * Verifies the user's phone number with a reverse caller-id check, falling back to an SMS code.
 * The verify button checks a ten-digit local number, prefixes the chosen country code and asks the
 * validation service for a reverse CLI validation, keeping the returned key and pin hash in
 * fields. A broadcast receiver, registered from onResume to onPause, watches call start and end
 * broadcasts: an incoming call whose last three digits hash to the stored pin hash is hung up and
 * its last four digits are sent as the pin. A 15-second timer opens an SMS dialog if no matching
 * call arrives, and that dialog hands the new key to the enter-code fragment. On success
 * OnClickReset clears the validation state, saves the number in Prefs and opens the main activity.
 */
package com.norvenia.fragments.verifiactionphonenumber;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.com.payrewards.R;

import com.checkmobi.sdk.AsyncResponse;
import com.checkmobi.sdk.CheckMobiService;
import com.checkmobi.sdk.ErrorCode;
import com.checkmobi.sdk.ValidationType;
import com.google.firebase.iid.FirebaseInstanceId;
import com.norvenia.activities.ActMain;
import com.norvenia.checkmobi.AeSimpleSHA1;
import com.norvenia.checkmobi.CkApplication;
import com.norvenia.checkmobi.Settings;
import com.norvenia.checkmobi.Utils;
import com.norvenia.fragments.FragBase;
import com.norvenia.helper.IRoidAppHelper;
import com.pixplicity.easyprefs.library.Prefs;
import com.rilixtech.Country;
import com.rilixtech.CountryCodePicker;
import com.tooltip.Tooltip;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements View.OnClickListener so that findViews can send every clickable view to the single
 * onClick method, which tells them apart by identity.
 */
public class FragPhoneVerifiaction extends FragBase implements View.OnClickListener {


    private EditText txtPhone;
    private CountryCodePicker ccp;
    private Button btnVerify;
    private ImageView imgInfo;
    /**
     * Number of the first outgoing call seen while a validation is pending; the end-of-call status
     * check runs only for a call with this same number.
     */
    private String callId;
    /**
     * Hash of the expected last three caller-id digits, set by PerformReverseCliValidation and
     * compared against each incoming number.
     */
    private String callerid_hash;
    /**
     * Fallback timer for the reverse CLI step; StopReverseCliTimer cancels it and sets it and
     * timerTask back to null.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Non-null only while a validation is pending; the receiver's failure and outgoing-call
     * branches do nothing while it is null.
     */
    private String validationKey = null;
    private String dialingNumber = null;
    /**
     * Set just before RequestValidation in OnClickValidate and reused by the receiver's VerifyPin
     * call, so that request must have run first.
     */
    private ValidationType validation_type;
    private final int REQUEST_CALLING_PERMISSIONS = 123;
    /**
     * Becomes true in PerformPinValidation; after that the verify button only shows a toast, until
     * OnClickReset clears the flag.
     */
    private boolean pinStep = false;
    /**
     * The timer task runs on the Timer's own thread, so it posts its dialog work through this
     * Handler to the looper of the thread that built the fragment.
     */
    private final Handler handler = new Handler();
    private TextView lblPolicies;
    private CkApplication ckApplication;
    private TextView lblTermServices;
    /**
     * Holds the plus-sign string resource followed by the picker's phone code; the picker listener
     * updates it, and it is saved in Prefs on success.
     */
    String countryCode = "";
    /**
     * The local number exactly as typed, with no country code; OnClickValidate only accepts
     * exactly ten characters.
     */
    String phonenumber = "";
    /**
     * countryCode joined to phonenumber, sent to the service for both the reverse CLI request and
     * the SMS request.
     */
    String phoneNumberWithCountryCode = "";
    /**
     * @desc Receiver used to detect the caller
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent matches at most one of the two actions, so only one of the two top-level
            // ifs runs for any broadcast.
            if (intent.getAction().equals("CallReceiver.MSG_CALL_START")) {
                if (intent.getBooleanExtra("incoming", false)) {
                    String number = intent.getStringExtra("number");
                    boolean matching = false;
                    try {
                        // Only the last three digits are hashed; for an incoming number ending in
                        // 4567 the hash of "567" must equal callerid_hash to count as a match.
                        String hash = AeSimpleSHA1.SHA1(number.substring(number.length() - 3));
                        if (hash.equals(callerid_hash))
                            matching = true;
                    } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Logs the incoming number next to the expected hash and whether they matched.
                    System.out.println("Incoming call received: " + number + " hash: " + callerid_hash + " matching: " + matching);
                    if (matching) {
                        // Stops the timer first so the SMS fallback dialog cannot appear after the
                        // matching call has already arrived.
                        StopReverseCliTimer();
                        HangupCall();
                        // The pin sent to the service is the last four digits of the caller id,
                        // one digit more than the hashed part; for ...4567 the pin is "4567".
                        String pinNumber = number.substring(number.length() - 4);
                        // Reuses the validation type and key stored by OnClickValidate and
                        // PerformReverseCliValidation.
                        CheckMobiService.getInstance().VerifyPin(validation_type, validationKey, pinNumber, new AsyncResponse() {
                            @Override
                            public void OnRequestCompleted(final int httpStatus, final Map<String, Object> result, final String responseBody) {
                                ShowLoadingMessage(false);
                                // Success needs HTTP 200 and a parsed body; any other reply goes
                                // to HandleValidationServiceError, which maps the service error
                                // code to a message.
                                if (httpStatus == HttpURLConnection.HTTP_OK && result != null) {
                                    Boolean validated = (Boolean) result.get("validated");
                                    if (!validated) {
                                        Utils.ShowMessageBox(new AlertDialog.Builder(FragPhoneVerifiaction.this.getActivity()), "Error", "Validation failed!");
                                    } else {
                                        String message = "Validation completed for " + txtPhone.getText().toString();
                                        OnClickReset(message);
                                    }
                                } else {

                                    HandleValidationServiceError(httpStatus, result, responseBody);

                                }
                            }
                        });
                    } else {
                        // Only a call during a validation is closed as a failed one; any other call is left alone.
                        if (validationKey != null && Settings.getInstance().isCloseCallForFailedAni()) {
                            StopReverseCliTimer();
                            // Client hangup ends the call on the device through HangupCall;
                            // otherwise the service is asked to close the call for this validation
                            // key.
                            if (Settings.getInstance().isUseClientHangup()) {
                                HangupCall();
                            } else {
                                CheckMobiService.getInstance().HangupCall(validationKey, new AsyncResponse() {
                                    @Override
                                    public void OnRequestCompleted(int httpResult, Map<String, Object> responseMap, String responseBody) {
                                        // The server close counts as done only on HTTP 204; any
                                        // other status is just logged, and the failure dialog is
                                        // shown either way.
                                        if (httpResult != HttpURLConnection.HTTP_NO_CONTENT)
                                            System.out.println("Failed to close call on the server side. body= " + responseBody + " error= " + responseBody);
                                    }
                                });
                            }
                            ShowLoadingMessage(false);
                            Utils.ShowMessageBox(new AlertDialog.Builder(FragPhoneVerifiaction.this.getActivity()), "Error", "Validation failed!");
                        }
                    }
                } else {
                    // For an outgoing call start, only the first call during a pending validation
                    // is recorded, because callId stays set until OnClickReset clears it.
                    if (dialingNumber == null || validationKey == null || callId != null)
                        return;
                    callId = intent.getStringExtra("number");
                }
            }
            if (intent.getAction().equals("CallReceiver.MSG_CALL_END")) {
                if (!intent.getBooleanExtra("incoming", false)) {
                    // The status check runs only when the ended outgoing call has the same number
                    // as the one recorded at call start.
                    if (dialingNumber != null && validationKey != null && callId != null)
                        if (callId.compareTo(intent.getStringExtra("number")) == 0) {
                            DismissKeyboard();
                            ShowLoadingMessage(true);
                            // Asks the service whether the validation identified by validationKey
                            // has completed, instead of sending a pin.
                            CheckMobiService.getInstance().CheckValidationStatus(validationKey, new AsyncResponse() {
                                @Override
                                public void OnRequestCompleted(final int httpStatus, final Map<String, Object> result, final String responseBody) {
                                    ShowLoadingMessage(false);
                                    if (httpStatus == HttpURLConnection.HTTP_OK && result != null) {
                                        Boolean validated = (Boolean) result.get("validated");
                                        if (!validated) {
                                            Utils.ShowMessageBox(new AlertDialog.Builder(FragPhoneVerifiaction.this.getActivity()), "Error", "Number not validated ! Check your phone number!");
                                        } else {
                                            String message = "Validation completed for: " + txtPhone.getText().toString();
                                            OnClickReset(message);
                                        }
                                    } else {
                                        HandleValidationServiceError(httpStatus, result, responseBody);
                                    }
                                }
                            });
                        }
                }
            }
        }
    };


    @Override
    public void onDetach() {
        // Hides any loader still showing, so it does not remain after the fragment leaves its
        // activity.
        hideLoader();
        super.onDetach();

    }

    /**
     * Cancels the reverse CLI fallback timer, if one is running
     */
    private void StopReverseCliTimer() {
        // Guarded by the null check and followed by nulling the fields, so both the receiver and
        // the timer task can call this more than once without error.
        if (timer != null) {
            Log.e("cancel", "timer");
            timer.cancel();
            timer = null;
            timerTask = null;
        }
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * @desc Checking Phone Permissions
     **/

    private void CheckPermissions() {
        // Asks for CALL_PHONE at start-up; request code 123 identifies this permission request.
        int has_call_permission = ContextCompat.checkSelfPermission(getActivity(),

                Manifest.permission.CALL_PHONE);

        if (has_call_permission != PackageManager.PERMISSION_GRANTED) {

            // When no rationale is due, which includes the first request, an explanation dialog is
            // shown and the system request is made only after OK; otherwise the request is made
            // directly.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CALL_PHONE)) {

                showMessageOKCancel("You need to allow access to calling permissions", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALLING_PERMISSIONS);
                    }
                });
                return;
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALLING_PERMISSIONS);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_phone_verfication, container, false);
        // findViews must run first, because the picker listener and getPhonenumberFromtheSystem
        // use ccp and txtPhone.
        findViews(view);
        ckApplication = new CkApplication();
        ckApplication.setScreenName(getActivity(), "FragPhoneVerification");
        // Starts from the picker's default country, so with default code 91 countryCode is the
        // plus-sign string followed by 91 until the user picks another country.
        countryCode = getString(R.string.plus_sign) + ccp.getDefaultCountryCode();
        Log.e("countryCode", countryCode);
        //set listener to local code picker
        ccp.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected(Country selectedCountry) {
                // Replaces the code whenever a country is picked; a number already typed keeps its
                // digits and gets the new prefix at validate time.
                countryCode = getString(R.string.plus_sign) + selectedCountry.getPhoneCode();
                Log.e("onCountrySelected", countryCode);
            }
        });
        CheckPermissions();

        getPhonenumberFromtheSystem();

        getNotificationToken();


        return view;
    }


    //firabase notification token
    private void getNotificationToken() {

        // FirebaseInstanceId.getToken returns null when no token has been generated yet; the value
        // is stored under TOKEN as it is.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        Log.e("FragPhone_verification","token " +refreshedToken);

        Prefs.putString("TOKEN", refreshedToken);
    }

    private void getPhonenumberFromtheSystem() {
        TelephonyManager tMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        String myCountryCode = tMgr.getNetworkCountryIso();

        try {
            // Without the phone-state permission this throws, and the number is left to the user.
            String phoneNumber = tMgr.getLine1Number();
            // A null line number throws here as well and ends in the same catch, so the field
            // stays empty for the user to fill in.
            if (!phoneNumber.isEmpty()) {

                // Strips the usual separators, so "(555) 123-4567" becomes "5551234567" before it
                // is placed in the field.
                phoneNumber = phoneNumber.replace("-", "")
                        .replace("(", "")
                        .replace(")", "")
                        .replace(" ", "");
                txtPhone.setText(phoneNumber);
                // Moves the cursor to the end of the filled-in number.
                txtPhone.setSelection(txtPhone.getText().toString().length());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the call receiver
     */
    @Override
    public void onResume() {
        super.onResume();
        // The same receiver is registered for both actions, so calls are only detected while the
        // fragment is resumed.
        getActivity().registerReceiver(receiver, new IntentFilter("CallReceiver.MSG_CALL_START"));
        getActivity().registerReceiver(receiver, new IntentFilter("CallReceiver.MSG_CALL_END"));
    }

    /**
     * Unregisters the call receiver
     */
    @Override
    public void onPause() {
        // A single unregister removes the receiver for both of the filters it was registered with
        // in onResume.
        getActivity().unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Resets the validation state, stores the verified number and opens the main screen
     **/
    private void OnClickReset(String message) {
        // Clearing the key and hash makes the receiver ignore later calls, and clearing pinStep
        // lets the verify button start a new request.
        callId = null;
        callerid_hash = null;
        validationKey = null;
        pinStep = false;
        Log.e("verified_phone_number ", "" + phonenumber);
        Log.e("countryCode ", "" + countryCode);

        // Saves the local number and the country code separately, together with the verified flag,
        // under these Prefs keys.
        Prefs.putString("PHONE_NUMBER", phonenumber);
        Prefs.putString("COUNTRY_CODE", countryCode);
        Prefs.putBoolean("IS_USER_VERIFIED", true);


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setMessage(message);
        // set positive button
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                // The loader stays on until the main activity opens and this activity finishes.
                ShowLoadingMessage(true);
                gotoActMain();
            }
        });

        alertDialogBuilder.show();
    }


        /**
         * Return the validation method to be used by the API
         */
    private ValidationType GetCurrentValidationType() {

        // Always asks for reverse CLI; the type in the service's reply, not this value, decides
        // which branch OnClickValidate takes.
        return ValidationType.REVERSE_CLI;


    }

        /**
         * Perform the reverse CLI validation, schedule a timer to show SMS validation if CLI will fail
         *
         * @param authKey the validation key
         * @param pinHash the hash of the expected caller id digits
         */
    private void PerformReverseCliValidation(String authKey, String pinHash) {
        // Key and hash are stored before the timer starts, so a call that arrives at any point in
        // the 15 seconds can be matched.
        validationKey = authKey;
        callerid_hash = pinHash;
        // A new Timer is made for each request; the earlier one is cancelled only through
        // StopReverseCliTimer.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Stopping the timer here nulls the fields, so a later matching call's
                            // StopReverseCliTimer does nothing.
                            StopReverseCliTimer();
                            ShowLoadingMessage(false);
                            //open dialog verification using otp
                            DialogVerificationViaSms mDialogVerification = new DialogVerificationViaSms(getActivity());
                            mDialogVerification.show();
                            // The layout is set after show, when the dialog window exists, so the
                            // dialog fills the screen width.
                            mDialogVerification.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        };
        // 1000 * 15 = 15,000 ms, the time a matching call has before the SMS fallback opens.
        timer.schedule(timerTask, 1000 * 15); /// 15sec wait to hit

    }


    private void gotoActMain() {
        // Builds the intent with the current activity's action and data, so ActMain gets the same
        // launch details; finish then removes this screen from the back stack.
        Intent intent = new Intent(getActivity().getIntent().getAction(), getActivity().getIntent().getData(), getActivity(), ActMain.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        getActivity().finish();
    }

    /**
     * Executed if validation method is not reverse CLI.
     *
     * @param authKey the validation key
     */
    private void PerformPinValidation(String authKey) {
        // The non-CLI branch only stores the key and sets pinStep; further verify presses then
        // show a toast.
        ShowLoadingMessage(false);
        validationKey = authKey;
        pinStep = true;
    }

    /**
     * Handles different error states returned by the validation service
     *
     * @param status       the HTTP status code
     * @param responseBody the response as a Map
     * @param error        the error as a String
     */
    private void HandleValidationServiceError(int status, @Nullable Map<String, Object> responseBody, @Nullable String error) {
        String title;
        String message;
        // Logs the status, the parsed body and the raw body before choosing a message.
        System.out.println("HandleValidationServiceError status= " + status + " body= " + (responseBody != null ? responseBody.toString() : "null") + " error=" + error);
        if (responseBody != null) {
            // The service's numeric "code" field is mapped through ErrorCode; any code without its
            // own case falls to the generic unavailable message.
            Number er = (Number) responseBody.get("code");
            switch (ErrorCode.get(er.intValue())) {

                case ErrorCodeInvalidPhoneNumber:
                    title = "Invalid Phone Number";
                    message = "Enter the country code(For example, +91 for India) followed by your 10 digits phone number.";
                    break;
                case ErrorCodeDestinationBlocked:
                    title = "Error";
                    message = "Destination blocked.";
                    break;
                case ErrorCodeInvalidApiKey:
                    title = "Error";
                    message = "Invalid API secret key.";
                    break;
                case ErrorCodeInsufficientFunds:
                    title = "Error";
                    message = "Insufficient funds. Please recharge your account or subscribe for trial credit";
                    break;
                case ErrorCodeInsufficientCLIValidations:
                    title = "Error";
                    message = "No more caller id validations available. upgrade your account";
                    break;
                case ErrorCodeValidationMethodNotAvailableInRegion:
                    title = "Error";
                    message = "Validation type not available for this number";
                    break;
                case ErrorCodeInvalidNotificationUrl:
                    title = "Error";
                    message = "Invalid notification URL";
                    break;
                case ErrorCodeInvalidEventPayload:
                    title = "Error";
                    message = "Invalid event inside payload";
                    break;
                case ErrorCodeAccountLimitReached:
                    title = "Error";
                    message = "One or multiple account restrictions reached.";
                    break;
                case ErrorCodeRestrictedAccount:
                    title = "Error";
                    message = "Account suspended due to suspicious traffic";
                    break;
                default:
                    title = "Error";
                    message = "Service unavailable. Please try later.";
                    break;
            }
            Utils.ShowMessageBox(new AlertDialog.Builder(this.getActivity()), title, message);
        } else {
            // With no parsed body there is no error code, so a generic message is shown.
            Utils.ShowMessageBox(new AlertDialog.Builder(this.getActivity()), "Error", "Service unavailable. Please try later.");
        }
    }

    /**
     * Shows or hides the loader
     */
    private void ShowLoadingMessage(boolean state) {
        if (state) {
            showLoader();
        } else {
            hideLoader();
        }

    }

    /**
     * Hides the soft keyboard
     */
    private void DismissKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(txtPhone.getWindowToken(), 0);
    }


    private void findViews(View view) {

        // Casts the inflated views; the ids must exist in frag_phone_verfication for onCreateView
        // to succeed.
        txtPhone = (EditText) view.findViewById(R.id.txtPhone);
        ccp = (CountryCodePicker) view.findViewById(R.id.ccp);
        imgInfo = (ImageView) view.findViewById(R.id.imgInfo);
        btnVerify = (Button) view.findViewById(R.id.btnVerify);
        lblPolicies = (TextView) view.findViewById(R.id.lblPolicies);
        lblTermServices = (TextView) view.findViewById(R.id.lblTermServices);


        btnVerify.setOnClickListener(this);
        lblTermServices.setOnClickListener(this);
        lblPolicies.setOnClickListener(this);
        imgInfo.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Compares the clicked view by identity with the fields filled in by findViews.
        if (v == btnVerify) {


            ckApplication.logEvent("btnVerify", "text");
            OnClickValidate();


        } else if (v == lblPolicies) {
            // Opens the privacy policy page in the device browser; the next branch opens the terms
            // of service the same way.
            IRoidAppHelper.openUrlInWebBrowser(getActivity(), "https://help.appvendor.example/portal/kb/articles/privacy-policy");
        } else if (v == lblTermServices) {
            IRoidAppHelper.openUrlInWebBrowser(getActivity(), "https://help.appvendor.example/portal/kb/articles/terms-of-service");
        } else if (v == imgInfo) {

            gotoPhoneInfo(v);

        }
    }

    private void gotoPhoneInfo(View v) {

        // The tooltip closes on a cancel touch but not on a click on itself, and shows the info
        // text below the icon.
        Tooltip.Builder builder = new Tooltip.Builder(v, R.style.Tooltip)
                .setCancelable(true)
                .setDismissOnClick(false)
                .setGravity(Gravity.BOTTOM)
                .setText(getString(R.string.info_msg));

        builder.show();

    }


    /**
     * Executes when the action button is pressed
     */
    private void OnClickValidate() {
        // Checks run in order: network, pin step, empty field, leading plus, then length; only
        // input that passes all of them reaches the service.
        if (!Utils.IsNetworkConnected(this.getActivity())) {
            Utils.ShowMessageBox(new AlertDialog.Builder(this.getActivity()), "Error", "No internet connection available!");

        } else {

            if (!pinStep) {
                if (txtPhone.getText().length() == 0) {
                    Utils.ShowMessageBox(new AlertDialog.Builder(getActivity()), "", "Enter the Phone number");


                } else {

                    phonenumber = txtPhone.getText().toString();


                    if (phonenumber.startsWith("+")) {
                        Utils.ShowMessageBox(new AlertDialog.Builder(getActivity()), "", "Invalid phone number. Please don't add country code with phone number.");
                    } else if (phonenumber.length() != 10) {
                        Utils.ShowMessageBox(new AlertDialog.Builder(getActivity()), "", "Invalid phone number. Phone number should be of 10 digits.");
                    } else {
                        // For example, countryCode "+91" and "9876543210" give "+919876543210".
                        phoneNumberWithCountryCode = countryCode + phonenumber;
                        DismissKeyboard();
                        // The loader stays on through the reverse CLI wait; the receiver, the
                        // timer task or the error branch turns it off.
                        ShowLoadingMessage(true);
                        //send the phone number for verification service
                        validation_type = GetCurrentValidationType();
                        CheckMobiService.getInstance().RequestValidation(validation_type, phoneNumberWithCountryCode, new AsyncResponse() {
                            @Override
                            public void OnRequestCompleted(final int httpStatus, final Map<String, Object> result, final String responseBody) {
                                System.out.println("Status= " + httpStatus + " result= " + (result != null ? result.toString() : "null") + " error=" + responseBody);
                                if (httpStatus == HttpURLConnection.HTTP_OK && result != null) {
                                    // The reply's id becomes the validation key used by VerifyPin,
                                    // CheckValidationStatus and the hangup request.
                                    String key = String.valueOf(result.get("id"));
                                    String type = String.valueOf(result.get("type"));
                                    Map map = (Map) result.get("validation_info");
                                    // The reply's type is compared case-insensitively with the
                                    // reverse CLI value; any other type goes to the pin branch.
                                    if (type.equalsIgnoreCase(ValidationType.REVERSE_CLI.getValue())) {
                                        String pinHash = String.valueOf(result.get("pin_hash"));
                                        PerformReverseCliValidation(key, pinHash);
                                    } else
                                        PerformPinValidation(key);

                                } else {
                                    ShowLoadingMessage(false);
                                    HandleValidationServiceError(httpStatus, result, responseBody);
                                }
                            }
                        });
                    }
                }
            } else
                Toast.makeText(getActivity(), "Sorry, we could not verify your phone number.", Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Hangs up the current call through the internal telephony service
     */
    private void HangupCall() {
        // Only acts when client hangup is enabled; otherwise this method does nothing.
        if (Settings.getInstance().isUseClientHangup()) {
            try {
                TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
                // Gets the internal telephony object through reflection and calls its endCall
                // method.
                Class c = Class.forName(tm.getClass().getName());
                Method m = c.getDeclaredMethod("getITelephony");
                m.setAccessible(true);
                Object telephonyService = m.invoke(tm);
                c = Class.forName(telephonyService.getClass().getName());  // Get its class
                m = c.getDeclaredMethod("endCall");
                m.setAccessible(true);
                m.invoke(telephonyService);
            } catch (Exception ex) {  // Many things can go wrong with reflection calls
                System.out.println("Failed to hangup the call...:" + ex.getMessage());
            }
        }
    }


    /**
     * Inner class, so it can read the fragment's phone fields and call ShowLoadingMessage and
     * HandleValidationServiceError.
     */
    public class DialogVerificationViaSms extends Dialog {


        public Activity activity;
        public Dialog dialog;
        public TextView btnOk, btnCancel;

        public DialogVerificationViaSms(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to be called before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_phone_otp_verfication);
            btnOk = (TextView) findViewById(R.id.btnOk);
            btnCancel = (TextView) findViewById(R.id.btnCancel);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    ShowLoadingMessage(true);
                    // Requests SMS validation for phoneNumberWithCountryCode, the number
                    // OnClickValidate saved before the reverse CLI request.
                    CheckMobiService.getInstance().RequestValidation(ValidationType.SMS, phoneNumberWithCountryCode, new AsyncResponse() {
                        @Override
                        public void OnRequestCompleted(final int httpStatus, final Map<String, Object> result, final String responseBody) {
                            System.out.println("Status= " + httpStatus + " result= " + (result != null ? result.toString() : "null") + " error=" + responseBody);
                            if (httpStatus == HttpURLConnection.HTTP_OK && result != null) {
                                String key = String.valueOf(result.get("id"));
                                String type = String.valueOf(result.get("type"));
                                ShowLoadingMessage(false);

                                Log.e("phone_number", phonenumber);
                                //open enter code for verification phone number
                                FragPhoneVerificationEnterCode frag = new FragPhoneVerificationEnterCode();
                                // Passes the local number, the full number, the country code and
                                // the new SMS key to the enter-code fragment.
                                frag.setPhoneNumber(phonenumber, phoneNumberWithCountryCode, countryCode, key);

                                FragmentTransaction fragmentTransaction =
                                        getActivity().getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
                                        R.anim.slide_in_right, R.anim.slide_out_right);
                                // Replaces the current fragment and adds the change to the back
                                // stack, so Back returns to this screen.
                                fragmentTransaction.replace(R.id.fragConatianerVerifiaction, frag, FragPhoneVerificationEnterCode.class.getName());
                                fragmentTransaction.addToBackStack(FragPhoneVerificationEnterCode.class.getName());
                                fragmentTransaction.commit();

                            } else {
                                ShowLoadingMessage(false);
                                HandleValidationServiceError(httpStatus, result, responseBody);
                            }
                        }
                    });

                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();

                }
            });
        }
    }

}
