/*
 * Every touch the RecyclerView sees goes to a GestureDetector. When the detector reports a
 * completed single tap, the row under the finger is handed to the listener. Because interception
 * is always declined, onTouchEvent is never called, and the row's own views keep handling the
 * gesture.
 */
package com.norvenia.helper;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a single tap on a RecyclerView row with the row's adapter position. Touches are not
 * consumed, so views inside the row still get their own clicks.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onRecyclerItemClick(View view, RecyclerView recyclerView, int position);
    }

    private OnItemClickListener listener;
    private GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, RecyclerView recyclerView, OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes onTouchEvent report true only for the ACTION_UP that ends a
                // tap. Downs, moves, scrolls and long presses yield false.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
            int position = recyclerView.getChildAdapterPosition(child);
            // NO_POSITION comes back for a row that is being removed or is not yet bound, and taps
            // on such a row are dropped.
            if (position != RecyclerView.NO_POSITION) {
                listener.onRecyclerItemClick(child, recyclerView, position);
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
