/*
 * Drives the screen for composing a post for one of the user's pages: a description, a cropped and
 * compressed featured image, extra photos and an optional discount or custom offer with a date
 * range. Field edits, image results and page choices all feed the same enable rules for Save and
 * Post, keyed on pagePublish, profile_pic_url and offerType. Pressing Save or Post tags that
 * button, savePost validates the offer fields, getLocation waits for one location fix, and
 * callAddPostService sends a multipart request, closing the screen on success. setArrData, and
 * setData when there is more than one page, must be called before the view is created, because
 * findViews reads them at once.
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
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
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
import com.norvenia.adapters.AdapterPageSelection;
import com.norvenia.adapters.AdapterPostDetailsImages;
import com.norvenia.checkmobi.CkApplication;
import com.norvenia.custominterface.OnRecyclerViewItemClickInterface;
import com.norvenia.dialogs.DraftChangesDialog;
import com.norvenia.fragments.FragBase;
import com.norvenia.framework.page.getpages.GetPagesData;
import com.norvenia.framework.post.AddPostRequest;
import com.norvenia.framework.post.AddPostResponse;
import com.norvenia.helper.EmojiHandler;
import com.norvenia.helper.IRoidAppHelper;
import com.norvenia.helper.ImageCompressor;
import com.norvenia.utils.OnBackPressed;
import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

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
 * Besides handling every click on its own views, the fragment answers onBackPressed from the
 * OnBackPressed interface, either popping the back stack or opening DraftChangesDialog when the
 * fields differ from their empty snapshots.
 */
public class FragCreatePost extends FragBase implements View.OnClickListener, OnBackPressed {

