/*
 * Shows a list of industries fetched from the server, lets the user filter it with a search box,
 * and hands the chosen industry back to a FragCreatePage. The fragment can be hosted by ActMain or
 * ActSetting. findViews records which one, onCreateView hides that host's header, and onDetach
 * restores the header with a title that depends on whether getPageByIdData was supplied. The list
 * request starts as the view is built. The adapter is attached only once the server returns a
 * non-empty list, and the search watcher is attached only when the search icon is tapped.
 */
package com.norvenia.fragments.settings;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.com.payrewards.R;

import com.norvenia.Webapi.WebAPIClient;
import com.norvenia.activities.ActMain;
import com.norvenia.activities.ActSetting;
import com.norvenia.adapters.AdapterIndustry;
import com.norvenia.fragments.FragBase;
import com.norvenia.framework.page.GetIndustryData;
import com.norvenia.framework.page.GetIndustryRequest;
import com.norvenia.framework.page.GetIndustryResponse;
import com.norvenia.framework.page.pagebyid.GetPageByIdData;
import com.norvenia.helper.IRoidAppHelper;
import com.norvenia.helper.RecyclerItemClickListener;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragIndustry extends FragBase implements RecyclerItemClickListener.OnItemClickListener, View.OnClickListener {

    /**
     * Replaced by the server's list on a successful response. Rows are read from the adapter, not
     * from this field.
     */
    private List<GetIndustryData> arrgetData = new ArrayList<>();
    private ActSetting actSetting;
    private ActMain actMain;
    private FragmentActivity context;
    private LinearLayout lytMiddle, lytTop, lytMain;
    private ImageView imgBack, imgSearch, imgSearchNew, imgCross;
    private TextView lblTitle;
    private EditText txtSearch;
    private ProgressDialog progressDialog;
    private RecyclerView rcvIndustry;
    private AdapterIndustry adapterIndustry;
    /**
     * Receives the selected industry; it has to be set through setFragCreatePage before a row is
     * tapped.
     */
    private FragCreatePage fragCreatePage;
    /**
     * Only checked for null, to choose between the "update page" and "create page" titles when the
     * fragment detaches.
     */
    private GetPageByIdData getPageByIdData;
    private View view1;

    public void setGetPageByIdData(GetPageByIdData getPageByIdData) {
        this.getPageByIdData = getPageByIdData;
    }

    public void setFragCreatePage(FragCreatePage fragCreatePage) {
        this.fragCreatePage = fragCreatePage;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_industry, container, false);

        // findViews assigns context, so it has to run before the instanceof checks below;
        // otherwise both checks would see null and no header would be hidden.
        findViews(view);
        if (context instanceof ActSetting) {
            actSetting.goneHeaderLayout();
        } else if (context instanceof ActMain) {
            actMain.goneTitleLayout();
            actMain.goneLayout();
        }

        return view;
    }

    /**
     * Only one of actMain and actSetting is set, matching the host type. Every later use is
     * guarded by the same instanceof test on context.
     */
    private void findViews(View view) {
        context = getActivity();
        if (context instanceof ActMain) {
            actMain = (ActMain) context;
        } else if (context instanceof ActSetting) {
            actSetting = (ActSetting) context;
        }

        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);

        lytMain = (LinearLayout) view.findViewById(R.id.lytMain);
        imgCross = (ImageView) view.findViewById(R.id.imgCross);
        lytTop = (LinearLayout) view.findViewById(R.id.lytTop);
        lytMiddle = (LinearLayout) view.findViewById(R.id.lytMiddle);
        imgBack = (ImageView) view.findViewById(R.id.imgBack);
        lblTitle = (TextView) view.findViewById(R.id.lblTitle);
        imgSearchNew = (ImageView) view.findViewById(R.id.imgSearchNew);
        txtSearch = (EditText) view.findViewById(R.id.txtSearch);
        imgSearch = (ImageView) view.findViewById(R.id.imgSearch);
        rcvIndustry = (RecyclerView) view.findViewById(R.id.rcvIndustry);
        view1 = view.findViewById(R.id.view);

        rcvIndustry.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rcvIndustry.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rcvIndustry, this));
        RecyclerView.ItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        rcvIndustry.addItemDecoration(dividerItemDecoration);

        // The adapter is created empty and is not set on the RecyclerView until data arrives, so
        // the list shows nothing while loading or on error.
        adapterIndustry = new AdapterIndustry(getActivity());

        // Without a network connection no request is made; the user gets an alert and an empty
        // list.
        if (IRoidAppHelper.isNetworkAvailable(getActivity())) {
            callGetIndustry();
        } else {
            IRoidAppHelper.showAlert(getActivity(), getString(R.string.internet_error));
        }
        lytTop.setVisibility(View.VISIBLE);
        imgBack.setOnClickListener(this);
        imgSearch.setOnClickListener(this);
        imgCross.setOnClickListener(this);
    }

    /**
     * The request carries only the user id from Prefs, with "" if none is stored. The loader is
     * hidden in both the response and failure callbacks.
     */
    private void callGetIndustry() {
        showLoader();
        GetIndustryRequest getIndustryRequest = new GetIndustryRequest();
        getIndustryRequest.setUserId(Prefs.getString("USER_ID",""));
        WebAPIClient.getInstance(context).getIndustry(getIndustryRequest, new Callback<GetIndustryResponse>() {
            @Override
            public void onResponse(Call<GetIndustryResponse> call, Response<GetIndustryResponse> response) {
                hideLoader();
                GetIndustryResponse getIndustryResponse = response.body();
                if (getIndustryResponse != null) {
                    // A "true" flag with a null or empty list shows "data not found" instead of
                    // attaching the adapter. Other flags and an empty body show the server message
                    // or the generic error.
                    if (getIndustryResponse.getFlag().equals("true")) {
                        arrgetData = getIndustryResponse.getData();
                        if (arrgetData != null && arrgetData.size()>0){
                            adapterIndustry.addAll(arrgetData);
                            rcvIndustry.setAdapter(adapterIndustry);
                        }else {
                            IRoidAppHelper.showSnackBar(context,getString(R.string.data_not_found));
                        }
                    } else if (getIndustryResponse.getFlag().equals("false")) {
                        IRoidAppHelper.showSnackBar(context,getIndustryResponse.getMsg());
                    } else {
                        IRoidAppHelper.showSnackBar(context, getString(R.string.error_msg));
                    }
                } else {
                    IRoidAppHelper.showSnackBar(context, getString(R.string.error_msg));
                }
            }

            @Override
            public void onFailure(Call<GetIndustryResponse> call, Throwable t) {
                hideLoader();
            }
        });
    }

    /**
     * Restores whichever header onCreateView hid. The title becomes "update page" when
     * getPageByIdData was set and "create page" otherwise, since the screen underneath is the page
     * form.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (context instanceof ActSetting) {
            actSetting.visibleHeaderLayout();
            if (getPageByIdData != null) {
                setTitle(getString(R.string.update_page));
            }else {
                setTitle(getString(R.string.create_page));
            }
        } else if (context instanceof ActMain){
            actMain.visibleTitleLayout();
            if (getPageByIdData != null) {
                actMain.setMainTitle(getString(R.string.update_page));
            }else {
                actMain.setMainTitle(getString(R.string.create_page));
            }
        }
    }

    /**
     * The position indexes the adapter's current list. The chosen item goes to fragCreatePage, and
     * popping the back stack returns to that form, which triggers onDetach.
     */
    @Override
    public void onRecyclerItemClick(View view, RecyclerView recyclerView, int position) {
        IRoidAppHelper.hideSoftKeyboard(getActivity());
        fragCreatePage.setIndustry(adapterIndustry.getArrData().get(position));
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Every text change runs the adapter's filter with the full current text, and the clear icon
     * is visible only while the box is non-empty.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            adapterIndustry.getFilter().filter(s);
            if (s.length() > 0) {
                imgCross.setVisibility(View.VISIBLE);
            } else {
                imgCross.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onClick(View view) {
        if (view == imgBack){
            getActivity().getSupportFragmentManager().popBackStack();
        }else if(view == imgSearch){
            IRoidAppHelper.showKeyboard(getActivity());
            lytMiddle.setVisibility(View.VISIBLE);
            view1.setVisibility(View.VISIBLE);
            imgSearchNew.setVisibility(View.VISIBLE);
            lblTitle.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
            txtSearch.setVisibility(View.VISIBLE);
            txtSearch.requestFocus();
            txtSearch.addTextChangedListener(textWatcher);
        }else if(view == imgCross){
            // Clearing the text fires the watcher with an empty string, which also resets the
            // filter; the icon is hidden here as well.
            txtSearch.setText("");
            imgCross.setVisibility(View.GONE);
        }
    }
}
