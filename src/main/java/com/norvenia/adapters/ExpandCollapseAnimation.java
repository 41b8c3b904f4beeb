/*
 * Changes a view's height frame by frame so a section slides open or shut. The constructor zeroes
 * and shows a view that is about to expand. The first applyTransformation call then fixes the
 * start and end heights, and every frame interpolates between them and requests layout.
 */
package com.norvenia.adapters;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's height. Type 0 expands from 0 to the height stored in its layout params
 * (measured by the caller before the animation starts); type 1 collapses from the current height
 * to 0 and then hides the view (GONE).
 */
public class ExpandCollapseAnimation extends Animation {

    public static final int EXPAND = 0;
    public static final int COLLAPSE = 1;

    private View view;
    private int type;
    private int startHeight;
    private int endHeight;
    private boolean started;

    public ExpandCollapseAnimation(View view, int duration, int type) {
        this.view = view;
        this.type = type;
        setDuration(duration);
        if (type == EXPAND) {
            // Visible now, so the animation gets drawn; height 0 until it starts.
            view.getLayoutParams().height = 0;
            view.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if (!started) {
            // Read on the first frame, not in the constructor: the caller measures after
            // building the animation.
            started = true;
            int measured = view.getLayoutParams().height;
            // A collapse starts from the on-screen height, falling back to the layout-params
            // height when the view has not been laid out yet and reports height 0.
            startHeight = type == EXPAND ? 0 : (view.getHeight() > 0 ? view.getHeight() : measured);
            endHeight = type == EXPAND ? measured : 0;
        }
        // Linear blend: collapsing from 200 px at interpolatedTime 0.25 gives 200 + (0 - 200) *
        // 0.25 = 150 px.
        view.getLayoutParams().height = (int) (startHeight + (endHeight - startHeight) * interpolatedTime);
        if (interpolatedTime >= 1f && type == COLLAPSE) {
            view.setVisibility(View.GONE);
        }
        view.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        // Tells the parent that the view's bounds change, so layout is redone while the animation
        // runs.
        return true;
    }
}
