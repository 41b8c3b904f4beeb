/*
 * Shows and edits the user's notification settings: a push toggle, an email toggle and three mode
 * ticks whose codes are "1" for imgSilent, "2" for imgVibrate and "3" for imgDefault. findViews
 * loads the state from the Prefs cache (NOTIFICATION_MODE, PUSH_ON, EMAIL_ON), or from the server
 * by PHONE_NUMBER when getUserId() is empty. Every tap sends the whole state through
 * callUpdateNotificationModeService, reading the toggles' current "1"/"0" values from their view
 * tags. The fields notificationMode, isPushOn and isEmailOn are shared by all of these: a
 * successful update overwrites them and the cache, and a failed one redraws the screen from them.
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
import com.norvenia.framework.getnotificationfromphone.GetNotificationFromPhoneData;
import com.norvenia.framework.getnotificationfromphone.GetNotificationFromPhoneRequest;
import com.norvenia.framework.getnotificationfromphone.GetNotificationFromPhoneResponse;
import com.norvenia.framework.notification.UpdateNotificationModeData;
import com.norvenia.framework.notification.UpdateNotificationModeRequest;
import com.norvenia.framework.notification.UpdateNotificationModeResponse;
import com.norvenia.helper.IRoidAppHelper;
import com.pixplicity.easyprefs.library.Prefs;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragPushNotification extends FragBase implements View.OnClickListener {

    public FragPushNotification() {
    }

    private ImageView imgPushNotification, imgEmailNotifications, imgSilent, imgVibrate, imgDefault;
    private TextView lblPushNotification, lblEmailNotification;
    private LinearLayout lytNotificationDialog, lytEmailNotification;
    private CkApplication ckApplication;
    /**
     * All three hold server codes as strings and stay "" until loaded; visibleDialog treats a mode
     * of "", "0" or "3" as the default tick.
     */
    private String notificationMode = "";
    private String isPushOn = "";
    private String isEmailOn = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_push_notification, container, false);

        // A new CkApplication is made here only to pass this activity and the screen name to
        // setScreenName.
        ckApplication = new CkApplication();
        ckApplication.setScreenName(getActivity(),"FragPushNotification");
        findViews(view);
        setTitle(getString(R.string.notifications));
        return view;
    }

    private void findViews(View view) {
        imgPushNotification = (ImageView) view.findViewById(R.id.imgPushNotification);
        imgEmailNotifications = (ImageView) view.findViewById(R.id.imgEmailNotifications);
        lblPushNotification = (TextView) view.findViewById(R.id.lblPushNotification);
        lytNotificationDialog = (LinearLayout) view.findViewById(R.id.lytNotificationDialog);
        lytEmailNotification = (LinearLayout) view.findViewById(R.id.lytEmailNotification);
        lblEmailNotification = (TextView) view.findViewById(R.id.lblEmailNotification);
        imgSilent = (ImageView) view.findViewById(R.id.imgSilent);
        imgVibrate = (ImageView) view.findViewById(R.id.imgVibrate);
        imgDefault = (ImageView) view.findViewById(R.id.imgDefault);
        imgPushNotification.setOnClickListener(this);
        imgEmailNotifications.setOnClickListener(this);
        // Both toggles start selected. setNotificationMode then sets both from the cache, while
        // the server path's setData sets only the push toggle and leaves the email toggle
        // selected.
        imgEmailNotifications.setSelected(true);
        imgPushNotification.setSelected(true);
        notificationMode = Prefs.getString("NOTIFICATION_MODE", "");
        isPushOn = Prefs.getString("PUSH_ON", "");
        isEmailOn = Prefs.getString("EMAIL_ON", "");

        // Without a user id the cached flags are not shown; the screen waits for the phone-number
        // lookup instead, and until setData runs the toggles carry no tags.
        if (getUserId().isEmpty()) {
            callGetNotificationFromPhoneService();
        } else {
            setNotificationMode();
        }

        imgDefault.setOnClickListener(this);
        imgSilent.setOnClickListener(this);
        imgVibrate.setOnClickListener(this);

        // The email row's visibility follows USER_ID in Prefs, read here directly rather than
        // through getUserId().
        if (!Prefs.getString("USER_ID", "").isEmpty()) {
            lytEmailNotification.setVisibility(View.VISIBLE);
        } else {
            lytEmailNotification.setVisibility(View.GONE);
        }

    }

    private void callGetNotificationFromPhoneService() {
        // The loader is shown before the call and hidden in both callbacks ahead of the isAdded
        // check, so it is closed even after the fragment has left its activity.
        showLoader();
        final GetNotificationFromPhoneRequest getNotificationFromPhoneRequest = new GetNotificationFromPhoneRequest();
        getNotificationFromPhoneRequest.setPhone_no(Prefs.getString("PHONE_NUMBER", ""));
        WebAPIClient.getInstance(getActivity()).getNotificationFromPhone(getNotificationFromPhoneRequest, new Callback<GetNotificationFromPhoneResponse>() {
            @Override
            public void onResponse(Call<GetNotificationFromPhoneResponse> call, Response<GetNotificationFromPhoneResponse> response) {
                hideLoader();
                // Returns before touching any view or string resource once the fragment is no
                // longer attached.
                if (!isAdded()) return;
                GetNotificationFromPhoneResponse getNotificationFromPhoneResponse = response.body();
                if (getNotificationFromPhoneResponse != null) {
                    // A "false" flag is ignored and the screen keeps what findViews set. Any other
                    // flag, or an empty body, shows the generic error. A "true" flag with null
                    // data changes nothing.
                    if (getNotificationFromPhoneResponse.getFlag().equals("true")) {
                        GetNotificationFromPhoneData getNotificationFromPhoneData = getNotificationFromPhoneResponse.getData();
                        if (getNotificationFromPhoneData != null) {
                            setData(getNotificationFromPhoneData);
                        }
                    } else if (getNotificationFromPhoneResponse.getFlag().equals("false")) {
                    } else {
                        IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                    }
                } else {
                    IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                }
            }

            @Override
            public void onFailure(Call<GetNotificationFromPhoneResponse> call, Throwable t) {
                // A failed lookup only closes the loader: unlike the update call, nothing is
                // redrawn and no message is shown.
                hideLoader();
            }
        });
    }

    private void setData(GetNotificationFromPhoneData getNotificationFromPhoneData) {
        // The fields are taken from the reply so that a later tap, and a failed update's fallback,
        // use the server's values.
        isPushOn = getNotificationFromPhoneData.getIsOnPush();
        isEmailOn = getNotificationFromPhoneData.getIsOnEmail();
        notificationMode = getNotificationFromPhoneData.getNotificationMode();

        // The tags feed the update requests that the toggles send.
        imgPushNotification.setTag(getNotificationFromPhoneData.getIsOnPush());
        imgEmailNotifications.setTag(getNotificationFromPhoneData.getIsOnEmail());
        // Push "1" shows the mode panel, and visibleDialog already picks a tick from the
        // notificationMode set above. The chain below ticks by the same mode even with push off
        // and the panel hidden. A mode of "0" is ticked as default only through visibleDialog, so
        // with push off it gets no tick.
        if (getNotificationFromPhoneData.getIsOnPush().equals("1")) {
            imgPushNotification.setSelected(true);
            lblPushNotification.setText(getString(R.string.push_notification_On));
            visibleDialog();
        } else {
            imgPushNotification.setSelected(false);
            lblPushNotification.setText(getString(R.string.push_notification_off));
            invisibleDialog();
        }
        if (getNotificationFromPhoneData.getNotificationMode().equals("3")) {
            imgDefault.setSelected(true);
        } else if (getNotificationFromPhoneData.getNotificationMode().equals("2")) {
            imgVibrate.setSelected(true);
        } else if (getNotificationFromPhoneData.getNotificationMode().equals("1")) {
            imgSilent.setSelected(true);
        }

    }

    private void setNotificationMode() {

        // Reads the cached strings: any value but "1", including "" on a first run, shows that
        // toggle off and tags it "0". Mode ticks are touched only through visibleDialog, and only
        // when push is on.
        if (isPushOn.equals("1")) {
            imgPushNotification.setSelected(true);
            imgPushNotification.setTag("1");
            lblPushNotification.setText(getString(R.string.push_notification_On));
            visibleDialog();
        } else {
            imgPushNotification.setSelected(false);
            imgPushNotification.setTag("0");
            lblPushNotification.setText(getString(R.string.push_notification_off));
            invisibleDialog();
        }

        if (isEmailOn.equals("1")) {
            imgEmailNotifications.setTag("1");
            imgEmailNotifications.setSelected(true);
            lblEmailNotification.setText(getString(R.string.email_notification_On));
        } else {
            imgEmailNotifications.setTag("0");
            imgEmailNotifications.setSelected(false);
            lblEmailNotification.setText(getString(R.string.email_notification_off));
        }
    }

    private void invisibleDialog() {
        lytNotificationDialog.setVisibility(View.GONE);
    }

    private void visibleDialog() {
        lytNotificationDialog.setVisibility(View.VISIBLE);
        // Selects one tick but never clears the others, so a tick selected earlier stays selected
        // alongside it.
        if (notificationMode.equals("3") || notificationMode.equals("0") || notificationMode.equals("")) {
            imgDefault.setSelected(true);
        } else if (notificationMode.equals("2")) {
            imgVibrate.setSelected(true);
        } else if (notificationMode.equals("1")) {
            imgSilent.setSelected(true);
        }

    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Puts the host title back to the settings text when this screen goes away.
        setTitle(getString(R.string.settings));
    }

    @Override
    public void onClick(View v) {
        // Turning push on resends the current notificationMode, except that "0" is replaced by
        // "3", the default tick's code. Turning it off sends an empty mode with push "0". The
        // email value is whatever tag the email toggle carries.
        if (v == imgPushNotification) {
            imgPushNotification.setSelected(!imgPushNotification.isSelected());
            if (imgPushNotification.isSelected()) {
                imgPushNotification.setTag("1");
                if (notificationMode.equals("0")) {
                    callUpdateNotificationModeService("3", "" + imgPushNotification.getTag(), "" + imgEmailNotifications.getTag());
                    visibleDialog();
                } else {
                    callUpdateNotificationModeService(notificationMode, "" + imgPushNotification.getTag(), "" + imgEmailNotifications.getTag());
                    visibleDialog();
                }
            } else {
                imgPushNotification.setTag("0");
                callUpdateNotificationModeService("", "" + imgPushNotification.getTag(), "" + imgEmailNotifications.getTag());
                invisibleDialog();
            }
        } else if (v == imgEmailNotifications) {
            // Both directions resend the current mode and push tag with the new email value. The
            // label changes here at once, before the server answers, and a "false" reply does not
            // put it back.
            imgEmailNotifications.setSelected(!imgEmailNotifications.isSelected());
            if (imgEmailNotifications.isSelected()) {
                imgEmailNotifications.setTag("1");
                imgEmailNotifications.setSelected(true);
                lblEmailNotification.setText(getString(R.string.email_notification_On));
                callUpdateNotificationModeService(notificationMode, "" + imgPushNotification.getTag(), "" + imgEmailNotifications.getTag());
            } else {
                imgEmailNotifications.setTag("0");
                imgEmailNotifications.setSelected(false);
                lblEmailNotification.setText(getString(R.string.email_notification_off));
                callUpdateNotificationModeService(notificationMode, "" + imgPushNotification.getTag(), "" + imgEmailNotifications.getTag());
            }
        } else if (v == imgSilent) {
            // Each mode tick sends its own code with push "1" when selected, and "0" for both mode
            // and push when cleared, whatever the push toggle shows. Example: tapping an
            // unselected imgVibrate sends ("2", "1", email tag); tapping it again sends ("0", "0",
            // email tag). The tick's tag only carries its code into that request.
            imgSilent.setSelected(!imgSilent.isSelected());
            if (imgSilent.isSelected()) {
                imgSilent.setTag("1");
                imgDefault.setSelected(false);
                imgVibrate.setSelected(false);
                callUpdateNotificationModeService("" + imgSilent.getTag(), "1", "" + imgEmailNotifications.getTag());
            } else {
                imgSilent.setTag("0");
                imgDefault.setSelected(false);
                imgVibrate.setSelected(false);
                callUpdateNotificationModeService("" + imgSilent.getTag(), "0", "" + imgEmailNotifications.getTag());
            }
        } else if (v == imgVibrate) {
            imgVibrate.setSelected(!imgVibrate.isSelected());
            if (imgVibrate.isSelected()) {
                imgVibrate.setTag("2");
                imgDefault.setSelected(false);
                imgSilent.setSelected(false);
                callUpdateNotificationModeService("" + imgVibrate.getTag(), "1", "" + imgEmailNotifications.getTag());
            } else {
                imgVibrate.setTag("0");
                imgDefault.setSelected(false);
                imgSilent.setSelected(false);
                callUpdateNotificationModeService("" + imgVibrate.getTag(), "0", "" + imgEmailNotifications.getTag());
            }
        } else if (v == imgDefault) {
            imgDefault.setSelected(!imgDefault.isSelected());
            if (imgDefault.isSelected()) {
                imgDefault.setTag("3");
                imgVibrate.setSelected(false);
                imgSilent.setSelected(false);
                callUpdateNotificationModeService("" + imgDefault.getTag(), "1", "" + imgEmailNotifications.getTag());
            } else {
                imgDefault.setTag("0");
                imgVibrate.setSelected(false);
                imgSilent.setSelected(false);
                callUpdateNotificationModeService("" + imgDefault.getTag(), "0", "" + imgEmailNotifications.getTag());
            }
        }
    }

    /**
     * Sends the chosen mode and flags together with USER_ID, USER_EMAIL and PHONE_NUMBER from
     * Prefs. The UI and the cache are updated only when the server answers with a "true" flag; a
     * network failure shows the generic error and puts the toggles back to the saved settings.
     */
    public void callUpdateNotificationModeService(String tag, final String push_tag, final String email_tag) {
        UpdateNotificationModeRequest updateNotificationModeRequest = new UpdateNotificationModeRequest();
        updateNotificationModeRequest.setUserId(Prefs.getString("USER_ID", ""));
        updateNotificationModeRequest.setNotificationMode(tag);
        updateNotificationModeRequest.setIsOnPush(push_tag);
        updateNotificationModeRequest.setIsOnEmail(email_tag);
        updateNotificationModeRequest.setEmailId(Prefs.getString("USER_EMAIL", ""));
        updateNotificationModeRequest.setPhoneNo(Prefs.getString("PHONE_NUMBER", ""));
        showLoader();
        WebAPIClient.getInstance(getActivity()).updateNotificationMode(updateNotificationModeRequest, new Callback<UpdateNotificationModeResponse>() {
            @Override
            public void onResponse(Call<UpdateNotificationModeResponse> call, Response<UpdateNotificationModeResponse> response) {
                hideLoader();
                if (!isAdded()) return;
                UpdateNotificationModeResponse updateNotificationModeResponse = response.body();
                if (updateNotificationModeResponse != null) {
                    if (updateNotificationModeResponse.getFlag().equals("true")) {
                        // The push toggle, its tag, label and the mode panel follow the push_tag
                        // that was sent, not the value returned by the server.
                        imgPushNotification.setTag(push_tag);
                        // Push "0" hides the mode panel here. Push "1" does not reopen it, because
                        // onClick already called visibleDialog when push was switched on.
                        if (push_tag.equals("1")) {
                            imgPushNotification.setSelected(true);
                            lblPushNotification.setText(getString(R.string.push_notification_On));
                        } else {
                            imgPushNotification.setSelected(false);
                            lblPushNotification.setText(getString(R.string.push_notification_off));
                            invisibleDialog();
                        }


                        UpdateNotificationModeData updateNotificationModeData = updateNotificationModeResponse.getData();
                        if (updateNotificationModeData != null) {
                            try {
                                // The mode in the reply picks one tick and clears the other two;
                                // any other mode, such as "0" or "", leaves the ticks as the tap
                                // left them. Each of the three cases also sets the push label to
                                // On, whichever push_tag was sent.
                                if (updateNotificationModeData.getNotificationMode().equals("1")) {
                                    lblPushNotification.setText(getString(R.string.push_notification_On));
                                    imgSilent.setSelected(true);
                                    imgVibrate.setSelected(false);
                                    imgDefault.setSelected(false);
                                } else if (updateNotificationModeData.getNotificationMode().equals("2")) {
                                    lblPushNotification.setText(getString(R.string.push_notification_On));
                                    imgVibrate.setSelected(true);
                                    imgSilent.setSelected(false);
                                    imgDefault.setSelected(false);
                                } else if (updateNotificationModeData.getNotificationMode().equals("3")) {
                                    lblPushNotification.setText(getString(R.string.push_notification_On));
                                    imgDefault.setSelected(true);
                                    imgSilent.setSelected(false);
                                    imgVibrate.setSelected(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The mode is kept for the next toggle's request, and the two flags
                            // with it for a failed change to fall back on.
                            notificationMode = updateNotificationModeData.getNotificationMode();
                            isPushOn = updateNotificationModeData.getIsOnPush();
                            isEmailOn = updateNotificationModeData.getIsOnEmail();
                            // This cache is what setNotificationMode shows the next time the
                            // screen opens for a user with an id.
                            Prefs.putString("NOTIFICATION_MODE", updateNotificationModeData.getNotificationMode());
                            Prefs.putString("PUSH_ON", updateNotificationModeData.getIsOnPush());
                            Prefs.putString("EMAIL_ON", updateNotificationModeData.getIsOnEmail());
                        } else {
                            // A "true" reply without data keeps the screen as tapped and writes
                            // nothing.
                            IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.data_not_found));
                        }
                    } else if (updateNotificationModeResponse.getFlag().equals("false")) {
                        // A "false" reply shows the server's message; the toggles and ticks are
                        // not put back.
                        IRoidAppHelper.showSnackBar(getActivity(), updateNotificationModeResponse.getMsg());
                    } else {
                        IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                    }
                } else {
                    IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
                }
            }

            @Override
            public void onFailure(Call<UpdateNotificationModeResponse> call, Throwable t) {
                hideLoader();
                if (!isAdded()) return;
                t.printStackTrace();
                // Nothing was saved: the toggles and ticks go back to the saved settings.
                imgSilent.setSelected(false);
                imgVibrate.setSelected(false);
                imgDefault.setSelected(false);
                // setNotificationMode redraws from isPushOn and isEmailOn, which hold the last
                // confirmed reply or the cached values. If push is on, visibleDialog reselects the
                // tick for notificationMode; otherwise all three ticks stay cleared.
                setNotificationMode();
                IRoidAppHelper.showSnackBar(getActivity(), getString(R.string.error_msg));
            }
        });
    }
}
