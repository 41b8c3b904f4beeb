/*
 * Lets the user edit a page's weekly opening schedule. The screen has seven day rows, each with an
 * on/off switch and a start–end time, plus an open-hours type code that can hide the rows
 * altogether. The schedule lives in arrHour, a list of Hour entries keyed by a day code string;
 * setArrHour supplies it and onCreateView paints it through setDate. Turning a day on runs a pair
 * of time pickers that cannot be cancelled: start, then end, with the end asked again until it is
 * later than the start. Each picker updates that day's entry or appends one, and turning a day off
 * removes the entry. Save hands the list and type to the FragCreatePage given by setFragCreatePage
 * and pops the back stack; the schedule-type row opens FragOpenForSelectedHours, and
 * onBackSchedulePressed asks for confirmation when the type has moved from its baseline.
 */
package com.norvenia.fragments.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import app.com.payrewards.R;

import com.norvenia.activities.ActMain;
import com.norvenia.activities.ActSetting;
import com.norvenia.fragments.FragBase;
import com.norvenia.framework.page.Hour;
import com.norvenia.framework.page.pagebyid.GetPageByIdData;
import com.norvenia.helper.IRoidAppHelper;
import com.norvenia.utils.onBackSchedule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the click listener for every interactive view it binds and as the onBackSchedule
 * handler, so user input comes in through onClick and onBackSchedulePressed.
 */
public class FragAddHours extends FragBase implements View.OnClickListener, onBackSchedule {

    /**
     * Views come in seven numbered rows. Rows 1 to 6 are bound to day code n+1 and row 7 to code
     * "1". That pairing is repeated in setDate, onClick, the picker methods and showAlert, so all
     * of them must change together.
     */
    private LinearLayout llytWeek, lytHours1, lytHours2, lytHours3, lytHours4, lytHours5, lytHours6, lytHours7, lytSchedule;
    private TextView lblHours, lblOpenHoursType, lblStartTime1, lblEndTime1, lblEdit1, lblStartTime2, lblEndTime2, lblEdit2, lblStartTime3, lblEndTime3, lblEdit3,
            lblStartTime4, lblEndTime4, lblEdit4, lblStartTime5, lblEndTime5, lblEdit5, lblStartTime6, lblEndTime6, lblEdit6, lblStartTime7, lblEndTime7, lblEdit7, lblClosed1, lblClosed2, lblClosed3,
            lblClosed4, lblClosed5, lblClosed6, lblClosed7;
    private Button btnSave;
    private ImageView imgSwitch1, imgSwitch2, imgSwitch3, imgSwitch4, imgSwitch5, imgSwitch6, imgSwitch7;
    /**
     * Set in findViews. At most one of actMain and actSetting is assigned and the other stays
     * null, which is why each use first tests activity with instanceof.
     */
    private FragmentActivity activity;
    private ActMain actMain;
    private ActSetting actSetting;
    private FragCreatePage fragCreatePage;
    /**
     * Only tested for null in this class. Non-null marks an existing page being edited, which
     * changes the titles restored in onDetach and makes onBackSchedulePressed confirm any type
     * change.
     */
    private GetPageByIdData getPageByIdData;
    /**
     * Schedule type code. Codes "1" to "4" get a label in setLblHoursType. "1", "0" and "" keep
     * the day rows editable in isEnableWeeklayout, and any other code hides them.
     */
    private String openHoursType = "1";
    /**
     * Working schedule, one Hour per day code. Every lookup stops at the first entry whose getDay
     * matches, so a second entry for the same day is never updated or removed by the pickers.
     */
    private List<Hour> arrHour = new ArrayList<Hour>();


    /**
     * Stores the page being edited; only whether it is null is used here.
     */
    public void setPageByIdData(GetPageByIdData getPageByIdData) {
        this.getPageByIdData = getPageByIdData;
    }

    /**
     * Sets the current type. When type is "1" it also resets the baseline openHoursTypeForDialog
     * that onBackSchedulePressed compares against. Any other type value changes only the current
     * code, so the new code then counts as a pending change when leaving.
     */
    public void setOpenHoursType(String type, String openHoursType) {
        this.openHoursType = openHoursType;
        if (type.equals("1")) {
            openHoursTypeForDialog = openHoursType;
        }
        Log.e("setOpenHoursType: ", openHoursType);
    }

    /**
     * Keeps the caller's list as given, without copying, so every picker, removal and Save works
     * on that same object. It has to be called before onCreateView for the days to be painted.
     */
    public void setArrHour(List<Hour> arrHour) {
        this.arrHour = arrHour;
    }

    /**
     * Save calls into this object without a null check, so it must be set before the user can
     * press Save. goToFragOpenforSelectedHours also passes it on to the next screen.
     */
    public void setFragCreatePage(FragCreatePage fragCreatePage) {
        this.fragCreatePage = fragCreatePage;
    }

    /**
     * Unlike setLblHoursType, which maps codes to text, this writes the raw code into
     * lblOpenHoursType, for example "2" rather than the always-open string. It touches the view,
     * so it only works after findViews has run.
     */
    public void setHoursType(String openHoursType) {
        this.openHoursType = openHoursType;
        Log.e("fragOpenHour ", openHoursType);
        lblOpenHoursType.setText("" + openHoursType);


    }

    /**
     * Builds the screen in a fixed order: bind views, set the host title, paint stored days, label
     * the type, apply the type's enabled state, then decide whether Save starts enabled.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_add_hours, container, false);

        IRoidAppHelper.hideSoftKeyboard(getActivity());

        findViews(view);

        // The host is checked the same way in onDetach, which swaps this title back when the
        // fragment leaves.
        if (activity instanceof ActSetting) {
            actSetting.visibleHeaderLayout();
            setTitle(getString(R.string.update_schedule));
        } else if (activity instanceof ActMain) {
            actMain.visibleTitleLayout();
            actMain.setMainTitle(getString(R.string.update_schedule));
        }

        // Painting only happens when setArrHour supplied entries; with an empty list every row
        // keeps the state it was inflated with.
        if (arrHour.size() > 0) {
            setAllData();
        }

        setLblHoursType();

        // Must run after setAllData. In the editable case it disables Save, and the switch check
        // below re-enables Save only when a day was painted as on.
        isEnableWeeklayout(openHoursType);

        // Example: arrHour with one entry for code "4" selects imgSwitch3 in setDate, so Save is
        // enabled here even though isEnableWeeklayout just disabled it.
        if (imgSwitch1.isSelected() || imgSwitch2.isSelected() || imgSwitch3.isSelected() || imgSwitch4.isSelected() || imgSwitch5.isSelected() || imgSwitch6.isSelected() || imgSwitch7.isSelected()) {

            btnSave.setEnabled(true);
            btnSave.setBackgroundResource(R.drawable.rounded_corner_button);
        }

        return view;
    }

    /**
     * Paints each entry in list order through setDate. An entry with a day code outside "1" to "7"
     * matches no case and is skipped.
     */
    private void setAllData() {

        for (int i = 0; i < arrHour.size(); i++) {

            setDate(arrHour.get(i));
        }
    }

    /**
     * Maps codes "1" to "4" to localized text and keeps that text in hourstype. Any other code,
     * such as "0" or "", leaves both the label and hourstype unchanged.
     */
    private void setLblHoursType() {

        if (openHoursType.equals("1")) {
            hourstype = getString(R.string.open_for_selected_hours);
            lblOpenHoursType.setText(hourstype);
        } else if (openHoursType.equals("2")) {
            hourstype = getString(R.string.always_open);
            lblOpenHoursType.setText(hourstype);
        } else if (openHoursType.equals("3")) {
            hourstype = getString(R.string.no_hours_available);
            lblOpenHoursType.setText(hourstype);
        } else if (openHoursType.equals("4")) {
            hourstype = getString(R.string.permanantly_closed);
            lblOpenHoursType.setText(hourstype);
        }
    }

