/*
 * Keep-or-discard dialog for unsaved page-creation changes, bound to a single page-creation
 * fragment. Tapping keep only dismisses. Tapping discard asks that fragment to pop back to its
 * main screen and then dismisses.
 */
package com.norvenia.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.com.payrewards.R;

import com.norvenia.fragments.settings.FragCreatePage;

public class DraftCreatePageDiscardDialog extends Dialog implements View.OnClickListener
{
    public Activity activity;
    private TextView lblKeep, lblDiscard;
    private FragCreatePage fragCreatePage;

    public DraftCreatePageDiscardDialog(Activity activity, FragCreatePage fragCreatePage)
    {
        super(activity);
        this.activity = activity;
        this.fragCreatePage = fragCreatePage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Called ahead of setContentView, since window features cannot be requested once content
        // is attached.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_discard_page_chages);
        findViews();
    }

    private void findViews()
    {
        lblKeep = (TextView) findViewById(R.id.lblKeep);
        lblDiscard = (TextView) findViewById(R.id.lblDiscard);

        lblKeep.setOnClickListener(this);
        lblDiscard.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (v == lblKeep)
        {
            dismiss();
        }
        else if (v == lblDiscard)
        {
            // Called without a null check, so the constructor must receive a real fragment.
            fragCreatePage.popToMainScreen();
            dismiss();
        }
    }
}
