/*
 * Opens a single post from a deep-link URI. The post_id query parameter is read from the launching
 * intent's data and passed in an argument bundle to a FragPostDetailsDeepLink placed in
 * fragContainerDeepLink. setViews must run after setContentView because it looks up views in that
 * layout.
 */
package com.norvenia.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.com.payrewards.R;

import com.norvenia.fragments.Post.FragPostDetailsDeepLink;

public class ActDeepLink extends AppCompatActivity {

    private ImageView imgTitle;
    private LinearLayout lytTop, lytSettings, lytSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_deep_link);

        setViews();

        Uri data = getIntent().getData();


        // If the URI has no post_id, id is null and the fragment receives a null argument.
        String id = data.getQueryParameter("post_id");

        // On recreation the fragment manager restores the details fragment itself.
        if (savedInstanceState == null)
            initPostDetailsFragment(id);
    }

    private void initPostDetailsFragment(String post_id) {
        FragPostDetailsDeepLink fragPostDetailsDeepLink = new FragPostDetailsDeepLink();
        Bundle bundle = new Bundle();
        bundle.putString("post_id", post_id);
        fragPostDetailsDeepLink.setArguments(bundle);
        // The fragment is tagged with its class name so it can later be found with
        // findFragmentByTag.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragContainerDeepLink, fragPostDetailsDeepLink, FragPostDetailsDeepLink.class.getName())
                .commit();
    }

    /**
     * Only the top bar and the title image are made visible here, whatever visibility the layout
     * gives them.
     */
    protected void setViews() {
        imgTitle = (ImageView) findViewById(R.id.imgTitle);
        lytTop = (LinearLayout) findViewById(R.id.lytTop);
        lytTop.setVisibility(View.VISIBLE);
        imgTitle.setVisibility(View.VISIBLE);
    }

}
