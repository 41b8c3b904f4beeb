/*
 * A single no-argument callback, so it carries no login result data.
 */
package com.norvenia.listener;

public interface SuccessFBLoginListerner {
    void fbLoginSuccess();
}
