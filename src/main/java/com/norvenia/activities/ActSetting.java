/*
 * Acts as the shell for settings and post screens: a header with a title, back, tick and edit
 * icons sits above one fragment container that starts with the settings fragment. Fragments drive
 * the header through the public title and show/hide methods. Header taps are routed to whichever
 * fragment currently fills the container. Back presses go first to the top back-stack fragment
 * when it is one of four editing screens. Activity results are forwarded to the settings fragment,
 * found by its class-name tag.
 */
package com.norvenia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.com.payrewards.R;

import com.norvenia.fragments.Post.FragCreatePost;
import com.norvenia.fragments.Post.FragEditPost;
import com.norvenia.fragments.Post.FragPostDetails;
import com.norvenia.fragments.settings.FragAddHours;
import com.norvenia.fragments.settings.FragChangePassword;
import com.norvenia.fragments.settings.FragCreatePage;
import com.norvenia.fragments.settings.FragSettings;
import com.norvenia.fragments.settings.FragUpdateAccount;

public class ActSetting extends ActBase implements View.OnClickListener {

    private TextView lblTitle;
    private ImageView imgBack, imgTick, imgEditPost;
    private RelativeLayout lytSettingTop;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting);

        lblTitle = (TextView) findViewById(R.id.lblTitle);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgTick = (ImageView) findViewById(R.id.imgTick);
        imgEditPost = (ImageView) findViewById(R.id.imgEditPost);
        lytSettingTop = (RelativeLayout) findViewById(R.id.lytSettingTop);

        imgBack.setOnClickListener(this);
        imgTick.setOnClickListener(this);
        imgEditPost.setOnClickListener(this);
        // On recreation the fragment manager restores the shown screen itself.
        if (savedInstanceState == null)
            initSettingsFragment();
    }

    /**
     * The tag must equal the class name, because onActivityResult finds this fragment by that
     * exact string.
     */
    private void initSettingsFragment() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragContainerSettings, new FragSettings(), FragSettings.class.getName()).commit();
    }

    /**
     * Takes a String, so it overloads rather than overrides Activity.setTitle(CharSequence). A
     * call with a String resolves here and writes into the custom header label, not the window
     * title.
     */
    public void setTitle(String title) {
        lblTitle.setText(title);
    }

    @Override
    public void onClick(View v) {
        if (v == imgBack) {
            onBackPressed();
        } else if (v == imgTick) {
            // The tick acts only on the fragment now in the container. For anything other than the
            // update-account or change-password screen, a tap does nothing.
            Fragment fragment = (getSupportFragmentManager()
                    .findFragmentById(R.id.fragContainerSettings));
            if (fragment instanceof FragUpdateAccount) {
                FragUpdateAccount fragUpdateAccount = (FragUpdateAccount) fragment;
                fragUpdateAccount.performCheckCLick();
            } else if (fragment instanceof FragChangePassword) {
                FragChangePassword fragChangePassword = (FragChangePassword) fragment;
                fragChangePassword.validatePassword();
            }
        } else if (v == imgEditPost) {
            // The edit icon only opens the edit/delete dialog when post details is the visible
            // fragment.
            Fragment fragment = (getSupportFragmentManager()
                    .findFragmentById(R.id.fragContainerSettings));
            if (fragment instanceof FragPostDetails) {
                FragPostDetails frgPostDetails = (FragPostDetails) fragment;
                frgPostDetails.editAndDeletePostDialog();
            }
        }
    }

    public void goneHeaderLayout() {
        lytSettingTop.setVisibility(View.GONE);
    }

    /**
     * true shows the tick; false uses GONE, so the icon also gives up its layout space.
     */
    public void isShowCheck(boolean isShow) {
        imgTick.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void isShowEdit(boolean isShow) {
        imgEditPost.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public void visibleHeaderLayout() {
        lytSettingTop.setVisibility(View.VISIBLE);
    }


    /**
     * Looks at the top back-stack entry only, so the lookup works only when fragments were pushed
     * with a back-stack name equal to their tag. If the stack is empty, currentFragment stays
     * null, no instanceof check matches, and the default back behaviour runs.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment currentFragment = null;
        if (fm.getBackStackEntryCount() > 0) {

            // The top entry has index count - 1; with three entries on the stack, this reads entry
            // 2.
            String fragmentTag = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName();
            currentFragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        }
        // For these four screens the fragment's own handler takes over completely and
        // super.onBackPressed is not called, so popping or leaving is up to that fragment.
        if (currentFragment instanceof FragCreatePost) {
            FragCreatePost fragment_me = (FragCreatePost) currentFragment;
            fragment_me.onBackPressed();
        } else if (currentFragment instanceof FragEditPost) {
            FragEditPost fragment_me = (FragEditPost) currentFragment;
            fragment_me.onEditBackPressed();
        } else if (currentFragment instanceof FragCreatePage) {
            FragCreatePage fragment_me = (FragCreatePage) currentFragment;
            fragment_me.onBackPagePressed();
        } else if (currentFragment instanceof FragAddHours) {
            FragAddHours fragment_me = (FragAddHours) currentFragment;
            fragment_me.onBackSchedulePressed();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If no fragment with this tag exists, nothing is forwarded. super still runs either way
        // so the base class processes the result as usual.
        FragSettings fragSettings = (FragSettings) getSupportFragmentManager().findFragmentByTag(FragSettings.class.getName());
        if (fragSettings != null) {
            fragSettings.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
