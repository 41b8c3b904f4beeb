/*
 * Main screen that keeps a near-by posts list fragment at the base of fragContainerMain and lets
 * other fragments cover it. Every start fetches remote config into Experiments and, when the
 * upgrade prompt is enabled, runs the update check, which calls back into onUpdateNeeded. Every
 * resume with location on takes one location fix while the list is on top, stores it in Prefs and
 * the fields, reloads the list and signs the device up until the server reports success. The top
 * bar switches between title and search modes, feeds typed text to the list, and forwards back
 * presses and activity results to whichever fragment is current.
 */
package com.norvenia.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.com.payrewards.R;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.norvenia.Webapi.WebAPIClient;
import com.norvenia.checkmobi.CkApplication;
import com.norvenia.checkmobi.ForceUpdateChecker;
import com.norvenia.fragments.FragNearByPost;
import com.norvenia.fragments.Page.FragPageDetails;
import com.norvenia.fragments.Page.FragTimeLine;
import com.norvenia.fragments.Post.FragEditPost;
import com.norvenia.fragments.Post.FragPostDetails;
import com.norvenia.fragments.settings.FragCreatePage;
import com.norvenia.framework.signupwithphone.SignUpWithPhoneRequest;
import com.norvenia.framework.signupwithphone.SignUpWithPhoneResponse;
import com.norvenia.helper.IRoidAppHelper;
import com.norvenia.utils.Experiments;
import com.pixplicity.easyprefs.library.Prefs;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.SmartLocation;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for every top-bar control and as the listener that ForceUpdateChecker
 * calls when an update is needed.
 */
public class ActMain extends ActBase implements View.OnClickListener, ForceUpdateChecker.OnUpdateNeededListener {

