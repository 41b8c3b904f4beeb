/*
 * Lets the user type the SMS code they received and checks it with the CheckMobi SDK. The host
 * calls setPhoneNumber first, because verifyPin sends the code with validationKey and a resend
 * targets phoneNumberWithCountryCode. If the code is validated, gotoActMain saves the number,
 * country code and a verified flag in Prefs, opens ActMain and finishes the current activity.
 * While the fragment is resumed, a local "otp" broadcast fills in the code field, and a resend
 * replaces validationKey with the id of the new validation. Failed requests from both verify and
 * resend go through HandleValidationServiceError, which turns the service's error code into a
 * message box.
 */
package com.norvenia.fragments.verifiactionphonenumber;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.com.payrewards.R;

import com.checkmobi.sdk.AsyncResponse;
import com.checkmobi.sdk.CheckMobiService;
import com.checkmobi.sdk.ErrorCode;
import com.checkmobi.sdk.ValidationType;
import com.norvenia.activities.ActMain;
import com.norvenia.checkmobi.CkApplication;
import com.norvenia.checkmobi.Utils;
import com.norvenia.fragments.FragBase;
import com.norvenia.helper.IRoidAppHelper;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.Map;

public class FragPhoneVerificationEnterCode extends FragBase implements View.OnClickListener {

    private Button btnCancel, btnVerify,btnResend;
    private TextView lblPolicies, lblTermServices;
    private EditText txtCode;
    private CkApplication ckApplication;

    /**
     * These hold the values passed to setPhoneNumber, and a successful resend overwrites
     * validationKey. If setPhoneNumber is never called, countryCode stays empty while the other
     * three stay null.
     */
    private String phoneNumber, phoneNumberWithCountryCode, countryCode = "", validationKey;

    public void setPhoneNumber(String phoneNumber, String phoneNumberWithCountryCode, String countryCode, String validationKey) {
        this.phoneNumber = phoneNumber;
        this.phoneNumberWithCountryCode = phoneNumberWithCountryCode;
        this.countryCode = countryCode;
        this.validationKey = validationKey;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_enter_code, container, false);

        // This instance is used only to report the screen name here and the verify event in
        // onClick.
        ckApplication = new CkApplication();
        ckApplication.setScreenName(getActivity(), "FragPhoneVerificationEnterCode");

