/*
 * Returns nothing, so it cannot tell callers whether the press was handled.
 */
package com.norvenia.utils;

public interface OnBackPressed {
    void onBackPressed();
}
