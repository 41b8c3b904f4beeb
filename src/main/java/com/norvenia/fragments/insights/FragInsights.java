/*
 * Shows insights for one page: a header with the page's name and logo, three page counters, a
 * total-reach figure and a list of per-post insights, and lets the user switch to another page.
 * The caller must pass the current page and the page list through setData before the view is
 * created, because findViews reads them at once. findViews wires the views, fills the header and,
 * when the network is up, starts two independent requests, one for page counters and one for post
 * data; a swipe refresh repeats both. Picking another page in the selection dialog replaces the
 * current page, clears the post list and total, redraws the header and requests again. onDetach
 * undoes the title changes that onCreateView made on the hosting activity.
 */
package com.norvenia.fragments.insights;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.com.payrewards.R;

import com.norvenia.Webapi.WebAPIClient;
import com.norvenia.activities.ActMain;
import com.norvenia.activities.ActSetting;
import com.norvenia.adapters.AdapterInsights;
import com.norvenia.adapters.AdapterPageSelection;
import com.norvenia.checkmobi.CkApplication;
import com.norvenia.customview.SquareImageView;
import com.norvenia.fragments.FragBase;
import com.norvenia.framework.insights.InsightsPostRequest;
import com.norvenia.framework.insights.InsightsPostResponse;
import com.norvenia.framework.insights.pageinsights.InsightsPageData;
import com.norvenia.framework.insights.pageinsights.InsightsPageRequest;
import com.norvenia.framework.insights.pageinsights.InsightsPageResponse;
import com.norvenia.framework.page.getpages.GetPagesData;
import com.norvenia.framework.page.pagebyid.GetPageByIdData;
import com.norvenia.framework.post.GetPostsData;
import com.norvenia.helper.EmojiHandler;
import com.norvenia.helper.IRoidAppHelper;
import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.picasso.Picasso;
import com.tooltip.Tooltip;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragInsights extends FragBase implements View.OnClickListener {

    private AdapterInsights adapterInsights;
    private RecyclerView rcvPosts;
    private ImageView imgPageInfo, imgPostInfo, imgPageSelection;
    private TextView lblActionPage, lblPageFollowers, lblPageViews, lblPageName, lblTotalReach, lblLogo;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Starts as an empty list, so the clear in selectPage works even before any post reply has
     * arrived.
     */
    private List<GetPostsData> arrInsightsData = new ArrayList<>();
    private LinearLayout lytPageDetails;
    private SquareImageView imgPages;
    /**
     * Pages offered in the selection dialog; setData replaces the empty default, and dialog
     * positions index into this same list.
     */
    private List<GetPagesData> arrGetPages = new ArrayList<>();
    /**
     * The page whose insights are shown; set by setData and replaced in selectPage, and its id
     * goes into both requests.
     */
    private GetPageByIdData getPageByIdData;
    private CkApplication ckApplication;
    /**
     * findViews casts the hosting activity into one of the two typed fields below; at most one of
     * actMain and actSetting is set and the other stays null.
     */
    private FragmentActivity activity;
    private ActMain actMain;
    private ActSetting actSetting;

    /**
     * Must run before onCreateView: findViews dereferences getPageByIdData with no null check and
     * passes arrGetPages to both adapters.
     */
    public void setData(GetPageByIdData getPageByIdData, List<GetPagesData> arrGetPages) {
        this.arrGetPages = arrGetPages;
        this.getPageByIdData = getPageByIdData;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_insights, container, false);

        ckApplication = new CkApplication();
        ckApplication.setScreenName(getActivity(), "FragInsights");

        // findViews has to run before the branch below because it sets activity, actMain and
        // actSetting; until then activity is still null on first creation, so neither branch would
        // run.
        findViews(view);

        // ActSetting shows its header and takes the title through setTitle, while ActMain takes it
        // through its own main-title call; both hosts hide the edit control.
        if (activity instanceof ActSetting) {
            actSetting.visibleHeaderLayout();
            setTitle(getString(R.string.insights));

            actSetting.isShowEdit(false);
        } else if (activity instanceof ActMain) {
            actMain.isShowEdit(false);
            actMain.visibleTitleLayout();
            actMain.setMainTitle(getString(R.string.insights));
        }

        return view;
    }

    private void findViews(View view) {
        activity = getActivity();

        if (activity instanceof ActMain) {
            actMain = (ActMain) activity;
        } else if (activity instanceof ActSetting) {
            actSetting = (ActSetting) activity;
        }

        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        imgPageInfo = (ImageView) view.findViewById(R.id.imgPageInfo);
        lblActionPage = (TextView) view.findViewById(R.id.lblActionPage);
        lblPageFollowers = (TextView) view.findViewById(R.id.lblPageFollowers);
        lblPageViews = (TextView) view.findViewById(R.id.lblPageViews);
        lblTotalReach = (TextView) view.findViewById(R.id.lblTotalReach);
        imgPostInfo = (ImageView) view.findViewById(R.id.imgPostInfo);
        rcvPosts = (RecyclerView) view.findViewById(R.id.rcvPosts);
        lytPageDetails = (LinearLayout) view.findViewById(R.id.lytPageDetails);
        imgPages = (SquareImageView) view.findViewById(R.id.imgPages);
        lblLogo = (TextView) view.findViewById(R.id.lblLogo);
        lblPageName = (TextView) view.findViewById(R.id.lblPageName);
        imgPageSelection = (ImageView) view.findViewById(R.id.imgPageSelection);

        lblPageName.setText(EmojiHandler.decodeJava(getPageByIdData.getPageTitle()));

        // A non-empty logo URL is loaded into the image; otherwise a letter badge replaces it.
        if (getPageByIdData.getPageLogo() != null && !getPageByIdData.getPageLogo().isEmpty()) {
            Picasso.with(getContext()).load(getPageByIdData.getPageLogo()).into(imgPages);
            lblLogo.setVisibility(View.GONE);
            imgPages.setVisibility(View.VISIBLE);
        } else {
            lblLogo.setVisibility(View.VISIBLE);
            imgPages.setVisibility(View.GONE);

            // The badge is the upper-cased first character of the title, e.g. "garden" gives "G";
            // a null or empty title throws inside the try and leaves the badge blank.
            try {
                lblLogo.setText("" + getPageByIdData.getPageTitle().toUpperCase().charAt(0));
            } catch (Exception e) {
                lblLogo.setText("");
            }

            // The background colour is set only for a non-empty colour string, which
            // Color.parseColor must be able to read or it throws IllegalArgumentException.
            if (!getPageByIdData.getLogoColor().isEmpty()) {
                lblLogo.setBackgroundColor(Color.parseColor(getPageByIdData.getLogoColor()));
            }
        }

        rcvPosts.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        adapterInsights = new AdapterInsights(getActivity(), arrGetPages, FragInsights.this);
        rcvPosts.setAdapter(adapterInsights);

        // Both requests start only when the network check passes; otherwise an alert is shown and
        // the counters are left untouched.
        if (IRoidAppHelper.isNetworkAvailable(getActivity())) {
            callGetPageInsightsService();
            callGetPostInsightsService();
        } else {
            IRoidAppHelper.showAlert(getActivity(), getString(R.string.internet_error));
        }

        imgPageInfo.setOnClickListener(this);
        imgPostInfo.setOnClickListener(this);
        imgPageSelection.setOnClickListener(this);
        imgPages.setOnClickListener(this);
        lblLogo.setOnClickListener(this);
        lblPageName.setOnClickListener(this);

        // Pull-to-refresh repeats both requests without the network check used above.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        callGetPageInsightsService();
                        callGetPostInsightsService();
                    }
                }
        );
    }

    private void callGetPageInsightsService() {
        // Stops the pull-to-refresh spinner straight away so only the loader shows while the
        // request is in flight; the post request does the same.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        showLoader();
        InsightsPageRequest insightsPageRequest = new InsightsPageRequest();
        insightsPageRequest.setUserId(Prefs.getString("USER_ID", ""));
        insightsPageRequest.setPageId(getPageByIdData.getPageId());

        // Asynchronous Retrofit call: one of the two callbacks below runs, and each calls
        // hideLoader to pair with the showLoader above.
        WebAPIClient.getInstance(getActivity()).getInsigthsPagedata(insightsPageRequest, new Callback<InsightsPageResponse>() {
            @Override
            public void onResponse(Call<InsightsPageResponse> call, Response<InsightsPageResponse> response) {
                hideLoader();

                InsightsPageResponse insightsPageResponse = response.body();

                if (insightsPageResponse != null) {
                    // The flag is compared as a string: "true" copies the three counters into
                    // their labels as given, "false" sets all three to "0", and any other value
                    // shows a generic snackbar. With "true" but no data object, the labels keep
                    // their previous values.
                    if (insightsPageResponse.getFlag().equals("true")) {

                        InsightsPageData insightsPageData = insightsPageResponse.getData();
                        if (insightsPageData != null) {
                            lblActionPage.setText(insightsPageData.getPageClicks());
                            lblPageViews.setText(insightsPageData.getPageViews());
                            lblPageFollowers.setText(insightsPageData.getPageFollows());
                        }
                    } else if (insightsPageResponse.getFlag().equals("false")) {
                        lblActionPage.setText("0");
                        lblPageViews.setText("0");
                        lblPageFollowers.setText("0");
                    } else {
                        IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                    }
                } else {
                    // A null body, as Retrofit returns for a non-2xx reply, also gets the generic
                    // snackbar.
                    IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                }
            }

            @Override
            public void onFailure(Call<InsightsPageResponse> call, Throwable t) {
                // On a network or parsing failure only the loader and spinner are cleared; no
                // message is shown and the labels keep their values.
                hideLoader();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    private void callGetPostInsightsService() {
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        showLoader();
        InsightsPostRequest insightsPostRequest = new InsightsPostRequest();
        insightsPostRequest.setUserId(Prefs.getString("USER_ID", ""));
        insightsPostRequest.setPageId(getPageByIdData.getPageId());

        // Runs alongside the page request, not after it; the two replies can arrive in either
        // order and touch different views.
        WebAPIClient.getInstance(getActivity()).getInsigthsPostdata(insightsPostRequest, new Callback<InsightsPostResponse>() {
            @Override
            public void onResponse(Call<InsightsPostResponse> call, Response<InsightsPostResponse> response) {
                hideLoader();
                InsightsPostResponse insightsPostResponse = response.body();
                if (insightsPostResponse != null) {
                    if (insightsPostResponse.getFlag().equals("true")) {
                        // This field now holds the list from the response, and the page switch in
                        // selectPage clears this same list. A reply without a list keeps the field
                        // as it was, so it is never null.
                        if (insightsPostResponse.getData() != null)
                            arrInsightsData = insightsPostResponse.getData();
                        // An empty list shows the no-data alert and keeps whatever rows and total
                        // were already shown.
                        if (arrInsightsData != null && arrInsightsData.size() > 0) {
                            // Rows are appended through addAll, and the total is recomputed from
                            // this reply's list only.
                            adapterInsights.addAll(arrInsightsData);
                            setTotalviews(arrInsightsData);
                        } else {
                            IRoidAppHelper.showAlert(getActivity(), getString(R.string.data_not_found));
                        }
                    } else if (!insightsPostResponse.getFlag().equals("false")) {
                        IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                    }
                } else {
                    IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                }
            }

            @Override
            public void onFailure(Call<InsightsPostResponse> call, Throwable t) {
                hideLoader();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Sums each post's view count parsed as a decimal int, e.g. "12", "30" and "0" give 42; a null
     * or non-numeric value makes Integer.parseInt throw NumberFormatException, and the running sum
     * is a plain int.
     */
    private void setTotalviews(List<GetPostsData> arrInsightsData) {
        int total_views = 0;
        for (int i = 0; i < arrInsightsData.size(); i++) {
            total_views = total_views + Integer.parseInt(arrInsightsData.get(i).getTotalViews());
        }
        lblTotalReach.setText(total_views + "");
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by comparing the view reference with the stored fields; the header
        // image, letter badge, page name and selection icon all open the page picker.
        if (v == imgPageInfo) {
            goToPageInfoPopup(v);
        } else if (v == imgPostInfo) {
            goToPostInfoPopup(v);
        } else if (v == imgPageSelection || v == imgPages || v == lblLogo || v == lblPageName) {
            selectPage();
        }
    }

    private void selectPage() {
        // Builds a picker over arrGetPages; the same list backs the adapter, so the clicked
        // position maps straight to the page entry.
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.pop_up_page_selection);
        TextView header = (TextView) dialog.findViewById(R.id.txtHeader);

        header.setText(getResources().getString(R.string.select_page_to_get_insight));
        final ListView listView = (ListView) dialog.findViewById(R.id.listView);

        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

        AdapterPageSelection adapter = new AdapterPageSelection(getActivity(), arrGetPages);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (IRoidAppHelper.isNetworkAvailable(getActivity())) {
                    GetPagesData getPagesData = arrGetPages.get(position);

                    // The new page object copies only the id, logo and title of the picked entry;
                    // it replaces getPageByIdData, so later refreshes also use the new id.
                    getPageByIdData = new GetPageByIdData();
                    getPageByIdData.setPageId(getPagesData.getPageId());
                    getPageByIdData.setPageLogo(getPagesData.getPageLogo());
                    getPageByIdData.setPageTitle(getPagesData.getPageTitle());

                    // The old total and rows are cleared before the new requests so nothing from
                    // the previous page stays on screen while they load; the three page counters
                    // are not reset here and wait for the page reply.
                    lblTotalReach.setText("0");
                    arrInsightsData.clear();
                    adapterInsights.notifyDataSetChanged();

                    // Redraws the header with the same logic findViews uses, now for the picked
                    // page.
                    lblPageName.setText(EmojiHandler.decodeJava(getPageByIdData.getPageTitle()));

                    if (getPageByIdData.getPageLogo() != null && !getPageByIdData.getPageLogo().isEmpty()) {
                        Picasso.with(getContext()).load(getPageByIdData.getPageLogo()).into(imgPages);
                        lblLogo.setVisibility(View.GONE);
                        imgPages.setVisibility(View.VISIBLE);
                    } else {
                        lblLogo.setVisibility(View.VISIBLE);
                        imgPages.setVisibility(View.GONE);

                        try {
                            lblLogo.setText("" + getPageByIdData.getPageTitle().toUpperCase().charAt(0));
                        } catch (Exception e) {
                            lblLogo.setText("");
                        }

                        if (!getPageByIdData.getLogoColor().isEmpty()) {
                            lblLogo.setBackgroundColor(Color.parseColor(getPageByIdData.getLogoColor()));
                        }
                    }

                    callGetPageInsightsService();
                    callGetPostInsightsService();
                } else {
                    IRoidAppHelper.showAlert(getActivity(), getString(R.string.internet_error));
                }
                // Dismissed after either branch, so a failed network check still closes the
                // picker.
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The window size is set before show so the dialog opens at full size.
        setWindowManagerCustom(dialog);
        dialog.show();
    }

    /**
     * Copies the dialog window's current attributes, widens both dimensions to MATCH_PARENT and
     * writes them back, so the other window settings are kept.
     */
    public static void setWindowManagerCustom(Dialog materialDialog) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(materialDialog.getWindow().getAttributes());
        lp.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        materialDialog.getWindow().setAttributes(lp);
    }

    private void goToPageInfoPopup(View v) {
        // Tooltip anchored below the tapped icon and cancelable, with its text joined from four
        // string resources by line breaks.
        Tooltip.Builder builder = new Tooltip.Builder(v, R.style.Tooltip)
                .setCancelable(true)
                .setDismissOnClick(false)
                .setGravity(Gravity.BOTTOM)
                .setText(getString(R.string.lbl_1)
                        + "\n" + getString(R.string.lbl_2)
                        + "\n" + getString(R.string.lbl_3)
                        + "\n" + getString(R.string.lbl_6));

        builder.show();
    }

    private void goToPostInfoPopup(View v) {
        // Same tooltip setup as the page info popup, with text joined from three string resources.
        Tooltip.Builder builder = new Tooltip.Builder(v, R.style.Tooltip)
                .setCancelable(true)
                .setDismissOnClick(false)
                .setGravity(Gravity.BOTTOM)
                .setText(getString(R.string.lbl_4)
                        + "\n" + getString(R.string.lbl_5)
                        + "\n" + getString(R.string.lbl_7));

        builder.show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reverses the header set up in onCreateView: ActSetting gets its settings title back, and
        // any other host is treated as ActMain and has its title layout hidden.
        if (activity instanceof ActSetting) {
            setTitle(getString(R.string.settings));
        } else {
            actMain.goneTitleLayout();
        }
    }
}