    /**
     * Shows one stored entry: turns its row's switch on, hides the closed label, and fills the
     * start and end labels with the stored strings as they are, without the trailing dash the
     * start picker adds.
     */
    private void setDate(Hour hour) {

        // A switch on a String compares with equals, so codes must match exactly; a value such as
        // "02" or " 2" matches no case and is ignored.
        switch (hour.getDay()) {

            case "2":

                // Toggles rather than sets, so at most one entry per day is assumed. Two entries
                // for code "2" would turn imgSwitch1 on and then off again while still showing the
                // second entry's times.
                imgSwitch1.setSelected(!imgSwitch1.isSelected());
                lblClosed1.setVisibility(View.GONE);
                lytHours1.setVisibility(View.VISIBLE);
                lblStartTime1.setVisibility(View.VISIBLE);
                lblEndTime1.setVisibility(View.VISIBLE);
                lblEdit1.setVisibility(View.VISIBLE);
                lblStartTime1.setText(hour.getStartTime());
                lblEndTime1.setText(hour.getEndTime());
                break;

            case "3":

                imgSwitch2.setSelected(!imgSwitch2.isSelected());
                lblClosed2.setVisibility(View.GONE);
                lytHours2.setVisibility(View.VISIBLE);
                lblStartTime2.setVisibility(View.VISIBLE);
                lblEndTime2.setVisibility(View.VISIBLE);
                lblEdit2.setVisibility(View.VISIBLE);
                lblStartTime2.setText(hour.getStartTime());
                lblEndTime2.setText(hour.getEndTime());
                break;

            case "4":

                imgSwitch3.setSelected(!imgSwitch3.isSelected());
                lblClosed3.setVisibility(View.GONE);
                lytHours3.setVisibility(View.VISIBLE);
                lblStartTime3.setVisibility(View.VISIBLE);
                lblEndTime3.setVisibility(View.VISIBLE);
                lblEdit3.setVisibility(View.VISIBLE);
                lblStartTime3.setText(hour.getStartTime());
                lblEndTime3.setText(hour.getEndTime());
                break;

            case "5":

                imgSwitch4.setSelected(!imgSwitch4.isSelected());
                lytHours4.setVisibility(View.VISIBLE);
                lblClosed4.setVisibility(View.GONE);
                lblStartTime4.setVisibility(View.VISIBLE);
                lblEndTime4.setVisibility(View.VISIBLE);
                lblEdit4.setVisibility(View.VISIBLE);
                lblStartTime4.setText(hour.getStartTime());
                lblEndTime4.setText(hour.getEndTime());
                break;


            case "6":

                imgSwitch5.setSelected(!imgSwitch5.isSelected());
                lblClosed5.setVisibility(View.GONE);
                lytHours5.setVisibility(View.VISIBLE);
                lblStartTime5.setVisibility(View.VISIBLE);
                lblEndTime5.setVisibility(View.VISIBLE);
                lblEdit5.setVisibility(View.VISIBLE);
                lblStartTime5.setText(hour.getStartTime());
                lblEndTime5.setText(hour.getEndTime());

                break;

            case "7":
                lytHours6.setVisibility(View.VISIBLE);
                imgSwitch6.setSelected(!imgSwitch6.isSelected());
                lblClosed6.setVisibility(View.GONE);
                lblStartTime6.setVisibility(View.VISIBLE);
                lblEndTime6.setVisibility(View.VISIBLE);
                lblEdit6.setVisibility(View.VISIBLE);
                lblStartTime6.setText(hour.getStartTime());
                lblEndTime6.setText(hour.getEndTime());

                break;

            // Code "1" is painted into the seventh row, not the first.
            case "1":

                lblClosed7.setVisibility(View.GONE);
                lytHours7.setVisibility(View.VISIBLE);
                imgSwitch7.setSelected(!imgSwitch7.isSelected());
                lblStartTime7.setVisibility(View.VISIBLE);
                lblEndTime7.setVisibility(View.VISIBLE);
                lblEdit7.setVisibility(View.VISIBLE);
                lblStartTime7.setText(hour.getStartTime());
                lblEndTime7.setText(hour.getEndTime());
                break;

        }
    }

    /**
     * Binds every view and registers this fragment as their click listener. It also captures the
     * host activity, so it must run before anything reads activity, actMain or actSetting.
     */
    private void findViews(View view) {

        activity = getActivity();

        if (activity instanceof ActMain) {
            actMain = (ActMain) activity;
        } else if (activity instanceof ActSetting) {
            actSetting = (ActSetting) activity;
        }

        btnSave = (Button) view.findViewById(R.id.btnSave);
        lytSchedule = (LinearLayout) view.findViewById(R.id.lytSchedule);
        lblHours = (TextView) view.findViewById(R.id.lblHours);
        lytSchedule = (LinearLayout) view.findViewById(R.id.lytSchedule);
        lblOpenHoursType = (TextView) view.findViewById(R.id.lblOpenHoursType);
        imgSwitch1 = (ImageView) view.findViewById(R.id.imgSwitch1);

        lytHours1 = (LinearLayout) view.findViewById(R.id.lytHours1);
        lblStartTime1 = (TextView) view.findViewById(R.id.lblStartTime1);
        lblEndTime1 = (TextView) view.findViewById(R.id.lblEndTime1);
        lblEdit1 = (TextView) view.findViewById(R.id.lblEdit1);

        imgSwitch2 = (ImageView) view.findViewById(R.id.imgSwitch2);

        lytHours2 = (LinearLayout) view.findViewById(R.id.lytHours2);
        lblStartTime2 = (TextView) view.findViewById(R.id.lblStartTime2);
        lblEndTime2 = (TextView) view.findViewById(R.id.lblEndTime2);
        lblEdit2 = (TextView) view.findViewById(R.id.lblEdit2);

        imgSwitch3 = (ImageView) view.findViewById(R.id.imgSwitch3);
        lytHours3 = (LinearLayout) view.findViewById(R.id.lytHours3);
        lblStartTime3 = (TextView) view.findViewById(R.id.lblStartTime3);
        lblEndTime3 = (TextView) view.findViewById(R.id.lblEndTime3);
        lblEdit3 = (TextView) view.findViewById(R.id.lblEdit3);

        imgSwitch4 = (ImageView) view.findViewById(R.id.imgSwitch4);
        lytHours4 = (LinearLayout) view.findViewById(R.id.lytHours4);
        lblStartTime4 = (TextView) view.findViewById(R.id.lblStartTime4);
        lblEndTime4 = (TextView) view.findViewById(R.id.lblEndTime4);
        lblEdit4 = (TextView) view.findViewById(R.id.lblEdit4);

        imgSwitch5 = (ImageView) view.findViewById(R.id.imgSwitch5);
        lytHours5 = (LinearLayout) view.findViewById(R.id.lytHours5);
        lblStartTime5 = (TextView) view.findViewById(R.id.lblStartTime5);
        lblEndTime5 = (TextView) view.findViewById(R.id.lblEndTime5);
        lblEdit5 = (TextView) view.findViewById(R.id.lblEdit5);

        imgSwitch6 = (ImageView) view.findViewById(R.id.imgSwitch6);
        lytHours6 = (LinearLayout) view.findViewById(R.id.lytHours6);
        lblStartTime6 = (TextView) view.findViewById(R.id.lblStartTime6);
        lblEndTime6 = (TextView) view.findViewById(R.id.lblEndTime6);
        lblEdit6 = (TextView) view.findViewById(R.id.lblEdit6);

        imgSwitch7 = (ImageView) view.findViewById(R.id.imgSwitch7);
        lytHours7 = (LinearLayout) view.findViewById(R.id.lytHours7);
        lblStartTime7 = (TextView) view.findViewById(R.id.lblStartTime7);
        lblEndTime7 = (TextView) view.findViewById(R.id.lblEndTime7);
        lblEdit7 = (TextView) view.findViewById(R.id.lblEdit7);
        llytWeek = (LinearLayout) view.findViewById(R.id.llytWeek);

        lblClosed1 = (TextView) view.findViewById(R.id.lblClosed1);
        lblClosed2 = (TextView) view.findViewById(R.id.lblClosed2);
        lblClosed3 = (TextView) view.findViewById(R.id.lblClosed3);
        lblClosed4 = (TextView) view.findViewById(R.id.lblClosed4);
        lblClosed5 = (TextView) view.findViewById(R.id.lblClosed5);
        lblClosed6 = (TextView) view.findViewById(R.id.lblClosed6);
        lblClosed7 = (TextView) view.findViewById(R.id.lblClosed7);


        // lytSchedule opens the type screen, the lblEdit labels reopen a day's pickers, and the
        // switches turn days on or off; all of them are routed through onClick.
        btnSave.setOnClickListener(this);
        lytSchedule.setOnClickListener(this);
        lblEdit1.setOnClickListener(this);
        lblEdit2.setOnClickListener(this);
        lblEdit3.setOnClickListener(this);
        lblEdit4.setOnClickListener(this);
        lblEdit5.setOnClickListener(this);
        lblEdit6.setOnClickListener(this);
        lblEdit7.setOnClickListener(this);
        imgSwitch1.setOnClickListener(this);
        imgSwitch2.setOnClickListener(this);
        imgSwitch3.setOnClickListener(this);
        imgSwitch4.setOnClickListener(this);
        imgSwitch5.setOnClickListener(this);
        imgSwitch6.setOnClickListener(this);
        imgSwitch7.setOnClickListener(this);
    }

