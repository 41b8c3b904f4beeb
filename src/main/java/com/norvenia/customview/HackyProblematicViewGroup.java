/*
 * ViewPager subclass whose only change is in touch interception; the two constructors let it be
 * built in code or inflated from XML.
 */
package com.norvenia.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that ignores the IllegalArgumentException ("pointerIndex out of range") which
 * multi-touch zoom views inside it can cause in onInterceptTouchEvent.
 */
public class HackyProblematicViewGroup extends ViewPager {

    public HackyProblematicViewGroup(Context context) {
        super(context);
    }

    public HackyProblematicViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the event to the children, so that one event simply does not
            // start a page drag.
            return false;
        }
    }
}
