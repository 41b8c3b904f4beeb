/*
 * Builds page rows for an ArrayAdapter. A page with a logo gets its image beside the decoded
 * title. A page without one gets a badge with the title's upper-cased first letter on the page's
 * logo color, beside the title. Rows are made in getView, which reuses a recycled row when one is
 * passed in.
 */
package com.norvenia.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.com.payrewards.R;

import com.norvenia.framework.page.getpages.GetPagesData;
import com.norvenia.helper.EmojiHandler;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdapterPageSelection extends ArrayAdapter<GetPagesData> {

    public AdapterPageSelection(Context context, List<GetPagesData> getPagesDatas) {
        // Resource id 0 is passed because getView inflates its own layout instead of using the
        // default single text view binding.
        super(context, 0, getPagesDatas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GetPagesData getPagesData = getItem(position);

        // A recycled row may come from either case, so both layouts' visibility is set on every
        // call.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_selection_pages, parent, false);
        }

        ImageView imgPages = (ImageView) convertView.findViewById(R.id.imgPages);
        TextView lblPageName = (TextView) convertView.findViewById(R.id.lblPageName);
        TextView lblPageName1 = (TextView) convertView.findViewById(R.id.lblPageName1);
        TextView lblLogo = (TextView) convertView.findViewById(R.id.lblLogo);
        LinearLayout lytWithOutLogo = (LinearLayout) convertView.findViewById(R.id.lytWithOutLogo);
        LinearLayout lytWithLogo = (LinearLayout) convertView.findViewById(R.id.lytWithLogo);
        if (getPagesData.getPageLogo() != null && !getPagesData.getPageLogo().isEmpty()) {
            lytWithLogo.setVisibility(View.VISIBLE);
            lytWithOutLogo.setVisibility(View.GONE);
            lblPageName.setText(EmojiHandler.decodeJava(getPagesData.getPageTitle()));
            Picasso.with(getContext()).load(getPagesData.getPageLogo()).into(imgPages);
        } else {
            lytWithLogo.setVisibility(View.GONE);
            lytWithOutLogo.setVisibility(View.VISIBLE);

            // Title shop gives S. An empty title makes charAt(0) throw, and a null title throws
            // earlier; either way the badge is left blank.
            try {
                lblLogo.setText("" + getPagesData.getPageTitle().toUpperCase().charAt(0));
            } catch (Exception e) {
                lblLogo.setText("");
            }

            // The background is set only when a color string is present; Color.parseColor expects
            // a form such as #RRGGBB.
            if (!getPagesData.getLogoColor().isEmpty()) {
                lblLogo.setBackgroundColor(Color.parseColor(getPagesData.getLogoColor()));
            }

            lblPageName1.setText(EmojiHandler.decodeJava(getPagesData.getPageTitle()));
        }
        return convertView;
    }
}
