/*
 * Shows one business page and lets the user act on it. The page id comes from whichever setter the
 * opening fragment calls; a set GetPagesData wins over the plain id in every request. Creating the
 * view fires two requests: one to load the page, one to record a view. The load response fills the
 * header, the opening hours and the follow button, and on first arrival builds a three-tab pager
 * for current offers, timeline and album. Taps on the header icons, the hours arrow and the tabs
 * each send a numbered click event to the page-click service before acting. Owners also get edit,
 * delete and insights screens.
 */
package com.norvenia.fragments.Page;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.com.payrewards.R;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.norvenia.Webapi.WebAPIClient;
import com.norvenia.activities.ActImagePreview;
import com.norvenia.activities.ActMain;
import com.norvenia.activities.ActSetting;
import com.norvenia.adapters.ExpandCollapseAnimation;
import com.norvenia.adapters.PagerAdapterGroupDetail;
import com.norvenia.checkmobi.CkApplication;
import com.norvenia.dialogs.SigninWithGoogleFacebookDialog;
import com.norvenia.eventbus.MessageEvent;
import com.norvenia.fragments.FragBase;
import com.norvenia.fragments.FragNearByPost;
import com.norvenia.fragments.Post.FragDraftedPost;
import com.norvenia.fragments.Post.FragLikedPost;
import com.norvenia.fragments.Post.FragPendingPost;
import com.norvenia.fragments.Post.FragPostDetails;
import com.norvenia.fragments.Post.FragPostDetailsAlbum;
import com.norvenia.fragments.Post.FragPublishedPost;
import com.norvenia.fragments.insights.FragInsights;
import com.norvenia.fragments.settings.FragCreatePage;
import com.norvenia.fragments.settings.FragSettings;
import com.norvenia.framework.pagclickaction.PageClickRequest;
import com.norvenia.framework.pagclickaction.PageClickResponse;
import com.norvenia.framework.page.Hour;
import com.norvenia.framework.page.deletepage.DeletePageRequest;
import com.norvenia.framework.page.deletepage.DeletePageResponse;
import com.norvenia.framework.page.follow.FollowRequest;
import com.norvenia.framework.page.getpages.GetPagesData;
import com.norvenia.framework.page.pagebyid.GetPageByIdData;
import com.norvenia.framework.page.pagebyid.PageByIdRequest;
import com.norvenia.framework.page.pagebyid.PageByIdResponse;
import com.norvenia.framework.pageview.PageViewRequest;
import com.norvenia.framework.pageview.ViewResponse;
import com.norvenia.helper.EmojiHandler;
import com.norvenia.helper.IRoidAppHelper;
import com.norvenia.utils.Experiments;
import com.norvenia.utils.HttpUtil;
import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One onClick handles every header icon, the follow button and the clear-search icon, telling them
 * apart by comparing the view with the stored fields.
 */
public class FragPageDetails extends FragBase implements View.OnClickListener {
    private TabLayout tabLayout;
    private View view_tab;
    private ActMain actMain;
    private ActSetting actSetting;
    private ViewPager viewpager;
    private PagerAdapterGroupDetail pagerAdapterGroupDetail;
    /**
     * Holds the tab titles in pager order. Index 0 is current offers, 1 is timeline and 2 is
     * album. callEventBus and the search lookup in textWatcher rely on the same positions.
     */
    private ArrayList<String> titleList = new ArrayList<String>();
    private FragmentActivity activity;
    /**
     * This is the fragment that opened this page. It is read only in onDetach, where its type
     * decides which host header to show again.
     */
    private Fragment fragment;
    /**
     * Used as the page id only while getPagesData is null. It stays empty if no setter ran before
     * the view was created.
     */
    private String pageId = "";
    private TextView lblPageName, lblPageDesc, lblOpenHour, lblIndustry, lblOpenNow, lblFollow;
    private RelativeLayout lytSchedule;
    /**
     * Set only through setData(GetPagesData, ...). When it is non-null, its page id is the one
     * sent by the load, view and click requests.
     */
    private GetPagesData getPagesData;
    private CallbackManager callbackManager;
    /**
     * onActivityResult compares the request code with this value to decide when to pass the result
     * to the Google sign-in handler of the login dialog.
     */
    private static final int RC_SIGN_IN = 7;
    private CkApplication ckApplication;
    private Button btnFollow;
    /**
     * Starts as an empty list. setData first replaces it with the server's hours and then with a
     * seven-entry list padded and rotated to start at today.
     */
    List<Hour> arrhours = new ArrayList<>();
    private EditText txtSearch;
    private SigninWithGoogleFacebookDialog signinWithGoogleFacebookDialog;
    /**
     * This list is only passed through, to the current-offer and timeline tabs and to the insights
     * screen.
     */
    private List<GetPagesData> arrGetPages = new ArrayList<>();
    /**
     * Kept in a field so that onActivityResult can forward results to this tab. It stays null
     * until setUpViewPager runs.
     */
    private FragCurrentOffer fragCurrentOffer;
    /**
     * Like fragCurrentOffer, this is assigned only in setUpViewPager, and onActivityResult
     * forwards results to it.
     */
    FragTimeLine fragTimeLine;

    /**
     * Opens the page from a settings list entry. The entry's page id is used for all requests, and
     * FragSettings becomes the caller that onDetach checks.
     */
    public void setData(GetPagesData pagesData, FragSettings fragment,
                        List<GetPagesData> arrGetPages) {
        this.getPagesData = pagesData;
        this.fragment = fragment;
        this.arrGetPages = arrGetPages;
    }

    /**
     * Each setPageId overload records the page id and the calling fragment, whose type onDetach
     * later checks. Only this overload, for nearby posts, also passes the page list.
     */
    public void setPageId(String pageId, FragNearByPost fragNearByPost,
                          List<GetPagesData> arrGetPages) {
        this.pageId = pageId;
        this.fragment = fragNearByPost;
        this.arrGetPages = arrGetPages;
    }

    public void setPageId(String pageId, FragDraftedPost fragDraftedPost) {
        this.pageId = pageId;
        this.fragment = fragDraftedPost;
    }

    public void setPageId(String pageId, FragPendingPost fragPendingPost) {
        this.pageId = pageId;
        this.fragment = fragPendingPost;
    }

    public void setPageId(String pageId, FragPublishedPost fragPublishedPost) {
        this.pageId = pageId;
        this.fragment = fragPublishedPost;
    }

    public void setPageId(String pageId, FragPostDetails fragPostDetails) {
        this.pageId = pageId;
        this.fragment = fragPostDetails;
    }

    public void setPageId(String pageId, FragPostDetailsAlbum fragPostDetailsAlbum) {
        this.pageId = pageId;
        this.fragment = fragPostDetailsAlbum;
    }

    public void setPageId(String pageId, FragLikedPost fragLikedPost) {
        this.pageId = pageId;
        this.fragment = fragLikedPost;
    }

    public void setPageId(String pageId, FragPageFollowing fragPageFollowing) {
        this.pageId = pageId;
        this.fragment = fragPageFollowing;
    }

    /**
     * Filled by the first successful load. setOpenType, the click handlers, follow and the owner
     * menu all read it, so they expect the load to have finished.
     */
    private GetPageByIdData getPageByIdData;
    private ImageView imgBg, imgShare, imgPageLogo, imgFb, imgTwitter, imgLinkedin, imgGooglePlus, imgEmail, imgWeb, imgCall, imgArrowBack, imgEditDeletePage, imgCross;
    private TextView lblAddress, lblPageLogo;
    LinearLayout LoutInf;
    private LinearLayout lnrTime;
    private ImageView imgArrow;

