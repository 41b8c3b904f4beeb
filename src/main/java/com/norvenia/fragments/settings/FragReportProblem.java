/*
 * Builds a form where the user describes a problem, gives a contact email and attaches picked
 * images, then sends it all as one multipart request. onCreateView calls findViews, which wires
 * the views and sets up the image grid; the adapter and the arrMultiImages list together hold the
 * picked images. Images come back through onActivityResult with request code 110, and both that
 * handler and a shared text watcher switch the submit button on or off. onClick checks the email
 * and image count, then callReportProblemService uploads each image as a numbered part, and a
 * successful reply pops this screen off the back stack.
 */
package com.norvenia.fragments.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.com.payrewards.R;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.facebook.login.widget.ProfilePictureView;
import com.norvenia.Webapi.WebAPIClient;
import com.norvenia.activities.ActSetting;
import com.norvenia.adapters.AdapterReportImages;
import com.norvenia.checkmobi.CkApplication;
import com.norvenia.custominterface.OnRecyclerViewItemClickInterface;
import com.norvenia.fragments.FragBase;
import com.norvenia.fragments.Post.FragGalleryAnlargedView;
import com.norvenia.framework.reportproblem.ReportProblemRequest;
import com.norvenia.framework.reportproblem.ReportProblemResponse;
import com.norvenia.helper.IRoidAppHelper;
import com.pixplicity.easyprefs.library.Prefs;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for the submit, add-photos and help-center views, and onClick
 * tells them apart by reference.
 */
public class FragReportProblem extends FragBase implements View.OnClickListener {

