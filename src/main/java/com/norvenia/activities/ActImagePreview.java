/*
 * Previews at most one image. A non-empty ImageUrl extra becomes the only entry of the list given
 * to AdapterImagePreview on the pager. PageUrl, or the preview string when it is missing or empty,
 * becomes the title. The back image closes the activity.
 */
package com.norvenia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.com.payrewards.R;

import com.norvenia.adapters.AdapterImagePreview;
import com.norvenia.customview.HackyProblematicViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is used for preview the image
 */
public class ActImagePreview extends AppCompatActivity {

    private ImageView imgBack;
    private TextView lblTitle;

    private HackyProblematicViewGroup viewpager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_image_preview);

        findViews();
    }

    /**
     * Besides looking up views, this reads the intent and binds the pager, so it must run after
     * setContentView.
     */
    private void findViews() {
        viewpager = (HackyProblematicViewGroup) findViewById(R.id.viewpager);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        lblTitle = (TextView) findViewById(R.id.lblTitle);

        // The list stays empty when ImageUrl is missing or blank, so the adapter then gets no
        // pages.
        List<String> imageArrayList = new ArrayList<>();

        Intent intent = getIntent();

        String strImage = intent.getStringExtra("ImageUrl");
        String strPage = intent.getStringExtra("PageUrl");

        if (strImage != null && !strImage.isEmpty())
            imageArrayList.add(strImage);

        if (strPage != null && !strPage.isEmpty())
            lblTitle.setText("" + strPage);
        else
            lblTitle.setText("" + getString(R.string.preview));

        viewpager.setAdapter(new AdapterImagePreview(this, imageArrayList));

        /*
         * Back button click
         */
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing returns to the activity that launched the preview.
                finish();
            }
        });
    }
}
