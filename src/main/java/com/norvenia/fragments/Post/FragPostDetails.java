/*
 * Shows one post in detail: page logo or initial, page name, time, description, an image grid,
 * offer text with a validity line, a like count and a terms list. It also lets the viewer like the
 * post, open its images or page, and, as owner, edit or delete it. The caller must supply the
 * post, the page list and the post type through setData, and the opening fragment through
 * setInstance, before the view is created. findViews then sets up the host's header, binds the
 * views, fills them through setAllData and setMultipleImages, and requests the terms. The host is
 * either ActSetting or ActMain, and each branch picks that host's container and header calls.
 */
package com.norvenia.fragments.Post;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.com.payrewards.R;

import com.darsh.multipleimageselect.models.Image;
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
import com.norvenia.adapters.AdapterPostDetailsImagesSecond;
import com.norvenia.adapters.AdapterTermNCondition;
import com.norvenia.checkmobi.CkApplication;
import com.norvenia.custominterface.OnRecyclerViewItemClickInterface;
import com.norvenia.customview.SquareImageView;
import com.norvenia.dialogs.SigninWithGoogleFacebookDialog;
import com.norvenia.fragments.FragBase;
import com.norvenia.fragments.Page.FragCurrentOffer;
import com.norvenia.fragments.Page.FragPageDetails;
import com.norvenia.fragments.Page.FragTimeLine;
import com.norvenia.fragments.insights.FragInsights;
import com.norvenia.framework.deletepost.DeletePostRequest;
import com.norvenia.framework.deletepost.DeletePostResponse;
import com.norvenia.framework.editpostfromdraft.EditDraftPostRequest;
import com.norvenia.framework.editpostfromdraft.EditDraftPostResponse;
import com.norvenia.framework.page.getpages.GetPagesData;
import com.norvenia.framework.post.GetPostsData;
import com.norvenia.framework.post.like.LikeRequest;
import com.norvenia.framework.post.postbyid.PostByIdRequest;
import com.norvenia.framework.post.postbyid.PostByIdResponse;
import com.norvenia.framework.termnconditon.GetTermAndConditionResonse;
import com.norvenia.framework.termnconditon.GetTermNConditionData;
import com.norvenia.helper.EmojiHandler;
import com.norvenia.helper.IRoidAppHelper;
import com.norvenia.utils.Experiments;
import com.norvenia.utils.HttpUtil;
import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.grantland.widget.AutofitHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Network replies arrive on Retrofit callbacks, and each reply handler returns early once the
 * fragment is no longer added. Liking needs a stored USER_ID; without one, a sign-in dialog opens,
 * and its Google and Facebook results come back through onActivityResult and the Facebook login
 * callback.
 */
public class FragPostDetails extends FragBase implements View.OnClickListener {

    private TextView lblSave, lblExpire, lblPageName, lblPostDesc, lblPostTime, lblPageLogo, textView, lblLikeCount;
    private LinearLayout lytPageLogo, lytBottom;
    private SquareImageView imgPageLogo;
    private RelativeLayout lytWithPost;
    private ImageView imgPostItem, imgPageLike;
    private CardView card_view1, card_view3;
    /**
     * Post kind as a string. "1" and "2" hide the like controls and delete with type "1". "3"
     * deletes with type "2". findViews calls equalsIgnoreCase on it, so setData must run before
     * the view is created.
     */
    private String post_type;
    /**
     * The post on screen. Like, edit, delete, image preview and page navigation all read this
     * object, and getPostDetails replaces it after a reload.
     */
    private GetPostsData getPostsData;
    /**
     * Pages handed in by the caller and passed on unchanged to the edit screen.
     */
    private List<GetPagesData> arrGetPages = new ArrayList<>();

    // SigninWithGoogleFacebook
    private static final int RC_SIGN_IN = 7;
    /**
     * Created in initFacebook. onActivityResult forwards every result to it, so it has to exist
     * before any result arrives.
     */
    private CallbackManager callbackManager;
    /**
     * Created only when a logged-out user confirms the login prompt in likeUnilikePage. Both the
     * Google result path and the Facebook success callback hand their results to it.
     */
    private SigninWithGoogleFacebookDialog signinWithGoogleFacebookDialog;

    /**
     * Stores references only, with no copying and no view work. It must be called before the
     * fragment's view is created, because findViews reads all three values.
     */
    public void setData(GetPostsData getPostsData, List<GetPagesData> arrGetPages, String post_type) {
        this.getPostsData = getPostsData;
        this.arrGetPages = arrGetPages;
        this.post_type = post_type;
    }

    /**
     * Records the fragment that opened this screen. onDetach uses its type to decide how to
     * restore the host's header.
     */
    public void setInstance(Fragment frag) {
        fragment = frag;
    }

    //MultipleImages
    private RecyclerView rcvDetailsImages;
    /**
     * Built in setMultipleImages with the main post image. It is then filled with arrMultiImages.
     */
    private AdapterPostDetailsImagesSecond adapterPostDetailsImagesSecond;
    /**
     * Detail images wrapped as Image objects. setAllData rebuilds this list, and the gallery
     * screen receives the same list object.
     */
    private ArrayList<Image> arrMultiImages = new ArrayList<>();

