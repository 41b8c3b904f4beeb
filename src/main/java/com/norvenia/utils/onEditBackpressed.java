/*
 * One void callback with no parameters, so it carries no edit state.
 */
package com.norvenia.utils;

public interface onEditBackpressed {
    void onEditBackPressed();
}
