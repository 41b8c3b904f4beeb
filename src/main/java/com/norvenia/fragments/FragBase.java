/*
 * Base fragment that subclasses extend for a shared loader dialog, header titles and the stored
 * user id. root is captured on attach and outlives detach, while the loader is created lazily in
 * showLoader and dropped in onDetach, so each attachment gets a fresh dialog bound to its current
 * activity.
 */
package com.norvenia.fragments;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.norvenia.activities.ActSetting;
import com.norvenia.dialogs.Loader;
import com.pixplicity.easyprefs.library.Prefs;

/**
 * Parent of the app's fragments: the host activity, a shared loader, the settings title and the
 * signed-in user's id.
 */
public class FragBase extends Fragment {

    /**
     * The host activity. It is set before any onAttach(Activity) override runs and is kept after
     * detach, because some onDetach overrides still update the host's header through it.
     */
    protected Activity root;
    /**
     * Null until the first showLoader() and again after onDetach(); only ever built from the
     * attached activity.
     */
    private Loader loader;

    @Override
    public void onAttach(Context context) {
        // A context that is not an Activity leaves root as it was.
        if (context instanceof Activity)
            root = (Activity) context;
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // Closed here, before the host's window goes, so later hideLoader() calls find nothing to do.
        hideLoader();
        // Dropping the reference lets the next attach build a Loader on the new activity rather
        // than reuse one tied to the old window.
        loader = null;
        super.onDetach();
    }

    /**
     * Shows the loader once however often it is called; it does nothing once detached.
     */
    public void showLoader() {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        if (loader == null)
            loader = new Loader(getActivity());
        if (!loader.isShowing())
            loader.show();
    }

    public void hideLoader() {
        // Does nothing before the first showLoader() or after detach, since loader is null then.
        if (loader != null && loader.isShowing())
            loader.dismiss();
    }

    /**
     * Sets the header title when the host is ActSetting; other hosts have no such title.
     */
    public void setTitle(String title) {
        if (root instanceof ActSetting)
            ((ActSetting) root).setTitle(title);
    }

    /**
     * The signed-in user's id, "" for a guest.
     */
    public String getUserId() {
        return Prefs.getString("USER_ID", "");
    }
}