    private ImageView imgBack, imgTitle, imgSearch, imgSetting, imgSearchNew, imgBackNew, imgCross, imgEditPost;
    private EditText txtSearch;
    private RelativeLayout lytTitle;
    private View view;
    /**
     * Created in onCreate and used in onClick only to log tap events.
     */
    private CkApplication ckApplication;
    private String TAG = ActMain.class.getName();
    private LinearLayout lytTop, lytSetting, lytMain;
    private TextView lblTitle;
    private ProgressDialog progressDialog;
    /**
     * Last location fix, written by the one-fix callback. Both stay 0.0 until the first fix
     * arrives.
     */
    private double latitudeValue, longitudeValue;
    /**
     * Holds the last prompt built, so a later onUpdateNeeded can dismiss it before building a new
     * one.
     */
    private UpgradeDialog upgradeDialog = null;
    /**
     * Built once per instance, because getSupportFragmentManager is only called when a change
     * fires. The remove-then-add in getLocation matches by this exact instance, so a fresh
     * listener on each call would stack up.
     */
    private final FragmentManager.OnBackStackChangedListener backStackListener = getListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs to exist before the first tap reaches onClick.
        ckApplication = new CkApplication();
        setContentView(R.layout.act_main);
        IRoidAppHelper.getHashKey(this);
        // On recreation the fragment manager restores the near-by fragment itself.
        if (savedInstanceState == null)
            initMainFrag();
        // Must come before onResume, because getLocation shows progressDialog, which is created
        // here.
        findViews();
        // Runs on every creation, so each recreation reschedules the location updater.
        initAlaram();


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, not only the first, so config and the upgrade check are refreshed
        // each time the screen returns to the foreground.
        initRemoteConfig();
    }



    public void initRemoteConfig() {
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // The defaults are the current Experiments values, so a key missing from the server keeps
        // whatever the app already holds.
        Map<String, Object> generalSettings = new HashMap<>();
        generalSettings.put(Experiments.UPGRADE_APP_LATEST_VERSION.toString(), Experiments.UPGRADE_APP_LATEST_VERSION.getStringVal());
        generalSettings.put(Experiments.UPGRADE_APP_STORE_URL.toString(), Experiments.UPGRADE_APP_STORE_URL.getStringVal());
        generalSettings.put(Experiments.UPGRADE_APP_FALLBACK_URL.toString(), Experiments.UPGRADE_APP_FALLBACK_URL.getStringVal());
        generalSettings.put(Experiments.ENABLE_UPGRADE_PROMPT.toString(), Experiments.ENABLE_UPGRADE_PROMPT.getBooleanVal());
        generalSettings.put(Experiments.ENABLE_APP_SHARING.toString(), Experiments.ENABLE_APP_SHARING.getBooleanVal());
        generalSettings.put(Experiments.APP_SHARE_BASE_URL.toString(), Experiments.APP_SHARE_BASE_URL.getStringVal());
        generalSettings.put(Experiments.APP_SHARE_FALLBACK_URL.toString(), Experiments.APP_SHARE_FALLBACK_URL.getStringVal());
        generalSettings.put(Experiments.IS_MANDATORY_TO_UPGRADE.toString(), Experiments.IS_MANDATORY_TO_UPGRADE.getBooleanVal());
        generalSettings.put(Experiments.IS_LIKE_FEATURE_ENABLED.toString(), Experiments.IS_LIKE_FEATURE_ENABLED.getBooleanVal());
        generalSettings.put(Experiments.IS_FOLLOW_FEATURE_ENABLED.toString(), Experiments.IS_FOLLOW_FEATURE_ENABLED.getBooleanVal());
        mFirebaseRemoteConfig.setDefaults(generalSettings);
        // A cache expiry of 0 seconds asks for fresh values on every call. The completion listener
        // runs whether or not the fetch succeeded. After a failure the getters return the last
        // activated values or the defaults set above.
        mFirebaseRemoteConfig.fetch(0).addOnCompleteListener(task -> {
            mFirebaseRemoteConfig.activateFetched();
            // Copies every key back into Experiments, which the rest of the app reads instead of
            // querying remote config directly.
            Experiments.ENABLE_APP_SHARING.setValue(mFirebaseRemoteConfig.getBoolean(Experiments.ENABLE_APP_SHARING.toString()));
            Experiments.ENABLE_UPGRADE_PROMPT.setValue(mFirebaseRemoteConfig.getBoolean(Experiments.ENABLE_UPGRADE_PROMPT.toString()));
            Experiments.UPGRADE_APP_LATEST_VERSION.setValue(mFirebaseRemoteConfig.getString(Experiments.UPGRADE_APP_LATEST_VERSION.toString()));
            Experiments.UPGRADE_APP_STORE_URL.setValue(mFirebaseRemoteConfig.getString(Experiments.UPGRADE_APP_STORE_URL.toString()));
            Experiments.UPGRADE_APP_FALLBACK_URL.setValue(mFirebaseRemoteConfig.getString(Experiments.UPGRADE_APP_FALLBACK_URL.toString()));
            Experiments.APP_SHARE_BASE_URL.setValue(mFirebaseRemoteConfig.getString(Experiments.APP_SHARE_BASE_URL.toString()));
            Experiments.APP_SHARE_FALLBACK_URL.setValue(mFirebaseRemoteConfig.getString(Experiments.APP_SHARE_FALLBACK_URL.toString()));
            Experiments.IS_MANDATORY_TO_UPGRADE.setValue(mFirebaseRemoteConfig.getBoolean(Experiments.IS_MANDATORY_TO_UPGRADE.toString()));
            Experiments.IS_LIKE_FEATURE_ENABLED.setValue(mFirebaseRemoteConfig.getBoolean(Experiments.IS_LIKE_FEATURE_ENABLED.toString()));
            Experiments.IS_FOLLOW_FEATURE_ENABLED.setValue(mFirebaseRemoteConfig.getBoolean(Experiments.IS_FOLLOW_FEATURE_ENABLED.toString()));
            if (Experiments.ENABLE_UPGRADE_PROMPT.getBooleanVal()) {
                // The check state is reset first, so a check that already ran in this process runs
                // again with the new version and URLs.
                ForceUpdateChecker.resetCheck();
                ForceUpdateChecker.with(this).onUpdateNeeded(this).check();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");

        // Nothing is fetched while location is off. The list then keeps its current posts and no
        // sign-up is attempted.
        if (IRoidAppHelper.isLocationEnabled(this)) {
            getLocation();
        }

    }

    private void getLocation() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragContainerMain);
        // Registered once however often the screen resumes, so a back-stack change reloads once.
        getSupportFragmentManager().removeOnBackStackChangedListener(backStackListener);
        getSupportFragmentManager().addOnBackStackChangedListener(backStackListener);
        // A fix is only taken when the list itself is on top. When another fragment covers it, the
        // list is reloaded later by the back-stack listener.
        if (fragment instanceof FragNearByPost) {
            // Not cancelable (see findViews). It is passed to the list's API call below, which
            // holds it while the posts load.
            progressDialog.show();
            // oneFix asks for a single update, so this callback runs at most once per resume.
            SmartLocation.with(this).location().oneFix().start(new OnLocationUpdatedListener() {
                @Override
                public void onLocationUpdated(Location location) {
                    latitudeValue = location.getLatitude();
                    longitudeValue = location.getLongitude();
                    Log.e(TAG + "latitude", "" + latitudeValue);
                    Log.e(TAG + "longitude", "" + longitudeValue);

                    // Stored as decimal strings, such as "12.5", so other screens and later
                    // sign-ups can reuse the last fix.
                    Prefs.putString("latitude", "" + latitudeValue);
                    Prefs.putString("longitude", "" + longitudeValue);
                    // By tag: a post opened meanwhile (deep link) covers the list, which stays beneath.
                    FragNearByPost fragNearByPost = (FragNearByPost) getSupportFragmentManager().findFragmentByTag(FragNearByPost.class.getName());
                    fragNearByPost.callGetNearByPostsServiceApi(progressDialog);
                    // An empty "is_sign_up" means no sign-up has succeeded yet.
                    // callSignUpWithPhoneService sets it to "1" only on a "true" flag, so each
                    // later fix retries until then.
                    if (Prefs.getString("is_sign_up", "").equals("")) {
                        callSignUpWithPhoneService();
                    }
                }
            });
        }

    }

    private FragmentManager.OnBackStackChangedListener getListener() {
        return new FragmentManager.OnBackStackChangedListener() {
            // Fires when a covering fragment is popped and again when one is pushed, but it only
            // acts when the list ends up on top.
            public void onBackStackChanged() {
                FragmentManager manager = getSupportFragmentManager();
                if (manager != null) {
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragContainerMain);
                    if (fragment instanceof FragNearByPost) {
                        // Clearing this flag makes the list treat the following onResumeFragment
                        // as a full reload from the first page.
                        Prefs.putBoolean("REFRESH_DONE_AFTER_LOGIN_LOGOUT", false);
                        ((FragNearByPost) fragment).onResumeFragment();
                    }
                }
            }
        };
    }

    @Override
    public void onUpdateNeeded(String updateUrl, String fallbackUrl) {
        // A new prompt replaces any prompt still on screen, so two never stack.
        if (upgradeDialog != null) {
            upgradeDialog.dismiss();
        }
        // show() must come before the label and cancel views are touched. Dialog.show() runs
        // onCreate the first time, and only then does findViews fill lblUpgradeMessage and
        // lblCancel.
        upgradeDialog = new UpgradeDialog(this, updateUrl, fallbackUrl);
        if (!Experiments.IS_MANDATORY_TO_UPGRADE.getBooleanVal()) {
            // optional upgrade prompt is shown at most once every 24 hours
            long lastTime = Prefs.getLong("UPGRADE_POPUP_SHOW_LAST_TIME", 0);
            long currentTime = System.currentTimeMillis();
            // Integer division truncates to whole hours. For example, lastTime 0 (never shown)
            // gives a huge value and shows the prompt, while a prompt shown 23 h 59 min ago gives
            // 23 and is skipped.
            long diffInHours = (currentTime - lastTime) / (1000 * 60 * 60);
            if (diffInHours >= 24) {
                upgradeDialog.show();
                // The time is saved only when the prompt is actually shown, so a skipped check
                // does not restart the 24-hour wait.
                Prefs.putLong("UPGRADE_POPUP_SHOW_LAST_TIME", currentTime);
                upgradeDialog.lblUpgradeMessage.setText(getString(R.string.upgrade_message));
                upgradeDialog.setCancelable(true);
                upgradeDialog.setCanceledOnTouchOutside(true);
                upgradeDialog.lblCancel.setVisibility(View.VISIBLE);
            }
        } else {
            // The mandatory prompt ignores the 24-hour limit and appears on every check. It cannot
            // be dismissed by back, by touching outside, or by the hidden cancel label. It only
            // closes through the upgrade button.
            upgradeDialog.show();
            upgradeDialog.lblUpgradeMessage.setText(getString(R.string.upgrade_message_mandatory));
            upgradeDialog.setCancelable(false);
            upgradeDialog.setCanceledOnTouchOutside(false);
            upgradeDialog.lblCancel.setVisibility(View.GONE);
        }
        // Widens the dialog to the full screen width. In the optional case this also runs when the
        // prompt was not shown.
        upgradeDialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Opens updateUrl first. If no installed app can handle that URI, startActivity throws
     * ActivityNotFoundException and fallbackUrl is opened instead. A failure on the fallback is
     * not caught.
     */
    private void redirectStore(String updateUrl, String fallbackUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Upgrade prompt whose message text, cancelability and cancel-label visibility are set by
     * onUpdateNeeded after show().
     */
    private class UpgradeDialog extends Dialog implements android.view.View.OnClickListener {

        public Activity activity;
        private TextView lblCancel, lblUpgrade, lblUpgradeMessage;
        private String upgradeUrl, fallbackUrl;

        private UpgradeDialog(Activity activity, String upgradeUrl, String fallbackUrl) {
            super(activity);
            this.activity = activity;
            this.upgradeUrl = upgradeUrl;
            this.fallbackUrl = fallbackUrl;
        }

        @Override
        protected void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            // The title feature has to be requested before setContentView, or the window rejects
            // it.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_upgrade_app);
            findViews();
        }

        private void findViews() {
            lblCancel = (TextView) findViewById(R.id.btnCancel);
            lblUpgrade = (TextView) findViewById(R.id.btnOk);
            lblUpgradeMessage = (TextView) findViewById(R.id.lblUpgradeMessage);
            lblCancel.setOnClickListener(this);
            lblUpgrade.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Both buttons close the prompt first. Only upgrade then leaves for the store, using
            // the URLs given at construction.
            if (v == lblCancel) {
                dismiss();
            } else if (v == lblUpgrade) {
                dismiss();
                redirectStore(upgradeUrl, fallbackUrl);
            }
        }
    }

    private void initAlaram() {

        // Cancels under the same action string before setting it again. The new trigger time is
        // the current time plus 60 × 1000 ms, one minute ahead.
        IRoidAppHelper.canceAlarm(this, "com.norvenia.helper.locationupdater");
        IRoidAppHelper.setAlarm(this, "com.norvenia.helper.locationupdater", Calendar.getInstance().getTimeInMillis() + (60 * 1000));

    }

    /**
     * Registers this device with the stored phone number, country code, push token and the last
     * fix. Missing prefs are sent as empty strings, but for the push token, which is then the
     * current one.
     */
    private void callSignUpWithPhoneService() {
        // The default is evaluated on every call, so the instance token is read even when a stored
        // "TOKEN" exists. The stored value wins.
        String device_token = Prefs.getString("TOKEN", FirebaseInstanceId.getInstance().getToken());
        String android_id = IRoidAppHelper.getDeviceid(this);
        SignUpWithPhoneRequest signUpWithPhoneRequest = new SignUpWithPhoneRequest();
        signUpWithPhoneRequest.setPhoneNo(Prefs.getString("PHONE_NUMBER", ""));
        signUpWithPhoneRequest.setDeviceId(android_id);
        signUpWithPhoneRequest.setDeviceToken(device_token);
        signUpWithPhoneRequest.setDeviceType("android");
        signUpWithPhoneRequest.setCertificateType("1");
        signUpWithPhoneRequest.setCountryCode(Prefs.getString("COUNTRY_CODE", ""));
        // Sends the fields filled by the fix that triggered this call, as decimal strings.
        signUpWithPhoneRequest.setUserLat("" + latitudeValue);
        signUpWithPhoneRequest.setUserLong("" + longitudeValue);
        WebAPIClient.getInstance(this).signUpWithPhone(signUpWithPhoneRequest, new Callback<SignUpWithPhoneResponse>() {
            @Override
            public void onResponse(Call<SignUpWithPhoneResponse> call, Response<SignUpWithPhoneResponse> response) {
                SignUpWithPhoneResponse signUpWithPhoneResponse = response.body();
                if (signUpWithPhoneResponse != null) {
                    // Three outcomes: "true" records the sign-up so it is not retried, "false" is
                    // ignored silently, and any other flag shows the error snackbar. The flag
                    // stays unset in the last two cases, so the next fix retries.
                    if ((signUpWithPhoneResponse.getFlag().equals("true")) ) {
                        Prefs.putString("is_sign_up", "1");
                    } else if (!signUpWithPhoneResponse.getFlag().equals("false")) {
                        IRoidAppHelper.showSnackBar(ActMain.this, getString(R.string.error_msg));
                    }
                } else {
                    // A null body, which Retrofit gives for non-2xx responses, is treated like an
                    // unknown flag.
                    IRoidAppHelper.showSnackBar(ActMain.this, getString(R.string.error_msg));
                }

            }

            @Override
            public void onFailure(Call<SignUpWithPhoneResponse> call, Throwable t) {
            }
        });
    }

    private void initMainFrag() {
        Bundle bundle = new Bundle();
         // check for deep link
        if (Experiments.ENABLE_APP_SHARING.getBooleanVal()) {
            if (getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_VIEW) && getIntent().getData() != null) {
                // Null when the link has no post_id. The bundle then holds a null entry under
                // "post_id".
                String postId = getIntent().getData().getQueryParameter("post_id");
                bundle.putString("post_id", postId);
            }
        }
        FragNearByPost fragNearByPost = new FragNearByPost();
        fragNearByPost.setArguments(bundle);
        // Added without the back stack, so the list stays at the base and back presses do not pop
        // it. The class-name tag is what the by-tag lookups elsewhere depend on.
        getSupportFragmentManager().beginTransaction().add(R.id.fragContainerMain, fragNearByPost, FragNearByPost.class.getName()).commit();
    }

    private void findViews() {
        progressDialog = new ProgressDialog(this);
        // Cannot be cancelled by the user, so it stays up until code dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading_message));
        lblTitle = (TextView) findViewById(R.id.lblTitle);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        lytTitle = (RelativeLayout) findViewById(R.id.lytTitle);
        lytMain = (LinearLayout) findViewById(R.id.lytMain);
        imgSearch = (ImageView) findViewById(R.id.imgSearch);
        imgSetting = (ImageView) findViewById(R.id.imgSetting);
        imgTitle = (ImageView) findViewById(R.id.imgTitle);
        imgSearchNew = (ImageView) findViewById(R.id.imgSearchNew);
        imgBackNew = (ImageView) findViewById(R.id.imgBackNew);
        lytTop = (LinearLayout) findViewById(R.id.lytTop);
        lytSetting = (LinearLayout) findViewById(R.id.lytSetting);
        txtSearch = (EditText) findViewById(R.id.txtSearch);
        view = findViewById(R.id.view);
        imgCross = (ImageView) findViewById(R.id.imgCross);
        imgEditPost = (ImageView) findViewById(R.id.imgEditPost);


        // Starts in title mode. imgSearchNew only appears in search mode, and its visibility is
        // set from onClick.
        lytTop.setVisibility(View.VISIBLE);
        lytSetting.setVisibility(View.VISIBLE);
        imgSearch.setOnClickListener(this);
        imgSetting.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        imgBackNew.setOnClickListener(this);
        imgCross.setOnClickListener(this);
        imgEditPost.setOnClickListener(this);

    }

    /**
     * INVISIBLE keeps lytTop's space in the layout, while lytSetting and lytMain collapse
     * entirely. visibleLayout restores all three.
     */
    public void goneLayout() {
        lytTop.setVisibility(View.INVISIBLE);
        lytSetting.setVisibility(View.GONE);
        lytMain.setVisibility(View.GONE);
    }

    public void visibleLayout() {
        lytMain.setVisibility(View.VISIBLE);
        lytTop.setVisibility(View.VISIBLE);
        lytSetting.setVisibility(View.VISIBLE);

    }

    public void visibleTitleLayout() {
        lytTitle.setVisibility(View.VISIBLE);
    }

    public void setMainTitle(String title) {
        lblTitle.setText(title);
    }


    public void goneTitleLayout() {
        lytTitle.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {

        // Enters search mode: the title image and search icon give way to the search field and
        // back arrow.
        if (v == imgSearch) {
            IRoidAppHelper.showKeyboard(this);
            ckApplication.logEvent("imgSearch", "image");
            imgBackNew.setVisibility(View.VISIBLE);
            imgSearchNew.setVisibility(View.VISIBLE);
            imgTitle.setVisibility(View.GONE);
            imgSearch.setVisibility(View.GONE);
            txtSearch.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            // Removing before adding keeps exactly one watcher attached, however many times search
            // is opened.
            txtSearch.removeTextChangedListener(textWatcher);
            txtSearch.addTextChangedListener(textWatcher);
        } else if (v == imgSetting) {
            IRoidAppHelper.hideKeyboard(this);
            ckApplication.logEvent("imgSetting", "image");
            imgTitle.setVisibility(View.VISIBLE);
            txtSearch.setVisibility(View.GONE);
            // Clearing the text while the watcher is still attached fires onTextChanged with an
            // empty sequence. The list therefore gets doSearch("") and the cross is hidden.
            txtSearch.setText("");
            view.setVisibility(View.GONE);
            imgBackNew.setVisibility(View.GONE);
            imgSearchNew.setVisibility(View.GONE);
            imgSearch.setVisibility(View.VISIBLE);
            imgCross.setVisibility(View.GONE);
            // Leaves search mode first, so the bar is back in title mode when the settings screen
            // returns.
            startActivity(new Intent(this, ActSetting.class));
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else if (v == imgBack) {
            onBackPressed();
        } else if (v == imgBackNew) {
            IRoidAppHelper.hideKeyboard(this);
            ckApplication.logEvent("imgSetting", "image");
            imgTitle.setVisibility(View.VISIBLE);
            txtSearch.setVisibility(View.GONE);
            txtSearch.setText("");
            view.setVisibility(View.GONE);
            imgBackNew.setVisibility(View.GONE);
            imgSearchNew.setVisibility(View.GONE);
            imgSearch.setVisibility(View.VISIBLE);
            imgCross.setVisibility(View.GONE);
            // Same exit from search mode as above, then reloads the list from its first page.
            refreshData();
        } else if (v == imgCross) {
            // The cleared text also reaches the watcher, which runs the list's search with an
            // empty query.
            txtSearch.setText("");
            imgCross.setVisibility(View.GONE);
        }else if (v == imgEditPost) {
            // Only the post-details fragment offers edit and delete. With any other fragment on
            // top, the tap does nothing.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragContainerMain);
            if (fragment instanceof FragPostDetails) {
                FragPostDetails fragPostDetails = (FragPostDetails) fragment;
                fragPostDetails.editAndDeletePostDialog();
            }
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // By tag: the text is also cleared while a details fragment covers the list, which
            // stays beneath.
            FragNearByPost fragNearByPost = ((FragNearByPost) getSupportFragmentManager().findFragmentByTag(FragNearByPost.class.getName()));
            // Runs on every change, so each typed or deleted character triggers a search with the
            // full current text.
            fragNearByPost.doSearch(charSequence);
            // The cross shows only while there is text. With one character it appears, and after
            // deleting back to empty it hides.
            if(charSequence.length()>0)
            {
                imgCross.setVisibility(View.VISIBLE);
            }
            else {
                imgCross.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private void refreshData() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragContainerMain);
        if (fragment instanceof FragNearByPost) {
            FragNearByPost fragNearByPost = (FragNearByPost) fragment;
            // Nothing is requested while location is off. As on returning to the list, the loaded
            // posts and the paging are dropped and the first page is loaded with the last fix.
            if (IRoidAppHelper.isLocationEnabled(this)) {
                Prefs.putBoolean("REFRESH_DONE_AFTER_LOGIN_LOGOUT", false);
                fragNearByPost.onResumeFragment();
            }
        }
    }

    /**
     * Lets the current fragment show or hide the edit button, which only acts when post details is
     * on top.
     */
    public void isShowEdit(boolean isShow){
          imgEditPost.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragContainerMain);
        if (fragment instanceof FragNearByPost) {
            FragNearByPost fragNearByPost = (FragNearByPost) fragment;
            // The list decides first. For example, it can consume the press to leave some inner
            // state, and only a true result lets the activity handle it.
            if (fragNearByPost.onBackNearBy()) {
                super.onBackPressed();
            }
        } else if (fragment instanceof FragEditPost) {
            // Edit-post and create-page handle back themselves, and super is never called for
            // them.
            FragEditPost fragEditPost = (FragEditPost) fragment;
            fragEditPost.onEditBackPressed();
        } else if (fragment instanceof FragCreatePage) {
            FragCreatePage fragCreatePage = (FragCreatePage) fragment;
            fragCreatePage.onBackPagePressed();
        } else {

            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the check state so that the next instance's onStart can run the update check
        // again.
        ForceUpdateChecker.resetCheck();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the first visible fragment in this order: timeline, post details, page
        // details, then the near-by list. Each is found by its class-name tag. If none is visible,
        // the result is dropped and super is not called.
        FragTimeLine fragTimeLine = (FragTimeLine) getSupportFragmentManager().findFragmentByTag(FragTimeLine.class.getName());
        if (fragTimeLine!=null && fragTimeLine.isVisible()) {
            fragTimeLine.onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }else {
            FragPostDetails fragPostDetails = (FragPostDetails) getSupportFragmentManager().findFragmentByTag(FragPostDetails.class.getName());
            if (fragPostDetails!=null && fragPostDetails.isVisible()) {
                fragPostDetails.onActivityResult(requestCode, resultCode, data);
                super.onActivityResult(requestCode, resultCode, data);
            }else {
                FragPageDetails fragPageDetails = (FragPageDetails) getSupportFragmentManager().findFragmentByTag(FragPageDetails.class.getName());
                if (fragPageDetails!=null && fragPageDetails.isVisible()) {
                    fragPageDetails.onActivityResult(requestCode, resultCode, data);
                    super.onActivityResult(requestCode, resultCode, data);
                }
                else {
                    FragNearByPost fragNearByPost = (FragNearByPost) getSupportFragmentManager().findFragmentByTag(FragNearByPost.class.getName());
                    if (fragNearByPost!=null && fragNearByPost.isVisible()) {
                        fragNearByPost.onActivityResult(requestCode, resultCode, data);
                        super.onActivityResult(requestCode, resultCode, data);
                    }
                }

            }
        }
    }

}