    /**
     * findViews has to run first, because it sets the activity field that the host check below
     * reads. It also wires the views and starts both requests, after which the host's header
     * chrome is hidden.
     */
    @Nullable
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.frag_page_details, container, false);
        findViews(view);
        initFacebook();
        // Creates a new CkApplication and logs the screen name under the literal string passed
        // here.
        ckApplication = new CkApplication();
        ckApplication.setScreenName(getActivity(), "FragPhoneVerificationEnterCode");
        if (activity instanceof ActMain) {
            actMain.goneLayout();
            actMain.goneTitleLayout();
        } else if (activity instanceof ActSetting) {
            actSetting.goneHeaderLayout();
        }
        return view;
    }

    /**
     * Stores the host as actMain or actSetting, looks up every view, registers the listeners, and
     * then starts the page-load request and the view-count request. The two requests are
     * independent, and each one checks the network on its own.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void findViews(View view) {
        activity = getActivity();
        if (activity instanceof ActMain) {
            actMain = (ActMain) activity;
        } else if (activity instanceof ActSetting) {
            actSetting = (ActSetting) activity;
        }
        tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        imgBg = (ImageView) view.findViewById(R.id.imgBg);
        imgCross = (ImageView) view.findViewById(R.id.imgCross);
        imgPageLogo = (ImageView) view.findViewById(R.id.imgPageLogo);
        imgArrowBack = (ImageView) view.findViewById(R.id.imgArrowBack);
        lblPageLogo = (TextView) view.findViewById(R.id.lblPageLogo);
        imgFb = (ImageView) view.findViewById(R.id.imgFb);
        imgTwitter = (ImageView) view.findViewById(R.id.imgTwitter);
        imgLinkedin = (ImageView) view.findViewById(R.id.imgLinkedin);
        imgGooglePlus = (ImageView) view.findViewById(R.id.imgGooglePlus);
        imgEmail = (ImageView) view.findViewById(R.id.imgEmail);
        imgShare = (ImageView) view.findViewById(R.id.imgShare);
        imgWeb = (ImageView) view.findViewById(R.id.imgWeb);
        imgCall = (ImageView) view.findViewById(R.id.imgCall);
        lblAddress = (TextView) view.findViewById(R.id.lblAddress);
        lblOpenNow = (TextView) view.findViewById(R.id.lblOpenNow);
        lblPageName = (TextView) view.findViewById(R.id.lblPageName);
        lblPageDesc = (TextView) view.findViewById(R.id.lblPageDesc);
        lblOpenHour = (TextView) view.findViewById(R.id.lblOpenHour);
        lblIndustry = (TextView) view.findViewById(R.id.lblIndustry);
        lytSchedule = (RelativeLayout) view.findViewById(R.id.lytSchedule);
        txtSearch = (EditText) view.findViewById(R.id.txtSearch);
        lblFollow = (TextView) view.findViewById(R.id.lblFollow);
        btnFollow = (Button) view.findViewById(R.id.btnFollow);
        LoutInf = (LinearLayout) view.findViewById(R.id.LoutInf);
        imgEditDeletePage = (ImageView) view.findViewById(R.id.imgEditDeletePage);
        lnrTime = (LinearLayout) view.findViewById(R.id.lnrTime);
        imgArrow = (ImageView) view.findViewById(R.id.imgArrow);
        // The arrow listener is set here for every page. setOpenType sets it again when the hours
        // type is "1".
        imgArrow.setOnClickListener(arrowClick);
        viewpager = (ViewPager) view.findViewById(R.id.viewpager);
        imgEditDeletePage.setOnClickListener(this);
        imgArrowBack.setOnClickListener(this);
        imgFb.setOnClickListener(this);
        imgTwitter.setOnClickListener(this);
        imgLinkedin.setOnClickListener(this);
        imgGooglePlus.setOnClickListener(this);
        imgEmail.setOnClickListener(this);
        imgShare.setOnClickListener(this);
        imgCall.setOnClickListener(this);
        imgWeb.setOnClickListener(this);
        imgPageLogo.setOnClickListener(this);
        imgCross.setOnClickListener(this);
        btnFollow.setOnClickListener(this);

        txtSearch.addTextChangedListener(textWatcher);

        // callPageViewByIdService shows the loader, and its response fills the header and builds
        // the tabs.
        if (IRoidAppHelper.isNetworkAvailable(getActivity())) {
            callPageViewByIdService();
        } else {
            IRoidAppHelper.showAlert(getActivity(), getString(R.string.internet_error));
        }
        // callPageViewService only records the view. Its success response changes nothing on
        // screen.
        if (IRoidAppHelper.isNetworkAvailable(getActivity())) {
            callPageViewService();
        } else {
            IRoidAppHelper.showAlert(getActivity(), getString(R.string.internet_error));
        }
        Log.e("dayOfWeek", "" + dayOfWeek);
    }

    /**
     * Sends every edit of the search box to the timeline tab and shows the clear icon only while
     * there is text.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
            // pages. Position 1 is the TIMELINE page, added second in setUpViewPager. This lookup
            // returns null until the pager has been set up, which happens only after the page
            // details response arrives; until then there is nothing to search.
            FragTimeLine timeLineFrag = (FragTimeLine) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
            if (timeLineFrag != null)
                timeLineFrag.doSearch(s);


            // A tap on imgCross empties the box. That change comes back through this callback with
            // length 0 and hides the icon again.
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

    /**
     * Records a page view for the current user and phone number. A "true" flag is ignored, a
     * "false" flag shows the server message, any other flag or an empty body shows the generic
     * error, and a network failure shows the exception message.
     */
    private void callPageViewService() {
        PageViewRequest pageViewRequest = new PageViewRequest();
        pageViewRequest.setUserId(Prefs.getString("USER_ID", ""));
        pageViewRequest.setPhoneNo(Prefs.getString("PHONE_NUMBER", ""));
        if (getPagesData != null) {
            pageViewRequest.setPageId(getPagesData.getPageId());
        } else {
            pageViewRequest.setPageId(pageId);
        }
        WebAPIClient.getInstance(getActivity()).getPageViewAction(pageViewRequest, new Callback<ViewResponse>() {
            @Override
            public void onResponse(Call<ViewResponse> call, Response<ViewResponse> response) {
                ViewResponse viewResponse = response.body();
                if (viewResponse != null) {
                    if (viewResponse.getFlag().equals("true")) {

                    } else if (viewResponse.getFlag().equals("false")) {
                        IRoidAppHelper.showSnackBar(getActivity(), viewResponse.getMsg());
                    } else {
                        IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                    }
                } else {
                    IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                }
            }

            @Override
            public void onFailure(Call<ViewResponse> call, Throwable t) {
                IRoidAppHelper.showSnackBar(getActivity(), t.getMessage());
            }
        });
    }

    /**
     * Routes a result by the fragment name stored under SOCIAL_LOGIN_FRAGMENT. If the name is the
     * timeline or current-offer tab, the result goes to that child, which exists only after
     * setUpViewPager. Otherwise the result feeds the Facebook callback manager and, for
     * RC_SIGN_IN, the Google sign-in result goes to the login dialog if one was opened.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String frName = Prefs.getString("SOCIAL_LOGIN_FRAGMENT", "");
        if (frName.equalsIgnoreCase(FragTimeLine.class.getName())) {
            fragTimeLine.onActivityResult(requestCode, resultCode, data);
        } else if (frName.equalsIgnoreCase(FragCurrentOffer.class.getName())) {
            fragCurrentOffer.onActivityResult(requestCode, resultCode, data);
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
            if (requestCode == RC_SIGN_IN) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (signinWithGoogleFacebookDialog != null) {
                    signinWithGoogleFacebookDialog.handleSignInResult(result);
                }
            }

        }

    }


    /**
     * Ends any current Facebook session before registering the login callback, so a login started
     * from this page begins without a session. The callback manager created here is the one that
     * onActivityResult feeds.
     */
    private void initFacebook() {
        FacebookSdk.sdkInitialize(getActivity());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        String accessToken = loginResult.getAccessToken().getToken();
                        Log.i("accessToken", accessToken);
                        // signinWithGoogleFacebookDialog is assigned only when the user accepts
                        // the login prompt in onFollowButtonClick.
                        signinWithGoogleFacebookDialog.getUserDetails(loginResult);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException exception) {
                        System.out.println("!---  " + exception.getMessage());
                    }
                });
    }

    /**
     * Loads the page for the chosen id and shows the loader while the call is pending. It is
     * public, so the page can be loaded again later; a second successful response refreshes the
     * header but keeps the existing tabs.
     */
    public void callPageViewByIdService() {
        showLoader();
        PageByIdRequest pageByIdRequest = new PageByIdRequest();
        pageByIdRequest.setUserId(Prefs.getString("USER_ID", ""));
        if (getPagesData != null) {
            pageByIdRequest.setPageId(getPagesData.getPageId());
        } else {
            pageByIdRequest.setPageId(pageId);
        }
        WebAPIClient.getInstance(getActivity()).getPageDetails(pageByIdRequest, new Callback<PageByIdResponse>() {
            @Override
            public void onResponse(Call<PageByIdResponse> call, Response<PageByIdResponse> response) {
                // The loader is hidden before the isAdded check, so it is dismissed even when the
                // response arrives after the fragment has left.
                hideLoader();
                // getString and getResources need an attached fragment. Returning here keeps a
                // late response from touching views or resources.
                if (!isAdded()) return;
                PageByIdResponse pageByIdResponse = response.body();
                if (pageByIdResponse != null) {
                    if (pageByIdResponse.getFlag().equals("true")) {
                        // The field is stored before setData runs, because setOpenType reads the
                        // field rather than the argument.
                        getPageByIdData = pageByIdResponse.getData();
                        setData(getPageByIdData);
                        // A reload after a login keeps the tabs already built for this view.
                        if (viewpager.getAdapter() == null) {
                            setUpViewPager(getPageByIdData);
                        }
                    } else if (pageByIdResponse.getFlag().equals("false")) {
                        IRoidAppHelper.showSnackBar(getActivity(), pageByIdResponse.getMsg());
                    } else {
                        IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                    }
                } else {
                    IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                }
            }

            // A network failure only hides the loader. No message is shown, and the header keeps
            // its layout defaults.
            @Override
            public void onFailure(Call<PageByIdResponse> call, Throwable t) {
                hideLoader();
            }
        });
    }


    /**
     * Fills the header from a loaded page and does nothing for null. It sets the follow state,
     * logo, texts, social icons, hours type, today's status and the seven-day hours list, in that
     * order.
     */
    public void setData(GetPageByIdData pageByIdData) {
        if (pageByIdData != null) {
            // The experiment flag sets the follow views first. The ownership block below then sets
            // the same views in both of its branches, so that block decides their final
            // visibility.
            if (Experiments.IS_FOLLOW_FEATURE_ENABLED.getBooleanVal()) {
                btnFollow.setVisibility(View.VISIBLE);
                lblFollow.setVisibility(View.VISIBLE);
            } else {
                btnFollow.setVisibility(View.GONE);
                lblFollow.setVisibility(View.GONE);
            }
            String pageUserId = pageByIdData.getUserId();
            // A user who matches the page's owner id gets the edit/delete icon instead of the
            // follow controls.
            if (pageUserId.equals(Prefs.getString("USER_ID", ""))) {
                imgEditDeletePage.setVisibility(View.VISIBLE);
                btnFollow.setVisibility(View.GONE);
                lblFollow.setVisibility(View.GONE);
            } else {
                imgEditDeletePage.setVisibility(View.GONE);
                btnFollow.setVisibility(View.VISIBLE);
                lblFollow.setVisibility(View.VISIBLE);
            }


            // The server sends the following state as a string and it is compared
            // case-insensitively. "true" shows a grey Following button, and anything else shows a
            // blue Follow button.
            if (pageByIdData.getFollowing().equalsIgnoreCase("true")) {
                btnFollow.setText("Following");
                btnFollow.setBackground(getResources().getDrawable(R.drawable.rounded_corner_dark_gray));
            } else {
                btnFollow.setText("Follow");
                btnFollow.setBackground(getResources().getDrawable(R.drawable.rounded_corner_button_blue));
            }


            // The follower count comes as a string. A count of 0 blanks the label, "1" gives "1
            // Follower", and "12" gives "12 Followers". A value that does not parse leaves the
            // label as it was.
            try {
                Long followers = Long.parseLong(pageByIdData.getFollowerCount());
                if (followers == 0) {
                    lblFollow.setText("");
                } else if (followers == 1) {
                    lblFollow.setText(pageByIdData.getFollowerCount() + " Follower");
                } else {
                    lblFollow.setText(followers + " Followers");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // With no logo URL, a letter tile is shown instead: the title "bakery" gives "B". A
            // null or empty title throws inside the try and leaves the tile blank.
            if (pageByIdData.getPageLogo() != null && !pageByIdData.getPageLogo().isEmpty()) {
                Picasso.with(getActivity()).load(pageByIdData
                        .getPageLogo()).into(imgPageLogo);
                lblPageLogo.setVisibility(View.GONE);
                imgPageLogo.setVisibility(View.VISIBLE);
            } else {
                lblPageLogo.setVisibility(View.VISIBLE);
                try {
                    lblPageLogo.setText("" + pageByIdData
                            .getPageTitle().toUpperCase().charAt(0));
                } catch (Exception e) {
                    lblPageLogo.setText("");
                }

                // A non-empty logo colour is parsed by Color.parseColor, for example "#FF8800".
                // Without one, the tile keeps its layout background.
                if (!pageByIdData.getLogoColor().isEmpty()) {
                    lblPageLogo.setBackgroundColor(Color.parseColor(pageByIdData.getLogoColor()));
                }
                imgPageLogo.setVisibility(View.GONE);
            }

            lblPageName.setText(EmojiHandler.decodeJava(pageByIdData.getPageTitle()));
            // The address line is shown only when address, city and zip are all non-empty, joined
            // by single spaces. Otherwise the label keeps its previous text.
            if (!pageByIdData.getAddress().isEmpty() && !pageByIdData.getCity().isEmpty() && !pageByIdData.getZipcode().isEmpty()) {
                lblAddress.setText(pageByIdData.getAddress() + " " + pageByIdData.getCity() + " " + pageByIdData.getZipcode());
            }
            if (!pageByIdData.getDescription().isEmpty()) {
                lblPageDesc.setText(EmojiHandler.decodeJava(pageByIdData.getDescription()));
            }

            lblIndustry.setText(pageByIdData.getIndustryName());
            showSocialIcons(pageByIdData);
            // setOpenType runs before the day logic below, so the day logic can override the
            // lblOpenNow and lblOpenHour states that it set.
            arrhours = pageByIdData.getHours();
            setOpenType();
            if (arrhours.size() != 0) {
                int position = 0;

                // position is 0 and Calendar.DAY_OF_WEEK is 1 to 7, so this block always runs. It
                // sets "Closed Today" as the default, and the loop below replaces it when an entry
                // for today exists.
                if (position != dayOfWeek) {
                    lblOpenNow.setText("Closed Today");
                    lblOpenNow.setTextColor(getResources().getColor(R.color.red2));
                    lblOpenHour.setVisibility(View.GONE);
                }
                for (int i = 0; i < arrhours.size(); i++) {
                    // Day strings use Calendar numbering, with Sunday as "1". On a Tuesday
                    // dayOfWeek is 3, so the first entry whose day is "3" gives today's status
                    // line.
                    if (arrhours.get(i).getDay().equalsIgnoreCase(dayOfWeek + "")) {
                        lblOpenNow.setVisibility(View.GONE);
                        lblOpenHour.setVisibility(View.VISIBLE);
                        lblOpenHour.setText(getCurrentDayTime(arrhours.get(i).getDay() + "", arrhours.get(i)));
                        break;
                    }

                }
                // Builds exactly seven entries, for days 1 to 7 in order. Each day takes the first
                // server entry with that day, or a new Hour with only its day set when none
                // exists. Any later duplicates for a day are dropped.
                ArrayList<Hour> arrTemp = new ArrayList<>();
                for (int j = 0; j < 7; j++) {
                    boolean isExist = false;
                    for (int i = 0; i < arrhours.size(); i++) {
                        if ((j + 1 + "").equals(arrhours.get(i).getDay())) {
                            arrTemp.add(arrhours.get(i));
                            isExist = true;
                            break;
                        }
                        isExist = false;
                    }
                    if (!isExist) {
                        Hour hour = new Hour();
                        hour.setDay(j + 1 + "");
                        arrTemp.add(hour);
                    }
                }
                arrhours = arrTemp;
                // Orders entries by numeric day, so every day string must parse as an integer or
                // Integer.parseInt throws.
                Collections.sort(arrhours, new Comparator<Hour>() {
                    @Override
                    public int compare(Hour lhs, Hour rhs) {
                        int day1 = Integer.parseInt(lhs.getDay());
                        int day2 = Integer.parseInt(rhs.getDay());
                        if (day1 > day2) {
                            return 1;
                        } else if (day1 < day2) {
                            return -1;
                        } else {
                            return 0;
                        }
                    }
                });

                // Rotating the list by 7 - (dayOfWeek - 1) moves today to the front. On Tuesday
                // the distance is 5, so index 2 (day "3") moves to index 0, followed by Wednesday
                // to Saturday and then Sunday and Monday. On Sunday the distance is 7 and the
                // order stays unchanged.
                Collections.rotate(arrhours, arrhours.size() - (dayOfWeek - 1));
                LoutInf.removeAllViews();
                for (int i = 0; i < arrhours.size(); i++) {
                    setHoursInf(arrhours.get(i));
                }

                // Measures the rows now and once more after the next layout pass. The listener
                // removes itself first, so it runs only once per load.
                setHeightForWrapContent(getActivity(), LoutInf);
                LoutInf.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        LoutInf.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        setHeightForWrapContent(getActivity(), LoutInf);
                    }
                });
            }
        }


    }

    /**
     * Each icon is shown only when its field is non-empty. onClick still checks the same fields
     * before opening anything.
     */
    private void showSocialIcons(GetPageByIdData getPageByIdData) {
        if (!getPageByIdData.getFacebook().isEmpty()) {
            imgFb.setVisibility(View.VISIBLE);
        } else {
            imgFb.setVisibility(View.GONE);
        }

        if (!getPageByIdData.getTwitter().isEmpty()) {
            imgTwitter.setVisibility(View.VISIBLE);
        } else {
            imgTwitter.setVisibility(View.GONE);
        }

        if (!getPageByIdData.getLinkedin().isEmpty()) {
            imgLinkedin.setVisibility(View.VISIBLE);
        } else {
            imgLinkedin.setVisibility(View.GONE);
        }

        if (!getPageByIdData.getGoogle().isEmpty()) {
            imgGooglePlus.setVisibility(View.VISIBLE);
        } else {
            imgGooglePlus.setVisibility(View.GONE);
        }

        if (!getPageByIdData.getEmail().isEmpty()) {
            imgEmail.setVisibility(View.VISIBLE);
        } else {
            imgEmail.setVisibility(View.GONE);
        }

        if (!getPageByIdData.getWebsite().isEmpty()) {
            imgWeb.setVisibility(View.VISIBLE);
        } else {
            imgWeb.setVisibility(View.GONE);
        }

        if (!getPageByIdData.getPhoneNo().isEmpty()) {
            imgCall.setVisibility(View.VISIBLE);
        } else {
            imgCall.setVisibility(View.GONE);
        }
    }

    /**
     * This calendar and dayOfWeek are computed once, when the fragment object is created. All of
     * the "today" checks use that value.
     */
    Calendar c = Calendar.getInstance();
    /**
     * Gives 1 for Sunday through 7 for Saturday, which matches the day strings and the
     * getDayOfString mapping.
     */
    int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);

    /**
     * Adds one row per day to LoutInf. A blank start time shows "Closed", and today's row is bold.
     * setData empties LoutInf first, so a reload shows one set.
     */
    private void setHoursInf(Hour hour) {
        View cell = LayoutInflater.from(getActivity()).inflate(R.layout.cell_hours_inf, null);
        TextView lblWeekName = (TextView) cell.findViewById(R.id.lblWeekName);
        TextView lblWeekTime = (TextView) cell.findViewById(R.id.lblWeekTime);
        // A start time equal to "" marks a closed day. The only difference between the today and
        // other-day branches is the bold typeface.
        if (hour.getStartTime().equals("")) {
            if (hour.getDay().equals("" + dayOfWeek)) {
                lblWeekName.setTypeface(null, Typeface.BOLD); // for bold
                lblWeekTime.setTypeface(null, Typeface.BOLD); // for bold
                lblWeekName.setText(getDayOfString(hour.getDay()));
                lblWeekTime.setText("Closed");
            } else {
                lblWeekName.setText(getDayOfString(hour.getDay()));
                lblWeekTime.setText("Closed");
            }

        } else {
            if (hour.getDay().equals("" + dayOfWeek)) {
                lblWeekName.setTypeface(null, Typeface.BOLD); // for bold
                lblWeekTime.setTypeface(null, Typeface.BOLD); // for bold
                lblWeekName.setText(getDayOfString(hour.getDay()));
                lblWeekTime.setText(hour.getStartTime() + " - " + hour.getEndTime());
            } else {
                lblWeekName.setText(getDayOfString(hour.getDay()));
                lblWeekTime.setText(hour.getStartTime() + " - " + hour.getEndTime());
            }


        }
        LoutInf.addView(cell);
        // Re-measures after each row is added, so the stored height always matches the rows
        // present so far.
        setHeightForWrapContent(getActivity(), LoutInf);
    }


    /**
     * Works out today's status text from a "hh:mm a" start and end, such as "09:30 AM". It also
     * colours lblOpenHour green when open and red otherwise. A time that fails to parse returns ""
     * and leaves the colour unchanged.
     */
    private String getCurrentDayTime(String str, Hour hour) {
        String time = "";
        try {
            Calendar calendarStartTime = Calendar.getInstance();
            // Both times are put on today's date by keeping the current calendar's date and
            // setting only the hour and minute. That lets them be compared directly with the
            // current instant.
            calendarStartTime.clear(Calendar.HOUR_OF_DAY);
            calendarStartTime.clear(Calendar.HOUR);
            calendarStartTime.clear(Calendar.MINUTE);
            calendarStartTime.clear(Calendar.MILLISECOND);

            DateFormat sdfSource = new SimpleDateFormat("hh:mm a");
            Date date = sdfSource.parse(hour.getStartTime());

            SimpleDateFormat sdfDestination;
            // Hours 10, 11, 12 and 23 use "hh" and all other hours use "h". The "hh" cases are the
            // ones where the 12-hour value already has two digits, so no hour gets a leading zero:
            // 14:00 gives "2:00 pm" and 23:00 gives "11:00 pm".
            if (date.getHours() > 9 && date.getHours() != 13 && date.getHours() != 14 && date.getHours() != 15 && date.getHours() != 16
                    && date.getHours() != 17 && date.getHours() != 18 && date.getHours() != 19 && date.getHours() != 20 && date.getHours() != 21 && date.getHours() != 22) {
                sdfDestination = new SimpleDateFormat("hh:mm a");
            } else {
                sdfDestination = new SimpleDateFormat("h:mm a");
            }
            String startTime = sdfDestination.format(date);
            // The AM/PM markers are lowercased, so "2:00 PM" becomes "2:00 pm".
            startTime = startTime.replace("AM", "am");
            startTime = startTime.replace("PM", "pm");
            calendarStartTime.set(Calendar.HOUR_OF_DAY, date.getHours());
            calendarStartTime.set(Calendar.MINUTE, date.getMinutes());

            DateFormat sdfSourceEndTime = new SimpleDateFormat("hh:mm a");
            Date dateEndTime = sdfSourceEndTime.parse(hour.getEndTime());

            SimpleDateFormat sdfDestinationEndTime;
            if (dateEndTime.getHours() > 9 && dateEndTime.getHours() != 13 && dateEndTime.getHours() != 14 && dateEndTime.getHours() != 15 && dateEndTime.getHours() != 16
                    && dateEndTime.getHours() != 17 && dateEndTime.getHours() != 18 && dateEndTime.getHours() != 19
                    && dateEndTime.getHours() != 20 && dateEndTime.getHours() != 21 && dateEndTime.getHours() != 22) {
                sdfDestinationEndTime = new SimpleDateFormat("hh:mm a");
            } else {
                sdfDestinationEndTime = new SimpleDateFormat("h:mm a");
            }
            String endTime = sdfDestinationEndTime.format(dateEndTime);
            endTime = endTime.replace("AM", "am");
            endTime = endTime.replace("PM", "pm");

            Calendar calendarEndTime = Calendar.getInstance();
            calendarEndTime.clear(Calendar.HOUR_OF_DAY);
            calendarEndTime.clear(Calendar.HOUR);
            calendarEndTime.clear(Calendar.MINUTE);
            calendarEndTime.clear(Calendar.MILLISECOND);
            calendarEndTime.set(Calendar.HOUR_OF_DAY, dateEndTime.getHours());
            calendarEndTime.set(Calendar.MINUTE, dateEndTime.getMinutes());

            Date currentDate = Calendar.getInstance().getTime();
            Date startDate = calendarStartTime.getTime();
            Date endDate = calendarEndTime.getTime();


            // All seven day cases run the same comparison. A now strictly between start and end
            // gives "Open until ...". A now before start gives "Opens at ...", and a now after end
            // gives "Closed at ...". A time exactly equal to start or end, or a day string outside
            // "1" to "7", leaves the result "".
            switch (str) {
                case "1":
                    if (currentDate.after(startDate) && currentDate.before(endDate)) {
                        time = "Open until " + endTime;
                        lblOpenHour.setTextColor(getResources().getColor(R.color.green));
                    } else if (currentDate.before(startDate)) {
                        time = "Opens at " + startTime;
                        lblOpenHour.setTextColor(getResources().getColor(R.color.red2));
                    } else if (currentDate.after(endDate)) {
                        time = "Closed at " + endTime;
                        lblOpenHour.setTextColor(getResources().getColor(R.color.red2));
                    }
                    break;
                case "2":
                    if (currentDate.after(startDate) && currentDate.before(endDate)) {
                        time = "Open until " + endTime;
                        lblOpenHour.setTextColor(getResources().getColor(R.color.green));
                    } else if (currentDate.before(startDate)) {
                        time = "Opens at " + startTime;
                        lblOpenHour.setTextColor(getResources().getColor(R.color.red2));
                    } else if (currentDate.after(endDate)) {
                        time = "Closed at " + endTime;
                        lblOpenHour.setTextColor(getResources().getColor(R.color.red2));
                    }
                    break;
                case "3":
                    if (currentDate.after(startDate) && currentDate.before(endDate)) {
                        time = "Open until " + endTime;
                        lblOpenHour.setTextColor(getResources().getColor(R.color.green));
                    } else if (currentDate.before(startDate)) {
                        time = "Opens at " + startTime;
                        lblOpenHour.setTextColor(getResources().getColor(R.color.red2));
                    } else if (currentDate.after(endDate)) {
                        time = "Closed at " + endTime;
                        lblOpenHour.setTextColor(getResources().getColor(R.color.red2));
                    }
                    break;
                case "4":
                    if (currentDate.after(startDate) && currentDate.before(endDate)) {
                        time = "Open until " + endTime;
                        lblOpenHour.setTextColor(getResources().getColor(R.color.green));
                    } else if (currentDate.before(startDate)) {
                        time = "Opens at " + startTime;
                        lblOpenHour.setTextColor(getResources().getColor(R.color.red2));
                    } else if (currentDate.after(endDate)) {
                        time = "Closed at " + endTime;
                        lblOpenHour.setTextColor(getResources().getColor(R.color.red2));
                    }
                    break;
                case "5":
                    if (currentDate.after(startDate) && currentDate.before(endDate)) {
                        time = "Open until " + endTime;
                        lblOpenHour.setTextColor(getResources().getColor(R.color.green));
                    } else if (currentDate.before(startDate)) {
                        time = "Opens at " + startTime;
                        lblOpenHour.setTextColor(getResources().getColor(R.color.red2));
                    } else if (currentDate.after(endDate)) {
                        time = "Closed at " + endTime;
                        lblOpenHour.setTextColor(getResources().getColor(R.color.red2));
                    }
                    break;
                case "6":
                    if (currentDate.after(startDate) && currentDate.before(endDate)) {
                        time = "Open until " + endTime;
                        lblOpenHour.setTextColor(getResources().getColor(R.color.green));
                    } else if (currentDate.before(startDate)) {
                        time = "Opens at " + startTime;
                        lblOpenHour.setTextColor(getResources().getColor(R.color.red2));
                    } else if (currentDate.after(endDate)) {
                        time = "Closed at " + endTime;
                        lblOpenHour.setTextColor(getResources().getColor(R.color.red2));
                    }
                    break;
                case "7":
                    if (currentDate.after(startDate) && currentDate.before(endDate)) {
                        time = "Open until " + endTime;
                        lblOpenHour.setTextColor(getResources().getColor(R.color.green));
                    } else if (currentDate.before(startDate)) {
                        time = "Opens at " + startTime;
                        lblOpenHour.setTextColor(getResources().getColor(R.color.red2));
                    } else if (currentDate.after(endDate)) {
                        time = "Closed at " + endTime;
                        lblOpenHour.setTextColor(getResources().getColor(R.color.red2));
                    }
                    break;

            }


        } catch (ParseException e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Maps the Calendar day strings "1" to "7" to the names Sunday to Saturday. Any other string
     * gives "".
     */
    private String getDayOfString(String str) {
        String day = "";
        switch (str) {
            case "1":
                day = "Sunday";
                break;
            case "2":
                day = "Monday";
                break;
            case "3":
                day = "Tuesday";
                break;
            case "4":
                day = "Wednesday";
                break;
            case "5":
                day = "Thursday";
                break;
            case "6":
                day = "Friday";
                break;
            case "7":
                day = "Saturday";
                break;

        }
        return day;
    }

    /**
     * Reads the hours type from the loaded page. "0" hides the schedule. "1" shows it with the
     * expand arrow. "2", "3" and "4" show a fixed black message with no hours line and no arrow.
     * Any other value leaves the views unchanged.
     */
    private void setOpenType() {
        String openHoursType = getPageByIdData.getOpenHoursType();
        if (openHoursType.equals("0")) {
            lytSchedule.setVisibility(View.GONE);
        } else if (openHoursType.equals("1")) {
            lytSchedule.setVisibility(View.VISIBLE);
            imgArrow.setVisibility(View.VISIBLE);
            imgArrow.setOnClickListener(arrowClick);
        } else if (openHoursType.equals("2")) {
            lytSchedule.setVisibility(View.VISIBLE);
            lblOpenHour.setVisibility(View.GONE);
            imgArrow.setVisibility(View.GONE);
            lblOpenNow.setText(getString(R.string.always_open));
            lblOpenNow.setTextColor(getResources().getColor(R.color.black));
        } else if (openHoursType.equals("3")) {
            lytSchedule.setVisibility(View.VISIBLE);
            lblOpenHour.setVisibility(View.GONE);
            imgArrow.setVisibility(View.GONE);
            lblOpenNow.setText(getString(R.string.no_hours_available));
            lblOpenNow.setTextColor(getResources().getColor(R.color.black));
        } else if (openHoursType.equals("4")) {
            lytSchedule.setVisibility(View.VISIBLE);
            lblOpenHour.setVisibility(View.GONE);
            imgArrow.setVisibility(View.GONE);
            lblOpenNow.setText(getString(R.string.permanantly_closed));
            lblOpenNow.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * Sends click item 9, then switches the hours list between collapsed and expanded over 500 ms.
     * It swaps the arrow icon to match and re-measures LoutInf just before the animation starts.
     */
    View.OnClickListener arrowClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callPageClickService("9");
            ExpandCollapseAnimation expandCollapseAnimation;
            // mActive being true means the list is currently expanded, so this tap collapses it.
            if (mActive) {  // this will collapse our Layout
                expandCollapseAnimation = new ExpandCollapseAnimation(LoutInf, 500, ExpandCollapseAnimation.COLLAPSE);
                mActive = false;
                imgArrow.setImageResource(R.drawable.new_down_arrow);
            } else { // this will expand our Layout
                expandCollapseAnimation = new ExpandCollapseAnimation(LoutInf, 500, ExpandCollapseAnimation.EXPAND);
                mActive = true;
                imgArrow.setImageResource(R.drawable.ic_up_arrow);
            }
            setHeightForWrapContent(getActivity(), LoutInf);
            LoutInf.startAnimation(expandCollapseAnimation);
        }

    };


    /**
     * Measures the view at the full screen width with an unbounded height, then writes the
     * measured height into its layout params. The view must already have layout params and the
     * activity must be non-null. The new height is applied at the next layout.
     */
    public void setHeightForWrapContent(Activity activity, View view) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;

        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        int Height = view.getMeasuredHeight();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = Height;
    }

    /**
     * Starts false, so the first arrow tap expands the list.
     */
    private boolean mActive = false;


    /**
     * Builds the three tabs in a fixed order: offers, timeline, album. The offscreen limit equals
     * the page count, so all three child fragments are kept alive. That is what lets the search
     * lookup by tag find the timeline tab while another tab is showing.
     */
    private void setUpViewPager(GetPageByIdData getPageByIdData) {

        titleList.add("CURRENT OFFERS");
        titleList.add("TIMELINE");
        titleList.add("ALBUM");
        pagerAdapterGroupDetail = new PagerAdapterGroupDetail(getChildFragmentManager(), titleList);

        fragCurrentOffer = new FragCurrentOffer();
        // The current-offer tab gets a reference to this fragment, along with the page id and the
        // page list.
        fragCurrentOffer.setData(getPageByIdData.getPageId(), arrGetPages, this);
        pagerAdapterGroupDetail.addFragment(fragCurrentOffer);

        fragTimeLine = new FragTimeLine();
        fragTimeLine.setData(getPageByIdData.getPageId(), arrGetPages);
        pagerAdapterGroupDetail.addFragment(fragTimeLine);

        FragAlbum fragAlbum = new FragAlbum();
        fragAlbum.setData(getPageByIdData.getPageId(), getPageByIdData.getPageLogo(), getPageByIdData.getPageTitle());
        pagerAdapterGroupDetail.addFragment(fragAlbum);
        viewpager.setNestedScrollingEnabled(true);
        viewpager.setAdapter(pagerAdapterGroupDetail);
        viewpager.setOffscreenPageLimit(pagerAdapterGroupDetail.getCount());

        //setOnClickListener tab
        tabLayout.setupWithViewPager(viewpager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Posts the tab's title on the EventBus by position. It then recolours the title
                // and sends click item 10, 11 or 12, chosen by the title text.
                callEventBus(tab);
                if (tab != null) {
                    View tabView = tab.getCustomView();
                    if (tabView != null) {
                        TextView textView = (TextView) tabView.findViewById(R.id.txtTitle);
                        textView.setTextColor(getResources().getColor(R.color.tab_selected_color));

                        if (textView.getText().equals("CURRENT OFFERS")) {
                            callPageClickService("10");
                        } else if (textView.getText().equals("TIMELINE")) {
                            callPageClickService("11");
                        } else if (textView.getText().equals("ALBUM")) {
                            callPageClickService("12");
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                if (tab != null) {
                    View tabView = tab.getCustomView();
                    if (tabView != null) {
                        TextView textView = (TextView) tabView.findViewById(R.id.txtTitle);
                        textView.setTextColor(getResources().getColor(R.color.tab_un_selected_color));

                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Gives each tab a custom view with its title, coloured for the current selection. The
        // selection listener later finds the title in that view through txtTitle.
        for (int i = 0; i < titleList.size(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            view_tab = LayoutInflater.from(getActivity()).inflate(R.layout.tab_layout, null);
            TextView textView = (TextView) view_tab.findViewById(R.id.txtTitle);
            textView.setText(titleList.get(i));
            if (tab != null) {
                if (tab.isSelected()) {
                    textView.setTextColor(getResources().getColor(R.color.tab_selected_color));
                } else {
                    textView.setTextColor(getResources().getColor(R.color.tab_un_selected_color));

                }
            }
            if (tab != null) {
                tab.setCustomView(view_tab);
            }
        }
    }


    /**
     * Converts a tab position into the matching title string and posts it on the default EventBus.
     * Positions outside 0 to 2 post nothing.
     */
    private void callEventBus(TabLayout.Tab tab) {
        if (tab.getPosition() == 0) {
            EventBus.getDefault().post(new MessageEvent("CURRENT OFFERS"));
        } else if (tab.getPosition() == 1) {
            EventBus.getDefault().post(new MessageEvent("TIMELINE"));
        } else if (tab.getPosition() == 2) {
            EventBus.getDefault().post(new MessageEvent("ALBUM"));
        }
    }

    /**
     * Moves the pager to the timeline tab, index 1. It works only after setUpViewPager has given
     * the pager an adapter.
     */
    public void setSecondFragmentSelected() {
        viewpager.setCurrentItem(1);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Restores the host header hidden in onCreateView, chosen by caller type. The
        // FragNearByPost branch uses actMain, and the FragSettings, published, drafted, pending and
        // followed-pages branches use actSetting, without checking the host. Those callers must
        // therefore open this page from the matching activity.
        if (activity instanceof ActSetting && fragment instanceof FragPostDetails) {
            actSetting.visibleHeaderLayout();
        } else if (activity instanceof ActMain && fragment instanceof FragPostDetails) {
            actMain.goneLayout();
            actMain.visibleTitleLayout();
        } else if (fragment instanceof FragNearByPost) {
            actMain.visibleLayout();
        } else if (fragment instanceof FragSettings) {
            actSetting.visibleHeaderLayout();
        } else if (activity instanceof ActMain && fragment instanceof FragPostDetailsAlbum) {
            actMain.goneLayout();
        } else if (activity instanceof ActSetting && fragment instanceof FragPostDetailsAlbum) {
            actSetting.goneHeaderLayout();
        } else if (fragment instanceof FragPublishedPost) {
            actSetting.visibleHeaderLayout();
        } else if (fragment instanceof FragDraftedPost) {
            actSetting.visibleHeaderLayout();
        } else if (fragment instanceof FragPendingPost) {
            actSetting.visibleHeaderLayout();
        } else if (fragment instanceof FragPageFollowing) {
            actSetting.visibleHeaderLayout();
        }
    }


    /**
     * Only calls super. The activity fields are set in findViews instead.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Every icon tap sends its click item number before acting: 1 Facebook, 2 Twitter, 3 LinkedIn,
     * 4 Google, 5 email, 6 website, 7 call, 8 logo. The share icon does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == imgEditDeletePage) {
            ckApplication.logEvent("Edit or delete page", "image");
            editAndDeletePageDialog();
        } else if (v == imgArrowBack) {
            // Leaves the page by popping the activity's fragment back stack, which triggers
            // onDetach.
            getActivity().getSupportFragmentManager().popBackStack();

        } else if (v == imgFb) {
            callPageClickService("1");
            if (!getPageByIdData.getFacebook().isEmpty()) {
                IRoidAppHelper.openUrlInWebBrowser(getActivity(), IRoidAppHelper.checkFacebookUrl(getPageByIdData.getFacebook()));
            } else {
                IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.empty_fb_url));
            }
        } else if (v == imgTwitter) {
            callPageClickService("2");
            if (!getPageByIdData.getTwitter().isEmpty()) {
                IRoidAppHelper.openUrlInWebBrowser(getActivity(), IRoidAppHelper.checktwitterUrl(getPageByIdData.getTwitter()));
            } else {
                IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.empty_twitter_url));
            }

        } else if (v == imgLinkedin) {
            callPageClickService("3");
            if (!getPageByIdData.getLinkedin().isEmpty()) {
                IRoidAppHelper.openUrlInWebBrowser(getActivity(), getPageByIdData.getLinkedin());
            } else {
                IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.empty_linkdin_url));
            }

        } else if (v == imgGooglePlus) {
            callPageClickService("4");
            if (!getPageByIdData.getGoogle().isEmpty()) {
                IRoidAppHelper.openUrlInWebBrowser(getActivity(), IRoidAppHelper.checktGooglePlusUrl(getPageByIdData.getGoogle()));
            } else {
                IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.empty_google_url));
            }
        } else if (v == imgEmail) {
            callPageClickService("5");
            goToEmailBox();
        } else if (v == imgShare) {

        } else if (v == imgWeb) {
            callPageClickService("6");
            if (!getPageByIdData.getWebsite().isEmpty()) {
                // The website is lowercased before checkWebUrl handles it. The Facebook, Twitter
                // and Google values go through their own helpers, and LinkedIn is opened as
                // stored.
                IRoidAppHelper.openUrlInWebBrowser(getActivity(), IRoidAppHelper.checkWebUrl(getPageByIdData.getWebsite().toLowerCase()));
            } else {
                IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.empty_web_url));
            }

        } else if (v == imgCall) {
            callPageClickService("7");
            if (!getPageByIdData.getPhoneNo().isEmpty()) {
                // ACTION_DIAL only opens the dialer with the number filled in. It places no call.
                Intent in = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getPageByIdData.getPhoneNo()));
                startActivity(in);
            } else {
                IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.empty_phone_number));
            }
        } else if (v == imgPageLogo) {
            callPageClickService("8");
            // The logo preview opens only when a logo URL exists, but the click is still sent
            // either way.
            if (!getPageByIdData.getPageLogo().isEmpty()) {
                goToActImagePreview(getPageByIdData.getPageLogo(), getPageByIdData.getPageTitle());
            }
        } else if (v == imgCross)
        {
            // Clearing the text fires textWatcher with an empty value, which also resets the
            // timeline search.
            txtSearch.setText("");
            imgCross.setVisibility(View.GONE);
        }else if (v == btnFollow) {
            onFollowButtonClick();
        }
    }

    /**
     * A user with no stored user id is asked to log in first, and the follow state is left
     * unchanged. Otherwise the state flips at once on screen and in getPageByIdData, and then the
     * request goes out through HttpUtil.follow with no result handled here.
     */
    private void onFollowButtonClick() {
        String userId = Prefs.getString("USER_ID", "");
        if(userId.isEmpty())
        {
            new AlertDialog.Builder(getContext())
                    .setMessage("Please login to follow the page")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The dialog is given this fragment and is stored in a field. That is
                            // how the Facebook callback and onActivityResult reach it later.
                            signinWithGoogleFacebookDialog = new SigninWithGoogleFacebookDialog(getActivity(), FragPageDetails.this);
                            signinWithGoogleFacebookDialog.show();
                            // The dialog's window is stretched to full width and wrapped to its
                            // content height.
                            signinWithGoogleFacebookDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                        }})
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                           dialog.dismiss();
                        }})
                    .show();

        } else if (getPageByIdData.getFollowing().equalsIgnoreCase("true")) {
            btnFollow.setText("Follow");
            btnFollow.setBackground(getResources().getDrawable(R.drawable.rounded_corner_button_blue));
            getPageByIdData.setFollowing("false");
            // Unfollowing lowers the stored count by one: "5" shows "4 Followers", "2" shows "1
            // Follower" and "1" blanks the label. A count that does not parse leaves the label and
            // stored count as they were, but the follow flag and request still change.
            try {
                String count = getPageByIdData.getFollowerCount();
                Long follower = Long.parseLong(count);
                follower = follower - 1;
                getPageByIdData.setFollowerCount(follower + "");
                if (follower == 0) {
                    lblFollow.setText("");
                } else if (follower == 1) {
                    lblFollow.setText(follower + " Follower");
                } else {
                    lblFollow.setText(follower + " Followers");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            FollowRequest followRequest = new FollowRequest();

            followRequest.setPageId(getPageByIdData.getPageId());
            followRequest.setUserId(Prefs.getString("USER_ID", ""));
            followRequest.setFollow("false");
            HttpUtil.follow(getContext(),followRequest);
        } else {
            btnFollow.setText("Following");
            btnFollow.setBackground(getResources().getDrawable(R.drawable.rounded_corner_dark_gray));
            getPageByIdData.setFollowing("true");
            // Following raises the stored count by one: "0" shows "1 Follower" and "4" shows "5
            // Followers". The 0 case here could only come from a count of -1.
            try {
                String count = getPageByIdData.getFollowerCount();
                Long follower = Long.parseLong(count);
                follower = follower + 1;
                getPageByIdData.setFollowerCount(follower + "");
                if (follower == 0) {
                    lblFollow.setText("");
                } else if (follower == 1) {
                    lblFollow.setText(follower + " Follower");

                } else {
                    lblFollow.setText(follower + " Followers");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            FollowRequest followRequest = new FollowRequest();
            followRequest.setPageId(getPageByIdData.getPageId());
            followRequest.setUserId(Prefs.getString("USER_ID", ""));
            followRequest.setFollow("true");
            HttpUtil.follow(getContext(),followRequest);
        }
    }

    /**
     * Sends one click event for the page with the user id, phone number and item code. The codes
     * are "1" to "8" for header icons, "9" for the hours arrow and "10" to "12" for the tabs.
     * Responses are handled the same way as in callPageViewService.
     */
    private void callPageClickService(String item_type) {
        PageClickRequest pageClickRequest = new PageClickRequest();
        pageClickRequest.setUserId(Prefs.getString("USER_ID", ""));
        pageClickRequest.setPhoneNo(Prefs.getString("PHONE_NUMBER", ""));
        pageClickRequest.setItemId(item_type);
        if (getPagesData != null) {
            pageClickRequest.setPageId(getPagesData.getPageId());
        } else {
            pageClickRequest.setPageId(pageId);
        }
        WebAPIClient.getInstance(getActivity()).getPageClickAction(pageClickRequest, new Callback<PageClickResponse>() {
            @Override
            public void onResponse(Call<PageClickResponse> call, Response<PageClickResponse> response) {
                PageClickResponse pageClickResponse = response.body();
                if (pageClickResponse != null) {
                    if (pageClickResponse.getFlag().equals("true")) {

                    } else if (pageClickResponse.getFlag().equals("false")) {
                        IRoidAppHelper.showSnackBar(getActivity(), pageClickResponse.getMsg());
                    } else {
                        IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                    }
                } else {
                    IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                }
            }

            @Override
            public void onFailure(Call<PageClickResponse> call, Throwable t) {
                IRoidAppHelper.showSnackBar(getActivity(), t.getMessage());
            }
        });
    }

    /**
     * The page title is sent under the extra key "PageUrl", next to the image URL under
     * "ImageUrl".
     */
    private void goToActImagePreview(String originalImageUrl, String title) {
        Intent intent = new Intent(getActivity(), ActImagePreview.class);
        intent.putExtra("ImageUrl", originalImageUrl);
        intent.putExtra("PageUrl", title);
        getActivity().startActivity(intent);
    }

    /**
     * Opens a mail app through a mailto URI. If no app can handle it, the exception is only
     * printed and the user sees nothing.
     */
    private void goToEmailBox() {
        if (!getPageByIdData.getEmail().isEmpty()) {
            try {
                Intent email = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + getPageByIdData.getEmail()));
                startActivity(email);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

        } else {
            IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.email_id_empty));
        }
    }

    /**
     * Lists edit at 0 and delete at 1, and insights at 2 only when the page's publish value is
     * "1". Insights is added last, so the tapped index maps straight to the action.
     */
    private void editAndDeletePageDialog() {
        final android.support.v7.app.AlertDialog.Builder builderSingle = new android.support.v7.app.AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_item);
        arrayAdapter.add(getString(R.string.edit_page));
        arrayAdapter.add(getString(R.string.delete_page));
        if(getPageByIdData.getPagePublish().equals("1"))
        {
            arrayAdapter.add(getString(R.string.page_insights));
        }

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // edit page
                    goToUpdatePage(getPageByIdData);

                } else if (which == 1) {
                    goToDeletePageDialog();

                }else if (which == 2)
                {
                    gotoFragInsights(getPageByIdData);
                }

            }
        });
        builderSingle.show();
    }


    /**
     * Opens the delete confirmation at full width. A confirmed delete runs callDeletePageService.
     */
    private void goToDeletePageDialog() {
        DeletePageDialog deletePageDialog = new DeletePageDialog(getActivity());
        deletePageDialog.show();
        deletePageDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Hands the loaded page to the insights screen. In ActMain it is added on top of this fragment
     * in the main container; in other hosts it replaces the settings container. Either way it goes
     * on the back stack so Back returns here.
     */
    private void gotoFragInsights(GetPageByIdData getPageByIdData) {
        FragInsights frag = new FragInsights();
        frag.setData(getPageByIdData, arrGetPages);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        if (activity instanceof ActMain) {
            fragmentTransaction.add(R.id.fragContainerMain, frag, FragInsights.class.getName());
        } else {
            fragmentTransaction.replace(R.id.fragContainerSettings, frag, FragInsights.class.getName());
        }
        fragmentTransaction.addToBackStack(FragInsights.class.getName());
        fragmentTransaction.commit();
    }


    /**
     * An inner class, so its Yes button can read the loaded page and start the delete request on
     * this fragment.
     */
    public class DeletePageDialog extends Dialog implements View.OnClickListener {
        public Activity activity;
        private TextView lblNo, lblYes;

        public DeletePageDialog(Activity a) {
            super(a);
            this.activity = a;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dailog_delete_page);
            findViews();
        }


        private void findViews() {
            lblYes = (TextView) findViewById(R.id.lblYes);
            lblNo = (TextView) findViewById(R.id.lblNo);
            lblNo.setOnClickListener(this);
            lblYes.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            if (view == lblNo) {
                dismiss();
            } else if (view == lblYes) {
                // The dialog is dismissed before the request starts, so the loader appears without
                // the dialog over it.
                dismiss();
                callDeletePageService(getPageByIdData);

            }
        }
    }

    /**
     * Deletes the page for the current user. On success it shows the server message and pops the
     * back stack to leave the deleted page. A "false" flag shows the message and stays. A network
     * failure only hides the loader.
     */
    private void callDeletePageService(GetPageByIdData getPageByIdData) {
        showLoader();
        DeletePageRequest deletePageRequest = new DeletePageRequest();
        deletePageRequest.setUserId(Prefs.getString("USER_ID", ""));
        deletePageRequest.setPageId(getPageByIdData.getPageId());
        WebAPIClient.getInstance(getActivity()).deletePage(deletePageRequest, new Callback<DeletePageResponse>() {
            @Override
            public void onResponse(Call<DeletePageResponse> call, Response<DeletePageResponse> response) {
                hideLoader();
                DeletePageResponse deletePageResponse = response.body();
                if (deletePageResponse != null) {
                    if (deletePageResponse.getFlag().equals("true")) {
                        IRoidAppHelper.showSnackBar(getActivity(), deletePageResponse.getMsg());
                        getActivity().getSupportFragmentManager().popBackStack();
                    } else if (deletePageResponse.getFlag().equals("false")) {
                        IRoidAppHelper.showSnackBar(getActivity(), deletePageResponse.getMsg());
                    } else {
                        IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                    }
                } else {
                    IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                }
            }

            @Override
            public void onFailure(Call<DeletePageResponse> call, Throwable t) {
                hideLoader();
            }
        });
    }


    /**
     * Opens the create-page screen pre-filled with the loaded page. It uses the same
     * add-or-replace container choice and back-stack entry as gotoFragInsights.
     */
    private void goToUpdatePage(GetPageByIdData getPageByIdData) {
        FragCreatePage frag = new FragCreatePage();
        frag.setGetPagesData(getPageByIdData);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        if (activity instanceof ActMain) {
            fragmentTransaction.add(R.id.fragContainerMain, frag, FragCreatePage.class.getName());
        } else {
            fragmentTransaction.replace(R.id.fragContainerSettings, frag, FragCreatePage.class.getName());
        }
        fragmentTransaction.addToBackStack(FragCreatePage.class.getName());
        fragmentTransaction.commit();
    }
}
