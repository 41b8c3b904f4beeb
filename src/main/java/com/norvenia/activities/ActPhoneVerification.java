/*
 * Hosts the phone-number verification screen. It inflates a layout with one container and, on a
 * fresh start, fills that container with the verification fragment.
 */
package com.norvenia.activities;

import android.os.Bundle;

import app.com.payrewards.R;

import com.norvenia.fragments.verifiactionphonenumber.FragPhoneVerifiaction;

public class ActPhoneVerification extends ActBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_phone_verification);
        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null)
            gotToFragVerifiction();
    }

    private void gotToFragVerifiction() {
        // Uses add rather than replace because the container starts empty here. The class-name tag
        // lets the fragment be looked up later with findFragmentByTag.
        getSupportFragmentManager().beginTransaction().add(R.id.fragConatianerVerifiaction, new FragPhoneVerifiaction(), FragPhoneVerifiaction.class.getName()).commit();
    }
}
