/*
 * A single no-argument callback; its void result cannot consume the press.
 */
package com.norvenia.utils;

public interface onBackSchedule {
    void onBackSchedulePressed();
}
