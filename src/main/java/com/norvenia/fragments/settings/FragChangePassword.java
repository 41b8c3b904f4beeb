/*
 * Lets a signed-in user change their password from a three-field form inside the ActSetting
 * screen. A single TextWatcher shared by the three fields does live checks as the user types and
 * asks the activity to show its check action only while every field has text. When the form is
 * submitted, validatePassword checks the fields in order, stops at the first problem, and only
 * then calls callChangePasswordService. That method sends MD5 hashes of the old and new passwords
 * with the stored user id and pops this fragment on success. The three show/hide labels each
 * switch their own field between masked and plain text.
 */
package com.norvenia.fragments.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import app.com.payrewards.R;

import com.norvenia.Webapi.WebAPIClient;
import com.norvenia.activities.ActSetting;
import com.norvenia.dialogs.ForgotPasswordDialog;
import com.norvenia.fragments.FragBase;
import com.norvenia.framework.changepassword.ChangePasswordRequest;
import com.norvenia.framework.changepassword.ChangePasswordResponse;
import com.norvenia.helper.IRoidAppHelper;
import com.pixplicity.easyprefs.library.Prefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragChangePassword extends FragBase implements View.OnClickListener {

    private FragmentActivity activity;
    private ActSetting actSetting;
    private TextView lblTitle;
    private EditText txtCurrentPassword, txtNewPassword, txtVerifyPassword;
    private TextView btnForgotPassword, hideGoneCurrentPassword, hideGoneNewPassword, hideGoneVerifyPassword;
    /**
     * Visibility state for each field: 1 means the text is masked and the label offers to show it,
     * 0 means the text is plain and the label offers to hide it.
     */
    private int currentPasswordNotVisible = 1, newPasswordNotVisible = 1, verifyPasswordNotVisible = 1;
    /**
     * One watcher is attached to all three fields, so each callback has to work out which field
     * fired before it validates anything.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Tells which field changed by comparing the hash of each field's text with the hash
            // of s; the new-password and verify branches each run only when their field matches.
            if (txtNewPassword.getText().hashCode() == s.hashCode()) {
                // An empty field is left alone, so any error already set on it stays until the
                // user types again or submits.
                if (!txtNewPassword.getText().toString().isEmpty()) {
                    if (!IRoidAppHelper.IsValidPassword(txtNewPassword.getText().toString())) {
                        txtNewPassword.setError(getContext().getString(R.string.invalid_password));
                    } else {
                        txtNewPassword.setError(null);
                    }
                }
            }
            // The verify field is checked against the new password only while the verify field
            // itself is being edited. Editing the new password later does not recheck the verify
            // field until the form is submitted.
            if (txtVerifyPassword.getText().hashCode() == s.hashCode()) {
                if (!txtVerifyPassword.getText().toString().isEmpty()) {
                    if (txtNewPassword.getText().toString().equals(txtVerifyPassword.getText().toString())) {
                        txtVerifyPassword.setError(null);
                    } else {
                        txtVerifyPassword.setError(getString(R.string.invalid_verify_password));
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The check action is shown only when all three fields hold something other than
            // whitespace, measured after trimming. For example, "   " in any field keeps it
            // hidden.
            if (txtCurrentPassword.getText().toString().trim().length() > 0 && txtNewPassword.getText().toString().trim().length() > 0 && txtVerifyPassword.getText().toString().trim().length() > 0) {
                ((ActSetting) root).isShowCheck(true);
            } else {
                ((ActSetting) root).isShowCheck(false);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_change_password, container, false);

        // findViews needs the inflated view, so it runs after inflation and before the view is
        // returned.
        findViews(view);
        return view;
    }

    /**
     * Caches the host as ActSetting, which means this fragment expects to be hosted by that
     * activity. It then binds the views and attaches the click and text listeners.
     */
    private void findViews(View view) {
        activity = getActivity();

        actSetting = (ActSetting) activity;

        setTitle(getString(R.string.change_password));

        lblTitle = (TextView) view.findViewById(R.id.lblTitle);
        txtCurrentPassword = (EditText) view.findViewById(R.id.txtCurrentPassword);
        txtNewPassword = (EditText) view.findViewById(R.id.txtNewPassword);
        txtVerifyPassword = (EditText) view.findViewById(R.id.txtVerifyPassword);
        btnForgotPassword = (TextView) view.findViewById(R.id.btnForgotPassword);
        hideGoneCurrentPassword = (TextView) view.findViewById(R.id.hideGoneCurrentPassword);
        hideGoneNewPassword = (TextView) view.findViewById(R.id.hideGoneNewPassword);
        hideGoneVerifyPassword = (TextView) view.findViewById(R.id.hideGoneVerifyPassword);

        btnForgotPassword.setOnClickListener(this);
        hideGoneVerifyPassword.setOnClickListener(this);
        hideGoneNewPassword.setOnClickListener(this);
        hideGoneCurrentPassword.setOnClickListener(this);
        txtCurrentPassword.addTextChangedListener(textWatcher);
        txtVerifyPassword.addTextChangedListener(textWatcher);
        txtNewPassword.addTextChangedListener(textWatcher);
    }

    /**
     * Hides the host's check action when the fragment leaves, so the action does not stay visible
     * on the screen underneath.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        ((ActSetting) root).isShowCheck(false);
    }

    @Override
    public void onClick(View v) {
        if (v == btnForgotPassword) {
            goToForgotPasswordDialog();
        } else if (v == hideGoneNewPassword) {
            if (newPasswordNotVisible == 1) {
                hideGoneNewPassword.setText(getContext().getString(R.string.hide));
                txtNewPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                newPasswordNotVisible = 0;
            } else {
                hideGoneNewPassword.setText(getContext().getString(R.string.show));
                txtNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                newPasswordNotVisible = 1;
            }
            // Changing the input type can move the cursor, so the cursor is put back at the end of
            // the existing text. The same is done for the other two fields.
            txtNewPassword.setSelection(txtNewPassword.length());
        } else if (v == hideGoneCurrentPassword) {
            if (currentPasswordNotVisible == 1) {
                hideGoneCurrentPassword.setText(getContext().getString(R.string.hide));
                txtCurrentPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                currentPasswordNotVisible = 0;
            } else {
                hideGoneCurrentPassword.setText(getContext().getString(R.string.show));
                txtCurrentPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                currentPasswordNotVisible = 1;
            }
            txtCurrentPassword.setSelection(txtCurrentPassword.length());
        } else if (v == hideGoneVerifyPassword) {
            if (verifyPasswordNotVisible == 1) {
                hideGoneVerifyPassword.setText(getContext().getString(R.string.hide));
                txtVerifyPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                verifyPasswordNotVisible = 0;
            } else {
                hideGoneVerifyPassword.setText(getContext().getString(R.string.show));
                txtVerifyPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                verifyPasswordNotVisible = 1;
            }
            txtVerifyPassword.setSelection(txtVerifyPassword.length());
        }
    }

    /**
     * Public entry point for submitting the form; nothing in this class calls it. Checks run in
     * the order current, new, verify, and each later field is looked at only if the earlier ones
     * pass, so at most one new error appears per call.
     */
    public void validatePassword() {
        String passwordOld = txtCurrentPassword.getText().toString().trim();
        String passwordNew = txtNewPassword.getText().toString().trim();
        String passwordVerify = txtVerifyPassword.getText().toString().trim();

        if (passwordOld.equals("")) {
            txtCurrentPassword.setError(getString(R.string.empty_current_password));
        } else {
            txtCurrentPassword.setError(null);
            if (passwordNew.equals("")) {
                txtNewPassword.setError(getString(R.string.empty_password));
            } else {
                txtNewPassword.setError(null);
                // The blank check above used the trimmed value, while the strength check runs on
                // the raw text. For example, "abc " passes the blank check and is still judged
                // with its trailing space by IsValidPassword.
                if (!txtNewPassword.getText().toString().isEmpty()) {
                    if (!IRoidAppHelper.IsValidPassword(txtNewPassword.getText().toString())) {
                        txtNewPassword.setError(getContext().getString(R.string.invalid_password));
                        // A password that fails the strength rule stops the submission here,
                        // before the verify field is looked at.
                        return;
                    } else {
                        txtNewPassword.setError(null);
                    }
                }

                if (passwordVerify.equals("")) {
                    txtVerifyPassword.setError(getString(R.string.empty_verify_password));
                } else {
                    // Compares the trimmed values, so "pass1 " and "pass1" count as a match. The
                    // request then sends the trimmed new password.
                    if (passwordNew.equals(passwordVerify)) {
                        txtVerifyPassword.setError(null);
                        if (IRoidAppHelper.isNetworkAvailable(getActivity())) {
                            callChangePasswordService(passwordOld, passwordNew);
                        } else {
                            IRoidAppHelper.showAlert(getActivity(), getString(R.string.internet_error));
                        }
                    } else {
                        txtVerifyPassword.setError(getString(R.string.invalid_verify_password));
                    }
                }
            }
        }
    }

    /**
     * Shows the loader before the request and hides it in both callbacks. Both passwords are sent
     * only as IRoidAppHelper.md5 hashes, together with the user id read from Prefs under
     * "USER_ID", or "" if none is stored.
     */
    private void callChangePasswordService(String passwordOld, String passwordNew) {
        showLoader();
        ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest();
        changePasswordRequest.setUserId(Prefs.getString("USER_ID", ""));
        changePasswordRequest.setOldPassword(IRoidAppHelper.md5(passwordOld));
        changePasswordRequest.setNewPassword(IRoidAppHelper.md5(passwordNew));
        WebAPIClient.getInstance(getActivity()).changePassword(changePasswordRequest, new Callback<ChangePasswordResponse>() {
            @Override
            public void onResponse(Call<ChangePasswordResponse> call, Response<ChangePasswordResponse> response) {
                // The loader is hidden before the isAdded check, so it is dismissed even when the
                // fragment has already been detached and the rest is skipped.
                hideLoader();
                if (!isAdded()) return;
                ChangePasswordResponse changePasswordResponse = response.body();
                if (changePasswordResponse != null) {
                    // A flag of "true" shows the server message and leaves the screen. "false"
                    // shows the server message in an alert. Any other flag, or an empty body,
                    // shows the generic error.
                    if (changePasswordResponse.getFlag().equals("true")) {
                        IRoidAppHelper.showSnackBar(getActivity(), changePasswordResponse.getMsg());
                        getActivity().getSupportFragmentManager().popBackStack();
                    } else if (changePasswordResponse.getFlag().equals("false")) {
                        IRoidAppHelper.showAlert(getActivity(), changePasswordResponse.getMsg());
                    } else {
                        IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                    }
                } else {
                    IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                }
            }

            @Override
            public void onFailure(Call<ChangePasswordResponse> call, Throwable t) {
                // A network failure only hides the loader; the user sees no message and stays on
                // the form.
                hideLoader();
            }
        });
    }

    private void goToForgotPasswordDialog () {
        final ForgotPasswordDialog forgotPasswordDialog = new ForgotPasswordDialog(activity);
        forgotPasswordDialog.show();
        // The width is set after show(), so the dialog spans the screen width and sizes its height
        // to its content.
        forgotPasswordDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
