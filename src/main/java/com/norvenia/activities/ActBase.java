/*
 * Shows the base layout and wraps the activity's context with CalligraphyContextWrapper so
 * Calligraphy can apply its fonts to views inflated here.
 */
package com.norvenia.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import app.com.payrewards.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ActBase extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_base);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The wrapping must happen at attach time, before any layout is inflated from this
        // context.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

}
