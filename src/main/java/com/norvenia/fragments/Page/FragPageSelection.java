/*
 * Shows a vertical list of pages supplied by the caller and sends the tapped page back to a
 * create-post fragment. The caller must call setPagesData before the view is built, because
 * findViews copies arrGetPages into the adapter only once. The same list then turns a tapped row
 * position back into its page.
 */
package com.norvenia.fragments.Page;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.com.payrewards.R;

import com.norvenia.adapters.AdapterPages;
import com.norvenia.fragments.FragBase;
import com.norvenia.fragments.Post.FragCreatePost;
import com.norvenia.framework.page.getpages.GetPagesData;
import com.norvenia.helper.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists pages to choose from. A tap on a row hands that page to the create-post screen and closes
 * this screen by popping the back stack.
 */
public class FragPageSelection extends FragBase implements RecyclerItemClickListener.OnItemClickListener {

    private RecyclerView rcvSelectionPages;
    private List<GetPagesData> arrGetPages = new ArrayList<>();
    private FragCreatePost fragCreatePost;

    public FragPageSelection() {

    }

    /**
     * Keeps the caller's list reference itself, not a copy, together with the fragment that will
     * receive the chosen page; if this runs after onCreateView, the adapter has already been
     * filled from the default empty list.
     */
    public void setPagesData(List<GetPagesData> arrGetPages, FragCreatePost fragCreatePost) {
        this.arrGetPages = arrGetPages;
        this.fragCreatePost = fragCreatePost;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_page_selection, container, false);

        setTitle(getString(R.string.select_page));

        findViews(view);

        return view;
    }

    private void findViews(View view) {

        rcvSelectionPages = (RecyclerView) view.findViewById(R.id.rcvSelectionPages);
        rcvSelectionPages.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        AdapterPages adapterPages = new AdapterPages(getActivity());
        rcvSelectionPages.setAdapter(adapterPages);
        adapterPages.addAll(arrGetPages);
        // Taps are routed through RecyclerItemClickListener to onRecyclerItemClick on this
        // fragment.
        rcvSelectionPages.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), rcvSelectionPages, this));
    }


    @Override
    public void onRecyclerItemClick(View view, RecyclerView recyclerView, int position) {
        // The rows are bound from arrGetPages, so the position picks the page from it.
        fragCreatePost.setData(arrGetPages.get(position));
        // Popping removes the top back stack entry, which returns the user to the screen below
        // this one.
        getActivity().getSupportFragmentManager().popBackStack();
    }
}
