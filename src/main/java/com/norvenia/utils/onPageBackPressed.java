/*
 * Takes and returns nothing, so it passes no page state to implementers.
 */
package com.norvenia.utils;

public interface onPageBackPressed {
    void onBackPagePressed();
}
