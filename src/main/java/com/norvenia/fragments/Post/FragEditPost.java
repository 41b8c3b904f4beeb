/*
 * Edits an existing post: a GetPostsData record fills a form with description, featured image,
 * extra photos, an optional discount or custom offer with a date range, and the target page, and
 * Save or Post sends the result as a multipart update through WebAPIClient.updatePost. setData
 * must run before the view is built, because findViews reads getPostsData and arrGetPages straight
 * away. Form state lives in shared fields (offerType, profile_pic_url, pagePublish, pageId,
 * imageArrayListNew, arrisDeleted) and in view tags, and callEditPostService reads them into the
 * request. Many handlers recompute which buttons are enabled; a pagePublish of "0" always keeps
 * Post disabled in them. The host activity's title bar is switched on creation and restored on
 * detach, depending on which screen opened this one.
 */
package com.norvenia.fragments.Post;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.com.payrewards.R;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.facebook.login.widget.ProfilePictureView;
import com.iceteck.silicompressorr.SiliCompressor;
import com.norvenia.Webapi.WebAPIClient;
import com.norvenia.activities.ActMain;
import com.norvenia.activities.ActSetting;
import com.norvenia.adapters.AdapterPageSelection;
import com.norvenia.adapters.AdapterPostDetailsImages;
import com.norvenia.checkmobi.CkApplication;
import com.norvenia.custominterface.OnRecyclerViewItemClickInterface;
import com.norvenia.dialogs.DraftChangesDialog;
import com.norvenia.fragments.FragBase;
import com.norvenia.fragments.FragNearByPost;
import com.norvenia.fragments.Page.FragCurrentOffer;
import com.norvenia.fragments.Page.FragTimeLine;
import com.norvenia.framework.page.getpages.GetPagesData;
import com.norvenia.framework.post.GetPostsData;
import com.norvenia.framework.updatepost.UpdatePostRequest;
import com.norvenia.framework.updatepost.UpdatePostResponse;
import com.norvenia.helper.EmojiHandler;
import com.norvenia.helper.IRoidAppHelper;
import com.norvenia.helper.ImageCompressor;
import com.norvenia.utils.onEditBackpressed;
import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements onEditBackpressed so the host can send back presses to onEditBackPressed, which
 * decides between leaving and showing the discard-changes dialog.
 */
public class FragEditPost extends FragBase implements View.OnClickListener, onEditBackpressed {

    /**
     * Subfolder of the app's external files directory that holds camera captures. It is also the
     * log tag used when that folder cannot be created.
     */
    private static final String IMAGE_DIRECTORY_NAME = "FeaturedImage";
    private ImageView imgFeaturedImage, imgDownArrow, imgToggle;
    private RecyclerView rcvDetailsImages;
    private TextView lblAddFeaturedImage, lblAddmorePhotos, txtDateTo, txtDateFrom, lblAddOffer;
    private EditText txtDesc, txtCustomOffer, txtOfferValue;
    private Button btnSave, btnPost;
    private GetPostsData getPostsData;
    /**
     * profile_pic_url holds the featured image: the server URL while it is unchanged, a local
     * compressed path after cropping, or empty once removed. offerType is "" for no offer, "0" for
     * a discount and "1" for a custom offer. pagePublish "0" keeps Post disabled and shows the
     * warning.
     */
    private String profile_pic_url = "", offerType = "", picturePathCamera, picturePath, pageId = "", pagePublish = "";
    private LinearLayout lytOffer, lytDiscount;
    private Bitmap bitmap;
    private AdapterPostDetailsImages adapterPostDetailsImages;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. Crop results
     * arrive under CropImage's own code, and extra photos use 110.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 200;
    private static final int GALLERY_IMAGE_REQUEST_CODE = 100;
    private Uri fileUri;
    private DatePickerDialog toDatePickerDialog, fromDatePickerDialog;
    private SimpleDateFormat dateFormatter;
    /**
     * Captured once in findViews; both date pickers open on this day.
     */
    private Calendar newCalendar;
    private Fragment fragment;
    private FragmentActivity activity;
    private ActMain actMain;
    private ActSetting actSetting;
    private TextView lblWarning, lblRemoveOffer, txtCustomOfferCount, lblDescCount, lblRemoveFeaturedImage, lblPageTitle, lblLogo;
    private ImageView imgPageLogo;
    private LinearLayout lblLytWithImageNTitle;
    private List<GetPagesData> arrGetPages = new ArrayList<>();
    private AdapterPageSelection adapter;
    private ListView listView;
    private Button btnCancel;
    private CkApplication ckApplication;
    /**
     * Both start at the moment the fragment is created and are overwritten by the picker
     * callbacks. They bound each other: the to-date minimum, and clearing the to-date when the
     * from-date passes it.
     */
    Calendar newDateFrom = Calendar.getInstance();
    Calendar newDateTo = Calendar.getInstance();


    /**
     * Must be called before the fragment is shown. fragment is the screen that opened this one and
     * only picks the titles. arrGetPages supplies the page chooser, and a size of 1 hides its
     * arrow.
     */
    public void setData(GetPostsData getPostsData, Fragment fragment, List<GetPagesData> arrGetPages) {

        this.getPostsData = getPostsData;
        this.fragment = fragment;
        this.arrGetPages = arrGetPages;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.frag_edit_post, container, false);

        // Reports this screen's name through a new CkApplication; the same instance later logs the
        // edit event on success.
        ckApplication = new CkApplication();
        ckApplication.setScreenName(getActivity(), "FragEditPost");

        // findViews must run before setCurrentTitle, because it assigns activity, actMain and
        // actSetting, which the title logic reads.
        findViews(view);

        setCurrentTitle();

