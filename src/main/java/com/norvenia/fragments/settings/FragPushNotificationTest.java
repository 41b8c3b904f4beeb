/*
 * Builds a notifications settings screen with a push toggle, an email toggle and three sound
 * ticks: silent ("1"), vibrate ("2") and default ("3"). findViews binds the views, reads the saved
 * push, email and mode strings from Prefs into fields, and draws the starting state from them.
 * Each tap changes the views at once and sends the whole combination through
 * callUpdateNotificationModeService. An accepted reply writes the returned values into the fields
 * and Prefs. A failed call redraws the screen from the fields. findViews must run before any tap,
 * since it registers the listeners and loads the fields the handlers send.
 */
package com.norvenia.fragments.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.com.payrewards.R;

import com.norvenia.Webapi.WebAPIClient;
import com.norvenia.checkmobi.CkApplication;
import com.norvenia.fragments.FragBase;
import com.norvenia.framework.notification.UpdateNotificationModeData;
import com.norvenia.framework.notification.UpdateNotificationModeRequest;
import com.norvenia.framework.notification.UpdateNotificationModeResponse;
import com.norvenia.helper.IRoidAppHelper;
import com.pixplicity.easyprefs.library.Prefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description :-
 * It's a PushNotificationTest class, It provide UI to On /Off push notification sound.
 */
public class FragPushNotificationTest extends FragBase implements View.OnClickListener {

