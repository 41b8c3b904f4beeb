/*
 * Dialog that collects an email address and submits a forgot-password request. Input is checked
 * twice. A text watcher flags malformed addresses as the user types, and the submit handler
 * re-checks emptiness, format and network availability before calling the service. The service
 * call shows a loader and sends the trimmed email through the WebAPIClient singleton. On a reply
 * it hides the loader and reports the server's message, and a true flag or an empty body closes
 * the dialog.
 */
package com.norvenia.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import app.com.payrewards.R;

import com.norvenia.Webapi.WebAPIClient;
import com.norvenia.framework.forgotpassword.ForgotPasswordRequest;
import com.norvenia.framework.forgotpassword.ForgotPasswordResponse;
import com.norvenia.helper.IRoidAppHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordDialog extends Dialog implements View.OnClickListener
{
    public Activity activity;
    private Button btnSubmit, btnCancel;
    private EditText txtEmail;
    private Loader loader;


    public ForgotPasswordDialog(Activity activity)
    {
        super(activity);
        this.activity = activity;
        // One loader per dialog, reused by every submit; it is shown before each request and
        // dismissed in both callbacks.
        loader = new Loader(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_forgot_password);
        findViews();
    }

    private void findViews()
    {
        txtEmail = (EditText) findViewById(R.id.txtEmail);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnSubmit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        txtEmail.addTextChangedListener(getTextWatcher);
    }

    /**
     * Attached in findViews; only onTextChanged does any work.
     */
    private TextWatcher getTextWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count)
        {
            // Validate the email field live while the user types
            if (txtEmail.getText().hashCode() == charSequence.hashCode())
            {
                // Blank text is skipped, so clearing the field leaves whatever error was last
                // shown.
                if (!txtEmail.getText().toString().isEmpty())
                {
                    if (!IRoidAppHelper.IsValidEmailAddress(txtEmail.getText().toString()))
                    {
                        txtEmail.setError(getContext().getString(R.string.invalid_email_1));

                    }
                    else
                        txtEmail.setError(null);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable)
        {
        }
    };


    @Override
    public void onClick(View view)
    {
        if (view == btnSubmit)
        {
            // Compares the untrimmed text, so a field holding only spaces passes here and falls to
            // the format check.
            if (txtEmail.getText().toString().equals(""))
            {
                txtEmail.setError(getContext().getString(R.string.empty_email));
            }
            else
            {
                txtEmail.setError(null);
                if (!IRoidAppHelper.IsValidEmailAddress(txtEmail.getText().toString()))
                {
                    txtEmail.setError(getContext().getString(R.string.invalid_email_1));

                }
                else
                {
                    txtEmail.setError(null);
                    // When offline, an alert is shown and the dialog stays open without calling
                    // the service.
                    if (IRoidAppHelper.isNetworkAvailable(activity))
                        callForgotPasswordService();
                    else
                        IRoidAppHelper.showAlert(activity, activity.getString(R.string.internet_error));
                }
            }
        }
        else if (view == btnCancel)
        {
            dismiss();
        }
    }

    private void callForgotPasswordService()
    {
        loader.show();
        ForgotPasswordRequest forgotRequest = new ForgotPasswordRequest();
        // Validation above used the untrimmed text, while the request carries the trimmed value.
        String tmpEmail = txtEmail.getText().toString().trim();
        forgotRequest.setEmailId(tmpEmail);

        WebAPIClient.getInstance(getContext()).forgotPassword(forgotRequest, new Callback<ForgotPasswordResponse>()
        {
            @Override
            public void onResponse(Call<ForgotPasswordResponse> call, Response<ForgotPasswordResponse> response)
            {
                loader.dismiss();
                ForgotPasswordResponse forgotResponse = response.body();
                if (forgotResponse != null)
                {
                    // The flag is a string, and a value other than "true" or "false" shows nothing
                    // and leaves the dialog open.
                    if (forgotResponse.getFlag().equals("true"))
                    {
                        IRoidAppHelper.showAlert(activity, forgotResponse.getMsg());
                        dismiss();
                    }
                    else if (forgotResponse.getFlag().equals("false"))
                    {
                        IRoidAppHelper.showAlert(activity, forgotResponse.getMsg());
                    }
                }
                else
                {
                    // A null body, which Retrofit gives for a non-2xx status, shows a snackbar
                    // instead of an alert and closes the dialog.
                    IRoidAppHelper.showSnackBar(activity, activity.getString(R.string.data_not_found));
                    dismiss();
                }
            }

            @Override
            public void onFailure(Call<ForgotPasswordResponse> call, Throwable t)
            {
                // Network or conversion failures only hide the loader, with no message and the
                // dialog left open.
                loader.dismiss();
            }
        });
    }
}
