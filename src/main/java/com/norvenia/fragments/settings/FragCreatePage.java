/*
 * Shows a form that creates a new page or, when setGetPagesData has supplied existing page data
 * before the view is built, edits that page. Two text watchers, the click handler and the camera,
 * gallery and crop results keep field errors and the Save button's enabled state and background
 * current, while FragIndustry and FragAddHours report back through setIndustry, getHours and
 * getOpenHoursType. Saving checks the fields in a fixed order, then either takes one location fix
 * whose callback sends the add or update request, or, in edit mode with location off, sends the
 * update at once. openHoursType, industry_name, profile_pic_url and the tags on imgCheck,
 * imgDeletePageLogo and lblSelectIndustry are shared state read when a request is built and when
 * back is pressed.
 */
package com.norvenia.fragments.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.com.payrewards.R;

import com.iceteck.silicompressorr.SiliCompressor;
import com.norvenia.Webapi.WebAPIClient;
import com.norvenia.activities.ActMain;
import com.norvenia.activities.ActSetting;
import com.norvenia.checkmobi.CkApplication;
import com.norvenia.dialogs.DraftCreatePageDiscardDialog;
import com.norvenia.fragments.FragBase;
import com.norvenia.framework.page.AddPageRequest;
import com.norvenia.framework.page.AddPageResponse;
import com.norvenia.framework.page.GetIndustryData;
import com.norvenia.framework.page.Hour;
import com.norvenia.framework.page.pagebyid.GetPageByIdData;
import com.norvenia.framework.page.updatepages.UpdatePageRequest;
import com.norvenia.framework.page.updatepages.UpdatePageResponse;
import com.norvenia.helper.EmojiHandler;
import com.norvenia.helper.IRoidAppHelper;
import com.norvenia.utils.onPageBackPressed;
import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImage;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
 * <h1>FragCreatePage</h1>
 * <p/>
 * This is Fragment to create page.
 */
public class FragCreatePage extends FragBase implements View.OnClickListener, onPageBackPressed {

    //Views
    private ImageView imgPageLogo, imgCheck, lblAddHours, imgDeletePageLogo, imgDeleteIndustry, imgDeleteSchedule;
    private EditText txtPageName, txtPageAddress, txtPageCity, txtPageZipCode, txtPhone, txtWebsite, txtEmail, txtDesc,
            txtFacebookLink, txtTwitterLink, txtLinkedinLink, txtGoogleLink;
    /**
     * textCount and txtPageNameCount show how many characters remain in the description and the
     * page name, and the two text watchers rewrite them on every change.
     */
    private TextView lblOpenHoursType, lblAddHoursBlue, lblSelectIndustry, lblEditHours, textCount, txtPageNameCount;
    /**
     * Enabled Save always uses the rounded_corner_button background and disabled Save uses
     * rounded_corner_dark_gray. Many methods below flip it, and afterTextChanged usually has the
     * last word while a field is being edited.
     */
    private Button btnSave;

    //Variables
    // Activity request codes (used for onActivityResult)
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 200;
    /**
     * These request codes, together with the crop library's own code, tell onActivityResult which
     * screen has returned.
     */
    private static final int GALLERY_IMAGE_REQUEST_CODE = 100;
    /**
     * picturePathCamera receives the path of the camera output file in onActivityResult.
     */
    private String picturePath, picturePathCamera;
    /**
     * Path of the compressed, cropped logo. Empty means no new logo has been picked, or the logo
     * was deleted. A non-empty value is uploaded as the "page_logo" part, and back-press treats it
     * as a change. The update request skips a value that contains "http".
     */
    private String profile_pic_url = "";

    /**
     * Hour rows sent with both requests. setAllData replaces the list with the loaded page's hours
     * and getHours replaces it with the list from FragAddHours.
     */
    private List<Hour> arrHours = new ArrayList<>();
    /**
     * Set by setIndustry and setAllData and cleared when the industry is deleted. The requests
     * read the industry id from lblSelectIndustry's tag, and back-press compares industry_name.
     */
    private String industry_name = "", industry_id = "";

    /**
     * Non-null means edit mode. It picks the button text and title, the update or add request, the
     * imgCheck start state and the baseline used on back-press.
     */
    private GetPageByIdData getPageByIdData;

    // directory name to store captured images
    private static final String IMAGE_DIRECTORY_NAME = "PageLogo";

    /**
     * Where the camera writes its photo. onSaveInstanceState and onCreate keep it under "file_uri"
     * so the result can still be found if the fragment is recreated while the camera runs.
     */
    private Uri fileUri; // file url to store image

    /**
     * Last cropped logo. onCreateView shows it again when only the view is rebuilt and the
     * fragment object survives.
     */
    private Bitmap bitmap;
    /**
     * findViews sets activity, and only whichever of actMain or actSetting matches the host's
     * type. The other one stays null, so every use is guarded by an instanceof check on activity.
     */
    private FragmentActivity activity;
    private ActMain actMain;
    private ActSetting actSetting;
    /**
     * A fresh CkApplication object, used here only to set the screen name and to log events.
     */
    private CkApplication ckApplication;

    /**
     * Must be called before onCreateView, because findViews and onCreateView read getPageByIdData
     * to choose edit mode.
     */
    public void setGetPagesData(GetPageByIdData getPageByIdData) {
        this.getPageByIdData = getPageByIdData;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Builds the view. It sets the title on whichever host is attached, and in edit mode it
        // labels Save for update and fills the form.
        View view = inflater.inflate(R.layout.frag_create_page, container, false);
        ckApplication = new CkApplication();
        ckApplication.setScreenName(getActivity(), "FragCreatePage");

        // findViews must run first: it captures activity, which the branches below test, and it
        // registers the watchers that setAllData's setText calls then trigger.
        findViews(view);

        // In edit mode Save starts disabled. setAllData then fills the fields, and its closing
        // comparison sets the final state.
        if (getPageByIdData != null) {
            btnSave.setEnabled(false);
            btnSave.setBackgroundResource(R.drawable.rounded_corner_dark_gray);
            btnSave.setText(getString(R.string.update_page_1));
            if (activity instanceof ActSetting) {
                actSetting.visibleHeaderLayout();
                setTitle(getString(R.string.update_page_1));
            } else if (activity instanceof ActMain) {
                actMain.visibleTitleLayout();
                actMain.setMainTitle(getString(R.string.update_page_1));
            }
            setAllData();
        } else {
            if (activity instanceof ActSetting) {
                actSetting.visibleHeaderLayout();
                setTitle(getString(R.string.cerate_page));
            } else if (activity instanceof ActMain) {
                actMain.visibleTitleLayout();
                actMain.setMainTitle(getString(R.string.cerate_page));
            }
        }

        // Shows a logo cropped earlier again after the view is rebuilt.
        if (bitmap != null)
            imgPageLogo.setImageBitmap(bitmap);

        return view;
    }