        return view;
    }

    /**
     * Takes the publish flag from the loaded post and stores it in pagePublish, which every later
     * button-state check reads. With "0", Save stays usable but Post is greyed out and disabled,
     * and the warning label is shown. Any other value enables both buttons and hides the warning.
     */
    private void setWarningMsg() {

        pagePublish = getPostsData.getPagePublish();
        if (pagePublish.equals("0")) {

            btnSave.setEnabled(true);
            btnSave.setBackgroundResource(R.drawable.rect_bordar_black);

            btnPost.setEnabled(false);
            btnPost.setBackgroundResource(R.drawable.rect_bg_light_gray_create_post);

            lblWarning.setVisibility(View.VISIBLE);

        } else {

            btnSave.setEnabled(true);
            btnSave.setBackgroundResource(R.drawable.rect_bordar_black);

            btnPost.setEnabled(true);
            btnPost.setBackgroundResource(R.drawable.rect_bordar_blue);

            lblWarning.setVisibility(View.GONE);

        }
    }

    /**
     * Switches the host title bar to the post title. The FragNearByPost case is checked before the
     * host type. Under ActMain only timeline, current offer and post details callers change the
     * title. Under ActSetting six caller types show the header and set the title. Any other caller
     * leaves the title as it was.
     */
    private void setCurrentTitle() {

        if (fragment instanceof FragNearByPost) {
            actMain.visibleTitleLayout();
            actMain.setMainTitle(getString(R.string.post));
            actMain.goneLayout();
        } else if (activity instanceof ActMain) {
            if (fragment instanceof FragTimeLine) {
                actMain.visibleTitleLayout();
                actMain.setMainTitle(getString(R.string.post));
                actMain.goneLayout();
            }
            if (fragment instanceof FragCurrentOffer) {
                actMain.visibleTitleLayout();
                actMain.setMainTitle(getString(R.string.post));
                actMain.goneLayout();
            }
            if (fragment instanceof FragPostDetails) {
                actMain.visibleTitleLayout();
                actMain.setMainTitle(getString(R.string.post));
                actMain.goneLayout();
            }
        } else if (activity instanceof ActSetting) {
            if (fragment instanceof FragTimeLine) {
                actSetting.visibleHeaderLayout();
                setTitle(getString(R.string.post));
            }
            if (fragment instanceof FragCurrentOffer) {
                actSetting.visibleHeaderLayout();
                setTitle(getString(R.string.post));
            }
            if (fragment instanceof FragPostDetails) {
                actSetting.visibleHeaderLayout();
                setTitle(getString(R.string.post));
            }
            if (fragment instanceof FragDraftedPost) {
                actSetting.visibleHeaderLayout();
                setTitle(getString(R.string.post));
            }
            if (fragment instanceof FragPendingPost) {
                actSetting.visibleHeaderLayout();
                setTitle(getString(R.string.post));
            }
            if (fragment instanceof FragPublishedPost) {
                actSetting.visibleHeaderLayout();
                setTitle(getString(R.string.post));
            }

        }
    }

    /**
     * Reverses setCurrentTitle when the fragment detaches. Drafted, pending and published callers
     * get their list titles back before the host type is checked. Under ActMain the edit action is
     * always shown again, undoing the isShowEdit(false) call in findViews.
     */
    private void setPrevioustitle() {

        if (fragment instanceof FragDraftedPost) {
            setTitle(getString(R.string.drafts));
        } else if (fragment instanceof FragPendingPost) {
            setTitle(getString(R.string.pending));
        } else if (fragment instanceof FragPublishedPost) {
            setTitle(getString(R.string.published));
        } else if (fragment instanceof FragNearByPost) {
            actMain.goneTitleLayout();
            actMain.visibleLayout();
        } else if (activity instanceof ActSetting) {
            if (fragment instanceof FragTimeLine) {
                actSetting.goneHeaderLayout();
                setTitle(getString(R.string.settings));
            }
            if (fragment instanceof FragCurrentOffer) {
                actSetting.goneHeaderLayout();
                setTitle(getString(R.string.settings));
            }
        } else if (activity instanceof ActMain) {
            actMain.isShowEdit(true);
            if (fragment instanceof FragTimeLine) {
                actMain.goneTitleLayout();
                actMain.goneLayout();
            }
            if (fragment instanceof FragCurrentOffer) {
                actMain.goneTitleLayout();
                actMain.goneLayout();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        setPrevioustitle();
    }

    /**
     * Binds views and listeners, fills the form from the post, builds the photo grid and sets the
     * button state. The text watchers are attached last, so the setText calls made while filling
     * the form do not run the watcher's button logic.
     */
    private void findViews(View view) {

        activity = getActivity();
        // Only one of actMain and actSetting is assigned for a given host; the other stays null.
        if (activity instanceof ActMain) {
            actMain = (ActMain) activity;
        } else if (activity instanceof ActSetting) {
            actSetting = (ActSetting) activity;
        }

        // Hides the host's edit action while this form is open; setPrevioustitle brings it back
        // for ActMain.
        if (activity instanceof ActSetting) {
            ((ActSetting) root).isShowEdit(false);
        } else {
            actMain.isShowEdit(false);
        }

        imgFeaturedImage = (ImageView) view.findViewById(R.id.imgFeaturedImage);
        imgDownArrow = (ImageView) view.findViewById(R.id.imgDownArrow);
        imgToggle = (ImageView) view.findViewById(R.id.imgToggle);

        rcvDetailsImages = (RecyclerView) view.findViewById(R.id.rcvDetailsImages);
        lblAddFeaturedImage = (TextView) view.findViewById(R.id.lblAddFeaturedImage);
        lblAddmorePhotos = (TextView) view.findViewById(R.id.lblAddmorePhotos);
        txtDateTo = (TextView) view.findViewById(R.id.txtDateTo);
        txtDateFrom = (TextView) view.findViewById(R.id.txtDateFrom);
        txtDesc = (EditText) view.findViewById(R.id.txtDesc);
        txtCustomOffer = (EditText) view.findViewById(R.id.txtCustomOffer);
        lblAddOffer = (TextView) view.findViewById(R.id.lblAddOffer);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnPost = (Button) view.findViewById(R.id.btnPost);
        lytOffer = (LinearLayout) view.findViewById(R.id.lytOffer);
        lytDiscount = (LinearLayout) view.findViewById(R.id.lytDiscount);
        txtOfferValue = (EditText) view.findViewById(R.id.txtOfferValue);
        lblWarning = (TextView) view.findViewById(R.id.lblWarning);
        lblRemoveOffer = (TextView) view.findViewById(R.id.lblRemoveOffer);
        txtCustomOfferCount = (TextView) view.findViewById(R.id.txtCustomOfferCount);
        lblDescCount = (TextView) view.findViewById(R.id.lblDescCount);
        lblRemoveFeaturedImage = (TextView) view.findViewById(R.id.lblRemoveFeaturedImage);
        imgPageLogo = (ImageView) view.findViewById(R.id.imgPageLogo);
        lblLytWithImageNTitle = (LinearLayout) view.findViewById(R.id.lblLytWithImageNTitle);
        lblPageTitle = (TextView) view.findViewById(R.id.lblPageTitle);
        lblLogo = (TextView) view.findViewById(R.id.lblLogo);

        btnSave.setOnClickListener(this);
        btnPost.setOnClickListener(this);
        lblRemoveOffer.setOnClickListener(this);
        lblRemoveFeaturedImage.setOnClickListener(this);
        imgDownArrow.setOnClickListener(this);
        lblAddFeaturedImage.setOnClickListener(this);
        lblAddmorePhotos.setOnClickListener(this);
        imgToggle.setOnClickListener(this);
        lblAddOffer.setOnClickListener(this);
        txtDateFrom.setOnClickListener(this);
        txtDateTo.setOnClickListener(this);

        // TYPE_NULL keeps the soft keyboard from opening on the date fields. Their text comes only
        // from the pickers opened by the click listeners.
        txtDateFrom.setInputType(InputType.TYPE_NULL);
        txtDateTo.setInputType(InputType.TYPE_NULL);
        newCalendar = Calendar.getInstance();
        // Day, month and four-digit year separated by slashes, with Locale.US so the digits stay
        // ASCII whatever the device locale. The same text goes to the server as the offer dates.
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        // Order matters. setAllData builds imageArrayListNew and sets profile_pic_url and
        // offerType; setMultipleImages needs that list for the adapter. setWarningMsg runs last,
        // so its pagePublish rule overrides the unconditional enable that setAllData applies when
        // the post has a featured image.
        setAllData();
        setMultipleImages();
        setWarningMsg();
        // "0" means the featured image was not removed. Only the remove branch of
        // gotoRemoveFeaturedImage sets "1", which callEditPostService turns into the
        // deleted-featured-image flag.
        lblRemoveFeaturedImage.setTag("0");
        // Custom offers have a 40-character budget; for example, 12 characters typed shows "28
        // Characters remaining". textWatcher keeps this label current.
        int total = 40 - txtCustomOffer.getText().toString().length();
        txtCustomOfferCount.setText(total + " Characters remaining");

        // Same counter for the description, with a 5000-character budget.
        int total_desc = 5000 - txtDesc.getText().toString().length();
        lblDescCount.setText(total_desc + " Characters remaining");

        txtCustomOffer.addTextChangedListener(textWatcher);
        txtOfferValue.addTextChangedListener(textWatcher);
        txtDesc.addTextChangedListener(textWatcher);
        // Must be non-null before Save or Post can be clicked, since savePost and
        // callEditPostService call equals on this tag.
        lblRemoveOffer.setTag("0");
    }

    /**
     * One watcher is shared by the custom offer, offer value and description fields. It updates
     * the remaining-character counters and re-decides whether Save and Post are usable after each
     * edit.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Finds which field changed by comparing the hash of that field's live text with s. A
            // change in txtOfferValue matches neither branch, so no counter changes for it.
            if (txtCustomOffer.getText().hashCode() == s.hashCode()) {

                int total = 40 - s.length();
                txtCustomOfferCount.setText(total + " Characters remaining");

            } else if (txtDesc.getText().hashCode() == s.hashCode()) {

                int total = 5000 - s.length();
                lblDescCount.setText(total + " Characters remaining");
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

            if (txtDesc.getText().toString().isEmpty() && getPostsData.getPostImage().isEmpty() && profile_pic_url.isEmpty() && offerType.isEmpty()) {

                if (txtCustomOffer.getText().length() > 0) {

                    if (pagePublish.equals("0")) {

                        btnSave.setEnabled(true);
                        btnPost.setEnabled(false);
                        btnSave.setBackgroundResource(R.drawable.rect_bordar_black);
                        btnPost.setBackgroundResource(R.drawable.rect_bg_light_gray_create_post);
                    } else {

                        btnSave.setEnabled(true);
                        btnPost.setEnabled(true);
                        btnSave.setBackgroundResource(R.drawable.rect_bordar_black);
                        btnPost.setBackgroundResource(R.drawable.rect_bordar_blue);
                    }
                } else if (txtOfferValue.getText().length() > 0) {

                    if (pagePublish.equals("0")) {

                        btnSave.setEnabled(true);
                        btnPost.setEnabled(false);
                        btnSave.setBackgroundResource(R.drawable.rect_bordar_black);
                        btnPost.setBackgroundResource(R.drawable.rect_bg_light_gray_create_post);
                    } else {

                        btnSave.setEnabled(true);
                        btnPost.setEnabled(true);
                        btnSave.setBackgroundResource(R.drawable.rect_bordar_black);
                        btnPost.setBackgroundResource(R.drawable.rect_bordar_blue);
                    }

                } else {

                    // Nothing in the form would produce a post, so both buttons turn grey and are
                    // disabled.
                    btnSave.setEnabled(false);
                    btnPost.setEnabled(false);
                    btnSave.setBackgroundResource(R.drawable.rect_bg_light_gray_create_post);
                    btnPost.setBackgroundResource(R.drawable.rect_bg_light_gray_create_post);
                }

            } else {

                // The form has content, so Save is always usable and Post depends only on whether
                // the page is published.
                if (pagePublish.equals("0")) {

                    btnSave.setEnabled(true);
                    btnPost.setEnabled(false);
                    btnSave.setBackgroundResource(R.drawable.rect_bordar_black);
                    btnPost.setBackgroundResource(R.drawable.rect_bg_light_gray_create_post);
                } else {

                    btnSave.setEnabled(true);
                    btnPost.setEnabled(true);
                    btnSave.setBackgroundResource(R.drawable.rect_bordar_black);
                    btnPost.setBackgroundResource(R.drawable.rect_bordar_blue);
                }
            }
        }
    };

    /**
     * Pops the top back-stack entry, leaving this screen without saving.
     */
    public void popToMainScreen() {

        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Passes this fragment to DraftChangesDialog. The width is set after show(), once the dialog's
     * window exists, so the dialog spans the screen.
     */
    public void goToDialog() {

        DraftChangesDialog draftChangesDialog = new DraftChangesDialog(getActivity(), null, FragEditPost.this);
        draftChangesDialog.show();
        draftChangesDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Copies the loaded post into the form. Only the featured-image branch changes button state
     * here; setWarningMsg decides the final state afterwards.
     */
    private void setAllData() {

        // The page chooser arrow shows only when there is something to switch to. A list of
        // exactly one page hides it.
        if (arrGetPages.size() == 1) {

            imgDownArrow.setVisibility(View.GONE);

        } else {

            imgDownArrow.setVisibility(View.VISIBLE);
        }

        // Rebuilds the extra-photo list from the server URLs, each wrapped as an Image with id -1
        // and an empty name. Paths containing "http" are later treated as server images: they are
        // not uploaded again, and deleting one records its URL in arrisDeleted.
        imageArrayListNew = new ArrayList<>();
        for (int i = 0; i < getPostsData.getPostsDetailImages().size(); i++) {

            imageArrayListNew.add(new Image(-1, "", "" + getPostsData.getPostsDetailImages().get(i), false));

        }

        if (getPostsData != null) {

            // A post with a featured image shows it through Picasso and records its URL as
            // profile_pic_url. Extra photos can be added only while a featured image exists, so
            // "add more photos" appears only in that case and "add featured image" is hidden.
            if (!getPostsData.getPostImage().isEmpty() && getPostsData.getPostImage() != null) {

                Picasso.with(getActivity()).load(getPostsData.getPostImage()).into(imgFeaturedImage);
                profile_pic_url = getPostsData.getPostImage();
                btnSave.setEnabled(true);
                btnPost.setEnabled(true);

                btnSave.setBackgroundResource(R.drawable.rect_bordar_black);
                btnPost.setBackgroundResource(R.drawable.rect_bordar_blue);
                lblAddmorePhotos.setVisibility(View.VISIBLE);
                lblAddFeaturedImage.setVisibility(View.GONE);
                lblRemoveFeaturedImage.setVisibility(View.VISIBLE);

            } else {

                lblAddmorePhotos.setVisibility(View.GONE);
                lblAddFeaturedImage.setVisibility(View.VISIBLE);
                lblRemoveFeaturedImage.setVisibility(View.GONE);

            }

            // Without a logo image, a coloured tile shows the first letter of the upper-cased page
            // title. Any exception, such as an empty title, leaves the tile blank. The colour
            // string goes to Color.parseColor, which accepts forms such as "#3366CC".
            if (!getPostsData.getPageLogo().isEmpty() && getPostsData.getPageLogo() != null) {

                imgPageLogo.setVisibility(View.VISIBLE);
                lblLogo.setVisibility(View.GONE);
                Picasso.with(getContext()).load(getPostsData.getPageLogo()).into(imgPageLogo);
            } else {

                lblLogo.setVisibility(View.VISIBLE);

                try {
                    lblLogo.setText("" + getPostsData.getPageTitle().toUpperCase().charAt(0));
                } catch (Exception e) {
                    lblLogo.setText("");
                }

                if (!getPostsData.getLogoColor().isEmpty()) {

                    lblLogo.setBackgroundColor(Color.parseColor(getPostsData.getLogoColor()));
                }
                imgPageLogo.setVisibility(View.GONE);

            }


            // Page titles pass through EmojiHandler.decodeJava before display, both here and in
            // the page chooser.
            lblPageTitle.setText(EmojiHandler.decodeJava("" + getPostsData.getPageTitle()));

            // pageId starts as the post's page and changes only through the page chooser;
            // callEditPostService sends it.
            pageId = getPostsData.getPageId();

            txtDesc.setText("" + getPostsData.getPostDescription());
            txtDateFrom.setText("" + getPostsData.getOfferStartDate());
            txtDateTo.setText("" + getPostsData.getOfferExpiredDate());


            // The toggle's tag mirrors the discount type: "1" for percentage, "0" for price, and
            // an empty tag for any other value. Selection marks percentage, so only "1" starts
            // selected.
            if (getPostsData.getDiscountType().equals("0")) {
                imgToggle.setTag("0");
            } else if (getPostsData.getDiscountType().equals("1")) {
                imgToggle.setTag("1");
            } else {
                imgToggle.setTag("");
            }

            if (getPostsData.getDiscountType().equals("1")) {

                imgToggle.setSelected(true);
            } else {

                imgToggle.setSelected(false);
            }

            // "0" opens the discount section with its value, and "1" opens the custom text with
            // its counter. Any other offer type leaves offerType empty and the offer section in
            // its layout state.
            if (getPostsData.getOfferType().equals("0")) { // discount offer

                offerType = "0";
                lblRemoveOffer.setVisibility(View.VISIBLE);
                lblAddOffer.setVisibility(View.GONE);
                lytOffer.setVisibility(View.VISIBLE);
                txtCustomOffer.setVisibility(View.GONE);
                txtCustomOfferCount.setVisibility(View.GONE);
                lytDiscount.setVisibility(View.VISIBLE);
                txtOfferValue.setText("" + getPostsData.getOfferValue());

            } else if (getPostsData.getOfferType().equals("1")) { // if custom offer

                offerType = "1";
                lblRemoveOffer.setVisibility(View.VISIBLE);
                lblAddOffer.setVisibility(View.GONE);
                lytOffer.setVisibility(View.VISIBLE);
                txtCustomOffer.setVisibility(View.VISIBLE);
                txtCustomOfferCount.setVisibility(View.VISIBLE);
                lytDiscount.setVisibility(View.GONE);
                txtCustomOffer.setText(getPostsData.getCustomOffer());
            }
        }
    }

    /**
     * Assigned in setMultipleImages and handed to the adapter for each thumbnail's delete control.
     */
    View.OnClickListener deleteImageClick;
    /**
     * Tapping any thumbnail opens FragGalleryView with the whole photo list, not only the tapped
     * one. It is added over this fragment rather than replacing it, in the container of whichever
     * host activity is showing, and put on the back stack so back returns here.
     */
    OnRecyclerViewItemClickInterface onRecyclerViewItemClickInterface = new OnRecyclerViewItemClickInterface() {
        @Override
        public void onRecyclerViewItemClick(int position) {
            FragGalleryView frag = new FragGalleryView();
            frag.setData(FragEditPost.this, imageArrayListNew);
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            // The four animations are enter, exit, pop-enter and pop-exit, in that order.
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
            if (activity instanceof ActMain) {
                fragmentTransaction.add(R.id.fragContainerMain, frag, FragGalleryView.class.getName());
            } else {
                fragmentTransaction.add(R.id.fragContainerSettings, frag, FragGalleryView.class.getName());
            }
            fragmentTransaction.addToBackStack(FragGalleryView.class.getName());
            fragmentTransaction.commit();
        }
    };


    /**
     * Shows the extra photos in a five-column grid. The column count is passed to both the layout
     * manager and the spacing decoration, so the two must change together.
     */
    private void setMultipleImages() {

        rcvDetailsImages.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        adapterPostDetailsImages = new AdapterPostDetailsImages(getActivity());
        rcvDetailsImages.setAdapter(adapterPostDetailsImages);

        final int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing_gallery);

        adapterPostDetailsImages.onItemClickListener(onRecyclerViewItemClickInterface);

        rcvDetailsImages.addItemDecoration(new IRoidAppHelper.ItemDecorationAlbumColumns(spacingInPixels, 5));

        // The clicked view's tag carries the adapter position. A server image's URL goes into
        // arrisDeleted so the server can delete it; a locally picked image is simply dropped. Both
        // kinds are then removed from the adapter's data and the grid is redrawn.
        deleteImageClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getTag() != null) {
                    int position = (int) v.getTag();

                    if (adapterPostDetailsImages.getAdapterData().size() > 0) {
                        String imagePath = adapterPostDetailsImages.getAdapterData().get(position).path;
                        // if image is from server
                        if (imagePath.contains("http")) {
                            arrisDeleted.add(imagePath);
                            adapterPostDetailsImages.getAdapterData().remove(adapterPostDetailsImages.getAdapterData().get(position));
                            adapterPostDetailsImages.notifyDataSetChanged();
                        } else {
                            // if image is from gallery
                            adapterPostDetailsImages.getAdapterData().remove(adapterPostDetailsImages.getAdapterData().get(position));
                            adapterPostDetailsImages.notifyDataSetChanged();
                        }
                    }
                }
            }
        };
        adapterPostDetailsImages.deleteImageClick(deleteImageClick);
        adapterPostDetailsImages.addAll(imageArrayListNew);
    }


    @Override
    public void onClick(View v) {

        // Validation and the upload both start from savePost; the tag set just before tells the
        // request whether this is a draft save or a publish.
        if (v == btnSave) {
            // These tags become the draft and publish flags at the request step. "1" marks a save
            // and "2" a post; the button clicked last clears the other's tag.
            btnSave.setTag("1");
            btnPost.setTag(null);
            savePost();
        } else if (v == btnPost) {
            btnPost.setTag("2");
            btnSave.setTag(null);
            savePost();
        } else if (v == lblAddFeaturedImage) {
            addFeaturedImage();
        } else if (v == lblAddmorePhotos) {
            addMorePhotos();
        } else if (v == lblAddOffer) {
            selectOffers();
        } else if (v == txtDateFrom) {
            fromDatePickerDialog();
        } else if (v == txtDateTo) {
            toDatePickerDialog();
        } else if (v == imgToggle) {
            // The selected state means percentage: at most 3 digits, with savePost also rejecting
            // values above 100. The unselected state means price, allowing up to 7 digits. The tag
            // is kept in step with the selection.
            imgToggle.setSelected(!imgToggle.isSelected());
            if (imgToggle.isSelected()) {
                imgToggle.setTag("1");
                txtOfferValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)}); // percentage
            } else {
                imgToggle.setTag("0");
                txtOfferValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)}); // price
            }

        } else if (v == lblRemoveOffer) {
            IRoidAppHelper.hideSoftKeyboard(getActivity());
            // "1" makes callEditPostService send an empty discount type. Choosing an offer again
            // in selectOffers sets it back to "0".
            lblRemoveOffer.setTag("1");
            removeOffer();
        } else if (v == lblRemoveFeaturedImage) {
            gotoRemoveFeaturedImage();
        } else if (v == imgDownArrow) {
            showPageSelectionPopUp();
        }
    }

    /**
     * First updates the buttons from the description alone; with the page unpublished only Save is
     * touched. A featured image is required while extra photos exist, so with photos present the
     * user is offered a change instead of a removal. Otherwise the image is cleared and flagged as
     * deleted for the next save.
     */
    private void gotoRemoveFeaturedImage() {

        if (!txtDesc.getText().toString().isEmpty()) {

            if (pagePublish.equals("0")) {

                btnSave.setEnabled(true);
                btnSave.setBackgroundResource(R.drawable.rect_bordar_black);
            } else {

                btnSave.setEnabled(true);
                btnSave.setBackgroundResource(R.drawable.rect_bordar_black);

                btnPost.setEnabled(true);
                btnPost.setBackgroundResource(R.drawable.rect_bordar_blue);
            }
        } else {

            btnSave.setEnabled(false);
            btnSave.setBackgroundResource(R.drawable.rect_bg_light_gray_create_post);

            btnPost.setEnabled(false);
            btnPost.setBackgroundResource(R.drawable.rect_bg_light_gray_create_post);
        }


        // The first test checks the post's original server image; the second checks the current
        // featured image, which may be a newly cropped local file.
        if (!getPostsData.getPostImage().isEmpty() && adapterPostDetailsImages.getAdapterData().size() > 0) {

            gotoChangeFeaturedImage();

        } else if (!profile_pic_url.isEmpty() && adapterPostDetailsImages.getAdapterData().size() > 0) {

            gotoChangeFeaturedImage();
        } else {

            lblRemoveFeaturedImage.setTag("1");
            profile_pic_url = "";
            lblAddmorePhotos.setVisibility(View.GONE);
            lblAddFeaturedImage.setVisibility(View.VISIBLE);
            lblRemoveFeaturedImage.setVisibility(View.GONE);
            imgFeaturedImage.setImageDrawable(null);
        }

    }

    /**
     * Asks whether to replace the featured image; choosing Change opens SelectPhotosDialog through
     * addFeaturedImage.
     */
    private void gotoChangeFeaturedImage() {

        DialogchangeFeaturedImage dialogchangeFeaturedImage = new DialogchangeFeaturedImage(getActivity());
        dialogchangeFeaturedImage.show();
        dialogchangeFeaturedImage.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Lists the user's pages in a full-screen dialog. A pick changes the title, logo, pageId and
     * pagePublish, then re-runs the warning and button logic for the new page's publish state. The
     * dialog's views are stored in fields each time it opens.
     */
    private void showPageSelectionPopUp() {

        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.pop_up_page_selection);
        listView = (ListView) dialog.findViewById(R.id.listView);
        btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        adapter = new AdapterPageSelection(getActivity(), arrGetPages);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                lblPageTitle.setText(EmojiHandler.decodeJava(arrGetPages.get(position).getPageTitle()));

                // Same logo or letter-tile fallback as in setAllData, but for the chosen page.
                if (!arrGetPages.get(position).getPageLogo().isEmpty() && arrGetPages.get(position).getPageLogo() != null) {

                    imgPageLogo.setVisibility(View.VISIBLE);
                    lblLogo.setVisibility(View.GONE);
                    Picasso.with(getContext()).load(arrGetPages.get(position).getPageLogo()).into(imgPageLogo);

                } else {

                    lblLogo.setVisibility(View.VISIBLE);

                    try {
                        lblLogo.setText("" + arrGetPages.get(position).getPageTitle().toUpperCase().charAt(0));
                    } catch (Exception e) {
                        lblLogo.setText("");
                    }
                    if (!arrGetPages.get(position).getLogoColor().isEmpty()) {

                        lblLogo.setBackgroundColor(Color.parseColor(arrGetPages.get(position).getLogoColor()));
                    }
                    imgPageLogo.setVisibility(View.GONE);
                }
                // Both values come from the chosen page. pageId is sent with the update, and
                // pagePublish drives every later button check.
                pageId = arrGetPages.get(position).getPageId();
                pagePublish = arrGetPages.get(position).getPagePublish();
                showPostWarninig(pagePublish);
                dialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        setWindowManagerCustom(dialog);
        dialog.show();
    }


    /**
     * The parameter has the same value as the field it shadows. The warning label always follows
     * the flag, but the buttons change only when the form has a description, a featured image or
     * an offer; otherwise they are left as they were.
     */
    private void showPostWarninig(String pagePublish) {

        if (pagePublish.equals("0")) {

            lblWarning.setVisibility(View.VISIBLE);

            if (!txtDesc.getText().toString().isEmpty() || !profile_pic_url.isEmpty() || !offerType.isEmpty()) {
                btnSave.setEnabled(true);
                btnSave.setBackgroundResource(R.drawable.rect_bordar_black);

                btnPost.setEnabled(false);
                btnPost.setBackgroundResource(R.drawable.rect_bg_light_gray_create_post);
            }

        } else {

            lblWarning.setVisibility(View.GONE);

            if (!txtDesc.getText().toString().isEmpty() || !profile_pic_url.isEmpty() || !offerType.isEmpty()) {
                btnSave.setEnabled(true);
                btnSave.setBackgroundResource(R.drawable.rect_bordar_black);

                btnPost.setEnabled(true);
                btnPost.setBackgroundResource(R.drawable.rect_bordar_blue);
            }
        }
    }

    /**
     * Copies the dialog's current window attributes first, so that only width and height become
     * MATCH_PARENT and every other attribute is kept.
     */
    public static void setWindowManagerCustom(Dialog materialDialog) {

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(materialDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        materialDialog.getWindow().setAttributes(lp);
    }

    /**
     * Clears the offer, including both dates. offerType is emptied before the setText calls, so
     * the text watcher they trigger already sees no offer when it recomputes the buttons. The
     * buttons here are set only when the description has text; a pagePublish other than "0" or "1"
     * leaves them as they are. The toggle selection is not reset, which is why the remove tag
     * controls the discount type sent.
     */
    private void removeOffer() {

        offerType = "";
        lblRemoveOffer.setVisibility(View.GONE);
        lblAddOffer.setVisibility(View.VISIBLE);

        txtDateTo.setText("");
        txtDateFrom.setText("");
        txtOfferValue.setText("");
        txtCustomOffer.setText("");

        if (pagePublish.equals("0")) {

            if (!txtDesc.getText().toString().isEmpty()) {

                btnSave.setEnabled(true);
                btnPost.setEnabled(false);
                btnSave.setBackgroundResource(R.drawable.rect_bordar_black);
                btnPost.setBackgroundResource(R.drawable.rect_bg_light_gray_create_post);
            }
        } else if (pagePublish.equals("1")) {

            if (!txtDesc.getText().toString().isEmpty()) {

                btnSave.setEnabled(true);
                btnPost.setEnabled(true);
                btnSave.setBackgroundResource(R.drawable.rect_bordar_black);
                btnPost.setBackgroundResource(R.drawable.rect_bordar_blue);
            }
        }

        lytOffer.setVisibility(View.GONE);
        txtCustomOffer.setVisibility(View.GONE);
        lytDiscount.setVisibility(View.GONE);
        txtOfferValue.setError(null);
        lytOffer.setVisibility(View.GONE);
        txtCustomOffer.setVisibility(View.GONE);
        lytDiscount.setVisibility(View.GONE);
    }

    private void savePost() {

        // A tag of "0" means the offer was not removed, or another was chosen after a removal.
        // Validation stops at the first empty or invalid field and shows the error there.
        if (lblRemoveOffer.getTag().equals("0")) {

            if (offerType.equals("0")) { // discounted offer
                if (txtOfferValue.getText().toString().trim().isEmpty()) {
                    txtOfferValue.setError(getString(R.string.empty_offer));
                    return;
                }
                txtOfferValue.setError(null);
                if (txtDateFrom.getText().toString().equals("")) {
                    txtDateFrom.setError(getString(R.string.empty_from_date));
                    return;
                }
                txtDateFrom.setError(null);
                if (txtDateTo.getText().toString().equals("")) {
                    txtDateTo.setError(getString(R.string.empty_to_date));
                    return;
                }
                txtDateTo.setError(null);
                // Only a percentage is capped, at 100: a value of "150" fails while the toggle is
                // selected and passes as a price.
                if (imgToggle.isSelected()) {// if percentage is selected
                    if (!txtOfferValue.getText().toString().isEmpty()) {
                        if (Integer.parseInt(txtOfferValue.getText().toString()) > 100) {
                            txtOfferValue.setError(getString(R.string.exceed_limit_offer));
                            return;
                        }
                        txtOfferValue.setError(null);
                    }

                } else {
                    txtOfferValue.setError(null);
                }
            } else if (offerType.equals("1")) {
                if (txtCustomOffer.getText().toString().trim().isEmpty()) {
                    txtCustomOffer.setError(getString(R.string.empty_offer));
                    return;
                }
                txtCustomOffer.setError(null);
                if (txtDateFrom.getText().toString().equals("")) {
                    txtDateFrom.setError(getString(R.string.empty_from_date));
                    return;
                }
                txtDateFrom.setError(null);
                if (txtDateTo.getText().toString().equals("")) {
                    txtDateTo.setError(getString(R.string.empty_to_date));
                    return;
                }
                txtDateTo.setError(null);
            }
        } else {
            if (offerType.equals("0")) { // discounted offer
                if (txtOfferValue.getText().toString().trim().isEmpty()) {
                    txtOfferValue.setError(getString(R.string.empty_offer));
                    return;
                }
                txtOfferValue.setError(null);
                if (txtDateFrom.getText().toString().equals("")) {
                    txtDateFrom.setError(getString(R.string.empty_from_date));
                    return;
                }
                txtDateFrom.setError(null);
                if (txtDateTo.getText().toString().equals("")) {
                    txtDateTo.setError(getString(R.string.empty_to_date));
                    return;
                }
                txtDateTo.setError(null);
                if (imgToggle.isSelected()) {//if percentage is selected
                    if (!txtOfferValue.getText().toString().isEmpty()) {
                        if (Integer.parseInt(txtOfferValue.getText().toString()) > 100) {
                            txtOfferValue.setError(getString(R.string.exceed_limit_offer));
                            return;
                        }
                        txtOfferValue.setError(null);
                    }
                } else {
                    txtOfferValue.setError(null);
                }
            } else if (offerType.equals("1")) {
                if (txtCustomOffer.getText().toString().trim().isEmpty()) {
                    txtCustomOffer.setError(getString(R.string.empty_offer));
                    return;
                }
                txtCustomOffer.setError(null);
                if (txtDateFrom.getText().toString().equals("")) {
                    txtDateFrom.setError(getString(R.string.empty_from_date));
                    return;
                }
                txtDateFrom.setError(null);
                if (txtDateTo.getText().toString().equals("")) {
                    txtDateTo.setError(getString(R.string.empty_to_date));
                    return;
                }
                txtDateTo.setError(null);
            }
        }

        // Without a connection only an alert is shown and nothing is sent.
        if (IRoidAppHelper.isNetworkAvailable(getActivity())) {
            callEditPostService();
        } else {
            IRoidAppHelper.showAlert(getActivity(), getString(R.string.internet_error));
        }

    }

    /**
     * Number of newly picked local extra photos in the current request. It names their parts
     * photo1, photo2 and so on, and is sent as the photo count.
     */
    int count = 0;

    /**
     * Builds the multipart update. The featured image is uploaded only when profile_pic_url is a
     * local path; a server URL or an empty value sends no file. Extra photos get an array as long
     * as the whole list, but only local entries fill their slot. For example, [server URL, local
     * a, local b] gives slot 0 empty, slots 1 and 2 as photo1 and photo2, and a count of 2.
     */
    private void callEditPostService() {

        showLoader();
        count = 0;
        MultipartBody.Part img = null;
        MultipartBody.Part[] multiPlePart = null;
        if (!profile_pic_url.isEmpty() && !profile_pic_url.contains("http")) {
            File file = new File(profile_pic_url);
            RequestBody surveyBody = RequestBody.create(MediaType.parse("image/*"), file);
            img = MultipartBody.Part.createFormData("post_image", file.getName(), surveyBody);
        }
        // Multiple images
        if (imageArrayListNew != null && imageArrayListNew.size() > 0) {
            multiPlePart = new MultipartBody.Part[imageArrayListNew.size()];
            for (int i = 0; i < imageArrayListNew.size(); i++) {
                Log.d(ProfilePictureView.TAG, "requestUploadSurvey: survey image " + i + "  " + imageArrayListNew.get(i).path);
                if (!imageArrayListNew.get(i).path.contains("http")) {
                    File file = new File(imageArrayListNew.get(i).path);
                    count++;
                    RequestBody surveyBody = RequestBody.create(MediaType.parse("image/*"), file);
                    multiPlePart[i] = MultipartBody.Part.createFormData("photo" + count, file.getName(), surveyBody);
                }
            }
        }

        UpdatePostRequest updatePostRequest = new UpdatePostRequest();
        // The user id is read from Prefs under USER_ID, with an empty string if none is stored.
        updatePostRequest.setUserId(Prefs.getString("USER_ID", ""));
        updatePostRequest.setPostId(getPostsData.getPostId());
        updatePostRequest.setPostDescription(txtDesc.getText().toString().trim());
        updatePostRequest.setOfferStartDate(txtDateFrom.getText().toString());
        updatePostRequest.setOfferExpiredDate(txtDateTo.getText().toString());
        updatePostRequest.setOfferType(offerType);
        updatePostRequest.setOfferValue(txtOfferValue.getText().toString().trim());
        // Tag "1" means the user removed the offer and chose none again, so an empty discount type
        // is sent.
        // Otherwise the toggle state gives "1" for a percentage or "0" for a price.
        if (lblRemoveOffer.getTag().equals("1")) {// if offer is removed

            updatePostRequest.setDiscountType("");
        } else {

            updatePostRequest.setDiscountType(imgToggle.isSelected() ? "1" : "0");
        }
        // The button not clicked last has a null tag, which is sent empty.
        updatePostRequest.setIsDrafted(btnSave.getTag() == null ? "" : "" + btnSave.getTag());
        updatePostRequest.setPublish(btnPost.getTag() == null ? "" : "" + btnPost.getTag());
        updatePostRequest.setPhotoCount("" + count);
        // Server URLs of extra photos deleted in the grid during this edit.
        updatePostRequest.setDeletedImages(arrisDeleted); // deleted server images
        updatePostRequest.setCustomOffer(txtCustomOffer.getText().toString().trim());
        updatePostRequest.setPageId(pageId);

        // "1" is set only by the remove branch of gotoRemoveFeaturedImage; in every other case the
        // flag is "0".
        if (lblRemoveFeaturedImage.getTag().equals("1")) {// if removed featured image

            updatePostRequest.setDeletedFeaturedImage("1");
        } else {
            updatePostRequest.setDeletedFeaturedImage("0");
        }

        // A flag of "true" logs the edit event, shows the server message and pops this screen if
        // the fragment is still attached. "false" shows the server message in a snackbar, and any
        // other flag or an empty body shows the generic error. A transport failure only hides the
        // loader.
        WebAPIClient.getInstance(getActivity()).updatePost(updatePostRequest, img, multiPlePart, new Callback<UpdatePostResponse>() {
            @Override
            public void onResponse(Call<UpdatePostResponse> call, Response<UpdatePostResponse> response) {
                hideLoader();
                final UpdatePostResponse updatePostResponse = response.body();
                if (updatePostResponse != null) {
                    if (updatePostResponse.getFlag().equals("true")) {

                        ckApplication.logEvent("Edit post", "text");
                        IRoidAppHelper.showAlert(getActivity(), updatePostResponse.getMsg());
                        // The response can arrive after the user has left, so the pop runs only
                        // while the fragment is attached to an activity.
                        if (isAdded() && getActivity() != null) {
                            getActivity().getSupportFragmentManager().popBackStack();
                        }

                    } else if (updatePostResponse.getFlag().equals("false")) {
                        IRoidAppHelper.showSnackBar(getActivity(), updatePostResponse.getMsg());
                    } else {
                        IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                    }

                } else {
                    IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                }
            }

            @Override
            public void onFailure(Call<UpdatePostResponse> call, Throwable t) {
                hideLoader();
            }
        });
    }

    private void toDatePickerDialog() {
        // Opens on the day captured in findViews. The picked date is kept in newDateTo for the
        // from-date comparison and shown in dd/MM/yyyy. Any field error is cleared.
        toDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are zero-based like Calendar months, so the values pass
                // straight through.
                newDateTo.set(year, monthOfYear, dayOfMonth);
                txtDateTo.setText(dateFormatter.format(newDateTo.getTime()));
                txtDateTo.setError(null);
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // The to-date cannot precede the chosen from-date. newDateFrom starts at the current time,
        // so before any from-date is picked the minimum is now.
        toDatePickerDialog.getDatePicker().setMinDate(newDateFrom.getTime().getTime());
        toDatePickerDialog.show();
    }


    private void fromDatePickerDialog() {
        // The picked day is kept in newDateFrom, which also becomes the to-date picker's minimum
        // the next time it opens.
        fromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                newDateFrom.set(year, monthOfYear, dayOfMonth);
                txtDateFrom.setText(dateFormatter.format(newDateFrom.getTime()));
                txtDateFrom.setError(null);
                // Picking a from-date later than the stored to-date clears the to-date, so the
                // saved range never runs backwards. newDateTo starts at the current time until a
                // to-date is picked.
                if (newDateFrom.getTime().getTime() > newDateTo.getTime().getTime()) {
                    txtDateTo.setText("");
                }

            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        fromDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis()); // offer date must not be less than current time
        fromDatePickerDialog.show();
    }


    /**
     * Sets both date fields from IRoidAppHelper.setCurrentDateAsHint before the choice is made, so
     * they change even if the list is dismissed without a pick. The list's item order defines the
     * codes: position 0 is a discount ("0") and position 1 a custom offer ("1").
     */
    private void selectOffers() {
        IRoidAppHelper.hideSoftKeyboard(getActivity());
        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        txtDateFrom.setText(IRoidAppHelper.setCurrentDateAsHint(getActivity()));
        txtDateTo.setText(IRoidAppHelper.setCurrentDateAsHint(getActivity()));
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.select_dialog_item);
        arrayAdapter.add(getString(R.string.discount_offer));
        arrayAdapter.add(getString(R.string.custom_offer));

        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position) {

                lblAddOffer.setVisibility(View.GONE);
                lblRemoveOffer.setVisibility(View.VISIBLE);
                // An offer chosen again after a removal is sent with its discount type.
                lblRemoveOffer.setTag("0");

                if (position == 0) {
                    offerType = "0";
                    lytOffer.setVisibility(View.VISIBLE);
                    txtCustomOffer.setVisibility(View.GONE);
                    lytDiscount.setVisibility(View.VISIBLE);
                    txtCustomOfferCount.setVisibility(View.GONE);
                } else if (position == 1) {
                    offerType = "1";
                    lytOffer.setVisibility(View.VISIBLE);
                    txtCustomOffer.setVisibility(View.VISIBLE);
                    lytDiscount.setVisibility(View.GONE);
                    txtCustomOfferCount.setVisibility(View.VISIBLE);
                }
            }
        });

        builderSingle.show();
    }


    /**
     * Opens the multi-image picker with the remaining slots as its limit. With 3 photos in the
     * grid the limit is 7. The result returns under request code 110.
     */
    private void addMorePhotos() {

        Intent intent = new Intent(getActivity(), AlbumSelectActivity.class);
        int size = adapterPostDetailsImages.getAdapterData().size();
        intent.putExtra("INTENT_EXTRA_LIMIT", getSize(size));
        intent.putExtra("Type", "1");
        intent.putExtra("limit_photos",getSize(size));
        startActivityForResult(intent, 110);
    }

    /**
     * The limit is 10 minus the photos already shown. With 10 or more it is zero or negative.
     */
    private int getSize(int size) {

        return 10 - (size);
    }


    /**
     * Lets the user take the featured image with the camera or pick it from the gallery; both
     * paths end in the crop step in onActivityResult.
     */
    private void addFeaturedImage() {

        SelectPhotosDialog selectPhotosDialog = new SelectPhotosDialog(getActivity());
        selectPhotosDialog.show();
        selectPhotosDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onEditBackPressed() {

        // Leaves without asking only if every compared field matches the loaded post, including
        // page, featured image path and percentage selection. The selection is compared as a
        // boolean against a discount type of "1". Extra photos are compared by count only. Any
        // difference opens the draft dialog through goToDialog.
        if (getPostsData.getPostDescription().equals(txtDesc.getText().toString()) && getPostsData.getOfferValue().equals(txtOfferValue.getText().toString()) && getPostsData.getOfferStartDate().equals(txtDateFrom.getText().toString()) && getPostsData.getOfferExpiredDate().equals(txtDateTo.getText().toString())
                && getPostsData.getPostImage().equals(profile_pic_url) && getPostsData.getPostsDetailImages().size() == imageArrayListNew.size()
                && getPostsData.getCustomOffer().equals(txtCustomOffer.getText().toString()) && getPostsData.getPageId().equals(pageId)
                && getPostsData.getDiscountType().equals("1") == imgToggle.isSelected()) {

            getActivity().getSupportFragmentManager().popBackStack();
        } else {

            goToDialog();
        }
    }


    /**
     * Inner, non-static dialog, so its Change action can call the fragment's addFeaturedImage.
     */
    public class DialogchangeFeaturedImage extends Dialog implements android.view.View.OnClickListener {
        public Activity activity;
        private TextView lblChange, lblCancel;

        public DialogchangeFeaturedImage(Activity hostActivity) {
            super(hostActivity);
            this.activity = hostActivity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The title feature must be requested before setContentView; Android rejects window
            // features requested after content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dailog_change_featured_image);

            findViews();
        }

        private void findViews() {

            lblChange = (TextView) findViewById(R.id.lblChange);
            lblCancel = (TextView) findViewById(R.id.lblCancel);

            lblChange.setOnClickListener(this);
            lblCancel.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (v == lblCancel) {
                dismiss();
            } else if (v == lblChange) {
                addFeaturedImage();
                dismiss();
            }

        }
    }

    /**
     * Filled only by the grid's delete handler, one URL per deleted server photo.
     */
    ArrayList<String> arrisDeleted = new ArrayList<>();
    /**
     * The current extra photos: server URLs and local compressed paths. setAllData replaces it,
     * and compressImage appends to it.
     */
    ArrayList<Image> imageArrayListNew = new ArrayList<>();
    private ArrayList<Image> arrMultiImages = new ArrayList<>();

    /**
     * Camera and gallery results are both sent to the crop screen with a fixed 285 by 193 aspect
     * ratio; the cropped file returns under CropImage's request code in the second block. The
     * NullPointerException handlers cover a missing fileUri or a cancelled gallery pick with no
     * intent data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    picturePathCamera = fileUri.getPath();

                    // fileUri was set in SelectPhotosDialog before the camera started, and the
                    // camera wrote the full image to it.
                    CropImage.activity(fileUri).setAspectRatio(285, 193).start(getActivity(), this);

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == GALLERY_IMAGE_REQUEST_CODE) {
            try {
                Uri selectedImage = data.getData();
                CropImage.activity(selectedImage).setAspectRatio(285, 193).start(getActivity(), this);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        } else if (requestCode == 110 && resultCode == Activity.RESULT_OK && data != null) {

            // Newly picked images are compressed and appended to imageArrayListNew, which is then
            // handed to the grid adapter.
            ArrayList<Image> images = data.getParcelableArrayListExtra("images");
            arrMultiImages.addAll(compressImage(images));
            adapterPostDetailsImages.addAll(imageArrayListNew);

        }
        // Cropped image result
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                // The destination for the compressed copy sits under the cache directory, at a
                // sub-path taken from the cropped file's path.
                File f = new File(getActivity().getCacheDir(), resultUri.getPath());
                // compress image
                profile_pic_url = SiliCompressor.with(getActivity()).compress(resultUri.getPath(), f);
                bitmap = BitmapFactory.decodeFile(resultUri.getPath());
                imgFeaturedImage.setImageBitmap(bitmap);
                imgFeaturedImage.setVisibility(View.VISIBLE);
                Log.e("profile_pic_url", profile_pic_url);

                // A non-empty path counts as having a featured image: add-more-photos and remove
                // are shown, and Save and Post follow the page's publish rule. An empty path puts
                // the form back in the add-featured-image state.
                if (!profile_pic_url.isEmpty()) {

                    lblAddmorePhotos.setVisibility(View.VISIBLE);
                    lblAddFeaturedImage.setVisibility(View.GONE);
                    lblRemoveFeaturedImage.setVisibility(View.VISIBLE);


                    if (pagePublish.equals("0")) {

                        btnSave.setEnabled(true);
                        btnPost.setEnabled(false);
                        btnSave.setBackgroundResource(R.drawable.rect_bordar_black);
                        btnPost.setBackgroundResource(R.drawable.rect_bg_light_gray_create_post);
                    } else {

                        btnSave.setEnabled(true);
                        btnPost.setEnabled(true);
                        btnSave.setBackgroundResource(R.drawable.rect_bordar_black);
                        btnPost.setBackgroundResource(R.drawable.rect_bordar_blue);
                    }

                } else {

                    lblAddmorePhotos.setVisibility(View.GONE);
                    lblAddFeaturedImage.setVisibility(View.VISIBLE);
                    lblRemoveFeaturedImage.setVisibility(View.GONE);
                }


            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
            }
        }
    }

    /**
     * Compresses each picked image with ImageCompressor and appends its path to imageArrayListNew
     * as an Image with id -1. It returns that same list, not only the new entries, and logs the
     * first path and the new size.
     */
    private ArrayList<Image> compressImage(ArrayList<Image> images) {

        for (int i = 0; i < images.size(); i++) {
            imageArrayListNew.add(new Image(-1, "", "" + new ImageCompressor(getActivity()).compressImage(images.get(i).path), false));
        }
        if (!imageArrayListNew.isEmpty())
            Log.e("path", "" + imageArrayListNew.get(0).path);
        Log.e("size", "" + imageArrayListNew.size());
        return imageArrayListNew;
    }

    /**
     * Camera or gallery chooser for the featured image. Both start their activity from the
     * fragment, so results come to the fragment's onActivityResult.
     */
    public class SelectPhotosDialog extends Dialog implements android.view.View.OnClickListener {
        public Activity activity;
        private TextView lblCancel, lblCamera, lblGallery;

        public SelectPhotosDialog(Activity hostActivity) {
            super(hostActivity);
            this.activity = hostActivity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_select_post_image);

            findViews();
        }

        private void findViews() {

            lblCancel = (TextView) findViewById(R.id.lblCancel);
            lblCamera = (TextView) findViewById(R.id.lblCamera);
            lblGallery = (TextView) findViewById(R.id.lblGallery);

            lblCamera.setOnClickListener(this);
            lblGallery.setOnClickListener(this);
            lblCancel.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (v == lblCancel) {
                dismiss();
            } else if (v == lblCamera) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The capture target is created first and stored in fileUri. The camera writes the
                // full image there through EXTRA_OUTPUT, and onActivityResult reads the same field
                // back.
                fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
                dismiss();
            } else if (v == lblGallery) {
                // ACTION_PICK over external images returns the chosen image's content Uri in the
                // result intent's data.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, GALLERY_IMAGE_REQUEST_CODE);
                dismiss();
            }

        }
    }

    /*
     * Creating file uri to store image
     */
    private Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /*
     * returning image file
     */
    private File getOutputMediaFile(int type) {

        // App-specific external storage location
        File mediaStorageDir = new File(getActivity().getExternalFilesDir(IMAGE_DIRECTORY_NAME).getAbsolutePath());

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {

            // When the folder cannot be created, this method returns null instead of a file.
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File mediaFile;
        // Only MEDIA_TYPE_IMAGE gets a file, named IMG_ followed by a second-resolution timestamp
        // and .jpg; any other type returns null.
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        } else {
            return null;
        }

        return mediaFile;
    }

    /**
     * The only media type getOutputMediaFile accepts.
     */
    private static final int MEDIA_TYPE_IMAGE = 2;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // save file url in bundle as it will be null on scren orientation
        // changes
        outState.putParcelable("file_uri", fileUri);
    }
}
