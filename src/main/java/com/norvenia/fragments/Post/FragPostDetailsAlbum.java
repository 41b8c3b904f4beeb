/*
 * Shows the full details of one post, opened either from an album (setData) or from insights
 * (setPostId), and lets the user like it or open its images and page. The caller sets the post and
 * page ids before the view is created, because findViews immediately sends the post-by-id and
 * terms requests using them. The post-by-id callback stores the result in postByIdData and then
 * fills the header, like state, offer and expiry labels and the five-column image grid. The click
 * handlers, the like toggle and the image gallery all read postByIdData and arrMultiImages
 * afterwards. Facebook and Google sign-in results come back through onActivityResult to the
 * sign-in dialog that the like flow opens.
 */
package com.norvenia.fragments.Post;

import android.app.AlertDialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.norvenia.fragments.Page.FragPageDetails;
import com.norvenia.fragments.insights.FragInsights;
import com.norvenia.framework.album.GetAlbumData;
import com.norvenia.framework.deletepost.DeletePostRequest;
import com.norvenia.framework.deletepost.DeletePostResponse;
import com.norvenia.framework.post.GetPostsData;
import com.norvenia.framework.post.like.LikeRequest;
import com.norvenia.framework.post.postbyid.PostByIdData;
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
 * Acts as the click listener for the page header, logo, post image and like icon, which findViews
 * registers on this fragment.
 */
public class FragPostDetailsAlbum extends FragBase implements View.OnClickListener {

    private SquareImageView imgPageLogo;
    private TextView lblPageLogo, lblExpire, lblSave, lblPageName, lblPostTime, lblPostDesc, textView, lblLikeCount;
    private ImageView imgCross, imgPostItem, imgPageLike;
    private RecyclerView rcvDetailsImages;
    private AdapterPostDetailsImagesSecond adapterPostDetailsImagesSecond;
    private ActMain actMain;
    private ActSetting actSetting;
    private FragmentActivity activity;
    /**
     * Detail image URLs of the loaded post, rebuilt on each load and shared by the grid adapter
     * and the full-screen gallery.
     */
    private ArrayList<Image> arrMultiImages = new ArrayList<>();
    private LinearLayout lytPageLogo, lytBottom;
    private CardView card_view1, card_view3;
    /**
     * Start as empty strings rather than null, so a field no setter assigned still sends "" in
     * requests and fragment arguments.
     */
    private String pageLogo = "", pageId = "", postId = "", pageTitle = "";
    private RelativeLayout lytWithPost;
    /**
     * The screen that opened this one, set by setPostId or setInstance depending on the entry
     * point.
     */
    private Fragment fragment;
    private RecyclerView rcvTermNCondition;
    private AdapterTermNCondition adapterTermNCondition;
    private CkApplication ckApplication;
    private List<GetTermNConditionData> arrGetTermData = new ArrayList<>();
    /**
     * Null until the post-by-id request succeeds; the click handlers and the like toggle read it
     * afterwards.
     */
    private PostByIdData postByIdData;
    private CallbackManager callbackManager;
    /**
     * Created only when a logged-out user agrees to log in from the like prompt, and receives the
     * Facebook and Google sign-in results.
     */
    private SigninWithGoogleFacebookDialog signinWithGoogleFacebookDialog;

    /**
     * Request code compared in onActivityResult to pick out the Google sign-in result.
     */
    private static final int RC_SIGN_IN = 7;
    /**
     * When set, its post id takes precedence over postId in callPostByIdService.
     */
    private GetAlbumData getAlbumData;


    /**
     * Fragments need a public no-argument constructor; data is supplied afterwards through the
     * setters.
     */
    public FragPostDetailsAlbum() {
    }

    /**
     * Entry from insights: the post is identified only by id, so getAlbumData stays null and
     * callPostByIdService uses this postId.
     */
    public void setPostId(String postId, String pageId, FragInsights fragInsights) {
        this.postId = postId;
        this.fragment = fragInsights;
        this.pageId = pageId;
    }