    /**
     * Stay 0.0 until a fix arrives. Only the add request sends them, as strings.
     */
    double latitude, longitude;

    /**
     * Shows the loader and asks for one location fix. The fix callback stores the coordinates,
     * then sends the update request in edit mode or the add request otherwise, provided the
     * network is up.
     */
    private void getLocation() {

        // The loader is hidden in the response and failure callbacks of the service calls, or
        // here when there is no network.
        showLoader();
        // oneFix asks the location library for a single update, so each save sends at most one
        // request from here.
        SmartLocation.with(getActivity()).location().oneFix().start(new OnLocationUpdatedListener() {
            @Override
            public void onLocationUpdated(Location location) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                Log.e("FragCreatePagelatitude", latitude + "");
                Log.e("FragCreatePagelongitude", longitude + "");

                // Edit mode also goes through the fix when location is enabled, even though
                // callUpdatePageService never reads latitude or longitude.
                if (getPageByIdData != null) {
                    if (IRoidAppHelper.isNetworkAvailable(getActivity())) {
                        callUpdatePageService();
                    } else {
                        hideLoader();
                        IRoidAppHelper.showAlert(getActivity(), getString(R.string.internet_error));
                    }
                } else {
                    if (IRoidAppHelper.isNetworkAvailable(getActivity())) {
                        callAddPageService();
                    } else {
                        hideLoader();
                        IRoidAppHelper.showAlert(getActivity(), getString(R.string.internet_error));
                    }
                }
            }
        });
    }


    /**
     * Shared by eleven fields: name, email, address, city, zip code, website, phone and the four
     * social links. It finds which field fired by comparing the hash code of that field's text
     * with the hash code of s.
     */
    private TextWatcher getTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // For the page name, the error comes from IsValidPageName and the counter from 35
            // minus the length. For example, 10 characters gives "25 Characters remaining".
            if (txtPageName.getText().hashCode() == s.hashCode()) {
                if (!IRoidAppHelper.IsValidPageName(s.toString())) {
                    txtPageName.setError(getContext().getString(R.string.error_page));
                } else {
                    txtPageName.setError(null);
                }
                int length = 35;
                int total = length - s.length();
                String remainingText = (total) + " Characters remaining";
                txtPageNameCount.setText(remainingText);

            } else if (txtWebsite.getText().hashCode() == s.hashCode()) {


                // A non-empty website, email or phone enables Save before validating. An invalid
                // value shows an error but leaves Save enabled, and savePage checks it again. An
                // empty value leaves the button as it was.
                if (!txtWebsite.getText().toString().isEmpty()) {
                    btnSave.setEnabled(true);
                    btnSave.setBackgroundResource(R.drawable.rounded_corner_button);
                    if (!IRoidAppHelper.isURL(txtWebsite.getText().toString().toLowerCase())) {
                        txtWebsite.setError(getString(R.string.invalid_web_url));
                    } else {
                        txtWebsite.setError(null);
                    }
                }
            } else if (txtEmail.getText().hashCode() == s.hashCode()) {

                if (!txtEmail.getText().toString().isEmpty()) {
                    btnSave.setEnabled(true);
                    btnSave.setBackgroundResource(R.drawable.rounded_corner_button);
                    if (!IRoidAppHelper.IsValidEmailAddress(txtEmail.getText().toString())) {
                        txtEmail.setError(getString(R.string.invalid_email_1));
                    } else {
                        txtEmail.setError(null);
                    }
                }
            } else if (txtPhone.getText().hashCode() == s.hashCode()) {
                if (!txtPhone.getText().toString().isEmpty()) {
                    btnSave.setEnabled(true);
                    btnSave.setBackgroundResource(R.drawable.rounded_corner_button);
                    if (!IRoidAppHelper.isValidPhone(txtPhone.getText().toString())) {
                        txtPhone.setError(getString(R.string.invalid_phone_number));
                    } else {
                        txtPhone.setError(null);
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Runs after onTextChanged and sets the final Save state, so it can undo what
            // onTextChanged enabled. Save is enabled for a name plus the no-street-address box, or
            // a name plus address, city and zip, or any edit to the four social link fields.
            // Otherwise Save is disabled. For example, editing the email with a name set, an empty
            // address and the box unticked falls through to the else branch and disables Save.
            if (txtPageName.getText().toString().trim().length() > 0 && imgCheck.isSelected()) {
                btnSave.setEnabled(true);
                btnSave.setBackgroundResource(R.drawable.rounded_corner_button);
            } else if (txtPageName.getText().toString().trim().length() > 0 && !imgCheck.isSelected() && (txtPageAddress.getText().toString().trim().length()) > 0 && txtPageCity.getText().toString().trim().length() > 0 && txtPageZipCode.getText().toString().trim().length() > 0) {
                btnSave.setEnabled(true);
                btnSave.setBackgroundResource(R.drawable.rounded_corner_button);
            } else if (txtLinkedinLink.getText().hashCode() == s.hashCode()) {

                btnSave.setEnabled(true);
                btnSave.setBackgroundResource(R.drawable.rounded_corner_button);
            } else if (txtFacebookLink.getText().hashCode() == s.hashCode()) {

                btnSave.setEnabled(true);
                btnSave.setBackgroundResource(R.drawable.rounded_corner_button);
            } else if (txtGoogleLink.getText().hashCode() == s.hashCode()) {

                btnSave.setEnabled(true);
                btnSave.setBackgroundResource(R.drawable.rounded_corner_button);
            } else if (txtTwitterLink.getText().hashCode() == s.hashCode()) {

                btnSave.setEnabled(true);
                btnSave.setBackgroundResource(R.drawable.rounded_corner_button);
            } else {
                btnSave.setEnabled(false);
                btnSave.setBackgroundResource(R.drawable.rounded_corner_dark_gray);
            }
        }

    };

    /**
     * Shows the industry delete icon only when an id is present. setIndustry calls it after a
     * choice.
     */
    private void deleteIndustry(String ind_id) {
        if (ind_id.isEmpty()) {
            imgDeleteIndustry.setVisibility(View.GONE);
        } else {
            imgDeleteIndustry.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("onResume", "onResume");
    }

    /**
     * Fills the form from the loaded page. Each setText fires the watchers, which rewrite Save's
     * state while filling, so the comparison at the end sets the state last.
     */
    private void setAllData() {
        if (getPageByIdData.getPageLogo() != null && !getPageByIdData.getPageLogo().isEmpty()) {
            imgDeletePageLogo.setVisibility(View.VISIBLE);
            Picasso.with(getActivity()).load(getPageByIdData.getPageLogo()).into(imgPageLogo);
        }
        String pageName = EmojiHandler.decodeJava(getPageByIdData.getPageTitle());
        String pageAddress = getPageByIdData.getAddress();
        String pageCity = getPageByIdData.getCity();
        String pageZipCode = getPageByIdData.getZipcode();
        String website = getPageByIdData.getWebsite();
        String email = getPageByIdData.getEmail();
        String phone = getPageByIdData.getPhoneNo();
        String desc = getPageByIdData.getDescription();
        String facebook = getPageByIdData.getFacebook();
        String linkdin = getPageByIdData.getLinkedin();
        String twitter = getPageByIdData.getTwitter();
        String googlePlus = getPageByIdData.getGoogle();
        String openScheduleType = getPageByIdData.getOpenHoursType();

        // The loaded page's hour list replaces arrHours, so an edit sends those hours unless
        // FragAddHours returns new ones.
        arrHours = getPageByIdData.getHours();
        txtPageName.setText(EmojiHandler.decodeJava(getPageByIdData.getPageTitle()));
        txtPageAddress.setText(getPageByIdData.getAddress());
        txtPageCity.setText(getPageByIdData.getCity());
        txtPageZipCode.setText(getPageByIdData.getZipcode());
        txtWebsite.setText(getPageByIdData.getWebsite());
        txtTwitterLink.setText(getPageByIdData.getTwitter());
        txtGoogleLink.setText(getPageByIdData.getGoogle());
        txtFacebookLink.setText(getPageByIdData.getFacebook());
        txtEmail.setText(getPageByIdData.getEmail());
        txtLinkedinLink.setText(getPageByIdData.getLinkedin());
        txtPhone.setText(getPageByIdData.getPhoneNo());
        // openHoursType must be set before setHoursType, which reads it to pick the schedule
        // label.
        openHoursType = getPageByIdData.getOpenHoursType();
        // The description is decoded only when non-empty, so an empty one leaves the field
        // untouched.
        if (!getPageByIdData.getDescription().isEmpty()) {
            txtDesc.setText(EmojiHandler.decodeJava(getPageByIdData.getDescription()));
        }
        // Seeds the industry fields so back-press compares against the loaded industry name.
        industry_name = getPageByIdData.getIndustryName();
        industry_id = getPageByIdData.getIndustryId();
        setHoursType();
        // Save stays disabled only when every field reads back exactly as loaded and the hours
        // type matches. Otherwise it is enabled.
        if (pageName.equals(txtPageName.getText().toString()) && pageAddress.equals(txtPageAddress.getText().toString()) && pageCity.equals(txtPageCity.getText().toString()) && pageZipCode.equals(txtPageZipCode.getText().toString()) && website.equals(txtWebsite.getText().toString()) && email.equals(txtEmail.getText().toString()) && phone.equals(txtPhone.getText().toString()) && desc.equals(txtDesc.getText().toString()) && facebook.equals(txtFacebookLink.getText().toString()) && twitter.equals(txtTwitterLink.getText().toString()) && linkdin.equals(txtLinkedinLink.getText().toString()) && googlePlus.equals(txtGoogleLink.getText().toString()) && openScheduleType.equals(openHoursType)) {
            btnSave.setEnabled(false);
            btnSave.setBackgroundResource(R.drawable.rounded_corner_dark_gray);
        } else {
            btnSave.setEnabled(true);
            btnSave.setBackgroundResource(R.drawable.rounded_corner_button);
        }

        // An empty industry name shows the "select" prompt. Otherwise the label's tag is set to
        // the industry id, and the requests read that tag.
        if (getPageByIdData.getIndustryName().equals("")) {
            imgDeleteIndustry.setVisibility(View.GONE);
            lblSelectIndustry.setText(getString(R.string.select_industry));
        } else {
            imgDeleteIndustry.setVisibility(View.VISIBLE);
            lblSelectIndustry.setText(getPageByIdData.getIndustryName());
            lblSelectIndustry.setTag("" + getPageByIdData.getIndustryId());
        }
    }

    /**
     * Resolves the host activity, binds every view, registers the click listeners and watchers,
     * and in edit mode sets the no-street-address box from the loaded page.
     */
    private void findViews(View view) {

        activity = getActivity();
        if (activity instanceof ActMain) {
            actMain = (ActMain) activity;
        } else if (activity instanceof ActSetting) {
            actSetting = (ActSetting) activity;
        }

        imgPageLogo = (ImageView) view.findViewById(R.id.imgPageLogo);
        txtPageName = (EditText) view.findViewById(R.id.txtPageName);
        txtPageAddress = (EditText) view.findViewById(R.id.txtPageAddress);
        txtPageAddress = (EditText) view.findViewById(R.id.txtPageAddress);
        txtPageCity = (EditText) view.findViewById(R.id.txtPageCity);
        txtPageZipCode = (EditText) view.findViewById(R.id.txtPageZipCode);
        imgCheck = (ImageView) view.findViewById(R.id.imgCheck);
        txtPhone = (EditText) view.findViewById(R.id.txtPhone);
        txtWebsite = (EditText) view.findViewById(R.id.txtWebsite);
        txtEmail = (EditText) view.findViewById(R.id.txtEmail);
        txtDesc = (EditText) view.findViewById(R.id.txtDesc);
        textCount = (TextView) view.findViewById(R.id.textCount);


        txtPageNameCount = (TextView) view.findViewById(R.id.txtPageNameCount);
        lblOpenHoursType = (TextView) view.findViewById(R.id.lblOpenHoursType);
        lblAddHoursBlue = (TextView) view.findViewById(R.id.lblAddHoursBlue);
        lblSelectIndustry = (TextView) view.findViewById(R.id.lblSelectIndustry);
        lblEditHours = (TextView) view.findViewById(R.id.lblEditHours);
        txtFacebookLink = (EditText) view.findViewById(R.id.txtFacebookLink);
        txtTwitterLink = (EditText) view.findViewById(R.id.txtTwitterLink);
        txtLinkedinLink = (EditText) view.findViewById(R.id.txtLinkedinLink);
        txtGoogleLink = (EditText) view.findViewById(R.id.txtGoogleLink);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        imgDeletePageLogo = (ImageView) view.findViewById(R.id.imgDeletePageLogo);
        imgDeleteIndustry = (ImageView) view.findViewById(R.id.imgDeleteIndustry);
        imgDeleteSchedule = (ImageView) view.findViewById(R.id.imgDeleteSchedule);


        // clickListener
        btnSave.setOnClickListener(this);
        imgCheck.setOnClickListener(this);
        lblAddHoursBlue.setOnClickListener(this);
        // imgDeletePageLogo's tag is "0" until the user deletes the logo, which sets it to "1".
        // The update request and back-press read it.
        imgDeletePageLogo.setTag("0");
        if (getPageByIdData != null) {
            // "1" means the page has no street address: the box is ticked, its tag becomes "1",
            // and address, city and zip get the sep hint colour and cannot take focus. "0"
            // restores them. Any other value leaves the box as it is.
            if (getPageByIdData.getHasNoStreetAddress().equals("1")) {
                imgCheck.setTag("1");
                imgCheck.setSelected(true);
                txtPageAddress.setHintTextColor(getResources().getColor(R.color.sep));
                txtPageAddress.setFocusable(false);
                txtPageAddress.setFocusableInTouchMode(false);
                txtPageCity.setHintTextColor(getResources().getColor(R.color.sep));
                txtPageCity.setFocusable(false);
                txtPageCity.setFocusableInTouchMode(false);
                txtPageZipCode.setHintTextColor(getResources().getColor(R.color.sep));
                txtPageZipCode.setFocusable(false);
                txtPageZipCode.setFocusableInTouchMode(false);

            } else if (getPageByIdData.getHasNoStreetAddress().equals("0")) {
                imgCheck.setSelected(false);
                imgCheck.setTag("0");
                txtPageAddress.setHintTextColor(getResources().getColor(R.color.textcolor_hint_1));
                txtPageAddress.setFocusable(true);
                txtPageAddress.setFocusableInTouchMode(true);
                txtPageCity.setHintTextColor(getResources().getColor(R.color.textcolor_hint_1));
                txtPageCity.setFocusable(true);
                txtPageCity.setFocusableInTouchMode(true);
                txtPageZipCode.setHintTextColor(getResources().getColor(R.color.textcolor_hint_1));
                txtPageZipCode.setFocusable(true);
                txtPageZipCode.setFocusableInTouchMode(true);
            }
        }
        lblSelectIndustry.setOnClickListener(this);
        imgPageLogo.setOnClickListener(this);
        imgDeletePageLogo.setOnClickListener(this);
        imgDeleteIndustry.setOnClickListener(this);
        imgDeleteSchedule.setOnClickListener(this);

        // The description uses its own watcher with a 1000-character counter, while the other
        // eleven fields share getTextWatcher.
        txtDesc.addTextChangedListener(textWatcher);
        txtPageName.addTextChangedListener(getTextWatcher);
        txtEmail.addTextChangedListener(getTextWatcher);
        txtPageAddress.addTextChangedListener(getTextWatcher);
        txtPageCity.addTextChangedListener(getTextWatcher);
        txtPageZipCode.addTextChangedListener(getTextWatcher);
        txtWebsite.addTextChangedListener(getTextWatcher);
        txtPhone.addTextChangedListener(getTextWatcher);
        txtFacebookLink.addTextChangedListener(getTextWatcher);
        txtTwitterLink.addTextChangedListener(getTextWatcher);
        txtLinkedinLink.addTextChangedListener(getTextWatcher);
        txtGoogleLink.addTextChangedListener(getTextWatcher);
        imgDeleteIndustry.setTag("0");
    }

    /**
     * Label text for the current hours type, set by setHoursType.
     */
    private String hourstype = "";

    /**
     * Enables Save, then maps openHoursType to a label and the schedule delete icon. "1" to "4"
     * each set a label and show the icon. "0" or "" hide the icon and leave the label unchanged.
     * Any other code changes nothing past enabling Save.
     */
    public void setHoursType() {

        btnSave.setEnabled(true);
        btnSave.setBackgroundResource(R.drawable.rounded_corner_button);
        if (openHoursType.equals("0") || openHoursType.equals("")) {
            imgDeleteSchedule.setVisibility(View.GONE);
        } else if (openHoursType.equals("1")) {
            hourstype = getString(R.string.open_for_selected_hours);
            lblAddHoursBlue.setText(hourstype);
            imgDeleteSchedule.setVisibility(View.VISIBLE);
        } else if (openHoursType.equals("2")) {
            hourstype = getString(R.string.always_open);
            lblAddHoursBlue.setText(hourstype);
            imgDeleteSchedule.setVisibility(View.VISIBLE);
        } else if (openHoursType.equals("3")) {
            hourstype = getString(R.string.no_hours_available);
            lblAddHoursBlue.setText(hourstype);
            imgDeleteSchedule.setVisibility(View.VISIBLE);
        } else if (openHoursType.equals("4")) {
            hourstype = getString(R.string.permanantly_closed);
            lblAddHoursBlue.setText(hourstype);
            imgDeleteSchedule.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Description watcher. Its counter is 1000 minus the length, so 250 characters gives "750
     * Characters remaining". afterTextChanged enables Save on any description change.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int length = 1000;
            int total = length - s.length();
            String remainingText = (total) + " Characters remaining";
            textCount.setText(remainingText);

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (txtDesc.getText().hashCode() == s.hashCode()) {
                btnSave.setEnabled(true);
                btnSave.setBackgroundResource(R.drawable.rounded_corner_button);
            }
        }
    };

    /**
     * Hours type code from FragAddHours or the loaded page, "" after the schedule is deleted. It
     * is sent with both requests and compared on back-press.
     */
    private String openHoursType = "";

    /**
     * Dispatches on which view was clicked, by reference.
     */
    @Override
    public void onClick(View view) {

        if (view == btnSave) {
            savePage();
        } else if (view == imgCheck) {
            // Toggles the no-street-address box. Ticking clears the address errors and text, locks
            // the three fields, sets the tag to "1" and enables Save. Unticking unlocks them, sets
            // the tag to "0" and disables Save until the next edit lets afterTextChanged decide
            // again.
            imgCheck.setSelected(!imgCheck.isSelected());
            if (imgCheck.isSelected()) {
                txtPageAddress.setError(null);
                txtPageCity.setError(null);
                txtPageZipCode.setError(null);
                btnSave.setEnabled(true);
                btnSave.setBackgroundResource(R.drawable.rounded_corner_button);
                imgCheck.setTag("1");
                txtPageAddress.setHintTextColor(getResources().getColor(R.color.sep));
                txtPageAddress.setText("");
                txtPageAddress.setFocusable(false);
                txtPageAddress.setFocusableInTouchMode(false);
                txtPageCity.setHintTextColor(getResources().getColor(R.color.sep));
                txtPageCity.setText("");
                txtPageCity.setFocusable(false);
                txtPageCity.setFocusableInTouchMode(false);
                txtPageZipCode.setHintTextColor(getResources().getColor(R.color.sep));
                txtPageZipCode.setText("");
                txtPageZipCode.setFocusable(false);
                txtPageZipCode.setFocusableInTouchMode(false);
            } else {
                btnSave.setEnabled(false);
                btnSave.setBackgroundResource(R.drawable.rounded_corner_dark_gray);
                imgCheck.setTag("0");
                txtPageAddress.setHintTextColor(getResources().getColor(R.color.textcolor_hint_1));
                txtPageAddress.setFocusable(true);
                txtPageAddress.setFocusableInTouchMode(true);
                txtPageCity.setHintTextColor(getResources().getColor(R.color.textcolor_hint_1));
                txtPageCity.setFocusable(true);
                txtPageCity.setFocusableInTouchMode(true);
                txtPageZipCode.setHintTextColor(getResources().getColor(R.color.textcolor_hint_1));
                txtPageZipCode.setFocusable(true);
                txtPageZipCode.setFocusableInTouchMode(true);
            }
        } else if (view == lblAddHoursBlue) {
            ckApplication.logEvent("open add hours page", "text");
            goToFragAddHours();
        } else if (view == lblSelectIndustry) {
            ckApplication.logEvent("select page Industry", "text");
            goToFragIndustry();
        } else if (view == imgPageLogo) {
            ckApplication.logEvent("select page logo dialog", "image");
            addPageLogo();
        } else if (view == imgDeletePageLogo) {
            // Deleting the logo sets the tag to "1", so the update request asks the server to drop
            // the logo and back-press counts it as a change. Clearing profile_pic_url means no
            // file is uploaded.
            imgDeletePageLogo.setTag("1");
            profile_pic_url = "";
            btnSave.setEnabled(true);
            btnSave.setBackgroundResource(R.drawable.rounded_corner_button);
            imgDeletePageLogo.setVisibility(View.GONE);
            imgPageLogo.setImageDrawable(null);
            imgPageLogo.setImageResource(R.drawable.add_photo_place_holder);
        } else if (view == imgDeleteIndustry) {
            // Clearing the label's tag makes both requests send an empty industry id.
            industry_id = "";
            industry_name = "";
            imgDeleteIndustry.setTag("1");
            btnSave.setEnabled(true);
            btnSave.setBackgroundResource(R.drawable.rounded_corner_button);
            lblSelectIndustry.setText(getString(R.string.select_industry));
            lblSelectIndustry.setTag("");
            imgDeleteIndustry.setVisibility(View.GONE);
        } else if (view == imgDeleteSchedule) {
            // Deleting the schedule clears only the type code. arrHours is left as it is and is
            // still sent.
            openHoursType = "";
            btnSave.setEnabled(true);
            btnSave.setBackgroundResource(R.drawable.rounded_corner_button);
            lblAddHoursBlue.setText(getString(R.string.add_schedule));
            imgDeleteSchedule.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the fields in order: the name is required, then website, email and phone only when
     * non-empty, then address, city and zip unless the box is ticked, then the LinkedIn link. The
     * first failure shows its error and stops. For example, a name with the email "abc" shows the
     * email error and sends nothing.
     */
    private void savePage() {
        if (txtPageName.getText().toString().isEmpty()) {
            txtPageName.setError(getString(R.string.empty_page_name));
        } else {
            txtPageName.setError(null);
            // now check all condtions
            if (!txtWebsite.getText().toString().isEmpty()) {
                if (!IRoidAppHelper.isURL(txtWebsite.getText().toString().toLowerCase())) {
                    txtWebsite.setError(getString(R.string.invalid_web_url));

                    return;
                } else {
                    txtWebsite.setError(null);
                }
            }

            if (!txtEmail.getText().toString().isEmpty()) {
                if (!IRoidAppHelper.IsValidEmailAddress(txtEmail.getText().toString())) {
                    txtEmail.setError(getString(R.string.invalid_email_1));

                    return;
                } else {
                    txtEmail.setError(null);
                }
            }

            if (!txtPhone.getText().toString().isEmpty()) {
                if (!IRoidAppHelper.isValidPhone(txtPhone.getText().toString())) {
                    txtPhone.setError(getString(R.string.invalid_phone_number));

                    return;
                } else {
                    txtPhone.setError(null);
                }
            }
            // The address checks are nested, so only the first missing part of address, city or
            // zip gets an error.
            if (txtPageAddress.getText().toString().isEmpty() && !imgCheck.isSelected()) {
                txtPageAddress.setError(getString(R.string.address_msg_error));
            } else {
                txtPageAddress.setError(null);
                if (txtPageCity.getText().toString().isEmpty() && !imgCheck.isSelected()) {
                    txtPageCity.setError(getString(R.string.address_msg_error));
                } else {
                    txtPageCity.setError(null);
                    if (txtPageZipCode.getText().toString().isEmpty() && !imgCheck.isSelected()) {
                        txtPageZipCode.setError(getString(R.string.address_msg_error));
                    } else {
                        txtPageZipCode.setError(null);
                        if (!txtLinkedinLink.getText().toString().isEmpty()) {
                            // A non-empty LinkedIn link must contain this prefix, compared in
                            // lowercase.
                            if (!txtLinkedinLink.getText().toString().toLowerCase().contains("https://www.linkedin.com/")) {
                                txtLinkedinLink.setError(getString(R.string.invalid_linkdin_url));

                                return;
                            } else {
                                txtLinkedinLink.setError(null);
                            }
                        }

                        if (IRoidAppHelper.isLocationEnabled(getActivity())) {
                            // The add or update request is sent from the location callback.
                            getLocation();
                        } else if (getPageByIdData != null) {
                            // The update request sends no location, so it needs no fix.
                            if (IRoidAppHelper.isNetworkAvailable(getActivity())) {
                                showLoader();
                                callUpdatePageService();
                            } else {
                                IRoidAppHelper.showAlert(getActivity(), getString(R.string.internet_error));
                            }
                        } else {
                            // A new page with location off gets an alert and no request, since the
                            // add request carries coordinates.
                            IRoidAppHelper.showAlert(getActivity(), getString(R.string.location_off));
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera may have run while this screen was recreated; its output file is kept here.
        if (savedInstanceState != null)
            fileUri = savedInstanceState.getParcelable("file_uri");
    }

    /**
     * Builds the update request and sends it with an optional logo part. The logo is uploaded only
     * when profile_pic_url is a local path, meaning non-empty and without "http". The logo string
     * field is always sent empty, and a deletion is signalled through setDeletedLogoImage instead.
     */
    private void callUpdatePageService() {

        MultipartBody.Part img = null;
        if (!profile_pic_url.isEmpty() && !profile_pic_url.contains("http")) {
            File file = new File(profile_pic_url);
            RequestBody surveyBody = RequestBody.create(MediaType.parse("image/*"), file);
            img = MultipartBody.Part.createFormData("page_logo", file.getName(), surveyBody);
        }

        UpdatePageRequest updatePageRequest = new UpdatePageRequest();
        updatePageRequest.setPageId(getPageByIdData.getPageId());
        updatePageRequest.setPageLogo("");
        updatePageRequest.setUserId(Prefs.getString("USER_ID", ""));
        // The title is emoji-encoded and then trimmed, while the description is trimmed and then
        // encoded.
        updatePageRequest.setPageTitle(EmojiHandler.encodeJava(txtPageName.getText().toString()).trim());
        updatePageRequest.setAddress(txtPageAddress.getText().toString().trim());
        // The industry id comes from the label's tag. A null tag, the text "null" or an empty tag
        // all send "".
        if (lblSelectIndustry.getTag() != null && !lblSelectIndustry.getTag().equals("null") && !lblSelectIndustry.getTag().equals("")) {
            updatePageRequest.setIndustryId("" + lblSelectIndustry.getTag());
        } else {
            updatePageRequest.setIndustryId("");
        }
        updatePageRequest.setZipcode(txtPageZipCode.getText().toString().trim());
        updatePageRequest.setCity(txtPageCity.getText().toString().trim());
        updatePageRequest.setDescription(EmojiHandler.encodeJava(txtDesc.getText().toString().trim()));
        updatePageRequest.setEmail(txtEmail.getText().toString().trim());
        updatePageRequest.setWebsite(txtWebsite.getText().toString().trim());
        updatePageRequest.setFacebook(txtFacebookLink.getText().toString().trim());
        updatePageRequest.setGoogle(txtGoogleLink.getText().toString().trim());
        updatePageRequest.setLinkedin(txtLinkedinLink.getText().toString().trim());
        updatePageRequest.setTwitter(txtTwitterLink.getText().toString().trim());
        // Sends the no-street-address flag as the text of imgCheck's tag.
        updatePageRequest.setHasNoStreetAddress("" + imgCheck.getTag());
        updatePageRequest.setOpenHoursType(openHoursType.isEmpty() ? "" : openHoursType);
        updatePageRequest.setServices("");
        updatePageRequest.setPhoneNo(txtPhone.getText().toString().trim());
        updatePageRequest.setHours(arrHours);
        if (imgDeletePageLogo.getTag().equals("1")) {
            updatePageRequest.setDeletedLogoImage("1");
        } else {
            updatePageRequest.setDeletedLogoImage("0");
        }


        // Every response and failure hides the loader that getLocation or savePage showed. A
        // failure shows no message.
        WebAPIClient.getInstance(getActivity()).updatePages(updatePageRequest, img, new Callback<UpdatePageResponse>() {
            @Override
            public void onResponse(Call<UpdatePageResponse> call, Response<UpdatePageResponse> response) {
                hideLoader();
                // body() is null for a non-success HTTP response, and that case gets the generic
                // error.
                UpdatePageResponse updatePageResponse = response.body();
                if (updatePageResponse != null) {
                    // "true" shows the server message and leaves the screen. "false" shows the
                    // server message in a snackbar. Any other flag gets the generic error.
                    if (updatePageResponse.getFlag().equals("true")) {
                        IRoidAppHelper.showAlert(getActivity(), updatePageResponse.getMsg());
                        // The screen is popped only while the fragment is still attached, since
                        // the reply can arrive after the user has left.
                        if (isAdded() && getActivity() != null)
                            getActivity().getSupportFragmentManager().popBackStack();
                        ckApplication.logEvent("Update Page", "text");
                    } else if (updatePageResponse.getFlag().equals("false")) {
                        IRoidAppHelper.showSnackBar(getActivity(), updatePageResponse.getMsg());
                    } else {
                        IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                    }

                } else {
                    IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                }
            }

            @Override
            public void onFailure(Call<UpdatePageResponse> call, Throwable t) {
                hideLoader();
            }
        });


    }


    //Callback will be called after all Industry have been fetched so set the Industry here
    public void setIndustry(GetIndustryData getIndustryData) {
        // The requests read the label's tag, not industry_id, so both are set together.
        industry_id = getIndustryData.getId();
        industry_name = getIndustryData.getIndustryName();
        lblSelectIndustry.setTag(industry_id);
        lblSelectIndustry.setText(industry_name);
        btnSave.setEnabled(true);
        btnSave.setBackgroundResource(R.drawable.rounded_corner_button);

        deleteIndustry(industry_id);
    }


    //Getting Hours Beans here
    public void getHours(List<Hour> arrHours) {
        // Keeps the caller's list itself, not a copy, so later changes to that list show up in the
        // next request.
        this.arrHours = arrHours;
    }

    /**
     * Same shape as the update request, but any non-empty logo path is uploaded, and it adds the
     * coordinates from getLocation and a generated logo colour. The website is lowercased but not
     * trimmed, and the phone is sent untrimmed.
     */
    private void callAddPageService() {

        MultipartBody.Part img = null;
        if (!profile_pic_url.isEmpty()) {
            File file = new File(profile_pic_url);
            RequestBody surveyBody = RequestBody.create(MediaType.parse("image/*"), file);
            img = MultipartBody.Part.createFormData("page_logo", file.getName(), surveyBody);
        }


        AddPageRequest addPageRequest = new AddPageRequest();
        addPageRequest.setUserId(Prefs.getString("USER_ID", ""));
        addPageRequest.setPageTitle(EmojiHandler.encodeJava(txtPageName.getText().toString().trim()));
        addPageRequest.setPageLogo("");
        addPageRequest.setAddress(txtPageAddress.getText().toString().trim());
        if (lblSelectIndustry.getTag() != null && !lblSelectIndustry.getTag().equals("null") && !lblSelectIndustry.getTag().equals("")) {
            addPageRequest.setIndustryId("" + lblSelectIndustry.getTag());
        } else {
            addPageRequest.setIndustryId("");
        }
        addPageRequest.setZipcode(txtPageZipCode.getText().toString().trim());
        addPageRequest.setCity(txtPageCity.getText().toString().trim());
        addPageRequest.setDescription(EmojiHandler.encodeJava(txtDesc.getText().toString().trim()));
        addPageRequest.setEmail(txtEmail.getText().toString().trim());
        addPageRequest.setWebsite(txtWebsite.getText().toString().toLowerCase());
        addPageRequest.setFacebook(txtFacebookLink.getText().toString().trim());
        addPageRequest.setGoogle(txtGoogleLink.getText().toString().trim());
        addPageRequest.setTwitter(txtTwitterLink.getText().toString().trim());
        addPageRequest.setLinkedin(txtLinkedinLink.getText().toString().trim());
        addPageRequest.setHasNoStreetAddress("" + imgCheck.getTag());
        addPageRequest.setOpenHoursType(openHoursType.isEmpty() ? "" : openHoursType);
        addPageRequest.setServices("");
        addPageRequest.setPhoneNo(txtPhone.getText().toString());
        addPageRequest.setHours(arrHours);
        // Doubles become text by concatenation, so 12.5 is sent as "12.5", and 0.0 if no fix was
        // stored.
        addPageRequest.setLatitude("" + latitude);
        addPageRequest.setLongitude("" + longitude);
        addPageRequest.setLogoColor(IRoidAppHelper.generateColor());

        WebAPIClient.getInstance(getActivity()).addPage(addPageRequest, img, new Callback<AddPageResponse>() {
            @Override
            public void onResponse(Call<AddPageResponse> call, Response<AddPageResponse> response) {
                hideLoader();
                AddPageResponse addPageResponse = response.body();
                if (addPageResponse != null) {
                    if (addPageResponse.getFlag().equals("true")) {
                        IRoidAppHelper.showAlert(getActivity(), addPageResponse.getMsg());
                        if (isAdded() && getActivity() != null)
                            getActivity().getSupportFragmentManager().popBackStack();
                        ckApplication.logEvent("Create Page", "text");
                    } else if (addPageResponse.getFlag().equals("false")) {
                        IRoidAppHelper.showSnackBar(getActivity(), addPageResponse.getMsg());
                    } else {
                        IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                    }
                } else {
                    IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                }
            }

            @Override
            public void onFailure(Call<AddPageResponse> call, Throwable t) {
                hideLoader();
            }
        });


    }

    //Dialog for Take Photo
    private void addPageLogo() {
        // setup the alert builder
        final AlertDialog.Builder builderSingle = new AlertDialog.Builder(getActivity());
        // Item order sets the positions tested below: 0 is the camera and 1 is the gallery.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.select_dialog_item);
        arrayAdapter.add(getString(R.string.take_photo));
        arrayAdapter.add(getString(R.string.select_gallery));
        builderSingle.setNegativeButton(
                "cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builderSingle.setAdapter(arrayAdapter,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        if (position == 0) {
                            //start Camera Intent
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // getOutputMediaFileUri returns null when the app's external files
                            // directory cannot be used or created.
                            fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);

                            intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                            // start the image capture Intent
                            startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
                        } else if (position == 1) {
                            //Select from Gallery
                            Intent intent = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, GALLERY_IMAGE_REQUEST_CODE);
                        }
                    }
                });
        builderSingle.show();
    }

    /**
     * The only type getOutputMediaFile builds a file for. Any other value returns null.
     */
    private static final int MEDIA_TYPE_IMAGE = 2;

    /**
     * The camera or gallery result starts the cropper. The crop result is compressed, stored as
     * profile_pic_url and shown. A camera result is ignored unless it is RESULT_OK. A gallery
     * result goes to the cropper whatever its code, and a cancelled pick leaves data null, which
     * raises the NullPointerException caught below.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // if the result is capturing Image
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    picturePathCamera = fileUri.getPath();
                    CropImage.activity(fileUri)
                            .setFixAspectRatio(true)
                            .start(getActivity(), this);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == GALLERY_IMAGE_REQUEST_CODE) {
            try {
                Uri selectedImage = data.getData();
                CropImage.activity(selectedImage)
                        .setFixAspectRatio(true)
                        .start(getActivity(), this);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        // Tested separately, not as an else-if, because the crop screen returns under the
        // library's own request code.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = result.getUri();
                // The compressor writes into the cache directory and returns the path that becomes
                // profile_pic_url. The preview is decoded from the uncompressed crop file.
                File file = new File(getActivity().getCacheDir(), resultUri.getPath());
                profile_pic_url = SiliCompressor.with(getActivity()).compress(resultUri.getPath(), file);
                bitmap = BitmapFactory.decodeFile(resultUri.getPath());

                imgPageLogo.setImageBitmap(bitmap);
                imgPageLogo.setVisibility(View.VISIBLE);
                imgDeletePageLogo.setVisibility(View.VISIBLE);

                // A new logo enables Save only when the page has a name.
                if (!txtPageName.getText().toString().isEmpty()) {
                    btnSave.setEnabled(true);
                    btnSave.setBackgroundResource(R.drawable.rounded_corner_button);
                }

                Log.e("profile_pic_url", profile_pic_url);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // A crop error is read but not shown, and profile_pic_url keeps its previous
                // value.
                result.getError();
            }
        }
    }


    // Open Industry Fragment
    private void goToFragIndustry() {
        // Adds FragIndustry on top of this fragment, not in place of it, so this form and its
        // fields survive until setIndustry calls back. The container depends on the host activity.
        FragIndustry frag = new FragIndustry();
        frag.setFragCreatePage(this);
        frag.setGetPageByIdData(getPageByIdData);

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        if (activity instanceof ActMain) {
            fragmentTransaction.add(R.id.fragContainerMain, frag, FragIndustry.class.getName());
        } else {
            fragmentTransaction.add(R.id.fragContainerSettings, frag, FragIndustry.class.getName());
        }
        fragmentTransaction.addToBackStack(FragIndustry.class.getName());
        fragmentTransaction.commit();
    }

    //Open Fragment to Select Hours for Page
    private void goToFragAddHours() {
        // In edit mode the hours passed are the loaded page's hours, not arrHours, so reopening
        // shows the loaded hours rather than any returned since. Both branches pass "1" and the
        // current openHoursType.
        FragAddHours frag = new FragAddHours();
        frag.setFragCreatePage(this);


        if (getPageByIdData != null) {
            frag.setArrHour(getPageByIdData.getHours());
            frag.setPageByIdData(getPageByIdData);
            frag.setOpenHoursType("1", openHoursType);
        } else {
            frag.setArrHour(arrHours);
            frag.setPageByIdData(getPageByIdData);
            frag.setOpenHoursType("1", openHoursType);
        }


        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Slide animations for entering and for popping back.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);

        if (activity instanceof ActMain) {
            fragmentTransaction.add(R.id.fragContainerMain, frag, FragAddHours.class.getName());
        } else {
            fragmentTransaction.add(R.id.fragContainerSettings, frag, FragAddHours.class.getName());
        }
        fragmentTransaction.addToBackStack(FragAddHours.class.getName());
        fragmentTransaction.commit();
    }


    //Receives the open hours type chosen in FragAddHours
    @SuppressLint("LongLogTag")
    public void getOpenHoursType(String type) {
        // 0 or empty --- no schedule, 1 --- open for selected hours
        // 2 --- always open, 3 --- no hours available
        // 4 --- Permanently Closed

        this.openHoursType = type;
        // Only stores the code and sets the delete icon. It does not call setHoursType or change
        // the Save button.
        Log.e("getOpenHoursType: add page ", type);
        // "0" or empty (no schedule) hides the schedule delete icon.
        if (type.equals("") || type.equals("0")) {
            imgDeleteSchedule.setVisibility(View.GONE);
        } else {
            imgDeleteSchedule.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Leaving this screen restores the host's previous header.
        setPeriviousTitle();
    }

    /**
     * On ActSetting the title goes back to the settings title, and on ActMain the title layout is
     * hidden.
     */
    private void setPeriviousTitle() {
        if (activity instanceof ActSetting) {
            setTitle(getString(R.string.settings));
        } else if (activity instanceof ActMain) {
            actMain.goneTitleLayout();
        }
    }

    private Uri getOutputMediaFileUri(int type) {
        File file = getOutputMediaFile(type);
        return file == null ? null : Uri.fromFile(file);
    }

    /**
     * Builds the camera target path as PageLogo/IMG_ plus a "yyyyMMdd_HHmmss" timestamp plus
     * ".jpg" under the app's external files directory. Two photos taken in the same second get the
     * same name.
     */
    private File getOutputMediaFile(int type) {

        // External sdcard location
        File mediaStorageDir = getActivity().getExternalFilesDir(IMAGE_DIRECTORY_NAME);
        // Null when external storage is unavailable. That null reaches the camera intent as its
        // output Uri.
        if (mediaStorageDir == null)
            return null;

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile = null;

        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_"
                    + timeStamp + ".jpg");
        }
        return mediaFile;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Pairs with onCreate, which reads "file_uri" back after recreation.
        super.onSaveInstanceState(outState);
        // save file url in bundle
        outState.putParcelable("file_uri", fileUri);
    }

    /**
     * Baselines for onBackPagePressed. In edit mode they are filled from the loaded page, and for
     * a new page they stay "".
     */
    String pageName = "", pageAddress = "", pageCity = "", pageZipCode = "", website = "", email = "", phone = "", openType = "", desc = "", industry = "", facebook = "", twitter = "", linkdin = "", googlePlus = "";

    @Override
    public void onBackPagePressed() {
        if (getPageByIdData != null) {
            pageName = getPageByIdData.getPageTitle();
            pageAddress = getPageByIdData.getAddress();
            pageCity = getPageByIdData.getCity();
            pageZipCode = getPageByIdData.getZipcode();
            website = getPageByIdData.getWebsite().toLowerCase();
            email = getPageByIdData.getEmail();
            phone = getPageByIdData.getPhoneNo();
            openType = getPageByIdData.getOpenHoursType();
            desc = getPageByIdData.getDescription();
            industry = getPageByIdData.getIndustryName();
            facebook = getPageByIdData.getFacebook();
            linkdin = getPageByIdData.getLinkedin();
            twitter = getPageByIdData.getTwitter();
            googlePlus = getPageByIdData.getGoogle();

            // In edit mode, leaving without changes pops the screen, and any difference opens the
            // discard dialog. Website is compared in lowercase on both sides, the hours type is
            // compared as a code, and a picked or removed logo counts as a change.
            if (pageName.equals(txtPageName.getText().toString()) && pageAddress.equals(txtPageAddress.getText().toString()) && pageCity.equals(txtPageCity.getText().toString()) && pageZipCode.equals(txtPageZipCode.getText().toString()) && website.equals(txtWebsite.getText().toString().toLowerCase()) && email.equals(txtEmail.getText().toString()) && phone.equals(txtPhone.getText().toString()) && openType.equals(openHoursType) && desc.equals(txtDesc.getText().toString()) && industry.equals(industry_name) && profile_pic_url.isEmpty() && imgDeletePageLogo.getTag().equals("0") && facebook.equals(txtFacebookLink.getText().toString()) && twitter.equals(txtTwitterLink.getText().toString()) && linkdin.equals(txtLinkedinLink.getText().toString()) && googlePlus.equals(txtGoogleLink.getText().toString())) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                goToDiscardDialog();
            }
        } else {
            // For a new page the baselines all stay "", so any typed text, schedule, industry or
            // logo opens the discard dialog.
            if (pageName.equals(txtPageName.getText().toString()) && pageAddress.equals(txtPageAddress.getText().toString()) && pageCity.equals(txtPageCity.getText().toString()) && pageZipCode.equals(txtPageZipCode.getText().toString()) && website.equals(txtWebsite.getText().toString()) && email.equals(txtEmail.getText().toString()) && phone.equals(txtPhone.getText().toString()) && openType.equals(openHoursType) && desc.equals(txtDesc.getText().toString()) && industry.equals(industry_name) && profile_pic_url.isEmpty() && facebook.equals(txtFacebookLink.getText().toString()) && twitter.equals(txtTwitterLink.getText().toString()) && linkdin.equals(txtLinkedinLink.getText().toString()) && googlePlus.equals(txtGoogleLink.getText().toString())) {
                getActivity().getSupportFragmentManager().popBackStack();
            } else {
                goToDiscardDialog();
            }
        }
    }

    /**
     * Opens the discard dialog with this fragment and widens its window to the full screen width
     * after show().
     */
    private void goToDiscardDialog() {
        DraftCreatePageDiscardDialog draftChangesDialog = new DraftCreatePageDiscardDialog(getActivity(), this);
        draftChangesDialog.show();
        draftChangesDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Pops this fragment from the host's back stack.
     */
    public void popToMainScreen() {
        getActivity().getSupportFragmentManager().popBackStack();
    }
}
