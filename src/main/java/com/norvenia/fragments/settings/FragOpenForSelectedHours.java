/*
 * Lets the user pick one of four opening-hours schedules as a single-choice list of ticks, with
 * the choice kept as a string code "1" to "4" in hoursType. The host passes in the current code
 * through setHoursType and the two fragments to report to through setFragAddHours. Both are needed
 * before the view is created, since findViews and setAllData call into those fragments from
 * onCreateView. Tapping a tick that is not selected clears the others, pushes the new code and its
 * label text into the add-hours fragment, and pops this fragment off the back stack. On detach the
 * title changes back, and unless one of the last three ticks is selected, the add-hours fragment
 * is given code "1".
 */
package com.norvenia.fragments.settings;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.com.payrewards.R;

import com.norvenia.activities.ActMain;
import com.norvenia.activities.ActSetting;
import com.norvenia.fragments.FragBase;

public class FragOpenForSelectedHours extends FragBase implements View.OnClickListener {

    private ImageView imgTick, imgTick1;
    private TextView lblTime, lblTime1;
    private ActSetting actSetting;
    private FragAddHours fragAddHours;
    /**
     * Defaults to "1", so a screen opened without setHoursType shows the first tick and reports
     * "1" to both fragments.
     */
    private String hoursType = "1";
    private ImageView imgTick2, imgTick3;
    private ActMain actMain;
    private TextView lblTime2, lblTime3;
    /**
     * Set in findViews from getActivity(). onCreateView and onDetach test it to choose between the
     * ActSetting header and the ActMain title, and only the one of actSetting or actMain that
     * matches the host is assigned.
     */
    private FragmentActivity activity;
    private FragCreatePage fragCreatePage;

    public FragOpenForSelectedHours() {
    }

    public void setHoursType(String hoursType) {
        this.hoursType = hoursType;
    }