    private TextView lblAddFeaturedImage, lblAddmorePhotos, txtDateTo, txtDateFrom, lblAddOffer, lblDescCount, lblWarning, lblRemoveOffer, lblPageTitle, lblLogo,lblRemoveFeaturedImage,txtCustomOfferCount;
    private Button btnSave, btnPost, btnCancel;
    private RecyclerView rcvDetailsImages;
    private ImageView imgToggle, imgFeaturedImage, imgPageLogo, imgDownArrow;
    private LinearLayout lytOffer, lytDiscount, lytTop, lblLytWithImageNTitle;
    private EditText txtDesc, txtCustomOffer, txtOfferValue;
    private AdapterPostDetailsImages adapterPostDetailsImages;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    private Calendar newCalendar;
    /**
     * profile_pic_url holds the path of the compressed featured image, with empty meaning no
     * image; it gates the Save and Post buttons and decides whether a post_image part is uploaded.
     * picturePathCamera keeps the camera file path.
     */
    private String picturePath,picturePathCamera, profile_pic_url = "";
    /**
     * The only type getOutputMediaFile turns into a file; any other value makes it return null.
     */
    private static final int MEDIA_TYPE_IMAGE = 2;
    /**
     * Target file for the camera app; it must outlive a recreated activity, so it is saved in
     * onSaveInstanceState and read back in onCreateView.
     */
    private Uri fileUri;
    private Bitmap bitmap;
    private CkApplication ckApplication;
    private ArrayList<Image> arrMultiImages = new ArrayList<>();
    /**
     * "" means no offer, "0" a discount offer and "1" a custom offer; it selects which checks
     * savePost runs and is sent as the offer type.
     */
    private String offerType = "";
    /**
     * The page shown in the header when the user has more than one page; showPageSelectionData
     * reads it without a null check.
     */
    private GetPagesData getPagesData;
    /**
     * Pages the user may post to; exactly one entry hides the selector and supplies the page id in
     * callAddPostService.
     */
    private List<GetPagesData> arrGetPages = new ArrayList<>();
    private AdapterPageSelection adapter;
    private ListView listView;
    /**
     * pageId is sent only when more than one page exists; pagePublish "0" marks an unpublished
     * page, which keeps Post disabled and shows lblWarning, while "1" allows publishing.
     */
    private String pageId = "",pagePublish = "";
    /**
     * Filled by the one location fix in getLocation and sent as strings; they stay 0.0 until a fix
     * arrives.
     */
    double latitude,longitude;
    /**
     * Must be called before the view is built, because findViews shows this page at once when
     * several pages exist.
     */
    public void setData(GetPagesData getPagesData) {
        this.getPagesData = getPagesData;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show in the page selector and
     * in the single-page check.
     */
    public void setArrData(List<GetPagesData> arrGetPages) {
        this.arrGetPages = arrGetPages;
    }

    /**
     * Subfolder of the app's external files directory where camera photos are written.
     */
    private static final String IMAGE_DIRECTORY_NAME = "FeaturedImage";
    /**
     * Request codes for the gallery and the camera; the multi-photo picker uses the literal 110 in
     * addMorePhotos and onActivityResult.
     */
    private static final int GALLERY_IMAGE_REQUEST_CODE = 100;
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 200;

    /**
     * With exactly one page, its title, logo and warning are shown and the header is made inert;
     * with more, the page from setData is shown through showPageSelectionData; with none, the
     * header is left as laid out. pageId is not set on the single-page path, since
     * callAddPostService takes that page's id directly.
     */
    private void setPagetitleAndImageforonePage() {
        if (arrGetPages.size() > 0) {
            if (arrGetPages.size() == 1) {
                // This runs after findViews attaches the click listener, and setOnClickListener
                // makes a view clickable again, so calling it later keeps a lone page from opening
                // the selector.
                lblLytWithImageNTitle.setClickable(false);
                lblLytWithImageNTitle.setVisibility(View.VISIBLE);
                lytTop.setVisibility(View.GONE);
                imgDownArrow.setVisibility(View.GONE);
                // Titles pass through EmojiHandler.decodeJava before display, as on every other
                // path that shows a page title.
                lblPageTitle.setText(EmojiHandler.decodeJava(arrGetPages.get(0).getPageTitle()));
                if (arrGetPages.get(0).getPageLogo() != null && !arrGetPages.get(0).getPageLogo().isEmpty()) {
                    imgPageLogo.setVisibility(View.VISIBLE);
                    lblLogo.setVisibility(View.GONE);
                    Picasso.with(getContext()).load(arrGetPages.get(0).getPageLogo()).into(imgPageLogo);
                } else {
                    lblLogo.setVisibility(View.VISIBLE);
                    try {
                        // The placeholder logo is the title's first letter in upper case, so a
                        // title "bakery" shows "B"; a null or empty title throws and the catch
                        // leaves the label blank.
                        lblLogo.setText("" + arrGetPages.get(0).getPageTitle().toUpperCase().charAt(0));
                    } catch (Exception ex) {
                        lblLogo.setText("");
                    }
                    // A non-empty logo color string is parsed with Color.parseColor, which accepts
                    // forms such as "#RRGGBB"; an empty one keeps the layout's background. A null
                    // color would throw here.
                    if (!arrGetPages.get(0).getLogoColor().isEmpty())
                        lblLogo.setBackgroundColor(Color.parseColor(arrGetPages.get(0).getLogoColor()));
                    imgPageLogo.setVisibility(View.GONE);
                }
                // Only the warning label follows pagePublish on this path; unlike
                // showPostWarninig, the Post button state is left to the text watcher and image
                // handlers.
                pagePublish = arrGetPages.get(0).getPagePublish();
                if (pagePublish.equals("0"))
                    lblWarning.setVisibility(View.VISIBLE);
                else
                    lblWarning.setVisibility(View.GONE);
            } else {
                showPageSelectionData();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_create_post, container, false);
        // The camera target saved in onSaveInstanceState, for a photo taken while the app was gone.
        if (savedInstanceState != null)
            fileUri = savedInstanceState.getParcelable("file_uri");
        // Reports this screen's name through CkApplication.setScreenName with the host activity.
        ckApplication = new CkApplication();
        ckApplication.setScreenName(getActivity(), "FragCreatePost");
        setTitle(getString(R.string.post));
        // Every later step reads the view fields, so views are bound before the view is returned.
        findViews(view);
        return view;
    }

    /**
     * Binds all views, routes their clicks to onClick, fixes the date format, sets up the photo
     * grid and page header, and attaches one shared text watcher to three fields; the page header
     * step needs the page data from setArrData and setData.
     */
    private void findViews(View view) {
        imgFeaturedImage = (ImageView) view.findViewById(R.id.imgFeaturedImage);
        lblLogo = (TextView)view.findViewById(R.id.lblLogo);
        lblDescCount = (TextView) view.findViewById(R.id.lblDescCount);
        imgToggle = (ImageView) view.findViewById(R.id.imgToggle);
        rcvDetailsImages = (RecyclerView) view.findViewById(R.id.rcvDetailsImages);
        lblAddFeaturedImage = (TextView) view.findViewById(R.id.lblAddFeaturedImage);
        lblAddmorePhotos = (TextView) view.findViewById(R.id.lblAddmorePhotos);
        txtDateTo = (TextView) view.findViewById(R.id.txtDateTo);
        txtDateFrom = (TextView) view.findViewById(R.id.txtDateFrom);
        txtDesc = (EditText) view.findViewById(R.id.txtDesc);
        txtCustomOffer = (EditText)view.findViewById(R.id.txtCustomOffer);
        lblAddOffer = (TextView) view.findViewById(R.id.lblAddOffer);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnPost = (Button) view.findViewById(R.id.btnPost);
        lytOffer = (LinearLayout) view.findViewById(R.id.lytOffer);
        lytDiscount = (LinearLayout) view.findViewById(R.id.lytDiscount);
        txtOfferValue = (EditText) view.findViewById(R.id.txtOfferValue);
        lblWarning = (TextView) view.findViewById(R.id.lblWarning);
        lblRemoveOffer = (TextView) view.findViewById(R.id.lblRemoveOffer);
        lytTop = (LinearLayout) view.findViewById(R.id.lytTop);
        lblLytWithImageNTitle = (LinearLayout) view.findViewById(R.id.lblLytWithImageNTitle);
        lblPageTitle = (TextView) view.findViewById(R.id.lblPageTitle);
        imgPageLogo = (ImageView) view.findViewById(R.id.imgPageLogo);
        imgDownArrow = (ImageView) view.findViewById(R.id.imgDownArrow);
        txtCustomOfferCount = (TextView)view.findViewById(R.id.txtCustomOfferCount);
        lblRemoveFeaturedImage = (TextView) view.findViewById(R.id.lblRemoveFeaturedImage);

        btnSave.setOnClickListener(this);
        btnPost.setOnClickListener(this);
        lblRemoveOffer.setOnClickListener(this);
        lytTop.setOnClickListener(this);
        lblLytWithImageNTitle.setOnClickListener(this);
        lblRemoveFeaturedImage.setOnClickListener(this);
        lblAddFeaturedImage.setOnClickListener(this);
        lblAddmorePhotos.setOnClickListener(this);
        imgToggle.setOnClickListener(this);
        lblAddOffer.setOnClickListener(this);
        txtDateFrom.setOnClickListener(this);
        txtDateTo.setOnClickListener(this);
        // TYPE_NULL stops the soft keyboard opening on the date fields, so they change only
        // through the date pickers.
        txtDateFrom.setInputType(InputType.TYPE_NULL);
        txtDateTo.setInputType(InputType.TYPE_NULL);
        newCalendar = Calendar.getInstance();
        // Picked dates are written as day/month/four-digit year with slashes, and this text is
        // sent unchanged as the offer dates.
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        // The grid is built before the text watchers are attached, so restoring photos cannot
        // trigger button updates.
        setMultipleImages();
        setPagetitleAndImageforonePage();
        // The same watcher instance serves all three fields; onTextChanged tells them apart and
        // afterTextChanged recomputes both buttons whichever field changed.
        txtCustomOffer.addTextChangedListener(textWatcher);
        txtOfferValue.addTextChangedListener(textWatcher);
        txtDesc.addTextChangedListener(textWatcher);
        // "0" means the offer has not been removed. onClick sets "1" when it is removed, and
        // callAddPostService then sends no discount type until selectOffers sets "0" again.
        lblRemoveOffer.setTag("0");
    }

    /**
     * Shows the page from setData in the header and adopts its id and publish state, then lets
     * showPostWarninig set the Post button and warning.
     */
    private void showPageSelectionData() {
        lytTop.setVisibility(View.GONE);
        lblLytWithImageNTitle.setVisibility(View.VISIBLE);
        lblPageTitle.setText(EmojiHandler.decodeJava(getPagesData.getPageTitle()));
        if (getPagesData.getPageLogo() != null && !getPagesData.getPageLogo().isEmpty()) {
            imgPageLogo.setVisibility(View.VISIBLE);
            lblLogo.setVisibility(View.GONE);
            Picasso.with(getContext()).load(getPagesData.getPageLogo()).into(imgPageLogo);
        } else {
            lblLogo.setVisibility(View.VISIBLE);
            try {
                lblLogo.setText(""+ getPagesData.getPageTitle().toUpperCase().charAt(0));
            }catch (Exception ex){
                lblLogo.setText("");
            }
            // getLogoColor must not return null here, since isEmpty is called on it directly.
            if (!getPagesData.getLogoColor().isEmpty())
                lblLogo.setBackgroundColor(Color.parseColor(getPagesData.getLogoColor()));
            imgPageLogo.setVisibility(View.GONE);
        }
        pageId = getPagesData.getPageId();
        pagePublish = getPagesData.getPagePublish();
        showPostWarninig(pagePublish);
    }

    /**
     * "0" disables Post and shows the warning; "1" hides the warning and enables Post only when
     * the description, the featured image path or offerType is non-empty; any other value changes
     * nothing. The description is tested untrimmed here, unlike in afterTextChanged.
     */
    private void showPostWarninig(String pagePublish) {
        if (pagePublish.equals("0")){
            btnPost.setEnabled(false);
            btnPost.setBackgroundResource(R.drawable.rect_bg_light_gray_create_post);
            lblWarning.setVisibility(View.VISIBLE);
        }
        else if (pagePublish.equals("1")){
            lblWarning.setVisibility(View.GONE);
            if (txtDesc.getText().toString().isEmpty() && profile_pic_url.isEmpty() && offerType.isEmpty()){
                btnPost.setEnabled(false);
                btnPost.setBackgroundResource(R.drawable.rect_bg_light_gray_create_post);
            }else {
                btnPost.setEnabled(true);
                btnPost.setBackgroundResource(R.drawable.rect_bordar_blue);
            }
        }
    }

    /**
     * Lays the extra photos out five per row with gallery spacing, wires taps and delete buttons
     * to the handlers below, and loads imageArrayListNew, so photos already picked reappear when
     * the view is rebuilt for the same fragment instance.
     */
    private void setMultipleImages() {
        rcvDetailsImages.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        adapterPostDetailsImages = new AdapterPostDetailsImages(getActivity());
        rcvDetailsImages.setAdapter(adapterPostDetailsImages);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing_gallery);
        adapterPostDetailsImages.onItemClickListener(onRecyclerViewItemClickInterface);
        rcvDetailsImages.addItemDecoration(new IRoidAppHelper.ItemDecorationAlbumColumns(spacingInPixels, 5));
        adapterPostDetailsImages.deleteImageClick(deleteImageClick);
        adapterPostDetailsImages.addAll(imageArrayListNew);
    }

    /**
     * Dispatches every click registered in findViews by comparing the clicked view with each
     * field.
     */
    @Override
    public void onClick(View v) {
        if (v == btnSave) {
            // Save tags itself "1" and clears Post's tag, so the request goes out as a draft with
            // an empty publish value.
            btnSave.setTag("1");
            btnPost.setTag(null);
            savePost();
        } else if (v == btnPost) {
            // Post tags itself "2" and clears Save's tag, the reverse of the Save case; both then
            // share savePost.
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
            // The toggle's tag is the discount type sent to the server: selected gives "1" and a
            // three-digit limit, which savePost further caps at 100; unselected gives "0" and up
            // to seven digits.
            imgToggle.setSelected(!imgToggle.isSelected());
            if (imgToggle.isSelected()) {
                imgToggle.setTag("1");
                txtOfferValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            } else {
                imgToggle.setTag("0");
                txtOfferValue.setFilters(new InputFilter[]{new InputFilter.LengthFilter(7)});
            }
        } else if (v == lblRemoveOffer) {
            IRoidAppHelper.hideSoftKeyboard(getActivity());
            // Setting the tag before removeOffer makes callAddPostService send an empty discount
            // type until selectOffers sets it back to "0".
            lblRemoveOffer.setTag("1");
            removeOffer();
        } else if (v == lytTop) {
            // The collapsed selector and the page header both open the same page chooser.
            showPageSelectionPopUp();
        } else if (v == lblLytWithImageNTitle) {
            showPageSelectionPopUp();
        } else if (v == lblRemoveFeaturedImage) {
            gotoRemoveFeaturedImage();
        }
    }

    /**
     * When a featured image and extra photos both exist, the user is offered a change instead, so
     * the image cannot be removed while photos remain. Otherwise the image is cleared, with no
     * offer both buttons are disabled, and a non-empty description then enables Save, plus Post on
     * a published page. With an offer and no description the buttons keep their state.
     */
    private void gotoRemoveFeaturedImage() {
        if (!profile_pic_url.isEmpty() && adapterPostDetailsImages.getAdapterData().size()>0){
            gotoChangeFeaturedImage();
        }else {
            profile_pic_url = "";
            // Extra photos can only be added alongside a featured image, so their button is hidden
            // with it.
            lblAddmorePhotos.setVisibility(View.GONE);
            lblAddFeaturedImage.setVisibility(View.VISIBLE);
            lblRemoveFeaturedImage.setVisibility(View.GONE);
            imgFeaturedImage.setImageDrawable(null);
            if (offerType.equals("")){
                btnSave.setEnabled(false);
                btnSave.setBackgroundResource(R.drawable.rect_bg_light_gray_create_post);
                btnPost.setEnabled(false);
                btnPost.setBackgroundResource(R.drawable.rect_bg_light_gray_create_post);
            }
            if (pagePublish.equals("0")){
                if (!txtDesc.getText().toString().isEmpty()){
                    btnSave.setEnabled(true);
                    btnSave.setBackgroundResource(R.drawable.rect_bordar_black);
                }
            }else {
                if (!txtDesc.getText().toString().isEmpty()){
                    btnSave.setEnabled(true);
                    btnSave.setBackgroundResource(R.drawable.rect_bordar_black);
                    btnPost.setEnabled(true);
                    btnPost.setBackgroundResource(R.drawable.rect_bordar_blue);
                }
            }
        }
    }

    /**
     * Opens the change-image dialog at full width; its layout is set after show because the window
     * is configured once the dialog is showing.
     */
    private void gotoChangeFeaturedImage() {
        DialogchangeFeaturedImage dialogchangeFeaturedImage = new DialogchangeFeaturedImage(getActivity());
        dialogchangeFeaturedImage.show();
        dialogchangeFeaturedImage.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Lists arrGetPages in a full-screen dialog; picking a row shows that page in the header,
     * stores its id and publish state and re-evaluates Post, while Cancel keeps the current page.
     * listView, btnCancel and adapter are replaced each time the chooser opens.
     */
    private void showPageSelectionPopUp() {
        Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.pop_up_page_selection);
        listView = (ListView) dialog.findViewById(R.id.listView);
        btnCancel = (Button)dialog.findViewById(R.id.btnCancel);
        adapter = new AdapterPageSelection(getActivity(),arrGetPages);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                lytTop.setVisibility(View.GONE);
                lblLytWithImageNTitle.setVisibility(View.VISIBLE);
                lblPageTitle.setText(EmojiHandler.decodeJava(arrGetPages.get(position).getPageTitle()));
                if (arrGetPages.get(position).getPageLogo()!= null && !arrGetPages.get(position).getPageLogo().isEmpty()) {
                    imgPageLogo.setVisibility(View.VISIBLE);
                    lblLogo.setVisibility(View.GONE);
                    Picasso.with(getContext()).load(arrGetPages.get(position).getPageLogo()).into(imgPageLogo);
                } else {
                    lblLogo.setVisibility(View.VISIBLE);
                    try {
                        lblLogo.setText(""+ arrGetPages.get(position).getPageTitle().toUpperCase().charAt(0));
                    }catch (Exception ex){
                        lblLogo.setText("");
                    }
                    if (!arrGetPages.get(position).getLogoColor().isEmpty())
                        lblLogo.setBackgroundColor(Color.parseColor(arrGetPages.get(position).getLogoColor()));
                    imgPageLogo.setVisibility(View.GONE);
                }
                // Stored for callAddPostService, which uses pageId only when more than one page
                // exists.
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
     * Copies the dialog window's current attributes before widening them, so other settings
     * survive while width and height become MATCH_PARENT; it is applied before show in
     * showPageSelectionPopUp.
     */
    public static void setWindowManagerCustom(Dialog materialDialog) {
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(materialDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        materialDialog.getWindow().setAttributes(lp);
    }

    /**
     * Clears and hides every offer input and resets offerType to "". Clearing txtOfferValue and
     * txtCustomOffer fires the shared text watcher, which recomputes both buttons before the
     * featured-image block below runs; that block then enables Save, and Post on a published page,
     * when a featured image exists. imgToggle keeps its state.
     */
    private void removeOffer() {
        lblRemoveOffer.setVisibility(View.GONE);
        lblAddOffer.setVisibility(View.VISIBLE);
        txtDateTo.setText("");
        txtDateFrom.setText("");
        txtOfferValue.setText("");
        txtCustomOffer.setText("");
        txtCustomOffer.setError(null);
        if (pagePublish.equals("0")){
            if (!profile_pic_url.isEmpty()){
                btnSave.setEnabled(true);
                btnPost.setEnabled(false);
                btnSave.setBackgroundResource(R.drawable.rect_bordar_black);
                btnPost.setBackgroundResource(R.drawable.rect_bg_light_gray_create_post);
            }
        }else if (pagePublish.equals("1")){
            if (!profile_pic_url.isEmpty()){
                btnSave.setEnabled(true);
                btnPost.setEnabled(true);
                btnSave.setBackgroundResource(R.drawable.rect_bordar_black);
                btnPost.setBackgroundResource(R.drawable.rect_bordar_blue);
            }
        }
        // Both branches reset offerType and hide the same views; only the discount branch also
        // clears the error on the offer value.
        if (offerType.equals("0")) {
            offerType = "";
            lytOffer.setVisibility(View.GONE);
            txtCustomOffer.setVisibility(View.GONE);
            lytDiscount.setVisibility(View.GONE);
            txtOfferValue.setError(null);
        } else {
            offerType = "";
            lytOffer.setVisibility(View.GONE);
            txtCustomOffer.setVisibility(View.GONE);
            lytDiscount.setVisibility(View.GONE);
        }
    }

    /**
     * newDateFrom holds the chosen from date and newDateTo the chosen to date; both start at the
     * fragment's creation time.
     */
    Calendar newDateFrom = Calendar.getInstance();
    /**
     * The from picker compares against newDateTo, and the to picker uses newDateFrom as its
     * minimum.
     */
    Calendar newDateTo = Calendar.getInstance();

    /**
     * Shown by onBackPressed when fields differ from their snapshots; the dialog receives this
     * fragment and opens at full width.
     */
    private void goToDialog() {
        DraftChangesDialog draftChangesDialog = new DraftChangesDialog(getActivity(), FragCreatePost.this, null);
        draftChangesDialog.show();
        draftChangesDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Compressed extra photos in pick order; callAddPostService builds its upload parts and photo
     * count from this list, not from the adapter, and FragGalleryView receives it as well.
     */
    ArrayList<Image> imageArrayListNew = new ArrayList<>();

    /**
     * Validates the chosen offer, then asks for a location fix. For a discount offer the value,
     * from date and to date must be filled and, with the toggle on, the value must not exceed 100;
     * a custom offer needs its text and both dates. The first failure sets an error on that field
     * and stops; with offerType "" nothing is checked. Both branches of the removal tag run the
     * same checks.
     */
    public void savePost() {
        if (lblRemoveOffer.getTag().equals("0")) {
            if (offerType.equals("0")) {
                if (txtOfferValue.getText().toString().trim().isEmpty()) {
                    txtOfferValue.setError(getString(R.string.empty_offer));
                    return;
                } else {
                    txtOfferValue.setError(null);
                }

                // selectOffers prefills both date fields, so these checks fail only when that text
                // is empty or removeOffer has cleared it.
                if (txtDateFrom.getText().toString().equals("")) {
                    txtDateFrom.setError(getString(R.string.empty_from_date));
                    return;
                } else {
                    txtDateFrom.setError(null);
                }
                if (txtDateTo.getText().toString().equals("")) {
                    txtDateTo.setError(getString(R.string.empty_to_date));
                    return;
                } else {
                    txtDateTo.setError(null);
                }

                if (imgToggle.isSelected()) {
                    if (!txtOfferValue.getText().toString().isEmpty()) {
                        // With the toggle on, input is capped at three digits, so "150" is
                        // rejected and "100" passes; parseInt reads the text as a whole number.
                        if (Integer.parseInt(txtOfferValue.getText().toString()) > 100) {
                            txtOfferValue.setError(getString(R.string.exceed_limit_offer));
                            return;
                        } else {
                            txtOfferValue.setError(null);
                        }
                    }
                } else
                    txtOfferValue.setError(null);
            } else if (offerType.equals("1")) {
                if (txtCustomOffer.getText().toString().trim().isEmpty()) {
                    txtCustomOffer.setError(getString(R.string.empty_offer));
                    return;
                } else {
                    txtCustomOffer.setError(null);
                }
                if (txtDateFrom.getText().toString().equals("")) {
                    txtDateFrom.setError(getString(R.string.empty_from_date));
                    return;
                } else {
                    txtDateFrom.setError(null);
                }
                if (txtDateTo.getText().toString().equals("")) {
                    txtDateTo.setError(getString(R.string.empty_to_date));
                    return;
                } else {
                    txtDateTo.setError(null);
                }
            }
        } else {
            if (offerType.equals("0")) {
                if (txtOfferValue.getText().toString().trim().isEmpty()) {
                    txtOfferValue.setError(getString(R.string.empty_offer));
                    return;
                } else {
                    txtOfferValue.setError(null);
                }
                if (txtDateFrom.getText().toString().equals("")) {
                    txtDateFrom.setError(getString(R.string.empty_from_date));
                    return;
                } else {
                    txtDateFrom.setError(null);
                }
                if (txtDateTo.getText().toString().equals("")) {
                    txtDateTo.setError(getString(R.string.empty_to_date));
                    return;
                } else {
                    txtDateTo.setError(null);
                }
                if (imgToggle.isSelected()) {
                    if (!txtOfferValue.getText().toString().isEmpty()) {
                        if (Integer.parseInt(txtOfferValue.getText().toString()) > 100) {
                            txtOfferValue.setError(getString(R.string.exceed_limit_offer));
                            return;
                        } else {
                            txtOfferValue.setError(null);
                        }
                    }
                } else
                    txtOfferValue.setError(null);
            } else if (offerType.equals("1")) {
                if (txtCustomOffer.getText().toString().trim().isEmpty()) {
                    txtCustomOffer.setError(getString(R.string.empty_offer));
                    return;
                } else {
                    txtCustomOffer.setError(null);
                }
                if (txtDateFrom.getText().toString().equals("")) {
                    txtDateFrom.setError(getString(R.string.empty_from_date));
                    return;
                } else {
                    txtDateFrom.setError(null);
                }
                if (txtDateTo.getText().toString().equals("")) {
                    txtDateTo.setError(getString(R.string.empty_to_date));
                    return;
                } else {
                    txtDateTo.setError(null);
                }
            }
        }
        // The post is sent only after a location fix arrives. With location services off, nothing
        // is sent and the user is asked to turn location on.
        if (IRoidAppHelper.isLocationEnabled(getActivity()))
            getLocation();
        else
            IRoidAppHelper.showAlert(getActivity(), getString(R.string.location_off));
    }

    /**
     * Shows the loader and requests a single fix; the loader is hidden in the response or failure
     * callbacks of callAddPostService, or here when there is no network.
     */
    private void getLocation() {
        showLoader();
        SmartLocation.with(getActivity()).location().oneFix().start(new OnLocationUpdatedListener() {
            @Override
            public void onLocationUpdated(Location location) {
                // Kept in fields because callAddPostService reads them rather than taking them as
                // arguments.
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                Log.e("FragCreatePostlatitude", "" + latitude);
                Log.e("FragCreatePostlongitude", "" + longitude);
                // The network check happens after the fix. Without a connection the loader started
                // in getLocation is hidden and an alert is shown.
                if (IRoidAppHelper.isNetworkAvailable(getActivity()))
                    callAddPostService();
                else {
                    hideLoader();
                    IRoidAppHelper.showAlert(getActivity(), getString(R.string.internet_error));
                }
            }
        });
    }

    /**
     * Inner dialog offering camera or gallery for the featured image; it calls the fragment's
     * startActivityForResult, so results return to this fragment's onActivityResult under codes
     * 200 and 100.
     */
    public class SelectPhotosDialog extends Dialog implements View.OnClickListener {
        public Activity activity;
        private TextView lblCamera, lblGallery, lblCancel;

        public SelectPhotosDialog(Activity hostActivity) {
            super(hostActivity);
            this.activity = hostActivity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // requestWindowFeature must come before setContentView, since window features cannot
            // be requested once content is added.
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
                // fileUri is set before the camera starts, since the camera writes to it and
                // onActivityResult reads its path back.
                fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
                dismiss();
            } else if (v == lblGallery) {
                Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(galleryIntent, GALLERY_IMAGE_REQUEST_CODE);
                dismiss();
            }
        }
    }


    /**
     * Pops the activity's back stack, closing this screen when it is the top entry.
     */
    public void popToMainScreen() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Builds the multipart upload from the featured image, the extra photos and the form fields,
     * and sends it through WebAPIClient.addPost. The callbacks hide the loader started in
     * getLocation and close the screen only when the server reports success.
     */
    public void callAddPostService() {

        MultipartBody.Part img = null;

        // The featured image becomes a post_image part; without one, img stays null.
        if (!profile_pic_url.isEmpty()) {
            File documentfile = new File(profile_pic_url);
            RequestBody surveyBody = RequestBody.create(MediaType.parse("image/*"), documentfile);
            img = MultipartBody.Part.createFormData("post_image", documentfile.getName(), surveyBody);

        }

        MultipartBody.Part[] multiPlePart = null;

        // Each photo becomes a part named from 1 up, so three photos give photo1, photo2 and
        // photo3 and a photo count of "3".
        if (imageArrayListNew != null && imageArrayListNew.size() > 0) {
            multiPlePart = new MultipartBody.Part[imageArrayListNew.size()];
            for (int i = 0; i < imageArrayListNew.size(); i++) {
                Log.d(ProfilePictureView.TAG, "requestUploadSurvey: survey image " + i + "  " + imageArrayListNew.get(i).path);
                File documentfile = new File(imageArrayListNew.get(i).path);
                RequestBody surveyBody = RequestBody.create(MediaType.parse("image/*"), documentfile);
                multiPlePart[i] = MultipartBody.Part.createFormData("photo" + (i + 1), documentfile.getName(), surveyBody);
            }
        }

        AddPostRequest addPostRequest = new AddPostRequest();
        // The user id comes from Prefs under "USER_ID", with "" when none is stored.
        addPostRequest.setUserId(Prefs.getString("USER_ID", ""));
        // With one page, pageId was never set on that path, so the page's own id is used.
        if (arrGetPages.size() == 1 )
            addPostRequest.setPageId(arrGetPages.get(0).getPageId());
        else
            addPostRequest.setPageId(pageId);
        addPostRequest.setPostDescription(txtDesc.getText().toString().trim());
        addPostRequest.setOfferStartDate(txtDateFrom.getText().toString());
        addPostRequest.setOfferExpiredDate(txtDateTo.getText().toString());
        addPostRequest.setOfferType(offerType);
        // The offer value is sent even for a custom offer, in which case its field is normally
        // empty.
        addPostRequest.setOfferValue(txtOfferValue.getText().toString().trim());
        // Once the offer has been removed and no other chosen, the discount type goes out empty
        // whatever the toggle still holds.
        if (lblRemoveOffer.getTag().equals("1"))
            addPostRequest.setDiscountType("");
        else
            addPostRequest.setDiscountType(imgToggle.getTag()==null?"":""+imgToggle.getTag());
        // Save and Post tag themselves "1" and "2" when pressed and clear the other's tag, which
        // is then sent empty.
        addPostRequest.setIsDrafted(btnSave.getTag()==null?"":""+btnSave.getTag());
        // The publish value is "2" after Post and empty after Save, matching the tags set in
        // onClick.
        addPostRequest.setPublish(btnPost.getTag()==null?"":""+btnPost.getTag());
        addPostRequest.setPhotoCount(""+imageArrayListNew.size());
        addPostRequest.setCustomOffer(txtCustomOffer.getText().toString().trim());
        addPostRequest.setLatitude(""+latitude);
        addPostRequest.setLongitude(""+longitude);

        Log.i("FragCratePost", "displayLocation: addPost"+latitude+"---->"+longitude);

        WebAPIClient.getInstance(getActivity()).addPost(addPostRequest, img, multiPlePart, new Callback<AddPostResponse>() {
            @Override
            public void onResponse(Call<AddPostResponse> call, Response<AddPostResponse> response) {
                hideLoader();
                AddPostResponse addPostResponse = response.body();
                if (addPostResponse != null) {
                    // The flag is compared as text: "true" shows the server message and closes the
                    // screen, "false" shows the server message in a snackbar, and any other value,
                    // or a missing body as Retrofit gives for non-success responses, shows the
                    // generic error.
                    if (addPostResponse.getFlag().equals("true")) {
                        IRoidAppHelper.showAlert(getActivity(), addPostResponse.getMsg());
                        // The response can arrive after the user has left, so the pop happens only
                        // while this fragment is still attached.
                        if (isAdded() && getActivity() != null) {
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                    } else if (addPostResponse.getFlag().equals("false")) {
                        IRoidAppHelper.showSnackBar(getActivity(), addPostResponse.getMsg());
                    } else {
                        IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                    }
                } else {
                    IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                }
            }

            @Override
            public void onFailure(Call<AddPostResponse> call, Throwable t) {
                // A failed call only hides the loader and shows no message.
                hideLoader();
            }
        });
    }

    /**
     * Snapshots compared in onBackPressed; all start empty, so any text in the description, offer
     * value or date fields, or a featured image, counts as a change.
     */
    String postDesc = "", offerValue = "", fromDate = "", toDate = "", featured_image = "";

    /**
     * The picker opens on the fragment's creation day and forbids days before now. Choosing a from
     * date later than the stored to date empties the to field: with the to date on the 10th, a
     * from date of the 12th clears it. Before any to date is picked, newDateTo holds the creation
     * time, so a later from day also clears the prefilled to text.
     */
    private void fromDatePickerDialog() {
        fromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                newDateFrom.set(year, monthOfYear, dayOfMonth);
                txtDateFrom.setText(dateFormatter.format(newDateFrom.getTime()));
                txtDateFrom.setError(null);
                if (newDateFrom.getTime().getTime() > newDateTo.getTime().getTime())
                    txtDateTo.setText("");
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // Past days are greyed out; the current time is the minimum.
        fromDatePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
        fromDatePickerDialog.show();
    }

    /**
     * The picker opens on the creation day, but the minimum set below keeps it from going before
     * the chosen from date.
     */
    private void toDatePickerDialog() {
        toDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                newDateTo.set(year, monthOfYear, dayOfMonth);
                txtDateTo.setText(dateFormatter.format(newDateTo.getTime()));
                txtDateTo.setError(null);
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // The to date cannot precede the from date. Before any from date is picked, newDateFrom
        // holds the time the fragment was created.
        toDatePickerDialog.getDatePicker().setMinDate(newDateFrom.getTime().getTime());
        toDatePickerDialog.show();
    }

    /**
     * Prefills both dates with the helper's text as soon as the chooser opens, even if it is
     * dismissed without a choice, then offers the two offer kinds. The item order fixes the
     * mapping: position 0 is a discount offer ("0") and position 1 a custom offer ("1").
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
                    // A discount offer starts as a fixed amount, tag "0", until the toggle is
                    // pressed; a toggle left on by a removed offer keeps its percentage, tag "1".
                    imgToggle.setTag(imgToggle.isSelected() ? "1" : "0");
                } else if (position == 1) {
                    // imgToggle's tag is not changed here, so a custom offer sends whatever
                    // discount type the tag already holds, or empty if it was never set.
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
     * A tap on any photo opens FragGalleryView over this screen with the whole photo list; it is
     * added, not replaced, and back-stacked so Back returns here with this view intact. The tapped
     * position is not passed on.
     */
    OnRecyclerViewItemClickInterface onRecyclerViewItemClickInterface = new OnRecyclerViewItemClickInterface() {
        @Override
        public void onRecyclerViewItemClick(int position) {
            FragGalleryView frag = new FragGalleryView();
            frag.setData(FragCreatePost.this,imageArrayListNew);
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
            fragmentTransaction.add(R.id.fragContainerSettings, frag, FragGalleryView.class.getName());
            fragmentTransaction.addToBackStack(FragGalleryView.class.getName());
            fragmentTransaction.commit();
        }
    };

    /**
     * The delete button's tag holds the adapter position as an Integer; the item at that position
     * is removed from the adapter's data and the grid redrawn. A button with no tag does nothing.
     */
    View.OnClickListener deleteImageClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getTag() != null) {
                int position = (int) view.getTag();
                if (adapterPostDetailsImages.getAdapterData().size() > 0) {
                    adapterPostDetailsImages.getAdapterData().remove(adapterPostDetailsImages.getAdapterData().get(position));
                    adapterPostDetailsImages.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * The picker limit is ten minus the photos already in the grid, so three shown photos allow
     * seven more; the result comes back under code 110.
     */
    private void addMorePhotos() {
        Intent intent = new Intent(getActivity(), AlbumSelectActivity.class);
        int size = adapterPostDetailsImages.getAdapterData().size();
        intent.putExtra("INTENT_EXTRA_LIMIT", getSize(size));
        intent.putExtra("Type", "1");
        intent.putExtra("limit_photos", getSize(size));
        startActivityForResult(intent, 110);
    }

    /**
     * Ten is the photo cap; the result reaches zero once the grid holds ten photos.
     */
    private int getSize(int size) {
        return (10 - size);
    }

    /**
     * Opens the camera or gallery chooser at full screen width; DialogchangeFeaturedImage also
     * reaches the chooser through here.
     */
    private void addFeaturedImage() {
        SelectPhotosDialog selectPhotosDialog = new SelectPhotosDialog(getActivity());
        selectPhotosDialog.show();
        selectPhotosDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Camera and gallery results both go to the cropper at a 285:193 ratio, and the cropper's
     * result then sets the featured image. Code 110 appends compressed extra photos. The crop
     * check is a separate if, so it runs whatever code the earlier branches matched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    picturePathCamera = fileUri.getPath();
                    // Starting with the fragment sends the crop result back to this
                    // onActivityResult instead of only the activity's.
                    CropImage.activity(fileUri).setAspectRatio(285, 193).start(getActivity(),this);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == GALLERY_IMAGE_REQUEST_CODE) {
            try {
                // The result code is not checked here; when the gallery is cancelled, data is null
                // and the NullPointerException is caught, so nothing happens.
                Uri selectedImage = data.getData();
                CropImage.activity(selectedImage).setAspectRatio(285, 193).start(getActivity(),this);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 110 && resultCode == Activity.RESULT_OK && data != null) {
            //The array list has the image paths of the selected images
            ArrayList<Image> imageArrayList = data.getParcelableArrayListExtra("images");
            // compressImage appends to imageArrayListNew and returns that same list, so the
            // adapter receives the whole accumulated list, not only the new picks; how it merges
            // them is up to its addAll.
            arrMultiImages.addAll(compressImage(imageArrayList));
            adapterPostDetailsImages.addAll(imageArrayListNew);
        }
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                Log.e("resultUri", "" + resultUri.getPath());
                // SiliCompressor compresses the cropped file and its returned path becomes
                // profile_pic_url, the file later sent as post_image.
                File actualImage = new File(getActivity().getCacheDir(), resultUri.getPath());
                profile_pic_url = SiliCompressor.with(getActivity())
                        .compress(resultUri.getPath(), actualImage);
                // The preview is decoded from the crop output, not from the compressed copy that
                // will be uploaded.
                bitmap = BitmapFactory.decodeFile(resultUri.getPath());
                imgFeaturedImage.setImageBitmap(bitmap);
                imgFeaturedImage.setVisibility(View.VISIBLE);
                Log.e("profile_pic_url", profile_pic_url);
                // A successful compression shows the extra-photos button and the remove option and
                // enables Save, plus Post unless the page is unpublished; an empty path restores
                // the add-image state.
                if (!profile_pic_url.isEmpty()){
                    lblAddmorePhotos.setVisibility(View.VISIBLE);
                    lblAddFeaturedImage.setVisibility(View.GONE);
                    lblRemoveFeaturedImage.setVisibility(View.VISIBLE);
                    if (pagePublish.equals("0")){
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
                Exception error = result.getError();
            }
        }
    }

    /**
     * Compresses each picked image with a fresh ImageCompressor and appends an Image holding the
     * compressed path, id -1 and an empty name to imageArrayListNew, which it returns. A null list
     * from the picker would throw at size.
     */
    private ArrayList<Image> compressImage(ArrayList<Image> imageArrayList) {
        for (int i = 0; i < imageArrayList.size(); i++) {
            imageArrayListNew.add(new Image(-1, "", "" + new ImageCompressor(getActivity()).compressImage(imageArrayList.get(i).path), false));
        }
        // Element 0 is read only when there is one; Done with nothing ticked adds nothing.
        if (!imageArrayListNew.isEmpty())
            Log.e("path","" + imageArrayListNew.get(0).path);
        Log.e("size","" + imageArrayListNew.size());
        return imageArrayListNew;
    }

    /**
     * Turns the new camera file into a file Uri; getOutputMediaFile can return null.
     */
    private Uri getOutputMediaFileUri(int type) {
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * Places camera photos under the app's FeaturedImage folder, creating it when missing, named
     * "IMG_" plus a seconds-resolution timestamp and ".jpg". It returns null if the folder cannot
     * be made or the type is not MEDIA_TYPE_IMAGE; two captures in the same second get the same
     * name.
     */
    private File getOutputMediaFile(int type) {

        File mediaStorageDir = new File(getActivity().getExternalFilesDir(IMAGE_DIRECTORY_NAME).getAbsolutePath());
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }

        File mediaFile = null;
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        }
        return mediaFile;
    }

    /**
     * Keeps the camera target across recreation so the photo can still be found and cropped when
     * the camera returns.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("file_uri", fileUri);
    }

    /**
     * Restores the settings title once this screen leaves its activity, since onCreateView
     * replaced it with the post title.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        setTitle(getString(R.string.settings));
    }

    /**
     * Updates the character counters as text changes and recomputes both buttons after every
     * change in the description, custom offer or offer value.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The field whose text produced the change is found by comparing hashCodes;
            // txtOfferValue matches neither branch, so it has no counter.
            if (txtCustomOffer.getText().hashCode() == s.hashCode()) {
                // The counter counts down from 40, so 12 typed characters show "28 Characters
                // remaining".
                int total = 40 - s.length();
                txtCustomOfferCount.setText(total + " Characters remaining");
            } else if (txtDesc.getText().hashCode() == s.hashCode()) {
                // The description counter counts down from 5000 the same way.
                int total = 5000 - s.length();
                lblDescCount.setText(total + " Characters remaining");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any non-blank description, featured image, custom offer or offer value enables Save.
            // Post is enabled as well only when the page is published; pagePublish "0" keeps Post
            // grey. When all four are empty, both buttons are disabled.
            if (!txtDesc.getText().toString().trim().isEmpty() || !profile_pic_url.isEmpty()) {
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
            } else if (txtCustomOffer.getText().length() > 0) {
                if (pagePublish.equals("0")) {
                    btnSave.setEnabled(true);
                    btnPost.setEnabled(false);
                    btnSave.setBackgroundResource(R.drawable.rect_bordar_black);
                    btnPost.setBackgroundResource(R.drawable.rect_bg_light_gray_create_post);
                }
                else {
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
                // Reached only when the description is blank, no featured image exists and both
                // offer fields are empty.
                btnSave.setEnabled(false);
                btnPost.setEnabled(false);
                btnSave.setBackgroundResource(R.drawable.rect_bg_light_gray_create_post);
                btnPost.setBackgroundResource(R.drawable.rect_bg_light_gray_create_post);
            }
        }
    };

    @Override
    public void onBackPressed() {
        // All five fields must equal their snapshots to leave at once; typing "Hi" in the
        // description, or the dates prefilled by selectOffers, sends the user to
        // DraftChangesDialog instead.
        if (postDesc.equals(txtDesc.getText().toString())
                && offerValue.equals(txtOfferValue.getText().toString())
                && fromDate.equals(txtDateFrom.getText().toString())
                && toDate.equals(txtDateTo.getText().toString())
                && featured_image.equals(profile_pic_url)) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
        else
            goToDialog();
    }

    /**
     * Shown by gotoRemoveFeaturedImage when extra photos exist; Change reopens the camera or
     * gallery chooser so the featured image can be replaced, and Cancel keeps it.
     */
    public class DialogchangeFeaturedImage extends Dialog implements View.OnClickListener {
        private TextView lblCancel;
        private TextView lblChange;
        public Activity activity;

        public DialogchangeFeaturedImage(Activity hostActivity) {
            super(hostActivity);
            this.activity = hostActivity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // As in SelectPhotosDialog, the title bar is dropped before the content is set.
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
                // The new chooser is built on the fragment's activity, so dismissing this dialog
                // afterwards leaves it showing.
                addFeaturedImage();
                dismiss();
            }
        }
    }
}