    /**
     * Entry from an album: the album item carries the post id, and the page fields are kept for
     * the header and the page-details link.
     */
    public void setData(GetAlbumData getAlbumData,
                        String pageId, String pageLogo, String pageTitle) {
        this.getAlbumData = getAlbumData;
        this.pageId = pageId;
        this.pageLogo = pageLogo;
        this.pageTitle = pageTitle;
    }

    /**
     * Records the album fragment as the opener; it only sets fragment and leaves the ids to
     * setData.
     */
    public void setInstance(FragAlbumPic fragAlbumPic) {
        this.fragment = fragAlbumPic;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built from the shared post-details layout, and the host activity's header is
        // adjusted to show the post title.
        View view = inflater.inflate(R.layout.frag_post_details, container, false);
        ckApplication = new CkApplication();
        ckApplication.setScreenName(getActivity(), "FragPostDetailsAlbum");

        // findViews runs before initFacebook, so the network requests start first, while
        // callbackManager is still ready before any sign-in result can arrive.
        findViews(view);
        initFacebook();
        // Only one of actSetting and actMain is assigned, matching the host type checked here, so
        // each branch touches only the field that is set.
        if (activity instanceof ActSetting) {
            actSetting.visibleHeaderLayout();
            setTitle(getString(R.string.post));
            ((ActSetting) root).isShowEdit(false);
        } else if (activity instanceof ActMain) {
            actMain.isShowEdit(false);
            actMain.goneLayout();
            actMain.visibleTitleLayout();
            actMain.setMainTitle(getString(R.string.post));
        }
        return view;
    }

    private void findViews(View view) {
        // The host is cached once and decides which container id later transactions use and which
        // header methods are called.
        activity = getActivity();
        if (activity instanceof ActSetting) {
            actSetting = (ActSetting) activity;
        } else if (activity instanceof ActMain) {
            actMain = (ActMain) activity;
        }
        lblPageLogo = (TextView) view.findViewById(R.id.lblPageLogo);
        lytWithPost = (RelativeLayout) view.findViewById(R.id.lytWithPost);
        imgPostItem = (ImageView) view.findViewById(R.id.imgPostItem);
        imgCross = (ImageView) view.findViewById(R.id.imgCross);
        rcvDetailsImages = (RecyclerView) view.findViewById(R.id.rcvDetailsImages);
        lblSave = (TextView) view.findViewById(R.id.lblSave);
        lblExpire = (TextView) view.findViewById(R.id.lblExpire);
        lytPageLogo = (LinearLayout) view.findViewById(R.id.lytPageLogo);
        imgPageLogo = (SquareImageView) view.findViewById(R.id.imgPageLogo);

        lblLikeCount = (TextView) view.findViewById(R.id.lblLikeCount);
        imgPageLike = (ImageView) view.findViewById(R.id.imgPageLike);

        lblPageName = (TextView) view.findViewById(R.id.lblPageName);
        lblPostTime = (TextView) view.findViewById(R.id.lblPostTime);
        lblPostDesc = (TextView) view.findViewById(R.id.lblPostDesc);
        lytBottom = (LinearLayout) view.findViewById(R.id.lytBottom);
        textView = (TextView) view.findViewById(R.id.textView);
        rcvTermNCondition = (RecyclerView) view.findViewById(R.id.rcvTermNCondition);
        card_view1 = (CardView) view.findViewById(R.id.card_view1);
        card_view3 = (CardView) view.findViewById(R.id.card_view3);
        // The terms list is attached empty and filled when callTermAndConditonService returns.
        rcvTermNCondition.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        adapterTermNCondition = new AdapterTermNCondition(getActivity());
        rcvTermNCondition.setAdapter(adapterTermNCondition);
        // These four views send their clicks to onClick, which tells them apart by reference.
        lytPageLogo.setOnClickListener(this);
        imgPageLogo.setOnClickListener(this);
        imgPostItem.setOnClickListener(this);
        imgPageLike.setOnClickListener(this);

        // Lets the offer and expiry labels shrink their text to fit instead of wrapping.
        AutofitHelper.create(lblSave);
        AutofitHelper.create(lblExpire);
        // Each request checks connectivity on its own, so when offline the internet alert is shown
        // once for each of the two requests.
        if (IRoidAppHelper.isNetworkAvailable(getActivity())) {
            callPostByIdService();
        } else {
            IRoidAppHelper.showAlert(getActivity(), getString(R.string.internet_error));
        }
        if (IRoidAppHelper.isNetworkAvailable(getActivity())) {
            callTermAndConditonService();
        } else {
            IRoidAppHelper.showAlert(getActivity(), getString(R.string.internet_error));
        }
    }