    //termNCondition
    private RecyclerView rcvTermNCondition;
    /**
     * The adapter is created in findViews and replaced by a new, attached one each time setAllData
     * runs. The terms response fills whichever instance the field holds at that moment.
     */
    private AdapterTermNCondition adapterTermNCondition;
    /**
     * Terms from the last successful response. setAllData re-adds them to its new adapter, so a
     * redraw keeps the terms already received.
     */
    private List<GetTermNConditionData> arrGetTermData = new ArrayList<>();


    /**
     * Set in findViews and used to choose between the ActSetting and ActMain branches.
     */
    private FragmentActivity activity;
    /**
     * onAttach assigns only one of these two, depending on the host type. The other stays null.
     */
    private ActMain actMain;
    private ActSetting actSetting;
    /**
     * Opening fragment from setInstance. It is only inspected in onDetach.
     */
    private Fragment fragment;
    private CkApplication ckApplication;

    /**
     * Inflates the layout, reports the screen name, then wires and fills everything in findViews.
     * The Facebook login callback is registered last.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_post_details, container, false);
        ckApplication = new CkApplication();
        ckApplication.setScreenName(getActivity(),"FragPostDetails");
        findViews(view);
        initFacebook();
        return view;
    }

    /**
     * Keeps a typed reference to the host. Only one of actSetting and actMain is set, and the
     * other stays null.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ActSetting) {
            actSetting = (ActSetting) activity;
        } else if (activity instanceof ActMain) {
            actMain = (ActMain) activity;
        }
    }

    /**
     * Runs during onCreateView. It sets the host's header, binds views and listeners, decides
     * whether the edit action is offered, fills the post, and starts the terms request.
     */
    private void findViews(View view) {
        activity = getActivity();

        // Each host has its own header API: ActSetting shows its header layout, while ActMain
        // hides one layout and shows the title layout.
        if (activity instanceof ActSetting) {
            actSetting.visibleHeaderLayout();
            setTitle(getString(R.string.post));
        } else if (activity instanceof ActMain) {
            actMain.goneLayout();
            actMain.visibleTitleLayout();
            actMain.setMainTitle(getString(R.string.post));
        }

        card_view3 = view.findViewById(R.id.card_view3);
        lblPageLogo = view.findViewById(R.id.lblPageLogo);
        lytWithPost = view.findViewById(R.id.lytWithPost);
        imgPostItem = view.findViewById(R.id.imgPostItem);
        rcvDetailsImages = view.findViewById(R.id.rcvDetailsImages);
        lblSave = view.findViewById(R.id.lblSave);
        lblExpire = view.findViewById(R.id.lblExpire);
        lytPageLogo = view.findViewById(R.id.lytPageLogo);
        imgPageLogo = view.findViewById(R.id.imgPageLogo);
        lblLikeCount = view.findViewById(R.id.lblLikeCount);
        imgPageLike = view.findViewById(R.id.imgPageLike);
        lblPageName = view.findViewById(R.id.lblPageName);
        lblPostTime = view.findViewById(R.id.lblPostTime);
        lblPostDesc = view.findViewById(R.id.lblPostDesc);
        lytBottom = view.findViewById(R.id.lytBottom);
        textView = view.findViewById(R.id.textView);
        rcvTermNCondition = view.findViewById(R.id.rcvTermNCondition);
        card_view1 = view.findViewById(R.id.card_view1);

        // Created here so that a terms response has an adapter to fill even when no post is set
        // and setAllData never runs.
        adapterTermNCondition = new AdapterTermNCondition(getActivity());

        lytPageLogo.setOnClickListener(this);
        imgPageLogo.setOnClickListener(this);
        imgPostItem.setOnClickListener(this);
        imgPageLike.setOnClickListener(this);

        // AutofitHelper shrinks the text size so the save and expiry labels fit on one line of
        // their views.
        AutofitHelper.create(lblSave);
        AutofitHelper.create(lblExpire);

        // With no post, postUserId keeps its initial empty value.
        if (getPostsData != null) {
            postUserId = getPostsData.getUserId();

        }
        // The edit action is shown only when the post's owner id equals the stored USER_ID. On the
        // ActMain branch, an empty owner id never shows it.
        if (activity instanceof ActSetting) {
            if (postUserId.equals(Prefs.getString("USER_ID", ""))) {
                ((ActSetting) root).isShowEdit(true);
            } else {
                ((ActSetting) root).isShowEdit(false);
            }
        } else {
            if (!postUserId.isEmpty() && postUserId.equals(Prefs.getString("USER_ID", ""))) {
                actMain.isShowEdit(true);
            } else {
                actMain.isShowEdit(false);
            }
        }

        // Posts of type "1" and "2" never show likes. setAllData applies the same rule again
        // together with the experiment flag.
        if (post_type.equalsIgnoreCase("1") || post_type.equalsIgnoreCase("2")) {
            lblLikeCount.setVisibility(View.GONE);
            imgPageLike.setVisibility(View.GONE);
        }

        // setAllData must run before setMultipleImages, because setAllData rebuilds
        // arrMultiImages, which setMultipleImages then adds to the grid. Reversing the order would
        // add an empty list.
        if (getPostsData != null) {
            setAllData(getPostsData);
            setMultipleImages();
        }

        // Without a network connection, the terms are not requested and only an alert is shown.
        if (IRoidAppHelper.isNetworkAvailable(getActivity())) {
            callTermAndConditionService();
        } else {
            IRoidAppHelper.showAlert(getActivity(), getString(R.string.internet_error));
        }
    }

