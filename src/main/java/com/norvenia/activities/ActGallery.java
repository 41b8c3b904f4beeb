/*
 * Shows a swipeable gallery. The Image list and start position come from the launching intent,
 * feed an AdapterGalleryPager, and the pager then jumps to that position.
 */
package com.norvenia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import app.com.payrewards.R;

import com.darsh.multipleimageselect.models.Image;
import com.norvenia.adapters.AdapterGalleryPager;

import java.util.ArrayList;

public class ActGallery extends AppCompatActivity {

    /**
     * This empty list is replaced in getData by the intent's list, which is null if the extra is
     * absent.
     */
    private ArrayList<Image> imageArrayList = new ArrayList<>();
    private ViewPager viewpager;
    private int position;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gallery);

        findViews();


    }

    /**
     * This also loads the data, because the adapter can only be set once the pager has been found.
     */
    private void findViews() {
        viewpager = (ViewPager) findViewById(R.id.viewpager);

        getData();
    }

    private void getData() {
        Intent intent = getIntent();
        imageArrayList = intent.getParcelableArrayListExtra("ImageArrayList");
        // With no position extra, the gallery opens on the first page.
        position = intent.getIntExtra("position", 0);

        viewpager.setAdapter(new AdapterGalleryPager(this, imageArrayList));
        viewpager.setCurrentItem(position);
    }
}