        this.findViews(view);
        return view;
    }

    private void findViews(View view) {

        txtCode = (EditText) view.findViewById(R.id.txtCode);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnVerify = (Button) view.findViewById(R.id.btnVerify);
        btnResend = (Button) view.findViewById(R.id.btnResend);
        lblPolicies = (TextView) view.findViewById(R.id.lblPolicies);
        lblTermServices = (TextView) view.findViewById(R.id.lblTermServices);

        // All five views share this fragment as their listener, and onClick tells them apart by
        // comparing references to these fields.
        btnCancel.setOnClickListener(this);
        btnVerify.setOnClickListener(this);
        lblTermServices.setOnClickListener(this);
        lblPolicies.setOnClickListener(this);
        btnResend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        if (v == this.btnCancel) {
            // Cancel pops the back stack, returning to the previous fragment without verifying
            // anything.
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (v == this.btnVerify) {
            ckApplication.logEvent("btnVerifyOTP", "text");
            this.verifyPin();
        } else if (v == this.lblPolicies) {
            // Both labels open a fixed help page in the external browser through IRoidAppHelper.
            IRoidAppHelper.openUrlInWebBrowser(getActivity(), "https://help.sample-host.example/portal/kb/articles/privacy-policy");
        } else if (v == this.lblTermServices) {
            IRoidAppHelper.openUrlInWebBrowser(getActivity(), "https://help.sample-host.example/portal/kb/articles/terms-of-service");
        } else if (v == this.btnResend) {
            gotoDialog();
        }
    }
    private void gotoDialog(){
        // The dialog is an inner class, so its callbacks can change this fragment's validationKey.
        DialogOtpResend dialogOtpResend= new DialogOtpResend(getActivity());
        dialogOtpResend.show();
        Window window = dialogOtpResend.getWindow();
        // The layout is set after show(), once the dialog's window content exists. The width fills
        // the screen and the height wraps the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    private void verifyPin() {

        // Only empty input is rejected here. Any non-empty text is sent as typed, and the service
        // decides whether it is valid.
        if (txtCode.getText().length() == 0) {
            Utils.ShowMessageBox(new AlertDialog.Builder(getActivity()), "", "Please provide a valid code");
            return;
        }

        this.DismissKeyboard();
        // The loader stays up until the callback hides it as its first step.
        this.ShowLoadingMessage(true);

        CheckMobiService.getInstance().VerifyPin(
                ValidationType.SMS,
                validationKey,
                txtCode.getText().toString(),
                new AsyncResponse() {

                    public void OnRequestCompleted(int httpStatus, Map<String, Object> result, String error) {

                        // The loader is hidden before branching, so the success, invalid-code and
                        // error paths all clear it.
                        ShowLoadingMessage(false);

                        // A 200 response with a body is checked for "validated". Any other status,
                        // or a missing body, goes to the error handler, which shows its default
                        // message when the body is null.
                        if (httpStatus == 200 && result != null) {
                            Boolean validated = (Boolean) result.get("validated");

                            // A rejected code only shows a message, so the user stays here to
                            // retype or request a resend.
                            if (!validated) {
                                Utils.ShowMessageBox(new AlertDialog.Builder(getActivity()), "", "Invalid Code. Please provide a valid code");
                                return;
                            }

                            gotoActMain();
                        } else {
                            HandleValidationServiceError(httpStatus, result, error);
                        }
                    }
                });
    }

    private void gotoActMain() {
        Log.e("frag_otp_screen", phoneNumber);
        Log.e("countryCode", countryCode);
        // The values are stored before ActMain starts, so they are already saved when the new
        // screen opens.
        Prefs.putString("PHONE_NUMBER", phoneNumber);
        Prefs.putString("COUNTRY_CODE", countryCode);
        Prefs.putBoolean("IS_USER_VERIFIED", true);

        // The intent copies the current activity's action and data, so ActMain receives what this
        // activity was launched with.
        Intent view = new Intent(getActivity().getIntent().getAction(), getActivity().getIntent().getData(), getActivity(), ActMain.class);
        startActivity(view);
        getActivity().overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        // Finishing after starting ActMain removes this activity, so Back does not return to the
        // code screen.
        getActivity().finish();
    }

    @Override
    public void onResume() {

        // Registration here pairs with unregistering in onPause, so the field is filled only while
        // the fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,new IntentFilter("otp"));
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);

    }

    /**
     * This only fills the field and does not verify; the user still taps Verify. The filter
     * already limits it to "otp", and the action check repeats that without regard to case.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent.getAction().equalsIgnoreCase("otp")){
                final String message = intent.getStringExtra("message");

                // The whole "message" extra replaces any text already typed.
                txtCode.setText(message);

            }
        }
    };

    // utility
    private void HandleValidationServiceError(int status, Map<String, Object> body, String error) {

        // This default is shown when the body is null or the error code matches no listed case.
        String message = "Service unavailable. Please try later.";

        System.out.println("HandleValidationServiceError status= " + status + " body= " + (body != null ? body.toString() : "null") + " error=" + error);

        if (body != null) {
            // The body's "code" is read as any Number and mapped to the SDK's ErrorCode before the
            // switch.
            int errorCode = ((Number) body.get("code")).intValue();
            ErrorCode theError = ErrorCode.get(errorCode);

            switch (theError) {

                case ErrorCodeInvalidPhoneNumber:
                    message = "Invalid Phone number. Please enter country code(For example, +91 for India) followed by your 10 digit phone number.";
                    break;

                case ErrorCodeDestinationBlocked:
                    message = "Destination blocked.";
                    break;

                case ErrorCodeInvalidApiKey:
                    message = "Invalid API secret key.";
                    break;

                case ErrorCodeInsufficientFunds:
                    message = "Insufficient funds. Please recharge your account or subscribe for trial credit";
                    break;

                case ErrorCodeInsufficientCLIValidations:
                    message = "No more caller id validations available. upgrade your account";
                    break;

                case ErrorCodeValidationMethodNotAvailableInRegion:
                    message = "Validation type not available for this number";
                    break;

                case ErrorCodeInvalidNotificationUrl:
                    message = "Invalid notification URL";
                    break;

                case ErrorCodeInvalidEventPayload:
                    message = "Invalid event inside payload";
                    break;

                case ErrorCodeAccountLimitReached:
                    message = "One or multiple account restrictions reached.";
                    break;

                case ErrorCodeRestrictedAccount:
                    message = "Account suspended due to suspicious traffic";
                    break;
            }

            // Both branches show the same "Error" title; they differ only in whether the message
            // came from the switch.
            Utils.ShowMessageBox(new AlertDialog.Builder(getActivity()), "Error", message);
        } else {
            Utils.ShowMessageBox(new AlertDialog.Builder(getActivity()), "Error", message);
        }
    }

    private void DismissKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden using the code field's window token. It is called before
        // verifying and after a successful resend.
        imm.hideSoftInputFromWindow(txtCode.getWindowToken(), 0); // close the keyboard
    }

    /**
     * This delegates to the loader provided by FragBase.
     */
    private void ShowLoadingMessage(boolean bShow) {
        if (bShow) {
            this.showLoader();
        } else {
            this.hideLoader();
        }
    }

    //For OTP resend

    public class DialogOtpResend extends Dialog {

        public Activity activity;
        public Dialog dialog;
        public TextView btnYes, btnNo;

        public DialogOtpResend(Activity activity) {
            super(activity);
            this.activity = activity;
        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The title feature has to be requested before setContentView, otherwise the window
            // already has its decor.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_otp_resend);
            btnYes = (TextView) findViewById(R.id.btnYes);
            btnNo = (TextView) findViewById(R.id.btnNo);

            btnYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog closes before the request goes out, so it is gone whatever the
                    // outcome.
                    dismiss();

                    // This asks the service for a new SMS validation to the full number. Success
                    // is reported only by hiding the keyboard; failures show an error dialog.
                    CheckMobiService.getInstance().RequestValidation(
                            ValidationType.SMS,
                            phoneNumberWithCountryCode,
                            new AsyncResponse() {

                                public void OnRequestCompleted(int status, Map<String, Object> body, String error) {

                                    System.out.println("Status= " + status + " result= " + (body != null ? body.toString() : "null") + " error=" + error);

                                    if (status == 200 && body != null) {
                                        // The id, type and validation_info are all read, but only
                                        // the id is kept.
                                        String id = String.valueOf(body.get("id"));
                                        String type = String.valueOf(body.get("type"));
                                        Map<String, Object> validationInfo = (Map<String, Object>) body.get("validation_info");

                                        // Replacing the key means the next verifyPin checks the
                                        // code from the newest SMS, not the earlier one.
                                        validationKey = id;

                                        DismissKeyboard();
                                    } else {
                                        HandleValidationServiceError(status, body, error);
                                    }
                                }
                            });
                }
            });
            btnNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

}
