/*
 * Shows the user's account profile (name, email, phone, gender, birth date and picture) inside the
 * settings activity and sends edits to the server. When a user id is stored, the fields are filled
 * from saved preferences; otherwise they come from a web call keyed by the stored phone number and
 * email. Text watchers, the gender popup, the date picker and the photo dialog turn the host's
 * check button on or off, and performCheckCLick validates the fields and posts a multipart update
 * whose reply is written back to preferences. The picture state is shared between steps through
 * profile_pic_url (a remote URL or a local compressed file path) and isProfileDeleted ("1" after a
 * removal, "0" otherwise), while fileUri carries the camera output path across recreation.
 */
package com.norvenia.fragments.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.com.payrewards.R;

import com.norvenia.Webapi.WebAPIClient;
import com.norvenia.activities.ActSetting;
import com.norvenia.checkmobi.CkApplication;
import com.norvenia.fragments.FragBase;
import com.norvenia.framework.getuserdatafromphone.GetUserDataFromPhone;
import com.norvenia.framework.getuserdatafromphone.GetUserDataFromPhoneRequest;
import com.norvenia.framework.getuserdatafromphone.GetUserDatafromPhoneResponse;
import com.norvenia.framework.updateprofile.UpdateUserProfileData;
import com.norvenia.framework.updateprofile.UpdateUserProfileRequest;
import com.norvenia.framework.updateprofile.UpdateUserProfileResponse;
import com.norvenia.helper.IRoidAppHelper;
import com.norvenia.helper.ImageCompressor;
import com.pixplicity.easyprefs.library.Prefs;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment that edits the profile; it relies on its host being an ActSetting, because many
 * handlers cast root to that type.
 */
public class FragUpdateAccount extends FragBase implements View.OnClickListener {

    private EditText txtName;
    private EditText txtEmail;
    private EditText txtPhone;
    private TextView txtGender;
    private FrameLayout lytGender;
    private TextView lblGender, lblTitle;
    private TextView txtBirthDay;
    private TextView btnChangePassword;
    private SimpleDateFormat dateFormatter;
    private Calendar newCalendar;
    private Bitmap bitmap;
    private CircleImageView imgUser;
    /**
     * Starts as the stored remote picture URL and becomes a local compressed file path after a
     * camera or gallery pick. It is empty after a removal, and in that state the remove option is
     * hidden.
     */
    private String profile_pic_url = "";
    /**
     * Sent as the delete-image flag. It is reset to "0" on every view creation and after each new
     * pick, and set to "1" only by removeProfilePic.
     */
    private String isProfileDeleted = "";
    private CkApplication ckApplication;
    private final static String IMAGE_DIRECTORY_NAME = "UserImage";
    /**
     * Assigned when the camera option is chosen and read back in onActivityResult. It is null when
     * the picture directory could not be created.
     */
    private Uri fileUri; // File url to store image
    private String picturePath, picturePathCamera;

