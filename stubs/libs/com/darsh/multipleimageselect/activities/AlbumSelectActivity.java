/*
 * Shows one flat, checkable list of every picture with a Done button, unlike the real library,
 * whose AlbumSelectActivity first shows a grid of albums and opens a separate picture grid for the
 * chosen one.
 */
package com.darsh.multipleimageselect.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.darsh.multipleimageselect.models.Image;

import java.util.ArrayList;

/**
 * Stand-in for the multiple image select library, which no registry serves: lists the device's
 * pictures (MediaStore.Images, newest first) as rows to tick, at most as many as the limit
 * extra allows ("limit", "INTENT_EXTRA_LIMIT" or "limit_photos", whichever is present; 10 when
 * none is). Done returns RESULT_OK with the ticked pictures as ArrayList&lt;Image&gt; under
 * "images". Asks for the storage permission it needs to read them.
 */
public class AlbumSelectActivity extends Activity {

    private static final int DEFAULT_LIMIT = 10;
    private static final int REQUEST_READ_IMAGES = 1;

    private final ArrayList<Image> images = new ArrayList<>();
    private ArrayAdapter<Image> adapter;
    private ListView list;
    private int limit = DEFAULT_LIMIT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (String key : new String[]{"limit", "INTENT_EXTRA_LIMIT", "limit_photos"}) {
            if (getIntent().hasExtra(key)) {
                limit = getIntent().getIntExtra(key, DEFAULT_LIMIT);
                break;
            }
        }

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Select up to " + limit + " pictures");
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad, pad, pad);
        root.addView(title);

        adapter = new ArrayAdapter<Image>(this, android.R.layout.simple_list_item_multiple_choice, images) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setText(getItem(position).name);
                return row;
            }
        };
        list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list.isItemChecked(position) && list.getCheckedItemCount() > limit) {
                    list.setItemChecked(position, false);
                    Toast.makeText(AlbumSelectActivity.this, "You can select up to " + limit + " pictures", Toast.LENGTH_SHORT).show();
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelection();
            }
        });
        root.addView(done);
        setContentView(root);

        String permission = Build.VERSION.SDK_INT >= 33
                ? "android.permission.READ_MEDIA_IMAGES" : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, REQUEST_READ_IMAGES);
        } else {
            loadImages();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_READ_IMAGES && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            Toast.makeText(this, "No permission to read pictures", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadImages() {
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                images.add(new Image(cursor.getLong(0), cursor.getString(1), cursor.getString(2), false));
            }
        } finally {
            cursor.close();
        }
        adapter.notifyDataSetChanged();
    }

    private void returnSelection() {
        ArrayList<Image> selected = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            if (list.isItemChecked(i)) {
                Image image = images.get(i);
                selected.add(new Image(image.id, image.name, image.path, true));
            }
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra("images", selected);
        setResult(RESULT_OK, data);
        finish();
    }
}