    /**
     * Bound once in findViews. The push and email images act as toggles, and their tags hold the
     * "1" or "0" that later requests send as the push and email flags.
     */
    private ImageView imgPushNotification, imgEmailNotifications,imgSilent,imgVibrate,imgDefault;
    private TextView lblPushNotification,lblEmailNotification;
    private LinearLayout lytNotificationDialog,lytEmailNotification;
    /**
     * A new instance is made each time the view is built. It is used here only to record the
     * screen name.
     */
    private CkApplication ckApplication;
    /**
     * These fields are read from preferences once, when the view is built. The server reply later
     * updates the preferences and these fields, so the next click sends the mode just chosen and a
     * failed change falls back on the saved settings.
     */
    private String notificationMode="";
    /**
     * Only the exact string "1" counts as on in setNotificationMode; an empty or any other value
     * is drawn as off.
     */
    private String isPushOn="";
    private String isEmailOn="";


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceSta) {
        // The view is not attached to the container here (false); the fragment's host attaches the
        // returned view itself.
        View view = inflater.inflate(R.layout.frag_push_notification, container, false);

        ckApplication = new CkApplication();
        ckApplication.setScreenName(getActivity(),"FragPushNotification");
        //Initialized view object
        findViews(view);

        //Set Title
        setTitle(getString(R.string.notifications));

        return view;
    }

    /**
     * This method initialized all view objects.
     * @param view set this view object.
     */
    private void findViews(View view) {
        imgPushNotification = (ImageView) view.findViewById(R.id.imgPushNotification);
        imgEmailNotifications = (ImageView) view.findViewById(R.id.imgEmailNotifications);
        lblPushNotification = (TextView) view.findViewById(R.id.lblPushNotification);
        lytNotificationDialog = (LinearLayout) view.findViewById(R.id.lytNotificationDialog);
        lytEmailNotification = (LinearLayout) view.findViewById(R.id.lytEmailNotification);
        lblEmailNotification = (TextView) view.findViewById(R.id.lblEmailNotification);
        imgSilent=(ImageView)view.findViewById(R.id.imgSilent);
        imgVibrate=(ImageView)view.findViewById(R.id.imgVibrate);
        imgDefault=(ImageView)view.findViewById(R.id.imgDefault);

        imgPushNotification.setOnClickListener(this);
        imgEmailNotifications.setOnClickListener(this);
        // Both toggles start selected; the branches below then turn push off where the saved
        // values say so.
        imgEmailNotifications.setSelected(true);
        imgPushNotification.setSelected(true);

        // Each key defaults to an empty string when nothing has been saved yet, and the branches
        // below treat that as "not chosen" rather than off.
        notificationMode =Prefs.getString("NOTIFICATION_MODE","");
        isPushOn =Prefs.getString("PUSH_ON","");
        isEmailOn =Prefs.getString("EMAIL_ON","");

        // With an empty id from getUserId, push is drawn from the two saved strings alone. A
        // missing value counts as on, and a "0" in either counts as off. For example, mode "0"
        // with push "1" gives push off and a hidden sound row. No tag is set on this path.
        if(getUserId().isEmpty()) {
            if(notificationMode.isEmpty() || isPushOn.isEmpty()) {
                imgPushNotification.setSelected(true);
                visibleDialog();
            } else if(notificationMode.equals("0") || isPushOn.equals("0")){
                imgPushNotification.setSelected(false);
                invisibleDialog();
            } else {
                imgPushNotification.setSelected(true);
                visibleDialog();
            }
        } else
            setNotificationMode();

        imgDefault.setOnClickListener(this);
        imgSilent.setOnClickListener(this);
        imgVibrate.setOnClickListener(this);

        // The email row depends on the saved USER_ID preference, read directly here rather than
        // through getUserId. It is shown only when that id is non-empty.
        String userId=Prefs.getString("USER_ID", "");

        if (!userId.isEmpty()){
            lytEmailNotification.setVisibility(View.VISIBLE);
        }else {
            lytEmailNotification.setVisibility(View.GONE);
        }
    }

    /**
     * This method provides visibility and invisibility of push notification
     * and email notification according to mode.
     */
    private void setNotificationMode() {

        // Any value but "1", including an empty one from a fresh install, takes the off branch and
        // tags the toggle "0".
        if(isPushOn.equals("1")) {
            imgPushNotification.setSelected(true);
            imgPushNotification.setTag("1");
            lblPushNotification.setText(getString(R.string.push_notification_On));
            //Show the notification sound dialog box
            visibleDialog();
        } else {
            imgPushNotification.setSelected(false);
            imgPushNotification.setTag("0");
            lblPushNotification.setText(getString(R.string.push_notification_off));
            //Hide the notification sound dialog box
            invisibleDialog();
        }

        // The email toggle follows the same rule: only "1" is on, and every other value is drawn
        // as off with tag "0".
        if(isEmailOn.equals("1")) {
            imgEmailNotifications.setTag("1");
            imgEmailNotifications.setSelected(true);
            lblEmailNotification.setText(getString(R.string.email_notification_On));
        } else {
            imgEmailNotifications.setTag("0");
            imgEmailNotifications.setSelected(false);
            lblEmailNotification.setText(getString(R.string.email_notification_off));
        }
    }

    //For invisible dialog box
    private void invisibleDialog() {
        // GONE also frees the row's space in the layout, not just its pixels.
        lytNotificationDialog.setVisibility(View.GONE);
    }

    //For visible dialog box
    private void visibleDialog() {
        // Selects one tick by mode: "3", "0" or empty picks default, "2" picks vibrate, and "1"
        // picks silent. Any other value changes no tick. It never clears the other ticks, so
        // callers that need a single tick must clear them first.
        lytNotificationDialog.setVisibility(View.VISIBLE);

        if(notificationMode.equals("3") || notificationMode.equals("0") || notificationMode.equals(""))
            imgDefault.setSelected(true);

        else if(notificationMode.equals("2"))
            imgVibrate.setSelected(true);
        else if(notificationMode.equals("1"))
            imgSilent.setSelected(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Puts back the parent screen's title when this fragment leaves.
        setTitle(getString(R.string.settings));
    }

    @Override
    public void onClick(View view) {
        // The check is by reference against the views bound in findViews, so each branch handles
        // exactly one control.
        if (view ==  imgPushNotification) {

            // The selection is flipped first; the branch below reads the new state to decide
            // between on and off.
            imgPushNotification.setSelected(!imgPushNotification.isSelected());
            if (imgPushNotification.isSelected()) {
                imgPushNotification.setTag("1");
                imgPushNotification.setSelected(true);
                lblPushNotification.setText(getString(R.string.push_notification_On));
                // A saved mode of "0" is sent as "3" (default) when push comes back on, so the
                // server gets a sound mode. Any other saved mode is re-sent, e.g. saved "2" sends
                // ("2", "1", email tag).
                if(notificationMode.equals("0")) {
                    callUpdateNotificationModeService("3", ""+imgPushNotification.getTag(), ""+imgEmailNotifications.getTag());
                    visibleDialog();
                } else {
                    callUpdateNotificationModeService(notificationMode, ""+imgPushNotification.getTag(), ""+imgEmailNotifications.getTag());
                    visibleDialog();
                }
            } else {
                imgPushNotification.setTag("0");
                imgPushNotification.setSelected(false);
                lblPushNotification.setText(getString(R.string.push_notification_off));
                // Turning push off sends an empty mode together with push "0".
                callUpdateNotificationModeService("", ""+imgPushNotification.getTag(), ""+imgEmailNotifications.getTag());
                invisibleDialog();

            }


        } else if (view ==  imgEmailNotifications) {

            imgEmailNotifications.setSelected(!imgEmailNotifications.isSelected());
            if (imgEmailNotifications.isSelected()) {
                imgEmailNotifications.setTag("1");
                imgEmailNotifications.setSelected(true);
                lblEmailNotification.setText(getString(R.string.email_notification_On));
                // Both email branches re-send the saved mode and the current push tag, so only the
                // email flag changes in the request.
                callUpdateNotificationModeService( notificationMode, ""+imgPushNotification.getTag(), ""+imgEmailNotifications.getTag());
            } else {
                imgEmailNotifications.setTag("0");
                imgEmailNotifications.setSelected(false);
                lblEmailNotification.setText(getString(R.string.email_notification_off));
                callUpdateNotificationModeService(notificationMode, ""+imgPushNotification.getTag(), ""+imgEmailNotifications.getTag());
            }

        } else if(view ==  imgSilent) {

            // Tapping a selected tick clears it. Selecting a tick clears the other two, because
            // the three sound modes exclude each other.
            imgSilent.setSelected(!imgSilent.isSelected());
            if (imgSilent.isSelected()) {
                imgSilent.setTag("1");
                imgDefault.setSelected(false);
                imgVibrate.setSelected(false);
                // Picking a sound mode always sends push as "1". Clearing a tick sends mode "0"
                // and push "0". For example, clearing vibrate sends ("0", "0", email tag).
                callUpdateNotificationModeService (""+imgSilent.getTag(),"1",""+imgEmailNotifications.getTag());
            } else {
                imgSilent.setTag("0");
                imgDefault.setSelected(false);
                imgVibrate.setSelected(false);
                callUpdateNotificationModeService (""+imgSilent.getTag(),"0",""+imgEmailNotifications.getTag());
            }

        } else if(view ==  imgVibrate){

            imgVibrate.setSelected(!imgVibrate.isSelected());
            if (imgVibrate.isSelected()) {
                imgVibrate.setTag("2");
                imgDefault.setSelected(false);
                imgSilent.setSelected(false);
                callUpdateNotificationModeService (""+imgVibrate.getTag(),"1",""+imgEmailNotifications.getTag());
            } else {
                imgVibrate.setTag("0");
                imgDefault.setSelected(false);
                imgSilent.setSelected(false);
                callUpdateNotificationModeService (""+imgVibrate.getTag(),"0",""+imgEmailNotifications.getTag());
            }

        } else if (view ==  imgDefault){

            imgDefault.setSelected(!imgDefault.isSelected());
            if (imgDefault.isSelected()) {
                imgDefault.setTag("3");
                imgVibrate.setSelected(false);
                imgSilent.setSelected(false);
                callUpdateNotificationModeService (""+imgDefault.getTag(),"1",""+imgEmailNotifications.getTag());
            } else {
                imgDefault.setTag("0");
                imgVibrate.setSelected(false);
                imgSilent.setSelected(false);
                callUpdateNotificationModeService (""+imgDefault.getTag(),"0",""+imgEmailNotifications.getTag());
            }
        }
    }

    /**
     * This method call service for update notification mode.
     * It provides whether user In Push or Email or Both
     * and type of notification either Silent, Vibrate & Default .
     */
    public void  callUpdateNotificationModeService(String tag, String  push_tag, String  email_tag) {

        // A new request is built per call. User id, email and phone are read from Prefs at call
        // time, not cached in the fragment.
        final UpdateNotificationModeRequest updateNotificationModeRequest = new UpdateNotificationModeRequest();
        updateNotificationModeRequest.setUserId(Prefs.getString("USER_ID",""));
        updateNotificationModeRequest.setNotificationMode(tag);
        updateNotificationModeRequest.setIsOnPush(push_tag);
        updateNotificationModeRequest.setIsOnEmail(email_tag);
        updateNotificationModeRequest.setEmailId(Prefs.getString("USER_EMAIL",""));
        updateNotificationModeRequest.setPhoneNo(Prefs.getString("PHONE_NUMBER",""));

        // The call is asynchronous, so the reply can arrive after the user has left this screen.
        WebAPIClient.getInstance(getActivity()).updateNotificationMode(updateNotificationModeRequest, new Callback<UpdateNotificationModeResponse>() {
            @Override
            public void onResponse(Call<UpdateNotificationModeResponse> call, Response<UpdateNotificationModeResponse> response) {
                // Without this guard, getString and getActivity below would run on a fragment with
                // no host; getString throws in that state.
                if (!isAdded()) return;
                UpdateNotificationModeResponse updateNotificationModeResponse = response.body();
                if(updateNotificationModeResponse != null) {
                    // The flag is a string. "true" applies the reply, "false" shows the server's
                    // own message, and any other value shows the generic error.
                    if(updateNotificationModeResponse.getFlag().equals("true")) {
                        final UpdateNotificationModeData updateNotificationModeData = updateNotificationModeResponse.getData();
                        if(updateNotificationModeData != null) {
                            // Only modes "1" to "3" redraw the push label and the ticks. A reply
                            // with "0" or an empty mode leaves the views as the tap left them, yet
                            // the fields and Prefs below still take the reply.
                            if(updateNotificationModeData.getNotificationMode().equals("1")) {
                                lblPushNotification.setText(getString(R.string.push_notification_On));
                                imgSilent.setSelected(true);
                                imgVibrate.setSelected(false);
                                imgDefault.setSelected(false);
                            } else if(updateNotificationModeData.getNotificationMode().equals("2")) {
                                lblPushNotification.setText(getString(R.string.push_notification_On));
                                imgVibrate.setSelected(true);
                                imgSilent.setSelected(false);
                                imgDefault.setSelected(false);
                            } else if(updateNotificationModeData.getNotificationMode().equals("3")) {
                                lblPushNotification.setText(getString(R.string.push_notification_On));
                                imgDefault.setSelected(true);
                                imgSilent.setSelected(false);
                                imgVibrate.setSelected(false);
                            }
                            // These saved values are what findViews reads when the screen is built
                            // again; the fields keep them too, for the next toggle's request and
                            // for a failed change to fall back on.
                            notificationMode = updateNotificationModeData.getNotificationMode();
                            isPushOn = updateNotificationModeData.getIsOnPush();
                            isEmailOn = updateNotificationModeData.getIsOnEmail();
                            Prefs.putString("NOTIFICATION_MODE",updateNotificationModeData.getNotificationMode());
                            Prefs.putString("PUSH_ON",updateNotificationModeData.getIsOnPush());
                            Prefs.putString("EMAIL_ON",updateNotificationModeData.getIsOnEmail());
                        } else
                            IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.data_not_found));
                    } else if(updateNotificationModeResponse.getFlag().equals("false"))
                        IRoidAppHelper.showSnackBar(getActivity(), updateNotificationModeResponse.getMsg());
                    else
                        IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                } else
                    IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
            }

            @Override
            public void onFailure(Call<UpdateNotificationModeResponse> call, Throwable t) {
                // Same guard as in onResponse, for a failure delivered after the fragment has left
                // its activity.
                if (!isAdded()) return;
                // Nothing was saved: the toggles and ticks go back to the saved settings.
                imgSilent.setSelected(false);
                imgVibrate.setSelected(false);
                imgDefault.setSelected(false);
                // The fields still hold the values last confirmed by the server, or those loaded
                // at startup. The three ticks are cleared first because visibleDialog only ever
                // selects one tick.
                setNotificationMode();
                // The generic error is shown whether the request failed on the network or while
                // its reply was being read.
                IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
            }
        });

    }
}