    /**
     * When the fragment leaves, the host title is reset for the page screen underneath:
     * update_page when an existing page is being edited, create_page otherwise.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (activity instanceof ActSetting) {
            actSetting.visibleHeaderLayout();
            if (getPageByIdData != null) {
                setTitle(getString(R.string.update_page));
            } else {
                setTitle(getString(R.string.create_page));
            }
        } else if (activity instanceof ActMain) {
            actMain.visibleTitleLayout();
            if (getPageByIdData != null) {
                actMain.setMainTitle(getString(R.string.update_page));
            } else {
                actMain.setMainTitle(getString(R.string.create_page));
            }
        }
    }

    /**
     * Public so the type can be applied again after it changes elsewhere; it also overwrites
     * openHoursType. Codes "1", "0" and "" show the week and make every day control clickable. Any
     * other code hides the week, disables the day controls and enables Save, since no per-day
     * times are needed.
     */
    public void isEnableWeeklayout(String openHoursType) {

        this.openHoursType = openHoursType;

        // Example: "2" hides llytWeek and lblHours and enables Save; "0" takes the else branch and
        // shows them.
        if (!openHoursType.equals("1") && !openHoursType.equals("0") && !openHoursType.equals("")) {
            llytWeek.setVisibility(View.GONE);
            lblHours.setVisibility(View.GONE);
            btnSave.setEnabled(true);
            btnSave.setBackgroundResource(R.drawable.rounded_corner_button);

            imgSwitch1.setEnabled(false);
            imgSwitch2.setEnabled(false);
            imgSwitch3.setEnabled(false);
            imgSwitch4.setEnabled(false);
            imgSwitch5.setEnabled(false);
            imgSwitch6.setEnabled(false);
            imgSwitch7.setEnabled(false);

            lblClosed1.setEnabled(false);
            lblClosed2.setEnabled(false);
            lblClosed3.setEnabled(false);
            lblClosed4.setEnabled(false);
            lblClosed5.setEnabled(false);
            lblClosed6.setEnabled(false);
            lblClosed7.setEnabled(false);

            lblEdit1.setEnabled(false);
            lblEdit2.setEnabled(false);
            lblEdit3.setEnabled(false);
            lblEdit4.setEnabled(false);
            lblEdit5.setEnabled(false);
            lblEdit6.setEnabled(false);
            lblEdit7.setEnabled(false);

        } else {

            Log.e("type", openHoursType + "");
            // Save starts disabled in the editable case. onCreateView and the switch handlers
            // enable it once a day is on, but other callers of this method get Save disabled even
            // when days are already selected.
            btnSave.setEnabled(false);
            btnSave.setBackgroundResource(R.drawable.rounded_corner_dark_gray);
            llytWeek.setVisibility(View.VISIBLE);
            lblHours.setVisibility(View.VISIBLE);

            imgSwitch1.setEnabled(true);
            imgSwitch2.setEnabled(true);
            imgSwitch3.setEnabled(true);
            imgSwitch4.setEnabled(true);
            imgSwitch5.setEnabled(true);
            imgSwitch6.setEnabled(true);
            imgSwitch7.setEnabled(true);

            lblClosed1.setEnabled(true);
            lblClosed2.setEnabled(true);
            lblClosed3.setEnabled(true);
            lblClosed4.setEnabled(true);
            lblClosed5.setEnabled(true);
            lblClosed6.setEnabled(true);
            lblClosed7.setEnabled(true);

            lblEdit1.setEnabled(true);
            lblEdit2.setEnabled(true);
            lblEdit3.setEnabled(true);
            lblEdit4.setEnabled(true);
            lblEdit5.setEnabled(true);
            lblEdit6.setEnabled(true);
            lblEdit7.setEnabled(true);
        }
    }


    /**
     * Routes every click by comparing the view's identity against the fields bound in findViews.
     */
    @Override
    public void onClick(View v) {

        if (v == lytSchedule) {

            // Opens the type-selection screen on top of this one.
            goToFragOpenforSelectedHours();

        } else if (v == btnSave) {

            // The list is passed as the same object held here, not a copy.
            fragCreatePage.getHours(arrHour);

            // && binds tighter than ||, so this reads (non-empty list and type "0") or (type
            // empty). Examples: two entries with type "0" report "1"; type "" with no entries also
            // reports "1"; no entries with type "0" passes "0" on; type "3" passes "3".
            if (arrHour.size() > 0 && openHoursType.equals("0") || openHoursType.isEmpty()) {
                fragCreatePage.getOpenHoursType("1");
            } else {
                fragCreatePage.getOpenHoursType(openHoursType);
            }

            fragCreatePage.setHoursType();

            // Pops this fragment directly, without going through onBackSchedulePressed, so Save
            // never shows the change-confirmation dialog.
            getActivity().getSupportFragmentManager().popBackStack();


        } else if (v == lblEdit1) {

            // Edit labels only reopen the picker pair for that row's code. The switch state is
            // left to the pickers, which select it only when they append a new entry.
            openTimePicker1("2");

        } else if (v == lblEdit2) {

            openTimePicker2("3");

        } else if (v == lblEdit3) {

            openTimePicker3("4");

        } else if (v == lblEdit4) {

            openTimePicker4("5");

        } else if (v == lblEdit5) {

            openTimePicker5("6");

        } else if (v == lblEdit6) {

            openTimePicker6("7");

        } else if (v == lblEdit7) {

            openTimePicker7("1");

        } else if (v == imgSwitch1) {


            // Turning a day on enables Save at once and starts the start-then-end picker pair. The
            // switch itself becomes selected inside the picker callback when the entry is
            // appended.
            if (!imgSwitch1.isSelected()) {
                btnSave.setEnabled(true);
                btnSave.setBackgroundResource(R.drawable.rounded_corner_button);
                openTimePicker1("2");

            } else if (imgSwitch1.isSelected()) {

                // Turning a day off drops its entry first, so the stored times are gone; if the
                // day is turned on again later, its pickers open at the current time.
                removeStartNEndTime("2");

                // imgSwitch1 is still selected at this point, so this check always runs. Save
                // stays enabled only if at least one other day is still on.
                if (imgSwitch1.isSelected()) {

                    if (imgSwitch2.isSelected() || imgSwitch3.isSelected() || imgSwitch4.isSelected() || imgSwitch5.isSelected() || imgSwitch6.isSelected() || imgSwitch7.isSelected()) {
                        btnSave.setEnabled(true);
                        btnSave.setBackgroundResource(R.drawable.rounded_corner_button);
                    } else {
                        btnSave.setEnabled(false);
                        btnSave.setBackgroundResource(R.drawable.rounded_corner_dark_gray);
                    }
                }

                // Flipping after the Save check gives the same result, because the check ignores
                // imgSwitch1 itself.
                imgSwitch1.setSelected(!imgSwitch1.isSelected());
                lytHours1.setVisibility(View.GONE);
                lblClosed1.setVisibility(View.VISIBLE);
            }

        } else if (v == imgSwitch2) {

            // Here the picker opens before Save is enabled. The order does not matter: showing a
            // dialog returns at once, and both steps complete on this click.
            if (!imgSwitch2.isSelected()) {
                openTimePicker2("3");
                btnSave.setEnabled(true);
                btnSave.setBackgroundResource(R.drawable.rounded_corner_button);

            } else if (imgSwitch2.isSelected()) {

                removeStartNEndTime("3");

                if (imgSwitch2.isSelected()) {

                    if (imgSwitch1.isSelected() || imgSwitch3.isSelected() || imgSwitch4.isSelected() || imgSwitch5.isSelected() || imgSwitch6.isSelected() || imgSwitch7.isSelected()) {
                        btnSave.setEnabled(true);
                        btnSave.setBackgroundResource(R.drawable.rounded_corner_button);
                    } else {
                        btnSave.setEnabled(false);
                        btnSave.setBackgroundResource(R.drawable.rounded_corner_dark_gray);
                    }
                }

                imgSwitch2.setSelected(!imgSwitch2.isSelected());
                lytHours2.setVisibility(View.GONE);
                lblClosed2.setVisibility(View.VISIBLE);
            }

        } else if (v == imgSwitch3) {
            if (!imgSwitch3.isSelected()) {

                openTimePicker3("4");
                btnSave.setEnabled(true);
                btnSave.setBackgroundResource(R.drawable.rounded_corner_button);

            } else if (imgSwitch3.isSelected()) {

                removeStartNEndTime("4");

                // Row 3 hides its time layout before the Save check rather than after it, with the
                // same end result as rows 1 and 2.
                lytHours3.setVisibility(View.GONE);

                if (imgSwitch3.isSelected()) {
                    if (imgSwitch1.isSelected() || imgSwitch2.isSelected() || imgSwitch4.isSelected() || imgSwitch5.isSelected() || imgSwitch6.isSelected() || imgSwitch7.isSelected()) {
                        btnSave.setEnabled(true);
                        btnSave.setBackgroundResource(R.drawable.rounded_corner_button);
                    } else {
                        btnSave.setEnabled(false);
                        btnSave.setBackgroundResource(R.drawable.rounded_corner_dark_gray);
                    }
                }

                imgSwitch3.setSelected(!imgSwitch3.isSelected());
                lblClosed3.setVisibility(View.VISIBLE);
            }

        } else if (v == imgSwitch4) {
            if (!imgSwitch4.isSelected()) {
                openTimePicker4("5");
                btnSave.setEnabled(true);
                btnSave.setBackgroundResource(R.drawable.rounded_corner_button);
            } else if (imgSwitch4.isSelected()) {

                // Rows 4 to 7 flip the switch before the Save check, so the inner test below sees
                // it off and always runs. The outcome matches rows 1 to 3.
                removeStartNEndTime("5");

                imgSwitch4.setSelected(!imgSwitch4.isSelected());
                lytHours4.setVisibility(View.GONE);
                lblClosed4.setVisibility(View.VISIBLE);

                // Save is disabled only when none of the other six switches is on. For example,
                // with only row 4 on, turning it off greys Save out.
                if (!imgSwitch4.isSelected()) {
                    if (!(imgSwitch1.isSelected() || imgSwitch2.isSelected() || imgSwitch3.isSelected() || imgSwitch5.isSelected() || imgSwitch6.isSelected() || imgSwitch7.isSelected())) {
                        btnSave.setEnabled(false);
                        btnSave.setBackgroundResource(R.drawable.rounded_corner_dark_gray);
                    } else {
                        btnSave.setEnabled(true);
                        btnSave.setBackgroundResource(R.drawable.rounded_corner_button);
                    }
                }
            }

        } else if (v == imgSwitch5) {
            // Same on/off handling as row 4, bound to code "6".
            if (!imgSwitch5.isSelected()) {
                openTimePicker5("6");
                btnSave.setEnabled(true);
                btnSave.setBackgroundResource(R.drawable.rounded_corner_button);
            } else if (imgSwitch5.isSelected()) {

                removeStartNEndTime("6");

                imgSwitch5.setSelected(!imgSwitch5.isSelected());
                lblClosed5.setVisibility(View.VISIBLE);
                lytHours5.setVisibility(View.GONE);

                if (!imgSwitch5.isSelected()) {
                    if (!(imgSwitch1.isSelected() || imgSwitch2.isSelected() || imgSwitch4.isSelected() || imgSwitch3.isSelected() || imgSwitch6.isSelected() || imgSwitch7.isSelected())) {
                        btnSave.setEnabled(false);
                        btnSave.setBackgroundResource(R.drawable.rounded_corner_dark_gray);
                    } else {
                        btnSave.setEnabled(true);
                        btnSave.setBackgroundResource(R.drawable.rounded_corner_button);

                    }
                }
            }
        } else if (v == imgSwitch6) {

            // Row 6 is bound to code "7", one above its row number, like rows 1 to 5.
            if (!imgSwitch6.isSelected()) {
                openTimePicker6("7");
                btnSave.setEnabled(true);
                btnSave.setBackgroundResource(R.drawable.rounded_corner_button);
            } else if (imgSwitch6.isSelected()) {

                removeStartNEndTime("7");

                imgSwitch6.setSelected(!imgSwitch6.isSelected());
                lblClosed6.setVisibility(View.VISIBLE);
                lytHours6.setVisibility(View.GONE);

                if (!imgSwitch6.isSelected()) {
                    if (!(imgSwitch1.isSelected() || imgSwitch2.isSelected() || imgSwitch4.isSelected() || imgSwitch3.isSelected() || imgSwitch5.isSelected() || imgSwitch7.isSelected())) {
                        btnSave.setEnabled(false);
                        btnSave.setBackgroundResource(R.drawable.rounded_corner_dark_gray);
                    } else {
                        btnSave.setEnabled(true);
                        btnSave.setBackgroundResource(R.drawable.rounded_corner_button);
                    }
                }
            }

        } else if (v == imgSwitch7) {

            // Row 7 wraps around to code "1". The removal and the pickers must use the same code,
            // or the entry would not be found.
            if (!imgSwitch7.isSelected()) {
                openTimePicker7("1");
                btnSave.setEnabled(true);
                btnSave.setBackgroundResource(R.drawable.rounded_corner_button);
            } else if (imgSwitch7.isSelected()) {

                removeStartNEndTime("1");

                imgSwitch7.setSelected(!imgSwitch7.isSelected());
                lytHours7.setVisibility(View.GONE);
                lblClosed7.setVisibility(View.VISIBLE);

                if (!imgSwitch7.isSelected()) {
                    if (!(imgSwitch1.isSelected() || imgSwitch2.isSelected() || imgSwitch4.isSelected() || imgSwitch3.isSelected() || imgSwitch6.isSelected() || imgSwitch5.isSelected())) {
                        btnSave.setEnabled(false);
                        btnSave.setBackgroundResource(R.drawable.rounded_corner_dark_gray);
                    } else {
                        btnSave.setEnabled(true);
                        btnSave.setBackgroundResource(R.drawable.rounded_corner_button);
                    }
                }
            }
        }
    }