    // Activity request codes
    private static final int GALLERY_IMAGE_REQUEST_CODE = 100;
    /**
     * The request codes let onActivityResult tell camera results apart from gallery results.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 200;
    /**
     * The only type for which getOutputMediaFile returns a file; any other value gives null.
     */
    private static final int MEDIA_TYPE_IMAGE = 2;
    /**
     * Holds the data from the last successful update reply; it is read right after being set, to
     * fill preferences.
     */
    private UpdateUserProfileData updateUserProfileData;
    /**
     * Set only when the host activity is an ActSetting, which lets onDetach skip the reset on
     * other hosts.
     */
    private ActSetting actSetting;
    SelectPhotosDialog selectPhotosDialog;
    private DatePickerDialog fromDatePickerDialog;
    private FragmentActivity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_update_account, container, false);
        ckApplication = new CkApplication();
        ckApplication.setScreenName(getActivity(), "FragUpdateAccount");
        Log.e("onCreateView", "FragUpdateAccount");
        // The camera may have run while this screen was recreated; its output file is kept here.
        if (savedInstanceState != null)
            fileUri = savedInstanceState.getParcelable("file_uri");
        // findViews both binds views and fills them, so it must run after fileUri is restored and
        // before the view is returned.
        findViews(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Keeps a typed reference for onDetach. Other handlers cast root instead, so they assume
        // an ActSetting host regardless of this check.
        if (activity instanceof ActSetting) {
            actSetting = (ActSetting) activity;
        }


    }

    private void findViews(View view) {
        activity=getActivity();
        // The header and check-button calls are made only for an ActSetting host; the button
        // starts hidden until an edit occurs.
        if (activity instanceof ActSetting){
            actSetting.visibleHeaderLayout();
            actSetting.isShowCheck(false);}
        setTitle(getString(R.string.update_account));

        imgUser = (CircleImageView) view.findViewById(R.id.imgUser);
        txtName = (EditText) view.findViewById(R.id.txtName);
        txtEmail = (EditText) view.findViewById(R.id.txtEmail);
        txtPhone = (EditText) view.findViewById(R.id.txtPhone);
        lytGender = (FrameLayout) view.findViewById(R.id.lytGender);
        txtGender = (TextView) view.findViewById(R.id.txtGender);
        lblTitle = (TextView) view.findViewById(R.id.lblTitle);
        lblGender = (TextView) view.findViewById(R.id.lblGender);
        txtBirthDay = (TextView) view.findViewById(R.id.txtBirthDay);
        btnChangePassword = (TextView) view.findViewById(R.id.btnChangePassword);
        newCalendar = Calendar.getInstance();
        // Birth dates chosen in the picker are written in this day/month/year form; for example, 5
        // March 1990 becomes "05/03/1990".
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        btnChangePassword.setOnClickListener(this);
        lytGender.setOnClickListener(this);
        txtBirthDay.setOnClickListener(this);
        imgUser.setOnClickListener(this);

        // A new screen starts with no pending picture removal.
        isProfileDeleted = "0";
        String phone_number = Prefs.getString("PHONE_NUMBER", "");
        Log.e("phone_number", phone_number);
        txtPhone.setText(phone_number);
        // Change password button will not visible when user is comming from facebook or the google
        if (Prefs.getString("SOCIAL_TYPE", "").equals("Facebook") || Prefs.getString("SOCIAL_TYPE", "").equals("Google")) {
            btnChangePassword.setVisibility(View.GONE);
        } else {
            btnChangePassword.setVisibility(View.VISIBLE);

        }
        // A stored user id means the profile is already saved locally; without one, the profile is
        // fetched from the server using the phone number.
        if (!Prefs.getString("USER_ID", "").isEmpty()) {
            setProfileData();//set profile data
        } else {
            callGetDatafromPhoneNumberService();//get profile data
        }

        // The watchers are attached after setProfileData, so its setText calls do not trigger
        // them. The asynchronous server fill runs later and does trigger them.
        txtName.addTextChangedListener(textWatcher);//this edit text for valdation
        txtEmail.addTextChangedListener(textWatcher);//this edit text for valdation
        txtPhone.addTextChangedListener(textWatcher);//this edit text for valdation

        // Read after the fill so that the remove option and the upload test see the stored
        // picture. A remote URL contains "http" and is therefore never uploaded again.
        profile_pic_url = Prefs.getString("PROFILE_PIC", "");
    }

    /**
     * Looks up the profile by the stored phone number and email, and shows the loader until the
     * reply or failure arrives.
     */
    private void callGetDatafromPhoneNumberService() {
        showLoader();

        GetUserDataFromPhoneRequest getUserDataFromPhoneRequest = new GetUserDataFromPhoneRequest();
        getUserDataFromPhoneRequest.setPhone(Prefs.getString("PHONE_NUMBER", ""));
        getUserDataFromPhoneRequest.setEmail(Prefs.getString("USER_EMAIL",""));
        WebAPIClient.getInstance(root).getDataFromPhoneNumber(getUserDataFromPhoneRequest, new Callback<GetUserDatafromPhoneResponse>() {
            @Override
            @SuppressLint("LongLogTag")
            public void onResponse(Call<GetUserDatafromPhoneResponse> call, Response<GetUserDatafromPhoneResponse> response) {
                // The loader is hidden before the isAdded check, so it is cleared even when the
                // fragment has already gone and the reply is ignored.
                hideLoader();
                if (!isAdded()) return;
                GetUserDatafromPhoneResponse getUserDatafromPhoneResponse = response.body();
                if (getUserDatafromPhoneResponse != null) {
                    // The flag is a string: "true" fills the fields, "false" shows the server's
                    // message, and any other value shows a generic error.
                    if (getUserDatafromPhoneResponse.getFlag().equals("true")) {

                        GetUserDataFromPhone getUserDataFromPhone = getUserDatafromPhoneResponse.getData();

                        if (getUserDataFromPhone != null) {

                            txtName.setText(getUserDataFromPhone.getName());
                            txtBirthDay.setText(getUserDataFromPhone.getDateOfBirth());
                            txtEmail.setText(getUserDataFromPhone.getEmailId());
                            txtPhone.setText(getUserDataFromPhone.getPhoneNo());

                            // The picture is loaded only for a non-empty URL; until then the
                            // placeholder is shown.
                            if (getUserDataFromPhone.getProfilePic() != null && !getUserDataFromPhone.getProfilePic().isEmpty()) {
                                Picasso.with(getActivity()).load(getUserDataFromPhone.getProfilePic()).placeholder(R.drawable.ic_user_profile).into(imgUser);
                            }
                            String gender = getUserDataFromPhone.getGender();
                            // The codes "0", "1" and "2" map to Not Specified, Male and Female,
                            // with the code kept in the tag. Any other code leaves the gender view
                            // and its tag unchanged.
                            if (!gender.isEmpty()) {
                                if (gender.equals("0")) {

                                    txtGender.setTag("0");
                                    txtGender.setText("Not Specified");
                                    txtGender.setTextColor(getResources().getColor(R.color.black));
                                }
                                else if (gender.equals("1")) {
                                    txtGender.setTag("1");
                                    txtGender.setText("Male");
                                    txtGender.setTextColor(getResources().getColor(R.color.black));
                                } else if (gender.equals("2")) {
                                    txtGender.setTag("2");
                                    txtGender.setText("Female");
                                    txtGender.setTextColor(getResources().getColor(R.color.black));
                                }
                            }
                            // Runs after the setText calls have already fired the watchers, so
                            // this result overrides them. The button stays hidden when the name
                            // and email fields equal the values just received.
                            if (getUserDataFromPhone.getName().equals(txtName.getText().toString())
                                    &&
                                    getUserDataFromPhone.getEmailId().equals(txtEmail.getText().toString())
                                    ){
                                ((ActSetting) root).isShowCheck(false);
                            }
                            else{
                                ((ActSetting) root).isShowCheck(true);

                            }

                        }


                    } else if (getUserDatafromPhoneResponse.getFlag().equals("false")) {
                        IRoidAppHelper.showSnackBar(getActivity(), getUserDatafromPhoneResponse.getMsg());
                    } else {
                        IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                    }
                } else {
                    IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                }

            }

            @Override
            public void onFailure(Call<GetUserDatafromPhoneResponse> call, Throwable t) {
                // A failure only hides the loader; no message is shown and the fields stay empty.
                hideLoader();
            }
        });
    }

    /**
     * Fills every field from saved preferences, then decides whether the check button starts
     * visible.
     */
    private void setProfileData() {
        String phone_number = Prefs.getString("PHONE_NUMBER", "");
        Log.e("phone_number", phone_number);
        txtPhone.setText(phone_number);

        String name = Prefs.getString("NAME", "");
        txtName.setText(name);

        String email = Prefs.getString("USER_EMAIL", "");
        txtEmail.setText(email);
        // A stored email cannot be edited and is greyed out; an empty stored email leaves the
        // field editable.
        if (!Prefs.getString("USER_EMAIL", "").isEmpty()) {
            txtEmail.setFocusable(false);
            txtEmail.setFocusableInTouchMode(false);
            txtEmail.setBackgroundColor(getResources().getColor(R.color.textcolor_hint_1));
        } else {
            txtEmail.setFocusable(true);
            txtEmail.setFocusableInTouchMode(true);

        }

        String date_of_birth = Prefs.getString("Date_Of_BIRTH", "");
        // The stored value "0000-00-00" is treated as no birth date, so a hint is shown instead.
        // Any other stored value is shown exactly as saved.
        if (date_of_birth.equals("0000-00-00")) {
            txtBirthDay.setHint(getString(R.string.enter_birth_date));
            txtBirthDay.setText("");
        } else {
            txtBirthDay.setTextColor(getResources().getColor(R.color.black));
            txtBirthDay.setText(Prefs.getString("Date_Of_BIRTH", ""));
        }
        String gender = Prefs.getString("GENDER", "");
        // This uses the same code-to-label mapping as the server fill. An unknown code leaves the
        // tag unset.
        if (gender.equals("0")) {
            txtGender.setTag("0");
            txtGender.setText("Not Specified");
            txtGender.setTextColor(getResources().getColor(R.color.black));
        } else if (gender.equals("1")) {
            txtGender.setTag("1");
            txtGender.setText("Male");
            txtGender.setTextColor(getResources().getColor(R.color.black));
        } else if (gender.equals("2")) {
            txtGender.setTag("2");
            txtGender.setText("Female");
            txtGender.setTextColor(getResources().getColor(R.color.black));
        }

        String profile_pic = Prefs.getString("PROFILE_PIC", "");
        if (!profile_pic.isEmpty()) {
            Picasso.with(getActivity()).load(profile_pic).placeholder(R.drawable.ic_user_profile).into(imgUser);
        }

        // The button stays hidden only when every stored value equals its field exactly. Gender is
        // compared against the tag, so an unset (null) tag makes that comparison false.
        if (name.equals(txtName.getText().toString())
                &&
                email.equals(txtEmail.getText().toString())
                &&
                phone_number.equals(txtPhone.getText().toString())
                &&
                gender.equals(txtGender.getTag())
                &&
                date_of_birth.equals(txtBirthDay.getText().toString())
                ) {
            ((ActSetting) root).isShowCheck(false);
        } else {
            ((ActSetting) root).isShowCheck(true);

        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        Log.e("onDetach", "onDetach");
        // On leaving, the host's check button is hidden and its title is set back to the settings
        // title.
        if (actSetting != null) {
            actSetting.isShowCheck(false);
            actSetting.setTitle(getString(R.string.settings));
        }


    }



    @Override
    public void onClick(View v) {

        // The clicked view is matched by identity against the four listeners registered in
        // findViews.
        if (v == btnChangePassword) {
            // this calls fragment of fragChangePassword   frag layout   frag_change_password
            goToFragChangePassword();
        } else if (v == lytGender) {

            // The popup is anchored under the gender label, not under the tappable layout.
            openGenderPopupMenu(lblGender);
        } else if (v == txtBirthDay) {

            birthDatePickerDialog();
        } else if (v == imgUser) {

            updateProfilePic();

        }
    }

    /**
     * Validates in a fixed order, and only the first failure gets an error: empty name, invalid
     * name, empty email, invalid email, then no network. The update is sent only when all of these
     * pass, so an email is required.
     */
    public void performCheckCLick() {
        if (txtName.getText().toString().equals("")) {
            txtName.setError(getContext().getString(R.string.empty_name));
        } else if (!IRoidAppHelper.IsValidUserName(txtName.getText().toString())) {
            txtName.setError(getContext().getString(R.string.name_in_valid));
        } else {//valid name
            txtName.setError(null);

            if (!txtEmail.getText().toString().isEmpty()) {
                // check whether valid email or not
                if (!IRoidAppHelper.IsValidEmailAddress(txtEmail.getText().toString())) {
                    txtEmail.setError(getString(R.string.invalid_email_1));
                } else {
                    txtEmail.setError(null);


                    if (IRoidAppHelper.isNetworkAvailable(getActivity())) {
                        callUpdateUserProfileService();
                    } else {
                        IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.internet_error));

                    }

                }
            } else {
                txtEmail.setError(getString(R.string.empty_email));

            }

        }
    }

    /**
     * Call update profile service via post
     */
    private void callUpdateUserProfileService() {
        // The loader is shown before building the request; both callbacks hide it again.
        showLoader();
        MultipartBody.Part img = null;

        // A picture part is added only for a local path, meaning it is non-empty and contains no
        // "http". For example, "/storage/.../IMG_x.jpg" is uploaded as the "profile_pic" part,
        // while a remote URL or "" sends no part.
        if (!this.profile_pic_url.contains("http") && this.profile_pic_url.length() > 0) {
            File file = new File(profile_pic_url);

            // Create a request body with file and image media type
            RequestBody surveyBody = RequestBody.create(MediaType.parse("image/*"), file);

            // Create MultipartBody.Part using file request-body,file name and part name
            img = MultipartBody.Part.createFormData("profile_pic", file.getName(), surveyBody);
        }

        UpdateUserProfileRequest updateUserProfileRequest = new UpdateUserProfileRequest();
        // The user id is "" when the user is not logged in; the isLogin flag below tells the
        // server which case applies.
        updateUserProfileRequest.setUserId(Prefs.getString("USER_ID", ""));
        updateUserProfileRequest.setName(txtName.getText().toString());
        updateUserProfileRequest.setEmailId(txtEmail.getText().toString());
        updateUserProfileRequest.setDateOfBirth(txtBirthDay.getText().toString());
        updateUserProfileRequest.setPhone(Prefs.getString("PHONE_NUMBER", ""));
        // String concatenation turns an unset tag into the text "null", which is then sent as the
        // gender.
        updateUserProfileRequest.setGender("" + txtGender.getTag());
        // "1" here asks the server to delete the picture. It is "0" again if a new picture was
        // picked after the removal.
        updateUserProfileRequest.setDeleteImg(isProfileDeleted);


        if (!Prefs.getString("USER_ID", "").isEmpty()) {
            updateUserProfileRequest.setIsLogin("1");//logged in
        } else {
            updateUserProfileRequest.setIsLogin("0");//not logged in

        }

        WebAPIClient.getInstance(getActivity()).updateUserProfile(updateUserProfileRequest, img, new Callback<UpdateUserProfileResponse>() {
            @Override
            @SuppressLint("LongLogTag")
            public void onResponse(Call<UpdateUserProfileResponse> call, Response<UpdateUserProfileResponse> response) {
                hideLoader();
                // Once the fragment has been detached, the reply is dropped without touching views
                // or preferences.
                if (!isAdded()) return;
                UpdateUserProfileResponse updateUserProfileResponse = response.body();
                if (updateUserProfileResponse != null) {
                    if (updateUserProfileResponse.getFlag().equals("true")) {
                        IRoidAppHelper.showSnackBar(getActivity(), updateUserProfileResponse.getMsg());
                        // popBackStack is asynchronous, so the view and preference updates below
                        // still run on this fragment before it is removed.
                        getActivity().getSupportFragmentManager().popBackStack();
                        updateUserProfileData = updateUserProfileResponse.getData();
                        //Save all user data in to shares variables.

                        Prefs.putString("USER_ID", updateUserProfileData.getUserId());
                        Prefs.putString("NAME", updateUserProfileData.getName());
                        Prefs.putString("USER_EMAIL", updateUserProfileData.getEmailId());
                        Log.e("update account response 2", updateUserProfileData.getPhoneNo());
                        Prefs.putString("PHONE_NUMBER", updateUserProfileData.getPhoneNo());
                        Prefs.putString("Date_Of_BIRTH", updateUserProfileData.getDateOfBirth());
                        Prefs.putString("GENDER", updateUserProfileData.getGender());
                        Prefs.putString("PROFILE_PIC", updateUserProfileData.getProfilePic());
                        String profile_pic = Prefs.getString("PROFILE_PIC", "");
                        if (profile_pic.length() > 0) {
                            Picasso.with(getActivity()).load(profile_pic).placeholder(R.drawable.ic_user_profile).into(imgUser);
                        }

                        // This is applied after the store and the image load, so it only changes
                        // what later reads of PROFILE_PIC see after a removal.
                        if(isProfileDeleted.equals("1"))
                        {
                            Prefs.putString("PROFILE_PIC", "");
                        }

                    } else if (updateUserProfileResponse.getFlag().equals("false")) {
                        IRoidAppHelper.showSnackBar(getActivity(), updateUserProfileResponse.getMsg());
                    } else {
                        // Any flag other than "true" or "false", and a missing body, each show
                        // their own fixed message.
                        IRoidAppHelper.showSnackBar(getActivity(), "update_user_profile service called");

                    }


                } else {
                    IRoidAppHelper.showSnackBar(getActivity(), "update_user_profile service called but data null");

                }


            }

            @Override
            public void onFailure(Call<UpdateUserProfileResponse> call, Throwable t) {
                // Failure only hides the loader; the screen stays open with the edits intact.
                hideLoader();
            }
        });

    }

    /**
     * The picker opens on the date captured in findViews, not on the stored birth date. Choosing a
     * date marks the form as changed.
     */
    private void birthDatePickerDialog() {
        fromDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                ((ActSetting) root).isShowCheck(true);

                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based, the same as Calendar, so it is passed through
                // unchanged. For example, year 1990, month 2, day 5 gives "05/03/1990".
                newDate.set(year, monthOfYear, dayOfMonth);
                txtBirthDay.setText(dateFormatter.format(newDate.getTime()));
                txtBirthDay.setTextColor(getResources().getColor(R.color.black));

            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        fromDatePickerDialog.show();
    }

    /**
     * Replaces this fragment in the settings container and adds a back-stack entry, so Back
     * returns here with the slide-out animations.
     */
    private void goToFragChangePassword() {
        FragChangePassword frag = new FragChangePassword();
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left
                , R.anim.slide_in_right, R.anim.slide_out_right);
        fragmentTransaction.replace(R.id.fragContainerSettings, frag, FragChangePassword.class.getName());
        fragmentTransaction.addToBackStack(FragChangePassword.class.getName());
        fragmentTransaction.commit();
    }

    /**
     * Builds a gender chooser. Each option dismisses the popup, stores the code in the tag (which
     * is what gets sent), sets the label and marks the form as changed.
     */
    private void openGenderPopupMenu(View v) {
        final PopupWindow popup = new PopupWindow(getActivity());
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.pop_gender, null);
        popup.setContentView(layout);
        TextView lblMale, lblFeMale, lblNotSpecified;
        ImageView imgUpArrow;
        lblMale = (TextView) layout.findViewById(R.id.lblMale);
        lblFeMale = (TextView) layout.findViewById(R.id.lblFemale);
        lblNotSpecified = (TextView) layout.findViewById(R.id.lblNotSpecified);
        imgUpArrow = (ImageView) layout.findViewById(R.id.imgUpArrow);


        imgUpArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popup.dismiss();

            }
        });
        // Set content width and height
        popup.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // The popup is 24dp narrower than the device width.
        popup.setWidth(IRoidAppHelper.getDeviceWidth(getActivity()) - IRoidAppHelper.convertDpToPixel(24));
        // Closes the popup window when touch outside of it - when looses focus
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);


        lblNotSpecified.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActSetting) root).isShowCheck(true);
                popup.dismiss();
                txtGender.setTag("0");

                txtGender.setText("Not Specified");
                txtGender.setTextColor(getResources().getColor(R.color.black));


            }
        });
        lblMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                ((ActSetting) root).isShowCheck(true);
                txtGender.setTag("1");
                txtGender.setText("Male");
                txtGender.setTextColor(getResources().getColor(R.color.black));

            }
        });
        lblFeMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ActSetting) root).isShowCheck(true);
                popup.dismiss();
                txtGender.setTag("2");
                txtGender.setText("Female");
                txtGender.setTextColor(getResources().getColor(R.color.black));

            }
        });
        // Shown below the anchor view passed in.
        popup.showAsDropDown(v);
    }

    /**
     * Shows the discard dialog.
     */
    private void gotoDialog() {
        // The window layout is set after show, so the dialog spans the full width with
        // wrap-content height.
        DiscardDialog discardDialog = new DiscardDialog(getActivity());
        discardDialog.show();
        discardDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Dialog asking whether to discard the account changes
     */
    private class DiscardDialog extends Dialog implements View.OnClickListener {

        private TextView lblNo;
        private TextView lblYes;
        public Activity activity;

        /**
         * Keeps the host activity in a public field; the handlers below use the fragment's
         * getActivity instead.
         */
        private DiscardDialog(Activity hostActivity) {
            super(hostActivity);
            this.activity = hostActivity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The no-title feature has to be requested before setContentView adds content to the
            // window.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_discard_update_account);

            findViews();
        }

        private void findViews() {
            lblNo = (TextView) findViewById(R.id.lblNo);
            lblYes = (TextView) findViewById(R.id.lblYes);

            lblNo.setOnClickListener(this);
            lblYes.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == lblNo) {
                dismiss();
            } else if (v == lblYes) {
                // Yes pops this screen without sending anything, which discards all edits; No only
                // closes the dialog.
                getActivity().getSupportFragmentManager().popBackStack();
                dismiss();
            }

        }

    }

    /**
     * Dialog for selecting a photo from camera or gallery, or removing the current one
     */
    public class SelectPhotosDialog extends Dialog implements View.OnClickListener {

        private TextView lblCamera, lblCancel, lblGallery,lblRemoveProfilePic;
        public Activity activity;

        public SelectPhotosDialog(Activity hostActivity) {
            super(hostActivity);
            this.activity = hostActivity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_select_photos);
            findViews();
        }

        private void findViews() {

            lblCancel = (TextView) findViewById(R.id.lblCancel);
            lblCamera = (TextView) findViewById(R.id.lblCamera);
            lblGallery = (TextView) findViewById(R.id.lblGallery);
            lblRemoveProfilePic = (TextView) findViewById(R.id.lblRemoveProfilePic);

            // There is nothing to remove when no picture path or URL is held.
            if(profile_pic_url.isEmpty())
            {
                lblRemoveProfilePic.setVisibility(View.GONE);
            }
            else{
                lblRemoveProfilePic.setVisibility(View.VISIBLE);
            }

            lblCamera.setOnClickListener(this);
            lblGallery.setOnClickListener(this);
            lblCancel.setOnClickListener(this);
            lblRemoveProfilePic.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            if (v == lblCancel) {
                dismiss();

            } else if (v == lblCamera) {
                // EXTRA_OUTPUT makes the camera write the full image to fileUri, which is why
                // onActivityResult reads the file instead of the returned intent.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // start the image capture Intent
                fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
                dismiss();

            } else if (v == lblGallery) {
                // Picks from the shared images collection; the returned content URI is resolved to
                // a file path in onActivityResult.
                Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(photoPickerIntent, GALLERY_IMAGE_REQUEST_CODE);
                dismiss();
            }

           else if (v == lblRemoveProfilePic) {
                // removeProfilePic dismisses the dialog itself.
                removeProfilePic();
            }

        }

        /**
         * this method is used to remove profile pic.
         */
        private void removeProfilePic() {
            // The removal happens only locally until the update is sent. Clearing the path stops
            // any upload, and the placeholder replaces the shown picture.
            isProfileDeleted="1";
            dismiss();
            profile_pic_url="";
            imgUser.setImageDrawable(null);
            imgUser.setImageResource(R.drawable.ic_user_profile);
            ((ActSetting) root).isShowCheck(true);

        }
    }

    /**
     * Shows the dialog for choosing a new profile picture.
     */
    private void updateProfilePic() {
        // A new dialog is built on each tap, so its remove option reflects the current
        // profile_pic_url.
        selectPhotosDialog = new SelectPhotosDialog(getActivity());
        selectPhotosDialog.show();
        selectPhotosDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /*
     * Receiving activity result method will be called after closing the camera or gallery
     * */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // if the result is capturing Image
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            // When fileUri is null (no directory could be made), getPath throws; the catch leaves
            // the picture and the path unchanged.
            if (resultCode == getActivity().RESULT_OK) {
                try {
                    picturePathCamera = fileUri.getPath();
                    // The compressed copy's path becomes the upload source, and that same file is
                    // decoded for display.
                    profile_pic_url = new ImageCompressor(getActivity()).compressImage(picturePathCamera);
                    bitmap = BitmapFactory.decodeFile(profile_pic_url);
                    imgUser.setImageBitmap(bitmap);
                    imgUser.setVisibility(View.VISIBLE);
                    // A new picture replaces an earlier removal on this screen.
                    isProfileDeleted = "0";
                    ((ActSetting) root).isShowCheck(true);

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

            } else if (resultCode == getActivity().RESULT_CANCELED) {
                // user cancelled Image capture
                IRoidAppHelper.showSnackBar(getActivity(), "User cancelled image capture");

            } else {
                // failed to capture image
                IRoidAppHelper.showSnackBar(getActivity(), " Sorry! Failed to capture image");
            }
        } else if (requestCode == GALLERY_IMAGE_REQUEST_CODE) {
            // There is no result-code check here. On cancel, data is null, so data.getData()
            // throws and is caught, and nothing changes.
            try {
                final Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                // Get the cursor
                Cursor c = getActivity().getContentResolver().query(selectedImage, filePath, null, null, null);
                // Move to first row; with no row or no data column the picture stays as it was.
                int columnIndex = c.moveToFirst() ? c.getColumnIndex(filePath[0]) : -1;
                picturePath = columnIndex >= 0 ? c.getString(columnIndex) : null;
                // The cursor is closed before the early return, so an unresolvable image does not
                // leave it open.
                c.close();
                if (picturePath == null) return;

                // Only a resolved path reaches this point; its compressed copy becomes the pending
                // upload, and any earlier removal is cancelled.
                profile_pic_url = new ImageCompressor(getActivity()).compressImage(picturePath);

                bitmap = BitmapFactory.decodeFile(profile_pic_url);

                imgUser.setImageBitmap(bitmap);
                imgUser.setVisibility(View.VISIBLE);
                isProfileDeleted = "0";
                ((ActSetting) root).isShowCheck(true);

            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        }

    }

    /*
     * Creating file uri to store image
     */
    private Uri getOutputMediaFileUri(int type) {
        File file = getOutputMediaFile(type);
        // A null file, from a failed mkdirs or an unknown type, gives a null URI instead of
        // throwing.
        return file == null ? null : Uri.fromFile(file);
    }
    /*
     * returning image file
     */
    private File getOutputMediaFile(int type) {

        // External sdcard location
        File mediaStorageDir = new File(
                Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // A failed mkdirs is logged and gives null, which the camera branch then passes on as
            // a null fileUri.
            if (!mediaStorageDir.mkdirs()) {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                        + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());
        File mediaFile;
        // Only type 2 produces a file name; any other type returns null.
        if (type == MEDIA_TYPE_IMAGE) {
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_" + timeStamp + ".jpg");
        } else {
            return null;
        }

        return mediaFile;
    }
    /*
     * Here we store the file url as it will be null after returning from camera app
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // onCreateView reads this back under the same key, so the camera result can still find its
        // file after recreation.
        super.onSaveInstanceState(outState);
        //save file url in bundle as it will be null on screen orientation changes
        outState.putParcelable("file_uri", fileUri);
    }

    /**
     * Validates the name field and toggles the check button as the fields change.
     */
    TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The name is checked on every keystroke, and any error is cleared as soon as the name
            // becomes valid.
            if(txtName.getText().hashCode() == s.hashCode()){
                if (!IRoidAppHelper.IsValidUserName(txtName.getText().toString())) {
                    txtName.setError(getContext().getString(R.string.name_in_valid));
                }
                else{
                    txtName.setError(null);
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The name and phone fields show the check button when non-empty and hide it when
            // empty; email only ever shows it. The button therefore reflects whichever field was
            // edited last.
            if(txtName.getText().hashCode() == s.hashCode()){
                if(s.length() > 0) {
                    ((ActSetting) root).isShowCheck(true);
                } else {

                    ((ActSetting) root).isShowCheck(false);
                }

            }else if(txtEmail.getText().hashCode() == s.hashCode()){
                if(s.length() > 0) {
                    ((ActSetting) root).isShowCheck(true);
                }

            } else if(txtPhone.getText().hashCode() == s.hashCode()){
                if(s.length() > 0) {
                    ((ActSetting) root).isShowCheck(true);
                } else {
                    ((ActSetting) root).isShowCheck(false);
                }

            }
        }
    };


}