    private void callTermAndConditonService() {
        WebAPIClient.getInstance(getActivity()).getTermAndCondition(new Callback<GetTermAndConditionResonse>() {
            @Override
            public void onResponse(Call<GetTermAndConditionResonse> call, Response<GetTermAndConditionResonse> response) {
                // The response can arrive after the user has left the screen; without this check
                // getActivity and getString would fail on a detached fragment.
                if (!isAdded()) return;
                GetTermAndConditionResonse getTermAndConditionResonse = response.body();
                if (getTermAndConditionResonse != null) {
                    // The server flag is the string "true" or "false"; any other value, like a
                    // missing body, gets the generic error message.
                    if (getTermAndConditionResonse.getFlag().equals("true")) {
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
                // Network failures show the throwable's own message rather than the generic error
                // string.
                IRoidAppHelper.showSnackBar(getActivity(), t.getMessage());

            }
        });

    }

    public void callPostByIdService() {
        // The loader stays up until either callback hides it.
        showLoader();
        PostByIdRequest postByIdRequest = new PostByIdRequest();
        postByIdRequest.setUserId(Prefs.getString("USER_ID", ""));
        // The album item wins when present; otherwise the id from setPostId is sent, and an unset
        // postId sends "".
        if (getAlbumData != null) {
            postByIdRequest.setPostId(getAlbumData.getPostId());
        } else {
            postByIdRequest.setPostId(postId);
        }

        WebAPIClient.getInstance(getActivity()).getPostDetails(postByIdRequest, new Callback<PostByIdResponse>() {
            @Override
            public void onResponse(Call<PostByIdResponse> call, Response<PostByIdResponse> response) {
                // The loader is hidden before the isAdded check, so it goes away even when the
                // fragment has already been detached.
                hideLoader();
                if (!isAdded()) return;
                PostByIdResponse postByIdResponse = response.body();
                if (postByIdResponse != null) {
                    if (postByIdResponse.getFlag().equals("true")) {
                        postByIdData = postByIdResponse.getData();
                        // setAllData rebuilds arrMultiImages and setMultipleImages hands that list
                        // to the grid, so this order is required.
                        setAllData(postByIdData);
                        setMultipleImages();
                    } else if (postByIdResponse.getFlag().equals("false")) {
                        IRoidAppHelper.showSnackBar(getActivity(), postByIdResponse.getMsg());
                    } else {
                        IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                    }

                } else {
                    IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));

                }
            }

            @Override
            public void onFailure(Call<PostByIdResponse> call, Throwable t) {
                // Failures only dismiss the loader; the screen keeps its empty layout and shows no
                // message.
                hideLoader();
            }
        });
    }