    /**
     * Removes only the first entry with the given day code and then stops; an empty list or an
     * unknown code changes nothing. Removing inside the index loop holds up only because of the
     * break right after it.
     */
    private void removeStartNEndTime(String dayType) {

        for (int i = 0; i < arrHour.size(); i++) {

            if (arrHour.get(i).getDay().equals(dayType)) {
                arrHour.remove(i);
                break;
            }
        }
    }

    /**
     * Start-time picker for row 7, code "1". It opens at the day's stored start time, or at the
     * current time if there is none. It cannot be dismissed without choosing, because cancel is
     * hidden and setCancelable(false) is set, and choosing always leads straight into the end-time
     * picker.
     */
    private void openTimePicker7(final String type) {

        Calendar calendar = getHoursNSetToClock(type);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        final TimePickerDialog mTimePicker;

        // The last argument, false, shows a 12-hour clock; the callback still receives
        // selectedHour in the range 0 to 23.
        mTimePicker = new TimePickerDialog(getActivity(), R.style.DatePickerCustom, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                // Converts 0..23 to a 12-hour clock, with 0 shown as 12 below. Example: 00:05
                // gives hour 0, shown as "12:05 AM".
                int hour = selectedHour % 12;

                // Today's date with the chosen hour and minute; seconds and milliseconds keep
                // their current values. This is the instant the end picker must exceed.
                final Calendar datetime = Calendar.getInstance();
                datetime.set(Calendar.HOUR_OF_DAY, selectedHour);
                datetime.set(Calendar.MINUTE, selectedMinute);

                // Label form with a trailing " -", so start and end read as a range, for example
                // "12:05 AM -". The stored form below has no dash, which matters because
                // getHoursNSetToClock parses the stored string with "hh:mm a".
                String time1 = String.format("%02d:%02d %s %s", (hour == 0 ? 12 : hour), selectedMinute, (selectedHour < 12 ? "AM" : "PM"), "-");
                String timejoin = String.format("%02d:%02d %s", (hour == 0 ? 12 : hour), selectedMinute, (selectedHour < 12 ? "AM" : "PM"));

                lytHours7.setVisibility(View.VISIBLE);
                lblStartTime7.setText(time1);

                // Updates the existing entry for this day if there is one. Otherwise it appends a
                // new entry holding only a start time, which the end picker then fills in.
                boolean isAlredyAdded = false;
                for (int i = 0; i < arrHour.size(); i++) {

                    if (arrHour.get(i).getDay().equals(type)) {

                        arrHour.get(i).setStartTime(timejoin);
                        isAlredyAdded = true;
                        break;
                    }
                }

                if (!isAlredyAdded) {

                    Hour hour1 = new Hour();
                    hour1.setDay(type);
                    hour1.setStartTime(timejoin);

                    arrHour.add(hour1);

                    // The switch is selected only when an entry is created, so editing a day that
                    // is already on leaves the switch as it is.
                    imgSwitch7.setSelected(true);
                    lblClosed7.setVisibility(View.GONE);
                }

                // Passes the start Calendar on, so the end picker and any retry through showAlert
                // compare against the same instant.
                openSecondTimePicker7(type, datetime);
            }
        }, hour, minute, false);

        mTimePicker.setTitle(getString(R.string.opens_at));
        // Sizes the dialog window to its content before it is shown.
        mTimePicker.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTimePicker.setOnShowListener(new Dialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // hide the cancel button so a time has to be picked
                mTimePicker.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);

            }
        });
        mTimePicker.show();
        // Called after show(), and it still takes effect: back presses and outside touches no
        // longer close the dialog.
        mTimePicker.setCancelable(false);

    }

    /**
     * End-time picker for row 7. It opens at the day's stored end time, or at the current time,
     * and accepts a choice only if it is later than the start instant passed in; otherwise
     * showAlert explains and reopens this same picker.
     */
    private void openSecondTimePicker7(final String type, final Calendar time) {
        Calendar calendar = getHoursNSetToClockEndTime(type);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        final TimePickerDialog mTimePicker;

        mTimePicker = new TimePickerDialog(getActivity(), R.style.DatePickerCustom, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                int hour = selectedHour % 12;

                Calendar datetime = Calendar.getInstance();
                datetime.set(Calendar.HOUR_OF_DAY, selectedHour);
                datetime.set(Calendar.MINUTE, selectedMinute);

                // Both Calendars carry today's date, so an end past midnight counts as earlier.
                // Start 10:00 PM with end 01:00 AM is rejected, while start 08:00 AM with end
                // 05:00 PM is accepted.
                if (datetime.getTimeInMillis() > time.getTimeInMillis()) {

                    String timejoin = String.format("%02d:%02d %s", (hour == 0 ? 12 : hour), selectedMinute, (selectedHour < 12 ? "AM" : "PM"));

                    lytHours7.setVisibility(View.VISIBLE);
                    // The end label and the entry both get the plain form, for example "05:00 PM",
                    // with no dash.
                    lblEndTime7.setText(timejoin);

                    boolean isAlredyAdded = false;
                    for (int i = 0; i < arrHour.size(); i++) {

                        if (arrHour.get(i).getDay().equals(type)) {

                            arrHour.get(i).setEndTime(timejoin);
                            isAlredyAdded = true;
                            break;
                        }
                    }

                    // An entry is created here only if none exists for this day. The start picker
                    // normally has already made one; if not, the new entry holds just an end time.
                    if (!isAlredyAdded) {

                        Hour hour2 = new Hour();
                        hour2.setDay(type);
                        hour2.setEndTime(timejoin);

                        arrHour.add(hour2);

                        imgSwitch7.setSelected(true);
                        lblClosed7.setVisibility(View.GONE);
                    }

                } else {
                    // On rejection nothing is stored for the end; the start already saved by the
                    // first picker stays in the entry.
                    showAlert(getActivity(), getString(R.string.error_end_time), type, time);
                }

            }
        }, hour, minute, false);

        mTimePicker.setTitle(getString(R.string.closes_at));
        mTimePicker.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTimePicker.setOnShowListener(new Dialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // hide the cancel button so a time has to be picked
                mTimePicker.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);

            }
        });
        mTimePicker.show();
        mTimePicker.setCancelable(false);
    }

    /**
     * Start-time picker for row 6, code "7", with the same flow as row 7. Example: choosing 13:30
     * gives hour 1, the label "01:30 PM -" and the stored value "01:30 PM".
     */
    private void openTimePicker6(final String type) {
        Calendar calendar = getHoursNSetToClock(type);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        final TimePickerDialog mTimePicker;

        mTimePicker = new TimePickerDialog(getActivity(), R.style.DatePickerCustom, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                int hour = selectedHour % 12;

                final Calendar datetime = Calendar.getInstance();
                datetime.set(Calendar.HOUR_OF_DAY, selectedHour);
                datetime.set(Calendar.MINUTE, selectedMinute);

                String time1 = String.format("%02d:%02d %s %s", (hour == 0 ? 12 : hour), selectedMinute, (selectedHour < 12 ? "AM" : "PM"), "-");
                String timejoin = String.format("%02d:%02d %s", (hour == 0 ? 12 : hour), selectedMinute, (selectedHour < 12 ? "AM" : "PM"));

                // The row's time layout is shown before the entry is stored, so the labels
                // reappear even when an earlier switch-off had hidden the row.
                lytHours6.setVisibility(View.VISIBLE);
                lblStartTime6.setText(time1);

                boolean isAlredyAdded = false;
                for (int i = 0; i < arrHour.size(); i++) {

                    if (arrHour.get(i).getDay().equals(type)) {

                        arrHour.get(i).setStartTime(timejoin);
                        isAlredyAdded = true;
                        break;
                    }
                }

                if (!isAlredyAdded) {

                    Hour hour1 = new Hour();
                    hour1.setDay(type);
                    hour1.setStartTime(timejoin);

                    arrHour.add(hour1);

                    imgSwitch6.setSelected(true);
                    lblClosed6.setVisibility(View.GONE);
                }

                // Chains into the row-6 end picker with the same day code and start instant.
                openSecondTimePicker6(type, datetime);
            }
        }, hour, minute, false);

        mTimePicker.setTitle(getString(R.string.opens_at));
        mTimePicker.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTimePicker.setOnShowListener(new Dialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // hide the cancel button so a time has to be picked
                mTimePicker.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);

            }
        });
        mTimePicker.show();
        mTimePicker.setCancelable(false);

    }

    /**
     * End-time picker for row 6. A rejected choice loops back here through showAlert's code "7"
     * branch.
     */
    private void openSecondTimePicker6(final String type, final Calendar time) {
        Calendar calendar = getHoursNSetToClockEndTime(type);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        final TimePickerDialog mTimePicker;

        mTimePicker = new TimePickerDialog(getActivity(), R.style.DatePickerCustom, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                int hour = selectedHour % 12;

                Calendar datetime = Calendar.getInstance();
                datetime.set(Calendar.HOUR_OF_DAY, selectedHour);
                datetime.set(Calendar.MINUTE, selectedMinute);

                // Example: start 01:30 PM with end 01:15 PM gives fewer milliseconds, so the alert
                // shows and the picker reopens.
                if (datetime.getTimeInMillis() > time.getTimeInMillis()) {

                    String timejoin = String.format("%02d:%02d %s", (hour == 0 ? 12 : hour), selectedMinute, (selectedHour < 12 ? "AM" : "PM"));

                    lytHours6.setVisibility(View.VISIBLE);
                    lblEndTime6.setText(timejoin);

                    boolean isAlredyAdded = false;
                    for (int i = 0; i < arrHour.size(); i++) {

                        if (arrHour.get(i).getDay().equals(type)) {

                            arrHour.get(i).setEndTime(timejoin);
                            isAlredyAdded = true;
                            break;
                        }
                    }

                    if (!isAlredyAdded) {

                        Hour hour2 = new Hour();
                        hour2.setDay(type);
                        hour2.setEndTime(timejoin);

                        arrHour.add(hour2);

                        imgSwitch6.setSelected(true);
                        lblClosed6.setVisibility(View.GONE);
                    }

                } else {
                    showAlert(getActivity(), getString(R.string.error_end_time), type, time);
                }

            }
        }, hour, minute, false);

        mTimePicker.setTitle(getString(R.string.closes_at));
        mTimePicker.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTimePicker.setOnShowListener(new Dialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // hide the cancel button so a time has to be picked
                mTimePicker.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);

            }
        });
        mTimePicker.show();
        mTimePicker.setCancelable(false);
    }

    /**
     * Start-time picker for row 5, code "6". Noon is the edge case: selectedHour 12 gives hour 0,
     * which is shown as 12, and since 12 is not below 12 the marker is PM, giving "12:00 PM".
     */
    private void openTimePicker5(final String type) {

        Calendar calendar = getHoursNSetToClock(type);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        final TimePickerDialog mTimePicker;

        mTimePicker = new TimePickerDialog(getActivity(), R.style.DatePickerCustom, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                int hour = selectedHour % 12;

                final Calendar datetime = Calendar.getInstance();
                datetime.set(Calendar.HOUR_OF_DAY, selectedHour);
                datetime.set(Calendar.MINUTE, selectedMinute);

                String time1 = String.format("%02d:%02d %s %s", (hour == 0 ? 12 : hour), selectedMinute, (selectedHour < 12 ? "AM" : "PM"), "-");
                String timejoin = String.format("%02d:%02d %s", (hour == 0 ? 12 : hour), selectedMinute, (selectedHour < 12 ? "AM" : "PM"));

                lytHours5.setVisibility(View.VISIBLE);
                lblStartTime5.setText(time1);

                boolean isAlredyAdded = false;
                for (int i = 0; i < arrHour.size(); i++) {

                    if (arrHour.get(i).getDay().equals(type)) {

                        arrHour.get(i).setStartTime(timejoin);
                        isAlredyAdded = true;
                        break;
                    }
                }

                if (!isAlredyAdded) {

                    Hour hour1 = new Hour();
                    hour1.setDay(type);
                    hour1.setStartTime(timejoin);

                    arrHour.add(hour1);

                    imgSwitch5.setSelected(true);
                    lblClosed5.setVisibility(View.GONE);
                }

                // Chains into the row-5 end picker; the start entry is already stored at this
                // point.
                openSecondTimePicker5(type, datetime);
            }
        }, hour, minute, false);

        mTimePicker.setTitle(getString(R.string.opens_at));
        mTimePicker.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTimePicker.setOnShowListener(new Dialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // hide the cancel button so a time has to be picked
                mTimePicker.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);

            }
        });
        mTimePicker.show();
        mTimePicker.setCancelable(false);

    }

    /**
     * End-time picker for row 5. Its initial time comes from getHoursNSetToClockEndTime, so
     * reopening a day that already has times starts at its saved end.
     */
    private void openSecondTimePicker5(final String type, final Calendar time) {
        Calendar calendar = getHoursNSetToClockEndTime(type);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        final TimePickerDialog mTimePicker;

        mTimePicker = new TimePickerDialog(getActivity(), R.style.DatePickerCustom, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                int hour = selectedHour % 12;

                Calendar datetime = Calendar.getInstance();
                datetime.set(Calendar.HOUR_OF_DAY, selectedHour);
                datetime.set(Calendar.MINUTE, selectedMinute);

                // Example: start 12:00 PM with end 12:30 PM passes; end 11:30 AM fails and comes
                // back through showAlert.
                if (datetime.getTimeInMillis() > time.getTimeInMillis()) {

                    String timejoin = String.format("%02d:%02d %s", (hour == 0 ? 12 : hour), selectedMinute, (selectedHour < 12 ? "AM" : "PM"));

                    lytHours5.setVisibility(View.VISIBLE);
                    lblEndTime5.setText(timejoin);

                    boolean isAlredyAdded = false;
                    for (int i = 0; i < arrHour.size(); i++) {

                        if (arrHour.get(i).getDay().equals(type)) {

                            arrHour.get(i).setEndTime(timejoin);
                            isAlredyAdded = true;
                            break;
                        }
                    }

                    // Only reached when the start picker did not leave an entry for code "6"; the
                    // switch is selected then.
                    if (!isAlredyAdded) {

                        Hour hour2 = new Hour();
                        hour2.setDay(type);
                        hour2.setEndTime(timejoin);

                        arrHour.add(hour2);

                        imgSwitch5.setSelected(true);
                        lblClosed5.setVisibility(View.GONE);
                    }

                } else {
                    showAlert(getActivity(), getString(R.string.error_end_time), type, time);
                }

            }
        }, hour, minute, false);

        mTimePicker.setTitle(getString(R.string.closes_at));
        mTimePicker.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTimePicker.setOnShowListener(new Dialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // hide the cancel button so a time has to be picked
                mTimePicker.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);

            }
        });
        mTimePicker.show();
        mTimePicker.setCancelable(false);
    }

    /**
     * Start-time picker for row 4, code "5". Example: 9:07 is padded by %02d to "09:07 AM".
     */
    private void openTimePicker4(final String type) {

        Calendar calendar = getHoursNSetToClock(type);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        final TimePickerDialog mTimePicker;

        mTimePicker = new TimePickerDialog(getActivity(), R.style.DatePickerCustom, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                int hour = selectedHour % 12;

                final Calendar datetime = Calendar.getInstance();
                datetime.set(Calendar.HOUR_OF_DAY, selectedHour);
                datetime.set(Calendar.MINUTE, selectedMinute);

                String time1 = String.format("%02d:%02d %s %s", (hour == 0 ? 12 : hour), selectedMinute, (selectedHour < 12 ? "AM" : "PM"), "-");
                String timejoin = String.format("%02d:%02d %s", (hour == 0 ? 12 : hour), selectedMinute, (selectedHour < 12 ? "AM" : "PM"));

                lytHours4.setVisibility(View.VISIBLE);
                lblStartTime4.setText(time1);

                boolean isAlredyAdded = false;
                for (int i = 0; i < arrHour.size(); i++) {

                    if (arrHour.get(i).getDay().equals(type)) {

                        arrHour.get(i).setStartTime(timejoin);
                        isAlredyAdded = true;
                        break;
                    }
                }

                if (!isAlredyAdded) {

                    Hour hour1 = new Hour();
                    hour1.setDay(type);
                    hour1.setStartTime(timejoin);

                    arrHour.add(hour1);

                    imgSwitch4.setSelected(true);
                    lblClosed4.setVisibility(View.GONE);
                }

                // Chains into the row-4 end picker with the same code.
                openSecondTimePicker4(type, datetime);
            }
        }, hour, minute, false);

        mTimePicker.setTitle(getString(R.string.opens_at));
        mTimePicker.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTimePicker.setOnShowListener(new Dialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // hide the cancel button so a time has to be picked
                mTimePicker.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);

            }
        });
        mTimePicker.show();
        mTimePicker.setCancelable(false);
    }

    /**
     * End-time picker for row 4. showAlert's code "5" branch reopens it after a rejected end.
     */
    private void openSecondTimePicker4(final String type, final Calendar time) {
        Calendar calendar = getHoursNSetToClockEndTime(type);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        final TimePickerDialog mTimePicker;

        mTimePicker = new TimePickerDialog(getActivity(), R.style.DatePickerCustom, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                int hour = selectedHour % 12;

                Calendar datetime = Calendar.getInstance();
                datetime.set(Calendar.HOUR_OF_DAY, selectedHour);
                datetime.set(Calendar.MINUTE, selectedMinute);

                // Example: start 09:07 AM with end 06:00 PM passes and stores "06:00 PM" on the
                // code "5" entry.
                if (datetime.getTimeInMillis() > time.getTimeInMillis()) {

                    String timejoin = String.format("%02d:%02d %s", (hour == 0 ? 12 : hour), selectedMinute, (selectedHour < 12 ? "AM" : "PM"));

                    lytHours4.setVisibility(View.VISIBLE);
                    lblEndTime4.setText(timejoin);

                    boolean isAlredyAdded = false;
                    for (int i = 0; i < arrHour.size(); i++) {

                        if (arrHour.get(i).getDay().equals(type)) {

                            arrHour.get(i).setEndTime(timejoin);
                            isAlredyAdded = true;
                            break;
                        }
                    }

                    if (!isAlredyAdded) {

                        Hour hour2 = new Hour();
                        hour2.setDay(type);
                        hour2.setEndTime(timejoin);

                        arrHour.add(hour2);

                        imgSwitch4.setSelected(true);
                        lblClosed4.setVisibility(View.GONE);
                    }

                } else {
                    showAlert(getActivity(), getString(R.string.error_end_time), type, time);
                }

            }
        }, hour, minute, false);

        mTimePicker.setTitle(getString(R.string.closes_at));
        mTimePicker.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTimePicker.setOnShowListener(new Dialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // hide the cancel button so a time has to be picked
                mTimePicker.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);

            }
        });
        mTimePicker.show();
        mTimePicker.setCancelable(false);
    }

    /**
     * Start-time picker for row 3, code "4". Example: 23:59 gives hour 11, stored as "11:59 PM".
     */
    private void openTimePicker3(final String dayType) {

        Calendar calendar = getHoursNSetToClock(dayType);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        final TimePickerDialog mTimePicker;

        mTimePicker = new TimePickerDialog(getActivity(), R.style.DatePickerCustom, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                int hour = selectedHour % 12;

                final Calendar datetime = Calendar.getInstance();
                datetime.set(Calendar.HOUR_OF_DAY, selectedHour);
                datetime.set(Calendar.MINUTE, selectedMinute);
                String time1 = String.format("%02d:%02d %s %s", (hour == 0 ? 12 : hour), selectedMinute, (selectedHour < 12 ? "AM" : "PM"), "-");
                String timejoin = String.format("%02d:%02d %s", (hour == 0 ? 12 : hour), selectedMinute, (selectedHour < 12 ? "AM" : "PM"));

                lytHours3.setVisibility(View.VISIBLE);
                lblStartTime3.setText(time1);

                boolean isAlredyAdded = false;
                for (int i = 0; i < arrHour.size(); i++) {

                    if (arrHour.get(i).getDay().equals(dayType)) {

                        arrHour.get(i).setStartTime(timejoin);
                        isAlredyAdded = true;
                        break;
                    }
                }

                if (!isAlredyAdded) {

                    Hour hour1 = new Hour();
                    hour1.setDay(dayType);
                    hour1.setStartTime(timejoin);

                    arrHour.add(hour1);

                    imgSwitch3.setSelected(true);
                    lblClosed3.setVisibility(View.GONE);
                }


                // Chains into the row-3 end picker with the same code.
                openSecondTimePicker3(dayType, datetime);

            }
        }, hour, minute, false);

        mTimePicker.setTitle(getString(R.string.opens_at));
        mTimePicker.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTimePicker.setOnShowListener(new Dialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // hide the cancel button so a time has to be picked
                mTimePicker.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);

            }
        });
        mTimePicker.show();
        mTimePicker.setCancelable(false);
    }

    /**
     * End-time picker for row 3; showAlert's code "4" branch reopens it.
     */
    private void openSecondTimePicker3(final String dayType, final Calendar time) {

        Calendar calendar = getHoursNSetToClockEndTime(dayType);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        final TimePickerDialog mTimePicker;

        mTimePicker = new TimePickerDialog(getActivity(), R.style.DatePickerCustom, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                int hour = selectedHour % 12;

                Calendar datetime = Calendar.getInstance();
                datetime.set(Calendar.HOUR_OF_DAY, selectedHour);
                datetime.set(Calendar.MINUTE, selectedMinute);

                // Example: start 11:45 AM with end 12:10 PM passes, because the end hour 12 is
                // later on the same day.
                if (datetime.getTimeInMillis() > time.getTimeInMillis()) {

                    String timejoin = String.format("%02d:%02d %s", (hour == 0 ? 12 : hour), selectedMinute, (selectedHour < 12 ? "AM" : "PM"));

                    lytHours3.setVisibility(View.VISIBLE);
                    lblEndTime3.setText(timejoin);

                    boolean isAlredyAdded = false;
                    for (int i = 0; i < arrHour.size(); i++) {

                        if (arrHour.get(i).getDay().equals(dayType)) {

                            arrHour.get(i).setEndTime(timejoin);
                            isAlredyAdded = true;
                            break;
                        }
                    }

                    if (!isAlredyAdded) {

                        Hour hour2 = new Hour();
                        hour2.setDay(dayType);
                        hour2.setEndTime(timejoin);

                        arrHour.add(hour2);

                        imgSwitch3.setSelected(true);
                        lblClosed3.setVisibility(View.GONE);
                    }

                } else {
                    showAlert(getActivity(), getString(R.string.error_end_time), dayType, time);
                }
            }
        }, hour, minute, false);

        mTimePicker.setTitle(getString(R.string.closes_at));
        mTimePicker.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTimePicker.setOnShowListener(new Dialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // hide the cancel button so a time has to be picked
                mTimePicker.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);

            }
        });
        mTimePicker.show();
        mTimePicker.setCancelable(false);
    }

    /**
     * Start-time picker for row 2, code "3". Example: 11:45 gives "11:45 AM". Here the closed
     * label is hidden before the switch is selected, the reverse of most rows, with no effect on
     * the result.
     */
    private void openTimePicker2(final String dayType) {

        Calendar calendar = getHoursNSetToClock(dayType);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        final TimePickerDialog mTimePicker;

        mTimePicker = new TimePickerDialog(getActivity(), R.style.DatePickerCustom, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                int hour = selectedHour % 12;

                final Calendar datetime = Calendar.getInstance();
                datetime.set(Calendar.HOUR_OF_DAY, selectedHour);
                datetime.set(Calendar.MINUTE, selectedMinute);

                String time1 = String.format("%02d:%02d %s %s", (hour == 0 ? 12 : hour), selectedMinute, (selectedHour < 12 ? "AM" : "PM"), "-");
                String timejoin = String.format("%02d:%02d %s", (hour == 0 ? 12 : hour), selectedMinute, (selectedHour < 12 ? "AM" : "PM"));

                lytHours2.setVisibility(View.VISIBLE);
                lblStartTime2.setText(time1);

                boolean isAlredyAdded = false;
                for (int i = 0; i < arrHour.size(); i++) {

                    if (arrHour.get(i).getDay().equals(dayType)) {

                        arrHour.get(i).setStartTime(timejoin);
                        isAlredyAdded = true;
                        break;
                    }
                }

                if (!isAlredyAdded) {

                    Hour hour1 = new Hour();
                    hour1.setDay(dayType);
                    hour1.setStartTime(timejoin);

                    arrHour.add(hour1);

                    lblClosed2.setVisibility(View.GONE);
                    imgSwitch2.setSelected(true);

                }

                // Chains into the row-2 end picker with the same code.
                openSecondTimePicker2(dayType, datetime);

            }
        }, hour, minute, false);

        mTimePicker.setTitle(getString(R.string.opens_at));
        mTimePicker.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTimePicker.setOnShowListener(new Dialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // hide the cancel button so a time has to be picked
                mTimePicker.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);

            }
        });
        mTimePicker.show();
        mTimePicker.setCancelable(false);
    }

    /**
     * End-time picker for row 2; showAlert's code "3" branch reopens it.
     */
    private void openSecondTimePicker2(final String type, final Calendar time) {

        Calendar calendar = getHoursNSetToClockEndTime(type);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        final TimePickerDialog mTimePicker;

        mTimePicker = new TimePickerDialog(getActivity(), R.style.DatePickerCustom, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                int hour = selectedHour % 12;

                Calendar datetime = Calendar.getInstance();
                datetime.set(Calendar.HOUR_OF_DAY, selectedHour);
                datetime.set(Calendar.MINUTE, selectedMinute);

                // Example: start 11:45 AM with end 11:40 AM fails, so the alert appears and the
                // start stays stored.
                if (datetime.getTimeInMillis() > time.getTimeInMillis()) {
                    String timejoin = String.format("%02d:%02d %s", (hour == 0 ? 12 : hour), selectedMinute, (selectedHour < 12 ? "AM" : "PM"));

                    lytHours2.setVisibility(View.VISIBLE);
                    lblEndTime2.setText(timejoin);

                    boolean isAlredyAdded = false;
                    for (int i = 0; i < arrHour.size(); i++) {

                        if (arrHour.get(i).getDay().equals(type)) {

                            arrHour.get(i).setEndTime(timejoin);
                            isAlredyAdded = true;
                            break;
                        }
                    }

                    if (!isAlredyAdded) {

                        Hour hour2 = new Hour();
                        hour2.setDay(type);
                        hour2.setEndTime(timejoin);

                        arrHour.add(hour2);

                        lblClosed2.setVisibility(View.GONE);
                        imgSwitch2.setSelected(true);

                    }
                } else {

                    showAlert(getActivity(), getString(R.string.error_end_time), type, time);

                }

            }
        }, hour, minute, false);

        mTimePicker.setTitle(getString(R.string.closes_at));
        mTimePicker.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTimePicker.setOnShowListener(new Dialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // hide the cancel button so a time has to be picked
                mTimePicker.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);

            }
        });
        mTimePicker.show();
        mTimePicker.setCancelable(false);
    }

    /**
     * Baseline type for onBackSchedulePressed. Java runs field initializers in textual order, so
     * at construction this copies openHoursType's initial "1"; setOpenHoursType with type "1"
     * replaces it later.
     */
    String openHoursTypeForDialog = openHoursType;
    /**
     * Last label text set by setLblHoursType; it stays "" until a code from "1" to "4" is
     * labelled.
     */
    private String hourstype = "";

    /**
     * Start-time picker for row 1, code "2". Example: 18:15 gives hour 6, stored as "06:15 PM" and
     * labelled "06:15 PM -".
     */
    private void openTimePicker1(final String dayType) {

        Calendar calendar = getHoursNSetToClock(dayType);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        final TimePickerDialog mTimePicker;

        mTimePicker = new TimePickerDialog(getActivity(), R.style.DatePickerCustom, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                // Row 1 shows its time layout before formatting; the other rows do it after, with
                // the same visible result.
                lytHours1.setVisibility(View.VISIBLE);

                int hour = selectedHour % 12;

                Calendar datetime = Calendar.getInstance();
                datetime.set(Calendar.HOUR_OF_DAY, selectedHour);
                datetime.set(Calendar.MINUTE, selectedMinute);
                String time1 = String.format("%02d:%02d %s %s", (hour == 0 ? 12 : hour), selectedMinute, (selectedHour < 12 ? "AM" : "PM"), "-");
                String timejoin = String.format("%02d:%02d %s", (hour == 0 ? 12 : hour), selectedMinute, (selectedHour < 12 ? "AM" : "PM"));

                lblStartTime1.setText(time1);

                boolean isAlredyAdded = false;
                for (int i = 0; i < arrHour.size(); i++) {

                    if (arrHour.get(i).getDay().equals(dayType)) {

                        arrHour.get(i).setStartTime(timejoin);
                        isAlredyAdded = true;
                        break;
                    }
                }

                if (!isAlredyAdded) {

                    imgSwitch1.setSelected(true);
                    lblClosed1.setVisibility(View.GONE);
                    Hour hour1 = new Hour();
                    hour1.setDay(dayType);
                    hour1.setStartTime(timejoin);

                    arrHour.add(hour1);

                }

                // Chains into the row-1 end picker with the same code and start instant.
                openSecondTimePicker1(dayType, datetime);

            }
        }, hour, minute, false);

        mTimePicker.setTitle(getString(R.string.opens_at));
        mTimePicker.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTimePicker.setOnShowListener(new Dialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // hide the cancel button so a time has to be picked
                mTimePicker.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);

            }
        });
        mTimePicker.show();
        mTimePicker.setCancelable(false);
    }

    /**
     * Finds the initial time for a start picker: the day's stored start time parsed with "hh:mm
     * a", or else the current hour and minute. Only hour and minute matter to callers; the date
     * fields are left at today.
     */
    private Calendar getHoursNSetToClock(String dayType) {
        Calendar calendar = Calendar.getInstance();

        Date time1 = null;

        // With an empty list it goes straight to the current time. With entries, it clears the
        // time fields first and lets the loop set them.
        if (arrHour != null && arrHour.size() > 0) {

            calendar.clear(Calendar.HOUR_OF_DAY);
            calendar.clear(Calendar.HOUR);
            calendar.clear(Calendar.MINUTE);
            calendar.clear(Calendar.MILLISECOND);

            // Each entry for another day resets the time to now and the loop goes on. A matching
            // entry that parses breaks out, so its time wins whether it comes before or after the
            // others. Example: entries for "3" then "5", asking for "5": the "3" entry sets now,
            // then "5" sets its start and stops the loop.
            for (int i = 0; i < arrHour.size(); i++) {

                if (dayType.equals(arrHour.get(i).getDay())) {
                    try {
                        // Parses the stored form, such as "06:15 PM". A string that does not parse
                        // is logged and skipped, leaving time1 null, so the loop moves on without
                        // breaking.
                        time1 = new SimpleDateFormat("hh:mm a").parse(arrHour.get(i).getStartTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (time1 != null) {

                        // Date.getHours and getMinutes read the parsed time in the default time
                        // zone, the same zone Calendar.getInstance uses, so "06:15 PM" becomes 18
                        // and 15.
                        calendar.set(Calendar.HOUR_OF_DAY, time1.getHours());
                        calendar.set(Calendar.MINUTE, time1.getMinutes());

                        //get the time to sync
                        calendar.get(Calendar.HOUR_OF_DAY);
                        calendar.get(Calendar.MINUTE);
                        break;
                    }
                } else {

                    // A fresh reading of now, taken for each non-matching entry.
                    Calendar cal = Calendar.getInstance();
                    Date date = cal.getTime();
                    if (date != null) {

                        calendar.set(Calendar.HOUR_OF_DAY, date.getHours());
                        calendar.set(Calendar.MINUTE, date.getMinutes());

                        //get the time to sync
                        calendar.get(Calendar.HOUR_OF_DAY);
                        calendar.get(Calendar.MINUTE);
                    }
                }
            }
        } else {

            Calendar cal = Calendar.getInstance();
            Date date = cal.getTime();
            if (date != null) {

                calendar.set(Calendar.HOUR_OF_DAY, date.getHours());
                calendar.set(Calendar.MINUTE, date.getMinutes());

                //get the time to sync
                calendar.get(Calendar.HOUR_OF_DAY);
                calendar.get(Calendar.MINUTE);
            }
        }


        return calendar;
    }

    /**
     * End-time picker for row 1, code "2". It is reached from the row-1 start picker and from
     * showAlert.
     */
    private void openSecondTimePicker1(final String dayType, final Calendar time) {
        Calendar calendar = getHoursNSetToClockEndTime(dayType);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        final TimePickerDialog mTimePicker;

        mTimePicker = new TimePickerDialog(getActivity(), R.style.DatePickerCustom, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                int hour = selectedHour % 12;

                Calendar datetime = Calendar.getInstance();
                datetime.set(Calendar.HOUR_OF_DAY, selectedHour);
                datetime.set(Calendar.MINUTE, selectedMinute);

                // Example: start 06:15 PM with end 09:00 PM passes and stores "09:00 PM".
                if (datetime.getTimeInMillis() > time.getTimeInMillis()) {

                    String timejoin = String.format("%02d:%02d %s", (hour == 0 ? 12 : hour), selectedMinute, (selectedHour < 12 ? "AM" : "PM"));

                    lytHours1.setVisibility(View.VISIBLE);
                    lblEndTime1.setText(timejoin);

                    boolean isAlredyAdded = false;

                    for (int i = 0; i < arrHour.size(); i++) {

                        if (arrHour.get(i).getDay().equals(dayType)) {

                            arrHour.get(i).setEndTime(timejoin);
                            isAlredyAdded = true;
                            break;
                        }
                    }

                    if (!isAlredyAdded) {

                        Hour hour2 = new Hour();
                        hour2.setDay(dayType);
                        hour2.setEndTime(timejoin);

                        arrHour.add(hour2);

                        imgSwitch1.setSelected(true);
                        lblClosed1.setVisibility(View.GONE);
                    }
                } else {

                    showAlert(getActivity(), getString(R.string.error_end_time), dayType, time);

                }

            }
        }, hour, minute, false);

        mTimePicker.setTitle(getString(R.string.closes_at));
        mTimePicker.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTimePicker.setOnShowListener(new Dialog.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                // hide the cancel button so a time has to be picked
                mTimePicker.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);

            }
        });
        mTimePicker.show();
        mTimePicker.setCancelable(false);
    }

    /**
     * Shows msString in an alert that cannot be cancelled. Its OK button reopens the end picker
     * for dayType with the unchanged start Calendar, so the user keeps choosing until the end is
     * later than the start. Codes map back to rows as elsewhere: "2" to "7" go to end pickers 1 to
     * 6, and "1" goes to end picker 7; an unknown code just closes the alert.
     */
    public void showAlert(Context c, String msString, final String dayType, final Calendar datetime) {
        new AlertDialog.Builder(c).setMessage(msString)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // These are separate ifs rather than else-if, but the codes are distinct,
                        // so at most one branch runs.
                        if (dayType.equals("2")) {

                            openSecondTimePicker1(dayType, datetime);
                        }
                        if (dayType.equals("3")) {

                            openSecondTimePicker2(dayType, datetime);
                        }
                        if (dayType.equals("4")) {

                            openSecondTimePicker3(dayType, datetime);
                        }
                        if (dayType.equals("5")) {

                            openSecondTimePicker4(dayType, datetime);
                        }
                        if (dayType.equals("6")) {

                            openSecondTimePicker5(dayType, datetime);
                        }
                        if (dayType.equals("7")) {

                            openSecondTimePicker6(dayType, datetime);
                        }
                        if (dayType.equals("1")) {

                            openSecondTimePicker7(dayType, datetime);
                        }
                    }
                }).setCancelable(false)
                .show();
    }

    /**
     * Same search as getHoursNSetToClock, but it reads getEndTime, so an existing day's end picker
     * opens at its saved end; for example, "05:00 PM" gives 17:00.
     */
    private Calendar getHoursNSetToClockEndTime(String dayType) {
        Calendar calendar = Calendar.getInstance();

        Date time1 = null;

        if (arrHour != null && arrHour.size() > 0) {

            calendar.clear(Calendar.HOUR_OF_DAY);
            calendar.clear(Calendar.HOUR);
            calendar.clear(Calendar.MINUTE);
            calendar.clear(Calendar.MILLISECOND);

            for (int i = 0; i < arrHour.size(); i++) {

                if (dayType.equals(arrHour.get(i).getDay())) {
                    try {
                        time1 = new SimpleDateFormat("hh:mm a").parse(arrHour.get(i).getEndTime());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    if (time1 != null) {

                        calendar.set(Calendar.HOUR_OF_DAY, time1.getHours());
                        calendar.set(Calendar.MINUTE, time1.getMinutes());

                        //get the time to sync
                        calendar.get(Calendar.HOUR_OF_DAY);
                        calendar.get(Calendar.MINUTE);
                        break;
                    }
                } else {

                    Calendar cal = Calendar.getInstance();
                    Date date = cal.getTime();
                    if (date != null) {

                        calendar.set(Calendar.HOUR_OF_DAY, date.getHours());
                        calendar.set(Calendar.MINUTE, date.getMinutes());

                        //get the time to sync
                        calendar.get(Calendar.HOUR_OF_DAY);
                        calendar.get(Calendar.MINUTE);
                    }
                }
            }
        } else {

            Calendar cal = Calendar.getInstance();
            Date date = cal.getTime();
            if (date != null) {

                calendar.set(Calendar.HOUR_OF_DAY, date.getHours());
                calendar.set(Calendar.MINUTE, date.getMinutes());

                //get the time to sync
                calendar.get(Calendar.HOUR_OF_DAY);
                calendar.get(Calendar.MINUTE);
            }
        }

        return calendar;
    }


    /**
     * Opens the type-selection screen and gives it this fragment, fragCreatePage and the current
     * code. It uses add rather than replace, so this fragment's views and state stay in place
     * beneath the new screen.
     */
    private void goToFragOpenforSelectedHours() {

        FragOpenForSelectedHours frag = new FragOpenForSelectedHours();
        frag.setFragAddHours(FragAddHours.this, fragCreatePage);
        frag.setHoursType(openHoursType);
        if (getPageByIdData != null) {
            frag.setHoursType(openHoursType);
        }

        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Enter, exit, pop-enter and pop-exit animations, in the order setCustomAnimations takes
        // them.
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        // The container id depends on the host, following the same instanceof split used for
        // titles.
        if (activity instanceof ActMain) {
            fragmentTransaction.add(R.id.fragContainerMain, frag, FragOpenForSelectedHours.class.getName());
        } else {
            fragmentTransaction.add(R.id.fragContainerSettings, frag, FragOpenForSelectedHours.class.getName());
        }
        // Adding to the back stack under the class name lets a back press or popBackStack return
        // to this screen.
        fragmentTransaction.addToBackStack(FragOpenForSelectedHours.class.getName());
        fragmentTransaction.commit();

    }

    /**
     * Decides whether leaving needs confirmation by comparing the current type with the baseline
     * from setOpenHoursType; only the type is compared, not the day entries. When an existing page
     * is being edited, any difference asks first. When a new page is being created, it asks only
     * if the new type is set and is not "1". Every other case pops straight back.
     */
    @Override
    public void onBackSchedulePressed() {

        if (getPageByIdData != null) {

            if (!openHoursTypeForDialog.equals(openHoursType)) {
                goToDialog();
            } else {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } else {

            if (!openHoursTypeForDialog.equals(openHoursType)) {
                // Example when creating: baseline "1" with type "3" asks first, while type "" or
                // "1" pops. Baseline "2" with type "1" also pops because of this check.
                if (!openHoursType.equals("")&&!openHoursType.equals("1")) {
                    goToDialog();
                } else {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            } else {

                getActivity().getSupportFragmentManager().popBackStack();
            }
        }

    }

    /**
     * Shows the confirmation dialog; whether the screen is left then depends on its buttons.
     */
    private void goToDialog() {
        DialogScheduleChanges dialogScheduleChanges = new DialogScheduleChanges(getActivity());
        dialogScheduleChanges.show();
        // The width is set after show(), once the dialog's window has been set up, making the
        // dialog full width.
        dialogScheduleChanges.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * An inner (non-static) class, so its Yes button can pop the fragment stack through
     * FragAddHours.this.
     */
    public class DialogScheduleChanges extends Dialog implements
            View.OnClickListener {
        public Activity activity;
        private TextView lblNo, lblYes;

        public DialogScheduleChanges(Activity activity) {
            super(activity);
            this.activity = activity;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come before setContentView, because Android only accepts window features before
            // content is added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dailog_schedule_chages);

            findViews();
        }

        private void findViews() {

            lblNo = (TextView) findViewById(R.id.lblNo);
            lblYes = (TextView) findViewById(R.id.lblYes);


            lblNo.setOnClickListener(this);
            lblYes.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            // No keeps the user on this screen with nothing changed. Yes pops this fragment
            // without calling into fragCreatePage, so the changed type is not passed on.
            if (view == lblNo) {
                dismiss();
            } else if (view == lblYes) {
                FragAddHours.this.getActivity().getSupportFragmentManager().popBackStack();
                dismiss();

            }


        }
    }

}