    /**
     * Lays the images out in a 5-column grid with gallery spacing. The adapter starts from the
     * main post image, then receives the detail images. Any tap opens the gallery through
     * onRecyclerViewItemClickInterface.
     */
    private void setMultipleImages() {
        rcvDetailsImages.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        adapterPostDetailsImagesSecond = new AdapterPostDetailsImagesSecond(getActivity(), getPostsData.getPostImage());
        rcvDetailsImages.setAdapter(adapterPostDetailsImagesSecond);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing_gallery);
        adapterPostDetailsImagesSecond.onItemClickListener(onRecyclerViewItemClickInterface);
        rcvDetailsImages.addItemDecoration(new IRoidAppHelper.ItemDecorationAlbumColumns(spacingInPixels, 5));
        adapterPostDetailsImagesSecond.addAll(arrMultiImages);
    }

    /**
     * Fetches the terms list. Flag "true" stores and shows the data, and flag "false" shows the
     * server message. Any other flag, or an empty body, shows the generic error. Network failures
     * are silent.
     */
    private void callTermAndConditionService() {
        WebAPIClient.getInstance(getActivity()).getTermAndCondition(new Callback<GetTermAndConditionResonse>() {
            @Override
            public void onResponse(Call<GetTermAndConditionResonse> call, Response<GetTermAndConditionResonse> response) {
                // The reply can arrive after the user has left the screen. Returning here stops
                // getActivity() and getString() from being used on a detached fragment.
                if (!isAdded()) return;
                GetTermAndConditionResonse getTermAndConditionResonse = response.body();
                if (getTermAndConditionResonse != null) {
                    if (getTermAndConditionResonse.getFlag().equals("true")) {
                        // Stored as well as shown, so that a later setAllData can refill its new
                        // adapter without another request.
                        arrGetTermData = getTermAndConditionResonse.getData();
                        adapterTermNCondition.addAll(arrGetTermData);

                    } else if (getTermAndConditionResonse.getFlag().equals("false")) {
                        IRoidAppHelper.showSnackBar(getActivity(), getTermAndConditionResonse.getMsg());

                    } else {
                        IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                    }
                } else {
                    IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                }
            }

            @Override
            public void onFailure(Call<GetTermAndConditionResonse> call, Throwable t) {

            }
        });
    }

    /**
     * Fills every view from the given post. It can be called again, for example after a refresh,
     * so it rebuilds arrMultiImages and the terms adapter (with the terms already received) from
     * scratch instead of appending.
     */
    public void setAllData(GetPostsData getPostsData) {
        // A new list, not a cleared one. A gallery opened earlier keeps the list object it was
        // given.
        arrMultiImages = new ArrayList<>();

        // Likes appear only when the experiment flag is on and the post type is neither "1" nor
        // "2".
        if (Experiments.IS_LIKE_FEATURE_ENABLED.getBooleanVal() && !post_type.equalsIgnoreCase("1") && !post_type.equalsIgnoreCase("2")) {
            imgPageLike.setVisibility(View.VISIBLE);
            lblLikeCount.setVisibility(View.VISIBLE);
        } else {
            imgPageLike.setVisibility(View.GONE);
            lblLikeCount.setVisibility(View.GONE);
        }
        // Each detail image entry is wrapped as an Image with id -1, an empty name and the entry's
        // text as its path. For example, three entries give three Image objects in the same order.
        for (int i = 0; i < getPostsData.getPostsDetailImages().size(); i++) {
            arrMultiImages.add(new Image(-1, "", getPostsData.getPostsDetailImages().get(i) + "", false));
        }

        // Only the liked case changes the icon here.
        if(getPostsData.getLiked()){
            imgPageLike.setImageDrawable(getContext().getDrawable(R.drawable.ic_like_filled));
        }

        // Wording rule: "0" clears the label, "1" gives "1 Like", and any other value such as "12"
        // gives "12 Likes". A null count leaves the label as it was.
        String like_count = getPostsData.getLike_count();
        if(like_count != null) {
            if (like_count.equalsIgnoreCase("0")) {
                lblLikeCount.setText("");
            } else if (like_count.equalsIgnoreCase("1")) {
                lblLikeCount.setText(like_count + " Like");
            } else {
                lblLikeCount.setText(like_count + " Likes");
            }
        }

        // A non-empty post image URL is loaded with Picasso and shown. Otherwise the large image
        // is hidden.
        if (getPostsData.getPostImage() != null && !getPostsData.getPostImage().isEmpty()) {
            Picasso.with(getActivity()).load(getPostsData.getPostImage()).into(imgPostItem);
            imgPostItem.setVisibility(View.VISIBLE);
        } else {
            imgPostItem.setVisibility(View.GONE);
        }

        // If there is a logo URL, the image is shown and the letter badge hidden. Otherwise, the
        // badge shows the first letter of the page title in upper case, so "shop" gives "S".
        if (getPostsData.getPageLogo() != null && !getPostsData.getPageLogo().isEmpty()) {
            Picasso.with(getActivity()).load(getPostsData.getPageLogo()).into(imgPageLogo);
            lblPageLogo.setVisibility(View.GONE);
            imgPageLogo.setVisibility(View.VISIBLE);
        } else {
            lblPageLogo.setVisibility(View.VISIBLE);
            // A null or empty title throws here, and the badge is left blank instead.
            try {
                lblPageLogo.setText(getPostsData.getPageTitle().toUpperCase().charAt(0) + "");
            } catch (Exception e) {
                lblPageLogo.setText("");
            }
            // The colour string must be a form Color.parseColor accepts, such as "#RRGGBB". An
            // empty value keeps the badge's current background.
            if (getPostsData.getLogoColor() != null && !getPostsData.getLogoColor().isEmpty()) {
                lblPageLogo.setBackgroundColor(Color.parseColor(getPostsData.getLogoColor()));
            }
            imgPageLogo.setVisibility(View.GONE);
        }

        // A fresh adapter is set on the list each time, and the terms already received are added
        // to it. This way repeated calls do not duplicate entries.
        rcvTermNCondition.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapterTermNCondition = new AdapterTermNCondition(getActivity());
        rcvTermNCondition.setAdapter(adapterTermNCondition);
        adapterTermNCondition.addAll(arrGetTermData);

        // Any exception in this block, such as from a null description or offer type, is printed,
        // and the remaining steps of the block are skipped.
        try {
            //PostDescription
            if (!getPostsData.getPostDescription().isEmpty()) {
                card_view3.setVisibility(View.VISIBLE);
                lblPostDesc.setText(getPostsData.getPostDescription());
            } else {
                card_view3.setVisibility(View.GONE);
            }
            //PageName
            lblPageName.setText(EmojiHandler.decodeJava(getPostsData.getPageTitle()));
            // The post time comes from updatedAt, turned into a relative text by the helper.
            lblPostTime.setText(IRoidAppHelper.getTimeDifferenceEnglish(getPostsData.getUpdatedAt()));
            // An empty offer type hides both offer cards. Type "0" is a discount whose form
            // depends on the discount type, and type "1" shows the custom offer text as is.
            if (getPostsData.getOfferType().equals("")) {
                card_view1.setVisibility(View.GONE);
                lytBottom.setVisibility(View.GONE);
            } else {
                lytBottom.setVisibility(View.VISIBLE);
                card_view1.setVisibility(View.VISIBLE);
                if (getPostsData.getOfferType().equals("0")) {
                    // Discount type "0" is an amount in rupees, and "1" is a percentage. For
                    // example, with value 20, type "1" gives "Up to 20% off". Any other discount
                    // type leaves the save label unchanged.
                    if (getPostsData.getDiscountType().equals("0")) {
                        lblSave.setText("Save up to \u20B9" + getPostsData.getOfferValue());
                    } else if (getPostsData.getDiscountType().equals("1")) {
                        lblSave.setText("Up to " + getPostsData.getOfferValue() + "% off");
                    }
                } else if (getPostsData.getOfferType().equals("1")) {
                    lblSave.setText("" + getPostsData.getCustomOffer());
                }

                // Both offer dates must be "dd/MM/yyyy" strings, because setExpiredDate both
                // parses them and compares them as text.
                setExpiredDate(getPostsData.getOfferStartDate(), getPostsData.getOfferExpiredDate());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the validity wording by comparing today with the offer's start and expiry dates. Dates
     * are compared both as "dd/MM/yyyy" strings and as millisecond values. The branches are tested
     * in order, and the first match wins. A ParseException on either date leaves the label
     * unchanged.
     */
    private void setExpiredDate(String offerStartDate, String offerExpiredDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // One day in milliseconds, 86,400,000. The literal 172800000 used below is two of these,
        // that is 48 hours.
        int MILLIS_IN_DAY = 1000 * 60 * 60 * 24;
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        // Clearing and then setting only year, month and day gives today at local midnight. This
        // matches how the parsed "dd/MM/yyyy" dates land, so equality between them works.
        calendar.clear(); // remove the time fields
        calendar.set(Calendar.YEAR, calendar1.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, calendar1.get(Calendar.MONTH));
        calendar.set(Calendar.DATE, calendar1.get(Calendar.DATE));
        Date myDate = calendar.getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        // Today as text, compared with the raw input strings. A date written without leading
        // zeros, such as a one-digit day, parses but never matches as text.
        String currentDate = df.format(myDate.getTime());
        try {
            Date dateSelectedTo = dateFormat.parse(offerExpiredDate);
            Date dateSelectedFrom = dateFormat.parse(offerStartDate);
            // Tomorrow as text: today's midnight plus 24 hours, formatted.
            String nextDate = dateFormat.format(myDate.getTime() + MILLIS_IN_DAY);
            // Starts and ends today. This is tested first, so a one-day offer reads "Valid today
            // only" and never "Expiring today".
            if (currentDate.equals(offerStartDate) && currentDate.equals(offerExpiredDate)) {
                lblExpire.setText("Valid today only");

            } else if (myDate.after(dateSelectedFrom) && myDate.equals(dateSelectedTo)) {
                lblExpire.setText("Expiring today");
            } else if (nextDate.equals(offerStartDate) && nextDate.equals(offerExpiredDate)) {
                lblExpire.setText("Valid tomorrow only");

            } else if (myDate.getTime() >= dateSelectedFrom.getTime() && myDate.getTime() == (dateSelectedTo.getTime() - 1000 * 60 * 60 * 24)) {
                lblExpire.setText("Expiring tomorrow");

            } else if (myDate.getTime() >= dateSelectedFrom.getTime() && myDate.getTime() == (dateSelectedTo.getTime() - 172800000)) {
                lblExpire.setText("Valid through " + IRoidAppHelper.getFormettedDate(getActivity(), offerExpiredDate, "dd/MM/yyyy", "dd MMM, yyyy"));
            } else if (myDate.getTime() == dateSelectedFrom.getTime() - 172800000 && dateSelectedFrom.getTime() == dateSelectedTo.getTime()) {
                lblExpire.setText("Valid only on " + IRoidAppHelper.getFormettedDate(getActivity(), offerStartDate, "dd/MM/yyyy", "dd MMM, yyyy"));

            } else if (myDate.getTime() == dateSelectedFrom.getTime() - 172800000 && dateSelectedFrom.getTime() < dateSelectedTo.getTime()) {
                lblExpire.setText("Valid From " + IRoidAppHelper.getFormettedDate(getActivity(), offerStartDate, "dd/MM/yyyy", "dd MMM, yyyy"));

            } else if (offerStartDate.equals(nextDate)) {
                lblExpire.setText("Valid from tomorrow ");

            } else if (myDate.getTime() > dateSelectedTo.getTime()) {
                lblExpire.setTextColor(getActivity().getResources().getColor(R.color.trans_black));
                lblExpire.setText("Offer expired ");

            } else {
                // Everything else falls here, including running offers with more time left and
                // offers starting three or more days away. For example, an offer that started
                // yesterday and ends in a week shows its expiry date in green.
                lblExpire.setText("Valid through " + IRoidAppHelper.getFormettedDate(getActivity(), offerExpiredDate, "dd/MM/yyyy", "dd MMM, yyyy"));
                lblExpire.setTextColor(getActivity().getResources().getColor(R.color.green));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the host's header for the screen being returned to, based on the type of the
     * opening fragment passed to setInstance. Current-offer and timeline screens get the header
     * hidden, insights gets its title back, and any other opener gets the header shown.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // actSetting is non-null only when onAttach saw an ActSetting host, so this branch never
        // runs inside ActMain.
        if (actSetting != null) {
            ((ActSetting) root).isShowEdit(false);
            if (fragment instanceof FragCurrentOffer) {
                actSetting.goneHeaderLayout();
            } else if (fragment instanceof FragTimeLine) {
                actSetting.goneHeaderLayout();
            } else if (fragment instanceof FragInsights) {
                ((ActSetting) root).isShowEdit(false);
                actSetting.visibleHeaderLayout();
                actSetting.setTitle(getString(R.string.insights));
            } else {
                actSetting.visibleHeaderLayout();
            }
        }
        if (activity instanceof ActMain) {
            if (fragment instanceof FragCurrentOffer) {
                actMain.goneLayout();
                actMain.goneTitleLayout();
            } else if (fragment instanceof FragTimeLine) {
                actMain.goneLayout();
                actMain.goneTitleLayout();
            } else if (fragment instanceof FragInsights) {
                actMain.isShowEdit(false);
                actMain.visibleLayout();
                actMain.setMainTitle(getString(R.string.insights));
                actMain.goneLayout();
            } else {
                actMain.goneTitleLayout();
                actMain.visibleLayout();
            }
        }
    }

    /**
     * Any tap in the image grid opens FragGalleryView with this fragment and the whole
     * arrMultiImages list. The gallery is added on top of this screen in the host's container, and
     * Back returns here through the back stack.
     */
    OnRecyclerViewItemClickInterface onRecyclerViewItemClickInterface = new OnRecyclerViewItemClickInterface() {
        @Override
        public void onRecyclerViewItemClick(int position) {
            FragGalleryView frag = new FragGalleryView();
            frag.setData(FragPostDetails.this, arrMultiImages);
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
            if (activity instanceof ActSetting) {
                fragmentTransaction.add(R.id.fragContainerSettings, frag, FragGalleryView.class.getName());
            } else {
                fragmentTransaction.add(R.id.fragContainerMain, frag, FragGalleryView.class.getName());
            }
            fragmentTransaction.addToBackStack(FragGalleryView.class.getName());
            fragmentTransaction.commit();
        }
    };

    /**
     * Routes taps: the logo row opens the page, the logo and the post image open a full-screen
     * preview, and the heart toggles the like.
     */
    @Override
    public void onClick(View v) {
        if (v == lytPageLogo) {
            gotoFragPageDetails();
        } else if (v == imgPageLogo) {
            goToActImagePreview(getPostsData.getPageLogo(),getPostsData.getPageTitle());
        } else if (v == imgPostItem) {
            goToActImagePreview(getPostsData.getPostImage(),"");
        } else if (v == imgPageLike) {
            likeUnilikePage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pass the activity result back to the Facebook SDK
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // Request code 7 is the Google sign-in result. It is handed to the sign-in dialog only if
        // that dialog was created.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (signinWithGoogleFacebookDialog != null) {
                signinWithGoogleFacebookDialog.handleSignInResult(result);
            }
        }
    }

    /**
     * Initialises the Facebook SDK, creates the callback manager, and logs out any existing
     * Facebook session so each login starts fresh. The login callback is then registered on the
     * shared LoginManager.
     */
    private void initFacebook() {
        FacebookSdk.sdkInitialize(getActivity());
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                String accessToken = loginResult.getAccessToken().getToken();
                Log.i("accessToken", accessToken);
                // Forwards the login result to the sign-in dialog. The login is expected to have
                // been started from that dialog, so the field is already set.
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
     * Toggles the like for the current post. Without a stored USER_ID, it first asks the user to
     * log in and opens the full-width sign-in dialog on OK.
     */
    private void likeUnilikePage() {

        String userId = Prefs.getString("USER_ID","");
        if (userId.isEmpty()){
            new AlertDialog.Builder(getContext())
                    .setMessage("Please login to like the post")
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    signinWithGoogleFacebookDialog = new SigninWithGoogleFacebookDialog(getActivity(), FragPostDetails.this);
                                    signinWithGoogleFacebookDialog.show();
                                    signinWithGoogleFacebookDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                }
                            })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            Boolean liked = getPostsData.getLiked();
            // The icon, the stored flag and the count are changed before the request is sent, so
            // the screen responds at once. A null count counts as "0"; Integer.parseInt throws if
            // the stored count is not a plain integer.
            if (getPostsData.getLike_count() == null) getPostsData.setLike_count("0");
            // Example: a liked post with count "3" becomes unliked with "2 Likes". Unliking a
            // count of "1" gives "0", which clears the label.
            if(liked == true){
                getPostsData.setLiked(false);
                imgPageLike.setImageDrawable(getContext().getDrawable(R.drawable.ic_like));
                getPostsData.setLike_count(String.valueOf(Integer.parseInt(getPostsData.getLike_count())-1));
                String like_count = getPostsData.getLike_count();
                if(like_count.equalsIgnoreCase("0")){
                    lblLikeCount.setText("");
                }else if(like_count.equalsIgnoreCase("1")){
                    lblLikeCount.setText(like_count + " Like");
                }else{
                    lblLikeCount.setText(like_count + " Likes");
                }

                LikeRequest likeRequest = new LikeRequest();
                likeRequest.setPostId(getPostsData.getPostId());
                likeRequest.setUserId(Prefs.getString("USER_ID",""));
                likeRequest.setLike("false");
                // The request is sent through HttpUtil, and its reply is not checked here, so the
                // screen keeps the new state whatever the server answers.
                HttpUtil.like(getContext(),likeRequest);
            } else {
                getPostsData.setLiked(true);
                imgPageLike.setImageDrawable(getContext().getDrawable(R.drawable.ic_like_filled));
                // Example: an unliked post with count "1" becomes liked with "2 Likes".
                getPostsData.setLike_count(String.valueOf(Integer.parseInt(getPostsData.getLike_count())+1));
                String like_count = getPostsData.getLike_count();
                if(like_count.equalsIgnoreCase("0")){
                    lblLikeCount.setText("");
                }else if(like_count.equalsIgnoreCase("1")){
                    lblLikeCount.setText(like_count + " Like");
                }else{
                    lblLikeCount.setText(like_count + " Likes");
                }

                LikeRequest likeRequest = new LikeRequest();
                likeRequest.setPostId(getPostsData.getPostId());
                likeRequest.setUserId(Prefs.getString("USER_ID",""));
                likeRequest.setLike("true");
                HttpUtil.like(getContext(),likeRequest);
            }
        }
    }

    /**
     * Opens the post's page. Inside ActSetting this screen is replaced, so its view is rebuilt on
     * Back and onCreateView runs again. Inside ActMain the page is added on top and this view
     * stays below. Both paths use the back stack.
     */
    private void gotoFragPageDetails() {
        FragPageDetails frag = new FragPageDetails();
        frag.setPageId(getPostsData.getPageId(), this);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        if (activity instanceof ActSetting) {
            fragmentTransaction.replace(R.id.fragContainerSettings, frag, FragPageDetails.class.getName());
        } else {
            fragmentTransaction.add(R.id.fragContainerMain, frag, FragPageDetails.class.getName());
        }
        fragmentTransaction.addToBackStack(FragPageDetails.class.getName());
        fragmentTransaction.commit();

    }

    /**
     * Opens the full-screen preview, passing the image URL and a title, which is empty for the
     * post image.
     */
    private void goToActImagePreview(String imageURl,String pageTitle) {
        Intent intent = new Intent(getActivity(), ActImagePreview.class);
        intent.putExtra("ImageUrl", imageURl);
        intent.putExtra("PageUrl", pageTitle);
        getActivity().startActivity(intent);
    }

    /**
     * Shows a two-item list. The order of the add calls fixes the positions: 0 is edit and 1 is
     * delete. Each choice logs an analytics event first.
     */
    public void editAndDeletePostDialog() {
        final android.support.v7.app.AlertDialog.Builder builderSingle = new android.support.v7.app.AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item);
        arrayAdapter.add(getActivity().getString(R.string.edit_post));
        arrayAdapter.add(getActivity().getString(R.string.delete));

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                if (position == 0) {
                    ckApplication.logEvent("editPost","image");
                    // Edit flags "1" and "2" mean another edited version already exists. The user
                    // confirms through DraftEditPostDailog, and any other flag opens the edit
                    // screen directly.
                    if (getPostsData.getEditFlag().equals("1")) {
                        gotoDraftEditPostDailog(getPostsData.getPostId(), "1");

                    } else if (getPostsData.getEditFlag().equals("2")) {
                        gotoDraftEditPostDailog(getPostsData.getPostId(), "2");
                    } else {
                        goToFragCreateEditPost(getPostsData, arrGetPages);
                    }
                } else if (position == 1) {
                    ckApplication.logEvent("deletePost","image");
                    goToDeletePostDialog();
                }
            }
        });
        builderSingle.show();
    }

    /**
     * The dialog is sized to full width and wrapped height after show(), because the window's
     * layout can be set only once it exists.
     */
    private void gotoDraftEditPostDailog(String postId, String editFlag) {
        FragPostDetails.DraftEditPostDailog draftEditPostDailog = new FragPostDetails.DraftEditPostDailog(getActivity(), postId, editFlag);
        draftEditPostDailog.show();
        draftEditPostDailog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * An inner class, so its Yes button can call this fragment's callEditPostFromDraftService. The
     * flag picks the message text, and a flag other than "1" or "2" leaves the layout's own text.
     */
    public class DraftEditPostDailog extends Dialog implements View.OnClickListener {

        public Activity activity;
        private TextView lblYes, lblNo, lblMsg;
        private String postId, editFlag;

        public DraftEditPostDailog(Activity context, String postId, String editFlag) {
            super(context);
            this.activity = context;
            this.postId = postId;
            this.editFlag = editFlag;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_edit_post_from_draft);
            findViews();
        }

        private void findViews() {
            lblYes = findViewById(R.id.lblYes);
            lblNo = findViewById(R.id.lblNo);
            lblMsg = findViewById(R.id.lblMsg);
            if (editFlag.equals("1")) {
                lblMsg.setText("We found an edited version of this post in to your Drafts post folder. We will open that version for you as you can't keep more than one edited version of a published post. Do you want to edit this post?");

            } else if (editFlag.equals("2")) {
                lblMsg.setText("We found an edited version of this post in to your Pending Posts folder. We will open that version for you as you can't keep more than one edited version of a published post. Do you want to edit this post?");
            }
            lblNo.setOnClickListener(this);
            lblYes.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (v == lblNo) {
                dismiss();
            } else if (v == lblYes) {
                // The request is started before the dialog is dismissed. Its reply is handled by
                // the fragment, not by the dialog.
                callEditPostFromDraftService(postId);
                dismiss();
            }

        }
    }

    /**
     * Asks the server for the stored edited version of the post. On flag "true", the last element
     * of the returned list opens in the edit screen; an empty or missing list does nothing. Flag
     * "false" shows the server message, other answers show the generic error, and network failures
     * are silent.
     */
    private void callEditPostFromDraftService(String postId) {
        EditDraftPostRequest editDraftPostRequest = new EditDraftPostRequest();
        editDraftPostRequest.setPostId(postId);
        WebAPIClient.getInstance(getActivity()).editFromDraft(editDraftPostRequest, new Callback<EditDraftPostResponse>() {
            @Override
            public void onResponse(Call<EditDraftPostResponse> call, Response<EditDraftPostResponse> response) {
                if (!isAdded()) return;
                EditDraftPostResponse editDraftPostResponse = response.body();
                if (editDraftPostResponse != null) {
                    if (editDraftPostResponse.getFlag().equals("true")) {
                        List<GetPostsData> arrGetPostData = editDraftPostResponse.getData();
                        GetPostsData getPostsData = null;
                        if (arrGetPostData != null && arrGetPostData.size() > 0) {
                            // The loop leaves getPostsData holding the last element, so only that
                            // element is edited.
                            for (int i = 0; i < arrGetPostData.size(); i++) {
                                getPostsData = arrGetPostData.get(i);
                            }
                            goToFragCreateEditPost(getPostsData, arrGetPages);
                        }
                    } else if (editDraftPostResponse.getFlag().equals("false")) {
                        IRoidAppHelper.showSnackBar(getActivity(), editDraftPostResponse.getMsg());
                    } else {
                        IRoidAppHelper.showSnackBar(getActivity(), getActivity().getString(R.string.error_msg));
                    }
                } else {
                    IRoidAppHelper.showSnackBar(getActivity(), getActivity().getString(R.string.error_msg));
                }
            }

            @Override
            public void onFailure(Call<EditDraftPostResponse> call, Throwable t) {

            }
        });
    }

    private void goToDeletePostDialog() {
        FragPostDetails.DeletePostDialog deletePostDialog = new FragPostDetails.DeletePostDialog(getActivity());
        deletePostDialog.show();
        deletePostDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * An inner class, so Yes deletes the fragment's current getPostsData.
     */
    public class DeletePostDialog extends Dialog implements View.OnClickListener {

        public Activity activity;
        private TextView lblYes, lblNo;

        public DeletePostDialog(Activity context) {
            super(context);
            this.activity = context;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dailog_delete_post);
            findViews();
        }

        private void findViews() {
            lblYes = findViewById(R.id.lblYes);
            lblNo = findViewById(R.id.lblNo);

            lblNo.setOnClickListener(this);
            lblYes.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            if (v == lblNo) {
                dismiss();
            } else if (v == lblYes) {
                callDeletePostService(getPostsData);
                dismiss();
            }
        }
    }

    /**
     * Deletes the post as the stored user. Types "1" and "2" send delete type "1", type "3" sends
     * "2", and any other type sends no delete type.
     */
    private void callDeletePostService(GetPostsData getPostsData) {
        DeletePostRequest deletePostRequest = new DeletePostRequest();

        deletePostRequest.setUserId(Prefs.getString("USER_ID", ""));
        deletePostRequest.setPostId(getPostsData.getPostId());

        if (post_type.equals("1") || post_type.equals("2")) {
            deletePostRequest.setDeleteType("1");
        } else if (post_type.equals("3")) {
            deletePostRequest.setDeleteType("2");
        }
        WebAPIClient.getInstance(getActivity()).deletePost(deletePostRequest, new Callback<DeletePostResponse>() {
            @Override
            public void onResponse(Call<DeletePostResponse> call, Response<DeletePostResponse> response) {
                if (!isAdded()) return;
                DeletePostResponse deletePostResponse = response.body();
                if (deletePostResponse != null) {
                    if (deletePostResponse.getFlag().equals("true")) {
                        IRoidAppHelper.showSnackBar(getActivity(), deletePostResponse.getMsg());
                        // On success, the top back-stack entry is popped, which closes this screen
                        // when it is the latest entry.
                        getActivity().getSupportFragmentManager().popBackStack();
                    } else if (deletePostResponse.getFlag().equals("false")) {
                        IRoidAppHelper.showSnackBar(getActivity(), deletePostResponse.getMsg());
                    } else {
                        IRoidAppHelper.showSnackBar(getActivity(), getActivity().getString(R.string.error_msg));
                    }
                } else {
                    IRoidAppHelper.showSnackBar(getActivity(), getActivity().getString(R.string.error_msg));
                }
            }

            @Override
            public void onFailure(Call<DeletePostResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Reloads the current post by id, keeps it for like, edit and delete, and redraws it with
     * setAllData(). The loader is hidden on any answer or on network failure.
     */
    public void getPostDetails() {
        PostByIdRequest postByIdRequest = new PostByIdRequest();
        postByIdRequest.setUserId(Prefs.getString("USER_ID", ""));
        postByIdRequest.setPostId(getPostsData.getPostId());
        showLoader();
        WebAPIClient.getInstance(getActivity()).getPostDetails(postByIdRequest, new Callback<PostByIdResponse>() {
            @Override
            public void onResponse(Call<PostByIdResponse> call, Response<PostByIdResponse> response) {
                // Hidden before the isAdded check, so the loader is removed even if the reply
                // arrives after the screen is gone.
                hideLoader();
                if (!isAdded()) return;
                PostByIdResponse postByIdResponse = response.body();
                if (postByIdResponse != null) {
                    if (postByIdResponse.getFlag().equals("true")) {
                        // Replaces the field, so later like, edit and delete calls act on the
                        // reloaded post. A flag other than "true" changes nothing and shows no
                        // message.
                        getPostsData = GetPostsData.from(postByIdResponse.getData());
                        setAllData(getPostsData);
                    }
                }
            }

            @Override
            public void onFailure(Call<PostByIdResponse> call, Throwable t) {
                hideLoader();

            }
        });
    }

    /**
     * Owner id of the post, filled in findViews. It starts empty so the owner check works when no
     * post was set.
     */
    String postUserId = "";

    /**
     * Opens the edit screen with the post, this fragment and the page list. As with the page
     * screen, ActSetting replaces this screen while ActMain adds on top, and both paths use the
     * back stack.
     */
    private void goToFragCreateEditPost(GetPostsData getPostsData, List<GetPagesData> arrGetPages) {

        FragEditPost frag = new FragEditPost();
        frag.setData(getPostsData, this, arrGetPages);
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        if (activity instanceof ActSetting) {
            fragmentTransaction.replace(R.id.fragContainerSettings, frag, FragEditPost.class.getName());
        } else {
            fragmentTransaction.add(R.id.fragContainerMain, frag, FragEditPost.class.getName());
        }
        fragmentTransaction.addToBackStack(FragEditPost.class.getName());
        fragmentTransaction.commit();
    }

}