    private RecyclerView rcvImages;
    private AdapterReportImages adapterReportImages;
    /**
     * Picker results are appended here, and this list, not the adapter's data, is what gets
     * uploaded and what the enlarged view is indexed into.
     */
    private ArrayList<Image> arrMultiImages = new ArrayList<>();
    /**
     * Set once in findViews by casting the host activity, so this fragment must be hosted by
     * ActSetting or the cast throws; onDetach uses it to restore the header.
     */
    private ActSetting actSetting;
    private FragmentActivity activity;
    private EditText txtReport, txtEmailId;
    private Button addPhotos, btnSubmit;
    private TextView lblHelpCenter;
    private CkApplication ckApplication;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.frag_report_problem, container, false);
        ckApplication = new CkApplication();
        ckApplication.setScreenName(getActivity(),"FragReportProblem");
        // Listeners and the adapter must exist before the view is returned and the user can
        // interact with it.
        findViews(view);
        return view;
    }

    private void findViews(View view) {

        rcvImages = (RecyclerView) view.findViewById(R.id.rcvImages);
        activity = getActivity();
        actSetting = (ActSetting) activity;
        actSetting.setTitle(getString(R.string.report_problem));
        txtReport = (EditText) view.findViewById(R.id.txtReport);
        txtEmailId = (EditText) view.findViewById(R.id.txtEmailId);
        addPhotos = (Button) view.findViewById(R.id.addPhotos);
        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        lblHelpCenter = (TextView) view.findViewById(R.id.lblHelpCenter);
        btnSubmit.setOnClickListener(this);
        addPhotos.setOnClickListener(this);
        lblHelpCenter.setOnClickListener(this);
        // Falls back to an empty string when no email is stored, which is what the read-only check
        // below tests.
        txtEmailId.setText(Prefs.getString("USER_EMAIL", ""));

        // A stored email is shown read-only
        if (!Prefs.getString("USER_EMAIL", "").isEmpty()) {
            txtEmailId.setFocusable(false);
            txtEmailId.setFocusableInTouchMode(false);
            txtEmailId.setBackgroundColor(getResources().getColor(R.color.textcolor_hint_1));
        } else {
            txtEmailId.setFocusable(true);
            txtEmailId.setFocusableInTouchMode(true);
        }

        // Must run before the size check below, because adapterReportImages is created there and
        // is still null until then.
        setMultipleImages();
        // One watcher serves both fields, so onTextChanged has to work out which field fired.
        txtReport.addTextChangedListener(textWatcher);
        txtEmailId.addTextChangedListener(textWatcher);

        // Four is the same cap passed to the picker as its limit, so the add button hides once the
        // grid holds four images.
        if (adapterReportImages.getAdapterData().size() >= 4) {
            addPhotos.setVisibility(View.GONE);
        } else {
            addPhotos.setVisibility(View.VISIBLE);
        }

    }

    private void setMultipleImages() {
        // Five columns, and the item decoration below gets the same count so the spacing lines up
        // with the grid.
        rcvImages.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        adapterReportImages = new AdapterReportImages(getActivity());
        rcvImages.setAdapter(adapterReportImages);

        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing_gallery);
        adapterReportImages.onItemClickListener(onRecyclerViewItemClickInterface);
        rcvImages.addItemDecoration(new IRoidAppHelper.ItemDecorationAlbumColumns(spacingInPixels, 5));
        adapterReportImages.deleteImageClick(deleteImageClick);
        // arrMultiImages is a field, so it keeps its images when the view is rebuilt after
        // returning from the enlarged view, and they are loaded back into the new adapter here.
        adapterReportImages.addAll(arrMultiImages);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Puts back the settings header and title that this screen replaced.
        actSetting.visibleHeaderLayout();
        setTitle(getString(R.string.settings));
    }

    @Override
    public void onClick(View v) {
        if (v == btnSubmit) {

            String email = txtEmailId.getText().toString().trim();

            // Checks run in order: empty email, bad email format, too many images, then network,
            // and only the first failing check is reported.
            if (email.equals("")) {
                txtEmailId.setError(getString(R.string.enter_email));
            } else if (!IRoidAppHelper.IsValidEmailAddress(email)) {
                txtEmailId.setError(getString(R.string.invalid_email_1));
            } else if (adapterReportImages.getAdapterData().size() > 4) {
                showAlertImages(getActivity(), getString(R.string.less_then_4_images));
            } else {
                if (IRoidAppHelper.isNetworkAvailable(getActivity())) {
                    callReportProblemService();
                } else {
                    IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.internet_error));
                }
            }
        } else if (v == addPhotos) {
            getProblemPic();
        } else if (v == lblHelpCenter) {
            IRoidAppHelper.openUrlInWebBrowser(getActivity(), "https://help.example/portal/kb");
        }

    }

    private void showAlertImages(FragmentActivity context, String message) {
        // The OK handler is empty; the dialog dismisses itself when the button is pressed.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show();
    }

    private void getProblemPic() {
        Intent intent = new Intent(getActivity(), AlbumSelectActivity.class);
        // The limit of 4 matches the cap used elsewhere, and request code 110 is the one
        // onActivityResult accepts.
        intent.putExtra("limit", 4);
        intent.putExtra("Type", "2");
        startActivityForResult(intent, 110);
    }


    /**
     * Shared by the report and email fields; it validates the email as the user types and updates
     * the submit button after each change.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Validate only when the change came from the email field
            if (txtEmailId.getText().hashCode() == s.hashCode()) {
                if (!IRoidAppHelper.IsValidEmailAddress(txtEmailId.getText().toString())) {
                    txtEmailId.setError(getContext().getString(R.string.invalid_email_1));
                } else
                    txtEmailId.setError(null);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

            // Enables submit only when both fields are non-empty; a badly formed email does not
            // disable it, which is why onClick checks the format again.
            if (txtReport.length() > 0 && txtEmailId.length() > 0) {
                btnSubmit.setEnabled(true);
                btnSubmit.setTextColor(Color.WHITE);
                btnSubmit.setBackgroundResource(R.drawable.rounded_corner_button);
            } else {
                btnSubmit.setEnabled(false);
                btnSubmit.setBackgroundResource(R.drawable.rounded_corner_dark_gray);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled picker and a result with no data.
        if (requestCode == 110 && resultCode == Activity.RESULT_OK && data != null) {

            ArrayList<Image> imageArrayList = data.getParcelableArrayListExtra("images");
            // New picks are appended, so a second pick of two images after an earlier pick of two
            // leaves four in the list.
            arrMultiImages.addAll(imageArrayList);
            adapterReportImages.addAll(arrMultiImages);

            // The add button's visibility is recomputed from the new count, using the same cap of
            // four as findViews.
            if (adapterReportImages.getAdapterData().size() >= 4) {
                addPhotos.setVisibility(View.GONE);
            } else {
                addPhotos.setVisibility(View.VISIBLE);
            }

            // Unlike the text watcher, this also requires at least one image; later typing
            // re-evaluates the button with the watcher's rule, which does not look at images.
            if (adapterReportImages.getAdapterData().size() > 0 && txtEmailId.getText().toString().length() > 0 && txtReport.getText().toString().length() > 0) {
                btnSubmit.setEnabled(true);
                btnSubmit.setTextColor(Color.WHITE);
                btnSubmit.setBackgroundResource(R.drawable.rounded_corner_button);
            } else {
                btnSubmit.setEnabled(false);
                btnSubmit.setBackgroundResource(R.drawable.rounded_corner_dark_gray);
            }
        }
    }


    /**
     * Expects each delete view's tag to hold its item's position as an Integer; a view with no tag
     * is ignored.
     */
    View.OnClickListener deleteImageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() != null) {
                int position = (Integer) v.getTag();
                if (adapterReportImages.getAdapterData().size() > 0) {
                    // Looks up the item at that position and removes it from the adapter's own
                    // list, then refreshes the grid.
                    adapterReportImages.getAdapterData().remove(adapterReportImages.getAdapterData().get(position));
                    adapterReportImages.notifyDataSetChanged();
                    // Only shows the add button here, because deleting can only lower the count.
                    if (adapterReportImages.getAdapterData().size() < 4) {
                        addPhotos.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };
    /**
     * Opens the tapped image full size, passing the whole list and the start index so the enlarged
     * view knows where it begins in the list.
     */
    OnRecyclerViewItemClickInterface onRecyclerViewItemClickInterface = new OnRecyclerViewItemClickInterface() {
        @Override
        public void onRecyclerViewItemClick(int position) {
            FragGalleryAnlargedView fragGalleryAnlargedView = new FragGalleryAnlargedView();
            fragGalleryAnlargedView.setData(arrMultiImages.get(position));
            fragGalleryAnlargedView.setArrayList(arrMultiImages, position);
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
                    R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
            // replace with addToBackStack lets Back return to this form; its view is destroyed
            // meanwhile, which is why setMultipleImages reloads arrMultiImages.
            fragmentTransaction.replace(R.id.fragContainerSettings, fragGalleryAnlargedView, FragGalleryAnlargedView.class.getName());
            fragmentTransaction.addToBackStack(FragGalleryAnlargedView.class.getName());
            fragmentTransaction.commit();
        }
    };

    private void callReportProblemService() {
        showLoader();
        // Stays null when no images were picked, and is passed on to reportProblem as null.
        MultipartBody.Part[] multiPlePart = null;
        if (arrMultiImages != null && arrMultiImages.size() > 0) {
            multiPlePart = new MultipartBody.Part[arrMultiImages.size()];
            for (int i = 0; i < arrMultiImages.size(); i++) {
                Log.d(ProfilePictureView.TAG, "requestUploadSurvey: survey image " + i + "  " + arrMultiImages.get(i).path);
                File file = new File(arrMultiImages.get(i).path);
                RequestBody surveyBody = RequestBody.create(MediaType.parse("image/*"), file);
                // Parts are named from one upward, so three images become photo1, photo2 and
                // photo3, matching the photo count set below.
                multiPlePart[i] = MultipartBody.Part.createFormData("photo" + (i + 1), file.getName(), surveyBody);
            }
        }

        ReportProblemRequest reportProblemRequest = new ReportProblemRequest();
        reportProblemRequest.setUserId(Prefs.getString("USER_ID", ""));
        reportProblemRequest.setProblemDescription(txtReport.getText().toString());
        reportProblemRequest.setEmailId(txtEmailId.getText().toString());
        // The count is sent as a string, e.g. "3" for three images, or "0" when there are none.
        reportProblemRequest.setPhotoCount("" + arrMultiImages.size());

        WebAPIClient.getInstance(getActivity()).reportProblem(reportProblemRequest, multiPlePart, new Callback<ReportProblemResponse>() {
            @Override
            public void onResponse(Call<ReportProblemResponse> call, Response<ReportProblemResponse> response) {
                // The reply can arrive after the fragment is detached; returning here avoids using
                // getActivity while it may be null.
                if (!isAdded()) return;
                ReportProblemResponse reportProblemResponse = response.body();
                hideLoader();
                if (reportProblemResponse != null) {
                    // The flag is a string: "true" shows the server message and leaves the screen,
                    // "false" shows the message in a snackbar, and anything else shows a generic
                    // error.
                    if (reportProblemResponse.getFlag().equals("true")) {
                        IRoidAppHelper.showAlert(getActivity(),reportProblemResponse.getMsg());
                        // On success the form is popped off the back stack, returning to the
                        // previous settings screen.
                        getActivity().getSupportFragmentManager().popBackStack();
                    } else if (reportProblemResponse.getFlag().equals("false")) {
                        IRoidAppHelper.showSnackBar(getActivity(), reportProblemResponse.getMsg());
                    } else {
                        IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                    }
                } else {
                    IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                }
            }

            @Override
            public void onFailure(Call<ReportProblemResponse> call, Throwable t) {
                // A network failure only hides the loader; no message is shown and the form stays
                // as it was.
                hideLoader();
            }
        });
    }
}
