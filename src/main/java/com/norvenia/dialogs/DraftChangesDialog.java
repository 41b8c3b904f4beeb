/*
 * Confirmation dialog that asks whether to keep or throw away unsaved post changes. Keep only
 * closes the dialog. Discard tells whichever post fragment was supplied to pop back to its main
 * screen, then closes. The caller is expected to pass one of the two fragments, and the create
 * fragment wins when both are set.
 */
package com.norvenia.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.com.payrewards.R;

import com.norvenia.fragments.Post.FragCreatePost;
import com.norvenia.fragments.Post.FragEditPost;

public class DraftChangesDialog extends Dialog implements View.OnClickListener
{
    public Activity activity;
    private FragCreatePost fragCreatePost;
    private FragEditPost fragEditPost;
    private TextView lblKeep, lblDiscard;

    public DraftChangesDialog(Activity activity, FragCreatePost fragCreatePost, FragEditPost fragEditPost)
    {
        super(activity);
        this.activity = activity;
        this.fragCreatePost = fragCreatePost;
        this.fragEditPost = fragEditPost;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_draft);
        findViews();
    }

    private void findViews()
    {
        lblKeep = (TextView) findViewById(R.id.lblKeep);
        lblDiscard = (TextView) findViewById(R.id.lblDiscard);

        // Both labels share this dialog as listener, so onClick tells them apart by comparing view
        // references.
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
            // Needs at least one fragment; the edit fragment is used only when the create fragment
            // is null.
            if (fragCreatePost != null)
                fragCreatePost.popToMainScreen();
            else
                fragEditPost.popToMainScreen();
            dismiss();
        }
    }
}