    /**
     * Both fragments are used during onCreateView, on each tick tap and on detach, so this has to
     * be called before the view is created.
     */
    public void setFragAddHours(FragAddHours fragAddHours, FragCreatePage fragCreatePage) {
        this.fragAddHours = fragAddHours;
        this.fragCreatePage = fragCreatePage;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_selected_hours, container, false);
        findViews(view);
        // Runs after findViews because that is where activity and the cast host field are set; a
        // host of any other type gets no title change.
        if (activity instanceof ActSetting) {
            actSetting.visibleHeaderLayout();
            setTitle(getString(R.string.select_schedule));
        } else if (activity instanceof ActMain) {
            actMain.visibleTitleLayout();
            actMain.setMainTitle(getString(R.string.select_schedule));
        }
        setAllData();
        return view;
    }

    /*Method to select the tick matching the current hours type */
    private void setAllData() {
        // Codes "", "0" and "1" all select the first tick, and "2" to "4" select the other three
        // in order. Each case hands the code to fragCreatePage unchanged, so "" or "0" reach it as
        // they are. Any other string, such as "5", leaves every tick unselected and skips the
        // call.
        switch (hoursType) {
            case "1":
                imgTick.setSelected(true);
                imgTick1.setSelected(false);
                imgTick2.setSelected(false);
                imgTick3.setSelected(false);
                fragCreatePage.getOpenHoursType(hoursType);
                break;
            case "2":
                imgTick.setSelected(false);
                imgTick1.setSelected(true);
                imgTick2.setSelected(false);
                imgTick3.setSelected(false);
                fragCreatePage.getOpenHoursType(hoursType);
                break;
            case "3":
                imgTick.setSelected(false);
                imgTick2.setSelected(true);
                imgTick1.setSelected(false);
                imgTick3.setSelected(false);
                fragCreatePage.getOpenHoursType(hoursType);
                break;
            case "4":
                imgTick.setSelected(false);
                imgTick3.setSelected(true);
                imgTick1.setSelected(false);
                imgTick2.setSelected(false);
                fragCreatePage.getOpenHoursType(hoursType);
                break;
            case "":
                imgTick.setSelected(true);
                imgTick1.setSelected(false);
                imgTick2.setSelected(false);
                imgTick3.setSelected(false);
                fragCreatePage.getOpenHoursType(hoursType);
                break;
            case "0":
                imgTick.setSelected(true);
                imgTick1.setSelected(false);
                imgTick2.setSelected(false);
                imgTick3.setSelected(false);
                fragCreatePage.getOpenHoursType(hoursType);
                break;
        }
    }

    private void findViews(View view) {

        activity = getActivity();
        if (activity instanceof ActMain) {
            actMain = (ActMain) activity;
        } else if (activity instanceof ActSetting) {
            actSetting = (ActSetting) activity;
        }

        lblTime = (TextView) view.findViewById(R.id.lblTime);
        imgTick = (ImageView) view.findViewById(R.id.imgTick);
        lblTime1 = (TextView) view.findViewById(R.id.lblTime1);
        imgTick1 = (ImageView) view.findViewById(R.id.imgTick1);
        lblTime2 = (TextView) view.findViewById(R.id.lblTime2);
        imgTick2 = (ImageView) view.findViewById(R.id.imgTick2);
        lblTime3 = (TextView) view.findViewById(R.id.lblTime3);
        imgTick3 = (ImageView) view.findViewById(R.id.imgTick3);

        imgTick.setOnClickListener(this);
        imgTick1.setOnClickListener(this);
        imgTick2.setOnClickListener(this);
        imgTick3.setOnClickListener(this);
        // The add-hours week layout is set from the incoming code here, before setAllData draws
        // the ticks; each tap in onClick repeats this with the new code.
        fragAddHours.isEnableWeeklayout(hoursType);
    }


    @Override
    public void onClick(View v) {

        // Each tick flips its own state and only acts when that leaves it selected. Tapping the
        // tick that is already on, say imgTick1 while hoursType is "2", just clears it: the screen
        // stays open, no tick is shown and hoursType stays "2".
        if (v == imgTick) {
            imgTick.setSelected(!imgTick.isSelected());
            if (imgTick.isSelected()) {
                imgTick1.setSelected(false);
                imgTick2.setSelected(false);
                imgTick3.setSelected(false);
                hoursType = "1";
                // Order in every branch: the label text for the chosen schedule, then the week
                // layout for the new code, then the code itself with a fixed "2" first argument.
                // Only after that is the back stack popped to close this screen.
                fragAddHours.setHoursType(getString(R.string.open_for_selected_hours));
                fragAddHours.isEnableWeeklayout(hoursType);
                fragAddHours.setOpenHoursType("2", hoursType);
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } else if (v == imgTick1) {
            imgTick1.setSelected(!imgTick1.isSelected());
            if (imgTick1.isSelected()) {
                imgTick.setSelected(false);
                imgTick2.setSelected(false);
                imgTick3.setSelected(false);
                hoursType = "2";
                fragAddHours.setHoursType(getString(R.string.always_open));
                fragAddHours.isEnableWeeklayout(hoursType);
                fragAddHours.setOpenHoursType("2", hoursType);
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } else if (v == imgTick2) {
            imgTick2.setSelected(!imgTick2.isSelected());
            if (imgTick2.isSelected()) {
                imgTick.setSelected(false);
                imgTick1.setSelected(false);
                imgTick3.setSelected(false);
                hoursType = "3";
                fragAddHours.setHoursType(getString(R.string.no_hours_available));
                fragAddHours.isEnableWeeklayout(hoursType);
                fragAddHours.setOpenHoursType("2", hoursType);
                getActivity().getSupportFragmentManager().popBackStack();
            }
        } else if (v == imgTick3) {
            imgTick3.setSelected(!imgTick3.isSelected());
            if (imgTick3.isSelected()) {
                imgTick.setSelected(false);
                imgTick1.setSelected(false);
                imgTick2.setSelected(false);
                hoursType = "4";
                fragAddHours.setHoursType(getString(R.string.permanantly_closed));
                fragAddHours.isEnableWeeklayout(hoursType);
                fragAddHours.setOpenHoursType("2", hoursType);
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Whichever way the screen is left, the host's title goes back to the update-schedule
        // text.
        if (activity instanceof ActSetting) {
            actSetting.visibleHeaderLayout();
            setTitle(getString(R.string.update_schedule));
        } else if (activity instanceof ActMain) {
            actMain.visibleTitleLayout();
            actMain.setMainTitle(getString(R.string.update_schedule));
        }
        // Only the first tick or no tick being selected leads here, and the add-hours fragment is
        // then given "1". Example: leaving with the "3" tick selected sends nothing more, since
        // onClick already sent "3". Leaving after clearing every tick sends "1" even if the code
        // was "2".
        if (!imgTick1.isSelected() && !imgTick2.isSelected() && !imgTick3.isSelected()) {
            fragAddHours.setOpenHoursType("2", "1");
        }

    }
}
