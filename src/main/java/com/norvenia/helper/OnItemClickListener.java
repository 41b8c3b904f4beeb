/*
 * Passes only the position, so implementers look up the item themselves.
 */
package com.norvenia.helper;

/**
 * Row click callback of AdapterAllData.
 */
public interface OnItemClickListener {
    void onItemClickListener(int pos);
}
