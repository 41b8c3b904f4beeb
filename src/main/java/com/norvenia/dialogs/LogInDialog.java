/*
 * Shows a sign-in dialog that checks the email and password, posts them to the web API, and on
 * success stores the returned profile in shared preferences and asks the fragment that opened it
 * to reload. The constructor keeps the activity, the calling fragment and the outer sign-in
 * dialog. onCreate inflates the layout, and findViews routes every clickable view to onClick. A
 * login reply flagged false with error code 101 leads through a Yes/No alert to the phone-number
 * update call, code 102 leads to an alert that can resend the mail, and any other code gives a
 * plain alert. One shared Loader is shown before each request and dismissed first thing in every
 * callback.
 */
package com.norvenia.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.com.payrewards.R;

import com.norvenia.Webapi.WebAPIClient;
import com.norvenia.fragments.FragNearByPost;
import com.norvenia.fragments.Page.FragCurrentOffer;
import com.norvenia.fragments.Page.FragPageDetails;
import com.norvenia.fragments.Page.FragTimeLine;
import com.norvenia.fragments.Post.FragPostDetails;
import com.norvenia.fragments.Post.FragPostDetailsAlbum;
import com.norvenia.fragments.settings.FragSettings;
import com.norvenia.framework.login.LoginRequest;
import com.norvenia.framework.login.LoginResponse;
import com.norvenia.framework.login.LoginSubData;
import com.norvenia.framework.login.ResendMailRequest;
import com.norvenia.framework.login.ResendMailResponse;
import com.norvenia.framework.login.UpdatePhoneNoRequest;
import com.norvenia.framework.login.UpdatePhoneNoResponse;
import com.norvenia.helper.IRoidAppHelper;
import com.pixplicity.easyprefs.library.Prefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogInDialog extends Dialog implements View.OnClickListener {

    public Activity activity;
    /**
     * Decides which reload runs after a successful login; a fragment type not tested in the
     * instanceof chain gets only the preference updates.
     */
    private Fragment callerFragment;
    private Button btnCancel, btnLogin;
    private EditText txtEmail, textPassword;
    private TextView lblForgotPassword, lblTermServices, lblPrivacyPolicies, hideGonePassword;
    /**
     * 1 means the password is masked and 0 means it is shown; onClick flips it together with the
     * label and input type.
     */
    private int passwordNotVisible = 1;
    private Loader loader;
    /**
     * Outer dialog, closed together with this one only when a login or phone update returns user
     * data.
     */
    private SigninWithGoogleFacebookDialog signinWithGoogleFacebookDialog;

    public LogInDialog(Activity activity, Fragment callerFragment, SigninWithGoogleFacebookDialog signinWithGoogleFacebookDialog) {
        super(activity);
        this.activity = activity;
        this.callerFragment = callerFragment;
        this.signinWithGoogleFacebookDialog = signinWithGoogleFacebookDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_login);
        // Must follow setContentView, since findViewById searches the layout that call inflated.
        findViews();
    }

    private void findViews() {
        // Created once and reused by every request; the null check keeps a repeated onCreate from
        // replacing a loader that may still be showing.
        if (loader == null)
            loader = new Loader(getContext());
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        textPassword = (EditText) findViewById(R.id.textPassword);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        lblForgotPassword = (TextView) findViewById(R.id.lblForgotPassword);
        lblTermServices = (TextView) findViewById(R.id.lblTermServices);
        lblPrivacyPolicies = (TextView) findViewById(R.id.lblPrivacyPolicies);
        hideGonePassword = (TextView) findViewById(R.id.hideGonePassword);
        btnCancel.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        lblForgotPassword.setOnClickListener(this);
        lblPrivacyPolicies.setOnClickListener(this);
        lblTermServices.setOnClickListener(this);
        hideGonePassword.setOnClickListener(this);

        // One watcher serves both fields; onTextChanged tells them apart and validates only the
        // email.
        txtEmail.addTextChangedListener(getTextWatcher);
        textPassword.addTextChangedListener(getTextWatcher);
    }

    @Override
    public void onClick(View v) {
        // Matches by identity against the stored views, so a view that is not wired in findViews
        // or not listed here does nothing.
        if (v == btnCancel) {
            dismiss();
        } else if (v == btnLogin) {
            validateForm();
        } else if (v == lblForgotPassword) {
            goToForgotPassword();
        } else if (v == lblPrivacyPolicies) {
            IRoidAppHelper.openUrlInWebBrowser(activity, "https://help.sample-company.example/portal/kb/articles/privacy-policy");
        } else if (v == lblTermServices) {
            IRoidAppHelper.openUrlInWebBrowser(activity, "https://help.sample-company.example/portal/kb/articles/terms-of-service");
        } else if (v == hideGonePassword) {
            if (passwordNotVisible == 1) {
                hideGonePassword.setText(getContext().getString(R.string.hide));
                // Shows the password; the label switches to the hide text so the next tap takes
                // the else branch.
                textPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordNotVisible = 0;
            } else {
                hideGonePassword.setText(getContext().getString(R.string.show));
                textPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordNotVisible = 1;
            }
            // Changing the input type can move the cursor, so it is put back at the end of the
            // typed password.
            textPassword.setSelection(textPassword.length());
        }
    }

    private void validateForm() {
        String email = txtEmail.getText().toString().trim();
        String password = textPassword.getText().toString().trim();
        if (email.equals("")) {
            txtEmail.setError(getContext().getString(R.string.enter_email_login));
        } else if (!IRoidAppHelper.IsValidEmailAddress(txtEmail.getText().toString())) {
            txtEmail.setError(getContext().getString(R.string.invalid_email_1));
        } else {
            txtEmail.setError(null);
            if (password.equals("")) {
                textPassword.setError(getContext().getString(R.string.enter_password_login));
            } else {
                textPassword.setError(null);
                if (IRoidAppHelper.isNetworkAvailable(getContext())) {
                    callLoginService(email, password);
                } else {
                    IRoidAppHelper.showAlert(activity, getContext().getString(R.string.internet_error));
                }
            }
        }
    }

    /**
     * The password is sent through IRoidAppHelper.md5, never as typed. Phone number and country
     * code come from preferences and default to empty strings when nothing is stored.
     */
    private void callLoginService(String email, String password) {
        loader.show();
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setEmailId(email);
        loginRequest.setPassword(IRoidAppHelper.md5(password));
        loginRequest.setPhoneNo(Prefs.getString("PHONE_NUMBER", ""));
        loginRequest.setCountryCode(Prefs.getString("COUNTRY_CODE", ""));
        // The flag is compared as a string: "true" means logged in, "false" means a known error,
        // and any other value gives the generic error snackbar.
        WebAPIClient.getInstance(getContext()).login(loginRequest, new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                loader.dismiss();
                LoginResponse loginResponse = response.body();
                // Retrofit gives a null body for an unsuccessful HTTP status or an empty reply,
                // and this ends in the generic error snackbar with the dialog left open.
                if (loginResponse != null) {
                    if (loginResponse.getFlag().equals("true")) {
                        LoginSubData loginResponseData = loginResponse.getData();
                        if (loginResponseData != null) {
                            Prefs.putString("USER_ID", loginResponseData.getUserId());
                            // The id is read back from preferences, so FragSettings starts its
                            // reloads only when the stored id is non-empty.
                            String userId = Prefs.getString("USER_ID", "");
                            if (callerFragment instanceof FragSettings) {
                                ((FragSettings) callerFragment).setUserId(userId);
                                if (!userId.isEmpty()) {
                                    ((FragSettings) callerFragment).callGetPageService();
                                    ((FragSettings) callerFragment).callGetCountService();
                                    ((FragSettings) callerFragment).setSettingsItems();
                                    ((FragSettings) callerFragment).getNotificationToken();
                                }
                            } else if (callerFragment instanceof FragNearByPost) {
                                // The refresh flag is cleared first. A non-cancelable progress
                                // dialog is built here and handed to the fragment, which is
                                // expected to show and close it around its own request.
                                Prefs.putBoolean("REFRESH_DONE_AFTER_LOGIN_LOGOUT", false);
                                ProgressDialog progressDialog = new ProgressDialog(activity);
                                progressDialog.setCancelable(false);
                                progressDialog.setMessage("Loading");
                                ((FragNearByPost) callerFragment).callGetNearByPostsServiceApi(progressDialog);
                            } else if (callerFragment instanceof FragPostDetails) {
                                ((FragPostDetails) callerFragment).getPostDetails();
                                Prefs.putBoolean("REFRESH_DONE_AFTER_LOGIN_LOGOUT", false);
                            } else if (callerFragment instanceof FragPageDetails) {
                                ((FragPageDetails) callerFragment).callPageViewByIdService();
                            } else if (callerFragment instanceof FragTimeLine) {
                                ((FragTimeLine) callerFragment).displayLocation();
                            } else if (callerFragment instanceof FragCurrentOffer) {
                                ((FragCurrentOffer) callerFragment).displayLocation();
                            } else if (callerFragment instanceof FragPostDetailsAlbum) {
                                ((FragPostDetailsAlbum) callerFragment).callPostByIdService();
                            }
                            // Same set of profile keys that callUpdatePhoneNumberService writes
                            // after a phone update, so both success paths leave preferences in the
                            // same shape.
                            Prefs.putString("NAME", loginResponseData.getName());
                            Prefs.putString("USER_EMAIL", loginResponseData.getEmailId());
                            Prefs.putString("Date_Of_BIRTH", loginResponseData.getDateOfBirth());
                            Prefs.putString("PROFILE_PIC", loginResponseData.getProfilePic());
                            Prefs.putString("GENDER", loginResponseData.getGender());
                            Prefs.putString("NOTIFICATION_MODE", loginResponseData.getNotificationMode());
                            Prefs.putString("PUSH_ON", loginResponseData.getIsOnPush());
                            Prefs.putString("EMAIL_ON", loginResponseData.getIsOnEmail());
                            Log.e("login response 4", loginResponseData.getPhoneNo());
                            Prefs.putString("PHONE_NUMBER", loginResponseData.getPhoneNo());
                            // Cleared for every caller type, so the FragNearByPost and
                            // FragPostDetails branches above only repeat this.
                            Prefs.putBoolean("REFRESH_DONE_AFTER_LOGIN_LOGOUT", false);
                            // The outer dialog closes before this one, and the server message
                            // appears in the activity's snackbar after both are gone.
                            signinWithGoogleFacebookDialog.dismiss();
                            IRoidAppHelper.showSnackBar(activity, loginResponse.getMsg());
                            dismiss();
                        } else {
                            // The flag was true but no data came back; the dialog stays open so
                            // the user can try again.
                            IRoidAppHelper.showSnackBar(activity, getContext().getString(R.string.data_not_found));
                        }
                    } else if (loginResponse.getFlag().equals("false")) {
                        LoginSubData loginResponseData = loginResponse.getData();
                        // Defaults to "" so a reply without data falls through to the plain alert
                        // branch.
                        String error_code = "";
                        if (loginResponseData != null) {
                            error_code = loginResponseData.getIsError();
                        }
                        if (error_code.equals("101")) {
                            // With an empty or null user id nothing is shown for code 101. Any
                            // exception here is printed and the dialog stays open.
                            try {
                                if (loginResponseData.getUserId() != null && !loginResponseData.getUserId().isEmpty()) {
                                    goToUpdatePhoneNumberMsg(loginResponse.getMsg(), loginResponseData.getUserId());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (error_code.equals("102")) {
                            // The alert's second button can send the confirmation mail again for
                            // the email currently typed.
                            showResendAlert(activity, loginResponse.getMsg());
                        } else {
                            IRoidAppHelper.showAlert(activity, loginResponse.getMsg());
                        }
                    } else {
                        IRoidAppHelper.showSnackBar(activity, getContext().getString(R.string.error_msg));
                    }
                } else {
                    IRoidAppHelper.showSnackBar(activity, getContext().getString(R.string.error_msg));
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                loader.dismiss();
            }
        });
    }

    /**
     * OK only closes the alert. "Resend Email" starts the request and passes the alert so the
     * reply can close it.
     */
    private void showResendAlert(Context c, String msg) {
        new AlertDialog.Builder(c)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setNegativeButton("Resend Email", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callResendMailService(dialog);
                    }
                })
                .show();
    }

    /**
     * Takes the email from the field at click time, which may differ from the one used in the
     * failed login if it was edited meanwhile.
     */
    private void callResendMailService(final DialogInterface dialog) {
        loader.show();

        ResendMailRequest resendMailRequest = new ResendMailRequest();
        resendMailRequest.setEmailId(txtEmail.getText().toString().trim());

        // Shares the login dialog's loader, so it is shown over this dialog while the mail request
        // runs.
        WebAPIClient.getInstance(getContext()).resendMail(resendMailRequest, new Callback<ResendMailResponse>() {
            @Override
            public void onResponse(Call<ResendMailResponse> call, Response<ResendMailResponse> response) {
                loader.dismiss();

                ResendMailResponse resendMailResponse = response.body();

                if (resendMailResponse != null) {
                    // True and false flags both show the server message in an alert; any other
                    // flag value shows nothing.
                    if (resendMailResponse.getFlag().equals("true")) {

                        IRoidAppHelper.showAlert(activity, resendMailResponse.getMsg());
                        dialog.dismiss();
                    } else if (resendMailResponse.getFlag().equals("false")) {
                        IRoidAppHelper.showAlert(activity, resendMailResponse.getMsg());
                        dialog.dismiss();
                    }
                } else {
                    IRoidAppHelper.showAlert(activity, getContext().getString(R.string.error_msg));
                }
            }

            @Override
            public void onFailure(Call<ResendMailResponse> call, Throwable t) {
                // A failed request only hides the loader; no message is shown.
                loader.dismiss();
            }
        });
    }

    /**
     * The id from the failed login is not stored until the user taps Yes, because
     * callUpdatePhoneNumberService reads USER_ID from preferences.
     */
    private void goToUpdatePhoneNumberMsg(String msg, final String userId) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getContext());
        builder.setMessage(msg);

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Prefs.putString("USER_ID", userId);
                callUpdatePhoneNumberService();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Declining leaves the login dialog open with no request sent, so the user can
                // retry or cancel.
                IRoidAppHelper.showAlert(getContext(), "You can't login to your account unless you choose to update your phone number.");
            }
        });

        android.support.v7.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sends the stored phone number and country code with the USER_ID saved by the Yes button. It
     * must run after that write, or an older or empty id is sent.
     */
    private void callUpdatePhoneNumberService() {
        loader.show();
        UpdatePhoneNoRequest updatePhoneNoRequest = new UpdatePhoneNoRequest();
        updatePhoneNoRequest.setPhoneNo(Prefs.getString("PHONE_NUMBER", ""));
        updatePhoneNoRequest.setUserId(Prefs.getString("USER_ID", ""));
        updatePhoneNoRequest.setCountryCode(Prefs.getString("COUNTRY_CODE", ""));

        WebAPIClient.getInstance(getContext()).updatePhoneNumber(updatePhoneNoRequest, new Callback<UpdatePhoneNoResponse>() {
            @Override
            public void onResponse(Call<UpdatePhoneNoResponse> call, Response<UpdatePhoneNoResponse> response) {
                loader.dismiss();
                UpdatePhoneNoResponse updatePhoneNoResponse = response.body();

                if (updatePhoneNoResponse != null) {
                    // Every reply branch below closes this dialog. Only a true flag with data also
                    // closes the outer dialog and stores the profile.
                    if (updatePhoneNoResponse.getFlag().equals("true")) {

                        LoginSubData LoginResponseData = updatePhoneNoResponse.getData();

                        if (LoginResponseData != null) {

                            Prefs.putString("USER_ID", LoginResponseData.getUserId());
                            String userId = Prefs.getString("USER_ID", "");
                            // Unlike the login path, only FragSettings is reloaded here, and the
                            // refresh-after-login flag is not cleared.
                            if (callerFragment instanceof FragSettings) {
                                ((FragSettings) callerFragment).setUserId(userId);
                                if (!userId.isEmpty()) {
                                    ((FragSettings) callerFragment).callGetPageService();
                                    ((FragSettings) callerFragment).callGetCountService();
                                    ((FragSettings) callerFragment).setSettingsItems();
                                    ((FragSettings) callerFragment).getNotificationToken();
                                }
                            }
                            Prefs.putString("NAME", LoginResponseData.getName());
                            Prefs.putString("USER_EMAIL", LoginResponseData.getEmailId());
                            Prefs.putString("Date_Of_BIRTH", LoginResponseData.getDateOfBirth());
                            Prefs.putString("PROFILE_PIC", LoginResponseData.getProfilePic());
                            Prefs.putString("GENDER", LoginResponseData.getGender());
                            Prefs.putString("NOTIFICATION_MODE", LoginResponseData.getNotificationMode());
                            Prefs.putString("PUSH_ON", LoginResponseData.getIsOnPush());
                            Prefs.putString("EMAIL_ON", LoginResponseData.getIsOnEmail());
                            Log.e("update loginresponse 5", LoginResponseData.getPhoneNo());
                            Prefs.putString("PHONE_NUMBER", LoginResponseData.getPhoneNo());
                            signinWithGoogleFacebookDialog.dismiss();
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

            @Override
            public void onFailure(Call<UpdatePhoneNoResponse> call, Throwable t) {
                // On failure only the loader is hidden and this dialog stays open; USER_ID keeps
                // the value set by the Yes button.
                loader.dismiss();
            }
        });

    }

    /**
     * Stored in a field so the same instance can be added to both EditTexts in findViews.
     */
    private TextWatcher getTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Compares the hash code of the email field's Editable with the changed sequence to
            // decide whether the event came from the email field; edits to the password field skip
            // validation.
            if (txtEmail.getText().hashCode() == s.hashCode()) {
                // An emptied email field keeps whatever error it last had; only non-empty text
                // re-runs the format check, which sets or clears the error on each keystroke.
                if (!txtEmail.getText().toString().isEmpty()) {
                    if (!IRoidAppHelper.IsValidEmailAddress(txtEmail.getText().toString())) {
                        txtEmail.setError(getContext().getString(R.string.invalid_email_1));
                    } else {
                        txtEmail.setError(null);
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void goToForgotPassword() {
        // This dialog closes before the forgot-password dialog opens, so the two never stack; the
        // outer sign-in dialog is left as it is.
        dismiss();
        ForgotPasswordDialog forgotPasswordDialog = new ForgotPasswordDialog(activity);
        forgotPasswordDialog.show();
        // Sized after show(), because the window's layout is applied when the dialog is shown and
        // would override an earlier setLayout.
        forgotPasswordDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
