/*
 * Callback contract passing the position of a clicked list item to a listener.
 */
package com.norvenia.custominterface;

public interface OnRecyclerViewItemClickInterface
{
    void onRecyclerViewItemClick(int position);
}
