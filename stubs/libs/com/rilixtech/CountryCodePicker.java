package com.rilixtech;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Stand-in for the rilixtech country code picker library, which no registry serves: a TextView
 * showing "+code". The default code comes from the layout attribute {@code ccp_defaultCode}
 * (digits; it must be declared as an attr in the app's resources) or is "91". A tap asks for
 * another calling code and reports it to the OnCountryChangeListener.
 */
public class CountryCodePicker extends TextView {

    /**
     * The library's picker is a RelativeLayout showing a flag beside the code, not a TextView as
     * here.
     */
    private static final String DEFAULT_CODE = "91";

    private String defaultCountryCode = DEFAULT_CODE;
    private OnCountryChangeListener onCountryChangeListener;

    public interface OnCountryChangeListener {
        void onCountrySelected(Country selectedCountry);
    }

    public CountryCodePicker(Context context) {
        this(context, null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountryCodePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String value = attrs.getAttributeValue(i);
                if ("ccp_defaultCode".equals(attrs.getAttributeName(i)) && value != null && value.matches("\\d+")) {
                    defaultCountryCode = value;
                }
            }
        }
        setText("+" + defaultCountryCode);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                askForCode();
            }
        });
    }

    /** The default calling code, digits without "+". */
    public String getDefaultCountryCode() {
        return defaultCountryCode;
    }

    public void setOnCountryChangeListener(OnCountryChangeListener onCountryChangeListener) {
        this.onCountryChangeListener = onCountryChangeListener;
    }

    private void askForCode() {
        final EditText input = new EditText(getContext());
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setHint(defaultCountryCode);
        // The library shows a searchable list of countries; here any 1 to 4 digit code is accepted
        // unchecked, and other input is dropped.
        new AlertDialog.Builder(getContext())
                .setTitle("Country code")
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String code = input.getText().toString().trim();
                        if (!code.matches("\\d{1,4}")) {
                            return;
                        }
                        setText("+" + code);
                        if (onCountryChangeListener != null) {
                            onCountryChangeListener.onCountrySelected(new Country(code));
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
