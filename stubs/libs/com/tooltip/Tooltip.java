package com.tooltip;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.widget.TextViewCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Stand-in for the com.tooltip library, which no registry serves: a PopupWindow with a text shown
 * below its anchor (above it for Gravity.TOP). The style's text appearance (textColor, textSize)
 * is applied over white text on a dark rounded box.
 */
public class Tooltip {

    private Tooltip() {
    }

    public static class Builder {

        private final View anchor;
        private final int styleRes;
        private boolean cancelable;
        private boolean dismissOnClick;
        private int gravity = Gravity.BOTTOM;
        private String text = "";

        public Builder(View anchor, int styleRes) {
            this.anchor = anchor;
            this.styleRes = styleRes;
        }

        /** Whether a touch outside the tooltip dismisses it. */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Whether a tap on the tooltip dismisses it. */
        public Builder setDismissOnClick(boolean dismissOnClick) {
            this.dismissOnClick = dismissOnClick;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        /**
         * Returns nothing here; the library's show() returns the Tooltip, which can be dismissed
         * later.
         */
        public void show() {
            float density = anchor.getResources().getDisplayMetrics().density;
            int pad = (int) (8 * density);
            TextView content = new TextView(anchor.getContext());
            content.setTextColor(Color.WHITE);
            TextViewCompat.setTextAppearance(content, styleRes);
            content.setText(text);
            content.setPadding(pad, pad, pad, pad);
            GradientDrawable box = new GradientDrawable();
            box.setColor(0xE6333333);
            box.setCornerRadius(4 * density);
            content.setBackground(box);

            final PopupWindow popup = new PopupWindow(content,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background is needed for outside touches to reach the popup on older platforms.
            popup.setBackgroundDrawable(new GradientDrawable());
            popup.setOutsideTouchable(cancelable);
            popup.setFocusable(cancelable);
            if (dismissOnClick) {
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popup.dismiss();
                    }
                });
            }
            // Every gravity but TOP puts it below the anchor, with no arrow; the library also
            // places it to the left or right and draws an arrow at the anchor.
            if (gravity == Gravity.TOP) {
                content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                popup.showAsDropDown(anchor, 0, -(anchor.getHeight() + content.getMeasuredHeight()));
            } else {
                popup.showAsDropDown(anchor);
            }
        }
    }
}