    private void setAllData(PostByIdData postByIdData) {
        // A fresh list replaces any earlier one, so reloading never duplicates images in the grid
        // or the gallery.
        arrMultiImages = new ArrayList<>();

        // The like icon and count appear only when the like experiment flag is on; the like state
        // below is set either way.
        if (Experiments.IS_LIKE_FEATURE_ENABLED.getBooleanVal()) {
            imgPageLike.setVisibility(View.VISIBLE);
            lblLikeCount.setVisibility(View.VISIBLE);
        } else {
            imgPageLike.setVisibility(View.GONE);
            lblLikeCount.setVisibility(View.GONE);
        }

        // Only the liked case changes the icon; otherwise the layout's default icon stays.
        if (postByIdData.getLiked()) {
            imgPageLike.setImageDrawable(getContext().getDrawable(R.drawable.ic_like_filled));
        }

        // The count is a decimal string. "0" shows nothing, "1" shows "1 Like" and anything else
        // shows "N Likes". The same rule is repeated in likeUnilikePage and must stay in step. A
        // null count is taken as "0".
        if (postByIdData.getLike_count() == null) postByIdData.setLike_count("0");
        String like_count = postByIdData.getLike_count();
        if (like_count.equalsIgnoreCase("0")) {
            lblLikeCount.setText("");
        } else if (like_count.equalsIgnoreCase("1")) {
            lblLikeCount.setText(like_count + " Like");
        } else {
            lblLikeCount.setText(like_count + " Likes");
        }

        // Each detail image URL is wrapped in an Image so that the same list can feed both the
        // grid adapter and FragGalleryView.
        for (int i = 0; i < postByIdData.getPostsDetailImages().size(); i++) {
            arrMultiImages.add(new Image(-1, "", "" + postByIdData.getPostsDetailImages().get(i), false));
        }

        // A null or empty post image hides the main image instead of leaving an empty frame.
        if (postByIdData.getPostImage() != null && !postByIdData.getPostImage().isEmpty()) {
            Picasso.with(getActivity()).load(postByIdData.getPostImage()).into(imgPostItem);
            imgPostItem.setVisibility(View.VISIBLE);
        } else {
            imgPostItem.setVisibility(View.GONE);
        }

        // With a logo URL the image is shown and the letter badge hidden; without one a coloured
        // letter badge stands in.
        if (postByIdData.getPageLogo() != null && !postByIdData.getPageLogo().isEmpty()) {
            Picasso.with(getActivity()).load(postByIdData.getPageLogo()).into(imgPageLogo);
            lblPageLogo.setVisibility(View.GONE);
            imgPageLogo.setVisibility(View.VISIBLE);
        } else {
            lblPageLogo.setVisibility(View.VISIBLE);
            // The badge is the title's first letter upper-cased, e.g. "green cafe" gives "G"; a
            // null or empty title throws and leaves the badge blank.
            try {
                lblPageLogo.setText(postByIdData.getPageTitle().toUpperCase().charAt(0) + "");

            } catch (Exception e) {
                lblPageLogo.setText("");

            }

            // An empty colour keeps the layout background; a non-empty one must be in a form
            // Color.parseColor accepts, such as "#RRGGBB".
            if (!postByIdData.getLogoColor().isEmpty()) {
                lblPageLogo.setBackgroundColor(Color.parseColor(postByIdData.getLogoColor()));
            }
            imgPageLogo.setVisibility(View.GONE);
        }
        // An exception anywhere in this block, such as a null description or offer type, stops the
        // remaining assignments, and those views keep their layout defaults.
        try {
            if (!postByIdData.getPostDescription().isEmpty()) {
                card_view3.setVisibility(View.VISIBLE);
                lblPostDesc.setText(postByIdData.getPostDescription());
            } else {
                card_view3.setVisibility(View.GONE);
            }

            lblPageName.setText(EmojiHandler.decodeJava(postByIdData.getPageTitle()));
            lblPostTime.setText(IRoidAppHelper.getTimeDifferenceEnglish(postByIdData.getUpdatedAt()));

            // Offer type "" means no offer and hides both offer areas; "0" is a standard discount
            // whose discount type picks a rupee amount ("0") or a percentage ("1"); "1" shows the
            // free-text custom offer.
            if (postByIdData.getOfferType().equals("")) {
                card_view1.setVisibility(View.GONE);
                lytBottom.setVisibility(View.GONE);

            } else {
                lytBottom.setVisibility(View.VISIBLE);
                card_view1.setVisibility(View.VISIBLE);
                if (postByIdData.getOfferType().equals("0")) {
                    if (postByIdData.getDiscountType().equals("0")) {
                        // For example, an offer value of 200 shows "Save up to ₹200", while
                        // discount type "1" with 20 shows "Up to 20% off".
                        lblSave.setText("Save up to \u20b9" + postByIdData.getOfferValue());

                    } else if (postByIdData.getDiscountType().equals("1")) {
                        lblSave.setText("Up to " + postByIdData.getOfferValue() + "% off");
                    }
                } else if (postByIdData.getOfferType().equals("1")) {
                    lblSave.setText("" + postByIdData.getCustomOffer());
                }
                // The expiry text is set only when an offer exists, since the label sits inside
                // the offer area hidden above.
                setExpiredDate(postByIdData.getOfferStartDate(), postByIdData.getOfferExpiredDate());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setExpiredDate(String offerStartDate, String offerExpiredDate) {
        // Picks one expiry message by comparing today's local midnight with the offer dates, which
        // arrive as dd/MM/yyyy strings; the first matching branch wins, so the order of the checks
        // matters.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        // 1000 * 60 * 60 * 24 = 86,400,000 ms, and twice that, 172,800,000, still fits in an int.
        int MILLIS_IN_DAY = 1000 * 60 * 60 * 24;
        Date dateSelectedTo = null;
        Date dateSelectedFrom = null;
        Calendar calendar1 = Calendar.getInstance();

        // Today at midnight, compared against the offer's start and end dates
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, calendar1.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, calendar1.get(Calendar.MONTH));
        calendar.set(Calendar.DAY_OF_MONTH, calendar1.get(Calendar.DAY_OF_MONTH));
        Date date = calendar.getTime();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        // The string form of today lets the first branch compare directly with the raw date
        // strings.
        String currentDate = df.format(date.getTime());

        try {
            // Both strings are parsed to local midnights, so the exact millisecond comparisons
            // below match whole days; if either fails to parse, the label keeps its previous text.
            dateSelectedTo = dateFormat.parse(offerExpiredDate);
            dateSelectedFrom = dateFormat.parse(offerStartDate);
            // Tomorrow's date in the same dd/MM/yyyy form, compared as a string with the raw start
            // and end values.
            String nextDate = dateFormat.format(date.getTime() + MILLIS_IN_DAY);

            // A one-day offer running today; this has to come before the next branch, which needs
            // the start to be strictly before today.
            if (currentDate.equals(offerStartDate) && currentDate.equals(offerExpiredDate)) {
                lblExpire.setText("Valid today only");
            } else if (date.after(dateSelectedFrom) && date.equals(dateSelectedTo)) {
                lblExpire.setText("Expiring today");
            } else if (nextDate.equals(offerStartDate) && nextDate.equals(offerExpiredDate)) {
                lblExpire.setText("Valid tomorrow only");
            } else if (date.getTime() >= dateSelectedFrom.getTime() && date.getTime() == dateSelectedTo.getTime() - MILLIS_IN_DAY) {
                lblExpire.setText("Expiring tomorrow");
            } else if (date.getTime() >= dateSelectedFrom.getTime() && date.getTime() == dateSelectedTo.getTime() - (MILLIS_IN_DAY * 2)) {
                lblExpire.setText("Valid through " + IRoidAppHelper
                        .getFormettedDate(getActivity(), offerExpiredDate, "dd/MM/yyyy", "dd MMM, yyyy"));
            } else if (date.getTime() == (dateSelectedFrom.getTime() - (MILLIS_IN_DAY * 2))
                    && dateSelectedFrom.getTime() == dateSelectedTo.getTime()) {
                // A one-day offer whose single day is two days away, i.e. the start is today plus
                // 172,800,000 ms and equals the end.
                lblExpire.setText("Valid only on " + IRoidAppHelper
                        .getFormettedDate(getActivity(), offerStartDate, "dd/MM/yyyy", "dd MMM, yyyy"));
            } else if (date.getTime() == (dateSelectedFrom.getTime() - (MILLIS_IN_DAY * 2))
                    && dateSelectedFrom.getTime() < dateSelectedTo.getTime()) {
                // A multi-day offer starting in two days, with the end after the start.
                lblExpire.setText("Valid From " + IRoidAppHelper
                        .getFormettedDate(getActivity(), offerStartDate, "dd/MM/yyyy", "dd MMM, yyyy"));
            } else if (offerStartDate.equals(nextDate)) {
                // Starts tomorrow and lasts more than one day; the one-day case was caught earlier
                // by the "Valid tomorrow only" branch.
                lblExpire.setText("Valid from tomorrow");
            } else if (date.getTime() > dateSelectedTo.getTime()) {
                // Past the end date the label turns translucent black.
                lblExpire.setTextColor(getActivity().getResources().getColor(R.color.trans_black));
                lblExpire.setText("Offer expired");
            } else {
                // Every other case, such as an offer that ends in three or more days or starts
                // further ahead, shows the end date in green.
                lblExpire.setText("Valid through " + IRoidAppHelper
                        .getFormettedDate(getActivity(), offerExpiredDate, "dd/MM/yyyy", "dd MMM, yyyy"));
                lblExpire.setTextColor(getActivity().getResources().getColor(R.color.green));
            }
        } catch (ParseException e) {
            // An unparseable date leaves the label as it was and only prints the stack trace.
            e.printStackTrace();
        }
    }

    private void setMultipleImages() {
        // Five columns, matching the column count given to the spacing decoration below.
        rcvDetailsImages.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        adapterPostDetailsImagesSecond = new AdapterPostDetailsImagesSecond(getActivity(), postByIdData.getPostImage());
        rcvDetailsImages.setAdapter(adapterPostDetailsImagesSecond);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing_gallery);
        adapterPostDetailsImagesSecond.onItemClickListener(onRecyclerViewItemClickInterface);
        // Each successful load creates a new adapter and adds another spacing decoration to the
        // same RecyclerView.
        rcvDetailsImages.addItemDecoration(new IRoidAppHelper.ItemDecorationAlbumColumns(spacingInPixels, 5));
        adapterPostDetailsImagesSecond.addAll(arrMultiImages);
    }

    /**
     * Any grid tap opens the gallery with the whole image list; the tapped position is not passed
     * on.
     */
    OnRecyclerViewItemClickInterface onRecyclerViewItemClickInterface = new OnRecyclerViewItemClickInterface() {
        @Override
        public void onRecyclerViewItemClick(int position) {
            FragGalleryView frag = new FragGalleryView();
            frag.setData(FragPostDetailsAlbum.this, arrMultiImages);
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
            if (activity instanceof ActMain) {
                // The gallery is added on top of this fragment, so going back returns here with
                // its state intact.
                fragmentTransaction.add(R.id.fragContainerMain, frag, FragGalleryView.class.getName());
            } else {
                fragmentTransaction.add(R.id.fragContainerSettings, frag, FragGalleryView.class.getName());
            }
            fragmentTransaction.addToBackStack(FragGalleryView.class.getName());
            fragmentTransaction.commit();
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // When the fragment leaves, the host header goes back to the album title, matching the
        // album screen this one is opened from.
        if (activity instanceof ActSetting) {
            actSetting.visibleHeaderLayout();
            actSetting.setTitle(getString(R.string.album));
        } else if (activity instanceof ActMain) {
            actMain.visibleTitleLayout();
            actMain.setMainTitle(getString(R.string.album));
        }

    }

    @Override
    public void onClick(View v) {
        // The first two branches compare views by reference, because all four listeners share this
        // method.
        if (v == lytPageLogo) {
            FragPageDetails frag = new FragPageDetails();
            frag.setPageId(pageId, this);
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
            // In the settings host the page screen replaces this one; in the main host it is added
            // on top. Both are put on the back stack so that back returns here.
            if (activity instanceof ActSetting) {
                fragmentTransaction.replace(R.id.fragContainerSettings, frag, FragPageDetails.class.getName());
            } else {
                fragmentTransaction.add(R.id.fragContainerMain, frag, FragPageDetails.class.getName());
            }
            fragmentTransaction.addToBackStack(FragPageDetails.class.getName());
            fragmentTransaction.commit();
        } else if (v == imgPageLogo && postByIdData != null) {
            // The logo shown is the loaded post's, whichever way the screen was opened. Until the
            // post has loaded there is none to open.
            goToActImagePreview(postByIdData.getPageLogo(), postByIdData.getPageTitle());
        } else if (v == imgPostItem) {
            // Opens the post's main image full screen with an empty title.
            goToActImagePreview(postByIdData.getPostImage(), "");
        } else if (v == imgPageLike) {
            // The like icon is visible only when the like experiment is enabled, so this is
            // reached only in that case.
            likeUnilikePage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook gets every result first; the Google result is handled only for request code 7
        // and only when the sign-in dialog exists.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (signinWithGoogleFacebookDialog != null)
                signinWithGoogleFacebookDialog.handleSignInResult(result);
        }
    }


    private void initFacebook() {
        // The SDK is initialised and a callback manager created on each view creation, before any
        // login result can come back.
        FacebookSdk.sdkInitialize(getActivity());
        callbackManager = CallbackManager.Factory.create();
        // Logging out first means a later Facebook login always starts fresh instead of reusing an
        // earlier session.
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The success result goes to the sign-in dialog, which is created only
                        // after the user accepts the login prompt in likeUnilikePage.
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
     * Logged-out users are asked to log in; logged-in users get an immediate local toggle of the
     * like state, icon and count, then a background like request.
     */
    private void likeUnilikePage() {
        String userId = Prefs.getString("USER_ID", "");
        // An empty stored user id means nobody is logged in.
        if (userId.isEmpty()) {
            new AlertDialog.Builder(getContext())
                    .setMessage("Please login to like the post")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The dialog is given this fragment as well as the activity, and is
                            // stretched to full width after show, once its window exists.
                            signinWithGoogleFacebookDialog = new SigninWithGoogleFacebookDialog(getActivity(), FragPostDetailsAlbum.this);
                            signinWithGoogleFacebookDialog.show();
                            signinWithGoogleFacebookDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })

                    .show();

        } else {
            // The count changes by one in the matching direction and uses the same text rule as
            // setAllData.
            Boolean liked = postByIdData.getLiked();
            if (liked) {
                postByIdData.setLiked(false);
                imgPageLike.setImageDrawable(getContext().getDrawable(R.drawable.ic_like));
                // For example, a liked post with count "1" becomes "0", which clears the label,
                // and the request sends like "false".
                postByIdData.setLike_count(String.valueOf(Integer.parseInt(postByIdData.getLike_count()) - 1));

                String like_count = postByIdData.getLike_count();
                if (like_count.equalsIgnoreCase("0")) {
                    lblLikeCount.setText("");
                } else if (like_count.equalsIgnoreCase("1")) {
                    lblLikeCount.setText(like_count + " Like");
                } else {
                    lblLikeCount.setText(like_count + " Likes");
                }

                LikeRequest likeRequest = new LikeRequest();
                likeRequest.setPostId(postByIdData.getPostId());
                likeRequest.setUserId(Prefs.getString("USER_ID", ""));
                likeRequest.setLike("false");
                // The request is sent after the screen is updated; what HttpUtil.like does with
                // its reply is not handled here.
                HttpUtil.like(getContext(), likeRequest);
            } else {
                postByIdData.setLiked(true);
                imgPageLike.setImageDrawable(getContext().getDrawable(R.drawable.ic_like_filled));
                // For example, an unliked post with count "4" becomes "5" and shows "5 Likes", and
                // the request sends like "true".
                postByIdData.setLike_count(String.valueOf(Integer.parseInt(postByIdData.getLike_count()) + 1));


                String like_count = postByIdData.getLike_count();
                if (like_count.equalsIgnoreCase("0")) {
                    lblLikeCount.setText("");
                } else if (like_count.equalsIgnoreCase("1")) {
                    lblLikeCount.setText(like_count + " Like");
                } else {
                    lblLikeCount.setText(like_count + " Likes");
                }

                LikeRequest likeRequest = new LikeRequest();
                likeRequest.setPostId(postByIdData.getPostId());
                likeRequest.setUserId(Prefs.getString("USER_ID", ""));
                likeRequest.setLike("true");
                HttpUtil.like(getContext(), likeRequest);
            }
        }
    }


    /**
     * Both values travel as intent extras to the preview activity; the title is passed under the
     * "PageUrl" key.
     */
    private void goToActImagePreview(String imageURl, String pageTitle) {
        Intent intent = new Intent(getActivity(), ActImagePreview.class);
        intent.putExtra("ImageUrl", imageURl);
        intent.putExtra("PageUrl", pageTitle);
        getActivity().startActivity(intent);
    }


    private void editAndDeletePostDialog() {
        final android.support.v7.app.AlertDialog.Builder builderSingle = new android.support.v7.app.AlertDialog.Builder(getActivity());
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
                getActivity(),
                android.R.layout.select_dialog_item);
        arrayAdapter.add(getActivity().getString(R.string.edit_post));
        arrayAdapter.add(getActivity().getString(R.string.delete));
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position) {
            }
        });
        builderSingle.show();
    }

    /**
     * Asks for confirmation and sends the delete request only on "Yes"; "No" just closes the
     * dialog.
     */
    private void goToDeletePostDialog(final GetPostsData getPostsData) {
        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Do you really want to delete this post?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                callDeletePostService(getPostsData);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        android.support.v7.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * The post id comes from the given post object, and the user id from the stored login.
     */
    private void callDeletePostService(final GetPostsData getPostsData) {
        DeletePostRequest deletePostRequest = new DeletePostRequest();
        deletePostRequest.setUserId(Prefs.getString("USER_ID", ""));
        deletePostRequest.setPostId(getPostsData.getPostId());
        WebAPIClient.getInstance(getActivity()).deletePost(deletePostRequest, new Callback<DeletePostResponse>() {
            @Override
            public void onResponse(Call<DeletePostResponse> call, Response<DeletePostResponse> response) {
                if (!isAdded()) return;
                DeletePostResponse deletePostResponse = response.body();
                if (deletePostResponse != null) {
                    if (deletePostResponse.getFlag().equals("true")) {
                        IRoidAppHelper.showSnackBar(getActivity(), deletePostResponse.getMsg());
                        // After a successful delete this screen is popped from the back stack,
                        // since the post it shows no longer exists.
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
     * Replaces this screen with the edit-post fragment in whichever container the host activity
     * uses, and adds it to the back stack so that back returns here.
     */
    private void goToFragCreateEditPost(GetPostsData getPostsData) {
        FragEditPost frag = new FragEditPost();
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        if (activity instanceof ActSetting) {
            fragmentTransaction.replace(R.id.fragContainerSettings, frag, FragEditPost.class.getName());
        } else {
            fragmentTransaction.replace(R.id.fragContainerMain, frag, FragEditPost.class.getName());
        }
        fragmentTransaction.addToBackStack(FragEditPost.class.getName());
        fragmentTransaction.commit();
    }
}
